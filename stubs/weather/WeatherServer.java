/*
 * Stand-in for the weather server that WeatherMainActivity fetches from, which no machine here
 * reaches. It answers GET <path>?city=<GBK-encoded name>&password=...&day=N (N from 0 to 3) with one
 * UTF-8 weather element holding the tags that WeatherHandler reads. Every value is computed from
 * the city and that day's date: statuses, winds and temperatures are picked by a hash of the two,
 * and the life-index texts follow from the temperatures. No city, or a day outside 0 to 3: HTTP 400.
 *
 * Run: java stubs/weather/WeatherServer.java PORT
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Random;

public class WeatherServer {
  static final String[] STATUS = { "晴", "多云", "阴", "小雨", "阵雨", "雷阵雨", "大雨", "雨夹雪", "雪", "雾" };
  static final String[] DIRECTION = { "北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风" };
  // Per life index: its tag, its text tag, its name, and its level for highs below 5, 15, 25 and above.
  static final String[][] INDEX = {
      { "chy_l", "chy_shuoming", "穿衣指数", "寒冷", "冷", "舒适", "炎热" },
      { "pollution_l", "pollution_s", "污染指数", "较高", "中等", "良", "良" },
      { "zwx_l", "zwx_s", "紫外线指数", "最弱", "弱", "中等", "强" },
      { "gm_l", "gm_s", "感冒指数", "易发", "较易发", "少发", "少发" },
      { "yd_l", "yd_s", "运动指数", "较不宜", "较适宜", "适宜", "较不宜" },
      { "xcz_l", "xcz_s", "洗车指数", "较适宜", "适宜", "适宜", "较适宜" },
      { "ssd_l", "ssd_s", "舒适度指数", "很不舒适", "较不舒适", "舒适", "较不舒适" },
      { "ktk_l", "ktk_s", "空调指数", "开启制暖空调", "较少开启", "不需要开启", "开启制冷空调" } };

  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", WeatherServer::answer);
    server.start();
    return server;
  }

  static void answer(HttpExchange exchange) throws IOException {
    String city = null;
    int day = -1;
    String query = exchange.getRequestURI().getRawQuery();
    for (String pair : query == null ? new String[0] : query.split("&")) {
      String[] kv = pair.split("=", 2);
      String value = kv.length < 2 ? "" : URLDecoder.decode(kv[1], "GBK");
      if (kv[0].equals("city")) {
        city = value;
      } else if (kv[0].equals("day") && value.matches("[0-3]")) {
        day = Integer.parseInt(value);
      }
    }
    byte[] body;
    int status = 400;
    if (city == null || city.isEmpty() || day < 0) {
      body = "city and day 0 to 3 are required".getBytes(StandardCharsets.UTF_8);
    } else {
      body = weather(city, LocalDate.now().plusDays(day)).getBytes(StandardCharsets.UTF_8);
      status = 200;
      exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
    }
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static String weather(String city, LocalDate date) {
    // Seeded by the city and the date, so the same request always gets the same answer.
    Random pick = new Random((city + date).hashCode());
    int low = pick.nextInt(35) - 10;
    int high = low + 3 + pick.nextInt(9);
    int band = high < 5 ? 3 : high < 15 ? 4 : high < 25 ? 5 : 6;
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weather>");
    tag(xml, "city", city.replace("&", "&amp;").replace("<", "&lt;"));
    tag(xml, "savedate_weather", date.toString());
    tag(xml, "status1", STATUS[pick.nextInt(STATUS.length)]);
    tag(xml, "status2", STATUS[pick.nextInt(STATUS.length)]);
    tag(xml, "direction1", DIRECTION[pick.nextInt(DIRECTION.length)]);
    tag(xml, "direction2", DIRECTION[pick.nextInt(DIRECTION.length)]);
    tag(xml, "power1", String.valueOf(1 + pick.nextInt(5)));
    tag(xml, "power2", String.valueOf(1 + pick.nextInt(5)));
    tag(xml, "temperature1", String.valueOf(high));
    tag(xml, "temperature2", String.valueOf(low));
    tag(xml, "tgd1", String.valueOf((high + low) / 2));
    for (String[] index : INDEX) {
      tag(xml, index[0], index[band]);
      tag(xml, index[1], index[2] + "：" + index[band] + "（" + low + "~" + high + "℃）");
    }
    return xml.append("</weather>\n").toString();
  }

  static void tag(StringBuilder xml, String name, String value) {
    xml.append('<').append(name).append('>').append(value).append("</").append(name).append(">\n");
  }

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]));
    System.out.println("weather stand-in on port " + args[0]);
  }
}
