/*
 * Shows one tab of a book's article list, either the hot articles or the current ones, chosen by
 * the position argument. On first view the tab posts the book id to the server, adding a "hot"
 * flag for tab 0. The returned articles are appended to that tab's list and a new adapter is set.
 * The lists are instance fields, so when the view is recreated in the same fragment it shows the
 * loaded list again without refetching.
 */
package com.zalritor.xiaogu.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.ArticleListAdapter;
import com.zalritor.xiaogu.common.bean.ArticalListInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 热点、目录文章列表的Fragment
 */

public class ArticleListFragment extends Fragment {
    private String bookId;
    private String booktitle;
    private List<ArticalListInfo> hotList = new ArrayList<>();
    private List<ArticalListInfo> currentList = new ArrayList<>();
    /**
     * 0 selects the hot list; in setData and getListData any other value uses currentList.
     */
    private int position;
    private ListView lv_learnsub_show;

    /**
     * Arguments go into a Bundle so that they survive recreation of the fragment; onCreate reads
     * them back under the same keys.
     */
    public static ArticleListFragment getInstance(String bookId, int position,String titel) {

        ArticleListFragment learnSubFragment=new ArticleListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("bookId",bookId);
        bundle.putString("booktitle",titel);

        bundle.putInt("position", position);
        learnSubFragment.setArguments(bundle);
        return learnSubFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through getInstance.
        bookId = getArguments().getString("bookId");
        position = getArguments().getInt("position");
        booktitle=getArguments().getString("booktitle");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_learn_sub, container, false);
        iniComponent(inflate);

        return inflate;
    }

    private void iniComponent(View inflate) {
        lv_learnsub_show = (ListView) inflate.findViewById(R.id.lv_learnsub_show);
        // && binds tighter than ||, so this fetches only when the list for this tab is empty:
        // position 0 uses hotList and position 1 uses currentList. Any other position never
        // fetches. A new view of a tab already loaded shows its list again.
        if (position==0&&hotList.size()==0||(position ==1&&currentList.size()==0)){
            getListData(bookId,position);
        } else {
            setData(position == 0 ? hotList : currentList);
        }
        lv_learnsub_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * position2 is final so that the anonymous callback can read it once the response arrives.
     */
    private void getListData(String bookId, final int position2) {
        String url="https://api2.app.example/article/more";
        HashMap<String, String> parmansMap = MapUtils.getInstance();
        parmansMap.put("bookId",bookId);
        if (position2 ==0){
            parmansMap.put("hot","hot");
        }
        FastHttpUtils.postAddCookie(url, getActivity(), null, parmansMap, new StringCookieCallBack(getActivity()) {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Only code "200" fills a list. Any other code, or a JSONException, leaves the
                    // list empty and the ListView without an adapter, so the next new view fetches
                    // again.
                    if ("200".equals(code)){
                        String data = GsonUtils.getStr(s, "data");
                        List<ArticalListInfo> info = GsonUtils.toList(data,ArticalListInfo.class);
                        //填充list的位置
                        if(position2 ==0) {
                            // The new page is appended; a fresh adapter over the whole list then
                            // replaces the old one.
                            hotList.addAll(info);
                            setData(hotList);
                        }else {
                            currentList.addAll(info);

                            setData(currentList);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new adapter on each call and passes bookId and booktitle on to it for the rows.
     */
    private void setData(List<ArticalListInfo> list) {
        lv_learnsub_show.setAdapter(new ArticleListAdapter(list, getActivity(),bookId,booktitle));
    }


}
