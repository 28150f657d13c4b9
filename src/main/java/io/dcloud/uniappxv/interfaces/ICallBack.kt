/*
 * Re-exposes the uniapp callback interface under this package without adding members.
 */
package io.dcloud.uniappxv.interfaces

interface ICallBack : io.dcloud.uniapp.interfaces.ICallBack
