/*
 * Builds a row of two PickerViews, hours 00..23 and minutes 00..59, each followed by its unit
 * label, and starts them at the current time. Each selection updates the hour or minute field and
 * reports both to an optional listener.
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
 * 时间选择: hour and minute pickers, starting at the current time.
 */
public class TimePicker extends LinearLayout {

    private int hour;
    private int minute;
    private OnChangeListener onChangeListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY gives 0..23, matching the 24 hour entries.
        minute = calendar.get(Calendar.MINUTE);

        PickerView hourView = addPicker("时", 24, hour);
        PickerView minuteView = addPicker("分", 60, minute);
        hourView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The strings are zero-padded, and parseInt("07") gives 7, so the listener gets
                // plain numbers.
                hour = Integer.parseInt(text);
                notifyChange();
            }
        });
        minuteView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                minute = Integer.parseInt(text);
                notifyChange();
            }
        });
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    private PickerView addPicker(String unit, int count, int value) {
        PickerView picker = new PickerView(getContext());
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Values below 10 get a leading zero, so 7 shows as "07".
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        picker.setData(list);
        // value indexes the list directly, so it must be in 0..count-1. The current hour and
        // minute always are.
        picker.setSelected(list.get(value));
        addView(picker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        TextView unitView = new TextView(getContext());
        unitView.setText(unit);
        unitView.setGravity(Gravity.CENTER);
        addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return picker;
    }

    private void notifyChange() {
        if (onChangeListener != null) {
            onChangeListener.onChange(hour, minute);
        }
    }

    public interface OnChangeListener {
        void onChange(int hour, int minute);
    }
}
