/*
 * Takes the date picked in a date picker, stores year, month and day on the owning
 * WordBookCreation, and shows the date in its start date input.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CreationDateListener implements DatePickerDialog.OnDateSetListener {
    @Override
    public final void onDateSet(DatePicker datePicker, int selectYear, int selectMonth, int selectDay) {
    	creation.startYear = selectYear;
        creation.startMonth = selectMonth;
        creation.startDay = selectDay;
        // Picker months start at 0, so 1 is added for display, and nothing is zero-padded: month
        // index 2 and day 7 end the text with "-3-7".
        creation.beginDate = "" + creation.startYear + "-" + (creation.startMonth + 1) + "-" + creation.startDay;
        creation.startDateInput.setText(creation.beginDate);
    }

    /**
     * Constructor
     * 
     * @param creation 所属的创建词表Activity
     */
    CreationDateListener(WordBookCreation creation) {
        this.creation = creation;
    }

    /** 所属的创建词表Activity */
    final WordBookCreation creation;
}
