package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.util.ArrayList;

/**
 * 启动页：向服务器查询最新客户端（GetUpdateInfo，带 clientVersion、appUser），有新版本时记入
 * JfpalApplication.update，再带上 updateInfo 进入 PreLoginActivity_t10。
 * 应答的 resultBean：{"updateUrl":"..","mustUpdate":"1"/"0","updateContent":["..",..]}，无新版本时为空。
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNetwork();
		payInfo.setDoAction("GetUpdateInfo");
		startAction(getResources().getString(R.string.msg_wait_to_check_update), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		UpdateInfo info = null;
		try {
			JSONObject bean = (JSONObject) ((JSONObject) new JSONParser().parse(xmlData.getJSONData())).get("resultBean");
			if (bean != null && !StringUtils.isBlank((String) bean.get("updateUrl"))) {
				info = new UpdateInfo();
				info.setUpdateUrl((String) bean.get("updateUrl"));
				info.setMustUpdate("1".equals(bean.get("mustUpdate")));
				ArrayList<String> content = new ArrayList<String>();
				if (bean.get("updateContent") != null) {
					for (Object line : (JSONArray) bean.get("updateContent")) {
						content.add(String.valueOf(line));
					}
				}
				info.setUpdateContent(content);
			}
		} catch (Exception e) {
			info = null;
		}
		JfpalApplication.update = info;
		toPreLogin(info);
	}

	@Override
	public void onError(String respCode, String respDesc) {
		JfpalApplication.update = null;
		toPreLogin(null);
	}

	private void toPreLogin(UpdateInfo info) {
		Intent intent = new Intent(this, PreLoginActivity_t10.class);
		if (info != null) {
			intent.putExtra("updateInfo", info);
		}
		startActivity(intent);
		finish();
	}
}
