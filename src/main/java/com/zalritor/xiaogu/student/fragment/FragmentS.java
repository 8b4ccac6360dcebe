/*
 * Builds the student home tab as one vertical LinearLayout inside a scroll view. Child 0 is a
 * header part showing recent viewing and study time. It is followed by one Part_fragmentS_class
 * view per joined class, a join-class footer and a spacer. onCreateView builds the header and its
 * click handlers. onStart re-issues three requests keyed by the stored user id each time the
 * fragment starts, and each callback updates only its own region. The title bar fades in with
 * scroll distance and is reset to opaque on pause.
 */
package com.zalritor.xiaogu.student.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.common.activities.RecentActivity;
import com.zalritor.xiaogu.common.base.BaseFragment;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.bean.RecentInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.part.Part_fragmentS_class;
import com.zalritor.xiaogu.common.part.Part_fragmentS_info;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Util;
import com.zalritor.xiaogu.common.views.MyScrollView;
import com.zalritor.xiaogu.student.R;
import com.zalritor.xiaogu.student.activities.AddClassSActivity;
import com.zalritor.xiaogu.student.activities.StudyTimeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentS extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // recentList is created here, before onStart can issue getRecentWatch, whose callback
        // clears and fills it.
        View view = View.inflate(getContext(), R.layout.fragment2, null);
        recentList = new ArrayList<>();
        iniView(view);
        // info only exists after iniView, so the header click handlers must be attached after that
        // call.
        info.tv_head_currentlearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toRecent(getActivity(), RecentActivity.class);
            }
        });
        info.tv_headself_learntime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data stays "" until getLearnLong succeeds, so tapping study time before then
                // does nothing.
                if(!TextUtils.isEmpty(data)){
                    IntentUtils.toStudyTime(getActivity(),StudyTimeActivity.class,data);
                }

            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // Running in onStart rather than onCreateView refreshes the header and class list each
        // time the user returns to this tab.
        String id = SPreference.getId(getActivity());
        getRecentWatch(id);
        getLearnLong(id);
        getClassData();
        super.onStart();
    }
    public void getLearnLong(String id)
    {
        String url = "https://api.courseapp.example/book/studys";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", id);
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        // The study-time string is kept in the field so the study-time click
                        // handler can pass the same value on.
                        data = GsonUtils.getStr(s,"data");
                        info.tv_headself_learntime.setText("学习时长:"+data+"小时");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }
    public void getRecentWatch(String id) {
        String url = "https://api.courseapp.example/article/watch_record";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", id);
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        // This local data shadows the field, so the recent-watch payload never
                        // overwrites the study-time value.
                        String data = GsonUtils.getStr(s, "data");
                        setRecentData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * If the array itself fails to parse, clear() is skipped and the previous list stays. If one
     * element fails, the elements parsed before it stay. In both cases showData still updates the
     * header.
     */
    private void setRecentData(String data) {
        try {
            JSONArray array = new JSONArray(data);
            recentList.clear();
            for (int i = 0; i < array.length(); i++) {
                String str = array.getString(i);
                RecentInfo recentInfo = GsonUtils.jsonToBean(str, RecentInfo.class);
                recentList.add(recentInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showData();
    }

    private void showData() {
        if (recentList == null || recentList.size() == 0) {
            info.tv_head_currentlearn.setText("最近观看:暂无观看");
        } else {
            // Only the first record is shown, using the title of its article info.
            info.tv_head_currentlearn.setText("最近观看:" + recentList.get(0).getArticle_info().getTitle());
        }
    }

    public void getClassData() {
        String url = "https://api.courseapp.example/classes/course/";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("studentId", SPreference.getId(getActivity()));
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                // Clearing before any branch runs means every outcome, including non-200 and parse
                // errors, rebuilds from the same list; a failure shows no classes but still shows
                // the footer.
                classList.clear();
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        ClassInfo info1 = GsonUtils.toBean(s, ClassInfo.class);
                        // A null or empty data list adds nothing, and setUI then renders only the
                        // footer and spacer.
                        if (info1.getData()!=null&&info1.getData().size()!=0) {
                            classList.addAll(info1.getData());
                        }
                        setUI(classList);

                    }else {
                        setUI(classList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setUI(classList);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // On network error the UI is also rebuilt, so the join-class footer appears even
                // when the class list cannot load.
                setUI(classList);
                super.onError(call, response, e);
            }
        });
    }

    public void setUI(List<ClassInfo.DataEntity> list) {

        // Index 0 is the header added in iniView, so everything after it is removed to avoid
        // duplicating classes and footers on repeated onStart. For example, header, 2 classes,
        // footer and spacer make 5 children, and removeViews(1, 4) leaves only the header.
        ll_fragment2_content.removeViews(1, ll_fragment2_content.getChildCount() - 1);
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                Part_fragmentS_class part_fragmentS_class;
                View view;
                // A new part is created for each class, added to the layout, and only then given
                // its data.
                part_fragmentS_class = new Part_fragmentS_class(this, getActivity());
                view = part_fragmentS_class.getView();
                ll_fragment2_content.addView(view);
                part_fragmentS_class.setData(list.get(i));
            }
        }
        View footview;
        footview = View.inflate(getActivity(), R.layout.item_fragment_foot, null);
        LinearLayout ll_foot_addclass = (LinearLayout) footview.findViewById(R.id.ll_foot_addclass);
        TextView tv_function = (TextView) footview.findViewById(R.id.tv_function);
        tv_function.setText("加入班级");
        ll_foot_addclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joining a class is allowed only when a non-empty "university" preference is
                // stored; otherwise a toast is shown instead.
                if (!TextUtils.isEmpty(SPreference.getPreference(getActivity(), "university"))) {
                    IntentUtils.toAddClassS(getActivity(), AddClassSActivity.class);
                } else {
                    ToastUtil.showToast("你所在的学校暂未购买课程");
                }
            }
        });
        ll_fragment2_content.addView(footview);
        View footwhite = View.inflate(getActivity(), R.layout.framgent1add, null);
        ll_fragment2_content.addView(footwhite);
    }

    /**
     * info and classList are public, so code outside this class can reach the header part and the
     * class list.
     */
    public Part_fragmentS_info info;
    public List<ClassInfo.DataEntity> classList = new ArrayList<>();
    private TextView tv_title_name;
    private RelativeLayout rl_titel_show;
    private LinearLayout ll_fragment2_content;
    private MyScrollView slv_content;
    private List<RecentInfo> recentList;
    private String data = "";

    private void iniView(View view) {
        ll_fragment2_content = (LinearLayout) view.findViewById(R.id.ll_fragment2_content);
        info = new Part_fragmentS_info(getActivity());
        View head = info.getView();
        ll_fragment2_content.addView(head);

        slv_content = (MyScrollView) view.findViewById(R.id.slv_content);
        rl_titel_show = (RelativeLayout) view.findViewById(R.id.rl_titel_show);
        tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);

        //初始化标题栏透明
        rl_titel_show.getBackground().setAlpha(0);
        tv_title_name.setTextColor(Color.argb(0x00, 0xff, 0xff, 0xff));
        slv_content.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                //渐变的距离
                int xhChange = Util.dip2px(getContext(), 151);
                // Below 100 px the bar is hidden and fully transparent. Between 100 px and
                // xhChange, its alpha grows with scrollY. Past xhChange, it is fully opaque.
                if (scrollY < 100) {
                    rl_titel_show.setVisibility(View.GONE);
                    rl_titel_show.getBackground().setAlpha(0);
                    tv_title_name.setTextColor(Color.argb(0x00, 0xff, 0xff, 0xff));
                } else {
                    if (xhChange > scrollY) {
                        //渐变比例
                        float gradient = scrollY * 100f / xhChange / 100f;
                        // The cast truncates, and gradient stays below 1 in this branch, so alpha
                        // never exceeds 254 here.
                        rl_titel_show.getBackground().setAlpha((int) (gradient * 255));
                        tv_title_name.setTextColor(Color.argb((int) (255 * gradient), 0xff, 0xff, 0xff));
                    } else {
                        rl_titel_show.getBackground().setAlpha(255);
                        tv_title_name.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));
                    }
                    rl_titel_show.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        info.setData(null);
        super.onResume();
    }

    @Override
    public void onPause() {
        // 恢复正常透明度
        rl_titel_show.getBackground().setAlpha(255);
        super.onPause();
    }
}
