/*
 * Builds the swipeable answering pages of a quiz, one page per TestItemInfo, with the options A to
 * D as radio buttons. Answers are written into a list of letters that the caller passes in and can
 * read back through getAnswerList, indexed by page position. When a page is built, its saved
 * answer is restored before the change listener is attached. After that, each radio change
 * notifies the OnCheckedListener and then stores the chosen letter.
 */
package com.zalritor.xiaogu.common.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.bean.TestItemInfo;

import java.util.List;
import java.util.Timer;

public class TestPagerAdapter extends PagerAdapter {
    private List<TestItemInfo> mList;
    private Activity mActivity;
    /**
     * Holder of the most recently built page; setCurrentState reads this field, so it must be
     * assigned before that call.
     */
    private ViewHolder holder;
    /**
     * One letter per question position, shared with the caller; it must be at least as long as
     * mList, and any value other than A to D counts as unanswered.
     */
    private List<String> answerList;
    /**
     * Called on every radio change, so it has to be set before the user can tap an option.
     */
    private OnCheckedListener checkedListener;
    private Timer timer;

    public TestPagerAdapter(Activity activity, List<TestItemInfo> list, List<String> answerList) {
        mActivity = activity;
        mList = list;
        this.answerList = answerList;
    }

    public OnCheckedListener getCheckedListener() {
        return checkedListener;
    }

    public void setCheckedListener(OnCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(mActivity, R.layout.test_viewpager, null);
        container.addView(view);
        holder = ViewHolder.getHolder(view);

        String d = mList.get(position).getTestContent().getOptions().getD();
        if (TextUtils.isEmpty(d)) {
            holder.rb_d.setVisibility(View.GONE);
        } else {
            holder.rb_d.setVisibility(View.VISIBLE);
        }

        // The saved answer is restored before the listener is attached, so restoring it triggers
        // neither the callback nor setAnswer.
        setCurrentState(answerList, position);

        holder.rg_item.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The callback runs before the letter is stored, so at that moment answerList
                // still holds the previous answer for this position.
                checkedListener.onChecked();
                // position is the final parameter captured per page, so each page writes only its
                // own slot.
                switch (checkedId) {
                    case R.id.rb_a:
                        setAnswer(answerList, position, "A");
                        break;
                    case R.id.rb_b:
                        setAnswer(answerList, position, "B");
                        break;
                    case R.id.rb_c:
                        setAnswer(answerList, position, "C");
                        break;
                    case R.id.rb_d:
                        setAnswer(answerList, position, "D");
                        break;
                    default:
                        break;
                }
            }
        });

        holder.tv_test_num.setText((position + 1) + "/" + mList.size());
        holder.tv_test_content.setText(mList.get(position).getTestContent().getMainContent());
        holder.rb_a.setText("A、 " + mList.get(position).getTestContent().getOptions().getA());
        holder.rb_b.setText("B、 " + mList.get(position).getTestContent().getOptions().getB());
        holder.rb_c.setText("C、 " + mList.get(position).getTestContent().getOptions().getC());
        holder.rb_d.setText("D、 " + mList.get(position).getTestContent().getOptions().getD());
        return view;
    }

    private void setCurrentState(List<String> list, int position) {
        // Precondition: the entry must be non-null, since switching on a null String throws
        // NullPointerException.
        String s = list.get(position);
        switch (s) {
            case "A":
                holder.rb_a.setChecked(true);
                break;
            case "B":
                holder.rb_b.setChecked(true);
                break;
            case "C":
                holder.rb_c.setChecked(true);
                break;
            case "D":
                holder.rb_d.setChecked(true);
                break;
            // Unanswered entries clear all four buttons so the page starts with no selection.
            default:
                holder.rb_a.setChecked(false);
                holder.rb_b.setChecked(false);
                holder.rb_c.setChecked(false);
                holder.rb_d.setChecked(false);
                break;
        }
    }

    static class ViewHolder {
        TextView tv_test_num;
        TextView tv_test_content;
        RadioGroup rg_item;
        RadioButton rb_a;
        RadioButton rb_b;
        RadioButton rb_c;
        RadioButton rb_d;

        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
            }
            return holder;
        }

        ViewHolder(View view){
            tv_test_num= (TextView) view.findViewById(R.id.tv_test_num);
            tv_test_content = (TextView) view.findViewById(R.id.tv_test_content);
            rg_item = (RadioGroup) view.findViewById(R.id.rg_item);
            rb_a = (RadioButton) view.findViewById(R.id.rb_a);
            rb_b = (RadioButton) view.findViewById(R.id.rb_b);
            rb_c = (RadioButton) view.findViewById(R.id.rb_c);
            rb_d = (RadioButton) view.findViewById(R.id.rb_d);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setAnswer(List<String> list, int position, String choice) {
        // Replaces the entry in place, so the caller's list sees the change; the list must support
        // set.
        list.set(position, choice);
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    /**
     * Lets the owner react to any option change on any page; it carries no position or letter.
     */
    public interface OnCheckedListener {
        void onChecked();
    }
}
