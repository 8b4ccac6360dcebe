/*
 * Loads the chapters of one concept from the server and shows them as a single list of chapter
 * header rows and checkable lesson rows, where the teacher ticks lessons and then sends them to a
 * class as a titled preview. After init reads the intent extras, getChapterData fills groupArray
 * and childArray, and setData flattens those into chapterBeanList behind a MyAdapter. The adapter
 * creates the shared choiced map, keyed by flat list position. The send tap reads choiced against
 * chapterBeanList to build choiceChapterBeanList, and showSendDialog and sendPreview then use that
 * list. A successful send finishes every activity registered in the application's
 * closeActivityList.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.PreviewDetialActivity;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ChapterInfo;
import com.zalritor.xiaogu.common.bean.ChoiceChapterBean;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class ChoicePreviewInnerActivity extends BaseActivity implements View.OnClickListener {


	@ViewInject(R.id.iv_choicechapter_back)
	private ImageView iv_choicechapter_back;
	@ViewInject(R.id.tv_choicechapter_title)
	private TextView tv_choicechapter_title;
	@ViewInject(R.id.tv_choicechapter_num)
	private TextView tv_choicechapter_num;
	@ViewInject(R.id.tv_choicechapter_send)
	private TextView tv_choicechapter_send;
	@ViewInject(R.id.ll_choicechapter_chapter)
	private ListView ll_choicechapter_chapter;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;
	/**
	 * Read from the intent in init and passed unchanged to sendPreview as the target class.
	 */
	String classId;


	private Dialog sendDialog;
	EditText et_preview_title;
	EditText et_preview_content;
	TextView tv_preview_contentnum;
	Button bt_preview_send;
	/**
	 * Maps each flat row position to its tick state. Index i matches chapterBeanList index i, and
	 * header rows stay false. It is null until MyAdapter is constructed.
	 */
	private Map<Integer, Boolean> choiced;
	/**
	 * Parallel to childArray: groupArray.get(i) is the title of the lessons in childArray.get(i).
	 */
	private List<String> groupArray = new ArrayList<>();
	private List<List<ChapterInfo.InnerEntity>> childArray = new ArrayList<>();
	private List<ChoiceChapterBean> chapterBeanList = new ArrayList<>();
	/**
	 * Rebuilt from choiced on every send tap; the dialog count and the posted article ids both
	 * come from it.
	 */
	private List<ChoiceChapterBean> choiceChapterBeanList = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_choicepreview;
	}

	@Override
	public void init() {
		//关闭Activity处理
		MyApplication.getInstance().closeActivityList.add(this);
		Intent intent = getIntent();
		String conceptTitle = intent.getStringExtra("conceptTitle");
		String conceptId = intent.getStringExtra("conceptId");
		classId = intent.getStringExtra("classId");
		tv_choicechapter_num.setVisibility(View.VISIBLE);
		tv_choicechapter_send.setVisibility(View.VISIBLE);
		// The request is asynchronous, so the list fills later, in the callback.
		getChapterData(conceptId);
		iv_choicechapter_back.setOnClickListener(this);
		tv_choicechapter_title.setText(conceptTitle);
		tv_choicechapter_send.setOnClickListener(this);
	}


	@Override
	public View setDataView() {
		return ll_all;
	}

	/**
	 * Dims the activity to 0.5 while the dialog shows. The cancel listener restores 1.0 for
	 * outside touches and back presses. The cancel icon path in onClick restores it itself,
	 * because dismiss does not fire OnCancelListener.
	 */
	private void showSendDialog(List<ChoiceChapterBean> mList) {
		sendDialog = new Dialog(this, R.style.dialog);
//         * 1、加载布局
		View view = View.inflate(this, R.layout.dialog_sendpreview, null);
//         * 2、显示dialog
		sendDialog.setContentView(view);

//         * 3、初始化控件
		initDialogVeiw(view, mList);
//         * 4、设置点击屏幕外Dialog消失
		sendDialog.setCanceledOnTouchOutside(true);

//		5、背景变暗
		Utility.setWindowBackground(ChoicePreviewInnerActivity.this, 0.5f);
/**
 * 设置dialog的宽高
 */
		if (sendDialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Width is 90% of the screen, e.g. 1080 px gives (int)(972.0) = 972 px; height wraps
			// the content.
			sendDialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
//		6、设置onCancelListener
		sendDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
//				dialog消失后恢复背景
				Utility.setWindowBackground(ChoicePreviewInnerActivity.this, 1.0f);
			}

		});

