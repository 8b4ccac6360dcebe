/*
 * Builds the student profile header. The constructor inflates head_self_student, caches its
 * children and registers this object on six tappable areas, and getView hands that one inflated
 * view to the host. setData refills the header with the unread-message flag and the profile
 * strings, all read through SPreference, so the header shows whatever was last saved there. It can
 * run any number of times, and each run overwrites only the labels whose stored value is
 * non-empty. onClick sends each tapped area to its screen through IntentUtils, and the profile-row
 * tap also hides the unread badge.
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
import com.zalritor.xiaogu.common.activities.SettingActivity;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.zalritor.xiaogu.student.activities.MyCollectActivity;
import com.zalritor.xiaogu.student.activities.MyCourseActivity;
import com.squareup.picasso.Picasso;

/**
 * The instance is both the BasePart holding the view and the click listener registered on every
 * tappable child, so one object owns the layout and its navigation.
 */
public class Part_fragmentS_info extends BasePart<ClassInfo> implements View.OnClickListener {

    /**
     * Host activity, used as the Context for inflating the layout, reading preferences, loading
     * the avatar and starting the target screens.
     */
    private Activity activity;
    private CircleImageView civ_headself_icom;
    private ImageView iv_head_setting;
    private RelativeLayout rl_head_myinfo;
    private TextView tv_headself_name;
    private TextView tv_headself_school;
    private TextView tv_headself_major;
    private TextView tv_headself_bachler;
    /**
     * Root of the inflated header, created once in the constructor and returned unchanged by every
     * getView call.
     */
    private View view;
    private TextView tv_headself_college;
    private RelativeLayout rl_head_myclass;
    private RelativeLayout rl_head_mycollect;
    private RelativeLayout rl_head_mydownload;
    private RelativeLayout rl_head_myquestion;
    private TextView tv_headself_number;
    public TextView tv_head_currentlearn;
    public TextView tv_headself_learntime;
    /**
     * Unread-message badge. It is shown only when the stored count parses above zero, and hidden
     * again when the profile row is tapped.
     */
    public ImageView iv_shownewmessage;

    public Part_fragmentS_info(Activity activity) {
        this.activity = activity;
        // Inflated with no parent, so the root's layout params take effect only once the host
        // attaches it. This must come before initView, which looks up every child inside this
        // view.
        view = View.inflate(activity, R.layout.head_self_student, null);
        initView();
    }

