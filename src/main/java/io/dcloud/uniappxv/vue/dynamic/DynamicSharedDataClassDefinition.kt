package io.dcloud.uniappxv.vue.dynamic

/** 描述一个动态共享结构类定义。 */
data class DynamicSharedDataClassDefinition(
    /** 共享结构类 id。 */
    val sharedDataClassId: Int,
    /** 共享结构类的类别。 */
    val classKind: Int,
    /** 共享结构类描述的字段总数。 */
    val fieldCount: Long,
    /** 共享结构类描述的标志位组总数。 */
    val flagGroupCount: Int
)
