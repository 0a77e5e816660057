/*
 * Result of a submitted request: the pushed-to head count and a title, both settable.
 */
package com.valtavan.tuokebao.bean;

/**
 * 提交需求返回实体Model
 */
public class RequestBackModel {
    private int introCount;// 推送人数
    private String description;// 表格标题

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIntroCount() {
        return introCount;
    }

    /**
     * Writes introCount despite the setIntroNum name; getIntroCount reads the same field.
     */
    public void setIntroNum(int introCount) {
        this.introCount = introCount;
    }

}
