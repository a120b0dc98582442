package com.lorritro.Utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {
    Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        // Each digit count is used directly in the quantifiers, so (5, 2) allows up to 5 digits,
        // then an optional dot with up to 2 digits.
        pattern = Pattern.compile("[0-9]{0,"
                + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero
                + "})?)||(\\.)?");

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // Returning "" rejects the edit, and null accepts the source unchanged.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // The screens also set amounts formatted with thousands separators, which are not digits.
        Matcher m = pattern.matcher(result.replace(",", ""));

        if (!m.matches())
            return "";
        return null;
    }

}
