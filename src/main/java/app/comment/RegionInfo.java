/*
 * Holds a province name; Gson maps the "province" key to it.
 */
package app.comment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegionInfo implements Serializable {
    @SerializedName("province")
    public String province;
}
