/*
 * Plays a video from a URL given in the Intent and reports to the server how long it was watched.
 * init sets up the VideoView with a MediaController whose show and hide also toggle the top action
 * bar. A loading spinner stays visible until the player is prepared. Watch time runs from init, or
 * from the last onRestart, to onStop, and is posted to one of two endpoints chosen by whether a
 * bookId extra was given. Finishing at the end of playback passes through onStop, so a completed
 * video is reported too.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 视频播放器
 */
public class VideoPlayerActivity extends BaseActivity {

    @ViewInject(R.id.ll_all)
    private RelativeLayout ll_all;
    private RelativeLayout rlActionBar;
    private ImageView ivBack;
    private VideoView vpVideoPlayer;
    private Uri uri;
    private ProgressBar pbLoading;
    private String videoUrl;//全路径
    private String bookId;
    private String articleId;
    /**
     * Start of the current viewing span in milliseconds; onRestart resets it, so each span after
     * returning to the screen is timed from its own start.
     */
    private Long start;

    @Override
    public int getLayoutId() {
        return R.layout.activity_videoplayer;
    }

    @Override
    public void init() {
        start = System.currentTimeMillis();
        articleId = getIntent().getStringExtra("articleId");
        bookId = getIntent().getStringExtra("bookId");
        rlActionBar = (RelativeLayout) findViewById(R.id.rlActionBar);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.VISIBLE);
        vpVideoPlayer = (VideoView) findViewById(R.id.vpVideoPlayer);
        videoUrl = getIntent().getStringExtra("videoUrl");
        getIntent().getBooleanExtra("isLocalVideo", false);
        // videoUrl is handed to Uri.parse as given.
        uri = Uri.parse(videoUrl);
        vpVideoPlayer.setVideoURI(uri);
        vpVideoPlayer.requestFocus();
        // Playback starts at once, while pbLoading stays visible until onPrepared.
        vpVideoPlayer.start();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // 关联到vidoeview中
        vpVideoPlayer.setMediaController(new MediaController(this) {
            @Override
            public void show() {
                // Keeping the action bar in step with the controls makes the back button appear
                // and disappear with them.
                super.show();
                rlActionBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hide() {
                super.hide();
                rlActionBar.setVisibility(View.GONE);
            }
        });

        vpVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                pbLoading.setVisibility(View.GONE);
            }
        });
        vpVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ending playback closes the screen, and the resulting onStop submits the watch
                // time.
                finish();
            }
        });

    }
    @Override
    public View setDataView() {
        return ll_all;
    }

    /**
     * 屏幕配置改变的时候调用
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        start = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        // Elapsed time is sent as a decimal string of milliseconds, so a start of 1000 and an end
        // of 61000 gives "60000".
        long end = System.currentTimeMillis();
        String watchtime = String.valueOf(end - start);
        // Without a bookId, only the article id goes to the article endpoint; with one, the book
        // endpoint also receives bookId.
        if (bookId == null) {//资讯视频
            submitTimeZixun(watchtime);
        } else {
            submitTime(watchtime);
        }
        super.onStop();
    }

    private void submitTime(String watchtime) {
        // Posts watchtime, the stored user id, articleId and bookId with the session cookie; the
        // callback adds nothing beyond the base StringCookieCallBack.
        String url = "https://api.classroom-app.example/book/bookwatchvideo";
        String userId = SPreference.getId(this);
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("watchtime", watchtime);
        map.put("userId", userId);
        map.put("articleId", articleId);
        map.put("bookId", bookId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
            }
        });
    }

    private void submitTimeZixun(String watchtime) {
        // Same request as submitTime without bookId, sent to the article endpoint.
        String url = "https://api.classroom-app.example/article/insert_watch_video/";
        HashMap<String, String> map = MapUtils.getInstance();
        String userId = SPreference.getId(this);
        map.put("watchtime", watchtime);
        map.put("userId", userId);
        map.put("articleId", articleId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
            }
        });
    }
}
