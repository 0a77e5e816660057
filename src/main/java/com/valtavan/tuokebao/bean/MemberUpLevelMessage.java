/*
 * Describes a member upgrade alert with id, read status, alert type, rank, image, link and a
 * purchase flag, all exposed through getters only.
 */
package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.AlertMessageEnum;
import com.valtavan.tuokebao.qenum.RankType;

/**
 * 会员升级消息
 *
 */
public class MemberUpLevelMessage {
    /**
     * id : 5
     * status : 0 已读 ， 1 未读
     * type : 6 升级驳回 7 升级成功
     * rank : ORDINARYMEMBER
     */
    private String id;
    /**
     * Stored as a string, so the read and unread codes must be compared as text.
     */
    private String status;
    private AlertMessageEnum type;
    private RankType rank;
    private String imageSrc;
    private String url;
    /**
     * Integer purchase flag returned unchanged by getIsBuy; no conversion to boolean is done here.
     */
    private int isBuy;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public AlertMessageEnum getType() {
        return type;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public RankType getRank() {
        return rank;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getUrl() {
        return url;
    }
}
