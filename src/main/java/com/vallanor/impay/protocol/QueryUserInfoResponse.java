/*
 * Reads the "resultBean" object from an already parsed JSON reply and copies its string fields
 * into a UserInfo, which getUserInfo then exposes. If "resultBean" is absent, parseBody logs the
 * fact and throws a ParseException instead.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.utils.LogUtil;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class QueryUserInfoResponse extends QZResponseMessage2 {

	private UserInfo userInfo;
	private JSONParser parser = new JSONParser();

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {

		JSONObject userObj = (JSONObject) obj.get("resultBean");
		if (userObj == null) {
			LogUtil.printError("null");
			throw new ParseException(2);
		} else {
			// The UserInfo is created on the first successful parse only, so a later parse
			// overwrites fields on the same object.
			if (userInfo == null)
				userInfo  = new UserInfo();
			// Each value is cast to String, so a field sent as a number or object fails with
			// ClassCastException.
			userInfo .setAuthFlag((String) userObj.get("authenFlag"));
			userInfo .setCustomerId((String) userObj.get("customerId"));
			userInfo .setCertPid((String) userObj.get("certPid"));
			userInfo .setCertType((String) userObj.get("certType"));
			userInfo .setRealName((String) userObj.get("realName"));
			userInfo .setEmail((String) userObj.get("email"));
			userInfo .setRemark((String) userObj.get("remark"));
			userInfo .setVipCert((String) userObj.get("vipCert"));
			userInfo .setGender((String) userObj.get("gender"));
			userInfo .setMemo((String) userObj.get("memo"));
		}

	}

}
