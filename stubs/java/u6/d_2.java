// Stand-in for Fresco's obfuscated animated-frame callback: frames rendered and cached bitmaps asked for.
package u6;

import android.graphics.Bitmap;

public interface d_2 {
    void onIntermediateResult(int frameNumber, Bitmap bitmap);

    m5.b_2 getCachedBitmap(int frameNumber);
}
