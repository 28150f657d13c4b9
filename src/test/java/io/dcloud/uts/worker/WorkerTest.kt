/*
 * Checks __createWorker from app code's side. A task created on the main thread runs its entry and
 * messages on a thread of its own. Replies and errors reach the test only while the main looper is
 * idled, so idleUntil polls it. Two failure paths must produce a UniWorkerError: creating the
 * worker off the main thread, and a task whose entry throws.
 */
package io.dcloud.uts.worker

import android.app.Application
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** __createWorker as app code calls it: the task runs on its own thread and echoes; off the main thread the worker reports a UniWorkerError. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkerTest {
    class EchoTask : WorkerTaskImpl() {
        /**
         * Volatile because it is written on the worker's thread and read by the test thread.
         */
        @Volatile var thread: Thread? = null
        override fun entry() {
            thread = Thread.currentThread()
        }

        override fun onMessage(message: Any) {
            // The reply includes the handling thread's name, so the test can see where it ran.
            postMessage("echo:$message@" + Thread.currentThread().name)
        }
    }

    /**
     * Polls done() every 10 ms for up to 5 seconds, idling the main looper each time so whatever
     * was posted there is delivered. It does not fail on timeout; the asserts that follow do.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun workerEchoesFromItsOwnThread() {
        val task = EchoTask()
        val worker = __createWorker { task }
        assertTrue(worker.enable)
        val got = mutableListOf<Any?>()
        worker.onMessage { got.add(it) }
        worker.postMessage("ping")
        idleUntil { got.isNotEmpty() }

        assertEquals(1, got.size)
        assertTrue(got[0].toString(), got[0].toString().startsWith("echo:ping@"))
        // The thread recorded in entry must not be the main looper's thread.
        assertNotEquals(Looper.getMainLooper().thread, task.thread)
        worker.terminate()
        // After terminate, the worker thread is given up to 2 s to end before the test checks it
        // is no longer alive.
        task.thread!!.join(2000)
        assertFalse(task.thread!!.isAlive)
    }

    @Test
    fun createdOffTheMainThreadItReportsAnError() {
        var worker: Worker? = null
        val maker = Thread { worker = __createWorker { EchoTask() } }
        maker.start()
        maker.join()
        // A worker created off the main thread comes back disabled.
        assertFalse(worker!!.enable)
        val errors = mutableListOf<Any?>()
        worker!!.onError { errors.add(it) }
        // The error is only delivered once the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertEquals(1, errors.size)
        assertTrue(errors[0] is UniWorkerError)
    }

    @Test
    fun aTaskThatFailsToStartReportsAnError() {
        val worker = __createWorker { object : WorkerTaskImpl() {
            override fun entry() { throw IllegalStateException("no model") }
            override fun onMessage(message: Any) {}
        } }
        val errors = mutableListOf<Any?>()
        worker.onError { errors.add(it) }
        idleUntil { errors.isNotEmpty() }
        // The error's message is the message of the exception thrown by entry.
        assertEquals("no model", (errors.single() as UniWorkerError).message)
        worker.terminate()
    }
}
