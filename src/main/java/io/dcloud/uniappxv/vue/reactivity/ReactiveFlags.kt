/*
 * Bit values for node `flags`, each a distinct power of two. They combine with `or` and are tested
 * with `and`, e.g. watching or dirty gives 18.
 */
package io.dcloud.uniappxv.vue.reactivity

// 비트 플래그
open class ReactiveFlags {
	companion object {
		var none: Number = 0;
		var mutable: Number = 1;
		var watching: Number = 2;
		var recursedCheck: Number = 4;
		var recursed: Number = 8;
		var dirty: Number = 16;
		var pending: Number = 32;
	}
}
