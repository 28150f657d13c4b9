/*
 * Contract for reporting the size in bytes of an item.
 */
package app.cache;

public interface SizeEstimator {

    int getSizeInBytes2(Object item);
}
