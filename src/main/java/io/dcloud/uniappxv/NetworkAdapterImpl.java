/*
 * Reports an empty default user agent and joins cookie strings into one header value separated by
 * "; ".
 */
package io.dcloud.uniappxv;

import io.dcloud.uts.baselib.IUniNetworkAdapter;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NetworkAdapterImpl implements IUniNetworkAdapter {
    @Override
    public String getDefaultUA() {
        return "";
    }

    @Override
    public String buildCookieHeader(List cookies) {
        // A one-item list is returned as is; an empty list falls through the loop and yields an
        // empty string.
        if (cookies.size() == 1) {
            return (String) cookies.get(0);
        }
        StringBuilder builder = new StringBuilder();
        Iterator it = cookies.iterator();
        int nextIndex = 0;
        while (it.hasNext()) {
            Object item = it.next();
            int index = nextIndex;
            nextIndex++;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String value = (String) item;
            builder.append(value);
            // No separator follows the last item, so ["a=1", "b=2"] gives "a=1; b=2".
            if (index < cookies.size() - 1) {
                builder.append("; ");
            }
        }
        return builder.toString();
    }
}
