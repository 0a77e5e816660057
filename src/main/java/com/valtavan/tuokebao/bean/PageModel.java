package com.valtavan.tuokebao.bean;

/**
 * 分页信息
 */
public class PageModel {

    private int currentPage;
    private int pageCount;

    public PageModel(int currentPage, int pageCount) {
        this.currentPage = currentPage;
        this.pageCount = pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }
}
