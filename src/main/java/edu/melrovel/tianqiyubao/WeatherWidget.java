/*
 * Builds the widget's `RemoteViews` from the cached weather row "0" and pushes them to every
 * instance of this provider. `onUpdate` draws nothing itself; it starts `UpdateWidgetService`.
 * `WeatherWidgetTest` shows that service drawing the views and scheduling the next refresh.
 */
package edu.melrovel.tianqiyubao;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import edu.melrovel.tianqiyubao.service.WeatherService;
import edu.melrovel.tianqiyubao.util.Weather;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * The home-screen widget: today's cached weather and the time, refreshed by UpdateWidgetService.
 */
public class WeatherWidget extends AppWidgetProvider {

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // The given ids are not used, because `updateAppWidget` targets the provider's `ComponentName`
    // and that covers all instances.
    context.startService(new Intent(context, UpdateWidgetService.class));
  }

  // /用缓存的今天天气生成widget，没有缓存时只显示时间
  public static RemoteViews getWeatherView(Context context) {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
    // Dayid "0" is today's row. A null result (nothing cached) leaves the city, weather, icon and
    // temperature views as the layout defines them.
    Weather weather = new WeatherService(context).getWeatherCondition("0");
    if (weather != null) {
      views.setTextViewText(R.id.widget_city, weather.getCity());
      views.setTextViewText(R.id.widget_weather, weather.getStatus1());
      views.setImageViewResource(R.id.widget_icon,
          WeatherMainActivity.getImageByName(weather.getStatus1()));
      // Both bounds are joined as text, e.g. "5" and "-3" give "5~-3℃", as `WeatherWidgetTest`
      // checks.
      views.setTextViewText(R.id.widget_temp, weather.getTemperature1() + "~"
          + weather.getTemperature2() + "℃");
      views.setTextViewText(R.id.widget_data01, weather.getSavedate_weather());
    }
    // The 24-hour clock is read when the views are built, so the shown time changes only when they
    // are rebuilt.
    views.setTextViewText(R.id.widget_time, new SimpleDateFormat("HH:mm").format(new Date()));
    return views;
  }

  // /点击widget打开天气界面
  public static void updateAppWidget(RemoteViews views, Context context, AppWidgetManager manager) {
    Intent intent = new Intent(context, WeatherMainActivity.class);
    // Tapping anywhere on the root layout opens the weather screen, with request code 0 and no
    // flags.
    views.setOnClickPendingIntent(R.id.weather_rootLayout,
        PendingIntent.getActivity(context, 0, intent, 0));
    // Replaces the views of every placed widget of this provider at once.
    manager.updateAppWidget(new ComponentName(context, WeatherWidget.class), views);
  }
}
