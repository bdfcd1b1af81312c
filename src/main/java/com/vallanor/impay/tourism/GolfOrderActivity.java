/*
 * Collects a golf tee-time booking for a venue passed in through the intent, then hands the
 * resulting order to the payment-method screen. onCreate reads the CommonService and PayInfo
 * extras and fills the header. ViewOnClickListener shows pick-list dialogs for hour, minute and
 * player count. On the order button it checks the contact fields, copies every choice into
 * payInfo's CommonServiceEx and starts a request through startActionForQZ. handleResult then
 * writes the response's cash amount and order id into the same payInfo, opens
 * CommonPayMethodActivity and closes this screen with result 128.
 */
package com.vallanor.impay.tourism;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class GolfOrderActivity extends BaseActivity {
	
	private TextView mTvName;
	private TextView mTvDetail01;
	private TextView mTvDetail02;
	private TextView mTvHour;
	private TextView mTvMins;
	private TextView mTvGNumber;
	private EditText mEtContactName;
	private EditText mEtContactNumber;
	private EditText mEtReq;
	private RelativeLayout mRlHour;
	private RelativeLayout mRlMins;
	private RelativeLayout mRlNum;
	private Button mBtnHour;
	private Button mBtnMins;
	private Button mBtnNum;
	private Button mBtnOrder;
	private CommonService commonService;
	/**
	 * Pick-list values: hours 07 through 16 and minutes in ten-minute steps. The first entry of
	 * each is shown when the screen opens, so the default time sent is "0700".
	 */
	String[] hourArr ={"07","08","09","10","11","12","13","14","15","16"}; 
	String[] minsArr={"00","10","20","30","40","50"}; 
	/**
	 * Player counts offered; the chosen index plus one is stored in number, so the list must stay
	 * 1, 2, 3, 4 in order.
	 */
	String[] numArr={"1","2","3","4"}; 
	private ViewOnClickListener listener_v = null;
	/**
	 * Player count sent with the order. It starts at 1 to match the "1" written into mTvGNumber in
	 * onCreate, so it is correct even if no choice is made.
	 */
	private int number =1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golf_order);
		BaseActivity.acticityContext = this;
		initTitle(R.string.text_query_result);
		// Keeps the soft keyboard closed when the window opens, so the header and pickers are
		// visible first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		listener_v = new ViewOnClickListener();
		
		mTvName = (TextView)findViewById(R.id.over_price);
		mTvDetail01 = (TextView)findViewById(R.id.receive_gift_icon);
		mTvDetail02 = (TextView)findViewById(R.id.tvcs_detail01);
		mTvHour = (TextView)findViewById(R.id.rlssub02);
		mTvHour.setText(hourArr[0]);
		mTvMins = (TextView)findViewById(R.id.rlssub03);
		mTvMins.setText(minsArr[0]);
		mTvGNumber = (TextView)findViewById(R.id.tvcs_detail02);
		mTvGNumber.setText(this.getResources().getString(R.string.text_car_rental_driver_fee)+"    "+1);
		
		mEtContactName = (EditText)findViewById(R.id.vDivision05);
		mEtContactName.setHint(R.string.hint_input_cardid);
		mEtContactNumber = (EditText)findViewById(R.id.etcs_contact);
		mEtContactNumber.setHint(R.string.hint_input_identity);
		mEtReq = (EditText)findViewById(R.id.vDivision06);
		mEtReq.setHint(R.string.msg_error_contact_is_null);
		
		mBtnHour = (Button) findViewById(R.id.tvcs_hour);
		mBtnHour.setOnClickListener(listener_v);
		mBtnMins = (Button) findViewById(R.id.tvcs_minute);
		mBtnMins.setOnClickListener(listener_v);
		mBtnNum = (Button) findViewById(R.id.tvcs_num);
		mBtnNum.setOnClickListener(listener_v);
		mRlHour = (RelativeLayout) findViewById(R.id.tv_car_rental_departure_date);
		mRlHour.setOnClickListener(listener_v);
		mRlMins = (RelativeLayout) findViewById(R.id.rlsub02);
		mRlMins.setOnClickListener(listener_v);
		mRlNum = (RelativeLayout) findViewById(R.id.tv_param02_content);
		mRlNum.setOnClickListener(listener_v);
		mBtnOrder = (Button) findViewById(R.id.shareBtn);
		mBtnOrder.setText(R.string.title_hotel_room_equipment);
		mBtnOrder.setOnClickListener(listener_v);
		
		// payInfo is an inherited field. The header is filled only when both extras are non-null,
		// but the order button and handleResult read both objects as well, so the caller has to
		// supply both.
		commonService = (CommonService) getIntent().getSerializableExtra("commonService");
		payInfo = ((PayInfo) getIntent().getSerializableExtra("payInfo"));
		initNetwork();
		if(commonService !=null && payInfo !=null){
		mTvName.setText(commonService.getPlaceName());
		// The price goes through MoneyEncoder.decodeFormat before display, the same conversion
		// handleResult applies to the response's cash amount.
		mTvDetail01.setText(getResources().getString(R.string.title_yacht_tel)+"  "+MoneyEncoder.decodeFormat(commonService.getNowPrice()));
		mTvDetail02.setText(getResources().getString(R.string.text_car_rental_price)+"  "+payInfo.getCommonServiceEx().getDate());
		
		}
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Reuses the payInfo built at order time. Only the action, product and merchant fields,
		// the amount and the order id are overwritten here, so the booking details set by the
		// order button still travel to the payment screen.
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("高尔夫预定");
		payInfo.setTransactAmount(MoneyEncoder.decodeFormat(xmlData.getCashAmt()));
		payInfo.setMerchantId("0003000002");
		payInfo.setProductId("0000000000");
		payInfo.setOrderDesc(xmlData.getOrderId());
		Intent intent = new Intent();
		intent.setClass(GolfOrderActivity.this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent, 0);
		// setResult is called before finish so the screen that opened this one receives 128 once
		// this screen closes behind the payment screen.
		setResult(128);
		finish();
	}
	
	/**
	 * One instance is shared by each row layout and its button, so tapping either member of a pair
	 * opens the same dialog.
	 */
	class ViewOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tapped index selects from hourArr and replaces the hour text; the text itself is
			// what the order button later reads.
			if (v.getId()==R.id.tv_car_rental_departure_date || v.getId()==R.id.tvcs_hour) {
				new AlertDialog.Builder(GolfOrderActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(hourArr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mTvHour.setText(hourArr[which]);
						dialog.dismiss();
					}
				}).show();
			} else if (v.getId()==R.id.rlsub02 || v.getId()==R.id.tvcs_minute) {
				new AlertDialog.Builder(GolfOrderActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(minsArr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mTvMins.setText(minsArr[which]);
						dialog.dismiss();
					}
				}).show();
			} else if (v.getId()==R.id.tv_param02_content || v.getId()==R.id.tvcs_num ) {
				new AlertDialog.Builder(GolfOrderActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(numArr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mTvGNumber.setText(getResources().getString(R.string.text_car_rental_driver_fee)+"    "+numArr[which]);
						// which is zero-based, so picking "3" (index 2) stores 3.
						number = which+1;
						dialog.dismiss();
					}
				}).show();
			} else if (v.getId()==R.id.shareBtn) {
				
				// Checks run in order and stop at the first failure: empty name, empty number,
				// number not exactly 11 characters. The special-request field may be left empty.
				if ("".equals(mEtContactName.getText().toString())){
					Toast.makeText(GolfOrderActivity.this,getResources().getString(R.string.msg_error_alpaycode_not_match), Toast.LENGTH_SHORT).show();
					return;
				}else if ("".equals(mEtContactNumber.getText().toString())){
					Toast.makeText(GolfOrderActivity.this,getResources().getString(R.string.msg_error_alipaycode), Toast.LENGTH_SHORT).show();
					return;
				}else if (mEtContactNumber.getText().toString().length()!=11){
					Toast.makeText(GolfOrderActivity.this,getResources().getString(R.string.msg_alipaycode_confirm), Toast.LENGTH_SHORT).show();
					return;
				}else{
					payInfo.setDoAction("GolfjfpayReservation");
					payInfo.getCommonServiceEx().setNowPrice(commonService.getNowPrice());
					// Hour and minute are joined with no separator, e.g. "09" and "30" give
					// "0930".
					payInfo.getCommonServiceEx().setTime(mTvHour.getText().toString()+mTvMins.getText().toString());
					payInfo.getCommonServiceEx().setPersonNumber(Integer.toString(number));
					payInfo.getCommonServiceEx().setContactName(mEtContactName.getText().toString());
					payInfo.getCommonServiceEx().setContactNumber(mEtContactNumber.getText().toString());
					payInfo.getCommonServiceEx().setReservationRequest(mEtReq.getText().toString());
					payInfo.getCommonServiceEx().setPlaceName(commonService.getPlaceName());
					// By this point payInfo holds the action and every collected field, so the
					// request started here carries the full booking.
					startActionForQZ(getResources().getString(R.string.msg_error_no_card));
				}
			}
		}
	}

}
