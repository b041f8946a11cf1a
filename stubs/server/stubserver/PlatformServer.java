// Stand-in for the platform server (sign-in, billing) and Twitter's OAuth server, used by tests and the example.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.regex.*;
import javax.net.ssl.*;

public class PlatformServer {
	private static final String[] ACCOUNT_TYPES = {"Guest", "Melviren", "Facebook", "Twitter"};
	private static final String[] CATALOGUE = {
			"{itemID:'gem_100',price:'0.99',priceCash:100,itemType:'consumable',marketItemID:'market.gem_100',priceTier:1}",
			"{itemID:'gem_500',price:'4.99',priceCash:500,itemType:'consumable',marketItemID:'market.gem_500',priceTier:5}"};
	private static final Gson GSON = new Gson();

	public int initializeCode;
	public boolean blocked;
	public boolean banned;

	private HttpsServer server;
	private final String billingKey = newTicket();
	private JsonObject notice;
	private JsonObject update;
	private long nextMemberNo = 1000;
	private final Map<Long, Member> members = new LinkedHashMap<>();
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Long> sessions = new HashMap<>();
	private final Map<String, Integer> heartbeats = new HashMap<>();
	private final Map<String, Boolean> orders = new LinkedHashMap<>();
	private String lastOrderId;
	private final Map<String, String> requestTokens = new HashMap<>();
	private final Map<String, String> accessTokens = new HashMap<>();
	private final Map<String, Long> twitterIds = new HashMap<>();

	private static class Member {
		long memberNo;
		String nickName;
		String profileUrl;
		final Map<String, String> games = new LinkedHashMap<>();
	}

	private static class Account {
		int type;
		String memberId;
		String password;
		String autoLoginTicket;
		Member member;
	}

