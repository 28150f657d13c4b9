package app.catalog;

import java.util.List;

import kotlin.k_2;

/** Holds a lazily computed list. */
public final class ItemLists {

    public static final ItemLists INSTANCE = new ItemLists();

    public static final k_2 lazyList = new k_2(KeyBlockSupplier.INSTANCE);

    public static List getList() {
        // This cast is unchecked, so a stored value that is not a List fails with
        // ClassCastException.
        return (List) lazyList.getValue();
    }
}
