package cn.cydevex.web;

/**
 * An error of the page's recorder or player: a code and a message.
 */
public class WebError {
    private final int code;
    private final String message;

    public WebError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
