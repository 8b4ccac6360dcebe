/*
 * Runs a timed quiz screen. init reads the concept, test id and duration from the intent, starts a
 * one-second countdown on the handler, and requests the questions. The questions fill a pager
 * whose adapter keeps one answer string per question, and choosing an answer schedules a move to
 * the next page. Submission happens by button or when the countdown reaches zero; it pairs each
 * answer with its question's testlets id in a JSON string and hands that to the report screen. The
 * countdown and page-advance tasks share the handler, which toNestActivity and onDestroy clear so
 * neither task fires after the screen closes.
 */
package com.zalritor.xiaogu.student.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.common.adapter.TestPagerAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.TestItemInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.JsonType;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.btn_test_assign)
    private Button btn_test_assign;

    @ViewInject(R.id.tv_test_clock)
    private TextView tv_test_clock;

    @ViewInject(R.id.tv_test_title)
    private TextView tv_test_title;


    @ViewInject(R.id.vp_test)
    private ViewPager vp_test;

    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    private Dialog sureDialog;
    private Dialog hintDialog;

    /**
     * Seconds left in the test. The countdown task decrements it before each display or submit
     * check.
     */
    private int residualtime;

    private Handler handler = new Handler();

    private String conceptId;
    private String testid;
    /**
     * Filled by getTests. Index i here must match index i of the answer list, because submission
     * pairs them by position.
     */
    private List<TestItemInfo> testList = new ArrayList<>();
    private TestPagerAdapter adapter;

    /**
     * Placeholder answers, one empty string per question, where an empty string counts as
     * unanswered. This list is used directly only while no adapter exists.
     */
    private List<String> answers = new ArrayList<>();
    /**
     * Reused for each submission and cleared first, so an earlier attempt leaves no entries.
     * Questions that share a testlets id overwrite each other here.
     */
    private HashMap<String,String> map = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public void init() {
        conceptId = getIntent().getStringExtra("conceptId");
        String testtime = getIntent().getStringExtra("testtime");
        testid = getIntent().getStringExtra("testid");
        // The duration arrives as a number followed by the minute unit. Stripping the unit and
        // multiplying by 60 gives seconds, so "45分钟" becomes 2700. A value that is not numeric
        // after stripping throws NumberFormatException.
        residualtime = Integer.parseInt(testtime.replace("分钟", ""))*60;
        // Counts down once a second; submits automatically when the time is up
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Decrements before displaying, so the first tick, one second in, already shows
                // one second less than the full time.
                residualtime --;
                min = residualtime/60;
                second = residualtime%60;
                // Zero means time is up. The task stops rescheduling itself and submits whatever
                // has been answered, blanks included, without the confirm dialog that the button
                // shows.
                if (residualtime == 0){
                    handler.removeCallbacks(this );
                    // Until the questions load there is no adapter, so the placeholder list is
                    // used.
                    List<String> answerList = adapter == null ? answers : adapter.getAnswerList();
                    map.clear();
                    for (int i = 0; i < answerList.size(); i++) {
                        map.put(testList.get(i).getTestletsId(), answerList.get(i));
                    }
                    JsonType type = new JsonType();
                    String answer = type.simpleMapToJsonStr(map);
                    toNestActivity(conceptId,testid,answer);
                }else {
                    // Fires once, when exactly ten minutes (600 seconds) remain. A test of ten
                    // minutes or less never shows it.
                    if (residualtime == 600){
                        showHintDialog();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Pads single digits with a leading zero, so 5 minutes 7 seconds shows
                            // "05:07". When both values are 10 or more, the plain form gives text
                            // such as "12:30".
                            if (min < 10 || second < 10){
                                String clock = (min < 10? "0" + min : min) +":" +(second < 10?("0"+second) : second) ;
                                tv_test_clock.setText(clock);
                            }else {
                                tv_test_clock.setText(min+":"+second);
                            }

                        }
                    });
                    // Reschedules itself, so the chain continues until zero or until the handler's
                    // callbacks are cleared.
                    handler.postDelayed(this,1000);
                }
            }
        };
        // The first tick comes one second after init, so the label keeps its layout text until
        // then.
        handler.postDelayed(runnable,1000);

        getTests(conceptId);
        btn_test_assign.setOnClickListener(this);
    }

    private int second;
    private int min;

    @Override
    public View setDataView() {
        return ll_all;
    }

    private void showHintDialog() {
        hintDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.pop_hint_time, null);
        hintDialog.setContentView(view);
        inithintDialogVeiw(view);
        hintDialog.setCanceledOnTouchOutside(true);
        Utility.setWindowBackground(this, 0.5f);
        hintDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(TestActivity.this, 1.0f);
            }
        });
        hintDialog.show();
    }

    private void inithintDialogVeiw(View view) {
        TextView tv_pop_sure = (TextView) view.findViewById(R.id.tv_pop_sure);
        tv_pop_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
                Utility.setWindowBackground(TestActivity.this, 1.0f);
                hintDialog = null;
            }
        });
    }

    private void getTests(String conceptId) {
        String url = "https://api.example/Test/getConceptTest";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("conceptId", conceptId);
        // Only a "code" of "200" with a non-empty list builds the pager. Any other code, an empty
        // list or a JSON error leaves it without an adapter.
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        String  data = GsonUtils.getStr(s, "data");
                        List<TestItemInfo> list = GsonUtils.toList(data, TestItemInfo.class);
                        if (list != null && list.size() > 0) {
                            // testList and answers grow together, with one empty answer per
                            // question, which keeps their indexes aligned.
                            testList.addAll(list);
                            for (int i = 0; i < list.size(); i++) {
                                answers.add("");
                            }
                            adapter = new TestPagerAdapter(TestActivity.this, testList, answers);
                            vp_test.setAdapter(adapter);
                            final Runnable changeRunable = new Runnable() {
                                @Override
                                public void run() {
                                    int item = vp_test.getCurrentItem();
                                    item++;
                                    // Stops at the last page instead of moving past the end.
                                    if (item<testList.size() ) {
                                        vp_test.setCurrentItem(item, true);
                                    }
                                }
                            };
                            adapter.setCheckedListener(new TestPagerAdapter.OnCheckedListener() {
                                @Override
                                public void onChecked() {
                                    // Each checked answer waits half a second before moving on.
                                    // Several quick checks queue several moves.
                                    handler.postDelayed(changeRunable,500);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_assign:
                int num = 0;
                // Counts blank answers to decide whether to ask for confirmation. For example, 10
                // questions with 3 blank give num 3, so the dialog opens.
                List<String> answerList = adapter == null ? answers : adapter.getAnswerList();
                for (String s : answerList) {
                    if ("".equals(s)) {
                        num++;
                    }
                }
                map.clear();
                for (int i = 0; i < answerList.size(); i++) {
                    map.put(testList.get(i).getTestletsId(), answerList.get(i));
                }
                JsonType type = new JsonType();
                String answer = type.simpleMapToJsonStr(map);
                if (num > 0){
                    showSureDialog(num,answer);
                }else {
                    toNestActivity(conceptId,testid,answer);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears every pending handler task, both countdown ticks and page moves, before opening the
     * report. Without this the timer could submit a second time after this screen finishes.
     */
    private void toNestActivity(String conceptId, String testid,String answer) {
        handler.removeCallbacksAndMessages(null);
        IntentUtils.toTestreport2(this, TestreportActivity.class, conceptId, testid,answer);
        finish();
    }


    private void showSureDialog(int num,String map) {
        sureDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.pop_sure_commit, null);
        sureDialog.setContentView(view);
        initDialogVeiw(view,num,map);
        sureDialog.setCanceledOnTouchOutside(true);
        Utility.setWindowBackground(this, 0.5f);
        sureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(TestActivity.this, 1.0f);
            }
        });
        sureDialog.show();
    }

    private void initDialogVeiw(View view, int num,final String answer) {
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tv_pop_commit = (TextView) view.findViewById(R.id.tv_pop_commit);
        TextView tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
        // The dialog text carries the count of unanswered questions computed in onClick.
        tv_desc.setText("您还有"+num+"道题没有答哦~确定现在就要去交卷吗？");
        tv_pop_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer JSON was built when the dialog opened, so it holds the answers as
                // they were at that moment.
                toNestActivity(conceptId,testid,answer);
                sureDialog.dismiss();
                Utility.setWindowBackground(TestActivity.this, 1.0f);
                sureDialog = null;

            }
        });

        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureDialog.dismiss();
                Utility.setWindowBackground(TestActivity.this, 1.0f);
                sureDialog = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and any pending page move so they do not run after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns false without calling super, so the activity's default onKeyDown handling is skipped
     * for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
