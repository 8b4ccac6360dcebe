package com.zalritor.xiaogu.common.bean;

/**
 * Common superclass of the Gson beans that extend it (ArticleDetail). It adds no fields.
 */
public class BaseBean {
}
