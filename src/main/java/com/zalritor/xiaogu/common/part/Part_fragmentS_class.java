/*
 * Shows one class as a card in a class list and offers a dialog to give that class up. initView
 * picks which fields appear, depending on whether the running app is the teacher build. In either
 * build, tapping the card opens ClassDetialActivity with the item last stored by setData. The
 * cancel icon is hidden in both builds, but the field is public so the owner can show it. Tapping
 * it opens a confirmation dialog and dims the window. Confirming posts a give-up request, and a
 * "200" reply replaces FragmentS.classList with the server's list and redraws the fragment.
 */
package com.zalritor.xiaogu.common.part;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.ClassDetialActivity;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.student.fragment.FragmentS;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class Part_fragmentS_class extends BasePart<ClassInfo.DataEntity> implements View.OnClickListener {


    public ImageView iv_fragment2_cancle;

    private View view;
    private Activity activity;

    private TextView tv_fragment2_classname;
    private TextView tv_fragment2_teachername;
    private TextView tv_fragment2_address;
    private TextView tv_fragment2_studentnum;
    private TextView tv_fragment2_studytime;
    private TextView tv_fragment2_classnum;
    private LinearLayout ll_fragment2_teacher;
    private ImageView iv_fragment2_teacher;

    private FragmentS mFragments;
    private RelativeLayout ll_itemfragment2_all;
    private Dialog cancleDialog;
    private int times = 0;

    public Part_fragmentS_class(FragmentS fragments, Activity act) {
        activity = act;
        mFragments = fragments;
        view = View.inflate(activity, R.layout.item_fragment2, null);
        initView();
    }

    private void initView() {
        tv_fragment2_classname = (TextView) view.findViewById(R.id.tv_fragment2_classname);
        tv_fragment2_teachername = (TextView) view.findViewById(R.id.tv_fragment2_teachername);
        tv_fragment2_address = (TextView) view.findViewById(R.id.tv_fragment2_address);
        tv_fragment2_studytime = (TextView) view.findViewById(R.id.tv_fragment2_studytime);
        iv_fragment2_cancle = (ImageView) view.findViewById(R.id.iv_fragment2_cancle);
        tv_fragment2_classnum = (TextView) view.findViewById(R.id.tv_fragment2_classnum);
        tv_fragment2_studentnum = (TextView) view.findViewById(R.id.tv_fragment2_studentnum);

        ll_fragment2_teacher = (LinearLayout) view.findViewById(R.id.ll_fragment2_teacher);
        iv_fragment2_teacher = (ImageView) view.findViewById(R.id.iv_fragment2_teacher);
        ll_itemfragment2_all = (RelativeLayout) view.findViewById(R.id.ll_itemfragment2_all);
        // The teacher build shows the class count, student count and teacher block. The student
        // build hides the student count and leaves the other three as the layout defines them.
        if (MyApplication.getInstance().PACKAGE_APP == MyApplication.APP_TEACHER) {
            tv_fragment2_classnum.setVisibility(View.VISIBLE);
            tv_fragment2_studentnum.setVisibility(View.VISIBLE);
            ll_fragment2_teacher.setVisibility(View.VISIBLE);
            iv_fragment2_teacher.setVisibility(View.VISIBLE);
            iv_fragment2_cancle.setVisibility(View.GONE);
            // Both branches install the same listener; mData is read at click time, so the card
            // opens whatever item setData stored last.
            ll_itemfragment2_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toClassDetial(activity, ClassDetialActivity.class, mData);
                }
            });
        } else {
            tv_fragment2_studentnum.setVisibility(View.GONE);
            iv_fragment2_cancle.setVisibility(View.GONE);
            ll_itemfragment2_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toClassDetial(activity, ClassDetialActivity.class, mData);
                }
            });
        }
        iv_fragment2_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSrueDialog();
            }
        });


    }

    /**
     * Current item, set by setData and read by the card click and by cancleClass for the class id.
     */
    private ClassInfo.DataEntity mData;

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 弹出提示
     */
    public void showSrueDialog() {
        // A new dialog is built on each call. cancleDialog holds only the latest one, and the sure
        // and cancel buttons dismiss through this field.
        cancleDialog = new Dialog(activity, R.style.dialog);
        View view = View.inflate(activity, R.layout.pop_out_user, null);
        cancleDialog.setContentView(view);
        initDialogVeiw(view);
        cancleDialog.setCanceledOnTouchOutside(true);
        // Dims the activity window to half while the dialog is up; every way out restores it to 1.
        Utility.setWindowBackground(activity, .5f);
        // Touching outside or pressing back cancels the dialog and fires this listener. The
        // buttons use dismiss(), which does not fire it, so each button restores the window
        // itself.
        cancleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(activity, 1f);
            }
        });
        cancleDialog.show();
    }

    protected void initDialogVeiw(View iview) {
        ((TextView) iview.findViewById(R.id.tv_title)).setText("删除课程");
        ((TextView) iview.findViewById(R.id.tv_desc)).setText("确定要删除该课程吗?");
        TextView tv_pop_sure = (TextView) iview.findViewById(R.id.tv_pop_sure);
        TextView tv_pop_cancle = (TextView) iview.findViewById(R.id.tv_pop_cancle);

        tv_pop_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only started here; the dialog closes at once without waiting for
                // the reply.
                cancleClass();
                cancleDialog.dismiss();
                Utility.setWindowBackground(activity, 1.0f);
                // After dismissing, the field is cleared; the next showSrueDialog builds a fresh
                // dialog.
                cancleDialog = null;
            }
        });
        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleDialog.dismiss();
                Utility.setWindowBackground(activity, 1.0f);
                cancleDialog = null;
            }
        });
    }

    /**
     * 放弃课程，成功后刷新课程列表
     */
    private void cancleClass() {
        String url = "https://api2.school.example/classes/giveup";
        HashMap<String, String> map = MapUtils.getInstance();
        // studentId comes from the value stored in preferences, and classId comes from the current
        // item.
        map.put("studentId", SPreference.getId(activity));
        map.put("classId", mData.getClassId());
        FastHttpUtils.postAddCookie(url, activity, null, map, new StringCookieCallBack(activity) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Only a code of "200" updates the list. Any other code leaves it as it was,
                    // and a JSONException is only printed.
                    if ("200".equals(code)) {
                        GsonUtils.getStr(s, "data");
                        MyApplication.isLoad = true;
                        ClassInfo info = GsonUtils.toBean(s, ClassInfo.class);
                        // If the reply carries no data, classList keeps its old contents and is
                        // only redrawn.
                        if (info.getData() != null) {
                            // Clearing and refilling keeps the same list object, so anything
                            // holding classList sees the new contents.
                            mFragments.classList.clear();
                            mFragments.classList.addAll(info.getData());
                        }
                        mFragments.setUI(mFragments.classList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setData(final ClassInfo.DataEntity info) {
        mData = info;
        tv_fragment2_classname.setText(info.getBookTitle());
        tv_fragment2_teachername.setText(info.getName());
        tv_fragment2_address.setText(info.getAddress());
        // The student count is wrapped in parentheses; for example, 12 shows "(12)".
        tv_fragment2_studentnum.setText("(" + info.getStudentnum() + ")");
        tv_fragment2_classnum.setText(info.getClassnum());
        List<String> time = info.getTime();
        StringBuilder bu = new StringBuilder();
        // Each time is followed by two spaces, so ["Mon 9:00", "Wed 14:00"] gives "Mon 9:00  Wed
        // 14:00  ". A null or empty list gives an empty string.
        if (time != null && time.size() != 0) {
            for (int i = 0; i < time.size(); i++) {
                bu.append(time.get(i) + "  ");
            }
        }
        tv_fragment2_studytime.setText(bu.toString());
    }
}
