/*
 * Shows a mixed list of notices, using each item's getType as the row view type. Type 0 draws a
 * question row: class, question, friendly time, answer count, and as many answerer avatars as fit
 * the row width. Type 1 draws a notice row: sender avatar, class, content and time, with a
 * teacher-name line for non-teacher users. For any other type, getView returns convertView as it
 * was passed in.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.bean.MyNotice;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.utils.Util;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AttifcationAdapter extends BaseAdapter{

	private List<MyNotice> mList;
	private Activity mActivity;
	public AttifcationAdapter(Activity activity, List<MyNotice> list) {
		mActivity = activity;
		mList = list;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// A position past the end of the list falls back to BaseAdapter's type 0.
		return mList != null && position < mList.size()? mList.get(position).getType(): super.getItemViewType(position);
	}
	@Override
	public int getViewTypeCount() {
		// ListView requires types in the range 0 to count-1, so this allows getType values 0 to 4.
		// Only 0 and 1 have layouts in getView.
		return 5;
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
		// Inflating inside each case is enough, because ListView only passes back a convertView of
		// the same view type.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.layout_att_question,null);
			}
			CircleImageView civ_att_teacherimg = (CircleImageView) convertView
					.findViewById(R.id.civ_att_teacherimg);
			TextView tv_att_class = (TextView) convertView
					.findViewById(R.id.tv_att_class);
			TextView tv_att_question = (TextView) convertView
					.findViewById(R.id.tv_att_question);
			TextView tv_attq_time = (TextView) convertView
					.findViewById(R.id.tv_att_time);
			LinearLayout ll_att_imgaear = (LinearLayout) convertView
					.findViewById(R.id.ll_att_imgaear);
			TextView tv_att_answernum = (TextView) convertView
					.findViewById(R.id.tv_att_answernum);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.ll_buttom_num);

			Picasso.with(mActivity)
					.load(mList.get(position).getReleaseheadImgUrl()).error(R.mipmap.bg_load_error)
					.into(civ_att_teacherimg);
			tv_att_class.setText(mList.get(position).getClassnum());
			tv_att_question.setText(mList.get(position).getQuestion());
			tv_attq_time.setText(TimeUtils.friendly_time(mList.get(position).getTime()));
			// The number of answerer avatar entries is shown as the answer count, e.g. 3 gives
			// 3个回答.
			tv_att_answernum.setText(mList.get(position).getAnswerheadImgUrl()
					.size() + "个回答");

			// Avatars from the row's previous binding are cleared first; otherwise a recycled row
			// would pile up avatars.
			ll_att_imgaear.removeAllViews();
			// 按容器宽度计算能放下的头像数量; a row not laid out yet is measured at the list's width
			if (ll_att_imgaear.getMeasuredWidth() == 0) {
				// Measuring at the list's exact width with an unspecified height resolves the
				// avatar area's width. If the list itself still has width 0, len works out to 0
				// and no avatars are drawn.
				convertView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			}
			int width = ll_att_imgaear.getMeasuredWidth();
			// Each avatar takes 20dp plus a 5dp right margin, so 25dp. The extra 5dp lets the last
			// one fit without its margin. At density 2 with width 200px: (200+10)/50 = 4.
			int len = (width + Util.dip2px(mActivity, 5))
					/ (Util.dip2px(mActivity, 25));
			// Caps the count at the number of answers, e.g. room for 4 but only 2 answers gives 2
			// avatars.
			if (len > mList.get(position).getAnswerheadImgUrl().size()) {
				len = mList.get(position).getAnswerheadImgUrl().size();
			}

			for (int i = 0; i < len; i++) {
				CircleImageView imageView = new CircleImageView(mActivity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						Util.dip2px(mActivity, 20), Util.dip2px(mActivity, 20));
				layoutParams.rightMargin = Util.dip2px(mActivity, 5);
				layoutParams.topMargin = Util.dip2px(mActivity, 10);
				imageView.setLayoutParams(layoutParams);
				Picasso.with(mActivity)
						.load(mList.get(position).getAnswerheadImgUrl().get(i)
								.getHeadImgUrl()).error(R.mipmap.bg_load_error)
						.into(imageView);
				ll_att_imgaear.addView(imageView);
			}
			break;
		case 1:
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.layout_att_notice,null);
			}

			TextView tv_att_cla = (TextView) convertView.findViewById(R.id.tv_att_class);
			TextView tv_teachername = (TextView) convertView.findViewById(R.id.tv_teachername);
			TextView tv_att_content = (TextView) convertView.findViewById(R.id.tv_att_content);
			TextView tv_atta_time = (TextView) convertView.findViewById(R.id.tv_att_time);
			CircleImageView civ_attn_img = (CircleImageView) convertView.findViewById(R.id.civ_attn_img);
			Picasso.with(mActivity).load(mList.get(position).getReleaseheadImgUrl()).error(R.mipmap.bg_load_error).into(civ_attn_img);
			// Only non-teacher users get the name line set. The teacher's name is wrapped in a
			// black font tag and rendered by Html.fromHtml before the fixed 发布通知 text.
			if (!MyApplication.getInstance().isTeacher()) {
				String srece = "<font color='black'>"
						+ mList.get(position).getTeacherName() + "</font>"
						+ "发布通知";
				tv_teachername.setText(Html.fromHtml(srece));
			}
			tv_att_cla.setText(mList.get(position).getClassnum());
			tv_att_content.setText(mList.get(position).getNotice());
			tv_atta_time.setText(TimeUtils.friendly_time(mList.get(position).getTime()));
			break;
		}
		return convertView;
	}

}
