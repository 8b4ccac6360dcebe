/*
 * Lets the user change one profile field (sex, university or degree), chosen by the "type" extra
 * of the launching intent. init shows the current value from the intent, and for university it
 * also starts loading the school list into universityList. Tapping the value opens a full-width
 * bottom dialog for that type, and a pick there writes straight into tv_choiceinfo_contnt.
 * Submitting posts that text with the user id, and on code "200" saves it to preferences under the
 * same key and closes. setData serves both steps: with a null map it fills the screen, and with a
 * map it adds the request field.
 */
package com.zalritor.xiaogu.common.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取并设置修改个人信息
 */
public class ChoiceInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_choiceinfo_back)
    private ImageView iv_choiceinfo_back;
    @ViewInject(R.id.tv_choiceinfo_title)
    private TextView tv_choiceinfo_title;
    @ViewInject(R.id.tv_choiceinfo_contnt)
    private TextView tv_choiceinfo_contnt;
    @ViewInject(R.id.tv_choiceinfo_hint)
    private TextView tv_choiceinfo_hint;
    @ViewInject(R.id.rl_choiceinfo_subsim)
    private RelativeLayout rl_choiceinfo_subsim;
    /**
     * Launching intent, kept in a field because setData reads the current value extra from it when
     * called with a null map.
     */
    private Intent cIntent;
    /**
     * Expected to be "sex", "university" or "degree"; every switch in this class branches on it.
     * Any other value matches no case, so no title is set, tapping the content opens nothing and
     * the request carries only userId.
     */
    private String type;
    /**
     * Each dialog field is replaced by a new Dialog on every show and kept so that the option
     * listeners can dismiss it.
     */
    private Dialog choiceDialog;
    private Dialog degreeDialog;
    private Dialog universityDialog;
    /**
     * Filled only by the getSchoolList callback, and only ever appended to. The university
     * dialog's adapter wraps this same list, so list positions are adapter positions.
     */
    private List<String> universityList;
    private String buffer;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choiceinfo;
    }

    @Override
    public void init() {


        // Must run before setData, because its null-map branch reads the value extras from
        // cIntent.
        cIntent = getIntent();
        type = cIntent.getStringExtra("type");
        universityList = new ArrayList<>();
        // A null map selects the display branch: title plus current value, and for university the
        // school list request.
        setData(type, null, null);
        // Taken after setData so it holds the initial value shown from the intent.
        buffer = tv_choiceinfo_contnt.getText().toString().trim();
        //添加监听事件
        iv_choiceinfo_back.setOnClickListener(this);
        rl_choiceinfo_subsim.setOnClickListener(this);
        tv_choiceinfo_contnt.setOnClickListener(this);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    //对toolbar里的控件赋值
    public void setData(String type, HashMap<String, String> map, String content) {
        // With a map, only the key named by type is added, holding content. For example, type
        // "degree" with content X puts degree=X. The display fields are not touched.
        if (map != null) {
            switch (type) {
                case "sex":
                    map.put("sex", content);
                    break;
                case "university":
                    map.put("university", content);
                    break;
                case "degree":
                    map.put("degree", content);
                    break;

            }
        } else {
            // Display mode. A missing extra gives null, which shows as empty text, so submit will
            // then ask the user to choose.
            switch (type) {
                case "sex":
                    String sex = cIntent.getStringExtra("sex");
                    tv_choiceinfo_contnt.setText(sex);
                    tv_choiceinfo_title.setText("选择性别");
                    break;
                case "university":
                    String university = cIntent.getStringExtra("university");
                    tv_choiceinfo_contnt.setText(university);
                    tv_choiceinfo_title.setText("学校名称");
                    getSchoolList();
                    break;
                case "degree":
                    String degree = cIntent.getStringExtra("degree");
                    tv_choiceinfo_contnt.setText(degree);
                    tv_choiceinfo_title.setText("学位");
                    break;
            }
        }

    }

    //   获取全国所有学校名称
    private void getSchoolList() {
        // Posts the object from MapUtils.getInstance() as the body. The reply is expected as JSON
        // with a "code" and a "data" array whose elements each carry a "university" string.
        String url = "https://api.example/user/alluniversity";
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, MapUtils.getInstance(), new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                String code = null;
                try {
                    code = GsonUtils.getStr(s, "code");
                    // Any code other than "200" leaves universityList as it was. A JSONException
                    // part way stops the loop but keeps the names already added.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            String university = GsonUtils.getStr(array.getString(i), "university");
                            universityList.add(university);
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
            case R.id.iv_choiceinfo_back:
                finish();
                break;
            // Routes a tap on the value to the picker for the current type.
            case R.id.tv_choiceinfo_contnt:
                switch (type) {
                    case "sex":
                        showSexChoiceDialog();
                        break;
                    case "university":
                        // An empty list means the first fetch has not filled it yet or failed.
                        // This tap only refetches and shows no dialog, so the user has to tap
                        // again once data arrives.
                        if (universityList.size()==0){
                            getSchoolList();
                        }else {
                            showUniversityDialog();
                        }
                        break;
                    case "degree":
                        showDegreeChoiceDialig();
                        break;
                }
                break;
            case R.id.rl_choiceinfo_subsim:
                // Trimmed, so text made only of spaces counts as empty and triggers the toast
                // instead of a request.
                String content = tv_choiceinfo_contnt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("请选择内容");
                } else {
                    addInfo(content);
                }
                break;
        }
    }

    // 选择学校名称

    private void showUniversityDialog() {
        // A new dialog and view are built on each call, so the list adapter always wraps the
        // current universityList.
        universityDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.select_school_dialog, null);
        universityDialog.setContentView(selectView);
        initUniversityView(selectView);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = universityDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Bottom-left gravity plus a width equal to the display width makes the dialog a
        // full-width sheet at the bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
        universityDialog.setCanceledOnTouchOutside(true);
        // Dims the activity at 0.5f while the dialog is up. Every close path must call it again
        // with 1.0f, or the screen stays dimmed.
        Utility.setWindowBackground(this, 0.5f);
        // Covers back presses and outside touches, which cancel the dialog. dismiss() does not
        // fire OnCancelListener, so the button and item handlers restore 1.0f themselves.
        universityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });
        universityDialog.show();
    }

    private void initUniversityView(View selectView) {
        ListView lv_class_content = (ListView) selectView.findViewById(R.id.lv_class_content);
        TextView tv_class_cancle = (TextView) selectView.findViewById(R.id.tv_class_cancle);
        tv_class_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                universityDialog.dismiss();
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });
        // The row layout item_dialog must contain a TextView with id tv, which the adapter fills
        // with each school name.
        lv_class_content.setAdapter(new ArrayAdapter(this, R.layout.item_dialog, R.id.tv, universityList));
        lv_class_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the screen text changes here; nothing is sent until the submit area is
                // tapped.
                tv_choiceinfo_contnt.setText(universityList.get(position));
                universityDialog.dismiss();
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });
    }

    //    选择学位
    private void showDegreeChoiceDialig() {
        // Same bottom-sheet setup and dimming as the university dialog, with the fixed degree
        // layout.
        degreeDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.select_degree_dialog, null);
        degreeDialog.setContentView(selectView);
        initDegreeView(selectView);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = degreeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
        degreeDialog.setCanceledOnTouchOutside(true);
        Utility.setWindowBackground(this, 0.5f);
        degreeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });
        degreeDialog.show();
    }

    /**
     * The three options copy their own displayed text into the content view. The submitted degree
     * is therefore whatever text the layout defines for that option.
     */
    private void initDegreeView(View selectView) {
        final TextView tv_degree_middom = (TextView) selectView.findViewById(R.id.tv_degree_middom);
        final TextView tv_degree_big = (TextView) selectView.findViewById(R.id.tv_degree_big);
        final TextView tv_degree_bachler = (TextView) selectView.findViewById(R.id.tv_degree_bachler);
        TextView tv_degree_cancle = (TextView) selectView.findViewById(R.id.tv_degree_cancle);
        tv_degree_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                degreeDialog.dismiss();
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });

        tv_degree_middom.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                tv_choiceinfo_contnt.setText(tv_degree_middom.getText());
                degreeDialog.dismiss();
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });

        tv_degree_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_choiceinfo_contnt.setText(tv_degree_big.getText());
                degreeDialog.dismiss();
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });

        tv_degree_bachler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_choiceinfo_contnt.setText(tv_degree_bachler.getText());
                degreeDialog.dismiss();
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });
    }

    // 选择性别
    private void showSexChoiceDialog() {
        // Same bottom-sheet setup and dimming as the other two dialogs.
        choiceDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.select_sex_dialog, null);
        choiceDialog.setContentView(selectView);
        initChoiceView(selectView);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = choiceDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
        choiceDialog.setCanceledOnTouchOutside(true);
        Utility.setWindowBackground(this, 0.5f);
        choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });
        choiceDialog.show();
    }

    private void initChoiceView(View selectView) {
        final TextView tv_sex_male = (TextView) selectView.findViewById(R.id.tv_sex_male);
        final TextView tv_sex_famale = (TextView) selectView.findViewById(R.id.tv_sex_famale);
        TextView tv_sex_cancle = (TextView) selectView.findViewById(R.id.tv_sex_cancle);
        tv_sex_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });

        tv_sex_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sex is submitted as the literal string set here, not as the option view's text,
                // unlike the degree options.
                tv_choiceinfo_contnt.setText("男");
                choiceDialog.dismiss();
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });

        tv_sex_famale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_choiceinfo_contnt.setText("女");
                choiceDialog.dismiss();
                Utility.setWindowBackground(ChoiceInfoActivity.this, 1.0f);
            }
        });
    }

    //    添加对应信息选择
    private void addInfo(final String content) {
        // The body map starts from MapUtils.getInstance(), gets userId from SPreference, and then
        // gets the type-named field through setData. For example, type "sex" with content "男"
        // sends userId plus sex=男.
        String url = "https://api.example/user/wsui/";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(this));
        // Called with a non-null map, so setData only adds the field and does not reset the
        // screen.
        setData(type, map, content);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                String code = null;
                try {
                    code = GsonUtils.getStr(s, "code");
                    // Any other code leaves the activity open with no message from this method.
                    // Preferences are updated only after the server returns "200".
                    if ("200".equals(code)) {
                        ToastUtil.showToast("修改成功");
                        // The preference key matches type, so later screens that read "sex",
                        // "university" or "degree" see the new value.
                        switch (type) {
                            case "sex":
                                SPreference.setPreference(getBaseContext(),"sex",content);
                                break;
                            case "university":
                                SPreference.setPreference(getBaseContext(),"university",content);
                                break;
                            case "degree":
                                SPreference.setPreference(getBaseContext(),"degree",content);
                                break;
                        }
                        // Closes only after a successful save; a JSONException skips the toast,
                        // the save and the close.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }
}
