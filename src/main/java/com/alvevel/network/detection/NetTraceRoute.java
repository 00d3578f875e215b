package com.alvevel.network.detection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Traceroute by pinging the host with a growing TTL (one hop per line). */
public class NetTraceRoute {

    public interface Listener {
        void onTraceMessage(String info);

        void onFinished();
    }

    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("(?i)from ([0-9a-f.:]+)");
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+ ?ms)");
    private static NetTraceRoute instance;

    public boolean isCTrace;
    private Listener listener;
    private volatile boolean stopped;

    public static synchronized NetTraceRoute getInstance() {
        if (instance == null) {
            instance = new NetTraceRoute();
        }
        return instance;
    }

    public void initListenter(Listener listener) {
        this.listener = listener;
    }

    public void startTraceRoute(String host) {
        stopped = false;
        for (int ttl = 1; ttl <= MAX_HOPS && !stopped; ttl++) {
            String reply = run("ping -c 1 -W 2 -t " + ttl + " " + host);
            Matcher from = FROM.matcher(reply);
            if (!from.find()) {
                message(ttl + "\t***");
                continue;
            }
            String hop = from.group(1).replaceAll(":$", "");
            long start = System.currentTimeMillis();
            String hopReply = run("ping -c 1 -W 2 " + hop);
            Matcher time = TIME.matcher(hopReply);
            String used = time.find() ? time.group(1) : (System.currentTimeMillis() - start) + "ms";
            message(ttl + "\t" + hop + "\t" + used);
            if (reply.contains("time=")) { // the host itself answered: done
                break;
            }
        }
        Listener current = listener;
        if (current != null) {
            current.onFinished();
        }
    }

    public void resetInstance() {
        stopped = true;
        synchronized (NetTraceRoute.class) {
            instance = null;
        }
        listener = null;
    }

    private void message(String info) {
        Listener current = listener;
        if (current != null) {
            current.onTraceMessage(info);
        }
    }

    private static String run(String command) {
        StringBuilder out = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
        } catch (Exception ignored) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return out.toString();
    }
}
