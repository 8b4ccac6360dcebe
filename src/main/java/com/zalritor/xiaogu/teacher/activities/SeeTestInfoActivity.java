/*
 * Loads one test's details by id and fills the header and info rows when the get_test_detail reply
 * carries code "200". The parsed TestInfo is kept in a field. The list button uses it to open
 * ResultListActivity, or to say no student has finished yet. When the "show" extra is false, a
 * cancel entry appears that opens a confirm dialog. Confirming posts the id to deltest and closes
 * the screen on code "200". A "classId" extra is also read, but its value is not kept.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.TestInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/** 考试详情 */
public class SeeTestInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    @ViewInject(R.id.iv_sendtest_back)
    private ImageView iv_sendtest_back;
    @ViewInject(R.id.tv_testcancle)
    private TextView tv_testcancle;
    @ViewInject(R.id.btn_list)
    private Button btn_list;

    @ViewInject(R.id.civ_headself_icom)
    private CircleImageView civ_headself_icom;
    @ViewInject(R.id.tv_headself_name)
    private TextView tv_headself_name;
    @ViewInject(R.id.tv_headself_class)
    private TextView tv_headself_class;

    @ViewInject(R.id.tv_sendtest_title)
    private TextView tv_sendtest_title;
    @ViewInject(R.id.tv_sendtest_classname)
    private TextView tv_sendtest_classname;
    @ViewInject(R.id.tv_sendtest_long)
    private TextView tv_sendtest_long;
    @ViewInject(R.id.tv_sendtest_chapter)
    private TextView tv_sendtest_chapter;
    @ViewInject(R.id.tv_sendtest_type)
    private TextView tv_sendtest_type;
    @ViewInject(R.id.tv_starttime)
    private TextView tv_starttime;
    @ViewInject(R.id.tv_endtime)
    private TextView tv_endtime;
    @ViewInject(R.id.tv_sendtest_totle)
    private TextView tv_sendtest_totle;
    @ViewInject(R.id.tv_complenum)
    private TextView tv_complenum;
    /**
     * When true the cancel-test entry is hidden, so the test is view-only from this screen.
     */
    private boolean show;
    private String id;
    private Dialog sureDialog;
    /**
     * Null until a detail reply with code "200" parses; the list button does nothing while it is
     * null.
     */
    private TestInfo info;

    @Override
    public int getLayoutId() {
        return R.layout.activity_seetestinfo;
    }

    @Override
    public void init() {
        iv_sendtest_back.setOnClickListener(this);
        getIntent().getStringExtra("classId");
        show = getIntent().getBooleanExtra("show", false);
        id = getIntent().getStringExtra("id");
        // The request runs in the background, so the info rows stay as laid out until setData runs
        // from the callback.
        getTestInfo(id);

        if (!show) {
            tv_testcancle.setVisibility(View.VISIBLE);
            tv_testcancle.setOnClickListener(this);
        } else {
            tv_testcancle.setVisibility(View.GONE);
        }

        btn_list.setOnClickListener(this);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    // Test/get_test_detail
    private void getTestInfo(String id) {
        String url = "https://api.course-host.example/Test/get_test_detail";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("testId", id);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(
                this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        info = GsonUtils.toBean(data, TestInfo.class);
                        if (info != null) {
                            setData(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData(TestInfo info) {
        // When the image load fails, Picasso shows bg_load_error in its place.
        Picasso.with(this).load(info.getHeadImgUrl()).error(R.mipmap.bg_load_error)
                .into(civ_headself_icom);
        tv_headself_name.setText(info.getTeacherName());
        tv_sendtest_classname.setText(info.getClassName());
        tv_sendtest_chapter.setText(info.getConceptTitle());
        tv_sendtest_type.setText(info.getTestType());
        tv_sendtest_totle.setText(info.getTestScore());
        tv_sendtest_long.setText(info.getTestTime());

        tv_starttime.setText(formatTime(info.getStarttime()));
        tv_endtime.setText(formatTime(info.getEndtime()));
        // Shown as completed over total, for example "12/30".
        tv_complenum.setText(info.getCompleteNum() + "/" + info.getTotalNum());
        tv_sendtest_title.setText(info.getConceptTitle() + "单选测试");
        // The class label shows the class id after "班级", not the class name.
        tv_headself_class.setText("班级" + info.getClassId());
    }

    /**
     * Drops everything up to and including the first "-", then turns the remaining "-" into 月, the
     * space into 日 and ":" into 时, and adds 分. For example, "YYYY-MM-DD hh:mm" becomes
     * "MM月DD日hh时mm分". If seconds are present, both colons become 时.
     */
    private String formatTime(String time) {
        StringBuilder builder = new StringBuilder();
        builder.append(time.substring(time.indexOf("-") + 1).replace("-", "月").replace(" ", "日")
                .replace(":", "时")).append("分");
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sendtest_back:
                finish();
                break;
            case R.id.tv_testcancle:
                showSureDialog();
                break;
            case R.id.btn_list:
                if (info == null) {
                    break;
                }
                // A completed count of "0" shows a hint instead of opening the result list, which
                // would otherwise have only its header.
                if ("0".equals(info.getCompleteNum())) {
                    ToastUtil.showToast("暂时还没有学生完成测试");
                } else {
                    // Passes the class name and concept title for ResultListActivity's header, and
                    // the test id that it sends as testId.
                    IntentUtils.toResultList(this, ResultListActivity.class, info.getClassName(),
                            info.getConceptTitle(), id);
                }
                break;

            default:
                break;
        }
    }

    private void showSureDialog() {
        // A new confirm dialog is built on each tap. The window background is set to 0.5f while it
        // is open and back to 1.0f on every exit.
        sureDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.pop_test_cancle, null);
        sureDialog.setContentView(view);
        initDialogVeiw(view);
        sureDialog.setCanceledOnTouchOutside(true);
        Utility.setWindowBackground(this, 0.5f);
        sureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(SeeTestInfoActivity.this, 1.0f);
            }
        });
        sureDialog.show();
    }

    private void initDialogVeiw(View view) {
        TextView tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureDialog.dismiss();
                Utility.setWindowBackground(SeeTestInfoActivity.this, 1.0f);
                sureDialog = null;
            }
        });
        TextView tv_pop_sure = (TextView) view.findViewById(R.id.tv_pop_sure);
        tv_pop_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is only started here, so the dialog closes before the server
                // answers. On success, finish closes the screen later.
                cancleTest();
                sureDialog.dismiss();
                Utility.setWindowBackground(SeeTestInfoActivity.this, 1.0f);
                sureDialog = null;
            }
        });

    }

    /** 取消考试 */
    private void cancleTest() {
        String url = "https://api.course-host.example/Test/deltest";
        HashMap<String, String> map = MapUtils.getInstance();
        // The delete request sends the test id under "id", whereas the detail and score requests
        // send it as "testId".
        map.put("id", id);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(
                this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        ToastUtil.showToast("删除成功！");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a reply that cannot be parsed shows the busy message. A parsed reply
                    // with a code other than "200" shows nothing and leaves the screen open.
                    ToastUtil.showToast("服务器忙，请稍后再试");
                }
            }
        });
    }
}
