/*
 * Locale.US keeps uppercasing independent of the device locale; null input throws.
 */
package text;

import java.util.Locale;

public final class CountryCodes {

    public static String normalize(String countryCode) {
        return countryCode.toUpperCase(Locale.US);
    }
}
