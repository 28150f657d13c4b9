// Stand-in for Fresco DiskStorageCache (obfuscated name): downloaded image bytes kept as files, one per key.
package e5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stores each key's bytes in a file named by the SHA-1 hex of the key, with no size limit or
 * eviction, unlike Fresco's cache.
 */
public class f_2 {
    private final File directory;

    public f_2(File directory) {
        this.directory = directory;
    }

    private File fileFor(d5.d_2 key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) name.append(String.format("%02x", b));
            return new File(directory, name + ".cnt");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** getResource: the cached bytes of the key, or null. */
    public c5.a_2 b(d5.d_2 key) {
        File file = fileFor(key);
        return file.isFile() ? new c5.b_2(file) : null;
    }

    public void insert(d5.d_2 key, byte[] bytes) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("cannot create " + directory);
        File file = fileFor(key);
        File tmp = new File(directory, file.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        }
        if (!tmp.renameTo(file)) throw new IOException("cannot write " + file);
    }
}
