// Stand-in for Fresco ImageDecodeOptions under the name AndroidImageDecoder uses; y6.c_2 is the same type.
package options;

import android.graphics.Bitmap;

public class ImageDecodeOptions {
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
