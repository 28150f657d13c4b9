/*
 * A component takes its id, renderer, style isolation and flatten settings as ints from its
 * options. It registers with its scope when it is created. Inherited attributes are tracked and
 * triggered under the same "_inheritAttrs" key, so effects that read them are queued again when
 * they are replaced. Subclasses provide the element and native view rendering.
 */
package io.dcloud.uniappxv.shareddata

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.vue.reactivity.TriggerOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uts.Map

abstract class UniSharedDataComponent: UniSharedData {
	constructor(scope: UniSharedDataPage?, options: UniSharedDataComponentOptions): super(scope){
		this._scope = scope;
		this.options = options;
		this._vueId = options.vueId;
		this._renderer = options.renderer;
		this._styleIsolation = options.styleIsolation;
		this._flatten = options.flatten;
		// Skips registration when the component is its own scope.
		if(_scope != null && this != _scope){
			_scope!!._registerComponent(this);
		}
	};
	
	val options: UniSharedDataComponentOptions;
	
	var _ctx: UniSharedDataComponent? = null;
	
	override var _scope: UniSharedDataPage? = null
		get() = field
		set(value) {
			field = value;
		};
	
	val _vueId: Int;
	
	val _renderer: Int;
	
	val _styleIsolation: Int;
	
	@JvmField
	val _flatten: Int;

	fun get_flatten(): Int = _flatten
	
	var _inheritAttrs: Map<String, Any?> = Map<String, Any?>();
	
	open fun getInheritAttrs(reactivity: VueReactivity): Map<String, Any?> {
		// Tracks under the same key that setInheritAttrs triggers.
		reactivity.track(this, TriggerOpTypes.SET, "_inheritAttrs");
		return _inheritAttrs
	};
	
	open fun setInheritAttrs(attrs: Map<String, Any?>){
		_inheritAttrs = attrs
		this._queueJobs("_inheritAttrs")
	}
	
	val _page: UniPage
		@JvmName("page") get() = get_page()

	open fun get_page(): UniPage {
		// Throws if the component has no scope.
		return _scope!!._page
	}
	
	abstract fun _renderKotlinElement(): Any?;
	
	abstract fun _renderNativeView(): Any?;
	
	open fun _createTextLayout(fid: Int, eid: Int, nodeId: Int){
		
	}
}
