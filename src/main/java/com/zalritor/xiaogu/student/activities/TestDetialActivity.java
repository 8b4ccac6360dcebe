/*
 * Shows one test's details and a live countdown, and controls entry to the test. getTestDetial
 * fetches the record, then setData fills the labels and starts a task that reposts itself every
 * minute. That task counts whole minutes to the start or end time and sets state to one of three
 * phase constants. onClick reads the state, and only the in-progress phase opens the confirm
 * dialog, whose confirm button launches the test screen. The back button, back key, confirm button
 * and onDestroy each remove the countdown task from the handler.
 */
package com.zalritor.xiaogu.student.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.TestInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.zalritor.xiaogu.student.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class TestDetialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phase values stored in state. NOSTART equals the int default, so state reads as not started
     * until the countdown first runs.
     */
    private static int NOSTART = 0;
    private static int NOEND = 1;
    private static int ENDED = 2;

    private String id;
    @ViewInject(R.id.ivBack)
    private LinearLayout ivBack;

    private Runnable runnable1;
    private Handler handler = new Handler();
    @ViewInject(R.id.btn_begin)
    private Button btn_begin;

    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    private TestInfo info;

    @ViewInject(R.id.tv_testdetial_name)
    private TextView tv_testdetial_name;

    @ViewInject(R.id.tv_testdetial_class)
    private TextView tv_testdetial_class;

    @ViewInject(R.id.tv_testdetial_timelong)
    private TextView tv_testdetial_timelong;

    @ViewInject(R.id.tv_testdetial_totle)
    private TextView tv_testdetial_totle;

    @ViewInject(R.id.tv_testdetial_countdown)
    private TextView tv_testdetial_countdown;

    @ViewInject(R.id.tv_testdetial_testtype)
    private TextView tv_testdetial_testtype;

    @ViewInject(R.id.tv_testdetial_chaptername)
    private TextView tv_testdetial_chaptername;

    @ViewInject(R.id.civ_testdetial_icom)
    private CircleImageView civ_testdetial_icom;

    @ViewInject(R.id.tv_sendtest_classname)
    private TextView tv_sendtest_classname;

    private Dialog sureDialog;
    /**
     * hour and min are written by the countdown task and read by the UI runnable it posts.
     */
    private long hour;
    private long min;
    /**
     * Whole minutes remaining until the end and the start. The countdown decrements them once per
     * minute instead of recomputing them from the clock.
     */
    private long totalEndMin;
    private long totalStartMin;
    private long fromStart;
    private long fromend;
    /**
     * Clock time of the last recompute. The phase checks compare against this cached value, not
     * the live time.
     */
    private long currentTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_testdetial;
    }

    @Override
    public void init() {
        // The id is sent as testId and later passed on to the test screen.
        id = getIntent().getStringExtra("id");
        getTestDetial(id);
        ivBack.setOnClickListener(this);
        btn_begin.setOnClickListener(this);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    private void getTestDetial(String id) {
        String url = "https://api.example/Test/get_test_detail";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("testId", id);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Only a "200" code with a parsable record fills the screen. Otherwise the
                    // labels stay empty and no countdown starts.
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
        Picasso.with(this).load(info.getHeadImgUrl()).error(R.mipmap.bg_load_error).into(civ_testdetial_icom);
        tv_testdetial_name.setText(info.getTeacherName());
        tv_testdetial_class.setText("班级"+info.getClassId());
        tv_sendtest_classname.setText(info.getClassName());
        tv_testdetial_chaptername.setText(info.getConceptTitle());
        tv_testdetial_testtype.setText(info.getTestType());
        tv_testdetial_totle.setText(info.getTestScore());
        tv_testdetial_timelong.setText(info.getTestTime());

        // Start and end are parsed to milliseconds so they can be compared with
        // System.currentTimeMillis.
        final long startTime = TimeUtils.StringToDate(info.getStarttime());
        final long endTime = TimeUtils.StringToDate(info.getEndtime());
        currentTime = System.currentTimeMillis();
        fromStart = startTime-currentTime;
        fromend = endTime-currentTime;
        // Integer division truncates toward zero, so 150,000 ms gives 2 minutes and 59,000 ms
        // gives 0.
        totalStartMin = fromStart/1000/60;
        totalEndMin = fromend/1000/60;
        // Anything under a full minute truncates to 0, so a fixed one-minute text is shown
        // instead. The end check runs second and wins if both values are zero.
        if (totalStartMin == 0){
            tv_testdetial_countdown.setText("距离开始还有0小时1分钟");
        }
        if (totalEndMin == 0){
            tv_testdetial_countdown.setText("距离结束还有0小时1分钟");
        }
        // Refreshes the countdown once a minute and updates the start button state
        runnable1 = new Runnable() {
            @Override
            public void run() {
                // Before the start, minutes are split into hours and minutes, so 90 gives 1 hour
                // 30 minutes, and the button is greyed and disabled.
                if (startTime > currentTime) {
                    hour = totalStartMin / 60;
                    min = totalStartMin % 60;
                    // When the cached minutes run out, the times are reread from the clock and the
                    // task runs again at once. The phase is then chosen afresh from the new
                    // currentTime.
                    if (totalStartMin <= 0) {
                        handler.removeCallbacks(this);
                        currentTime = System.currentTimeMillis();
                        fromStart = startTime - currentTime;
                        fromend = endTime - currentTime;
                        totalStartMin = fromStart / 1000 / 60;
                        totalEndMin = fromend / 1000 / 60;
                        handler.postDelayed(this, 0);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_testdetial_countdown.setText("距离开始还有" + hour + "小时" + min + "分钟");
                                btn_begin.setBackgroundResource(R.drawable.bg_grey_corner);
                                btn_begin.setEnabled(false);
                            }
                        });
                        // Decremented rather than reread, so the display follows one-minute ticks
                        // from the first computation.
                        totalStartMin--;
                        handler.postDelayed(this, 60000);
                    }
                    state = NOSTART;
                }else if (startTime <= currentTime && currentTime<endTime){
                    hour = totalEndMin / 60;
                    min = totalEndMin % 60;
                    // When the minutes to the end run out, everything is recomputed and rerun at
                    // once. If the cached time has passed the end, that run falls through to the
                    // ended branch.
                    if (totalEndMin <= 0) {
                        handler.removeCallbacks(this);
                        currentTime = System.currentTimeMillis();
                        fromStart = startTime - currentTime;
                        fromend = endTime - currentTime;
                        totalStartMin = fromStart/1000/60;
                        totalEndMin = fromend /1000/60;
                        handler.postDelayed(this, 0);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_testdetial_countdown.setText("距离结束还有" + hour + "小时" + min + "分钟");
                                btn_begin.setBackgroundResource(R.drawable.btn_themecolor);
                                btn_begin.setEnabled(true);
                            }
                        });
                        totalEndMin--;
                        handler.postDelayed(this, 60000);
                    }
                    state = NOEND;
                }else{
                    // After the end, the task stops rescheduling and state stays ENDED until the
                    // screen closes.
                    tv_testdetial_countdown.setText("测试已经结束了");
                    state = ENDED;
                    btn_begin.setBackgroundResource(R.drawable.bg_grey_corner);
                    btn_begin.setEnabled(false);
                    handler.removeCallbacks(this);
                }
            }
        };
        // The first run happens right away rather than after a minute.
        handler.post(runnable1);
    }

    /**
     * Written only by the countdown task. It stays 0, meaning NOSTART, if the detail never loads.
     */
    private int state;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Stops the minute task before finishing, so it cannot touch the closed screen.
                handler.removeCallbacks(runnable1);
                finish();
                break;
            case R.id.btn_begin:
                // The not-started and ended phases only show a toast, so only NOEND reaches the
                // confirm dialog.
                if (state == NOSTART){
                    ToastUtil.showToast("测试还没有开始，请稍后再试");
                }else if (state == ENDED){
                    ToastUtil.showToast("测试已经结束，不能开始答题了");
                }else{
                    showSureDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showSureDialog() {
        sureDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.pop_begin_sure, null);
        sureDialog.setContentView(view);
        initDialogVeiw(view);
        sureDialog.setCanceledOnTouchOutside(true);
        Utility.setWindowBackground(this, 0.5f);
        sureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(TestDetialActivity.this, 1.0f);
            }
        });
        sureDialog.show();
    }

    private void initDialogVeiw(View view) {
        TextView tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
        TextView tv_pop_sure = (TextView) view.findViewById(R.id.tv_pop_sure);
        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureDialog.dismiss();
                Utility.setWindowBackground(TestDetialActivity.this, 1.0f);
                sureDialog = null;

            }
        });

        tv_pop_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before leaving, then passes the concept id, the test time
                // and this test id to the test screen.
                handler.removeCallbacks(runnable1);
                IntentUtils.toTest(TestDetialActivity.this, TestActivity.class, info.getConceptId(),info.getTestTime(),id);
                finish();
                sureDialog.dismiss();
                Utility.setWindowBackground(TestDetialActivity.this, 1.0f);
                sureDialog = null;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Removes the countdown before the superclass handles the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            handler.removeCallbacks(runnable1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Ensures the minute task does not run against a destroyed activity.
        handler.removeCallbacks(runnable1);
        super.onDestroy();
    }
}
