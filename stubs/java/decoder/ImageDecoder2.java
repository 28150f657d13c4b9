// Stand-in for Fresco ImageDecoder under the name AndroidImageDecoder uses.
package decoder;

import image.CloseableImage;
import image.EncodedImage;
import image.QualityInfo;
import options.ImageDecodeOptions;

public interface ImageDecoder2 {
    CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options);
}
