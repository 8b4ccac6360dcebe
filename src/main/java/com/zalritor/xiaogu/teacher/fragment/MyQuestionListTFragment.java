/*
 * Shows one list per page, chosen by the position argument: 0 loads the user's questions and 1
 * loads the user's answers. getInstance stores the position and a serializable ViewPager in the
 * arguments, and onCreate reads them back. onCreateView then starts the matching POST request,
 * installs a swipe menu with a delete item, and sends taps to the detail screen. Each list is
 * shared between its load callback, which fills it and binds a new adapter, and its delete
 * callback, which removes the swiped entry. Item clicks and menu actions use positiona to pick
 * which list to index.
 */
package com.zalritor.xiaogu.teacher.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.activities.QuestionDetialActivity;
import com.zalritor.xiaogu.common.adapter.MyAnswerTAdapter;
import com.zalritor.xiaogu.common.adapter.MyQuestionAdapter;
import com.zalritor.xiaogu.common.bean.QuestionInfo;
import com.zalritor.xiaogu.common.bean.QusetionDetialInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenu;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuCreator;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuItem;
import com.zalritor.xiaogu.common.swipemenulistview.SwipeMenuListView;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Util;
import com.zalritor.xiaogu.common.views.MySwipMenuLv;
import com.zalritor.xiaogu.common.views.SerizableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class MyQuestionListTFragment extends Fragment {
    private ViewPager viewPager;
    private MySwipMenuLv smListview;
    private List<QuestionInfo> questionInfoList = new ArrayList<>();
    private List<QusetionDetialInfo.InnerEntity> answerList = new ArrayList<>();
    private MyQuestionAdapter questionAdapter;
    private MyAnswerTAdapter answerAdapter;
    /**
     * Tab index taken from the arguments. Any value other than 0 loads nothing, yet clicks and
     * swipes still index answerList.
     */
    private int positiona;
    private TextView tv_nodata;

    /**
     * Values go through the argument Bundle rather than fields so that they are restored when the
     * system recreates the fragment. A fragment built any other way has no arguments, and onCreate
     * would then fail on getArguments().
     */
    public static MyQuestionListTFragment getInstance(int position, SerizableViewPager viewPager) {
        MyQuestionListTFragment learnSubFragment = new MyQuestionListTFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("viewPaget", viewPager);
        learnSubFragment.setArguments(bundle);
        return learnSubFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before onCreateView calls iniComponent, which branches on this value
        // to choose a request.
        positiona = getArguments().getInt("position");
        viewPager = (ViewPager) getArguments().getSerializable("viewPaget");//暂时没用到
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_subfort, container, false);
        iniComponent(view);
        return view;
    }

    private void iniComponent(View view) {
        smListview = (MySwipMenuLv) view.findViewById(R.id.smListview);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        // Shown before any data arrives; the load callback hides the list and shows tv_nodata when
        // the response holds no entries.
        smListview.setVisibility(View.VISIBLE);
        //判断分别获取我的问题和我的回答
        if (positiona == 0) {
            getMyQuestionData();
        } else if (positiona == 1) {
            getAnswerListData();
        }

        initSwipeMenulistView();
        // The click position indexes the same list that backs the current adapter, so the question
        // id comes from the entry that was shown.
        smListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (positiona == 0) {
                    IntentUtils.toQuestionDetial2(getActivity(), QuestionDetialActivity.class, questionInfoList.get(position).getQuestionId());
                } else {
                    IntentUtils.toQuestionDetial2(getActivity(), QuestionDetialActivity.class, answerList.get(position).getQuestionId());
                }
            }
        });
    }

    private void initSwipeMenulistView() {

        // The creator adds one item per row, the delete item, so it is always menu index 0.
        // openItem is never added to the menu.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getContext());
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(240, 240, 240)));
                // 70 dp is converted to pixels so the delete button has the same physical width on
                // every screen density.
                deleteItem.setWidth(Util.dip2px(getContext(), 70));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        smListview.setMenuCreator(creator);

        smListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The list is chosen by tab, then the action by menu index. Only index 0 exists,
                // so each switch has a single case.
                if (positiona == 0) {
                    switch (index) {
                        case 0:
                            deleteQusetionCollect(questionInfoList.get(position).getQuestionId(), position);//删除问题
                            break;
                    }
                } else {
                    switch (index) {
                        case 0:
                            deleteCollect(answerList.get(position).getqAnswerId(), position);//删除回答
                            break;

                    }

                }
            }
        });

    }

    //删除回答的请求数据
    private void deleteCollect(String answerId, final int position) {
        // the row swiped, whatever rows go before the answer comes
        final QusetionDetialInfo.InnerEntity answer = answerList.get(position);
        // The answer entity was looked up while position still matched the row that was swiped.
        String url = "https://api.courses.example/question/delAnswer";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("qAnswerId", answerId);
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        // Removal is by entity, not by index, so if the list was reloaded while
                        // the request was pending, a different row is not deleted; if the entity
                        // is no longer present, remove returns false and the list stays as it is.
                        answerList.remove(answer);
                        // answerList only gains entries in getAnswerListData, which also creates
                        // answerAdapter, so a row that could be swiped means the adapter exists.
                        answerAdapter.notifyDataSetChanged();
                        ToastUtil.showToast("删除回答成功");
                    } else {
                        // Any code other than "200" only shows the failure toast; the row stays in
                        // the list.
                        ToastUtil.showToast("删除回答失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除问题的数据
    private void deleteQusetionCollect(String qusetionId, final int position) {
        // Captured now so that the success callback removes this exact question even if the
        // indices have shifted by then.
        final QuestionInfo question = questionInfoList.get(position);
        String url = "https://api.courses.example/question/delquestion";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("questionId", qusetionId);
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        questionInfoList.remove(question);
                        // The adapter holds questionInfoList itself, so notifying it is enough to
                        // redraw without the removed row.
                        questionAdapter.notifyDataSetChanged();
                        ToastUtil.showToast("删除问题成功");
                    } else {
                        ToastUtil.showToast("删除问题失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //我的提问数据
    private void getMyQuestionData() {
        String url = "https://api.courses.example/question/user_question";
        String userId = SPreference.getId(getActivity());
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", userId);
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // A response with any code other than "200" changes nothing, so a failed load
                    // keeps the list and visibility set earlier.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        // Cleared before parsing, so a "200" response with an empty or null data
                        // array leaves the list empty and shows only the no-data text.
                        questionInfoList.clear();
                        List<QuestionInfo> info = GsonUtils.toList(data, QuestionInfo.class);
                        if (info != null && info.size() > 0) {
                            smListview.setVisibility(View.VISIBLE);
                            tv_nodata.setVisibility(View.GONE);
                            questionInfoList.addAll(info);
                            // A new adapter is built on every successful load, always wrapping the
                            // same questionInfoList that the delete callback later edits.
                            questionAdapter = new MyQuestionAdapter(questionInfoList, getActivity());

                            smListview.setAdapter(questionAdapter);
                        } else {
                            // The old adapter, if any, stays attached but is hidden, and its list
                            // was already cleared above.
                            smListview.setVisibility(View.GONE);
                            tv_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //我的回答数据
    private void getAnswerListData() {
        // Uses the same request and response handling as getMyQuestionData, but parses the entries
        // as QusetionDetialInfo.InnerEntity objects into answerList.
        String url = "https://api.courses.example/question/myanswer";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(getContext()));
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(s, "data");
                        // Same clearing rule as the question load: only a "200" response replaces
                        // the contents.
                        answerList.clear();
                        List<QusetionDetialInfo.InnerEntity> info = GsonUtils.toList(data, QusetionDetialInfo.InnerEntity.class);
                        if (info != null && info.size() > 0) {
                            tv_nodata.setVisibility(View.GONE);
                            smListview.setVisibility(View.VISIBLE);
                            answerList.addAll(info);
                            // Re-created on each load over the shared answerList, which
                            // deleteCollect depends on when it calls notifyDataSetChanged.
                            answerAdapter = new MyAnswerTAdapter(answerList, getActivity());
                            smListview.setAdapter(answerAdapter);
                        } else {
                            smListview.setVisibility(View.GONE);
                            tv_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
