package com.alvevel.network.detection;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/** TCP connect test (port 80) to every resolved address of a host. */
public class NetSocket {

    public interface Listener {
        void onMessage(String info);
    }

    private static final int PORT = 80;
    private static final int TIMEOUT_MS = 6000;
    private static final int TIMES = 4;
    private static NetSocket instance;

    public InetAddress[] _remoteInet;
    public List<String> _remoteIpList;
    public boolean isCConn;
    private Listener listener;

    public static synchronized NetSocket getInstance() {
        if (instance == null) {
            instance = new NetSocket();
        }
        return instance;
    }

    public void initListener(Listener listener) {
        this.listener = listener;
    }

    /** Connects to each address; true when at least one connection succeeded. */
    public boolean exec(String host) {
        if (_remoteInet == null || _remoteInet.length == 0) {
            message("connect to host " + host + " failed: no address");
            return false;
        }
        boolean anyConnected = false;
        for (int i = 0; i < _remoteInet.length; i++) {
            InetAddress address = _remoteInet[i];
            String ip = _remoteIpList != null && i < _remoteIpList.size() ? _remoteIpList.get(i) : address.getHostAddress();
            message("connect to host " + ip + "...");
            long total = 0;
            int succeeded = 0;
            StringBuilder times = new StringBuilder();
            for (int n = 0; n < TIMES; n++) {
                long start = System.currentTimeMillis();
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(address, PORT), TIMEOUT_MS);
                    long used = System.currentTimeMillis() - start;
                    total += used;
                    succeeded++;
                    times.append(used).append("ms, ");
                } catch (Exception e) {
                    times.append("timeout, ");
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (succeeded > 0) {
                anyConnected = true;
                message(times + "average=" + (total / succeeded) + "ms");
            } else {
                message(times + "connect failed");
            }
        }
        return anyConnected;
    }

    public void resetInstance() {
        synchronized (NetSocket.class) {
            instance = null;
        }
        listener = null;
    }

    private void message(String info) {
        if (listener != null) {
            listener.onMessage(info);
        }
    }
}
