/*
 * Type token that keeps the ArrayList of JsonObject element type available to Gson at runtime.
 */
package com.alvevel.phonics.util;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class JsonConvertUtils$1 extends TypeToken<ArrayList<JsonObject>> {
    JsonConvertUtils$1() {
    }
}
