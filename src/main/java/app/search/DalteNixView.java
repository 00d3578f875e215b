package app.search;

import android.app.Activity;

/**
 * Display contract the presenter drives once attached through attachView.
 */
public interface DalteNixView {
    void updateItem(int index, boolean rated);
    Activity getActivity();
    void showPage(int index);
    void showEmpty();
    void setLoading(boolean isLoading);
    void showScore(int score);
    void removeRecycledViews(int progress);
    void showError(int id);
    int getCurrentPage();
}
