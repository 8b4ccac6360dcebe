/*
 * Shows and edits the signed-in user's profile, taking every displayed value from stored
 * preferences each time the screen resumes. Tapping a row opens another activity with the field
 * key and its current text, a bottom dialog for sex or degree, or a photo popup. Photo choices go
 * through CropHelper, which reports back through onPhotoCropped so the file can be uploaded.
 * Dialog choices go through addInfo, which needs the type field set by onClick and, on a "200"
 * code, writes the value to preferences and the hint view. The university list is fetched once in
 * init, and onDestroy clears the crop cache and sets result code 20.
 */
package com.zalritor.xiaogu.common.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.crop.CropHandler;
import com.zalritor.xiaogu.common.crop.CropHelper;
import com.zalritor.xiaogu.common.crop.CropParams;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.TokenUtils;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.zalritor.xiaogu.common.views.SelectPicPopupWindow;
import com.lzy.okhttputils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Describe:个人信息
 */

public class SelfInfoActivity extends BaseActivity implements CropHandler, View.OnClickListener {
    /**
     * init and onResume use these injected views without null checks, so they must be bound from
     * the layout ids by the time init runs; the rows are click targets and the Hint views show the
     * stored values.
     */
    @ViewInject(R.id.information)
    private LinearLayout information;
    @ViewInject(R.id.ivBack)
    private LinearLayout ivBack;
    @ViewInject(R.id.rlHead)
    private RelativeLayout rlHead;                  //头像
    @ViewInject(R.id.rlName)
    private RelativeLayout rlName;                  //姓名
    @ViewInject(R.id.rlSex)
    private RelativeLayout rlSex;                   //性别
    @ViewInject(R.id.rlUniversity)
    private RelativeLayout rlUniversity;            //大学
    @ViewInject(R.id.rlCollege)
    private RelativeLayout rlCollege;               //学院
    @ViewInject(R.id.rlMajor)
    private RelativeLayout rlMajor;                 //专业
    @ViewInject(R.id.rlStuNum)
    private RelativeLayout rlStuNum;                //学号
    @ViewInject(R.id.rlDegree)
    private RelativeLayout rlDegree;                //学历
    @ViewInject(R.id.tvNameHint)
    private TextView tvNameHint;
    @ViewInject(R.id.tvSexHint)
    private TextView tvSexHint;
    @ViewInject(R.id.tvUniversityHint)
    private TextView tvUniversityHint;
    @ViewInject(R.id.tvCollegeHint)
    private TextView tvCollegeHint;
    @ViewInject(R.id.tvDegreeHint)
    private TextView tvDegreeHint;
    @ViewInject(R.id.tvMajorHint)
    private TextView tvMajorHint;
    @ViewInject(R.id.tvStuNumHint)
    private TextView tvStuNumHint;
    @ViewInject(R.id.civ_icon)
    private CircleImageView civ_icon;

    private Dialog universityDialog;

    /**
     * Built anew on each degree tap; the option listeners in initDegreeView dismiss through this
     * field, so it is assigned before initDegreeView is called.
     */
    private Dialog degreeDialog;

    //头像编辑框
    private SelectPicPopupWindow menuWindow;

    /**
     * Passed as the result data with code 20 in onDestroy.
     */
    private Intent proIntent;

    /**
     * The sex dialog, handled the same way as degreeDialog.
     */
    private Dialog choiceDialog;

    /**
     * Key of the field addInfo sends, set to "sex" or "degree" in onClick before the dialog opens;
     * addInfo reads it once to build the request and again in the success callback, so the value
     * used for saving is the one held when the response arrives.
     */
    private String type;

    /**
     * Filled by getSchoolList by appending, never cleared, so each call adds the whole list again.
     */
    private List<String> universityList = new ArrayList<>();

    /**
     * Created in init and handed to CropHelper through getCropParams; itemsOnClick refreshes its
     * uri and sets enable and compress before each pick.
     */
    private CropParams mCropParams;

