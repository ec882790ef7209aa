/*
 * Drives the launcher in Robolectric. On a first start with an empty store it loads the city table
 * and routes to the picker. Once a city is saved it routes to the weather screen instead.
 */
package edu.melrovel.tianqiyubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import edu.melrovel.tianqiyubao.service.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
  private final WeatherService service = new WeatherService(RuntimeEnvironment.getApplication());

  /**
   * Idles the main looper through `Wait` until the worker thread's message has been handled and a
   * screen started, then checks that the launcher finished.
   */
  private Intent start() throws InterruptedException {
    StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    ShadowActivity shadow = shadowOf(activity);
    // A one-slot array lets the lambda hand the intent out, since a lambda may only capture
    // effectively final locals.
    Intent[] next = new Intent[1];
    Wait.until(() -> (next[0] = shadow.getNextStartedActivity()) != null);
    assertTrue(activity.isFinishing());
    return next[0];
  }

  @Test
  public void firstStartLoadsCitiesAndOpensCityScreen() throws Exception {
    Intent next = start();
    assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());
    // The table is no longer empty, and a prefix query against it finds a loaded name.
    assertFalse(service.isShimingNull());
    assertTrue(service.cityList("石家").contains("石家庄"));
  }

  @Test
  public void startWithCityOpensWeatherScreen() throws Exception {
    // The city is saved before the activity is built. The table is still empty, so loading runs,
    // but the handler routes to the weather screen.
    service.setlocal("北京");
    assertEquals(WeatherMainActivity.class.getName(), start().getComponent().getClassName());
  }
}
