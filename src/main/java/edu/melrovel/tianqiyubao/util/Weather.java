/*
 * Plain holder of one day's forecast, all as strings, with one field per `weathercondition` column
 * of the same name. Every field starts null, and the setters store values unchecked and
 * unconverted.
 */
package edu.melrovel.tianqiyubao.util;

/**
 * One day's forecast for a city: what WeatherHandler parses, WeatherService stores and the screens
 * show.
 */
public class Weather {

	/**
	 * `WeatherHandler` leaves this null when the tag holds only whitespace.
	 */
	private String city;
	/**
	 * Date text of the forecast as the feed gives it, in year-month-day form; the widget shows it
	 * unchanged.
	 */
	private String savedate_weather;
	/**
	 * For today between 18:00 and 06:00 the main screen shows `status2`, otherwise `status1`; the
	 * weather icon follows whichever is shown. The widget always uses `status1`.
	 */
	private String status1;
	private String status2;
	/**
	 * The main screen builds the wind text as `direction1` + `power1` + "级".
	 */
	private String direction1;
	private String direction2;
	private String power1;
	private String power2;
	/**
	 * Shown joined as `temperature1` + "~" + `temperature2` + "℃", e.g. "5~-3℃". These are text,
	 * so nothing checks that they are numbers or in order.
	 */
	private String temperature1;
	private String temperature2;
	private String tgd1;
	/**
	 * The main screen shows `chy_shuoming`, `pollution_s`, `zwx_s` and `xc_s` as text; the `ktk_s`
	 * box begins with "空调指数".
	 */
	private String chy_l;
	private String chy_shuoming;
	private String pollution_l;
	private String pollution_s;
	private String zwx_l;
	private String zwx_s;
	private String gm_l;
	private String gm_s;
	private String yd_l;
	private String yd_s;
	private String xc_l;
	private String xc_s;
	private String ssd_l;
	private String ssd_s;
	private String ktk_l;
	private String ktk_s;
	/**
	 * `WeatherHandler` never sets this field. `WeatherService` writes its own stamp in the form
	 * "MM/dd HH:mm 刷新" on every store, replacing any value given.
	 */
	private String lastfreshtime;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSavedate_weather() {
		return savedate_weather;
	}

	public void setSavedate_weather(String savedate_weather) {
		this.savedate_weather = savedate_weather;
	}

	public String getStatus1() {
		return status1;
	}

	public void setStatus1(String status1) {
		this.status1 = status1;
	}

	public String getStatus2() {
		return status2;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public String getDirection1() {
		return direction1;
	}

	public void setDirection1(String direction1) {
		this.direction1 = direction1;
	}

	public String getDirection2() {
		return direction2;
	}

	public void setDirection2(String direction2) {
		this.direction2 = direction2;
	}

	public String getPower1() {
		return power1;
	}

	public void setPower1(String power1) {
		this.power1 = power1;
	}

	public String getPower2() {
		return power2;
	}

	public void setPower2(String power2) {
		this.power2 = power2;
	}

	public String getTemperature1() {
		return temperature1;
	}

	public void setTemperature1(String temperature1) {
		this.temperature1 = temperature1;
	}

	public String getTemperature2() {
		return temperature2;
	}

	public void setTemperature2(String temperature2) {
		this.temperature2 = temperature2;
	}

	public String getTgd1() {
		return tgd1;
	}

	public void setTgd1(String tgd1) {
		this.tgd1 = tgd1;
	}

	public String getChy_l() {
		return chy_l;
	}

	public void setChy_l(String chy_l) {
		this.chy_l = chy_l;
	}

	public String getChy_shuoming() {
		return chy_shuoming;
	}

	public void setChy_shuoming(String chy_shuoming) {
		this.chy_shuoming = chy_shuoming;
	}

	public String getPollution_l() {
		return pollution_l;
	}

	public void setPollution_l(String pollution_l) {
		this.pollution_l = pollution_l;
	}

	public String getPollution_s() {
		return pollution_s;
	}

	public void setPollution_s(String pollution_s) {
		this.pollution_s = pollution_s;
	}

	public String getZwx_l() {
		return zwx_l;
	}

	public void setZwx_l(String zwx_l) {
		this.zwx_l = zwx_l;
	}

	public String getZwx_s() {
		return zwx_s;
	}

	public void setZwx_s(String zwx_s) {
		this.zwx_s = zwx_s;
	}

	public String getGm_l() {
		return gm_l;
	}

	public void setGm_l(String gm_l) {
		this.gm_l = gm_l;
	}

	public String getGm_s() {
		return gm_s;
	}

	public void setGm_s(String gm_s) {
		this.gm_s = gm_s;
	}

	public String getYd_l() {
		return yd_l;
	}

	public void setYd_l(String yd_l) {
		this.yd_l = yd_l;
	}

	public String getYd_s() {
		return yd_s;
	}

	public void setYd_s(String yd_s) {
		this.yd_s = yd_s;
	}

	public String getXc_l() {
		return xc_l;
	}

	public void setXc_l(String xc_l) {
		this.xc_l = xc_l;
	}

	public String getXc_s() {
		return xc_s;
	}

	public void setXc_s(String xc_s) {
		this.xc_s = xc_s;
	}

	public String getSsd_l() {
		return ssd_l;
	}

	public void setSsd_l(String ssd_l) {
		this.ssd_l = ssd_l;
	}

	public String getSsd_s() {
		return ssd_s;
	}

	public void setSsd_s(String ssd_s) {
		this.ssd_s = ssd_s;
	}

	public String getKtk_l() {
		return ktk_l;
	}

	public void setKtk_l(String ktk_l) {
		this.ktk_l = ktk_l;
	}

	public String getKtk_s() {
		return ktk_s;
	}

	public void setKtk_s(String ktk_s) {
		this.ktk_s = ktk_s;
	}

	public String getLastfreshtime() {
		return lastfreshtime;
	}

	public void setLastfreshtime(String lastfreshtime) {
		this.lastfreshtime = lastfreshtime;
	}

}
