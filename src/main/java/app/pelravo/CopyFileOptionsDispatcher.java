/*
 * A one-argument Kotlin function bound at construction to one set of copy options and one index.
 * Each invoke sends those options and its argument to one of fifteen static
 * AndroidFileSystemManager methods and returns that method's result. Building instances with
 * different indices routes the same options to different targets.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份复制选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class CopyFileOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Values 0 through 13 each have their own branch. 14, and any value outside 0–13 including
     * negatives, reaches the default call, so one default target serves many indices.
     */
    public final int index;
    /**
     * Set once in the constructor and passed unchanged as the first argument in every branch.
     */
    public final uts.sdk.modules.DCloudUniFileSystemManager.CopyFileOptions options;
    public CopyFileOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.CopyFileOptions options, int index) { super(); this.index = index; this.options = options; }

    /**
     * The argument is neither cast nor checked here; it goes on as a plain Object in second
     * position.
     */
    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.x(this.options, callback);
            case 1: return AndroidFileSystemManager.B(this.options, callback);
            case 2: return AndroidFileSystemManager.B0(this.options, callback);
            case 3: return AndroidFileSystemManager.z0(this.options, callback);
            case 4: return AndroidFileSystemManager.i0(this.options, callback);
            case 5: return AndroidFileSystemManager.q0(this.options, callback);
            case 6: return AndroidFileSystemManager.c0(this.options, callback);
            case 7: return AndroidFileSystemManager.H0(this.options, callback);
            case 8: return AndroidFileSystemManager.Z(this.options, callback);
            case 9: return AndroidFileSystemManager.S(this.options, callback);
            case 10: return AndroidFileSystemManager.X(this.options, callback);
            case 11: return AndroidFileSystemManager.s0(this.options, callback);
            case 12: return AndroidFileSystemManager.L(this.options, callback);
            case 13: return AndroidFileSystemManager.w0(this.options, callback);
            default: return AndroidFileSystemManager.p0(this.options, callback);
        }
    }
}
