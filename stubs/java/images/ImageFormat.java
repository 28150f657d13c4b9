// Stand-in for Fresco ImageFormat under the name SvgConstants uses; the same type as r6.d_2.
package images;

public class ImageFormat extends r6.d_2 {
    public ImageFormat(String name, String fileExtension) {
        super(name, fileExtension);
    }
}
