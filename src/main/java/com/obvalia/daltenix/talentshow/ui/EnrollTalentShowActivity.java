/*
 * Lets the user pick a product from a list queried for the current account and enroll it in the
 * talent show. parseArguments builds the query, initData attaches it to the list and starts
 * loading, and onQueryFinish switches between the empty text and the bottom button based on the
 * item count. The button reads the query's selected product, asks for confirmation and calls the
 * join API. On success it shows a dialog whose answer goes back to the caller in the need_share
 * extra before the screen finishes.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NoTitleAlert;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.core.route.RouteParams;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.ProductInfo;
import app.daltenix.rank.ProductJoinApi;
import app.daltenix.rank.ProductRankItem;
import com.alvevel.phonics.base.utils.Router;
import app.base.data.list.BaseList.ShellPaperDetailCallback;

/**
 * 报名
 */
public class EnrollTalentShowActivity extends BaseActivity implements ShellPaperDetailCallback {
    /**
     * Opens this screen through the router by path and passes requestCode as a route parameter
     * instead of calling startActivityForResult directly.
     */
    public static void openEnroll(Activity activity, int requestCode) {
        RouteParams routeParams = new RouteParams();
        routeParams.put("request_code", requestCode);
        Router.getInstance().open(activity, "/talentshow/enroll", routeParams);
    }

    /**
     * Starts this activity directly for a result, so the caller's onActivityResult receives
     * requestCode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EnrollTalentShowActivity.class), requestCode);
    }

    private QueryListView productList;
    private TextView enrollButton;
    private View buttonContainer;
    private TextView emptyView;
    /**
     * Holds both the loaded products and the current selection; the adapter, the list view and the
     * click handler all share it.
     */
    private ProductRankItem productQuery;
    private long memberId;

    @Override
    protected int getLayoutId() {
        return LayoutRes2.activity_enroll_product;
    }

    @Override
    protected boolean parseArguments() {
        // The account id is read once here, before initData, so the query exists when the adapter
        // and listener are attached.
        memberId = AppInstanceHolder.get().getAccount().getUserId();
        // The same member id is sent again with the join request in the click handler.
        productQuery = new ProductRankItem(5, memberId, 1);
        return true;
    }

    @Override
    protected void initViews() {
        productList = findViewById(ResourceIds.lvProduct);
        emptyView = findViewById(ResourceIds.tvEmpty);
        enrollButton = findViewById(ResourceIds.tvButton);
        buttonContainer = findViewById(ResourceIds.vgButton);
    }

    @Override
    protected void initData() {
        EnrollProductAdapter adapter = new EnrollProductAdapter(this, productQuery);
        productList.setLoaderAdapter(productQuery, adapter);
        // The listener is registered before refresh so that completion of the first load reaches
        // onQueryFinish.
        productQuery.registerOnQueryFinishListener(this);
        productQuery.refresh();
        enrollButton.setText(StringIds.talent_show_enroll_confirm);
        enrollButton.setGravity(Gravity.CENTER);
        // The button stays hidden until a load reports at least one item.
        buttonContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Every back press returns RESULT_OK with no data, so a caller that reloads on RESULT_OK
        // also reloads when the user leaves without enrolling, and it finds no need_share extra.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void initWidgets() {
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.track(v);
                // Null when nothing is selected in the list; the user then gets a toast and no
                // request is sent.
                final ProductInfo product = productQuery.getSelectedProduct();
                if (product == null) {
                    ToastUtil.show(StringIds.talent_show_enroll_not_select);
                } else {
                    // Falls back to a single space when the product carries no book info, so the
                    // formatted message never shows the text null.
                    String bookName = product.getDalteNix() == null ? " " : product.getDalteNix().getTitle();
                    String notifyText = String.format(
                            getString(StringIds.talent_show_enroll_notify),
                            bookName);

                    NoTitleAlert.show(EnrollTalentShowActivity.this,
                            notifyText, new NoTitleAlert.ResultListener() {
                        @Override
                        public void onResult(NoTitleAlert.ClickResult result) {
                            // Any result other than confirm closes the alert without enrolling.
                            if (result == NoTitleAlert.ClickResult.kConfirm) {
                                ReportManager.reportWithTag(
                                        EnrollTalentShowActivity.this,
                                        "Spotlight_Palfish", "确定报名点击");
                                // The product captured at click time supplies the id, so a later
                                // change of selection does not affect this request.
                                ProductJoinApi.joinProduct(
                                        memberId, product.getProductId(),
                                        new ProductJoinApi.JoinCallback() {
                                            @Override
                                            public void onSuccess() {
                                                // Either button of the success dialog finishes the
                                                // screen. Confirm returns need_share true and the
                                                // other button returns false, for the caller to act
                                                // on.
                                                SDAlertDlg alertDialog = SDAlertDlg.showDlg(
                                                        getString(StringIds.talent_show_enroll_succ),
                                                        getString(StringIds.talent_show_enroll_succ_tip),
                                                        EnrollTalentShowActivity.this,
                                                        new SDAlertDlg.OnDlgClickListener() {
                                                            @Override
                                                            public void onClick(boolean confirm) {
                                                                Intent intent = new Intent();
                                                                intent.putExtra("need_share", confirm);
                                                                setResult(RESULT_OK, intent);
                                                                finish();
                                                            }
                                                        });
                                                // showDlg can return null, and in that case the
                                                // confirm label keeps its default text.
                                                if (alertDialog != null) {
                                                    alertDialog.setConfirmText(getString(StringIds.talent_show_enroll_share));
                                                }
                                            }

                                            @Override
                                            public void onFailure() {
                                                // On failure the screen stays open and the selection
                                                // is kept, so the user can press the button again.
                                                ToastUtil.show(StringIds.talent_show_enroll_fail);
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onQueryFinish(boolean success, boolean owerJoin, String msg) {
        // The msg argument is not used. With zero items, the query's own message becomes the empty
        // text and the button hides, since there is nothing to enroll.
        if (productQuery.itemCount() > 0) {
            emptyView.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.VISIBLE);
            productList.onListNotEmpty();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(productQuery.getMessage());
            buttonContainer.setVisibility(View.GONE);
            productList.onListEmpty();
        }
    }
}
