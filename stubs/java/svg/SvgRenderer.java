// Stand-in for the SVG library's renderer (renamed in the tree): draws the parsed elements onto a Canvas.
package svg;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import java.util.Stack;

/**
 * Stroke caps, joins, miter limit and dashes stay at the Paint defaults in this stub, since only
 * color, opacity and width reach the Paint, so values a document gives for them have no effect,
 * unlike in SVG.
 */
public class SvgRenderer {
    public Canvas canvas;
    public SvgDocument document;
    public RendererState state;
    public Stack<RendererState> stateStack;
    public Stack<SvgElement> parentStack;
    public Stack<Matrix> matrixStack;

    /** Applies the properties the style sets to the state's inherited style. */
    public void updateStyle(RendererState target, SvgStyle style) {
        SvgStyle s = target.style;
        if (style.fill != null) s.fill = style.fill;
        if (style.stroke != null) s.stroke = style.stroke;
        if (style.strokeWidth != null) s.strokeWidth = style.strokeWidth;
        if (style.opacity != null) s.opacity = style.opacity;
        if (style.fillOpacity != null) s.fillOpacity = style.fillOpacity;
        if (style.strokeOpacity != null) s.strokeOpacity = style.strokeOpacity;
        if (style.evenOddFill != null) s.evenOddFill = style.evenOddFill;
    }

    public void pushState() {
        canvas.save();
        stateStack.push(state);
        state = new RendererState(state);
    }

    public void popState() {
        canvas.restore();
        state = stateStack.pop();
    }

    /** Draws the root into the viewport, fitting its viewBox as the aspect ratio says. */
    public void render(SvgRoot root, SvgBox viewport, SvgBox viewBox, SvgAspectRatio aspectRatio) {
        if (viewport.width <= 0 || viewport.height <= 0) return;
        canvas.clipRect(viewport.x, viewport.y, viewport.x + viewport.width, viewport.y + viewport.height);
        canvas.translate(viewport.x, viewport.y);
        if (viewBox != null && viewBox.width > 0 && viewBox.height > 0) {
            SvgAspectRatio ar = aspectRatio != null ? aspectRatio : SvgAspectRatio.parse(null);
            float sx = viewport.width / viewBox.width, sy = viewport.height / viewBox.height;
            float tx = 0, ty = 0;
            if (!ar.none) {
                float scale = ar.slice ? Math.max(sx, sy) : Math.min(sx, sy);
                tx = (viewport.width - viewBox.width * scale) * ar.alignX;
                ty = (viewport.height - viewBox.height * scale) * ar.alignY;
                sx = sy = scale;
            }
            canvas.translate(tx, ty);
            canvas.scale(sx, sy);
            canvas.translate(-viewBox.x, -viewBox.y);
            state.viewBox = viewBox;
        }
        updateStyle(state, root.style);
        for (SvgElement child : root.children) draw(child);
    }

    private void draw(SvgElement element) {
        pushState();
        if (element.transform != null) canvas.concat(element.transform);
        updateStyle(state, element.style);
        SvgStyle s = state.style;
        float opacity = s.opacity == null ? 1f : s.opacity;
        if (opacity < 1f) canvas.saveLayerAlpha(null, Math.round(opacity * 255));
        if (element.path != null) {
            Path path = element.path;
            path.setFillType(Boolean.TRUE.equals(s.evenOddFill) ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
            if (s.fill != null && s.fill != SvgStyle.NONE) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(s.fill);
                paint.setAlpha(Math.round(paint.getAlpha() * (s.fillOpacity == null ? 1f : s.fillOpacity)));
                canvas.drawPath(path, paint);
            }
            if (s.stroke != null && s.stroke != SvgStyle.NONE && s.strokeWidth != null && s.strokeWidth > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(s.strokeWidth);
                paint.setColor(s.stroke);
                paint.setAlpha(Math.round(paint.getAlpha() * (s.strokeOpacity == null ? 1f : s.strokeOpacity)));
                canvas.drawPath(path, paint);
            }
        }
        for (SvgElement child : element.children) draw(child);
        popState();
    }
}
