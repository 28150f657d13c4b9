package io.dcloud.uniappxv;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

public abstract class BaseNativeView extends UniNativeViewBase {
    public BaseNativeView(int nodeId, UniPageImpl context) {
        super(nodeId, context);
    }

    public abstract ViewContainer getContainerView();

    @Override
    public final void addChild(UniNativeBaseView child) {
        insertBefore(child, null);
    }

    @Override
    public void insertBefore(UniNativeBaseView child, UniNativeBaseView before) {
        ViewContainer containerView = getContainerView();
        if (containerView != null) {
            NativeView hostView = child.getHostView();
            if (hostView != null) {
                containerView.addChild(hostView, before == null ? null : before.getHostView());
            }
        }
    }

    @Override
    public void removeChild(UniNativeBaseView child) {
        ViewContainer containerView = getContainerView();
        if (containerView != null) {
            NativeView hostView = child.getHostView();
            if (hostView == null) {
                return;
            }
            if (hostView.isDisplayed()) {
                // Leaves the page's fixed layer (no longer drawn or held there) and clears the flag.
                getContext().fixedViewManager().removeFixedView(hostView, false);
                hostView.setFixed(false);
            }
            containerView.removeChild(hostView);
        }
    }
}
