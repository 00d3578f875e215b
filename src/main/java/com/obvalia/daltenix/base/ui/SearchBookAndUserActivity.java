/*
 * A search screen that queries books and users as the user types. It waits until input pauses for
 * 200 ms, then calls PerusalSearch with this activity as the callback. Each keystroke cancels any
 * pending or running search. onSearchResult then rebuilds up to three preview rows per section,
 * and a "more" link opens SearchBookAndUserMoreActivity for the full list. Tapping a book goes
 * through the record guide before the detail page; tapping a user hands the user id to
 * CapabilityService. Clearing the text resets the view without showing the no-result message.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.SearchBar;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.toast.ToastUtil;

import app.media.ScreenUtils2;
import foundation.common.util.TextHighlighter;

import app.service.feature.CapabilityService;

import app.analytics.ReportManager;

import app.ids.ColorRes2;
import com.alvevel.phonics.course.DrawableRes2;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.DalteNixInfo;
import app.search.PerusalSearch;
import app.search.PerusalSearchResult;

public class SearchBookAndUserActivity extends BaseActivity implements PerusalSearch.PerusalSearchCallback {
    /**
     * Holds the last non-empty search text. Emptying the field does not reset it, and both the
     * more links and the highlighting read it.
     */
    private String keyword;

    private SearchBar searchBar;

    private TextView bookTitleView;
    private TextView userTitleView;
    private TextView noResultView;
    private RelativeLayout bookMoreView;
    private RelativeLayout userMoreView;
    private View dividerView;

    private LinearLayout bookContainer;
    private LinearLayout userContainer;

    /**
     * Created with the activity on the main thread, so delayed searches run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set in initData. Removing and reposting this runnable is how typing is debounced.
     */
    private Runnable searchRunnable;
    /**
     * Used only as an empty result, to reset the view when the text is cleared.
     */
    private PerusalSearchResult searchResult;
    /**
     * Makes the "searched after entering" report fire only once per activity instance.
     */
    private boolean hasTrackedSearch = false;

    public static void start(Activity ctx) {
        Intent intent = new Intent(ctx, SearchBookAndUserActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.activity_search_book_and_user;
    }

    @Override
    protected boolean parseArguments() {
        // No extras are read; the screen always starts with an empty search.
        return true;
    }

    @Override
    protected void initViews() {
        // initData uses searchBar without a null check, so the layout's navigation bar must be a
        // SearchBar.
        if (this.navigationBar instanceof SearchBar) {
            this.searchBar = ((SearchBar)this.navigationBar);
        }

        this.bookTitleView = this.findViewById(ResourceIds.tvBook);
        this.userTitleView = this.findViewById(ResourceIds.tvUser);
        this.noResultView = this.findViewById(ResourceIds.tvNoResult);
        this.dividerView = this.findViewById(ResourceIds.viewDivider);
        this.bookMoreView = this.findViewById(ResourceIds.vgBookMore);
        this.userMoreView = this.findViewById(ResourceIds.vgUserMore);
        this.bookContainer = this.findViewById(ResourceIds.vgBookContent);
        this.userContainer = this.findViewById(ResourceIds.vgUserContent);

    }

    @Override
    protected void initData() {
        this.searchResult = new PerusalSearchResult();
        this.searchBar.setHint(this.getString(StringIds.search_book_and_user));
        this.searchBar.getBackButton().setImageResource(DrawableRes2.btn_close);
        this.searchBar.setSearchMode(true);
        this.searchRunnable = new Runnable() {
            public void run() {
                // The trim check skips text that is only whitespace, but the keyword is sent
                // untrimmed; for example, " cat" is searched as " cat".
                if (!TextUtils.isEmpty(SearchBookAndUserActivity.this.keyword.trim())) {
                    PerusalSearch.search(SearchBookAndUserActivity.this.keyword, SearchBookAndUserActivity.this);
                }

            }
        };
        this.searchBar.addTextWatcher(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling both the running search and the pending runnable means only the text
                // present after a 200 ms pause is searched. For example, typing "c", "ca", "cat"
                // within 200 ms sends a single search for "cat".
                PerusalSearch.cancelSearch();
                SearchBookAndUserActivity.this.handler.removeCallbacks(SearchBookAndUserActivity.this.searchRunnable);
                if (!TextUtils.isEmpty(s)) {
                    SearchBookAndUserActivity.this.keyword = s.toString();
                    // Search only after typing has paused for 200 ms
                    SearchBookAndUserActivity.this.handler.postDelayed(SearchBookAndUserActivity.this.searchRunnable, 200L);
                    SearchBookAndUserActivity.this.searchBar.setRightImageResource(DrawableRes2.icon_close_white_thin);
                } else {
                    // clear=true hides every section and the no-result text, because an empty
                    // field is not a search that found nothing.
                    SearchBookAndUserActivity.this.searchBar.setRightImageResource(0);
                    SearchBookAndUserActivity.this.searchResult.clear();
                    SearchBookAndUserActivity.this.showResults(SearchBookAndUserActivity.this.searchResult, true);
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.searchBar.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                SearchBookAndUserActivity.this.searchBar.clearText();
            }
        });
        this.searchBar.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The watcher already searches, so the search key only hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ScreenUtils2.hideKeyboard(SearchBookAndUserActivity.this);
                    // Returning true consumes the action; any other action returns false and gets
                    // default handling.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This report is sent only on the system back path; the back button set up in initWidgets
        // finishes without it.
        ReportManager.reportWithTag(this, "Main_Page", "退出搜索");
    }

    @Override
    protected void onStart() {
        super.onStart();
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                SearchBookAndUserActivity.this.searchBar.showKeyboard(SearchBookAndUserActivity.this);
            }
        }, 200L);
    }

    @Override
    protected void initWidgets() {
        this.bookMoreView.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // Index 0 opens the full book list and index 1 the user list, each with the
                // current keyword.
                SearchBookAndUserMoreActivity.openMoreResults(SearchBookAndUserActivity.this, 0, SearchBookAndUserActivity.this.keyword);
            }
        });
        this.userMoreView.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                SearchBookAndUserMoreActivity.openMoreResults(SearchBookAndUserActivity.this, 1, SearchBookAndUserActivity.this.keyword);
            }
        });
        this.searchBar.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                SearchBookAndUserActivity.this.finish();
            }
        });
    }

    @Override
    public void onSearchError(String error) {
        // The previous results stay on screen; the error appears only as a toast.
        ToastUtil.show(error);
    }

    @Override
    public void onSearchResult(PerusalSearchResult result) {
        // Fires on the first result only, however many searches follow.
        if (!this.hasTrackedSearch) {
            this.hasTrackedSearch = true;
            ReportManager.reportWithTag(this, "Main_Page", "进入后有搜索");
        }

        this.showResults(result, false);
    }

    /**
     * Rebuilds both sections from scratch on every call. The clear flag separates an emptied input
     * from a search that found nothing.
     */
    private void showResults(PerusalSearchResult result, boolean clear) {
        this.bookContainer.removeAllViews();
        this.userContainer.removeAllViews();
        // Null lists count as empty. For example, 0 books and 0 users with clear=false shows only
        // the no-result text.
        if ((result.getBooks() == null || result.getBooks().size() == 0) && (result.getUsers() == null || result.getUsers().size() == 0)) {
            this.bookTitleView.setVisibility(View.GONE);
            this.userTitleView.setVisibility(View.GONE);
            this.bookMoreView.setVisibility(View.GONE);
            this.userMoreView.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
            if (!clear) {
                this.noResultView.setVisibility(View.VISIBLE);
            } else {
                this.noResultView.setVisibility(View.GONE);
            }

        } else {
            this.noResultView.setVisibility(View.GONE);
            if (result.getBooks() != null && result.getBooks().size() > 0) {
                this.bookTitleView.setVisibility(View.VISIBLE);
                this.dividerView.setVisibility(View.VISIBLE);
                int size = result.getBooks().size();
                // At most three previews; the rest are behind "more"
                if (size >= 3) {
                    size = 3;
                    this.bookMoreView.setVisibility(View.VISIBLE);
                } else {
                    this.bookMoreView.setVisibility(View.GONE);
                }

                for(int i = 0; i < size; ++i) {
                    // Inflating with a null parent drops the layout params of the item's root
                    // view. The user rows differ: they pass the container with attachToRoot false.
                    View view = LayoutInflater.from(this).inflate(LayoutRes2.view_item_search_book_result, (ViewGroup)null);
                    ImageView ivCover = view.findViewById(ResourceIds.ivCover);
                    TextView tvName = view.findViewById(ResourceIds.tvName);
                    TextView tvLevel = view.findViewById(ResourceIds.tvLevel);
                    this.bookContainer.addView(view);
                    DalteNixInfo book = result.getBooks().get(i);
                    AppInstanceHolder.getInstance().getImageService().displayWithCustomDisplayer(book.getCoverTiny(), ivCover, ScreenUtils2.dpToPx(4.0F, this));
                    // The title is highlighted against the current keyword using main_blue.
                    tvName.setText(TextHighlighter.highlight(this.getResources().getColor(ColorRes2.main_blue), book.getTitle(), this.keyword));
                    if (result.getLevels() != null) {
                        // The level name is looked up by the book's level value and shown only
                        // when the result includes levels.
                        tvLevel.setText(String.valueOf(result.getLevels().get(book.getLevel()).getName()));
                    }

                    // A book tap goes through BookResultClickListener, which shows the record
                    // guide before the detail page opens.
                    view.setOnClickListener(new BookResultClickListener(this, book));
                }
            } else {
                this.bookTitleView.setVisibility(View.GONE);
                this.bookMoreView.setVisibility(View.GONE);
                // The divider belongs to the book section and is visible only when books are
                // shown.
                this.dividerView.setVisibility(View.GONE);
            }

            if (result.getUsers() != null && result.getUsers().size() > 0) {
                this.userTitleView.setVisibility(View.VISIBLE);
                int size = result.getUsers().size();
                if (size >= 3) {
                    size = 3;
                    this.userMoreView.setVisibility(View.VISIBLE);
                } else {
                    this.userMoreView.setVisibility(View.GONE);
                }

                for(int i = 0; i < size; ++i) {
                    View view = LayoutInflater.from(this).inflate(LayoutRes2.view_item_search_user_result, this.userContainer, false);
                    ImageView ivAvatar = view.findViewById(ResourceIds.ivAvatar);
                    TextView tvName = view.findViewById(ResourceIds.tvName);
                    this.userContainer.addView(view);
                    final MemberInfo user = result.getUsers().get(i);
                    // Avatars are drawn as circles with a 1 dp border in the divider color,
                    // falling back to default_avatar.
                    int borderWidth = ScreenUtils2.dpToPx(1.0F, this);
                    int borderColor = this.getResources().getColor(ColorRes2.color_divider);
                    AppInstanceHolder.getInstance().getImageService().displayCircleWithBorder(user.avatarStr(), ivAvatar, DrawableRes2.default_avatar, borderColor, borderWidth);
                    tvName.setText(TextHighlighter.highlight(this.getResources().getColor(ColorRes2.main_blue), user.name(), this.keyword));
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        @AutoClick
                        public void onClick(View v) {
                            AutoClickHelper.trackClick(v);
                            ReportManager.reportWithTag(SearchBookAndUserActivity.this, "Main_Page", "搜索结果-点击用户");
                            // The tap is reported before the user id is handed to
                            // CapabilityService.
                            CapabilityService.getCapability().onCount(SearchBookAndUserActivity.this, user.id());
                        }
                    });
                }
            } else {
                // With no users, only the book section stays visible.
                this.userTitleView.setVisibility(View.GONE);
                this.userMoreView.setVisibility(View.GONE);
            }

        }
    }
}
