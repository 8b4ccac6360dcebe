/*
 * Shows one notice passed in through the intent: its class, a styled content line, a relative
 * publish time and the publisher's avatar. init reads the serialized notice stored under the key
 * notice and fills each view from it in one pass.
 */
package com.zalritor.xiaogu.common.activities;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.MyNotice;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

public class NoticeDetialActivity extends BaseActivity {

    @ViewInject(R.id.iv_noticedetial_back)
    private LinearLayout iv_noticedetial_back;
    @ViewInject(R.id.civ_attn_img)
    private CircleImageView civ_attn_img;
    @ViewInject(R.id.tv_att_class)
    private TextView tv_att_class;
    @ViewInject(R.id.tv_att_time)
    private TextView tv_att_time;
    @ViewInject(R.id.tv_att_content)
    private TextView tv_att_content;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @Override
    public int getLayoutId() {
        return R.layout.activity_noticedetial;
    }

    @Override
    public void init() {
        // The notice must be present in the intent, because its getters are called directly on the
        // result.
        MyNotice notice = (MyNotice) getIntent().getSerializableExtra("notice");
        iv_noticedetial_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NoticeDetialActivity.this.finish();
            }
        });
        tv_att_class.setText(notice.getClassnum());
        SpannableString builder = new SpannableString("\u53d1\u5e03\u901a\u77e5:  " + notice.getNotice());
        // The prefix is four escaped characters, a colon and two spaces, which makes seven
        // characters. A notice of 10 characters therefore gives a length of 17 and a second span
        // from 7 to 17.
        int length = builder.length();

        // the 7-character prefix and the notice text get different styles
        builder.setSpan(new TextAppearanceSpan(this, R.style.style2), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(this, R.style.style3), 7, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_att_content.setText(builder);
        tv_att_time.setText(TimeUtils.friendly_time(notice.getTime()));
        // Picasso shows the error drawable in place of the avatar if loading fails.
        Picasso.with(this).load(notice.getReleaseheadImgUrl()).error(R.mipmap.bg_load_error).into(civ_attn_img);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }
}
