/*
 * Tests the file system manager module through the bridge, against files under the app's filesDir.
 * setUp installs a proxy host whose path conversion returns its argument unchanged, registers the
 * modules, resets a fresh fs-test directory and creates the manager with method 0. call then puts
 * that manager in front of every other method's arguments. async supplies success, fail and
 * complete callbacks and checks that complete got the same object as the one that fired, while
 * codeOfSync turns a thrown UniError into its code.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import android.app.Application
import io.dcloud.uniapp.UniError
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.generated.StaticUTSAutoRegister
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The file system manager as script gets it: "_uni-fileSystemManager" through UTSBridge, ids as registered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileSystemManagerTest {
    /**
     * Absolute path of a fresh per-test directory; every file the tests write lives under it.
     */
    private lateinit var root: String
    /**
     * The manager made by method 0, passed as the first argument of every later call.
     */
    private lateinit var fs: Any

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // A host whose paths are already absolute, as convert2AbsFullPath gives them for the app's own files.
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IUTSAndroid::class.java)) { _, m, a ->
            when (m.name) {
                "getAppContext" -> context
                "convert2AbsFullPath" -> a[0]
                else -> null
            }
        } as IUTSAndroid)
        StaticUTSAutoRegister.registerAll()
        // Deleting and recreating the directory makes each test start empty, whatever earlier
        // tests left behind.
        root = File(context.filesDir, "fs-test").apply { deleteRecursively(); mkdirs() }.absolutePath
        // Method 0 returns a number, which the bridge resolves to the manager object.
        fs = UTSBridge.getJavaScriptClassInstance(call(0) as Number)!!
    }

    /**
     * Method 0 takes no arguments, and any other id gets the manager first: call(20, path,
     * "base64") sends [fs, path, "base64"].
     */
    private fun call(id: Int, vararg args: Any?): Any? =
        UTSBridge.invokeUTSMethod("_uni-fileSystemManager", id, if (id == 0) arrayOf() else arrayOf(fs, *args))

    /** Calls a callback form; gives what success and fail got, checking complete got the same. */
    private fun async(id: Int, options: UTSJSONObject): Pair<Any?, UniError?> {
        // Slots 0, 1 and 2 hold what success, fail and complete received.
        val got = arrayOfNulls<Any?>(3)
        options["success"] = UTSCallback({ a -> got[0] = a[0]; null })
        options["fail"] = UTSCallback({ a -> got[1] = a[0]; null })
        options["complete"] = UTSCallback({ a -> got[2] = a[0]; null })
        call(id, options)
        // complete must have run and received, by identity, the same object as success, or as fail
        // when success got nothing.
        assertTrue(got[2] != null && got[2] === (got[0] ?: got[1]))
        return Pair(got[0], got[1] as UniError?)
    }

    /**
     * Returns null when the call returns normally, or the errCode of a thrown UniError; any other
     * exception passes through.
     */
    private fun codeOfSync(id: Int, vararg args: Any?): Number? = try {
        call(id, *args)
        null
    } catch (e: UniError) {
        e.errCode
    }

    /**
     * duplicate and clear give a view from 0 to capacity, so the whole buffer is copied without
     * moving the original's position.
     */
    private fun bytes(buffer: Any?): ByteArray = (buffer as ArrayBuffer).toByteBuffer().let { ByteArray(it.capacity()).also { b -> it.duplicate().apply { clear() }.get(b) } }

    /**
     * Each int is narrowed to a byte, so 255 becomes -1.
     */
    private fun arrayBuffer(vararg b: Int) = ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(ByteArray(b.size) { b[it].toByte() }))

    @Test
    fun writeAppendAndReadInEachEncoding() {
        val path = "$root/t.txt"
        // The async write, the base64 append (method 3) and the binary append (method 4) each add
        // a part, so the read sees all three.
        val (ok, err) = async(42, _uO("filePath" to path, "data" to "héllo", "encoding" to "utf8"))
        assertNull(err)
        assertEquals("writeFile:ok", (ok as FileManagerSuccessResult).errMsg)
        assertNull(async(3, _uO("filePath" to path, "data" to Base64.getEncoder().encodeToString(" wörld".toByteArray()), "encoding" to "base64")).second)
        call(4, path, "!", "binary")
        assertEquals("héllo wörld!", (async(19, _uO("filePath" to path, "encoding" to "utf8")).first as ReadFileSuccessResult).data)
        assertEquals(Base64.getEncoder().encodeToString("héllo wörld!".toByteArray()), call(20, path, "base64"))

        call(43, "$root/b.bin", arrayBuffer(0, 1, 255), null)
        call(4, "$root/b.bin", "\u00fe", "binary")
        assertArrayEquals(byteArrayOf(0, 1, -1, -2), bytes(call(20, "$root/b.bin")))
        // Binary encoding maps each byte to the char of the same value, 0 to 255.
        assertEquals("\u0000\u0001\u00ff\u00fe", call(20, "$root/b.bin", "binary"))

        val (info, _) = async(13, _uO("filePath" to "$root/b.bin", "digestAlgorithm" to "md5"))
        assertEquals(4, (info as GetFileInfoSuccessResult).size)
        // The md5 digest is compared as lowercase hex over the same four bytes.
        assertEquals(java.security.MessageDigest.getInstance("MD5").digest(byteArrayOf(0, 1, -1, -2)).joinToString("") { "%02x".format(it) }, info.digest)
    }

    @Test
    fun fileDescriptorsReadWriteStatAndClose() {
        // Method 18 opens a descriptor and returns it as a string; flag w+ allows both writing and
        // reading.
        val fd = call(18, _uO("filePath" to "$root/fd.bin", "flag" to "w+")) as String
        assertEquals(3, (call(45, _uO("fd" to fd, "data" to "abc")) as WriteResult).bytesWritten)
        // With offset 1, only bytes 8 and 7 of the three are written, so the file holds a, b, c,
        // 8, 7: five bytes.
        assertEquals(2, (call(45, _uO("fd" to fd, "data" to arrayBuffer(9, 8, 7), "offset" to 1)) as WriteResult).bytesWritten)
        val into = ArrayBuffer(8)
        // Reads four bytes from file position 1 (b, c, 8, 7) into the buffer starting at index 2,
        // leaving the other slots zero.
        val read = call(22, _uO("fd" to fd, "arrayBuffer" to into, "offset" to 2, "length" to 4, "position" to 1)) as ReadSuccessCallbackResult
        assertEquals(4, read.bytesRead)
        assertArrayEquals(byteArrayOf(0, 0, 'b'.code.toByte(), 'c'.code.toByte(), 8, 7, 0, 0), bytes(into))
        assertEquals(5L, (UTSBridge.getJavaScriptClassInstance(call(10, _uO("fd" to fd)) as Number) as Stats).size)
        // Truncating to length 1 leaves only a, as the read after close shows.
        call(12, _uO("fd" to fd, "length" to 1))
        call(6, _uO("fd" to fd))
        assertEquals("a", call(20, "$root/fd.bin", "utf8"))
        // Closing an already closed descriptor fails with 1300009, and opening an existing file
        // with wx fails with 1300017.
        assertEquals(1300009, async(5, _uO("fd" to fd)).second!!.errCode)
        assertEquals(1300017, codeOfSync(18, _uO("filePath" to "$root/fd.bin", "flag" to "wx")))
    }

    @Test
    fun directoryTreeMadeListedStatedAndRemoved() {
        // Recursive creation makes all the levels; without recursive, a missing parent gives
        // 1300002 and an existing directory gives 1300017.
        assertNull(async(15, _uO("dirPath" to "$root/a/b/c", "recursive" to true)).second)
        assertEquals(1300002, async(15, _uO("dirPath" to "$root/x/y", "recursive" to false)).second!!.errCode)
        assertEquals(1300017, codeOfSync(16, "$root/a/b", false))
        call(43, "$root/a/b/c/f.txt", "12345", null)
        call(16, "$root/a/d", false)
        // Only direct children are listed, b and d, not c or f.txt.
        assertEquals(listOf("b", "d"), (async(23, _uO("dirPath" to "$root/a")).first as ReadDirSuccessResult).files.toList())
        // Method 24 on a file path fails with 1300020.
        assertEquals(1300020, codeOfSync(24, "$root/a/b/c/f.txt"))

        // Recursive stat gives one entry per node, with paths relative to a and the root itself as
        // /.
        val stats = (async(35, _uO("path" to "$root/a", "recursive" to true)).first as StatSuccessResult).stats
        assertEquals(listOf("/", "/b", "/b/c", "/b/c/f.txt", "/d"), stats.map { it.path }.sorted())
        val file = stats.first { it.path == "/b/c/f.txt" }.stats
        assertTrue(file.isFile())
        assertEquals(5L, file.size)
        // Method 56 takes a Stats object as its receiver instead of the manager, and returns true
        // for the root entry.
        assertEquals(true, UTSBridge.invokeUTSMethod("_uni-fileSystemManager", 56, arrayOf(stats.first { it.path == "/" }.stats)))
        // Non-recursive stat returns a single entry.
        assertEquals(1, (call(36, "$root/a", false) as UTSArray<*>).size)

        // Removing a non-empty directory without recursive fails with 1300039. Recursive removal
        // deletes the whole tree, after which method 1 on it fails with 1300002.
        assertEquals(1300039, async(26, _uO("dirPath" to "$root/a", "recursive" to false)).second!!.errCode)
        assertNull(async(26, _uO("dirPath" to "$root/a", "recursive" to true)).second)
        assertFalse(File("$root/a").exists())
        assertEquals(1300002, async(1, _uO("path" to "$root/a")).second!!.errCode)
    }

    @Test
    fun zipUnzippedAndOneEntryRead() {
        val zip = File("$root/z.zip")
        // Builds a two-entry zip that method 41 unzips; each file is then read back.
        ZipOutputStream(zip.outputStream()).use { out ->
            out.putNextEntry(ZipEntry("docs/readme.txt")); out.write("hi zip".toByteArray()); out.closeEntry()
            out.putNextEntry(ZipEntry("img/p.bin")); out.write(byteArrayOf(1, 2, 3)); out.closeEntry()
        }
        assertNull(async(41, _uO("zipFilePath" to zip.path, "targetPath" to "$root/out")).second)
        assertEquals("hi zip", call(20, "$root/out/docs/readme.txt", "utf8"))
        assertArrayEquals(byteArrayOf(1, 2, 3), bytes(call(20, "$root/out/img/p.bin")))

        // Method 25 reads chosen entries: a listed entry gets its text as data in utf8, and a
        // missing entry still gets a key, but with null data.
        val entries = (async(25, _uO("filePath" to zip.path, "entries" to UTSArray<Any?>(_uO("path" to "docs/readme.txt", "encoding" to "utf8"), _uO("path" to "none")))).first as EntriesResult).entries
        assertEquals("hi zip", (entries["docs/readme.txt"] as UTSJSONObject)["data"])
        assertNull((entries["none"] as UTSJSONObject)["data"])

        // A Brotli stream holding "hi br" in one uncompressed meta-block, then the empty last one.
        File("$root/t.br").writeBytes(byteArrayOf(0x40, 0, 0x10) + "hi br".toByteArray() + byteArrayOf(3))
        // Method 32 decompresses with the named format; the same file named as gzip fails with
        // 1300022.
        assertEquals("hi br", String(bytes(call(32, "$root/t.br", "br"))))
        assertEquals(1300022, codeOfSync(32, "$root/t.br", "gzip"))
    }

    @Test
    fun filesCopiedMovedTruncatedSavedAndRemoved() {
        // Each step feeds the next: copy, then move copy.txt to moved.txt, then truncate that to 3
        // bytes.
        call(43, "$root/src.txt", "abcdef", "utf8")
        assertNull(async(7, _uO("srcPath" to "$root/src.txt", "destPath" to "$root/copy.txt")).second)
        call(29, "$root/copy.txt", "$root/moved.txt")
        call(38, "$root/moved.txt", 3)
        assertEquals("abc", call(20, "$root/moved.txt", "utf8"))
        // Once moved, the copy no longer exists and gives 1300002.
        assertEquals(1300002, codeOfSync(2, "$root/copy.txt"))
        assertNull(async(39, _uO("filePath" to "$root/src.txt")).second)
        // A second removal of the same file fails with 1300002.
        assertEquals(1300002, async(39, _uO("filePath" to "$root/src.txt")).second!!.errCode)

        // Saving moves the temp file away, and the saved list then holds that one file of 3 bytes.
        val saved = (async(33, _uO("tempFilePath" to "$root/moved.txt")).first as SaveFileSuccessResult).savedFilePath
        assertFalse(File("$root/moved.txt").exists())
        val list = (async(14, _uO()).first as GetSavedFileListResult).fileList
        assertEquals(listOf(saved), list.map { it["filePath"] })
        assertEquals(3L, list[0]["size"])
        // Removing the saved file empties the saved list.
        assertNull(async(30, _uO("filePath" to saved)).second)
        assertEquals(0, (async(14, _uO()).first as GetSavedFileListResult).fileList.size)
    }

    @Test
    fun missingFileFailsWithItsCode() {
        // For a missing file, success gets nothing and fail gets code 1300002 with the module as
        // its subject.
        val (ok, err) = async(19, _uO("filePath" to "$root/none.txt", "encoding" to "utf8"))
        assertNull(ok)
        assertEquals(1300002, err!!.errCode)
        assertEquals("uni-fileSystemManager", err.errSubject)
        assertTrue(err.errMsg.startsWith("no such file or directory"))
        try {
            // The synchronous form throws the same UniError instead of calling back.
            call(20, "$root/none.txt", null)
            fail()
        } catch (e: UniError) {
            assertEquals(1300002, e.errCode)
        }
        // Reading the directory itself as a file fails with 1300021.
        assertEquals(1300021, codeOfSync(20, root, "utf8"))
    }
}
