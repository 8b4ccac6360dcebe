/*
 * Runs a teacher's timed check-in screen: the teacher picks a duration in a minute/second picker
 * dialog, taps start to register the check-in with the server, and then a Timer counts it down on
 * screen. When the count reaches zero the screen asks the server for who did and did not check in,
 * and the two count rows open lists of those students. If the screen is opened with an existing
 * signId, it skips the setup and loads that check-in's results at once. Leaving while time remains
 * opens a confirmation dialog, and confirming it cancels the check-in on the server.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.SignInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.PickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class SendCheckinActivity extends BaseActivity implements  View.OnClickListener {

	/**
	 * Preference key for the last chosen duration, stored as "minutes:seconds" by the picker's
	 * confirm button and split on ":" in init.
	 */
	public static final String CHECKINTIME = "checkintime";

	@ViewInject(R.id.iv_sendcheckin_back)
	private ImageView iv_sendcheckin_back;

	@ViewInject(R.id.tv_sendcheckin_title)
	private TextView tv_sendcheckin_title;

	@ViewInject(R.id.tv_sendcheckin_starttime)
	private TextView tv_sendcheckin_starttime;

	@ViewInject(R.id.tv_sendcheckin_start)
	private TextView tv_sendcheckin_start;

	@ViewInject(R.id.btn_sendcheckin)
	private Button btn_sendcheckin;

	@ViewInject(R.id.ll_sendcheckin_seenum)
	private LinearLayout ll_sendcheckin_seenum;

	@ViewInject(R.id.ll_sendcheckin_nonum)
	private LinearLayout ll_sendcheckin_nonum;

	@ViewInject(R.id.tv_sendcheckin_nonum)
	private TextView tv_sendcheckin_nonum;

	@ViewInject(R.id.tv_sendcheckin_seenum)
	private TextView tv_sendcheckin_seenum;

	@ViewInject(R.id.tv_havetime)
	private TextView tv_havetime;

	@ViewInject(R.id.tv_sendcheckin_state)
	private TextView tv_sendcheckin_state;

	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;

	@ViewInject(R.id.rl_sendcheckin_start)
	private RelativeLayout rl_sendcheckin_start;

	@ViewInject(R.id.ll_sendcheckin_shengyu)
	private LinearLayout ll_sendcheckin_shengyu;

	/**
	 * Saved duration read from preferences in init; null or empty when none has been chosen yet.
	 */
	private String timelong;

	private PickerView minute;

	private PickerView second;

	private Dialog dataDialog;

	private Dialog finishDialog;

	/**
	 * Current picker selections as text; the minute has no zero padding, while a second below 10
	 * has one (e.g. "05").
	 */
	private String fen;

	private String miao;

	private SignInfo signInfo;

	private String classId;

	/**
	 * Remaining-time text split into minutes and seconds, used to preselect the picker when it
	 * opens.
	 */
	private String[] timeArray = new String[2];

	/**
	 * Minutes and seconds parsed from the duration label when start is tapped.
	 */
	private String[] checkintimeArr = new String[2];

	private String signId;

	/**
	 * Created by countdown and set back to null by clear, so a null value means no countdown is
	 * scheduled.
	 */
	private Timer timer;

	private TimerTask task;

	// 签到剩余时间
	private int surplusTime = 0;

	// 签到时间是否结束
	private boolean isfinish = false;

	private boolean insetted = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_sendcheckin;
	}

	@Override
	public void init() {
		// The extras decide the mode: a non-null signId means an earlier check-in is being viewed,
		// not a new one being sent.
		String bookname = getIntent().getStringExtra("bookname");
		timelong = SPreference.getPreference(this, CHECKINTIME);
		classId = getIntent().getStringExtra("classId");
		signId = getIntent().getStringExtra("signId");

		// The viewing mode shows the ended state directly and hides the duration controls, so the
		// start and set-time listeners are never attached here.
		if (signId != null) {
			tv_sendcheckin_state.setText("签到已结束");
			tv_havetime.setText("0分00秒");
			ll_sendcheckin_seenum.setEnabled(true);
			ll_sendcheckin_nonum.setEnabled(true);
			ll_sendcheckin_shengyu.setVisibility(View.VISIBLE);
			rl_sendcheckin_start.setVisibility(View.GONE);
			btn_sendcheckin.setVisibility(View.GONE);
			// isfinish gates the two count rows in onClick, so they only open lists once a
			// check-in is over.
			isfinish = true;
			getCheckinfo(signId);
		} else {

			if (!TextUtils.isEmpty(timelong)) {
				// The saved value has the form "m:ss", e.g. "3:05", so time[0] is minutes and
				// time[1] is seconds.
				String[] time = timelong.split(":");
				tv_sendcheckin_starttime.setText("签到时长:" + time[0] + "分"
						+ time[1] + "秒");
				tv_sendcheckin_starttime.setVisibility(View.VISIBLE);
				tv_sendcheckin_start.setEnabled(true);
				tv_sendcheckin_start.setAlpha(1.0f);

			}

			btn_sendcheckin.setOnClickListener(this);
			tv_sendcheckin_start.setOnClickListener(this);
		}

		tv_sendcheckin_title.setText(bookname);

		iv_sendcheckin_back.setOnClickListener(this);
		ll_sendcheckin_seenum.setOnClickListener(this);
		ll_sendcheckin_nonum.setOnClickListener(this);

	}

	@Override
	public View setDataView() {
		return ll_all;
	}

	private void getCheckinfo(String signId) {
		String url = "https://api.classroom.example/sign/selectStudentBySignId";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("signId", signId);
		// The server's "code" comes back as a string, so it is compared with "200" as text; on any
		// other code the counts stay as they were.
		FastHttpUtils.postAddCookie(url, this,mVaryViewHelper,  map, new StringCookieCallBack(this,mVaryViewHelper) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(s, "data");
						// Keeps the result in signInfo so onClick can build the student lists from
						// it later.
						signInfo = GsonUtils.jsonToBean(data, SignInfo.class);
						ll_sendcheckin_seenum.setEnabled(true);
						ll_sendcheckin_nonum.setEnabled(true);
						tv_sendcheckin_seenum.setText(signInfo.getIsSign()
								.size() + "");
						tv_sendcheckin_nonum.setText(signInfo.getNoSign()
								.size() + "");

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
		case R.id.iv_sendcheckin_back:
			// A remaining time above zero means a check-in is counting down, so leaving has to go
			// through the abort dialog; otherwise the screen closes with result code 100 and the
			// incoming intent.
			if (surplusTime > 0) {
				setFinishDialog(signId);
			} else {
				setResult(100, getIntent());
				finish();
			}
			break;
		case R.id.tv_sendcheckin_start:// 开始
			// The label reads "签到时长:" followed by minutes, 分, two-digit seconds and 秒, as written
			// by init or the picker.
			String checkintime = (String) tv_sendcheckin_starttime.getText();
			if ("签到时长:0分00秒".equals(checkintime)) {
				ToastUtil.showToast("请先设置签到时长");
			} else {
				// The prefix "签到时长:" is five characters, so minutes start at index 5. Example:
				// "签到时长:3分05秒" gives "3" and "05", the leading zero is dropped to "5", and
				// surplusTime becomes 3*60+5 = 185 seconds.
				checkintimeArr[0] = checkintime.toString().substring(5,
						checkintime.toString().indexOf("分"));
				checkintimeArr[1] = checkintime.toString().substring(
						checkintime.toString().indexOf("分") + 1,
						checkintime.length() - 1);
				int minute = Integer.parseInt(checkintimeArr[0]);
				surplusTime = minute * 60
						+ Integer.parseInt(checkintimeArr[1].startsWith("0") ? checkintimeArr[1].substring(1) : checkintimeArr[1]);

				// Only the request is sent here; the countdown begins in startCheckin's callback
				// once the server returns a sign id.
				startCheckin(surplusTime); // 开始签到 (调接口)
			}

			break;

		case R.id.btn_sendcheckin:// 设置签到时长
            String time = (String) tv_havetime.getText();
            // Splits text such as "0分00秒" into "0" and "00" so the picker opens on the value now
            // shown.
            timeArray[0] = time.toString().substring(0, time.toString().indexOf("分"));
            timeArray[1] = time.toString().substring(time.toString().indexOf("分") + 1, time.length() - 1);
			showSetTimeDialog(timeArray);
			break;
		case R.id.ll_sendcheckin_seenum:
			if (isfinish && signInfo != null) {
				List<SignInfo.IsSignEntity> isSign = signInfo.getIsSign();
				Bundle bundle = new Bundle();
				if (isSign.size() == 0) {
					ToastUtil.showToast("还没有人签到");
				} else {
					// Each student goes into the bundle under its index as a string key ("0", "1",
					// ...), and the count is passed along so the list screen can read them back.
					for (int i = 0; i < isSign.size(); i++) {
						bundle.putSerializable(i + "", isSign.get(i));
					}

					//如果签到人数为0，不跳转 直接toast
					IntentUtils.toSeeCheckinNum(this, SeeCheckinNumActivity.class, true, bundle,isSign.size());

				}

			}
			break;

		case R.id.ll_sendcheckin_nonum:
			// 未签到
			if (isfinish && signInfo != null) {
				List<SignInfo.NoSignEntity> noSign = signInfo.getNoSign();
				Bundle bundle = new Bundle();
				// Same index-keyed bundle as for the checked-in list, built before the empty check
				// and only used when at least one student is missing.
				for (int i = 0; i < noSign.size(); i++) {
					bundle.putSerializable(i + "", noSign.get(i));
				}

				if(noSign.size()==0){
					ToastUtil.showToast("所有人已签到");
				}else {
					IntentUtils.toSeeCheckinNum2(this, SeeCheckinNumActivity.class, false,
							bundle,noSign.size());
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 子线程每秒倒计时一次，结束后获取签到统计
	 */
	private void countdown(final String signId) {

		// Swaps the setup controls for the remaining-time row before the timer starts.
		btn_sendcheckin.setVisibility(View.GONE);

		rl_sendcheckin_start.setVisibility(View.GONE);
		ll_sendcheckin_shengyu.setVisibility(View.VISIBLE);

		btn_sendcheckin.setEnabled(false);
		// The TimerTask runs on a background thread, so it only computes values there and hands
		// all view changes to runOnUiThread.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// With a delay of 0 the first tick runs at once, so the display starts one second
				// below the chosen length. Example: 65 gives 64, shown as "1分04秒" (64/60 = 1,
				// 64%60 = 4 padded to "04").
				surplusTime--;
				// Copies into final locals because the Runnable runs later and must see this
				// tick's value, not whatever surplusTime holds when it runs.
				final int left = surplusTime;
				int fen = surplusTime / 60;
				int miao = surplusTime % 60;
				final String second;
				if (miao < 10)
					second = "0" + miao;
				else
					second = miao + "";
				final int minute = fen;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setTextView(tv_havetime, minute + "分" + second + "秒");
						tv_sendcheckin_seenum.setText("正在统计中...");
						tv_sendcheckin_nonum.setText("正在统计中...");
						// At zero the check-in is over: the count rows are enabled for browsing
						// and the final statistics are requested from the server.
						if (left == 0) {
							isfinish = true;
							btn_sendcheckin.setEnabled(true);
							setCheckinInfo(signId);
							tv_sendcheckin_state.setText("签到已结束");
						}
					}
				});


				// Cancels the timer from inside its own task after the last tick, so it never
				// counts below zero.
				if (surplusTime == 0) {
					clear();
				}
			}
		};

		timer.schedule(task, 0, 1000);
	}

	/**
	 * Asks the server for the ended check-in's results and fills both counts; unlike getCheckinfo
	 * it checks the parsed result for null before using it.
	 */
	private void setCheckinInfo(String signId2) {
		String url = "https://api.classroom.example/sign/updateSignShow";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("signId", signId2);
		FastHttpUtils.postAddCookie(url, this,mVaryViewHelper,  map, new StringCookieCallBack(this,mVaryViewHelper) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(s, "data");
						signInfo = GsonUtils.jsonToBean(data, SignInfo.class);
						if (signInfo != null) {
							ll_sendcheckin_seenum.setEnabled(true);
							ll_sendcheckin_nonum.setEnabled(true);
							tv_sendcheckin_seenum.setText(signInfo
									.getIsSign().size() + "");
							tv_sendcheckin_nonum.setText(signInfo.getNoSign()
									.size() + "");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 开始签到
	private void startCheckin(int time) {
		String url = "https://api.classroom.example/sign/teacherSendSign";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId", classId);
		// The duration is sent in seconds under the key "long".
		map.put("long", time + ""); // 签到时长(s)
		FastHttpUtils.postAddCookie(url, this,mVaryViewHelper,  map, new StringCookieCallBack(this,mVaryViewHelper) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					if ("200".equals(code)) {
						// The server's data is the new check-in's id; it is kept in the field so
						// the abort dialog and the end-of-countdown request refer to it.
						signId = GsonUtils.getStr(s, "data");
						countdown(signId);
					} else {
						ToastUtil.showToast("服务器忙，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("服务器忙，请稍后再试");
				}
			}
		});

	}

	/**
	 * Builds the bottom picker dialog, preselected with arr, full screen width at the bottom-left.
	 * The activity background is dimmed to 0.5 while it shows and set back to 1.0 by the cancel
	 * listener and by both buttons.
	 */
	private void showSetTimeDialog(String[] arr) {

		dataDialog = new Dialog(this, R.style.dialog);
		View selectView = View.inflate(this, R.layout.select_checkintime_dialog,
				null);
		dataDialog.setContentView(selectView);
		initSelectView(selectView,arr);
		// 获取Dialog布局
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		Window dialogWindow = dataDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.countrystyle);
		lp.width = d.getWidth(); // 设置宽度
		dialogWindow.setAttributes(lp);
		dataDialog.setCanceledOnTouchOutside(true);
		Utility.setWindowBackground(SendCheckinActivity.this, 0.5f);
		dataDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(SendCheckinActivity.this, 1.0f);
			}
		});
		dataDialog.show();
	}

	private void initSelectView(View selectView,String[] arr) {
		TextView tv_pop_sure = (TextView) selectView
				.findViewById(R.id.tv_pop_sure);
		TextView tv_pop_cancle = (TextView) selectView
				.findViewById(R.id.tv_pop_cancle);
        // With arr given, the picker opens on the current values; if fen or miao are never set and
        // the user confirms, the equals calls below run on null.
        if(arr!=null){
            fen=arr[0];
            miao=arr[1];
        }


		tv_pop_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a full selection updates the label and the saved preference; the start
				// button is enabled either way.
				if (!fen.equals("") && !miao.equals("")) {
					tv_sendcheckin_starttime.setText("签到时长:" + fen + "分"
							+ miao + "秒");
					tv_sendcheckin_starttime.setVisibility(View.VISIBLE);
					SPreference.setPreference(getBaseContext(), CHECKINTIME,
							fen + ":" + miao);
				}else{
					ToastUtil.showToast("未选择时间");
				}
				tv_sendcheckin_start.setEnabled(true);
				tv_sendcheckin_start.setAlpha(1.0f);
				dataDialog.dismiss();
				Utility.setWindowBackground(SendCheckinActivity.this, 1.0f);
				dataDialog = null;
			}
		});

		tv_pop_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dataDialog.dismiss();
				Utility.setWindowBackground(SendCheckinActivity.this, 1.0f);
				dataDialog = null;
			}
		});

		minute = (PickerView) selectView.findViewById(R.id.minute);
		second = (PickerView) selectView.findViewById(R.id.second);
		List<String> miunteList = new ArrayList<String>();
		List<String> miaoList = new ArrayList<String>();
		miunteList.clear();
		miaoList.clear();
		// Both lists run 30 through 59 and then 0 through 29; only the seconds get a leading zero
		// below 10, matching the "m分ss秒" format the rest of the screen parses.
		for (int i = 30; i < 60; i++) {
			if (i < 10)
				miunteList.add(i + "");
			else
				miunteList.add(i + "");
		}
		for (int i = 0; i < 30; i++) {
			if (i < 10)
				miunteList.add(i + "");
			else
				miunteList.add(i + "");
		}
		for (int i = 30; i < 60; i++) {
			if (i < 10)
				miaoList.add("0" + i);
			else
				miaoList.add(i + "");
		}
		for (int i = 0; i < 30; i++) {
			if (i < 10)
				miaoList.add("0" + i);
			else
				miaoList.add(i + "");
		}
		minute.setData(miunteList);
		// Selections write straight into fen and miao, which the confirm button reads.
		minute.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				fen = text;
			}
		});
		minute.setSelected(fen);

		second.setData(miaoList);
		second.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				miao = text;
			}
		});
		second.setSelected(miao);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Catches the back key while time remains so it opens the abort dialog instead of closing
		// the screen; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& surplusTime > 0) {
			setFinishDialog(signId);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 清除定时器
	@Override
	protected void onDestroy() {
		// Stops the timer so no pending tick posts view updates after the activity is gone.
		clear();
		super.onDestroy();
	}

	/**
	 * Safe to call more than once: each object is cancelled only if present and then set to null.
	 */
	private void clear() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	// 中止此次签到对话框
	private void setFinishDialog(String signId) {

		// Abort confirmation; it dims the background the same way as the picker dialog.
		finishDialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.pop_out_user, null);
		finishDialog.setContentView(view);
		initDialogVeiw(view, signId);
		finishDialog.setCanceledOnTouchOutside(true);
		Utility.setWindowBackground(SendCheckinActivity.this, 0.5f);
		finishDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(SendCheckinActivity.this, 1.0f);
			}
		});

		finishDialog.show();
	}

	/**
	 * Styles the digits with style0 and the 分 and 秒 characters with style1. Example: "1分04秒" has 分
	 * at 1 and 秒 at 4, giving style0 on [0,1), style1 on [1,2), style0 on [2,4) and style1 on
	 * [4,5).
	 */
	private void setTextView(TextView textView, String content) {
		int 分 = content.indexOf("分");
		int 秒 = content.indexOf("秒");
		SpannableString styledText = new SpannableString(content);
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.style0), 0, 分, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.style1), 分, 分 + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.style0), 分 + 1, 秒, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.style1), 秒, 秒 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(styledText,TextView.BufferType.SPANNABLE);
	}

	protected void initDialogVeiw(View view, final String signId) {
		TextView tv_pop_sure = (TextView) view.findViewById(R.id.tv_pop_sure);
		TextView tv_pop_cancle = (TextView) view
				.findViewById(R.id.tv_pop_cancle);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);

		tv_title.setText("请确认中止签到");
		tv_desc.setText("中止后本次签到数据将不记录，需重新发布签到");

		tv_pop_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops the local countdown before telling the server, so no further ticks run
				// while the request is pending.
				clear();
				noticeNetWorkCancle(signId);
				finishDialog.dismiss();
				finishDialog = null;
			}
		});
		tv_pop_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finishDialog.dismiss();
				Utility.setWindowBackground(SendCheckinActivity.this, 1.0f);
				finishDialog = null;
			}
		});
	}

	/**
	 * Deletes the check-in on the server; the screen closes with result code 100 only when the
	 * server returns "200", and otherwise stays open with a toast.
	 */
	private void noticeNetWorkCancle(String signId) {
		String url = "https://api.classroom.example/sign/teacherDelSign";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("signId", signId);
		FastHttpUtils.postAddCookie(url, this,mVaryViewHelper,  map, new StringCookieCallBack(this,mVaryViewHelper) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					if ("200".equals(code)) {
						setResult(100, getIntent());
						finish();
					} else {
						ToastUtil.showToast("退出失败，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("退出失败，请稍后再试");
				}
			}
		});
	}
}
