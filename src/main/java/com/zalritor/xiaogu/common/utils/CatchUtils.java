/*
 * Stores and reads screen data as strings under fixed preference keys, measures an app package's
 * cache size into a TextView, and clears the app's cache and file directories through
 * DataCleanManager. Each save method writes under the same key that its matching get method reads,
 * so the pairs are linked only by that key string. getCatchSize works asynchronously: it returns
 * at once and fills the TextView later, on the UI thread, when the package manager reports back.
 */
package com.zalritor.xiaogu.common.utils;

import android.app.Activity;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.widget.TextView;

import com.zalritor.xiaogu.common.manager.DataCleanManager;

import java.lang.reflect.Method;

public class CatchUtils {

    /**
     * Writes under "FRAGMENT1", the key getFragment1 reads. The two Fragment3 pairs below follow
     * the same rule with their own keys.
     */
    public static void saveFragment1(Activity activity,String data){
        SPreference.setPreference(activity,"FRAGMENT1",data);
    }

    public static String getFragment1(Activity activity){
        return SPreference.getPreference(activity,"FRAGMENT1");
    }

    public static void saveFragment3Banner(Activity activity,String data){
        SPreference.setPreference(activity,"FRAGMENT3BANNER",data);
    }
    public static String getFragment3Banner(Activity activity){
        return SPreference.getPreference(activity,"FRAGMENT3BANNER");
    }

    public static void saveFragment3Data(Activity activity,String data){
        SPreference.setPreference(activity,"FRAGMENT3DATA",data);
    }

    public static String getFragment3Data(Activity activity){
        return SPreference.getPreference(activity,"FRAGMENT3DATA");
    }


    //获取这个包的缓存大小
    public static void getCatchSize(final Activity mActivity, PackageManager pm, boolean isteacher, final TextView textView){
        try {
            // getPackageSizeInfo is looked up by reflection because it is not part of the public
            // PackageManager API. If the method is absent, getMethod throws, and the catch below
            // handles it.
            Method method=PackageManager.class.getMethod(
                    "getPackageSizeInfo", String.class,IPackageStatsObserver.class);
            String packagename;
            // The flag chooses which of the two package names is measured, whatever app is
            // running.
            if (isteacher){
                packagename = "com.zalritor.xiaogu.teacher";
            }else {
                packagename ="com.zalritor.xiaogu.student";
            }
            //回调接口对象
            method.invoke(pm, packagename, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                        throws RemoteException {
                    //处理结果
                    long cachesize = pStats.cacheSize; //缓存
                    long codeSize = pStats.codeSize; //安装包
                    // Only the cache size is shown; the code size read just above is not added to
                    // it.
                    long totalSize = cachesize;
                    final String formatSize = DataCleanManager.getFormatSize(totalSize);
                    // The observer callback can arrive off the main thread, so the text is set
                    // through runOnUiThread rather than on the view directly.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            textView.setText(formatSize);
                        }
                    });
                }
            });
        } catch (Exception e) {

            // Any lookup or invocation failure is only printed, so the TextView keeps its previous
            // text.
            e.printStackTrace();

        }

    }

    /**
     * 清理所有缓存
     * @param packageManager
     */
    public static void cacheAll(Activity mActivity, PackageManager packageManager) {
        // Clears the internal and external cache first, then files, all through DataCleanManager.
        DataCleanManager.cleanInternalCache(mActivity);
        DataCleanManager.cleanExternalCache(mActivity);
        DataCleanManager.cleanFiles(mActivity);
    }
}
