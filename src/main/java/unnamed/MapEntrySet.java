/*
 * Live set view over a TreeLinkedMap: kind 0 presents the map's entries and any other kind
 * presents its keys. Both kinds take size from the map, clear the whole map, and look members up
 * with find(key, false), so removing through the view removes from the map itself.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapEntrySet extends AbstractSet {
    public final int kind;
    public final TreeLinkedMap map;

    public MapEntrySet(TreeLinkedMap treeMap, int i) {
        this.kind = i;
        this.map = treeMap;
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                TreeMapNode node = null;
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    TreeLinkedMap entryMap = this.map;
                    Object key = entry.getKey();
                    // A null key, or a key the map cannot compare (ClassCastException), counts as
                    // absent instead of throwing.
                    if (key != null) {
                        try {
                            node = entryMap.find(key, false);
                        } catch (ClassCastException unused) {
                        }
                    }
                    // An entry matches only when its key is present and the stored value equals
                    // its value by Objects.equals; for a map holding a=1, the entry a=2 is not
                    // contained.
                    if ((node != null && Objects.equals(node.value, entry.getValue())) == true) {
                        return true;
                    }
                }
                return false;
            default:
                return this.map.containsKey(obj);
        }
    }

    @Override
    public final Iterator iterator() {
        // Kind 0 uses the one-argument TreeMapIterator constructor and other kinds the
        // two-argument one; both receive this view.
        switch (this.kind) {
            case 0:
                return new TreeMapIterator(this);
            default:
                return new TreeMapIterator(this, 0);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        TreeMapNode node = null;
        boolean z = false;
        switch (this.kind) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    TreeLinkedMap entryMap = this.map;
                    Object key = entry.getKey();
                    if (key != null) {
                        try {
                            node = entryMap.find(key, false);
                        } catch (ClassCastException unused) {
                        }
                    }
                    // Only an entry whose value matches is removed.
                    if (node != null && !Objects.equals(node.value, entry.getValue())) {
                        node = null;
                    }
                    if (node != null) {
                        // The node found by the lookup is unlinked from the backing map directly.
                        entryMap.removeInternal(node, true);
                        return true;
                    }
                }
                return false;
            default:
                TreeLinkedMap keyMap = this.map;
                // For the key view, null or incomparable keys are treated as missing; the result
                // is true only when a node was found and removed.
                if (obj != null) {
                    try {
                        node = keyMap.find(obj, false);
                    } catch (ClassCastException unused2) {
                    }
                }
                if (node != null) {
                    keyMap.removeInternal(node, true);
                }
                if (node != null) {
                    z = true;
                }
                return z;
        }
    }

    @Override
    public final int size() {
        // Both views report the map's entry count, since each key has exactly one entry.
        switch (this.kind) {
            case 0:
                return this.map.size;
            default:
                return this.map.size;
        }
    }
}
