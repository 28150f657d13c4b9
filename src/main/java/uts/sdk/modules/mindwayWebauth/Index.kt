/*
 * Defines startWebAuth, which always returns false without invoking its callback.
 */
package uts.sdk.modules.mindwayWebauth

val startWebAuth: (authUrl: String, callbackScheme: String, callback: (String, String?) -> Unit) -> Boolean =
	{ authUrl, callbackScheme, callback -> false }
