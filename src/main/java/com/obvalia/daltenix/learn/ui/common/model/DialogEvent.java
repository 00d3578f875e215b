/*
 * Enumerates events for showing and dismissing dialogs, dismissing share tips and updating the
 * router.
 */
package com.obvalia.daltenix.learn.ui.common.model;

public enum DialogEvent {
    KEventShowDictionaryDlg,
    KEventDismissDictionaryDlg,
    KEventDismissShareTips,

    KEventUpdateRouter,

    KEventShowPkgDlg,
}
