// Stand-in for the maker's UI library (not available): told when the user asks for another page.
package com.mitavio.ui.pagination;

public interface PaginationListener {

    void onPageChanged(TablePageSession newPageSession);
}
