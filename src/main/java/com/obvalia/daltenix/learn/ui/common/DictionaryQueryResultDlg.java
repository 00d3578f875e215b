/*
 * Shows a word-lookup panel over an activity by adding it straight to the window's decor view.
 * show() reuses a panel that is already attached or inflates a new one, then starts a
 * DictionaryQuery and stores the caller's listener. The query callback switches the panel from its
 * waving "processing" prompt to either the result layout or a failure prompt. The panel closes by
 * being removed from its parent, through dismiss() or a click on the empty area, and both paths
 * report onResult(false). Only the most recently issued query may update the views.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.widget.WavingImageView;
import com.obvalia.daltenix.learn.ui.common.model.DictionaryQuery;
import com.obvalia.daltenix.learn.ui.common.model.DictionaryResult;

import app.common.res.R;
import app.analytics.ReportManager;

/**
 * The view fields are bound in onFinishInflate, so an instance has to come from inflating the
 * layout before setText or showResult can run.
 */
public class DictionaryQueryResultDlg extends FrameLayout implements View.OnClickListener {
    private ViewGroup promptLayout;
    private WavingImageView processingView;
    private ImageView failedImage;
    private TextView promptText;

    private ViewGroup queryResultLayout;
    private TextView wordText;
    private TextView explainsText;
    private TextView ukPhoneticText;
    private TextView usPhoneticText;
    private View pronounceLayout;
    private AudioPlayButton ukSpeakButton;
    private AudioPlayButton usSpeakButton;

    /**
     * Replaced on each show(); only the two dismissal paths call it.
     */
    private ResultListener listener;
    /**
     * Callback of the latest query; each callback compares itself with this field, so when show()
     * is called again on the same panel, answers from earlier lookups are dropped.
     */
    private DictionaryQuery.QueryCallback pendingCallback;

    public DictionaryQueryResultDlg(Context context) {
        this(context, null);
    }

