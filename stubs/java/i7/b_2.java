// Stand-in for Fresco ImageRequest.RequestLevel (obfuscated name): the lowest level a request may be answered from.
package i7;

public enum b_2 {
    FULL_FETCH, DISK_CACHE, ENCODED_MEMORY_CACHE, BITMAP_MEMORY_CACHE
}
