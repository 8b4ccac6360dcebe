/*
 * Lets the user build an ordered list of weekly class times, each a weekday plus an "HH:MM" time,
 * and hands it back to the calling screen. The incoming "time" extra is parsed into itemList,
 * which the swipe list shows through a freshly built AddClassTimeAdapter after every change.
 * Adding and editing both go through one bottom dialog of three pickers, which write into the
 * shared day/hr/min fields that the confirm button then reads. The save button and the hardware
 * back key both join itemList back into the same comma-separated string and return it with result
 * code 30.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.AddClassTimeAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenu;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuCreator;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuItem;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuListView;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Util;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.PickerView;

import java.util.ArrayList;
import java.util.List;

public class AddClassTimeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_settime_back)
    private ImageView iv_settime_back;
    @ViewInject(R.id.rl_settime_add)
    private RelativeLayout rl_settime_add;
    @ViewInject(R.id.ll_foot_addtime)
    private LinearLayout ll_foot_addtime;
    @ViewInject(R.id.view_line)
    private View view_line;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.lv_show)
    private SwipeMenuListView lv_show;

    /**
     * Values offered by the week picker, in the order the picker lists them; a stored day is
     * expected to be one of these seven strings.
     */
    private String[] weekArray = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private PickerView week;
    private PickerView hour;
    private PickerView minute;
    private Dialog dataDialog;
    /**
     * Current picker selection, shared by the dialog's listeners and its confirm button. These are
     * only seeded from an entry when editing, so a new entry's dialog starts on whatever the
     * previous dialog left here, or on these defaults the first time.
     */
    private String day = "周四";
    private String hr = "12";
    private String min = "30";
    private StringBuilder builder = new StringBuilder();
    /**
     * The launch intent is reused as the result intent, so any other extras it carried go back
     * unchanged and only "time" is overwritten.
     */
    private Intent intent;
    /**
     * Each element is a two-string array {day, "HH:MM"}; list order is both the display order and
     * the output order.
     */
    private List<String[]> itemList = new ArrayList<String[]>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_addclasstime;
    }

    @Override
    public void init() {
        intent = getIntent();
        String time = intent.getStringExtra("time");
        if (!TextUtils.isEmpty(time)) {

            // The divider is shown only when the screen opens with existing entries.
            view_line.setVisibility(View.VISIBLE);
            // Entries are separated by commas and the day and time by a single space, e.g. "周一
            // 08:00,周三 14:30" yields {"周一","08:00"} and {"周三","14:30"}.
            String[] split = time.split(",");
            for (int i = 0; i < split.length; i++) {
                String[] innerArr = split[i].split(" ");
                itemList.add(innerArr);
            }
            lv_show.setAdapter(new AddClassTimeAdapter(itemList, AddClassTimeActivity.this));
        }
        ll_foot_addtime.setOnClickListener(this);
        initSwipeMenulistView();

        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row edits it in place, passing both the entry and its index.
                showTimeSelectDialog(itemList.get(position), position);
            }
        });

        lv_show.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so the item-click edit dialog does not
                // also open.
                itemList.remove(position);
                lv_show.setAdapter(new AddClassTimeAdapter(itemList, AddClassTimeActivity.this));
                return true;
            }
        });

        iv_settime_back.setOnClickListener(this);
        rl_settime_add.setOnClickListener(this);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settime_back:
                finish();
                break;
            case R.id.rl_settime_add:
                // The builder is shared, so it is cleared before each join; two entries give "周一
                // 08:00,周三 14:30", with no trailing comma because the last entry is appended
                // without one. An empty list gives "".
                builder.setLength(0);
                for (int i = 0; i < itemList.size(); i++) {
                    String day = itemList.get(i)[0];
                    String after = itemList.get(i)[1];
                    if (i == itemList.size() - 1) {
                        builder.append(day + " " + after);
                    } else {
                        builder.append(day + " " + after + ",");
                    }
                }
                intent.putExtra("time", builder.toString());
                setResult(30, intent);
                finish();
                break;
            case R.id.ll_foot_addtime:
                // A null entry means "add"; the position argument is then ignored and confirm
                // appends at the end.
                showTimeSelectDialog(null, 0);
                break;
        }
    }


    private void initSwipeMenulistView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // The delete item is the only item added to the menu, so it is always index 0 in
                // the click listener.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(240, 240, 240)));
                deleteItem.setWidth(Util.dip2px(AddClassTimeActivity.this.getBaseContext(), 70));
                deleteItem.setIcon(R.mipmap.ic_delete_center);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_show.setMenuCreator(creator);
        lv_show.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The position comes from the swiped row; when the last entry goes, the
                        // divider is hidden again.
                        itemList.remove(position);
                        if (itemList.size() == 0) {
                            view_line.setVisibility(View.GONE);
                        }
                        lv_show.setAdapter(new AddClassTimeAdapter(itemList, AddClassTimeActivity.this));
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back performs the same join and result as the save button, so leaving by the key
            // also keeps the edits.
            builder.setLength(0);
            for (int i = 0; i < itemList.size(); i++) {
                String day = itemList.get(i)[0];
                String after = itemList.get(i)[1];
                if (i == itemList.size() - 1) {
                    builder.append(day + " " + after);
                } else {
                    builder.append(day + " " + after + ",");
                }
            }
            intent.putExtra("time", builder.toString());
            setResult(30, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showTimeSelectDialog(String[] arr, int position) {
        // A new dialog and view are built on each call, so pickers never carry stale listeners
        // from an earlier dialog.
        dataDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.select_date_dialog, null);
        dataDialog.setContentView(selectView);
        initSelectView(selectView, arr, position);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        Window dialogWindow = dataDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog sits at the bottom and is stretched to the full display width.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
        dataDialog.setCanceledOnTouchOutside(true);
        // The activity window is dimmed to 0.5 while the dialog is open; confirm, cancel and the
        // cancel listener (back key or outside touch) each restore it to 1.0.
        Utility.setWindowBackground(this, 0.5f);
        dataDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(AddClassTimeActivity.this, 1.0f);
            }
        });
        dataDialog.show();

    }

    private void initSelectView(View selectView, String[] arr, int position) {
        TextView tv_pop_sure = (TextView) selectView.findViewById(R.id.tv_pop_sure);
        TextView tv_pop_cancle = (TextView) selectView.findViewById(R.id.tv_pop_cancle);
        // When editing, the pickers start on the entry's values; "14:30" splits into hr "14" and
        // min "30", so arr[1] must contain a colon.
        if (arr != null) {
            day = arr[0];
            String[] afterArr = arr[1].split(":");
            hr = afterArr[0];
            min = afterArr[1];

        }
        tv_pop_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm only stores an entry when all three fields are non-empty; otherwise it
                // shows a toast, and the dialog closes either way.
                if (!day.equals("") && !hr.equals("") && !min.equals("")) {

                    String[] arrs = new String[]{day, hr + ":" + min};
                    // Editing removes and reinserts at the same index so the entry keeps its
                    // place; adding appends to the end.
                    if (arr != null) {
                        itemList.remove(position);
                        itemList.add(position, arrs);
                    } else {
                        itemList.add(arrs);
                    }

                    lv_show.setAdapter(new AddClassTimeAdapter(itemList, AddClassTimeActivity.this));

                } else {
                    ToastUtil.showToast("未选择时间");
                }
                dataDialog.dismiss();
                Utility.setWindowBackground(AddClassTimeActivity.this, 1.0f);
                // Clearing the field lets the finished dialog be collected; the next
                // showTimeSelectDialog creates a new one.
                dataDialog = null;
            }
        });

        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataDialog.dismiss();
                Utility.setWindowBackground(AddClassTimeActivity.this, 1.0f);
                dataDialog = null;
            }
        });
        week = (PickerView) selectView.findViewById(R.id.week);
        hour = (PickerView) selectView.findViewById(R.id.hour);
        minute = (PickerView) selectView.findViewById(R.id.minute);
        List<String> weekList = new ArrayList<String>();
        List<String> hourList = new ArrayList<String>();
        List<String> miunteList = new ArrayList<String>();
        weekList.clear();
        hourList.clear();
        miunteList.clear();
        for (int i = 0; i < 7; i++) {
            weekList.add(weekArray[i]);
        }
        // Hours and minutes are zero-padded to two digits (7 becomes "07"), so they match the
        // "HH:MM" values parsed from existing entries and setSelected can find them.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                miunteList.add("0" + i);
            } else {
                miunteList.add("" + i);
            }
        }
        week.setData(weekList);
        hour.setData(hourList);
        minute.setData(miunteList);
        week.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {

                day = text;
            }
        });
        // The selection is applied after the listener is attached, using the current day/hr/min,
        // so an edit opens on the entry's values and an add reuses the last choice.
        week.setSelected(day);

        hour.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                hr = text;
            }
        });
        hour.setSelected(hr);

        minute.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {

                min = text;
            }
        });
        minute.setSelected(min);
    }
}
