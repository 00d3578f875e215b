package cn.cydevex.web;

/**
 * The file name part of a url (without query and fragment), as uploads name their files.
 */
public class UrlNameHelper {

    public String url;

    /** Reads the url; {@link #url} becomes the url without its query and fragment. */
    public void parse(String rawUrl) {
        if (rawUrl == null) {
            url = null;
            return;
        }
        int end = rawUrl.length();
        int query = rawUrl.indexOf('?');
        int hash = rawUrl.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        url = rawUrl.substring(0, end);
    }
}
