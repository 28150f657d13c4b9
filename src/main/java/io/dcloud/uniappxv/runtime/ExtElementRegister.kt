/*
 * Registers custom element classes in ElementBinder.customElementClasses, keyed by the tag name
 * passed through UpperCaseUtils.toUpperCaseTrimmed. The KClass overload converts to a Java Class
 * first, and the Class overload is JvmStatic for Java callers. Both overloads reject blank tags
 * with an error log.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.ElementBase
import io.dcloud.uniappxv.ElementBinder
import io.dcloud.uniappxv.UpperCaseUtils
import io.dcloud.uniappxv.utils.UniLog

object ExtElementRegister {

	/**
	 * 注册自定义组件
	 * @param tagName 组件的节点名称，不能为空白
	 * @param elementCls 自定义组件类型
	 */
	fun registerElement(tagName: String, elementCls: kotlin.reflect.KClass<out ElementBase>) {
		ElementBinder.customElementClasses.let { customElementClasses ->
			val cls = elementCls.java
			if (tagName.isBlank()) {
				UniLog.e("UniElementHelper", "registerElement failed: tagName can not be blank")
				return
			}
			// 已经注册的标签不再注册
			if (!customElementClasses.containsKey(UpperCaseUtils.toUpperCaseTrimmed(tagName))) {
				customElementClasses[UpperCaseUtils.toUpperCaseTrimmed(tagName)] = cls
			}
		}
	}

	/**
	 * 注册自定义组件
	 * @param tagName 组件的节点名称，不能为空白
	 * @param elementCls 自定义组件类型
	 */
	@JvmStatic
	fun registerElement(tagName: String, elementCls: Class<out ElementBase>) {
		ElementBinder.customElementClasses.let { customElementClasses ->
			if (tagName.isBlank()) {
				UniLog.e("UniElementHelper", "registerElement failed: tagName can not be blank")
				return
			}
			// 已经注册的标签不再注册
			if (!customElementClasses.containsKey(UpperCaseUtils.toUpperCaseTrimmed(tagName))) {
				customElementClasses[UpperCaseUtils.toUpperCaseTrimmed(tagName)] = elementCls
			}
		}
	}
}
