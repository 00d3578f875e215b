package app.stats;

/** Where reports are sent: the one {@link ReportScheduler}. */
public final class ReportHub {

    private ReportHub() {
    }

    public static ReportScheduler getScheduler() {
        return ReportScheduler.getInstance();
    }
}
