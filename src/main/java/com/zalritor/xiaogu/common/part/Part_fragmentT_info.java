/*
 * Builds the teacher profile header in the same way as the student header. The constructor
 * inflates head_self_teacher and registers six tappable areas, getView returns that single view,
 * and setData refreshes it from SPreference. It fills a smaller profile, only the avatar, name,
 * university and institute, and logs those four values afterwards. onClick routes each area
 * through IntentUtils. The rl_head_attifcation row opens MyInfoActivity and hides the unread
 * badge, and the current-watch row opens RecentActivity.
 */
package com.zalritor.xiaogu.common.part;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.MyDownLoadActivity;
import com.zalritor.xiaogu.common.activities.MyInfoActivity;
import com.zalritor.xiaogu.common.activities.MyQuestionActivity;
import com.zalritor.xiaogu.common.activities.RecentActivity;
import com.zalritor.xiaogu.common.activities.SettingActivity;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.zalritor.xiaogu.student.activities.MyCollectActivity;
import com.squareup.picasso.Picasso;

public class Part_fragmentT_info extends BasePart<ClassInfo> implements View.OnClickListener {

    private Activity activity;
    /**
     * Root view from head_self_teacher, created once and returned by every getView call.
     */
    private View selfview;
    private ImageView iv_headself_setting;
    private CircleImageView civ_headself_icom;
    private TextView tv_headself_name;
    private TextView tv_headself_school;
    private RelativeLayout rl_head_currentwatch;
    private TextView tv_headself_college;
    private RelativeLayout rl_head_mycollect;
    private RelativeLayout rl_head_mydownload;
    private RelativeLayout rl_head_attifcation;
    private RelativeLayout rl_head_myquestion;
    private ImageView iv_shownewmessage;

    public Part_fragmentT_info(Activity activity) {
        this.activity = activity;
        // Inflated without a parent, and before initView runs, because initView looks up every
        // child inside this view.
        selfview = View.inflate(activity, R.layout.head_self_teacher, null);
        initView();
    }

    /**
     * Registers this listener on the settings icon and five rows. The settings icon id here is
     * iv_headself_setting, and that is the id onClick must match for it.
     */
    private void initView() {
        iv_headself_setting = (ImageView) selfview.findViewById(R.id.iv_headself_setting);
        civ_headself_icom = (CircleImageView) selfview.findViewById(R.id.civ_headself_icom);
        tv_headself_name = (TextView) selfview.findViewById(R.id.tv_headself_name);
        tv_headself_school = (TextView) selfview.findViewById(R.id.tv_headself_school);
        tv_headself_college = (TextView) selfview.findViewById(R.id.tv_headself_college);
        rl_head_currentwatch = (RelativeLayout) selfview.findViewById(R.id.rl_head_currentwatch);
        rl_head_mycollect = (RelativeLayout) selfview.findViewById(R.id.rl_head_mycollect);
        rl_head_mydownload = (RelativeLayout) selfview.findViewById(R.id.rl_head_mydownload);
        rl_head_attifcation = (RelativeLayout) selfview.findViewById(R.id.rl_head_attifcation);
        rl_head_myquestion = (RelativeLayout) selfview.findViewById(R.id.rl_head_myquestion);
        iv_shownewmessage = (ImageView) selfview.findViewById(R.id.iv_shownewmessage);
        iv_headself_setting.setOnClickListener(this);
        rl_head_mycollect.setOnClickListener(this);
        rl_head_mydownload.setOnClickListener(this);
        rl_head_attifcation.setOnClickListener(this);
        rl_head_currentwatch.setOnClickListener(this);
        rl_head_myquestion.setOnClickListener(this);
    }

    @Override
    public View getView() {
        return selfview;
    }

    @Override
    public void setData(ClassInfo info) {

        // Same badge rule as the student header: null or empty hides the badge, and a decimal
        // count above zero shows it. Zero or a negative count hides it, and a non-numeric value
        // makes parseInt throw NumberFormatException.
        String message_num = SPreference.getPreference(activity, "message_num");
        LogUtils.d("message_num", message_num);
        if (TextUtils.isEmpty(message_num)) {
            iv_shownewmessage.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(message_num) > 0) {
                iv_shownewmessage.setVisibility(View.VISIBLE);
            } else {
                iv_shownewmessage.setVisibility(View.GONE);
            }
        }
        String headImgUrl = SPreference.getPreference(activity, "headImgUrl");
        String name = SPreference.getPreference(activity, "name");
        String university = SPreference.getPreference(activity, "university");
        String institute = SPreference.getPreference(activity, "institute");
        // The avatar loads asynchronously, and bg_load_error is shown if the load fails.
        Picasso.with(activity)
                .load(headImgUrl)
                .error(R.mipmap.bg_load_error)
                .into(civ_headself_icom);
        // Only non-empty values overwrite the labels, so clearing a preference does not blank text
        // already on screen.
        if (!TextUtils.isEmpty(name)) {
            tv_headself_name.setText(name);
        }
        if (!TextUtils.isEmpty(university)) {
            tv_headself_school.setText(university);
        }
        if (!TextUtils.isEmpty(institute)) {
            tv_headself_college.setText(institute);
        }
        // Logs the raw values, including null or empty ones that were skipped above.
        LogUtils.d("headImgUrl", headImgUrl);
        LogUtils.d("name", name);
        LogUtils.d("university", university);
        LogUtils.d("institute", institute);
    }

    @Override
    public void onClick(View v) {
        // An id not listed matches no case, so the tap is ignored.
        switch (v.getId()) {
            case R.id.rl_head_mycollect:
                IntentUtils.toMyCollect(activity, MyCollectActivity.class);
                break;
            case R.id.rl_head_mydownload:
                IntentUtils.toMyDownLoad(activity, MyDownLoadActivity.class);
                break;
            case R.id.rl_head_myquestion:
                IntentUtils.toMyQuestion(activity, MyQuestionActivity.class);
                break;
            case R.id.iv_headself_setting:
                IntentUtils.toSetting(activity, SettingActivity.class);
                break;
            case R.id.rl_head_attifcation:
                IntentUtils.toMyInfo(activity, MyInfoActivity.class);
                // Only the visible badge is hidden; message_num in preferences is unchanged, so a
                // later setData can show the badge again.
                iv_shownewmessage.setVisibility(View.GONE);
                break;
            case R.id.rl_head_currentwatch:
                IntentUtils.toRecent(activity, RecentActivity.class);
                break;
        }
    }
}
