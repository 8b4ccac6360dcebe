/*
 * Sets up process-wide state when the app starts and hands it out through static accessors.
 * onCreate first stores the application as the static instance and context and creates a Handler.
 * It then picks teacher or student mode from the package name, reads the two no-Wi-Fi flags from
 * preferences, opens the download database and creates the network manager. After that it
 * configures the image loader, crash logging and the HTTP client. Activities and fragments record
 * themselves in the shared lists and the current-activity and current-fragment fields, so callers
 * rely on onCreate having run before getInstance or getContext return anything but null.
 */
package com.zalritor.xiaogu.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.zalritor.xiaogu.common.download.DownloadManager;
import com.zalritor.xiaogu.common.download.LoadDatabase;
import com.zalritor.xiaogu.common.manager.NetworkManager;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cookie.store.MemoryCookieStore;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.wenming.library.LogReport;
import com.wenming.library.save.imp.CrashWriter;
import com.wenming.library.upload.email.EmailReporter;
import com.wenming.library.upload.http.HttpReporter;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * These are plain static ints rather than constants, and isTeacher compares PACKAGE_APP
	 * against them, so reassigning either one changes what isTeacher reports.
	 */
	public static int APP_TEACHER = 0;//老师
	public static int APP_STUDENT = 1;//学生
	public static boolean isLoad = false;//用于授课主界面判断是否是通过点击视频列表加载视频进行加载
	public static boolean isNoWifiPlay = false;//不是wifi环境下面按钮选择是否播放按钮
	public static boolean isNoWifiDownload = false;//不是wifi环境下面按钮选择是否下载按钮
	/**
	 * Holds APP_TEACHER or APP_STUDENT once onCreate has run. Before that it is 0, which equals
	 * APP_TEACHER, so isTeacher returns true until the package check runs.
	 */
	public int PACKAGE_APP;
	/**
	 * Activities add themselves here and remove themselves when going back; AccountSafeActivity
	 * does both. The list holds strong references, so an activity that never removes itself stays
	 * in it for the life of the process.
	 */
	public List<Activity> activityList = new ArrayList<Activity>();
	public Activity mActivity = null;
	private Fragment mFragment = null;
	public boolean havenewmessage = false;
	public boolean havenewquestion = false;
	public List<Activity> closeActivityList = new ArrayList<Activity>();
	public DownloadManager downloadManager;
	private LoadDatabase loadDatabase;
	private NetworkManager networkManager;
	private Gson gson;

	public NetworkManager getNetworkManager() {
		return networkManager;
	}

	/**
	 * Assigned in onCreate, so getInstance returns null if it is called before the Application has
	 * been created.
	 */
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	public boolean isTeacher() {
		return PACKAGE_APP == APP_TEACHER;
	}

	public void onCreate() {
		super.onCreate();
		
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		MobclickAgent.openActivityDurationTrack(false);
		// mContext must be set before the preference reads and initImageLoader below, because both
		// reach it through getContext().
		mContext = this;
		instance = this;
		// onCreate runs on the main thread, so this Handler is bound to the main looper and
		// getMainHandler posts work to the UI thread.
		mHandler = new Handler();
		String packageName = mContext.getApplicationInfo().packageName;
		LogUtils.d("packageName",packageName);
		// Any package name other than the teacher one selects student mode, including this build's
		// student application id.
		if ("com.zalritor.xiaogu.teacher".equals(packageName )) {
			PACKAGE_APP = APP_TEACHER;
		} else {
			PACKAGE_APP = APP_STUDENT;
		}
		//判断不在wifi环境下的设置按钮的状态
		isNoWifiPlay = SPreference.getBoolean(getContext(), "isNoWifiPlay");
		isNoWifiDownload = SPreference.getBoolean(getContext(), "isNoWifiDownload");
		
		downloadManager = DownloadManager.getInstance();
		//获取下载的数据库
		loadDatabase = LoadDatabase.getInstance(this);
		loadDatabase.getWritableDatabase();
		networkManager = new NetworkManager(this);
		
		// Order matters: the image loader converts sizes with getContext(), which is already set,
		// and the crash reporter is configured here before the upload call at the end of onCreate
		// uses it.
		initImageLoader(this);
		initCrashReport();
		initOkHttpUtils();
		//判断本地是否存在错误日志，若存在，则立即发送
		LogReport.getInstance().upload(mContext);
		
		
	}
	/**
	 * 初始化OkhttpUtils
	 */
	private void initOkHttpUtils() {
		/**
		 * 1、全局配置 【必须】
		 */
		OkHttpUtils.init(this);

		// The timeouts are in milliseconds: 60 * 1000 = 60 000 ms, which gives one minute each for
		// connect, read and write.
		OkHttpUtils.getInstance()//
				.debug("OkHttpUtils")//调试tag
				.setConnectTimeout(60 * 1000)              //全局的连接超时时间
				.setReadTimeOut(60 * 1000)                 //全局的读取超时时间
				.setWriteTimeOut(60 * 1000)
				.setCookieStore(new MemoryCookieStore());
	}
	public Activity getCurrentActivity() {
		return mActivity;
	}

	public void setCurrentActivity(Activity activity) {
		mActivity = activity;
	}

	public Fragment getCurrentFragment() {
		return mFragment;
	}

	public void setCurrentFragment(Fragment fragment) {
		mFragment = fragment;
	}

	private static Context mContext;
	private static Handler mHandler;

	public static Context getContext() {
		return mContext;
	}

	public static Handler getMainHandler() {
		return mHandler;
	}

	/**
	 * 初始化ImageLoder
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {

		// Thread priority is Thread.NORM_PRIORITY - 2 = 5 - 2 = 3. The disk cache is capped at 50
		// * 1024 * 1024 = 52 428 800 bytes. LIFO order serves the most recently requested image
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.memoryCacheExtraOptions(
						Util.px2dip(MyApplication.getContext(), 70),
						Util.px2dip(MyApplication.getContext(), 70))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	/**
	 * 获取GSON
	 */
	public Gson getGson(){
		// The Gson instance is built on the first call and then reused by every later caller.
		if(gson==null){
			gson = new GsonBuilder().create();
		}
		return gson;
	}


	private void initCrashReport() {
		// Crash logs go to a directory under sdcard/ named after the app's label. They are capped
		// at 30 * 1024 * 1024 = 31 457 280 bytes and are uploaded only over Wi-Fi.
		LogReport.getInstance().setCacheSize(30 * 1024 * 1024).setLogDir(getApplicationContext(), "sdcard/" + getString(getApplicationInfo().labelRes) + "/")
		.setWifiOnly(true)
		.setLogSaver(new CrashWriter(getApplicationContext())) // 把错误手机、上传，全靠这个了
		.init(getApplicationContext());
		// 邮箱发送需要用到的信息
		initEmailReporter();
	}
	/**
	 * Configures SMTP delivery of crash logs and registers it as the LogReport upload type. The
	 * upload call at the end of onCreate then uses this type.
	 */
	private void initEmailReporter() {
		EmailReporter reporter = new EmailReporter(this);
		reporter.setReceiver("crash-receiver@reports.example");
		reporter.setSender("crash-sender@mail.example");
		reporter.setSendPassword("YOUR_SMTP_PASSWORD");
		reporter.setSMTPHost("smtp.163.com");
		reporter.setPort("465");
		LogReport.getInstance().setUploadType(reporter);
	}
	private void initHttpReporter() {
		HttpReporter reporter = new HttpReporter(this);
		reporter.setUrl("http://crashreport.example/your_receiver");
		reporter.setFileParam("fileName");
		reporter.setToParam("to");
		reporter.setTo("你的接收邮箱");
		reporter.setTitleParam("subject");
		reporter.setBodyParam("message");
		LogReport.getInstance().setUploadType(reporter);
	}
}
