/*
 * Draws an SVG document as a drawable by recording it into a Picture sized to the current bounds
 * and replaying that Picture on draw. The constructor reads the document's own width and height
 * once, and these fix the intrinsic size and the scale used when drawing. onBoundsChange must run
 * before anything is drawn, since draw does nothing while no picture has been recorded.
 */
package io.dcloud.uniappxv;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;

import svg.RendererState;
import svg.SvgAspectRatio;
import svg.SvgBox;
import svg.SvgDocument;
import svg.SvgLength;
import svg.SvgParseException;
import svg.SvgParser;
import svg.SvgRenderer;
import svg.SvgRoot;
import svg.SvgStyle;

import java.util.Stack;

public final class SvgPictureDrawable extends PictureDrawable {

    public final SvgDocument svgDocument;

    /**
     * This is the document width as read at construction, the constructor treats -1 as having no
     * size, and a value that is not positive leaves drawing unscaled.
     */
    public final float svgWidth;

    public final float svgHeight;

    /**
     * Replaced on each bounds change, and null until the first one.
     */
    public Picture picture;

    public SvgPictureDrawable(SvgDocument svgDocument) {
		super((Picture)null);
        this.svgDocument = svgDocument;
        if (svgDocument.root == null) {
            okhttp3.a_2.q("SVG document is empty");
            throw null;
        }

        float svgWidth = svgDocument.getDocumentSize().width;
        this.svgWidth = svgWidth;

        if (svgDocument.root == null) {
            okhttp3.a_2.q("SVG document is empty");
            throw null;
        }
        float svgHeight = svgDocument.getDocumentSize().height;
        this.svgHeight = svgHeight;

        // without a size of its own, the document is sized to fill the bounds
        if(svgWidth == -1.0f || svgHeight == -1.0f) {
			try {
				SvgRoot root = this.svgDocument.root;
				if (root == null) {
					throw new IllegalArgumentException("SVG document is empty");
				}
				// After this the root size resolves against the viewport in onBoundsChange, so
				// 100% becomes the bounds width and height.
				root.width = SvgParser.parseLength("100%");
				SvgRoot root2 = this.svgDocument.root;
				if (root2 == null) {
					throw new IllegalArgumentException("SVG document is empty");
				}
				root2.height = SvgParser.parseLength("100%");
			} catch (SvgParseException ignored) {
			}
		}
    }

	@Override
	public final void draw(Canvas dstCanvas) {
		Picture current = this.picture;
		if (current == null) {
			return;
		}
		Rect bounds = getBounds();
		// save and restore wrap the clip, translate and scale, so the destination canvas is left
		// as it was.
		dstCanvas.save();
		dstCanvas.clipRect(bounds);
		dstCanvas.translate((float) bounds.left, (float) bounds.top);
		float width = this.svgWidth;
		if (width > 0.0f) {
			float height = this.svgHeight;
			if (height > 0.0f) {
				// Example: bounds of 200 by 100 and a document of 100 by 50 give a scale of 2 on
				// both axes.
				dstCanvas.scale(((float) bounds.width()) / width, ((float) bounds.height()) / height);
			}
		}
		dstCanvas.drawPicture(current);
		dstCanvas.restore();
	}

	@Override
	public final int getIntrinsicHeight() {
		float ceil;
		float svgHeight = this.svgHeight;
		// A positive size is rounded up, so 24.3 gives 25. Otherwise the view box height is used,
		// and without a view box -1 is returned, which for a Drawable means no intrinsic height.
		if (svgHeight > 0.0f) {
			ceil = (float) Math.ceil((double) svgHeight);
		} else {
			RectF viewBox = this.svgDocument.getDocumentViewBox();
			if (viewBox != null) {
				ceil = viewBox.height();
			} else {
				ceil = -1.0f;
			}
			ceil = (float) Math.ceil((double) ceil);
		}
		return (int) ceil;
	}

	@Override
	public final int getIntrinsicWidth() {
		float ceil;
		float svgWidth = this.svgWidth;
		// Same rule as getIntrinsicHeight, applied to the width and the view box width.
		if (svgWidth > 0.0f) {
			ceil = (float) Math.ceil((double) svgWidth);
		} else {
			RectF viewBox = this.svgDocument.getDocumentViewBox();
			if (viewBox != null) {
				ceil = viewBox.width();
			} else {
				ceil = -1.0f;
			}
			ceil = (float) Math.ceil((double) ceil);
		}
		return (int) ceil;
	}

	@Override
	public final void onBoundsChange(Rect rect) {
		super.onBoundsChange(rect);
		SvgDocument document = this.svgDocument;
		int width = rect.width();
		int height = rect.height();
		// A new Picture is recorded at the new bounds size every time, and it is stored only after
		// recording ends.
		Picture recording = new Picture();

		Canvas recordingCanvas = recording.beginRecording(width, height);
		SvgBox viewPort = new SvgBox(0.0f, 0.0f, width, height);
		SvgRenderer renderer = new SvgRenderer();
		renderer.canvas = recordingCanvas;
		renderer.document = document;
		SvgRoot root = document.root;
		// An empty document still ends recording, which leaves a blank picture.
		if (root == null) {
			Log.w("SVGAndroidRenderer", "Nothing to render. Document is empty.");
		} else {
			SvgBox viewBox = root.viewBox;
			SvgAspectRatio aspectRatio = root.aspectRatio;

			// The renderer starts from the default style with no view box and no space
			// preservation, and a copy of that state is pushed so that later pops can restore it.
			renderer.state = new RendererState();
			renderer.stateStack = new Stack<>();
			renderer.updateStyle((RendererState) renderer.state, SvgStyle.defaultStyle());
			RendererState state = (RendererState) renderer.state;
			state.viewBox = null;
			state.spacePreserve = false;
			((Stack) renderer.stateStack).push(new RendererState(state));
			renderer.parentStack = new Stack<>();
			renderer.matrixStack = new Stack<>();

			Boolean spacePreserve = root.spacePreserve;
			if (spacePreserve != null) {
				((RendererState) renderer.state).spacePreserve = spacePreserve;
			}

			// pushState and popState wrap the render, so the state set up above is what remains
			// afterwards.
			renderer.pushState();

			SvgBox box = new SvgBox(viewPort);
			// A root width or height left unset keeps the viewport size, and one that is set is
			// resolved by the renderer against it.
			SvgLength rootWidth = root.width;
			if (rootWidth != null) {
				box.width = rootWidth.resolve(renderer, box.width);
			}

			SvgLength rootHeight = root.height;
			if (rootHeight != null) {
				box.height = rootHeight.resolve(renderer, box.height);
			}

			renderer.render(root, box, viewBox, aspectRatio);

			renderer.popState();
		}

		recording.endRecording();
		this.picture = recording;
	}
}
