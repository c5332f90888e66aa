/*
 * Shows a date picker dialog that starts on the date written in an attached TextView in yyyy-MM-dd
 * form, or on today if that text cannot be used, and writes the chosen date back to the view in
 * the same form. setDateView should be called before the dialog is created, or the picker falls
 * back to today and the chosen date is not written anywhere.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    TextView dateView = null;

    @SuppressLint("SimpleDateFormat")
    private int[] parseDate(String theDate) {
        String strTangDate = theDate;
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(strTangDate);
        } catch (ParseException e) {
            Logger.d("RDLog:", e);
        }
        return new int[]{Integer.parseInt(new SimpleDateFormat("yyyy").format(date)), Integer.parseInt(new SimpleDateFormat("MM").format(date)), Integer.parseInt(new SimpleDateFormat("dd").format(date))};
    }

    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // Do something with the date chosen by the user
        if (this.dateView!=null)
        {
            // The picker's months are 0-based, so month 0 is written as "01".
            this.dateView.setText(String.format("%04d-%02d-%02d", year, month+1, day));
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Calendar c = Calendar.getInstance();

        try
        {
            int[] standDate = this.parseDate(this.dateView.getText().toString());
            // Subtracts 1 to turn the parsed 1-based month into the picker's 0-based month.
            return new DatePickerDialog(getActivity(), this, standDate[0], standDate[1]-1, standDate[2]);
        } catch (Exception e) {
            Logger.d("RDLog", e);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
    }

    public void setDateView(TextView tv)
    {
        this.dateView = tv;
    }
}
