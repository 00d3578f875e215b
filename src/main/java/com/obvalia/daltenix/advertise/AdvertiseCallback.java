/*
 * Defines the two outcomes of an ad load: a map from place name to its ads, or a failure.
 */
package com.obvalia.daltenix.advertise;

import com.obvalia.daltenix.advertise.model.AdItem2;

import java.util.List;
import java.util.Map;

public interface AdvertiseCallback {
    void onAdsLoaded(Map<String, List<AdItem2>> adPlaces);
    void onAdsFailed();
}
