/*
 * Form helpers for clearing EditTexts, comparing and picking dates, formatting amounts, parsing
 * query strings and checking names. The date picker writes its choice into an EditText as
 * dd-MM-yyyy, which is the same pattern isDateBefore parses.
 */
package com.lorritro.Utils

import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.lorritro.R
import com.lorritro.activities.BaseActivity
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object ViewUtils {

fun clearEditTexts(parentView: View) {
    val vg = parentView as ViewGroup?
    val count = vg!!.childCount
    // Only direct children are cleared; EditTexts inside nested ViewGroups keep their text.
    for (i in 0 until count) {
        val v = vg.getChildAt(i)
        if (v is EditText) {
            v.setText("")
        }
    }
}

/**
 * Compare two dates
 */
fun isDateBefore(dateOne: String, dateTwo: String): Boolean {
    // No locale is given, so the default locale applies. Text that doesn't match dd-MM-yyyy makes
    // parse throw ParseException.
    val dateformat = SimpleDateFormat("dd-MM-yyyy")
    val start = dateformat.parse(dateOne)
    val end = dateformat.parse(dateTwo)

    // The test is strict: equal dates such as "01-02-2020" and "01-02-2020" give false.
    if (start!!.compareTo(end) < 0) {
        return true
    }
    return false
}

/**
 * show date picker
 *
 * @param minYearsAgo - Max date
 * @param maxYearsAgo - Min date
 */
fun showDatePicker(
    view: View,
    activity: BaseActivity,
    minYearsAgo: Int,
    maxYearsAgo: Int
) {
    // startDate is today minus minYearsAgo years and becomes the latest selectable date. With 18,
    // nothing later than 18 years ago can be picked. endDate, set the same way from maxYearsAgo,
    // is the earliest.
    var startDate: Calendar = Calendar.getInstance()
    startDate.set(
        Calendar.YEAR,
        startDate.get(Calendar.YEAR) - minYearsAgo
    )

    var endDate: Calendar =
        Calendar.getInstance()
    endDate.set(
        Calendar.YEAR,
        endDate.get(Calendar.YEAR) - maxYearsAgo
    )

    var dob: Calendar? = null

    // dob is still null here, so the picker always opens on startDate.
    val initialDate: Calendar = dob ?: startDate

    val spinnerBuilder = SpinnerDatePickerDialogBuilder()
        .context(activity)
        .callback(object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                datePicker: DatePicker,
                year: Int,
                monthOfYear: Int,
                dayOfMonth: Int
            ) {
                // dob is captured by the listener: it is created on the first selection and reused
                // for later ones.
                if (dob == null) {
                    dob = Calendar.getInstance()
                }
                dob!!.set(Calendar.YEAR, year)
                dob!!.set(Calendar.MONTH, monthOfYear)
                dob!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val dateFormat =
                    SimpleDateFormat("dd-MM-yyyy", Locale.US)

                (view as EditText).setText(
                    dateFormat
                        .format(dob?.time)
                )
            }
        }).spinnerTheme(R.style.DatePickerSpinner)
        .showTitle(true)
        .defaultDate(
            initialDate.get(Calendar.YEAR),
            initialDate.get(Calendar.MONTH),
            initialDate.get(Calendar.DAY_OF_MONTH)
        ).maxDate(
            startDate.get(Calendar.YEAR),
            startDate.get(Calendar.MONTH),
            startDate.get(Calendar.DAY_OF_MONTH)
        )

    // When maxYearsAgo is 0 or less, no lower bound is set.
    if (maxYearsAgo > 0) {
        spinnerBuilder.minDate(
            endDate.get(Calendar.YEAR),
            endDate.get(Calendar.MONTH),
            endDate.get(Calendar.DAY_OF_MONTH)
        )
    }

    spinnerBuilder.build().show()
}

/**
 * Amount format
 */
fun formatAmount(amount: Double?): String {
    // amount must not be null. Positive values group by threes in the default locale, so 1234567.5
    // gives "1,234,567.50". Zero gives "0.00", and negatives use toString, so -12.5 gives "-12.5".
    return if (amount!! > 0) {
        DecimalFormat(
            "##,##,##0.00"
        ).format(amount)
    } else {
        if (amount == 0.0) {
            DecimalFormat("0.00")
                .format(amount)
        } else {
            amount.toString()
        }
    }
}

fun formatDecimal(amount: Double?): String {
    // Same rules as formatAmount but without grouping, rounding half-even: 1234.567 gives
    // "1234.57".
    return if (amount!! > 0) {
        DecimalFormat(
            "0.00"
        ).format(amount)
    } else {
        if (amount == 0.0) {
            DecimalFormat("0.00")
                .format(amount)
        } else {
            amount.toString()
        }
    }
}

/**
 * Parse url parameters
 */
fun parseQueryString(data: String): Map<String, String> {
    val map = mutableMapOf<String, String>()
    if (data.contains("?")) {
        // Only the text after the first ? is read; a pair without = is skipped.
        val queryParams = data.split("?")[1]

        // Example: "a?x=1&y&z=2" gives {x=1, z=2}. For "k=v=w" only k and v are kept, and a
        // repeated key keeps its last value.
        val mapped = queryParams.split("&").filter { it.contains("=") }.map {
            it.split("=").let { (k, v) -> k to v }
        }

        map.putAll(mapped)
    }
    return map
}

/**
 * Get trimmed text from edit text
 */
fun getTrimText(editText: EditText): String {
    return editText.text.toString().trim()
}

fun formatFourDecimals(amount: Double?): String {
    // Rounding DOWN truncates toward zero, so 1.23456 gives "1.2345" and -1.23456 gives "-1.2345".
    // The US symbols always use "." as the decimal point.
    val df = DecimalFormat("0.0000", DecimalFormatSymbols(Locale.US))
    df.roundingMode = RoundingMode.DOWN

    return df.format(amount)
}

fun validateName(name: String): Boolean {
    // The pattern itself matches only ASCII letters and spaces, and it also matches an empty
    // string.
    return AppUtils2.matchesPattern(name, "^[a-zA-Z ]*$")
}
}
