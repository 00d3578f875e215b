package com.alvevel.network.detection;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Runs the system ping against a host and streams its output. */
public class HostStatus {

    public interface Listener {
        void onPingMessage(String info);

        void onPingResult(String info);
    }

    private final Listener listener;
    private final int count;

    public HostStatus(Listener listener, int count) {
        this.listener = listener;
        this.count = count;
    }

    /** Pings the host count times; with largePacket a 1024-byte payload is sent. */
    public void ping(String host, boolean largePacket) {
        String command = "ping -c " + count + (largePacket ? " -s 1024 " : " ") + host;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            boolean summary = false;
            while ((line = reader.readLine()) != null) {
                if (line.contains("statistics")) {
                    summary = true;
                }
                if (summary) {
                    listener.onPingResult(line);
                } else {
                    listener.onPingMessage(line);
                }
            }
            reader.close();
            process.waitFor();
        } catch (Exception e) {
            listener.onPingResult("ping " + host + " failed: " + e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
