/*
 * Edits one profile field (name, institute, major or student number), chosen by the "type" intent
 * extra, and posts the new value to the server. init fills the editor and title from the intent by
 * calling setData with a null map, then remembers that starting text in buffer. A TextWatcher then
 * enables the submit area only when the trimmed text is non-empty and differs from that starting
 * value. Submitting builds the request by calling the same setData with a map and the content. On
 * a "200" code the value is saved to preferences under the same key and the screen closes.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.BuildConfig;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class AddInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.iv_addinfo_back)
    private ImageView iv_addinfo_back;
    @ViewInject(R.id.tv_addinfo_title)
    private TextView tv_addinfo_title;
    @ViewInject(R.id.tv_addinfo_hint)
    private TextView tv_addinfo_hint;
    @ViewInject(R.id.rl_addinfo_subsim)
    private RelativeLayout rl_addinfo_subsim;
    @ViewInject(R.id.et_addinfo_contnt)
    private EditText et_addinfo_contnt;

    private Intent cIntent;
    /**
     * Must be present in the intent, because switching on a null String throws
     * NullPointerException. A value outside the four cases leaves the title and text unset, and
     * the request then carries nothing besides userId.
     */
    private String type;


    /**
     * The text the field started with, used to tell whether the user has changed anything.
     */
    private String buffer = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_addinfo;
    }

    @Override
    public void init() {
        cIntent = getIntent();
        type = cIntent.getStringExtra("type");
        //设置数据
        setData(type,null,null);
        // This is read after setData has filled the field, so buffer holds the intent's value. For
        // example, if the intent's value is "abc" and the user erases it and types "abc " again,
        // the trimmed text equals buffer and submit stays disabled.
        buffer = et_addinfo_contnt.getText().toString().trim();
        iv_addinfo_back.setOnClickListener(this);
        rl_addinfo_subsim.setOnClickListener(this);
        //TextWatch警听字数
        et_addinfo_contnt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before the checks, so input made only of whitespace counts
                // as empty.
                String content = et_addinfo_contnt.getText().toString().trim();
                //判断是老师还是学生 （老师颜色为蓝色，学生颜色为绿色）
                if(MyApplication.getInstance().isTeacher()){
                    if (TextUtils.isEmpty(content)||content.equals(buffer)) {
                        //发布按钮不可点击
                        rl_addinfo_subsim.setClickable(false);
                        //字数为灰色
                        tv_addinfo_hint.setTextColor(ColorUtils.getF0Color());

                    } else {
                        //发布按钮可点击
                        rl_addinfo_subsim.setClickable(true);
                        //字数为蓝色
                        tv_addinfo_hint.setTextColor(ColorUtils.getTeacherThemeColor());
                    }

                }else{
                    if (TextUtils.isEmpty(content)||content.equals(buffer)) {
                        //发布按钮不可点击
                        rl_addinfo_subsim.setClickable(false);
                        //字数为灰色
                        tv_addinfo_hint.setTextColor(ColorUtils.getF0Color());

                    } else {
                        //发布按钮可点击
                        rl_addinfo_subsim.setClickable(true);
                        //字数为绿色
                        tv_addinfo_hint.setTextColor(ColorUtils.getStudentThemeColor());

                    }
                }
            }
        });
    }

    @Override
    public View setDataView() {
        return ll_all;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_addinfo_back:
                finish();
                break;
            case R.id.rl_addinfo_subsim:
                //提交修改的信息到服务器，然前返回主界面
                String content = et_addinfo_contnt.getText().toString().trim();
                Utility.hintKbTwo(this);
                addInfo(content);
                break;
        }
    }
    //提交修改的信息到服务器，然前返回主界面
    private void addInfo(final String content) {
        //发起网络请求
        String url = BuildConfig.API +"user/wsui/";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId",SPreference.getId(this));
        // Adds the edited value under the key equal to type. For example, type "institute" sends
        // institute=content along with userId.
        setData(type,map,content);
        // Only a "200" code is acted on. Any other code, or a body that fails to parse, leaves the
        // screen open, and this method shows no message.
        FastHttpUtils.postAddCookie(url, this,mVaryViewHelper,map,new StringCookieCallBack(AddInfoActivity.this,mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        //修改成功
                        ToastUtil.showToast("修改成功");
                        // Saves the value under the same key the request used, so later preference
                        // reads return the new value without another server call.
                        switch (type) {
                            case "name":
                                SPreference.setPreference(getBaseContext(),"name",content);
                                break;
                            case "institute":
                                SPreference.setPreference(getBaseContext(),"institute",content);
                                break;
                            case "professional":
                                SPreference.setPreference(getBaseContext(),"professional",content);
                                break;
                            case "userNo":
                                SPreference.setPreference(getBaseContext(),"userNo",content);
                                break;
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //设置数据
    @SuppressWarnings("unchecked")
    public void setData(String type,Map map,String content) {
        if (map!=null) {
            switch (type) {
                case "name":
                    map.put("name",content);
                    break;
                case "institute":
                    map.put("institute",content);
                    break;
                case "professional":
                    map.put("professional",content);
                    break;
                case "userNo":
                    map.put("userNo",content);
                    break;
            }
        }else{
            switch (type) {
                case "name":
                    String name = cIntent.getStringExtra("name");
                    et_addinfo_contnt.setText(name);
                    tv_addinfo_title.setText("真实姓名");
                    break;
                case "institute":
                    String institute = cIntent.getStringExtra("institute");
                    et_addinfo_contnt.setText(institute);
                    tv_addinfo_title.setText("学院名称");
                    break;
                case "professional":
                    String professional = cIntent.getStringExtra("professional");
                    et_addinfo_contnt.setText(professional);
                    tv_addinfo_title.setText("专业名称");
                    break;
                case "userNo":
                    String userNo = cIntent.getStringExtra("userNo");
                    et_addinfo_contnt.setText(userNo);
                    // Restricts the keyboard to numeric input, with a decimal point allowed, when
                    // editing the student number.
                    et_addinfo_contnt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    tv_addinfo_title.setText("学号");
                    break;
            }
        }
    }
}
