/*
 * Shows the chapters of one book, fetched from the server by book id, and opens a follow-up screen
 * for the chapter that is tapped. The "function" extra picks the header text and target: "preview"
 * opens ChoicePreviewInnerActivity, and any other value, including none, opens SendTestActivity
 * with the book name. The activity adds itself to the application's closeActivityList when created
 * and removes itself when left through the back button or back key.
 */
package com.zalritor.xiaogu.teacher.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.adapter.ChoicePreviewAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.BookInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 章节列表展示页
 */
public class ChoicePreviewActivity extends BaseActivity {
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.iv_choicechapter_back)
    private ImageView iv_choicechapter_back;
    @ViewInject(R.id.ll_choicechapter_chapter)
    private ListView ll_choicechapter_chapter;
    @ViewInject(R.id.tv_choicechapter_title)
    private TextView tv_choicechapter_title;
    @ViewInject(R.id.tv_bookname)
    private TextView tv_bookname;
    private BookInfo info;
    String bookid;
    String classId;
    String function;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choicepreview;
    }

    @Override
    public void init() {
        // Registered so it can be closed from elsewhere through the application's list; both back
        // paths below remove it again.
        MyApplication.getInstance().closeActivityList.add(this);
        final String name = getIntent().getStringExtra("name");
        bookid = getIntent().getStringExtra("bookid");
        classId = getIntent().getStringExtra("classId");
        function = getIntent().getStringExtra("function");
        getBookChapter(bookid);
        iv_choicechapter_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().closeActivityList.remove(ChoicePreviewActivity.this);
                finish();
            }
        });
        // Only the exact value "preview" uses the preview header and hides the book name; null or
        // any other value takes the test branch.
        if ("preview".equals(function)) {
            tv_choicechapter_title.setText(name + "章节目录");
            tv_bookname.setVisibility(View.GONE);
        }else {
            tv_choicechapter_title.setText("测试章节");
            tv_bookname.setVisibility(View.VISIBLE);
            tv_bookname.setText(name);
        }
        ll_choicechapter_chapter.setDivider(getResources().getDrawable(R.color.app_back_color));
         ll_choicechapter_chapter.setDividerHeight(2);
        ll_choicechapter_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after a successful response set the adapter, so info is set and
                // position indexes the same book_list the adapter shows.
                BookInfo.BookListEntity bookList = info.getBook_list().get(position);
                if ("preview".equals(function)) {
                    IntentUtils.toChoicePreviewInner(ChoicePreviewActivity.this, ChoicePreviewInnerActivity.class, bookList.getConceptTitle(), bookList.getConceptId(), classId, bookid);
                } else {
                    IntentUtils.toSendTest(ChoicePreviewActivity.this, SendTestActivity.class, name, bookList.getConceptTitle(), bookList.getConceptId(), classId, bookid);
                }
            }
        });
    }

    @Override
    public View setDataView() {
        return ll_all;
    }

    /**
     * 获取教材章节列表
     * @param bookid
     */
    private void getBookChapter(String bookid) {
        final String url = "https://api.example/book/get_chapter/";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("bookId", bookid);
        map.put("userId", SPreference.getId(this));
        // The request goes out with cookies attached, and the vary helper passed in is the view
        // the base activity uses for loading and error states.
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // The list is filled only for code "200"; any other code leaves it empty, and
                    // a parse error is only printed.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        info = GsonUtils.toBean(data, BookInfo.class);
                        ll_choicechapter_chapter.setAdapter(new ChoicePreviewAdapter(info.getBook_list(), ChoicePreviewActivity.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key path removes the activity from the list and lets the default handling finish
            // it.
            MyApplication.getInstance().closeActivityList.remove(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
