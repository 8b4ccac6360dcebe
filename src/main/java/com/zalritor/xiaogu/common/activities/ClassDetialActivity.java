/*
 * Displays one class's detail screen and its interaction feed, with teacher and student variants.
 * The class record arrives as the "data" intent extra. Each onStart posts to the classdetail
 * endpoint, and the result fills a ListView whose row 0 is always a header built by initHeadView.
 * Taps on feed rows, header controls and two dialogs open other screens. Those screens report back
 * through onActivityResult, which updates the student count, address and times, or reloads the
 * feed. Every dialog dims the window to 0.5 when shown, and each close path sets it back to 1.0.
 */
package com.zalritor.xiaogu.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.bean.MyNotice;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.student.activities.TestDetialActivity;
import com.zalritor.xiaogu.student.activities.TestreportActivity;
import com.zalritor.xiaogu.teacher.activities.AddClassTActivity;
import com.zalritor.xiaogu.teacher.activities.ChoicePreviewActivity;
import com.zalritor.xiaogu.teacher.activities.SeeTestInfoActivity;
import com.zalritor.xiaogu.teacher.activities.SendCheckinActivity;
import com.zalritor.xiaogu.teacher.activities.SendQuestionActivity;
import com.zalritor.xiaogu.teacher.activities.StudentListActivity;
import com.zalritor.xiaogu.teacher.activities.StudyTimeForTActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * The activity listens for clicks on the back button, the code button, the send button, the edit
 * icon and the header's number row, and onClick picks the action by view id.
 */
