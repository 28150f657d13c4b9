/*
 * Keeps one page's text layout state keyed by element id. This covers the layout objects, which
 * layout lists each child id, and text and max-line values that arrive before their layout exists.
 * It also holds tag data and generation and version numbers that decide whether a later result is
 * still current. updateChildren builds the tree and marks changed branches dirty; removeLayout
 * tears a layout down with the children it still owns, and releaseLayout clears the id from the
 * side tables. Three locks are used: textLock, maxLinesLock and the object's own monitor.
 */
package io.dcloud.uniappxv;

import android.util.SparseArray;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.runtime.UniTextElement;
import io.dcloud.uniappxv.runtime.UniTextElementImpl;
import io.dcloud.uniappxv.runtime.UniTextLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class TextLayoutRegistry {
    public final UniPageImpl context;
    /**
     * Values are stored as Object. Tree code uses only TextLayoutImpl entries and treats any other
     * value as no layout, while setText and setMaxLines cast entries to UniTextLayout.
     */
    public final ConcurrentHashMap<Integer, Object> layouts = new ConcurrentHashMap<>();
    /**
     * Maps a child element id to the id of the layout that lists it. An entry makes isTextChild
     * true and lets removeLayout recurse into that child.
     */
    public final ConcurrentHashMap<Integer, Integer> parentIds = new ConcurrentHashMap<>();
    /**
     * Created on first getValue through newLinkedSet; releaseLayout removes released layouts from
     * it.
     */
    public final kotlin.Lazy layoutSet = kotlin.LazyKt.lazy(TextLayoutRegistry::newLinkedSet);
    public final SparseArray<Object> pendingTexts = new SparseArray<>();
    /**
     * setText and releaseLayout touch pendingTexts only while holding this lock, so a lookup miss
     * and the parking of the text cannot interleave with a release of the same id.
     */
    public final Object textLock = new Object();
    public final SparseArray<Object> pendingMaxLines = new SparseArray<>();
    /**
     * Serves pendingMaxLines the way textLock serves pendingTexts.
     */
    public final Object maxLinesLock = new Object();
    /**
     * Per id, a SparseArray from tag key to value, read and written under this object's monitor.
     */
    public final SparseArray<SparseArray<Object>> tagData = new SparseArray<>();
    /**
     * A thread-safe set backed by a ConcurrentHashMap; getAllLayouts hands it out directly.
     */
    public final Set<TextLayoutImpl> activeLayouts = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final ConcurrentHashMap<Integer, Object> layoutStates = new ConcurrentHashMap<>();
    /**
     * expectedVersions and appliedVersions feed isVersionStale, and clearVersion removes a
     * pendingVersions entry only when it matches.
     */
    public final ConcurrentHashMap<Integer, Integer> expectedVersions = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Integer> appliedVersions = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Integer> pendingVersions = new ConcurrentHashMap<>();

    /** Layouts whose native layout is to be (re)built on the next frame. */
    public final Set<UniTextLayout> pendingLayouts = ConcurrentHashMap.newKeySet();
    /**
     * Each dirty pass of a layout takes the next generation from its counter. latestGenerations
     * holds the newest one issued and not yet finished; a bind of an older one is stale.
     */
    public final ConcurrentHashMap<Integer, AtomicInteger> generationCounters = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Integer> latestGenerations = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Integer, Integer> appliedGenerations = new ConcurrentHashMap<>();
    /**
     * finishGeneration removes this alongside latestGenerations, again only while it still holds
     * the finished generation.
     */
    public final ConcurrentHashMap<Integer, Integer> scheduledGenerations = new ConcurrentHashMap<>();

    /**
     * Unboxes the stored value and compares numbers. With latest 7, generation 7 gives true and 6
     * gives false; an id with no open generation gives false.
     */
    public final boolean isLatestGeneration(int id, int generation) {
        Integer latest = latestGenerations.get(id);
        return latest != null && latest == generation;
    }

    /** Ends a generation, bound or not; a newer one issued meanwhile stays pending. */
    public final synchronized void finishGeneration(int id, int generation) {
        // The two-argument remove deletes only on a value match, so finishing 5 after 6 was issued
        // leaves the 6 entries in place.
        latestGenerations.remove(id, generation);
        scheduledGenerations.remove(id, generation);
    }

    /** A text element still waits for its layout while one is pending or a generation is open. */
    public final boolean hasPendingLayout(int id) {
        if (latestGenerations.containsKey(id)) {
            return true;
        }
        Object layout = layouts.get(id);
        // pendingLayouts holds layout objects, so membership is checked through the layout stored
        // for the id. An id with no layout and no open generation is not pending.
        return layout != null && pendingLayouts.contains(layout);
    }

    /**
     * Returns the live concurrent set, not a snapshot, so callers see later additions and
     * removals.
     */
    public final Set<TextLayoutImpl> getAllLayouts() {
        return activeLayouts;
    }

    public TextLayoutRegistry(UniPageImpl context) {
        this.context = context;
    }

    /**
     * Removes the layout and, depth first, each child layout whose parentIds entry still names
     * this id. It then clears this id's side state and finally calls release on the layout.
     * Children already reparented to another id are skipped.
     */
    public final void removeLayout(int id) {
        TextLayoutImpl impl;
        Object removed = this.layouts.remove(id);
        if (removed instanceof TextLayoutImpl) {
            impl = (TextLayoutImpl) removed;
        } else {
            impl = null;
        }
        // Without a TextLayoutImpl entry there is no tree to walk, so only the id's side state is
        // cleared.
        if (impl == null) {
            this.releaseLayout(id, null);
            return;
        }
        Iterable children = impl.children;
        if (children == null) {
            children = CollectionsKt.emptyList();
        }

        ArrayList<Integer> childIds = new ArrayList<>();
        for (Object child : children) {
            TextLayoutImpl childLayout;
            if (child instanceof TextLayoutImpl) {
                childLayout = (TextLayoutImpl) child;
            } else {
                childLayout = null;
            }
            Integer childElementId = childLayout != null ? childLayout.getElementId() : null;
            if (childElementId != null) {
                childIds.add(childElementId);
            }
        }

        for (Number childIdValue : childIds) {
            int childId = childIdValue.intValue();
            Integer elementId = this.parentIds.get(childId);
            // A child id now mapped to a different parent belongs to that parent and is left
            // alone.
            if (elementId != null && elementId == id) {
                this.removeLayout(childId);
            }
        }

        this.releaseLayout(id, impl);
        impl.release();
    }

    /**
     * Removes id as a key from every side table except layouts, which removeLayout clears itself.
     * It also detaches the layout from its text element. With layout null, only the id-keyed state
     * is cleared. parentIds entries of children that point to id are not touched here.
     */
    public final void releaseLayout(int id, TextLayoutImpl layout) {
        if (layout != null) {
            this.activeLayouts.remove(layout);
            ((Set) this.layoutSet.getValue()).remove(layout);
            this.pendingLayouts.remove(layout);
        }
        // A bound UniTextElementImpl has its text layout set to null, so it no longer refers to
        // the released layout.
        UniElement element = this.context.getElementBinder().getElement(id);
        UniTextElementImpl impl;
        if (element instanceof UniTextElementImpl) {
            impl = (UniTextElementImpl) element;
        } else {
            impl = null;
        }
        if (impl != null) {
            impl.setTextLayout$pro(null);
        }
        this.parentIds.remove(id);
        synchronized (this.textLock) {
            this.pendingTexts.remove(id);
            Unit unit = Unit.INSTANCE;
        }
        synchronized (this.maxLinesLock) {
            this.pendingMaxLines.remove(id);
        }
        // tagData and the generation tables are cleared under this object's monitor, the same lock
        // held by setTagData, finishGeneration, updateChildren and clearVersion.
        synchronized (this) {
            this.tagData.remove(id);
            this.generationCounters.remove(id);
            this.latestGenerations.remove(id);
            this.appliedGenerations.remove(id);
            this.scheduledGenerations.remove(id);
        }
        this.layoutStates.remove(id);
        this.expectedVersions.remove(id);
        this.appliedVersions.remove(id);
        this.pendingVersions.remove(id);
    }


    /**
     * Replaces layout id's children with the layouts of childIds, in order, and repoints
     * parentIds. Every child must already have a layout, else IllegalStateException. When the list
     * really changes, the parent gets markRootDirty(true), each layout up the parentIds chain from
     * id gets markDirty, and each child text element reapplies its background colour. When the
     * list is unchanged, only the parentIds entries are rewritten.
     */
    public final synchronized void updateChildren(int id, int[] childIds) {
        TextLayoutImpl parent;
        Object parentValue = this.layouts.get(id);
        if (parentValue instanceof TextLayoutImpl) {
            parent = (TextLayoutImpl) parentValue;
        } else {
            parent = null;
        }
        // With no parent layout, only an empty list is accepted; it just drops parentIds entries
        // that name id.
        if (parent == null) {
            if (childIds.length != 0) {
                throw new IllegalStateException("TextLayout parent not created: parentId=" + id);
            }
            ArrayList<Integer> orphanIds = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : this.parentIds.entrySet()) {
                Integer entryParentId = entry.getValue();
                if (entryParentId != null && entryParentId == id) {
                    orphanIds.add(entry.getKey());
                }
            }

            for (Number orphanIdValue : orphanIds) {
                int orphanId = orphanIdValue.intValue();
                Integer orphanParentId = this.parentIds.get(orphanId);
                if (orphanParentId != null && orphanParentId == id) {
                    this.parentIds.remove(orphanId);
                }
            }
            return;
        }
        Iterable oldChildren = parent.children;
        if (oldChildren == null) {
            oldChildren = CollectionsKt.emptyList();
        }
        // Old children lose their parent link first and listed ones get it back below, so a child
        // dropped from the list ends with a null parent.
        for (Object it : oldChildren) {
            TextLayoutImpl oldChild = null;
            if (it instanceof TextLayoutImpl) {
                oldChild = (TextLayoutImpl) it;
            }

            if (oldChild != null) {
                oldChild.parent = null;
            }
        }

        ArrayList newChildren = new ArrayList(childIds.length);
        for (int cid : childIds) {
            Object layoutValue = this.layouts.get(cid);
            TextLayoutImpl layout = null;
            if (layoutValue instanceof TextLayoutImpl) {
                layout = (TextLayoutImpl) layoutValue;
            }
            if (layout == null) {
                throw new IllegalStateException(("TextLayout child not created: parentId=" + id) + " childId=" + cid);
            }
            newChildren.add(layout);
            layout.parent = parent;
        }
        Iterable currentChildren = parent.children;
        if (currentChildren == null) {
            currentChildren = CollectionsKt.emptyList();
        }
        ArrayList<Integer> removalIds = new ArrayList<>();
        for (Object item : currentChildren) {
            TextLayoutImpl layout = null;
            if (item instanceof TextLayoutImpl) {
                layout = (TextLayoutImpl) item;
            }
            Integer childId = layout != null ? layout.getElementId() : null;
            if (childId != null) {
                removalIds.add(childId);
            }
        }

        ArrayList currentList = parent.children;
        boolean unchanged = false;
        // Unchanged means the same size and the same objects in the same order: old [A,B] with new
        // [A,B] is unchanged, while new [B,A] counts as a change.
        if (currentList != null && currentList.size() == newChildren.size()) {
            unchanged = true;
            int size = newChildren.size();
            for (int i = 0; i < size; ++i) {
                Object newValue = newChildren.get(i);
                if (currentList.get(i) != newValue) {
                    unchanged = false;
                    break;
                }
            }
        }
        if (!unchanged && newChildren.isEmpty()) {
            // An empty child list replacing no children leaves the layout as it is
            unchanged = currentList == null || currentList.isEmpty();
        }
        if (!unchanged) {
            if (newChildren.isEmpty()) {
                // Reaching here with no new children means the old list was non-empty, so
                // currentList is not null.
                currentList.clear();
                parent.children = null;
            } else {
                // The existing list object is reused and refilled rather than replaced.
                ArrayList arrayList = parent.children;
                if (arrayList == null) {
                    arrayList = new ArrayList();
                    parent.children = arrayList;
                }
                arrayList.clear();
                arrayList.addAll(newChildren);
            }

            // Old entries are removed before the new ones are written, so a child kept in both
            // lists ends up mapped to id again.
            for (Number pid : removalIds) {
                int removeId = pid.intValue();
                Integer removeParentId = this.parentIds.get(removeId);
                if (removeParentId != null && removeParentId == id) {
                    this.parentIds.remove(removeId);
                }
            }
            for (int cid : childIds) {
                this.parentIds.put(cid, id);
            }
            Integer currentId = id;
            Set visitedAncestors = new HashSet();
            Object parentViewValue = this.layouts.get(id);
            TextLayoutImpl parentView = null;
            if (parentViewValue instanceof TextLayoutImpl) {
                parentView = (TextLayoutImpl) parentViewValue;
            }

            if (parentView != null) {
                parentView.markRootDirty(true);
            }
            // visitedAncestors ends the walk if the chain loops. With parentIds 1 to 2 and 2 to 1,
            // starting at 1 marks 1 and 2 once each.
            while (currentId != null && visitedAncestors.add(currentId)) {
                Object currentValue = this.layouts.get(currentId);
                TextLayoutImpl currentLayout = null;
                if (currentValue instanceof TextLayoutImpl) {
                    currentLayout = (TextLayoutImpl) currentValue;
                }
                if (currentLayout != null) {
                    currentLayout.markDirty();
                }
                currentId = this.parentIds.get(currentId);
            }

            int last = childIds.length;
            for (int index = 0; index < last; ++index) {
                int cid = childIds[index];
                UniElement element = this.context.getElementBinder().getElement(cid);
                UniTextElementImpl textElement = null;
                if (element instanceof UniTextElementImpl) {
                    textElement = (UniTextElementImpl) element;
                }

                if (textElement != null) {
                    textElement.applyBackgroundColorForChild$pro();
                }
            }
        } else {
            // Even when nothing changed, every listed child is mapped to id again.
            int last = childIds.length;
            for (int index = 0; index < last; ++index) {
                int cid = childIds[index];
                this.parentIds.put(cid, id);
            }
        }
    }

    /**
     * Returns true when the layout exists and the text is applied now, and false when the text is
     * parked. The layout call runs outside textLock, so only the lookup and the parking are
     * serialized.
     */
    public final boolean setText(int id, String text, boolean containsEmoji) {
        UniTextLayout layout;
        synchronized (this.textLock) {
            layout = (UniTextLayout) this.layouts.get(id);
            if (layout == null) {
                // A later park for the same id replaces the earlier one; only the last text is
                // kept.
                this.pendingTexts.put(id, new PendingTextValue(text, containsEmoji));
            }
        }

        if (layout != null) {
            layout.setText(text, containsEmoji);
        }

        return layout != null;
    }

    /**
     * Merges the first tagCount key/value pairs into the id's tag array, and keys and values must
     * hold at least tagCount entries. Null values are skipped, so they neither add nor remove a
     * key. A fresh array is stored only if a non-null value landed, and a tagCount of 0 or less
     * does nothing.
     */
    public final synchronized void setTagData(int id, int[] keys, Object[] values, int tagCount) {
        if (tagCount > 0) {
            SparseArray tags = (SparseArray) this.tagData.get(id);
            if (tags == null) {
                tags = new SparseArray(tagCount);
            }

            for (int i = 0; i < tagCount; i++) {
                Object data = values[i];
                if (data != null) {
                    tags.put(keys[i], data);
                }
            }
            if (tags.size() != 0) {
                this.tagData.put(id, tags);
            }
        }
    }

    /**
     * Same lookup-or-park pattern as setText under maxLinesLock, but with no result, so callers
     * cannot tell whether the value was applied or parked.
     */
    public final void setMaxLines(int id, int maxLines, boolean containsEmoji) {
        UniTextLayout layout;
        synchronized (this.maxLinesLock) {
            layout = (UniTextLayout) this.layouts.get(id);
            if (layout == null) {
                this.pendingMaxLines.put(id, new PendingTextMaxLines(maxLines, containsEmoji));
            }
        }

        if (layout != null) {
            layout.setMaxLines(maxLines, containsEmoji);
        }
    }

    /**
     * True only when textVersion is the expected version and the applied version, taken as 0 when
     * absent, is below it. With expected 3 and applied 2, asking 3 gives true; asking 2 gives
     * false, and so does applied 3.
     */
    public final boolean isVersionStale(int layoutId, int textVersion) {
        Integer expected = this.expectedVersions.get(layoutId);
        if (expected != null && expected == textVersion) {
            Integer applied = this.appliedVersions.get(layoutId);
            int appliedVersion1 = applied != null ? applied : 0;
            return appliedVersion1 < textVersion;
        } else {
            return false;
        }
    }

    /**
     * Removes the pending version only while it still equals textVersion, so a newer pending
     * version survives. Synchronized so the check and the remove act as one step.
     */
    public final synchronized void clearVersion(int layoutId, int textVersion) {
        Integer pending = this.pendingVersions.get(layoutId);
        if (pending != null && pending == textVersion) {
            this.pendingVersions.remove(layoutId);
        }
    }

    /**
     * An id counts as a text child if parentIds has it. Otherwise it counts only if its bound
     * element is a UniTextElement whose parent element is also one; unbound or non-text ids give
     * false.
     */
    public final boolean isTextChild(int id) {
        if (this.parentIds.containsKey(id)) {
            return true;
        }
        UniElement element = this.context.getElementBinder().getElement(id);
        UniTextElement textElement;
        if (element instanceof UniTextElement) {
            textElement = (UniTextElement) element;
        } else {
            textElement = null;
        }
        if (textElement == null) {
            return false;
        }
        return textElement.getParentElement() instanceof UniTextElement;
    }

    /**
     * Supplies layoutSet; LinkedHashSet keeps insertion order.
     */
    public static final Set newLinkedSet() {
        return new LinkedHashSet();
    }
}
