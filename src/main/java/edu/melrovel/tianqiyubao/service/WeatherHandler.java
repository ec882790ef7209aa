package edu.melrovel.tianqiyubao.service;

import edu.melrovel.tianqiyubao.util.Weather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Weather from a SAX stream. An element's text, which may arrive in several chunks, is
 * stored in the field named after the most recent start tag.
 */
public class WeatherHandler extends DefaultHandler {

	private Weather weather;

	private String tagName = "";

	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new Weather is created for each document, so a second parse with this handler starts
		// from an empty object.
		weather = new Weather();

	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Matching uses localName, so the parser must be namespace-aware; otherwise localName can
		// be empty and no field is set.
		tagName = localName;
		text.setLength(0);

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
		// Tags that are not listed in this chain are ignored.
		if ("city".equals(tagName)) {
			// Text made only of whitespace is skipped. A value that is kept is stored untrimmed,
			// so it keeps its surrounding whitespace.
			if (!"".equals(text.toString().trim())) {
				weather.setCity(text.toString());
			}

		} else if ("status1".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setStatus1(text.toString());
			}

		} else if ("status2".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setStatus2(text.toString());
			}

		} else if ("direction1".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setDirection1(text.toString());
			}

		} else if ("direction2".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setDirection2(text.toString());
			}

		} else if ("power1".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setPower1(text.toString());
			}

		} else if ("power2".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setPower2(text.toString());
			}

		} else if ("temperature1".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setTemperature1(text.toString());
			}

		} else if ("temperature2".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setTemperature2(text.toString());
			}

		} else if ("chy_l".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setChy_l(text.toString());
			}

		} else if ("chy_shuoming".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setChy_shuoming(text.toString());
			}

		} else if ("pollution_l".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setPollution_l(text.toString());
			}

		} else if ("pollution_s".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setPollution_s(text.toString());
			}

		} else if ("zwx_l".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setZwx_l(text.toString());
			}

		} else if ("zwx_s".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setZwx_s(text.toString());
			}

		} else if ("gm_l".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setGm_l(text.toString());
			}

		} else if ("gm_s".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setGm_s(text.toString());
			}

		} else if ("yd_l".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setYd_l(text.toString());
			}

		} else if ("yd_s".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setYd_s(text.toString());
			}

		} else if ("xcz_l".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				// The xcz_l and xcz_s elements fill the Xc fields, which WeatherService stores as
				// columns xc_l and xc_s.
				weather.setXc_l(text.toString());
			}

		} else if ("xcz_s".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setXc_s(text.toString());
			}

		} else if ("ssd_l".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setSsd_l(text.toString());
			}

		} else if ("ssd_s".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setSsd_s(text.toString());
			}
		} else if ("ktk_l".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setKtk_l(text.toString());
			}
		} else if ("ktk_s".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setKtk_s(text.toString());
			}
		} else if ("savedate_weather".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setSavedate_weather(text.toString());
			}
		} else if ("tgd1".equals(tagName)) {
			if (!"".equals(text.toString().trim())) {
				weather.setTgd1(text.toString());
			}
		}

	}

	/**
	 * Returns null before any document has started, unless setWeather was called.
	 */
	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

}
