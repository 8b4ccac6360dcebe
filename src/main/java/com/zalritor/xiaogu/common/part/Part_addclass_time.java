/*
 * Shows one class-time choice as a row of chips and hands that choice back to the calling screen
 * when the row is tapped. The constructor inflates the layout and wires the click. setData then
 * stores the item and turns its comma-separated times into one TextView each, inside a new
 * FlowLayout. A tap puts the stored item under the "time" extra, sets result code 20 and finishes
 * the activity, so setData must run before any tap, or mS is still null.
 */
package com.zalritor.xiaogu.common.part;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.ChioceClassInfo;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.views.FlowLayout;

public class Part_addclass_time extends BasePart<ChioceClassInfo> {

    /**
     * The item given to setData; the click handler returns this object to the caller.
     */
    private ChioceClassInfo mS;
    private Activity mActivity;
    private View view;
    private LinearLayout ll_all;
    private LinearLayout ll_time;
    private ImageView iv_ischoice;
    /**
     * The intent handed in by the caller, reused as the result intent.
     */
    private Intent mIntent;

    public Part_addclass_time(Intent mIntent, Activity act) {
        this.mActivity = act;
        this.mIntent = mIntent;
        view = View.inflate(act, R.layout.part_classtime, null);
        initView();

    }

    private void initView() {
        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
        iv_ischoice = (ImageView) view.findViewById(R.id.iv_ischoice);
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_ischoice.setVisibility(View.VISIBLE);
                mIntent.putExtra("time", mS);
                // The calling activity must check for result code 20 to read the "time" extra.
                mActivity.setResult(20, mIntent);
                mActivity.finish();
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setData(ChioceClassInfo s) {
        mS = s;
        // Each comma-separated part becomes one chip; for example "Mon 9:00,Wed 14:00" gives two
        // chips. split keeps empty inner parts, so ",," in the middle yields empty chips.
        String[] splits = s.getTime().split(",");

        FlowLayout fly = new FlowLayout(mActivity);
        loadData(fly, splits);
        // Each call adds another FlowLayout to ll_time, so calling setData twice on one part shows
        // both sets of chips.
        ll_time.addView(fly);


    }

    private void loadData(FlowLayout fly, String[] array) {
        fly.removeAllViews();
        fly.setPadding(20, 20, 20, 20);
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < array.length; i++) {
            // 根据xml配置文件来生成组件对象
            final TextView tv = (TextView) mInflater.inflate(R.layout.tv, fly, false);
            tv.setText(array[i]);
            tv.setTextColor(ColorUtils.get555Color());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setPadding(32, 16, 32, 16);
            tv.setGravity(Gravity.CENTER);
            // The tag holds the chip's position in the split array.
            tv.setTag(i); // 设置组件值
            tv.setBackgroundResource(R.drawable.bg_grlycorner);
            fly.addView(tv);
        }
    }
}
