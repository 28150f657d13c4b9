/*
 * Lets the page treat every rendered node the same way whether or not a real Android view backs
 * it. Nodes link to a logical parent container and a real Android parent, carry their layout box
 * and display state, and can draw their own content onto a canvas.
 */
package io.dcloud.uniappxv;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public interface NativeView {
    void addChildView(View view, int index);
    ViewContainer getParentView();
    void setParentView(ViewContainer viewContainer);
    void setRealParentView(ViewGroup viewGroup);
    ViewGroup getRealParentView();
    UniNativeLayout getLayoutSize();
    void setLayoutSize(UniNativeLayout nativeLayout);
    void destroy();
    View getAndroidView();
    void setVisibility(int visibility);
    int getVisibility();
    boolean isDisplayed();
    void setAlpha(float alpha);
    float getAlpha();
    void setFixed(boolean fixed);
    int getZIndex();
    void setZIndex(int zIndex);
    void setPadding(int left, int top, int right, int bottom);
    void setBackground(Drawable drawable);
    /**
     * computeViewMatrix stops climbing parents at the first node that returns true here.
     */
    boolean isRealNativeView();
    void drawContent(Canvas canvas);
    void setRenderMode(int renderMode);
    void invalidate();
    void onDetach();
    void onAttach();
}
