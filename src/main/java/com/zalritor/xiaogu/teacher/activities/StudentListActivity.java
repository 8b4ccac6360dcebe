/*
 * Shows the students of one class in a grid and lets the teacher remove them. init reads classId
 * from the launching intent and fetches the roster; each successful fetch refills the infos list,
 * stores its size in num and binds a new MyAdapter. An edit toggle reveals a remove icon on each
 * cell, a remove icon opens a confirm dialog, and confirming posts the removal and then fetches
 * the roster again. The back image, the back key and an empty roster each return result code 30
 * with the current count under "num".
 */
package com.zalritor.xiaogu.teacher.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.StudentInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.Utility;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class StudentListActivity extends BaseActivity{

	@ViewInject(R.id.ll_studentlist_all)
	private GridView ll_studentlist_all;
	@ViewInject(R.id.iv_studentlist_back)
	private ImageView iv_studentlist_back;
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;
	/**
	 * The launching intent, reused as the result intent, so the caller gets its own extras back
	 * plus "num".
	 */
	private Intent intent;
	private String classId;
	/**
	 * Roster from the last successful fetch; the adapter holds this same list object, so clear and
	 * addAll in getStudentsData change what the grid reads.
	 */
	private List<StudentInfo> infos = new ArrayList<>();
	/**
	 * Current confirm dialog; replaced on each showSrueDialog call and set to null after either
	 * button closes it.
	 */
	private Dialog cancleDialog;
	/**
	 * Student count as a decimal string, e.g. "3" for three students; stays null until the first
	 * roster with code "200" arrives, so a back press before that puts null under "num".
	 */
	private String num;
	@Override
	public int getLayoutId() {
		return R.layout.activity_studentlist;
	}

	@Override
	public void init() {
		intent = getIntent();
		classId = getIntent().getStringExtra("classId");
		// The grid has no adapter until this fetch's callback binds one.
		getStudentsData(classId);
		iv_studentlist_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same result as the back-key path in onKeyDown, but this path finishes the
				// activity itself.
				intent.putExtra("num",num);
				setResult(30, intent);
				finish();
			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label doubles as the edit-mode flag: "编辑" means off and "完成" means on, and
				// getView reads the same label.
				String  str = (String) tv_edit.getText();
				int childCount = ll_studentlist_all.getChildCount();
				// "编辑" means edit mode is off. This tap shows each remove icon and disables each
				// avatar, so tapping an avatar can't open the study view while removing. The grid
				// children attached at this moment are switched here, cells bound later in getView.
				if(str.equals("编辑")){
					for(int i = 0;i<childCount;i++){
						View childAt = ll_studentlist_all.getChildAt(i);
						childAt.findViewById(R.id.iv_cancle).setVisibility(View.VISIBLE);
						tv_edit.setText("完成");
						childAt.findViewById(R.id.civ_image).setEnabled(false);
					}
				}else {
					for(int i = 0;i<childCount;i++){
						View childAt = ll_studentlist_all.getChildAt(i);
						childAt.findViewById(R.id.iv_cancle).setVisibility(View.INVISIBLE);
						tv_edit.setText("编辑");
						childAt.findViewById(R.id.civ_image).setEnabled(true);
					}
				}
			}
		});
	}

	@Override
	public View setDataView() {
		return ll_all;
	}

    /**
     * Dims the window to half before showing the dialog, and every way out restores it: the cancel
     * listener covers back and outside taps, while both buttons restore it themselves because
     * dismiss does not fire OnCancelListener.
     */
    public void showSrueDialog(String studentId,View preView) {
		cancleDialog = new Dialog(this, R.style.dialog);
		View  view = View.inflate(this, R.layout.pop_out_user, null);
		cancleDialog.setContentView(view);
		initDialogVeiw(view, studentId,preView);
		cancleDialog.setCanceledOnTouchOutside(true);
		Utility.setWindowBackground(StudentListActivity.this, 0.5f);
		cancleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(StudentListActivity.this, 1f);
			}
		});
		cancleDialog.show();
	}

	
    /**
     * Only sets the result for the back key; super.onKeyDown then does the usual back handling,
     * which finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		intent.putExtra("num",num);
    		setResult(30, intent);
    	}
    	return super.onKeyDown(keyCode, event);
    }

	/**
	 * Sets the title and question text, then wires the two buttons; only the confirm button starts
	 * a removal.
	 */
	protected void initDialogVeiw(View iview,final String studentId, View view) {
		((TextView)iview.findViewById(R.id.tv_title)).setText("开除学生");
		((TextView)iview.findViewById(R.id.tv_desc)).setText("确定要开除该学生吗?");
		TextView tv_pop_sure = (TextView)iview.findViewById(R.id.tv_pop_sure);
		TextView tv_pop_cancle = (TextView)iview.findViewById(R.id.tv_pop_cancle);
		tv_pop_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The request starts before the dialog closes; the grid only changes once its
				// callback sees code "200".
				cancleStudent(studentId);
				cancleDialog.dismiss();
				Utility.setWindowBackground(StudentListActivity.this, 1f);
				cancleDialog = null;
			}
		});
		tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancleDialog.dismiss();
				Utility.setWindowBackground(StudentListActivity.this, 1f);
				cancleDialog = null;
			}
		});
	}

	/**
	 * Posts studentId and the current classId to the give-up endpoint. On code "200" it sets the
	 * MyApplication.isLoad flag and refetches the roster, so the grid and num follow the server
	 * rather than a local delete; any other code leaves the grid unchanged.
	 */
	private void cancleStudent(String studentId) {
		String url = "https://api.courses.example/classes/giveup";
		HashMap<String, String>  map = MapUtils.getInstance();
		map.put("studentId", studentId);
		map.put("classId", classId);
		FastHttpUtils.postAddCookie(url,this, mVaryViewHelper,map, new StringCookieCallBack(this,mVaryViewHelper){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					if("200".equals(code)){
						MyApplication.isLoad = true;
						getStudentsData(classId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Fetches the roster for classId; only code "200" with a parsable list replaces infos. For
	 * example 3 students give num "3", a new adapter and the label reset to "编辑", so cells bound
	 * afterwards leave edit mode. An empty list, e.g. after removing the last student, returns
	 * result 30 with num "0" and closes the screen.
	 */
	private void getStudentsData(String classId) {
		String url = "https://api.courses.example/classes/studentCount";
		HashMap<String, String> map = MapUtils.getInstance();
		map.put("classId", classId);
		FastHttpUtils.postAddCookie(url,this, mVaryViewHelper,map, new StringCookieCallBack(this,mVaryViewHelper){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					if("200".equals(code)){
						String data = GsonUtils.getStr(s, "data");
						List<StudentInfo> info = GsonUtils.toList(data, StudentInfo.class);
						// A null list keeps the old roster and num.
						if(info != null){
							infos.clear();
							infos.addAll(info);
							num = infos.size()+"";
							if(infos.size() == 0){
								intent.putExtra("num",num);
								setResult(30, intent);
								StudentListActivity.this.finish();
							}else {
								setStudentList(infos);
								tv_edit.setText("编辑");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a fresh MyAdapter over the infos field on every fetch, so the whole grid is rebound.
	 */
	private void setStudentList(List<StudentInfo> infos) {
		ll_studentlist_all.setAdapter(new MyAdapter(this, infos));
	}
	/**
	 * Caches the three child views of one grid cell in that cell's tag.
	 */
	static class ViewHolder{
		CircleImageView civ_image;
		ImageView iv_cancle;
		TextView tv_name;
		ViewHolder(View view){
			civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
			iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}
		/**
		 * Creates the holder once per inflated cell and reuses it when the cell is recycled, so
		 * findViewById runs only on the first bind.
		 */
		static ViewHolder getHolder(View view){
			ViewHolder holder = (ViewHolder) view.getTag();
			if(holder == null){
				holder = new ViewHolder(view);
				view.setTag(holder);
			}
			return holder;
		}
	}
	/**
	 * Binds StudentInfo entries to grid cells; as an inner class it also reads the activity's
	 * tv_edit, infos and classId.
	 */
	class MyAdapter extends BaseAdapter{
		private List<StudentInfo> mList;
		private Activity mActivity;

		MyAdapter(Activity activity,List<StudentInfo> list){
			this.mActivity = activity;
			this.mList = list;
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

		/**
		 * Visibility and enabled state are set on every bind, not just on inflate, because a
		 * recycled cell keeps whatever state it had when it scrolled out.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(mActivity,R.layout.item_studentlist_one,null);
			}
			ViewHolder holder = ViewHolder.getHolder(convertView);
			final StudentInfo studentInfo = mList.get(position);
			// Falls back to bg_load_error when the avatar fails to load.
			Picasso.with(getApplicationContext()).load(studentInfo.getHeadImgUrl()).error(R.mipmap.bg_load_error).into(holder.civ_image);
			holder.tv_name.setText(studentInfo.getName());
			boolean editing = "完成".equals(tv_edit.getText().toString());
			holder.iv_cancle.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
			holder.civ_image.setEnabled(!editing);
			final View finalConvertView = convertView;
			holder.iv_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the id from infos at this position; since the adapter holds the same
					// list, this matches studentInfo unless infos changes before the tap.
					showSrueDialog(infos.get(position).getStudentId(), finalConvertView);
				}
			});
			holder.civ_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reachable only when edit mode is off, since a disabled avatar gets no
					// clicks.
					IntentUtils.toStudyTimeForT(StudentListActivity.this, StudyTimeForTActivity.class, classId, studentInfo.getStudentId());
				}
			});
			return convertView;
		}
	}
}
