/*
 * Static helpers that answer connectivity questions through the platform ConnectivityManager, open
 * the system wireless settings screen, classify the current connection into a NetworkType code
 * from the state ConnectivityMonitor holds, and map the SIM operator code to a carrier name. No
 * state is kept here; each call queries the platform or ConnectivityMonitor afresh.
 */
package app.http.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvalia.utils.Logger;

public class NetworkUtils {

  public static boolean isNetworkConnected(Context env) {

    // A missing service is logged and reported as not connected rather than thrown.
    ConnectivityManager cm = (ConnectivityManager) env.getSystemService(Context.CONNECTIVITY_SERVICE);
    if(cm == null) {
      Logger.error("get CONNECTIVITY_SERVICE failed");
      return false;
    }
    NetworkInfo info = cm.getActiveNetworkInfo();
    // The active network is checked first; only when it is absent or unavailable are all networks
    // scanned for one in the connected state.
    if (info != null && info.isAvailable()) {
      Logger.info(info.getTypeName() + " net is connected");
      return true;
    }
    NetworkInfo[] infos = cm.getAllNetworkInfo();
    if(infos != null) {
      for(NetworkInfo i : infos) {
        if(i.isConnected()) {
          Logger.info(i.getTypeName() + " net is connected");
          return true;
        }
      }
    }
    Logger.info("no net is connected");
    return false;
  }

  /**
   * if any net is in the CONNECTING state, return true, else return false
   */
  public static boolean isNetworkConnecting(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      Logger.error("get CONNECTIVITY_SERVICE failed");
      return false;
    }
    NetworkInfo[] infos = cm.getAllNetworkInfo();
    if (infos == null) {
      Logger.error("getAllNetworkInfo failed");
      return false;
    }
    for(NetworkInfo i : infos) {
      Logger.info("type: " + i.getTypeName() + ", state: " + i.getState());
      if (NetworkInfo.State.CONNECTING == i.getState()) {
        Logger.info(i.getTypeName() + " isConnectedOrConnecting");
        return true;
      }
    }
    Logger.info("all net is disconnected");
    return false;
  }

  public static boolean isWifiConnected(Context env) {
    ConnectivityManager cm = (ConnectivityManager) env.getSystemService(Context.CONNECTIVITY_SERVICE);
    if(cm == null) {
      return false;
    }
    NetworkInfo[] infos = cm.getAllNetworkInfo();
    if(infos == null) {
      return false;
    }
    // Only the first TYPE_WIFI entry decides the answer: if it is not connected, later entries are
    // not examined.
    for(NetworkInfo i : infos) {
      if(ConnectivityManager.TYPE_WIFI == i.getType()) {
        if(i.isConnected()) {
          return true;
        }
        return false;
      }
    }
    return false;
  }

  public static void openWirelessSettings(Context actName) {
    Intent intent;
    // Builds below HONEYCOMB take the other branch, which names the settings component directly
    // and sends a VIEW action.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    } else {
      intent = new Intent();
      ComponentName comp = new ComponentName("com.android.settings",
          "com.android.settings.WirelessSettings");
      intent.setComponent(comp);
      intent.setAction("android.intent.action.VIEW");
    }
    // A failure to start the activity is printed and swallowed, so callers get no signal that the
    // screen did not open.
    try {
      actName.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads state from ConnectivityMonitor instead of a Context, so the answer is only as current as
   * that monitor's last update.
   */
  public static int getNetworkType() {
    int typeCode;

    if (ConnectivityMonitor.isConnected() == false) {
      typeCode = NetworkType.NETWORK_NOT_CONNECTED.getCode();
      return typeCode;
    }

    if (ConnectivityManager.TYPE_WIFI == ConnectivityMonitor.getNetworkType()) {
      typeCode = NetworkType.NETWORK_WIFI.getCode();
    } else {
      // Mobile subtypes are tested in order: the listed 2G and 3G subtypes, then LTE, then subtype
      // 20, then the subtype name.
      int subType = ConnectivityMonitor.getNetworkSubtype();
      if (TelephonyManager.NETWORK_TYPE_GPRS == subType
          || TelephonyManager.NETWORK_TYPE_EDGE == subType
          || TelephonyManager.NETWORK_TYPE_CDMA == subType) {
        typeCode = NetworkType.NETWORK_2G.getCode();
      } else if (TelephonyManager.NETWORK_TYPE_UMTS == subType
          || TelephonyManager.NETWORK_TYPE_HSDPA == subType
          || TelephonyManager.NETWORK_TYPE_HSDPA == subType
          || TelephonyManager.NETWORK_TYPE_HSUPA == subType
          || TelephonyManager.NETWORK_TYPE_HSPA == subType
          || TelephonyManager.NETWORK_TYPE_HSPAP == subType
          || TelephonyManager.NETWORK_TYPE_EVDO_0 == subType
          || TelephonyManager.NETWORK_TYPE_EVDO_A == subType
          || TelephonyManager.NETWORK_TYPE_1xRTT == subType
          || TelephonyManager.NETWORK_TYPE_EVDO_B == subType) {
        typeCode = NetworkType.NETWORK_3G.getCode();
      } else if (TelephonyManager.NETWORK_TYPE_LTE == subType) { // LTE是3g到4g的过渡，是3.9G的全球标准
        typeCode = NetworkType.NETWORK_4G.getCode();
      } else if (subType == 20) {
        typeCode = NetworkType.NETWORK_5G.getCode();
      } else {
        // Subtypes not matched above fall back to their reported name; only these three names
        // count as 3G, and any other name, or an empty one, gives unknown.
        String _strSubTypeName = ConnectivityMonitor.getNetworkSubtypeName();
        if (!TextUtils.isEmpty(_strSubTypeName)) {
          if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
              || _strSubTypeName.equalsIgnoreCase("WCDMA")
              || _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
            typeCode = NetworkType.NETWORK_3G.getCode();
          } else {
            typeCode = NetworkType.NETWORK_UNKNOWN.getCode();
          }
        } else {
          typeCode = NetworkType.NETWORK_UNKNOWN.getCode();
        }
      }
    }

    return typeCode;
  }  

  public static String getOperatorName(Context context) {

    TelephonyManager telephonyManager = ((TelephonyManager) context
          .getSystemService(Context.TELEPHONY_SERVICE));
    // The code is compared as an exact string against fixed lists; e.g. "46001" returns the second
    // name, while a null code or one outside the lists gives UNKNOWN.
    String imsi = telephonyManager.getSimOperator();
    if(imsi == null) {
      return "UNKNOWN";
    }

    Logger.debug(" getSimOperator:" + imsi);
    if (imsi.equals("46000") || imsi.equals("46002") || imsi.equals("46004") || imsi.equals("46007")) {
      return "中国移动";
    } else if (imsi.equals("46001") || imsi.equals("46006") || imsi.equals("46009")) {
      return "中国联通";
    } else if (imsi.equals("46003") || imsi.equals("46011") || imsi.equals("46005")) {
      return "中国电信";
    }

    return "UNKNOWN";
  }

}
