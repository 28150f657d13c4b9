/*
 * A comment node in the element tree that holds fixed text and starts as a virtual node, though
 * the flag can be changed later. It takes no children: appending does nothing and inserting adds
 * nothing.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.runtime.UniCommentElement;
import io.dcloud.uniappxv.runtime.UniElement;

public final class CommentElement extends UniElementImpl implements UniCommentElement {
    public final String text;
    public boolean virtualNode;

    public CommentElement(String text) {
        this.text = text;
        this.virtualNode = true;
    }

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public final boolean isVirtualNode() {
        return this.virtualNode;
    }

    @Override
    public final void setVirtualNode(boolean virtualNode) {
        this.virtualNode = virtualNode;
    }

    // A comment node takes no children.
    @Override
    public final void appendChild(UniElement uniElement) {
    }

    @Override
    public final UniElement insertBefore(UniElement uniElement, UniElement referenceElement) {
        // Nothing is inserted, so null comes back instead of an element.
        return null;
    }
}
