/*
 * Stand-in for the learning-platform HTTP API (http://<host>/index.php?r=<controller>/<action>) that the app's
 * commands in com.telnenex.data.rpc.model call. Every route answers from an in-memory store seeded from
 * platform-data.json, and what one call changes the next call shows. Sessions: user/login hands out a session_id that
 * the app sends back as the PHPSESSID cookie; without a valid one a route answers 403 with "errordesc". An enterprise
 * whose "expires" date is past gets 500 (the app's "平台已过期!"). Form bodies and queries are URL-decoded, each pair
 * split at its first '='. Also serves the platform's files (basePath + "files/...").
 */
package stub.platform;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stub.StandIns;

public class PlatformStandIn {
	private static final String OK = "{\"status\":\"ok\"}";
	/** Table, owner key, id key, time key, author name key, author image key of the two kinds of comment. */
	private static final String[] COMMENT = {"comments", "knowledgeId", "commentId", "commentTime", "commentUsername", "commentUserImg"};
	private static final String[] CASE_COMMENT = {"caseComments", "topicId", "id", "create_time", "user_name", "user_icon"};

	/** The whole state: the data file's JSON, changed in place by the routes. */
	static JSONObject store;
	/** session_id -> userId */
	static final Map<String, String> sessions = new HashMap<String, String>();
	/** For a test: route -> the body its next answer carries instead of its own (the route still runs), once. */
	public static final Map<String, String> nextBody = new ConcurrentHashMap<String, String>();

	private static class Fail extends Exception {
		final int status;

		Fail(int status, String body) {
			super(body);
			this.status = status;
		}
	}

