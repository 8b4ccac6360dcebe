/*
 * Shows one article and lets the user collect it, comment on it and download it for offline
 * reading. init reads the intent extras and then takes one of two paths. With "offline" set, it
 * loads the saved JSON from ArticleCacheHelper and builds two index-aligned lists of remote URLs
 * and local file names, so getPath can redirect media to downloaded files. Otherwise it sends four
 * requests for the detail, the watch record, the book watch (only when bookId is non-empty) and
 * the collect state. Every render goes through showDetail, which stores detail; download later
 * needs both detail and detailJson.
 */
package com.zalritor.xiaogu.common.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ArticleDetail;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.download.ArticleCacheHelper;
import com.zalritor.xiaogu.common.download.ArticleFile;
import com.zalritor.xiaogu.common.manager.DownloadManager;
import com.zalritor.xiaogu.common.statics.UrlConstants;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.UrlUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 文章详情：文字、图片、视频，评论、收藏、离线下载
 * displayType：1 文字，2 图片，3 视频，4 长图
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.iv_articledetail_back)
    private ImageView iv_articledetail_back;
    @ViewInject(R.id.tv_articledetail_title)
    private TextView tv_articledetail_title;
    @ViewInject(R.id.iv_articledetail_collect)
    private ImageView iv_articledetail_collect;
    @ViewInject(R.id.tv_articledetail_download)
    private TextView tv_articledetail_download;
    @ViewInject(R.id.tv_articledetail_name)
    private TextView tv_articledetail_name;
    @ViewInject(R.id.ll_articledetail_content)
    private LinearLayout ll_articledetail_content;
    @ViewInject(R.id.ll_articledetail_bottom)
    private LinearLayout ll_articledetail_bottom;
    @ViewInject(R.id.tv_articledetail_write)
    private TextView tv_articledetail_write;
    @ViewInject(R.id.tv_articledetail_comment)
    private TextView tv_articledetail_comment;

    /**
     * Id of the shown article, sent with every request; in offline mode it is also parsed as a
     * long to use as the cache key.
     */
    private String articleId;
    private String bookId;
    private String booktitle;
    /**
     * Chosen once in init and read by getPath, the image loader and the video launch, so all media
     * follow the same local-or-remote choice.
     */
    private boolean offline;
    /**
     * Collect state as last reported by the server; changeCollect uses it to pick the add or
     * delete URL.
     */
    private boolean isCollect;
    /**
     * Kept locally so a new comment can raise the count without fetching the article again.
     */
    private int commentNum;
    private ArticleDetail detail;
    /**
     * Raw "data" JSON of the online detail; download stores it as the article's content, and it
     * stays null until getDetail succeeds.
     */
    private String detailJson;
    /**
     * Holds remote URLs and is filled only in offline mode; entry i matches localNames entry i.
     */
    private List<String> urlList;
    private List<String> localNames;

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        articleId = intent.getStringExtra("article_id");
        bookId = intent.getStringExtra("bookId");
        booktitle = intent.getStringExtra("booktitle");
        offline = intent.getBooleanExtra("offline", false);
        // When booktitle is empty the layout's default title text stays.
        if (!TextUtils.isEmpty(booktitle)) {
            tv_articledetail_title.setText(booktitle);
        }
        iv_articledetail_back.setOnClickListener(this);
        // Collect, download and the comment bar are hidden here and get no listeners, because each
        // of them calls the server.
        if (offline) {
            //离线：读取本地保存的文章
            iv_articledetail_collect.setVisibility(View.GONE);
            tv_articledetail_download.setVisibility(View.GONE);
            ll_articledetail_bottom.setVisibility(View.GONE);
            ArticleFile articleFile = ArticleCacheHelper.get(Long.parseLong(articleId));
            urlList = UrlUtils.getUrlList(articleFile.content);
            localNames = UrlUtils.getLocationName(articleFile.content);
            showDetail(GsonUtils.toBean(articleFile.content, ArticleDetail.class));
        } else {
            iv_articledetail_collect.setOnClickListener(this);
            tv_articledetail_download.setOnClickListener(this);
            tv_articledetail_write.setOnClickListener(this);
            tv_articledetail_comment.setOnClickListener(this);
            getDetail();
            insertWatchRecord();
            // The course watch is recorded only when the article was opened from a course, which
            // means a bookId was passed.
            if (!TextUtils.isEmpty(bookId)) {
                bookWatch();
            }
            getCollect();
        }
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    /**
     * 获取文章详情
     */
    private void getDetail() {
        String url = UrlConstants.IP1 + UrlConstants.ARTICLEDETAIL;
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("articleId", articleId);
        map.put("userId", SPreference.getId(this));
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Any code other than "200" leaves the page empty and detail null, so download
                    // does nothing.
                    if ("200".equals(code)) {
                        detailJson = GsonUtils.getStr(s, "data");
                        showDetail(GsonUtils.toBean(detailJson, ArticleDetail.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 记录最近观看
     */
    private void insertWatchRecord() {
        String url = UrlConstants.IP1 + UrlConstants.ARTICLEINSERT_WATCH_RECORD;
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(this));
        map.put("articleId", articleId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
            }
        });
    }

    /**
     * 记录课程观看
     */
    private void bookWatch() {
        String url = UrlConstants.IP1 + UrlConstants.BOOKBOOKWATCH;
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(this));
        map.put("bookId", bookId);
        map.put("articleId", articleId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
            }
        });
    }

    /**
     * 是否已收藏
     */
    private void getCollect() {
        String url = UrlConstants.IP1 + UrlConstants.ARTICLEIS_COLLECT;
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(this));
        map.put("articleId", articleId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Any code other than "200" counts as not collected, so the icon falls back to
                    // the plain state.
                    isCollect = "200".equals(code);
                    showCollect();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收藏或取消收藏
     */
    private void changeCollect() {
        String url;
        // The endpoint is chosen from the current state: collected sends the delete request, not
        // collected sends the add request.
        if (isCollect) {
            url = UrlConstants.IP1 + UrlConstants.ARTICLECOLLECT_DEL;
        } else {
            url = UrlConstants.IP1 + UrlConstants.ARTICLECOLLECT;
        }
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(this));
        map.put("articleId", articleId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // The state flips only after the server confirms, so a failed request leaves
                    // the icon unchanged.
                    if ("200".equals(code)) {
                        isCollect = !isCollect;
                        showCollect();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showCollect() {
        if (isCollect) {
            iv_articledetail_collect.setImageResource(R.mipmap.icon_collected);
        } else {
            iv_articledetail_collect.setImageResource(R.mipmap.icon_collect);
        }
    }

    /**
     * 离线下载
     */
    private void download() {
        // detail is null until the online fetch renders, so a tap before that is ignored.
        if (detail == null) {
            return;
        }
        ArticleFile articleFile = new ArticleFile();
        articleFile.article_id = articleId;
        articleFile.articleImgUrl = detail.getArticleImgUrl();
        articleFile.title = detail.getTitle();
        articleFile.subtitle = detail.getSubtitle();
        articleFile.commentNum = detail.getCommentNum();
        articleFile.offline_state = "0";
        articleFile.content = detailJson;
        // The task starts only when addToDownloadTask returns true.
        if (MyApplication.getInstance().downloadManager.addToDownloadTask(articleFile)) {
            MyApplication.getInstance().downloadManager.start(articleFile, true);
        }
    }

    /**
     * 显示文章内容
     */
    private void showDetail(ArticleDetail articleDetail) {
        detail = articleDetail;
        tv_articledetail_name.setText(detail.getTitle());
        try {
            // A null or non-numeric count throws NumberFormatException and is shown as 0, for
            // example "评论(0)".
            commentNum = Integer.parseInt(detail.getCommentNum());
        } catch (NumberFormatException e) {
            commentNum = 0;
        }
        showCommentNum();
        // Old blocks are cleared first, so rendering a second time does not duplicate the content.
        ll_articledetail_content.removeAllViews();
        if (detail.getContent() == null) {
            return;
        }
        for (final ArticleDetail.Content content : detail.getContent()) {
            // Blocks with any displayType other than 1 to 4 match no case and are skipped.
            switch (content.getDisplayType()) {
                case 1://文字
                    TextView tv_text = (TextView) View.inflate(this, R.layout.item_article_text, null);
                    tv_text.setText(content.getContent());
                    ll_articledetail_content.addView(tv_text);
                    break;
                case 2://图片
                case 4://长图
                    ImageView iv_picture = (ImageView) View.inflate(this, R.layout.item_article_picture, null);
                    final String imgPath = getPath(content.getImgUrl());
                    // Offline paths are file paths, so they are loaded as a File rather than as a
                    // URL string.
                    if (offline) {
                        Picasso.with(this).load(new File(imgPath)).error(R.mipmap.bg_load_error).into(iv_picture);
                    } else {
                        Picasso.with(this).load(imgPath).error(R.mipmap.bg_load_error).into(iv_picture);
                    }
                    iv_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click reads displayType again, because types 2 and 4 share this
                            // branch but open different viewers.
                            if (content.getDisplayType() == 4) {//长图
                                IntentUtils.toWebViewShowImage(ArticleDetailActivity.this, DisplayLongPictureActivity.class, imgPath, offline);
                            } else {
                                IntentUtils.toWebViewShowImage(ArticleDetailActivity.this, WebViewShowImageActivity.class, imgPath, offline);
                            }
                        }
                    });
                    ll_articledetail_content.addView(iv_picture);
                    break;
                case 3://视频
                    View videoView = View.inflate(this, R.layout.item_article_video, null);
                    TextView tv_video_title = (TextView) videoView.findViewById(R.id.tv_articlevideo_title);
                    if (!TextUtils.isEmpty(content.getImgTitle())) {
                        tv_video_title.setText(content.getImgTitle());
                    }
                    videoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ArticleDetailActivity.this, VideoPlayerActivity.class);
                            // The video URL goes through getPath as well, so in offline mode the
                            // player gets the local file if one was downloaded.
                            intent.putExtra("videoUrl", getPath(content.getRealUrl()));
                            intent.putExtra("articleId", articleId);
                            intent.putExtra("bookId", bookId);
                            intent.putExtra("isLocalVideo", offline);
                            startActivity(intent);
                        }
                    });
                    ll_articledetail_content.addView(videoView);
                    break;
            }
        }
    }

    /**
     * 离线时返回下载到本地的文件路径，否则返回网络地址
     */
    private String getPath(String url) {
        // When online, urlList is null, but the offline check short-circuits before it is used.
        // Example: if url is urlList entry 1, the result is DOWNLOAD_DIR + "/" +
        // localNames.get(1). A URL that is not in the list stays remote.
        if (offline && urlList.indexOf(url) >= 0) {
            return DownloadManager.DOWNLOAD_DIR + "/" + localNames.get(urlList.indexOf(url));
        }
        return url;
    }

    private void showCommentNum() {
        tv_articledetail_comment.setText("评论(" + commentNum + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the comment screen is started for a result here; result code 20 adds one to the
        // shown count without reloading.
        if (resultCode == 20) {
            commentNum++;
            showCommentNum();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_articledetail_back:
                finish();
                break;
            case R.id.iv_articledetail_collect:
                changeCollect();
                break;
            case R.id.tv_articledetail_download:
                download();
                break;
            case R.id.tv_articledetail_comment:
                IntentUtils.toDiscussList(this, DiscussListAcivity.class, articleId);
                break;
            case R.id.tv_articledetail_write:
                Intent intent = new Intent(this, AddOneCommentActivity.class);
                intent.putExtra("articleId", articleId);
                intent.putExtra("userId", SPreference.getId(this));
                startActivityForResult(intent, 10);
                break;
        }
    }
}
