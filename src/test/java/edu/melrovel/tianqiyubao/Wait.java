/*
 * Polls a condition every 20 ms for up to 60 seconds. Before each check it idles the main looper,
 * so that handler messages sent from worker threads get delivered.
 */
package edu.melrovel.tianqiyubao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, as the device would, until the app's worker threads have reported back. */
final class Wait {

  static void until(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (true) {
      // Runs every message queued on the main looper so far, such as one sent from a worker
      // thread.
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) {
        return;
      }
      // Fails with "timed out" once 60000 ms have passed. The condition is checked first, so a
      // final pass that succeeds still counts.
      assertTrue("timed out", System.currentTimeMillis() < end);
      // Gives worker threads time to progress between polls.
      Thread.sleep(20);
    }
  }
}
