package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The start path's actions: SMS codes, register, log in, find password, notices, user info, instructions,
 * deal limits; and the home banner of the news platform (a proxied page).
 * SMS codes live in b.codes under "phone:appType" (appType as the screen sends it: UserRegister,
 * RetrievePassword, JFPalCash...); {@link #codeOk} checks one and uses it up.
 * The newest client of each appUser (GetUpdateInfo) is set by {@link #release}; by default there is none.
 */
public final class StartActions {
	/** Instructions the server publishes (GetUserInstruction): code, version, text. */
	public static final String[][] INSTRUCTIONS = {
			{ "pay", "1.0.1", "当面付款：输入对方手机号两次，核对对方姓名后输入金额，选择支付方式付款。单笔不超过5万元。" },
			{ "transfer", "1.0.0", "转账汇款：选择已绑定的收款卡，输入金额即可转账，一般2小时内到账。" },
			{ "mobileRecharge", "1.0.0", "手机充值：输入手机号并选择面额，支付成功后10分钟内到账。" },
			{ "swiper", "1.0.2", "刷卡器：请先在“更多-刷卡器自助检测”中选择您的刷卡器类型。" },
			{ "payMobile", "1.0.0", "手机号付款：输入对方手机号两次，核对对方姓名后输入金额，从账户余额付款。单笔不超过2万元。" },
			{ "highTransfer", "1.0.0", "大额转账：选择已绑定的收款卡，输入金额后刷卡付款。" },
			{ "creditCard", "1.0.0", "信用卡还款：选择或添加要还款的信用卡，输入还款金额后付款。" },
			{ "loanRepay", "1.0.0", "个人还贷：选择贷款还款账户，输入还款金额后付款。" },
			{ "btc", "1.0.0", "提款到银行账户：选择已绑定的银行卡，账户余额提取到该卡。" },
			{ "jfpalRecharge", "1.0.0", "账户充值：输入充值金额，刷卡付款后金额进入账户余额。" },
			{ "prepayCard", "1.0.0", "预付卡：绑定预付卡后可查询余额，也可将余额合并到账户。" },
			{ "alipayRecharge", "1.0.0", "支付宝直充：输入支付宝账号两次并选择金额，付款后充入该账号。" },
			{ "alipayOrder", "1.0.0", "支付宝订单：输入订单号查询，未付的订单可直接付款。" },
			{ "accountLogout", "1.0.0", "注销后该手机号不能再登录，账户余额请先提现。" },
			{ "orderPay", "1.0.0", "订单支付：输入或扫描订单号，核对金额后付款。" },
			{ "publicPay", "1.0.0", "公共缴费：选择城市、缴费类型和收费单位，输入缴费号码查询账单后付款。" },
			{ "rapidCollection", "1.0.0", "极速付款：刷卡付款，款项付到您的默认收款银行卡。" },
			{ "shopping", "1.0.0", "购物：输入或扫描商品条码，选好数量后下单付款。" },
			{ "score", "1.0.0", "积分：付款可得积分，积分可兑换课程与商品。" },
			{ "qb", "1.0.0", "Q币充值：输入QQ号两次并选择面额，付款后充入该QQ号。" },
			{ "golf", "1.0.0", "预订：选择城市与项目，提交预订后付款。" },
			{ "jd", "1.0.0", "京东E卡：付款后卡号、卡密见购买记录。" },
			{ "tm", "1.0.0", "天猫点券：付款后卡号、卡密见购买记录。" },
			{ "xc", "1.0.0", "携程任我行：付款后卡号、卡密见购买记录。" },
			{ "zhongliang", "1.0.0", "中粮购物卡：选择面额与数量后付款。" },
			{ "weipinhui", "1.0.0", "唯品会购物卡：选择面额与数量后付款。" },
			{ "jingdong", "1.0.0", "京东购物卡：选择面额与数量后付款。" },
			{ "suning", "1.0.0", "苏宁购物卡：选择面额与数量后付款。" },
			{ "xiecheng", "1.0.0", "携程购物卡：选择面额与数量后付款。" },
			{ "guomei", "1.0.0", "国美购物卡：选择面额与数量后付款。" },
			{ "yihaodian", "1.0.0", "一号店购物卡：选择面额与数量后付款。" },
			{ "RedEnvelope", "1.0.0", "红包：输入对方手机号和金额，付款后红包即送到对方账户。" } };

	private static final SecureRandom RANDOM = new SecureRandom();
	/** The state registered last (tests publish a newer client through it). */
	public static StartActions current;

	/** A notice: content_type 1 for everyone, 2 for one phone. */
	private static final class Notice {
		String type, phone, code, title, content, time;
	}

	private final Backend b;
	private final List<Notice> notices = new ArrayList<Notice>();
	private int noticeSeq;
	private int customerSeq;
	/** The newest client by appUser, as GetUpdateInfo answers it. */
	private final Map<String, JSONObject> releases = new ConcurrentHashMap<String, JSONObject>();
	/** Banner pictures of the news platform: id, link, colour. */
	private final Object[][] pictures = { { "1", "", new Color(0xE8, 0x5A, 0x2C) },
			{ "2", "http://news.example/activity/1", new Color(0x2C, 0x8A, 0xE8) } };
	/** Deal limits the app keeps as transactions_control: type, single limit, day limit (fen). */
	private final String[][] dealLimits = { { "JFPalCardPay", "5000000", "20000000" },
			{ "JFPalAcctPay", "5000000", "20000000" }, { "JFPalCash", "5000000", "5000000" } };

	private StartActions(Backend b) {
		this.b = b;
		notice("1", null, "系统公告", "尊敬的用户，系统将于每日23:30至次日00:30进行维护，期间部分交易可能无法使用。");
	}

	static void register(Backend b) {
		final StartActions s = new StartActions(b);
		current = s;
		b.action("GetUpdateInfo", s::updateInfo);
		b.action("GetMobileMac", s::mobileMac);
		b.action("UserRegister", s::userRegister);
		b.action("UserLogin", s::userLogin);
		b.action("RetrievePassword", s::retrievePassword);
		b.action("GetPublicNotice", s::publicNotice);
		b.action("UserInfoQuery", s::userInfo);
		b.action("GetUserInstruction", s::instructions);
		b.action("GetDealControlInfo", s::dealControl);
		b.page("/newsManagePlatform/YJShowHomePic2App", s::homePics);
		b.page("/newsManagePlatform/showHomePic", s::homePic);
	}

	/** Checks the SMS code sent to the phone for the type, and uses it up. */
	static boolean codeOk(Backend b, String phone, String type, String code) {
		return !code.isEmpty() && b.codes.remove(phone + ":" + type, code);
	}

	private void notice(String type, String phone, String title, String content) {
		Notice n = new Notice();
		n.type = type;
		n.phone = phone;
		n.code = String.format("%08d", ++noticeSeq);
		n.title = title;
		n.content = content;
		n.time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		notices.add(n);
	}

	private Backend.Answer mobileMac(Backend.Request r) {
		String phone = r.get("mobileNo");
		String type = r.get("appType");
		if (!phone.matches("1\\d{10}")) {
			return Backend.Answer.fail("0010", "手机号码格式不正确");
		}
		// UserRegister codes also serve AccountLogoutActivity, for a registered phone
		if (!"UserRegister".equals(type) && b.user(phone) == null) {
			return Backend.Answer.fail("0012", "该手机号未注册");
		}
		b.codes.put(phone + ":" + type, String.format("%06d", RANDOM.nextInt(1000000)));
		return Backend.Answer.ok();
	}

	private Backend.Answer userRegister(Backend.Request r) {
		String phone = r.get("mobileNo");
		String referrer = r.get("referrerMobileNo");
		if (!phone.matches("1\\d{10}")) {
			return Backend.Answer.fail("0010", "手机号码格式不正确");
		}
		if (b.user(phone) != null) {
			return Backend.Answer.fail("0011", "该手机号已注册");
		}
		if (r.get("password").length() < 6) {
			return Backend.Answer.fail("0013", "密码长度不能少于6位");
		}
		if (!referrer.isEmpty() && b.user(referrer) == null) {
			return Backend.Answer.fail("0014", "推荐人手机号未注册");
		}
		if (!codeOk(b, phone, "UserRegister", r.get("mobileMac"))) {
			return Backend.Answer.fail("0015", "校验码错误或已失效");
		}
		b.addUser(phone, r.get("password"));
		notice("2", phone, "注册成功", "欢迎您，" + phone + "！完善身份信息后即可使用全部服务。");
		return Backend.Answer.ok();
	}

	/** Publishes a newer client for the appUser. */
	@SuppressWarnings("unchecked")
	public void release(String appUser, String version, String url, boolean mustUpdate, String... content) {
		JSONObject o = new JSONObject();
		o.put("version", version);
		o.put("updateUrl", url);
		o.put("mustUpdate", mustUpdate ? "1" : "0");
		JSONArray lines = new JSONArray();
		lines.addAll(Arrays.asList(content));
		o.put("updateContent", lines);
		releases.put(appUser, o);
	}

	/** The appUser's newest client when it is newer than clientVersion, else an empty resultBean. */
	private Backend.Answer updateInfo(Backend.Request r) {
		JSONObject rel = releases.get(r.get("appUser"));
		if (rel == null || !newer((String) rel.get("version"), r.get("clientVersion"))) {
			return Backend.Answer.ok();
		}
		return Backend.Answer.ok().json(rel);
	}

	/** Refuses an unknown phone, a wrong password or a closed account; else the login fields. */
	private Backend.Answer userLogin(Backend.Request r) {
		Backend.User u = b.user(r.get("mobileNo"));
		if (u == null) {
			return Backend.Answer.fail("0005", "该手机号未注册");
		}
		if (!u.password.equals(r.get("password"))) {
			return Backend.Answer.fail("0006", "登录密码错误");
		}
		if (u.closed) {
			return Backend.Answer.fail("0007", "该账户已注销");
		}
		String type = u.details.get("usrType");
		return Backend.Answer.ok().field("flag", u.authFlag).field("realName", u.realName)
				.field("identity", u.identity).field("type", type == null ? "01" : type);
	}

	/** FindPasswordActivity's code, then ResetPasswordActivity: the name and ID number must match. */
	private Backend.Answer retrievePassword(Backend.Request r) {
		String phone = r.get("mobileNo");
		Backend.User u = b.user(phone);
		if (u == null) {
			return Backend.Answer.fail("0005", "该手机号未注册");
		}
		if (u.realName.isEmpty() || !u.realName.equals(r.get("realName"))
				|| !u.identity.equalsIgnoreCase(r.get("identity"))) {
			return Backend.Answer.fail("0016", "姓名或身份证号与注册信息不符");
		}
		if (r.get("newPassword").length() < 6) {
			return Backend.Answer.fail("0013", "密码长度不能少于6位");
		}
		if (!codeOk(b, phone, "RetrievePassword", r.get("mobileMac"))) {
			return Backend.Answer.fail("0015", "校验码错误或已失效");
		}
		u.password = r.get("newPassword");
		return Backend.Answer.ok();
	}

	/** content_type 1: public notices, 2: the phone's own; only those newer than noticeCode. */
	@SuppressWarnings("unchecked")
	private Backend.Answer publicNotice(Backend.Request r) {
		String type = r.get("content_type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return Backend.Answer.fail("0020", "公告类型错误");
		}
		String phone = r.get("phoneNum");
		JSONArray list = new JSONArray();
		for (Notice n : notices) {
			if (n.type.equals(type) && (n.phone == null || n.phone.equals(phone))
					&& n.code.compareTo(r.get("noticeCode")) > 0) {
				JSONObject o = new JSONObject();
				o.put("noticeCode", n.code);
				o.put("noticeTitle", n.title);
				o.put("noticeContent", n.content);
				o.put("effectTime", n.time);
				o.put("noticeTag", "1");
				list.add(o);
			}
		}
		return Backend.Answer.ok().json(list);
	}

	/** The user's fields as QueryUserInfoResponse reads them (the payee's too, for ImToPayActivity). */
	@SuppressWarnings("unchecked")
	private Backend.Answer userInfo(Backend.Request r) {
		Backend.User caller = b.user(r.get("phoneNum"));
		if (caller != null && caller.closed) { // the session of a closed account is void
			return Backend.Answer.fail("0002", "登录已失效，请重新登录");
		}
		Backend.User u = b.user(r.get("mobileNo"));
		if (u == null || u.closed) {
			return Backend.Answer.fail("0005", "该手机号未注册");
		}
		if (!u.details.containsKey("customerId")) {
			u.details.put("customerId", String.format("C%09d", ++customerSeq));
		}
		JSONObject o = new JSONObject();
		o.put("authenFlag", u.authFlag);
		o.put("customerId", u.details.get("customerId"));
		o.put("certPid", u.identity);
		o.put("certType", u.details.containsKey("usrType") ? u.details.get("usrType") : "01");
		o.put("realName", u.realName);
		for (String k : new String[] { "email", "remark", "vipCert", "gender", "memo" }) {
			o.put(k, u.details.containsKey(k) ? u.details.get(k) : "");
		}
		return Backend.Answer.ok().json(o);
	}

	/** Instructions newer than instrVersion; each carries its version (the newest is the answer's). */
	@SuppressWarnings("unchecked")
	private Backend.Answer instructions(Backend.Request r) {
		JSONArray list = new JSONArray();
		for (String[] in : INSTRUCTIONS) {
			if (newer(in[1], r.get("instrVersion"))) {
				JSONObject o = new JSONObject();
				o.put("instrCode", in[0]);
				o.put("instrVersion", in[1]);
				o.put("instrContent", in[2]);
				list.add(o);
			}
		}
		return Backend.Answer.ok().json(list);
	}

	/** "1.0.10" is newer than "1.0.9"; a blank version is older than any. */
	private static boolean newer(String v, String than) {
		String[] a = v.split("\\."), c = than.isEmpty() ? new String[0] : than.split("\\.");
		for (int i = 0; i < Math.max(a.length, c.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer dealControl(Backend.Request r) {
		JSONArray list = new JSONArray();
		for (String[] d : dealLimits) {
			JSONObject o = new JSONObject();
			o.put("transType", d[0]);
			o.put("singleLimit", d[1]);
			o.put("dayLimit", d[2]);
			list.add(o);
		}
		return Backend.Answer.ok().json(list);
	}

	/** The banner list: {"message":"{\"resultCode\":..}","newsPictures":[{"id","linkPic"}]}. */
	@SuppressWarnings("unchecked")
	private byte[] homePics(Backend.Request r) {
		JSONObject message = new JSONObject();
		JSONArray list = new JSONArray();
		if (r.get("appuser").isEmpty()) {
			message.put("resultCode", "0001");
		} else {
			message.put("resultCode", "0000");
			for (Object[] p : pictures) {
				JSONObject o = new JSONObject();
				o.put("id", p[0]);
				o.put("linkPic", p[1]);
				list.add(o);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("message", message.toJSONString());
		answer.put("newsPictures", list);
		return answer.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** One banner picture as a PNG, or 404 for an unknown id. */
	private byte[] homePic(Backend.Request r) throws Exception {
		for (Object[] p : pictures) {
			if (p[0].equals(r.get("id"))) {
				BufferedImage img = new BufferedImage(320, 140, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = img.createGraphics();
				g.setColor((Color) p[2]);
				g.fillRect(0, 0, 320, 140);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			}
		}
		return null;
	}
}
