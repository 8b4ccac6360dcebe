/*
 * Lets a teacher create a class, or edit or delete one when a ClassInfo.DataEntity arrives as the
 * "data" extra. init reads that extra and the stored school name, starts loading the school's
 * books, and fills the views. Choosing a book in a bottom dialog sets bookId, while time and
 * location are edited in other screens and come back through onActivityResult. submit posts all
 * fields and cancleClass posts a delete. Both set MyApplication.isLoad and finish with a result
 * code the caller can read.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.BookSimInfo;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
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

/**
 * 添加班级
 *
 */
public class AddClassTActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_addclass_back)
	private ImageView iv_addclass_back;

	@ViewInject(R.id.rlclassname)
	private RelativeLayout rlclassname;

	@ViewInject(R.id.tvclassname)
	private TextView tvclassname;

	@ViewInject(R.id.rltime)
	private RelativeLayout rltime;

	@ViewInject(R.id.tvtime)
	private TextView tvtime;

	@ViewInject(R.id.rllocation)
	private RelativeLayout rllocation;

	@ViewInject(R.id.tvlocation)
	private TextView tvlocation;

	@ViewInject(R.id.rl_addclass_subsim)
	private RelativeLayout rl_addclass_subsim;

	@ViewInject(R.id.tv_addclass_hint)
	private TextView tv_addclass_hint;

	@ViewInject(R.id.tv_addclass_school)
	private TextView tv_addclass_school;

	@ViewInject(R.id.tv_addclass_cancle)
	private TextView tv_addclass_cancle;

	/**
	 * Kept so that, in edit mode, submit can reuse the launching intent as the result intent
	 * carrying "deta".
	 */
	private Intent intent;
	/**
	 * Read from preferences in init and sent both as "university" for the book list and as
	 * "school" on submit.
	 */
	private String university;

	/**
	 * Stays null until the book request returns code 200 with a parsable list; onClick uses null
	 * versus empty to choose which toast to show.
	 */
	private List<BookSimInfo> booknameList;
	private Dialog classDialog;
	private Dialog cancledialog;

	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;
	/**
	 * Non-null means edit mode: it drives the prefilled views, the delete button and the classId
	 * sent on submit.
	 */
	private ClassInfo.DataEntity info;
	private boolean ischange;
	/**
	 * Must be non-empty for submit to proceed; it comes from info in edit mode or from the tag of
	 * the row picked in the book dialog.
	 */
	private String bookId;

	@Override
	public int getLayoutId() {
		return R.layout.activity_addclass_teacher;
	}

	@Override
	public void init() {
		intent = getIntent();
		LogUtils.d("intent----->",intent);
		info = (ClassInfo.DataEntity) intent.getSerializableExtra("data");
		LogUtils.d("info----->",info);
		// Must be read before getBookList, which puts university into the request map.
		university = SPreference.getPreference(this, "university");
		getBookList();
		// Seeding bookId in edit mode lets submit pass validation without reselecting a book.
		if (info != null) {
			bookId = info.getBookId();
		}
		tv_addclass_school.setText(university);
		if (info != null) {
			tv_addclass_cancle.setVisibility(View.VISIBLE);
			tvclassname.setText(info.getBookTitle());
			List<String> timeList = info.getTime();
			// Joins the times with commas, so ["a","b","c"] becomes "a,b,c"; submit splits this
			// text on commas again when it builds the edit result.
			StringBuilder builder = new StringBuilder();
			if (timeList != null && timeList.size() != 0) {
				for (int i = 0; i < timeList.size(); i++) {
					if (i == timeList.size() - 1) {
						builder.append(timeList.get(i));
					} else {
						builder.append(timeList.get(i) + ",");
					}
				}
			}
			tvtime.setText(builder.toString());
			tvlocation.setText(info.getAddress());
			// The delete button is wired only in edit mode, so info is non-null whenever the
			// delete dialog runs.
			tv_addclass_cancle.setOnClickListener(this);
			tvclassname.setTextColor(ColorUtils.get111Color());
		} else {
			// The class-name row is clickable only when creating, so the book of an existing class
			// cannot be changed here.
			rlclassname.setOnClickListener(this);
		}
		iv_addclass_back.setOnClickListener(this);
		rl_addclass_subsim.setOnClickListener(this);
		rllocation.setOnClickListener(this);
		rltime.setOnClickListener(this);
		rl_addclass_subsim.setOnClickListener(this);

	}

	@Override
	public View setDataView() {
		return ll_all;
	}

	/**
	 * 获取学校所购买的教材
	 */
	private void getBookList() {
		String url = "https://service.example/book/all_book";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("university", university);
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map,
				new StringCookieCallBack(this, mVaryViewHelper) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						super.onSuccess(s, call, response);
						try {
							// The response code is read as a string and compared with "200".
							String code = GsonUtils.getStr(s, "code");

							if ("200".equals(code)) {
								String data = GsonUtils.getStr(s, "data");
								List<BookSimInfo> info = GsonUtils.toList(
										data, BookSimInfo.class);
								// On any other code, a null list or a JSONException, booknameList
								// keeps its previous value, which is null at first.
								if (info != null) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addclass_back:
			finish();
			break;
		case R.id.rl_addclass_subsim:
			// Disabling the row blocks repeat taps while a request is in flight; submit re-enables
			// it on success, on error and on failed validation.
			rl_addclass_subsim.setClickable(false);
			submit();
			break;
		case R.id.rlclassname:
			// Null means the list has not loaded (still pending or failed); an empty list means
			// the school has no books.
			if (booknameList == null) {
				ToastUtil.showToast("服务器忙,请稍后再试");
				return;
			} else if (booknameList.size() == 0) {
				ToastUtil.showToast("抱歉,您所在学校还为购买课程");
				return;
			}
			showClassDialog(booknameList);
			break;
		case R.id.rltime:// 添加上课时间
			Class<AddClassTimeActivity> c = AddClassTimeActivity.class;
			// The current text is passed on so the time editor can prefill it; its reply arrives
			// in onActivityResult with result code 30.
			String time = tvtime.getText().toString().trim();
			IntentUtils.toAddClassTime(this, c, time);
			break;

		case R.id.rllocation:// 添加上课地址
			Class<AddClassT2Activity> c1 = AddClassT2Activity.class;
			// The location editor's reply arrives in onActivityResult with result code 20.
			String location = tvlocation.getText().toString().trim();
			IntentUtils.toAddClassT2(this, c1, location);
			break;
		case R.id.tv_addclass_cancle:
			showCanclaDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示删除对话框
	 */
	private void showCanclaDialog() {
		// Dims the activity window to 0.5; the cancel listener and both dialog buttons restore it
		// to 1.0.
		cancledialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.pop_out_user, null);
		cancledialog.setContentView(view);
		initDialogVeiw(view);
		cancledialog.setCanceledOnTouchOutside(true);
		Utility.setWindowBackground(this, 0.5f);
		cancledialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(AddClassTActivity.this, 1.0f);
			}
		});
		cancledialog.show();
	}

	protected void initDialogVeiw(View view) {
		TextView tv_pop_sure = (TextView) view.findViewById(R.id.tv_pop_sure);
		TextView tv_pop_cancle = (TextView) view
				.findViewById(R.id.tv_pop_cancle);
		((TextView) view.findViewById(R.id.tv_title)).setText("删除");
		((TextView) view.findViewById(R.id.tv_desc)).setText("确定要删除吗");
		tv_pop_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends the delete request before closing the dialog; the result is handled in
				// cancleClass's callback.
				cancleClass(info.getClassId());
				Utility.setWindowBackground(AddClassTActivity.this, 1.0f);
				cancledialog.dismiss();
				// Nulled after dismiss so a new dialog is built on the next delete tap.
				cancledialog = null;
			}
		});
		tv_pop_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancledialog.dismiss();
				Utility.setWindowBackground(AddClassTActivity.this, 1.0f);
				cancledialog = null;
			}
		});
	}

	/**
	 * 删除班级
	 */
	private void cancleClass(String classId) {
		String url = "https://service.example/classes/del";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId", classId);
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map,
				new StringCookieCallBack(this, mVaryViewHelper) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						super.onSuccess(s, call, response);
						try {
							String code = GsonUtils.getStr(s, "code");
							if ("200".equals(code)) {
								ToastUtil.showToast("删除成功");
								// On success the activity finishes with result code 20; any other
								// code leaves the screen open with a failure toast.
								MyApplication.isLoad = true;
								setResult(20);
								finish();
							} else {
								ToastUtil.showToast("删除失败，稍后再试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 添加班级
	 */
	private void submit() {

		String url = "https://service.example/classes/inserts";
		final String teacherId = SPreference.getId(getBaseContext());
		final String address = tvlocation.getText().toString().trim();
		final String time = tvtime.getText().toString().trim();
		// Only time, address and bookId are checked here; teacherId and university are sent as
		// they are.
		if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(bookId)) {
			HashMap<String, String> map = MapUtils.getInstance();
			// Adding classId turns the insert into an edit; the callback treats code 200 as added
			// and 220 as modified.
			if (info != null) {
				map.put("classId", info.getClassId());
			}
			map.put("teacherId", teacherId);
			map.put("address", address);
			map.put("time", time);
			map.put("school", university);
			map.put("bookId", bookId);
			FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map,
					new StringCookieCallBack(this, mVaryViewHelper) {
						@Override
						public void onSuccess(String s, Call call,
								Response response) {
							super.onSuccess(s, call, response);
							rl_addclass_subsim.setClickable(true);
							try {
								String code = GsonUtils.getStr(s, "code");
								if ("200".equals(code)) {
									ToastUtil.showToast("添加成功");
									MyApplication.isLoad = true;
								} else if ("220".equals(code)) {
									ToastUtil.showToast("修改成功");
									MyApplication.isLoad = true;
									//直接修改界面
									ClassInfo.DataEntity deta=new ClassInfo.DataEntity();
									deta.setBookTitle(tvclassname.getText().toString());
									// Splits the comma-joined time back into a list, so "a,b"
									// becomes ["a","b"], the reverse of the join in init.
									String[] sp = time.split(",");
									List<String> arr=new ArrayList<String>();
									for (int i = 0; i < sp.length; i++) {
										arr.add(sp[i]);
									}
									deta.setTime(arr);
									deta.setAddress(address);
									intent.putExtra("deta", deta);
									// Only the 220 branch sets a result; a 200 reply finishes
									// without a result code.
									setResult(40, intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Finishes on every successful HTTP reply, including unknown codes and
							// JSON errors, so the user gets only the toast, if one was shown.
							finish();
						}

						@Override
						public void onError(Call call,
								@Nullable Response response, @Nullable Exception e) {
							// Re-enables the submit row before the base class handles the error,
							// so the user can retry.
							rl_addclass_subsim.setClickable(true);
							super.onError(call, response, e);
						}
					});
		} else {
			rl_addclass_subsim.setClickable(true);
			ToastUtil.showToast("请把信息添加完整");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code alone tells the two editors apart (20 for location, 30 for time);
		// requestCode is not checked, and data is read without a null check.
		if (resultCode == 20) {
			String location = data.getStringExtra("location");
			tvlocation.setText(location);
		}
		if (resultCode == 30) {
			String time = data.getStringExtra("time");
			tvtime.setText(time);
		}
	}

	/**
	 * 显示所有教材名字的dialog
	 */
	private void showClassDialog(List<BookSimInfo> list) {
		classDialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.select_dialog, null);
		classDialog.setContentView(view);
		initDialog(view, list);
		classDialog.setCanceledOnTouchOutside(true);
		// Shows the dialog as a full-width sheet anchored to the bottom, with wrap-content height
		// and its own animation style.
		Window window = classDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.countrystyle);
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		Utility.setWindowBackground(this, 0.5f);
		classDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(AddClassTActivity.this, 1.0f);
			}
		});
		classDialog.show();
	}

	/**
	 * Inflates one row per book into ll_dialog_content, with the title as text and the book id
	 * stored in the view tag.
	 */
	private void initDialog(View view, List<BookSimInfo> list) {
		TextView tv_pop_sure = (TextView) view.findViewById(R.id.tv_pop_sure);
		tv_pop_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm button only closes the dialog; it does not change the chosen book.
				classDialog.dismiss();
				Utility.setWindowBackground(AddClassTActivity.this, 1.0f);
				classDialog = null;
			}
		});
		LinearLayout ll_dialog_content = (LinearLayout) view
				.findViewById(R.id.ll_dialog_content);
		for (int i = 0; i < list.size(); i++) {
			View addView = View.inflate(getBaseContext(), R.layout.item_dialog,
					null);
			// Declared final so the click listener can read this row's text and tag.
			final TextView tv = (TextView) addView.findViewById(R.id.tv);
			tv.setText(list.get(i).getBookTitle());
			tv.setTag(list.get(i).getBookId());
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tvclassname.setText(tv.getText());
					// The tag set above supplies the id, so the displayed title and bookId always
					// come from the same BookSimInfo.
					bookId = (String) tv.getTag();
					classDialog.dismiss();
					Utility.setWindowBackground(AddClassTActivity.this, 1.0f);
					// Nulled after dismiss; showClassDialog builds a new dialog on each open.
					classDialog = null;
				}
			});
			ll_dialog_content.addView(addView);
		}
	}
}
