/*
 * Factory interface whose createHolder returns an object of its type parameter.
 */
package com.zalritor.xiaogu.common.banner.holder;

/**
 * Described: Holder创建类.
 */
public interface BannerHolderCreator<Holder> {
    Holder createHolder();
}
