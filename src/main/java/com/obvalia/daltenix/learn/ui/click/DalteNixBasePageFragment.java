/*
 * An abstract page fragment that its host fills through bindPage and tells when shown. PageHost
 * gives lookups for page and book data plus page-ready and audio-playing checks.
 */
package com.obvalia.daltenix.learn.ui.click;

import com.obvalia.daltenix.learn.ui.common.FlipperBaseFragment;
import com.obvalia.daltenix.learn.ui.common.TextHighlighter;

import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.RecordScore;

public abstract class DalteNixBasePageFragment extends FlipperBaseFragment {
    public interface PageHost {
        RecordScore getPageInfo(long id);
        RecordScore getPageInfoById(long id);
        DalteNixInfo getBookInfo2();
        boolean isPageReady();
        boolean isAudioPlaying();
    }

    public abstract void bindPage(TextHighlighter textHighlighter, boolean isFirstBinding);

    public abstract void onPageVisible();
}
