/*
 * Methods a presenter for a paged list of StudyLevel items offers its DalteNixView: loading and
 * refresh, scoring, page and item selection, and per-index playback progress and state.
 */
package app.search;

import app.study.StudyLevel;

import java.util.List;

public interface DalteNixPresenter {
    boolean isPlaying();
    boolean isLoading();
    void loadData();
    void onScore(int score);
    void onItemClick(int index);
    void onPerusalLoaded(StudyLevel perusal);
    void onPageSelected(int index);
    void onProgress(int index, int progress);
    void onStateChanged(int index, boolean playing);
    void attachView(DalteNixView view);
    void onRefresh();
    void unRegister();

    List<StudyLevel> getPerusals();
    void onSelect(int index);
    int getCurrentIndex();
    void onPageChanged(int index);
}
