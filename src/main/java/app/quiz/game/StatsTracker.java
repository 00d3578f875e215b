package app.quiz.game;

import com.alvevel.crazyquiz.CrazyQuizTracker;

/** Time the child spends playing a quiz level: from the ready-go to leaving, reported on exit. */
public final class StatsTracker {
    private static final StatsTracker INSTANCE = new StatsTracker();
    private long playStart;

    public static StatsTracker getInstance() {
        return INSTANCE;
    }

    public void init() {
        playStart = 0;
    }

    public void playStart() {
        playStart = System.currentTimeMillis();
    }

    public void onExit() {
        if (playStart > 0) {
            CrazyQuizTracker.reportGameStayDuration(System.currentTimeMillis() - playStart);
            playStart = 0;
        }
    }
}
