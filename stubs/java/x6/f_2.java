// Stand-in for Fresco DefaultCacheKeyFactory (obfuscated name): the memory-cache key of a request.
package x6;

public final class f_2 {
    private f_2() {}

    /** getBitmapCacheKey */
    public static d5.d_2 c(i7.c_2 request, Object callerContext) {
        y6.e_2 resize = request.resizeOptions;
        return new d5.d_2(request.uri + (resize == null ? "" : "#" + resize.width + "x" + resize.height));
    }
}
