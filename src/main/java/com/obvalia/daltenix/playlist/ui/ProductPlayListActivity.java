/*
 * Shows the user's play records in a QueryListView backed by the no-argument PlaylistListRequest.
 * The title shows a count taken from getCollectCount, while the choice between the list and the
 * empty view follows the number of loaded items. The right navigation button, after confirmation,
 * clears the whole list on the server and deletes each record's local file. A long press, after
 * confirmation, deletes one record the same way. Every data change from the request recomputes the
 * count and the visibility.
 */
package com.obvalia.daltenix.playlist.ui;

import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.daltenix.playlist.controller.PlayInfoApi;
import com.obvalia.daltenix.playlist.controller.PlaylistListRequest;
import com.obvalia.daltenix.playlist.model.PlayRecord;
import com.obvalia.utils.toast.ToastUtil;

import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.analytics.ReportManager;

import lib.base.data.query.QueryList;
import lib.core.util.MediaManager;

/**
 * 绘本列表页
 */
public class ProductPlayListActivity extends BaseActivity implements
    PlaylistItemAdapter.ItemLongClickListener, QueryList.ShellPaperDetailCallback {

  private QueryListView listView;
  private TextView emptyView;

  private PlaylistListRequest playlistController;
  /**
   * Count shown in the title. It comes from getCollectCount on each data change, is decremented
   * per single delete and set to 0 after a full clear.
   */
  private int itemCount;

  @Override
  protected int getLayoutId() {
    return LayoutRes2.activity_product_play_list;
  }

  @Override
  protected void initViews() {
    listView = findViewById(ResourceIds.lvProductAudio);
    emptyView = findViewById(ResourceIds.tvEmpty);
  }

  @Override
  protected boolean parseArguments() {
    return true;
  }

  /**
   * An itemCount of 5 shows the play-list title followed by " (5)"; 0 or below shows the title
   * alone. Visibility depends on getCount, the loaded rows, not on itemCount.
   */
  private void refreshView() {
    if (itemCount > 0) {
      navigationBar.setLeftText(getString(StringIds.play_list) + " (" + itemCount + ")");
    } else {
      navigationBar.setLeftText(getString(StringIds.play_list));
    }
    if (playlistController.getCount() > 0) {
      listView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      listView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The same request feeds both the list view and the adapter, and this activity receives long
   * presses from the adapter and data callbacks from the request.
   */
  @Override
  protected void initData() {
    playlistController = new PlaylistListRequest();
    PlaylistItemAdapter adapter = new PlaylistItemAdapter(this, playlistController, this);
    listView.init(playlistController, adapter);
    listView.setAdapter(adapter);
    listView.prepare();
    navigationBar.setRightImageResource(DrawableIds.icon_delete);
    playlistController.refresh();
    playlistController.registerCallback(this);
  }

  @Override
  protected void initWidgets() {
  }

  /**
   * Confirmation shows a progress HUD and asks the server to clear the list. Only on success are
   * local files removed and the list emptied; on failure the HUD is dismissed and the server
   * message is shown.
   */
  @Override
  protected void onRightViewClick() {
    super.onRightViewClick();
    SDAlertDlg dlg =
            SDAlertDlg.showDlg(getString(StringIds.product_collect_delete_all_tip),
                    ProductPlayListActivity.this, new SDAlertDlg.OnAlertClickListener() {
                      @Override
                      public void onAlertClick(boolean confirm) {
                        if (confirm) {
                          XCProgressHUD.show(ProductPlayListActivity.this);
                          PlayInfoApi.clearPlayList(new PlayInfoApi.PlayInfoCallback() {
                            @Override
                            public void onSuccess() {
                              // Runs before clear(), because the record titles used as local file
                              // names are read from the loaded items.
                              for (int i = 0; i < playlistController.getCount(); i++) {
                                PlayRecord item = (PlayRecord) playlistController.itemAt(i);
                                MediaManager.getInstance().deleteLocalFile(item.getTitle());
                              }
                              itemCount = 0;
                              playlistController.clear();
                              refreshView();
                              XCProgressHUD.dismiss(ProductPlayListActivity.this);
                              ToastUtil.showToast(StringIds.delete_suc);
                            }

                            @Override
                            public void onFailure(String msg) {
                              XCProgressHUD.dismiss(ProductPlayListActivity.this);
                              ToastUtil.showToast(msg);
                            }
                          });
                        }
                      }
                    });
    // The button texts are set on the dialog that showDlg returned.
    dlg.setCancelText(getString(StringIds.cancel));
    dlg.setConfirmText(getString(StringIds.confirm));
  }

  /**
   * After confirmation the record is deleted on the server by its play id. On success the count,
   * the list row and the local file named by its title are removed, then the view is refreshed; on
   * failure the HUD is dismissed and the message is shown.
   */
  @Override
  public void onItemLongClick(final PlayRecord item) {
    final SDAlertDlg alertDlg =
            SDAlertDlg.showDlg(getString(StringIds.product_audio_delete_tip), this, new SDAlertDlg.OnAlertClickListener() {
              @Override
              public void onAlertClick(boolean confirm) {
                if (confirm) {
                  ReportManager.reportWithTag(ProductPlayListActivity.this, "Ears_Playlist", "确定删除绘本");
                  XCProgressHUD.show(ProductPlayListActivity.this);
                  PlayInfoApi.deletePlayInfo(item.getPlayId(),
                          new PlayInfoApi.PlayInfoCallback() {
                            @Override
                            public void onSuccess() {
                              itemCount--;
                              playlistController.removeItem(item);
                              MediaManager.getInstance().deleteLocalFile(item.getTitle());
                              XCProgressHUD.dismiss(ProductPlayListActivity.this);
                              refreshView();
                            }

                            @Override
                            public void onFailure(String msg) {
                              XCProgressHUD.dismiss(ProductPlayListActivity.this);
                              ToastUtil.showToast(msg);
                            }
                          });
                }
              }
            });
    // Only the confirm button is relabelled here; the cancel text is left as the dialog's own.
    alertDlg.setConfirmText(getString(StringIds.delete));
  }

  /**
   * The callback's arguments are not read; the count always comes fresh from getCollectCount.
   */
  @Override
  public void onDataChanged(boolean hasMore, boolean needRefresh, String msg) {
    itemCount = playlistController.getCollectCount();
    refreshView();
  }
}
