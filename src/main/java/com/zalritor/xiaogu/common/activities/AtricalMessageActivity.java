/*
 * Shows a list of ActiveInfo items passed in through the launching intent, and opens a web view
 * for the item the user taps. init rebuilds the list from a bundle whose entries are keyed by
 * their index, then attaches it to the list view through ArticalMessageAdapter. The item listener
 * hands that same list and the tapped position to IntentUtils.toWebView.
 */
package com.zalritor.xiaogu.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.adapter.ArticalMessageAdapter;
import com.zalritor.xiaogu.common.base.BaseActivity;
import com.zalritor.xiaogu.common.bean.ActiveInfo;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AtricalMessageActivity extends BaseActivity {

    @ViewInject(R.id.ll_all)
    private LinearLayout ll_all;
    @ViewInject(R.id.ll_systemmessage_show)
    private ListView ll_systemmessage_show;
    /**
     * Filled once in init and shared by the adapter and the item click listener, so list view
     * positions match indexes here.
     */
    private List<ActiveInfo> articalMessage;

    @ViewInject(R.id.iv_addinfo_back)
    private ImageView iv_addinfo_back;
    @ViewInject(R.id.tv_addinfo_title)
    private TextView tv_addinfo_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_systemmessage;
    }

    @Override
    public void init() {
        articalMessage = new ArrayList<>();
        Bundle bundleExtra = getIntent().getBundleExtra("articalmessage");
        // Without a "size" extra the count is 0, the loop is skipped and the list stays empty.
        // With size 3 the keys "0", "1" and "2" are read. The bundle must be present whenever size
        // is above zero.
        int size = getIntent().getIntExtra("size", 0);
        for (int i = 0; i < size; i++) {
            ActiveInfo notice = (ActiveInfo) bundleExtra.getSerializable(i + "");
            articalMessage.add(notice);
        }

        tv_addinfo_title.setText("活动广播");
        iv_addinfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_systemmessage_show.setAdapter(new ArticalMessageAdapter(articalMessage, this));
        ll_systemmessage_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentUtils.toWebView(AtricalMessageActivity.this, WebViewActivity.class, articalMessage, position);
            }
        });

    }

    @Override
    public View setDataView() {
        return ll_all;
    }


}
