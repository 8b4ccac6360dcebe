/*
 * Builds the home page inside a pull-to-refresh scroll view: a banner carousel, a book gallery,
 * one section per career entry and a closing footer. When a cached home JSON exists and
 * MyApplication.isLoad is false, the page is built from the cache. Otherwise it is fetched with
 * the user id, and the data part of the response is saved, isLoad is cleared and the page is
 * rebuilt. The banner plays only between onResume and onPause. Banner taps open the article whose
 * entry has the same index.
 */
package com.zalritor.xiaogu.common.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.activities.BookInfoActivity;
import com.zalritor.xiaogu.common.banner.BannerView;
import com.zalritor.xiaogu.common.banner.holder.BannerHolderCreator;
import com.zalritor.xiaogu.common.banner.holder.BannerImageHolder;
import com.zalritor.xiaogu.common.banner.listener.OnItemClickListener;
import com.zalritor.xiaogu.common.base.BaseFragment;
import com.zalritor.xiaogu.common.bean.Fragment1Info;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.part.Part_fragment1_book;
import com.zalritor.xiaogu.common.part.Part_fragment1_career;
import com.zalritor.xiaogu.common.pulltoreflash.XScrollView;
import com.zalritor.xiaogu.common.utils.CatchUtils;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;
import com.zalritor.xiaogu.common.utils.SPreference;
import com.zalritor.xiaogu.common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class Fragment1 extends BaseFragment implements XScrollView.IXScrollViewListener, OnItemClickListener {
    private XScrollView mScrollView;
    private Handler mHandler;
    private LinearLayout ll_content;
    private List<Fragment1Info.BannerEntity> bannerList = new ArrayList<>();

    private BannerView bannerView;
    private int mIndex = 0;
    private int mRefreshIndex = 0;
    BannerHolderCreator holder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.fragment1, null);
        mHandler = new Handler();
        initView(rootView);
        String fragment1 = CatchUtils.getFragment1(getActivity());
        // An empty cache, or isLoad set to true, both lead to a network fetch. After a successful
        // fetch isLoad is false, so the next view built here uses the saved copy.
        if (!TextUtils.isEmpty(fragment1)&&!MyApplication.isLoad){
            setData(fragment1);
        }else {
            getData();
        }


        return rootView;
    }

    private void initView(View rootView) {
        mScrollView = (XScrollView) rootView.findViewById(R.id.mScrollView);
        // Pull-down refresh is on and load-more is off, which matches the empty onLoadMore.
        mScrollView.setPullRefreshEnable(true);
        mScrollView.setPullLoadEnable(false);
        mScrollView.setAutoLoadEnable(true);
        mScrollView.setIXScrollViewListener(this);
        mScrollView.setRefreshTime(getTime());



        View contentview = View.inflate(getContext(), R.layout.layout_fragment1_content, null);//根容器
        ll_content = (LinearLayout) contentview.findViewById(R.id.ll_fragment1_content);
        bannerView = (BannerView) contentview.findViewById(R.id.bannerView);

        // The content layout is inflated without a parent and handed to the scroll view, which
        // then hosts it.
        mScrollView.setView(contentview);
    }

    //下拉刷新，重新获取首页数据
    @Override
    public void onRefresh() {
        // The refresh runs after 2500 ms. onLoad then stops the header as soon as the request is
        // sent, and the content is rebuilt later, when the response arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances the refresh counter and copies it into mIndex.
                mIndex = ++mRefreshIndex;
                getData();
                onLoad();
            }
        }, 2500);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay is started on every resume and stopped in onPause, so it runs only while the
        // fragment is in the foreground.
        bannerView.start(2000);

    }

    @Override
    public void onLoadMore() {
    }

    private void getData() {
        String url = "https://api2.app.example/home/get_info/";
        HashMap<String, String> map = MapUtils.getInstance();
        map.put("userId", SPreference.getId(getActivity()));

        FastHttpUtils.postAddCookie(url, getActivity(), null, map, new StringCookieCallBack(getActivity()) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                super.onSuccess(s, call, response);
                try {
                    String code = GsonUtils.getStr(s, "code");
                    if ("200".equals(code)){
                        String data = GsonUtils.getStr(s, "data");
                        // The raw data string is saved before it is parsed, so the next cached
                        // build parses exactly this text.
                        CatchUtils.saveFragment1(getActivity(),data);
                        MyApplication.isLoad = false;
                        setData(data);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData(String str) {
        final Fragment1Info info = GsonUtils.toBean(str,Fragment1Info.class);

        //设置轮播和booklist
        if (info.getBanner()!=null&&info.getBanner().size()!=0){
            setBanner(info.getBanner());

        }
        // Clearing first lets a refresh rebuild the book, career and footer views instead of
        // adding them below the old ones.
        ll_content.removeAllViews();
        if (info.getBook()!=null&&info.getBook().size()!=0) {
            Part_fragment1_book content = new Part_fragment1_book(getActivity());
            View item_book = content.getView();
            ll_content.addView(item_book);
            content.setData(info);
            content.item_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //跳转bookinfo
                    String isLock = info.getBook().get(position).getIsLock();
                    Fragment1Info.BookEntity bookEntity = info.getBook().get(position);
                    if ("0".equals(isLock)) {
                        IntentUtils.toBookInfo(getActivity(), BookInfoActivity.class, bookEntity.getBookId(), bookEntity.getBookTitle());
                    }else if ("1".equals(isLock)) {
                        ToastUtil.showToast("您所在学校未开通此课程");
                    } else ToastUtil.showToast("更多书籍即将上线");
                }
            });
        }
        //设置职业目录
        List<Fragment1Info.CareerEntity> career = info.getCareer();
        // Each career entry gets its own part view, built with its index i and added in list
        // order.
        if (career.size()!=0){
            for (int i=0;i<career.size();i++) {
                Part_fragment1_career part_fragment1_career = new Part_fragment1_career(i,getActivity());
                View item_career = part_fragment1_career.getView();
                part_fragment1_career.setData(career.get(i));
                ll_content.addView(item_career);
            }
        }
        // The footer is always added last, after the book and career views.
        View framgent1addview = View.inflate(getContext(), R.layout.framgent1add, null);
        ll_content.addView(framgent1addview);
    }

    /**
     * 设置轮播
     *
     * @param banner 轮播数据
     */
    private void setBanner(List<Fragment1Info.BannerEntity> banner) {


        // The banner entities are kept so that onItemClick can map a tapped position to an article
        // id. listimg is filled in the same order, so page i shows entity i's image.
        bannerList.clear();
        bannerList.addAll(banner);
        List<String> listimg = new ArrayList<>();
        for (Fragment1Info.BannerEntity b : banner) {
            listimg.add(b.getArticleImgUrl());
        }
        //bannerview
        holder = new BannerHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        };
        bannerView.setPages(holder, listimg);
        // Teachers get blue indicator dots and everyone else gets green ones; white is the second
        // dot image in both cases.
        if (MyApplication.getInstance().isTeacher()){
            bannerView.setPoint(R.mipmap.dot_blue, R.mipmap.dot_white);

        }else
        bannerView.setPoint(R.mipmap.dot_green, R.mipmap.dot_white);
        bannerView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        //跳转文章页
        IntentUtils.toArticleDetail(getActivity(), ArticleDetailActivity.class, bannerList.get(position).getArticleId(), null, null, false);

    }

    private void onLoad() {
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
        mScrollView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Gives month-day hour:minute in the CHINA locale, shown as the last refresh time.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.stop();
    }
}