	public static PlatformServer start() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("server.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
		ssl.init(keyManagers.getKeyManagers(), null, null);
		PlatformServer platform = new PlatformServer();
		platform.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 20443), 0);
		platform.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		platform.server.createContext("/", platform::handle);
		platform.server.start();
		return platform;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void setNotice(int code, String title, String message, String url) {
		notice = json("noticeCode", code, "noticeTitle", title, "noticeMessage", message, "noticeUrl", url);
	}

	public synchronized void setUpdate(int code, String packageName, String version, String url, String noticeUrl) {
		update = json("updateCode", code, "packageName", packageName, "updateVersion", version, "updateUrl", url, "noticeUrl", noticeUrl);
	}

	public synchronized long addMember(String nickName) {
		Member member = new Member();
		member.memberNo = nextMemberNo++;
		member.nickName = nickName;
		members.put(member.memberNo, member);
		return member.memberNo;
	}

	public synchronized String addAccount(long memberNo, int type, String memberId, String password) {
		Account account = new Account();
		account.type = type;
		account.memberId = memberId;
		account.password = password;
		account.autoLoginTicket = newTicket();
		account.member = members.get(memberNo);
		accounts.add(account);
		return account.autoLoginTicket;
	}

	public synchronized void addGame(long memberNo, String gameName, String gameIconUrl) {
		members.get(memberNo).games.put(gameName, gameIconUrl);
	}

	public synchronized int heartbeats(String sessionTicket) {
		return heartbeats.getOrDefault(sessionTicket, 0);
	}

	public synchronized boolean isConfirmed(String orderId) {
		return Boolean.TRUE.equals(orders.get(orderId));
	}

	public synchronized String lastOrderId() {
		return lastOrderId;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (path.startsWith("/oauth/") || path.startsWith("/1.1/")) {
			twitter(exchange, path, body);
			return;
		}
		JsonObject reply = platform(path, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
		if (reply == null) send(exchange, 404, "text/plain", "not found");
		else send(exchange, 200, "application/json", reply.toString());
	}

	private JsonObject platform(String path, JsonObject request) {
		String ticket = text(request, "sessionTicket");
		Member member = sessions.containsKey(ticket) ? members.get(sessions.get(ticket)) : null;
		switch (path) {
			case "/Initialize": {
				Account account = byTicket(text(request, "autoLoginTicket"));
				String session = newTicket();
				sessions.put(session, account == null ? null : account.member.memberNo);
				return result(initializeCode, "sessionTicket", session, "inAppBillingKey", billingKey, "noticeMessage", notice, "updateMessage", update,
						"myInfo", account == null ? null : myInfo(account.member, account.autoLoginTicket));
			}
			case "/Auth/Login": {
				if (blocked) return result(10120);
				if (banned) return result(10122);
				int type = number(request, "loginType");
				String password = text(request, "password");
				Account account = type == 0 ? byTicket(text(request, "autoLoginTicket")) : find(type, text(request, "memberId"));
				if (account == null || account.type != type) return result(10101);
				if (type == 1 && !Objects.equals(account.password, password)) return result(10102);
				if (type > 1) account.password = password;
				return login(account, Boolean.parseBoolean(text(request, "autoLogin")), request);
			}
			case "/Auth/Join": {
				String nickName = text(request, "nickName");
				int type = number(request, "joinType");
				if (nickName == null || nickName.isEmpty()) return result(10130);
				for (Member other : members.values()) if (nickName.equals(other.nickName)) return result(10131);
				String memberId = type == 0 ? null : text(request, "memberId");
				if (type > 0 && find(type, memberId) != null) return result(10124);
				long memberNo = addMember(nickName);
				members.get(memberNo).profileUrl = text(request, "profileUrl");
				return login(byTicket(addAccount(memberNo, type, memberId, text(request, "password"))), true, request);
			}
			case "/Auth/Register": {
				if (member == null) return result(10001);
				int type = number(request, "registerType");
				String memberId = text(request, "memberId");
				Account account = find(type, memberId);
				if (account != null && account.member != member) return result(10124);
				if (account == null) addAccount(member.memberNo, type, memberId, text(request, "password"));
				else account.password = text(request, "password");
				return result(0);
			}
			case "/Auth/GetUserDetailInfo": {
				if (member == null) return result(10001);
				JsonArray accountInfo = new JsonArray();
				for (Account account : accounts) {
					if (account.member == member) accountInfo.add(json("accountType", ACCOUNT_TYPES[account.type],
							"accountTicket", account.type > 1 ? account.password : account.autoLoginTicket));
				}
				JsonArray games = new JsonArray();
				for (Map.Entry<String, String> game : member.games.entrySet()) games.add(json("gameName", game.getKey(), "gameIconUrl", game.getValue()));
				return result(0, "myGameList", games,
						"myDetailInfo", json("nickName", member.nickName, "profileImgUrl", member.profileUrl, "accountInfo", accountInfo));
			}
			case "/Auth/GetSecureSessionTicket":
				return sessions.containsKey(ticket) ? result(0, "secureSessionTicket", newTicket()) : result(10001);
			case "/Auth/HeartBeat":
				if (!sessions.containsKey(ticket)) return result(10001);
				heartbeats.merge(ticket, 1, Integer::sum);
				return result(0);
			case "/Billing/ItemInfo": {
				JsonObject item = item("itemID", text(request, "itemId"));
				if (item == null) return result(20001);
				item.addProperty("gameID", text(request, "gameId"));
				return result(0, "context", item);
			}
			case "/Billing/IssueOrder": {
				if (!sessions.containsKey(ticket)) return result(10001);
				JsonObject item = item("marketItemID", text(request, "marketItemID"));
				if (item == null || !text(item, "price").equals(text(request, "price"))) return result(20002);
				lastOrderId = newTicket();
				orders.put(lastOrderId, false);
				return result(0, "context", json("orderID", lastOrderId));
			}
			case "/Billing/ConfirmOrder": {
				String orderId = text(request, "orderID");
				if (!Boolean.FALSE.equals(orders.get(orderId))) return result(20003);
				orders.put(orderId, true);
				return result(0);
			}
			default:
				return null;
		}
	}

	private JsonObject login(Account account, boolean autoLogin, JsonObject request) {
		String session = newTicket();
		sessions.put(session, account.member.memberNo);
		account.member.games.putIfAbsent(text(request, "gameId"), null);
		return result(0, "sessionTicket", session, "myInfo", myInfo(account.member, autoLogin ? account.autoLoginTicket : null));
	}

	private static JsonObject myInfo(Member member, String autoLoginTicket) {
		return json("memberNo", member.memberNo, "nickName", member.nickName, "profileImgUrl", member.profileUrl, "autoLoginTicket", autoLoginTicket);
	}

	private Account find(int type, String memberId) {
		for (Account account : accounts) if (account.type == type && Objects.equals(account.memberId, memberId)) return account;
		return null;
	}

	private Account byTicket(String autoLoginTicket) {
		for (Account account : accounts) if (account.autoLoginTicket.equals(autoLoginTicket)) return account;
		return null;
	}

	private static JsonObject item(String key, String value) {
		for (String item : CATALOGUE) {
			JsonObject object = JsonParser.parseString(item).getAsJsonObject();
			if (text(object, key).equals(value)) return object;
		}
		return null;
	}

	private static JsonObject result(int code, Object... pairs) {
		JsonObject reply = json(pairs);
		reply.addProperty("returnCode", code);
		reply.addProperty("returnMessage", code == 0 ? "OK" : "error " + code);
		return reply;
	}

	private static JsonObject json(Object... pairs) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
		return object;
	}

	private void twitter(HttpExchange exchange, String path, String body) throws IOException {
		Map<String, String> params = new HashMap<>();
		Matcher pair = Pattern.compile("(\\w+)=\"?([^\"&,]*)")
				.matcher(exchange.getRequestURI().getRawQuery() + "&" + body + "&" + exchange.getRequestHeaders().getFirst("Authorization"));
		while (pair.find()) params.put(pair.group(1), URLDecoder.decode(pair.group(2), StandardCharsets.UTF_8));
		String token = params.get("oauth_token");
		String user = params.get("oauth_verifier");
		switch (path) {
			case "/oauth/request_token": {
				String requestToken = newTicket();
				requestTokens.put(requestToken, params.get("oauth_callback"));
				send(exchange, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=" + newTicket() + "&oauth_callback_confirmed=true");
				return;
			}
			case "/oauth/authorize":
			case "/oauth/authenticate":
				send(exchange, 200, "text/html", "<html><body><form action=\"/oauth/approve\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + token
						+ "\">Screen name: <input name=\"user\"><input type=\"submit\" value=\"Authorize app\"></form></body></html>");
				return;
			case "/oauth/approve": {
				String callback = requestTokens.get(token);
				if (callback == null) break;
				exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token
						+ "&oauth_verifier=" + URLEncoder.encode(params.get("user"), StandardCharsets.UTF_8));
				send(exchange, 302, "text/plain", "");
				return;
			}
			case "/oauth/access_token": {
				if (user == null || requestTokens.remove(token) == null) break;
				long id = twitterIds.computeIfAbsent(user, name -> 7000L + twitterIds.size());
				String accessToken = newTicket();
				accessTokens.put(accessToken, user);
				send(exchange, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret=" + newTicket() + "&user_id=" + id
						+ "&screen_name=" + user);
				return;
			}
			case "/1.1/account/verify_credentials.json": {
				String name = accessTokens.get(token);
				if (name == null) break;
				String image = "https://localhost:20443/img/" + name + ".png";
				send(exchange, 200, "application/json", json("id", twitterIds.get(name), "id_str", String.valueOf(twitterIds.get(name)), "name", name,
						"screen_name", name, "profile_image_url", image, "profile_image_url_https", image).toString());
				return;
			}
			default:
				send(exchange, 404, "text/plain", "not found");
				return;
		}
		send(exchange, 401, "text/plain", "unauthorized");
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static String text(JsonObject object, String key) {
		JsonElement element = object.get(key);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	private static int number(JsonObject object, String key) {
		String value = text(object, key);
		return value == null ? 0 : Integer.parseInt(value);
	}

	private static String newTicket() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
