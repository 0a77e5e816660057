/*
 * Generic page of list items with paging counters that getPageBean turns into a PageModel.
 */
package com.valtavan.tuokebao.bean;

import java.util.ArrayList;

public class ListModel<T>{

    private int currentPage;
    private int pageCount;
    private ArrayList<T> items;

    public ArrayList<T> getList() {
        return items;
    }

    public PageModel getPageBean(int index){
        // Only a currentPage of 1 or less is replaced by index; currentPage 3 stays 3 whatever
        // index is passed.
        if(this.currentPage <= 1)
        this.currentPage = index;
        return new PageModel(this.currentPage,pageCount);
    }

}
