/* Part of the stand-in API server: the users' orders. What a user has bought is what the
 * catalogue holds as bought by that user ("boughtBy", see Catalog); those videos are the user's
 * order list, latest first or by category (paged by rank). Placing an order from the cart or for
 * the whole-site offer a push names (BUY_CART, see Push), or the pay info of one video or paper
 * (GET_PLAYURL, GET_TEST_QUESTIONS_ORDER_INFO), creates an unpaid order with its own id; only a
 * sync saying it was paid (SYNC_USER_ORDER, SYNC_PAY_INFO_EDU) marks it paid and its courses and
 * papers bought. */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders {
	/** What the cart sends before each course's id in products, and before each paper's. */
	static final String COURSE = "1------";
	static final String PAPER = "2------";

	private final EduServer server;
	/** The orders placed, by order id: orderid, userid, products, sumprice, status (0 unpaid, 1 paid). */
	private final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());

	Orders(EduServer server) {
		this.server = server;
		server.register("GET_USER_LATEST_ORDER_LIST", this::latest);
		server.register("GET_USER_ORDER_LIST_LOADMORE", form -> byCategory(form, true));
		server.register("GET_USER_ORDER_LIST_REFRESH", form -> byCategory(form, false));
		server.register("BUY_CART", this::buyCart);
		server.register("SYNC_USER_ORDER", form -> paid(form.get("orderid"), form.get("status")));
		server.register("SYNC_PAY_INFO_EDU", form -> paid(form.get("orderId"), form.get("orderStatus")));
	}

	/** The order with that id as this server holds it (a copy), or null. */
	public synchronized JSONObject order(String orderId) throws Exception {
		JSONObject o = orders.get(orderId);
		return o == null ? null : new JSONObject(o.toString());
	}

	/** The orders the user placed (copies), oldest first. */
	public synchronized List<JSONObject> of(String userId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (orders) {
			for (JSONObject o : orders.values()) {
				if (o.getString("userid").equals(userId)) {
					found.add(new JSONObject(o.toString()));
				}
			}
		}
		return found;
	}

	/** Keeps a new unpaid order of the user for the products at that total; its id. It locks only the map: Catalog and Papers call it. */
	String place(String userId, String products, String sumprice) throws Exception {
		synchronized (orders) {
			String orderId = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", orders.size() + 1);
			orders.put(orderId, new JSONObject().put("orderid", orderId).put("userid", userId).put("products", products).put("sumprice", sumprice).put("status", "0"));
			return orderId;
		}
	}

	/**
	 * A bought video as the order lists give it (WebserviceImpl.getEduVideoList_MyOrder): the
	 * list's row with its category and, as it is bought, its play addresses (as GET_PLAYURL gives
	 * them to a buyer).
	 */
	private JSONObject row(JSONObject v, String userId) throws Exception {
		JSONArray urls = new JSONArray();
		JSONArray sizes = new JSONArray();
		JSONArray files = v.getJSONArray("files");
		for (int i = 0; i < files.length(); i++) {
			urls.put(server.fileUrl(files.getJSONObject(i).getString("name")));
			sizes.put(files.getJSONObject(i).getLong("size"));
		}
		return server.catalog.row(v, userId).put("optionId", v.getString("packageid")).put("downloadUrl", urls.getString(0)).put("playUrl", urls.getString(0))
				.put("playUrlList", urls).put("playUrlListSize", sizes).put("htmlUrl", v.has("html") ? server.fileUrl(v.getString("html")) : "")
				.put("m3u8Url", v.has("m3u8") ? server.fileUrl(v.getString("m3u8")) : "");
	}

	private static boolean given(String value) {
		return !value.isEmpty() && !"null".equals(value);
	}

	/**
	 * The newest bought videos (by their update time), pageSize of them; with a lastRefreshTime,
	 * only those of them changed since.
	 */
	private JSONObject latest(EduServer.Form form) throws Exception {
		String userId = form.get("userId");
		List<JSONObject> bought = server.catalog.bought(userId);
		bought.sort(Comparator.comparing((JSONObject v) -> v.optString("updatetime")).reversed());
		String since = form.get("lastRefreshTime");
		JSONArray rows = new JSONArray();
		for (JSONObject v : bought.subList(0, Math.min(bought.size(), form.getInt("pageSize", 15)))) {
			if (!given(since) || v.getString("updatetime").compareTo(since) >= 0) {
				rows.put(row(v, userId));
			}
		}
		return EduServer.reply(1, "ok").put("list", rows).put("lastRefreshTime", Catalog.now());
	}

	/** The bought videos of the category (optionId), paged by rank as the catalogue's lists are. */
	private JSONObject byCategory(EduServer.Form form, boolean more) throws Exception {
		String userId = form.get("userId");
		List<JSONObject> scope = new ArrayList<JSONObject>();
		for (JSONObject v : server.catalog.bought(userId)) {
			if (v.getString("packageid").equals(form.get("optionId"))) {
				scope.add(v);
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject v : Catalog.page(scope, form, more)) {
			rows.put(row(v, userId));
		}
		return EduServer.reply(1, "ok").put("list", rows).put("lastRefreshTime", Catalog.now());
	}

	/**
	 * Places an unpaid order for the products (courses "1------id", papers "2------id", comma
	 * separated). Each course and paper must be on sale and not yet bought by the user; sumprice
	 * must be what they cost.
	 */
	private synchronized JSONObject buyCart(EduServer.Form form) throws Exception {
		Accounts.User user = server.accounts.byId(form.get("userid"));
		if (user == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		if (form.get("products").isEmpty()) {
			return EduServer.reply(0, "The order holds nothing.");
		}
		double sum = 0;
		for (String product : form.get("products").split(",")) {
			if (product.startsWith(COURSE)) {
				JSONObject v = server.catalog.video(product.substring(COURSE.length()));
				String price = v == null ? "" : v.optString("price");
				if (price.isEmpty() || Double.parseDouble(price) == 0) {
					return EduServer.reply(0, "That course is not for sale.");
				}
				for (JSONObject b : server.catalog.bought(user.userId)) {
					if (b == v) {
						return EduServer.reply(0, "You have bought " + v.getString("videoTitle") + " already.");
					}
				}
				sum += Double.parseDouble(price);
			} else if (product.equals(Push.WHOLE_SITE)) {
				sum += Double.parseDouble(server.push.offerPrice());
			} else if (product.startsWith(PAPER)) {
				JSONObject p = server.papers.paper(product.substring(PAPER.length()));
				if (p == null || Catalog.free(p)) {
					return EduServer.reply(0, "That paper is not for sale.");
				}
				if (server.catalog.payStatus(p, user.userId) == 3) {
					return EduServer.reply(0, "You have bought " + p.getString("testPaperTitle") + " already.");
				}
				sum += Double.parseDouble(p.getString("price"));
			} else {
				return EduServer.reply(0, "There is no such product.");
			}
		}
		double total;
		try {
			total = Double.parseDouble(form.get("sumprice"));
		} catch (NumberFormatException e) {
			return EduServer.reply(0, "The total is missing.");
		}
		if (Math.abs(total - sum) > 0.005) {
			return EduServer.reply(0, "The total does not match the prices.");
		}
		return EduServer.reply(1, "ok").put("orderid", place(user.userId, form.get("products"), form.get("sumprice")));
	}

	/** A sync saying the order was paid (status 1): the order is paid and its courses and papers bought by its user. */
	private synchronized JSONObject paid(String orderId, String status) throws Exception {
		JSONObject o = orders.get(orderId);
		if (o == null) {
			return EduServer.reply(0, "There is no such order.");
		}
		if ("1".equals(status) && !"1".equals(o.getString("status"))) {
			o.put("status", "1");
			String account = server.accounts.byId(o.getString("userid")).account;
			for (String product : o.getString("products").split(",")) {
				if (product.startsWith(COURSE)) {
					server.catalog.buy(product.substring(COURSE.length()), account);
				} else if (product.startsWith(PAPER)) {
					server.papers.buy(product.substring(PAPER.length()), account);
				}
			}
		}
		return EduServer.reply(1, "ok");
	}
}
