package edu.melrovel.tianqiyubao.service;

import edu.melrovel.tianqiyubao.util.Weather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Weather from a SAX stream. Each text chunk is stored in the field named after the
 * most recent start tag.
 */
public class WeatherHandler extends DefaultHandler {

	private Weather weather;

	private String tagName = "";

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

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Tags that are not listed in this chain are ignored.
		if ("city".equals(tagName)) {
			// Text made only of whitespace is skipped. A value that is kept is stored untrimmed,
			// so it keeps its surrounding whitespace.
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setCity(new String(ch, start, length));
			}

		} else if ("status1".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setStatus1(new String(ch, start, length));
			}

		} else if ("status2".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setStatus2(new String(ch, start, length));
			}

		} else if ("direction1".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setDirection1(new String(ch, start, length));
			}

		} else if ("direction2".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setDirection2(new String(ch, start, length));
			}

		} else if ("power1".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setPower1(new String(ch, start, length));
			}

		} else if ("power2".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setPower2(new String(ch, start, length));
			}

		} else if ("temperature1".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setTemperature1(new String(ch, start, length));
			}

		} else if ("temperature2".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setTemperature2(new String(ch, start, length));
			}

		} else if ("chy_l".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setChy_l(new String(ch, start, length));
			}

		} else if ("chy_shuoming".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setChy_shuoming(new String(ch, start, length));
			}

		} else if ("pollution_l".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setPollution_l(new String(ch, start, length));
			}

		} else if ("pollution_s".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setPollution_s(new String(ch, start, length));
			}

		} else if ("zwx_l".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setZwx_l(new String(ch, start, length));
			}

		} else if ("zwx_s".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setZwx_s(new String(ch, start, length));
			}

		} else if ("gm_l".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setGm_l(new String(ch, start, length));
			}

		} else if ("gm_s".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setGm_s(new String(ch, start, length));
			}

		} else if ("yd_l".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setYd_l(new String(ch, start, length));
			}

		} else if ("yd_s".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setYd_s(new String(ch, start, length));
			}

		} else if ("xcz_l".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				// The xcz_l and xcz_s elements fill the Xc fields, which WeatherService stores as
				// columns xc_l and xc_s.
				weather.setXc_l(new String(ch, start, length));
			}

		} else if ("xcz_s".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setXc_s(new String(ch, start, length));
			}

		} else if ("ssd_l".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setSsd_l(new String(ch, start, length));
			}

		} else if ("ssd_s".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setSsd_s(new String(ch, start, length));
			}
		} else if ("ktk_l".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setKtk_l(new String(ch, start, length));
			}
		} else if ("ktk_s".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setKtk_s(new String(ch, start, length));
			}
		} else if ("savedate_weather".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setSavedate_weather(new String(ch, start, length));
			}
		} else if ("tgd1".equals(tagName)) {
			if (!"".equals(new String(ch, start, length).trim())) {
				weather.setTgd1(new String(ch, start, length));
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
