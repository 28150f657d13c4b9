/*
 * Keeps an android Layout and, on render, records it into the content node's display list, or
 * discards the recording when no layout is set. Assigning a different layout schedules an update:
 * ALL_NODES while layoutSize is still null, otherwise CONTENT only. Drawing is clipped to
 * layoutSize and skipped entirely without a layout. The remaining fields only store alignment,
 * selection and parent state for the SelectableTextView interface.
 */
package io.dcloud.uniappxv;

import android.graphics.Canvas;
import android.text.Layout;

import kotlin.Unit;

/**
 * Native text node that draws a prepared text layout.
 *
 * @see io.dcloud.uniappxv.AbstractLayerNode
 */
public final class NativeTextNode extends AbstractLayerNode implements SelectableTextView {

    public String verticalAlign = "top";

    public ViewContainer parentView;

    public Layout nativeLayout;

    public boolean userSelectEnabled;

    public NativeTextNode() {
    }

    /**
     * Wraps Layout.draw as a Kotlin-style callback returning Unit; render passes it to
     * recordDisplayList.
     */
    public static Unit drawLayout(Layout layout, Canvas canvas) {
        layout.draw(canvas);
        return Unit.INSTANCE;
    }

    @Override
    public void setNativeLayout(Layout nativeLayout2) {
        // Reference comparison, so setting the same Layout instance again schedules nothing.
        if (nativeLayout != nativeLayout2) {
            nativeLayout = nativeLayout2;
            scheduleUpdate(
                    layoutSize == null ? LayoutFlag.ALL_NODES : LayoutFlag.CONTENT
            );
        }
    }

    @Override
    public String getVerticalAlignValue() {
        return verticalAlign;
    }

    @Override
    public boolean getUserSelectEnabled() {
        return userSelectEnabled;
    }

    @Override
    public ViewContainer getParentView() {
        return parentView;
    }

    @Override
    public void setParentView(ViewContainer viewContainer2) {
        parentView = viewContainer2;
    }

    @Override
    public void setVerticalAlign(String value) {
        verticalAlign = value;
    }

    @Override
    public void setUserSelect(boolean value) {
        userSelectEnabled = value;
    }

    @Override
    public void render() {
        Layout layout = nativeLayout;
        if (layout == null) {
            // Without a layout, the old recording is dropped so stale text is not replayed.
            getContentNode().discardRecording();
        }
        else {
            getContentNode().recordDisplayList(canvas -> drawLayout(layout, (Canvas) canvas));
        }
    }

    @Override
    public int saveExtraLayer(Canvas canvas2) {
        if (layoutSize != null) {
            final UniNativeLayout layout = layoutSize;
            // The save count is returned so the caller can restore it; -1 below means no save and
            // no clip were made.
            final int layserId = canvas2.save();
            canvas2.clipRect(0, 0, layout.width, layout.height);
            return layserId;
        }
        return -1;
    }

    @Override
    public void drawContent(Canvas canvas2) {
        // Without a layout, even the base class content is not drawn.
        if (nativeLayout == null) {
            return;
        }
        super.drawContent(canvas2);
    }

}
