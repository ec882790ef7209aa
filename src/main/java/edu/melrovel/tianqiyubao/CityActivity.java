/*
 * Lets the user pick a city in one of two ways: typing into a search box, which asks the weather
 * service for matching names on every edit and lists them, or tapping a hot-city button. Either
 * choice stores the city through the service's setlocal, then opens WeatherMainActivity and closes
 * this screen. The search listener switches visibility between three regions: the result list, the
 * not-found text and the hot-city panel. The service has to be created in onCreate before
 * setBackground runs, because setBackground reads the background index from it.
 */
package edu.melrovel.tianqiyubao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import edu.melrovel.tianqiyubao.service.WeatherService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityActivity extends Activity {
  // /各个组件
  WeatherService service;
  EditText editcity;
  ListView citylist;
  TextView sorry;
  LinearLayout hotcityview, citylayout;
  // /暂时存放所有的城市列表
  List<String> citylistresult;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
    setContentView(R.layout.city);
    editcity = (EditText) findViewById(R.id.cityedit);// 输入城市名的控件
    citylist = (ListView) findViewById(R.id.citylistview);// 显示城市列表控件
    sorry = (TextView) findViewById(R.id.lineview);// 显示对不起提示信息控件
    hotcityview = (LinearLayout) findViewById(R.id.hotcityview);// 显示热门城市频道
    citylayout = (LinearLayout) findViewById(R.id.citylayout);// 根部局
    editcity.addTextChangedListener(textWatcher);// //注册编辑是否发生变化
    // ///天气服务
    service = new WeatherService(this);
    // /设置背景层
    setBackground();
  }

  // /文本变化事件
  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      String citystr = editcity.getText().toString();
      // Text made only of spaces counts as empty and brings back the hot-city panel. The untrimmed
      // text is what gets passed to cityList.
      if (!"".equals(citystr.trim())) {
        citylist.setVisibility(View.VISIBLE);
        hotcityview.setVisibility(View.GONE);
        // /查询数据进而改变listview
        citylistresult = service.cityList(citystr);
        // /判断是否查到城市列表
        if (citylistresult.size() != 0) {
          sorry.setVisibility(View.GONE);
          citylist.setVisibility(View.VISIBLE);
          // /添加城市列表控件内容
          ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();// 存放文字信息
          // Each row is a one-entry map whose "ItemText" value the SimpleAdapter binds to the
          // cityitem view.
          for (int i = 0; i < citylistresult.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemText", citylistresult.get(i));// 加入文字
            listItem.add(map);
          }
          SimpleAdapter listItemAdapter = new SimpleAdapter(CityActivity.this,
                listItem,// 数据来源
                R.layout.cityitem,// ListItem的XML布局实现
                new String[] { "ItemText" }, new int[] { R.id.cityitem });
          citylist.setAdapter(listItemAdapter);

          // /用户选择城市列表中的某一个城市
          citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
              String city = citylistresult.get(position);
              service.setlocal(city);
              back();// 点击后返回
            }
          });
        } else {
          // No matches: the list is hidden and the sorry text takes its place, while the hot-city
          // panel stays hidden.
          sorry.setVisibility(View.VISIBLE);
          citylist.setVisibility(View.GONE);
          sorry.setText("抱歉！沒有找到相关城市");
        }
      } else {
        citylist.setVisibility(View.GONE);
        sorry.setVisibility(View.GONE);
        hotcityview.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
        int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
  };

  // /用于设置背景
  public void setBackground() {
    int bgid = service.getBackground();
    // Any index outside 0 to 3 leaves the layout's own background unchanged.
    if (bgid == 0) {
      citylayout.setBackgroundResource(R.drawable.rootblock_default_bg0);
    } else if (bgid == 1) {
      citylayout.setBackgroundResource(R.drawable.rootblock_default_bg1);
    } else if (bgid == 2) {
      citylayout.setBackgroundResource(R.drawable.rootblock_default_bg2);
    } else if (bgid == 3) {
      citylayout.setBackgroundResource(R.drawable.rootblock_default_bg3);
    }
  }

  // /用户选择热门城市
  public void onClick_Event(View v) {
    // The button is found by the clicked view's id, so each hot-city button needs its own id. Its
    // visible label is used as the city name.
    Button city = (Button) findViewById(v.getId());
    service.setlocal(city.getText().toString());
    back();// 点击后返回
  }

  // /用户点击后返回至：WeatherMainActivity
  private void back() {
    // Starts a new WeatherMainActivity and then finishes this one, so this screen is not left on
    // the back stack.
    Intent intent = new Intent();
    intent.setClass(this, WeatherMainActivity.class);
    startActivity(intent);
    finish();
  }

  // /监听KEYCODE_BACK返回
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // If a city is already stored, Back goes to the main weather screen. If the stored value is
      // empty, Back only closes this screen. In both cases super.onKeyDown still runs afterwards.
      if (!"".equals(service.getlocal())) {
        back();
      } else {
        finish();
      }
    }
    return super.onKeyDown(keyCode, event);
  }
}
