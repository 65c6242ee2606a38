/*
 * Stand-in for the maker's data access library (not available): one page of a paged query.
 */
package com.mitavio.sql;

import java.util.ArrayList;
import java.util.List;

public class PageResult<T> {
    private final int totalCount;
    private final List<T> pageList;

    /**
     * totalCount is the size of the whole result, start the page's position in it (callers pass
     * an offset or a page number), pageSize the page length and pageList the rows of this page.
     * Only the total and the rows are kept. A null list is kept as an empty one.
     */
    public PageResult(int totalCount, int start, int pageSize, List<T> pageList) {
        this.totalCount = totalCount;
        this.pageList = (pageList == null) ? new ArrayList<T>() : pageList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<T> getPageList() {
        return pageList;
    }
}
