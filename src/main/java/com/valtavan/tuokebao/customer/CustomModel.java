package com.valtavan.tuokebao.customer;

import com.valtavan.tuokebao.bean.CustomDataModel;

import java.util.ArrayList;

public class CustomModel {
    private int callTaskQB;
    private int callTaskRemind;
    private int drawRemainderCount;
    private int isDrawRemind;
    private ArrayList<CustomDataModel> interestList;
    private ArrayList<CustomDataModel> items;

    public int getCallTaskQB() {
        return callTaskQB;
    }

    public boolean isCallTaskRemind() {
        return callTaskRemind == 1;
    }

    public boolean isDrawRemind(){
        return isDrawRemind == 1;
    }

    public int getDrawRemainderCount() {
        return drawRemainderCount;
    }

    public ArrayList<CustomDataModel> getData() {
        ArrayList<CustomDataModel> datas = new ArrayList<>();
        if (items != null) {
            datas.addAll(items);
        }
        if (interestList != null && interestList.size() > 0) {
            interestList.get(0).setSplit(true);
            datas.addAll(interestList);
        }
        return datas;
    }

    public ArrayList<CustomDataModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<CustomDataModel> items) {
        this.items = items;
    }
}
