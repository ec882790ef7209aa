/*
 * Drives the weather screen in Robolectric against a local HTTP server from `WeatherServer`,
 * started once for the class. The tests cover fetching and caching four days, reusing the cache
 * for the same city, refetching for a changed city or on refresh, and a failed fetch. They also
 * cover the background choice, the pager dots, the navigation buttons and the status-to-image
 * rule.
 */
package edu.melrovel.tianqiyubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import edu.melrovel.tianqiyubao.service.WeatherService;
import edu.melrovel.tianqiyubao.util.Weather;

import java.time.LocalDate;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherMainActivityTest {
  /**
   * One server, shared by every test in the class.
   */
  private static HttpServer server;
  private final WeatherService service = new WeatherService(RuntimeEnvironment.getApplication());

  @BeforeClass
  public static void startStandIn() throws Exception {
    // Port 0 lets the system choose a free port; the tests read it back with
    // `getAddress().getPort()`.
    server = WeatherServer.start(0);
  }

  @AfterClass
  public static void stopStandIn() {
    // `stop(0)` stops at once, without waiting for open exchanges.
    server.stop(0);
  }

  @Before
  public void pointAtStandIn() {
    System.setProperty("weather.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/xml.php");
  }

  private WeatherMainActivity open() {
    return Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Returns the resource id that created what the view shows: an `ImageView`'s image if it has
   * one, else the view's background. The tests use it for icons, layout backgrounds and dots.
   */
  private static int shown(View view) {
    return shadowOf(view instanceof ImageView && ((ImageView) view).getDrawable() != null
        ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
  }

  /**
   * Writes the same city and status to dayids "0" to "3", then saves the city, so the screen can
   * open from cache. The other fields stay null.
   */
  private void cache(String city, String status) {
    for (int day = 0; day < 4; day++) {
      Weather weather = new Weather();
      weather.setCity(city);
      weather.setStatus1(status);
      weather.setStatus2(status);
      service.setWeatherCondition(weather, String.valueOf(day));
    }
    service.setlocal(city);
  }

  @Test
  public void fetchShowsAndCachesFourDays() throws Exception {
    service.setlocal("北京");
    WeatherMainActivity activity = open();
    // The city name appears once the fetched data has been applied to the screen.
    Wait.until(() -> "北京".equals(text(activity, R.id.cityname)));
    // The progress dialog is already closed at that point.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    int[][] ids = { { R.id.date0, R.id.status0, R.id.temperature0, R.id.wind0, R.id.icon0 },
        { R.id.date1, R.id.status1, R.id.temperature1, R.id.wind1, R.id.icon1 },
        { R.id.date2, R.id.status2, R.id.temperature2, R.id.wind2, R.id.icon2 },
        { R.id.date3, R.id.status3, R.id.temperature3, R.id.wind3, R.id.icon3 } };
    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    for (int day = 0; day < 4; day++) {
      Weather weather = service.getWeatherCondition(String.valueOf(day));
      assertEquals("北京", weather.getCity());
      // Dates come from the device clock, not the feed: day n shows today plus n days in ISO form.
      assertEquals(LocalDate.now().plusDays(day).toString(), text(activity, ids[day][0]));
      // Only day 0 switches by hour. At hour 20 it shows `status2`, at hour 7 `status1`; days 1 to
      // 3 always show `status1`.
      String status = day == 0 && (hour < 6 || hour >= 18) ? weather.getStatus2() : weather.getStatus1();
      assertEquals(status, text(activity, ids[day][1]));
      assertEquals(weather.getTemperature1() + "~" + weather.getTemperature2() + "℃",
          text(activity, ids[day][2]));
      assertEquals(weather.getDirection1() + weather.getPower1() + "级", text(activity, ids[day][3]));
      // The icon is chosen from the same status text that is shown.
      assertEquals(WeatherMainActivity.getImageByName(status), shown(activity.findViewById(ids[day][4])));
    }
    Weather today = service.getWeatherCondition("0");
    assertEquals(today.getLastfreshtime(), text(activity, R.id.lastfreshtime));
    assertEquals(today.getPollution_s(), text(activity, R.id.pollution_s));
    assertEquals(today.getZwx_s(), text(activity, R.id.zwx_s));
    assertEquals(today.getChy_shuoming(), text(activity, R.id.chy_s));
    assertEquals(today.getXc_s(), text(activity, R.id.xc_s));
    // Only the prefix is checked here.
    assertTrue(text(activity, R.id.ktk_s).startsWith("空调指数"));
  }

  @Test
  public void cacheOfSameCityShowsWithoutFetchAndChangedCityFetches() throws Exception {
    cache("北京", "冰雹");
    WeatherMainActivity activity = open();
    assertEquals("北京", text(activity, R.id.cityname));
    // No dialog was ever created, so a cache of the same city is shown without a fetch.
    assertNull(ShadowDialog.getLatestDialog());

    // The saved city no longer matches the cache. The screen first shows the cached "北京" with a
    // progress dialog, then the fetch replaces it with "上海" and rewrites all four rows; row "3" is
    // checked.
    service.setlocal("上海");
    WeatherMainActivity changed = open();
    assertEquals("北京", text(changed, R.id.cityname));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    Wait.until(() -> "上海".equals(text(changed, R.id.cityname)));
    assertEquals("上海", service.getWeatherCondition("3").getCity());
  }

  @Test
  public void refreshFetchesAgain() throws Exception {
    cache("北京", "冰雹");
    WeatherMainActivity activity = open();
    activity.findViewById(R.id.refresh).performClick();
    // Refresh fetches even when the cache matches; the wait ends once day 1's status differs from
    // the cached "冰雹".
    Wait.until(() -> !"冰雹".equals(text(activity, R.id.status1)));
    assertEquals(service.getWeatherCondition("1").getStatus1(), text(activity, R.id.status1));
  }

  @Test
  public void failedFetchShowsDialogAndStoresNothing() throws Exception {
    // Starting and stopping a server yields a port where nothing listens, so the connection fails.
    HttpServer stopped = WeatherServer.start(0);
    stopped.stop(0);
    System.setProperty("weather.url", "http://127.0.0.1:" + stopped.getAddress().getPort() + "/xml.php");
    service.setlocal("北京");
    WeatherMainActivity activity = open();
    Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    // The alert's title is the `netconnectfail` string.
    assertEquals(activity.getString(R.string.netconnectfail),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    // A failed fetch leaves row "0" unwritten.
    assertNull(service.getWeatherCondition("0"));
  }

  @Test
  public void backgroundChoiceIsStoredAndShownOnBothScreens() {
    cache("北京", "晴");
    WeatherMainActivity activity = open();
    View layout = activity.findViewById(R.id.mainlayout);
    // bg0 follows from the bgid 0 that `DatabaseHelper` seeds.
    assertEquals(R.drawable.rootblock_default_bg0, shown(layout));
    activity.findViewById(R.id.bgset_btn).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Item 2 plus OK stores 2 and shows `rootblock_default_bg2`; the item index picks the drawable
    // of the same number.
    shadowOf(dialog).clickOnItem(2);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs any work the click posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, service.getBackground());
    assertEquals(R.drawable.rootblock_default_bg2, shown(layout));

    activity.findViewById(R.id.bgset_btn).performClick();
    dialog = ShadowAlertDialog.getLatestAlertDialog();
    shadowOf(dialog).clickOnItem(3);
    // Item 3 plus cancel leaves the stored 2 and the shown bg2 as they were.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, service.getBackground());
    assertEquals(R.drawable.rootblock_default_bg2, shown(layout));
    // The city screen reads the same stored background.
    CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
    assertEquals(R.drawable.rootblock_default_bg2, shown(city.findViewById(R.id.citylayout)));
  }

  @Test
  public void swipeMovesDotCityButtonOpensCityScreenBackCloses() {
    cache("北京", "晴");
    WeatherMainActivity activity = open();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.guidePages);
    ViewGroup dots = (ViewGroup) activity.findViewById(R.id.viewGroup);
    // The order 1, 2, 0 checks moving forward and back; after each move only the dot at that index
    // is focused.
    for (int page : new int[] { 1, 2, 0 }) {
      pager.setCurrentItem(page);
      for (int i = 0; i < 3; i++) {
        assertEquals(i == page ? R.drawable.page_indicator_focused : R.drawable.page_indicator,
            shown(dots.getChildAt(i)));
      }
    }
    // The city button starts the picker and finishes this screen.
    activity.findViewById(R.id.citysetting).performClick();
    assertEquals(CityActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());

    activity = open();
    // The back button finishes this screen.
    activity.findViewById(R.id.back_btn).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void imageFollowsStatusRules() {
    // Pairs of status text and expected drawable name. In these cases a compound status takes the
    // part after "转": "多云转晴" gives sunny and "阴转多云" gives cloudy. "小雨" and "中雨" give rainmid,
    // while a bare "雨" falls to elsepng.
    String[][] cases = { { "多云转晴", "sunny" }, { "小雨", "rainmid" }, { "暴雨", "rainbig" },
        { "阴转多云", "cloudy" }, { "雨夹雪", "rainsnow" }, { "雾", "fog" },
        { "雷阵雨", "thunderstorm" }, { "阴", "overcast" }, { "中雨", "rainmid" }, { "雪", "snow" },
        { "雨", "elsepng" } };
    for (String[] c : cases) {
      // `c[0]` names the failing case in the message; `getResourceEntryName` turns the returned id
      // into its name.
      assertEquals(c[0], c[1], RuntimeEnvironment.getApplication().getResources()
          .getResourceEntryName(WeatherMainActivity.getImageByName(c[0])));
    }
  }
}
