package callback;

import java.util.List;

/** Hears a list that was loaded (the picture buckets of the picker). */
public interface ListCallback {
    void onResult(List list);
}
