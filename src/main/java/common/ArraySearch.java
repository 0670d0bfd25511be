/*
 * Binary search over sorted long arrays.
 */
package common;

public final class ArraySearch {

    /** Index of the last element <= value (< when not inclusive) in a sorted array; 0 when none. */
    public static int floorIndex(long[] array, long value, boolean inclusive) {
        int low = 0;
        int high = array.length - 1;
        int found = -1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint right even if low + high overflows int.
            int middle = (low + high) >>> 1;
            if (array[middle] < value || (inclusive && array[middle] == value)) {
                found = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        // For [10, 20, 30] and 20: inclusive gives 1, exclusive 0; value 5 and an empty array also
        // give 0.
        return Math.max(found, 0);
    }
}
