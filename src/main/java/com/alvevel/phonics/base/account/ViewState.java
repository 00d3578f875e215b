/*
 * Serializable holder for four display settings of a view: whether it is visible, an optional
 * message, and whether it can be cancelled or dismissed. Every field is set once in the
 * constructor and only read afterwards.
 */
package com.alvevel.phonics.base.account;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class ViewState implements Serializable {

    private final boolean visible;

    /**
     * May be null; unlike the other fields it is not final, though nothing in this class assigns
     * it after construction.
     */
    @Nullable
    private String message;

    private final boolean cancelable;

    private final boolean dismissible;

    public ViewState(boolean visible, @Nullable String message, boolean cancelable, boolean dismissible) {

        this.visible = visible;

        this.message = message;

        this.cancelable = cancelable;

        this.dismissible = dismissible;

    }

    @Nullable

    public final String getMessage() {

        return this.message;

    }

    public final boolean isDismissible() {

        return this.dismissible;

    }

    public final boolean isCancelable() {

        return this.cancelable;

    }

    public final boolean isVisible() {

        return this.visible;

    }

}
