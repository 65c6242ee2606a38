// Stand-in for the maker's UI library (not available): the state of a paged result.
package com.mitavio.ui.pagination;

/** Pages are numbered from 1; with no rows there is one (empty) page. */
public class TablePageSession {

    private int curPageNum = 1;
    private int pageSize;
    private long totalCount;

    public TablePageSession(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurPageNum() {
        return curPageNum;
    }

    public void setCurPageNum(int curPageNum) {
        this.curPageNum = Math.max(1, Math.min(curPageNum, getPageCount()));
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = Math.max(1, pageSize);
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = Math.max(0, totalCount);
    }

    public int getPageCount() {
        if (totalCount <= 0) {
            return 1;
        }
        return (int) ((totalCount + pageSize - 1) / pageSize);
    }
}
