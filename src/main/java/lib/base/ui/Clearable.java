package lib.base.ui;

/** A view or adapter that drops its images and listeners when its screen is destroyed. */
public interface Clearable {
    void clear();
}
