/*
 * Routes the first screen by way of a worker thread and the main-thread handler. The thread loads
 * the city table only while it is empty, then always sends message 0. The handler reads the saved
 * city and starts the matching screen. `service` is assigned in `onCreate` before the thread
 * starts, so both the thread and the handler find it set.
 */
package edu.melrovel.tianqiyubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import edu.melrovel.tianqiyubao.service.WeatherService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 * The launcher: fills the city table on first start, then opens the city screen when no city is
 * set yet, else the weather screen.
 */
public class StartActivity extends Activity {
  /**
   * Shared by `onCreate`, the loading thread and the handler; it is assigned before the thread is
   * started.
   */
  WeatherService service;

  // /城市表填好后，在主线程打开下一个界面
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      Intent intent = new Intent();
      // `getlocal` returns "" while no city has been saved, which is what `StartActivityTest`
      // expects on a first start. Writing `"".equals` also tolerates a null result.
      if ("".equals(service.getlocal())) {
        intent.setClass(StartActivity.this, CityActivity.class);
      } else {
        intent.setClass(StartActivity.this, WeatherMainActivity.class);
      }
      startActivity(intent);
      // Finishing removes the launcher from the back stack, so back from the next screen does not
      // return here.
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.start);
    service = new WeatherService(this);
    new Thread(new Runnable() {
      @Override
      public void run() {
        // /首次启动：从 raw/googleweather 读入城市名，每行一个
        if (service.isShimingNull()) {
          try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.googleweather), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
              // Each line goes through `initbianma` as it is read, so the table fills one line at
              // a time.
              service.initbianma(line);
            }
            reader.close();
          } catch (IOException e) {
            // A read error stops loading partway; whatever lines were stored remain, and the
            // handler is still signalled below.
            e.printStackTrace();
          }
        }
        // Reached on every path: the table was already full, loading finished, or loading failed.
        handler.sendEmptyMessage(0);
      }
    }).start();
  }
}
