/*
 * Paged request for the books of one difficulty level, built on BaseRequest. Each response's extra
 * block adds to the read and published id sets and refreshes the level info and display fields.
 * parseLevel tags each book with that level info and with its read and published state from the
 * sets. markRead and markPublished update both a loaded item and the sets. setFilter restarts
 * loading when the filter changes.
 */
package daltenix.difficulty;

import app.net.BaseRequest;
import app.service.feature.ChannelConfigService;
import app.daltenix.model.DifficultyInfo;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DifficultyLevelList extends BaseRequest<DalteNixInfo> {

    private int filter;
    private String guideText;
    private int difficulty;
    private long totalBookCount;
    private long difficultyId;
    /**
     * Refilled in place by each parseExtra and passed to every parsed book.
     */
    private LevelInfo levelInfo;
    /**
     * This class only ever adds to these sets, so ids collected on earlier pages stay after
     * setFilter reloads.
     */
    private final HashSet<Long> readIds;
    private final HashSet<Long> publishedIds;
    private String pkRoute;
    private boolean showExplain;
    private boolean largeLimit;

    public DifficultyLevelList(int level, boolean largeLimit) {
        publishedIds = new HashSet<>();
        readIds = new HashSet<>();
        levelInfo = new LevelInfo();
        this.difficulty = level;
        this.largeLimit = largeLimit;
    }

    /**
     * Linear search over the loaded items. Returns null when the book is not loaded.
     */
    private DalteNixInfo findLevelById(long bookId) {
        for (int i = 0, count = this.items.size(); i < count; i++) {
            DalteNixInfo info = this.items.get(i);
            if (info.getBookId() == bookId) {
                return info;
            }
        }
        return null;
    }

    private boolean isRead(long bookId) {
        return readIds.contains(bookId);
    }

    private boolean isPublished(long bookId) {
        return publishedIds.contains(bookId);
    }

    @Override
    protected void parseExtra(JSONObject extra) {
        super.parseExtra(extra);
        JSONArray array = extra.optJSONArray("readids");
        if (array != null && array.length() > 0) {
            for (int i = 0, cnt = array.length(); i < cnt; i++) {
                long bookId = array.optLong(i);
                this.readIds.add(bookId);
            }
        }

        array = extra.optJSONArray("publishids");
        if (array != null && array.length() > 0) {
            for (int i = 0, cnt = array.length(); i < cnt; i++) {
                long bookId = array.optLong(i);
                this.publishedIds.add(bookId);
            }
        }


        JSONObject levelInfoObj = extra.optJSONObject("levelinfo");
        levelInfo.fromJson(levelInfoObj);
        pkRoute = extra.optString("pkroute");
        showExplain = extra.optBoolean("isshowexplain");
        // totalbookcn is read as an int and widened to long.
        totalBookCount = extra.optInt("totalbookcn");
        guideText = extra.optString("guidetext");
        // One DifficultyInfo is reused for each entry, and the loop stops at the first entry whose
        // difficulty equals this list's level. difficultyId takes that entry's count. With no
        // match the previous value stays.
        JSONArray infos = extra.optJSONArray("difficultyinfos");
        if (infos != null) {
            DifficultyInfo info = new DifficultyInfo();
            for (int i = 0; i < infos.length(); i++) {
                info.fromJson(infos.optJSONObject(i));
                if (info.getDifficulty() == difficulty) {
                    difficultyId = info.getCount();
                    break;
                }
            }
        }
    }

    public boolean isShowExplain() {
        return showExplain;
    }

    public long getDifficultyId() {
        return difficultyId;
    }

    public String getPkRoute() {
        return pkRoute;
    }

    public long getTotalBookCount() {
        return totalBookCount;
    }

    /**
     * Returns null for a VIP book when the channel config is not enabled. Otherwise highlighted
     * reflects read and rated reflects published for this id.
     */
    @Override
    protected DalteNixInfo parseLevel(JSONObject levelInfo) {
        DalteNixInfo bookInfo = new DalteNixInfo();
        bookInfo.fromJson(levelInfo);

        if (bookInfo.isVip() && !ChannelConfigService.getChannelConfig().isEnabled()) {
            return null;
        }
        bookInfo.setLevelInfo(this.levelInfo);
        long bookId = bookInfo.getBookId();
        bookInfo.setHighlighted(isRead(bookId));
        bookInfo.setRated(isPublished(bookId));
        return bookInfo;
    }

    /**
     * Returns false without reloading when the filter is unchanged and items are loaded. An empty
     * list reloads even with the same filter. For example, setFilter(2) called twice with items
     * loaded reloads only once.
     */
    public boolean setFilter(int filter) {
        if (this.filter == filter &&
                getItemCount() != 0) {
            return false;
        }
        this.filter = filter;
        clear();
        refresh();
        return true;
    }

    /**
     * Returns false for an id already read or not among loaded items. In that case the id is not
     * recorded, so a book on a later page is not highlighted by this call.
     */
    public boolean markRead(long bookId) {
        if (readIds.contains(bookId)) {
            return false;
        }
        DalteNixInfo info = findLevelById(bookId);
        if (info == null) {
            return false;
        }
        info.setHighlighted(true);
        info.showReadBubble();
        readIds.add(bookId);
        return true;
    }

    /**
     * Same rules as markRead, but for the published set, the rated flag and the record bubble.
     */
    public boolean markPublished(long bookId) {
        if (publishedIds.contains(bookId)) {
            return false;
        }
        DalteNixInfo info = findLevelById(bookId);
        if (info == null) {
            return false;
        }
        publishedIds.add(bookId);
        info.setRated(true);
        info.showRecordBubble();
        return true;
    }

    @Override
    protected void putRequestParams(JSONObject json) throws JSONException {
        super.putRequestParams(json);
        json.putOpt("filter", filter);
        json.putOpt("difficulty", difficulty);
        json.put("version", 1);
        // 18 items per page, or 20 when largeLimit is set.
        int limit = 18;
        if (largeLimit) {
            limit = 20;
        }
        json.put("limit", limit);
    }

    @Override
    protected String getPath() {
        return "/ugc/daltenix/level/list";
    }
}
