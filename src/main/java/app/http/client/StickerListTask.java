package app.http.client;

import app.base.http.HttpGetTask;

/**
 * The GET of the sticker list: an HttpGetTask without the attachment flag.
 */
public class StickerListTask extends HttpGetTask {

    public StickerListTask(String url, boolean hasRet, ApiClient client, OnTaskFinishListener listener) {
        super(url, hasRet, client, false, listener);
    }
}
