package picselect;

import java.util.ArrayList;

/** The picked pictures (their paths) and what the caller passed along with the request. */
public class PicSelEventData {
    public final ArrayList<String> paths;
    public final Object extra;

    public PicSelEventData(ArrayList<String> paths, Object extra) {
        this.paths = paths;
        this.extra = extra;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public Object getExtra() {
        return extra;
    }
}
