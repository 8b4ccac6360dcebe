/*
 * Shows the message centre: the latest system message and the latest activity broadcast, each with
 * a friendly time, and opens full lists of either kind. onStart asks the server for both lists on
 * every start, and each reply fills a list field and its summary row. Clicking a row packs the
 * stored list into a Bundle and opens the matching list screen. The activity joins the
 * application's closeActivityList in init and leaves it when closed through the back icon or the
 * back key.
 */
package com.zalritor.xiaogu.common.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ActiveInfo;
import com.zalritor.xiaogu.common.bean.MyMessage;
import com.zalritor.xiaogu.common.bean.PreviewSimpleBean;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 消息中心
 */

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_addinfo_back)
    private ImageView                  iv_addinfo_back;
    @ViewInject(R.id.tv_mesage_systemtime)
    private TextView                   tv_mesage_systemtime;
    @ViewInject(R.id.tv_message_actiontime)
    private TextView                   tv_message_actiontime;
    @ViewInject(R.id.tv_message_content)
    private TextView                   tv_message_content;
    @ViewInject(R.id.tv_message_content2)
    private TextView                   tv_message_content2;
    @ViewInject(R.id.rl_message_system)
    private RelativeLayout             rl_message_system;
    @ViewInject(R.id.rl_message_action)
    private RelativeLayout             rl_message_action;
    @ViewInject(R.id.ll_all)
    private LinearLayout               ll_all;
    /**
     * Filled by getMessage, but replaced only when the server returns at least one message, so an
     * empty reply keeps the previous items.
     */
    private List<MyMessage>            systemMessage;
    /**
     * Replaced by getMessageActive with whatever list the server returns, an empty one included.
     */
    private List<ActiveInfo>           articalMessage;
    private List<PreviewSimpleBean>    previewList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_messagecenter;
    }

    @Override
    public void init() {
        systemMessage = new ArrayList<>();
        articalMessage = new ArrayList<>();
        previewList = new ArrayList<>();

        // Registered in the application's shared list; both back paths below remove it again.
        MyApplication.getInstance().closeActivityList.add(this);

        iv_addinfo_back.setOnClickListener(this);
        rl_message_system.setOnClickListener(this);
        rl_message_action.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        // Both requests run on each onStart, so the summaries refresh whenever the screen becomes
        // visible again, e.g. on return from a message list.
        super.onStart();
        getMessage();
        getMessageActive();
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    /**
     * 获取活动广播的内容
     */
    private void getMessageActive() {
        final String url = "https://api.example/message/messageActive";
        final HashMap<String, String> map = MapUtils.getInstance();
        map.put("uid", SPreference.getId(this));
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                String code;
                String data;
                try {
                    previewList.clear();
                    code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        data = GsonUtils.getStr(s, "data");
                        // The parsed list replaces articalMessage outright, so an empty reply also
                        // empties what the action row would open.
                        articalMessage = GsonUtils.toList(data, ActiveInfo
                                .class);
                        // Only the first entry of the returned list feeds the summary row.
                        if (articalMessage.size() > 0) {
                            tv_message_content2.setText(articalMessage.get(0).getContent());
                            tv_message_actiontime.setText(TimeUtils.friendly_time(articalMessage
                                    .get(0).getTime()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 获取系统推送消息的内容
     */
    private void getMessage() {
        // The new-message flag is cleared as soon as the request is sent, before any reply
        // arrives.
        MyApplication.getInstance().havenewmessage = false;

        final String url = "https://api.example/message/getMyMessage";
        final HashMap<String, String> map = MapUtils.getInstance();
        map.put("uid", SPreference.getId(this));
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                String code;
                String data;
                try {
                    code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        data = GsonUtils.getStr(s, "data");
                        LogUtils.d("data=====", data);
                        List<MyMessage> mymessage = GsonUtils.toList(data,
                                MyMessage
                                        .class);
                        // An empty list leaves both the stored messages and the summary texts as
                        // they were.
                        if (mymessage.size() > 0) {
                            // Copied into the existing list rather than reassigning the field.
                            systemMessage.clear();
                            systemMessage.addAll(mymessage);
                            tv_message_content.setText(mymessage.get(0).getContent());
                            tv_mesage_systemtime.setText(TimeUtils.friendly_time(mymessage.get(0)
                                    .getTime()));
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
        Bundle bundle;
        int systemenum;
        int articalmenum;
        switch (v.getId()) {
            case R.id.iv_addinfo_back:
                // Removed from the shared list before finishing so the application no longer holds
                // this screen.
                MyApplication.getInstance().closeActivityList.remove(this);
                finish();
                break;
            case R.id.rl_message_system:
                // Each message goes under its index as key, so three messages give keys "0", "1"
                // and "2", and the count 3 is passed along for reading them back.
                systemenum = systemMessage.size();
                if (systemenum > 0) {
                    bundle = new Bundle();
                    for (int i = 0; i < systemenum; i++) {
                        bundle.putSerializable("" + i, systemMessage.get(i));
                    }
                    IntentUtils.toSystemMessage(MyInfoActivity.this, SystemMessageActivity.class,
                            bundle, systemenum);
                } else {
                    ToastUtil.showToast("暂无系统消息");
                }
                break;
            case R.id.rl_message_action:
                // Same packing as the system row, using the activity broadcast list.
                articalmenum = articalMessage.size();
                if (articalmenum > 0) {
                    bundle = new Bundle();
                    for (int i = 0; i < articalmenum; i++) {
                        bundle.putSerializable("" + i, articalMessage.get(i));
                    }
                    IntentUtils.toAtricalMessage(MyInfoActivity.this, AtricalMessageActivity.class,
                            bundle, articalmenum);
                } else {
                    ToastUtil.showToast("暂无活动广播");
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key removes the screen from the shared list here, then super.onKeyDown handles
        // the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.getInstance().closeActivityList.remove(this);
        }
        return super.onKeyDown(keyCode, event);
    }

}
