/*
 * Contract for choosing upload hosts: per-host configuration, marking hosts available or not,
 * picking backups from a candidate list, a retry limit and an Android Context.
 */
package app.upload.api;

import android.content.Context;

import app.http.client.HostConfig;

import java.util.ArrayList;

public interface UploadHost {
    HostConfig getHostConfig(String hostname);
    void markHostAvailable(String hostname, boolean available);
    ArrayList<String> findBackupHosts(ArrayList<String> hosts);
    int getRetryLimit();
    String findBackupHost(ArrayList<String> hosts);
    Context getContext();
}
