package io.dcloud.uts.baselib;

import java.util.List;

/** What network modules ask of the host: the default user agent and the Cookie header. */
public interface IUniNetworkAdapter {
    String getDefaultUA();

    String buildCookieHeader(List cookies);
}
