/*
 * Shows a bottom sheet with a date picker whose bounds, starting date and optional title come from
 * fragment arguments written by the nested Builder. onCreate reads those arguments into fields,
 * onViewCreated looks up the views, and onResume applies the bounds, the selected date and the
 * title and wires both buttons, so the lookups must happen before onResume runs. Save turns the
 * picker's year, zero-based month and day back into a LocalDate for the pick listener; Clear calls
 * the clear listener; both then dismiss. Listeners are set on the instance through setters and are
 * not placed in the arguments.
 */
package se.synenia.media.reader.screens.archive.datepickerdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import se.synenia.media.reader.R;
import se.synenia.media.reader.fragment.RxBottomSheetDialogFragment;

public class DatePickerBottomDialog extends RxBottomSheetDialogFragment {

    private static final String ARG_END_DATE = "end_date";
    private static final String ARG_SELECTED_DATE = "selected_date";
    private static final String ARG_START_DATE = "start_date";
    private static final String ARG_TITLE_TEXT = "title_text";

    private ClearListener clearListener;
    private Button clearButton;
    private DatePicker datePicker;
    private LocalDate endDate = null;
    private PickerListener okListener;
    private Button saveButton;
    private LocalDate selectedDate = null;
    private LocalDate startDate = null;
    private TextView titleView;
    /**
     * -1 means no title was supplied; onResume then hides the title view.
     */
    private int titleRes = -1;

    public static class Builder {
        private int titleTextRes = -1;
        private LocalDate startDate = null;
        private LocalDate endDate = null;
        private LocalDate selectedDate = null;

        /**
         * Only values that were set go into the Bundle, so onCreate can use containsKey to tell
         * unset ones apart and keep its null or -1 defaults; LocalDate is stored as a
         * Serializable.
         */
        public DatePickerBottomDialog build() {
            DatePickerBottomDialog fragment = new DatePickerBottomDialog();
            Bundle args = new Bundle();
            if (endDate != null) {
                args.putSerializable(ARG_END_DATE, endDate);
            }
            if (startDate != null) {
                args.putSerializable(ARG_START_DATE, startDate);
            }
            if (selectedDate != null) {
                args.putSerializable(ARG_SELECTED_DATE, selectedDate);
            }
            if (titleTextRes != -1) {
                args.putInt(ARG_TITLE_TEXT, titleTextRes);
            }
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setEnd(LocalDate end) {
            endDate = end;
            return this;
        }

        public Builder setSelectedDate(LocalDate selected) {
            selectedDate = selected;
            return this;
        }

        public Builder setStart(LocalDate start) {
            startDate = start;
            return this;
        }

        public Builder setTitleText(int textRes) {
            titleTextRes = textRes;
            return this;
        }
    }

    public interface ClearListener {
        void onClear();
    }

    public interface PickerListener {
        void onDatePicked(LocalDate date);
    }

    /**
     * Uses midnight in the device zone, which the picker uses to read millis, so the bound does
     * not shift a day.
     */
    private long dateToMillis(LocalDate date) {
        return date.toDateTimeAtStartOfDay(DateTimeZone.forTimeZone(TimeZone.getDefault())).getMillis();
    }

    private void saveSelectedDate(View view) { // NOSONAR
        if (okListener != null) {
            // Starts from today and overwrites year, month and day; the picker month is
            // zero-based, so picker month 11 becomes month 12 and month 0 becomes month 1.
            LocalDate date = (new LocalDate())
                .withYear(datePicker.getYear())
                .withMonthOfYear(datePicker.getMonth() + 1)
                .withDayOfMonth(datePicker.getDayOfMonth());
            okListener.onDatePicked(date);
        }
        // Dismisses even when no listener is set, so Save always closes the sheet.
        dismiss();
    }

    private void clearSelectedDate(View view) { // NOSONAR
        if (clearListener != null) {
            clearListener.onClear();
        }
        // As with Save, the sheet closes whether or not a clear listener is set.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARG_END_DATE)) {
                // Each key is read only if present, so a missing key leaves its field at null or
                // -1.
                endDate = (LocalDate) args.getSerializable(ARG_END_DATE);
            }
            if (args.containsKey(ARG_START_DATE)) {
                startDate = (LocalDate) args.getSerializable(ARG_START_DATE);
            }
            if (args.containsKey(ARG_TITLE_TEXT)) {
                titleRes = args.getInt(ARG_TITLE_TEXT);
            }
            if (args.containsKey(ARG_SELECTED_DATE)) {
                selectedDate = (LocalDate) args.getSerializable(ARG_SELECTED_DATE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_picker_dialog, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with the values read in onCreate; the selectedDate field is not
        // updated from the picker, so each resume sets the picker back to that date.
        if (endDate != null) {
            datePicker.setMaxDate(dateToMillis(endDate));
        }
        if (startDate != null) {
            datePicker.setMinDate(dateToMillis(startDate));
        }
        if (selectedDate != null) {
            // Passing null as the listener means init registers no date-change callback.
            LocalDate dateTime = new LocalDate(selectedDate);
            datePicker.init(
                dateTime.getYear(),
                dateTime.getMonthOfYear() - 1, // getMonthOfYear is 1-based (1 to 12), and OnDateChangedListeners are 0-based (0 to 11).
                dateTime.getDayOfMonth(),
                null
            );
        }

        if (titleRes != -1) {
            // The title is shown only when a resource id was given; GONE also removes its space
            // from the layout.
            titleView.setText(titleRes);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Handlers are attached here rather than in onViewCreated, so they are set again on each
        // resume.
        saveButton.setOnClickListener(
            this::saveSelectedDate
        );
        clearButton.setOnClickListener(
            this::clearSelectedDate
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must find views in fragment_date_picker_dialog; a missing id leaves the
        // field null and onResume would throw on first use.
        this.datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        this.saveButton = (Button) view.findViewById(R.id.save_button);
        this.clearButton = (Button) view.findViewById(R.id.clear_button);
        this.titleView = (TextView) view.findViewById(R.id.title_text);
    }

    public void setClearListener(ClearListener listener) {
        this.clearListener = listener;
    }

    /**
     * The listener is stored as okListener, which saveSelectedDate calls.
     */
    public void setDatePickListener(PickerListener listener) {
        this.okListener = listener;
    }
}
