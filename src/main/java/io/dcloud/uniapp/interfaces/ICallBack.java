package io.dcloud.uniapp.interfaces;

/**
 * A callback that receives a result type and its value, and may answer with a value of its own.
 */
public interface ICallBack {
    Object onCallBack(int type, Object arg);
}
