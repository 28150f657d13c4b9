/*
 * Applies one text style property to a TextLayoutImpl. invoke takes the layout and a value, mode
 * picks which of eighteen static UniTextElementImpl setters receives them, and the setter's result
 * is returned as is. The only state is mode, so one instance can be shared across layouts for the
 * same property.
 */
package io.dcloud.uniappxv.runtime;

import io.dcloud.uniappxv.TextLayoutImpl;
import kotlin.jvm.functions.Function2;

public final class TextElementBiFunction implements Function2 {
    public final int mode;

    public TextElementBiFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke(Object arg0, Object arg1) {
        // The cast happens before the switch, so a first argument that is not a TextLayoutImpl
        // throws ClassCastException whatever the mode. The second argument is never cast here.
        TextLayoutImpl layout = (TextLayoutImpl) arg0;
        // Modes are not ordered by property group. For example, decoration line, style and color
        // are 4, 6 and 7.
        switch (mode) {
            case 0:
                return UniTextElementImpl.applyTextShadow(layout, arg1);
            case 1:
                return UniTextElementImpl.applyLineHeight(layout, arg1);
            case 2:
                return UniTextElementImpl.applyLetterSpacing(layout, arg1);
            case 3:
                return UniTextElementImpl.applyTextAlign(layout, arg1);
            case 4:
                return UniTextElementImpl.applyTextDecorationLine(layout, arg1);
            case 5:
                return UniTextElementImpl.applyTextTransform(layout, arg1);
            case 6:
                return UniTextElementImpl.applyTextDecorationStyle(layout, arg1);
            case 7:
                return UniTextElementImpl.applyTextDecorationColor(layout, arg1);
            case 8:
                return UniTextElementImpl.applyFontWeight(layout, arg1);
            case 9:
                return UniTextElementImpl.applyTextOverflow(layout, arg1);
            case 10:
                return UniTextElementImpl.applyWhiteSpace(layout, arg1);
            case 11:
                return UniTextElementImpl.applyLines(layout, arg1);
            case 12:
                return UniTextElementImpl.applyWordBreak(layout, arg1);
            case 13:
                return UniTextElementImpl.applyTextIndent(layout, arg1);
            case 14:
                return UniTextElementImpl.applyColor(layout, arg1);
            case 15:
                return UniTextElementImpl.applyFontSize(layout, arg1);
            case 16:
                return UniTextElementImpl.applyFontStyle(layout, arg1);
            // Mode 17 and any value outside 0 to 16 apply the font family.
            default:
                return UniTextElementImpl.applyFontFamily(layout, arg1);
        }
    }
}
