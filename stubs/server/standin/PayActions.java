package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Payments, transfers, recharges and orders. Orders (id, amount, status) and the records of each user
 * live here; balances on Backend.User.balance (fen). Amounts on the wire are fen ("000000001250"),
 * except the records, which the screens show as they come ("￥12.50").
 * Merchants whose order names a payee (orderDesc, a user's phone): 0002000002 pay by phone / face to face /
 * account recharge, 0002000006 large receipt (or rapid collection: the orderer's own bound card), 0002000007
 * zero-fee transfer, 0015000001 cash sweep. The payee gets the amount less the fee. Card pay takes the money from a
 * card the bank knows (ReaderActions' cards). A paid gift-card order (0007000001) leaves its card in the payer's
 * cards; a paid Ksb recharge (0006000001 with comment 积分充值, else a lottery bet) adds to the Ksb balance.
 */
final class PayActions {
	/** An order placed by RequestOrder/SubmitOrder. */
	static final class Order {
		String id, phone, merchantId, productId, desc, remark, payTool;
		long amt, fee;
		/** The fields the order was placed with, handed to the mall when it is paid. */
		Map<String, String> fields;
		/** 00 waiting for payment, 01 paid */
		String status = "00";
	}

	/** One line of a user's records. */
	static final class Rec {
		String name, account, account2, logNo, other;
		long amt, fee, balance;
		/** 0 money in, 1 money out, 2 neither (card to card) */
		String tag;
		Date at = new Date();
	}

	/** 单笔限额（分），手机号付款与当面付款页面同为两万元 */
	static final long PAY_LIMIT = 2000000L;
	static final long TRANSFER_LIMIT = 20000000L;

	/** 接入 SDK 的合作商户：名称、支持的支付方式 payMode（01 银行卡、02 账户）、费率代码 */
	static final String[][] PARTNERS = { { "0004100001", "便利店合作商户", "0102", "01" } };

	private static final Map<Backend, PayActions> STATES = new ConcurrentHashMap<Backend, PayActions>();

	private final Backend b;
	final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	final Map<String, List<Rec>> records = new ConcurrentHashMap<String, List<Rec>>();
	private final AtomicLong seq = new AtomicLong();

	private PayActions(Backend b) {
		this.b = b;
	}

	static void register(Backend b) {
		PayActions p = new PayActions(b);
		STATES.put(b, p);
		b.action("RequestOrder", p::requestOrder);
		b.action("SubmitOrder", p::requestOrder);
		b.action("EnquiryOrder", p::enquiryOrder);
		b.action("EnquiryOrder2", p::enquiryOrder2);
		b.action("MerchantQuerySDK", p::merchantQuery);
		b.action("RequestOrderSDK", p::requestOrderSdk);
		b.action("JFPalCardPaySDK", p::cardPay);
		b.action("JFPalAcctPay", p::acctPay);
		b.action("JFPalCardPay", p::cardPay);
		b.action("GetJFPalPrePayDetail", p::prePayDetail);
		b.action("GetJFPalDetail2", p::detail2);
		b.action("getJFPalDetailNew", p::detailNew);
		b.action("GetWithdrawalsFee", p::withdrawalsFee);
		b.action("JFPalCash", p::cash);
		b.action("YJGetIntoAccountTime", p::intoAccountTime);
		b.action("QueryCreditInfo", p::queryCreditInfo);
	}

	static String merchantName(String merchantId) {
		switch (merchantId) {
		case "0001000001": return "手机充值";
		case "0001000002": return "支付宝直充";
		case "0001000004": return "交罚办理";
		case "0002000001": return "信用卡还款";
		case "0002000002": return "付款";
		case "0002000003": return "转账汇款";
		case "0002000004": return "个人还贷";
		case "0002000005": case "0003000008": return "极速转账";
		case "0002000006": return "大额收款";
		case "0002000007": return "零手续费转账";
		case "0004000001": return "通兑支付";
		case "0006000001": return "彩票";
		case "0007000002": return "ATM转账";
		case "0015000001": return "资金归集";
		default: return "特约商户";
		}
	}

	static boolean hasPayee(String merchantId) {
		return "0002000002".equals(merchantId) || "0002000006".equals(merchantId) || "0002000007".equals(merchantId)
				|| "0015000001".equals(merchantId);
	}

	/** 手续费（分）：刷卡收款 0.6%；快速转账每笔 2 元；其余免费 */
	static long fee(String merchantId, String productId, String payTool, long amt) {
		if (("0002000002".equals(merchantId) || "0002000006".equals(merchantId)) && "01".equals(payTool)) {
			return (amt * 6 + 500) / 1000;
		}
		if (("0002000003".equals(merchantId) && "0000000001".equals(productId))
				|| "0002000005".equals(merchantId) || "0003000008".equals(merchantId)) {
			return 200;
		}
		return 0;
	}

	/** 提现手续费：普通提现（0）免费，快速提现 0.5%，最低 2 元 */
	static long cashFee(String cashType, long amt) {
		return "0".equals(cashType) ? 0 : Math.max(200, (amt * 5 + 500) / 1000);
	}

	static long fen(String amount) {
		String s = amount == null ? "" : amount.trim();
		if (!s.matches("\\d{1,15}")) {
			return -1;
		}
		return Long.parseLong(s);
	}

	static String post(long fen) {
		return String.format("%012d", fen);
	}

	static String yuan(long fen) {
		return "￥" + plain(fen);
	}

	static String plain(long fen) {
		return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
	}

	private void record(String phone, String name, String tag, long amt, long fee, String account, String account2, String other) {
		Rec r = new Rec();
		r.name = name;
		r.tag = tag;
		r.amt = amt;
		r.fee = fee;
		r.account = account;
		r.account2 = account2;
		r.other = other;
		r.logNo = String.format("%06d", seq.incrementAndGet());
		Backend.User u = b.user(phone);
		r.balance = u == null ? 0 : u.balance;
		records.computeIfAbsent(phone, k -> new CopyOnWriteArrayList<Rec>()).add(0, r);
	}

	private Backend.Answer orderAnswer(Order o) {
		return Backend.Answer.ok().field("orderId", o.id).field("realAmt", post(o.amt)).field("fee", post(o.fee))
				.field("realName", merchantName(o.merchantId));
	}

	/** 下单：金额（分）、商户、商品、订单描述（收款类为收款人手机号）。同一待付订单再次请求时沿用它 */
	Backend.Answer requestOrder(Backend.Request req) {
		Backend.User u = b.user(req);
		if (u == null) {
			return Backend.Answer.fail("0010", "用户不存在");
		}
		String merchantId = req.get("merchantId");
		long amt = fen(req.get("orderAmt"));
		if (amt <= 0) {
			return Backend.Answer.fail("0020", "订单金额不正确");
		}
		if (merchantId.length() != 10) {
			return Backend.Answer.fail("0021", "商户不存在");
		}
		Order old = orders.get(req.get("orderId"));
		if (old != null && "00".equals(old.status) && old.merchantId.equals(merchantId) && old.amt == amt
				&& old.phone.equals(u.phone)) {
			return orderAnswer(old);
		}
		if (hasPayee(merchantId)) {
			long limit = "0015000001".equals(merchantId) ? TRANSFER_LIMIT : PAY_LIMIT; // 资金归集：页面限五万元
			if (amt > limit) {
				return Backend.Answer.fail("0022", "超过单笔限额" + yuan(limit));
			}
			Backend.User payee = b.user(req.get("orderDesc"));
			boolean ownCard = "0002000006".equals(merchantId)
					&& u.cards.stream().anyMatch(c -> "01".equals(c.get("bindType")) && req.get("orderDesc").equals(c.get("accountNo")));
			if ((payee == null || payee.closed) && !ownCard) {
				return Backend.Answer.fail("0023", "收款人未注册");
			}
		} else if (amt > TRANSFER_LIMIT) {
			return Backend.Answer.fail("0022", "超过单笔限额" + yuan(TRANSFER_LIMIT));
		}
		Order o = new Order();
		o.id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%08d", seq.incrementAndGet());
		o.phone = u.phone;
		o.merchantId = merchantId;
		o.productId = req.get("productId");
		o.desc = req.get("orderDesc");
		o.remark = req.get("orderRemark");
		o.payTool = req.get("payTool");
		o.fields = req.fields;
		o.amt = amt;
		o.fee = fee(merchantId, o.productId, o.payTool, amt);
		orders.put(o.id, o);
		return orderAnswer(o);
	}

	/** 订单查询：resultBean 为订单（金额为分，状态 00 待支付、01 已支付） */
	@SuppressWarnings("unchecked")
	Backend.Answer enquiryOrder(Backend.Request req) {
		Order o = orders.get(req.get("orderId"));
		if (o == null) {
			return Backend.Answer.fail("0030", "订单不存在");
		}
		if (!req.get("orderAmt").isEmpty() && fen(req.get("orderAmt")) != o.amt) {
			return Backend.Answer.fail("0031", "订单金额不符");
		}
		JSONObject bean = new JSONObject();
		bean.put("merchantId", o.merchantId);
		bean.put("orderId", o.id);
		bean.put("orderDesc", o.desc);
		bean.put("productId", o.productId);
		bean.put("realAmt", post(o.amt));
		bean.put("orderStatus", o.status);
		return Backend.Answer.ok().json(bean);
	}

	private static String[] partner(String partnerId) {
		for (String[] p : PARTNERS) {
			if (p[0].equals(partnerId)) {
				return p;
			}
		}
		return null;
	}

	/** 已付的订单：合作商户订单按商户号 + 商户订单号，公共缴费按收费单位 + 缴费号码（orderRemark + orderDesc） */
	private Order partnerOrder(String partnerId, String outTradeNo) {
		for (Order o : orders.values()) {
			if (partnerId.equals(o.remark) && outTradeNo.equals(o.desc) && "01".equals(o.status)) {
				return o;
			}
		}
		return null;
	}

	/** 公共缴费账单（商户 0005000001）是否已付清（CardActions 查账单时用） */
	static boolean billPaid(Backend b, String companyId, String billKey) {
		Order o = STATES.get(b).partnerOrder(companyId, billKey);
		return o != null && "0005000001".equals(o.merchantId);
	}

	/** SDK 与支付宝订单查询：合作商户的订单按商户订单号查付款状态与费率代码；其余同 EnquiryOrder */
	@SuppressWarnings("unchecked")
	Backend.Answer enquiryOrder2(Backend.Request req) {
		String[] p = partner(req.get("merchantId"));
		if (p == null) {
			return enquiryOrder(req);
		}
		if (fen(req.get("orderAmt")) <= 0) {
			return Backend.Answer.fail("0020", "订单金额不正确");
		}
		JSONObject bean = new JSONObject();
		bean.put("orderStatus", partnerOrder(p[0], req.get("orderId")) == null ? "00" : "01");
		bean.put("feeCode", p[3]);
		return Backend.Answer.ok().json(bean);
	}

	Backend.Answer merchantQuery(Backend.Request req) {
		String[] p = partner(req.get("partnerId"));
		if (p == null) {
			return Backend.Answer.fail("0021", "商户不存在");
		}
		return Backend.Answer.ok().field("realName", p[1]).field("payMode", p[2]).field("feeCode", p[3]);
	}

	/** SDK 下单：订单描述为商户订单号，已付过的商户订单不再受理 */
	Backend.Answer requestOrderSdk(Backend.Request req) {
		String[] p = partner(req.get("partnerId"));
		if (p == null) {
			return Backend.Answer.fail("0021", "商户不存在");
		}
		if (partnerOrder(p[0], req.get("orderDesc")) != null) {
			return Backend.Answer.fail("0032", "订单已支付");
		}
		Backend.Answer a = requestOrder(req);
		Order o = orders.get(a.fields.get("orderId"));
		if (o != null) {
			o.remark = p[0];
		}
		return a;
	}

	/** 待付的订单，且金额与所报相符 */
	private Object payable(Backend.Request req, Backend.User u) {
		if (u == null) {
			return Backend.Answer.fail("0010", "用户不存在");
		}
		Order o = orders.get(req.get("orderId"));
		if (o == null || !o.phone.equals(u.phone)) {
			return Backend.Answer.fail("0030", "订单不存在");
		}
		if (!"00".equals(o.status)) {
			return Backend.Answer.fail("0032", "订单已支付");
		}
		if (!req.get("orderAmt").isEmpty() && fen(req.get("orderAmt")) != o.amt) {
			return Backend.Answer.fail("0031", "订单金额不符");
		}
		return o;
	}

	/** 订单付款完成：收款人入账（付给自己的只记收入），付款人记账 */
	private String settle(Order o, String payerAccount, String payTag) {
		o.status = "01";
		String handOn = MallActions.paid(b, o.fields);
		TravelActions.paid(b, o.fields);
		String name = merchantName(o.merchantId);
		boolean payee = hasPayee(o.merchantId);
		Backend.User to = b.user(o.desc);
		if (payee && to == null) { // 极速收款：付到下单人自己绑定的卡上
			ReaderActions.credit(b, o.desc, o.amt - o.fee);
		} else if (payee) {
			to.balance += o.amt - o.fee;
			record(to.phone, name, "0", o.amt - o.fee, o.fee, to.phone, payerAccount, o.phone);
		}
		Backend.User u = b.user(o.phone);
		if ("0007000001".equals(o.merchantId)) { // 礼品卡：卡号、卡密记入购买记录（QuqiGetHisRecords）
			Map<String, String> card = new LinkedHashMap<String, String>();
			card.put("bindType", "giftcard");
			card.put("productType", o.remark);
			card.put("cardNo", o.desc + o.id.substring(o.id.length() - 6));
			card.put("cardPass", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
			card.put("bizTrackNo", o.id);
			card.put("amount", plain(o.amt));
			card.put("ysdate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
			u.cards.add(card);
		} else if ("0006000001".equals(o.merchantId) && "积分充值".equals(o.fields.get("comment"))) {
			u.details.put("ksbMoney", new BigDecimal(u.details.getOrDefault("ksbMoney", "0")).add(BigDecimal.valueOf(o.amt, 2)).toPlainString());
		}
		if (!payee || !o.desc.equals(o.phone)) {
			record(o.phone, name, payTag, o.amt, payee ? 0 : o.fee, payerAccount, o.desc, o.desc);
		}
		return handOn;
	}

	/** 账户余额支付：核对支付密码与余额 */
	Backend.Answer acctPay(Backend.Request req) {
		Backend.User u = b.user(req);
		Object p = payable(req, u);
		if (p instanceof Backend.Answer) {
			return (Backend.Answer) p;
		}
		Order o = (Order) p;
		if (!u.password.equals(req.get("password"))) {
			return Backend.Answer.fail("0013", "支付密码错误");
		}
		if (hasPayee(o.merchantId) && o.desc.equals(u.phone)) {
			return Backend.Answer.fail("0024", "不能用账户余额向自己付款");
		}
		long total = o.amt + (hasPayee(o.merchantId) ? 0 : o.fee);
		if (u.balance < total) {
			return Backend.Answer.fail("0014", "账户余额不足");
		}
		u.balance -= total;
		String handOn = settle(o, u.phone, "1");
		return Backend.Answer.ok().field("orderId", o.id).field("balanceValue", post(u.balance))
				.field("printInfo", handOn); // a red packet's password, card keys' order
	}

	/** 刷卡支付：cardInfo 为刷卡器的 "FB"+"ksn|卡号|有效期|二磁道"，或手输的卡号；收款类附持卡人签名 signPic。从卡上扣款 */
	@SuppressWarnings("unchecked")
	Backend.Answer cardPay(Backend.Request req) {
		Backend.User u = b.user(req);
		Object p = payable(req, u);
		if (p instanceof Backend.Answer) {
			return (Backend.Answer) p;
		}
		Order o = (Order) p;
		String info = req.get("cardInfo");
		String ksn = "";
		String pan = info;
		if (info.startsWith("FB")) {
			String[] f = info.substring(2).split("\\|");
			ksn = f[0];
			pan = f.length > 1 ? f[1] : "";
		}
		if (!luhn(pan)) {
			return Backend.Answer.fail("00B2", "无效的银行卡");
		}
		Backend.Answer refused = ReaderActions.charge(b, pan, info.startsWith("FB"), req.get("cardPassword"),
				o.amt + (hasPayee(o.merchantId) ? 0 : o.fee));
		if (refused != null) {
			return refused;
		}
		String masked = pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
		String handOn = settle(o, masked, "2");
		if (!handOn.isEmpty()) { // what the order's page reads back: card keys' order, a red packet's password
			return Backend.Answer.ok().field("orderId", o.id).field("printInfo", handOn);
		}
		JSONObject print = new JSONObject();
		print.put("cardNo", masked);
		print.put("psamNo", ksn.isEmpty() ? "--" : ksn);
		print.put("transLogo", o.id.substring(o.id.length() - 6));
		print.put("type", "消费");
		print.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return Backend.Answer.ok().field("orderId", o.id).field("printInfo", print.toJSONString());
	}

	static boolean luhn(String pan) {
		if (pan == null || !pan.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < pan.length(); i++) {
			int d = pan.charAt(pan.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	private List<Rec> recs(String phone) {
		List<Rec> l = records.get(phone);
		return l == null ? new ArrayList<Rec>() : l;
	}

	/** 收款记录：transSet 为 [{"phoneNumber" 付款人, "amount"}]，lastDetail 为条数（页面为 0 时不显示列表） */
	@SuppressWarnings("unchecked")
	Backend.Answer prePayDetail(Backend.Request req) {
		Backend.User u = b.user(req);
		if (u == null) {
			return Backend.Answer.fail("0010", "用户不存在");
		}
		JSONArray set = new JSONArray();
		for (Rec r : recs(u.phone)) {
			if ("0".equals(r.tag)) {
				JSONObject item = new JSONObject();
				item.put("phoneNumber", r.other);
				item.put("amount", yuan(r.amt));
				set.add(item);
			}
		}
		return Backend.Answer.ok().field("transSet", set.toJSONString()).field("lastDetail", set.size());
	}

	private int offset(Backend.Request req) {
		try {
			return Math.max(0, Integer.parseInt(req.get("offset")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 交易记录，每页 10 条，offset 为起始条数 */
	@SuppressWarnings("unchecked")
	Backend.Answer detail2(Backend.Request req) {
		Backend.User u = b.user(req);
		if (u == null) {
			return Backend.Answer.fail("0010", "用户不存在");
		}
		List<Rec> all = recs(u.phone);
		int from = Math.min(offset(req), all.size());
		int to = Math.min(from + 10, all.size());
		JSONArray list = new JSONArray();
		for (Rec r : all.subList(from, to)) {
			JSONObject item = new JSONObject();
			item.put("transName", r.name);
			item.put("transType", "0".equals(r.tag) ? "收入" : "1".equals(r.tag) ? "账户支付" : "刷卡支付");
			item.put("fee", yuan(r.fee));
			item.put("transAmount", yuan(r.amt + ("0".equals(r.tag) ? r.fee : 0)));
			item.put("transBizAmount", yuan(r.amt));
			item.put("transDate", new SimpleDateFormat("yyyy-MM-dd").format(r.at));
			item.put("transTime", new SimpleDateFormat("HH:mm:ss").format(r.at));
			item.put("payTag", "0".equals(r.tag) ? "收入" : "1".equals(r.tag) ? "支出" : "成功");
			item.put("account2", r.account2);
			item.put("transAccount", r.account);
			list.add(item);
		}
		JSONObject bean = new JSONObject();
		bean.put("isLast", to >= all.size() ? "1" : "0");
		bean.put("list", list);
		return Backend.Answer.ok().json(bean);
	}

	/** 账单（按页，offset 为页号，每页 10 条）：resultBean 为记录数组（金额为元），lastDetail 0 表示最后一页 */
	@SuppressWarnings("unchecked")
	Backend.Answer detailNew(Backend.Request req) {
		Backend.User u = b.user(req);
		if (u == null) {
			return Backend.Answer.fail("0010", "用户不存在");
		}
		List<Rec> all = recs(u.phone);
		int from = Math.min(offset(req) * 10, all.size());
		int to = Math.min(from + 10, all.size());
		JSONArray list = new JSONArray();
		for (Rec r : all.subList(from, to)) {
			JSONObject item = new JSONObject();
			item.put("transName", r.name);
			item.put("localLogNo", r.logNo);
			item.put("localDate", new SimpleDateFormat("yyyyMMdd").format(r.at));
			item.put("localTime", new SimpleDateFormat("HHmmss").format(r.at));
			item.put("account", r.account);
			item.put("account2", r.account2);
			item.put("amount", plain(r.amt + ("0".equals(r.tag) ? r.fee : 0)));
			item.put("bizAmount", plain(r.amt));
			item.put("fee", plain(r.fee));
			item.put("mobileno", u.phone);
			item.put("mobileno2", r.other);
			item.put("tradeCode", r.tag);
			item.put("status", "成功");
			item.put("payType", "0".equals(r.tag) ? "收款" : "1".equals(r.tag) ? "账户支付" : "刷卡支付");
			item.put("balance", plain(r.balance));
			item.put("payTag", r.tag);
			list.add(item);
		}
		return Backend.Answer.ok().field("lastDetail", to >= all.size() ? "0" : "1").json(list);
	}

	/** 提现手续费：fee、到账金额 amt、扣款合计 totalAmt（分） */
	Backend.Answer withdrawalsFee(Backend.Request req) {
		if (b.user(req) == null) {
			return Backend.Answer.fail("0010", "用户不存在");
		}
		long amt = fen(req.get("cashAmt"));
		if (amt <= 0) {
			return Backend.Answer.fail("0020", "提现金额不正确");
		}
		long fee = cashFee("1", amt);
		return Backend.Answer.ok().field("fee", post(fee)).field("amt", post(amt)).field("totalAmt", post(amt + fee));
	}

	/** 提现到银行卡：核对支付密码、短信校验码与余额 */
	Backend.Answer cash(Backend.Request req) {
		Backend.User u = b.user(req);
		if (u == null) {
			return Backend.Answer.fail("0010", "用户不存在");
		}
		long amt = fen(req.get("cashAmt"));
		if (amt <= 0) {
			return Backend.Answer.fail("0020", "提现金额不正确");
		}
		if (!u.password.equals(req.get("password"))) {
			return Backend.Answer.fail("0013", "支付密码错误");
		}
		long fee = cashFee(req.get("cashType"), amt);
		if (u.balance < amt + fee) {
			return Backend.Answer.fail("0014", "账户余额不足");
		}
		if (!StartActions.codeOk(b, u.phone, "JFPalCash", req.get("mobileMac"))) {
			return Backend.Answer.fail("0016", "短信校验码错误");
		}
		u.balance -= amt + fee;
		record(u.phone, "提现", "1", amt + fee, fee, u.phone, "尾号" + req.get("cardTag"), "");
		return Backend.Answer.ok().field("balanceValue", post(u.balance));
	}

	/** 零手续费转账的预计到账日：起始日后第一个工作日 */
	@SuppressWarnings("unchecked")
	Backend.Answer intoAccountTime(Backend.Request req) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		java.util.Calendar c = java.util.Calendar.getInstance();
		try {
			c.setTime(f.parse(req.get("startDate")));
		} catch (java.text.ParseException e) {
			return Backend.Answer.fail("0020", "日期格式不正确");
		}
		do {
			c.add(java.util.Calendar.DATE, 1);
		} while (c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY
				|| c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY);
		JSONObject bean = new JSONObject();
		bean.put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		return Backend.Answer.ok().json(bean);
	}

	/** 信用卡还款前查询卡片：无效卡号 00B2；有效时 payMode 01（在线、离线两种还款均可） */
	Backend.Answer queryCreditInfo(Backend.Request req) {
		if (b.user(req) == null) {
			return Backend.Answer.fail("0010", "用户不存在");
		}
		if (!luhn(req.get("accountNo"))) {
			return Backend.Answer.fail("00B2", "无效的信用卡卡号");
		}
		return Backend.Answer.ok().field("payMode", "01");
	}
}
