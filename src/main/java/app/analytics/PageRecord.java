/*
 * Holder for one page lifecycle event kept by PageTracker: the page class name, a type (0 created,
 * 1 started, 2 resumed, 3 paused, 4 stopped, as PageTracker sets them), a millisecond timestamp
 * and an optional title.
 */
package app.analytics;

public class PageRecord {
    private String name;
    private int type;
    private long time;
    private String title;

    public PageRecord() {
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public long getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
