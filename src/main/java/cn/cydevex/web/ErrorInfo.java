package cn.cydevex.web;

/**
 * An error of the voice recorder: a code and a message.
 */
public class ErrorInfo extends WebError {

    public ErrorInfo(int code, String message) {
        super(code, message);
    }
}
