package com.zalritor.xiaogu.common.broadcast;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.ClassDetialActivity;
import com.zalritor.xiaogu.common.activities.LoginActivity;
import com.zalritor.xiaogu.common.activities.MainActivity;
import com.zalritor.xiaogu.common.activities.NoticeDetialActivity;
import com.zalritor.xiaogu.common.activities.PreviewDetialActivity;
import com.zalritor.xiaogu.common.activities.QuestionDetialActivity;
import com.zalritor.xiaogu.common.activities.WebViewActivity;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.bean.MyMessage;
import com.zalritor.xiaogu.common.bean.MyNotice;
import com.zalritor.xiaogu.common.bean.ZixunListInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.teacher.activities.SeeTestInfoActivity;
import com.lzy.okhttputils.callback.AbsCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class MyBoardCastReciver extends BroadcastReceiver {
	private NotificationManager  nm;
	private String TAG="MyBoardCastReciver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(nm==null){
			nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

			String message_num = SPreference.getPreference(context, "message_num");
			if(TextUtils.isEmpty(message_num)) {
				SPreference.setPreference(context, "message_num", "1");
			}else {
				int num = Integer.parseInt(message_num);
				num ++;
				SPreference.setPreference(context, "message_num" , num+"");
			}

			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String extras = (String)bundle.get(JPushInterface.EXTRA_EXTRA);
			try{
				String type = GsonUtils.getStr(extras, "type");
				//1、3、4、6、7、8、9、10 标记为有新消息
				if("1".equals(type) || "3".equals(type) || "4".equals(type) || "6".equals(type)|| "7".equals(type) ||"8".equals(type) || "9".equals(type)|| "10".equals(type)){
					MyApplication.getInstance().havenewmessage = true;
				} else if ("2".equals(type)){
					MyApplication.getInstance().havenewmessage = true;
					String school = GsonUtils.getStr(extras, "school");
					String name = GsonUtils.getStr(extras, "name");
					if (!MyApplication.getInstance().isTeacher()){
						//学员
						String userNo = GsonUtils.getStr(extras, "userNo");
						SPreference.setPreference(context, "userNo", userNo);
					}
					String  sex = GsonUtils.getStr(extras, "sex");
					SPreference.setPreference(context, "university", school);
					SPreference.setPreference(context, "name", name);
					SPreference.setPreference(context, "sex", sex);
				} else if ("5".equals(type)){
                    MyApplication.getInstance().havenewquestion =true;
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			openNotification(context, bundle);
		} else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		}else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void openNotification(Context context, Bundle bundle){
		String extras = (String) bundle.get(JPushInterface.EXTRA_EXTRA);
		String title = (String) bundle.get(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String alert = (String)bundle.get(JPushInterface.EXTRA_ALERT);
		Intent intent = new Intent();
		String auth = SPreference.getPreference(context, "auth");
		if(TextUtils.isEmpty(auth)) {
			intent.setClass(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else{
			try {
				String type = GsonUtils.getStr(extras, "type");
				String id = GsonUtils.getStr(extras,"id");
				changeReadState(context,id);
				if("1".equals(type) || "2".equals(type)|| "10".equals(type)) { //跳转我的页面
					String topActivityName = getTopActivityName(context);
					if(!"activities.MainActivity".equals(topActivityName)) {
						intent.setClass(context, MainActivity.class);
						intent.putExtra("target", "wo");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}else if("3".equals(type) || "7".equals(type)) {  //跳转班级详情
					String topActivityName = getTopActivityName(context);
					if(!"activities.ClassDetialActivity".equals(topActivityName)) {
						String data = GsonUtils.getStr(extras, "data");
						ClassInfo.DataEntity classInfo = GsonUtils.toBean(data, ClassInfo.DataEntity.class);
						intent.setClass(context, ClassDetialActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("data",classInfo);
						context.startActivity(intent);
					}
				} else if("4".equals(type)) { //跳转通知详情
					String topActivityName = getTopActivityName(context);
					if(!"activities.NoticeDetialActivity".equals(topActivityName)) {
						String data = GsonUtils.getStr(extras, "data");
						MyMessage.ParamsEntity bean = GsonUtils.toBean(data, MyMessage.ParamsEntity.class);
						MyNotice myNotice = new MyNotice();
						myNotice.setReleaseheadImgUrl(bean.getReleaseheadImgUrl());
						myNotice.setTeacherName(bean.getTeacherName());
						myNotice.setNotice(bean.getNotice());
						myNotice.setTime(bean.getNoticeTime());
						myNotice.setClassnum(bean.getClassnum());
						LogUtils.d("data-----", data);
						intent.setClass(context, NoticeDetialActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("notice", myNotice);
						context.startActivity(intent);
					}
				} else if ("5".equals(type)){
                    String topActivityName = getTopActivityName(context);
                    if(!"activities.QuestionDetialActivity".equals(topActivityName)) {
                        String data = GsonUtils.getStr(extras, "data");
                        String questionId = GsonUtils.getStr(data, "questionId");
                        intent.setClass(context, QuestionDetialActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("questionId",questionId);
                        context.startActivity(intent);
                    }
                } else if ("6".equals(type)){
					String topActivityName = getTopActivityName(context);
					if(!"activities.PreviewDetialActivity".equals(topActivityName)) {
						String data = GsonUtils.getStr(extras, "data");
						String previewId = GsonUtils.getStr(data, "previewId");
						intent.setClass(context, PreviewDetialActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("previewId",previewId);
						context.startActivity(intent);
					}
				} else if ("8".equals(type)){
					String topActivityName = getTopActivityName(context);
					if(!"activities.SeeTestInfoActivity".equals(topActivityName)) {
						String classId = GsonUtils.getStr(extras, "classId");
						String classtestId = GsonUtils.getStr(extras,"classtestId");
						intent.setClass(context, SeeTestInfoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("classId",classId);
						intent.putExtra("id",classtestId);
						context.startActivity(intent);
					}
				}else if ("9".equals(type)) {
					String topActivityName = getTopActivityName(context);
					if (!"activities.WebViewActivity".equals(topActivityName)) {
						String data = GsonUtils.getStr(extras, "data");
                        LogUtils.d("data======", data);
						ZixunListInfo.BaseInfo info = GsonUtils.toBean(data, ZixunListInfo.BaseInfo.class);
						intent.setClass(context, WebViewActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("info", info);
						context.startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void changeReadState(final Context context ,String id) {
		String url = "https://api2.learning.example/message/messageReaded";
		HashMap<String,String> map = MapUtils.getInstance();
		map.put("id",id);
		FastHttpUtils.postNoCookie(url, context, map, new AbsCallback<String>() {
			@Override
			public String parseNetworkResponse(Response response) throws Exception {
				return response.body().string();
			}

			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					String data = GsonUtils.getStr(s, "data");
					SPreference.setPreference(context,"message_num",data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MyApplication.getInstance().havenewquestion = false;
			}
		});

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	//判断是否正在运行
	public boolean isRunningForeground(Context context){
		boolean running = false;
		String packagename = getPackageName(context);
		String topActivityName = getTopActivityName(context);
		if(packagename != null && topActivityName != null && topActivityName.startsWith(packagename)){
			running = true;
			Toast.makeText(context, "前台运行", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent();
			PackageManager packageManager = context.getPackageManager();
			intent = packageManager.getLaunchIntentForPackage(this.getPackageName(context));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		return running;
	}

	//获取手机最顶上的Activity名字
	public String getTopActivityName(Context context){
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){
			ComponentName f = runningTaskInfos.get(0).topActivity;
			topActivityClassName = f.getShortClassName();
			// "activities.X", as the callers compare it
			topActivityClassName = topActivityClassName.substring(topActivityClassName.lastIndexOf('.', topActivityClassName.lastIndexOf('.') - 1) + 1);
		}
		return topActivityClassName;
	}

	//获取包名
	public String getPackageName(Context context){
		return context.getPackageName();
	}
}
