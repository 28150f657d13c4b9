package io.dcloud.uniappxv;

public interface NativeViewMarkerB {

}
