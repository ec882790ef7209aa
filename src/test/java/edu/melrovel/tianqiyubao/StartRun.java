/*
 * Follows the chain of screens. Each pass builds the activity the last intent named, passing that
 * intent, and waits. The wait ends when the activity starts another screen, or, for any screen but
 * the launcher, when no progress dialog is showing. The loop ends on a screen that starts nothing.
 * It then prints that screen's visible texts and any dialog still open.
 */
package edu.melrovel.tianqiyubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as its host: starts the manifest's launcher activity, lets its
 * work finish, starts each activity that the app asks to start, and prints the screen it reaches.
 * Left out of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The manifest's launch intent; its class name is kept in `launcher` so that the wait rule can
    // tell the launcher apart.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    String launcher = intent.getComponent().getClassName();
    Activity activity = null;
    while (intent != null) {
      String name = intent.getComponent().getClassName();
      // `asSubclass` throws `ClassCastException` if the named class is not an `Activity`.
      activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
          .setup().get();
      ShadowActivity shadow = shadowOf(activity);
      Intent[] next = new Intent[1];
      // The launcher's work ends in starting a screen; a screen's fetch ends with its progress dialog.
      Wait.until(() -> (next[0] = shadow.getNextStartedActivity()) != null
          || !name.equals(launcher) && !busy());
      // Null once a screen settled without starting another, which ends the loop. For example, the
      // weather screen with a cached city never shows a dialog, so the run stops there at once.
      intent = next[0];
    }
    System.out.println("== " + activity.getClass().getSimpleName());
    print(activity.getWindow().getDecorView());
    // The latest dialog may belong to an earlier screen; `isShowing` leaves out closed ones. An
    // alert left after a failed fetch is printed here.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("== dialog");
      print(dialog.getWindow().getDecorView());
    }
  }

  /**
   * Only a showing `ProgressDialog` counts as busy; an `AlertDialog` after a failure does not.
   */
  private static boolean busy() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog instanceof android.app.ProgressDialog && dialog.isShowing();
  }

  /**
   * Walks the tree depth-first in child order and prints each shown `TextView` with non-empty
   * text. Buttons and edit fields extend `TextView`, so their text prints too.
   */
  private static void print(View view) {
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
