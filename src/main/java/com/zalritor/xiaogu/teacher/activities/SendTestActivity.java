/*
 * Lets a teacher publish a chapter test to a class with a start and end time. init reads the
 * class, chapter and book ids from the launching intent and fires two POST requests: one fills the
 * test type, score and duration labels, and the other stores the PDF preview address in pdfUrl.
 * Start and end times are picked in a popup, and the chosen text, shaped like 05月22日20时12分, is
 * written into tv_starttime and tv_endtime. The publish click reads those labels back, converts
 * them and posts them. A start must be chosen before an end, and choosing a new start resets the
 * end label.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.BaseTestInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.TokenUtils;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.zalritor.xiaogu.common.views.timerwhitch.DatePicker;
import com.zalritor.xiaogu.common.views.timerwhitch.TimePicker;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class SendTestActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Stays empty until the preview-address request returns code 200; while it is empty, the
	 * preview click only shows a toast.
	 */
	private String pdfUrl = "";
	@ViewInject(R.id.iv_sendtest_back)
	private ImageView iv_sendtest_back;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;
	@ViewInject(R.id.tv_headself_name)
	private TextView tv_headself_name;
	@ViewInject(R.id.civ_headself_icom)
	private CircleImageView civ_headself_icom;
	@ViewInject(R.id.tv_headself_class)
	private TextView tv_headself_class;
	@ViewInject(R.id.tv_sendtest_chapter)
	private TextView tv_sendtest_chapter;
	@ViewInject(R.id.tv_sendtest_classname)
	private TextView tv_sendtest_classname;
	@ViewInject(R.id.tv_sendtest_type)
	private TextView tv_sendtest_type;
	@ViewInject(R.id.tv_sendtest_totle)
	private TextView tv_sendtest_totle;
	@ViewInject(R.id.tv_sendtest_long)
	private TextView tv_sendtest_long;
	@ViewInject(R.id.tv_testpreview)
	private TextView tv_testpreview;
	private Intent intent;
	private String name;
	private String classId;
	/**
	 * Supplies the year used by formatTime and setEndTime; showTimeDialog replaces it with a fresh
	 * instance each time the popup opens.
	 */
	private Calendar calendar = Calendar.getInstance();
	private String conceptTitle;
	private String conceptId;
	private String bookid;
	@ViewInject(R.id.btn_senttest)
	private Button btn_senttest;
	@ViewInject(R.id.ll_sendtest_starttime)
	private LinearLayout ll_sendtest_starttime;
	@ViewInject(R.id.ll_sendtest_endtime)
	private LinearLayout ll_sendtest_endtime;
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;
	private DatePicker dp_test;
	private TimePicker tp_test;
	private TextView tv_ok;
	private TextView tv_cancel;
	private PopupWindow pw;
	/**
	 * Picker text pieces: selectDate holds the zero-padded MM月dd日 part and selectTime the
	 * zero-padded HH时mm分 part, and their concatenation is what gets written into a time label.
	 */
	private String selectDate;
	private String selectTime;
	/**
	 * Snapshot of the clock taken when the popup opens; the confirm handler rejects selections
	 * earlier than this moment.
	 */
	private int currentMonth;
	private int currentDay;
	private int currentMinute;
	private int currentHour;
	/**
	 * Current picker selection, seeded from the current* snapshot and then updated by the two
	 * change listeners.
	 */
	private int selectDay;
	private int selectMonth;
	private int selectMinute;
	private int selectHour;

	@Override
	public int getLayoutId() {
		return R.layout.activity_sendtest;
	}

	/**
	 * Adds this activity to the application's closeActivityList so that a successful publish can
	 * finish it along with the other listed screens. The two requests start before the listeners
	 * are set, and their callbacks write to the labels and pdfUrl whenever they arrive.
	 */
	@Override
	public void init() {
		MyApplication.getInstance().closeActivityList.add(this);
		intent = getIntent();
		name = intent.getStringExtra("name");
		conceptTitle = intent.getStringExtra("conceptTitle");
		conceptId = intent.getStringExtra("conceptId");
		classId = intent.getStringExtra("classId");
		bookid = intent.getStringExtra("bookid");
		getBaseTestInfo(classId,conceptId);
		getPdfUrl();
		//监听点击事件
		iv_sendtest_back.setOnClickListener(this);
		tv_testpreview.setOnClickListener(this);
		//动态适配界面的显示
		String headImgUrl = SPreference.getPreference(SendTestActivity.this, "headImgUrl");//头像地址
		String teachername = SPreference.getPreference(SendTestActivity.this, "name");//老师姓名
		Picasso.with(this).load(headImgUrl).error(R.mipmap.bg_load_error).into(civ_headself_icom);
		tv_headself_name.setText(teachername);
		// The class label shows the raw classId after the 班级 prefix.
		tv_headself_class.setText("班级"+classId);
		tv_sendtest_classname.setText(name);
		tv_sendtest_chapter.setText(conceptTitle);
		//设置发布测试时的开始时间和结束时间
		ll_sendtest_starttime.setOnClickListener(this);
		ll_sendtest_endtime.setOnClickListener(this);
		//监听发布测试的点击事件
		btn_senttest.setOnClickListener(this);
	}



	@Override
	public View setDataView() {
		return ll_all;
	}

	/**
	 * 获取基本的试卷信息的数据，如：时间、题型、分数
	 */
	private void getBaseTestInfo(String classId,String conceptId){
		String url = "https://api.classroom.example/Test/getTestInfo";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("conceptId",conceptId);
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
			@Override
			public void onSuccess(String result, Call call, Response response) {
				super.onSuccess(result, call, response);
				try {
					String code = GsonUtils.getStr(result, "code");
					// Labels change only when the response code is the string "200"; any other
					// code leaves them as they were, and a JSONException is only printed.
					if("200".equals(code)){
						String data = GsonUtils.getStr(result, "data");
						BaseTestInfo baseInfo = GsonUtils.toBean(data, BaseTestInfo.class);
						tv_sendtest_type.setText(baseInfo.getTestType());
						tv_sendtest_totle.setText(baseInfo.getTestScore());
						tv_sendtest_long.setText(baseInfo.getTestTime());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 获取试卷的PDF的预览的地址
	 */
	private void getPdfUrl(){
		String url = "https://api.classroom.example/Test/get_concepttest";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("conceptId",conceptId);
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
			@Override
			public void onSuccess(String result, Call call, Response response) {
				super.onSuccess(result, call, response);
				try {
					String code = GsonUtils.getStr(result, "code");
					if("200".equals(code)){
						// The data field itself is the preview address; a non-200 code leaves
						// pdfUrl empty.
						pdfUrl = GsonUtils.getStr(result, "data");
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
		case R.id.iv_sendtest_back://点击返回
			finish();
			// Also drops this activity from closeActivityList, as onKeyDown does for the hardware
			// back key.
			MyApplication.getInstance().closeActivityList.remove(this);
			break;
		case R.id.tv_testpreview://点击试卷预览
			if(TextUtils.isEmpty(pdfUrl)){
				ToastUtil.showToast("暂时没有可预览的试题");
			}else{
				IntentUtils.toPreviewPdf(this,PreviewPdfActivity.class,pdfUrl);
			}
			break;
		case R.id.ll_sendtest_starttime://点击开始时间
			showTimeDialog(ll_sendtest_starttime);
			break;
		case R.id.ll_sendtest_endtime://点击结束时间
			// The end picker opens only once the start label no longer shows its placeholder text
			// 请选择时间, which a confirmed start selection replaces.
			if ("请选择时间".equals(tv_starttime.getText().toString())) {
				ToastUtil.showToast("请选择测试开始时间");
			} else {
				showTimeDialog(ll_sendtest_endtime);
			}
			break;
		case R.id.btn_senttest://点击发布测试
			//开始时间的获取
			String startTime = tv_starttime.getText().toString();
			// Each check shows a toast and stops at the first failing label: the start
			// placeholder, then the end placeholder or reset text, then a test type reading 单选题0道.
			if(!"请选择时间".equals(startTime)) {
				//结束时间的获取
				String endTime = tv_endtime.getText().toString();
				// The end label counts as chosen unless it shows one of these texts.
				if(!"请选择时间(不能跨年)".equals(endTime) && !"请重新选择时间".equals(endTime)) {
					// Both labels are converted only after validation; for example, 05月22日20时12分
					// becomes the current year followed by -05-22 20:12.
					startTime = formatTime(startTime);
					endTime = formatTime(endTime);
					//测试题型的获取
					String testType = tv_sendtest_type.getText().toString();
					if (!"单选题0道".equals(testType)) {
						// The button stays disabled until the publish request reaches onSuccess
						// or onError, which enable it again.
						sendTest(startTime,endTime);
						//禁用按钮，防止重复点击
						btn_senttest.setEnabled(false);
					} else {
						ToastUtil.showToast("当前章节暂无测试题：）");
					}
				}else{
					ToastUtil.showToast("请选择测试结束时间");
				}
			}else{
				ToastUtil.showToast("请选择测试开始时间");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Works by plain character replacement, so the digits keep whatever padding the label held.
	 * The year comes from calendar, which is either the instance from the last popup opening or
	 * the one created with the activity.
	 */
	private String formatTime(String startTime) {
		//05月04日14时52分 -> 年份-05-04 14:52
		int year = calendar.get(Calendar.YEAR);
		String substring = startTime.replace("月", "-").replace("日", " ").replace("时", ":").replace("分", "");
		return year+"-"+substring;
	}

	@SuppressWarnings("all")
	private void sendTest(String startTime,String endTime){
		String url = "https://api.classroom.example/Test/send_test";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId",classId);
		map.put("bookId",bookid);
		map.put("conceptId",conceptId);
		map.put("starttime", startTime);
		map.put("endtime", endTime);
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
			@Override
			public void onSuccess(String result, Call call, Response response) {
				super.onSuccess(result, call, response);
				try {
					// The button is re-enabled before parsing, so any reply, including a non-200
					// code, makes it clickable again.
					btn_senttest.setEnabled(true);
					String code = GsonUtils.getStr(result, "code");
					if("200".equals(code)){
						ToastUtil.showToast("发布成功！");
						// closeActivityList includes this activity, which init added, so a code of
						// 200 closes this screen together with every other listed activity.
						for(int i = 0;i < MyApplication.getInstance().closeActivityList.size();i++){
							MyApplication.getInstance().closeActivityList.get(i).finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("服务器忙，请稍后再试");
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// The click handler disabled the button before sending, so without this line it
				// would stay disabled after a failed request.
				btn_senttest.setEnabled(true);
				super.onError(call, response, e);
			}
		});
	}
	/**
	 * Builds a new popup on each call, with fresh pickers and listeners. viewgroup tells the
	 * confirm handler whether the result goes to the start label or the end label. Opening the
	 * popup dims the window to 0.5 alpha, and the confirm, cancel and dismiss paths restore it to
	 * 1.0.
	 */
	private void showTimeDialog(final LinearLayout viewgroup) {
		calendar = Calendar.getInstance();
		View view = View.inflate(this, R.layout.dialog_select_time, null);

		// Calendar months are 0-based, so 1 is added; for example, MONTH 4 on day 7 gives 05月07日.
		selectDate = (calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1): (calendar.get(Calendar.MONTH) + 1))
		+ "月"
		+ (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH): calendar.get(Calendar.DAY_OF_MONTH)) + "日";
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		currentMinute = calendar.get(Calendar.MINUTE);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		selectMonth = currentMonth;
		selectDay = currentDay;
		selectMinute = currentMinute;
		selectHour = currentHour;
		// For example, 9:05 gives 09时05分.
		selectTime = (currentHour < 10 ? "0" + currentHour : currentHour)
		+ "时"
		+ (currentMinute < 10 ? "0" + currentMinute : currentMinute) + "分";
		dp_test = (DatePicker) view.findViewById(R.id.dp_test);
		tp_test = (TimePicker) view.findViewById(R.id.tp_test);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		// The listeners overwrite selectDate, selectTime and the select* numbers, so confirming an
		// untouched picker yields the moment the popup was opened.
		dp_test.setOnChangeListener(dp_onchanghelistener);
		tp_test.setOnChangeListener(tp_onchanghelistener);
		//创建弹窗并填充
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//显示弹窗位置
		pw.showAtLocation(ll_all, Gravity.NO_GRAVITY,0, Gravity.END);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Utility.setWindowBackground(SendTestActivity.this,1.0f);
			}
		});
		Utility.setWindowBackground(SendTestActivity.this,0.5f);

		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the selection against the opening snapshot by month, then day, then hour
				// and minute. Any earlier value shows a toast and leaves the popup open. A
				// selection in the same minute is accepted, because only smaller minutes are
				// rejected.
				if (selectMonth == currentMonth) {
					if (selectDay == currentDay) {
						if (selectHour < currentHour) {
							Toast.makeText(getApplicationContext(),
									"不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
						} else if (selectHour == currentHour && selectMinute < currentMinute) {
							Toast.makeText(getApplicationContext(),
									"不能选择过去及目前的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
						} else {
							// When the start label is set, the end label is reset to 请重新选择时间,
							// which the publish click treats as no end chosen.
							if (viewgroup == ll_sendtest_starttime) {
								tv_starttime.setText(selectDate+ selectTime);
								tv_starttime.setTextColor(ColorUtils.getTeacherThemeColor());
								tv_endtime.setText("请重新选择时间");
								tv_endtime.setTextColor(ColorUtils.get999Color());
							} else {
								// setEndTime gives the start plus 20 minutes. A compareTimes
								// result below 0 means the selection falls before that point, so
								// the end label is left unchanged, but the popup still closes at
								// the dismiss below.
								String starttime = tv_starttime.getText().toString();
								String endtime = setEndTime(starttime);
								int compareTimes = compareTimes(endtime,selectDate+ selectTime);
								if(compareTimes<0){
									Toast.makeText(getApplicationContext(),
											"不能选择答题时间内的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
								}else if(compareTimes==0){
									// An end exactly 20 minutes after the start is accepted with a
									// warning toast; for example, start 05月22日20时12分 and selection
									// 05月22日20时32分 compare as 0.
									Toast.makeText(getApplicationContext(),
											"中间时间是不是太短了，建议能长一点:)\n" +
													"              建议重新选择", Toast.LENGTH_SHORT).show();
									tv_endtime.setText(selectDate+ selectTime);
									tv_endtime.setTextColor(ColorUtils.getTeacherThemeColor());
								}else {
									tv_endtime.setText(selectDate+ selectTime);
									tv_endtime.setTextColor(ColorUtils.getTeacherThemeColor());
								}
							}
							pw.dismiss();
							Utility.setWindowBackground(SendTestActivity.this,1.0f);
						}
					} else if (selectDay < currentDay) {
						Toast.makeText(getApplicationContext(),
								"不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
					} else {
						// The later-day and later-month branches repeat the start and end handling
						// above, without the hour and minute checks.
						if (viewgroup == ll_sendtest_starttime) {
							tv_starttime.setText(selectDate+ selectTime);
							tv_starttime.setTextColor(ColorUtils.getTeacherThemeColor());
							tv_endtime.setText("请重新选择时间");
							tv_endtime.setTextColor(ColorUtils.get999Color());
						} else {
							String starttime = tv_starttime.getText().toString();
							String endtime = setEndTime(starttime);
							int compareTimes = compareTimes(endtime,selectDate+ selectTime);
							if(compareTimes<0){
								Toast.makeText(getApplicationContext(),
										"不能选择答题时间内的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
							}else if(compareTimes==0){
								Toast.makeText(getApplicationContext(),
										"中间时间是不是太短了，建议能长一点:)\n" +
												"      建议重新选择", Toast.LENGTH_SHORT).show();
								tv_endtime.setText(selectDate+ selectTime);
								tv_endtime.setTextColor(ColorUtils.getTeacherThemeColor());
							}else {
								tv_endtime.setText(selectDate+ selectTime);
								tv_endtime.setTextColor(ColorUtils.getTeacherThemeColor());
							}
						}
						pw.dismiss();
						Utility.setWindowBackground(SendTestActivity.this,1.0f);
					}
				} else if (selectMonth < currentMonth) {
					Toast.makeText(getApplicationContext(),
							"不能选择过去的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
				} else {
					if (viewgroup == ll_sendtest_starttime) {
						tv_starttime.setText(selectDate + selectTime);
						tv_starttime.setTextColor(ColorUtils.getTeacherThemeColor());
						tv_endtime.setText("请重新选择时间");
						tv_endtime.setTextColor(ColorUtils.get999Color());
					} else {
						String starttime = tv_starttime.getText().toString();
						String endtime = setEndTime(starttime);
						int compareTimes = compareTimes(endtime,selectDate+ selectTime);
						if(compareTimes<0){
							Toast.makeText(getApplicationContext(),
									"不能选择答题时间内的时间\n        请重新选择", Toast.LENGTH_SHORT).show();
						}else if(compareTimes==0){
							Toast.makeText(getApplicationContext(),
									"中间时间是不是太短了，建议能长一点:)\n" +
											"      建议重新选择", Toast.LENGTH_SHORT).show();
							tv_endtime.setText(selectDate+ selectTime);
							tv_endtime.setTextColor(ColorUtils.getTeacherThemeColor());
						}else {
							tv_endtime.setText(selectDate+ selectTime);
							tv_endtime.setTextColor(ColorUtils.getTeacherThemeColor());
						}
					}
					pw.dismiss();
					Utility.setWindowBackground(SendTestActivity.this,1.0f);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				Utility.setWindowBackground(SendTestActivity.this,1.0f);
			}
		});
	}

	//c:05月22日01时20分         time:05月22日01时10分
	private int compareTimes(String time,String c) {//0:一样      1：大       -1:小
		//设置当前测试结束时间的值
		String cminute = c.substring(c.indexOf("时")+1, c.length()-1);
		// Each field is cut between its unit characters, and the minute runs from after 时 to the
		// last character, dropping 分. Integer.parseInt reads both the padded picker text and the
		// unpadded output of setEndTime.
		String chour = c.substring(c.indexOf("日")+1, c.indexOf("时"));
		String cday = c.substring(c.indexOf("月")+1, c.indexOf("日"));
		String cmonth = c.substring(0, c.indexOf("月"));
		// Both minute values get the same +20, so they order the same way as the raw minutes. The
		// result is -1, 0 or 1 when c is earlier than, equal to or later than time, comparing
		// month, day, hour and minute in turn, with no year.
		int cminutes = Integer.parseInt(cminute)+20;
		int chours = Integer.parseInt(chour);
		int cdays = Integer.parseInt(cday);
		int cmonths = Integer.parseInt(cmonth);
		//设置最早可选的结束时间的值
		String sminute = time.substring(time.indexOf("时")+1, time.length()-1);
		String shour = time.substring(time.indexOf("日")+1, time.indexOf("时"));
		String sday = time.substring(time.indexOf("月")+1, time.indexOf("日"));
		String smonth = time.substring(0, time.indexOf("月"));
		int sminutes = Integer.parseInt(sminute)+20;
		int shours = Integer.parseInt(shour);
		int sdays = Integer.parseInt(sday);
		int smonths = Integer.parseInt(smonth);
		//大：1    小：-1
		if(cmonths<smonths){
			return -1;
		}else if(cmonths==smonths){
			if(cdays<sdays){
				return -1;
			}else if(cdays==sdays){
				if(chours<shours){
					return -1;
				}else if(chours==shours){
					if(cminutes<sminutes){
						return -1;
					}else if(cminutes==sminutes){
						return 0;
					}else{
						return 1;
					}
				}else{
					return 1;
				}
			}else{
				return 1;
			}
		}else{
			return 1;
		}
	}

	//05月22日20时12分
	private String setEndTime(String starttiem) {
		// Adds 20 minutes to a start label and carries into hour, day and month. For example,
		// 05月22日23时50分 gives 70 minutes, which becomes 10 minutes; hour 24 becomes 0 and the day
		// becomes 23, so the result is 5月23日0时10分, unpadded.
		int year = calendar.get(Calendar.YEAR);
		StringBuilder sb = new StringBuilder();
		String minute = starttiem.substring(starttiem.indexOf("时")+1, starttiem.length()-1);
		String hour = starttiem.substring(starttiem.indexOf("日")+1, starttiem.indexOf("时"));
		String day = starttiem.substring(starttiem.indexOf("月")+1, starttiem.indexOf("日"));
		String month = starttiem.substring(0, starttiem.indexOf("月"));
		int minutes = Integer.parseInt(minute)+20;
		int hours = Integer.parseInt(hour);
		int days = Integer.parseInt(day);
		int months = Integer.parseInt(month);
		// All carrying sits inside this branch, so hours and days are adjusted only when the
		// minutes reach 60.
		if(minutes >= 60){
			minutes -= 60;
			hours ++;
			if(hours >= 24){
				hours -= 24;
				days ++;
				//当前年份判断
				if(year % 4 == 0){
					//分为闰年和平年两种情况
					if(months == 2){
						if(days > 29){
							days -= 29;
							months ++;
						}
					}else if(months == 1 || months == 3 || months == 5 || months == 7 || months == 8 || months == 10 || months == 12){
						if(days > 31){
							days -= 31;
							months ++;
						}
					}else{
						if(days > 30){
							days -= 30;
							months ++;
						}
					}
				}else{
					if(months == 2){
						if(days > 28){
							days -= 28;
							months ++;
						}
					}else if(months == 1 || months == 3 || months == 5 || months == 7 || months == 8 || months == 10 || months == 12){
						if(days > 31){
							days -= 31;
							months ++;
						}
					}else{
						if(days > 30){
							days -= 30;
							months ++;
						}
					}
				}
				// A day past December 31 rolls month 13 back to 1.
				if(months == 13) months = 1;
			}
		}
		sb.append(months + "月"+ days +"日"+  hours + "时"+ minutes +"分");
		return sb.toString();
	}
	
	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
		@Override
		public void onChange(int year, int month, int day) {
			// The month is compared directly with currentMonth, which holds Calendar.MONTH plus 1,
			// and it is zero-padded the same way as in showTimeDialog.
			selectDate = (month < 10 ? "0" + month : month)
					+ "月"
					+ (day < 10 ? "0" + day : day)
					+ "日";
			selectDay = day;
			selectMonth = month;
		}
	};
	com.zalritor.xiaogu.common.views.timerwhitch.TimePicker.OnChangeListener tp_onchanghelistener
	= new com.zalritor.xiaogu.common.views.timerwhitch.TimePicker.OnChangeListener() {
		@Override
		public void onChange(int hour, int minute) {
			// Sets the same HH时mm分 shape as showTimeDialog, and the hour is compared directly with
			// currentHour, which comes from HOUR_OF_DAY.
			selectTime = (hour < 10 ? "0" + hour: hour)
					+ "时"
					+ (minute < 10 ? "0" + minute: minute)
					+ "分";
			selectHour = hour;
			selectMinute = minute;
		}
	};
	/**
	 * The hardware back key only removes this activity from closeActivityList and then falls
	 * through to the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().closeActivityList.remove(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
