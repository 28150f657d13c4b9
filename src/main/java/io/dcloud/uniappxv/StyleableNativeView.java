/*
 * Native view node whose Android view lives in a NativeViewWrapper instead of being created here:
 * createNativeView does nothing, and both view getters read the wrapper. Every background, border
 * and box-shadow setter returns this without storing anything, so chained calls keep compiling and
 * running but change nothing. The three generic style accessors share one fixed set of style ids:
 * reads of those ids answer null and writes to them are dropped. Every other id goes to
 * UniNativeViewBase.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.view.View;

import io.dcloud.uniappxv.runtime.UniCSSUnitValue;
import io.dcloud.uniappxv.runtime.UniNativeBaseView;
import io.dcloud.uniappxv.runtime.UniNativeBorderColors;
import io.dcloud.uniappxv.runtime.UniNativeBorderRadiuses;
import io.dcloud.uniappxv.runtime.UniNativeBorderStyles;
import io.dcloud.uniappxv.runtime.UniNativeBoxShadow;
import io.dcloud.uniappxv.runtime.UniNativeCustomView;
import io.dcloud.uniappxv.runtime.UniNativeLinearGradient;

public final class StyleableNativeView extends UniNativeViewBase implements UniNativeCustomView {
    /**
     * Created once in the constructor and never replaced; supplies both the Android view and the
     * host view.
     */
    public final NativeViewWrapper nativeHost;

    public StyleableNativeView(int viewId2, UniPageImpl page2) {
        super(viewId2, page2);
        nativeHost = new NativeViewWrapper();
    }

    /**
     * Nothing is built here, because getAndroidView reads the view from nativeHost instead.
     */
    @Override
    public void createNativeView(Context context2) {}

    @Override
    public View getAndroidView() {
        // The wrapper field is read on every call, so a view assigned to the wrapper later is
        // picked up.
        return nativeHost.androidView;
    }

    @Override
    public NativeView getHostView() {
        return nativeHost;
    }

    @Override
    public UniNativeBaseView backgroundClip(final int value) {
        // The argument is dropped; returning this keeps builder chains such as
        // backgroundClip(x).borderWidth(y) working while nothing changes.
        return this;
    }

    @Override
    public UniNativeBaseView backgroundColor(final Integer value) {
        return this;
    }

    @Override
    public UniNativeBaseView backgroundImage(final UniNativeLinearGradient value) {
        return this;
    }

    /**
     * The int and UniNativeBorderColors overloads, and each per-side color variant below, are
     * equally inert.
     */
    @Override
    public UniNativeBaseView borderColor(final int value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderColor(final UniNativeBorderColors value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderColorBottom(final int value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderColorLeft(final int value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderColorRight(final int value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderColorTop(final int value) {
        return this;
    }

    /**
     * All radius forms are discarded, whether given as UniCSSUnitValue, UniNativeBorderRadiuses or
     * a float with a unit, and whether for all corners or one.
     */
    @Override
    public UniNativeBaseView borderRadius(final UniCSSUnitValue value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadius(final UniNativeBorderRadiuses value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadiusBottomLeft(final UniCSSUnitValue value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadiusBottomRight(final UniCSSUnitValue value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadiusTopLeft(final UniCSSUnitValue value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadiusTopRight(final UniCSSUnitValue value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadius(float value, int unit) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadiusBottomLeft(float value, int unit) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadiusBottomRight(float value, int unit) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadiusTopLeft(float value, int unit) {
        return this;
    }

    @Override
    public UniNativeBaseView borderRadiusTopRight(float value, int unit) {
        return this;
    }

    /**
     * Both the aggregate and the per-side style setters ignore their values.
     */
    @Override
    public UniNativeBaseView borderStyle(final UniNativeBorderStyles value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderStyle(final int value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderStyleBottom(final int value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderStyleLeft(final int value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderStyleRight(final int value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderStyleTop(final int value) {
        return this;
    }

    /**
     * Widths are ignored whether given as EdgeInsets, one float, or a per-side float.
     */
    @Override
    public UniNativeBaseView borderWidth(final EdgeInsets value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderWidth(final float value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderWidthBottom(final float value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderWidthLeft(final float value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderWidthRight(final float value) {
        return this;
    }

    @Override
    public UniNativeBaseView borderWidthTop(final float value) {
        return this;
    }

    /**
     * The shadow is dropped too, like every other decoration setter in this class.
     */
    @Override
    public UniNativeBaseView boxShadow(final UniNativeBoxShadow value) {
        return this;
    }

    @Override
    public Object getStyleAny(int styleId) {
        // Ids 23 to 37, 54 to 67 and 94 read as null without reaching the base class; for example,
        // getStyleAny(30) is null while getStyleAny(40) is answered by UniNativeViewBase.
        switch (styleId) {
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 94:
                return null;
        }
        // Every id outside the filtered set keeps the inherited lookup.
        return super.getStyleAny(styleId);
    }

    @Override
    public String getStyleString(int styleId) {
        // Uses the same id set as getStyleAny, so string reads and object reads agree on which
        // styles are absent.
        switch (styleId) {
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 94:
                return null;
        }
        return super.getStyleString(styleId);
    }

    @Override
    public void setStyleAny(int styleId, Object styleValue) {
        // Writes to the filtered ids return early, so the base class never sees them and later
        // reads of those ids stay null; setStyleAny(94, v), for example, does nothing.
        switch (styleId) {
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 94:
                return;
        }
        // All other ids are handed to the base class unchanged.
        super.setStyleAny(styleId, styleValue);
    }
}
