/*
 * Shows one book's cover, title and description above a list of its entries, all fetched by bookId
 * from the get_chapter endpoint. init reads the bookId and booktitle extras, starts the request
 * and attaches an inflated header to the list. A "200" reply is parsed into info, and setInfo
 * fills the header views and sets the adapter. Tapping an entry whose isLock is "0" opens
 * ChapterActivity with that entry's concept id and title plus the book id and title.
 */
package com.zalritor.xiaogu.common.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.BookInfoAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.BookInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class BookInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_bookinfo_back)
	private ImageView iv_bookinfo_back;
	@ViewInject(R.id.lv_bookinfo_content)
	private ListView lv_bookinfo_content;
	/**
	 * These three views live in the inflated header rather than the activity layout, so
	 * initHeadView looks them up instead of injection.
	 */
	private ImageView iv_head_bookicon;
	private TextView tv_bookinfo_name;
	private TextView tv_bookinfo_content;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;

	private String bookId;
	/**
	 * Stays null until a "200" reply is parsed. The item listener and setInfo both read it.
	 */
	private BookInfo info;
	private String booktitle;

	@Override
	public int getLayoutId() {
		return R.layout.activity_bookinfo;
	}

	@Override
	public void init() {
		bookId=getIntent().getStringExtra("bookId");
		booktitle = getIntent().getStringExtra("booktitle");
		iv_bookinfo_back.setOnClickListener(this);
		getBookInfo(bookId);
		View headView = View.inflate(this, R.layout.head_bookinfo, null);
		initHeadView(headView);
		// The header is added in init, before setInfo later calls setAdapter; ListView on older
		// Android releases rejects headers added after an adapter is set.
		lv_bookinfo_content.addHeaderView(headView);
		lv_bookinfo_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so list positions sit one past book_list indexes; for
				// example, position 3 maps to book_list index 2.
				if (position > 0) {
					BookInfo.BookListEntity entity = info.getBook_list().get(
							position - 1);
					// Only isLock "0" opens the entry; any other value shows a toast instead.
					if ("0".equals(entity.getIsLock())) {
						IntentUtils.toChapter(BookInfoActivity.this,
								ChapterActivity.class, entity.getConceptId(),
								entity.getConceptTitle(), bookId, booktitle);
					} else {
						ToastUtil
								.showToast("\u60a8\u6240\u5728\u7684\u5b66\u6821\u672a\u5f00\u901a\u6b64\u8bfe\u7a0b");
					}
				}
			}
		});
	}

	@Override
	public View setDataView() {
		return ll_all;
	}

	private void initHeadView(View headView) {
		iv_head_bookicon = (ImageView) headView
				.findViewById(R.id.iv_head_bookicon);
		tv_bookinfo_name = (TextView) headView
				.findViewById(R.id.tv_bookinfo_name);
		tv_bookinfo_content = (TextView) headView
				.findViewById(R.id.tv_bookinfo_content);
	}

	private void getBookInfo(String bookId) {

		String url = "https://api.courses.example/book/get_chapter/";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("bookId", bookId);
		map.put("userId", SPreference.getId(this));
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map,
				new StringCookieCallBack(this, mVaryViewHelper) {

					@Override
					public void onSuccess(String s, Call call, Response response) {
						super.onSuccess(s, call, response);
						try {
							String code = GsonUtils.getStr(s, "code");
							// A non-"200" code or a parse error leaves info null and no adapter
							// set, so the list shows only the header.
							if ("200".equals(code)) {
								String data = GsonUtils
										.getStr(s, "data");
								info = GsonUtils.toBean(data, BookInfo.class);
								setInfo(info);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setInfo(BookInfo info2) {
		// Picasso loads the cover asynchronously and falls back to bg_load_error if the load
		// fails.
		Picasso.with(this).load(info2.getBook_info().getBookImg())
				.error(R.mipmap.bg_load_error).into(iv_head_bookicon);
		tv_bookinfo_name.setText(info2.getBook_info().getBookTitle());
		tv_bookinfo_content.setText(info2.getBook_info().getDes());
		lv_bookinfo_content.setAdapter(new BookInfoAdapter(info2
				.getBook_list(), this));
	}

	@Override
	public void onClick(View v) {
		// The back image is the only view given this listener, so any click here closes the
		// screen.
		finish();
	}
}
