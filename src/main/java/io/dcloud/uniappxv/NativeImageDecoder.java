/*
 * Wraps the object that a5.t1_2.d builds from request.h() in an SvgImage. If that call throws
 * a5.d2_2, the method returns null instead.
 */
package io.dcloud.uniappxv;

import java.util.Objects;

public final class NativeImageDecoder implements c7.d_2 {
    @Override
    public e7.c_2 decode(e7.e_2 request, int targetWidth, e7.i_2 options, y6.c_2 context) {
        // A null request, options or context throws NullPointerException up front.
        request.getClass();
        options.getClass();
        context.getClass();
        try {
            a5.t1_2 encodedDrawable = a5.t1_2.d(request.h());
            Objects.requireNonNull(encodedDrawable);
            return new SvgImage(encodedDrawable);
        } catch (a5.d2_2 e) {
            return null;
        }
    }
}
