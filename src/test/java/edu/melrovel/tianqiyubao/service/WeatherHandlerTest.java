package edu.melrovel.tianqiyubao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import edu.melrovel.tianqiyubao.util.Weather;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.time.LocalDate;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import weather.WeatherServer;

public class WeatherHandlerTest {

	@Test
	public void fillsEveryFieldAndSkipsBlankText() throws Exception {
		// The parser is set up as WeatherMainActivity.getWeatherFromNet sets it up.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		WeatherHandler handler = new WeatherHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(
				WeatherServer.weather("北京", LocalDate.of(2026, 12, 16)))));
		Weather weather = handler.getWeather();
		// Every public getter is checked except `getClass` and `getLastfreshtime`, which the
		// parser does not set.
		for (Method getter : Weather.class.getMethods()) {
			String name = getter.getName();
			if (name.startsWith("get") && !name.equals("getClass")
					&& !name.equals("getLastfreshtime")) {
				assertNotNull(name, getter.invoke(weather));
			}
		}
		// The line break after </city> is whitespace still under the city tag.
		assertEquals("北京", weather.getCity());
		// `savedate_weather` carries the date passed to the server, in ISO form.
		assertEquals("2026-12-16", weather.getSavedate_weather());

		reader.parse(new InputSource(new StringReader(
				"<weather><city> </city><status1>晴</status1></weather>")));
		weather = handler.getWeather();
		assertNull(weather.getCity());
		// `temperature1` was filled by the first parse, so null here shows that this parse started
		// from a new `Weather`.
		assertNull(weather.getTemperature1());
		assertEquals("晴", weather.getStatus1());

		// Text that reaches the handler in several chunks, as around an entity, is kept whole.
		reader.parse(new InputSource(new StringReader(
				"<weather><chy_shuoming>风大 &amp; 降温</chy_shuoming></weather>")));
		// The `&amp;` entity splits the text into several `characters` callbacks; joined, they
		// give "风大 & 降温".
		assertEquals("风大 & 降温", handler.getWeather().getChy_shuoming());
	}
}
