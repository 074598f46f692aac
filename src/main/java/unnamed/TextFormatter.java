/*
 * Converts chat colour markup into coloured text and renders numbers as grouped or
 * suffix-abbreviated strings. Number formatting uses per-thread DecimalFormat instances built once
 * in the static block, so threads never share one formatter's mutable state. Compact formatting
 * rounds with BigDecimal, then walks the suffix table.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

public class TextFormatter {
   private static final Pattern ampersandHexPattern = Pattern.compile("&#([A-Fa-f0-9]{6})");
   private static final Pattern bracketHexPattern = Pattern.compile("<#([A-Fa-f0-9]{6})>");
   private static final DecimalFormatSymbols symbols;
   private static final ThreadLocal<DecimalFormat> integerFormat;
   private static final ThreadLocal<DecimalFormat> twoDecimalFormat;
   private static final ThreadLocal<DecimalFormat> flexibleFormat;
   private static final String[] suffixes;

   // Translates "&#RRGGBB" and "<#RRGGBB>" hex colours, then legacy '&' colour codes.
   public static String colorize(String message) {
      if (message == null || message.isEmpty()) {
         return message;
      } else {
         // Each hex pass rebuilds the string with appendReplacement and appendTail, so text
         // between matches is copied unchanged; legacy '&' codes are translated only after both
         // hex forms.
         Matcher matcher = ampersandHexPattern.matcher(message);
         StringBuffer sb = new StringBuffer();

         while (matcher.find()) {
            matcher.appendReplacement(sb, ChatColor.of("#" + matcher.group(1)).toString());
         }

         message = matcher.appendTail(sb).toString();
         matcher = bracketHexPattern.matcher(message);
         sb = new StringBuffer();

         while (matcher.find()) {
            matcher.appendReplacement(sb, ChatColor.of("#" + matcher.group(1)).toString());
         }

         message = matcher.appendTail(sb).toString();
         return ChatColor.translateAlternateColorCodes('&', message);
      }
   }

   public static String formatNumber(double amount) {
      // Uses comma grouping, dot decimal and at most two decimals, e.g. 1234.5 -> "1,234.5".
      return flexibleFormat.get().format(amount);
   }

   // Formats a value with a k/m/b/t suffix, e.g. 1500 -> "1.5k".
   public static String formatCompact(double value) {
      if (!Double.isNaN(value) && !Double.isInfinite(value)) {
         BigDecimal rounded = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
         int index = 0;

         double number;
         // Divides by 1000 per step and stops at "t", e.g. 2,500,000 -> 2500 -> 2.5 at index 2,
         // giving "2.5m"; values of a quadrillion or more stay in "t".
         for(number = rounded.doubleValue(); index < suffixes.length - 1 && Math.abs(number) >= 1000.0; ++index) {
            number /= 1000.0;
         }

         // Unsuffixed values keep two decimals, suffixed ones one, e.g. 1234 -> 1.234 -> "1.2k".
         int precision = index == 0 ? 2 : 1;
         String formatted = formatScaled(number, precision);
         // Rounding may push the value up to 1000 (e.g. 999.95 -> 1000), so move to the next suffix.
         if (index < suffixes.length - 1 && Math.abs(new BigDecimal(formatted).doubleValue()) >= 1000.0) {
            ++index;
            // Divides the unrounded number: 999,950 gives 999.95, which rounds to "1000", then
            // 0.99995 rounds to "1", giving "1m".
            number /= 1000.0;
            formatted = formatScaled(number, 1);
         }

         return formatted + suffixes[index];
      } else {
         // NaN and infinite values render as "0".
         return "0";
      }
   }

   private static String formatScaled(double number, int scale) {
      // toPlainString after stripTrailingZeros avoids exponent form: 1000.0 strips to 1E+3 but
      // prints "1000", and 1.50 prints "1.5".
      BigDecimal bd = BigDecimal.valueOf(number).setScale(scale, RoundingMode.HALF_UP);
      return bd.stripTrailingZeros().toPlainString();
   }

   static {
      // These shared symbols use dot grouping and comma decimal for integerFormat and
      // twoDecimalFormat; flexibleFormat builds its own symbols with the opposite separators.
      symbols = new DecimalFormatSymbols(Locale.ROOT);
      symbols.setGroupingSeparator('.');
      symbols.setDecimalSeparator(',');
      integerFormat = ThreadLocal.withInitial(() -> new DecimalFormat("#,##0", symbols));
      twoDecimalFormat = ThreadLocal.withInitial(() -> new DecimalFormat("#,##0.00", symbols));
      flexibleFormat = ThreadLocal.withInitial(() -> {
         DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
         symbols.setGroupingSeparator(',');
         symbols.setDecimalSeparator('.');
         return new DecimalFormat("#,##0.##", symbols);
      });
      suffixes = new String[]{"", "k", "m", "b", "t"};
   }
}
