/*
 * Follows the widget from placement to service stop, with only row "0" cached. Placing a widget
 * starts `UpdateWidgetService`. Running its start command draws the cached city, temperatures and
 * time, and schedules an alarm. Destroying the service cancels that alarm.
 */
package edu.melrovel.tianqiyubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import edu.melrovel.tianqiyubao.service.WeatherService;
import edu.melrovel.tianqiyubao.util.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

  @Test
  public void serviceShowsCachedTodayAndReschedulesEachMinute() {
    Application app = RuntimeEnvironment.getApplication();
    Weather weather = new Weather();
    weather.setCity("北京");
    weather.setStatus1("多云");
    weather.setTemperature1("5");
    weather.setTemperature2("-3");
    new WeatherService(app).setWeatherCondition(weather, "0");

    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    // Placing a widget runs the provider's `onUpdate`, which only starts the service; so the
    // started-service intent is what gets checked.
    int id = widgets.createWidget(WeatherWidget.class, R.layout.widget_layout);
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(UpdateWidgetService.class.getName(), started.getComponent().getClassName());

    long before = System.currentTimeMillis();
    ServiceController<UpdateWidgetService> service =
        Robolectric.buildService(UpdateWidgetService.class, started).create().startCommand(0, 1);
    View view = widgets.getViewFor(id);
    assertEquals("北京", ((TextView) view.findViewById(R.id.widget_city)).getText().toString());
    // Temperatures "5" and "-3" are joined as "5~-3℃".
    assertEquals("5~-3℃", ((TextView) view.findViewById(R.id.widget_temp)).getText().toString());
    assertTrue(((TextView) view.findViewById(R.id.widget_time)).getText().toString()
        .matches("\\d\\d:\\d\\d"));

    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    long at = alarms.getNextScheduledAlarm().getTriggerAtMs();
    // Within the first second of the next minute: the service counts whole seconds only.
    assertTrue(at % 60000 < 1000);
    // The trigger lies after `before` and at most 61 s later. For example, `before` at
    // hh:mm:59.900 gives the next minute's start 0.1 s later.
    assertTrue(at > before && at <= before + 61000);
    service.destroy();
    // Destroying the service leaves no alarm scheduled.
    assertNull(alarms.getNextScheduledAlarm());
  }
}
