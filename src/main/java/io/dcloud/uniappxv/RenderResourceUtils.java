/*
 * Static helpers, one per RenderScript type, each calling destroy on the object it is given, so
 * teardown code can pass fields that were never created without checking them itself. The private
 * constructor prevents instances.
 */
package io.dcloud.uniappxv;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Destroys RenderScript resources; a null resource is skipped.
 */
public final class RenderResourceUtils {
    private RenderResourceUtils() {
    }

    public static void destroyAllocation(Allocation allocation) {
        if (allocation != null) allocation.destroy();
    }

    public static void destroyBlur(ScriptIntrinsicBlur blur) {
        if (blur != null) blur.destroy();
    }

    public static void destroyScript(RenderScript renderScript) {
        if (renderScript != null) renderScript.destroy();
    }
}
