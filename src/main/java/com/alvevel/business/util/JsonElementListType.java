/*
 * Captures the ArrayList<JsonElement> type so Gson can deserialize generic lists.
 */
package com.alvevel.business.util;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class JsonElementListType extends TypeToken<ArrayList<JsonElement>> {
}
