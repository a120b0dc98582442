package com.lorritro.Utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {
    Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        // Each digit count is reduced by one in the quantifiers, so (5, 2) allows up to 4 digits,
        // then an optional dot with up to 1 digit.
        pattern = Pattern.compile("[0-9]{0,"
                + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1)
                + "})?)||(\\.)?");

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // Returning "" rejects the edit, and null accepts the source unchanged.
        Matcher m = pattern.matcher(dest);

        if (!m.matches())
            return "";
        return null;
    }

}
