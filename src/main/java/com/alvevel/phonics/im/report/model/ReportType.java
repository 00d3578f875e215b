/*
 * Marks int parameters and fields that choose a report kind, so lint checks that they lie between
 * 1 and 2. The annotation is kept in source only.
 */
package com.alvevel.phonics.im.report.model;

import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntRange(from = 1, to = 2)
public @interface ReportType {
}
