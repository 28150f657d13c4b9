package io.dcloud.uniappxv.vue.dynamic

/**
 * Style constants are tagged: u8 tag, then 0 null, 1 false, 2 true, 3 i32, 4 f32, 5 string (u32
 * UTF-8 length), 6 unit value (f32 value, u8 unit), 7 color (u32). The value type id of an op is
 * a separate u8 that picks the setter overload.
 */
internal fun TemplateRenderBinaryReader.readTemplateRenderStyleValueTypeId(site: String): Int {
    val valueTypeId = readU8()
    require(valueTypeId <= 7) {
        "Unsupported template render runtime $site style valueTypeId '$valueTypeId'."
    }
    return valueTypeId
}

internal fun TemplateRenderBinaryReader.decodeTemplateRenderStyleConstValue(): Any? {
    return when (val tag = readU8()) {
        0 -> null
        1 -> false
        2 -> true
        3 -> readI32()
        4 -> readF32()
        5 -> readString(readU32().toInt())
        6 -> DynamicStyleUnitValue(readF32(), readU8())
        7 -> readU32().toInt()
        else -> throw IllegalArgumentException("Unsupported template render runtime style const value tag '$tag'.")
    }
}

/**
 * u16 count, then per declaration: u16 propertyId, u8 important, u16 custom property name length
 * (0 for none) and its bytes, u8 valueTypeId and a tagged constant.
 */
internal fun TemplateRenderBinaryReader.decodeDynamicStyleDeclarations(): List<DynamicStyleDeclarationPayload> {
    val count = readU16()
    val declarations = ArrayList<DynamicStyleDeclarationPayload>(count)
    repeat(count) {
        val propertyId = readU16()
        val important = readU8() == 1
        val nameLength = readU16()
        val customPropertyName = if (nameLength == 0) null else readString(nameLength)
        declarations.add(
            DynamicStyleDeclarationPayload(
                propertyId = propertyId,
                important = important,
                customPropertyName = customPropertyName,
                valueTypeId = readTemplateRenderStyleValueTypeId("declaration"),
                value = decodeTemplateRenderStyleConstValue(),
            )
        )
    }
    return declarations
}

/**
 * Plain values and unit values are used as they are; composite style values go through the
 * style host factory.
 */
internal fun materializeTemplateRenderStyleConstValue(value: Any?, styleHostFactory: ITemplateRenderStyleHostFactory): Any? =
    when (value) {
        null, is Boolean, is Int, is Float, is String, is DynamicStyleUnitValue -> value
        else -> styleHostFactory.createStyleValue(value)
    }
