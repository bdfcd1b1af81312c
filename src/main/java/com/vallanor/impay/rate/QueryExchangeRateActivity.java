/*
 * Shows exchange rates from one of three rate sources, chosen by three tab-like text views, and
 * lists them in a ListView under a header row. onCreate sets the request action and the default
 * bank name on payInfo, then fires the first JSON request through the base activity. Each tab
 * click restyles the tabs, records lastIndex, swaps the bank name, hides the list and requests
 * again. handleResult parses the reply, refills the shared rateList in place and hands it to
 * setUi, which creates MyAdapter once and afterwards only notifies it. Pressing back always
 * finishes with result code 128.
 */
package com.vallanor.impay.rate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.RateInfo;
import com.vallanor.impay.protocol.RateQueryResponseMessage;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

/**
 * 查询汇率
 */
public class QueryExchangeRateActivity extends BaseActivity {
   
   /**
    * Index of the highlighted tab: 0 for the default source set in onCreate, 1 and 2 for the
    * others. Clicking the tab that is already selected returns early, so it sends no repeat
    * request.
    */
   private int lastIndex = 0;
   private ButtonOnClickListener listener_btn = null;

   private RateQueryResponseMessage rateQueryResponse = null;
   /**
    * After the first setUi this same list object backs MyAdapter, so it must be cleared and
    * refilled rather than replaced; otherwise notifyDataSetChanged would keep showing old rows.
    */
   private ArrayList<RateInfo> rateList = new ArrayList<RateInfo>();
   
