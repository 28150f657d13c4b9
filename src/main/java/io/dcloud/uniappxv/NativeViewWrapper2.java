/*
 * Gives a page node the UniNativeView role by holding one lazily created object in nativeView.
 * createNativeView chooses between a ViewContainerNode and an OverflowViewGroup, and getHostView,
 * getContainerView and getAndroidView all read and cast that same field. Before createNativeView
 * runs, each of these accessors yields null.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.view.View;

import io.dcloud.uniappxv.runtime.UniNativeView;
import io.dcloud.uniappxv.ui.OverflowViewGroup;

public final class NativeViewWrapper2 extends BaseNativeView implements UniNativeView {


    /**
     * Because the accessors cast it both ways, the stored object must implement NativeView as well
     * as ViewContainer, or a ClassCastException follows.
     */
    public Object nativeView;

    @Override
    public NativeView getHostView() {
        return (NativeView) this.nativeView;
    }

    @Override
    public ViewContainer getContainerView() {
        return (ViewContainer) this.nativeView;
    }

    @Override
    public void createNativeView(Context context) {
        Object nativeView;
        // ViewContainerNode is used only when isFlattenEffective() is true on API 29+; every other path creates an
        // OverflowViewGroup.
        if (!isFlattenEffective() || !AndroidVersion.isAndroid10OrAbove()) {
            nativeView = new OverflowViewGroup(context);
        } else {
            if (!AndroidVersion.isAndroid10OrAbove()) {
                nativeView = null;
            } else {
                nativeView = new ViewContainerNode();
            }
            if (nativeView == null) {
                nativeView = new OverflowViewGroup(context);
            }
        }
        this.nativeView = nativeView;
    }

    @Override
    public View getAndroidView() {
        Object obj= this.nativeView;
        // The Android view comes through the ViewContainer side of the node, so it is whatever the
        // chosen node exposes.
        return obj != null ? ((ViewContainer) obj).getAndroidView() : null;
    }

    public NativeViewWrapper2(int id, UniPageImpl uniPageImpl) {
        super(id, uniPageImpl);
    }
}
