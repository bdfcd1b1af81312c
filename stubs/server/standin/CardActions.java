package standin;

import standin.Backend.Answer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bank cards, prepaid cards and no-card payments.
 * Banks, branches, card prefixes, prepaid cards on sale, utility bills and gift cards come from cards.txt beside
 * this file. A user's cards live in Backend.User.cards, one field map a card:
 * bank cards ("bindType" 01 debit / 02 transfer / 03 loan / 04 credit) with the BankQueryResponseMessage fields,
 * plus "bindid" for credit cards bound for no-card pay; prepaid cards ("bindType" "prepaid": cardIdx, cardId,
 * cardAliasName); gift cards bought in the Quqi shop ("bindType" "giftcard": productType, cardNo, cardPass,
 * bizTrackNo, amount, ysdate). Ksb registration and points are User.details "ksbPassword" and "ksbMoney".
 */
final class CardActions {
	private static final int BRANCH_PAGE = 10;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Backend b;
	private final Map<String, String> banks = new LinkedHashMap<String, String>();
	private final List<String[]> branches = new ArrayList<String[]>();
	private final List<String[]> bins = new ArrayList<String[]>();
	private final List<String[]> products = new ArrayList<String[]>();
	/** Prepaid cards by card number: password, balance (fen), alias, owner's phone once bound. */
	private final Map<String, String[]> prepaid = new LinkedHashMap<String, String[]>();
	/** Unpaid utility bills by bill key: company, user name, amount (yuan), bill date. */
	private final Map<String, String[]> bills = new LinkedHashMap<String, String[]>();
	/** A card that YeePay006 checked, by phone, until YeePay001 takes it. */
	private final Map<String, String> checkedCards = new LinkedHashMap<String, String>();
	/** No-card orders by order id: phone, amount (fen), card number, bindid ("" for a new card), "paid" once paid, order id. */
	private final Map<String, String[]> noCardOrders = new LinkedHashMap<String, String[]>();

