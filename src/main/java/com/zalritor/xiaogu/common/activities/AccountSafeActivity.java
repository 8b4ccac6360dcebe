/*
 * Shows whether a phone number and an email are bound to the account, and opens the screens that
 * bind or change them or alter the password. onStart reloads both values from preferences every
 * time the screen becomes visible, so returning from a bind screen shows the new value. It also
 * records each bound state as the string "true" or "false" for the next screen. The activity joins
 * the application's activity list in init and leaves it on the back key or the back button.
 */
package com.zalritor.xiaogu.common.activities;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ViewInject;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener{
	private String phone;
	private String email;
	/**
	 * Holds the string "true" or "false" and is passed unchanged to the bind screens. It is set
	 * only in onStart, which always runs before a click can reach onClick.
	 */
	private String phoneBind;
	private String emailBind;
	
	@ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
	@ViewInject(R.id.bt_account_back)
	private ImageView mBackButton;
	@ViewInject(R.id.tv_account_phoneNumber)
	private TextView mPhoneNumber;
	@ViewInject(R.id.tv_account_emailNumber)
	private TextView mEmail;
	@ViewInject(R.id.bt_email_enter)
	private Button mEmailEnter;
	@ViewInject(R.id.bt_phone_enter)
	private Button mPhoneEnter;
	@ViewInject(R.id.bt_password_enter)
	private Button mPasswordEnter;
	@Override
	public int getLayoutId() {
		return R.layout.activity_account_safe;
	}

	@Override
	public void init() {
		MyApplication.getInstance().activityList.add(this);
		mBackButton.setOnClickListener(this);
		mPasswordEnter.setOnClickListener(this);
		mPhoneEnter.setOnClickListener(this);
		mEmailEnter.setOnClickListener(this);
	}

	@Override
	public View setDataView() {
		return ll_all;
	}
   
	protected void onStart() {
		super.onStart();
		phone = SPreference.getPreference(this, "telnum");
		// An empty or missing preference counts as unbound. In that case both the shown value and
		// the button label switch to the unbound wording.
		if(TextUtils.isEmpty(phone)){
			phoneBind="false";
			mPhoneNumber.setText("未绑定");
			mPhoneEnter.setText("绑定");
		}else{
			phoneBind="true";
			mPhoneNumber.setText(phone);
			mPhoneEnter.setText("更改");
		}
		email = SPreference.getPreference(this, "email");
		if(TextUtils.isEmpty(email)){
			emailBind="false";
			mEmail.setText("未绑定");
			mEmailEnter.setText("绑定");
		}else{
			emailBind="true";
			mEmail.setText(email);
			mEmailEnter.setText("更改");
		}
	};
	

	/**
	 * The back key only removes the activity from the list, then still passes the key on to the
	 * superclass, which finishes the activity by default.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MyApplication.getInstance().activityList.remove(this);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_account_back:
			MyApplication.getInstance().activityList.remove(this);
			finish();
			break;
		case R.id.bt_phone_enter:
			// Passes the current bound flag and number so the bind screen can tell a first binding
			// from a change.
			IntentUtils.toBindPhone(this,BindPhoneActivity.class,phoneBind,phone);
			break;
		case R.id.bt_email_enter:
			IntentUtils.toBindEmail(this,BindEmailActivity.class,emailBind,email);
			break;
		case R.id.bt_password_enter:
			IntentUtils.toAlterPassword(this,AlterPasswordActivity.class);
			break;
		}
	}
}
