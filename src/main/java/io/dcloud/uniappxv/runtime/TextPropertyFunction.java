/*
 * Maps one argument to a result for a text or shadow property, with mode choosing among thirty
 * static handlers. The read handlers take a TextLayoutImpl and the convert handlers take any
 * value, while modes 1 and 3 need a textkit Payload and mode 2 needs a String. Because the
 * argument is cast inside each branch, a type that does not fit the mode throws
 * ClassCastException.
 */
package io.dcloud.uniappxv.runtime;

import io.dcloud.uniappxv.TextLayoutImpl;
import textkit.Payload;
import kotlin.jvm.functions.Function1;

public final class TextPropertyFunction implements Function1 {
    public final int mode;

    public TextPropertyFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke(Object arg0) {
        switch (mode) {
            case 0:
                // Only mode 0 goes through the TextPropertyHandler nested in
                // UniTextElementImpl.Companion instead of a static method.
                return UniTextElementImpl.Companion.TextPropertyHandler.convert(arg0);
            case 1:
                return UniCSSPropertyID.dashPrefix((Payload) arg0);
            case 2:
                // Mode 2 is the only one taking a String. A null passes the cast and is handed on
                // to trimText.
                return UniNativeBoxShadow.Companion.trimText((String) arg0);
            case 3:
                return UniNativeBoxShadow.Companion.formatRgbaMatch((Payload) arg0);
            case 4:
                return UniTextElementImpl.convertFontFamily(arg0);
            case 5:
                return UniTextElementImpl.readTextIndent((TextLayoutImpl) arg0);
            // Read and convert modes for the same property are not always adjacent. Line height is
            // 6 and 7, but text align is 10 and 12, and white space is 21 and 24.
            case 6:
                return UniTextElementImpl.readLineHeight((TextLayoutImpl) arg0);
            case 7:
                return UniTextElementImpl.convertLineHeight(arg0);
            case 8:
                return UniTextElementImpl.readLetterSpacing((TextLayoutImpl) arg0);
            case 9:
                return UniTextElementImpl.convertLetterSpacing(arg0);
            case 10:
                return UniTextElementImpl.readTextAlign((TextLayoutImpl) arg0);
            case 11:
                return UniTextElementImpl.convertFontSize(arg0);
            case 12:
                return UniTextElementImpl.convertTextAlign(arg0);
            case 13:
                return UniTextElementImpl.readTextDecorationLine((TextLayoutImpl) arg0);
            case 14:
                return UniTextElementImpl.readTextDecorationStyle((TextLayoutImpl) arg0);
            case 15:
                return UniTextElementImpl.convertTextDecorationLine(arg0);
            case 16:
                return UniTextElementImpl.readTextDecorationColor((TextLayoutImpl) arg0);
            case 17:
                return UniTextElementImpl.convertTextDecorationStyle(arg0);
            case 18:
                return UniTextElementImpl.readTextOverflow((TextLayoutImpl) arg0);
            case 19:
                return UniTextElementImpl.convertTextDecorationColor(arg0);
            case 20:
                return UniTextElementImpl.readTextTransform((TextLayoutImpl) arg0);
            case 21:
                return UniTextElementImpl.readWhiteSpace((TextLayoutImpl) arg0);
            case 22:
                return UniTextElementImpl.convertTextOverflow(arg0);
            case 23:
                return UniTextElementImpl.readTextShadow((TextLayoutImpl) arg0);
            case 24:
                return UniTextElementImpl.convertWhiteSpace(arg0);
            case 25:
                return UniTextElementImpl.readFontWeight((TextLayoutImpl) arg0);
            case 26:
                return UniTextElementImpl.readLines((TextLayoutImpl) arg0);
            case 27:
                return UniTextElementImpl.convertTextShadow(arg0);
            case 28:
                return UniTextElementImpl.convertWordBreak(arg0);
            // Mode 29 and every unlisted value, negatives included, read word break and so require
            // a TextLayoutImpl. A value meant for a convert mode fails here with
            // ClassCastException.
            default:
                return UniTextElementImpl.readWordBreak((TextLayoutImpl) arg0);
        }
    }
}
