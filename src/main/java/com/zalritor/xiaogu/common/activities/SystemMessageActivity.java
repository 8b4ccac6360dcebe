/*
 * Shows a list of system messages handed in by the caller, and routes a tap on one of them by its
 * type. init rebuilds the message list from a Bundle in the Intent, binds it to
 * SystemMessageAdapter, and registers this screen in the application-wide closeActivityList. A tap
 * marks the message read locally, refreshes the list and tells the server through changeReadState.
 * It then either finishes every activity in closeActivityList or opens a detail screen built from
 * the message's params. The read-state request runs asynchronously, so a detail screen may open
 * before the server replies.
 */
package com.zalritor.xiaogu.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.adapter.SystemMessageAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.bean.MyMessage;
import com.zalritor.xiaogu.common.bean.MyNotice;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.teacher.activities.SeeTestInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class SystemMessageActivity extends BaseActivity {
    @ViewInject(R.id.iv_addinfo_back)
    private ImageView iv_addinfo_back;
    @ViewInject(R.id.tv_addinfo_title)
    private TextView tv_addinfo_title;
    @ViewInject(R.id.ll_systemmessage_show)
    private ListView ll_systemmessage_show;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    /**
     * Backing list shared with the adapter; items are replaced in place, so list positions in the
     * click handler match adapter rows.
     */
    private List<MyMessage> systemMessage;
    private SystemMessageAdapter systemMessageAdapter;

    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_systemmessage;
    }

    @Override
    public void init() {
        systemMessage = new ArrayList<>();
        //将所有的activity保存起来
        MyApplication.getInstance().closeActivityList.add(this);
        Bundle bundleExtra = getIntent().getBundleExtra("systemmessage");
        // size tells how many entries the Bundle holds; its default of 0 leaves the list empty
        // when the extra is absent.
        int size = getIntent().getIntExtra("size", 0);
        for (int i = 0; i < size; i++) {
            // Entries are keyed by their index as a string, so a size of 3 reads keys "0", "1" and
            // "2" in that order, keeping list order equal to the sender's order.
            MyMessage systemMessage1 = (MyMessage) bundleExtra.getSerializable("" + i);
            systemMessage.add(systemMessage1);
        }
        tv_addinfo_title.setText("系统消息");
        iv_addinfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        systemMessageAdapter = new SystemMessageAdapter(systemMessage, this);
        ll_systemmessage_show.setAdapter(systemMessageAdapter);
        ll_systemmessage_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the ListView and indexes systemMessage directly, because the
                // adapter was built on this same list.
                MyMessage myMessage = systemMessage.get(position);
                MyMessage.ParamsEntity params = myMessage.getParams();
                String type = myMessage.getType();
                // Only an unread "0" flips to "1"; any other value is kept, but the server call
                // below is still made on every tap.
                if ("0".equals(myMessage.getIsread())) {
                    myMessage.setIsread("1");
                }
                systemMessage.set(position, myMessage);
                // Redraws the rows so the read state shows without waiting for the server.
                systemMessageAdapter.notifyDataSetChanged();
                changeReadState(myMessage.getId());
                // Types arrive as strings; a value that matches no case only marks the message
                // read.
                switch (type) {
                    case "1":
                    case "2":
                    case "10":
                        //关闭所有保存的activity
                        List<Activity> closeActivityList = MyApplication.getInstance().closeActivityList;
                        for (int i = 0; i < closeActivityList.size(); i++) {
                            Activity context1 = closeActivityList.get(i);
                            context1.finish();
                        }
                        break;
                    case "3":
                    case "7"://显示班级详情
                        // Class messages (types 3 and 7) carry the class fields in params, which
                        // are copied into a ClassInfo.DataEntity in the constructor's argument
                        // order.
                        ClassInfo.DataEntity dataEntity = new ClassInfo.DataEntity(
                                params.getClassId(),params.getAddress(),params.getBookTitle(),
                                params.getName(),params.getStudentnum(),params.getClassnum()
                                ,params.getTime(),params.getCheckcode(),params.getBookId());
                        IntentUtils.toClassDetialShow(SystemMessageActivity.this, ClassDetialActivity.class,dataEntity);
                        break;
                    case "4"://显示公告详情
                        // The notice screen takes a MyNotice, so the notice fields are copied out
                        // of params, with noticeTime supplying the time.
                        MyNotice myNotice = new MyNotice();
                        myNotice.setNotice(params.getNotice());
                        myNotice.setReleaseheadImgUrl(params.getReleaseheadImgUrl());
                        myNotice.setClassnum(params.getClassnum());
                        myNotice.setTime(params.getNoticeTime());
                        myNotice.setTeacherName(params.getTeacherName());
                        IntentUtils.toNoticeDetial(SystemMessageActivity.this, NoticeDetialActivity.class, myNotice);
                        break;
                    case "5"://显示问题详情
                        IntentUtils.toQuestionDetial(SystemMessageActivity.this, QuestionDetialActivity.class, params.getQuestionId());
                        break;
                    case "6"://跳转到预习任务
                        IntentUtils.toPreviewDetial(SystemMessageActivity.this, PreviewDetialActivity.class, params.getPreviewId());
                        break;
                    case "8"://跳转到测试任务
                        // Test messages pass both the test id and the class id.
                        IntentUtils.toSeeTestInfoshow(SystemMessageActivity.this, SeeTestInfoActivity.class, params.getTestId(), params.getClassId());
                        break;
                }
            }
        });
    }

    //修改已读状态
    private void changeReadState(String id) {
        // Posts the message id with the session cookie. On success it stores the response's data
        // field in preferences under message_num and clears the application's havenewquestion
        // flag. A JSON parse failure is only logged, and the flag is still cleared.
        String url = "https://api.classroom-app.example/message/messageReaded";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("id", id);
        FastHttpUtils.postAddCookie(url, this, null, map, new StringCookieCallBack(this){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String data = GsonUtils.getStr(s, "data");
                    SPreference.setPreference(SystemMessageActivity.this,"message_num",data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().havenewquestion = false;
            }
        });
    }
    @Override
    public View setDataView() {
        return ll_all;
    }
}
