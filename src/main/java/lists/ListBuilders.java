/*
 * listOf returns a fixed-size list backed by the array; add and remove throw.
 */
package lists;

import java.util.Arrays;
import java.util.List;

public final class ListBuilders {

    public static List<Object> listOf(Object... elements) {
        return Arrays.asList(elements);
    }
}
