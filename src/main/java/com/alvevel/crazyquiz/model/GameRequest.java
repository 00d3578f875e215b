/*
 * Request body pairing a user id with a game id; both stay 0 unless set before serialization.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameRequest implements Serializable {
    @SerializedName("uid")
    public long userId = 0;
    @SerializedName("game_id")
    public long gameId = 0;
}
