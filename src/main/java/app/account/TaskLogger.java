/*
 * Failure hook that the account tasks call with a tag and the failed HttpTask; its body is empty.
 */
package app.account;

import app.http.client.HttpTask;

public class TaskLogger {
    public static void logTaskFailure(String key, HttpTask task) {
    }
}
