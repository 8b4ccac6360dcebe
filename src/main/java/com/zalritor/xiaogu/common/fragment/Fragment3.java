/*
 * Builds a news screen whose list header holds an image banner and four category tabs, with the
 * article list below it. Creation asks the server for the tab names, then fills the banner and the
 * list from cached responses when present, or from the server otherwise, and caches each
 * successful response. The list response is split into four per-category lists. `type` records the
 * checked tab and picks which list the adapter and item-click handler use. Checking a tab swaps
 * both, pull-to-refresh refetches everything after a delay, and banner autoplay runs between
 * resume and pause.
 */
package com.zalritor.xiaogu.common.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zalritor.xiaogu.R;
import com.zalritor.xiaogu.common.MyApplication;
import com.zalritor.xiaogu.common.activities.ArticleDetailActivity;
import com.zalritor.xiaogu.common.activities.SearchActivity;
import com.zalritor.xiaogu.common.activities.WebViewActivity;
import com.zalritor.xiaogu.common.adapter.ListAdapter;
import com.zalritor.xiaogu.common.banner.BannerView;
import com.zalritor.xiaogu.common.banner.holder.BannerHolderCreator;
import com.zalritor.xiaogu.common.banner.holder.BannerImageHolder;
import com.zalritor.xiaogu.common.banner.listener.OnItemClickListener;
import com.zalritor.xiaogu.common.base.BaseFragment;
import com.zalritor.xiaogu.common.bean.ZixunListInfo;
import com.zalritor.xiaogu.common.bean.Zixunbanner;
import com.zalritor.xiaogu.common.bean.Zixunname;
import com.zalritor.xiaogu.common.callback.FastHttpUtils;
import com.zalritor.xiaogu.common.callback.MapUtils;
import com.zalritor.xiaogu.common.callback.StringCookieCallBack;
import com.zalritor.xiaogu.common.pulltoreflash.XListView;
import com.zalritor.xiaogu.common.utils.CatchUtils;
import com.zalritor.xiaogu.common.utils.GsonUtils;
import com.zalritor.xiaogu.common.utils.IntentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

//双师的资讯界面
public class Fragment3 extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, OnItemClickListener {
	
	private XListView lv_fragment3_content;
	private RadioButton rb_find_exp;//创业经历
	private RadioButton rb_find_shits;//就业故事
	private RadioButton rb_find_show;//行知剧场
	private RadioButton rb_find_case;//已故案列
	
	BannerView bannerView;
	private Handler mHandler;	
	
	BannerHolderCreator holder;
	private List<Zixunbanner.DataEntity> bannerList = new ArrayList<>();
	
