/*
 * Builds a row of three PickerViews for year, month and day, each followed by its unit label, and
 * starts them at today's date. Year and month changes rebuild the day list for that month, which
 * may lower the day. Every selection then reports the current year, month and day to an optional
 * listener. The year, month and day fields hold the current values, which each picker callback
 * updates.
 */
package com.zalritor.xiaogu.common.views.timerwhitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.common.views.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期选择: year, month (from 1) and day pickers, starting at today.
 */
public class DatePicker extends LinearLayout {

    private PickerView yearView;
    private PickerView monthView;
    private PickerView dayView;
    private int year;
    private int month;
    private int day;
    private OnChangeListener onChangeListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give 1..12, matching the month strings.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        yearView = addPicker("年");
        monthView = addPicker("月");
        dayView = addPicker("日");

        List<String> years = new ArrayList<>();
        // Only the current year and the nine years after it can be chosen, so earlier years are
        // not offered.
        for (int i = year; i < year + 10; i++) {
            years.add(String.valueOf(i));
        }
        yearView.setData(years);
        yearView.setSelected(String.valueOf(year));
        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        monthView.setData(months);
        monthView.setSelected(String.valueOf(month));
        // setDays reads year, month and dayView, so it can only run after all three are set.
        setDays();

        yearView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The year matters to the day list because February's length depends on it.
                year = Integer.parseInt(text);
                setDays();
                notifyChange();
            }
        });
        monthView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                month = Integer.parseInt(text);
                setDays();
                notifyChange();
            }
        });
        dayView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                day = Integer.parseInt(text);
                notifyChange();
            }
        });
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    private PickerView addPicker(String unit) {
        PickerView picker = new PickerView(getContext());
        addView(picker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        TextView unitView = new TextView(getContext());
        unitView.setText(unit);
        unitView.setGravity(Gravity.CENTER);
        addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return picker;
    }

    /** The day list follows the chosen month; the day is kept within it. */
    private void setDays() {
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 keeps the date valid. Leaving today's day, such as the 31st, under a
        // shorter month would roll the date into the next month before the maximum is read.
        calendar.set(year, month - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day past the month's end is lowered. For example, the 31st becomes the 28th after a
        // move to February 2023, and the listener then gets 28.
        day = Math.min(day, max);
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= max; i++) {
            days.add(String.valueOf(i));
        }
        dayView.setData(days);
        // setData resets the day picker to its first entry, so the kept day is selected again
        // afterwards.
        dayView.setSelected(String.valueOf(day));
    }

    private void notifyChange() {
        if (onChangeListener != null) {
            onChangeListener.onChange(year, month, day);
        }
    }

    public interface OnChangeListener {
        void onChange(int year, int month, int day);
    }
}
