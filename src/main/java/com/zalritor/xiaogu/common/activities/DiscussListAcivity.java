/*
 * Shows the comments on one article, whose id comes from the "articleId" intent extra. init posts
 * that id to the commentlist endpoint. A 200 reply's data array is parsed into CommentInfo items
 * and appended to commentList, which is then shown through a DiscussAdapter. The back icon closes
 * the screen.
 */
package com.zalritor.xiaogu.common.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.DiscussAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.CommentInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class DiscussListAcivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_commentlist_back)
    private ImageView iv_commentlist_back;//文章评论列表页面的返回键

    @ViewInject(R.id.lv_commentlist_show)
    private ListView lv_commentlist_show;//文章评论列表

    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;

    /**
     * Filled only by the reply to the single request made in init; addAll appends, so a second
     * call would add duplicate entries.
     */
    private List<CommentInfo> commentList = new ArrayList<>();//评论list

    @Override
    public int getLayoutId() {
        return R.layout.activity_discusslist;
    }

    @Override
    public void init() {
        // If the extra is missing, this is null and goes into the request map unchanged.
        String articleId = getIntent().getStringExtra("articleId");
        getCommentsData(articleId);
        iv_commentlist_back.setOnClickListener(this);
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    /**
     * 获取文章评论的数据
     *
     * @param articleId
     */
    private void getCommentsData(String articleId) {
        String url = "https://api.example/article/commentlist";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("articleId", articleId);
        FastHttpUtils.postAddCookie(url, DiscussListAcivity.this, mVaryViewHelper, map, new StringCookieCallBack(DiscussListAcivity.this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Putting the literal first avoids a NullPointerException if the reply has no
                    // code field.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        List<CommentInfo> list = GsonUtils.toList(data, CommentInfo.class);
                        commentList.addAll(list);
                    }
                    // The adapter is set even when the code is not 200, so a rejected request
                    // leaves an empty list on screen rather than no adapter.
                    lv_commentlist_show.setAdapter(new DiscussAdapter(commentList, DiscussListAcivity.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_commentlist_back://评论列表的返回按钮
                finish();
                break;
        }
    }
}
