// Stand-in for Fresco ImageDecoder (obfuscated name): decodes one encoded image format.
package c7;

public interface d_2 {
    e7.c_2 decode(e7.e_2 encodedImage, int length, e7.i_2 qualityInfo, y6.c_2 options);
}
