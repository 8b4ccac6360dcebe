/*
 * Lists the user's answers in item_myquestion_answer rows. Each row shows the class name, the
 * question, the reply after a grey "我的回复：" label, and a friendly publish time. Rows are recycled,
 * and their child views are cached in a ViewAnswerHolder kept as the row's tag. getItem returns
 * null and getItemId returns 0, so data comes only from the list.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.QusetionDetialInfo;
import com.zalritor.xiaogu.common.utils.TimeUtils;

import java.util.List;

public class MyAnswerAdapter extends BaseAdapter{

	/**
	 * Held by reference; getCount reads its size on each call, so updates show after
	 * notifyDataSetChanged.
	 */
	private List<QusetionDetialInfo.InnerEntity> mList;
	private Activity mActivity;
	
	public MyAnswerAdapter(List<QusetionDetialInfo.InnerEntity> list, Activity activity) {
		mList = list;
		mActivity = activity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_myquestion_answer, null);
		}
		ViewAnswerHolder holder = ViewAnswerHolder.getHolder(convertView);
		holder.tv_answer_classname.setText(mList.get(position).getClassname());
		holder.tv_answer_question.setText(mList.get(position).getQuestion());
		// The reply text is appended raw to HTML, so any markup in it is interpreted too; e.g.
		// "<b>ok</b>" renders in bold.
		String source = "<font color='#999999'>我的回复：</font>"+mList.get(position).getContent();
		holder.tv_answer_answer.setText(Html.fromHtml(source));
		holder.tv_answer_time.setText(TimeUtils.friendly_time(mList.get(position).getPublishTime()));
		return convertView;
	}

	static class ViewAnswerHolder {

		TextView tv_answer_classname;
		TextView tv_answer_time;
		TextView tv_answer_question;
		TextView tv_answer_answer;

		ViewAnswerHolder(View view) {
			tv_answer_classname = (TextView) view.findViewById(R.id.tv_answer_classname);
			tv_answer_time = (TextView) view.findViewById(R.id.tv_answer_time);
			tv_answer_question = (TextView) view.findViewById(R.id.tv_answer_question);
			tv_answer_answer = (TextView) view.findViewById(R.id.tv_answer_answer);
		}

		/**
		 * Builds the holder and tags it on a new row's first bind, then returns the cached holder
		 * for recycled rows. This avoids repeated findViewById calls and assumes the tag holds
		 * nothing else.
		 */
		static ViewAnswerHolder getHolder(View view) {
			ViewAnswerHolder holder = (ViewAnswerHolder) view.getTag();
			if (holder == null) {
				holder = new ViewAnswerHolder(view);
				view.setTag(holder);
			}
			return holder;

		}
	}
}
