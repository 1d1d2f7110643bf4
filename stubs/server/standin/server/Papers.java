/* Part of the stand-in API server: the test papers (seed stubs/server/seed/papers.json) under the
 * papers' category tree (type 3 of catalog.json) and their actions: the papers of a type, latest or
 * by category (paged by rank as the catalogue's lists are), with what each user paid for; the
 * papers a user bought; the order info of a paper still to be bought (with the unpaid order it
 * places, see Orders); and a paper's question file.
 * A row's testTime is in seconds in the test list (TestingListApater shows it in minutes) and in
 * minutes in the bought list (MyOrderTestingListApater shows it as it comes). */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Papers {
	private final EduServer server;
	private final Map<String, JSONObject> papers = new LinkedHashMap<String, JSONObject>();

	Papers(EduServer server) throws Exception {
		this.server = server;
		JSONArray seeded = server.seedList("papers");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject p = seeded.getJSONObject(i);
			papers.put(p.getString("testPaperId"), p);
			server.putFile(file(p), Catalog.paperXml(p.getString("testPaperId"), p.getString("testPaperTitle"), p.getInt("minutes"), p.getJSONArray("questions")));
		}
		server.register("GET_TEST_QUESTIONS_LIST_LOADMORE", form -> list(form, false, true));
		server.register("GET_TEST_QUESTIONS_LIST_REFRESH", form -> list(form, false, false));
		server.register("GET_ORDERED_TEST_QUESTIONS_LIST_LOADMORE", form -> list(form, true, true));
		server.register("GET_ORDERED_TEST_QUESTIONS_LIST_REFRESH", form -> list(form, true, false));
		server.register("GET_TEST_QUESTIONS_ORDER_INFO", this::orderInfo);
		server.register("GET_TEST_QUESTIONS_DETAIL", this::detail);
	}

	/** Changes a field of a paper as the editors would; the change dates it now. */
	public synchronized void edit(String paperId, String key, Object value) throws Exception {
		papers.get(paperId).put(key, value).put("updatetime", Catalog.now());
	}

	/** The paper with that id, or null. */
	synchronized JSONObject paper(String paperId) {
		return papers.get(paperId);
	}

	/** Records that the account has bought the paper (a paid order); the change dates it now. */
	public synchronized void buy(String paperId, String account) throws Exception {
		Catalog.bought(papers.get(paperId), account);
	}

	private static String file(JSONObject p) throws Exception {
		return "paper-" + p.getString("testPaperId") + ".xml";
	}

	/**
	 * The papers of the type sent (testPaperType), of every category (optionType 0, latest) or of
	 * optionId (optionType 1); only those the user bought when ordered. Paged by rank as
	 * Catalog.page does.
	 */
	private synchronized JSONObject list(EduServer.Form form, boolean ordered, boolean more) throws Exception {
		String userId = form.get("userId");
		boolean byCategory = "1".equals(form.get("optionType"));
		List<JSONObject> scope = new ArrayList<JSONObject>();
		for (JSONObject p : papers.values()) {
			if (p.getString("testPaperType").equals(form.get("testPaperType")) && (!byCategory || p.getString("optionId").equals(form.get("optionId")))
					&& (!ordered || server.catalog.payStatus(p, userId) == 3)) {
				scope.add(p);
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject p : Catalog.page(scope, form, more)) {
			JSONObject r = new JSONObject();
			for (String key : new String[] { "testPaperId", "testPaperTitle", "sortrank", "updatetime", "createTime", "optionId", "price" }) {
				r.put(key, p.get(key));
			}
			r.put("testTime", ordered ? p.getInt("minutes") : p.getInt("minutes") * 60);
			r.put("flag", "1");
			r.put("paystatus", server.catalog.payStatus(p, userId));
			rows.put(r);
		}
		return EduServer.reply(1, "ok").put("list", rows).put("lastRefreshTime", Catalog.now());
	}

	/** What buying a paper the user has not bought costs: the paper alone (an unpaid order for it), and all papers of its category. */
	private synchronized JSONObject orderInfo(EduServer.Form form) throws Exception {
		JSONObject p = papers.get(form.get("paperId"));
		if (p == null) {
			return EduServer.reply(0, "There is no such paper.");
		}
		if (server.catalog.payStatus(p, form.get("userId")) != 2) {
			return EduServer.reply(0, "You may take this paper already.");
		}
		double all = 0;
		for (JSONObject o : papers.values()) {
			all += o.getString("optionId").equals(p.getString("optionId")) && !Catalog.free(o) ? Double.parseDouble(o.getString("price")) : 0;
		}
		String category = server.catalog.categoryTitle(p.getString("optionId"));
		JSONObject pay = new JSONObject();
		pay.put("compayName", "Haitian Education");
		pay.put("productName", p.getString("testPaperTitle"));
		pay.put("productDesc", "Test paper: " + p.getString("testPaperTitle"));
		pay.put("price", p.getString("price"));
		pay.put("date", Catalog.now().substring(0, 19));
		pay.put("orderId", server.orders.place(form.get("userId"), Orders.PAPER + p.getString("testPaperId"), p.getString("price")));
		pay.put("firstdesc", "This paper costs " + p.getString("price") + " yuan.");
		pay.put("seconddesc", "All " + category + " papers cost " + (long) all + " yuan.");
		pay.put("allprice", String.valueOf((long) all));
		return EduServer.reply(1, "ok").put("payInfo", pay);
	}

	/** Result 1 with the path of the paper's question file when the user may take it. */
	private synchronized JSONObject detail(EduServer.Form form) throws Exception {
		JSONObject p = papers.get(form.get("testPaperId"));
		if (p == null) {
			return EduServer.reply(0, "There is no such paper.");
		}
		if (server.catalog.payStatus(p, form.get("userId")) == 2) {
			return EduServer.reply(0, "Buy this paper to take it.");
		}
		return EduServer.reply(1, "ok").put("path", server.fileUrl(file(p)));
	}
}
