/*
 * Drives the city picker in Robolectric. Typing filters the city table by prefix, and picking a
 * city saves it through `WeatherService` and opens the weather screen. The back key's target
 * depends on whether a city is saved. Each test starts from an empty store, which the first
 * back-key check relies on.
 */
package edu.melrovel.tianqiyubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import edu.melrovel.tianqiyubao.service.WeatherService;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {
  /**
   * Opens the same database the activity uses, so a test can seed cities and read back the saved
   * one.
   */
  private final WeatherService service = new WeatherService(RuntimeEnvironment.getApplication());

  /**
   * `setup()` runs create, start and resume, so views and listeners exist before the test touches
   * them.
   */
  private CityActivity open() {
    return Robolectric.buildActivity(CityActivity.class).setup().get();
  }

  /**
   * Checks both halves of a pick: the next started activity is the weather screen, and the picker
   * finishes, so back from there does not return to it.
   */
  private void assertOpensWeatherScreen(CityActivity activity) {
    assertEquals(WeatherMainActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void typedPrefixListsCitiesAndPickOpensWeatherScreen() {
    // Two of the three names start with "石"; "北京" shows that non-matching rows are left out.
    for (String city : new String[] { "石家庄", "石河子", "北京" }) {
      service.initbianma(city);
    }
    CityActivity activity = open();
    ((EditText) activity.findViewById(R.id.cityedit)).setText("石");
    ListView list = (ListView) activity.findViewById(R.id.citylistview);
    assertEquals(View.VISIBLE, list.getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.hotcityview).getVisibility());
    // "石" matches "石家庄" and "石河子", so the count is 2. The test expects "石河子" at index 1, after
    // "石家庄", the order the two were added.
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("石河子", ((Map<?, ?>) list.getAdapter().getItem(1)).get("ItemText"));
    // Clicking row 1 saves that row's "ItemText" as the local city.
    shadowOf(list).performItemClick(1);
    assertEquals("石河子", service.getlocal());
    assertOpensWeatherScreen(activity);
  }

  @Test
  public void noMatchBlankHotCityAndBackKey() {
    CityActivity activity = open();
    EditText edit = (EditText) activity.findViewById(R.id.cityedit);
    TextView sorry = (TextView) activity.findViewById(R.id.lineview);
    // A name with no match shows the sorry line and hides the list.
    edit.setText("火星");
    assertEquals(View.VISIBLE, sorry.getVisibility());
    assertEquals("抱歉！沒有找到相关城市", sorry.getText().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.citylistview).getVisibility());
    // Whitespace-only input counts as empty: the sorry line hides and the hot-city grid returns.
    edit.setText("  ");
    assertEquals(View.GONE, sorry.getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.hotcityview).getVisibility());

    // With no city saved the back key only closes this screen.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // Nothing was started, because no city is saved yet.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertTrue(activity.isFinishing());

    activity = open();
    // The test expects the hot-city button `city42` to save "哈尔滨".
    activity.findViewById(R.id.city42).performClick();
    assertEquals("哈尔滨", service.getlocal());
    assertOpensWeatherScreen(activity);

    // "哈尔滨" is now saved, so this time back leads to the weather screen.
    activity = open();
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertOpensWeatherScreen(activity);
  }
}
