package com.brabeza.ribbon;

import com.brabeza.spv.AppActions;
import com.brabeza.spv.Model;

/**
 * One state of the main window: the view shown on top with its data, and the
 * detail view shown below it with its data. The view history keeps these.
 */
public class PageState {

    private View view;
    private final Object viewData;
    private final View detailView;
    private final Object detailData;
    private final String title;

    public PageState(View view, Object viewData, String title) {
        this(view, viewData, null, null, title);
    }

    /**
     * A state of a report page given by its number; the page is the one
     * shown when the state is used.
     */
    public PageState(int page, Object viewData, String title) {
        this(null, viewData, null, null, title);
    }

    public PageState(View view, Object viewData, View detailView, Object detailData, String title) {
        this.view = view;
        this.viewData = viewData;
        this.detailView = detailView;
        this.detailData = detailData;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        if (view == null) {
            view = AppActions.getCurrentPage();
        }
        return view;
    }

    public Object getViewData() {
        return viewData;
    }

    public View getDetailView() {
        return detailView;
    }

    public Object getDetailData() {
        return detailData;
    }

    public void activate() {
        if (getView() instanceof Model) {
            ((Model) view).setActive(true);
        }
    }

    public void deactivate() {
        if (getView() instanceof Model && !ViewSettings.sharedLevelSetting().getValue()) {
            ((Model) view).setActive(false);
        }
    }
}
