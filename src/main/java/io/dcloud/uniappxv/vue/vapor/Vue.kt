/*
 * Holds the shared runtime state for the vapor renderer: the current component instance, the slot
 * owner, the active effect scope, the once-slot flag and a queue of post-flush jobs.
 * setCurrentInstance, setCurrentScope and setCurrentSlotOwner each return the previous value so
 * callers can restore it. Jobs enter postJobs through queuePostFlushCb and queueJobWorker, and
 * flushPostFlushCbs runs them. renderEffect ties each new effect to the active scope, and
 * normalizeSource turns a v-for source into an array.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uniappxv.vue.shared.isNumber
import io.dcloud.uts.Infinity
import io.dcloud.uts.UTSArray
import io.dcloud.uts.and
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.inv
import io.dcloud.uts.minus
import io.dcloud.uts.or
import io.dcloud.uts.plus
import io.dcloud.uts.shr
import kotlin.properties.Delegates

open class Vue(dev: Boolean = false) {
  open var __DEV__: Boolean by Delegates.notNull()

  open lateinit var reactivity: VueReactivity

  open var activeEffectScope: EffectScope? = null

  init {
    this.__DEV__ = dev
    this.reactivity = VueReactivity()
    this.activeEffectScope = null
  }

  open val currentScope: EffectScope?
    get() = activeEffectScope

  open var currentInstance: VaporComponentInstance? = null

  open fun getCurrentGenericInstance(): VaporComponentInstance? = currentInstance

  open var currentSlotOwner: VaporComponentInstance? = null

  /**
   * A set slot owner takes precedence over the current instance.
   */
  open val scopeOwner: VaporComponentInstance?
    get() = currentSlotOwner ?: currentInstance

  /**
   * While true, renderEffect calls its function once with isUpdate true and creates no effect.
   * withOnceSlot sets it only for the length of its call.
   */
  open var inOnceSlot = false

  // ------------------------------------------------------------------
  // queue job
  // ------------------------------------------------------------------

  open var activePostJobs: UTSArray<SchedulerJob>? = null
  /**
   * These jobs wait for the next flush and are kept ordered by queueJobWorker.
   */
  open var postJobs: UTSArray<SchedulerJob> = UTSArray()
  open var postFlushIndex: Number = 0

  open fun flushPostFlushCbs() {
    if (postJobs.length == 0) return

    // When a flush is already running (a re-entrant call), the new jobs join the running batch so
    // the outer loop runs them, instead of starting a nested loop.
    if (activePostJobs != null) {
      activePostJobs!!.push(*postJobs.toTypedArray())
      postJobs.length = 0
      return
    }

    // The queue is copied and then cleared, so jobs queued while this batch runs start a fresh
    // postJobs.
    activePostJobs = postJobs.slice()
    postJobs.length = 0
    while (postFlushIndex < activePostJobs!!.length) {
      val job = activePostJobs!![postFlushIndex++]
      // An ALLOW_RECURSE job loses QUEUED before it runs, so it can queue itself again during its
      // own run. Other jobs lose it after they run, so queueJobWorker ignores any attempt to queue
      // them during the run.
      if (job.flags and SchedulerJobFlags.ALLOW_RECURSE != 0) {
        job.flags = job.flags and SchedulerJobFlags.QUEUED.inv()
      }
      // A disposed job is skipped, but its QUEUED flag is still cleared.
      if (job.flags and SchedulerJobFlags.DISPOSED == 0) {
        job()
      }
      if (job.flags and SchedulerJobFlags.ALLOW_RECURSE == 0) {
        job.flags = job.flags and SchedulerJobFlags.QUEUED.inv()
      }
    }
    // Resetting both fields lets the next call start a new batch from index 0.
    activePostJobs = null
    postFlushIndex = 0
  }

  /**
   * A binary search over [start, end) for the first job whose order is greater than order, so jobs
   * with equal order keep their insertion order. Example: orders [1,3,3,5] with order 3, start 0
   * and end 4. Middle 2 has order 3, which is not greater, so start becomes 3. Middle 3 has order
   * 5, so end becomes 3, and the result is 3.
   */
  open fun findInsertionIndex(
    order: Number,
    queue: UTSArray<SchedulerJob>,
    start: Number,
    end: Number
  ): Number {
    var start = start
    var end = end
    while (start < end) {
      val middle = (start + end) shr 1
      if (queue[middle].order <= order) {
        start = middle + 1
      } else {
        end = middle
      }
    }
    return start
  }

  open fun queueJobWorker(
    job: SchedulerJob,
    order: Number,
    queue: UTSArray<SchedulerJob>,
    length: Number,
    flushIndex: Number
  ): Boolean {
    val flags = job.flags
    // If the job is already queued, its order and position stay unchanged and the method returns
    // false.
    if ((flags and SchedulerJobFlags.QUEUED) == 0) {
      job.flags = flags or SchedulerJobFlags.QUEUED
      job.order = order
      // The job is appended when nothing is pending past flushIndex, or when its order is not
      // below the last job's order. Otherwise it is spliced into sorted position within the part
      // not yet flushed.
      if (flushIndex != length && order < queue[length - 1].order) {
        queue.splice(findInsertionIndex(order, queue, flushIndex, length), 0, job)
      } else {
        queue.push(job)
      }
      return true
    }
    return false
  }

  /**
   * Queues a post-flush callback.
   *
   * @param job The callback to queue.
   */
  open fun queuePostFlushCb(job: SchedulerJob) {
    // With order Infinity, order is never less than the last job's order, so every post job is
    // appended in the order it was queued.
    queueJobWorker(
      job,
      Infinity,
      postJobs,
      postJobs.length,
      0
    )
  }

  /**
   * Returns whether the teleport is deferred.
   *
   * @param props The props of the teleport.
   */
  open fun isTeleportDeferred(props: TeleportProps): Boolean {
    return props.defer
  }

  /**
   * Returns whether the teleport is disabled.
   *
   * @param props The props of the teleport.
   */
  open fun isTeleportDisabled(props: TeleportProps): Boolean {
    return props.disabled
  }

  open fun cleanupEffect(fn: () -> Unit) {
    this.reactivity.cleanupEffect(fn)
  }

  open fun renderEffect(
    fn: (isUpdate: Boolean) -> Unit,
    jobType: Number = RenderEffectSchedulerJobType.RENDER_EFFECT,
    runThread: Number = UniSharedDataRunThread.main,
    noLifecycle: Boolean = false
  ) {
    if (inOnceSlot) {
      fn(true)
      return
    }
    val effect = RenderEffect(this, this.reactivity, fn, jobType, runThread)
    // The effect is bound to the active scope before its first run.
    effect.initialize(this.activeEffectScope)
    if (noLifecycle) {
      // With noLifecycle set, the effect's function is replaced by one that always passes isUpdate
      // true.
      effect.fn = { fn(true) }
    }
    effect.run()
  }

  open fun onEffectCleanup(fn: () -> Unit, failSilently: Boolean = false) {
    this.reactivity.onEffectCleanup(fn, failSilently)
  }

  open fun onScopeDispose(fn: () -> Unit, failSilently: Boolean = false) {
    if (this.activeEffectScope != null) {
      this.activeEffectScope!!.cleanups.push(fn)
      this.activeEffectScope!!.cleanupsLength++
    } else {
      // no active scope: fn is not registered
      __DEV__
    }
  }

  open fun setCurrentInstance(
    instance: VaporComponentInstance?,
    scope: EffectScope? = null
  ): Tuple2<VaporComponentInstance?, EffectScope?> {
    // An explicit scope wins; otherwise the instance's scope is used. A null instance with no
    // scope sets the active scope to null.
    val reassignedScope = scope ?: instance?.scope
    // The pair holds the previous instance and the previous scope so both can be restored.
    val skipped = Tuple2(this.currentInstance, this.setCurrentScope(reassignedScope))
    this.simpleSetCurrentInstance(instance)
    return skipped
  }

  open fun setCurrentScope(scope: EffectScope? = null): EffectScope? {
    val prev = this.activeEffectScope
    this.activeEffectScope = scope
    return prev
  }

  open fun setCurrentSlotOwner(owner: VaporComponentInstance?): VaporComponentInstance? {
    val prev = this.currentSlotOwner
    currentSlotOwner = owner
    return prev
  }

  open fun simpleSetCurrentInstance(instance: VaporComponentInstance?) {
    this.currentInstance = instance
  }

  /**
   * The finally block restores the previous flag even if fn throws, so nested calls unwind
   * correctly.
   */
  open fun <T> withOnceSlot(fn: () -> T): T {
    val prev = inOnceSlot
    return try {
      inOnceSlot = true
      fn()
    } finally {
      inOnceSlot = prev
    }
  }

  /**
   * Only a UniSharedDataVFor or a number produces entries. Anything else, including other
   * UniSharedData, yields an empty array.
   */
  open fun normalizeSource(source: Any?): ResolvedSource {
    var normalizedSource: UTSArray<Any?> = UTSArray()
    if (source is UniSharedData) {
      (source as? UniSharedDataVFor<*>)?.let {
        it.getDirty(this.reactivity)
        normalizedSource = UTSArray.fromNative(it.data.toList<Any?>())
      }
    } else if (isNumber(source)) {
      // A count n yields 1..n, so 3 gives [1,2,3]. toInt truncates, so 2.7 gives [1,2]. Zero or a
      // negative count gives an empty array.
      val count = (source as Number).toInt()
      if (count > 0) {
        normalizedSource = UTSArray()
        for (i in 1..count) {
          normalizedSource.push(i)
        }
      }
    }
    return ResolvedSource(normalizedSource, false, false)
  }
}
