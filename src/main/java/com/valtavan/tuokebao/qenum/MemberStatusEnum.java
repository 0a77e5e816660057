package com.valtavan.tuokebao.qenum;

/**
 * 会员状态枚举类
 */
public enum MemberStatusEnum {

    NOT_BUY(1), // 未购买
    FREE(2), // 可免费开通
    EXPIRING(3), // 即将到期，可续费
    EFFECTIVE(4), // 生效中
    RENEWAL(5); // 已续费

    private int value;

    private MemberStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
