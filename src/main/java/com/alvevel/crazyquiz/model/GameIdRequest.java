/*
 * Serializable request body carrying only a game id, written under the key game_id.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameIdRequest implements Serializable {
    @SerializedName("game_id")
    public long gameId;
}
