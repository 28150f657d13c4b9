package io.writer;

import java.io.IOException;

/**
 * Writer whose methods return the writer itself so that calls can be chained.
 */
public interface FluentWriter {

    /**
     * Returns this writer so that further writes can follow in the same expression.
     */
    public FluentWriter writeText(final String s) throws IOException;

    /**
     * Like writeText, it returns the writer so that calls can be chained.
     */
    public FluentWriter writeFlag(final boolean value) throws IOException;
}
