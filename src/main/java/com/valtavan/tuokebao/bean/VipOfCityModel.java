/*
 * Turns a city's new-house and second-hand-house 0/1 flags into booleans; only 1 counts as open.
 */
package com.valtavan.tuokebao.bean;

/**
 * 查询分城市日记录实体
 */
public class VipOfCityModel {
    private int isOpenNewHouse;//0 未开通 1开通
    private int isOpenSecondhandHouse;//0 未开通 1开通

    public boolean isNewOpen(){
        return isOpenNewHouse==1?true:false;
    }

    public boolean isSecondOpen(){
        return isOpenSecondhandHouse==1?true:false;
    }

}
