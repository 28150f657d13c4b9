package io.dcloud.uniappxv;

public interface MarkerInterface {
}