//		7、显示窗口
		sendDialog.show();

	}

	/**
	 * Stores the title, content and send button in fields so the bt_preview_send branch of onClick
	 * can read them later. Both dialog buttons route to the activity's onClick.
	 */
	private void initDialogVeiw(View v, List<ChoiceChapterBean> mList) {
		//取消按钮对话框
		ImageView iv_senddialog_cancle = (ImageView) v.findViewById(R.id.iv_senddialog_cancle);
		et_preview_title = (EditText) v.findViewById(R.id.et_preview_title);
		et_preview_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 屏蔽回车换行
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		et_preview_content = (EditText) v.findViewById(R.id.et_preview_content);
		tv_preview_contentnum = (TextView) v.findViewById(R.id.tv_preview_contentnum);
		et_preview_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only displays the length against 100, e.g. 37 characters shows "37/100"; it does
				// not limit input.
				int num = et_preview_content.getText().toString().length();
				tv_preview_contentnum.setText(num + "/100");
			}
		});
		TextView tv_preview_num = (TextView) v.findViewById(R.id.tv_preview_num);
		tv_preview_num.setText("本次预习总共包含了" + mList.size() + "个微课程");
		bt_preview_send = (Button) v.findViewById(R.id.bt_preview_send);
		//监听
		iv_senddialog_cancle.setOnClickListener(this);
		bt_preview_send.setOnClickListener(this);

	}

	/**
	 * Posts conceptId and, only when the response code is "200", parses data into ChapterInfo
	 * items. Other codes leave the list empty, and a JSONException is just printed. The lists are
	 * appended to, not cleared.
	 */
	private void getChapterData(String conceptId) {
		String url = "https://api.courseware.example/classes/getjie/";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("conceptId", conceptId);
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					if (("200").equals(code)) {
						String data = GsonUtils.getStr(s, "data");
						List<ChapterInfo> chapterInfos = GsonUtils.toList(data, ChapterInfo.class);
						for (int i = 0; i < chapterInfos.size(); i++) {
							//分组
							groupArray.add(chapterInfos.get(i).getTitle());
							//分组下子数据
							List<ChapterInfo.InnerEntity> dataList = new ArrayList<>();
							for (int j = 0; j < chapterInfos.get(i).getInner().size(); j++) {
								dataList.add(chapterInfos.get(i).getInner().get(j));
							}
							childArray.add(dataList);
						}
						setData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Flattens groups into rows: a type 0 header, then one type 1 row per lesson. Example: chapter
	 * A with two lessons and chapter B with one give positions 0 A, 1 and 2 A's lessons, 3 B, 4
	 * B's lesson. A null child list returns before the adapter is set.
	 */
	private void setData() {
		String title;
		List<ChapterInfo.InnerEntity> childData;
		int groupCount = childArray.size();
		for (int i = 0; i < groupCount; i++) {
			title = groupArray.get(i);
			ChoiceChapterBean titleBean = new ChoiceChapterBean(0, title);
			chapterBeanList.add(titleBean);
			childData = childArray.get(i);
			if (childData == null) {
				return;
			} else {
				for (int j = 0; j < childData.size(); j++) {
					ChapterInfo.InnerEntity childInne = childData.get(j);
					ChoiceChapterBean innerBean = new ChoiceChapterBean(1,
							childInne.getCommentNum(), childInne.getSubtitle(),
							childInne.getTitle(), childInne.getArticleId(), childInne.getMiniImgUrl());
					chapterBeanList.add(innerBean);

				}
			}
		}
		// Creating the adapter also resets choiced to false for every row.
		ll_choicechapter_chapter.setAdapter(new MyAdapter(chapterBeanList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_choicechapter_back:
				//关闭Activity处理
				MyApplication.getInstance().closeActivityList.remove(this);
				finish();
				break;
			case R.id.tv_choicechapter_send:
				choiceChapterBeanList.clear();
				// choiced has one entry per row, so index i picks row i of chapterBeanList. Ticks
				// at positions 1 and 4 collect exactly those two lessons; headers are never
				// collected.
				for (int i = 0; i < choiced.size(); i++) {
					Boolean b = choiced.get(i);
					if (b) {
						ChoiceChapterBean choiceBean = chapterBeanList.get(i);
						choiceChapterBeanList.add(choiceBean);
					}
				}
				if (choiceChapterBeanList.size() == 0) {
//					没有选择内容，不让点
					ToastUtil.showToast("你还没有添加要预习的内容");
				} else {
					showSendDialog(choiceChapterBeanList);
				}
				break;

			case R.id.iv_senddialog_cancle:
				// dismiss does not run the dialog's cancel listener, so the background is restored
				// here.
				sendDialog.dismiss();
				Utility.setWindowBackground(ChoicePreviewInnerActivity.this, 1.0f);
				break;
			case R.id.bt_preview_send:
				String title = et_preview_title.getText().toString();
				if (TextUtils.isEmpty(title)) {
					ToastUtil.showToast("请输入题目");
					return;
				}
				String content = et_preview_content.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastUtil.showToast("请输入备选事项:)");
					return;
				}
				//点击确认防止连续点击
				bt_preview_send.setEnabled(false);
				sendPreview(title, classId, content, choiceChapterBeanList);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//关闭Activity处理
			MyApplication.getInstance().closeActivityList.remove(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The selected article ids go in one form field as a JSON array string, e.g. two lessons give
	 * ["id1","id2"], alongside the user id from preferences, the class id, the title and the
	 * content.
	 */
	private void sendPreview(String title, String classId, String content, List<ChoiceChapterBean> choiceChapterBeanList) {
		String url = "https://api.courseware.example/preview/addpreview";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("userId", SPreference.getId(this));
		map.put("classId", classId);
		map.put("previewTitle", title);
		map.put("previewContent", content);
		List<String> mList = new ArrayList<>();
		for (int i = 0; i < choiceChapterBeanList.size(); i++) {
			mList.add(choiceChapterBeanList.get(i).getArticleId());
		}
		JSONArray jsonArray = new JSONArray(mList);
		map.put("articleInfo", jsonArray.toString());

		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				bt_preview_send.setEnabled(true);
				try {
					String code = GsonUtils.getStr(s, "code");
					if (("200").equals(code)) {
						String data = GsonUtils.getStr(s, "data");
						// Opens the detail screen with the returned data before the registered
						// screens are finished.
						IntentUtils.toPreviewDetial(ChoicePreviewInnerActivity.this, PreviewDetialActivity.class, data);

						// Finishes each registered activity, this one included, so the user lands
						// on the detail screen.
						for (int i = 0; i < MyApplication.getInstance().closeActivityList.size(); i++) {
							MyApplication.getInstance().closeActivityList.get(i).finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				bt_preview_send.setEnabled(true);
				super.onError(call, response, e);
			}
		});
	}


	/**
	 * Serves two row layouts chosen by bean type. After each tick change it recounts all ticks
	 * and, at exactly six, switches to a mode where unticked boxes are disabled.
	 */
	class MyAdapter extends BaseAdapter {
		private List<ChoiceChapterBean> mList;
		/**
		 * Scratch counter, rebuilt from choiced on every change and then reset to 0.
		 */
		private int choicednum = 0;
		/**
		 * False only while six lessons are ticked; getView reads it to disable the unticked boxes.
		 */
		private boolean enable = true;

		public MyAdapter(List<ChoiceChapterBean> list) {
			this.mList = list;
			choiced = new HashMap<Integer, Boolean>();
			addData();
		}

		private void addData() {
			for (int i = 0; i < mList.size(); i++) {
				choiced.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mList.get(position).getType();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Views are recycled per type, so a recycled convertView always has the layout for
			// this row's type.
			int type = getItemViewType(position);
			switch (type) {
				case 0:
					if (convertView == null) {
						convertView = View.inflate(ChoicePreviewInnerActivity.this, R.layout.item_chapter_choice, null);
					}

					TitleViewHodle titleViewHodler = TitleViewHodle.getHolder(convertView);
					titleViewHodler.tv_chapter_titel.setText(mList.get(position).getTitle());

					break;
				case 1:
					if (convertView == null) {
						convertView = View.inflate(ChoicePreviewInnerActivity.this, R.layout.item_chapter_inner, null);
					}
					final InnerViewHolder innerViewHolder = InnerViewHolder.getHolder(convertView);

					Picasso.with(getApplicationContext())
							.load(mList.get(position).getMiniImgUrl())
							.error(R.mipmap.bg_load_error)
							.into(innerViewHolder.iv_img);

					innerViewHolder.tv_title.setText(mList.get(position).getTitle());
					innerViewHolder.tv_desc.setText(mList.get(position).getSubtitle());

					// This listener is attached before setChecked below, so restoring a recycled
					// box's state can also run this recount, with this row's position.
					innerViewHolder.cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								choiced.put(position, true);
							} else {
								choiced.put(position, false);
							}
							// Counts every true entry, e.g. three ticked lessons show "(3/6)" and
							// enable the send button.
							for (int i = 0; i < mList.size(); i++) {
								Boolean b = choiced.get(i);
								if (b) {
									choicednum++;
								}
							}
							// notifyDataSetChanged redraws the rows so the enable state applies to
							// boxes already on screen.
							if (choicednum == 6) {
								enable = false;
								notifyDataSetChanged();

							} else {
								enable = true;
								notifyDataSetChanged();
							}
							if (choicednum > 0) {
								tv_choicechapter_send.setEnabled(true);
								tv_choicechapter_send.setTextColor(ColorUtils.getTeacherThemeColor());
							} else {

								tv_choicechapter_send.setEnabled(false);
								tv_choicechapter_send.setTextColor(ColorUtils.getF0Color());
							}
							tv_choicechapter_num.setText("(" + choicednum + "/6)");
							// Resetting here makes the next change count from zero instead of
							// adding to this total.
							choicednum = 0;
						}
					});
					innerViewHolder.cb_choice.setChecked(choiced.get(position));
					// While at six, only ticked boxes stay enabled, so a lesson can be unticked
					// but a seventh cannot be added.
					if (!enable) {
						if (innerViewHolder.cb_choice.isChecked()) {
							innerViewHolder.cb_choice.setEnabled(true);
						} else {
							innerViewHolder.cb_choice.setEnabled(false);
						}

					} else {
						innerViewHolder.cb_choice.setEnabled(true);
					}

					break;
				default:
					break;
			}
			return convertView;
		}

	}

	/**
	 * Cached in the view's tag, so the lookup runs only the first time a header view is used.
	 */
	static class TitleViewHodle {
		TextView tv_chapter_titel;


		TitleViewHodle(View view) {
			tv_chapter_titel = (TextView) view.findViewById(R.id.tv_chapter_titel);
		}

		static TitleViewHodle getHolder(View view) {
			TitleViewHodle holder = (TitleViewHodle) view.getTag();
			if (holder == null) {
				holder = new TitleViewHodle(view);
				view.setTag(holder);
			}
			return holder;
		}

	}

	/**
	 * Same tag caching as the header holder, for the lesson row's image, texts and checkbox.
	 */
	static class InnerViewHolder {
		ImageView iv_img;
		TextView tv_title;

		TextView tv_desc;
		CheckBox cb_choice;

		public InnerViewHolder(View view) {
			iv_img = (ImageView) view.findViewById(R.id.iv_img);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_desc = (TextView) view.findViewById(R.id.tv_desc);

			cb_choice = (CheckBox) view.findViewById(R.id.cb_choice);
		}

		static InnerViewHolder getHolder(View view) {
			InnerViewHolder holder = (InnerViewHolder) view.getTag();
			if (holder == null) {
				holder = new InnerViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}
	}
}
