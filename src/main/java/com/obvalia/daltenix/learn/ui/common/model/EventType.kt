/*
 * Event kinds for showing or dismissing dialogs and updating the router.
 */
package com.obvalia.daltenix.learn.ui.common.model

public enum class EventType {
    KEventShowDictionaryDlg,
    KEventDismissDictionaryDlg,
    KEventDismissShareTips,
    KEventUpdateRouter,
    KEventShowPkgDlg;
}
