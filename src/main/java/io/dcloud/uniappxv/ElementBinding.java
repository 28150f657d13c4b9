/*
 * Pairs an ElementBase with a UniNativeBaseView in two final fields set once by the constructor.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

public final class ElementBinding {
    public final ElementBase element;
    public final UniNativeBaseView view;

    public ElementBinding(ElementBase element, UniNativeBaseView view) {
        this.element = element;
        this.view = view;
    }
}
