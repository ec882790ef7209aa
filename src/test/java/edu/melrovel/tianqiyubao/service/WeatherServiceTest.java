/*
 * Round-trips through `WeatherService` on a fresh store. It checks the defaults, that every
 * `Weather` property is stored and read back through its own column, and that `lastfreshtime` is
 * stamped by the service. It also checks that `setlocal` replaces the city rather than adding one,
 * and that the background is stored.
 */
package edu.melrovel.tianqiyubao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.melrovel.tianqiyubao.util.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

	@Test
	public void keepsWeatherCityAndBackground() throws Exception {
		WeatherService service = new WeatherService(RuntimeEnvironment.getApplication());
		// Defaults: "" for the city, 0 for the background, and no weather row.
		assertEquals("", service.getlocal());
		assertEquals(0, service.getBackground());
		assertNull(service.getWeatherCondition("0"));

		// Every property goes through its own column: each is given its own name as value.
		Weather weather = new Weather();
		for (java.lang.reflect.Method setter : Weather.class.getMethods()) {
			if (setter.getName().startsWith("set")) {
				// Each setter gets its own property name, e.g. `setCity` gets "City", so two
				// swapped columns would read back the wrong names.
				setter.invoke(weather, setter.getName().substring(3));
			}
		}
		service.setWeatherCondition(weather, "2");
		Weather stored = service.getWeatherCondition("2");
		for (java.lang.reflect.Method getter : Weather.class.getMethods()) {
			String name = getter.getName();
			if (name.startsWith("get") && !name.equals("getClass")
					&& !name.equals("getLastfreshtime")) {
				assertEquals(name, name.substring(3), getter.invoke(stored));
			}
		}
		assertTrue(stored.getLastfreshtime(),
				stored.getLastfreshtime().matches("\\d\\d/\\d\\d \\d\\d:\\d\\d 刷新"));
		// Only row "2" was written, so row "3" is still absent.
		assertNull(service.getWeatherCondition("3"));

		service.setlocal("北京");
		service.setlocal("上海");
		// The second `setlocal` replaced the first, so only "上海" is returned.
		assertEquals("上海", service.getlocal());
		service.setBackground(3);
		assertEquals(3, service.getBackground());
	}
}
