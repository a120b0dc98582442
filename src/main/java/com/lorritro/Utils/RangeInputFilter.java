/*
 * Limits a text field to numbers no larger than maxValue, with capped integer and fraction digit
 * counts. filter rebuilds the text the edit would produce, strips characters outside the kept set
 * and parses the result. validateValue then checks the ceiling, and validateNumber routes to the
 * fraction or integer digit check. Each check returns an empty string to reject the edit or null
 * to accept it, following the InputFilter contract.
 */
package com.lorritro.Utils;

import android.text.InputFilter;
import android.text.Spanned;

/*
An input filter for handling the value range.
 */
public class RangeInputFilter implements InputFilter {

    private int maxIntegerDigits;
    private int maxDecimalDigits;
    private double maxValue;

    public RangeInputFilter(int maxIntegerDigits, int maxDecimalDigits, double max) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
        this.maxValue = max;
    }

    @Override
    public CharSequence filter(CharSequence inputFromUser, int intStart, int intEnd, Spanned dest, int destStart, int destEnd) {
        // Builds the text as it would read after the edit, and an empty source is treated as
        // deleting the range from destStart to destEnd.
        final String newVal = buildNewText(inputFromUser, dest, destStart, destEnd);

        final String trimmedVal = stripNonNumeric(newVal);

        // When the edit leaves the field empty, it is accepted without range checks.
        if (newVal.isEmpty()) return null;

        double input;
        try {
            input = Double.parseDouble(trimmedVal);
        } catch (NumberFormatException exception) {
            // Text that is not empty but strips to nothing, such as "abc", fails to parse here and
            // the edit is rejected.
            return "";
        }
        return validateValue(input, trimmedVal);
    }

    private CharSequence validateValue(double input, String trimmedVal) {
        if (input <= maxValue)
            return validateNumber(trimmedVal);
        else
            return "";

    }

    private CharSequence validateDecimalPlaces(String trimmedVal) {
        // Counting from the dot up to, but not including, the last character makes the length
        // equal the fraction digit count: "12.345" gives ".34", which is 3, so it is rejected when
        // maxDecimalDigits is 2.
        int numberOfDigits = trimmedVal.substring(trimmedVal.indexOf("."), trimmedVal.length() - 1).length();
        if (numberOfDigits > maxDecimalDigits)
            return "";
        else
            return null;
    }

    private CharSequence validateIntegerPlaces(int length) {
        // This is only reached for text without a dot, so the whole stripped length is compared.
        if (length > maxIntegerDigits)
            return "";
        else
            return null;
    }

    private String buildNewText(CharSequence inputFromUser, Spanned dest, int destStart, int destEnd) {
        StringBuilder sb = new StringBuilder(dest);
        sb.replace(destStart, destEnd, inputFromUser.toString());
        return sb.toString();
    }

    private String stripNonNumeric(String input) {
        return input.replaceAll("[^0-9?!\\.]", "");
    }

    private CharSequence validateNumber(String trimmedVal) {
        if (containsDecimal(trimmedVal)) {

            return validateDecimalPlaces(trimmedVal);

        } else {
            return validateIntegerPlaces(trimmedVal.length());

        }
    }

    private boolean containsDecimal(String trimmedVal) {
        return trimmedVal.contains(".");
    }
}
