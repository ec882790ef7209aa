/*
 * Turns one SAX parse into a single Weather. startDocument makes a fresh instance, and
 * startElement records the local name and empties the text buffer. characters appends each chunk
 * and copies the whole buffer so far into the setter chosen by that name, and endElement empties
 * the buffer again. The tagName and text fields carry state from one callback to the next, so the
 * code relies on the parser's usual start, characters, end order. getWeather hands out the result
 * once parsing is done.
 */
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

	/**
	 * Null until startDocument runs, so getWeather returns null before any parse. Each new
	 * document replaces it, including any instance passed to setWeather.
	 */
	private Weather weather;

	/**
	 * Set at each start tag but not cleared at end tags, so text after a closing tag is still
	 * matched against the element opened last.
	 */
	private String tagName = "";

	/**
	 * Holds the text gathered since the last start or end tag. Clearing it at both keeps one
	 * element's text from running into the next.
	 */
	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		weather = new Weather();

	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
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
		// Setters run on every chunk with the full buffer so far. If an element's text arrives as
		// "Bei" and then "jing", the field is first set to "Bei" and then overwritten with
		// "Beijing".
		text.append(ch, start, length);
		String value = text.toString();
		// Tags not listed below are ignored. In each branch, a value that trims to empty, such as
		// the newline and indent between elements, is skipped, so it cannot replace text already
		// stored. Non-blank values are stored untrimmed.
		if ("city".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setCity(value);
			}

		} else if ("status1".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setStatus1(value);
			}

		} else if ("status2".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setStatus2(value);
			}

		} else if ("direction1".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setDirection1(value);
			}

		} else if ("direction2".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setDirection2(value);
			}

		} else if ("power1".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setPower1(value);
			}

		} else if ("power2".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setPower2(value);
			}

		} else if ("temperature1".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setTemperature1(value);
			}

		} else if ("temperature2".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setTemperature2(value);
			}

		} else if ("chy_l".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setChy_l(value);
			}

		} else if ("chy_shuoming".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setChy_shuoming(value);
			}

		} else if ("pollution_l".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setPollution_l(value);
			}

		} else if ("pollution_s".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setPollution_s(value);
			}

		} else if ("zwx_l".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setZwx_l(value);
			}

		} else if ("zwx_s".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setZwx_s(value);
			}

		} else if ("gm_l".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setGm_l(value);
			}

		} else if ("gm_s".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setGm_s(value);
			}

		} else if ("yd_l".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setYd_l(value);
			}

		} else if ("yd_s".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setYd_s(value);
			}

		} else if ("xcz_l".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setXc_l(value);
			}

		} else if ("xcz_s".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setXc_s(value);
			}

		} else if ("ssd_l".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setSsd_l(value);
			}

		} else if ("ssd_s".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setSsd_s(value);
			}
		} else if ("ktk_l".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setKtk_l(value);
			}
		} else if ("ktk_s".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setKtk_s(value);
			}
		} else if ("savedate_weather".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setSavedate_weather(value);
			}
		} else if ("tgd1".equals(tagName)) {
			if (!"".equals(value.trim())) {
				weather.setTgd1(value);
			}
		}

	}

	/**
	 * Meant to be read after parsing ends; during a parse it returns a partly filled object.
	 */
	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

}
