// Stand-in for Fresco CloseableImage under the name AndroidImageDecoder uses; e7.c_2 is the same type.
package image;

public abstract class CloseableImage {
}
