/*
 * Loads one preview by its id and shows it as a list: a header view with class, publish time,
 * teacher avatar, name, title and content, then one row per article. init sets the title by role,
 * starts the request, then inflates the header and attaches it to the ListView. When the response
 * arrives with code 200, setHeadInfo fills the header from the data object's header part, and the
 * body part becomes the adapter's list. Tapping an article row opens that article's detail screen.
 */
package com.zalritor.xiaogu.common.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.adapter.PerviewDetialAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ArticalListInfo;
import com.zalritor.xiaogu.common.bean.PreviewHeaderInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.TimeUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class PreviewDetialActivity extends BaseActivity {
    @ViewInject(R.id.iv_choicechapter_back)
    private ImageView iv_choicechapter_back;
    @ViewInject(R.id.tv_choicechapter_title)
    private TextView tv_choicechapter_title;
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.ll_choicechapter_chapter)
    private ListView ll_choicechapter_chapter;
    /**
     * Header view fields, assigned by initHeaderView from the inflated header layout and written
     * by setHeadInfo.
     */
    TextView tv_detial_class;
    TextView tv_detial_time;
    CircleImageView civ_detial_img;
    TextView tv_detial_name;
    TextView tv_detial_title;
    TextView tv_detial_content;
    /**
     * Articles from the response body, indexed by list position minus one because of the header;
     * set only after a successful response.
     */
    List<ArticalListInfo> previewList;
    @Override
    public int getLayoutId() {
        return R.layout.activity_choicepreview;
    }

    @Override
    public void init() {
        String previewId = getIntent().getStringExtra("previewId");
        if (MyApplication.getInstance().isTeacher()) {
            this.tv_choicechapter_title.setText("课堂预习");
        } else {
            this.tv_choicechapter_title.setText("我的预习");
        }
        getPreviewDetial(previewId);
        View view=View.inflate(this,R.layout.head_preview_detial,null);
        initHeaderView(view);
        // The header is added before any adapter is set, since older Android versions of ListView
        // reject addHeaderView after setAdapter.
        ll_choicechapter_chapter.addHeaderView(view);
        iv_choicechapter_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreviewDetialActivity.this.finish();
            }
        });
        ll_choicechapter_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // With the header at position 0, a tap at position 3 opens the article at index 2 of
            // previewList, passing its article id, its book id and a fixed label.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position!=0)
                    IntentUtils.toArticleDetail(PreviewDetialActivity.this, ArticleDetailActivity.class, previewList.get(position-1).getArticleId(), previewList.get(position-1).getBookId(), "我的预习", false);
            }
        });
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    private void initHeaderView(View view) {
        tv_detial_class=(TextView)view.findViewById(R.id.tv_detial_class);
        tv_detial_time=(TextView)view.findViewById(R.id.tv_detial_time);
        civ_detial_img=(CircleImageView)view.findViewById(R.id.civ_detial_img);
        tv_detial_name=(TextView)view.findViewById(R.id.tv_detial_name);
        tv_detial_title=(TextView)view.findViewById(R.id.tv_detial_title);
        tv_detial_content=(TextView)view.findViewById(R.id.tv_detial_content);
    }

    private void getPreviewDetial(String previewId) {
        String url="https://api2.courses.example/preview/previewdetail";
        // The parameters hold only the preview id, and mVaryViewHelper is passed to both the
        // request and its callback.
        HashMap<String, String> params = MapUtils.getInstance();
        params.put("previewId", previewId);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, params, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The superclass handler runs first, before the body is parsed.
                super.onSuccess(s, call, response);
                try {
                    String code=GsonUtils.getStr(s,"code");
                    // Any code other than 200 leaves the header empty and sets no adapter.
                    if ("200".equals(code)){
                        String data= GsonUtils.getStr(s,"data");
                        //获取header
                        String header=GsonUtils.getStr(data,"header");
                        // The header is read from the nested data object, so the response is
                        // expected to hold a code plus a data object with header and body parts.
                        PreviewHeaderInfo headerInfo=GsonUtils.jsonToBean(header,PreviewHeaderInfo.class);
                        setHeadInfo(headerInfo);
                        String body=GsonUtils.getStr(data,"body");
                        //获取body
                        previewList=(List) GsonUtils.toList(body,ArticalListInfo.class);
                        // A null or empty body gives an empty list: the adapter shows the header.
                        if (previewList==null){
                            previewList=new ArrayList<>();
                        }
                        // A new adapter is built on each success and wraps previewList itself, so
                        // the rows and the click handler use the same list.
                        ll_choicechapter_chapter.setAdapter(new PerviewDetialAdapter(previewList,PreviewDetialActivity.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setHeadInfo(PreviewHeaderInfo headerInfo) {
        tv_detial_class.setText(headerInfo.getClassNum());
        tv_detial_time.setText(TimeUtils.friendly_time(headerInfo.getPublishTime()));
        // Picasso falls back to the error drawable if the avatar cannot be loaded.
        Picasso.with(this).load(headerInfo.getHeadUrl()).error(R.mipmap.bg_load_error).into(civ_detial_img);
        tv_detial_name.setText(headerInfo.getTeacherName());
        tv_detial_title.setText(headerInfo.getPreviewTitle());
        tv_detial_content.setText(headerInfo.getPreviewContent());
    }
}
