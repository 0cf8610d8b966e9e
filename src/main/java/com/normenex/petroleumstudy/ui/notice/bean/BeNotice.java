/*
 * Read-only notice record whose fields are strings; the view count is converted to an int whenever
 * it is read, and status is the only field with a setter.
 */
package com.normenex.petroleumstudy.ui.notice.bean;

import com.valbevik.framework.bean.BeFxtx;
import com.valbevik.framework.text.ParseUtil;

public class BeNotice extends BeFxtx{
    private String id;
    private String title;
    private String status;
    private String viewNum;
    private String summary;
    private String addTime;

    /**
     * Parses the stored string with ParseUtil.parseInt on every call.
     */
    public int getViewNum() {
        return ParseUtil.parseInt(viewNum);
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }
}
