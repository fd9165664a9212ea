// Stand-in of the recommendation site (api-wish, api-slogo, api-school, api-line), served on loopback from stubsite/colleges.json.
package stubsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSiteServer implements HttpHandler {
	/** A college is within reach when its latest average is at most this far above the score. */
	static final int MARGIN = 20;
	private static String address;
	private final JSONObject data;
	private final byte[] logo;

	private ApiSiteServer() throws IOException, JSONException {
		data = new JSONObject(new String(read("colleges.json"), "UTF-8"));
		logo = read("logo.png");
	}

	/**
	 * Starts the server once per class loader on a free loopback port, points the app's
	 * api.host setting at it and returns its address.
	 */
	public static synchronized String start() {
		if (address == null) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", new ApiSiteServer());
				server.start();
				address = "http://127.0.0.1:" + server.getAddress().getPort();
			} catch (IOException | JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("api.host", address);
		return address;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		try {
			String page = null;
			if (path.equals("/api-wish")) {
				respond(exchange, 200, "application/json; charset=utf-8", wish(q.get("score"), q.get("subtype"), q.get("prov_id")).toString().getBytes("UTF-8"));
				return;
			} else if (path.equals("/api-slogo") && college(q.get("uni_id")) != null) {
				respond(exchange, 200, "image/png", logo);
				return;
			} else if (path.equals("/api-school")) {
				page = school(college(q.get("uni_id")));
			} else if (path.equals("/api-line")) {
				page = line(q.get("prov_id"));
			}
			if (page == null) {
				respond(exchange, 404, "text/html; charset=utf-8", html("404", "没有这个页面").getBytes("UTF-8"));
			} else {
				respond(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			respond(exchange, 500, "text/html; charset=utf-8", html("500", e.getMessage()).getBytes("UTF-8"));
		}
	}

	private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * state 1 with the colleges whose latest average in the province and subtype is at most
	 * MARGIN above the score, nearest first; state 0 when none is, or the score is no number.
	 */
	JSONObject wish(String score, String subtype, String prov) throws JSONException {
		int s;
		try {
			s = Integer.parseInt(score);
		} catch (NumberFormatException e) {
			return new JSONObject().put("state", 0);
		}
		List<Object[]> found = new ArrayList<Object[]>();
		JSONArray colleges = data.getJSONArray("colleges");
		for (int i = 0; i < colleges.length(); i++) {
			JSONObject c = colleges.getJSONObject(i);
			JSONArray years = lines(c, prov, subtype);
			if (years == null || years.getJSONArray(0).getInt(1) > s + MARGIN) {
				continue;
			}
			int gap = s - years.getJSONArray(0).getInt(1);
			JSONObject school = new JSONObject();
			for (String key : new String[] { "uni_id", "uni_name", "gkp_rank", "uni_level",
					"is_211", "is_985", "is_benkeyipi", "is_benkeerpi" }) {
				school.put(key, c.getString(key));
			}
			school.put("probably", Math.max(5, Math.min(99, 60 + 2 * gap)) + "%");
			JSONArray scoreList = new JSONArray();
			for (int y = 0; y < years.length(); y++) {
				JSONArray r = years.getJSONArray(y);
				scoreList.put(new JSONObject().put("year", r.getInt(0)).put("avg", r.getInt(1))
						.put("weici", r.getInt(2)).put("luqurenshu", r.getString(3))
						.put("shengkong", provLine(prov, subtype, r.getInt(0))));
			}
			school.put("score_list", scoreList);
			found.add(new Object[] { Math.abs(gap), school });
		}
		if (found.isEmpty()) {
			return new JSONObject().put("state", 0);
		}
		found.sort((a, b) -> (Integer) a[0] - (Integer) b[0]);
		JSONArray list = new JSONArray();
		for (Object[] f : found) {
			list.put(f[1]);
		}
		return new JSONObject().put("state", 1).put("res", new JSONObject().put("school_list", list));
	}

	/** The college's page: its name, rank, level and its yearly lines in each province. */
	String school(JSONObject c) throws JSONException {
		if (c == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<p>排名 " + c.getString("gkp_rank") + " · " + c.getString("uni_level") + "</p><table>");
		JSONObject byProv = c.getJSONObject("lines");
		for (Iterator<String> p = byProv.keys(); p.hasNext();) {
			String prov = p.next();
			for (String subtype : new String[] { "1", "2" }) {
				JSONArray years = lines(c, prov, subtype);
				for (int y = 0; years != null && y < years.length(); y++) {
					JSONArray r = years.getJSONArray(y);
					b.append(row(data.getJSONObject("provinces").getString(prov), data.getJSONObject("subtypes").getString(subtype),
							r.getInt(0), "平均分 " + r.getInt(1)));
				}
			}
		}
		return html(c.getString("uni_name"), b.append("</table>").toString());
	}

	/** The province's page: its control line per subtype and year. */
	String line(String prov) throws JSONException {
		JSONObject bySubtype = data.getJSONObject("prov_lines").optJSONObject(String.valueOf(prov));
		if (bySubtype == null) {
			return null;
		}
		String name = data.getJSONObject("provinces").getString(prov);
		StringBuilder b = new StringBuilder("<table>");
		for (String subtype : new String[] { "1", "2" }) {
			JSONObject byYear = bySubtype.getJSONObject(subtype);
			for (Iterator<String> y = byYear.keys(); y.hasNext();) {
				String year = y.next();
				b.append(row(name, data.getJSONObject("subtypes").getString(subtype), Integer.parseInt(year), "省控线 " + byYear.getInt(year)));
			}
		}
		return html(name + "历年分数线", b.append("</table>").toString());
	}

	private JSONObject college(String uniId) throws JSONException {
		JSONArray colleges = data.getJSONArray("colleges");
		for (int i = 0; i < colleges.length(); i++) {
			if (colleges.getJSONObject(i).getString("uni_id").equals(uniId)) {
				return colleges.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONArray lines(JSONObject c, String prov, String subtype) throws JSONException {
		JSONObject bySubtype = c.getJSONObject("lines").optJSONObject(String.valueOf(prov));
		return bySubtype == null ? null : bySubtype.optJSONArray(String.valueOf(subtype));
	}

	private int provLine(String prov, String subtype, int year) throws JSONException {
		return data.getJSONObject("prov_lines").getJSONObject(prov).getJSONObject(subtype).optInt(String.valueOf(year));
	}

	private static String row(String prov, String subtype, int year, String value) {
		return "<tr><td>" + prov + "</td><td>" + subtype + "</td><td>" + year + "</td><td>" + value + "</td></tr>";
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static byte[] read(String name) throws IOException {
		InputStream in = ApiSiteServer.class.getResourceAsStream("/stubsite/" + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
