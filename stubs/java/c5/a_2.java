// Stand-in for Fresco BinaryResource (obfuscated name): cached bytes.
package c5;

import java.io.IOException;
import java.io.InputStream;

public interface a_2 {
    InputStream openStream() throws IOException;

    long size();
}
