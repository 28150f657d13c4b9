/*
 * Exposes a list built once, on first access, by the initializer KeyBlockSupplier.INSTANCE held in
 * a shared lazy holder.
 */
package app.catalog;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/** Holds a lazily computed list. */
public final class ItemLists {

    public static final ItemLists INSTANCE = new ItemLists();

    public static final Lazy lazyList = LazyKt.lazy(KeyBlockSupplier.INSTANCE);

    public static List getList() {
        return (List) lazyList.getValue();
    }
}