	/**
	 * Selected tab: 1 to 4 map to rb_find_exp, rb_find_shits, rb_find_show and rb_find_case, and
	 * to articleList1 to articleList4 in the same order.
	 */
	private int type = 1;
	
	
	private int mIndex = 0;
	/**
	 * Each refresh increments this and copies it into mIndex, so the first refresh sets both to 1.
	 */
	private int mRefreshIndex = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.fragment3, null);
		//先优先加载banner图, 否则 ,再加载资讯列表
		
		String fragment3Banner = CatchUtils.getFragment3Banner(getActivity());
		
		getArticleNames();//加载分类名称
		
		// Must run before the cached branches below, because setBannerData and setData touch
		// bannerView and lv_fragment3_content at once when a cache exists.
		initView(view);
		
		if (TextUtils.isEmpty(fragment3Banner)) {
			getBannerData();
		} else {
			// The banner cache holds the whole response, `code` included, so it parses with the
			// same bean as a fresh reply.
			Zixunbanner info = GsonUtils.toBean(fragment3Banner, Zixunbanner.class);
			setBannerData(info);
		}
		
		String fragment3Data = CatchUtils.getFragment3Data(getActivity());
		if (TextUtils.isEmpty(fragment3Data)) {
			getArticleList();
		} else {
			// The list cache holds only the `data` part of the response, unlike the banner cache.
			setData(fragment3Data);
		}
		
		return view;
	}

	private void initView(View view) {
		// Used only by onRefresh to delay the refetch.
		mHandler = new Handler();
		
		ImageView iv_fragment3_search = (ImageView) view.findViewById(R.id.iv_fragment3_search);
		iv_fragment3_search.setOnClickListener(this);
		lv_fragment3_content = (XListView) view.findViewById(R.id.lv_fragment3_content);
		
		View viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_listview_haed, null);
		
		
		initBannerView(viewHead);
		
		initArticleName(viewHead);
		
		// The header is added here, before setData or a tab check first calls setAdapter.
		setPullToReflash(lv_fragment3_content, viewHead);
		
	}

	private void initBannerView(View viewHead) {
		bannerView = (BannerView) viewHead.findViewById(R.id.bannerView);
	}

	private void setPullToReflash(XListView mListView, View viewHead) {

		mListView.setPullRefreshEnable(true);
		// Loading more is off, so onLoadMore, which is empty, is not expected to matter.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
			
		lv_fragment3_content.addHeaderView(viewHead);
		
		View footview = View.inflate(getContext(), R.layout.framgent1add, null);
		 	 
		lv_fragment3_content.addFooterView(footview);
		
		//给后achivity, 传递对象
		lv_fragment3_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Picks the list for the current tab; for example, with type 3 it installs a
				// listener bound to articleList3.
				switch (type) {
				case 1:
					setListOnItemClick(articleList1);
					break;
				case 2:
					setListOnItemClick(articleList2);
					break;
				case 3:
					setListOnItemClick(articleList3);
					break;
		
				case 4:
					setListOnItemClick(articleList4);
					break;

				default:
					break;
				}
				// the listener just installed opens this tap's item too
				lv_fragment3_content.getOnItemClickListener().onItemClick(parent, view, position, id);

			}
		});
	}

	private void initArticleName(View viewHead) {
		rb_find_exp = (RadioButton) viewHead.findViewById(R.id.rb_find_exp);
		rb_find_shits = (RadioButton) viewHead.findViewById(R.id.rb_find_shits);		
		rb_find_show = (RadioButton) viewHead.findViewById(R.id.rb_find_show);
		rb_find_case = (RadioButton) viewHead.findViewById(R.id.rb_find_case);
		
		rb_find_exp.setOnCheckedChangeListener(checked);
		rb_find_shits.setOnCheckedChangeListener(checked);
		rb_find_show.setOnCheckedChangeListener(checked);
		rb_find_case.setOnCheckedChangeListener(checked);
		
		// If the button starts unchecked, this fires `checked`, which sets type 1, shows the
		// still-empty articleList1 and installs its click handler.
		rb_find_exp.setChecked(true);
		
	}
	//获取banner图的数据来源
	private void getBannerData(){
		String url = "https://api.app.example/article/zx_banner/";
		FastHttpUtils.postAddCookie(url, getActivity(), null, MapUtils.getInstance(), new StringCookieCallBack(getActivity()){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					// Any other code is dropped silently, and only JSONException is caught, so the
					// banner keeps its cached or previous pages.
					if("200".equals(code)){
						CatchUtils.saveFragment3Banner(getActivity(), s);
						Zixunbanner info = GsonUtils.toBean(s, Zixunbanner.class);
						setBannerData(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void setBannerData(Zixunbanner info) {
		List<Zixunbanner.DataEntity> data = info.getData();
		// On null or empty data, bannerList and the banner both keep their earlier contents.
		if(data != null && data.size() != 0){
			bannerList.clear();
			for(Zixunbanner.DataEntity enttity : data){
				bannerList.add(enttity);
			}
		}
		
		if(data != null && data.size() != 0){
			List<String> urls = new ArrayList<>();
			// URLs are added in the same order as bannerList, so banner position n matches
			// bannerList.get(n) in onItemClick.
			for(Zixunbanner.DataEntity entity : data){
				urls.add(entity.getArticleImgUrl());
			}
			holder = new BannerHolderCreator<BannerImageHolder>() {
				@Override
				public BannerImageHolder createHolder() {
					return new BannerImageHolder();
				}
			};
			
			bannerView.setPages(holder, urls);
			// Only the active dot differs by role: blue for a teacher, green otherwise.
			if(MyApplication.getInstance().isTeacher()){
				bannerView.setPoint(R.mipmap.dot_blue, R.mipmap.dot_white);
			}else{
				bannerView.setPoint(R.mipmap.dot_green, R.mipmap.dot_white);
			}
			
			bannerView.setOnItemClickListener(this);
		}
		
	}
	
	//获取列表的名字信息
	private void getArticleNames() {
		String url = "https://api.app.example/article/category/";
		FastHttpUtils.postAddCookie(url, getActivity(), null, MapUtils.getInstance(), new StringCookieCallBack(getActivity()){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				List<String> nameList = new ArrayList<>();
				
				try {
					String code = GsonUtils.getStr(s, "code");
					if("200".equals(code)){
						String data = GsonUtils.getStr(s, "data");
						JSONArray array = new JSONArray(data);
						// Each array element is parsed alone into Zixunname, and only its category
						// name is kept.
						for(int i = 0; i < array.length(); i ++ ){
							Zixunname zixunname = GsonUtils.toBean(array.getString(i), Zixunname.class);
							nameList.add(zixunname.getCatname());
						}
						
						// Names are assigned by position, so element 0 labels the first tab and
						// element 3 the fourth; later elements are ignored.
						rb_find_exp.setText(nameList.get(0));
						rb_find_shits.setText(nameList.get(1));
						rb_find_show.setText(nameList.get(2));
						rb_find_case.setText(nameList.get(3));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//获取资讯的 列表信息
	private void getArticleList() {
		String url = "https://api.app.example/article/article_list/";
		FastHttpUtils.postAddCookie(url, getActivity(), null, MapUtils.getInstance(), new StringCookieCallBack(getActivity()){
			@Override
			public void onSuccess(String s, Call call, Response response) {
				super.onSuccess(s, call, response);
				try {
					String code = GsonUtils.getStr(s, "code");
					if("200".equals(code)){
						String data = GsonUtils.getStr(s, "data");
						// Only a response with code "200" is cached, so a failed reply leaves the
						// last good cache in place.
						CatchUtils.saveFragment3Data(getActivity(), data);
						setData(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * These lists are cleared and refilled in place, never replaced, so adapters and click
	 * listeners that hold them see new data without rebinding.
	 */
	private List<ZixunListInfo.BaseInfo> articleList1 = new ArrayList<>();
	private List<ZixunListInfo.BaseInfo> articleList2 = new ArrayList<>();
	private List<ZixunListInfo.BaseInfo> articleList3 = new ArrayList<>();
	private List<ZixunListInfo.BaseInfo> articleList4 = new ArrayList<>();
	
	private void setData(String data) {
		ZixunListInfo listInfo = null;
		listInfo = GsonUtils.toBean(data, ZixunListInfo.class);
		
		// If parsing yields null, the four lists keep their old contents, but the adapter below is
		// still rebuilt.
		if(listInfo != null){
			articleList1.clear();
			articleList2.clear();
			articleList3.clear();
			articleList4.clear();
			// Category mapping: entrepreneurship to 1, employment to 2, study abroad to 3,
			// deceased to 4.
			articleList1.addAll(listInfo.getEntrepreneurship());
			articleList2.addAll(listInfo.getEmployment());
			articleList3.addAll(listInfo.getStudyabroad());
			articleList4.addAll(listInfo.getDeceased());
		}
		
		// A new adapter is built for whichever tab is current, so a refresh does not change the
		// selected tab.
		switch (type) {
		case 1:
			lv_fragment3_content.setAdapter(new ListAdapter(getActivity(), articleList1));
			break;
		case 2:
			lv_fragment3_content.setAdapter(new ListAdapter(getActivity(), articleList2));
			break;
		case 3:
			lv_fragment3_content.setAdapter(new ListAdapter(getActivity(), articleList3));
			break;
		case 4:
			lv_fragment3_content.setAdapter(new ListAdapter(getActivity(), articleList4));
			break;
		}
	}

	private void setListOnItemClick(final List<ZixunListInfo.BaseInfo> articleList) {
		lv_fragment3_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//列表前有下拉头和banner头两个header
				int index = position - 2;
				// With two headers, position 2 is article 0. The footer sits at position size + 2,
				// gives index == size and is rejected like the headers.
				if(index < 0 || index >= articleList.size()){
					return;
				}
				ZixunListInfo.BaseInfo baseInfo = articleList.get(index);
				// Articles with a URL open in the web view; the rest open the detail screen by
				// article id.
				if(!TextUtils.isEmpty(baseInfo.getArticleUrl())){
					IntentUtils.toWebView2(getActivity(), WebViewActivity.class, baseInfo);
				}else{
					IntentUtils.toArticleDetail(getActivity(), ArticleDetailActivity.class, baseInfo.getArticleId(), null, null, false);
				}
			}
		});
	}

	private CompoundButton.OnCheckedChangeListener checked = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
			// Unchecking the previous tab also calls this with false. Only the newly checked
			// button is handled, so each switch sets the adapter once.
			if(arg1){
				switch (buttonView.getId()) {
				case R.id.rb_find_exp:
					type = 1;
					lv_fragment3_content.setAdapter(new ListAdapter(getActivity(), articleList1));
					setListOnItemClick(articleList1);
					break;
				case R.id.rb_find_shits:
					type = 2;
					lv_fragment3_content.setAdapter(new ListAdapter(getActivity(), articleList2));
					setListOnItemClick(articleList2);
					break;
				case R.id.rb_find_show:
					type = 3;
					lv_fragment3_content.setAdapter(new ListAdapter(getActivity(), articleList3));
					setListOnItemClick(articleList3);
					break;
				case R.id.rb_find_case:
					type = 4;
					lv_fragment3_content.setAdapter(new ListAdapter(getActivity(), articleList4));
					setListOnItemClick(articleList4);
					break;
				}
			}
			
		}
	};
	
	
	
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fragment3_search :
			IntentUtils.toSearch(getActivity(), SearchActivity.class);
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// After 2500 delay units, all three requests are fired again; onLoad then runs as soon as
		// they are issued, so the refresh header closes whatever their responses.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pre-increment: mRefreshIndex goes up first and mIndex takes the new value.
                mIndex = ++mRefreshIndex;
                getBannerData();
                getArticleNames();
                getArticleList();
                onLoad();
            }
        }, 2500);
	}
	@Override
	public void onLoadMore() {
	}
		
	@Override
	public void onItemClick(int position) {
		// The position indexes bannerList, which setBannerData fills in the same order as the
		// banner pages.
		IntentUtils.toArticleDetail(getActivity(), ArticleDetailActivity.class, bannerList.get(position).getArticleId(), null, null, false);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with bannerView.stop() in onPause, so autoplay runs only while the fragment is
		// resumed.
		bannerView.start(2000);
	}
	 private void onLoad() {
	        // Both indicators are stopped, although only pull-refresh is enabled.
	        lv_fragment3_content.stopRefresh();
	        lv_fragment3_content.stopLoadMore();
	        lv_fragment3_content.setRefreshTime(getTime());
	 }
	 
	 private String getTime() {
		 // Month-day hour:minute in the device's current time, shown as the list's last refresh
		 // time.
		 return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	 }
	 
	 @Override
	public void onPause() {
		 super.onPause();
		 bannerView.stop();
	}

}
