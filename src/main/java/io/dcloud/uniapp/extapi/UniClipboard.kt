/*
 * Exposes the clipboard module's getter and setter as package-level values.
 */
package io.dcloud.uniapp.extapi

val getClipboardData = uts.sdk.modules.DCloudUniClipboard.getClipboardData;

val setClipboardData = uts.sdk.modules.DCloudUniClipboard.setClipboardData;
