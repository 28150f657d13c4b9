// Stand-in for androidx.core's ViewGroup children iterator (renamed in the tree): the children in drawing-list order.
package views;

import android.view.View;
import android.view.ViewGroup;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates children by index from start; unlike androidx, a missing child throws
 * NoSuchElementException.
 */
public class ChildIterator implements Iterator<View> {
    private final ViewGroup group;
    private int index;

    public ChildIterator(ViewGroup group, int start) {
        this.group = group;
        this.index = start;
    }

    @Override
    public boolean hasNext() {
        return index < group.getChildCount();
    }

    @Override
    public View next() {
        View child = group.getChildAt(index++);
        if (child == null) throw new NoSuchElementException();
        return child;
    }

    @Override
    public void remove() {
        group.removeViewAt(--index);
    }
}
