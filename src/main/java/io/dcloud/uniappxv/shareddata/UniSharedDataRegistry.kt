/*
 * Maps numeric ids to UniSharedData objects, so that static JVM entry points holding only a Long
 * id can reach and change those objects. register gives out ids from an atomic counter. Every
 * other method looks its id up through get and does nothing if the id is unknown or the object is
 * the wrong kind. unregister drops the entry and sets the object's nativePtr to 0. Shared-data
 * values arrive as ids and are looked up before they are stored.
 */
package io.dcloud.uniappxv.shareddata

import io.dcloud.uts.Map

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object UniSharedDataRegistry {

    private val nextId = AtomicLong(1L)
    private val peers = ConcurrentHashMap<Long, UniSharedData>()

    @JvmStatic
    fun register(peer: UniSharedData): Long {
        // Ids start at 1 and go up by one per call, so a removed id is not given out again.
        val id = nextId.getAndIncrement()
        peers[id] = peer
        return id
    }

    @JvmStatic
    fun unregister(id: Long) {
        // Only a registered peer has its nativePtr cleared; an unknown or already removed id is
        // ignored.
        peers.remove(id)?.also { ptr ->
            ptr.nativePtr = 0L
        }
    }

    @JvmStatic
    fun get(id: Long): UniSharedData? = peers[id]

    @JvmStatic
    fun setData(id: Long, key: String, value: Any?) {
        get(id)?._setData(key, value)
    }

    @JvmStatic
    fun setDataByFieldId(id: Long, fieldId: Int, value: Any?) {
        val data = get(id)
        // Each branch smart-casts to a different type, so the matching _setData(Int, Any?) is
        // called; other kinds are ignored.
        if (data is UniDynamicSharedDataPage) {
            data._setData(fieldId, value)
        } else if (data is UniDynamicSharedDataComponent) {
            data._setData(fieldId, value)
        } else if (data is UniDynamicSharedData) {
            data._setData(fieldId, value)
        }
    }

    @JvmStatic
    fun setInheritAttrs(id: Long, attrs: Map<String, Any?>) {
        val data = get(id)
        if (data is UniSharedDataComponent) {
            data.setInheritAttrs(attrs)
        }
    }

    /**
     * If valueId is not registered, get returns null and null is stored under key.
     */
    @JvmStatic
    fun setSharedData(id: Long, key: String, valueId: Long) {
        get(id)?._setData(key, get(valueId))
    }

    @JvmStatic
    fun setSharedDataByFieldId(id: Long, fieldId: Int, valueId: Long) {
        // The value is looked up before the target, and an unknown valueId passes null.
        val target = get(valueId)
        val data = get(id)
        if (data is UniDynamicSharedDataPage) {
            data._setData(fieldId, target)
        } else if (data is UniDynamicSharedDataComponent) {
            data._setData(fieldId, target)
        } else if (data is UniDynamicSharedData) {
            data._setData(fieldId, target)
        }
    }

    @JvmStatic
    fun setReady(id: Long) {
        get(id)?._setReady()
    }

    @JvmStatic
    fun setVForData(id: Long, valueIds: LongArray?) {
        // A null or empty id array gives no items, and unknown ids are dropped: [3, 99, 5] with 99
        // unknown gives two items.
        val items = if (valueIds == null || valueIds.isEmpty()) {
            emptyArray<UniSharedData>()
        } else {
            valueIds.asList().mapNotNull { get(it) }.toTypedArray()
        }
        val data = get(id)
        // Only a UniSharedDataVFor takes the list; the cast is unchecked because the element type
        // is erased at runtime.
        if (data !is UniSharedDataVFor<*>) return
        @Suppress("UNCHECKED_CAST")
        val vFor = data as UniSharedDataVFor<UniSharedData>
        vFor.data = items
    }

    @JvmStatic
    fun setVForDirty(id: Long, value: UniSharedDataVForDirty) {
        (get(id) as? UniSharedDataVFor<*>)?.setDirty(value)
    }

    /**
     * This setter and the next two store a null array as an empty one.
     */
    @JvmStatic
    fun setVForMount(id: Long, value: Array<UniSharedDataVForMount>?) {
        (get(id) as? UniSharedDataVFor<*>)?.mount = value ?: emptyArray()
    }

    @JvmStatic
    fun setVForUpdate(id: Long, value: Array<UniSharedDataVForUpdate>?) {
        (get(id) as? UniSharedDataVFor<*>)?.update = value ?: emptyArray()
    }

    @JvmStatic
    fun setVForUnmount(id: Long, value: Array<UniSharedDataVForUnmount>?) {
        (get(id) as? UniSharedDataVFor<*>)?.unmount = value ?: emptyArray()
    }

    /**
     * Only pages handle render, job-flush and text-layout calls; the token or int array is passed
     * on as given.
     */
    @JvmStatic
    fun renderAsync(id: Long, promiseToken: Long) {
        (get(id) as? UniSharedDataPage)?._renderAsync(promiseToken)
    }

    @JvmStatic
    fun flushJobsAsync(id: Long, promiseToken: Long) {
        (get(id) as? UniSharedDataPage)?._flushJobsAsync(promiseToken)
    }

    @JvmStatic
    fun flushTextLayouts(id: Long, data: IntArray) {
        (get(id) as? UniSharedDataPage)?._flushTextLayouts(data)
    }
}
