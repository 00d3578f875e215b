/*
 * Holds one search reply as three live collections that PerusalSearch fills through the getters:
 * books, users, and level details keyed by level number. clear empties all three so the object can
 * be reused.
 */
package app.search;

import android.annotation.SuppressLint;

import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import com.obvalia.image.MemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PerusalSearchResult {
    private List<DalteNixInfo> books = new ArrayList<>();
    private List<MemberInfo> users = new ArrayList<>();
    /**
     * Suppresses the lint hint that suggests a SparseArray for this Integer-keyed map.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, LevelInfo> levels = new HashMap<>();

    public void clear() {
        books.clear();
        users.clear();
        levels.clear();
    }

    public HashMap<Integer, LevelInfo> getLevels() {
        return levels;
    }

    public List<MemberInfo> getUsers() {
        return users;
    }

    public List<DalteNixInfo> getBooks() {
        return books;
    }
}
