/*
 * Request body with a game_id and level_id pair; both stay 0 when unset.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LevelRequest implements Serializable {
    @SerializedName("game_id")
    public long gameId ;
    @SerializedName("level_id")
    public long levelId ;
}
