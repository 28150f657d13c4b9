// Stand-in for androidx.collection ContainerHelpers under the name ElementView uses.
package collection;

public final class SortedIntSearch {
    private SortedIntSearch() {}

    public static int binarySearch(int size, int value, int[] array) {
        return n.h_2.a(array, value, size);
    }
}
