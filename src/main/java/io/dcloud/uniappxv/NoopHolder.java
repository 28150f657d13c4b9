package io.dcloud.uniappxv;

public final class NoopHolder {
}
