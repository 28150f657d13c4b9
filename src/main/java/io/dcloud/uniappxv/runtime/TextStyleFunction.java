/*
 * Adds more per-mode text handlers plus transition accessors. Modes 0 to 7 read from a
 * TextLayoutImpl or convert a raw value for lines, color, font weight, font size, font style and
 * font family. Modes 8 to 11 call a UniTransition accessor on a UniCSSTransition.
 */
package io.dcloud.uniappxv.runtime;

import io.dcloud.uniappxv.TextLayoutImpl;
import kotlin.jvm.functions.Function1;

public final class TextStyleFunction implements Function1 {
    public final int mode;

    public TextStyleFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke(Object arg0) {
        switch (mode) {
            case 0:
                return UniTextElementImpl.convertLines(arg0);
            case 1:
                return UniTextElementImpl.readColor((TextLayoutImpl) arg0);
            case 2:
                return UniTextElementImpl.convertColor(arg0);
            case 3:
                return UniTextElementImpl.convertFontWeight(arg0);
            case 4:
                return UniTextElementImpl.readFontSize((TextLayoutImpl) arg0);
            case 5:
                return UniTextElementImpl.readFontStyle((TextLayoutImpl) arg0);
            case 6:
                return UniTextElementImpl.convertFontStyle(arg0);
            case 7:
                return UniTextElementImpl.readFontFamily((TextLayoutImpl) arg0);
            case 8:
                return UniTransition.timingFunctionOf((UniCSSTransition) arg0);
            case 9:
                return UniTransition.durationOf((UniCSSTransition) arg0);
            case 10:
                return UniTransition.propertyOf((UniCSSTransition) arg0);
            // Mode 11 and any value outside 0 to 10 return the transition delay, so the argument
            // must be a UniCSSTransition.
            default:
                return UniTransition.delayOf((UniCSSTransition) arg0);
        }
    }
}
