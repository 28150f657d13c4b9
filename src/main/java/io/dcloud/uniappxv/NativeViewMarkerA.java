package io.dcloud.uniappxv;

public interface NativeViewMarkerA {

}
