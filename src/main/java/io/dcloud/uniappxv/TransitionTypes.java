/*
 * Resolves a transition given as an Integer id or a name into an id from 1 to 18. Null, blank,
 * out-of-range or unknown input yields 18, which the map also assigns to "auto". Names are trimmed
 * and normalised, then looked up in a map built once on first use.
 */
package io.dcloud.uniappxv;

import java.util.Locale;
import java.util.Map;
import kotlin.Lazy;
import kotlin.Pair;

public abstract class TransitionTypes {

    // 解析动画类型，支持：
    // 1. 动画名称（如"fade-in"）
    // 2. 动画ID（1~18之间的整数）
    // 3. null/空字符串/无效值 → 返回默认值 18
    public static int parseTransitionType(Object value) {
        if (value == null) {
            return 18;
        }

        // 处理数字类型的输入

        if (value instanceof Integer) {
            // Only Integer counts as an id; a Long or Double falls through to the string path.
            int id = (Integer) value;
            if (id >= 1 && id <= 18) {
                return id;
            }
            return 18;
        }

        // 处理字符串类型的输入
        String str = kotlin.text.StringsKt.trim(value.toString()).toString();
        if (str.isEmpty()) {
            return 18;
        }

        // 将下划线和空白替换为短横线（统一格式），兼容fade_in等格式
        String normalizedName = d4.b_2.m(Locale.ROOT, str.replaceAll("[_\\s]+", "-"), Locale.ROOT);

        // 查找映射表中的动画类型
        Integer typeId = transitionTypes.getValue().get(normalizedName);
        // Unknown names fall back to 18 instead of failing.
        return typeId != null ? typeId : 18;
    }

    // 映射表：存储动画名称到类型ID的映射（延迟加载）
    public static final Lazy<Map<String, Integer>> transitionTypes =
            kotlin.LazyKt.lazy(TransitionTypes::createTransitionTypes);

    public static Map<String, Integer> createTransitionTypes() {
        // Keys must already be in hyphenated form because lookups use the normalised input; ids 1
        // to 18 each appear once.
        return kotlin.collections.MapsKt.mapOf(
                new Pair<>("pop-in", 1),
                new Pair<>("pop-out", 2),
                new Pair<>("slide-in-top", 3),
                new Pair<>("slide-out-top", 4),
                new Pair<>("slide-in-bottom", 5),
                new Pair<>("slide-out-bottom", 6),
                new Pair<>("slide-in-left", 7),
                new Pair<>("slide-out-left", 8),
                new Pair<>("slide-in-right", 9),
                new Pair<>("slide-out-right", 10),
                new Pair<>("fade-in", 11),
                new Pair<>("fade-out", 12),
                new Pair<>("zoom-out", 13),
                new Pair<>("zoom-in", 14),
                new Pair<>("zoom-fade-out", 15),
                new Pair<>("zoom-fade-in", 16),
                new Pair<>("none", 17),
                new Pair<>("auto", 18)
        );
    }
}