    @Override
    public int getLayoutId() {
        return R.layout.activity_self_infomation;
    }

    /**
     * In the teacher package the major, degree and student number rows are hidden and the
     * university text is greyed; their listeners are still set, but gone views take no taps.
     */
    @Override
    public void init() {
        mCropParams = new CropParams(this);
        if (MyApplication.getInstance().PACKAGE_APP == MyApplication.APP_TEACHER) {
            rlMajor.setVisibility(View.GONE);
            rlDegree.setVisibility(View.GONE);
            rlStuNum.setVisibility(View.GONE);
            tvUniversityHint.setTextColor(ColorUtils.get999Color());
        }
        getSchoolList();
        rlHead.setOnClickListener(this);
        rlName.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlStuNum.setOnClickListener(this);
        rlUniversity.setOnClickListener(this);
        rlCollege.setOnClickListener(this);
        rlMajor.setOnClickListener(this);
        rlDegree.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public View setDataView() {
        return information;
    }

    /**
     * Reloading from preferences on every resume makes values changed on another screen show on
     * return, provided they were saved under these same keys; Picasso shows the error image when
     * the head image fails to load.
     */
    @Override
    protected void onResume() {
        Picasso.with(this).load(SPreference.getPreference(this, "headImgUrl")).error(R.mipmap.bg_load_error).into(civ_icon);
        tvNameHint.setText(SPreference.getPreference(this, "name"));
        tvSexHint.setText(SPreference.getPreference(this, "sex"));
        tvUniversityHint.setText(SPreference.getPreference(this, "university"));
        tvCollegeHint.setText(SPreference.getPreference(this, "institute"));
        tvMajorHint.setText(SPreference.getPreference(this, "professional"));
        tvDegreeHint.setText(SPreference.getPreference(this, "degree"));
        tvStuNumHint.setText(SPreference.getPreference(this, "userNo"));
        super.onResume();
    }

    /**
     * Text fields open another activity with their key and trimmed current value; sex and degree
     * set type first, because addInfo depends on it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlHead:
                show();
                break;
            case R.id.rlName:
                IntentUtils.toAddInfo(this, AddInfoActivity.class, "name", tvNameHint.getText().toString().trim());
                break;
            case R.id.rlSex:
                type = "sex";
                showSexChoiceDialog();
                break;
            case R.id.rlUniversity:
                IntentUtils.toAddInfo(this, ChoiceInfoActivity.class, "university", tvUniversityHint.getText().toString().trim());
                break;
            case R.id.rlStuNum:
                IntentUtils.toAddInfo(this, AddInfoActivity.class, "userNo", tvStuNumHint.getText().toString().trim());
                break;
            case R.id.rlCollege:
                IntentUtils.toAddInfo(this, AddInfoActivity.class, "institute", tvCollegeHint.getText().toString().trim());
                break;
            case R.id.rlMajor:
                IntentUtils.toAddInfo(this, AddInfoActivity.class, "professional", tvMajorHint.getText().toString().trim());
                break;
            case R.id.rlDegree:
                type = "degree";
                showDegreeChoiceDialig();
                break;
        }
    }

    /**
     * The popup is dismissed first, which restores the dimmed background through its dismiss
     * listener, and refreshUri runs before either branch so each pick gets a fresh target uri.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            mCropParams.refreshUri();
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    mCropParams.enable = true;
                    // compress stays false so that onPhotoCropped uploads the result instead of
                    // skipping it.
                    mCropParams.compress = false;
                    Intent intent = CropHelper.buildGalleryIntent(mCropParams);
                    startActivityForResult(intent, CropHelper.REQUEST_CROP);
                    break;
                case R.id.btn_take_photo:
                    mCropParams.enable = true;
                    mCropParams.compress = false;
                    Intent intent1 = CropHelper.buildCameraIntent(mCropParams);
                    // Both request codes come back through onActivityResult, where
                    // CropHelper.handleResult turns them into the CropHandler callbacks.
                    startActivityForResult(intent1, CropHelper.REQUEST_CAMERA);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Anchors the popup at the bottom centre of the root layout and dims the window to 0.5 alpha
     * until the popup is dismissed.
     */
    public void show() {
        menuWindow = new SelectPicPopupWindow(SelfInfoActivity.this, itemsOnClick);
        menuWindow.showAtLocation((View) findViewById(R.id.information), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Utility.setWindowBackground(SelfInfoActivity.this, 0.5f);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
    }

    //上传图片
    public void updatePhoto(Uri uri) {
        // Sends a multipart post with a token, the user id and the file built from uri.getPath(),
        // so the uri must carry a file path; tag(this) marks the request with this activity.
        String url = "https://api.app.example/user/cimage/";
        String api_token = TokenUtils.getToken("usercimage");
        OkHttpUtils
                .post(url)
                .tag(this)
                .params("api_token", api_token)
                .params("userId", SPreference.getId(this))
                .params("image", new File(uri.getPath()))
                .execute(new StringCookieCallBack(this, mVaryViewHelper) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        super.onSuccess(s, call, response);
                        try {
                            // msg is read before the code check so it is on hand for the failure
                            // toast.
                            String msg = GsonUtils.getStr(s, "msg");
                            String code = GsonUtils.getStr(s, "code");
                            if ("200".equals(code)) {
                                // On success the returned data is the new image address; storing
                                // it under "headImgUrl" keeps onResume showing the new image
                                // later.
                                String path = GsonUtils.getStr(s, "data");
                                SPreference.setPreference(SelfInfoActivity.this, "headImgUrl", path);
                                Picasso.with(getApplicationContext()).load(path).error(R.mipmap.bg_load_error).into(civ_icon);
                                ToastUtil.showToast("修改成功");
                            } else
                                ToastUtil.showToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // Uploads only when compress is false, which itemsOnClick always sets, so onCompressed is
        // not the upload path here.
        if (!mCropParams.compress) {
            updatePhoto(uri);
        }
    }

    @Override
    public void onCompressed(Uri uri) {
        ToastUtil.showToast("onCompressed" + uri.toString());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailed(String message) {
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to CropHelper first, which decides by request code whether it belongs
        // to a pick or crop and calls back into this class.
        CropHelper.handleResult(this, requestCode, resultCode, data);
        if (requestCode == 1) {
            LogUtils.d("", "");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the crop cache and sets the result data for the caller before the activity is
        // torn down.
        CropHelper.clearCacheDir();
        setResult(20, proIntent);
        super.onDestroy();
    }

    /**
     * 获取大学列表
     */
    private void getSchoolList() {
        // Expects data to be a JSON array string whose elements hold a "university" field; for
        // [{"university":"A"},{"university":"B"}] the list gains A then B. A parse error stops the
        // loop, and items already added stay.
        String url = "https://api.app.example/user/alluniversity";
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, MapUtils.getInstance(), new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    // Any code other than "200" leaves the list unchanged with no message.
                    String code = GsonUtils.getStr(s, "code");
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
    /**
     * 显示一个Dialog提示框  来选择学历信息
     */
    private void showDegreeChoiceDialig() {
        // Width is set to the display width and gravity to bottom left, so the dialog fills the
        // bottom edge; the window is dimmed to 0.5 alpha while it shows.
        degreeDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.select_degree_dialog, null);
        degreeDialog.setContentView(selectView);
        initDegreeView(selectView);
        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
        Window dialogWindow = degreeDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT); // 设置靠左下对齐
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        layoutParams.width = d.getWidth();
        dialogWindow.setAttributes(layoutParams);

        degreeDialog.setCanceledOnTouchOutside(true);
        Utility.setWindowBackground(this, 0.5f);
        // The cancel listener covers back presses and outside touches only; dismiss() from the
        // option handlers does not reach it, which is why each handler restores the background
        // itself.
        degreeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
        degreeDialog.show();
    }
    /**
     * Each option sends its own label text as the degree value, so changing the layout text
     * changes what the server receives.
     */
    private void initDegreeView(View selectView) {
        TextView tv_degree_middom = (TextView) selectView.findViewById(R.id.tv_degree_middom);
        TextView tv_degree_big = (TextView) selectView.findViewById(R.id.tv_degree_big);
        TextView tv_degree_bachler = (TextView) selectView.findViewById(R.id.tv_degree_bachler);
        TextView tv_degree_cancle = (TextView) selectView.findViewById(R.id.tv_degree_cancle);
        tv_degree_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                degreeDialog.dismiss();
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
        tv_degree_middom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                degreeDialog.dismiss();
                addInfo(tv_degree_middom.getText().toString());
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
        tv_degree_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here addInfo runs before dismiss, unlike the other options; the request is the
                // same either way.
                addInfo(tv_degree_big.getText().toString());
                degreeDialog.dismiss();
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
        tv_degree_bachler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                degreeDialog.dismiss();
                addInfo(tv_degree_bachler.getText().toString());
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
    }

    /**
     * 显示一个Dialog提示框  来选择性别
     */
    private void showSexChoiceDialog() {
        // Set up the same way as the degree dialog, with the sex layout.
        choiceDialog = new Dialog(SelfInfoActivity.this, R.style.dialog);
        View selectView = View.inflate(SelfInfoActivity.this, R.layout.select_sex_dialog, null);
        choiceDialog.setContentView(selectView);
        initChoiceView(selectView);
        WindowManager wm = SelfInfoActivity.this.getWindowManager();
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
        Window dialogWindow = choiceDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT); // 设置靠左下对齐
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        layoutParams.width = d.getWidth();
        dialogWindow.setAttributes(layoutParams);

        choiceDialog.setCanceledOnTouchOutside(true);
        Utility.setWindowBackground(SelfInfoActivity.this, 0.5f);
        choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
        choiceDialog.show();
    }

    /**
     * 初始化选择的view
     *
     * @param selectView 加载的布局
     */
    private void initChoiceView(View selectView) {
        // Unlike the degree options, these send fixed strings rather than the view text.
        TextView tv_sex_male = (TextView) selectView.findViewById(R.id.tv_sex_male);
        TextView tv_sex_famale = (TextView) selectView.findViewById(R.id.tv_sex_famale);
        TextView tv_sex_cancle = (TextView) selectView.findViewById(R.id.tv_sex_cancle);
        tv_sex_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
        tv_sex_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
                // Sends the male value as the content stored under the "sex" key.
                addInfo("男");
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
        tv_sex_famale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
                addInfo("女");
                Utility.setWindowBackground(SelfInfoActivity.this, 1);
            }
        });
    }

    //修改性别、学校、学历
    private void addInfo(final String content) {
        String url = "https://api.app.example/user/wsui/";
        // The request map holds the user id plus the single field that setData adds for the
        // current type.
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(this));
        setData(type, map, content);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // On a "200" code the value is saved to preferences and shown; on any other
                    // code nothing changes and no message is shown.
                    if ("200".equals(code)) {
                        // A type matching no case leaves preferences and views as they were.
                        switch (type) {
                            case "sex":
                                SPreference.setPreference(getBaseContext(), "sex", content);
                                tvSexHint.setText(content);
                                break;
                            case "university":
                                SPreference.setPreference(getBaseContext(), "university", content);
                                tvUniversityHint.setText(content);
                                break;
                            case "degree":
                                SPreference.setPreference(getBaseContext(), "degree", content);
                                tvDegreeHint.setText(content);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Puts content under the key named by type; a null map or a type other than "sex",
     * "university" or "degree" adds nothing, so the request then carries only the user id.
     */
    public void setData(String type, HashMap params, String content) {
        if (params != null) {
            switch (type) {
                case "sex":
                    params.put("sex", content);
                    break;
                case "university":
                    params.put("university", content);
                    break;
                case "degree":
                    params.put("degree", content);
                    break;
            }
        }
    }
}
