package com.alvevel.phonics.netcheck;

import static org.junit.Assert.assertTrue;

import com.alvevel.phonics.me.view.MeJobs;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.RunningApp;

/** The network health report MainActivity starts when the online switch is on. */
@RunWith(RobolectricTestRunner.class)
public class NetcheckJobsTest extends MeJobs {

    // J172: a round of checks of the configured hosts is reported to analytics with the HTTP counts
    @Test
    public void theOnlineSwitchStartsThePeriodicNetworkReportWithTheMainScreen() throws Exception {
        RunningApp.onlineConfig(server, "net_detection_enable", "true", "net_detection", "{\"domains\":[\"localhost\"]}");
        signIn();
        RunningApp.launch();
        assertTrue(RunningApp.waitFor(() -> MobclickAgent.records.toString().contains("event NetDetection"), 60_000));
        String report = MobclickAgent.records.stream().filter(r -> r.startsWith("event NetDetection")).findFirst().get();
        assertTrue(report, report.contains("tag=success") && report.contains("Start: localhost") && report.contains("httpQueue="));
    }
}
