// Stand-in for androidx.collection ContainerHelpers (obfuscated name): binary search in a sorted int array.
package n;

public final class h_2 {
    private h_2() {}

    /** The index of value among the first size entries, or ~insertionPoint when absent. */
    public static int a(int[] array, int value, int size) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) lo = mid + 1;
            else if (midVal > value) hi = mid - 1;
            else return mid;
        }
        return ~lo;
    }
}
