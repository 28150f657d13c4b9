// Stand-in for media3 Composition: the items of one export.
package androidx.media3.transformer;

public final class Composition {
    public final EditedMediaItem item;

    Composition(EditedMediaItem item) {
        this.item = item;
    }
}
