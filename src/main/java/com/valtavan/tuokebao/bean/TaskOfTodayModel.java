/*
 * Holds today's task counts, a finished flag, the points reward and the member name, and expands
 * the counts into a per-task status list.
 */
package com.valtavan.tuokebao.bean;

import java.util.ArrayList;

/**
 * 每日任务的Model
 */
public class TaskOfTodayModel {

    private int taskSum;//当日任务总数
    private int taskFinishCount;//完成任务数量
    private int taskUnFinishCount;//未完成任务数量
    private int isFinish;//0:未完成 1:已完成
    private int taskValtavanBalance;//完成任务可得的积分
    private String memberName;//会员名称

    /**
     * Builds one entry per task: taskFinishCount true values, then taskSum minus taskFinishCount
     * false values; e.g. sum 5 and finished 2 give [true, true, false, false, false]. If finished
     * exceeds sum, the second loop adds nothing, so the list holds only the finished count.
     */
    public ArrayList<Boolean> getTaskStatus() {
        ArrayList<Boolean> taskStatusList = new ArrayList<Boolean>();
        for (int i = 0; i < taskFinishCount; i++) {
            taskStatusList.add(true);
        }
        for (int i = 0;i < (taskSum - taskFinishCount);i++){
            taskStatusList.add(false);
        }
        return taskStatusList;
    }

    public int getTaskSum() {
        return taskSum;
    }


    public int getTaskFinishCount() {
        return taskFinishCount;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getTaskUnFinishCount() {
        return taskUnFinishCount;
    }

    public int getTaskValtavanBalance() {
        return taskValtavanBalance;
    }
}
