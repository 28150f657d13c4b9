/*
 * Extends the NativeView contract with image controls: fade-in, lazy loading, a mode, source
 * setting and reload.
 */
package io.dcloud.uniappxv;

public interface NativeImageView extends NativeView {
    boolean getFadeShow();

    void setFadeShow(boolean fadeShow);

    boolean getLazyLoad();

    void setLazyLoad(boolean lazyLoad);

    int getMode();

    void setMode(int mode);

    String getCurrentSrc();

    void setSource(String src);

    void reload();

}