    public DictionaryQueryResultDlg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DictionaryQueryResultDlg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Detaches only while VISIBLE; a panel set to INVISIBLE or GONE stays in the hierarchy, and
     * isShowing would still find it.
     */
    private void hideFromParent() {
        if (getVisibility() == View.VISIBLE) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    /** Whether the dialog is on the activity's decor view now. */
    public static boolean isShowing(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // The lookup is by id, so the panel counts as showing whenever it is attached, whatever
        // its visibility.
        return decorView.findViewById(R.id.viewDictionaryQueryResultDlg) != null;
    }

    /**
     * Removes the dialog from the activity's decor view if present.
     *
     * @return true if a dialog was shown and has been dismissed
     */
    public static boolean dismiss(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        DictionaryQueryResultDlg dlg = decorView.findViewById(R.id.viewDictionaryQueryResultDlg);
        // The listener gets false here, the same value the empty-area click sends.
        if (dlg != null) {
            dlg.hideFromParent();
            if (dlg.listener != null) {
                dlg.listener.onResult(false);
            }
            return true;
        }

        return false;
    }

    /**
     * Both buttons send the same analytics event on a play click and ignore play completion, so
     * the reports don't tell UK from US playback.
     */
    private void setupAudioListeners() {
        ukSpeakButton.setAudioStatusListener(new AudioPlayButton.AudioPlayListener() {
            @Override
            public void onPlayClick(AudioPlayButton button, boolean hasAutoStop) {
                ReportManager.reportWithTag(getContext(), "Book_Record", "英音美音播放点击");
            }

            @Override
            public void onPlayFinished(AudioPlayButton button, boolean success) {

            }
        });
        usSpeakButton.setAudioStatusListener(new AudioPlayButton.AudioPlayListener() {
            @Override
            public void onPlayClick(AudioPlayButton button, boolean hasAutoStop) {
                ReportManager.reportWithTag(getContext(), "Book_Record", "英音美音播放点击");
            }

            @Override
            public void onPlayFinished(AudioPlayButton button, boolean success) {

            }
        });
    }

    /**
     * A second call while the panel is attached reuses it; the new word's query replaces
     * pendingCallback, so the earlier query's answer is ignored.
     */
    public static void show(Activity activity, final String word,
                            ResultListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout decorView = (FrameLayout) (activity.getWindow().getDecorView());

        DictionaryQueryResultDlg dlg = decorView.findViewById(R.id.viewDictionaryQueryResultDlg);
        if (dlg == null) {
            // Inflated without attaching so the decor view supplies the layout params, then added
            // explicitly.
            dlg = (DictionaryQueryResultDlg) inflater.inflate(R.layout.dlg_dictionary_query_result
                    , decorView
                    , false);
            decorView.addView(dlg);
        }

        // The query starts before the listener is stored; the listener is only used on dismissal,
        // so this order does not affect what the panel displays.
        dlg.setText(word);
        dlg.setListener(listener);
    }


    /**
     * Used both for a word that was not found and for a query error: it swaps the result layout
     * for the prompt and replaces the waving indicator with the failure image.
     */
    private void showFailed() {
        queryResultLayout.setVisibility(View.GONE);
        promptLayout.setVisibility(View.VISIBLE);
        processingView.stopWaving();
        processingView.setVisibility(View.GONE);
        promptText.setText(R.string.dictionary_process_failed);
        failedImage.setVisibility(View.VISIBLE);
    }

    /**
     * Each accent, UK and US, falls into three cases. If a phonetic is present, the label plus
     * "[phonetic]" is shown, and the button appears only if a speech URL exists. With no phonetic
     * and no URL, both are hidden. With no phonetic but a URL, the text is hidden and the button
     * shown. For example, a UK phonetic with an empty UK speech URL leaves the UK text visible and
     * the UK button gone.
     */
    private void showResult(DictionaryResult result, String word) {
        queryResultLayout.setVisibility(View.VISIBLE);
        promptLayout.setVisibility(View.GONE);
        wordText.setText(word);
        // With a null result only the word changes; the phonetic, button and explanation views
        // keep what the previous lookup left, and the pronunciation row is judged from those.
        if (result != null) {
            if (!TextUtils.isEmpty(result.getEnglandPhonetic())) {
                ukPhoneticText.setVisibility(View.VISIBLE);
                ukPhoneticText.setText(getContext().getString(R.string.dictionary_result_ukphonetic_symbol) +
                        "[" + result.getEnglandPhonetic() + "]");
                if (TextUtils.isEmpty(result.getUkSpeech())) {
                    ukSpeakButton.setVisibility(View.GONE);
                } else {
                    ukSpeakButton.setVisibility(View.VISIBLE);
                    ukSpeakButton.setAudioUrl(result.getUkSpeech());
                }
            } else if (TextUtils.isEmpty(result.getUkSpeech())) {
                ukSpeakButton.setVisibility(View.GONE);
                ukPhoneticText.setVisibility(View.GONE);
                ukPhoneticText.setText("");
            } else {
                ukPhoneticText.setVisibility(View.GONE);
                ukPhoneticText.setText("");
                ukSpeakButton.setVisibility(View.VISIBLE);
                ukSpeakButton.setAudioUrl(result.getUkSpeech());
            }

            if (!TextUtils.isEmpty(result.getUsPhonetic())) {
                usPhoneticText.setVisibility(View.VISIBLE);
                usPhoneticText.setText(getContext().getString(R.string.dictionary_result_usphonetic_symbol) +
                        "[" + result.getUsPhonetic() + "]");
                if (TextUtils.isEmpty(result.getUsSpeech())) {
                    usSpeakButton.setVisibility(View.GONE);
                } else {
                    usSpeakButton.setVisibility(View.VISIBLE);
                    usSpeakButton.setAudioUrl(result.getUsSpeech());
                }
            } else if (TextUtils.isEmpty(result.getUsSpeech())) {
                usSpeakButton.setVisibility(View.GONE);
                usPhoneticText.setText("");
                usPhoneticText.setVisibility(View.GONE);
            } else {
                usPhoneticText.setVisibility(View.GONE);
                usPhoneticText.setText("");
                usSpeakButton.setVisibility(View.VISIBLE);
                usSpeakButton.setAudioUrl(result.getUsSpeech());
            }

            // Cleared first because append accumulates across lookups on a reused panel; every
            // explanation, the last included, is followed by a line break.
            explainsText.setText("");
            for (String explain : result.getExplains()) {
                explainsText.append(explain + "\n");
            }
        }

        // The pronunciation row is hidden when nothing in it is visible and shown otherwise.
        if ((usSpeakButton.getVisibility() == View.GONE) &&
                (usPhoneticText.getVisibility() == View.GONE) &&
                (ukSpeakButton.getVisibility() == View.GONE) &&
                (ukPhoneticText.getVisibility() == View.GONE)) {
            pronounceLayout.setVisibility(View.GONE);
        } else {
            pronounceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the panel to the processing state before querying, so a reused panel doesn't show the
     * previous word's result while the new lookup runs.
     */
    private void setText(final String word) {
        queryResultLayout.setVisibility(View.GONE);
        promptLayout.setVisibility(View.VISIBLE);
        failedImage.setVisibility(View.GONE);
        processingView.setVisibility(View.VISIBLE);
        processingView.startWaving();
        promptText.setText(R.string.dictionary_processing);
        DictionaryQuery.Companion.query(word, pendingCallback = new DictionaryQuery.QueryCallback() {
            @Override
            public void onSuccess(@NonNull DictionaryResult result) {
                // Stale-callback guard: a callback from a superseded query returns without
                // touching any view.
                if (pendingCallback != this) {
                    return;
                }
                // Stopped here for the found case, since showResult does not stop the waving
                // itself.
                processingView.stopWaving();
                if (result.isFound()) {
                    showResult(result, word);
                } else {
                    showFailed();
                }
            }

            @Override
            public void onError(@NonNull String error) {
                if (pendingCallback != this) {
                    return;
                }
                // No separate stopWaving is needed because showFailed stops the waving itself.
                showFailed();
            }
        });
    }

    /**
     * Only the empty area closes the panel; clicks on alertDlgFrame also reach this method but
     * match no branch, so they are only tracked.
     */
    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        int id = view.getId();
        if (R.id.empty == id) {
            hideFromParent();
            if (listener != null) {
                listener.onResult(false);
            }
        }
    }

    /**
     * Every caller in this class passes false.
     */
    public interface ResultListener {
        void onResult(boolean yes);
    }

    /**
     * Runs once the layout's children exist, which is before show() calls setText; setText and
     * showResult rely on every field bound here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        promptLayout = findViewById(R.id.vgPrompt);
        processingView = findViewById(R.id.processing);
        failedImage = findViewById(R.id.imvFailed);
        promptText = findViewById(R.id.tvPrompt);
        queryResultLayout = findViewById(R.id.vgQueryResult);
        wordText = findViewById(R.id.tvText);
        explainsText = findViewById(R.id.tvExplains);
        ukPhoneticText = findViewById(R.id.tvUkPhoneticSymbol);
        usPhoneticText = findViewById(R.id.tvUsPhoneticSymbol);

        pronounceLayout = findViewById(R.id.vgPronounce);
        ukSpeakButton = findViewById(R.id.apUkSpeak);
        usSpeakButton = findViewById(R.id.apUsSpeak);

        findViewById(R.id.empty).setOnClickListener(this);
        findViewById(R.id.alertDlgFrame).setOnClickListener(this);

        // Both speak buttons get the same animation frames and loading drawable, so the UK and US
        // controls look alike.
        ukSpeakButton.setPlayIcons(new int[]{R.drawable.word_query_sound_1,
                R.drawable.word_query_sound_2, R.drawable.word_query_sound_3}, R.drawable.word_query_sound_3);
        ukSpeakButton.setLoadingProgressDrawable(R.drawable.word_query_loading);
        usSpeakButton.setPlayIcons(new int[]{R.drawable.word_query_sound_1,
                R.drawable.word_query_sound_2, R.drawable.word_query_sound_3}, R.drawable.word_query_sound_3);
        usSpeakButton.setLoadingProgressDrawable(R.drawable.word_query_loading);

        setupAudioListeners();
    }
}
