/*
 * Holds one SegmentIndex and returns it unchanged from getIndex.
 */
package manifest;

import segment.SegmentIndex;

public final class ScriptHost {

    public final SegmentIndex index;

    public ScriptHost(SegmentIndex index) {
        this.index = index;
    }

    public SegmentIndex getIndex() {
        return index;
    }
}
