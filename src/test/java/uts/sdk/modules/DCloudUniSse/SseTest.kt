/*
 * Tests the server-sent-events module against a MockWebServer. Method 0 opens a source from url
 * and header options and returns a handle. Methods 3, 1 and 2 register open, message and error
 * listeners, and method 4 is called once the events are in. The server holds its answer until the
 * test opens a latch, so listeners added after connecting see every event. Recorders fill lists
 * that waitFor polls.
 */
package uts.sdk.modules.DCloudUniSse

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSBridge
import io.dcloud.uts._uO
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport.list
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport.recorder
import uts.sdk.modules.DCloudUniNetwork.NetworkTestSupport.waitFor

@RunWith(RobolectricTestRunner::class)
class SseTest {
    /**
     * A new server per test instance; tearDown shuts it down after each test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /** Starts the server; its answer waits until the returned latch opens, as a script sets its listeners right after connecting. */
    private fun answerOnceListening(answer: MockResponse): CountDownLatch {
        NetworkTestSupport.start()
        val listening = CountDownLatch(1)
        // The dispatcher blocks the server's request thread for up to five seconds on the latch.
        // If the latch never opens, it answers anyway once the wait times out.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                listening.await(5, TimeUnit.SECONDS)
                return answer
            }
        }
        server.start()
        return listening
    }

    @Test
    fun threeEventsArriveInOrder() {
        // The body holds three events: ids 1 and 2 on the first two, event name note on the
        // second. The third has neither, so it keeps lastEventId 2 and the empty type, as the
        // final assertions expect.
        val listening = answerOnceListening(MockResponse().setHeader("Content-Type", "text/event-stream")
            .setBody("id: 1\ndata: one\n\nid: 2\nevent: note\ndata: two\n\ndata: three\n\n"))
        val opened = list<Any?>()
        val events = list<Any?>()
        val source = UTSBridge.getJavaScriptClassInstance(
            UTSBridge.invokeUTSMethod("_uni-sse", 0, arrayOf(_uO("url" to server.url("/events").toString(), "header" to _uO("X-Token" to "s-1")))) as Number
        )
        // The open listener (method 3) and the message listener (method 1) are both added before
        // the latch opens.
        UTSBridge.invokeUTSMethod("_uni-sse", 3, arrayOf(source, recorder(opened)))
        UTSBridge.invokeUTSMethod("_uni-sse", 1, arrayOf(source, recorder(events)))
        // Opening the latch lets the server send its response now that the listeners are in place.
        listening.countDown()
        waitFor("three events") { events.size == 3 }
        UTSBridge.invokeUTSMethod("_uni-sse", 4, arrayOf(source))

        // takeRequest returns the request the source made. Its headers show the custom X-Token and
        // NetworkTestSupport's user agent.
        val request = server.takeRequest()
        assertEquals("s-1", request.getHeader("X-Token"))
        assertEquals(NetworkTestSupport.USER_AGENT, request.getHeader("User-Agent"))
        assertEquals("open", (opened.single() as UniMessageEvent).type)
        val got = events.map { it as UniMessageEvent }
        assertEquals(listOf("one", "two", "three"), got.map { it.data })
        assertEquals(listOf("", "note", ""), got.map { it.type })
        assertEquals(listOf("1", "2", "2"), got.map { it.lastEventId })
    }

    @Test
    fun aConnectionCutBeforeAnyAnswerReachesOnError() {
        // DISCONNECT_AFTER_REQUEST drops the connection after the request, so no response arrives.
        // The error listener gets a UniError with code 600003 and a non-empty message.
        val listening = answerOnceListening(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))
        val errors = list<Any?>()
        val source = UTSBridge.getJavaScriptClassInstance(
            UTSBridge.invokeUTSMethod("_uni-sse", 0, arrayOf(_uO("url" to server.url("/events").toString()))) as Number
        )
        // Only an error listener is registered here, through method 2.
        UTSBridge.invokeUTSMethod("_uni-sse", 2, arrayOf(source, recorder(errors)))
        listening.countDown()
        waitFor("the error") { errors.isNotEmpty() }

        val error = errors.single() as UniError
        assertEquals(600003, error.errCode.toInt())
        assertTrue(error.errMsg, error.errMsg.isNotEmpty())
    }
}
