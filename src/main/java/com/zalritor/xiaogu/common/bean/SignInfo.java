package com.zalritor.xiaogu.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The students of a check-in (sign/selectStudentBySignId, sign/updateSignShow).
 */
public class SignInfo {

    private List<IsSignEntity> isSign;
    private List<NoSignEntity> noSign;

    public List<IsSignEntity> getIsSign() {
        return isSign;
    }

    public List<NoSignEntity> getNoSign() {
        return noSign;
    }

    /**
     * One student. Serializable because it is carried in a Bundle.
     */
    public static class BaseEntity implements Serializable {

        private String name;
        private String headImgUrl;

        public String getName() {
            return name;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }
    }

    /**
     * A student who has checked in.
     */
    public static class IsSignEntity extends BaseEntity {
    }

    /**
     * A student who has not checked in.
     */
    public static class NoSignEntity extends BaseEntity {
    }
}
