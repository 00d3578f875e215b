/*
 * Shows the full result list for one search type, books or users. It is opened either through a
 * route from the preview screen or through the start methods with intent extras. The type read in
 * parseArguments decides which loader and adapter pair initData creates; the other pair stays
 * null, so every later branch checks isBookSearch. Editing the keyword cancels the running query
 * and reloads after a 200 ms pause. onQueryFinished then sets the label and no-result text from
 * the loader's item count.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.SearchBar;

import app.base.data.list.BaseList.ShellPaperDetailCallback;
import app.media.ContextUtils;
import app.media.ScreenUtils2;

import com.alvevel.phonics.course.DrawableRes2;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.search.PerusalListLoader;
import app.search.UserSearchRequest;

import com.alvevel.phonics.base.utils.Router;

public class SearchBookAndUserMoreActivity extends BaseActivity implements ShellPaperDetailCallback {
    /**
     * 0 means books; any other value means users.
     */
    private int searchType;
    /**
     * Never null after parseArguments, which turns a missing extra into an empty string.
     */
    private String keyword;

    private SearchBar searchBar;

    private QueryListView queryListView;
    private TextView typeNameView;
    private TextView noResultView;

    private SearchBookAdapter bookAdapter;
    private SearchUserAdapter userAdapter;

    /**
     * Only the loader that matches searchType is created; the other stays null for the life of the
     * activity.
     */
    private PerusalListLoader bookModel;
    private UserSearchRequest userModel;

    private final Handler handler = new Handler();
    private Runnable searchRunnable;

    private boolean isBookSearch() {
        return this.searchType == 0;
    }

    /**
     * The keyword goes into search_word URL-encoded; any index other than 0 opens the user list.
     */
    public static void openMoreResults(Context context,  int index, String keyword) {
        // Resolves the context to an Activity; if none is found, nothing opens.
        Activity activity = ContextUtils.getActivity(context);
        if (activity != null) {
            if (index == 0) {
                // Uri.encode escapes the keyword for the query string; for example, "red fox"
                // becomes "red%20fox".
                Router.getInstance().open(activity, String.format("/daltenix/search/book/more?search_word=%s", Uri.encode(keyword)));
            } else {
                Router.getInstance().open(activity, String.format("/daltenix/search/user/more?search_word=%s", Uri.encode(keyword)));
            }

        }
    }

    public static void startBookSearch(Activity ctx, String keyword) {
        Intent intent = new Intent(ctx, SearchBookAndUserMoreActivity.class);
        // The extra keys and type values match what parseArguments reads.
        intent.putExtra("com.alvevel.reading.search_type", 0);
        intent.putExtra("com.alvevel.reading.search_word", keyword);
        ctx.startActivity(intent);
    }

    public static void startUserSearch(Activity ctx, String keyword) {
        Intent intent = new Intent(ctx, SearchBookAndUserMoreActivity.class);
        intent.putExtra("com.alvevel.reading.search_type", 1);
        intent.putExtra("com.alvevel.reading.search_word", keyword);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.activity_search_book_and_user_more;
    }

    @Override
    protected void initViews() {
        if (this.navigationBar instanceof SearchBar) {
            this.searchBar = ((SearchBar) this.navigationBar);
        }

        this.queryListView = this.findViewById(ResourceIds.qlv);
        this.typeNameView = this.findViewById(ResourceIds.tvSearchTypeName);
        this.noResultView = this.findViewById(ResourceIds.tvNoResult);
    }


    @Override
    protected boolean parseArguments() {
        // A missing type defaults to 0, the book list.
        this.searchType = this.getIntent().getIntExtra("com.alvevel.reading.search_type", 0);
        this.keyword = this.getIntent().getStringExtra("com.alvevel.reading.search_word");
        if (this.keyword == null) {
            this.keyword = "";
        }

        return true;
    }

    @Override
    protected void initData() {
        // The label text is fixed by the type; later code changes only its visibility.
        if (this.isBookSearch()) {
            this.typeNameView.setText(StringIds.search_book);
        } else {
            this.typeNameView.setText(StringIds.search_user);
        }

        // The watcher is added after this setText, so filling in the initial keyword does not
        // trigger the watcher's search.
        this.searchBar.setText(this.keyword);
        this.searchBar.setSelection(this.keyword.length());
        this.searchBar.setSearchMode(true);
        this.searchBar.setRightImageResource(DrawableRes2.icon_close_white_thin);
        // The first query runs right away with the initial keyword, even when that keyword is
        // empty.
        if (this.isBookSearch()) {
            this.bookModel = new PerusalListLoader(this.keyword);
            this.bookAdapter = new SearchBookAdapter(this, this.bookModel);
            this.bookAdapter.setKeyword(this.keyword);
            this.queryListView.setLoaderAdapter(this.bookModel, this.bookAdapter);
            this.bookModel.refresh();
        } else {
            this.userModel = new UserSearchRequest(this.keyword);
            this.userAdapter = new SearchUserAdapter(this, this.userModel);
            this.userAdapter.setKeyword(this.keyword);
            this.queryListView.setLoaderAdapter(this.userModel, this.userAdapter);
            this.userModel.refresh();
        }

        // showLoading follows refresh, so the list shows its loading state while the first query
        // runs.
        this.queryListView.showLoading();
        this.searchRunnable = new Runnable() {
            public void run() {
                // As on the preview screen, text that is only whitespace is not searched, but the
                // keyword is used untrimmed.
                if (!TextUtils.isEmpty(SearchBookAndUserMoreActivity.this.keyword.trim())) {
                    if (SearchBookAndUserMoreActivity.this.isBookSearch()) {
                        // The adapter and the loader are both updated before refresh, so the rows
                        // and the query use the same keyword.
                        SearchBookAndUserMoreActivity.this.bookAdapter.setKeyword(SearchBookAndUserMoreActivity.this.keyword);
                        SearchBookAndUserMoreActivity.this.bookModel.setKeyword(SearchBookAndUserMoreActivity.this.keyword);
                        SearchBookAndUserMoreActivity.this.bookModel.refresh();
                    } else {
                        SearchBookAndUserMoreActivity.this.userAdapter.setKeyword(SearchBookAndUserMoreActivity.this.keyword);
                        SearchBookAndUserMoreActivity.this.userModel.setSearchKey(SearchBookAndUserMoreActivity.this.keyword);
                        SearchBookAndUserMoreActivity.this.userModel.refresh();
                    }
                }

            }
        };
        this.searchBar.addTextWatcher(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the running query and the pending runnable. For example,
                // typing "c", "ca", "cat" within 200 ms reloads once, with "cat".
                if (SearchBookAndUserMoreActivity.this.isBookSearch()) {
                    SearchBookAndUserMoreActivity.this.bookModel.cancelQuery();
                } else {
                    SearchBookAndUserMoreActivity.this.userModel.cancelQuery();
                }

                SearchBookAndUserMoreActivity.this.handler.removeCallbacks(SearchBookAndUserMoreActivity.this.searchRunnable);
                // Any non-empty text, even spaces only, updates keyword and restores the clear
                // icon; the runnable then decides whether to search.
                if (!TextUtils.isEmpty(s)) {
                    SearchBookAndUserMoreActivity.this.keyword = s.toString();
                    // Search only after typing has paused for 200 ms
                    SearchBookAndUserMoreActivity.this.handler.postDelayed(SearchBookAndUserMoreActivity.this.searchRunnable, 200L);
                    SearchBookAndUserMoreActivity.this.searchBar.setRightImageResource(DrawableRes2.icon_close_white_thin);
                } else {
                    // Emptying the field clears the loader's items and hides both labels, while
                    // keyword keeps its last value.
                    SearchBookAndUserMoreActivity.this.searchBar.setRightImageResource(0);
                    if (SearchBookAndUserMoreActivity.this.isBookSearch()) {
                        SearchBookAndUserMoreActivity.this.bookModel.clear();
                    } else {
                        SearchBookAndUserMoreActivity.this.userModel.clear();
                    }

                    SearchBookAndUserMoreActivity.this.typeNameView.setVisibility(View.GONE);
                    SearchBookAndUserMoreActivity.this.noResultView.setVisibility(View.GONE);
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
                SearchBookAndUserMoreActivity.this.searchBar.clearText();
            }
        });
        this.searchBar.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searching already follows the text, so the search key only hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ScreenUtils2.hideKeyboard(SearchBookAndUserMoreActivity.this);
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
    protected void initWidgets() {
        // This must run after initData, which creates the loader it registers on.
        if (this.isBookSearch()) {
            this.bookModel.registerOnQueryFinishListener(this);
        } else {
            this.userModel.registerOnQueryFinishListener(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Drops a pending search and cancels the running query; the null checks cover the loader
        // that was never created.
        this.handler.removeCallbacks(this.searchRunnable);
        if (this.bookModel != null) {
            this.bookModel.cancelQuery();
        }
        if (this.userModel != null) {
            this.userModel.cancelQuery();
        }
        super.onDestroy();
    }

    @Override
    public void onQueryFinished(boolean success, boolean empty, String error) {
        if (this.isBookSearch()) {
            if (this.bookModel.itemCount() > 0) {
                this.typeNameView.setVisibility(View.VISIBLE);
                this.noResultView.setVisibility(View.GONE);
            } else {
                this.typeNameView.setVisibility(View.GONE);
                this.noResultView.setVisibility(View.VISIBLE);
            }
        } else if (this.userModel.itemCount() > 0) {
            this.typeNameView.setVisibility(View.VISIBLE);
            this.noResultView.setVisibility(View.GONE);
        } else {
            this.typeNameView.setVisibility(View.GONE);
            this.noResultView.setVisibility(View.VISIBLE);
        }

        // Only the adapter for the active type is refreshed, after the labels have been set.
        if (this.isBookSearch()) {
            this.bookAdapter.notifyDataSetChanged();
        } else {
            this.userAdapter.notifyDataSetChanged();
        }

    }
}