public class ClassDetialActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.iv_classdetial_back)
	private ImageView iv_classdetial_back;
	@ViewInject(R.id.tv_classdetial_send)
	private TextView tv_classdetial_send;
	@ViewInject(R.id.lv_classdetial_interaction)
	private ListView lv_classdetial_interaction;
	@ViewInject(R.id.tv_classdetial_title)
	private TextView tv_classdetial_title;
	@ViewInject(R.id.tv_classdetial_code)
	private TextView tv_classdetial_code;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;
	@ViewInject(R.id.ll_all)
	private RelativeLayout ll_all;
	/**
	 * Holds the feed that the adapter shows. Index 0 is an empty MyNotice placeholder that stands
	 * for the header, so server items begin at position 1. The adapter keeps a reference to this
	 * list, and each load clears and refills it.
	 */
	private List<MyNotice> list = new ArrayList<MyNotice>();
	private Dialog choiceDialog;
	private Dialog codeDialog;
	private TextView tv_fragment2_classname;
	private TextView tv_fragment2_address;
	private TextView tv_fragment2_studytime;
	private ImageView iv_classdetial_edit;
	/**
	 * Comes from the "data" extra in init. onActivityResult later overwrites its student count,
	 * address and times.
	 */
	public ClassInfo.DataEntity prodata;
	private LinearLayout ll_classdetial_number;
	private TextView tv_classdetial_checkin;
	private TextView tv_itemclassdetial_num;
	/**
	 * Null until result code 30 arrives. Once set, it takes priority over prodata's count when the
	 * header is rebuilt.
	 */
	private String num;
	/**
	 * Null until result code 40 arrives. Once set, the header reads its title, address and times
	 * instead of prodata's.
	 */
	private ClassInfo.DataEntity deta;
	/**
	 * When true, the send button is hidden for teachers and the header's number row gets no click
	 * listener.
	 */
	private boolean show;

	@Override
	public int getLayoutId() {
		return R.layout.activity_classdetial;
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// Precondition: the starting Intent must carry a ClassInfo.DataEntity under "data". Every
		// later method reads prodata without a null check.
		prodata = (ClassInfo.DataEntity) intent.getSerializableExtra("data");
		show = intent.getBooleanExtra("show", false);
		tv_classdetial_title.setText(prodata.getClassnum());
		// Teachers see the code button, and see the send button unless show is set. Students see
		// neither.
		if (MyApplication.getInstance().isTeacher()) {
			if (show) {
				tv_classdetial_send.setVisibility(View.GONE);
			} else {
				tv_classdetial_send.setVisibility(View.VISIBLE);
			}
			tv_classdetial_code.setVisibility(View.VISIBLE);
		} else {
			tv_classdetial_send.setVisibility(View.GONE);
			tv_classdetial_code.setVisibility(View.GONE);
		}
		iv_classdetial_back.setOnClickListener(this);
		tv_classdetial_send.setOnClickListener(this);
		tv_classdetial_code.setOnClickListener(this);
		lv_classdetial_interaction.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row, which has no MyNotice content, so taps on it are
				// ignored here.
				if (position != 0) {
					// Server types start at 1, so subtracting 1 maps types 1 to 5 onto cases 0 to
					// 4. For example, type 5 becomes case 4, a test. Any other type falls to
					// default and the tap does nothing.
					switch (list.get(position).getType() - 1) {
						case 4://测试
							if (MyApplication.getInstance().isTeacher()) {//老师
								IntentUtils.toSeeTestInfo(ClassDetialActivity.this, SeeTestInfoActivity.class, list.get(position).getId(), prodata.getClassId());
							} else {//学生
								// An isJoin of 0 sends the student to take the test, and any other
								// value opens the report.
								if (list.get(position).getIsJoin() == 0) {//未完成
									IntentUtils.toTestDetial(ClassDetialActivity.this, TestDetialActivity.class, list.get(position).getId());
								} else {//已完成
									IntentUtils.toTestreport(ClassDetialActivity.this, TestreportActivity.class, list.get(position).getId(), prodata.getClassId(),
											list.get(position).getId());
								}
							}
							break;
						case 3://预习
							IntentUtils.toPreviewDetial(ClassDetialActivity.this, PreviewDetialActivity.class, list.get(position).getPreviewId());
							break;
						case 2://签到
							IntentUtils.toSendCheckin(ClassDetialActivity.this, SendCheckinActivity.class, prodata.getBookTitle(), list.get(position).getSignId());
							break;
						case 1://通知
							IntentUtils.toNoticeDetial(ClassDetialActivity.this, NoticeDetialActivity.class, list.get(position));
							break;
						case 0://提问
							IntentUtils.toQuestionDetial(ClassDetialActivity.this, QuestionDetialActivity.class, list.get(position).getQuestionId());
							break;
						default:
							break;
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
	protected void onStart() {
		super.onStart();
		// The feed is refetched every time the activity becomes visible again, including on return
		// from the detail screens opened by row taps.
		getInteractionData(prodata.getClassId());
	}

	public void getInteractionData(String classId) {
		String url = "https://api.example/Classes/classdetail";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId", classId);
		map.put("uid", SPreference.getId(this));
		// Passing mVaryViewHelper lets the request switch the screen between its loading, data and
		// empty states.
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				// The list is cleared first, so a response with a non-200 code, or one that fails
				// to parse, leaves no stale rows behind.
				list.clear();
				try {
					String code = GsonUtils.getStr(s, "code");
					if ("200".equals(code)) {
						mVaryViewHelper.showDataView();
						String data = GsonUtils.getStr(s, "data");
						List<MyNotice> info = GsonUtils.toList(data, MyNotice.class);
						// The placeholder is added before the server items, so position n in the
						// list is item n-1 of the response. Even an empty response keeps this
						// header row, and tv_empty is shown beneath it.
						list.add(new MyNotice());
						if (info != null && info.size() > 0) {
							list.addAll(info);
							tv_empty.setVisibility(View.GONE);
						} else {
							tv_empty.setVisibility(View.VISIBLE);
						}
					} else {
						mVaryViewHelper.showEmptyView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// This runs in finally, so the adapter is rebuilt on success, on a non-200
					// code and on a parse error alike. In the last two cases the list is empty or
					// partial.
					setData();
				}
			}
		});
	}

	private void setData() {
		// A new adapter is created on every load. Because getView rebuilds row 0 each time, the
		// header picks up the latest num and deta values.
		lv_classdetial_interaction.setAdapter(new MyAdapter(this, list));
	}

	/**
	 * Binds the header row. It is called from MyAdapter.getView each time row 0 is created, so its
	 * lookups and listeners are redone for every fresh header view.
	 */
	public void initHeadView(View headView) {
		tv_fragment2_classname = (TextView) headView.findViewById(R.id.tv_fragment2_classname);
		tv_fragment2_address = (TextView) headView.findViewById(R.id.tv_fragment2_address);
		tv_fragment2_studytime = (TextView) headView.findViewById(R.id.tv_fragment2_studytime);
		iv_classdetial_edit = (ImageView) headView.findViewById(R.id.iv_classdetial_edit);
		tv_classdetial_checkin = (TextView) headView.findViewById(R.id.tv_classdetial_checkin);
		TextView tv_forstudent = (TextView) headView.findViewById(R.id.tv_forstudent);
		tv_itemclassdetial_num = (TextView) headView.findViewById(R.id.tv_itemclassdetial_num);
		// Teachers get the edit icon and the student count, labeled 学生人数. Students get the
		// check-in button, and the number view turns INVISIBLE so it keeps its space.
		if (MyApplication.getInstance().isTeacher()) {
			iv_classdetial_edit.setVisibility(View.VISIBLE);
			tv_forstudent.setText("学生人数");
			tv_itemclassdetial_num.setVisibility(View.VISIBLE);
			tv_classdetial_checkin.setVisibility(View.GONE);
		} else {
			iv_classdetial_edit.setVisibility(View.GONE);
			tv_forstudent.setText("学习统计");
			tv_itemclassdetial_num.setVisibility(View.INVISIBLE);
			tv_classdetial_checkin.setVisibility(View.VISIBLE);
		}
		tv_classdetial_checkin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled for 30 seconds so that repeated taps cannot send several
				// check-in requests at once.
				tv_classdetial_checkin.setEnabled(false);
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the Timer's background thread, so re-enabling the view
						// has to be posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_classdetial_checkin.setEnabled(true);
							}
						});
						// Cancelling after this single run ends the Timer's thread instead of
						// leaving it idle.
						timer.cancel();
					}
				}, 30000);
				// The request goes out right away. The 30-second lock only limits how often it can
				// be repeated.
				checkin(prodata.getClassId());
			}
		});
		ll_classdetial_number = (LinearLayout) headView.findViewById(R.id.ll_classdetial_number);
		if (!show) {
			// With show set, the number row is not clickable for either role.
			ll_classdetial_number.setOnClickListener(this);
		}
		iv_classdetial_edit.setOnClickListener(this);
		// Values from an edit result (deta) take priority over the original record. Times are
		// joined with a trailing space after each one. For example, ["Mon 8:00", "Wed 10:00"]
		// gives "Mon 8:00 Wed 10:00 ", and a null or empty list gives "".
		if (deta == null) {
			tv_fragment2_classname.setText(prodata.getBookTitle());
			tv_fragment2_address.setText(prodata.getAddress());
			List<String> timeList = prodata.getTime();
			StringBuilder builder = new StringBuilder();
			if (timeList != null && timeList.size() != 0) {
				for (int i = 0; i < timeList.size(); i++) {
					builder.append(timeList.get(i) + " ");
				}
			}
			tv_fragment2_studytime.setText(builder.toString());
		} else {
			tv_fragment2_classname.setText(deta.getBookTitle());
			tv_fragment2_address.setText(deta.getAddress());
			List<String> timeList = deta.getTime();
			StringBuilder builder = new StringBuilder();
			if (timeList != null && timeList.size() != 0) {
				for (int i = 0; i < timeList.size(); i++) {
					builder.append(timeList.get(i) + " ");
				}
			}
			tv_fragment2_studytime.setText(builder.toString());
		}
		// num is set only by result code 30. Until then, the count comes from prodata.
		if (num == null) {
			tv_itemclassdetial_num.setText(prodata.getStudentnum());
		} else {
			tv_itemclassdetial_num.setText(num);
		}
	}

	/**
	 * Posts a student check-in for the class and reports the outcome as a toast. Passing null
	 * instead of mVaryViewHelper means the page's loading and empty states are not touched.
	 */
	private void checkin(String classId) {
		String url = "https://api.example/sign/studentToSign";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId", classId);
		map.put("uid", SPreference.getId(this));
		FastHttpUtils.postAddCookie(url, this, null, map, new StringCookieCallBack(this) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					// Codes map to toasts: 200 means success, -450 already checked in, -400
					// check-in has ended, -300 the teacher has not published one. Any other code,
					// or a parse error, shows the generic failure message.
					if ("200".equals(code)) {
						ToastUtil.showToast("签到成功");
					} else if ("-450".equals(code)) {
						ToastUtil.showToast("已经签到请勿重复签到");
					} else if ("-400".equals(code)) {
						ToastUtil.showToast("签到已经结束");
					} else if ("-300".equals(code)) {
						ToastUtil.showToast("老师尚未发布签到");
					} else {
						ToastUtil.showToast("签到失败，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("签到失败，请稍后再试");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_classdetial_back:
				finish();
				break;
			case R.id.tv_classdetial_code:
				showCodeDialog();
				break;
			case R.id.tv_classdetial_send:
				showChoiceDialog();
				break;
			case R.id.iv_classdetial_edit:
				IntentUtils.toAddClassT(this, AddClassTActivity.class, prodata);
				break;
			// This is reachable only when show is false, since that is the only case where the
			// listener is attached.
			case R.id.ll_classdetial_number:
				if (MyApplication.getInstance().isTeacher()) {//老师
					// The teacher check compares the count text currently displayed, which may
					// come from a result-30 update rather than from prodata.
					if ("0".equals(tv_itemclassdetial_num.getText().toString())) {
						ToastUtil.showToast("该班暂无学生");
					} else {
						IntentUtils.toStudentList(this, StudentListActivity.class, prodata.getClassId());
					}
				} else {
					// For students, the same row opens their study-time statistics for this class,
					// keyed by their own uid.
					IntentUtils.toStudyTimeForT(this, StudyTimeForTActivity.class, prodata.getClassId(), SPreference.getId(this));
				}
				break;
		}
	}

	private void showCodeDialog() {
		// A new Dialog is built on each tap and the codeDialog field is overwritten, so only the
		// latest instance can be dismissed through it.
		codeDialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.dialog_code, null);
		codeDialog.setContentView(view);
		initCodeDialog(view);
		codeDialog.setCanceledOnTouchOutside(true);
		// The window is dimmed to 0.5 before showing. It returns to 1.0 through the cancel
		// listener (touching outside or pressing back) or through the confirm button.
		Utility.setWindowBackground(this, 0.5f);
		codeDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
			}
		});
		codeDialog.show();
	}

	private void initCodeDialog(View view) {
		TextView tv_code = (TextView) view.findViewById(R.id.tv_code);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		// The dialog displays the class check code taken from prodata.
		tv_code.setText(prodata.getCheckcode());
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				codeDialog.dismiss();
				Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
			}
		});
	}

	private void showChoiceDialog() {
		choiceDialog = new Dialog(this, R.style.dialog);
		View selectView = View.inflate(this, R.layout.select_style_dialog, null);
		choiceDialog.setContentView(selectView);
		initChoiceView(selectView);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		Window dialogWindow = choiceDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		// The sheet is anchored to the bottom-left and, below, stretched to the display's full
		// width, so it reads as a full-width bottom sheet.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		dialogWindow.setWindowAnimations(R.style.countrystyle);

		// Display.getWidth gives the full display width in pixels.
		lp.width = d.getWidth();
		dialogWindow.setAttributes(lp);

		choiceDialog.setCanceledOnTouchOutside(true);
		Utility.setWindowBackground(this, 0.5f);
		choiceDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
			}
		});
		choiceDialog.show();
	}

	/**
	 * Wires the six options of the send sheet. The test and preview options both open
	 * ChoicePreviewActivity and differ only in the "test" or "preview" mode string. Question and
	 * notice both open SendQuestionActivity, with "1" and "2". Each successful path dismisses the
	 * sheet and restores the window brightness.
	 */
	private void initChoiceView(View selectView) {
		TextView tv_style_test = (TextView) selectView.findViewById(R.id.tv_style_test);
		TextView tv_style_preview = (TextView) selectView.findViewById(R.id.tv_style_preview);
		TextView tv_style_question = (TextView) selectView.findViewById(R.id.tv_style_question);
		TextView tv_style_notice = (TextView) selectView.findViewById(R.id.tv_style_notice);
		TextView tv_style_cancle = (TextView) selectView.findViewById(R.id.tv_style_cancle);
		TextView tv_style_checkin = (TextView) selectView.findViewById(R.id.tv_style_checkin);
		tv_style_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.dismiss();
				Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
			}
		});
		tv_style_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.toChoicePreview(ClassDetialActivity.this, ChoicePreviewActivity.class, prodata.getBookTitle(), prodata.getBookId(), prodata.getClassId(),
						"test");
				choiceDialog.dismiss();
				Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
			}
		});
		tv_style_preview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.toChoicePreview(ClassDetialActivity.this, ChoicePreviewActivity.class, prodata.getBookTitle(), prodata.getBookId(), prodata.getClassId(),
						"preview");
				choiceDialog.dismiss();
				Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
			}
		});
		tv_style_question.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Question, notice and check-in need at least one student. When the count is "0",
				// a toast is shown and the sheet stays open. Test and preview skip this check.
				if ("0".equals(prodata.getStudentnum())) {
					ToastUtil.showToast("该班暂无学生");
				} else {
					IntentUtils.toSendQuestion(ClassDetialActivity.this, SendQuestionActivity.class, "1", prodata.getClassId());
					choiceDialog.dismiss();
					Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
				}
			}
		});
		tv_style_notice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("0".equals(prodata.getStudentnum())) {
					ToastUtil.showToast("该班暂无学生");
				} else {
					IntentUtils.toSendQuestion(ClassDetialActivity.this, SendQuestionActivity.class, "2", prodata.getClassId());
					choiceDialog.dismiss();
					Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
				}
			}
		});
		tv_style_checkin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("0".equals(prodata.getStudentnum())) {
					ToastUtil.showToast("该班暂无学生");
				} else {
					// The check-in option uses toSendCheckinResult with the class id. A feed tap
					// on a check-in row uses toSendCheckin with the sign id.
					IntentUtils.toSendCheckinResult(ClassDetialActivity.this, SendCheckinActivity.class, prodata.getBookTitle(), prodata.getClassId());
					choiceDialog.dismiss();
					Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
				}
			}
		});
	}

	/**
	 * Renders the feed rows. It reads items straight from the shared list by position, and row 0
	 * always becomes the header.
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
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// The raw server type is returned as the view type. getViewTypeCount reports 6, so
			// ListView accepts only values 0 to 5 here.
			return mList != null && position < mList.size() ? mList.get(position).getType() : super.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused. Each call inflates a fresh view, so the header and
			// every row are rebuilt whenever they scroll into view.
			if (position == 0) {
				convertView = View.inflate(mActivity, R.layout.item_classdetial, null);
				initHeadView(convertView);
			} else {
				int type = getItemViewType(position);
				// This uses the same type-minus-1 mapping as the click listener. A type outside 1
				// to 5 matches no case, and the incoming convertView is returned as is.
				switch (type - 1) {
					case 1://通知
						convertView = View.inflate(mActivity, R.layout.layout_classdetial_question, null);
						TextView tv_classdetial_notice = (TextView) convertView.findViewById(R.id.tv_classdetial_question);
						TextView typenotice = (TextView) convertView.findViewById(R.id.tv_classdetial_type);
						tv_classdetial_notice.setText(mList.get(position).getNotice());
						typenotice.setText("通知");
						break;
					case 0://提问
						convertView = View.inflate(mActivity, R.layout.layout_classdetial_question, null);
						TextView tv_classdetial_question = (TextView) convertView.findViewById(R.id.tv_classdetial_question);
						TextView typeTextView = (TextView) convertView.findViewById(R.id.tv_classdetial_type);
						tv_classdetial_question.setText(mList.get(position).getQuestion());
						typeTextView.setText("提问");
						break;
					case 2://签到
						convertView = View.inflate(mActivity, R.layout.layout_classdetial_question, null);
						TextView view = (TextView) convertView.findViewById(R.id.tv_classdetial_question);
						TextView typesign = (TextView) convertView.findViewById(R.id.tv_classdetial_type);
						String source;
						// A teacher sees their own name, read from preferences, as the publisher.
						// A student sees the item's teacherName.
						if (MyApplication.getInstance().isTeacher()) {//老师
							source = "<font color=" + "black" + " >" + SPreference.getPreference(mActivity, "name") + "</font>" + "发布了一个签到";
						} else {//学生
							source = "<font color=" + "black" + " >" + mList.get(position).getTeacherName() + "</font>" + "发布了一个签到";
						}
						// Only the type label gets the HTML text, with the name in black, and the
						// main text view of this row is left unset.
						typesign.setText(Html.fromHtml(source));
						break;
					case 3://预习
						convertView = View.inflate(mActivity, R.layout.layout_classdetial_question, null);
						TextView tv_classdetial_preview = (TextView) convertView.findViewById(R.id.tv_classdetial_question);
						TextView typepreview = (TextView) convertView.findViewById(R.id.tv_classdetial_type);
						tv_classdetial_preview.setText(mList.get(position).getPreviewtitle());
						typepreview.setText("预习");
						break;
					case 4://测试
						convertView = View.inflate(mActivity, R.layout.layout_classdetial_question, null);
						TextView tv_classdetial_test = (TextView) convertView.findViewById(R.id.tv_classdetial_question);
						TextView typetest = (TextView) convertView.findViewById(R.id.tv_classdetial_type);
						tv_classdetial_test.setText(mList.get(position).getConceptTitle());
						typetest.setText("测试");
						break;
				}
			}
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning result first closes a send sheet that is still showing. This dismiss does
		// not restore the window brightness.
		if (choiceDialog != null && choiceDialog.isShowing()) {
			choiceDialog.dismiss();
		}
		// Result codes are checked independently. 20 closes this screen, 30 brings the new student
		// count in the "num" extra, 40 brings edited class data in "deta", and 100 reloads the
		// feed.
		if (resultCode == 20) {
			finish();
		}
		if (resultCode == 30) {
			// The returned Intent must be non-null and carry "num". The count is written both to
			// prodata, which is used by the "0" checks in the send sheet, and to the header view.
			num = data.getStringExtra("num");
			prodata.setStudentnum(num);
			tv_itemclassdetial_num.setText(num);
		}
		if (resultCode == 40) {
			// Only the address and times are copied into prodata. The title is read from deta when
			// the header is next rebuilt, so the header changes only after the list redraws row 0.
			deta = (ClassInfo.DataEntity) data.getSerializableExtra("deta");
			prodata.setAddress(deta.getAddress());
			prodata.setTime(deta.getTime());
			LogUtils.d("课程名", deta.getBookTitle());
			LogUtils.d("地址", deta.getAddress());
		}
		if (resultCode == 100) {
			getInteractionData(prodata.getClassId());
		}
	}

	/**
	 * Returns the first child the ListView currently has on screen. This is the header only while
	 * the list is scrolled to the top, and it is null before any row has been laid out.
	 */
	public View getView() {
		return lv_classdetial_interaction.getChildAt(0);
	}

}