   private TextView mBtnQueryTh;
   private TextView mBtnQueryBoc;
   private TextView mBtnQueryIcbc;
   private Button mBtnRefresh;
   private ListView mLvRate;
   MyAdapter adapter;
   

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_exchange_rate);
		initTitle(R.string.hint_input_bank_card_id_last_four_bit);
		initNetwork(); 
		listener_btn = new ButtonOnClickListener();
		// The action name and bank name stored on payInfo are what startActionForJson sends; the
		// default bank here matches lastIndex 0.
		payInfo.setDoAction("MallgetExchangeRate");
		payInfo.getRateEx().setBankName("通汇货币");
		
		mBtnQueryTh = (TextView)findViewById(R.id.et_pay_comfire_reason);
		mBtnQueryTh.setOnClickListener(listener_btn);
		mBtnQueryBoc = (TextView)findViewById(R.id.btn_tonghui);
		mBtnQueryBoc.setOnClickListener(listener_btn);
		mBtnQueryIcbc = (TextView)findViewById(R.id.btn_boc);
		mBtnQueryIcbc.setOnClickListener(listener_btn);
		mBtnRefresh = (Button)findViewById(R.id.shareBtn);
		mBtnRefresh.setText(R.string.title_tongdui_pay);
		mBtnRefresh.setOnClickListener(listener_btn);
		mLvRate = (ListView)findViewById(R.id.btn_icbc);
		// 構建一個LayoutInflater
		LayoutInflater inflater = LayoutInflater.from(this);
		// 將view装载到layout中
		View v = inflater.inflate(R.layout.list_rate_header, null);
		// The header is added before setUi first calls setAdapter, so it stays above every result
		// set.
		mLvRate.addHeaderView(v);
		// The first query runs at once with the default bank, so the list fills without a click.
		startActionForJson(getResources().getString(R.string.msg_error_net_failed), true);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;

		// 攔截系統back鍵，進行邏輯處理
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(128);
			finish();
			bResult = true;
		}
		else {
			bResult = super.onKeyDown(keyCode, event);
		}

		return bResult;
	}

	/**
	 * Builds MyAdapter on the first call and only notifies it on later calls. A true titleFlag
	 * also scrolls back to the top; handleResult always passes false.
	 */
	private void setUi(List<RateInfo> list, boolean titleFlag) {

		// An empty list only adds a toast; the adapter is still created or notified, so rows from
		// the previous query disappear.
		if (list.size() == 0) {
			Toast.makeText(QueryExchangeRateActivity.this, "没有符合条件的汇率信息，请重新进行查询",Toast.LENGTH_SHORT).show();
		}

		if (adapter == null) {

			adapter = new MyAdapter(QueryExchangeRateActivity.this, list);

			mLvRate.setAdapter(adapter);

		} else {

			if(titleFlag){
				if(!"".equals(this.adapter) && this.adapter != null){
					this.adapter.notifyDataSetChanged();
					this.mLvRate.setSelection(0);
				}
			}else{
				if(!"".equals(this.adapter) && this.adapter != null){
					this.adapter.notifyDataSetChanged();
				}
			}
		}
		LogUtil.printInfo("list_Total的大小是" + list.size());
	}

	/**
	 * List的数据填充类
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<RateInfo> rates;

		public MyAdapter(Context context, List<RateInfo> rates) {
			this.context = context;
			this.rates = rates;
		}

		@Override
		public int getCount() {
			LogUtil.printInfo("this.arrayList的大小是" + rates.size());
			// Reports 0 rows for an empty list, so the ListView shows only the header.
			if (rates != null && rates.size() > 0) {
				return rates.size();
			}else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {

			return rates.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		class ViewHolder {

			ImageView icon;
			TextView name;
			TextView buy;
			TextView sell;
			Drawable background;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_rate,
						null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.withdrawLayout);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv_buy);
				viewHolder.buy = (TextView) convertView.findViewById(R.id.tv_train_seat_state);
				viewHolder.sell = (TextView) convertView.findViewById(R.id.tv_unit);

				// The row's original background is kept in the holder so a recycled row that was
				// cleared for an even position can get it back later.
				viewHolder.background = convertView.getBackground();
				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Stripes the rows: position 0 has no background, position 1 has the saved one,
			// position 2 has none again, and so on.
			if (position % 2 == 0) {

				convertView.setBackgroundDrawable(null);
			} else {

				convertView.setBackgroundDrawable(viewHolder.background);
			}
			RateInfo rate = new RateInfo();

			rate = rates.get(position);
			// Name and code are joined with no separator, so a name "X" with code "Y" shows as
			// "XY".
			viewHolder.name.setText(rate.getName() + rate.getCode());
			viewHolder.buy.setText(rate.getBuyRate());
			viewHolder.sell.setText(rate.getSellPrice());

			// The flag icon is the drawable whose name is the lower-cased currency code, for
			// example "usd" for "USD"; getIdentifier returns 0 when no drawable has that name.
			int id = context.getResources().getIdentifier(rate.getCode().toLowerCase(), "drawable", context.getPackageName());
			viewHolder.icon.setImageResource(id);

			return convertView;
		}
	}

	
	/**
	 * A blank reply or a parse failure hides the list and shows the same error toast. A reply with
	 * result code "0000" and a list refreshes the rows and shows them again.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		String resultStr = xmlData.getJSONData();
		rateQueryResponse = new RateQueryResponseMessage();
		if(StringUtils.isBlank(resultStr)){
			mLvRate.setVisibility(View.GONE);
			Toast.makeText(QueryExchangeRateActivity.this, getResources().getString(R.string.msg_error_bank_pwd_not_match), Toast.LENGTH_SHORT).show();

		}else{
			try {
				rateQueryResponse.parseResponse(resultStr);
				String resultCode = rateQueryResponse.getResultCode();
				// Only "0000" counts as success. Any other code changes nothing, so after a tab
				// click the list stays hidden.
				if ("0000".equals(resultCode)) {
					if(rateQueryResponse.getRatesList() == null){
						mLvRate.setVisibility(View.GONE);
					}else{
						// rateList is set when it is declared, so this check always passes and the
						// old rates are cleared.
						if(rateList != null){
							rateList.clear();
						}
						rateList.addAll(rateQueryResponse.getRatesList());
						LogUtil.printInfo("rateList的大小是" + rateList.size());

						setUi(rateList, false);
						// Showing the list again undoes the GONE that a tab click set before its
						// request.
						mLvRate.setVisibility(View.VISIBLE);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
				mLvRate.setVisibility(View.GONE);
				Toast.makeText(QueryExchangeRateActivity.this, getResources().getString(R.string.msg_error_bank_pwd_not_match), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// ********************************************************
	// 6.button点击事件
	// ********************************************************
	/**
	 * 选择button点击事件类
	 * 
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// isRunning comes from the base activity; clicks are ignored while a request is still
			// in flight.
			if(isRunning){
				return;
			}
				// Each branch turns its own tab brown with the tab_single background, turns the
				// other two white with no background, and then updates lastIndex and the bank
				// name.
				if (view.getId() == R.id.et_pay_comfire_reason) { // 通汇货币汇率

					if(lastIndex == 0){
						return;
					}
					mBtnQueryTh.setTextColor(getResources().getColor(R.color.FONT_BROWN));
					mBtnQueryBoc.setTextColor(getResources().getColor(R.color.WHITE));	
					mBtnQueryIcbc.setTextColor(getResources().getColor(R.color.WHITE));
					mBtnQueryTh.setBackgroundResource(R.drawable.tab_single);
					mBtnQueryBoc.setBackgroundDrawable(null);
					mBtnQueryIcbc.setBackgroundDrawable(null);
					
					lastIndex = 0; 

					payInfo.getRateEx().setBankName("通汇货币");

				} else if (view.getId() == R.id.btn_tonghui) { // 中国银行汇率

					if(lastIndex == 1){
						return;
					}
					mBtnQueryTh.setTextColor(getResources().getColor(R.color.WHITE));
					mBtnQueryBoc.setTextColor(getResources().getColor(R.color.FONT_BROWN));	
					mBtnQueryIcbc.setTextColor(getResources().getColor(R.color.WHITE));
					mBtnQueryTh.setBackgroundDrawable(null);
					mBtnQueryBoc.setBackgroundResource(R.drawable.tab_single);
					mBtnQueryIcbc.setBackgroundDrawable(null);

					lastIndex = 1;

					payInfo.getRateEx().setBankName("中国银行");

				} else if (view.getId() == R.id.btn_boc) { // 工商银行汇率

					if(lastIndex == 2){
						return;
					}
					mBtnQueryTh.setTextColor(getResources().getColor(R.color.WHITE));
					mBtnQueryBoc.setTextColor(getResources().getColor(R.color.WHITE));	
					mBtnQueryIcbc.setTextColor(getResources().getColor(R.color.FONT_BROWN));
					mBtnQueryTh.setBackgroundDrawable(null);
					mBtnQueryBoc.setBackgroundDrawable(null);
					mBtnQueryIcbc.setBackgroundResource(R.drawable.tab_single);
					lastIndex = 2;

					payInfo.getRateEx().setBankName("工商银行");

				}
				// No branch matches the refresh button, so it reaches this point and re-queries
				// the current bank. The list stays hidden until handleResult shows it.
				mLvRate.setVisibility(View.GONE);
				startActionForJson(getResources().getString(R.string.msg_error_net_failed), true);
		}
	}
}
