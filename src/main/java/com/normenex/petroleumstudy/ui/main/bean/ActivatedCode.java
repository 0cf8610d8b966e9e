/*
 * Holds one activation code record: the batch, course, code text, status and owner are public
 * fields, while the three timestamps are kept as epoch milliseconds and reached only through Date
 * setters and getters.
 */
package com.normenex.petroleumstudy.ui.main.bean;

import com.valbevik.framework.bean.BeFxtx;

import java.util.Date;

public class ActivatedCode extends BeFxtx {

    /**
     * 批次id
     */
    public long batchId;
    /**
     * 激活码
     */
    public String activateCode;
    /**
     * 是否激活
     */
    public boolean activateStatus;
    /**
     * 课程id
     */
    public long courseId;
    public String cover;
    public String name;
    public String password;
    private long addUserTime;
    public int durability;
    /**
     * 截至时间
     */
    private long endTime;

    private long addTime;
    /**
     * id
     */
    public long id;

    /**
     * 激活者Id
     */
    public long addUserId;
    public String deleteFlag;

    /**
     * 激活时间
     */
    public void setAddTime(Date addTime) {
        // Only the millisecond value is kept, so later changes to the passed Date do not reach
        // this record; a null argument throws NullPointerException, as in the other two setters.
        this.addTime = addTime.getTime();
    }

    public void setAddUserTime(Date addUserTime) {
        this.addUserTime = addUserTime.getTime();
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime.getTime();
    }

    /**
     * Each getter builds a fresh Date from the stored millis, so callers can't alter the field; a
     * time never set yields the epoch start (0 ms).
     */
    public Date getAddTime() {
        return new Date(addTime);
    }

    public Date getAddUserTime() {
        return new Date(addUserTime);
    }

    public Date getEndTime() {
        return new Date(endTime);
    }
}
