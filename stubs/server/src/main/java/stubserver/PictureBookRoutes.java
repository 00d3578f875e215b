package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture books over stored state: "books" {bookid, title, cover, difficulty,
 * level, bookinfo?, ...}, "difficulties" (difficultyinfos), "themes" (recommended themes),
 * "book_reads" / "book_publishes" {uid, bookid} (the user's read and published books), the
 * account's profile "levelinfo", and "follows" (MomentRoutes) for the profile's counts.
 */
final class PictureBookRoutes {
    private PictureBookRoutes() {
    }

    static void install(ApiServer s) {
        s.route("/ugc/daltenix/level/list", r -> {
            long me = viewer(r);
            String difficulty = r.str("difficulty");
            List<JsonObject> books = r.store.list("books");
            int total = books.size();
            books.removeIf(b -> difficulty != null && !difficulty.isEmpty() && b.has("difficulty")
                    && !b.get("difficulty").getAsString().equals(difficulty));
            JsonObject d = HomeRoutes.paged(r, books);
            JsonObject ext = new JsonObject();
            ext.add("readids", ids(r.store, "book_reads", me));
            ext.add("publishids", ids(r.store, "book_publishes", me));
            Store.Account a = r.store.account(me);
            ext.add("levelinfo", a != null && a.profile.has("levelinfo") ? a.profile.get("levelinfo") : new JsonObject());
            ext.addProperty("totalbookcn", total);
            JsonArray diffs = new JsonArray();
            r.store.list("difficulties").forEach(diffs::add);
            ext.add("difficultyinfos", diffs);
            JsonObject c = r.store.config();
            ext.addProperty("guidetext", CourseRoutes.stringField(c, "book_guidetext"));
            ext.addProperty("pkroute", CourseRoutes.stringField(c, "book_pkroute"));
            ext.addProperty("isshowexplain", c.has("book_isshowexplain") && c.get("book_isshowexplain").getAsBoolean());
            d.add("ext", ext);
            return d;
        });
        s.route("/ugc/daltenix/detail", r -> {
            long me = viewer(r);
            JsonObject book = HomeRoutes.find(r.store.list("books"), "bookid", r.str("bookid"));
            if (book == null) throw new ApiServer.ApiError(-1, "no such book");
            long bookid = book.get("bookid").getAsLong();
            JsonObject ent = new JsonObject();
            ent.add("bookinfo", book.has("bookinfo") ? book.get("bookinfo") : book);
            if (book.has("productinfo")) ent.add("productinfo", book.get("productinfo"));
            JsonObject ext = new JsonObject();
            ext.addProperty("isread", contains(ids(r.store, "book_reads", me), bookid));
            ext.addProperty("ispublish", contains(ids(r.store, "book_publishes", me), bookid));
            for (String k : new String[]{"levelinfo", "difficultyinfo", "lockinfo", "explaininfo"}) {
                if (book.has(k)) ext.add(k, book.get(k));
            }
            Store.Account a = r.store.account(me);
            if (!ext.has("levelinfo") && a != null && a.profile.has("levelinfo")) ext.add("levelinfo", a.profile.get("levelinfo"));
            copyStringFields(ext, book, "payviptips", "payviptext", "payviproute", "payvipicon", "breakthroughroute", "explainunlockroute",
                    "isshowsharebook", "upgradeviproute", "pkgwindow1", "pkgwindow2");
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        // Products (a user's reading of a book): "products" {id = productid, uid, bookid, pages{}, published,
        // playcn, sharecn, ct, ...}; likes in "product_likes" {productid, uid}.
        s.route("/ugc/daltenix/product/read/set", r -> {
            Store.Account a = r.account();
            JsonObject p = product(r);
            mark(r.store, "book_reads", a.mid, p.get("bookid").getAsLong());
            return learnInfo(a);
        });
        s.route("/ugc/daltenix/product/publish", r -> {
            Store.Account a = r.account();
            JsonObject p = product(r);
            if (p.get("uid").getAsLong() != a.mid) throw new ApiServer.ApiError(-1, "not your reading");
            p.addProperty("published", true);
            p.addProperty("publishtime", System.currentTimeMillis() / 1000);
            mark(r.store, "book_publishes", a.mid, p.get("bookid").getAsLong());
            return learnInfo(a);
        });
        s.route("/ugc/daltenix/product/play", r -> {
            JsonObject p = product(r);
            p.addProperty("playcn", (p.has("playcn") ? p.get("playcn").getAsLong() : 0) + 1);
            JsonObject ent = new JsonObject();
            ent.add("info", view(r.store, p, viewer(r)));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/product/share", r -> {
            JsonObject p = product(r);
            p.addProperty("sharecn", (p.has("sharecn") ? p.get("sharecn").getAsLong() : 0) + 1);
            JsonObject ent = new JsonObject();
            ent.add("info", view(r.store, p, viewer(r)));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/product/like", r -> {
            Store.Account a = r.account();
            long id = product(r).get("id").getAsLong();
            boolean like = r.num("action", 0) == 0; // LikeManager: 0 like, 1 unlike
            JsonObject mine = null;
            for (JsonObject l : r.store.list("product_likes")) {
                if (l.get("productid").getAsLong() == id && l.get("uid").getAsLong() == a.mid) mine = l;
            }
            if (like && mine == null) {
                JsonObject l = new JsonObject();
                l.addProperty("productid", id);
                l.addProperty("uid", a.mid);
                r.store.add("product_likes", l);
            } else if (!like && mine != null) {
                r.store.remove("product_likes", mine.get("id").getAsLong());
            }
            return new JsonObject();
        });
        s.route("/ugc/daltenix/product/record/set", r -> {
            Store.Account a = r.account();
            JsonObject p = product(r);
            if (p.get("uid").getAsLong() != a.mid) throw new ApiServer.ApiError(-1, "not your reading");
            JsonObject pages = p.has("pages") ? p.getAsJsonObject("pages") : new JsonObject();
            JsonObject page = new JsonObject();
            page.addProperty("url", r.str("url"));
            page.addProperty("duration", r.num("duration", 0));
            pages.add(String.valueOf(r.num("pageid", 0)), page);
            p.add("pages", pages);
            JsonObject d = new JsonObject();
            JsonObject ext = new JsonObject();
            ext.add("evaluation", new JsonObject());
            d.add("ext", ext);
            return d;
        });
        s.route("/ugc/daltenix/product/detail", r -> {
            long me = viewer(r);
            JsonObject p = product(r);
            JsonObject book = HomeRoutes.find(r.store.list("books"), "bookid", p.get("bookid").getAsString());
            JsonObject ent = new JsonObject();
            ent.add("productinfo", view(r.store, p, me));
            if (book != null) ent.add("bookinfo", book.has("bookinfo") ? book.get("bookinfo") : book);
            JsonObject ext = new JsonObject();
            JsonArray users = new JsonArray();
            long owner = p.get("uid").getAsLong();
            users.add(MomentRoutes.user(r.store, owner));
            ext.add("users", users);
            ext.addProperty("isfollow", MomentRoutes.follows(r.store, me, owner));
            if (book != null && book.has("difficultyinfo")) ext.add("difficultyinfo", book.get("difficultyinfo"));
            ext.addProperty("sharerewardtext", CourseRoutes.stringField(r.store.config(), "sharerewardtext"));
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        // Lists of published readings: a book's newest (new/list), a book's hot (rank 0: likes) or best
        // (rank 2: "score") (rank/list), a user's own (uid/list: all of the owner's, published or not).
        // A book's pages ("book_pages" {bookid, pageid, text, picture:{origin}, audio?}) as the readers load them:
        // official (listen: the pages' "audio" are the official records), a reading's (productid: its recorded
        // pages) and the signed-in user's own reading of a book (record: made unpublished on first ask).
        ApiServer.Handler pages = r -> {
            long me = viewer(r);
            JsonObject p = null;
            if (r.path.contains("/productid/")) {
                p = product(r);
            } else if (!r.path.contains("/official/") && me > 0) {
                for (JsonObject o : r.store.list("products")) {
                    if (o.get("uid").getAsLong() == me && o.get("bookid").getAsLong() == r.num("bookid", 0)) p = o;
                }
                if (p == null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", me);
                    o.addProperty("bookid", r.num("bookid", 0));
                    o.addProperty("published", false);
                    p = r.store.add("products", o);
                }
            }
            String bookid = p != null ? p.get("bookid").getAsString() : r.str("bookid");
            JsonObject book = HomeRoutes.find(r.store.list("books"), "bookid", bookid);
            if (book == null) throw new ApiServer.ApiError(-1, "no such book");
            List<JsonObject> list = new ArrayList<>();
            JsonArray official = new JsonArray(), recs = new JsonArray();
            for (JsonObject pg : r.store.list("book_pages")) {
                if (!pg.get("bookid").getAsString().equals(bookid)) continue;
                list.add(pg);
                if (pg.has("audio")) official.add(record(pg.get("pageid").getAsLong(), pg.get("audio").getAsString()));
            }
            JsonObject d = HomeRoutes.paged(r, list);
            d.add("bookinfo", book.has("bookinfo") ? book.get("bookinfo") : book);
            d.add("officialrecords", official);
            // A VIP book reads only its free pages ("freepages") for a user who is not VIP; -1: no limit.
            Store.Account viewer = r.store.account(me);
            boolean vip = viewer != null && viewer.profile.has("vip_expire_ts") && viewer.profile.get("vip_expire_ts").getAsLong() > System.currentTimeMillis();
            boolean vipBook = book.has("isvip") && book.get("isvip").getAsBoolean();
            d.addProperty("readpagecn", vipBook && !vip && book.has("freepages") ? book.get("freepages").getAsInt() : -1);
            d.addProperty("isvip", vip);
            if (p != null) {
                d.add("productinfo", view(r.store, p, me));
                JsonArray users = new JsonArray();
                users.add(MomentRoutes.user(r.store, p.get("uid").getAsLong()));
                d.add("users", users);
                if (p.has("pages")) {
                    for (String pageid : p.getAsJsonObject("pages").keySet()) {
                        recs.add(record(Long.parseLong(pageid), p.getAsJsonObject("pages").getAsJsonObject(pageid).get("url").getAsString()));
                    }
                }
            }
            d.add("records", recs);
            if (p == null) {
                // The official list: the book's official reading ("official": true) with its narrator, when stored.
                JsonObject info = new JsonObject();
                info.addProperty("bookid", Long.parseLong(bookid));
                for (JsonObject o : r.store.list("products")) {
                    if (o.get("bookid").getAsString().equals(bookid) && o.has("official") && o.get("official").getAsBoolean()) {
                        info = view(r.store, o, me);
                        JsonArray users = new JsonArray();
                        users.add(MomentRoutes.user(r.store, o.get("uid").getAsLong()));
                        d.add("users", users);
                    }
                }
                d.add("productinfo", info);
            }
            return d;
        };
        s.route("/ugc/daltenix/official/product/bookid/page/list", pages);
        s.route("/ugc/daltenix/product/productid/page/list", pages);
        s.route("/ugc/daltenix/product/bookid/page/list", pages);
        s.route("/ugc/daltenix/product/new/list", r -> productList(r, byBook(r), null));
        s.route("/ugc/daltenix/product/rank/list", r -> productList(r, byBook(r), r.num("rank", 0) == 2 ? "score" : "likecn"));
        s.route("/ugc/daltenix/product/uid/list", r -> {
            long owner = r.num("owner", 0);
            if (owner <= 0) owner = r.account().mid;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject p : r.store.list("products")) if (p.get("uid").getAsLong() == owner) mine.add(p);
            return productList(r, mine, null);
        });
        // Books to read next, for a book's end page: the stored books other than the one asked that the user has
        // not read ("book_reads"), with the end page's VIP link and tip from the config (recommend_text4,
        // recommend_route3, recommend_bttext, recommend_btroute).
        s.route("/ugc/daltenix/uid/recommend/list", r -> {
            JsonArray read = ids(r.store, "book_reads", viewer(r));
            JsonArray infos = new JsonArray();
            for (JsonObject b : r.store.list("books")) {
                long id = b.get("bookid").getAsLong();
                if (id != r.num("bookid", 0) && !contains(read, id)) infos.add(b);
            }
            JsonObject ent = new JsonObject();
            ent.add("infos", infos);
            JsonObject ext = new JsonObject();
            JsonObject c = r.store.config();
            for (String k : new String[]{"text4", "route3", "bttext", "btroute"}) ext.addProperty(k, CourseRoutes.stringField(c, "recommend_" + k));
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        // A theme's / VIP topic's books ("books" whose "themeid" / "topicid" is the one asked), with the
        // user's read/published ids and counts at the top of data (VipBookListLoader reads them there).
        ApiServer.Handler themeBooks = r -> {
            long me = viewer(r);
            boolean topic = r.path.contains("/vip/topic/");
            String key = topic ? "topicid" : "themeid";
            String id = r.str(key);
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject b : r.store.list("books")) if (CourseRoutes.stringField(b, key).equals(id)) books.add(b);
            JsonObject d = HomeRoutes.paged(r, books);
            JsonArray reads = ids(r.store, "book_reads", me), pubs = ids(r.store, "book_publishes", me);
            d.add("readids", reads);
            d.add("publishids", pubs);
            d.addProperty("listencn", reads.size());
            d.addProperty("recordcn", pubs.size());
            JsonObject info = HomeRoutes.find(r.store.list(topic ? "topics" : "themes"), key, id);
            d.add(topic ? "topicinfo" : "themeinfo", info == null ? new JsonObject() : info);
            JsonObject c = r.store.config();
            for (String k : new String[]{"payviptips", "payviptext", "payviproute", "payvipicon"}) d.addProperty(k, CourseRoutes.stringField(c, k));
            return d;
        };
        s.route("/ugc/daltenix/theme/list", themeBooks);
        s.route("/ugc/daltenix/vip/topic/book/list", themeBooks);
        // VIP topics: "topics" paged, with the pay texts (config) and the user's VIP state (payvipstatus 1 = VIP).
        s.route("/ugc/daltenix/vip/topic/newstyle/list", r -> {
            Store.Account a = r.store.account(viewer(r));
            JsonObject d = HomeRoutes.paged(r, r.store.list("topics"));
            JsonObject c = r.store.config();
            for (String k : new String[]{"payviptips", "payviptext", "payviproute", "payvipicon", "vipfriendsremind"}) {
                d.addProperty(k, CourseRoutes.stringField(c, k));
            }
            boolean vip = a != null && a.profile.has("vip_expire_ts") && a.profile.get("vip_expire_ts").getAsLong() > System.currentTimeMillis();
            d.addProperty("payvipstatus", vip ? 1 : 0);
            d.addProperty("isshowguide", !vip && c.has("freevipguideinfo"));
            d.addProperty("location", c.has("vip_topic_location") ? c.get("vip_topic_location").getAsInt() : 0);
            if (c.has("freevipguideinfo")) d.add("freevipguideinfo", c.get("freevipguideinfo"));
            return d;
        });
        // A book shared: counted on the book ("sharecn") and kept in "book_shares".
        s.route("/ugc/daltenix/share", r -> {
            JsonObject book = HomeRoutes.find(r.store.list("books"), "bookid", r.str("bookid"));
            if (book == null) throw new ApiServer.ApiError(-1, "no such book");
            book.addProperty("sharecn", (book.has("sharecn") ? book.get("sharecn").getAsLong() : 0) + 1);
            JsonObject sh = new JsonObject();
            sh.addProperty("uid", viewer(r));
            sh.add("bookid", book.get("bookid"));
            sh.addProperty("sharetype", r.str("sharetype"));
            r.store.add("book_shares", sh);
            return new JsonObject();
        });
        // Talent show: "show_periods" {period, ct, starttime, endtime (ms)}; a user enters a published
        // reading of theirs into the running period ("show_joins" {uid, productid, period}).
        s.route("/ugc/daltenix/product/show/uid/join", r -> {
            Store.Account a = r.account();
            JsonObject p = product(r);
            if (p.get("uid").getAsLong() != a.mid || !(p.has("published") && p.get("published").getAsBoolean())) {
                throw new ApiServer.ApiError(-1, "only your published readings can join");
            }
            JsonObject period = runningPeriod(r.store);
            if (period == null) throw new ApiServer.ApiError(-1, "no show is running");
            if (joined(r.store, p.get("id").getAsLong(), period) != null) throw new ApiServer.ApiError(-1, "already joined");
            JsonObject j = new JsonObject();
            j.addProperty("uid", a.mid);
            j.add("productid", p.get("id"));
            j.add("period", period.get("period"));
            r.store.add("show_joins", j);
            JsonObject ent = new JsonObject();
            ent.addProperty("status", true);
            ent.add("endtime", period.get("endtime"));
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/product/show/isjoin", r -> {
            JsonObject period = runningPeriod(r.store);
            JsonObject ent = new JsonObject();
            ent.addProperty("status", period != null && joined(r.store, r.num("productid", 0), period) != null);
            ent.addProperty("endtime", period == null ? 0 : period.get("endtime").getAsLong() / 1000);  // seconds
            return ConfigRoutes.ent(ent);
        });
        s.route("/ugc/daltenix/product/show/list", r -> {
            long me = viewer(r);
            long want = r.num("period", 0);
            JsonObject period = null;
            for (JsonObject p : r.store.list("show_periods")) {
                long n = p.get("period").getAsLong();
                if (p.has("starttime") && p.get("starttime").getAsLong() > System.currentTimeMillis()) continue;
                if (want > 0 ? n == want : period == null || n > period.get("period").getAsLong()) period = p;
            }
            // periods run from 1 up; one with no record here is a past show that nobody joined
            if (period == null && want > 0) {
                period = new JsonObject();
                period.addProperty("period", want);
            }
            JsonArray items = new JsonArray();
            JsonArray users = new JsonArray(), books = new JsonArray(), follows = new JsonArray();
            java.util.Set<Long> uids = new java.util.LinkedHashSet<>(), bids = new java.util.LinkedHashSet<>();
            if (period != null) {
                for (JsonObject j : r.store.list("show_joins")) {
                    if (j.get("period").getAsLong() != period.get("period").getAsLong()) continue;
                    JsonObject p = HomeRoutes.find(r.store.list("products"), "id", j.get("productid").getAsString());
                    if (p == null) continue;
                    items.add(view(r.store, p, me));
                    uids.add(p.get("uid").getAsLong());
                    bids.add(p.get("bookid").getAsLong());
                }
            }
            for (long uid : uids) {
                users.add(MomentRoutes.user(r.store, uid));
                JsonObject f = new JsonObject();
                f.addProperty("uid", uid);
                f.addProperty("isfollow", MomentRoutes.follows(r.store, me, uid));
                follows.add(f);
            }
            for (long b : bids) {
                JsonObject book = HomeRoutes.find(r.store.list("books"), "bookid", String.valueOf(b));
                if (book != null) books.add(book.has("bookinfo") ? book.get("bookinfo") : book);
            }
            JsonObject ent = new JsonObject();
            ent.add("items", items);
            if (period != null) ent.add("info", period);
            JsonObject ext = new JsonObject();
            ext.add("users", users);
            ext.add("books", books);
            ext.add("follows", follows);
            ext.add("levels", levels(r.store));
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        // The running show's entries ranked by likes; "owner" is the viewer's own best entry (all zero when none).
        s.route("/ugc/daltenix/product/show/rank/list", r -> {
            long me = viewer(r);
            JsonObject period = runningPeriod(r.store);
            List<JsonObject> entries = new ArrayList<>();
            for (JsonObject j : r.store.list("show_joins")) {
                JsonObject p = HomeRoutes.find(r.store.list("products"), "id", j.get("productid").getAsString());
                if (period != null && p != null && j.get("period").getAsLong() == period.get("period").getAsLong()) entries.add(view(r.store, p, me));
            }
            entries.sort((x, y) -> Double.compare(num(y, "likecn"), num(x, "likecn")));
            List<JsonObject> items = new ArrayList<>();
            JsonArray products = new JsonArray(), users = new JsonArray(), books = new JsonArray();
            JsonObject owner = new JsonObject();
            for (int i = 0; i < entries.size(); i++) {
                JsonObject v = entries.get(i), e = new JsonObject();
                e.add("uid", v.get("uid"));
                e.add("productid", v.get("id"));
                e.addProperty("rank", i + 1);
                items.add(e);
                products.add(v);
                users.add(MomentRoutes.user(r.store, v.get("uid").getAsLong()));
                JsonObject book = HomeRoutes.find(r.store.list("books"), "bookid", v.get("bookid").getAsString());
                if (book != null) books.add(book.has("bookinfo") ? book.get("bookinfo") : book);
                if (v.get("uid").getAsLong() == me && !owner.has("rank")) owner = e;
            }
            JsonObject d = HomeRoutes.paged(r, items);
            JsonObject ext = new JsonObject();
            ext.add("users", users);
            ext.add("products", products);
            ext.add("books", books);
            ext.add("levels", levels(r.store));
            ext.add("vipinfos", new JsonArray());
            d.add("ext", ext);
            d.add("owner", owner);
            return d;
        });
        // An album's songs ("album_songs" {albumid, audioid, title, url}) as play records, with the album and
        // song tables in ext (the story / song player's list).
        s.route("/ugc/album/single/list", r -> {
            String albumid = r.str("albumid");
            JsonObject album = HomeRoutes.find(r.store.list("albums"), "albumid", albumid);
            if (album == null) throw new ApiServer.ApiError(-1, "no such album");
            List<JsonObject> items = new ArrayList<>();
            JsonArray songs = new JsonArray(), albums = new JsonArray();
            for (JsonObject song : r.store.list("album_songs")) {
                if (!song.get("albumid").getAsString().equals(albumid)) continue;
                JsonObject rec = new JsonObject();
                rec.add("playid", song.get("id"));
                rec.add("albumid", album.get("albumid"));
                rec.addProperty("audiotype", 1);
                rec.add("audioid", song.get("audioid"));
                items.add(rec);
                songs.add(song);
            }
            JsonObject d = HomeRoutes.paged(r, items);
            JsonObject ext = new JsonObject();
            albums.add(album);
            ext.add("albums", albums);
            ext.add("songs", songs);
            d.add("ext", ext);
            return d;
        });
        s.route("/ugc/daltenix/theme/recommend/list", r -> HomeRoutes.paged(r, r.store.list("themes")));
        s.route("/account/search/daltenix/combine", r -> {
            JsonObject ent = new JsonObject();
            JsonObject u = new JsonObject();
            u.add("items", matchedUsers(r));
            ent.add("users", u);
            JsonObject b = new JsonObject();
            JsonArray bookItems = new JsonArray();
            matchedBooks(r).forEach(bookItems::add);
            b.add("items", bookItems);
            ent.add("books", b);
            JsonObject ext = new JsonObject();
            ext.add("levels", levels(r.store));
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
        // The full lists behind the search's "more" rows, paged.
        s.route("/ugc/daltenix/search/list", r -> {
            JsonObject d = HomeRoutes.paged(r, matchedBooks(r));
            d.add("levels", levels(r.store));
            return d;
        });
        s.route("/account/search/user/all", r -> {
            List<JsonObject> users = new ArrayList<>();
            matchedUsers(r).forEach(u -> users.add(u.getAsJsonObject()));
            return HomeRoutes.paged(r, users);
        });
        s.route("/profile/daltenix/get", r -> {
            long me = viewer(r);
            long uid = r.num("userid", me);
            Store.Account a = r.store.account(uid);
            if (a == null) throw new ApiServer.ApiError(-2, "no such user");
            int fans = 0, following = 0;
            for (JsonObject f : r.store.list("follows")) {
                if (f.get("followed").getAsLong() == uid) fans++;
                if (f.get("uid").getAsLong() == uid) following++;
            }
            int lives = 0;
            for (JsonObject m : r.store.list("moments")) if (m.get("uid").getAsLong() == uid) lives++;
            JsonObject ent = new JsonObject();
            ent.add("userinfo", MomentRoutes.user(r.store, uid));
            ent.addProperty("fanscount", fans);
            ent.addProperty("followcount", following);
            ent.addProperty("livecn", lives);
            ent.addProperty("selflivecn", lives);
            ent.addProperty("productcount", ids(r.store, "book_publishes", uid).size());
            ent.addProperty("isfollow", MomentRoutes.follows(r.store, me, uid));
            // The reading profile: the account's stored experience, flowers and level; VIP while "vip_expire_ts" is ahead.
            for (String k : new String[]{"expinfo", "flowerinfo", "levelinfo"}) if (a.profile.has(k)) ent.add(k, a.profile.get(k));
            JsonObject vip = new JsonObject();
            vip.addProperty("uid", uid);
            long until = a.profile.has("vip_expire_ts") ? a.profile.get("vip_expire_ts").getAsLong() : 0;
            vip.addProperty("cate", until > System.currentTimeMillis() ? 2 : 0);
            vip.addProperty("expiry", until);
            ent.add("vipinfo", vip);
            JsonObject ext = new JsonObject();
            JsonArray groups = new JsonArray();
            for (JsonObject g : r.store.list("groups")) {
                if (g.has("members") && contains(g.getAsJsonArray("members"), uid)) groups.add(g);
            }
            ext.add("groups", groups);
            JsonObject d = ConfigRoutes.ent(ent);
            d.add("ext", ext);
            return d;
        });
    }

    private static List<JsonObject> byBook(ApiServer.Request r) {
        String bookid = r.str("bookid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store.list("products")) {
            if (p.has("published") && p.get("published").getAsBoolean() && CourseRoutes.stringField(p, "bookid").equals(bookid)) out.add(p);
        }
        return out;
    }

    /** {ent:{items, more, offset}, ext:{users, bookinfos, vipuids, vipinfos, levels}}; newest first or by a field. */
    private static JsonObject productList(ApiServer.Request r, List<JsonObject> products, String by) {
        long me = viewer(r);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject p : products) views.add(view(r.store, p, me));
        if (by == null) views.sort((x, y) -> Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong()));
        else views.sort((x, y) -> Double.compare(num(y, by), num(x, by)));
        JsonObject d = HomeRoutes.paged(r, views);
        JsonArray items = d.getAsJsonObject("ent").getAsJsonArray("items");
        java.util.Set<Long> uids = new java.util.LinkedHashSet<>(), books = new java.util.LinkedHashSet<>();
        for (int i = 0; i < items.size(); i++) {
            uids.add(items.get(i).getAsJsonObject().get("uid").getAsLong());
            books.add(items.get(i).getAsJsonObject().get("bookid").getAsLong());
        }
        JsonObject ext = new JsonObject();
        JsonArray users = new JsonArray(), vipuids = new JsonArray(), bookinfos = new JsonArray();
        for (long uid : uids) {
            users.add(MomentRoutes.user(r.store, uid));
            Store.Account a = r.store.account(uid);
            if (a != null && a.profile.has("vip_expire_ts") && a.profile.get("vip_expire_ts").getAsLong() > System.currentTimeMillis()) vipuids.add(uid);
        }
        for (long b : books) {
            JsonObject book = HomeRoutes.find(r.store.list("books"), "bookid", String.valueOf(b));
            if (book != null) bookinfos.add(book.has("bookinfo") ? book.get("bookinfo") : book);
        }
        ext.add("users", users);
        ext.add("vipuids", vipuids);
        ext.add("vipinfos", new JsonArray());
        ext.add("bookinfos", bookinfos);
        ext.add("levels", levels(r.store));
        d.add("ext", ext);
        return d;
    }

    private static double num(JsonObject o, String k) {
        try {
            return o.has(k) ? o.get(k).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject runningPeriod(Store store) {
        long now = System.currentTimeMillis();
        for (JsonObject p : store.list("show_periods")) {
            if ((!p.has("starttime") || p.get("starttime").getAsLong() <= now) && p.has("endtime") && p.get("endtime").getAsLong() > now) return p;
        }
        return null;
    }

    private static JsonObject joined(Store store, long productid, JsonObject period) {
        for (JsonObject j : store.list("show_joins")) {
            if (j.get("productid").getAsLong() == productid && j.get("period").getAsLong() == period.get("period").getAsLong()) return j;
        }
        return null;
    }

    private static String searchKey(ApiServer.Request r) {
        return r.str("key") == null ? "" : r.str("key").trim().toLowerCase();
    }

    /** Books whose title holds the search key (none for an empty key). */
    private static List<JsonObject> matchedBooks(ApiServer.Request r) {
        String key = searchKey(r);
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject b : r.store.list("books")) {
            if (!key.isEmpty() && CourseRoutes.stringField(b, "title").toLowerCase().contains(key)) books.add(b);
        }
        return books;
    }

    /** Users whose name holds the search key (none for an empty key). */
    private static JsonArray matchedUsers(ApiServer.Request r) {
        String key = searchKey(r);
        JsonArray users = new JsonArray();
        for (Store.Account a : r.store.accounts()) {
            if (!key.isEmpty() && a.name != null && a.name.toLowerCase().contains(key)) users.add(MomentRoutes.user(r.store, a.mid));
        }
        return users;
    }

    private static JsonArray levels(Store store) {
        JsonArray levels = new JsonArray();
        store.list("difficulties").forEach(levels::add);
        return levels;
    }

    private static JsonObject product(ApiServer.Request r) throws ApiServer.ApiError {
        JsonObject p = HomeRoutes.find(r.store.list("products"), "id", r.str("productid"));
        if (p == null) throw new ApiServer.ApiError(-1, "no such reading");
        return p;
    }

    private static JsonObject record(long pageid, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("pageid", pageid);
        o.addProperty("url", url);
        return o;
    }

    private static JsonObject view(Store store, JsonObject p, long me) {
        JsonObject v = p.deepCopy();
        long id = p.get("id").getAsLong();
        int likes = 0;
        boolean liked = false;
        for (JsonObject l : store.list("product_likes")) {
            if (l.get("productid").getAsLong() == id) {
                likes++;
                liked |= l.get("uid").getAsLong() == me;
            }
        }
        v.addProperty("productid", id);
        // ProductInfo.ProductState: 2 published, else the stored state (0 unfinished)
        if (p.has("published") && p.get("published").getAsBoolean()) v.addProperty("state", 2);
        v.addProperty("likecn", likes);
        v.addProperty("islike", liked);
        return v;
    }

    /** Adds {uid, bookid} to a list once. */
    private static void mark(Store store, String list, long uid, long bookid) {
        if (contains(ids(store, list, uid), bookid)) return;
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("bookid", bookid);
        store.add(list, o);
    }

    /** {ext:{learninfo}}: the account profile's "learninfo" (study bonus), when it has one. */
    private static JsonObject learnInfo(Store.Account a) {
        JsonObject ext = new JsonObject();
        if (a.profile.has("learninfo")) ext.add("learninfo", a.profile.get("learninfo"));
        JsonObject d = new JsonObject();
        d.add("ext", ext);
        return d;
    }

    private static void copyStringFields(JsonObject ext, JsonObject book, String... keys) {
        for (String k : keys) ext.addProperty(k, CourseRoutes.stringField(book, k));
    }

    private static JsonArray ids(Store store, String list, long uid) {
        JsonArray a = new JsonArray();
        for (JsonObject o : store.list(list)) if (o.get("uid").getAsLong() == uid) a.add(o.get("bookid"));
        return a;
    }

    private static boolean contains(JsonArray a, long id) {
        for (int i = 0; i < a.size(); i++) if (a.get(i).getAsLong() == id) return true;
        return false;
    }

    private static long viewer(ApiServer.Request r) {
        Store.Account a = r.store.accountByToken(r.token());
        return a == null ? 0 : a.mid;
    }
}
