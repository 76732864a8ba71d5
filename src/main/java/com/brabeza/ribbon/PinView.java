/*
 * Hosts a paged result view inside a scroll pane, reporting itself as view type 7 with no config
 * and no reaction to entry events. initialize must run before show, because show sets the viewport
 * of the scroll pane that initialize creates. A result view is built only when the row vector
 * changes; otherwise the existing one is refreshed in place.
 */
package com.brabeza.ribbon;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import com.brabeza.Config;
import com.brabeza.Entry;

/**
 * The search results view (7): a page of the results of a search.
 */
public class PinView implements View {

    private JScrollPane scrollPane = null;
    private PagedResultView resultView = null;

    public void initialize() {
        scrollPane = new JScrollPane();
    }

    /**
     * Shows a page of results: a new search in a new page view, another page
     * or grouping of the same results in the view showing them.
     */
    public void show(SearchResults results) {
        // Vectors are compared by reference. The same Vector object with a new page or grouping
        // refreshes the view, while a different object, as a new search gives, builds a new view.
        if (resultView == null || resultView.getRows() != results.getRows()) {
            resultView = new PagedResultView(results);
            scrollPane.setViewportView(resultView);
        } else {
            resultView.refresh(results);
        }
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public JComponent getComponent() {
        return scrollPane;
    }

    @Override
    public Config getConfig() {
        return null;
    }

    @Override
    public void handleEvent(Entry entry) {
    }
}
