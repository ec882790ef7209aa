/*
 * Shows a weather forecast for the stored city across three swipeable pages: a life-index page,
 * today's page and a page for the next three days. On start it shows the four days of weather kept
 * by WeatherService, and fetches fresh data when any day is missing or today's entry belongs to a
 * different city than the stored location. getweatherinfo downloads the four days as XML on a
 * background thread, parses each with a shared WeatherHandler and stores the results in the
 * service. It then posts a result code to handler, which runs on the UI thread and redraws from
 * the stored data. A dialog lets the user pick one of four backgrounds, which the service keeps.
 */
package edu.melrovel.tianqiyubao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import edu.melrovel.tianqiyubao.service.WeatherHandler;
import edu.melrovel.tianqiyubao.service.WeatherService;
import edu.melrovel.tianqiyubao.util.CommonHelper;
import edu.melrovel.tianqiyubao.util.Weather;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeatherMainActivity extends Activity {
	public WeatherMainActivity() {
		// The no-argument Handler binds to the looper of the thread that builds the activity, so
		// handleMessage runs on the UI thread even when getweatherinfo's worker thread sends the
		// message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message closes the progress dialog first, so a refresh started with
				// showProgress ends whichever way it turns out; codes other than the two handled
				// below only close it.
				CommonHelper.closeProgress();
				switch (msg.what) {
				case MSG_GETWEATHERINFOSUCCESS:
					displayweather();
					break;
				case MSG_GETWEATHERINFOFAILURE:
					// On failure the stored data and screen stay as they were; the positive button
					// opens the system wireless settings and the negative button just dismisses.
					new AlertDialog.Builder(WeatherMainActivity.this)
							.setTitle(getString(R.string.netconnectfail))
							.setIcon(android.R.drawable.ic_menu_more)
							.setMessage(getString(R.string.nonetconnect))
							.setPositiveButton(
									getString(R.string.settingnet),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											WeatherMainActivity.this
													.startActivity(new Intent(
															Settings.ACTION_WIRELESS_SETTINGS));
										}
									}).setNegativeButton(getString(R.string.cancel), null).show();
					break;
				}
			}
		};
	}

	/**
	 * Result codes passed from the download thread to handler in msg.what.
	 */
	public final int MSG_GETWEATHERINFOSUCCESS = 20001;
	public final int MSG_GETWEATHERINFOFAILURE = 20002;
	public final int MSG_NETCONNECTIONFAILURE = 20003;
	WeatherHandler weatherhandler;
	private ViewGroup main;
	private ImageView imageView;
	/**
	 * Page indicator dots, one per page, in the same order as pageViews.
	 */
	private ImageView[] imageViews;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ViewGroup group;
	private TextView cityname, lastfreshtime, date0, date1, date2, date3,
			status0, status1, status2, status3, temperature0, temperature1,
			temperature2, temperature3, wind0, wind1, wind2, wind3, pollution,
			zwx, chy, ssd, yd, xc, gm, ktk;
	private ImageView icon0, icon1, icon2, icon3, bgsetbtn, citysetting,
			refresh, backbtn;
	private FrameLayout mainlayout;
	private WeatherService service;
	private int bgid;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = getLayoutInflater();
		View day0 = inflater.inflate(R.layout.day0, null);
		View lifeindex = inflater.inflate(R.layout.lifeindex, null);
		View day1 = inflater.inflate(R.layout.day1, null);
		pageViews = new ArrayList<View>();
		// Page order is life index, today, next days; setCurrentItem(1) below therefore opens on
		// today's page.
		pageViews.add(lifeindex);
		pageViews.add(day0);
		pageViews.add(day1);
		imageViews = new ImageView[pageViews.size()];
		main = (ViewGroup) inflater.inflate(R.layout.main, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		// Each indicator is 20 by 20 pixels with 20 pixels of side padding; the first one starts
		// focused, and onPageSelected moves the focus afterwards.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(WeatherMainActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			}
			group.addView(imageViews[i]);
		}
		setContentView(main);
		// Page views are not attached to the activity until the pager adds them, so their widgets
		// are looked up on each inflated page; the controls looked up through the activity itself
		// live in main and can only be found after setContentView.
		citysetting = (ImageView) day0.findViewById(R.id.citysetting);
		citysetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent cityintent = new Intent();
				cityintent.setClass(WeatherMainActivity.this, CityActivity.class);
				startActivity(cityintent);
				// The city screen replaces this one instead of stacking on top of it.
				finish();
			}
		});
		refresh = (ImageView) day0.findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonHelper.showProgress(WeatherMainActivity.this, "正在刷新请稍后...");
				getweatherinfo();
			}
		});
		bgsetbtn = (ImageView) findViewById(R.id.bgset_btn);
		backbtn = (ImageView) findViewById(R.id.back_btn);
		date0 = (TextView) day0.findViewById(R.id.date0);
		date1 = (TextView) day1.findViewById(R.id.date1);
		date2 = (TextView) day1.findViewById(R.id.date2);
		date3 = (TextView) day1.findViewById(R.id.date3);
		status0 = (TextView) day0.findViewById(R.id.status0);
		status1 = (TextView) day1.findViewById(R.id.status1);
		status2 = (TextView) day1.findViewById(R.id.status2);
		status3 = (TextView) day1.findViewById(R.id.status3);
		temperature0 = (TextView) day0.findViewById(R.id.temperature0);
		temperature1 = (TextView) day1.findViewById(R.id.temperature1);
		temperature2 = (TextView) day1.findViewById(R.id.temperature2);
		temperature3 = (TextView) day1.findViewById(R.id.temperature3);
		wind0 = (TextView) day0.findViewById(R.id.wind0);
		wind1 = (TextView) day1.findViewById(R.id.wind1);
		wind2 = (TextView) day1.findViewById(R.id.wind2);
		wind3 = (TextView) day1.findViewById(R.id.wind3);
		icon0 = (ImageView) day0.findViewById(R.id.icon0);
		icon1 = (ImageView) day1.findViewById(R.id.icon1);
		icon2 = (ImageView) day1.findViewById(R.id.icon2);
		icon3 = (ImageView) day1.findViewById(R.id.icon3);
		pollution = (TextView) day0.findViewById(R.id.pollution_s);
		zwx = (TextView) day0.findViewById(R.id.zwx_s);
		chy = (TextView) lifeindex.findViewById(R.id.chy_s);
		ssd = (TextView) lifeindex.findViewById(R.id.ssd_s);
		yd = (TextView) lifeindex.findViewById(R.id.yd_s);
		xc = (TextView) lifeindex.findViewById(R.id.xc_s);
		gm = (TextView) lifeindex.findViewById(R.id.gm_s);
		ktk = (TextView) lifeindex.findViewById(R.id.ktk_s);
		cityname = (TextView) findViewById(R.id.cityname);
		lastfreshtime = (TextView) findViewById(R.id.lastfreshtime);

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setCurrentItem(1);

		service = new WeatherService(this);
		mainlayout = (FrameLayout) findViewById(R.id.mainlayout);
		setBackground();
		// Cached data is used only when all four days are stored. When today's entry names another
		// city than getlocal, the old data is still drawn first so the screen is not empty, then a
		// fetch runs behind the progress dialog.
		if (service.getWeatherCondition("0") != null
				&& service.getWeatherCondition("1") != null
				&& service.getWeatherCondition("2") != null
				&& service.getWeatherCondition("3") != null) {
			if (!service.getWeatherCondition("0").getCity()
					.equals(service.getlocal())) {
				displayweather();
				CommonHelper.showProgress(WeatherMainActivity.this, "正在获取天气信息...");
				getweatherinfo();
			}else
				displayweather();
		} else {
			CommonHelper.showProgress(WeatherMainActivity.this, "正在获取天气信息...");
			getweatherinfo();
		}
		bgsetbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// bgid starts as the stored choice so the dialog opens with it checked; picking an
				// item only changes bgid, and the choice is stored and applied only on confirm.
				bgid = service.getBackground();
				new AlertDialog.Builder(WeatherMainActivity.this)
						.setTitle("背景选择")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { "蓝天碧树", "深蓝夜空",
								"粉色情人节", "清纯美女" }, bgid,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										bgid = which;
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										service.setBackground(bgid);
										setBackground();
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WeatherMainActivity.this.finish();
			}
		});
	}

	/**
	 * Maps stored choice 0 to 3 to the four background drawables, in the same order as the
	 * dialog's labels; any other value leaves the current background in place.
	 */
	public void setBackground() {
		bgid = service.getBackground();
		if (bgid == 0) {
			mainlayout.setBackgroundResource(R.drawable.rootblock_default_bg0);
		} else if (bgid == 1) {
			mainlayout.setBackgroundResource(R.drawable.rootblock_default_bg1);
		} else if (bgid == 2) {
			mainlayout.setBackgroundResource(R.drawable.rootblock_default_bg2);
		} else if (bgid == 3) {
			mainlayout.setBackgroundResource(R.drawable.rootblock_default_bg3);
		}
	}

	/**
	 * Fetches one day of weather, where dayid "0" is today, and returns the parsed result or null
	 * on any exception. The stored location is URL-encoded as GBK, and the base URL can be
	 * overridden through the weather.url system property. The body is read as UTF-8 and parsed
	 * into the weatherhandler that getweatherinfo created, and the stream is closed even when
	 * parsing throws.
	 */
	public Weather getWeatherFromNet(String dayid) {
		String city, strweatherurl;
		try {
			city = URLEncoder.encode(service.getlocal(), "GBK");
			strweatherurl = System.getProperty("weather.url",
					"http://php.weather.sina.com.cn/xml.php") + "?city="
					+ city + "&password=YOUR_PASSWORD&day=" + dayid;
			URL url = new URL(strweatherurl);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(weatherhandler);
			InputStreamReader isr = new InputStreamReader(url.openStream(), "UTF-8");
			try {
				reader.parse(new InputSource(isr));
			} finally {
				isr.close();
			}
			return weatherhandler.getWeather();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A new WeatherHandler is made for each refresh before the thread starts, and the four
	 * getWeatherFromNet calls on the worker thread then run one after another through it.
	 */
	private void getweatherinfo() {
		weatherhandler = new WeatherHandler();
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				Weather weather0, weather1, weather2, weather3;
				try {
					weather0 = getWeatherFromNet("0");
					weather1 = getWeatherFromNet("1");
					weather2 = getWeatherFromNet("2");
					weather3 = getWeatherFromNet("3");
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = MSG_GETWEATHERINFOFAILURE;
					handler.sendMessage(msg);
					return;
				}
				// If any day fails, nothing is stored, so a partial refresh never mixes new and
				// old days. On success all four days are stored before the message is sent,
				// because displayweather reads from the service and not from these locals.
				if (weather0 == null || weather1 == null || weather2 == null
						|| weather3 == null) {
					Message msg = new Message();
					msg.what = MSG_GETWEATHERINFOFAILURE;
					handler.sendMessage(msg);
				} else {
					service.setWeatherCondition(weather0, "0");
					service.setWeatherCondition(weather1, "1");
					service.setWeatherCondition(weather2, "2");
					service.setWeatherCondition(weather3, "3");
					Message msg = new Message();
					msg.what = MSG_GETWEATHERINFOSUCCESS;
					handler.sendMessage(msg);
				}
			}
		});
		t.start();
	}

	/**
	 * Redraws every page from the four stored days and expects all of them to be present; it is
	 * called only after the check in onCreate or after a success message. Today's extra fields and
	 * the life-index texts all come from day 0.
	 */
	private void displayweather() {
		int hour;
		Weather weather0 = service.getWeatherCondition("0");
		cityname.setText(weather0.getCity());
		lastfreshtime.setText(weather0.getLastfreshtime());
		date0.setText(weather0.getSavedate_weather());
		// Shown as the two temperatures joined by a tilde with the Celsius sign, e.g. 18 and 25
		// give "18~25℃".
		temperature0.setText(weather0.getTemperature1() + "~"
				+ weather0.getTemperature2() + "℃");
		wind0.setText(weather0.getDirection1() + weather0.getPower1() + "级");
		hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// From 06:00 up to 17:59 today's text and icon use status1; from 18:00, and before 06:00,
		// they use status2. At 18:30, for example, hour is 18 and status2 is shown. The later days
		// always use status1.
		if (hour >= 6 && hour < 18) {
			status0.setText(weather0.getStatus1());
			icon0.setImageResource(getImageByName(weather0.getStatus1()));
		} else if (hour >= 18 || hour < 6) {
			icon0.setImageResource(getImageByName(weather0.getStatus2()));
			status0.setText(weather0.getStatus2());
		}
		Weather weather1 = service.getWeatherCondition("1");
		date1.setText(weather1.getSavedate_weather());
		temperature1.setText(weather1.getTemperature1() + "~"
				+ weather1.getTemperature2() + "℃");
		wind1.setText(weather1.getDirection1() + weather1.getPower1() + "级");
		status1.setText(weather1.getStatus1());
		icon1.setImageResource(getImageByName(weather1.getStatus1()));
		Weather weather2 = service.getWeatherCondition("2");
		date2.setText(weather2.getSavedate_weather());
		temperature2.setText(weather2.getTemperature1() + "~"
				+ weather2.getTemperature2() + "℃");
		wind2.setText(weather2.getDirection1() + weather2.getPower1() + "级");
		status2.setText(weather2.getStatus1());
		icon2.setImageResource(getImageByName(weather2.getStatus1()));
		Weather weather3 = service.getWeatherCondition("3");
		date3.setText(weather3.getSavedate_weather());
		temperature3.setText(weather3.getTemperature1() + "~"
				+ weather3.getTemperature2() + "℃");
		wind3.setText(weather3.getDirection1() + weather3.getPower1() + "级");
		status3.setText(weather3.getStatus1());
		icon3.setImageResource(getImageByName(weather3.getStatus1()));
		pollution.setText(weather0.getPollution_s());
		zwx.setText(weather0.getZwx_s());
		chy.setText(weather0.getChy_shuoming());
		ssd.setText(weather0.getSsd_s());
		yd.setText(weather0.getYd_s());
		xc.setText(weather0.getXc_s());
		gm.setText(weather0.getGm_s());
		ktk.setText(weather0.getKtk_s());
	}

	// 根据天气的变化切换天气图片
	public static int getImageByName(String status) {
		int id = R.drawable.rainmid;
		// The leading dot needs one character before the rain character, so the bare one-character
		// word for rain does not match here.
		Pattern rain = Pattern.compile(".雨.*");
		Pattern thundstorm = Pattern.compile(".*雷.*");
		Pattern sunny = Pattern.compile("晴.*");
		Pattern cloudy = Pattern.compile(".*多云.*");
		Matcher matchrain = rain.matcher(status);
		Matcher matchsunny = sunny.matcher(status);
		Matcher matchthundstorm = thundstorm.matcher(status);
		Matcher matchcloudy = cloudy.matcher(status);
		if (matchsunny.find()) {
			id = R.drawable.sunny;
		} else if ("小雨".equals(status) || "阵雨".equals(status)) {
			id = R.drawable.rainmid;
		} else if ("大雨".equals(status) || "暴雨".equals(status)) {
			id = R.drawable.rainbig;
		} else if (matchcloudy.find()) {
			id = R.drawable.cloudy;
		} else if ("雨夹雪".equals(status)) {
			id = R.drawable.rainsnow;
		} else if ("雾".equals(status)) {
			id = R.drawable.fog;
		} else if (matchthundstorm.find()) {
			id = R.drawable.thunderstorm;
		} else if ("阴".equals(status)) {
			id = R.drawable.overcast;
		} else if (matchrain.find()) {
			id = R.drawable.rainmid;
		} else if ("雪".equals(status)) {
			id = R.drawable.snow;
		} else {
			id = R.drawable.elsepng;
		}
		return id;
	}

	/**
	 * Turns a localized weekday name into 1 for Monday through 6 for Saturday; Sunday and any
	 * unknown text both give 0.
	 */
	@SuppressWarnings("unused")
	private int weekint(String week) {
		if (getString(R.string.monday).equals(week)) {
			return 1;
		} else if (getString(R.string.tuesday).equals(week)) {
			return 2;
		} else if (getString(R.string.wednesday).equals(week)) {
			return 3;
		} else if (getString(R.string.thursday).equals(week)) {
			return 4;
		} else if (getString(R.string.friday).equals(week)) {
			return 5;
		} else if (getString(R.string.saturday).equals(week)) {
			return 6;
		} else
			return 0;
	}

	/**
	 * Inverse of weekint: 1 to 6 give Monday to Saturday, and every other number, including 0,
	 * gives Sunday.
	 */
	@SuppressWarnings("unused")
	private String week(int weekint) {
		if (weekint == 1) {
			return getString(R.string.monday);
		} else if (weekint == 2) {
			return getString(R.string.tuesday);
		} else if (weekint == 3) {
			return getString(R.string.wednesday);
		} else if (weekint == 4) {
			return getString(R.string.thursday);
		} else if (weekint == 5) {
			return getString(R.string.friday);
		} else if (weekint == 6) {
			return getString(R.string.saturday);
		} else
			return getString(R.string.sunday);
	}

	/**
	 * Serves the three page views kept in pageViews. Each position always maps to the same view
	 * instance, which is added to the pager when needed and removed when dropped.
	 */
	private class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is enough to link a key to
			// its view.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Marks the indicator at the selected position as focused and resets every other
		 * indicator, so exactly one dot stays highlighted; position comes from the pager and is
		 * within imageViews because both come from pageViews.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Assigned in the constructor and used by the download thread to report back to the UI thread.
	 */
	public  Handler handler;
	}
