package io.dcloud.uniappxv;

import android.util.SparseIntArray;

public abstract class SparseArrayUtils {

    /**
     * 从SparseIntArray中获取指定key的值，key不存在时取键8的值
     * @param array 源数组
     * @param key 要查询的键
     * @param or 默认值（当array为null时返回）
     * @return 查询到的值或默认值
     */
    public static int getValueOr(SparseIntArray array, int key, int or) {
        if (array != null) {
            // A missing key falls back to key 8's entry, or 0 if that is also absent. `or` only
            // covers a null array.
            int valueAt = array.get(key, array.get(8));
            return valueAt;
        }
        return or;
    }
}
