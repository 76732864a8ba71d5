/*
 * Bundles a vector of hits with the display mode, grouping column and page number for the result
 * view. The row vector is stored as passed, so PinView can tell by reference whether a new search
 * or the same one is being shown.
 */
package com.brabeza.ribbon;

import java.util.Vector;

import com.brabeza.SearchHit;

/**
 * One page of search results for the search results view (view 7).
 */
public class SearchResults {

    private Vector<SearchHit> rows;
    private int mode;
    private int groupColumn;
    private int page;

    public SearchResults(Vector rows, int mode, int groupColumn) {
        // The page defaults to 1 when none is given.
        this(rows, mode, groupColumn, 1);
    }

    public SearchResults(Vector rows, int mode, int groupColumn, int page) {
        this.rows = rows;
        this.mode = mode;
        this.groupColumn = groupColumn;
        this.page = page;
    }

    public Vector<SearchHit> getRows() {
        return rows;
    }

    public int getMode() {
        return mode;
    }

    public int getGroupColumn() {
        return groupColumn;
    }

    public int getPage() {
        return page;
    }
}
