/*
 * Shows a study summary as one list. Position 0 is a header with total time, video and article
 * counts plus an average test score, and each later position shows one test from the info's test
 * list. The two view types let the list view recycle the two row layouts separately, and getView
 * picks layout and holder by type. setInfo only replaces the data; the list shows the change once
 * the adapter is notified.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.bean.StudyInfo;

import java.util.List;

public class StudyTimeAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * testList caches mInfo.getTest(); the constructor and setInfo reassign both together so they
     * stay in step.
     */
    private StudyInfo mInfo;
    private List<StudyInfo.TestEntity> testList;

    public StudyTimeAdapter(Activity activity, StudyInfo info) {
        mActivity = activity;
        mInfo = info;
        testList = mInfo.getTest();
    }

    @Override
    public int getCount() {
        // One extra row for the header: with three tests the count is 4, with the header at 0 and
        // the tests at 1 to 3.
        return mInfo.getTest().size() + 1;
    }

    //测试 0:显示基础数据 1:展示测试
    @Override
    public int getItemViewType(int position) {
        // Returned values must stay in 0 to getViewTypeCount() - 1, which the list view relies on
        // when recycling.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        switch (type) {
            case 0:
                if (view == null) {
                    view = View.inflate(mActivity, R.layout.studyinfo_header, null);
                }
                //设置持有者
                HeaderHolder headerHolder = HeaderHolder.getHolder(view);
                headerHolder.tv_learnlong_timelong.setText(mInfo.getTotaltime() + "");
                headerHolder.tv_learnlong_vodios.setText(mInfo.getWatchvideoCount() + "");
                headerHolder.tv_learnlong_artial.setText(mInfo.getWatchArticleCount() + "");
                //判断是否有测试
                if (testList != null) {
                    int length = testList.size();
                    if (length == 0) {
                        headerHolder.tv_header_score.setVisibility(View.GONE);
                    } else {
                        float score = 0;
                        for (StudyInfo.TestEntity bean : testList) {
                            // Scores are strings parsed as floats and averaged, e.g. "80" and "95"
                            // sum to 175, which divided by 2 gives 87.5, shown with one decimal.
                            score += Float.parseFloat(bean.getScore());
                        }
                        headerHolder.tv_header_score.setVisibility(View.VISIBLE);
                        headerHolder.tv_header_score.setText("平均分：" + String.format("%.1f", score / length));
                    }
                }
                break;
            case 1:
                if (view == null) {
                    view = View.inflate(mActivity, R.layout.studyinfo_test_item, null);
                }
                //设置持有者
                TestHolder testHolder = TestHolder.getHolder(view);
                //设置背景颜色
                if (getCount() == 2) {
                    testHolder.rl_ba.setBackgroundResource(R.drawable.bg_addinfo_cornerwhite);
                } else if (i == 1) {//第一条
                    testHolder.rl_ba.setBackgroundResource(R.drawable.bg_above_white);
                } else if (i == testList.size()) {//最后一条
                    testHolder.rl_ba.setBackgroundResource(R.drawable.bg_below_white);
                } else {//中间条目
                    testHolder.rl_ba.setBackgroundResource(R.color.background_white);
                }
                //设置数据
                testHolder.tv_name.setText(testList.get(i - 1).getConceptTitle());
                testHolder.tv_sendtest_classname.setText(testList.get(i - 1).getScore());
                //是否显示分割线
                if (i == testList.size()) {//没有分割线
                    testHolder.diver.setVisibility(View.GONE);
                } else {
                    testHolder.diver.setVisibility(View.VISIBLE);
                }
                //显示查看按钮 老师看不到
                if (MyApplication.getInstance().isTeacher()) {
                    testHolder.iv_see.setVisibility(View.GONE);
                } else {
                    testHolder.iv_see.setVisibility(View.VISIBLE);
                }

                break;
        }
        return view;
    }

    public void setInfo(StudyInfo info) {
        mInfo = info;
        testList = mInfo.getTest();
    }


    static class TestHolder {
        TextView tv_name, tv_sendtest_classname;
        LinearLayout rl_ba;
        View diver;
        ImageView iv_see;

        TestHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_sendtest_classname = (TextView) view.findViewById(R.id.tv_sendtest_classname);
            diver = view.findViewById(R.id.diver);
            rl_ba = (LinearLayout) view.findViewById(R.id.rl_ba);
            iv_see = (ImageView) view.findViewById(R.id.iv_see);
        }

        public static TestHolder getHolder(View view) {
            // Per-type recycling keeps a header view from reaching this cast; the holder is
            // created and tagged on a view's first bind.
            TestHolder hodler = (TestHolder) view.getTag();
            if (hodler == null) {
                hodler = new TestHolder(view);
                view.setTag(hodler);
            }
            return hodler;
        }
    }

    static class HeaderHolder {
        TextView tv_learnlong_timelong, tv_learnlong_vodios, tv_learnlong_artial, tv_header_score;

        HeaderHolder(View view) {
            tv_learnlong_vodios = (TextView) view.findViewById(R.id.tv_learnlong_vodios);
            tv_learnlong_artial = (TextView) view.findViewById(R.id.tv_learnlong_artial);
            tv_learnlong_timelong = (TextView) view.findViewById(R.id.tv_learnlong_timelong);
            tv_header_score = (TextView) view.findViewById(R.id.tv_header_score);
        }

        public static HeaderHolder getHolder(View view) {
            HeaderHolder holder = (HeaderHolder) view.getTag();
            if (holder == null) {
                holder = new HeaderHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
