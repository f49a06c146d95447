/*
 * Stand-in for the date-and-time picker library (com.github.florent37:singledateandtimepicker),
 * which no registry serves. Written for this app from its callers; only what the app uses.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A dialog with three wheels (day, hour, minute) and OK / Cancel. OK hands the picked date to the
 * listener; a date before the allowed minimum is raised to that minimum. The wheels carry the tags
 * "day", "hour", "minute" and the buttons "ok", "cancel".
 */
public class SingleDateAndTimePickerDialog {

    /**
     * Days offered by the day wheel, counted from the first allowed day.
     */
    private static final int DAYS_SHOWN = 365;

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {

        private final Context context;
        private boolean bottomSheet;
        private int minutesStep = 5;
        private boolean displayMinutes = true;
        private Date minDate;
        private boolean mustBeOnFuture;
        private SimpleDateFormat dayFormatter = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
        private int titleTextColor = Color.BLACK;
        private String title;
        private Date defaultDate;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Shows the dialog at the bottom of the screen, full width.
         */
        public Builder bottomSheet() {
            bottomSheet = true;
            return this;
        }

        public Builder minutesStep(int minutesStep) {
            this.minutesStep = minutesStep;
            return this;
        }

        public Builder displayMinutes(boolean displayMinutes) {
            this.displayMinutes = displayMinutes;
            return this;
        }

        public Builder minDateRange(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder mustBeOnFuture() {
            mustBeOnFuture = true;
            return this;
        }

        public Builder setDayFormatter(SimpleDateFormat dayFormatter) {
            this.dayFormatter = dayFormatter;
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            new SingleDateAndTimePickerDialog(this).show();
        }
    }

    private final Builder builder;
    private final List<Calendar> days = new ArrayList<>();
    private Date minimum;

    private SingleDateAndTimePickerDialog(Builder builder) {
        this.builder = builder;
    }

    private void show() {
        Context context = builder.context;
        minimum = builder.minDate;
        Date now = new Date();
        if (builder.mustBeOnFuture && (minimum == null || minimum.before(now))) {
            minimum = now;
        }

        Calendar firstDay = Calendar.getInstance();
        firstDay.setTime(minimum != null ? minimum : now);
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        String[] dayLabels = new String[DAYS_SHOWN];
        for (int i = 0; i < DAYS_SHOWN; i++) {
            Calendar day = (Calendar) firstDay.clone();
            day.add(Calendar.DAY_OF_MONTH, i);
            days.add(day);
            // Every day label, today's included, comes from the day formatter in this stub,
            // whereas the library's day wheel shows a "Today" text for the current day.
            dayLabels[i] = builder.dayFormatter.format(day.getTime());
        }
        int step = builder.minutesStep > 0 && builder.minutesStep < 60 ? builder.minutesStep : 1;
        // The hour wheel always runs from 00 to 23, with no AM/PM wheel, in this stub, whereas the
        // library's picker switches to a twelve-hour wheel with an AM/PM wheel when the device is
        // not set to 24-hour time.
        String[] hourLabels = new String[24];
        for (int h = 0; h < 24; h++) {
            hourLabels[h] = String.format(Locale.US, "%02d", h);
        }
        String[] minuteLabels = new String[(59 / step) + 1];
        for (int m = 0; m < minuteLabels.length; m++) {
            minuteLabels[m] = String.format(Locale.US, "%02d", m * step);
        }

        final NumberPicker dayPicker = wheel(context, "day", dayLabels);
        final NumberPicker hourPicker = wheel(context, "hour", hourLabels);
        final NumberPicker minutePicker = wheel(context, "minute", minuteLabels);
        minutePicker.setVisibility(builder.displayMinutes ? NumberPicker.VISIBLE : NumberPicker.GONE);

        // Preselect the default date, kept within the offered range.
        Calendar selected = Calendar.getInstance();
        selected.setTime(builder.defaultDate != null ? builder.defaultDate : (minimum != null ? minimum : now));
        if (minimum != null && selected.getTime().before(minimum)) {
            selected.setTime(minimum);
        }
        long dayIndex = Math.round((startOfDay(selected) - firstDay.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
        dayPicker.setValue((int) Math.max(0, Math.min(DAYS_SHOWN - 1, dayIndex)));
        hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(Math.min(minuteLabels.length - 1, selected.get(Calendar.MINUTE) / step));

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextColor(builder.titleTextColor);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            root.addView(titleView);
        }

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        wheels.addView(hourPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(minutePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setTag("cancel");
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(context);
        ok.setTag("ok");
        ok.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);

        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            Calendar picked = (Calendar) days.get(dayPicker.getValue()).clone();
            picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            picked.set(Calendar.MINUTE, builder.displayMinutes ? minutePicker.getValue() * step : 0);
            Date date = picked.getTime();
            if (minimum != null && date.before(minimum)) {
                date = minimum;
            }
            dialog.dismiss();
            if (builder.listener != null) {
                builder.listener.onDateSelected(date);
            }
        });

        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            if (builder.bottomSheet) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private static NumberPicker wheel(Context context, String tag, String[] labels) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
