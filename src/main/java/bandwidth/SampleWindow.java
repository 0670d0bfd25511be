/*
 * Sample list with bookkeeping; order starts at -1 and the counters at zero.
 */
package bandwidth;

import java.util.ArrayList;

public final class SampleWindow {

    public final ArrayList<Object> entries = new ArrayList<>();

    public int order = -1;

    public int nextIndex;

    public int totalWeight;
}
