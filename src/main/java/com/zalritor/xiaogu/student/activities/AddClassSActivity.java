/*
 * Lets a student join a class by choosing a course, then a teacher, then a class time, entering a
 * check code and submitting. On start it fetches the courses for the university stored in
 * preferences. Picking a course clears the later choices and requests that course's teachers.
 * Picking a teacher clears the time. The time screen is opened through
 * IntentUtils.toAddClassSTime, and a result with code 20 sets classId. The fields bookId,
 * teacherId and classId carry the choices between steps, and each row's click handler refuses to
 * go on until the earlier choice is set.
 */
package com.zalritor.xiaogu.student.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.BookSimInfo;
import com.zalritor.xiaogu.common.bean.ChioceClassInfo;
import com.zalritor.xiaogu.common.bean.TeacherInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class AddClassSActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.iv_addclass_back)
	private ImageView iv_addclass_back;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;
	@ViewInject(R.id.tv_addclass_title)
	private TextView tv_addclass_title;
	@ViewInject(R.id.tv_addclass_school)
	private TextView tv_addclass_school;
	@ViewInject(R.id.tv_addclass_hint)
	private TextView tv_addclass_hint;
	@ViewInject(R.id.rl_addclass_subsim)
	private RelativeLayout rl_addclass_subsim;
	@ViewInject(R.id.rlclassname)
	private RelativeLayout rlclassname;
	@ViewInject(R.id.tvclassname)
	private TextView tvclassname;

	@ViewInject(R.id.tv_teacher)
	private TextView tv_teacher;
	@ViewInject(R.id.rlteacher)
	private RelativeLayout rlteacher;

	@ViewInject(R.id.tvtime)
	private TextView tvtime;
	@ViewInject(R.id.rltime)
	private RelativeLayout rltime;
	@ViewInject(R.id.tvcode)
	private TextView tvcode;
	@ViewInject(R.id.rlcode)
	private RelativeLayout rlcode;
	/**
	 * 课程选择
	 */
	private Dialog classDialog;
	/**
	 * Stays null until the course request answers with code 200 and a parsed list. The click
	 * handler reads null as the server being busy and an empty list as the school having no
	 * courses.
	 */
	private List<BookSimInfo> booknameList;

	/**
	 * 老师选择
	 */
	private Dialog teacherChoiceDialog;
	/**
	 * Teachers for the current bookId. It is set back to null whenever a new course is picked, so
	 * the teacher row shows the busy toast instead of a stale list while the new request runs.
	 */
	private List<TeacherInfo> teacherList;
	/**
	 * Filled from the same list the teacher dialog shows, in the same order, so a clicked row
	 * position indexes both this list and teacherList.
	 */
	private List<String> teacherNameList = new ArrayList<>();

	/**
	 * The three choices depend on each other in order. classId is set only from the time screen's
	 * result and is cleared whenever the course or teacher changes, so submitting needs a time
	 * picked after the latest teacher.
	 */
	private String bookId;
	private String classId;
	private String teacherId;

	@Override
	public int getLayoutId() {
		return R.layout.activity_addclass_student;
	}

	@Override
	public void init() {
		// The request starts before the listeners are set, but it answers later. Until then,
		// tapping the course row shows the busy toast.
		getBookList();
		iv_addclass_back.setOnClickListener(this);
		tv_addclass_title.setText("添加班级");
		rl_addclass_subsim.setOnClickListener(this);

		rlclassname.setOnClickListener(this);
		tv_addclass_school.setText(SPreference.getPreference(this, "university"));
		rlteacher.setOnClickListener(this);

		rltime.setOnClickListener(this);
	}

	@Override
	public View setDataView() {
		return ll_all;
	}

	/**
	 * 活动返回时 set数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 carries a chosen time. Any other code leaves the time text and
		// classId as they were.
		if (resultCode == 20) {
			ChioceClassInfo info = (ChioceClassInfo) data.getSerializableExtra("time");
			tvtime.setText(info.getTime());
			// Submit sends classId; the time text is only for display.
			classId = info.getClassId();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addclass_back:
			finish();
			break;
		case R.id.rl_addclass_subsim:
			// 提交申请

			// 1.检查数据是否有空
			if (TextUtils.isEmpty(classId)){
				ToastUtil.showToast("请先选择你要添加的班级");
				break;
			}

			// 2.检查校验码
			String checkcode = tvcode.getText().toString().trim();
			if (TextUtils.isEmpty(checkcode)){
				ToastUtil.showToast("请输入校验码");
				break;
			}

			// 3.添加班级
			addStudentToClass(checkcode);

			break;
		case R.id.rlclassname:
			if (booknameList == null){
				ToastUtil.showToast("服务器忙，请稍后再试");
				break;
			}

			if (booknameList.size() == 0) {
				ToastUtil.showToast("抱歉,你的学校还未购买课程");
				break;
			}
			showClassDialog(booknameList);
			break;
		case R.id.rlteacher:
			// The checks run in step order: course chosen, then teacher list answered, then the
			// list being non-empty.
			if (TextUtils.isEmpty(bookId)){
				ToastUtil.showToast("请先选择课程");
				break;
			}

			if (teacherList == null){
				ToastUtil.showToast("服务器忙，请稍后再试");
				break;
			}

			if (teacherList.size() == 0){
				ToastUtil.showToast("抱歉,该课程还未老师开班");
				break;
			}
			showTeacherChoiceDialog(teacherList);
			break;
		case R.id.rltime:
			// A teacher is needed first, because the time screen receives teacherId and bookId to
			// look up that teacher's times.
			if (TextUtils.isEmpty(teacherId)){
				ToastUtil.showToast("请先选择授课教师");
				break;
			}

			IntentUtils.toAddClassSTime(this, AddClassSTimeActivity.class, teacherId, bookId);

			break;
		default:
			break;
		}
	}

	/**
	 * 点击提交申请
	 */
	private void addStudentToClass(String checkcode) {
		String url = "https://api2.campus.example/classes/studentaddclass";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId", classId);
		map.put("userId", SPreference.getId(this));
		map.put("checkcode", checkcode);
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					// Each code gets its own message: "200" means joined, "-120" means already in
					// this class, "-300" means a wrong check code. Any other code shows nothing
					// and keeps the screen open. On success, MyApplication.isLoad is raised before
					// the activity closes.
					if ("200".equals(code)){
						ToastUtil.showToast("加入成功");
						MyApplication.isLoad = true;
						AddClassSActivity.this.finish();
					}else if ("-120".equals(code)){
						ToastUtil.showToast("已添加，请选择其他班级");
					}else if ("-300".equals(code)){
						ToastUtil.showToast("班级验证码错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("服务器忙，请稍后再试");
				}
			}
		});
	}

	/**
	 * 弹出老师选择框
	 */
	private void showTeacherChoiceDialog(List<TeacherInfo> list) {
		// A new dialog is built on each tap, replacing the previous reference.
		teacherChoiceDialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.select_school_dialog, null);
		teacherChoiceDialog.setContentView(view);
		iniTeacherChoiceDialog(view, list);

		teacherChoiceDialog.setCanceledOnTouchOutside(true);
		Window window = teacherChoiceDialog.getWindow();
		LayoutParams attributes = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.countrystyle);
		attributes.width = LayoutParams.MATCH_PARENT;
		attributes.height = LayoutParams.WRAP_CONTENT;

		window.setAttributes(attributes);
		// The activity is dimmed to 0.5 while the dialog is open. Each way of closing it (cancel
		// listener, cancel button, picking a row) sets it back to 1.0.
		Utility.setWindowBackground(this, 0.5f);
		teacherChoiceDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(AddClassSActivity.this, 1.0f);
			}
		});
		teacherChoiceDialog.show();
	}


	private void iniTeacherChoiceDialog(View view, List<TeacherInfo> list) {
		ListView lv_class_content = (ListView) view.findViewById(R.id.lv_class_content);
		TextView tv_class_cancle = (TextView) view.findViewById(R.id.tv_class_cancle);
		tv_class_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				teacherChoiceDialog.dismiss();
				Utility.setWindowBackground(AddClassSActivity.this, 1.0f);
			}
		});
		// The name list is a field reused across openings. Without clearing it, names from earlier
		// openings would pile up and row positions would no longer line up with teacherList.
		teacherNameList.clear();
		for (int i = 0; i < list.size(); i++) {
			teacherNameList.add(list.get(i).getName());
		}
		lv_class_content.setAdapter(new ArrayAdapter<String>(this, R.layout.item_dialog, R.id.tv, teacherNameList));
		Utility.setListViewHeightBasedOnChildren(lv_class_content);
		lv_class_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_teacher.setText(teacherNameList.get(position));
				// The position indexes the teacherList field. It matches the passed list because
				// onClick passes teacherList itself.
				teacherId = teacherList.get(position).getTeacherId();
				// A new teacher makes any chosen time invalid, so the time text and classId are
				// cleared and a time must be picked again.
				tvtime.setText("");
				classId = null;
				teacherChoiceDialog.dismiss();
				Utility.setWindowBackground(AddClassSActivity.this, 1.0f);
			}
		});
	}


	/**
	 * 获得课程列表
	 */
	private void getBookList() {
		String url = "https://api2.campus.example/book/all_book";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("university", SPreference.getPreference(this, "university"));
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					if ("200".equals(code)){
						String data = GsonUtils.getStr(s, "data");
						List<BookSimInfo> info = GsonUtils.toList(data, BookSimInfo.class);// 接受课程
						// The old list is dropped and replaced with a fresh copy. If parsing gives
						// null, the field stays null and the course row shows the busy toast. A
						// non-200 code leaves the field untouched.
						if (booknameList != null) {
							booknameList.clear();
							booknameList = null;
						}
						if (info != null){
							booknameList = new ArrayList<>();
							booknameList.addAll(info);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 弹出课程选择
	 */
	private void showClassDialog(List<BookSimInfo> list) {
		// Rebuilt on each tap. Both close paths set the field back to null, but the cancel
		// listener does not.
		classDialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.select_dialog, null);

		classDialog.setContentView(view);
		initDialog(view, list);

		classDialog.setCanceledOnTouchOutside(true);
		Window window = classDialog.getWindow();
		LayoutParams attributes = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.countrystyle);
		attributes.width = LayoutParams.MATCH_PARENT;
		attributes.height = LayoutParams.WRAP_CONTENT;

		window.setAttributes(attributes);
		Utility.setWindowBackground(this, 0.5f);
		classDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(AddClassSActivity.this, 1.0f);
			}
		});
		classDialog.show();
	}

	private void initDialog(View view, List<BookSimInfo> list) {
		TextView tv_pop_sure = (TextView) view.findViewById(R.id.tv_pop_sure);
		tv_pop_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				classDialog.dismiss();
				Utility.setWindowBackground(AddClassSActivity.this, 1.0f);
				classDialog = null;
			}
		});

		LinearLayout ll_dialog_content = (LinearLayout) view.findViewById(R.id.ll_dialog_content);

		// Each course gets its own inflated row. The book id is kept in the view's tag and read
		// back when the row is clicked.
		for (int i = 0; i < list.size(); i++) {
			View addView = View.inflate(this.getBaseContext(), R.layout.item_dialog, null);
			final TextView tv = (TextView) addView.findViewById(R.id.tv);
			tv.setText(list.get(i).getBookTitle());
			tv.setTag(list.get(i).getBookId());
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tvclassname.setText(tv.getText());
					bookId = (String) tv.getTag();

					// The later choices are cleared before the new teacher request starts. Because
					// teacherList becomes null, tapping the teacher row shows the busy toast until
					// the answer arrives.
					tv_teacher.setText("");// 重置老师选择条件
					tvtime.setText("");// 重置时间选择条件
					teacherId = null;
					teacherList = null;
					classId = null;

					classDialog.dismiss();

					setTeacherList(bookId);
					Utility.setWindowBackground(AddClassSActivity.this, 1.0f);
					classDialog = null;
				}
			});
			ll_dialog_content.addView(addView);
		}
	}

	/**
	 * 请求老师列表数据
	 */
	private void setTeacherList(final String bookId) {
		// The parameter is final so the callback can compare it with the field when the answer
		// comes.
		String url = "https://api2.campus.example/classes/get_class";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("bookId", bookId);
		map.put("university", SPreference.getPreference(this, "university"));
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					// Only the answer for the course still chosen fills the list.
					if ("200".equals(code) && bookId.equals(AddClassSActivity.this.bookId)){
						String data = GsonUtils.getStr(s, "data");
						List<TeacherInfo> list = GsonUtils.toList(data,
								TeacherInfo.class);// 接受老师列表
						// The list is replaced the same way as the course list: a null parse
						// leaves teacherList null.
						if (teacherList != null) {
							teacherList.clear();
							teacherList = null;
						}
						if (list != null){
							teacherList = new ArrayList<>();
							teacherList.addAll(list);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
