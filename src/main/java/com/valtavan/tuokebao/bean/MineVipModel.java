/*
 * Holds the VIP summary: how many people can be introduced, a member status code and the list of
 * held member options; only introCount has a setter.
 */
package com.valtavan.tuokebao.bean;

import java.util.ArrayList;

public class MineVipModel{

    private int introCount;
    private int memberStatus;

    /**
     * Stays null unless filled, since no list is created here.
     */
    private ArrayList<OptionOfVipModel> members;

    public ArrayList<OptionOfVipModel> getMembers() {
        return members;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public int getIntroCount() {
        return introCount;
    }

    public void setIntroCount(int introCount) {
        this.introCount = introCount;
    }

}
