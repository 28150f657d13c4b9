/*
 * A linked stack node: each entry holds a value and a link to the node beneath it, so a push
 * creates a node that points to the previous top.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSObject

open class Stack<T> : UTSObject {
	var value: T;

	open var prev: Stack<T>? = null;

	constructor(value: T, prev: Stack<T>? = null) : super() {
		this.value = value;
		this.prev = prev;
	}
}
