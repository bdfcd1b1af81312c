/*
 * Serves the app's mall, card-key, points, game, rate, gift-bag and red-packet actions and pages
 * from a catalogue parsed once from mall.json, with one instance per Backend kept in STATES.
 * register must run for a Backend before paid, which finds that instance there and settles
 * pay-flow orders under the same monitor that the synchronized handlers hold. Orders, issued
 * cards, gifts, red packets, wrong-password counts, points records and bookings exist only in
 * memory, and stock changes are written into the loaded JSON itself. Money moves in fen, converted
 * from and to yuan strings by yuanToFen and fenToYuan.
 */
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Mall, points, games, gifts and red packets: the shop (products with bar codes, prices and stock from mall.json,
 * shipping fee, orders), the card-key shop (OFKM*: face values with stock, orders with their card keys), points
 * exchange and history (points on Backend.User.points), game top-up lists, exchange rates, gift bags, red-packet
 * passwords (GetEnvelopeStatus); and as proxy pages the news platform's online classes (jifenLesson, jsonDetail,
 * updateInfo) and red-packet pages (send, mine, open).
 * Orders that the pay flow settles (mall goods, card keys, gift bags) come here through {@link #paid}.
 */
@SuppressWarnings("unchecked")
public final class MallActions {
	private static final Map<Backend, MallActions> STATES = new ConcurrentHashMap<Backend, MallActions>();

	private final Backend b;
	private final JSONObject data;
	private final Random random = new Random();
	private int seq;
	/** Mall orders by id: phone, amount (fen), goods and whether paid. */
	private final Map<String, JSONObject> mallOrders = new LinkedHashMap<String, JSONObject>();
	/** Card-key orders, each with its cards. */
	private final List<JSONObject> cardOrders = new ArrayList<JSONObject>();
	/** Gift bags sent. */
	private final List<JSONObject> gifts = new ArrayList<JSONObject>();
	/** Red packets sent: id, password, sender, amount (fen), shares, date, grabs. */
	private final List<JSONObject> packets = new ArrayList<JSONObject>();
	/** Wrong red-packet passwords per phone. */
	private final Map<String, Integer> wrongTries = new LinkedHashMap<String, Integer>();
	/** Points records per phone, newest first. */
	private final Map<String, List<JSONObject>> pointRecords = new LinkedHashMap<String, List<JSONObject>>();
	/** Points exchanges: lesson order id -> phone of the user whose points paid for it. */
	private final Map<String, String> exchanges = new LinkedHashMap<String, String>();
	/** Lessons booked per phone. */
	private final Map<String, List<JSONObject>> booked = new LinkedHashMap<String, List<JSONObject>>();

	private MallActions(Backend b) throws Exception {
		this.b = b;
		try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/standin/mall.json"), StandardCharsets.UTF_8)) {
			data = (JSONObject) new JSONParser().parse(r);
		}
	}

	static void register(Backend b) {
		final MallActions m;
		try {
			m = new MallActions(b);
		} catch (Exception e) {
			throw new IllegalStateException("mall.json", e);
		}
		STATES.put(b, m);
		b.action("MallqueryProductByType", m::productsByType);
		b.action("MallqueryProductBySmallType", m::productsBySmallType);
		b.action("MallqueryProductByBarCode", m::productByBarCode);
		b.action("MallproductTransExpenses", m::transExpenses);
		b.action("MalljfpaySubmitPayInfo", m::submitPayInfo);
		b.action("OFKMListProduct", req -> ok().json(m.list("cardKinds")));
		b.action("OFKMDetailProduct", m::cardProducts);
		b.action("OFKMOrderInfo", m::cardOrders);
		b.action("OFKMOrderDetailInfo", m::cardOrderDetail);
		b.action("GetJFPalDetailPoints", m::pointsHistory);
		b.action("PointsExchange", m::pointsExchange);
		b.action("gamerecharge", req -> ok().json(m.games()));
		b.action("gamerechargesmallquery", m::gameTypes);
		b.action("MallgetExchangeRate", m::rates);
		b.action("JFGetSenderTradeInfo", req -> m.giftList(req, "sender"));
		b.action("JFGetReceiverTradeInfo", req -> m.giftList(req, "recever"));
		b.action("GetEnvelopeStatus", m::envelopeStatus);
		b.page("/newsManagePlatform/redPacketPersonage", req -> sendPage("个人红包", "'RP-'+Date.now()"));
		b.page("/newsManagePlatform/redPacketMass", req -> sendPage("群红包", "'RM'+document.getElementById('n').value+'-'+Date.now()"));
		b.page("/newsManagePlatform/redPacketMyPacket", m::myPackets);
		b.page("/newsManagePlatform/redPacketThemeNew", m::grab);
		b.page("/newsManagePlatform/jifenLesson", m::lessonPage);
		b.page("/newsManagePlatform/jsonDetail", m::myLessons);
		b.page("/newsManagePlatform/updateInfo", m::updateInfo);
	}

	private static Backend.Answer ok() {
		return Backend.Answer.ok();
	}

	/**
	 * The pay flow settled an order (called by the pay actions with the pay request's fields, by PayInfo
	 * property name): mall goods (merchant 0008000001, orderDesc = the order id) are marked paid; card keys
	 * (0012000001: cardId, cardNum, subClassId) are issued; a gift bag (0002000007: orderDesc = receiver,
	 * orderRemark = gift picture, comment = blessing) is sent; a red packet (0002000008, orderDesc = the page's
	 * order: RP-… one share, RM<n>-… n shares) is put up. Returns what the pay screens hand on: card keys
	 * biztrackno#ysdate#ystime, a red packet its password; else "".
	 */
	public static String paid(Backend b, Map<String, String> order) {
		MallActions m = STATES.get(b);
		synchronized (m) {
			return m.settle(order);
		}
	}

	private String settle(Map<String, String> f) {
		String phone = f.containsKey("mobileNo") ? f.get("mobileNo") : f.get("phoneNum");
		String merchant = String.valueOf(f.get("merchantId"));
		String[] now = now();
		if ("0008000001".equals(merchant)) {
			JSONObject o = mallOrders.get(f.get("orderDesc"));
			if (o != null) {
				o.put("paid", "1");
			}
		} else if ("0012000001".equals(merchant)) {
			JSONObject product = find(list("cardProducts"), "cardid", f.get("cardId"));
			int count = Integer.parseInt(f.get("cardNum"));
			JSONObject o = new JSONObject();
			o.put("phone", phone);
			o.put("subclassid", product.get("subclassid"));
			o.put("cardname", product.get("cardname"));
			o.put("amount", yuanToFen(product.get("pervalue")).multiply(BigDecimal.valueOf(count)).toPlainString());
			o.put("bizTrackNo", "OF" + now[0] + String.format("%06d", ++seq));
			o.put("ysdate", now[0]);
			o.put("ystime", now[1]);
			JSONArray cards = new JSONArray();
			for (int i = 0; i < count; i++) {
				JSONObject card = new JSONObject();
				card.put("cardno", product.get("cardid") + String.format("%010d", Math.abs(random.nextLong() % 10000000000L)));
				card.put("cardpws", String.format("%016d", Math.abs(random.nextLong() % 10000000000000000L)));
				card.put("expiretime", (Integer.parseInt(now[0].substring(0, 4)) + 3) + "-12-31");
				cards.add(card);
			}
			o.put("cards", cards);
			product.put("innum", String.valueOf(Integer.parseInt((String) product.get("innum")) - count));
			cardOrders.add(o);
			return o.get("bizTrackNo") + "#" + now[0] + "#" + now[1];
		} else if ("0002000008".equals(merchant)) {
			String order = f.get("orderDesc");
			JSONObject p = new JSONObject();
			p.put("id", "R" + String.format("%08d", ++seq));
			p.put("password", String.format("%08d", random.nextInt(100000000)));
			p.put("sender", phone);
			p.put("amount", yuanToFen(f.get("transactAmount")).longValue());
			p.put("shares", order.startsWith("RM") ? Integer.parseInt(order.substring(2, order.indexOf('-'))) : 1);
			p.put("date", now[0]);
			p.put("grabs", new JSONArray());
			packets.add(p);
			return (String) p.get("password");
		} else if ("0002000007".equals(merchant)) {
			JSONObject g = new JSONObject();
			g.put("bagid", "B" + String.format("%08d", ++seq));
			g.put("orderid", f.get("orderId") == null ? "" : f.get("orderId"));
			g.put("sender", phone);
			g.put("recever", f.get("orderDesc"));
			g.put("bagamount", fenToYuan(yuanToFen(f.get("transactAmount"))));
			g.put("giftpicid", f.get("orderRemark"));
			g.put("sendworid", f.get("comment") == null ? "" : f.get("comment"));
			g.put("status", "1");
			g.put("sendbagdate", now[0]);
			g.put("sendbagtime", now[1]);
			g.put("openbagdate", "");
			g.put("openbagtime", "");
			g.put("planonintoaccountdate", now[0]);
			gifts.add(g);
		}
		return "";
	}

	// ---------------------------------------------------------------- the shop

	private synchronized Backend.Answer productsByType(Backend.Request req) {
		JSONArray small = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (JSONObject p : list("products")) {
			if (p.get("productType").equals(req.get("productType")) && !seen.contains(p.get("smallType"))) {
				seen.add((String) p.get("smallType"));
				JSONObject s = new JSONObject();
				s.put("smallType", p.get("smallType"));
				small.add(s);
			}
		}
		if (small.isEmpty()) {
			return Backend.Answer.fail("0003", "该类别暂无商品");
		}
		return ok().json(small);
	}

	private synchronized Backend.Answer productsBySmallType(Backend.Request req) {
		JSONArray products = new JSONArray();
		for (JSONObject p : list("products")) {
			if (p.get("smallType").equals(req.get("smallType"))) {
				products.add(product(p));
			}
		}
		if (products.isEmpty()) {
			return Backend.Answer.fail("0003", "该类别暂无商品");
		}
		return ok().json(products);
	}

	private synchronized Backend.Answer productByBarCode(Backend.Request req) {
		JSONObject p = find(list("products"), "productBarcode", req.get("barCode"));
		if (p == null) {
			return Backend.Answer.fail("0003", "没有该条码的商品");
		}
		Backend.Answer a = ok();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) product(p)).entrySet()) {
			a.field(e.getKey(), e.getValue());
		}
		return a;
	}

	/** A product as the app reads it: the data's fields, stock shown only as isInStock. */
	private static JSONObject product(JSONObject p) {
		JSONObject out = new JSONObject();
		for (String k : new String[] { "productid", "productBarcode", "productName", "productInfo", "productSpec",
				"productUnit", "productParPrice", "productSellPrice", "productCostPrice", "productType", "productProvider" }) {
			out.put(k, p.get(k));
		}
		out.put("isInStock", ((Number) p.get("stock")).intValue() > 0 ? "1" : "0");
		out.put("productImage", "");
		return out;
	}

	/** Goods total in fen of the posted products (barCode, amount), after checking stock; a refusal as text. */
	private Object goods(Backend.Request req) throws Exception {
		long total = 0;
		for (Object o : (JSONArray) new JSONParser().parse(req.get("products"))) {
			JSONObject item = (JSONObject) o;
			JSONObject p = find(list("products"), "productBarcode", item.get("barCode"));
			if (p == null) {
				return "没有该条码的商品：" + item.get("barCode");
			}
			int amount = Integer.parseInt((String) item.get("amount"));
			if (amount > ((Number) p.get("stock")).intValue()) {
				return p.get("productName") + "库存不足";
			}
			total += Long.parseLong((String) p.get("productSellPrice")) * amount;
		}
		return total;
	}

	/** Shipping: free from 99 yuan of goods, else 10 yuan; 10 yuan more to remote provinces. */
	private long fee(long goods, String province) {
		long fee = goods >= 9900 ? 0 : 1000;
		return list("remoteProvinces").contains(province) ? fee + 1000 : fee;
	}

	private synchronized Backend.Answer transExpenses(Backend.Request req) throws Exception {
		if (req.get("contact").isEmpty() || req.get("detailAddress").isEmpty() || req.get("phone").isEmpty()) {
			return Backend.Answer.fail("0003", "收货人信息不完整");
		}
		Object goods = goods(req);
		if (goods instanceof String) {
			return Backend.Answer.fail("0003", (String) goods);
		}
		return ok().field("money", fee((Long) goods, req.get("province")));
	}

	private synchronized Backend.Answer submitPayInfo(Backend.Request req) throws Exception {
		if (b.user(req.get("phoneNum")) == null) {
			return Backend.Answer.fail("0003", "用户不存在");
		}
		Object goods = goods(req);
		if (goods instanceof String) {
			return Backend.Answer.fail("0003", (String) goods);
		}
		long amount = (Long) goods + fee((Long) goods, req.get("province"));
		if (!String.valueOf(amount).equals(req.get("transAmount"))) {
			return Backend.Answer.fail("0003", "订单金额有误");
		}
		for (Object o : (JSONArray) new JSONParser().parse(req.get("products"))) {
			JSONObject p = find(list("products"), "productBarcode", ((JSONObject) o).get("barCode"));
			p.put("stock", ((Number) p.get("stock")).intValue() - Integer.parseInt((String) ((JSONObject) o).get("amount")));
		}
		JSONObject order = new JSONObject();
		String orderId = "M" + now()[0] + String.format("%06d", ++seq);
		order.put("phone", req.get("phoneNum"));
		order.put("amount", amount);
		order.put("products", req.get("products"));
		order.put("address", req.get("province") + req.get("detailAddress"));
		mallOrders.put(orderId, order);
		return ok().field("orderId", orderId).field("cashAmt", amount);
	}

	// ---------------------------------------------------------------- card keys

	private synchronized Backend.Answer cardProducts(Backend.Request req) {
		JSONArray out = new JSONArray();
		for (JSONObject p : list("cardProducts")) {
			if (p.get("subclassid").equals(req.get("cardid"))) {
				out.add(p);
			}
		}
		if (out.isEmpty()) {
			return Backend.Answer.fail("0003", "该卡暂无面值可售");
		}
		return ok().json(out);
	}

	private synchronized Backend.Answer cardOrders(Backend.Request req) {
		JSONArray out = new JSONArray();
		for (JSONObject o : cardOrders) {
			String day = (String) o.get("ysdate");
			if (o.get("phone").equals(req.get("mobileNo")) && o.get("subclassid").equals(req.get("productType"))
					&& day.compareTo(req.get("starttime")) >= 0 && day.compareTo(req.get("endtime")) <= 0) {
				JSONObject row = new JSONObject();
				for (String k : new String[] { "cardname", "amount", "bizTrackNo", "ysdate", "ystime" }) {
					row.put(k, o.get(k));
				}
				out.add(0, row);
			}
		}
		if (out.isEmpty()) {
			return Backend.Answer.fail("0003", "没有查到订单");
		}
		return ok().json(out);
	}

	private synchronized Backend.Answer cardOrderDetail(Backend.Request req) {
		for (JSONObject o : cardOrders) {
			if (o.get("bizTrackNo").equals(req.get("biztrackno")) && o.get("ysdate").equals(req.get("ysdate"))
					&& o.get("ystime").equals(req.get("ystime"))) {
				return ok().json(o.get("cards"));
			}
		}
		return Backend.Answer.fail("0003", "没有该订单");
	}

	// ---------------------------------------------------------------- points and online classes

	private synchronized Backend.Answer pointsHistory(Backend.Request req) {
		if (b.user(req.get("mobileNo")) == null) {
			return Backend.Answer.fail("0003", "用户不存在");
		}
		List<JSONObject> all = records(req.get("mobileNo"));
		int from = Integer.parseInt(req.get("offset").isEmpty() ? "0" : req.get("offset")) * 10;
		JSONArray page = new JSONArray();
		page.addAll(all.subList(Math.min(from, all.size()), Math.min(from + 10, all.size())));
		Map<String, Object> top = new LinkedHashMap<String, Object>();
		top.put("isLast", from + 10 >= all.size() ? "1" : "0");
		return withTop(ok(), page, top);
	}

	private List<JSONObject> records(String phone) {
		if (!pointRecords.containsKey(phone)) {
			pointRecords.put(phone, new ArrayList<JSONObject>());
		}
		return pointRecords.get(phone);
	}

	/** orderAmt is the page's points as "00000" + points + "00" (the points in hundredths). */
	private synchronized Backend.Answer pointsExchange(Backend.Request req) {
		Backend.User u = b.user(req.get("mobileNo"));
		String orderId = req.get("orderId");
		if (u == null) {
			return Backend.Answer.fail("0003", "用户不存在").field("orderId", orderId);
		}
		if (exchanges.containsKey(orderId)) {
			return Backend.Answer.fail("0003", "订单已兑换").field("orderId", orderId);
		}
		long points = Long.parseLong(req.get("orderAmt")) / 100;
		if (points <= 0 || u.points < points) {
			return Backend.Answer.fail("0003", "积分不足").field("orderId", orderId);
		}
		u.points -= points;
		exchanges.put(orderId, u.phone);
		String[] now = now();
		JSONObject r = new JSONObject();
		r.put("type", "积分兑换");
		r.put("date", now[0]);
		r.put("time", now[1]);
		r.put("payType", "课程兑换");
		r.put("pointNum", String.valueOf(u.points));
		r.put("payScoreNum", String.valueOf(points));
		r.put("payState", "2");
		records(u.phone).add(0, r);
		return ok().field("orderId", orderId);
	}

	/** The points-mall page: each lesson with a button that orders it through the app's yjpay bridge. */
	private byte[] lessonPage(Backend.Request req) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>积分课程</title></head><body>");
		for (JSONObject l : list("lessons")) {
			sb.append("<div><h3>").append(l.get("lessonName")).append("</h3><p>").append(l.get("lessonSpeaker"))
					.append(' ').append(l.get("lessonTime")).append(' ').append(l.get("lessonAddr")).append("</p><button onclick=\"yjpay.makeOrder('")
					.append(l.get("lessonId")).append("-'+Date.now()+'|").append(l.get("points")).append("')\">")
					.append(l.get("points")).append("积分兑换</button></div>");
		}
		return sb.append("<button onclick=\"yjpay.goScore()\">返回</button></body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The platform hears how an order's points exchange ended; a paid one books the lesson. */
	private synchronized byte[] updateInfo(Backend.Request req) {
		String orderId = req.get("orderId");
		JSONObject lesson = find(list("lessons"), "lessonId", orderId.split("-")[0]);
		JSONObject out = new JSONObject();
		out.put("orderId", orderId);
		String phone = exchanges.get(orderId);
		if (lesson == null) {
			out.put("code", "0003");
			out.put("message", "没有该课程");
			out.put("status", "购买失败");
			lesson = new JSONObject();
		} else if ("1".equals(req.get("status")) && phone != null) {
			List<JSONObject> mine = booked.containsKey(phone) ? booked.get(phone) : new ArrayList<JSONObject>();
			booked.put(phone, mine);
			if (!mine.contains(lesson)) {
				mine.add(lesson);
			}
			out.put("code", "0000");
			out.put("message", "购买成功");
			out.put("status", "购买成功");
		} else {
			out.put("code", "0003");
			out.put("message", "积分不足");
			out.put("status", "购买失败");
		}
		out.put("pnumber", String.valueOf(takers(lesson)));
		for (String k : new String[] { "lessonTime", "lessonAddr", "lessonName" }) {
			out.put(k, lesson.get(k) == null ? "" : lesson.get(k));
		}
		return out.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	private int takers(JSONObject lesson) {
		int n = 0;
		for (List<JSONObject> mine : booked.values()) {
			n += mine.contains(lesson) ? 1 : 0;
		}
		return n;
	}

	private synchronized byte[] myLessons(Backend.Request req) {
		JSONArray out = new JSONArray();
		List<JSONObject> mine = booked.get(req.get("cellphone"));
		for (JSONObject l : mine == null ? new ArrayList<JSONObject>() : mine) {
			JSONObject row = new JSONObject();
			for (String k : new String[] { "lessonId", "lessonPic", "lessonSpeaker", "lessonTime", "lessonName", "lessonAddr" }) {
				row.put(k, l.get(k));
			}
			row.put("pnumber", String.valueOf(takers(l)));
			out.add(row);
		}
		return out.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- games, rates, gifts

	/** The games, without their top-up types. */
	private JSONArray games() {
		JSONArray out = new JSONArray();
		for (JSONObject g : list("games")) {
			JSONObject row = new JSONObject();
			row.put("cardid", g.get("cardid"));
			row.put("cardname", g.get("cardname"));
			out.add(row);
		}
		return out;
	}

	private synchronized Backend.Answer gameTypes(Backend.Request req) {
		JSONObject game = find(list("games"), "cardid", req.get("cardid"));
		if (game == null) {
			return Backend.Answer.fail("0003", "没有该游戏");
		}
		return ok().json(game.get("types"));
	}

	private Backend.Answer rates(Backend.Request req) {
		Object rates = ((JSONObject) data.get("rates")).get(req.get("bankName"));
		if (rates == null) {
			return Backend.Answer.fail("0003", "不支持该银行的汇率查询");
		}
		return ok().json(rates);
	}

	/** Gift bags sent (side "sender") or received ("recever") by the user in a date range, as {"list":[...]}. */
	private synchronized Backend.Answer giftList(Backend.Request req, String side) {
		if (b.user(req.get("mobileNo")) == null) {
			return Backend.Answer.fail("0003", "用户不存在");
		}
		JSONArray out = new JSONArray();
		for (JSONObject g : gifts) {
			String day = (String) g.get("sendbagdate");
			if (g.get(side).equals(req.get("mobileNo")) && day.compareTo(req.get("startDate")) >= 0
					&& day.compareTo(req.get("endDate")) <= 0) {
				out.add(0, g);
			}
		}
		Map<String, Object> top = new LinkedHashMap<String, Object>();
		top.put("list", out);
		return withTop(ok(), out, top);
	}

	// ---------------------------------------------------------------- red packets

	/** The page that sends a red packet: an amount (and for a group a count), paid through the app's yjpay bridge. */
	private static byte[] sendPage(String title, String orderJs) {
		return ("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>金额(元)：<input id=\"a\">" + (title.startsWith("群") ? "个数：<input id=\"n\" value=\"5\">" : "")
				+ "<button onclick=\"yjpay.makeOrder(" + orderJs + "+'|'+document.getElementById('a').value)\">塞钱进红包</button>"
				+ "<button onclick=\"yjpay.share()\">分享口令</button></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** 1 can be grabbed, 3 grabbed by this user already, 2 expired (sent before today), 4 all grabbed. */
	private static String status(JSONObject p, String phone) {
		for (Object g : (JSONArray) p.get("grabs")) {
			if (((JSONObject) g).get("phone").equals(phone)) {
				return "3";
			}
		}
		if (!p.get("date").equals(now()[0])) {
			return "2";
		}
		return ((JSONArray) p.get("grabs")).size() >= ((Number) p.get("shares")).intValue() ? "4" : "1";
	}

	/** A password's red packet; five wrong passwords lock the user out (L), a wrong one is F. */
	private synchronized Backend.Answer envelopeStatus(Backend.Request req) {
		String phone = req.get("mobileNo");
		if (b.user(phone) == null) {
			return Backend.Answer.fail("0003", "用户不存在");
		}
		Integer wrong = wrongTries.get(phone);
		JSONObject p = find(packets, "password", req.get("redEnvelopeCode"));
		Map<String, Object> top = new LinkedHashMap<String, Object>();
		if (wrong != null && wrong >= 5) {
			top.put("status", "L");
		} else if (p == null) {
			wrongTries.put(phone, wrong == null ? 1 : wrong + 1);
			top.put("status", "F");
		} else {
			wrongTries.remove(phone);
			top.put("status", status(p, phone));
		}
		top.put("redEnvelope", p == null ? "" : p.get("id"));
		return withTop(ok(), null, top);
	}

	/** Opens a red packet: the recipient gets an equal share (the last one the rest) on the account balance. */
	private synchronized byte[] grab(Backend.Request req) {
		JSONObject p = find(packets, "id", req.get("redEnvelopeID"));
		Backend.User u = b.user(req.get("recipientNo"));
		String text;
		if (p == null || u == null || !p.get("password").equals(req.get("redEnvelopePassword"))) {
			text = "口令验证失败";
		} else if (!"1".equals(status(p, u.phone))) {
			text = "3".equals(status(p, u.phone)) ? "您已抢过这个红包" : "红包已抢完或已过期";
		} else {
			JSONArray grabs = (JSONArray) p.get("grabs");
			long amount = (Long) p.get("amount");
			int shares = ((Number) p.get("shares")).intValue();
			long share = grabs.size() == shares - 1 ? amount - amount / shares * (shares - 1) : amount / shares;
			JSONObject g = new JSONObject();
			g.put("phone", u.phone);
			g.put("amount", share);
			grabs.add(g);
			u.balance += share;
			text = "恭喜您抢到红包 ￥" + fenToYuan(BigDecimal.valueOf(share)) + "，已存入账户余额";
		}
		return ("<html><head><meta charset=\"UTF-8\"><title>红包</title></head><body><p>" + text
				+ "</p><button onclick=\"yjpay.share()\">分享口令</button></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** The user's red packets: those sent (password, amount, shares opened) and those grabbed. */
	private synchronized byte[] myPackets(Backend.Request req) {
		String phone = req.get("phone");
		StringBuilder sent = new StringBuilder();
		StringBuilder got = new StringBuilder();
		for (JSONObject p : packets) {
			JSONArray grabs = (JSONArray) p.get("grabs");
			if (p.get("sender").equals(phone)) {
				sent.append("<li>口令 ").append(p.get("password")).append(" ￥").append(fenToYuan(BigDecimal.valueOf((Long) p.get("amount"))))
						.append(" 已领 ").append(grabs.size()).append('/').append(p.get("shares")).append("</li>");
			}
			for (Object g : grabs) {
				if (((JSONObject) g).get("phone").equals(phone)) {
					got.append("<li>").append(p.get("sender")).append(" ￥")
							.append(fenToYuan(BigDecimal.valueOf((Long) ((JSONObject) g).get("amount")))).append("</li>");
				}
			}
		}
		return ("<html><head><meta charset=\"UTF-8\"><title>我的红包</title></head><body><h3>我发的红包</h3><ul>" + sent
				+ "</ul><h3>我抢的红包</h3><ul>" + got + "</ul></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The JSON body with keys of its own at the top, beside result and resultBean, as the gift and points
	 * screens read them: the bean writes itself followed by those keys.
	 */
	private static Backend.Answer withTop(Backend.Answer a, final Object bean, final Map<String, Object> top) {
		return a.json(new JSONAware() {
			@Override
			public String toJSONString() {
				StringBuilder sb = new StringBuilder(JSONValue.toJSONString(bean));
				for (Map.Entry<String, Object> e : top.entrySet()) {
					sb.append(',').append(JSONValue.toJSONString(e.getKey())).append(':').append(JSONValue.toJSONString(e.getValue()));
				}
				return sb.toString();
			}
		});
	}

	private List<JSONObject> list(String name) {
		return (List<JSONObject>) data.get(name);
	}

	private static JSONObject find(List<JSONObject> list, String key, Object value) {
		for (JSONObject o : list) {
			if (o.get(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** Today as yyyyMMdd and now as HHmmss. */
	private static String[] now() {
		Date d = new Date();
		return new String[] { new SimpleDateFormat("yyyyMMdd").format(d), new SimpleDateFormat("HHmmss").format(d) };
	}

	/** "￥1,250.00" or "50" yuan -> fen. */
	private static BigDecimal yuanToFen(Object yuan) {
		return new BigDecimal(String.valueOf(yuan).replaceAll("[￥¥,\\s]", "")).movePointRight(2).setScale(0);
	}

	private static String fenToYuan(BigDecimal fen) {
		return fen.movePointLeft(2).toPlainString();
	}
}
