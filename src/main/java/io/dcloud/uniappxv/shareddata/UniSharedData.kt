/*
 * Holds state that a page scope shares with its render effects. Each change reported through
 * _queueJobs adds this object to the scope's _sharedDataSet. Once _setReady has run, the change
 * also asks the element and native view reactivity handlers for the nodes that depend on the key.
 * Those nodes are then sorted into the scope's element or native view job lists.
 */
package io.dcloud.uniappxv.shareddata

import io.dcloud.uniappxv.vue.reactivity.ReactiveEffect
import io.dcloud.uniappxv.vue.reactivity.ReactiveNode
import io.dcloud.uniappxv.vue.reactivity.TriggerOpTypes
import io.dcloud.uniappxv.vue.vapor.RenderEffect
import io.dcloud.uniappxv.vue.vapor.UniSharedDataRunThread
import io.dcloud.uniappxv.vue.vapor.getVueElementHandler
import io.dcloud.uniappxv.vue.vapor.getVueNativeViewHandler
import io.dcloud.uts.UTSArray

abstract class UniSharedData {
	
	open val _filename: String? = null;
	
	constructor(scope: UniSharedDataPage?){
		this._scope = scope;
	};
	
	constructor();
	
	open var _scope: UniSharedDataPage? = null;
	
	@JvmField
	var nativePtr: Long = 0;
	
	/**
	 * Stays false until _setReady runs. Until then, _queueJobs only records this object in the
	 * scope set and queues no jobs.
	 */
	var _ready = false;
	
	@JvmField
	var _flag0: Int = 0;

	// The generated templates read and write the dirty bits through these accessors.
	fun get_flag0(): Int = _flag0

	fun set_flag0(value: Int) {
		_flag0 = value
	}
	
	val _cacheProps: MutableMap<String, Any?> = LinkedHashMap<String, Any?>();
	
	open fun _setData(key: String, value: Any?){
		
	}
	
	/**
	 * Clears every dirty bit at once by setting the flags to zero.
	 */
	open fun _resetFlags(){
		_flag0 = 0;
	};
	
	fun _queueJobs(key: String){
		val scope = _scope;
		// Without a scope there are no job lists to fill, so the change is dropped.
		if(scope == null){
			return;
		};
		val scopeSetValueUpdateFn: UniSharedDataPage = scope;
		scopeSetValueUpdateFn._sharedDataSet.add(this);
		val isReady = _ready
		if(isReady){
			val domSet = UTSArray<ReactiveNode>();
			val nativeViewSet = UTSArray<ReactiveNode>();
			getVueElementHandler().reactivity.queueJobs(domSet, this, TriggerOpTypes.SET, key);
			
			getVueNativeViewHandler().reactivity.queueJobs(nativeViewSet, this, TriggerOpTypes.SET, key);
			
			// render effects bound to the DOM thread go to the element jobs
			for(node in domSet){
				val effect = node as? RenderEffect;
				if(effect != null && effect.runThread == UniSharedDataRunThread.DOM){
					scopeSetValueUpdateFn._kotlinElementJobs.add(effect as ReactiveEffect<Any?>);
				}
			};
			
			// Every node from the native view handler is queued, whatever its type or thread.
			for(node in nativeViewSet){
				scopeSetValueUpdateFn._nativeViewJobs.add(node as ReactiveEffect<Any?>);
			};
			
			// render effects bound to the main thread go to the native view jobs
			for(node in domSet){
				val effect = node as? RenderEffect;
				if(effect != null && effect.runThread == UniSharedDataRunThread.main){
					scopeSetValueUpdateFn._nativeViewJobs.add(effect as ReactiveEffect<Any?>);
				}
			}
		}
	}
	
	fun _setReady(){
		_ready = true;
	};
}
