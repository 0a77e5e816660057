/*
 * Read-only message record with id, text content, push time string and read flag.
 */
package com.valtavan.tuokebao.bean;

public class MyMessageModel{
    /**
     * id : 2015122017271414337
     * content : 您的流程单（广州激活激划单大功告成双）于2015-12-20 17:14:01已确认成交。
     * pushTime : 2015-12-20 17:14:01
     * readStatus : false
     */

    private String id;
    private String content;
    private String pushTime;
    /**
     * Primitive boolean, so a missing value reads as false, i.e. unread.
     */
    private boolean readStatus;

    public String getPushTime() {
        return pushTime;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
