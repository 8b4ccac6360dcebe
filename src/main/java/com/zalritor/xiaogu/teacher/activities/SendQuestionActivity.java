/*
 * Posts either a question or a notice for one class, chosen by the "type" extra, with the class id
 * also taken from the launching intent. init sets the title and wires the back button, the send
 * button and a length counter. Send checks the trimmed text, disables the button and calls
 * sendQuestion or sendNotice; these two differ only in endpoint and content field name. The back
 * icon and the back key both set result code 100 with the launching intent, while a successful
 * post finishes without calling setResult here.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class SendQuestionActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;
	@ViewInject(R.id.iv_sendquestion_back)
	private ImageView iv_sendquestion_back;
	@ViewInject(R.id.tv_sendquestion_title)
	private TextView tv_sendquestion_title;
	@ViewInject(R.id.et_sendquestion_content)
	private EditText et_sendquestion_content;
	@ViewInject(R.id.tv_sendquestion_numhint)
	private TextView tv_sendquestion_numhint;
	@ViewInject(R.id.tv_sendquestion_send)
	private TextView tv_sendquestion_send;

	/**
	 * Kept as a field so both back handlers can return the same intent through setResult.
	 */
	private Intent intent;
	// "1" posts a question, anything else posts a notice
	private String type;
	/**
	 * Read once in init and sent unchanged by both posting methods; a missing extra leaves it
	 * null.
	 */
	private String classId;

	@Override
	public int getLayoutId() {
		return R.layout.activity_sendquestion;
	}

	@Override
	public void init() {
		intent = getIntent();
		classId = intent.getStringExtra("classId");
		type = intent.getStringExtra("type");
		// Any type other than "1", including a missing extra, selects the notice title here and
		// sendNotice in onClick.
		if ("1".equals(type)) {
			tv_sendquestion_title.setText("\u53d1\u5e03\u63d0\u95ee");
		} else {
			tv_sendquestion_title.setText("\u53d1\u5e03\u901a\u77e5");
		}
		iv_sendquestion_back.setOnClickListener(this);
		tv_sendquestion_send.setOnClickListener(this);

		et_sendquestion_content.addTextChangedListener(new TextWatcher() {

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
				String content = et_sendquestion_content.getText().toString()
						.trim();
				// Counts the trimmed text against 100. Nothing in this watcher reacts when that
				// length is reached.
				tv_sendquestion_numhint.setText(content.length() + "/100");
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
		case R.id.iv_sendquestion_back:
			// Result code 100 is set before finishing, matching what onKeyDown does for the
			// hardware back key.
			setResult(100, intent);
			finish();
			break;
		case R.id.tv_sendquestion_send:
			String content = et_sendquestion_content.getText().toString()
					.trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast("\u53d1\u5e03\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}
			// The button is disabled so a second tap can't post twice while the request is in
			// flight. It is enabled again when onSuccess or onError runs.
			tv_sendquestion_send.setEnabled(false);
			if ("1".equals(type)) {
				sendQuestion(content);
			} else {
				sendNotice(content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the class id, user id and text under "content" to the question endpoint. The button is
	 * re-enabled before the JSON is parsed, so a non-200 code or a JSONException still leaves it
	 * tappable. Only "200" finishes the screen.
	 */
	private void sendQuestion(String content) {
		String url = "https://api.lessons.example/question/release_questions";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId", classId);
		map.put("userId", SPreference.getId(this));
		map.put("content", content);

		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map,
				new StringCookieCallBack(this, mVaryViewHelper) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						super.onSuccess(s, call, response);
						tv_sendquestion_send.setEnabled(true);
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

					@Override
					public void onError(Call call, Response response, Exception e) {
						tv_sendquestion_send.setEnabled(true);
						super.onError(call, response, e);
					}
				});
	}

	/**
	 * Same flow as sendQuestion, but the text goes under "noticeContent" to the notice endpoint,
	 * with the same field names SendNoticeActivity uses.
	 */
	private void sendNotice(String content) {
		String url = "https://api.lessons.example/classes/release_notice";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId", classId);
		map.put("userId", SPreference.getId(this));
		map.put("noticeContent", content);

		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map,
				new StringCookieCallBack(this, mVaryViewHelper) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						super.onSuccess(s, call, response);
						tv_sendquestion_send.setEnabled(true);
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

					@Override
					public void onError(Call call, Response response, Exception e) {
						tv_sendquestion_send.setEnabled(true);
						super.onError(call, response, e);
					}
				});
	}

	/**
	 * Sets the result only on the back key's down event and always passes the event to super, so
	 * the default back handling still proceeds.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(100, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
