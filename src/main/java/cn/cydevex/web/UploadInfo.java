package cn.cydevex.web;

/**
 * A finished upload: the url of the uploaded file.
 */
public class UploadInfo {
    public String url;
}
