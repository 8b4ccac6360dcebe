package com.zalritor.xiaogu.common.base;

import android.support.v4.app.Fragment;

/**
 * 首页各 Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
