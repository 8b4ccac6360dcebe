/*
 * Runs a search screen for articles. On start it reads past search terms from a FileService entry
 * named after the cache directory plus "history" and requests hot keywords from the server. Both
 * sets are shown as tappable tags in FlowLayouts inside a panel placed in ll_result. A search
 * starts from the keyboard search action, the bt_home_messaged button or a tag tap; only the first
 * two record the term. A "200" reply swaps the panel for a result list that opens article details,
 * and clearing the text field swaps the panel back.
 */
package com.zalritor.xiaogu.common.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.ListAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ZixunListInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.ColorUtils;
import com.zalritor.xiaogu.common.utils.FileService;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.LogUtils;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.views.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    private TextView nohistory, tv_nohot;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.bt_home_messaged)
    private ImageView messaged;
    /**
     * hotList is only ever appended to, by the hot-keyword reply. searchLog mirrors the saved
     * history in insertion order, oldest first; loadData walks it backwards so the newest term
     * shows first.
     */
    private List<String> hotList = new ArrayList<String>(), searchLog = new ArrayList<String>();
    private FlowLayout fl_hostory;
    /**
     * view is the history and hot-keyword panel, inflated once and reused. listview is the result
     * panel, inflated on the first search whose reply carries code "200".
     */
    private View view, listview;
    private List<ZixunListInfo.BaseInfo> list;
    private ListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @ViewInject(R.id.ll_result)
    private LinearLayout ll_result;

    @ViewInject(R.id.tv_acancle)
    private TextView tv_cancle;

    private File file;
    private FileService service;

    @Override
    public void init() {
        // Starts from an empty list before refilling it from the stored entry.
        searchLog.clear();
        service = new FileService(this);
        file = getCacheDir();
        try {
            // The stored text is split on commas and each non-empty piece becomes one entry, so
            // "a,b,,c" gives a, b, c. If the read fails, the exception is caught and history stays
            // empty.
            String strs[] = service.read(file.getName() + "history").split(",");
            for (int i = 0; i < strs.length; i++) {
                String str = strs[i];
                if (str.contains(",")) {
                    str = str.replace(",", "");
                }
                if (!TextUtils.isEmpty(str))
                    searchLog.add(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply handler uses ll_hot, fl_hot and tv_nohot, which initHeaderView assigns further
        // down in this method.
        initHotData();
        tv_cancle.setOnClickListener(this);
        // Inflated only once, so the text watcher can put the same panel back after results were
        // shown.
        if (view == null) {
            view = View.inflate(this, R.layout.part_srarch_history, null);
        }
        ll_result.addView(view);

        initHeaderView(view);
        messaged.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty field acts here; typing text leaves the current results in place
                // until a search is fired.
                String content = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ll_result.removeAllViews();
                    ll_result.addView(view);
                    // The history area is emptied and rebuilt so it shows terms saved since the
                    // panel was last displayed; initHistory adds a fresh FlowLayout each time.
                    ll_history.removeAllViews();
                    initHistory(view);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast("请输入要搜索的内容");
                    } else {
                        saveHistory(content);
                        search(content);
                        hintKbTwo();
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

    }

    private LinearLayout ll_hot, ll_history;
    private FlowLayout fl_hot;

    // 初始化头布局View
    private void initHeaderView(View view) {
        ll_hot = (LinearLayout) view.findViewById(R.id.ll_hot);
        fl_hot = new FlowLayout(this);
        tv_nohot = (TextView) view.findViewById(R.id.tv_nohot);
        ll_hot.addView(fl_hot);

        initHistory(view);
    }

    /**
     * Looks up the history container inside the given panel and adds a new FlowLayout. With no
     * saved terms, it removes that layout again and shows tv_nohistory; otherwise it fills the
     * layout with tags.
     */
    private void initHistory(View view) {
        ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
        fl_hostory = new FlowLayout(this);
        nohistory = (TextView) view.findViewById(R.id.tv_nohistory);
        ll_history.addView(fl_hostory);
        if (searchLog.size() == 0) {
            ll_history.removeView(fl_hostory);
            nohistory.setVisibility(View.VISIBLE);
        } else {
            nohistory.setVisibility(View.GONE);
            et_search.setHint("请输入搜索关键词");
            loadData(fl_hostory, searchLog);
        }
    }

    @Override
    public View setDataView() {
        // Hands BaseActivity the ll_all container as this screen's data view.
        return ll_all;
    }

    // 网络加载热门搜索数据
    private void initHotData() {
        String url = "https://api2.courses.example/Article/getHotKeywords";
        // Posts only the parameters from MapUtils.getInstance(); nothing is added for this
        // request.
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, MapUtils.getInstance(),
                new StringCookieCallBack(this, mVaryViewHelper) {

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        super.onSuccess(result, call, response);
                        try {
                            // Expects "data" to be a JSON array of objects that each carry "name",
                            // so [{"name":"x"}] appends "x" to hotList.
                            String data = GsonUtils.getStr(result, "data");
                            LogUtils.d("热门搜索关键词", data);
                            JSONArray array = new JSONArray(data);
                            for (int i = 0; i < array.length(); i++) {
                                hotList.add(GsonUtils.getStr(array.getString(i), "name"));
                            }

                        } catch (
                                JSONException e1)

                        {
                            e1.printStackTrace();
                        } finally

                        {
                            // In finally so the hot area is updated even when parsing fails
                            // partway; any names added before the failure are still shown.
                            if (hotList.size() == 0) {
                                ll_hot.removeView(fl_hot);
                                tv_nohot.setVisibility(View.VISIBLE);
                            } else {
                                tv_nohot.setVisibility(View.GONE);
                                et_search.setHint("请输入搜索关键词");
                                loadData(fl_hot, hotList);
                            }
                        }
                    }
                });
    }

    @SuppressLint("InflateParams")
    private void loadData(FlowLayout fly, List<String> alist) {

        fly.removeAllViews();
        fly.setPadding(20, 20, 20, 20);

        final LayoutInflater mInflater = LayoutInflater.from(this);

        for (int i = alist.size() - 1; i >= 0; i--) {

            final TextView tv = (TextView) mInflater.inflate(R.layout.tv, fly, false);
            tv.setText(alist.get(i));
            tv.setTextColor(ColorUtils.get111Color());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setPadding(40, 10, 40, 10);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.bg_srarch_textlab);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(tv.getText().toString().trim());
                }
            });
            fly.addView(tv);
        }

    }

    @Override
    public void onClick(View v) {
        // The cancel text closes the screen; the search button acts like the keyboard search
        // action.
        switch (v.getId()) {
            case R.id.tv_acancle:
                finish();
                break;
            case R.id.bt_home_messaged:
                String content = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("请输入要搜索的内容");
                } else {
                    saveHistory(content);
                    search(content);
                }
                break;

            default:
                break;
        }
    }

    private void saveHistory(String content) {
        try {
            // A term already in the list is moved to the end so it counts as most recent: [a, b,
            // c] searching "a" becomes [b, c, a]. Its stored copy is removed first, and the save
            // below then writes it in both branches.
            if (searchLog.size() == 0 ? false : searchLog.contains(content)) {
                searchLog.remove(content);
                service.remove(file.getName() + "history", content);
                searchLog.add(content);
            } else
                searchLog.add(content);
            service.save(file.getName() + "history", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard, then posts the term under the "name" key.
     */
    private void search(final String content) {
        hintKbTwo();
        String url = "https://api2.courses.example/Article/searchInfos";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("name", content);
        FastHttpUtils.postAddCookie(url, this, mVaryViewHelper, map, new StringCookieCallBack(this, mVaryViewHelper) {

            @Override
            public void onSuccess(String result, Call call, Response response) {
                super.onSuccess(result, call, response);
                try {
                    String code = GsonUtils.getStr(result, "code");
                    // Only a "200" reply replaces the panel with the result view. On any other
                    // code the list field keeps its earlier results, and if a result view already
                    // exists those are bound again below.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(result, "data");
                        list = GsonUtils.toList(data, ZixunListInfo.BaseInfo.class);
                        ll_result.removeAllViews();
                        if (listview == null) {
                            listview = View.inflate(SearchActivity.this, R.layout.part_search_result, null);
                        }
                        ll_result.addView(listview);
                    }
                    if (listview != null) {
                        setData(listview, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the count text and the list inside the result view. Item clicks index into the list
     * passed here by position. A null list changes nothing but the click listener; an empty list
     * shows the no-results message and hides the ListView. Otherwise a new ListAdapter is built on
     * every call.
     */
    protected void setData(View view, final List<ZixunListInfo.BaseInfo> list)  {
        TextView tv_total_show = (TextView) view.findViewById(R.id.tv_total_show);
        ListView lv_result = (ListView) view.findViewById(R.id.lv_result);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ZixunListInfo.BaseInfo baseInfo = list.get(position);
                IntentUtils.toArticleDetail(SearchActivity.this, ArticleDetailActivity.class, baseInfo.getArticleId(),
                        baseInfo.getBookId(), null, false);
            }
        });
        if (list != null) {
            if (list.size() == 0) {
                tv_total_show.setText("未搜索到相关的咨询师");
                lv_result.setVisibility(View.GONE);
            } else {
                tv_total_show.setText("共搜索到" + list.size() + "个相关的文章");
                lv_result.setVisibility(View.VISIBLE);
                if (adapter!= null) {
                    adapter = null;
                }
                adapter = new ListAdapter(this, list);
                lv_result.setAdapter(adapter);
            }
        }
    }

    /**
     * 隐藏虚拟键盘2
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
