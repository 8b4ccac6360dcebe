/*
 * Lets a teacher post a text notice to one of their classes. init starts a POST that fills
 * classList with one display label per class (a fixed prefix plus the class id) and wires the
 * click handlers. Tapping the chooser row opens a bottom dialog listing those labels, and picking
 * one writes it into tv_sendnotice_class. Send reads that label back, strips the prefix to recover
 * the class id, and posts the id with the trimmed content. The activity finishes only when the
 * server answers with code "200"; classList is shared by the loading callback, the chooser guard
 * and the dialog adapter.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ClassSimInfo;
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

import org.json.JSONException;

public class SendNoticeActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;
	@ViewInject(R.id.iv_sendnotice_back)
	private ImageView iv_sendnotice_back;
	@ViewInject(R.id.ll_sendnotice_choice)
	private LinearLayout ll_sendnotice_choice;
	@ViewInject(R.id.tv_sendnotice_class)
	private TextView tv_sendnotice_class;
	@ViewInject(R.id.tv_sendnotice_send)
	private TextView tv_sendnotice_send;
	@ViewInject(R.id.tv_sendnotice_num)
	private TextView tv_sendnotice_num;
	@ViewInject(R.id.et_sendnotice_content)
	private EditText et_sendnotice_content;

	// dialog for choosing the class
	private Dialog choiceDialog;
	/**
	 * Filled only by the getAllClass callback. Until that response arrives, or if it fails or
	 * returns no classes, it stays empty and the chooser shows a toast instead of the dialog.
	 */
	private List<String> classList = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_sendnotice;
	}

	@Override
	public void init() {
		// The class request only starts here and the list fills asynchronously, so the chooser can
		// be tapped while classList is still empty.
		getAllClass();
		iv_sendnotice_back.setOnClickListener(this);
		tv_sendnotice_send.setOnClickListener(this);
		ll_sendnotice_choice.setOnClickListener(this);

		et_sendnotice_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = et_sendnotice_content.getText().toString()
						.trim();
				// The counter uses the trimmed length, so leading and trailing spaces are not
				// counted; for example "  hi " shows 2/250.
				tv_sendnotice_num.setText(content.length() + "/250");
				if (content.length() >= 250) {
					Utility.hintKbTwo(SendNoticeActivity.this);
				}
			}
		});
	}

	@Override
	public View setDataView() {
		return ll_all;
	}

	/**
	 * Posts the user id to the class-list endpoint. When the JSON code field is "200", it appends
	 * one label per returned class. Any other code or an empty data list leaves classList
	 * unchanged, and a JSONException is only printed.
	 */
	private void getAllClass() {
		String url = "https://api.lessons.example/classes/allclass";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("userId", SPreference.getId(this));
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map,
				new StringCookieCallBack(this, mVaryViewHelper) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						super.onSuccess(s, call, response);
						try {
							String code = GsonUtils.getStr(s, "code");
							if ("200".equals(code)) {
								String data = GsonUtils.getStr(s, "data");
								List<ClassSimInfo> list = GsonUtils.toList(
										data, ClassSimInfo.class);
								if (list != null && list.size() > 0) {
									for (int i = 0; i < list.size(); i++) {
										// Labels keep the prefix-plus-id form because sendNotice
										// strips this same prefix to get the id back; for example,
										// id 12 becomes the prefix followed by "12" and returns to
										// "12" on send.
										classList.add("\u73ed\u7ea7"
												+ list.get(i).getId());
									}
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
		case R.id.iv_sendnotice_back:
			finish();
			break;
		case R.id.tv_sendnotice_send:
			// The chosen class is read back from the label text, so empty text shows a toast and
			// stops before any request.
			String classname = tv_sendnotice_class.getText().toString().trim();
			if (TextUtils.isEmpty(classname)) {
				ToastUtil.showToast("\u8bf7\u9009\u62e9\u53d1\u901a\u77e5\u7684\u73ed\u7ea7");
				return;
			}
			String content = et_sendnotice_content.getText().toString()
					.trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast("\u901a\u77e5\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}
			sendNotice(classname, content);
			break;
		case R.id.ll_sendnotice_choice:
			// An empty list shows a toast and skips the dialog, so the dialog's adapter is never
			// built over an empty list.
			if (classList.size() == 0) {
				ToastUtil.showToast("\u6682\u65e0\u73ed\u7ea7\uff0c\u8bf7\u5148\u6dfb\u52a0\u73ed\u7ea7");
				break;
			}
			showChoiceDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Recovers the class id by deleting every occurrence of the prefix from the label, then posts
	 * the class id, user id and content to the notice endpoint. Only code "200" shows the success
	 * toast and finishes. Any other code or a JSONException shows a different toast and keeps the
	 * screen open, so the text can be sent again.
	 */
	private void sendNotice(String classname, String content) {

		// the displayed name is the prefix followed by the class id
		String classNum = classname.replace("\u73ed\u7ea7", "");

		String url = "https://api.lessons.example/classes/release_notice";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId", classNum);
		map.put("userId", SPreference.getId(this));
		map.put("noticeContent", content);

		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map,
				new StringCookieCallBack(this, mVaryViewHelper) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						super.onSuccess(s, call, response);
						try {
							String code = GsonUtils.getStr(s, "code");
							if ("200".equals(code)) {
								ToastUtil.showToast("\u53d1\u5e03\u6210\u529f");
								finish();
							} else {
								ToastUtil.showToast("\u670d\u52a1\u5668\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast("\u670d\u52a1\u5668\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
						}
					}
				});
	}

	private void showChoiceDialog() {

		// A new dialog is built on each call and replaces choiceDialog, so the dismiss calls in
		// initChoiceView act on the dialog currently shown.
		choiceDialog = new Dialog(this, R.style.dialog);
		View selectView = View.inflate(this, R.layout.select_class_dialog, null);
		choiceDialog.setContentView(selectView);

		initChoiceView(selectView);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window dialogWindow = choiceDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// show at the bottom of the screen, full width
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);

		dialogWindow.setWindowAnimations(R.style.countrystyle);
		// Setting the width to the display width makes the dialog span the screen, and the gravity
		// above keeps it at the bottom-left edge.
		lp.width = display.getWidth();
		dialogWindow.setAttributes(lp);
		choiceDialog.setCanceledOnTouchOutside(true);
		// The activity window is dimmed with 0.5 while the dialog is up. dismiss() does not fire
		// the cancel listener, so the cancel text and item clicks restore 1.0 themselves, while
		// touching outside restores it through onCancel.
		Utility.setWindowBackground(this, 0.5f);
		choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(SendNoticeActivity.this, 1.0f);
			}
		});
		choiceDialog.show();
	}

	private void initChoiceView(View selectView) {
		ListView listView = (ListView) selectView
				.findViewById(R.id.lv_class_content);
		TextView tv_class_cancle = (TextView) selectView
				.findViewById(R.id.tv_class_cancle);
		tv_class_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.dismiss();
				Utility.setWindowBackground(SendNoticeActivity.this, 1.0f);
			}
		});
		// The adapter wraps classList itself, so the position passed to onItemClick indexes the
		// same list that the labels came from.
		listView.setAdapter(new ArrayAdapter(getApplicationContext(),
				R.layout.item_dialog, R.id.tv, classList));
		Utility.setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label, not the bare id, is stored in the text view; sendNotice derives the
				// id from it later.
				tv_sendnotice_class.setText(classList.get(position));
				choiceDialog.dismiss();
				Utility.setWindowBackground(SendNoticeActivity.this, 1.0f);
			}
		});
	}

}
