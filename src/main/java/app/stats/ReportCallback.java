package app.stats;

/**
 * What a log or event report carries besides its content: where it came from (tag, module,
 * action), its category and error code.
 */
public class ReportCallback {
    private String action;
    private String content;
    private String module;
    private String tag;
    private int errorCode;
    private int category;

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return "tag=" + tag + " module=" + module + " action=" + action + " category=" + category
                + " errorCode=" + errorCode + (content == null ? "" : " content=" + content);
    }
}
