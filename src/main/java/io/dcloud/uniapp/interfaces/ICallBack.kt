package io.dcloud.uniapp.interfaces

/** A result callback: type tells success (1) from failure (0), arg carries the result or the code. */
interface ICallBack {
    fun onCallBack(type: Int, arg: Any): Any?
}
