/*
 * Builds a little-endian template-render bundle by hand: a schema section, a factory section
 * holding one template, and a short render program. The test decodes it, renders it through a
 * runtime whose host bindings are a recording fake, and inspects the resulting Node tree. The host
 * adapters are either dynamic proxies that dispatch on method name or plain objects, and they
 * write into Node fields. The tracker collects every shared-data field index the program reads
 * into a list the assertions check. A second test damages the bytes in three ways and expects
 * decoding to fail.
 */
package io.dcloud.uniappxv.vue.dynamic

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy

/**
 * A bundle written byte by byte is decoded by createTemplateRenderBundle and rendered through
 * createTemplateRenderKotlinElementRuntime into a recording host's element tree.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateRenderBundleTest {
    /**
     * Recording element the fake host creates: the tag comes from the factory method used, text
     * from text setters, and every other property or style goes into styles under its method name.
     */
    class Node(val tag: String) {
        val children = ArrayList<Node>()
        var text: String? = null
        val styles = HashMap<String, Any?>()
    }

    /**
     * Byte writer that returns itself from every method so a bundle can be chained. Multi-byte
     * values are written low byte first; for example, u16(0x1234) writes 0x34 then 0x12, and u32
     * writes its low 16 bits before its high 16 bits.
     */
    private class Bytes {
        val out = ByteArrayOutputStream()
        fun u8(v: Int) = apply { out.write(v) }
        fun u16(v: Int) = apply { u8(v and 0xFF); u8((v shr 8) and 0xFF) }
        fun u32(v: Long) = apply { u16((v and 0xFFFF).toInt()); u16(((v shr 16) and 0xFFFF).toInt()) }
        fun bytes(b: ByteArray) = apply { out.write(b) }
        /**
         * A section is a u16 kind, then the u32 byte length of its body, then the body itself.
         */
        fun section(kind: Int, body: Bytes) = apply { u16(kind); u32(body.out.size().toLong()); bytes(body.out.toByteArray()) }
        /**
         * Every instruction is 8 bytes: the opcode, a zero byte, then three u16 operands, with
         * unused operands written as 0.
         */
        fun insn(op: Int, a: Int, b: Int = 0, c: Int = 0) = apply { u8(op); u8(0); u16(a); u16(b); u16(c) }
        fun toByteArray(): ByteArray = out.toByteArray()
    }

    /**
     * Defaults give a bundle that decodes. Passing version 4 or trailing = true produces the
     * variants the rejection test expects to fail.
     */
    private fun bundleBytes(version: Int = 5, trailing: Boolean = false): ByteArray {
        // One shared data class (id 0) with one field (id 0, flag group 0, bit 1).
        val schema = Bytes().u16(1).u16(1)
            .u16(0).u8(0).u8(1).u32(1)
            .u16(0).u16(0).u8(0).u32(1)
        // Template 0 for renderer 1: <view><text>Hello</text></view> with a green background.
        val hello = "Hello".toByteArray()
        // Each factory op is one opcode byte followed by its operands; the text value is a u32
        // length followed by that many bytes.
        val factories = Bytes().u16(1)
            .u16(0).u8(1).u16(2).u16(1).u16(0).u16(5)
            .u8(0).u16(0).u8(0) // CREATE_VIEW_ELEMENT node 0
            .u8(1).u16(1).u8(0) // CREATE_TEXT_ELEMENT node 1
            .u8(20).u16(1).u16(30).u32(hello.size.toLong()).bytes(hello) // PROPERTY_SETTER text
            .u8(18).u16(0).u16(1) // APPEND_CHILD
            .u8(21).u16(0).u16(65).u8(3).u8(7).u32(0xFF00FF00L) // SET_STYLE_PROPERTY backgroundColor
        // Render program: r0 = template 0, r1 = its first child, r2 = field 0, r1.text = "$r2".
        val code = Bytes()
            .insn(1, 0, 0)
            .insn(4, 1, 0)
            .insn(81, 2, 0)
            .insn(82, 3, 2)
            .insn(64, 1, 3)
            .insn(27, 0)
        val constPool = Bytes().u32(0)
        // The program is appended as-is after the two sections, with no section header. Its
        // constant pool and code are each preceded by their u32 byte length, and a u32 zero sits
        // between them.
        val program = Bytes().u8(1).u16(4).u16(0).u16(6)
            .u32(constPool.out.size().toLong()).bytes(constPool.toByteArray())
            .u32(0)
            .u32(code.out.size().toLong()).bytes(code.toByteArray())
        // Bundle header: the magic value, the version, and two further u16 fields, followed by the
        // sections and the program.
        val bundle = Bytes().u32(861291090L).u16(version).u16(2).u16(1)
            .section(1, schema)
            .section(2, factories)
            .bytes(program.toByteArray())
        // One extra byte after a complete bundle, which the decoder must reject.
        if (trailing) bundle.u8(0)
        return bundle.toByteArray()
    }

    /**
     * Creates an interface instance that hands every call to handler as (method name, arguments).
     * Methods with no parameters receive null args from Proxy, so an empty array is passed
     * instead.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> host(type: Class<T>, handler: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            // Kotlin mangles the names of the UInt overloads (backgroundColor-WZ4Q5Ns).
            handler(method.name.substringBefore('-'), args ?: emptyArray())
        } as T

    /**
     * Field indexes reported to the tracker, in the order they were read during rendering.
     */
    private val tracked = ArrayList<Int>()

    private val bindings = object : ITemplateRenderKotlinElementHostBindings {
        // childElement returns a Node's first child, which the program uses to reach the text
        // node. elementFactory runs a template block through invoke0. Any other helper call fails
        // the test so unexpected host use shows up.
        override val helperAdapter: ITemplateRenderKotlinElementHelperHostAdapter = host(
            ITemplateRenderKotlinElementHelperHostAdapter::class.java
        ) { name, args ->
            when (name) {
                "childElement" -> (args[0] as Node).children.firstOrNull()
                "toDisplayString" -> args[0]?.toString() ?: ""
                "setElementText" -> { (args[0] as Node).text = args[1] as String; null }
                "elementFactory" -> (args[0] as TemplateRenderBlockHandle).invoke0()
                else -> error("unexpected helper call $name")
            }
        }
        // Each factory returns a Node tagged after its element kind; the flatten flag is ignored.
        override val factoryAdapter = object : ITemplateRenderKotlinElementFactoryHostAdapter {
            override fun createTextNode(): Any = Node("#text")
            override fun createComment(): Any = Node("#comment")
            override fun createViewElement(flatten: Boolean): Any = Node("view")
            override fun createTextElement(flatten: Boolean): Any = Node("text")
            override fun createRichTextNativeElement(): Any = Node("rich-text")
            override fun createImageElement(flatten: Boolean): Any = Node("image")
            override fun createScrollViewElement(): Any = Node("scroll-view")
            override fun createNativeViewElement(): Any = Node("native-view")
            override fun createNestedScrollHeaderElement(): Any = Node("nested-scroll-header")
            override fun createNestedScrollBodyElement(): Any = Node("nested-scroll-body")
            override fun createCustomNativeElement(tagName: String, flatten: Boolean): Any = Node(tagName)
            override fun appendChild(parent: Any?, child: Any?) {
                (parent as Node).children.add(child as Node)
            }
        }
        // setText writes the Node's text; every other property setter is stored in styles under
        // its method name.
        override val propertyAdapter: ITemplateRenderKotlinElementPropertyHostAdapter = host(
            ITemplateRenderKotlinElementPropertyHostAdapter::class.java
        ) { name, args ->
            when (name) {
                "setText" -> (args[0] as Node).text = args[1] as String
                else -> (args[0] as Node).styles[name] = args[1]
            }
            // Returning null from the proxy serves as the result of the adapter's Unit methods.
            null
        }
        // Every style setter is recorded under its name, so the backgroundColor op ends up as
        // styles["backgroundColor"].
        override val styleAdapter: ITemplateRenderKotlinElementStyleHostAdapter = host(
            ITemplateRenderKotlinElementStyleHostAdapter::class.java
        ) { name, args ->
            (args[0] as Node).styles[name] = args[1]
            null
        }
        override val sharedDataFieldTracker = object : IDynamicSharedDataFieldTracker {
            override fun track(data: IUniDynamicSharedData, fieldIndex: Int) {
                tracked.add(fieldIndex)
            }
        }
    }

    /**
     * Only field 0 has a value; every other field reads null and every flag reads 0. The resolve
     * methods are not expected to be called during this render.
     */
    private class SharedData(private val field0: Any?) : IUniDynamicSharedData {
        override val reactiveTrackTarget: Any get() = this
        override fun resolveKotlinElementHostBindings() = error("not used")
        override fun resolveNativeViewHostBindings() = error("not used")
        override fun resolveTextLayoutHostBindings() = error("not used")
        override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) = Unit
        override fun _renderKotlinElement(): Any? = null
        override fun _renderNativeView(): Any? = null
        override fun _resetFlags() = Unit
        override fun getFlatten(): Int = 0
        override fun getFlag(id: Int): Int = 0
        override fun getField(id: Int): Any? = if (id == 0) field0 else null
    }

    private val styleHostFactory = object : ITemplateRenderStyleHostFactory {
        // Passes each style value through unchanged, so the raw colour int reaches the style
        // adapter.
        override fun createStyleValue(value: Any): Any? = value
    }

    @Test
    fun handBuiltBundleDecodesAndRendersIntoElements() {
        val bundle = createTemplateRenderBundle(bundleBytes())
        // The single template was written for renderer 1, so that is the only renderer the payload
        // lists.
        assertEquals(listOf(1), bundle.payloadRenderers())
        // The schema gave field 0 of data class 0 flag bit 1.
        assertEquals(1, bundle.requireSharedDataField(0, 0)!!.flagBit.toInt())

        val runtime = createTemplateRenderKotlinElementRuntime(bundle, bindings, styleHostFactory)
        // warmup runs before the first render.
        runtime.warmup()
        // returnValue is the Node built by the template, with the program's writes applied.
        val root = runtime.render(SharedData("World")).returnValue as Node

        assertEquals("view", root.tag)
        // The u32 colour from SET_STYLE_PROPERTY arrives as the same 32 bits held in an Int.
        assertEquals(0xFF00FF00.toInt(), root.styles["backgroundColor"])
        assertEquals(1, root.children.size)
        val text = root.children[0]
        assertEquals("text", text.tag)
        // The template set "Hello"; the program then wrote the shared field over it.
        assertEquals("World", text.text)
        // The program read field 0 exactly once, and the read was reported.
        assertEquals(listOf(0), tracked)

        // A second render builds a new tree from the same factory.
        val again = runtime.render(SharedData(7)).returnValue as Node
        // The Int 7 goes through toDisplayString, which uses toString, so the text becomes "7".
        assertEquals("7", again.children[0].text)
        assertSame(bundle, runtime.templateRenderBundle())
    }

    @Test
    fun rejectsWrongMagicVersionAndTrailingBytes() {
        // Zeroing the first byte breaks the magic value, and the decoder returns null without
        // throwing.
        assertNull(decodeTemplateRenderBinaryBundle(bundleBytes().also { it[0] = 0 }))
        // Whether the diagnostic log throws or returns, no bundle comes out.
        assertNull(runCatching { decodeTemplateRenderBinaryBundle(bundleBytes(version = 4)) }.getOrNull())
        assertNull(runCatching { decodeTemplateRenderBinaryBundle(bundleBytes(trailing = true)) }.getOrNull())
        // Given bytes the decoder rejects, createTemplateRenderBundle throws IllegalStateException
        // rather than returning null.
        assertThrows(IllegalStateException::class.java) { createTemplateRenderBundle(bundleBytes(trailing = true)) }
    }
}
