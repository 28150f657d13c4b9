/*
 * Tests the websocket module against a MockWebServer whose upgraded socket echoes each frame and
 * mirrors a close. Method 0 connects and returns a task handle. Methods 3 and 4 add global open
 * and message listeners, 12 and 10 add message and close listeners on the task, 1 and 7 send, and
 * 8 closes with a code and reason. Replies arrive asynchronously, so the test waits with waitFor
 * before checking.
 */
package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSBridge
import io.dcloud.uts._uO
import java.nio.ByteBuffer
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.DCloudUniNetwork.NetworkManager
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport.list
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport.recorder
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport.waitFor

@RunWith(RobolectricTestRunner::class)
class WebsocketTest {
    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    private val server = MockWebServer()

    /** The server side: echoes each message and answers a close with the same code. */
    private val echo = object : WebSocketListener() {
        // Text comes back prefixed with echo:, so a reply can be told apart from what was sent.
        override fun onMessage(webSocket: WebSocket, text: String) {
            webSocket.send("echo:$text")
        }

        // Binary frames come back unchanged.
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            webSocket.send(bytes)
        }

        // Closing with the client's code and reason lets the close listener see 1000 and bye.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, reason)
        }
    }

    @Before
    fun setUp() {
        NetworkTestSupport.start()
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun call(methodId: Int, vararg args: Any?): Any? = UTSBridge.invokeUTSMethod("_uni-websocket", methodId, arrayOf(*args))

    @Test
    fun echoesTextAndBinaryThenClosesCleanly() {
        server.enqueue(MockResponse().withWebSocketUpgrade(echo))
        val connected = list<Any?>()
        val globalOpen = list<Any?>()
        val messages = list<Any?>()
        val globalMessages = list<Any?>()
        val closes = list<Any?>()
        val sent = list<Any?>()
        // The global listeners are registered before connecting so they catch the open and both
        // replies.
        call(3, recorder(globalOpen))
        call(4, recorder(globalMessages))
        val task = UTSBridge.getJavaScriptClassInstance(
            call(0, _uO("url" to "ws://${server.hostName}:${server.port}/chat", "header" to _uO("X-Room" to "7"), "success" to recorder(connected))) as Number
        )
        call(12, task, recorder(messages))
        call(10, task, recorder(closes))
        // Waiting for the global open ensures the handshake has happened before takeRequest reads
        // its headers.
        waitFor("open") { globalOpen.size == 1 }
        assertEquals("7", server.takeRequest().getHeader("X-Room"))
        assertEquals("connectSocket:ok", (connected.single() as ConnectSocketSuccess).errMsg)

        // Method 1 takes no task, yet its hello is echoed to the task's listener. Method 7 sends
        // three bytes on the task itself.
        call(1, _uO("data" to "hello", "success" to recorder(sent)))
        call(7, task, _uO("data" to ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(byteArrayOf(1, 2, 3))), "success" to recorder(sent)))
        waitFor("echoes") { messages.size == 2 }
        assertEquals(2, sent.size)
        assertEquals("echo:hello", (messages[0] as OnSocketMessageCallbackResult).data)
        // The binary echo arrives as an ArrayBuffer, and bytesOf turns it back into bytes for
        // comparison.
        assertArrayEquals(byteArrayOf(1, 2, 3), NetworkManager.bytesOf((messages[1] as OnSocketMessageCallbackResult).data as ArrayBuffer))
        // The global listener saw both messages as well.
        assertEquals(2, globalMessages.size)

        // Code 1000 and reason bye go to the server, whose listener closes with the same values.
        call(8, task, _uO("code" to 1000, "reason" to "bye"))
        waitFor("close") { closes.size == 1 }
        val closed = closes.single() as OnSocketCloseCallbackResult
        assertEquals(1000, closed.code.toInt())
        assertEquals("bye", closed.reason)
    }

    @Test
    fun oneFunctionAsFailAndCompleteHearsTheSuccess() {
        server.enqueue(MockResponse().withWebSocketUpgrade(echo))
        val done = list<Any?>()
        val callback = recorder(done)
        // The same recorder serves as fail and complete. It holds exactly one ConnectSocketSuccess
        // after the call returns, so complete got the success result and fail was not called.
        call(0, _uO("url" to "ws://${server.hostName}:${server.port}/", "fail" to callback, "complete" to callback))
        assertEquals("connectSocket:ok", (done.single() as ConnectSocketSuccess).errMsg)
    }
}
