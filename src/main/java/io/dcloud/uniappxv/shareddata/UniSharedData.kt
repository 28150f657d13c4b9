package io.dcloud.uniappxv.shareddata

import io.dcloud.uniappxv.vue.reactivity.ReactiveEffect
import io.dcloud.uniappxv.vue.reactivity.ReactiveNode
import io.dcloud.uniappxv.vue.reactivity.TriggerOpTypes
import io.dcloud.uniappxv.vue.vapor.RenderEffect
import io.dcloud.uniappxv.vue.vapor.UniSharedDataRunThread
import io.dcloud.uniappxv.vue.vapor.vueElementHandler
import io.dcloud.uniappxv.vue.vapor.vueNativeViewHandler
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
	
	var _ready = false;
	
	var _flag0: Int = 0;
	
	val _cacheProps: MutableMap<String, Any?> = LinkedHashMap<String, Any?>();
	
	open fun _setData(key: String, value: Any?){
		
	}
	
	open fun _resetFlags(){
		_flag0 = 0;
	};
	
	/**
	 * Records this object in the scope's shared-data set even before it is ready. Without a scope
	 * nothing is recorded. Effects are queued only after _setReady.
	 */
	fun _queueJobs(key: String){
		val scope = _scope;
		if(scope == null){
			return;
		};
		val scopeSetValueUpdateFn: UniSharedDataPage = scope;
		scopeSetValueUpdateFn._sharedDataSet.add(this);
		val isReady = _ready
		if(isReady){
			val domSet = UTSArray<ReactiveNode>();
			val nativeViewSet = UTSArray<ReactiveNode>();
			vueElementHandler.getReactivity().queueJobs(domSet, this, TriggerOpTypes.SET, key);
			
			vueNativeViewHandler.getReactivity().queueJobs(nativeViewSet, this, TriggerOpTypes.SET, key);
			
			// render effects bound to the DOM thread go to the element jobs
			for(node in domSet){
				val effect = node as? RenderEffect;
				if(effect != null && effect.runThread == UniSharedDataRunThread.DOM){
					scopeSetValueUpdateFn._kotlinElementJobs.add(effect);
				}
			};
			
			for(node in nativeViewSet){
				scopeSetValueUpdateFn._nativeViewJobs.add(node as ReactiveEffect<Any?>);
			};
			
			// render effects bound to the main thread go to the native view jobs
			for(node in domSet){
				val effect = node as? RenderEffect;
				if(effect != null && effect.runThread == UniSharedDataRunThread.Main){
					scopeSetValueUpdateFn._nativeViewJobs.add(effect);
				}
			}
		}
	}
	
	/**
	 * This is one-way: nothing here sets _ready back to false.
	 */
	fun _setReady(){
		_ready = true;
	};
}
