/*
 * Runs "_uni-network" methods against a local MockWebServer and checks both what the server
 * received and what the script callbacks got. Responses arrive on other threads, so success, fail
 * and complete are synchronized lists, and each step waits on the count in complete, idling the
 * main looper, before it asserts. A task method returns a number handle;
 * getJavaScriptClassInstance turns it into the task, and listeners are added to the task by
 * further ids.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uniapp.IUniError
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport.list
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport.recorder
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport.waitFor

@RunWith(RobolectricTestRunner::class)
class NetworkRequestTest {
    private val server = MockWebServer()
    /**
     * Calls append here in the order they arrive, so an index such as success[1] names the second
     * request of a test.
     */
    private val success = list<Any?>()
    private val fail = list<Any?>()
    private val complete = list<Any?>()

    @Before
    fun setUp() {
        // Runs before any call, so the modules are registered and a host answers for the app
        // context.
        NetworkTestSupport.start()
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun call(methodId: Int, vararg args: Any?): Any? = UTSBridge.invokeUTSMethod("_uni-network", methodId, arrayOf(*args))

    private fun options(path: String, vararg extra: Pair<String, Any?>) = _uO(
        "url" to server.url(path).toString(),
        "success" to recorder(success), "fail" to recorder(fail), "complete" to recorder(complete), *extra
    )

    private fun bytes(buffer: ArrayBuffer): ByteArray = NetworkManager.bytesOf(buffer)

    @Test
    fun jsonGetAndPostWithHeadersReadBack() {
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json").addHeader("Set-Cookie", "sid=7; Path=/").setBody("""{"name":"mindway","tags":[1,2]}"""))
        // Data on a GET is expected in the query string, with the space encoded as %20 and the
        // keys kept in the order given.
        call(0, options("/items", "data" to _uO("q" to "a b", "n" to 2)))
        waitFor("GET result") { complete.size == 1 }
        assertEquals("/items?q=a%20b&n=2", server.takeRequest().path)
        val got = success.single() as RequestSuccess<*>
        assertEquals(200, got.statusCode.toInt())
        assertEquals("mindway", (got.data as UTSJSONObject)["name"])
        // Set-Cookie headers are expected in cookies as raw strings, attributes included.
        assertEquals(listOf("sid=7; Path=/"), got.cookies.toList())
        assertEquals("application/json", (got.header as UTSJSONObject)["Content-Type"])

        server.enqueue(MockResponse().setResponseCode(201).setBody("created"))
        // With post, the same kind of data object is expected as a JSON body with a JSON content
        // type, and the custom header is expected to pass through.
        call(0, options("/items", "method" to "post", "header" to _uO("X-Token" to "t-1"), "data" to _uO("title" to "x")))
        waitFor("POST result") { complete.size == 2 }
        val posted = server.takeRequest()
        assertEquals("POST", posted.method)
        assertEquals("t-1", posted.getHeader("X-Token"))
        assertTrue(posted.getHeader("Content-Type")!!.startsWith("application/json"))
        assertEquals("""{"title":"x"}""", posted.body.readUtf8())
        val created = success[1] as RequestSuccess<*>
        assertEquals(201, created.statusCode.toInt())
        assertEquals("created", created.data)
    }

    @Test
    fun chunkedResponseIsSeenInPieces() {
        val text = "first piece|second piece|third piece"
        // The 36-character body goes out in 12-character chunks at 12 bytes per 100 ms, so the
        // client sees several separate reads; at least three are required below.
        server.enqueue(MockResponse().setChunkedBody(text, 12).throttleBody(12, 100, TimeUnit.MILLISECONDS))
        val task = call(0, options("/stream", "enableChunked" to true, "dataType" to "text"))
        val instance = UTSBridge.getJavaScriptClassInstance(task as Number)
        val headers = list<Any?>()
        val chunks = list<Any?>()
        // Both listeners are added right after the call returns, while the throttled body is still
        // arriving.
        call(8, instance, recorder(headers))
        call(6, instance, recorder(chunks))
        waitFor("chunked result") { complete.size == 1 }
        assertEquals(200, (headers.single() as RequestTaskOnHeadersReceivedListenerResult).statusCode.toInt())
        assertTrue("pieces: ${chunks.size}", chunks.size >= 3)
        val joined = chunks.joinToString("") { String(bytes((it as RequestTaskOnChunkReceivedListenerResult).data)) }
        assertEquals(text, joined)
        assertEquals(text, (success.single() as RequestSuccess<*>).data)
    }

    @Test
    fun abortAndRefusedConnectionReachFail() {
        // The 5 s header delay keeps the request open; takeRequest blocks until the server has the
        // request, so the abort by id 5 reaches a request in flight.
        server.enqueue(MockResponse().setBody("late").setHeadersDelay(5, TimeUnit.SECONDS))
        val task = call(0, options("/slow"))
        server.takeRequest()
        call(5, UTSBridge.getJavaScriptClassInstance(task as Number))
        waitFor("abort") { complete.size == 1 }
        val aborted = fail.single() as IUniError
        assertEquals(600003, aborted.errCode.toInt())
        assertTrue(aborted.errMsg, aborted.errMsg.contains("abort"))

        // Starting and then shutting a second server gives a URL whose port no longer accepts
        // connections; the refusal is expected to fail with the same code, 600003, as the abort.
        val closed = MockWebServer().apply { start(); shutdown() }
        call(0, _uO("url" to closed.url("/").toString(), "fail" to recorder(fail), "complete" to recorder(complete)))
        waitFor("refused") { complete.size == 2 }
        assertEquals(600003, (fail[1] as IUniError).errCode.toInt())
        assertEquals("uni-request", (fail[1] as IUniError).errSubject)
        assertTrue(success.isEmpty())
    }

    @Test
    fun uploadReportsProgressAndDownloadWritesFile() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // 200,000 bytes valued 0 to 250 in a repeating pattern, enough for several progress
        // reports.
        val upload = File(app.cacheDir, "photo.bin").apply { writeBytes(ByteArray(200_000) { (it % 251).toByte() }) }
        server.enqueue(MockResponse().setBody("stored"))
        val uploadTask = call(1, options("/upload", "filePath" to upload.absolutePath, "name" to "photo", "formData" to _uO("album" to "trip")))
        val sent = list<Any?>()
        call(11, UTSBridge.getJavaScriptClassInstance(uploadTask as Number), recorder(sent))
        waitFor("upload result") { complete.size == 1 }
        assertEquals("stored", (success.single() as UploadFileSuccess).data)
        val form = server.takeRequest().body.readUtf8()
        assertTrue(form.contains("name=\"album\"") && form.contains("trip") && form.contains("name=\"photo\"; filename=\"photo.bin\""))
        val progress = sent.map { (it as OnProgressUpdateResult).progress.toInt() }
        // Equal to its sorted copy means the progress never goes down; it must also have more than
        // two reports and end at 100.
        assertTrue("progress: $progress", progress.size > 2 && progress.last() == 100 && progress == progress.sorted())

        val content = ByteArray(100_000) { (it % 13).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(content)))
        val downloadTask = call(2, options("/files/report.pdf"))
        val written = list<Any?>()
        call(4, UTSBridge.getJavaScriptClassInstance(downloadTask as Number), recorder(written))
        waitFor("download result") { complete.size == 2 }
        val saved = success[1] as DownloadFileSuccess
        // The file is expected under "uni-download" in the cache dir, named after the last part of
        // the URL path.
        assertEquals(File(File(app.cacheDir, "uni-download"), "report.pdf").absolutePath, saved.tempFilePath)
        assertArrayEquals(content, File(saved.tempFilePath).readBytes())
        assertEquals(100, (written.last() as OnProgressDownloadResult).progress.toInt())
    }
}
