package io.dcloud.uniappxv;

/**
 * value, errMsg and enabled are fixed at construction; tag and detail stay writable. The
 * no-argument form is enabled with no value or error.
 */
public final class ResultHolder {
    public String tag;
    public String detail;
    public final boolean enabled;
    public final Object errMsg;
    public final Object value;

    public ResultHolder() {
        this(true, null, null);
    }

    public ResultHolder(boolean enabled, Object value, Object errMsg) {
        this.enabled = enabled;
        this.value = value;
        this.errMsg = errMsg;
    }
}
