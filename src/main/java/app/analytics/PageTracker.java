/*
 * Keeps a bounded, rolling list of page lifecycle records fed by AppLifecycleMonitor and turns it
 * into two kinds of report. A page switch is reported when a page resumes soon after a different
 * page paused. A stay time runs from a page's last resume to its pause. Titles from started
 * records replace class names in reports, and pages whose name contains MainActivity are kept out
 * of the list.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alvevel.phonics.base.utils.Router;
import app.http.log.NativeReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转记录和管理
 * 只记录 Native 页面的跳转时间
 */
public class PageTracker {
    private static volatile PageTracker instance;
    /**
     * Newest record last; the types 0 to 4 mean created, started, resumed, paused and stopped.
     */
    private List<PageRecord> records = new ArrayList<>();

    private PageTracker() {

    }

    private void addRecord(PageRecord record) {//调用这些方法的，都是在UI线程，所以下面的操作无需加锁
        if (record != null) {//不记录MainActivity的信息
            if (!record.getName().contains("MainActivity")) {
                records.add(record);
                trimRecords();
            }
        }
    }

    /**
     * Reports and returns true only when currentRecord is a paused record of a different page and
     * the page being resumed is not a MainActivity page. Otherwise it returns false, so the caller
     * can look one record further back.
     */
    private boolean tryRecordLeave(PageRecord currentRecord, PageRecord resumedRecord, String resumedName) {
        if (currentRecord != null) {
            if (!currentRecord.getName().equals(resumedName)) {
                if (currentRecord.getType() == 3 && !resumedName.contains("MainActivity")) {//上一个界面为Paused状态，且不是当前界面
                    reportSwitch(currentRecord, resumedRecord);
                    return true;
                }
            }
        }
        return false;
    }

    private void trimRecords() {//这里使用很简单的最近页面数逻辑来剔除记录，不收集维护过多的信息
        if (records.size() >= 100) {//最多保留100个
            // Worked number: adding the 100th record drops the oldest 40 and leaves 60, so the
            // list grows back toward 100 before it is trimmed again.
            records.subList(0, 40).clear();//删除前面40个
        }
    }

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The report label is the title of the newest started record with the same name. If that title
     * is empty, or no such record exists, the label is the name itself. A null record gives "",
     * which is the source used when the app launches.
     */
    private String resolveLabel(PageRecord pageRecord) {
        if (pageRecord == null) {
            return "";
        }
        for (int i = records.size() - 1; i >= 0; i--) {
            PageRecord record = records.get(i);
            if (record == null) {
                continue;
            }
            if (record.getName().equals(pageRecord.getName())
                    && record.getType() == 1) {
                return TextUtils.isEmpty(record.getTitle()) ? record.getName() : record.getTitle();
            }
        }

        return pageRecord.getName();
    }

    private void reportSwitch(PageRecord outRecord, PageRecord inRecord) {
        if (inRecord == null) {//只需要传入大的页面跳转
            return;
        }
        String in = resolveLabel(inRecord);
        String out = resolveLabel(outRecord);

        Log.e("statistics", "  from = " + out + " to = " + in);

        NativeReporter.reportPageSwitch(out, in, null);
    }

    private void reportStay(PageRecord outRecord, long time) {
        if (time < 0) {
            return;
        }
        if (outRecord != null) {
            if (!outRecord.getName().contains("MainActivity")) {
                String activity = resolveLabel(outRecord);
                // The cast applies to time before the division, so a 12,345 ms stay is reported as
                // 12 seconds.
                int stayTime = (int) time / 1000;
                Log.e("statistics", "  activity = " + activity + " stay = " + stayTime);

                NativeReporter.reportPageStay(activity, stayTime);
            }
        }
    }

    /**
     * Unlike resolveLabel, this stops at the newest started record of that name even if it has no
     * title, and it never falls back to the name.
     */
    public String findTitle(String name) {
        String title = null;
        if (!TextUtils.isEmpty(name)) {
            for (int i = records.size() - 1; i >= 0; i--) {
                PageRecord record = records.get(i);
                if (record == null) {
                    continue;
                }
                if (record.getName().equals(name)
                        && record.getType() == 1) {
                    title = TextUtils.isEmpty(record.getTitle()) ? title : record.getTitle();//取最近一次打开记录的title，没有title则为null
                    break;
                }
            }
        }
        return title;
    }

    public void onPageCreated(String name) {
        PageRecord pageRecord = new PageRecord();
        pageRecord.setName(name);
        pageRecord.setType(0);
        pageRecord.setTime(System.currentTimeMillis());
        addRecord(pageRecord);
    }

    /**
     * A non-empty title from Router is handed back to it through addPageTitle. It is also stored
     * on the started record that resolveLabel and findTitle search.
     */
    public void onPageStarted(String name) {
        String routeTitle = Router.getInstance().getPageTitle(name);
        if (!TextUtils.isEmpty(routeTitle)) {
            Router.getInstance().addPageTitle(new Pair<>(name, routeTitle));
        }
        PageRecord pageRecord = new PageRecord();
        pageRecord.setName(name);
        pageRecord.setTitle(routeTitle);
        pageRecord.setType(1);
        pageRecord.setTime(System.currentTimeMillis());
        addRecord(pageRecord);
    }

    public void onPageResumed(String name) {//此方法被调用的时候，改页面可能是从Paused状态转入的，也有可能是通过Paused-》Stopped-》start-》resume
        PageRecord pageRecord = new PageRecord();
        pageRecord.setName(name);
        pageRecord.setType(2);
        pageRecord.setTime(System.currentTimeMillis());

        // Sizes are counted before this resume record is added. A size of 2 means only the launch
        // page's created and started records exist, so the resume counts as entering the app from
        // nowhere.
        if (records.size() == 2) {//首次记录到进入页面
            PageRecord record = records.get(0);
            if (record != null) {
                if (record.getName().equals(name) && record.getType() == 0) {//应用打开的进入
                    reportSwitch(null, pageRecord);//表示前面没有页面
                }
            }
        } else if (records.size() >= 3) {//之前已经有页面存在后的回到应用
            // Worked case A to B: the records end with A paused, B created, B started, so the
            // third check finds A's pause. Coming back to a stopped A leaves B paused, A started,
            // which the second check finds. Only the three newest records are looked at.
            if (!tryRecordLeave(records.get(records.size() - 1), pageRecord, name)) {
                if (!tryRecordLeave(records.get(records.size() - 2), pageRecord, name)) {
                    tryRecordLeave(records.get(records.size() - 3), pageRecord, name);
                }
            }
        }

        addRecord(pageRecord);
    }

    public void onPagePaused(String name) {//此方法被调用的时候，有可能是Paused-》Stopped的过程
        PageRecord pausedPage = new PageRecord();
        pausedPage.setName(name);
        pausedPage.setType(3);
        pausedPage.setTime(System.currentTimeMillis());
        addRecord(pausedPage);

        // The paused record just added has type 3, so the scan skips it. If trimming has removed
        // the matching resume record, no stay is reported.
        for (int i = records.size() - 1; i >= 0; i--) {
            PageRecord resumedPage = records.get(i);
            if (resumedPage.getName().equals(name) && resumedPage.getType() == 2) {
                reportStay(pausedPage, pausedPage.getTime() - resumedPage.getTime());
                break;
            }
        }
    }

    public void onPageStopped(String name) {
        PageRecord pageRecord = new PageRecord();
        pageRecord.setName(name);
        pageRecord.setType(4);
        pageRecord.setTime(System.currentTimeMillis());

        addRecord(pageRecord);
    }
}
