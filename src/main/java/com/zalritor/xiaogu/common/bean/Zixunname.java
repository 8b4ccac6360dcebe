package com.zalritor.xiaogu.common.bean;

/**
 * One news category of article/category/.
 */
public class Zixunname {

    private String catname;

    public String getCatname() {
        return catname;
    }
}
