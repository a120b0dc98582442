// Stands in for tsongkha SpinnerDatePicker's DatePickerDialog (jcenter only): OK hands the picked date to the listener.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    final DatePicker datePicker;

    DatePickerDialog(Context context, final OnDateSetListener callback, boolean showTitle, Calendar defaultDate,
                     Calendar minDate, Calendar maxDate) {
        super(context);
        // The stub shows the platform DatePicker, whose mode comes from the theme (a calendar
        // under Material themes), unlike the library, which always shows day, month and year
        // spinners.
        datePicker = new DatePicker(context);
        final android.widget.DatePicker p = datePicker.picker;
        if (minDate != null) p.setMinDate(minDate.getTimeInMillis());
        if (maxDate != null) p.setMaxDate(maxDate.getTimeInMillis());
        p.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH),
                showTitle ? (view, y, m, d) -> showDate(y, m, d) : null);
        if (showTitle) showDate(p.getYear(), p.getMonth(), p.getDayOfMonth());
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface d, int which) -> {
            p.clearFocus();
            if (callback != null) callback.onDateSet(datePicker, p.getYear(), p.getMonth(), p.getDayOfMonth());
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface d, int which) -> cancel());
    }

    private void showDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        setTitle(DateFormat.getDateInstance(DateFormat.LONG).format(c.getTime()));
    }
}
