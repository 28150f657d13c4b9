package io.dcloud.uniappxv;

public interface EmptyContract {
}
