/*
 * Builds the swipeable review pages of a finished quiz, one page per TestAnalysisInfo in the list,
 * each showing the question, its options A to D, the explanation and a verdict on the user's
 * answer. instantiateItem inflates a fresh page, fills its views through a ViewHolder, and
 * compares the correct answer with the user's answer. It then calls setChoiceIcon when they match
 * or setNoChoiceIcon when they differ to mark the option icons. The list and activity are held by
 * reference and read on every page build, so count and content follow the list's current state.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.TestAnalysisInfo;

import java.util.List;

public class TestAnalysisPagerAdapter extends PagerAdapter {
    /**
     * Source items for the pages; page position indexes this list directly, so its size is the
     * page count.
     */
    private List<TestAnalysisInfo> mList;
    /**
     * Context used only to inflate each page layout.
     */
    private Activity mActivity;

    public TestAnalysisPagerAdapter(Activity activity, List<TestAnalysisInfo> list) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // The pager asks for positions 0 to size-1, so an empty list shows no pages.
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem, so identity
        // comparison is enough to match them.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is inflated on every call, and destroyItem removes it, so page views are
        // never reused.
        View view = View.inflate(mActivity, R.layout.analysis_test_item, null);
        // The view must be attached to the container before returning, because the pager only
        // keeps the key object and expects the page to be in the container.
        container.addView(view);
        // On a freshly inflated view the tag is empty, so this always builds a new holder and
        // caches it on the view.
        ViewHolder holder = ViewHolder.getHolder(view);
        TestAnalysisInfo testAnalysisInfo = mList.get(position);
        // One-based counter over the total; for example position 2 of a 10-item list shows "3/10".
        holder.tv_analysis_num.setText((position + 1) + "/" + mList.size());
        String d = testAnalysisInfo.getOptions().getD();
        // Questions with no fourth option hide the whole D row; A to C rows are always left
        // visible.
        if (TextUtils.isEmpty(d)) {
            holder.ll_d.setVisibility(View.GONE);
        } else {
            holder.ll_d.setVisibility(View.VISIBLE);
        }
        TestAnalysisInfo.OptionsEntity options = mList.get(position).getOptions();
        holder.tv_choice_a.setText("A、" + options.getA());
        holder.tv_choice_b.setText("B、" + options.getB());
        holder.tv_choice_c.setText("C、" + options.getC());
        holder.tv_choice_d.setText("D、" + options.getD());
        holder.tv_analysis_content.setText(testAnalysisInfo.getMainContent());
        // An empty or null explanation is replaced by a fixed placeholder text instead of an empty
        // field.
        if (TextUtils.isEmpty(testAnalysisInfo.getTestAnalysis())) {
            holder.tv_analysis_analysis.setText("暂无解析");
        } else {
            holder.tv_analysis_analysis.setText(testAnalysisInfo.getTestAnalysis());
        }

        // Precondition: getTestAnswer() must be non-null, since equals is called on it; a null
        // user answer simply counts as a mismatch.
        if (testAnalysisInfo.getTestAnswer().equals(testAnalysisInfo.getUserAnswer())) {
            // On a match only the correct letter is highlighted, as that is also the user's pick.
            holder.tv_analysis_answer.setText("正确答案为" + testAnalysisInfo.getTestAnswer() + ", 回答正确。");
            setChoiceIcon(holder, testAnalysisInfo.getTestAnswer());
        } else {
            holder.tv_analysis_answer.setText("正确答案为"
                    + testAnalysisInfo.getTestAnswer()
                    + ","
                    + "您的选择为"
                    + ("".equals(testAnalysisInfo.getUserAnswer()) ? "空" : testAnalysisInfo.getUserAnswer())
                    + ", 回答错误。");
            // The correct letter is passed first and the user's letter second; that order decides
            // which icon gets the checked mark and which the error mark.
            setNoChoiceIcon(holder, testAnalysisInfo.getTestAnswer(), testAnalysisInfo.getUserAnswer());
        }
        return view;
    }

    /**
     * Caches the page's child views so each lookup by id happens once per inflated page; the ll_
     * fields hold the option rows.
     */
    static class ViewHolder {
        TextView tv_analysis_num;
        TextView tv_analysis_content;
        TextView tv_choice_a;
        TextView tv_choice_b;
        TextView tv_choice_c;
        TextView tv_choice_d;
        TextView tv_analysis_answer;
        TextView tv_analysis_analysis;
        ImageView ivA;
        ImageView ivB;
        ImageView ivC;
        ImageView ivD;
        LinearLayout ll_a;
        LinearLayout ll_b;
        LinearLayout ll_c;
        LinearLayout ll_d;

        /**
         * Reuses a holder stored in the view tag if one exists, otherwise creates one and stores
         * it so later calls on the same view find it.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

        ViewHolder(View view) {
            tv_analysis_num = (TextView) view.findViewById(R.id.tv_analysis_num);
            tv_analysis_content = (TextView) view.findViewById(R.id.tv_analysis_content);
            tv_choice_a = (TextView) view.findViewById(R.id.tv_choice_a);
            tv_choice_b = (TextView) view.findViewById(R.id.tv_choice_b);
            tv_choice_c = (TextView) view.findViewById(R.id.tv_choice_c);
            tv_choice_d = (TextView) view.findViewById(R.id.tv_choice_d);
            tv_analysis_answer = (TextView) view.findViewById(R.id.tv_analysis_answer);
            tv_analysis_analysis = (TextView) view.findViewById(R.id.tv_analysis_analysis);
            ivA = (ImageView) view.findViewById(R.id.ivA);
            ivB = (ImageView) view.findViewById(R.id.ivB);
            ivC = (ImageView) view.findViewById(R.id.ivC);
            ivD = (ImageView) view.findViewById(R.id.ivD);
            ll_a = (LinearLayout) view.findViewById(R.id.ll_a);
            ll_b = (LinearLayout) view.findViewById(R.id.ll_b);
            ll_c = (LinearLayout) view.findViewById(R.id.ll_c);
            ll_d = (LinearLayout) view.findViewById(R.id.ll_d);

        }

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view created by instantiateItem, which was returned as the key object.
        container.removeView((View) object);
    }

    /**
     * choice is the correct answer and always gets the checked icon; temp is the user's answer.
     * The inner switch turns temp into an index naming which of the three remaining letters gets
     * the error icon. That letter's icon is set and the other two are reset to the common icon.
     * Both strings must be non-null, as switching on a null String throws NullPointerException. A
     * choice outside A to D changes no icon.
     */
    private void setNoChoiceIcon(ViewHolder holder, String choice, String temp) {
        // -1 means no wrong letter to mark, kept when temp is empty, outside A to D, or equal to
        // choice.
        int index = -1;
        switch (choice) {
            case "A":
                holder.ivA.setImageResource(R.mipmap.icon_test_checked);
                // Index codes are local to each case: under A, B is 0, C is 1 and D is 2.
                switch (temp) {
                    case "B":
                        index = 0;
                        break;
                    case "C":
                        index = 1;
                        break;
                    case "D":
                        index = 2;
                        break;
                    default:
                        break;
                }
                switch (index) {
                    case 0:
                        holder.ivB.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivC.setImageResource(R.mipmap.icon_test_common);
                        holder.ivD.setImageResource(R.mipmap.icon_test_common);
                        break;
                    case 1:
                        holder.ivC.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivB.setImageResource(R.mipmap.icon_test_common);
                        holder.ivD.setImageResource(R.mipmap.icon_test_common);
                        break;
                    case 2:
                        holder.ivD.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivB.setImageResource(R.mipmap.icon_test_common);
                        holder.ivC.setImageResource(R.mipmap.icon_test_common);
                        break;
                    // Unanswered or unknown user answers land here, so only the correct letter
                    // stays highlighted.
                    default:
                        holder.ivB.setImageResource(R.mipmap.icon_test_common);
                        holder.ivC.setImageResource(R.mipmap.icon_test_common);
                        holder.ivD.setImageResource(R.mipmap.icon_test_common);
                        break;
                }
                break;
            case "B":
                holder.ivB.setImageResource(R.mipmap.icon_test_checked);
                switch (temp) {
                    case "A":
                        index = 0;
                        break;
                    case "C":
                        index = 1;
                        break;
                    case "D":
                        index = 2;
                        break;
                    default:
                        break;
                }
                switch (index) {
                    case 0:
                        holder.ivA.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivC.setImageResource(R.mipmap.icon_test_common);
                        holder.ivD.setImageResource(R.mipmap.icon_test_common);
                        break;
                    case 1:
                        holder.ivC.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivA.setImageResource(R.mipmap.icon_test_common);
                        holder.ivD.setImageResource(R.mipmap.icon_test_common);
                        break;
                    case 2:
                        holder.ivD.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivA.setImageResource(R.mipmap.icon_test_common);
                        holder.ivC.setImageResource(R.mipmap.icon_test_common);
                        break;
                    default:
                        holder.ivD.setImageResource(R.mipmap.icon_test_common);
                        holder.ivA.setImageResource(R.mipmap.icon_test_common);
                        holder.ivC.setImageResource(R.mipmap.icon_test_common);
                        break;
                }
                break;
            case "C":
                holder.ivC.setImageResource(R.mipmap.icon_test_checked);
                // Under C the order differs: B is 0, A is 1, D is 2. For example correct "C" and
                // user "A" gives index 1, so ivA gets the error icon and ivB and ivD the common
                // one.
                switch (temp) {
                    case "B":
                        index = 0;
                        break;
                    case "A":
                        index = 1;
                        break;
                    case "D":
                        index = 2;
                        break;
                    default:
                        break;
                }
                switch (index) {
                    case 0:
                        holder.ivB.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivA.setImageResource(R.mipmap.icon_test_common);
                        holder.ivD.setImageResource(R.mipmap.icon_test_common);
                        break;
                    case 1:
                        holder.ivA.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivB.setImageResource(R.mipmap.icon_test_common);
                        holder.ivD.setImageResource(R.mipmap.icon_test_common);
                        break;
                    case 2:
                        holder.ivD.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivB.setImageResource(R.mipmap.icon_test_common);
                        holder.ivA.setImageResource(R.mipmap.icon_test_common);
                        break;
                    default:
                        holder.ivB.setImageResource(R.mipmap.icon_test_common);
                        holder.ivA.setImageResource(R.mipmap.icon_test_common);
                        holder.ivD.setImageResource(R.mipmap.icon_test_common);
                        break;

                }
                break;
            case "D":
                holder.ivD.setImageResource(R.mipmap.icon_test_checked);
                // Under D, A is mapped to 2 while B and C keep 0 and 1, and the second switch
                // below follows that mapping.
                switch (temp) {
                    case "A":
                        index = 2;
                        break;
                    case "B":
                        index = 0;
                        break;
                    case "C":
                        index = 1;
                        break;
                    default:
                        break;
                }
                switch (index) {
                    case 0:
                        holder.ivB.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivC.setImageResource(R.mipmap.icon_test_common);
                        holder.ivA.setImageResource(R.mipmap.icon_test_common);
                        break;
                    case 1:
                        holder.ivC.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivB.setImageResource(R.mipmap.icon_test_common);
                        holder.ivA.setImageResource(R.mipmap.icon_test_common);
                        break;
                    case 2:
                        holder.ivA.setImageResource(R.mipmap.icon_error_checked);
                        holder.ivB.setImageResource(R.mipmap.icon_test_common);
                        holder.ivC.setImageResource(R.mipmap.icon_test_common);
                        break;
                    default:
                        holder.ivB.setImageResource(R.mipmap.icon_test_common);
                        holder.ivA.setImageResource(R.mipmap.icon_test_common);
                        holder.ivC.setImageResource(R.mipmap.icon_test_common);
                        break;

                }
                break;
            default:
                break;
        }
    }

    /**
     * Called only when the user answered correctly, so temp is both the correct and the chosen
     * letter. That icon is set to checked and the other three to common. Any other value leaves
     * all icons unchanged.
     */
    private void setChoiceIcon(ViewHolder holder, String temp) {
        switch (temp) {
            case "A":
                holder.ivA.setImageResource(R.mipmap.icon_test_checked);
                holder.ivB.setImageResource(R.mipmap.icon_test_common);
                holder.ivC.setImageResource(R.mipmap.icon_test_common);
                holder.ivD.setImageResource(R.mipmap.icon_test_common);
                break;
            case "B":
                holder.ivB.setImageResource(R.mipmap.icon_test_checked);
                holder.ivA.setImageResource(R.mipmap.icon_test_common);
                holder.ivC.setImageResource(R.mipmap.icon_test_common);
                holder.ivD.setImageResource(R.mipmap.icon_test_common);
                break;
            case "C":
                holder.ivC.setImageResource(R.mipmap.icon_test_checked);
                holder.ivB.setImageResource(R.mipmap.icon_test_common);
                holder.ivA.setImageResource(R.mipmap.icon_test_common);
                holder.ivD.setImageResource(R.mipmap.icon_test_common);
                break;
            case "D":
                holder.ivD.setImageResource(R.mipmap.icon_test_checked);
                holder.ivB.setImageResource(R.mipmap.icon_test_common);
                holder.ivC.setImageResource(R.mipmap.icon_test_common);
                holder.ivA.setImageResource(R.mipmap.icon_test_common);
                break;
            default:
                break;
        }
    }
}
