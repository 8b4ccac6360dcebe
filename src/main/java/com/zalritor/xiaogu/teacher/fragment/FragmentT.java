/*
 * Shows a list of classes as a scrolling page below a header part, with a title bar that fades in
 * as the page scrolls. onCreateView inflates the layout, wires the scroll listener and adds the
 * Part_fragmentT_info view as the first child of the content column. Each onStart posts a
 * cookie-bearing request for the class list. Its callbacks fill classList and call setUI, which
 * keeps only that first child and then appends one Part_fragmentS_class view per entry, a footer
 * that opens class creation, and a trailing layout.
 */
package com.zalritor.xiaogu.teacher.fragment;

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

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.base.BaseFragment;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.part.Part_fragmentS_class;
import com.zalritor.xiaogu.common.part.Part_fragmentT_info;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;
import com.zalritor.xiaogu.common.utils.Util;
import com.zalritor.xiaogu.common.views.MyScrollView;
import com.zalritor.xiaogu.teacher.activities.AddClassTActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class FragmentT extends BaseFragment {
    /**
     * Header part; its view is added once in onCreateView and stays at index 0 of
     * ll_fragment2_content, which setUI relies on.
     */
    private Part_fragmentT_info info;
    private LinearLayout ll_fragment2_content;
    /**
     * Filled only by the request callback and read by setUI; it is reused across requests, so it
     * is cleared before new data is added.
     */
    private List<ClassInfo.DataEntity> classList = new ArrayList<>();
    private MyScrollView slv_content;
    private RelativeLayout rl_titel_show;
    private TextView tv_title_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment2, null);

        // Must run before the header is added, because iniView is what assigns
        // ll_fragment2_content.
        iniView(view);
        info = new Part_fragmentT_info(getActivity());
        View headView = info.getView();
        ll_fragment2_content.addView(headView);
        return view;
    }

    @Override
    public void onStart() {
        // Runs on every start, so returning to this screen reloads the classes and rebuilds the
        // rows.
        getClassData();
        info.setData(null);
        super.onStart();
    }

    //获取学生课程数据
    private void getClassData() {
        String url = "https://api.courses.example/classes/course/";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("studentId", SPreference.getId(getActivity()));//学生id
        map.put("type", "1");
        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                // Cleared on every successful response, but the rows are rebuilt only for code
                // "200" or a parse failure; any other code leaves the old views on screen.
                classList.clear();
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)) {
                        ClassInfo info = GsonUtils.toBean(s, ClassInfo.class);
                        if (info.getData() != null && info.getData().size() != 0) {
                            classList.addAll(info.getData());
                        }
                        setUI(classList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure still rebuilds the page from the now-empty list, so the
                    // footer with the create action is still shown.
                    setUI(classList);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // classList is not cleared here, so an error redraws whatever the last successful
                // load left in it.
                setUI(classList);
                super.onError(call, response, e);
            }
        });
    }

    //设置界面显示
    private void setUI(List<ClassInfo.DataEntity> classList) {
        // Index 0 is the header, so this removes every later child; without it each onStart would
        // append a second set of rows. Example: header + 3 classes + footer + trailing view = 6
        // children, so removeViews(1, 5) leaves only the header.
        if (ll_fragment2_content.getChildCount() > 1) {
            ll_fragment2_content.removeViews(1, ll_fragment2_content.getChildCount() - 1);
        }
        if (classList.size() != 0) {
            for (int i = 0; i < classList.size(); i++) {
                Part_fragmentS_class major = new Part_fragmentS_class(null, getActivity());
                View view = major.getView();
                ll_fragment2_content.addView(view);
                major.setData(classList.get(i));
            }
        }
        // The footer and trailing view are appended after the class rows even when the list is
        // empty, so the create action is always reachable.
        View footView = View.inflate(getActivity(), R.layout.item_fragment_foot, null);
        LinearLayout ll_foot_addclass = (LinearLayout) footView.findViewById(R.id.ll_foot_addclass);
        TextView tv_function = (TextView) footView.findViewById(R.id.tv_function);
        tv_function.setText("创建班级");
        ll_foot_addclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not when the footer is built, so a value stored after the
                // page was drawn is still used.
                String university = SPreference.getPreference(getActivity(), "university");
                if (TextUtils.isEmpty(university)) {
                    ToastUtil.showToast("抱歉,您所在的学校未购买课程.");
                } else {
                    IntentUtils.toAddClassT3(getActivity(), AddClassTActivity.class, university);
                }
            }
        });

        ll_fragment2_content.addView(footView);

        View footwhite = View.inflate(getActivity(), R.layout.framgent1add, null);
        ll_fragment2_content.addView(footwhite);

    }

    //初始化控件
    private void iniView(View view) {
        ll_fragment2_content = (LinearLayout) view.findViewById(R.id.ll_fragment2_content);
        rl_titel_show = (RelativeLayout) view.findViewById(R.id.rl_titel_show);
        tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);


        slv_content = (MyScrollView) view.findViewById(R.id.slv_content);
        // The title bar starts fully transparent; only the scroll listener below raises its alpha.
        rl_titel_show.getBackground().setAlpha(0);
        tv_title_name.setTextColor(Color.argb(0, 255, 255, 255));
        slv_content.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The fade runs from a scroll of 100 px up to 151 dp converted to pixels for this
                // screen's density.
                int px = Util.dip2px(getContext(), 151.0f);
                if (scrollY < 100) {
                    rl_titel_show.setVisibility(View.GONE);
                    rl_titel_show.getBackground().setAlpha(0);
                    tv_title_name.setTextColor(Color.argb(0, 255, 255, 255));
                } else {
                    if (px > scrollY) {
                        // The cast makes this float division, giving the fraction of the fade
                        // distance scrolled. Example: px = 453 and scrollY = 200 give 20000 / 453
                        // / 100 ≈ 0.44, so the alpha is (int) (255 × 0.44) = 112.
                        float alpha = (float) scrollY * 100 / px / 100;
                        rl_titel_show.getBackground().setAlpha((int) (255 * alpha));
                        tv_title_name.setTextColor(Color.argb((int) (255 * alpha), 255, 255, 255));

                    } else {
                        rl_titel_show.getBackground().setAlpha(255);
                        tv_title_name.setTextColor(Color.argb(255, 255, 255, 255));

                    }
                    // Reached for any scroll of 100 or more, so the bar appears part-opaque at
                    // once instead of fading from zero.
                    rl_titel_show.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Leaves the bar's background fully opaque when the page is paused; the next scroll event
        // sets the alpha again.
        rl_titel_show.getBackground().setAlpha(255);
        super.onPause();
    }
}
