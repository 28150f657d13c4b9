// Stand-in for an R8 API outline (renamed in the tree): clears a Paint's font variation settings.
package g0;

import android.graphics.Paint;

public final class BlockSupplier {
    private BlockSupplier() {}

    public static boolean clearFontVariationSettings(Paint paint) {
        return paint.setFontVariationSettings(null);
    }
}