	private CardActions(Backend b) throws Exception {
		this.b = b;
		for (String line : Files.readAllLines(Paths.get("stubs/server/standin/cards.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (line.startsWith("bank|")) {
				banks.put(f[1], f[2]);
			} else if (line.startsWith("branch|")) {
				branches.add(f);
			} else if (line.startsWith("bin|")) {
				bins.add(f);
			} else if (line.startsWith("prepaid|")) {
				prepaid.put(f[1], new String[] { f[2], f[3], f[4], "" });
			} else if (line.startsWith("bill|")) {
				bills.put(f[1], new String[] { f[2], f[3], f[4], f[5] });
			} else if (line.startsWith("product|")) {
				products.add(f);
			}
		}
	}

	static void register(Backend b) {
		CardActions c;
		try {
			c = new CardActions(b);
		} catch (Exception e) {
			throw new IllegalStateException("stubs/server/standin/cards.txt: " + e, e);
		}
		b.action("GetBankHeadQuarter", c::headQuarters);
		b.action("GetBankBranch", c::branches);
		b.action("GetBankCardList2", c::bankCards);
		b.action("GetBankCardList", c::bankCardsAsField);
		b.action("BankCardBind", c::bind);
		b.action("BankCardUnBind", c::unbind);
		b.action("SetDefaultBankCard", c::setDefault);
		b.action("UserCardBind", c::prepaidBind);
		b.action("GetUserCardList", c::prepaidList);
		b.action("UserCardBalanceEnquiry", c::prepaidBalance);
		b.action("UserCardUnBind", c::prepaidUnbind);
		b.action("UserCardMerger", c::prepaidMerge);
		b.action("YeePay001", c::yeePayNewCard);
		b.action("YeePay002", c::yeePayBoundCard);
		b.action("YeePay003", c::yeePayPay);
		b.action("YeePay004", c::yeePaySendCode);
		b.action("YeePay005", c::yeePayCards);
		b.action("YeePay006", c::yeePayCheckCard);
		b.action("YeePay007", c::yeePayUnbind);
		b.action("GetUserAuthenticateStatus", c::authenticateStatus);
		b.action("KsbScoreQuery", c::ksbQuery);
		b.action("KsbRegister", c::ksbRegister);
		b.action("quqigetproductno", c::quqiProducts);
		b.action("QuqiGetHisRecords", c::quqiRecords);
		b.action("QueryPublicUtilities", c::utilityBill);
	}

	// ---- shared helpers

	private static Answer unknownUser() {
		return Answer.fail("0003", "用户不存在");
	}

	private static String digitsOnly(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	/** Card numbers: 12 to 19 digits passing the Luhn check. */
	static boolean validCardNo(String no) {
		if (!no.matches("[0-9]{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	/** The prefix row (bin|prefix|bankId|kind) of a card number, or null. */
	private String[] bin(String no) {
		for (String[] f : bins) {
			if (no.startsWith(f[1])) {
				return f;
			}
		}
		return null;
	}

	private static List<Map<String, String>> cards(Backend.User u, String bindType) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : u.cards) {
			if (bindType.equals(c.get("bindType"))) {
				list.add(c);
			}
		}
		return list;
	}

	/** The next free two-digit card index among a user's cards. */
	private static String nextIdx(Backend.User u) {
		int max = 0;
		for (Map<String, String> c : u.cards) {
			String idx = c.get("cardIdx");
			if (idx != null && idx.matches("[0-9]+")) {
				max = Math.max(max, Integer.parseInt(idx));
			}
		}
		return String.format("%02d", max + 1);
	}

	private static Map<String, String> byField(List<Map<String, String>> cards, String field, String value) {
		for (Map<String, String> c : cards) {
			if (value.equals(c.get(field))) {
				return c;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String decode(String s) throws Exception {
		return URLDecoder.decode(s, "UTF-8");
	}

	private static String code6() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	// ---- banks, branches and bank cards

	@SuppressWarnings("unchecked")
	private Answer headQuarters(Backend.Request r) {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : banks.entrySet()) {
			list.add(obj("bankId", e.getKey(), "bankName", e.getValue()));
		}
		return Answer.ok().json(obj("isLast", "1", "list", list));
	}

	/** Branches of a bank in a city whose name holds the keyword (sent URL-encoded), a page from offset. */
	@SuppressWarnings("unchecked")
	private Answer branches(Backend.Request r) throws Exception {
		if (!banks.containsKey(r.get("bankId"))) {
			return Answer.fail("0101", "银行不存在");
		}
		String keyword = decode(r.get("condition")).trim();
		List<String[]> found = new ArrayList<String[]>();
		for (String[] f : branches) {
			if (f[2].equals(r.get("bankId")) && f[3].equals(r.get("bankProvinceId")) && f[4].equals(r.get("bankCityId"))
					&& f[5].contains(keyword)) {
				found.add(f);
			}
		}
		int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
		JSONArray list = new JSONArray();
		for (int i = offset; i < found.size() && i < offset + BRANCH_PAGE; i++) {
			String[] f = found.get(i);
			list.add(obj("bankId", f[1], "bankName", f[5], "bankProvinceId", f[3], "bankCityId", f[4]));
		}
		return Answer.ok().json(obj("isLast", offset + BRANCH_PAGE >= found.size() ? "1" : "0", "list", list));
	}

	/** The list types: 07 (rapid collection) and 01 share the debit cards, 05 and 02 the transfer cards. */
	private static String listType(String bindType) {
		return "07".equals(bindType) ? "01" : "05".equals(bindType) ? "02" : bindType;
	}

	@SuppressWarnings("unchecked")
	private JSONObject bankCardBean(Backend.User u, Backend.Request r) {
		JSONArray list = new JSONArray();
		int from = r.get("cardIdx").matches("[0-9]+") ? Integer.parseInt(r.get("cardIdx")) : 0;
		int count = r.get("cardNum").matches("[0-9]+") ? Integer.parseInt(r.get("cardNum")) : Integer.MAX_VALUE;
		List<Map<String, String>> all = cards(u, listType(r.get("bindType")));
		for (int i = from; i < all.size() && list.size() < count; i++) {
			Map<String, String> c = all.get(i);
			if (!"1".equals(r.get("isAvailable")) || "1".equals(c.get("isUse"))) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "bankId", "bankName", "bankProvinceId", "bankProvince", "bankCityId", "bankCity",
						"bankBranchId", "accountNo", "realName", "cardIdx", "isUse", "isDefault" }) {
					o.put(k, c.containsKey(k) ? c.get(k) : "");
				}
				list.add(o);
			}
		}
		return obj("isLast", from + count >= all.size() ? "1" : "0", "list", list);
	}

	private Answer bankCards(Backend.Request r) {
		Backend.User u = b.user(r);
		return u == null ? unknownUser() : Answer.ok().json(bankCardBean(u, r));
	}

	/** The older list action: the same list, as the cardInfoList field. */
	private Answer bankCardsAsField(Backend.Request r) {
		Backend.User u = b.user(r);
		return u == null ? unknownUser() : Answer.ok().field("cardInfoList", obj("resultBean", bankCardBean(u, r)).toJSONString());
	}

	/** Binds a card at a branch (bankId is the branch id) to the user, in the user's real name. */
	private Answer bind(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		String no = r.get("accountNo");
		String type = listType(r.get("bindType").isEmpty() ? "01" : r.get("bindType"));
		String[] branch = null;
		for (String[] f : branches) {
			if (f[1].equals(r.get("bankId"))) {
				branch = f;
			}
		}
		if (!validCardNo(no)) {
			return Answer.fail("0102", "银行卡号不正确");
		}
		if (branch == null) {
			return Answer.fail("0103", "请选择开户网点");
		}
		String[] bin = bin(no);
		if (bin != null && !bin[2].equals(branch[2])) {
			return Answer.fail("0104", "卡号与开户银行不符");
		}
		if (bin != null && "credit".equals(bin[3]) != "04".equals(type)) {
			return Answer.fail("0109", "04".equals(type) ? "请使用信用卡" : "请使用借记卡");
		}
		if (byField(cards(u, type), "accountNo", no) != null) {
			return Answer.fail("0105", "该银行卡已绑定");
		}
		Map<String, String> card = new LinkedHashMap<String, String>();
		card.put("bindType", type);
		card.put("cardIdx", nextIdx(u));
		card.put("bankId", branch[2]);
		card.put("bankName", banks.get(branch[2]));
		card.put("bankBranchId", branch[1]);
		card.put("bankProvinceId", branch[3]);
		card.put("bankCityId", branch[4]);
		card.put("accountNo", no);
		card.put("realName", u.realName);
		card.put("isUse", "1");
		card.put("isDefault", cards(u, type).isEmpty() ? "1" : "0");
		u.cards.add(card);
		return Answer.ok().field("cardIdx", card.get("cardIdx"));
	}

	/** Unbinds a bank card by index; the default card goes only when it is the last of its kind. */
	private Answer unbind(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		Map<String, String> card = null;
		for (Map<String, String> c : u.cards) {
			if (r.get("cardIdx").equals(c.get("cardIdx")) && c.containsKey("accountNo")) {
				card = c;
			}
		}
		if (card == null) {
			return Answer.fail("0106", "银行卡不存在");
		}
		if ("1".equals(card.get("isDefault")) && cards(u, card.get("bindType")).size() > 1) {
			return Answer.fail("0107", "默认银行卡不能解除绑定，请先设置其他默认卡");
		}
		u.cards.remove(card);
		return Answer.ok();
	}

	/** Makes the debit card with that number the default receiving card. */
	private Answer setDefault(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		List<Map<String, String>> debit = cards(u, "01");
		Map<String, String> card = byField(debit, "accountNo", r.get("cardNo"));
		if (card == null) {
			return Answer.fail("0106", "银行卡不存在");
		}
		if (!"1".equals(card.get("isUse"))) {
			return Answer.fail("0108", "该银行卡不可用");
		}
		for (Map<String, String> c : debit) {
			c.put("isDefault", c == card ? "1" : "0");
		}
		return Answer.ok();
	}

	// ---- prepaid cards

	private Map<String, String> prepaidCard(Backend.User u, Backend.Request r) {
		Map<String, String> c = byField(cards(u, "prepaid"), "cardIdx", r.get("cardIdx"));
		return c != null && c.get("cardId").endsWith(r.get("cardTag")) && r.get("cardTag").length() == 4 ? c : null;
	}

	private Answer prepaidBind(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		String[] card = prepaid.get(r.get("cardNo"));
		if (card == null) {
			return Answer.fail("0201", "预付卡卡号不存在");
		}
		if (!card[0].equals(r.get("cardPassword"))) {
			return Answer.fail("0202", "预付卡密码错误");
		}
		if (!card[3].isEmpty()) {
			return Answer.fail("0203", "该预付卡已绑定");
		}
		card[3] = u.phone;
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("bindType", "prepaid");
		c.put("cardIdx", nextIdx(u));
		c.put("cardId", r.get("cardNo"));
		c.put("cardAliasName", card[2]);
		u.cards.add(c);
		return Answer.ok();
	}

	@SuppressWarnings("unchecked")
	private Answer prepaidList(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		JSONArray list = new JSONArray();
		for (Map<String, String> c : cards(u, "prepaid")) {
			list.add(obj("cardIdx", c.get("cardIdx"), "cardId", c.get("cardId"), "cardAliasName", c.get("cardAliasName")));
		}
		return Answer.ok().field("cardInfoList", list.toJSONString());
	}

	private Answer prepaidBalance(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		Map<String, String> c = prepaidCard(u, r);
		if (c == null) {
			return Answer.fail("0204", "预付卡不存在");
		}
		return Answer.ok().field("name", c.get("cardAliasName")).field("balanceValue", prepaid.get(c.get("cardId"))[1]);
	}

	private Answer prepaidUnbind(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		Map<String, String> c = prepaidCard(u, r);
		if (c == null) {
			return Answer.fail("0204", "预付卡不存在");
		}
		u.cards.remove(c);
		prepaid.get(c.get("cardId"))[3] = "";
		return Answer.ok();
	}

	/** Moves a prepaid card's balance into the user's account (with the login password); the card is used up. */
	private Answer prepaidMerge(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		Map<String, String> c = prepaidCard(u, r);
		if (c == null) {
			return Answer.fail("0204", "预付卡不存在");
		}
		if (!u.password.equals(r.get("password"))) {
			return Answer.fail("0205", "密码错误");
		}
		String[] card = prepaid.get(c.get("cardId"));
		if (Long.parseLong(card[1]) == 0) {
			return Answer.fail("0206", "预付卡余额为零，无需合并");
		}
		u.balance += Long.parseLong(card[1]);
		card[1] = "0";
		u.cards.remove(c);
		return Answer.ok().field("balanceValue", u.balance);
	}

	// ---- no-card pay (Yeepay): credit cards bound for it carry a bindid

	@SuppressWarnings("unchecked")
	private Answer yeePayCards(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		JSONArray list = new JSONArray();
		for (Map<String, String> c : cards(u, "04")) {
			if (c.containsKey("bindid")) {
				list.add(obj("bankname", c.get("bankName"), "bindid", c.get("bindid"), "card", c.get("accountNo"), "name",
						c.get("realName")));
			}
		}
		return Answer.ok().json(list);
	}

	private Answer yeePayCheckCard(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		String no = r.get("accountNo");
		String[] bin = bin(no);
		if (!validCardNo(no) || bin == null) {
			return Answer.fail("0301", "卡号不正确或不支持该银行");
		}
		if (!"credit".equals(bin[3])) {
			return Answer.fail("0302", "无卡支付仅支持信用卡");
		}
		checkedCards.put(u.phone, no);
		return Answer.ok().json(obj("RESULT", "0000", "bankname", banks.get(bin[2]), "cardType", "信用卡"));
	}

	/** Opens a no-card order; the order id is the one RequestOrder gave, else a new one. */
	private String[] openOrder(Backend.User u, Backend.Request r, String card, String bindid) {
		String orderId = r.get("orderId").isEmpty() ? String.valueOf(System.nanoTime()) : r.get("orderId");
		String[] order = { u.phone, String.valueOf(Long.parseLong(digitsOnly("0" + r.get("orderAmt")))), card, bindid, "", orderId };
		noCardOrders.put(orderId, order);
		return order;
	}

	private Answer yeePayNewCard(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		String card = checkedCards.remove(u.phone);
		if (card == null || r.get("cardInfo").isEmpty()) {
			return Answer.fail("0303", "请先验证信用卡");
		}
		String[] order = openOrder(u, r, card, "");
		return Answer.ok().json(obj("orderId", order[5], "orderAmt", order[1]));
	}

	private Answer yeePayBoundCard(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		Map<String, String> c = byField(cards(u, "04"), "bindid", r.get("idNumber"));
		if (c == null) {
			return Answer.fail("0304", "信用卡未绑定");
		}
		String[] order = openOrder(u, r, c.get("accountNo"), r.get("idNumber"));
		return Answer.ok().json(obj("RESULT", "0000", "orderId", order[5], "orderAmt", order[1]));
	}

	private Answer yeePaySendCode(Backend.Request r) {
		String[] order = noCardOrders.get(r.get("orderId"));
		if (order == null || !order[4].isEmpty()) {
			return Answer.fail("0305", "订单不存在或已支付");
		}
		b.codes.put(order[0] + ":YeePay004", code6());
		return Answer.ok().json(obj("RESULT", "0000"));
	}

	/** Pays an open order after the code and login password; a new card is bound for later payments. */
	private Answer yeePayPay(Backend.Request r) throws Exception {
		String[] order = noCardOrders.get(r.get("orderId"));
		Backend.User u = order == null ? null : b.user(order[0]);
		if (u == null || !order[4].isEmpty()) {
			return Answer.fail("0305", "订单不存在或已支付");
		}
		if (Long.parseLong(digitsOnly("0" + r.get("orderAmt"))) != Long.parseLong(order[1])) {
			return Answer.fail("0306", "支付金额与订单不符");
		}
		if (!u.password.equals(r.get("password"))) {
			return Answer.fail("0307", "登录密码错误");
		}
		String code = b.codes.get(u.phone + ":YeePay004");
		if (code == null || !code.equals(r.get("noticeCode"))) {
			return Answer.fail("0308", "短信验证码错误");
		}
		b.codes.remove(u.phone + ":YeePay004");
		order[4] = "paid";
		if (order[3].isEmpty() && byField(cards(u, "04"), "accountNo", order[2]) == null) {
			String[] bin = bin(order[2]);
			Map<String, String> card = new LinkedHashMap<String, String>();
			card.put("bindType", "04");
			card.put("cardIdx", nextIdx(u));
			card.put("bindid", "YB" + order[2].substring(order[2].length() - 4) + card.get("cardIdx"));
			card.put("bankId", bin[2]);
			card.put("bankName", banks.get(bin[2]));
			card.put("accountNo", order[2]);
			card.put("realName", decode(r.get("cardName")));
			card.put("isUse", "1");
			card.put("isDefault", "0");
			u.cards.add(card);
		}
		return Answer.ok().field("printInfo", obj("RESULT", "0000", "orderId", order[5], "orderAmt", order[1]).toJSONString());
	}

	private Answer yeePayUnbind(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		Map<String, String> c = byField(cards(u, "04"), "bindid", r.get("idNumber"));
		if (c == null) {
			return Answer.fail("0304", "信用卡未绑定");
		}
		u.cards.remove(c);
		return Answer.ok().json(obj("RESULT", "0000", "RESULT_MSG", "信用卡" + c.get("accountNo").substring(c.get("accountNo").length() - 4) + "已解除绑定"));
	}

	// ---- rapid collection, Ksb, Quqi shop, utility bills

	/**
	 * The five steps of rapid collection as one flag: registered, real name passed, a debit card bound,
	 * advanced real name passed (details "vipCert" 1), rapid pay open (real name and a usable card).
	 */
	private Answer authenticateStatus(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		boolean realName = "1".equals(u.authFlag);
		boolean card = false;
		for (Map<String, String> c : cards(u, "01")) {
			card |= "1".equals(c.get("isUse"));
		}
		String flag = "1" + (realName ? "1" : "0") + (card ? "1" : "0") + ("1".equals(u.details.get("vipCert")) ? "1" : "0")
				+ (realName && card ? "1" : "0");
		return Answer.ok().json(obj("flag", flag));
	}

	private Answer ksbQuery(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		boolean registered = u.details.containsKey("ksbPassword");
		String money = u.details.containsKey("ksbMoney") ? u.details.get("ksbMoney") : "0";
		return Answer.ok().json(obj("RESFLAG", registered ? "1" : "0", "deal_money", registered ? money : "0"));
	}

	private Answer ksbRegister(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		if (u.details.containsKey("ksbPassword")) {
			return Answer.fail("0401", "已注册快乐宝");
		}
		if (!r.get("ksbpassword").matches("[0-9]{6}")) {
			return Answer.fail("0402", "快乐宝密码须为6位数字");
		}
		u.details.put("ksbPassword", r.get("ksbpassword"));
		u.details.put("ksbMoney", "0");
		return Answer.ok();
	}

	@SuppressWarnings("unchecked")
	private Answer quqiProducts(Backend.Request r) {
		JSONArray records = new JSONArray();
		for (String[] f : products) {
			if (f[1].equals(r.get("productType"))) {
				records.add(obj("productType", f[1], "productNo", f[2], "productName", f[3], "unitprice", f[4], "memo", f[5]));
			}
		}
		if (records.isEmpty()) {
			return Answer.fail("0501", "暂无可购买的商品");
		}
		return Answer.ok().json(obj("records", records));
	}

	/** Gift cards the user bought of that type between the dates (yyyyMMdd); code 00 when there are some. */
	@SuppressWarnings("unchecked")
	private Answer quqiRecords(Backend.Request r) {
		Backend.User u = b.user(r);
		if (u == null) {
			return unknownUser();
		}
		JSONArray records = new JSONArray();
		for (Map<String, String> c : cards(u, "giftcard")) {
			String day = c.get("ysdate");
			if (c.get("productType").equals(r.get("productType")) && day.compareTo(r.get("beginDate")) >= 0
					&& day.compareTo(r.get("endDate")) <= 0) {
				records.add(obj("cardNo", c.get("cardNo"), "cardPass",
						Base64.getEncoder().encodeToString(c.get("cardPass").getBytes(StandardCharsets.UTF_8)), "bizTrackNo",
						c.get("bizTrackNo"), "amount", c.get("amount"), "ysdate", day));
			}
		}
		return Answer.ok().json(obj("code", records.isEmpty() ? "01" : "00", "records", records));
	}

	/** The unpaid bill with that key at that company (owed no more once its order settles), as the transSet list the screens read. */
	@SuppressWarnings("unchecked")
	private Answer utilityBill(Backend.Request r) {
		String[] bill = bills.get(r.get("billKey").trim());
		if (bill == null || !bill[0].equals(r.get("companyId")) || PayActions.billPaid(b, bill[0], r.get("billKey").trim())) {
			return Answer.fail("0601", "缴费号码不存在或无欠费");
		}
		JSONArray set = new JSONArray();
		set.add(obj("billKey", r.get("billKey").trim(), "companyId", bill[0], "userName", bill[1], "amount", bill[2], "billDate",
				bill[3]));
		return Answer.ok().field("transSet", set.toJSONString());
	}
}
