/*
 * Lists the sections of one concept as expandable groups whose children are articles. init reads
 * the extras, requests the getjie endpoint with the conceptId and installs the group and child
 * listeners. A "200" reply appends each section's title to groupArray and a copy of its inner list
 * to childArray at the same index. setData then attaches the inner adapter, which reads both
 * lists. Expanding a group collapses the others, and tapping a child opens ArticleDetailActivity
 * with the article id plus the book id and title passed through from the intent.
 */
package com.zalritor.xiaogu.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ChapterInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.Util;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class ChapterActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_chapter_back)
	private ImageView iv_chapter_back;
	@ViewInject(R.id.tv_chapter_title)
	private TextView tv_chapter_title;
	@ViewInject(R.id.elv_chapter_content)
	private ExpandableListView elv_chapter_content;
	/**
	 * Parallel lists: index i of groupArray is a section title, and index i of childArray holds
	 * that section's articles. The adapter and listeners depend on both having the same size.
	 */
	private List<String> groupArray;
	private List<List<ChapterInfo.InnerEntity>> childArray;
	/**
	 * Reassigned to the arrow view of whichever group row getGenericView built most recently.
	 */
	private ImageView hint;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;

	@Override
	public int getLayoutId() {
		return R.layout.activity_chapter;
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		String conceptTitle = intent.getStringExtra("conceptTitle");
		final String conceptId = intent.getStringExtra("conceptId");
		final String bookId = intent.getStringExtra("bookId");
		final String booktitle = intent.getStringExtra("booktitle");
		getChapterData(conceptId);
		iv_chapter_back.setOnClickListener(this);
		tv_chapter_title.setText(conceptTitle);
		groupArray = new ArrayList<>();
		childArray = new ArrayList<>();
		elv_chapter_content
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every group except the one just opened; for example, expanding
						// group 2 of 4 collapses groups 0, 1 and 3, so at most one stays open.
						for (int i = 0; i < groupArray.size(); i++) {
							if (groupPosition != i) {
								elv_chapter_content.collapseGroup(i);
							}
						}
					}
				});
		elv_chapter_content
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click, so a group with no articles never
						// expands. Groups with articles return false and fall through to the
						// default toggle.
						return childArray.get(groupPosition).isEmpty();
					}
				});
		elv_chapter_content
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						IntentUtils.toArticleDetail(ChapterActivity.this,
								ArticleDetailActivity.class, childArray.get(
										groupPosition).get(childPosition)
										.getArticleId(), bookId, booktitle,
								false);
						// Returning false reports the click as not handled; the article screen has
						// already been started above.
						return false;
					}
				});
	}

	@Override
	public View setDataView() {
		return ll_all;
	}

	private void getChapterData(String conceptId) {
		String url = "https://api.courses.example/classes/getjie/";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("conceptId", conceptId);
		FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map,
				new StringCookieCallBack(this, mVaryViewHelper) {

					@Override
					public void onSuccess(String s, Call call, Response response) {
						super.onSuccess(s, call, response);
						try {
							String code = GsonUtils.getStr(s, "code");
							if ("200".equals(code)) {
								String data = GsonUtils
										.getStr(s, "data");
								LogUtils.d("data", data);
								List<ChapterInfo> chapterInfos = GsonUtils
										.toList(data, ChapterInfo.class);
								// Each section adds exactly one title and one child list, which
								// keeps the two lists index-aligned.
								for (int i = 0; i < chapterInfos.size(); i++) {
									// 组
									groupArray.add(chapterInfos.get(i)
											.getTitle());
									// 子级
									List<ChapterInfo.InnerEntity> dataList = new ArrayList<>();
									for (int j = 0; j < chapterInfos.get(i)
											.getInner().size(); j++) {
										dataList.add(chapterInfos.get(i)
												.getInner().get(j));
									}
									childArray.add(dataList);
								}
								// The adapter is created only after both lists are filled, so its
								// counts match the parsed reply.
								setData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setData() {
		elv_chapter_content.setAdapter(new ExpandableListViewaAdapter(this));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	// 内部类
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

		/**
		 * The activity used to inflate the row layouts.
		 */
		Activity activity;

		public ExpandableListViewaAdapter(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child and group ids are simply their positions, and hasStableIds returns false to
			// match.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			ChapterInfo.InnerEntity info = childArray.get(groupPosition).get(childPosition);
			// A fresh row is inflated on every call; convertView is never reused.
			return getInnetView(info);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childArray.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupArray.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			String string = groupArray.get(groupPosition);
			return getGenericView(string, isExpanded);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Builds one article row: Picasso loads the thumbnail with bg_load_error as the fallback,
		 * and the title and subtitle text views are filled.
		 */
		private View getInnetView(ChapterInfo.InnerEntity info) {
			View view = View.inflate(activity, R.layout.item_group, null);
			ImageView iv_item_head = (ImageView) view
					.findViewById(R.id.iv_item_head);
			TextView tv_findItem_title = (TextView) view
					.findViewById(R.id.tv_findItem_title);
			TextView tv_findItem_content = (TextView) view
					.findViewById(R.id.tv_findItem_content);
			Picasso.with(getApplicationContext()).load(info.getMiniImgUrl())
					.error(R.mipmap.bg_load_error).into(iv_item_head);
			tv_findItem_title.setText(info.getTitle());
			tv_findItem_content.setText(info.getSubtitle());
			return view;
		}

		private View getGenericView(String string, boolean isExpanded) {
			View view = View.inflate(activity, R.layout.item_chapter_group,
					null);
			TextView title = (TextView) view.findViewById(R.id.tv_group_title);
			// The row height of 70 dp is converted to pixels for the current screen density by
			// Util.dip2px.
			title.setHeight(Util.dip2px(getBaseContext(), 70));
			title.setGravity(Gravity.CENTER_VERTICAL);
			hint = (ImageView) view.findViewById(R.id.iv_group_hint);
			// A collapsed group shows the group_down arrow and an expanded group shows group_up.
			if (!isExpanded) {
				hint.setImageResource(R.mipmap.group_down);
			} else {
				hint.setImageResource(R.mipmap.group_up);
			}
			title.setText(string);
			return view;
		}

	}
}
