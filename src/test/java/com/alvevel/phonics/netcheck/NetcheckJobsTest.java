package com.alvevel.phonics.netcheck;

import static org.junit.Assert.assertNotNull;

import com.alvevel.phonics.me.view.MeJobs;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.RunningApp;

/** The network health report MainActivity starts when the online switch is on. */
@RunWith(RobolectricTestRunner.class)
public class NetcheckJobsTest extends MeJobs {

    // J172
    @Test
    public void theOnlineSwitchStartsThePeriodicNetworkCheckWithTheMainScreen() throws Exception {
        server.store().setConfig(JsonParser.parseString(
                "{\"config\":{\"net_detection_enable\":\"true\",\"net_detection\":\"{\\\"domains\\\":[\\\"127.0.0.1\\\"]}\"}}").getAsJsonObject());
        signIn();
        RunningApp.launch();
        NetDetectionReporter reporter = NetDetectionReporter.getInstance();
        // started: a detector of its own, looping on its handler thread
        assertNotNull(reporter.detector);
        assertNotNull(reporter.detector.getHandler());
    }
}
