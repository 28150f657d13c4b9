// Stand-in for Fresco ImageFormat.FormatChecker (obfuscated name): tells a format from an image's first bytes.
package r6;

public interface c_2 {
    int getHeaderSize();

    d_2 determineFormat(byte[] headerBytes, int headerSize);
}
