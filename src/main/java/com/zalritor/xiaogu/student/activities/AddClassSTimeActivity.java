/*
 * Shows the class times a teacher offers for a course. It reads teacherId and bookId from the
 * launching intent, posts them, and adds one Part_addclass_time view per returned entry to
 * ll_addtime_choice. Each part receives the launching intent and this activity; picking a time is
 * handled inside the part. An empty answer shows a centered message instead.
 */
package com.zalritor.xiaogu.student.activities;

import android.app.Service;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ChioceClassInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.part.Part_addclass_time;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.student.R;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class AddClassSTimeActivity extends BaseActivity {

	@ViewInject(R.id.iv_addclass_back)
	private ImageView iv_addclass_back;
	@ViewInject(R.id.ll_addtime_choice)
	private LinearLayout ll_addtime_choice;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;
	/**
	 * Kept as a field because every Part_addclass_time built in setData receives it.
	 */
	private Intent intent;

	@Override
	public int getLayoutId() {
		return R.layout.activity_addclassstime;
	}

	@Override
	public void init() {
		intent = getIntent();
		String teacherId = intent.getStringExtra("teacherId");
		String bookId = intent.getStringExtra("bookId");
		iv_addclass_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTeacherTime(teacherId, bookId);
	}

	@Override
	public View setDataView() {
		return ll_all;
	}

	/**
	 * 请求老师时间
	 */
	private void getTeacherTime(String teacherId, String bookId) {
		String url = "https://api2.campus.example/classes/get_times";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("teacherId", teacherId);
		map.put("bookId", bookId);
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					// Only a 200 code with a non-null parsed list reaches setData. Other codes and
					// parse failures leave the list area empty with no message.
					if ("200".equals(code)){
						String data = GsonUtils.getStr(s, "data");
						List<ChioceClassInfo> infos = GsonUtils.toList(data, ChioceClassInfo.class);
						if (infos != null){
							AddClassSTimeActivity.this.setData(infos);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setData(List<ChioceClassInfo> timeList) {
		if(timeList == null){
			ToastUtil.showToast("服务器忙，请稍后再试");
		}else if(timeList.size() == 0){
			// For an empty list, a TextView sized to the full display width and height, with
			// centered gravity, puts the message in the middle of the screen.
			TextView textview = new TextView(this);
			textview.setText("该老师暂无没有设置时间");
			WindowManager manager = (WindowManager)getSystemService(Service.WINDOW_SERVICE);
			Display defaultDisplay = manager.getDefaultDisplay();
			textview.setWidth(defaultDisplay.getWidth());
			textview.setHeight(defaultDisplay.getHeight());
			textview.setGravity(Gravity.CENTER);
			ll_addtime_choice.addView(textview);
		}else {
			// Parts are added in list order. Each part's view is taken before setData fills it
			// with its entry.
			for (int i = 0; i < timeList.size(); i++) {
				Part_addclass_time time = new Part_addclass_time(intent, this);
				View view = time.getView();
				time.setData(timeList.get(i));
				ll_addtime_choice.addView(view);
			}
		}
	}

}
