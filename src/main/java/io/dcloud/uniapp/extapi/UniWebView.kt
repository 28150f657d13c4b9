/*
 * Re-exports the web-view module's createWebViewContext and createWebviewContext as top-level
 * values of this package.
 */
package io.dcloud.uniapp.extapi

val createWebViewContext = uts.sdk.modules.DCloudUniWebView.createWebViewContext
val createWebviewContext = uts.sdk.modules.DCloudUniWebView.createWebviewContext
