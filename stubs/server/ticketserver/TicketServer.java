// Stands in for the cinema ticket backend (a SOAP web service): loads the seed data from /seed.txt
// (stubs/server/seed.txt) and keeps all changes in memory.
package ticketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * In-memory ticket backend answering the app's SOAP requests over HTTP on localhost.
 */
public class TicketServer {
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final Random random = new Random();
	private final HttpServer http;
	private int seq;

	/** Thrown by a handler to answer early (a failure result). */
	private static final class Answer extends RuntimeException {
		final Map<String, Object> body;

		Answer(Map<String, Object> body) {
			super(null, null, false, false);
			this.body = body;
		}
	}

	private TicketServer(int port) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TicketServer.class.getResourceAsStream("/seed.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\|");
				Map<String, String> r = new LinkedHashMap<>();
				for (int i = 1; i < parts.length; i++) {
					int eq = parts[i].indexOf('=');
					r.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
				table(parts[0]).add(r);
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static TicketServer start(int port) throws IOException {
		return new TicketServer(port);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).url());
	}

	public String url() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The live records of a table. */
	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The verify code last sent to the phone, or null. */
	public synchronized String lastVerifyCode(String phone) {
		String code = null;
		for (Map<String, String> v : all("verify", "phone", phone)) {
			code = v.get("code");
		}
		return code;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body;
		int status = HttpURLConnection.HTTP_OK;
		try (InputStream in = exchange.getRequestBody()) {
			body = answer(in);
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			body = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element op = child(child(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body"), null);
		if (op == null) {
			throw new IllegalArgumentException("请求中没有操作");
		}
		String name = op.getLocalName();
		Map<String, String> p = fields(op);
		if (find("account", "userId", p.get("userId"), "userPass", p.get("userPass")) == null) {
			throw new IllegalArgumentException("userId或userPass错误");
		}
		Map<String, Object> r;
		try {
			r = switch (name) {
				case "qrySearchSimpleCinema" -> map("result", "0",
						"cinema", project(all("cinema", "cityName", p.get("cityName")), "id", "linkId", "name", "address"));
				case "qryCinemaConfig" -> cinemaConfig(p);
				case "qryCinemaActivities" -> map("result", "0",
						"activityList", project(all("activity", "cityName", p.get("cityName")), "title", "content"));
				case "phoneUserLogin" -> login(p);
				case "phoneUserRegister" -> register(p);
				case "phoneUserCardRelationList" -> cardList(p);
				case "phoneUserCardUnrelation" -> unrelate(p);
				case "getMemberCardInfo" -> cardInfo(p);
				case "phoneLockSeat" -> lockSeat(p);
				case "qryTicketType" -> ticketType(p);
				case "fixMemberCardOrder", "fixVoucherOrder", "fixCashOrder" -> fixOrder(name, op, p);
				case "getToken" -> getToken();
				case "fixPosMemberCardHold" -> posHold(p);
				case "RequestVerify" -> requestVerify(op);
				case "Verify" -> verify(p);
				case "Associate" -> associate(op, p);
				case "Dissociate" -> dissociate(op, p);
				case "CreatePayment" -> createPayment(op, p);
				default -> throw new IllegalArgumentException("未知操作: " + name);
			};
		} catch (Answer a) {
			r = a.body;
		}
		StringBuilder sb = new StringBuilder("<").append(name).append("Response>");
		if (Character.isUpperCase(name.charAt(0))) {
			xml(sb, name + "Result", map("Data", r));
		} else {
			xml(sb, "return", r);
		}
		return envelope(sb.append("</").append(name).append("Response>").toString());
	}

	private Map<String, Object> cinemaConfig(Map<String, String> p) {
		Map<String, String> c = find("config", "cinemaId", p.get("cinemaId"));
		if (c == null) {
			throw fail("1", "影院不存在");
		}
		Map<String, Object> r = result("0", "成功");
		r.putAll(pick(c, "infoPermission", "passwordPermission", "balancePermission", "ticketFee", "ticketType"));
		r.put("bookingTypeList", project(all("bookingType", "cinemaId", c.get("cinemaId"), "list", "booking"),
				"paymentMethod", "bookingMethod"));
		r.put("posTypeList", project(all("bookingType", "cinemaId", c.get("cinemaId"), "list", "pos"),
				"paymentMethod", "bookingMethod"));
		return r;
	}

	private Map<String, Object> login(Map<String, String> p) {
		Map<String, String> u = find("user", "userName", p.get("userName"), "password", p.get("password"));
		if (u == null) {
			throw fail("51300", "用户名或密码错误");
		}
		Map<String, Object> r = result("0", "登录成功");
		r.putAll(map("userName", u.get("userName"), "token", UUID.randomUUID().toString(), "authId", u.get("authId")));
		return r;
	}

	private Map<String, Object> register(Map<String, String> p) {
		String userName = p.get("userName");
		if (empty(userName) || empty(p.get("password"))) {
			throw fail("51499", "用户名和密码不能为空");
		}
		if (userName.length() > 20) {
			throw fail("51204", "用户名不能超过20个字符");
		}
		if (find("user", "userName", userName) != null) {
			throw fail("51200", "用户名已存在");
		}
		Map<String, String> u = pick(p, "userName", "password", "realName", "sex", "birthday", "mobilePhone", "email", "address");
		u.put("authId", "A" + (++seq));
		table("user").add(u);
		return result("0", "注册成功");
	}

	private Map<String, Object> cardList(Map<String, String> p) {
		List<Map<String, String>> cards = new ArrayList<>();
		for (Map<String, String> b : all("binding", "phoneUserName", p.get("phoneUserName"))) {
			Map<String, String> c = find("cinema", "linkId", b.get("cinemaLinkId"));
			cards.add(rec("cinemaId", c.get("id"), "cinemaLinkId", c.get("linkId"), "cinemaName", c.get("name"),
					"cardFacadeCd", b.get("cardFacadeCd")));
		}
		if (cards.isEmpty()) {
			throw fail("51650", "该用户没有绑定会员卡");
		}
		Map<String, Object> r = result("0", "成功");
		r.put("cardList", cards);
		return r;
	}

	private Map<String, Object> unrelate(Map<String, String> p) {
		Map<String, String> b = find("binding", "phoneUserName", p.get("phoneUserName"),
				"cinemaLinkId", p.get("cinemaLinkId"), "cardFacadeCd", p.get("cardFacadeCd"));
		if (b == null) {
			throw fail("51651", "该会员卡未绑定");
		}
		table("binding").remove(b);
		return result("0", "解除绑定成功");
	}

	private Map<String, Object> cardInfo(Map<String, String> p) {
		Map<String, Object> r = result("0", "成功");
		r.putAll(card(p.get("cinemaLinkId"), p.get("cardFacadeCd"), p.get("cardPass")));
		r.remove("cardPass");
		r.remove("grade");
		return r;
	}

	private Map<String, Object> lockSeat(Map<String, String> p) {
		String[] seats = p.get("seatId").split("\\|");
		if (seats.length != Integer.parseInt(p.get("seatCount"))) {
			throw fail("2", "座位数不符");
		}
		String orderNo = p.get("orderNo");
		List<Map<String, String>> seatList = new ArrayList<>();
		for (String seat : seats) {
			String[] rowColumn = seat.split(":");
			Map<String, String> l = find("lock", "cinemaId", p.get("cinemaId"), "hallId", p.get("hallId"),
					"showSeqNo", p.get("showSeqNo"), "rowId", rowColumn[0], "columnId", rowColumn[1]);
			if (l != null && !l.get("orderNo").equals(orderNo)) {
				throw fail("3", "座位已被锁定");
			}
			seatList.add(rec("rowId", rowColumn[0], "columnId", rowColumn[1]));
		}
		table("lock").removeIf(l -> l.get("orderNo").equals(orderNo));
		for (Map<String, String> seat : seatList) {
			Map<String, String> l = pick(p, "orderNo", "phoneUserName", "cinemaId", "cinemaLinkId", "hallId", "sectionId",
					"filmId", "showSeqNo", "showDate", "showTime");
			l.putAll(seat);
			table("lock").add(l);
		}
		Map<String, Object> r = result("0", "锁座成功");
		r.put("seatList", seatList);
		return r;
	}

	private Map<String, Object> ticketType(Map<String, String> p) {
		Map<String, String> s = find("section", "cinemaId", p.get("cinemaId"), "sectionId", p.get("sectionId"));
		if (s == null) {
			throw fail("1", "影院或区域不存在");
		}
		Map<String, String> card = empty(p.get("cardFacadeCd")) ? null
				: find("card", "cinemaLinkId", p.get("cinemaLinkId"), "cardFacadeCd", p.get("cardFacadeCd"));
		List<Map<String, String>> tickets = new ArrayList<>();
		for (Map<String, String> t : all("ticket", "cinemaId", s.get("cinemaId"), "sectionId", s.get("sectionId"))) {
			Map<String, String> ticket = pick(t, "name", "price", "maxTkts", "favorableFlg", "consumeTimes", "isAllowPayCountCard");
			if (card != null && t.containsKey("price." + card.get("grade"))) {
				ticket.put("price", t.get("price." + card.get("grade")));
			}
			tickets.add(ticket);
		}
		Map<String, Object> r = result("0", "成功");
		r.put("section", map("sectionId", s.get("sectionId"), "maxDisTkts", s.get("maxDisTkts"), "listTicket", tickets));
		return r;
	}

	private Map<String, Object> fixOrder(String name, Element op, Map<String, String> p) {
		Map<String, String> order = fields(child(op, "order"));
		if (find("order", "orderNo", order.get("orderNo")) != null) {
			throw fail("51702", "订单已存在");
		}
		BigDecimal total = sum(order.get("priceList")).add(sum(order.get("feeList")));
		String payment;
		if (name.equals("fixMemberCardOrder")) {
			payment = "MBC";
			Map<String, String> card = card(order.get("cinemaLinkId"), order.get("cardFacadeCd"), order.get("cardPass"));
			if ("Y".equals(card.get("isCountPayCard"))) {
				int times = Integer.parseInt(card.get("availyableTime")) - Integer.parseInt(order.get("ticketCount"));
				if (times < 0) {
					throw fail("51603", "会员卡余额不足");
				}
				card.put("availyableTime", String.valueOf(times));
			} else {
				pay(card, total);
			}
		} else if (name.equals("fixVoucherOrder")) {
			payment = "VOU";
			List<Map<String, String>> vouchers = new ArrayList<>();
			String[] numbers = order.get("voucherNumList").split("\\|", -1);
			if (numbers.length != Integer.parseInt(order.get("ticketCount"))) {
				throw fail("51700", "券号数量与票数不符");
			}
			for (String number : numbers) {
				Map<String, String> v = find("voucher", "number", number, "used", "N");
				if (v == null || vouchers.contains(v)) {
					throw fail("51701", "券号为空、无效、已使用或重复");
				}
				vouchers.add(v);
			}
			for (Map<String, String> v : vouchers) {
				v.put("used", "Y");
			}
		} else {
			payment = "CASH";
			if (empty(p.get("phoneNumber"))) {
				throw fail("51499", "请输入手机号码");
			}
		}
		String confirmCode = String.format("%08d", random.nextInt(100000000));
		Map<String, String> stored = new LinkedHashMap<>(order);
		stored.putAll(rec("payment", payment, "orderType", p.get("orderType"), "total", total.toPlainString(),
				"confirmCode", confirmCode));
		if (p.get("phoneNumber") != null) {
			stored.put("phoneNumber", p.get("phoneNumber"));
		}
		table("order").add(stored);
		Map<String, Object> r = result("0", "下单成功");
		r.putAll(map("orderNo", order.get("orderNo"), "confirmCode", confirmCode));
		return r;
	}

	private Map<String, Object> getToken() {
		String token = UUID.randomUUID().toString();
		table("token").add(rec("token", token, "used", "N"));
		return map("result", "0", "token", token);
	}

	private Map<String, Object> posHold(Map<String, String> p) {
		Map<String, String> token = find("token", "token", p.get("token"), "used", "N");
		if (token == null) {
			throw fail("51801", "令牌无效");
		}
		Map<String, String> card = card(p.get("cinemaLinkId"), p.get("cardFacadeCd"), p.get("cardPass"));
		String[] counts = p.get("goodsCountList").split("\\|");
		String[] prices = p.get("goodsPriceList").split("\\|");
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < counts.length; i++) {
			total = total.add(new BigDecimal(counts[i].trim()).multiply(new BigDecimal(prices[i].trim())));
		}
		pay(card, total);
		token.put("used", "Y");
		Map<String, String> hold = pick(p, "cinemaId", "cinemaLinkId", "phoneUserName", "goodsIdList", "goodsCountList",
				"goodsPriceList", "goodsCreditList", "goodsAmountList", "cardFacadeCd");
		hold.put("orderNo", "H" + (++seq));
		hold.put("total", total.toPlainString());
		table("hold").add(hold);
		Map<String, Object> r = result("0", "成功");
		r.put("orderNo", hold.get("orderNo"));
		return r;
	}

	private Map<String, Object> requestVerify(Element op) {
		String phone = fields(child(op, "VerifyInfo")).get("phone");
		if (empty(phone)) {
			return data("1", "手机号码为空");
		}
		String requestId = "R" + (++seq);
		String code = String.format("%06d", random.nextInt(1000000));
		System.out.println("verify code for " + phone + ": " + code);
		table("verify").add(rec("requestId", requestId, "phone", phone, "code", code, "used", "N"));
		return data("0", requestId);
	}

	private Map<String, Object> verify(Map<String, String> p) {
		Map<String, String> v = find("verify", "requestId", p.get("RequestId"), "code", p.get("Code"), "used", "N");
		if (v == null) {
			return data("1", "验证码不正确");
		}
		v.put("used", "Y");
		return data("0", null);
	}

	private Map<String, Object> associate(Element op, Map<String, String> p) {
		String identifier = fields(child(op, "RawCredential")).get("identifier");
		Map<String, String> cred = fields(child(op, "NewCredential"));
		Map<String, String> user = find("user", "userName", cred.get("identifier"));
		if (user != null && !user.get("password").equals(cred.get("password"))) {
			return data("2", "密码不正确");
		}
		String authId = user != null ? user.get("authId") : "A" + (++seq);
		Map<String, String> link = find("link", "type", p.get("RawType"), "identifier", identifier);
		if (link != null && !link.get("authId").equals(authId) && !"true".equals(p.get("Overwrite"))) {
			return data("3", "该账号已关联其他用户");
		}
		if (user == null) {
			Map<String, String> info = fields(child(op, "AdditionInfo"));
			table("user").add(rec("userName", cred.get("identifier"), "password", cred.get("password"), "authId", authId,
					"realName", info.get("name"), "headImageUrl", info.get("headImageUrl"), "sex", info.get("sex")));
		}
		table("link").removeIf(l -> l.get("type").equals(p.get("RawType"))
				&& (l.get("identifier").equals(identifier) || l.get("authId").equals(authId)));
		table("link").add(rec("type", p.get("RawType"), "identifier", identifier, "authId", authId));
		return data("0", authId);
	}

	private Map<String, Object> dissociate(Element op, Map<String, String> p) {
		Map<String, String> link = find("link", "authId", fields(child(op, "Credential")).get("identifier"),
				"type", p.get("DissociateType"));
		if (link == null) {
			return data("1", "未找到关联");
		}
		table("link").remove(link);
		return data("0", null);
	}

	private Map<String, Object> createPayment(Element op, Map<String, String> p) throws Exception {
		Map<String, String> trade = fields(child(op, "TradeInfo"));
		String fee = trade.get("totalFee");
		if (empty(fee) || new BigDecimal(fee).signum() <= 0) {
			return data("1", "金额无效");
		}
		Map<String, String> payment = new LinkedHashMap<>();
		String encoded = p.get("fixCashOrder") != null ? p.get("fixCashOrder") : p.get("fixPosHold");
		for (String kv : encoded.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				payment.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		String paymentId = "P" + (++seq);
		payment.putAll(rec("paymentId", paymentId, "status", "UNPAID", "operation", p.get("OperationType"),
				"paymentType", p.get("PaymentType"), "totalFee", fee));
		table("payment").add(payment);
		Map<String, Object> r = data("0", paymentId);
		r.put("OrderString", "out_trade_no=" + paymentId + "&subject=" + trade.get("subject") + "&total_fee=" + fee
				+ "&body=" + trade.get("body"));
		return r;
	}

	/** The card of the cinema, checked against its password; takes no money. */
	private Map<String, String> card(String cinemaLinkId, String cardFacadeCd, String cardPass) {
		Map<String, String> c = find("card", "cinemaLinkId", cinemaLinkId, "cardFacadeCd", cardFacadeCd);
		if (c == null) {
			throw fail("51601", "会员卡不存在");
		}
		if (!c.get("cardPass").equals(cardPass)) {
			throw fail("51602", "会员卡密码错误");
		}
		return c;
	}

	private static void pay(Map<String, String> card, BigDecimal total) {
		BigDecimal balance = new BigDecimal(card.get("balance")).subtract(total);
		if (balance.signum() < 0) {
			throw fail("51603", "会员卡余额不足");
		}
		card.put("balance", balance.toPlainString());
	}

	private static BigDecimal sum(String joined) {
		BigDecimal s = BigDecimal.ZERO;
		if (!empty(joined)) {
			for (String x : joined.split("\\|")) {
				s = s.add(new BigDecimal(x.trim()));
			}
		}
		return s;
	}

	private Map<String, String> find(String table, String... kv) {
		List<Map<String, String>> rows = all(table, kv);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private List<Map<String, String>> all(String table, String... kv) {
		List<Map<String, String>> rows = new ArrayList<>();
		next: for (Map<String, String> r : table(table)) {
			for (int i = 0; i < kv.length; i += 2) {
				if (!Objects.equals(r.get(kv[i]), kv[i + 1])) {
					continue next;
				}
			}
			rows.add(r);
		}
		return rows;
	}

	private static List<Map<String, String>> project(List<Map<String, String>> rows, String... keys) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			out.add(pick(r, keys));
		}
		return out;
	}

	private static Map<String, String> pick(Map<String, String> src, String... keys) {
		Map<String, String> r = new LinkedHashMap<>();
		for (String k : keys) {
			if (src.get(k) != null) {
				r.put(k, src.get(k));
			}
		}
		return r;
	}

	private static Map<String, String> rec(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				r.put(kv[i], kv[i + 1]);
			}
		}
		return r;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	private static Map<String, Object> result(String code, String message) {
		return map("result", code, "message", message);
	}

	private static Map<String, Object> data(String code, String detail) {
		return map("Result", code, "Detail", detail);
	}

	private static Answer fail(String code, String message) {
		return new Answer(result(code, message));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The first element child with the local name (any name when null), or null. */
	private static Element child(Element parent, String name) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e && (name == null || name.equals(e.getLocalName()))) {
				return e;
			}
		}
		return null;
	}

	/** The element's children as local name -> text (first occurrence wins). */
	private static Map<String, String> fields(Element parent) {
		Map<String, String> r = new LinkedHashMap<>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e) {
				r.putIfAbsent(e.getLocalName(), e.getTextContent());
			}
		}
		return r;
	}

	/** Writes a value as element(s): a Map as children, a List as the element repeated, else text. */
	private static void xml(StringBuilder sb, String name, Object value) {
		if (value == null) {
			return;
		}
		if (value instanceof List<?> list) {
			for (Object o : list) {
				xml(sb, name, o);
			}
			return;
		}
		sb.append('<').append(name).append('>');
		if (value instanceof Map<?, ?> m) {
			m.forEach((k, v) -> xml(sb, (String) k, v));
		} else {
			sb.append(esc(value.toString()));
		}
		sb.append("</").append(name).append('>');
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
