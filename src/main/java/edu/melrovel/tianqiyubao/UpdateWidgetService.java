/*
 * Refreshes the home-screen weather widget each time the service is started, then schedules itself
 * to run again at the start of the next minute with an RTC_WAKEUP alarm, so the widget updates
 * about once a minute. The view comes from WeatherWidget.getWeatherView, is passed to
 * WeatherWidget.updateAppWidget, and is then pushed to every widget id of that provider. onDestroy
 * cancels the pending alarm.
 */
package edu.melrovel.tianqiyubao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Date;

/*
 * Separate widget update service
 */
public class UpdateWidgetService extends Service {
  // /闹钟广播的Intent
  PendingIntent pintent;
  // /闹钟的服务
  AlarmManager alarm;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    // ///////生成widget
    RemoteViews updateviews = WeatherWidget.getWeatherView(this);// 【这个类和桌面相结合】
    AppWidgetManager manager = AppWidgetManager.getInstance(this);
    int[] appIds = manager.getAppWidgetIds(new ComponentName(this, WeatherWidget.class));
    WeatherWidget.updateAppWidget(updateviews, this, manager);
    // ///自动刷新
    manager.updateAppWidget(appIds, updateviews);

    // ///下一次开启更新服务的时间：下一分钟开始时
    Date today = new Date();
    // Example: at 12:30:45.300, getSeconds is 45, so the wait is 60000 − 45000 = 15000 ms and the
    // next run is 12:31:00.300. The milliseconds are not subtracted.
    long untilNextMinute = 60000 - (today.getSeconds() * 1000); // 每分钟
    long nextMinute = today.getTime() + untilNextMinute;
    // ///设置定时
    pintent = PendingIntent.getService(this, 0, intent, 0);
    alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    alarm.set(AlarmManager.RTC_WAKEUP, nextMinute, pintent);
  }

  @Override
  public void onDestroy() {
    // /取消警报器
    if (alarm != null) {
      // alarm stays null if onStart never ran.
      alarm.cancel(pintent);
    }
    super.onDestroy();
  }
}
