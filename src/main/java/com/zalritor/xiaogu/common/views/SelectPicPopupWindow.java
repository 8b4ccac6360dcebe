package com.zalritor.xiaogu.common.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalritor.xiaogu.R;

/**
 * 选择头像: a bottom panel with 拍照 (btn_take_photo), 从相册选择 (btn_pick_photo) and 取消.
 * The first two go to the caller's listener; 取消 only closes the panel.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        TextView takePhoto = addButton(panel, "拍照");
        takePhoto.setId(R.id.btn_take_photo);
        takePhoto.setOnClickListener(itemsOnClick);
        TextView pickPhoto = addButton(panel, "从相册选择");
        pickPhoto.setId(R.id.btn_pick_photo);
        pickPhoto.setOnClickListener(itemsOnClick);
        TextView cancel = addButton(panel, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView addButton(LinearLayout panel, String text) {
        TextView button = new TextView(panel.getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (14 * panel.getResources().getDisplayMetrics().density);
        button.setPadding(0, padding, 0, padding);
        panel.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
