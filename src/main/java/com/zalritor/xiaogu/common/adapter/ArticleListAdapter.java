/*
 * Binds article entries to item_fragment3 rows showing title, subtitle, thumbnail and comment
 * count. Tapping a row opens ArticleDetailActivity for that article, along with the book id and
 * title given to the constructor. Rows are recycled: getView reuses convertView and caches its
 * child views in a ViewHolder stored as the view's tag. getItem returns null and getItemId returns
 * 0, so callers get data only from the list itself.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.bean.ArticalListInfo;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 文章列表的适配器
 */
public class ArticleListAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * The list is held by reference, and getCount reads its size on each call. Changes to it show
	 * after notifyDataSetChanged.
	 */
	private List<ArticalListInfo> mList;
	private String mBookId, mBookTitle;
	public ArticleListAdapter(List<ArticalListInfo> list, Activity activity, String bookid, String booktitle) {
		mList = list;
		mActivity = activity;
		mBookId = bookid;
		mBookTitle = booktitle;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_fragment3, null);
		}
		ViewHolder holder = ViewHolder.getHolder(convertView);
		holder.tv_findItem_title.setText(mList.get(position).getTitle());//标题
		holder.tv_findItem_content.setText(mList.get(position).getSubtitle());//内容
		// Picasso loads the thumbnail asynchronously into the reused ImageView, and a failed load
		// shows bg_load_error.
		Picasso.with(mActivity).load(mList.get(position).getMiniImgUrl()).error(R.mipmap.bg_load_error).into(holder.iv_item_head);
		holder.tv_item_discuss.setText(mList.get(position).getCommentNum());//评论的数量
		// The listener is replaced on every bind and captures the final position. A recycled row
		// therefore opens the article it currently shows.
		holder.rl_item_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.toArticleDetail(mActivity, ArticleDetailActivity.class, mList.get(position).getArticleId(), mBookId, mBookTitle,false);
			}
		});
		return convertView;
	}

	static class ViewHolder {

		ImageView iv_item_head;
		TextView tv_findItem_title;
		TextView tv_findItem_content;
		TextView tv_item_discuss;
		RelativeLayout rl_item_all;

		ViewHolder(View v) {
			iv_item_head = (ImageView) v.findViewById(R.id.iv_item_head);
			tv_findItem_title = (TextView) v.findViewById(R.id.tv_findItem_title);
			tv_findItem_content = (TextView) v.findViewById(R.id.tv_findItem_content);
			tv_item_discuss = (TextView) v.findViewById(R.id.tv_item_discuss);
			rl_item_all = (RelativeLayout) v.findViewById(R.id.rl_item_all);
		}

		/**
		 * The first call on a freshly inflated row builds the holder and tags it. Later calls on
		 * the recycled row return the cached holder, which avoids repeated findViewById. The cast
		 * assumes the row's tag is used for nothing else.
		 */
		static ViewHolder getHolder(View view) {

			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			return holder;

		}
	}
}
