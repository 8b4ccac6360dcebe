/*
 * Shows one of two lists for the current user, chosen by the "position" argument: 0 loads the
 * user's questions into a plain ListView, and 1 loads the user's answers into a swipe-menu list
 * whose rows can be deleted. Each load posts the user id from SPreference. On code "200" it
 * refills the backing list, sets a new adapter, and switches visibility between the list and the
 * no-data text. Tapping a row in either list opens QuestionDetialActivity with that row's question
 * id. A touch listener on the swipe list hands setNestedpParent either null or the hosting
 * ViewPager, which comes in through the arguments.
 */
package com.zalritor.xiaogu.student.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.common.activities.QuestionDetialActivity;
import com.zalritor.xiaogu.common.adapter.MyAnswerAdapter;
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
import com.zalritor.xiaogu.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class MyQuestionListFragment extends Fragment {
    private MySwipMenuLv smListview;
    private ViewPager viewPager;
    /**
     * Backs lv_learnsub_show's adapter and its click handler; it is filled only when position is
     * 0.
     */
    private List<QuestionInfo> questionInfoList = new ArrayList<>();
    /**
     * Backs answerAdapter, smListview's clicks and the swipe delete; it is filled only when
     * position is 1.
     */
    private List<QusetionDetialInfo.InnerEntity> answerList = new ArrayList<>();

    /**
     * Stores position and the pager under the keys "position" and "viewPaget", which onCreate
     * reads back, so the keys must stay in step; the pager goes in as a Serializable.
     */
    public static MyQuestionListFragment getInstance(int position, SerizableViewPager viewPager) {
        MyQuestionListFragment learnSubFragment = new MyQuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("viewPaget", viewPager);
        learnSubFragment.setArguments(bundle);

        return learnSubFragment;
    }

    private int position;
    private ListView lv_learnsub_show;
    private TextView tv_nodata;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment was built through getInstance.
        position = getArguments().getInt("position");
        viewPager = (ViewPager) getArguments().getSerializable("viewPaget");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_sub, container, false);
        // iniComponent also starts the network load, so each new view sends a fresh request.
        iniComponent(view);

        return view;
    }

    private void iniComponent(View view) {
        lv_learnsub_show = (ListView) view.findViewById(R.id.lv_learnsub_show);
        smListview = (MySwipMenuLv) view.findViewById(R.id.smListview);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        // Starts visible; whichever load succeeds later hides the list it does not use.
        smListview.setVisibility(View.VISIBLE);
        //当在smlistview 上滑动时，让viewpager跟着滑动
        smListview.setOnTouchListener(new View.OnTouchListener() {
            // Kept in the listener so the ACTION_DOWN position is still there for the later
            // ACTION_MOVE events of the same gesture.
            private float downX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean direction = false;
                int loaction[] = new int[2];
                // direction is true when the list's left edge on screen is at x <= 0, and false
                // when it lies to the right of the screen's left edge.
                smListview.getLocationOnScreen(loaction);
                int x = loaction[0];
                if (x <= 0) {
                    direction = true;
                } else {
                    direction = false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    downX = event.getX();

                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float xx = event.getX();
                    // Example: downX 100, xx 140, list left edge at 50 gives a rightward drag with
                    // direction false, so the parent is set to null; leftward drags, and any drag
                    // while the edge is at or below 0, pass the viewPager.
                    if (xx - downX > 0&&!direction) {
                        smListview.setNestedpParent(null);

                    } else {
                        smListview.setNestedpParent(viewPager);

                    }


                }
                // Returning false leaves the event to the list itself, so its swipe menu and item
                // clicks still receive touches.
                return false;
            }
        });
        // Any other position value starts no request.
        if (position == 0) {
            getMyQuestionData();
        } else if (position == 1) {
            getAnswerListData();
        }
        // The menu is installed whatever the position, but only smListview uses it.
        initSwipeMenulistView();
        lv_learnsub_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the clicked row index, not the field; it lines up with
                // questionInfoList because the adapter is built over that same list.
                IntentUtils.toQuestionDetial2(getActivity(), QuestionDetialActivity.class, questionInfoList.get(position).getQuestionId());
            }
        });
        smListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes answerList, which is the list answerAdapter wraps.
                IntentUtils.toQuestionDetial2(getActivity(), QuestionDetialActivity.class, answerList.get(position).getQuestionId());
            }
        });
    }


    private void initSwipeMenulistView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getContext());

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                // The delete button is light gray (240, 240, 240) and 70dp wide, converted to
                // pixels by Util.dip2px.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(240,
                        240, 240)));
                deleteItem.setWidth(Util.dip2px(getContext(), 70));
                deleteItem.setIcon(R.mipmap.ic_delete);
                // This is the only item added, so it arrives as index 0 in the click listener.
                menu.addMenuItem(deleteItem);
            }
        };
        smListview.setMenuCreator(creator);
        smListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                                        int index) {
                switch (index) {
                    case 0:
                        // Passes the row's answer id together with its index, and deleteCollect
                        // reads the row entity from that index.
                        deleteCollect(answerList.get(position).getqAnswerId(), position);
                        break;

                }
            }

        });
    }

    //删除我的回答
    private void deleteCollect(String answerId, final int position) {
        // On code "200" the row clicked is removed locally; any other code only shows a failure
        // toast and keeps the row.
        final QusetionDetialInfo.InnerEntity answer = answerList.get(position);
        String url = "https://api.example/question/delAnswer";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("qAnswerId", answerId);

        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    if ("200".equals(GsonUtils.getStr(s, "code"))) {
                        // Removes the entity captured when delete was pressed, not whatever sits
                        // at that index when the reply arrives.
                        answerList.remove(answer);
                        // answerAdapter is set by getAnswerListData, and delete rows exist only
                        // after that adapter is in place.
                        answerAdapter.notifyDataSetChanged();
                        ToastUtil.showToast("删除回答成功");
                    } else {
                        ToastUtil.showToast("删除回答失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getMyQuestionData() {
        String url = "https://api.example/question/user_question";
        String userId = SPreference.getId(getActivity());
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", userId);
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    // Any code other than "200" leaves the current views and list unchanged.
                    if ("200".equals(code)) {
                        // Clearing first keeps a repeated load from duplicating rows.
                        questionInfoList.clear();
                        String data = GsonUtils.getStr(s, "data");
                        List<QuestionInfo> info = GsonUtils.toList(data, QuestionInfo.class);
                        // A null or empty data list shows tv_nodata instead of the list.
                        if (info != null && info.size() > 0) {
                            tv_nodata.setVisibility(View.GONE);
                            lv_learnsub_show.setVisibility(View.VISIBLE);
                            // Hides the swipe list that iniComponent made visible, since it is not
                            // used for questions.
                            smListview.setVisibility(View.GONE);
                            questionInfoList.addAll(info);
                            // A new adapter is built on each load, wrapping the same list object.
                            lv_learnsub_show.setAdapter(new MyQuestionAdapter(questionInfoList, getActivity()));
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            lv_learnsub_show.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Null until an answer load returns at least one row; deleteCollect relies on it being set.
     */
    private MyAnswerAdapter answerAdapter;

    /**
     * Same flow as getMyQuestionData, but the adapter is kept in a field so deleteCollect can
     * refresh it after a removal.
     */
    private void getAnswerListData() {
        String url = "https://api.example/question/myanswer";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(getContext()));
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        answerList.clear();
                        String data = GsonUtils.getStr(s, "data");
                        List<QusetionDetialInfo.InnerEntity> info = GsonUtils.toList(data, QusetionDetialInfo.InnerEntity.class);
                        // An empty result hides smListview and shows tv_nodata.
                        if (info != null && info.size() > 0) {
                            tv_nodata.setVisibility(View.GONE);
                            smListview.setVisibility(View.VISIBLE);
                            lv_learnsub_show.setVisibility(View.GONE);
                            answerList.addAll(info);
                            answerAdapter = new MyAnswerAdapter(answerList, getActivity());
                            smListview.setAdapter(answerAdapter);
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                            smListview.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
