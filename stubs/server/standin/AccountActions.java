package standin;

import org.json.simple.JSONObject;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Account, profile and settings actions: balance and points, avatar, password, real-name data and
 * pictures, feedback, closing the account.
 * Kept per user: realName/identity/authFlag/balance/points/closed on Backend.User; in details the
 * profile fields as UserInfoQuery reports them ("memo" avatar URL, "email", "usrType" 01 person 02 company, "vipCert"
 * high auth flag), "frozenAmt" (fen not yet withdrawable), "feedback", "closeReason".
 * Identity pictures and avatars are kept here.
 */
final class AccountActions {
	private AccountActions() {
	}

	/** Where the app fetches avatars (through the proxy, answered by a page of this stand-in). */
	static final String AVATAR_URL = "http://userpic.example/head/";

	static void register(Backend b) {
		// phone -> imgApplyType (01 ID front, 02 ID back, 03 portrait, 04 hand-held ID, 05 ID with card) -> JPEG
		final Map<String, Map<String, byte[]>> pictures = new ConcurrentHashMap<String, Map<String, byte[]>>();

		b.action("JFPalAcctEnquiry", req -> {
			Backend.User u = active(b, req.get("mobileNo"));
			if (u == null) {
				return unknown();
			}
			long cash = withdrawable(u);
			// points go out in hundredths, as the screens show them through the fen format (or divide by 100)
			return Backend.Answer.ok().field("balanceValue", u.balance).field("balanceB", cash)
					.field("mUserScore", u.points * 100).field("fastCashDay", cash);
		});

		b.action("QueryUserCash", req -> {
			Backend.User u = active(b, req.get("mobileNo"));
			if (u == null) {
				return unknown();
			}
			return Backend.Answer.ok().field("realName", u.realName).field("cashAmt", withdrawable(u));
		});

		b.action("UserPictureUpload", req -> {
			Backend.User u = null;
			for (Backend.User x : b.users.values()) {
				if (!x.closed && req.get("customerId").equals(x.details.get("customerId"))) {
					u = x;
				}
			}
			if (u == null) {
				return unknown();
			}
			byte[] jpeg = hex(req.get("userPicAscii"));
			if (jpeg == null || jpeg.length == 0) {
				return Backend.Answer.fail("0104", "头像图片无效");
			}
			String path = "/head/" + req.get("customerId") + ".jpg";
			b.page(path, r -> jpeg);
			u.details.put("memo", AVATAR_URL + req.get("customerId") + ".jpg");
			JSONObject bean = new JSONObject();
			bean.put("memo", u.details.get("memo"));
			return Backend.Answer.ok().json(bean);
		});

		b.action("UserUpdatePwd", req -> {
			Backend.User u = active(b, req.get("mobileNo"));
			if (u == null) {
				return unknown();
			}
			if (!u.password.equals(req.get("password"))) {
				return Backend.Answer.fail("0102", "原登录密码错误");
			}
			if (req.get("newPassword").length() < 6) {
				return Backend.Answer.fail("0104", "新密码不能少于6位");
			}
			if (!StartActions.codeOk(b, u.phone, "UserUpdatePwd", req.get("mobileMac"))) {
				return Backend.Answer.fail("0103", "校验码错误");
			}
			u.password = req.get("newPassword");
			return Backend.Answer.ok();
		});

		b.action("UserUpdateInfo", req -> {
			Backend.User u = active(b, req.get("mobileNo"));
			if (u == null) {
				return unknown();
			}
			String name = decode(req.get("realName"));
			String pid = req.get("certPid");
			if (name.isEmpty() || !pid.matches("\\d{17}[\\dXx]|\\d{15}")) {
				return Backend.Answer.fail("0104", "姓名或身份证号码有误");
			}
			return fillIn(u, name, pid, "01", decode(req.get("email")));
		});

		b.action("EnterpriseUserUpdateInfo", req -> {
			Backend.User u = active(b, req.get("mobileNo"));
			if (u == null) {
				return unknown();
			}
			String name = decode(req.get("enterName"));
			if (name.isEmpty() || req.get("enterCertPid").isEmpty() || req.get("legalCertPid").isEmpty()) {
				return Backend.Answer.fail("0104", "单位信息不完整");
			}
			return fillIn(u, name, req.get("enterCertPid"), "02", decode(req.get("enterEmail")));
		});

		b.action("UserIdentityPicUpload2", req -> {
			Backend.User u = active(b, req.get("mobileNo"));
			if (u == null) {
				return unknown();
			}
			byte[] img = Base64.getMimeDecoder().decode(decode(req.get("img")));
			if (img.length == 0 || !Backend.md5(img).equalsIgnoreCase(req.get("imgSign"))) {
				return Backend.Answer.fail("0104", "图片校验失败，请重新上传");
			}
			String type = req.get("imgApplyType");
			if (!type.matches("0[1-5]")) {
				return Backend.Answer.fail("0104", "图片类型有误");
			}
			Map<String, byte[]> mine = pictures.computeIfAbsent(u.phone, p -> new ConcurrentHashMap<String, byte[]>());
			mine.put(type, img);
			// 三张证件照齐全，或一张手持身份证照：实名审核中；手持身份证与银行卡照：高级认证审核中
			if ("05".equals(type)) {
				u.details.put("vipCert", "1");
			} else if ("04".equals(type) || mine.keySet().containsAll(Arrays.asList("01", "02", "03"))) {
				u.authFlag = "2";
			}
			return Backend.Answer.ok();
		});

		b.action("UserFeedback", req -> {
			Backend.User u = active(b, req.get("mobileNo"));
			if (u == null) {
				return unknown();
			}
			String content = decode(req.get("content")).trim();
			if (content.isEmpty()) {
				return Backend.Answer.fail("0104", "反馈内容不能为空");
			}
			u.details.put("feedback", content);
			return Backend.Answer.ok();
		});

		b.action("OutAcountInfo", req -> {
			Backend.User u = active(b, req.get("mobileNo"));
			if (u == null) {
				return unknown();
			}
			if (!u.password.equals(req.get("password"))) {
				return Backend.Answer.fail("0102", "登录密码错误");
			}
			if (u.balance > 0) {
				return Backend.Answer.fail("0107", "账户尚有余额，请先提现后再注销");
			}
			if (!StartActions.codeOk(b, u.phone, "UserRegister", req.get("noticeCode"))) {
				return Backend.Answer.fail("0103", "校验码错误");
			}
			u.closed = true;
			u.details.put("closeReason", decode(req.get("orderDesc")));
			return Backend.Answer.ok();
		});
	}

	/** The user of that phone, unless unknown or closed. */
	private static Backend.User active(Backend b, String phone) {
		Backend.User u = b.user(phone);
		return u == null || u.closed ? null : u;
	}

	private static Backend.Answer unknown() {
		return Backend.Answer.fail("0101", "用户不存在或已注销");
	}

	/** Balance less what is frozen, in fen. */
	private static long withdrawable(Backend.User u) {
		String frozen = u.details.get("frozenAmt");
		return Math.max(0, u.balance - (frozen == null ? 0 : Long.parseLong(frozen)));
	}

	private static Backend.Answer fillIn(Backend.User u, String name, String pid, String certType, String email) {
		if ("2".equals(u.authFlag) || "3".equals(u.authFlag)) {
			return Backend.Answer.fail("0106", "实名信息审核中或已通过，不能修改");
		}
		u.realName = name;
		u.identity = pid;
		u.authFlag = "1";
		u.details.put("usrType", certType);
		u.details.put("email", email);
		return Backend.Answer.ok();
	}

	private static String decode(String s) throws Exception {
		return URLDecoder.decode(s, "UTF-8");
	}

	private static byte[] hex(String s) {
		if (s.isEmpty() || s.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}
}
