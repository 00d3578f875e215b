/*
 * Request body naming one level of one game through game_id and level_id.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LevelKeyRequest implements Serializable {
    @SerializedName("game_id")
    public long gameId;
    @SerializedName("level_id")
    public long levelId;
}
