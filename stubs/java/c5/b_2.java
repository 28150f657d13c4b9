// Stand-in for Fresco FileBinaryResource (obfuscated name): cached bytes in a file.
package c5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class b_2 implements a_2 {
    /** The file. */
    public final File a;

    public b_2(File file) {
        this.a = file;
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(a);
    }

    @Override
    public long size() {
        return a.length();
    }
}
