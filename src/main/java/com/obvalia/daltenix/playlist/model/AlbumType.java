/*
 * Source-retained lint annotation limiting album type ints to the range -1 through 3; nothing is
 * checked at runtime.
 */
package com.obvalia.daltenix.playlist.model;

import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntRange(from = -1, to = 3)
@Retention(RetentionPolicy.SOURCE)
public @interface AlbumType{
}
