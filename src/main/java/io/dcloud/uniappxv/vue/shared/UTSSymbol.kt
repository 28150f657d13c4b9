/*
 * Gives a symbol an optional description that toString shows, and keyFor finds a symbol's registry
 * key by identity, returning the last matching key visited.
 */
package io.dcloud.uniappxv.vue.shared

/**
 * 表示创建一个独一无二的值，可以被用作对象的键名，以避免键名冲突。
 */
open class UTSSymbol (
	/**
	 * Symbol 的描述
	 */
	open var name: String? = null
) {
	override fun toString(): String {
		if (name != null) {
			return "Symbol(${name})"
		}
		return "Symbol()"
	}
	companion object {
		/**
		 * 返回该 Symbol 在注册表中对应的键，未登记时返回 null。
		 */
		fun keyFor(symbol: UTSSymbol): String? {
			var result: String? = null
			map.forEach(fun(value: UTSSymbol, key: String) {
				if (value === symbol) {
					result = key
				}
			})
			return result
		}
	}
}
