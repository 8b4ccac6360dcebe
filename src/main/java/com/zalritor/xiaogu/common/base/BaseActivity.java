/*
 * Template base activity. onCreate sets the layout, assigns @ViewInject fields, optionally wraps
 * the data view in a VaryViewHelper, then calls init, in that order. This ordering means
 * subclasses find their views already assigned when init runs. hide closes the soft keyboard for a
 * given field.
 */
package com.zalritor.xiaogu.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalritor.xiaogu.common.utils.ViewInject;
import com.zalritor.xiaogu.common.varyview.VaryViewHelper;

import java.lang.reflect.Field;

/**
 * 所有页面的基类：setContentView(getLayoutId())，给 @ViewInject 字段赋值，
 * 围绕 setDataView() 建立 VaryViewHelper，然后 init()
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Stays null when setDataView returns null, so subclasses that do not override it must not use
     * it.
     */
    protected VaryViewHelper mVaryViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, since findViewById searches only the inflated layout.
        injectViews();
        View dataView = setDataView();
        if (dataView != null) {
            mVaryViewHelper = new VaryViewHelper(dataView);
        }
        // Called last, so injected fields and mVaryViewHelper are ready inside init.
        init();
    }

    /**
     * Walks from the runtime class up to, but not including, BaseActivity, so annotated fields in
     * intermediate base classes are filled too. A field whose id is not in the layout gets null. A
     * field type that does not fit the found view makes Field.set throw an unchecked exception,
     * which propagates.
     */
    private void injectViews() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz != BaseActivity.class) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // Lets private annotated fields be written.
                field.setAccessible(true);
                try {
                    field.set(this, findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    public abstract int getLayoutId();

    public abstract void init();

    /**
     * 需要加载中/空页面切换的内容 View，没有则为 null
     */
    public View setDataView() {
        return null;
    }

    /**
     * 隐藏软键盘
     */
    public void hide(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the call when the service is unavailable or no field is given; flag 0 requests no
        // extra hiding options.
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