	public static synchronized void reset() {
		try {
			store = new JSONObject(new String(read("platform-data.json"), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("platform-data.json", e);
		}
		sessions.clear();
	}

	/** A file of the stand-in, from the classpath (/stub/platform/...) or else from stubs/stub/platform/; null if none. */
	static byte[] read(String name) throws IOException {
		InputStream in = PlatformStandIn.class.getResourceAsStream("/stub/platform/" + name);
		if (in == null) {
			Path f = Paths.get("stubs/stub/platform", name);
			return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
		}
		return readAll(in);
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** basePath + "files/x" arrives as /files/x; a "Range: bytes=n-" gets the rest of the file as 206. */
	public static synchronized void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] b = path.startsWith("/files/") ? read(path.substring(1)) : null;
		if (b == null) {
			StandIns.send(ex, 404, "text/html; charset=UTF-8", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = path.substring(path.lastIndexOf('.') + 1);
		String type = ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
		}
		StandIns.send(ex, from > 0 ? 206 : 200, type, Arrays.copyOfRange(b, from, b.length));
	}

	public static synchronized void handle(HttpExchange ex) throws IOException {
		if (store == null) {
			reset();
		}
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		int status = 200;
		String body;
		try {
			body = route(p.get("r"), p, ex.getRequestHeaders().getFirst("Cookie"));
		} catch (Fail f) {
			status = f.status;
			body = f.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			status = 503;
			body = "{\"error\":\"internal\"}";
		}
		if (nextBody.containsKey(p.get("r"))) {
			body = nextBody.remove(p.get("r"));
		}
		StandIns.send(ex, status, "text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** URL-encoded name=value pairs joined by '&'. */
	public static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	static String route(String r, Map<String, String> p, String cookie) throws Exception {
		if (r.equals("user/login")) {
			return login(p);
		}
		String sid = null;
		for (String c : (cookie == null ? "" : cookie).split(";")) {
			if (c.trim().startsWith("PHPSESSID=")) {
				sid = c.trim().substring("PHPSESSID=".length());
			}
		}
		JSONObject u = row("users", "userId", sessions.get(sid));
		if (u == null) {
			throw new Fail(403, "{\"errordesc\":\"登录状态已失效，请重新登录\"}");
		}
		String ent = u.getString("enterprise");
		if (expired(row("enterprises", "key", ent))) {
			throw new Fail(500, "{\"error\":\"platform expired\"}");
		}
		String uid = u.getString("userId");
		List<JSONObject> l = new ArrayList<JSONObject>();
		switch (r) {
		case "personal/editPassword":
			u.put("password", arg(p, "password"));
			return OK;

		// abilities
		case "ability/list": {
			JSONArray a = new JSONArray();
			for (JSONObject ab : rows("abilities")) {
				a.put(new JSONObject().put("code", ab.getString("code")).put("name", ab.getString("name"))
						.put("state", has(u.getJSONArray("abilities"), ab.getString("code")) ? "1" : "0"));
			}
			return a.toString();
		}
		case "ability/subscibe": {
			JSONArray a = new JSONArray();
			for (String code : arg(p, "abilitys").split(",")) {
				if (!code.isEmpty()) {
					a.put(code);
				}
			}
			u.put("abilities", a);
			return OK;
		}
		case "knowlege/findKnowledgeAbility":
			for (JSONObject k : rows("knowledge")) {
				for (JSONObject link : rows(k.getJSONArray("abilities"))) {
					if (has(u.getJSONArray("abilities"), link.getString("code"))) {
						l.add(knowledge(k, u));
						break;
					}
				}
			}
			return cursorPage(l, p);

		// plans
		case "trainplan/list": {
			for (JSONObject plan : rows("plans")) {
				if (plan.getString("enterprise").equals(ent) && plan.getString("type").equals(arg(p, "type"))) {
					int read = 0;
					for (JSONObject f : rows("footprints")) {
						read += f.getString("userId").equals(uid) && has(plan.getJSONArray("knowledge"), f.getString("knowledgeId")) ? 1 : 0;
					}
					l.add(new JSONObject().put("planId", plan.getString("planId")).put("planImg", plan.getString("planImg"))
							.put("planName", plan.getString("planName")).put("planCount", String.valueOf(plan.getJSONArray("knowledge").length()))
							.put("planunsrc", String.valueOf(read)).put("planEndTime", plan.getString("planEndTime"))
							.put("planStartTime", plan.getString("planStartTime")));
				}
			}
			newestFirst(l, "planStartTime");
			return page(l, p);
		}
		case "knowlege/myList": {
			JSONObject plan = row("plans", "planId", arg(p, "id"));
			if (plan == null) {
				throw notFound();
			}
			for (JSONObject k : rows("knowledge")) {
				if (has(plan.getJSONArray("knowledge"), k.getString("knowledgeId"))
						&& (arg(p, "type").isEmpty() || arg(p, "type").equals(k.getString("coreType")))) {
					l.add(knowledge(k, u));
				}
			}
			return cursorPage(l, p);
		}

		// knowledge square, search, recommendation
		case "knowlege/findknowledgebycoretype":
		case "knowlege/findKnowledgeBymodel":
		case "knowlege/findknowledgebybc":
		case "knowlege/findKnowledgeByTag":
		case "knowlege/searchknowledgebybc": {
			String word = arg(p, "param").toLowerCase();
			for (JSONObject k : rows("knowledge")) {
				JSONObject o = knowledge(k, u);
				boolean match;
				if (r.endsWith("coretype")) {
					match = k.getString("coreType").equals(arg(p, "code"));
				} else if (r.endsWith("Bymodel")) {
					match = has(k.getJSONArray("modules"), arg(p, "code"));
				} else if (r.endsWith("findknowledgebybc")) {
					match = has(k.getJSONArray("categories"), arg(p, "modelcode"));
				} else if (r.endsWith("ByTag")) {
					match = has(k.getJSONArray("tags"), arg(p, "tag"));
				} else {
					match = (o.getString("knowledgeName") + " " + o.getString("knowledgeContent") + " " + o.getString("className") + " "
							+ o.getString("categoryKnowledgename") + " " + k.getJSONArray("tags").join(" ")).toLowerCase().contains(word);
				}
				if (match) {
					l.add(o);
				}
			}
			sort(l, arg(p, "order"));
			return page(l, p);
		}
		case "knowlege/gettag":
			return new JSONObject().put("tag", store.getJSONArray("tags")).toString();
		case "knowlege/GetModel":
			return new JSONObject().put("model", store.getJSONArray("models")).toString();
		case "knowlege/searching":
			return new JSONObject().put("result", store.getJSONArray("extraMenus")).toString();
		case "knowlege/findByRand": {
			for (JSONObject k : rows("knowledge")) {
				if (square(k)) {
					l.add(knowledge(k, u));
				}
			}
			Collections.shuffle(l);
			l = l.subList(0, Math.min(10, l.size()));
			return new JSONObject().put("result", new JSONArray(l)).put("count", l.size()).toString();
		}
		case "knowlege/getRecommend": {
			int day = -Integer.parseInt(arg(p, "distanceToday"));
			JSONArray ids = store.getJSONArray("recommends");
			JSONArray result = new JSONArray();
			if (day >= 0 && day < ids.length()) {
				result.put(knowledge(knowledgeById(ids.getString(day)), u));
			}
			long time = LocalDate.now().minusDays(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			return new JSONObject().put("count", String.valueOf(time)).put("result", result).toString();
		}

		// one knowledge item, comments, praise, favourites, footprints, questions
		case "knowlege/getKnowledgeById":
			return new JSONObject().put("result", new JSONArray().put(knowledge(knowledgeById(arg(p, "id")), u))).toString();
		case "knowlege/seachcommentknow":
			return new JSONObject().put("result", slice(thread(COMMENT, arg(p, "knowledge_id")), p)).toString();
		case "knowlege/commentknowlege": {
			JSONObject k = knowledgeById(arg(p, "knowledge_id"));
			JSONObject c = new JSONObject().put("commentId", nextId("comments", "commentId")).put("knowledgeId", k.getString("knowledgeId"))
					.put("userId", uid).put("parent", arg(p, "parent")).put("commentContent", arg(p, "comment"))
					.put("anonymous", arg(p, "anonymous")).put("top", "0").put("commentTime", now());
			store.getJSONArray("comments").put(c);
			score(uid, "评论《" + k.getString("knowledgeName") + "》", "10");
			return post(c, COMMENT).toString();
		}
		case "knowlege/praise":
		case "knowlege/favorites": {
			JSONObject k = knowledgeById(arg(p, "blog_id"));
			String table = r.equals("knowlege/praise") ? "praises" : "favorites";
			if (mark(table, uid, k.getString("knowledgeId")) < 0) {
				store.getJSONArray(table).put(new JSONObject().put("userId", uid).put("knowledgeId", k.getString("knowledgeId")).put("time", now()));
			}
			return OK;
		}
		case "knowlege/removepraise":
		case "knowlege/removefavorites": {
			JSONObject k = knowledgeById(arg(p, "blog_id"));
			String table = r.equals("knowlege/removepraise") ? "praises" : "favorites";
			int i = mark(table, uid, k.getString("knowledgeId"));
			if (i >= 0) {
				store.getJSONArray(table).remove(i);
			}
			return OK;
		}
		case "knowlege/history": {
			JSONObject k = knowledgeById(arg(p, "blog_id"));
			k.put("knowledgeReadCount", String.valueOf(n(k, "knowledgeReadCount") + 1));
			int i = mark("footprints", uid, k.getString("knowledgeId"));
			if (i >= 0) {
				store.getJSONArray("footprints").getJSONObject(i).put("time", now());
			} else {
				store.getJSONArray("footprints").put(new JSONObject().put("userId", uid).put("knowledgeId", k.getString("knowledgeId")).put("time", now()));
				score(uid, "学习《" + k.getString("knowledgeName") + "》", "1");
			}
			return OK;
		}
		case "personal/readList":
		case "personal/favouriteList":
			// newest read / favourite first; knowledgeTime is the time of that action, the app's paging cursor
			for (JSONObject f : rows(r.equals("personal/readList") ? "footprints" : "favorites")) {
				if (f.getString("userId").equals(uid)) {
					l.add(knowledge(knowledgeById(f.getString("knowledgeId")), u).put("knowledgeTime", f.getString("time")));
				}
			}
			return cursorPage(l, p);
		case "knowlege/addQuestionByknowledge": {
			JSONObject k = knowledgeById(arg(p, "knowledge_id"));
			store.getJSONArray("questions").put(new JSONObject().put("id", nextId("questions", "id")).put("userId", uid)
					.put("knowledgeId", k.getString("knowledgeId")).put("type", arg(p, "type")).put("question", arg(p, "question"))
					.put("answer", "").put("createTime", now()));
			return OK;
		}

		// questions and answers
		case "knowlege/findHasAnswerList":
		case "personal/myQA":
		case "qa/findQaByModelCode": {
			String code = arg(p, "code"), type = arg(p, "type");
			for (JSONObject q : rows("questions")) {
				JSONObject k = knowledgeById(q.getString("knowledgeId"));
				boolean inModule = code.isEmpty() || !type.equals("2") && has(k.getJSONArray("categories"), code);
				for (JSONObject link : rows(k.getJSONArray("abilities"))) {
					inModule |= !type.equals("1") && link.getString("code").equals(code);
				}
				if (r.equals("personal/myQA") ? q.getString("userId").equals(uid) : !q.getString("answer").isEmpty() && inModule) {
					JSONObject o = knowledge(k, u);
					l.add(new JSONObject().put("id", q.getString("id")).put("knowledge_name", o.getString("knowledgeName"))
							.put("coretype_img", o.getString("typeImg")).put("categoryKnowledgename", o.getString("categoryKnowledgename"))
							.put("lession_name", o.getString("className")).put("userName", row("users", "userId", q.getString("userId")).getString("nickname"))
							.put("question", q.getString("question")).put("answer", q.getString("answer")).put("createTime", q.getString("createTime")));
				}
			}
			newestFirst(l, "createTime");
			return page(l, p);
		}
		case "qa/findSecondModel": {
			JSONArray a = new JSONArray();
			for (JSONObject c : rows("categories")) {
				a.put(new JSONObject().put("code", c.getString("code")).put("name", c.getString("name")).put("type", 1));
			}
			for (JSONObject c : rows("abilities")) {
				a.put(new JSONObject().put("code", c.getString("code")).put("name", c.getString("name")).put("type", 2));
			}
			return a.toString();
		}

		// case discussions: -1 closed, 0 in progress, 1 upcoming, by today against start_time/end_time
		case "topic/findTopic": {
			long now = Long.parseLong(now());
			for (JSONObject c : rows("cases")) {
				int state = now < n(c, "start_time") ? 1 : now > n(c, "end_time") ? -1 : 0;
				if (String.valueOf(state).equals(arg(p, "type"))) {
					int items = 0;
					for (JSONObject cc : rows("caseComments")) {
						items += cc.getString("topicId").equals(c.getString("id")) ? 1 : 0;
					}
					l.add(new JSONObject(c.toString()).put("item_count", String.valueOf(items)));
				}
			}
			newestFirst(l, "start_time");
			return page(l, p);
		}
		case "topic/findTopicitemByTopicId":
			return new JSONObject().put("result", slice(thread(CASE_COMMENT, arg(p, "id")), p)).toString();
		case "topic/addTopicitem": {
			JSONObject c = row("cases", "id", arg(p, "topic_id"));
			if (c == null) {
				throw notFound();
			}
			JSONObject item = new JSONObject().put("id", nextId("caseComments", "id")).put("topicId", c.getString("id")).put("userId", uid)
					.put("parent", arg(p, "parent")).put("item_content", arg(p, "content")).put("top", "0").put("create_time", now());
			store.getJSONArray("caseComments").put(item);
			score(uid, "讨论《" + c.getString("topic_name") + "》", "10");
			return post(item, CASE_COMMENT).toString();
		}

		// personal centre
		case "personal/allCount": {
			List<String> study = new ArrayList<String>();
			for (JSONObject plan : rows("plans")) {
				for (int i = 0; plan.getString("enterprise").equals(ent) && i < plan.getJSONArray("knowledge").length(); i++) {
					if (!study.contains(plan.getJSONArray("knowledge").getString(i))) {
						study.add(plan.getJSONArray("knowledge").getString(i));
					}
				}
			}
			int ability = 0, messages = 0;
			JSONObject publicCount = new JSONObject();
			for (JSONObject k : rows("knowledge")) {
				for (JSONObject link : rows(k.getJSONArray("abilities"))) {
					if (has(u.getJSONArray("abilities"), link.getString("code"))) {
						ability++;
						break;
					}
				}
				if (square(k)) {
					publicCount.put(k.getString("coreType"), publicCount.optInt(k.getString("coreType")) + 1);
				}
			}
			for (JSONObject m : rows("messages")) {
				messages += m.getString("ent").equals(ent) ? 1 : 0;
			}
			return new JSONObject().put("studyCount", study.size()).put("abilityCount", ability).put("messageCount", String.valueOf(messages))
					.put("publicCount", publicCount).toString();
		}
		case "personal/scoreList": {
			int sum = 0;
			for (JSONObject s : rows("scores")) {
				if (s.getString("userId").equals(uid)) {
					l.add(new JSONObject().put("descprition", s.getString("descprition")).put("score", s.getString("score"))
							.put("create_time", s.getString("create_time")));
					sum += Integer.parseInt(s.getString("score"));
				}
			}
			newestFirst(l, "create_time");
			return new JSONObject().put("count", sum).put("result", slice(l, p)).toString();
		}
		case "personal/recommnd":
			store.getJSONArray("feedback").put(new JSONObject().put("userId", uid).put("content", arg(p, "content")).put("time", now()));
			return OK;

		// messages
		case "message/list":
			for (JSONObject m : rows("messages")) {
				if (m.getString("ent").equals(ent)) {
					l.add(m);
				}
			}
			newestFirst(l, "create_time");
			return new JSONObject().put("result", slice(l, p)).toString();
		case "timer/GetMessageById":
			for (JSONObject m : rows("messages")) {
				if (m.getString("ent").equals(arg(p, "ent")) && m.getString("id").equals(arg(p, "id"))) {
					return new JSONObject().put("result", m).toString();
				}
			}
			throw notFound();
		default:
			throw new Fail(404, "{\"error\":\"no route " + r + "\"}");
		}
	}

	/** The user's login answer, or the failure literal the app compares for a wrong enterprise, account or password. */
	static String login(Map<String, String> p) throws Exception {
		JSONObject e = row("enterprises", "key", arg(p, "enterpriseKey"));
		if (e != null && expired(e)) {
			throw new Fail(500, "{\"error\":\"platform expired\"}");
		}
		for (JSONObject u : rows("users")) {
			if (u.getString("enterprise").equals(arg(p, "enterpriseKey")) && u.getString("name").equals(arg(p, "name"))
					&& u.getString("password").equals(arg(p, "password"))) {
				String sid = UUID.randomUUID().toString().replace("-", "");
				sessions.put(sid, u.getString("userId"));
				int score = 0;
				for (JSONObject s : rows("scores")) {
					score += s.getString("userId").equals(u.getString("userId")) ? Integer.parseInt(s.getString("score")) : 0;
				}
				return new JSONObject().put("userId", u.getString("userId")).put("username", u.getString("nickname"))
						.put("userImg", u.getString("userImg")).put("star", u.getInt("star")).put("score", String.valueOf(score))
						.put("abilityCount", u.getJSONArray("abilities").length()).put("session_id", sid)
						.put("basePath", store.getString("basePath")).toString();
			}
		}
		return "\"不允许移动端登录!\"";
	}

	static boolean expired(JSONObject enterprise) throws JSONException {
		return LocalDate.now().isAfter(LocalDate.parse(enterprise.getString("expires")));
	}

	/** A knowledge item as the app reads it, with the counts and the praise/favourite marks of user u. */
	static JSONObject knowledge(JSONObject k, JSONObject u) throws JSONException {
		String id = k.getString("knowledgeId");
		JSONObject o = new JSONObject();
		for (Iterator<String> it = k.keys(); it.hasNext();) {
			String key = it.next();
			if (k.get(key) instanceof String) {
				o.put(key, k.get(key));
			}
		}
		int ups = 0, favs = 0;
		for (JSONObject x : rows("praises")) {
			ups += x.getString("knowledgeId").equals(id) ? 1 : 0;
		}
		for (JSONObject x : rows("favorites")) {
			favs += x.getString("knowledgeId").equals(id) ? 1 : 0;
		}
		List<String> codes = new ArrayList<String>(), names = new ArrayList<String>();
		for (int i = 0; i < k.getJSONArray("categories").length(); i++) {
			codes.add(k.getJSONArray("categories").getString(i));
			names.add(row("categories", "code", codes.get(i)).getString("name"));
		}
		// the ability shown: one the user subscribes to, else the first one linked
		JSONObject link = null;
		for (JSONObject a : rows(k.getJSONArray("abilities"))) {
			if (link == null || !has(u.getJSONArray("abilities"), link.getString("code")) && has(u.getJSONArray("abilities"), a.getString("code"))) {
				link = a;
			}
		}
		return o.put("categoryThree", "").put("knowledgeUpCount", String.valueOf(ups)).put("knowledgeFavoriteCount", String.valueOf(favs))
				.put("knowledgeIsPraise", mark("praises", u.getString("userId"), id) >= 0 ? "1" : "0")
				.put("knowledgeIsFavorite", mark("favorites", u.getString("userId"), id) >= 0 ? "1" : "0")
				.put("categoryKnowledgeid", String.join(",", codes)).put("categoryKnowledgename", String.join(",", names))
				.put("abilityName", link == null ? "" : row("abilities", "code", link.getString("code")).getString("name"))
				.put("ablityEditor", link == null ? "" : link.getString("editor"));
	}

	/** Top-level comments of one owner, pinned first then newest first, each with its replies in "children". */
	static List<JSONObject> thread(String[] t, String owner) throws JSONException {
		List<JSONObject> top = new ArrayList<JSONObject>();
		for (JSONObject c : rows(t[0])) {
			if (c.getString(t[1]).equals(owner) && c.getString("parent").isEmpty()) {
				JSONArray children = new JSONArray();
				for (JSONObject reply : rows(t[0])) {
					if (reply.getString("parent").equals(c.getString(t[2]))) {
						children.put(post(reply, t));
					}
				}
				JSONObject o = post(c, t);
				if (children.length() > 0) {
					o.put("children", children);
				}
				top.add(o);
			}
		}
		top.sort(Comparator.comparingLong((JSONObject o) -> n(o, "top")).thenComparingLong(o -> n(o, t[3])).thenComparingLong(o -> n(o, t[2])).reversed());
		return top;
	}

	/** A stored comment as the app reads it: with its author's name and image instead of the ids. */
	static JSONObject post(JSONObject c, String[] t) throws JSONException {
		JSONObject author = row("users", "userId", c.getString("userId"));
		JSONObject o = new JSONObject(c.toString());
		o.remove("userId");
		o.remove(t[1]);
		return o.put(t[4], author.getString("nickname")).put(t[5], author.getString("userImg"));
	}

	/** order "up" / "read": most praised / read first; "time_asc"; "": pinned first then newest; else newest first. */
	static void sort(List<JSONObject> l, String order) {
		Comparator<JSONObject> time = Comparator.comparingLong(o -> n(o, "knowledgeTime"));
		if (order.equals("up") || order.equals("read")) {
			String key = order.equals("up") ? "knowledgeUpCount" : "knowledgeReadCount";
			l.sort(Comparator.comparingLong((JSONObject o) -> n(o, key)).thenComparing(time).reversed());
		} else if (order.equals("time_asc")) {
			l.sort(time);
		} else if (order.isEmpty()) {
			l.sort(Comparator.comparingLong((JSONObject o) -> n(o, "top")).thenComparing(time).reversed());
		} else {
			l.sort(time.reversed());
		}
	}

	static void newestFirst(List<JSONObject> l, String timeKey) {
		l.sort(Comparator.comparingLong((JSONObject o) -> n(o, timeKey)).reversed());
	}

	/** Offset paging: "start" items skipped, "size" items given, "count" = all matching. */
	static String page(List<JSONObject> l, Map<String, String> p) throws JSONException {
		return new JSONObject().put("result", slice(l, p)).put("count", l.size()).toString();
	}

	static JSONArray slice(List<JSONObject> l, Map<String, String> p) {
		int from = Math.min(num(p, "start", 0), l.size());
		return new JSONArray(l.subList(from, Math.min(from + num(p, "size", 10), l.size())));
	}

	/** Time-cursor paging: newest first; a "start" other than "" or "0" gives the items older than it. */
	static String cursorPage(List<JSONObject> l, Map<String, String> p) throws JSONException {
		sort(l, "time_desc");
		String start = arg(p, "start");
		List<JSONObject> older = new ArrayList<JSONObject>();
		for (JSONObject o : l) {
			if (start.isEmpty() || start.equals("0") || n(o, "knowledgeTime") < Long.parseLong(start)) {
				older.add(o);
			}
		}
		return new JSONObject().put("result", new JSONArray(older.subList(0, Math.min(older.size(), num(p, "size", 10)))))
				.put("count", l.size()).toString();
	}

	/** Knowledge items of the square: the 0020xx kinds and the extra menus' kinds. */
	static boolean square(JSONObject k) throws JSONException {
		return k.getString("coreType").startsWith("002") || row("extraMenus", "code", k.getString("coreType")) != null;
	}

	static void score(String uid, String description, String score) throws JSONException {
		store.getJSONArray("scores").put(new JSONObject().put("userId", uid).put("descprition", description).put("score", score).put("create_time", now()));
	}

	static JSONObject knowledgeById(String id) throws Exception {
		JSONObject k = row("knowledge", "knowledgeId", id);
		if (k == null) {
			throw notFound();
		}
		return k;
	}

	static Fail notFound() {
		return new Fail(404, "{\"error\":\"not found\"}");
	}

	/** Index of user uid's row for knowledge kid in a table (praises, favorites, footprints), or -1. */
	static int mark(String table, String uid, String kid) throws JSONException {
		List<JSONObject> l = rows(table);
		for (int i = 0; i < l.size(); i++) {
			if (l.get(i).getString("userId").equals(uid) && l.get(i).getString("knowledgeId").equals(kid)) {
				return i;
			}
		}
		return -1;
	}

	static List<JSONObject> rows(String table) throws JSONException {
		return rows(store.getJSONArray(table));
	}

	static List<JSONObject> rows(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	static JSONObject row(String table, String key, String value) throws JSONException {
		for (JSONObject o : rows(table)) {
			if (o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static String nextId(String table, String key) throws JSONException {
		long max = 0;
		for (JSONObject o : rows(table)) {
			max = Math.max(max, n(o, key));
		}
		return String.valueOf(max + 1);
	}

	static boolean has(JSONArray a, String value) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	static String arg(Map<String, String> p, String name) {
		return p.containsKey(name) ? p.get(name) : "";
	}

	static int num(Map<String, String> p, String name, int otherwise) {
		return arg(p, name).isEmpty() ? otherwise : Integer.parseInt(arg(p, name));
	}

	static long n(JSONObject o, String key) {
		return Long.parseLong(o.optString(key, "0"));
	}

	/** Unix seconds, from java.time: under Robolectric a System.currentTimeMillis() call in this class gives its fake clock. */
	static String now() {
		return String.valueOf(Instant.now().getEpochSecond());
	}
}
