/*
 * Shows one class to its teacher. The class entry arrives as the "data" extra, and its interaction
 * records are fetched by a POST request. A ListView shows those records under a header row with
 * the class's book title, address, times and student count. The field list is shared with the
 * adapter, and after a 200 reply its slot 0 holds a blank placeholder so that list positions match
 * ListView positions. Row taps, the publish dialog and the header open other screens with request
 * code 10, and onActivityResult acts on their result codes by finishing, updating the header or
 * reloading the records.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.NoticeDetialActivity;
import com.zalritor.xiaogu.common.activities.QuestionDetialActivity;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.bean.MyNotice;
import com.zalritor.xiaogu.common.http.HttpUtils;
import com.zalritor.xiaogu.common.http.RequestParams;
import com.zalritor.xiaogu.common.httpcallback.BaseHttpCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.TokenUtils;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the click listener for the back, publish and code views and for the header's edit icon
 * and student-count row, all routed through onClick by view id.
 */
public class ClassDetialActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_classdetial_back)
    private ImageView iv_classdetial_back;
    @ViewInject(R.id.tv_classdetial_title)
    private TextView tv_classdetial_title;
    @ViewInject(R.id.lv_classdetial_interaction)
    private ListView lv_classdetial_interaction;
    @ViewInject(R.id.tv_classdetial_send)
    private TextView tv_classdetial_send;// 底部发布按钮
    @ViewInject(R.id.tv_classdetial_code)
    private TextView tv_classdetial_code;// 查看签到码
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;


    private Dialog choiceDialog;// 发布按钮点击后显示的dialog
    private Dialog codeDialog;// 点击查看签到码弹框
    private TextView tv_fragment2_classname;

    private TextView tv_fragment2_address;
    private TextView tv_fragment2_studytime;
    public ClassInfo.DataEntity prodata;// 存储上一页面list中的点击的item的数据
    private ImageView iv_classdetial_edit;
    private TextView tv_itemclassdetial_num;

    /**
     * Student count returned with result code 30; it is null until then, and while it is null the
     * header shows prodata's count instead.
     */
    private String num;
    private LinearLayout ll_classdetial_number;
    /**
     * Class entry returned with result code 40; it stays null until then, so the header falls back
     * to prodata.
     */
    private ClassInfo.DataEntity deta;
    /**
     * Backing rows for the adapter, which keeps a reference to this same list; after a 200 reply
     * index 0 is the header placeholder and data rows start at 1.
     */
    private List<MyNotice> list = new ArrayList<MyNotice>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_classdetial;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // The launching screen must supply a ClassInfo.DataEntity under "data", because prodata is
        // used on the next line and by every later handler.
        prodata = (ClassInfo.DataEntity) intent.getSerializableExtra("data");
        tv_classdetial_title.setText(prodata.getClassnum());

        iv_classdetial_back.setOnClickListener(this);
        tv_classdetial_send.setOnClickListener(this);
        tv_classdetial_code.setOnClickListener(this);

        // Starts the first load; no adapter is set until its reply arrives, so the list stays
        // blank until then.
        getInteractionData(prodata.getClassId());
        lv_classdetial_interaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项是头布局
                if (position != 0) {
                    // Because list[0] is the placeholder, position indexes list directly: type 1
                    // opens the question by id, type 2 passes the whole record as the notice, and
                    // type 3 opens the check-in screen with this class's book title and the
                    // record's sign id; any other type does nothing.
                    if (list.get(position).getType() == 1) {
                        Intent intent = new Intent(ClassDetialActivity.this, QuestionDetialActivity.class);
                        intent.putExtra("questionId", list.get(position).getQuestionId());
                        startActivity(intent);
                    } else if (list.get(position).getType() == 2) {
                        Intent intent = new Intent(ClassDetialActivity.this, NoticeDetialActivity.class);
                        intent.putExtra("notice", (Serializable) list.get(position));
                        startActivity(intent);
                    } else if (list.get(position).getType() == 3) {
                        Intent intent = new Intent(ClassDetialActivity.this, SendCheckinActivity.class);
                        intent.putExtra("bookname", prodata.getBookTitle());
                        intent.putExtra("signId", list.get(position).getSignId());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 获取classdetial数据
     */

    public void getInteractionData(String classId) {
        String url = "https://api.example/index.php/classes/detail";
        // The token is built for the "classesdetail" key and is sent as a POST field together with
        // the class id.
        String api_token = TokenUtils.getToken("classesdetail");
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        params.put("classId", classId);

        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                // The list is cleared only for a 200 reply; any other reply or a parse error
                // keeps the rows, header included.
                System.out.println("互动记录" + result);
                try {
                    String code = GsonUtils.getStr(result, "code");
                    if ("200".equals(code)) {
                        list.clear();
                        String data = GsonUtils.getStr(result, "data");
                        List<MyNotice> list2 = GsonUtils.toList(data, MyNotice.class);
                        list.add(new MyNotice());// 空出头布局的位置

                        // With no records the placeholder is still added, so the header row shows
                        // alongside the empty-state text.
                        if (list2 != null && list2.size() > 0) {
                            list.addAll(list2);
                            tv_empty.setVisibility(View.GONE);
                        } else {
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after a non-200 reply or a parse error, so the adapter is rebuilt
                    // over whatever list then holds; on the first load that can be an empty list
                    // with no header.
                    setData();
                }
            }

            // A failed request leaves list and the current adapter as they were.
            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });

    }

    private void setData() {

        // Each call sets a new adapter over the same list, so every row is rebuilt, header
        // included.
        lv_classdetial_interaction.setAdapter(new MyAdapter(this, list));

    }


    /**
     * Position 0 inflates the header layout, and every other position inflates one shared row
     * layout whose label depends on the record type.
     */
    class MyAdapter extends BaseAdapter {

        private Activity mActivity;
        private List<MyNotice> mList;

        MyAdapter(Activity activity, List<MyNotice> list) {
            this.mActivity = activity;
            this.mList = list;
        }

        @Override
        public int getCount() {
            // The count includes the placeholder; for example, three records give four rows.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Not used by the row click handler, which reads list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the record's type field, so for position 0 the value is the placeholder's type.
            return mList != null && position < mList.size() ? mList.get(position).getType() : super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every value from getItemViewType to be below this count, so record
            // types must stay within 0 to 3.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The passed convertView is never reused, and every call inflates a fresh layout.
            if (position == 0) {
                convertView = View.inflate(mActivity, R.layout.item_classdetial, null);
                // Building the header also rebinds the activity's header fields, so later updates
                // from onActivityResult reach the newest header views.
                initHeadView(convertView);
            } else {


                int type = getItemViewType(position);
                System.out.println(type);
                switch (type) {
                    case 1:
                        convertView = View.inflate(mActivity, R.layout.layout_classdetial_question, null);
                        TextView tv_classdetial_question = (TextView) convertView.findViewById(R.id.tv_classdetial_question);
                        TextView typeTextView = (TextView) convertView.findViewById(R.id.tv_classdetial_type);

                        tv_classdetial_question.setText(mList.get(position).getQuestion());
                        typeTextView.setText("提问");

                        break;
                    case 2:
                        convertView = View.inflate(mActivity, R.layout.layout_classdetial_question, null);
                        TextView tv_classdetial_notice = (TextView) convertView.findViewById(R.id.tv_classdetial_question);
                        TextView typenotice = (TextView) convertView.findViewById(R.id.tv_classdetial_type);
                        tv_classdetial_notice.setText(mList.get(position).getNotice());
                        typenotice.setText("通知");

                        break;
                    case 3:
                        convertView = View.inflate(mActivity, R.layout.layout_classdetial_question, null);
                        TextView view = (TextView) convertView.findViewById(R.id.tv_classdetial_question);
                        TextView typesign = (TextView) convertView.findViewById(R.id.tv_classdetial_type);
                        // Check-in rows show the name stored in preferences followed by a fixed
                        // phrase, with no text taken from the record.
                        typesign.setText(SPreference.getPreference(mActivity, "name") + "发布了一个签到");
                        break;
                }
            }
            return convertView;
        }

    }

    /**
     * 初始化头布局
     *
     * @param headView
     */
    public void initHeadView(View headView) {
        tv_fragment2_classname = (TextView) headView.findViewById(R.id.tv_fragment2_classname);// 班級名称
        tv_fragment2_address = (TextView) headView.findViewById(R.id.tv_fragment2_address);// 教材地址
        tv_fragment2_studytime = (TextView) headView.findViewById(R.id.tv_fragment2_studytime);// 上課時間
        iv_classdetial_edit = (ImageView) headView.findViewById(R.id.iv_classdetial_edit);
        tv_itemclassdetial_num = (TextView) headView.findViewById(R.id.tv_itemclassdetial_num);
        ll_classdetial_number = (LinearLayout) headView.findViewById(R.id.ll_classdetial_number);
        // Header clicks go to the activity's onClick, which handles the edit icon and the
        // student-count row.
        ll_classdetial_number.setOnClickListener(this);
        iv_classdetial_edit.setOnClickListener(this);

        // Once an edit result has set deta, deta fills the header here.
        ClassInfo.DataEntity shown = deta == null ? prodata : deta;
        tv_fragment2_classname.setText(shown.getBookTitle());// 班級名稱
        tv_fragment2_address.setText(shown.getAddress());
        List<String> list = shown.getTime();
        // Each time is followed by a space; for example, ["Mon 8:00", "Wed 10:00"] gives "Mon 8:00
        // Wed 10:00 ", and a null or empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i) + " ");
            }
        }
        tv_fragment2_studytime.setText(builder.toString());
        // num takes precedence once result code 30 has set it; until then prodata's count is
        // shown.
        if (num == null) {
            tv_itemclassdetial_num.setText(prodata.getStudentnum());
        } else {
            tv_itemclassdetial_num.setText(num);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the last two cases come from views in the header row.
        switch (v.getId()) {
            case R.id.iv_classdetial_back:
                finish();
                break;
            case R.id.tv_classdetial_code:// 弹出签到码对话框
                showCodeDialog();
                break;
            case R.id.tv_classdetial_send:// 显示发布选项对话框
                showChoiceDialog();
                break;
            case R.id.iv_classdetial_edit:// 跳转班级编辑页面
                Intent intentEdit = new Intent(this, AddClassTActivity.class);
                intentEdit.putExtra("data", prodata);
                // The edit screen receives the current prodata, and its result is handled in
                // onActivityResult.
                startActivityForResult(intentEdit, 10);
                break;
            case R.id.ll_classdetial_number:// 跳转学生列表页面
                // The check reads the header text, so when a result 30 sets the count to "0", the
                // student list is no longer opened.
                if ("0".equals(tv_itemclassdetial_num.getText().toString())) {
                    ToastUtil.showToast("该班暂无学生");
                } else {
                    Intent intentNum = new Intent(this, StudentListActivity.class);
                    intentNum.putExtra("classId", prodata.getClassId());
                    startActivityForResult(intentNum, 10);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹出签到码对话框
     */
    private void showCodeDialog() {
        // A new dialog is built on each call and stored in codeDialog, which the OK button
        // dismisses.
        codeDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dialog_code, null);
        codeDialog.setContentView(view);
        initCodeDialog(view);
        codeDialog.setCanceledOnTouchOutside(true);
        // Dims the activity window to half while the dialog is open; both cancelling and the OK
        // button set it back to 1.
        Utility.setWindowBackground(this, 0.5f);
        codeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(ClassDetialActivity.this, 1f);
            }
        });
        codeDialog.show();
    }

    private void initCodeDialog(View view) {
        TextView tv_code = (TextView) view.findViewById(R.id.tv_code);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        // Shows the check-in code held in prodata.
        tv_code.setText(prodata.getCheckcode());// 签到码

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                codeDialog.dismiss();
                Utility.setWindowBackground(ClassDetialActivity.this, 1f);
            }
        });
    }

    /**
     * 发布按钮点击弹出dialog
     */
    private void showChoiceDialog() {
        // 发布选项对话框
        choiceDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.select_style_dialog, null);
        choiceDialog.setContentView(selectView);
        initChoiceView(selectView);
        // 将对话框的宽度设置为屏幕的宽度
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams lp;
        Window dialogWindow = choiceDialog.getWindow();

        lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Anchored bottom-left and stretched to the display width, so the dialog forms a
        // full-width sheet along the bottom.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        lp.width = d.getWidth(); // 宽度为屏幕宽度
        dialogWindow.setAttributes(lp);
        choiceDialog.setCanceledOnTouchOutside(true);
        // Cancelling restores full brightness, and so does each option that dismisses the dialog.
        Utility.setWindowBackground(this, 0.5f);
        choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(ClassDetialActivity.this, 1f);
            }
        });
        choiceDialog.show();
    }

    private void initChoiceView(View selectView) {
        TextView tv_style_question = (TextView) selectView.findViewById(R.id.tv_style_question);// 提问
        TextView tv_style_notice = (TextView) selectView.findViewById(R.id.tv_style_notice);// 通知
        TextView tv_style_cancle = (TextView) selectView.findViewById(R.id.tv_style_cancle);// 取消
        TextView tv_style_checkin = (TextView) selectView.findViewById(R.id.tv_style_checkin);// 发布签到按钮

        tv_style_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
                Utility.setWindowBackground(ClassDetialActivity.this, 1f);
            }
        });
        tv_style_question.setOnClickListener(new View.OnClickListener() {
            // 提问
            @Override
            public void onClick(View v) {
                // Each publishing option checks prodata's count first; with "0" it only shows a
                // toast, and the dialog stays open.
                if ("0".equals(prodata.getStudentnum())) {
                    ToastUtil.showToast("该班暂无学生");
                } else {
                    Intent intent = new Intent(ClassDetialActivity.this, SendQuestionActivity.class);
                    intent.putExtra("type", "1");//通知类型  第一个界面发布问题通知
                    intent.putExtra("classId", prodata.getClassId());
                    startActivityForResult(intent, 10);
                    ToastUtil.showToast("发表问题");
                    choiceDialog.dismiss();
                    Utility.setWindowBackground(ClassDetialActivity.this, 1f);
                }
            }
        });
        tv_style_notice.setOnClickListener(new View.OnClickListener() {// 通知

            @Override
            public void onClick(View v) {
                if ("0".equals(prodata.getStudentnum())) {
                    ToastUtil.showToast("该班暂无学生");
                } else {
                    Intent intent = new Intent(ClassDetialActivity.this, SendQuestionActivity.class);
                    // Opens the same screen as the question option, with type "2" instead of "1".
                    intent.putExtra("type", "2");
                    intent.putExtra("classId", prodata.getClassId());
                    startActivityForResult(intent, 10);
                    choiceDialog.dismiss();
                    Utility.setWindowBackground(ClassDetialActivity.this, 1f);
                }
            }
        });
        tv_style_checkin.setOnClickListener(new View.OnClickListener() {// 签到

            @Override
            public void onClick(View v) {
                if ("0".equals(prodata.getStudentnum())) {
                    ToastUtil.showToast("该班暂无学生");
                    // 班级人数为0时无法发布内容
                } else {
                    // Unlike a tapped check-in row, which passes a signId, this passes the class
                    // id to start a new check-in.
                    Intent intent = new Intent(ClassDetialActivity.this, SendCheckinActivity.class);
                    intent.putExtra("bookname", prodata.getBookTitle());
                    intent.putExtra("classId", prodata.getClassId());// 班级
                    startActivityForResult(intent, 10);
                    choiceDialog.dismiss();
                    Utility.setWindowBackground(ClassDetialActivity.this, 1f);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning screen first closes the publish dialog if it is still showing.
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
        // Only resultCode is checked, since every screen here was started with request code 10.
        if (resultCode == 20) {
            finish();
        }
        if (resultCode == 30) {
            // Keeps the new count in both num and prodata, so later header rebuilds and the
            // publish checks use it.
            num = data.getStringExtra("num");
            prodata.setStudentnum(num);
            tv_itemclassdetial_num.setText(num);
        }
        if (resultCode == 40) {
            // 重新设置头布局显示班级信息
            deta = (ClassInfo.DataEntity) data.getSerializableExtra("deta");
            prodata.setAddress(deta.getAddress());
            prodata.setTime(deta.getTime());
            // Updates the current header views in place, using the same space-separated join of
            // times as initHeadView.
            tv_fragment2_classname.setText(deta.getBookTitle());// 班級名稱
            tv_fragment2_address.setText(deta.getAddress());
            List<String> list = deta.getTime();
            StringBuilder builder = new StringBuilder();
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    builder.append(list.get(i) + " ");
                }
            }
            tv_fragment2_studytime.setText(builder.toString());
        }
        if (resultCode == 100) {// 重新加载互动记录
            // Reloads the records, which rebuilds the adapter and therefore the header.
            getInteractionData(prodata.getClassId());
        }
    }

    public View getView() {
        // getChildAt counts from the first visible row, so this is the header only while the list
        // is scrolled to the top.
        return lv_classdetial_interaction.getChildAt(0);
    }
}
