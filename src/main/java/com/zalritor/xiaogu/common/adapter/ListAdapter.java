/*
 * Binds ZixunListInfo.BaseInfo entries to item_fragment3 rows with title, subtitle, comment count
 * and article image. getItem returns the entry and getItemId returns its position. The ViewHolder
 * constructor tags itself onto the row, so getView builds one per inflated row and reads it back
 * from the tag on reuse.
 */
package com.zalritor.xiaogu.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.ZixunListInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListAdapter extends BaseAdapter{
	private Context context ;
	private List<ZixunListInfo.BaseInfo> list;
	
	public ListAdapter(Context con,List<ZixunListInfo.BaseInfo> list) {
		this.context = con;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.item_fragment3, null);
			// The constructor also stores the holder as the row's tag, which the reuse branch
			// depends on.
			holder = new ViewHolder(convertView);
		}else{
			// Expects every convertView to be a row inflated here; a row with another tag would
			// fail this cast.
			holder = (ViewHolder) convertView.getTag();
		}
		ZixunListInfo.BaseInfo info = list.get(position);
		holder.tv_findItem_content.setText(info.getSubtitle());
		holder.tv_findItem_title.setText(info.getTitle());
		holder.tv_item_discuss.setText(info.getCommentNum());
		// Picasso loads the image asynchronously, and a failed load shows bg_load_error.
		Picasso.with(context).load(info.getArticleImgUrl()).error(R.mipmap.bg_load_error).into(holder.iv_item_head);
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_item_head;
		TextView tv_findItem_title;
		TextView tv_findItem_content;
		TextView tv_item_discuss;
		
		ViewHolder(View v){
			iv_item_head = (ImageView) v.findViewById(R.id.iv_item_head);
			tv_findItem_title = (TextView) v.findViewById(R.id.tv_findItem_title);
			tv_findItem_content = (TextView) v.findViewById(R.id.tv_findItem_content);
			tv_item_discuss = (TextView) v.findViewById(R.id.tv_item_discuss);
			v.setTag(this);
		}
	}

}
