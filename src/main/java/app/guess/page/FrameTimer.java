/*
 * Keeps a set of millisecond timestamps and a pair of task queues. Each main-side getter refreshes
 * its stamp from the system clock only while tracking is on, and each worker getter only while
 * workerActive is on; otherwise it returns the last recorded value, which is 0 until something has
 * been recorded. markMainThread and markWorkerThread control those two flags. takeTask moves
 * candidates from pending to done while tracking is on, and reads from done while it is off.
 */
package app.guess.page;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameTimer {

  private long frameStamp;
  private long inputStamp;
  private long layoutStamp;
  private long endStamp;
  private long updateStamp;
  private long postStamp;
  private long idleStamp;
  private long workerStamp;
  private long workerStart;

  /**
   * Callers fill this queue through getPending; takeTask drains it.
   */
  private Queue<Candidate> pending = new LinkedBlockingQueue<>();
  private Queue<Candidate> done = new LinkedBlockingQueue<>();

  private Thread mainThread;

  private Thread workerThread;
  private boolean tracking;
  private boolean workerActive;


  public FrameTimer() {

  }

  public long getFrameStamp() {
    if (tracking) {
      frameStamp = System.currentTimeMillis();
    }
    return frameStamp;
  }

  public long getInputStamp() {
    if (tracking) {
      inputStamp = System.currentTimeMillis();
    }
    return inputStamp;
  }

  /**
   * Refreshes and returns layoutStamp, while getLayoutStamp below works on endStamp.
   */
  public long getDrawStamp() {
    if (tracking) {
      layoutStamp = System.currentTimeMillis();
    }
    return layoutStamp;
  }

  public long getLayoutStamp() {
    if (tracking) {
      endStamp = System.currentTimeMillis();
    }
    return endStamp;
  }

  /**
   * Returns null when the queue it reads is empty. While tracking is off it hands out the oldest
   * entry of done, so candidates handed out earlier can come back a second time.
   */
  public Candidate takeTask() {
    if (tracking) {
      Candidate poll = pending.poll();
      if (poll != null) {
        done.offer(poll);
      }
      return poll;
    }
    return done.poll();
  }

  public Queue<Candidate> getPending() {
    return pending;
  }

  public long getWorkerStamp() {
    if (workerActive) {
      workerStamp = System.currentTimeMillis();
    }
    return workerStamp;
  }

  public long getWorkerStart() {
    if (workerActive) {
      workerStart = System.currentTimeMillis();
    }
    return workerStart;
  }

  public long getUpdateStamp() {
    if (tracking) {
      updateStamp = System.currentTimeMillis();
    }
    return updateStamp;
  }

  public long getPostStamp() {
    if (tracking) {
      postStamp = System.currentTimeMillis();
    }
    return postStamp;
  }

  /**
   * Example: calls from thread A, then B, then B. The first call sets tracking on. The call from B
   * flips it off and makes B the main thread. The next call from B sets it on again.
   */
  public void markMainThread() {
    if (mainThread == null) {
      mainThread = Thread.currentThread();
      tracking = true;
    } else {
      Thread current = Thread.currentThread();
      if (current == mainThread) {
        tracking = true;
      } else { // 线程更换时翻转 tracking 状态
        if (tracking) {
          tracking = false;
        } else {
          tracking = true;
        }
      }
      mainThread = current;
    }
  }

  /**
   * Follows the same flip rules as markMainThread, applied to workerThread and workerActive.
   */
  public void markWorkerThread() {
    if (workerThread == null) {
      workerThread = Thread.currentThread();
      workerActive = true;
    } else {
      Thread current = Thread.currentThread();
      if (current == workerThread) {
        workerActive = true;
      } else { // 线程更换时翻转 workerActive 状态
        if (workerActive) {
          workerActive = false;
        } else {
          workerActive = true;
        }
      }
      workerThread = current;
    }
  }

  public long getIdleStamp() {
    if (tracking) {
      idleStamp = System.currentTimeMillis();
    }
    return idleStamp;
  }

}
