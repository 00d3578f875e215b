package com.alvevel.business.util;

/**
 * A piece of work handed to ThreadUtil (main or worker thread).
 */
public interface ThreadTask extends Runnable {
}
