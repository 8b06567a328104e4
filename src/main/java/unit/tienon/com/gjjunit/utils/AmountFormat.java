/*
 * Static amount helpers that round with BigDecimal HALF_UP and convert between grouped display
 * text and plain text.
 */
package unit.tienon.com.gjjunit.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额格式: plain two-decimal text for computing, grouped text for display.
 */
public class AmountFormat {

    /** Two decimals, no grouping, so the text parses back with Double.valueOf: 600.06 */
    public static String formatAmount(double amount) {
        // BigDecimal.valueOf goes through Double.toString, so 600.055 rounds from the decimal text
        // 600.055 up to 600.06, not from its binary value.
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** An amount typed by the user, for display with thousands separators: 1,234.50 */
    public static String formatMoney(String amount) {
        // Null becomes empty text and existing commas are stripped first, so 1,234.5 is
        // reformatted as 1,234.50.
        String plain = stripCommas(amount == null ? "" : amount.trim());
        if (!isNumeric(plain)) {
            // Text that isNumeric rejects, such as -5 or 1.234, comes back with its commas removed
            // but otherwise unchanged.
            return plain;
        }
        return new DecimalFormat("#,##0.00").format(new BigDecimal(plain));
    }

    /** Takes the separators out again. */
    public static String stripCommas(String amount) {
        return amount.replace(",", "");
    }

    /** A non-negative amount with at most two decimals. */
    public static boolean isNumeric(String amount) {
        // Digits with an optional dot and one or two decimals; a sign, a bare dot or three
        // decimals fail.
        return amount != null && amount.matches("\\d+(\\.\\d{1,2})?");
    }

    /** Rounded half up to two decimals. */
    public static double roundAmount(Double amount) {
        // A null amount fails on unboxing with a NullPointerException.
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
