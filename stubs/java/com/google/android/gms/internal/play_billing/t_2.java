// Stand-in for Play Billing's obfuscated immutable list (the list type its params hold).
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class t_2<E> extends AbstractList<E> {
    private final List<E> items;

    t_2(List<E> items) {
        this.items = items;
    }

    /** An immutable copy of the given elements. */
    public static <E> t_2<E> p(Collection<? extends E> elements) {
        return elements.isEmpty() ? (t_2<E>) x_2.f : new t_2<>(new ArrayList<E>(elements));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
