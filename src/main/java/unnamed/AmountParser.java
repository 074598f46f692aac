/*
 * Reads money amounts as players type them: plain numbers, grouping commas and the suffixes k, m,
 * b and t (thousand, million, billion, trillion). Whatever it cannot read comes back as NaN, which
 * the callers turn into the invalid-amount message.
 */
package unnamed;

import java.util.Locale;

/**
 * Parses typed amounts such as 2.5k.
 */
public final class AmountParser {

    /** Suffix letters; each one multiplies by another 1000. */
    private static final String SUFFIXES = "kmbt";

    private AmountParser() {
    }

    /** Reads "500", "2.5k", "1m", "3b", "1t" or "1,000"; anything else gives Double.NaN. */
    public static double parse(String input) {
        if (input == null) {
            return Double.NaN;
        }
        String text = input.trim().toLowerCase(Locale.ROOT);
        double multiplier = 1;
        int suffix = text.isEmpty() ? -1 : SUFFIXES.indexOf(text.charAt(text.length() - 1));
        if (suffix >= 0) {
            multiplier = Math.pow(1000, suffix + 1);
            text = text.substring(0, text.length() - 1);
        }
        // Digits, grouped by commas in threes or not at all, with an optional fraction only, so "2,5k",
        // "NaN", "Infinity", "1e5" and signs are not read.
        if (!text.matches("(\\d{1,3}(,\\d{3})+|\\d+)(\\.\\d*)?|\\.\\d+")) {
            return Double.NaN;
        }
        return Double.parseDouble(text.replace(",", "")) * multiplier;
    }
}
