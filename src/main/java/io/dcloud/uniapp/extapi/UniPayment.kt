/*
 * Exposes the payment module's requestPayment function under the same name.
 */
package io.dcloud.uniapp.extapi

val requestPayment = uts.sdk.modules.DCloudUniPayment.requestPayment;
