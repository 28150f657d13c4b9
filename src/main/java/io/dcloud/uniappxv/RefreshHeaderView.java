/*
 * Base FrameLayout for pull-to-refresh headers that turns pull movement into refresher events on
 * the hosting scroll element. onMoving reports every positive pull offset and, once the finger is
 * up and the offset is back at zero, one closing zero event. dispatchRefresherEvent converts the
 * offset with ValueHelper.value2dip and hands it to the UniScrollViewElementImpl reached through
 * the host's layout-end listener. The pulling flag and lastPullOffset are the state carried
 * between calls.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.dcloud.uniappxv.runtime.UniRefresherEvent;
import io.dcloud.uniappxv.runtime.UniRefresherEventDetail;
import io.dcloud.uniappxv.runtime.UniScrollViewElementImpl;
import io.dcloud.uniappxv.ui.refresh.OverflowRefreshLayout;
import io.dcloud.uniappxv.utils.ValueHelper;

// 自定义刷新头视图
public abstract class RefreshHeaderView extends FrameLayout implements RefreshHeader, SpareMarker {

    public final ScrollEventHandler host;

    // 派发刷新事件
    public final void dispatchRefresherEvent(String name, int tag, int offset) {
        // Nothing is sent without a host, or when its layout-end listener is not a
        // UniScrollViewElementImpl.
        UniNativeViewBase org = host;
        if (org != null) {
            final UniScrollViewElementImpl element = org.getLayoutEndListener() instanceof UniScrollViewElementImpl ? (UniScrollViewElementImpl) org.getLayoutEndListener() : null;
            if (element != null) {
                float dip = ValueHelper.INSTANCE.value2dip(offset);
                // The raw event always goes out; a UniRefresherEvent object is built only when the
                // element has a Kotlin listener for this name, and null is passed otherwise.
                element.dispatchRefresherEventRaw(tag, dip,
                        (element.containsKotlinEvent(name) ? new UniRefresherEvent(name, new UniRefresherEventDetail(dip)) : null));
            }
        }
    }

    @Override
    public BoolFlag getSpinnerStyle() {
        return BoolFlag.ON;
    }


    /**
     * The colour goes to the parent SpinnerRefreshLayout; outside one, the call does nothing.
     */
    public void setPrimaryColor(int color) { SpinnerRefreshLayout parent = (getParent() instanceof SpinnerRefreshLayout) ? (SpinnerRefreshLayout) getParent() : null; if (parent != null ) { parent.setPrimaryColor(color); } }

    public View getView() {
        return this;
    }

    // 设置刷新内核
    @Override
    public void setRefreshKernel(SpinnerRefreshLayout sc) {}

    @Override
    public int getTriggerOffset() { return -1; }

    /**
     * Last positive offset reported; non-null means a pull is under way and a closing zero event
     * is still owed.
     */
    public Integer lastPullOffset;

    // 为 true 时不派发下拉事件
    public boolean pulling = false;

    @Override
    public int onFinish(OverflowRefreshLayout refreshLayout) {
        return 0;
    }

    @Override
    public void onMoving(boolean pressed, float percent, int offset, int height, int maxDragHeight) {
        if (!this.pulling) {
            if (offset > 0) {
                // Remembered so the return to zero is reported exactly once.
                this.lastPullOffset = Integer.valueOf(offset);
                dispatchRefresherEvent("refresherpulling", 104, offset);
            } else if (!pressed && offset == 0 && this.lastPullOffset != null) {
                this.lastPullOffset = null;
                dispatchRefresherEvent("refresherpulling", 104, 0);
            }
        }
    }

    public RefreshHeaderView(Context context, ScrollEventHandler host, int flags) {
        super(context, null, 0);
        this.host = host;
    }

    public RefreshHeaderView(Context context, ScrollEventHandler host) {
        super(context, null, 0);
        this.host = host;
    }
}
