/*
 * Shows one points-history record passed in the launching Intent under the key "detail", as put
 * there by ScoreInfoActivity when a list row is tapped. initUI reads the record, fills the labels
 * and shows the amount green with a plus sign for earned points or red with a minus sign
 * otherwise. It formats the date and the time through ScoreInfoActivity.getDateAndTime and maps
 * the payment state code to a status text. handleResult does nothing, since this screen sends no
 * request of its own.
 */
package com.vallanor.impay.score;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class OnlineScoreDetailActivity extends BaseActivity
{

	private TextView		tv_name;
	private TextView		tvPayAcconut1;
	private TextView		tv_amount, tvBalance, tv_tag, tv_date, tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_score_detail);
		initTitle("积分详情");
		initUI();
	}

	public void initUI()
	{
		// 获取信息实体传递数据
		ScoreDetail detail = (ScoreDetail) this.getIntent().getExtras().getSerializable("detail");
		tv_name = (TextView) findViewById(R.id.ivHead);
		tvPayAcconut1 = (TextView) findViewById(R.id.rlAccount);
		tv_amount = (TextView) findViewById(R.id.TextView04);
		tvBalance = (TextView) findViewById(R.id.TextView042);
		tv_date = (TextView) findViewById(R.id.TextView09);
		tv_time = (TextView) findViewById(R.id.tv_time_title);
		tv_tag = (TextView) findViewById(R.id.TextView06);

		tv_name.setText(detail.getType());
		// The bound phone number comes from the shared settings, and an empty string is shown if
		// it was never stored.
		tvPayAcconut1.setText(mSettings.getString("BINDPHONENUM", ""));
		// Only the exact type text "获取积分" counts as earned points; any other type is shown as
		// spent, with a minus sign.
		if (detail.getType().equals("获取积分"))
		{
			tv_amount.setTextColor(getResources().getColor(R.color.my_score_green));
			tv_amount.setText("+" + detail.getPayScoreNum());
		}
		else
		{
			tv_amount.setTextColor(getResources().getColor(R.color.RED));
			tv_amount.setText("-" + detail.getPayScoreNum());
		}
		tvBalance.setText(detail.getPointNum());
		tv_date.setText(ScoreInfoActivity.getDateAndTime(detail.getDate()));
		// The same formatter is used for the time: a value whose length is not 8 is read as
		// HHmmss, so "093015" becomes "09:30:15".
		tv_time.setText(ScoreInfoActivity.getDateAndTime(detail.getTime()));
	// State codes "0" to "4" each map to a label; any other code leaves the tag view with whatever
	// text the layout gave it.
	String status=detail.getPayState();
		if(status.equals("0")){
			tv_tag.setText("已录入");
		}else if(status.equals("1")){
			tv_tag.setText("子交易处理中");
		}else if(status.equals("2")){
			tv_tag.setText("交易成功");
		}else if(status.equals("3")){
		tv_tag.setText("交易失败");
	}else if(status.equals("4")){
	tv_tag.setText("已冲正");
}

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{

	}
}
