/*
 * Scales a byte count to B, KB, MB or GB by dividing repeatedly by 1024, then formats the number
 * with a precision that depends on the unit.
 */
package app.util;

import java.util.Locale;

public class FileSizeFormatter {

    public static FormattedSize formatFileSize(long fileSize) {
        return formatFileSizeWithLocale(fileSize, null);
    }

    /**
     * Bytes and KB are truncated to integers, MB gets one decimal place and GB gets two. For
     * example, 1,572,864 bytes becomes 1.5 MB and 1,500 bytes becomes 1 KB. GB is the largest
     * unit, so bigger sizes stay in GB. A null locale formats with the default locale.
     */
    public static FormattedSize formatFileSizeWithLocale(long fileSize, Locale locale) {
        float value = (float) fileSize;
        SizeUnit unit = SizeUnit.B;
        if (value >= 1024.0f) {
            unit = SizeUnit.KB;
            value /= 1024.0f;
        }
        if (value >= 1024.0f) {
            unit = SizeUnit.MB;
            value /= 1024.0f;
        }
        if (value >= 1024.0f) {
            unit = SizeUnit.GB;
            value /= 1024.0f;
        }
        String valueStr = null;
        switch (unit) {
            case B:
            case KB:
                valueStr = String.valueOf((int) value);
                break;
            case MB:
                valueStr = locale == null ? String.format("%.1f", value) : String.format(locale, "%.1f", value);
                break;
            case GB:
                valueStr = locale == null ? String.format("%.2f", value) : String.format(locale, "%.2f", value);
                break;
        }
        return new FormattedSize(valueStr, unit);
    }

    public enum SizeUnit {
        B("B", "B"),
        KB("KB", "K"),
        MB("MB", "M"),
        GB("GB", "G");
        public String label;
        public String symbol;

        private SizeUnit(String label, String symbol) {
            this.label = label;
            this.symbol = symbol;
        }
    }

    public static class FormattedSize {
        public String text;
        public SizeUnit unit;

        public FormattedSize(String value, SizeUnit unit) {
            this.text = value;
            this.unit = unit;
        }

        /**
         * Uses the short symbol, so 1.5 MB prints as "1.5 M".
         */
        public String toString() {
            return new StringBuilder().append(text).append(" ").append(unit.symbol).toString();
        }
    }

}