    /**
     * Caches each header child by id and registers this listener on the settings icon and five
     * rows. The labels and the avatar are looked up only so setData can update them later.
     */
    private void initView() {
        iv_head_setting = (ImageView) view.findViewById(R.id.iv_head_setting);
        civ_headself_icom = (CircleImageView) view.findViewById(R.id.civ_headself_icom);
        tv_headself_name = (TextView) view.findViewById(R.id.tv_headself_name);
        tv_headself_school = (TextView) view.findViewById(R.id.tv_headself_school);
        tv_headself_college = (TextView) view.findViewById(R.id.tv_headself_college);
        tv_headself_major = (TextView) view.findViewById(R.id.tv_headself_major);
        tv_headself_bachler = (TextView) view.findViewById(R.id.tv_headself_bachler);
        tv_headself_number = (TextView) view.findViewById(R.id.tv_headself_number);
        tv_headself_learntime = (TextView) view.findViewById(R.id.tv_headself_learntime);
        tv_head_currentlearn = (TextView) view.findViewById(R.id.tv_head_currentlearn);
        rl_head_myinfo = (RelativeLayout) view.findViewById(R.id.rl_head_myinfo);
        rl_head_myclass = (RelativeLayout) view.findViewById(R.id.rl_head_myclass);
        rl_head_mycollect = (RelativeLayout) view.findViewById(R.id.rl_head_mycollect);
        rl_head_mydownload = (RelativeLayout) view.findViewById(R.id.rl_head_mydownload);
        rl_head_myquestion = (RelativeLayout) view.findViewById(R.id.rl_head_myquestion);
        iv_shownewmessage = (ImageView) view.findViewById(R.id.iv_shownewmessage);
        iv_head_setting.setOnClickListener(this);
        rl_head_myinfo.setOnClickListener(this);
        rl_head_myclass.setOnClickListener(this);
        rl_head_mycollect.setOnClickListener(this);
        rl_head_mydownload.setOnClickListener(this);
        rl_head_myquestion.setOnClickListener(this);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setData(ClassInfo info) {
        // Badge rule: a null or empty value hides the badge. Otherwise the value must be a decimal
        // integer string, because parseInt throws NumberFormatException on anything else. For
        // example "3" shows the badge, and "0" or "-1" hides it.
        String message_num = SPreference.getPreference(activity, "message_num");
        LogUtils.d("message_num",message_num);
        if (TextUtils.isEmpty(message_num)){
            iv_shownewmessage.setVisibility(View.GONE);
        }else {
            if (Integer.parseInt(message_num)>0){
                iv_shownewmessage.setVisibility(View.VISIBLE);
            }else {
                iv_shownewmessage.setVisibility(View.GONE);
            }
        }
        // A profile key that yields null or empty is skipped by the checks below, so it never
        // overwrites a label.
        String headImgUrl = SPreference.getPreference(activity, "headImgUrl");
        String degree = SPreference.getPreference(activity, "degree");
        String name = SPreference.getPreference(activity, "name");
        String university = SPreference.getPreference(activity, "university");
        String institute = SPreference.getPreference(activity, "institute");
        String professional = SPreference.getPreference(activity, "professional");
        String userNo = SPreference.getPreference(activity, "userNo");
        // Picasso loads the avatar asynchronously into the circular view and puts bg_load_error
        // there if the load fails.
        Picasso.with(activity)
                .load(headImgUrl)
                .error(R.mipmap.bg_load_error)
                .into(civ_headself_icom);
        // Each label is set only when its value is non-empty, so an emptied preference leaves the
        // text from the layout or an earlier call in place rather than clearing it.
        if (!TextUtils.isEmpty(name)){
            tv_headself_name.setText(name);
        }
        if (!TextUtils.isEmpty(university)){
            tv_headself_school.setText(university);
        }
        if (!TextUtils.isEmpty(institute)){
            tv_headself_college.setText(institute);
        }
        if (!TextUtils.isEmpty(professional)){
            tv_headself_major.setText(professional);
        }
        if (!TextUtils.isEmpty(degree)){
            tv_headself_bachler.setText(degree);
        }
        // The number is shown after a fixed label and a space: for userNo "2017001" the text is
        // that label, a space, then 2017001. An empty userNo keeps the previous text.
        if (!TextUtils.isEmpty(userNo)) {
            tv_headself_number.setText("学位号 "+userNo);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; an id not listed matches no case and the tap
        // does nothing.
        switch (v.getId()) {
            case R.id.rl_head_myinfo:
                IntentUtils.toMyInfo(activity, MyInfoActivity.class);
                // Hides the badge on screen only, leaving message_num in preferences as it is. The
                // next setData therefore shows the badge again if that stored count is still above
                // zero.
                iv_shownewmessage.setVisibility(View.GONE);
                break;
            case R.id.iv_head_setting:
                IntentUtils.toSetting(activity, SettingActivity.class);
                break;
            case R.id.rl_head_myclass:
                IntentUtils.toMyCourse(activity, MyCourseActivity.class);
                break;
            case R.id.rl_head_mycollect:
                IntentUtils.toMyCollect(activity, MyCollectActivity.class);
                break;
            case R.id.rl_head_mydownload:
                IntentUtils.toMyDownLoad(activity, MyDownLoadActivity.class);
                break;
            case R.id.rl_head_myquestion:
                IntentUtils.toMyQuestion(activity, MyQuestionActivity.class);
                break;
        }
    }
}
