package com.valtavan.tuokebao.bean;

import com.valtavan.tuokebao.qenum.CalllogExpireEnum;
import com.valtavan.tuokebao.qenum.CategoryEnum;
import com.valtavan.tuokebao.qenum.CustomEnum;

import java.io.Serializable;

/**
 * 意向客户
 */
public class CustomDataModel implements Serializable {

    private String id;//跟进id
    private String name;
    private String phone;
    private CustomEnum status;//拨打及转私状态
    private CalllogExpireEnum type;//推送类型
    private MineModel.MemberTypeModel memberType;
    private String area;
    private String price;
    private String bizType;
    private String intention;//意向名称
    private String intentionType;//意向id
    private CategoryEnum category;
    private String callResultDesc;
    private String canFreeEx;
    private String canFreeExDesc;
    private String shareTips;
    private String privateId;
    private String dateStr;
    private String sessionId;//回拨会话
    private String platformName;
    private boolean split;//兴趣客户列表的第一条

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public CustomEnum getStatus() {
        return status;
    }

    public void setStatus(CustomEnum status) {
        this.status = status;
    }

    public CalllogExpireEnum getType() {
        return type;
    }

    public MineModel.MemberTypeModel getMemberType() {
        return memberType;
    }

    public String getArea() {
        return area;
    }

    public String getPrice() {
        return price;
    }

    public String getBizType() {
        return bizType;
    }

    public String getIntention() {
        return intention;
    }

    public String getIntentionType() {
        return intentionType;
    }

    public void setIntentionType(String intentionType) {
        this.intentionType = intentionType;
    }

    public CategoryEnum getCategory() {
        return category;
    }

    public void setCategory(CategoryEnum category) {
        this.category = category;
    }

    public String getCallResultDesc() {
        return callResultDesc;
    }

    public String getCanFreeEx() {
        return canFreeEx;
    }

    public String getCanFreeExDesc() {
        return canFreeExDesc;
    }

    public String getShareTips() {
        return shareTips;
    }

    public String getPrivateId() {
        return privateId;
    }

    public String getDateStr() {
        return dateStr;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }
}
