package cn.cydevex.web;

import java.io.Serializable;

/**
 * One key/value item of a web view's query parameters (WebViewParam joins them as key=value with '&').
 */
public class HostStatus implements Serializable {

    private String key;
    private String value;

    public HostStatus(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
