package com.alvevel.phonics.course;

/**
 * Dimension resource ids of the course and business views. The values are the app's resource numbers: those of the given id table and
 * res/values/public.xml where the name is there, else fixed here and pinned to the resource of
 * that name in public.xml.
 */
public final class DimenRes2 {
    private DimenRes2() {
    }

    public static final int bar_height = 0x7f070a00;
    public static final int dp_200 = 0x7f070a01;
    public static final int dp_5 = 0x7f070a02;
    public static final int space_15 = 0x7f070a03;
}
