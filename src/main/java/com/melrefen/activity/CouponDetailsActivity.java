/*
 * Shows one coupon's title, validity range and description, and lets the user open the list of its
 * merchants. onCreate expects three extras: "coupon", a list whose first element is displayed;
 * "merchants", a list of Merchant; and "city". A missing extras bundle or an empty coupon list
 * throws here. The statement text starts hidden, and either arrow view toggles it. Four other
 * views share one listener class that forwards the merchant list and city to MerchantListActivity,
 * doing nothing when the list is empty.
 */
package com.melrefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.yjqb.R;
import com.melrefen.entity.Coupon;
import com.melrefen.entity.Merchant;

import java.util.ArrayList;

/**
 * 功	 能：优惠券详情界面
 */
public class CouponDetailsActivity extends Activity  implements AbsListView.OnScrollListener  {

	private RelativeLayout relativeLayout;
	private TextView title;
	private ArrayList<Merchant> list;
	private View view;
	private ImageView arrow;
	//title
	private RelativeLayout relativeLayoutArrow;
	private TextView couponTitle;
	private TextView validDate;
	private TextView couponDetail;
	private ImageView imageArrow;
	private String city;
	private TextView statement;
	private TextView showInfo;
	private TextView site;
	private TextView show;
	private CouponDetailsListViewAdapter adapter;





	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_coupondetails);

		title = (TextView) findViewById(R.id.tvcs_title);
		Intent intent = getIntent();
		city = intent.getStringExtra("city");
		// The generic cast is unchecked, so a list holding other element types fails only when an
		// element is read.
		list = (ArrayList<Merchant>)intent.getExtras().getSerializable("merchants");//存的是yjqb当前优惠券的所有商户信息
		ArrayList<Coupon> lc = (ArrayList<Coupon>)intent.getExtras().getSerializable("coupon");// 此优惠券信息 相应跳转页面的当前项信息
		// Only element 0 is shown; an empty list throws IndexOutOfBoundsException.
		Coupon coupon = lc.get(0);
		title.setText(R.string.coupon_characteristic);
		relativeLayoutArrow = (RelativeLayout) findViewById(R.id.coupon_Division04);
		relativeLayout = (RelativeLayout) findViewById(R.id.vDivision08);

		//标题
		couponTitle = (TextView)findViewById(R.id.coupon_sub03);
		//时间
		validDate = (TextView)findViewById(R.id.coupon_sub04);
		//简介
		couponDetail = (TextView)findViewById(R.id.coupon_sub05);
		//简介的箭头
		imageArrow = (ImageView)findViewById(R.id.coupon_sub06);
		//声明
		statement = (TextView)findViewById(R.id.coupon_sub07);
		//显示详细信息
		showInfo = (TextView)findViewById(R.id.coupon_site_content);
		//下面的部分
		site = (TextView)findViewById(R.id.coupon_sub09);
		arrow = (ImageView)findViewById(R.id.coupon_showInfo_content);
		couponTitle.setText(coupon.getDis_title());//优惠券标题
		// The text is the prefix string, the start date, "-" and then the expiry date, e.g. prefix
		// + "0101" + "-" + "0331".
		validDate.setText(getString(R.string.train_str_faildata)+coupon.getDis_startdate()+ "-" + coupon.getDis_expdate());
		String detail ;
		// Detail info is preferred when it is non-empty; each "<br />" becomes a newline, so "A<br
		// />B" shows as two lines.
		if(coupon.getDis_detailInfo()!= null && !"".equals(coupon.getDis_detailInfo())){
			detail = coupon.getDis_detailInfo().replaceAll("<br />", "\n");
			couponDetail.setText(detail);//优惠券详细信息
		}else{//YJQB
			// Fallback: only the text before the first "---888" is kept. "Buy one<br />get
			// one---888x" shows "Buy one", newline, "get one". Without the marker, split returns
			// the whole string. A null description throws NullPointerException.
			detail = coupon.getDis_desc().split("---888")[0].replaceAll("<br />", "\n");
			couponDetail.setText(detail);//优惠券详细信息
		}

		//YJQB无说明
		statement.setVisibility(View.GONE);

		// The merchant count sits between two resource strings, e.g. 3 merchants gives prefix +
		// "3" + suffix.
		site.setText(getString(R.string.coupon_other) + list.size() + getString(R.string.coupon_query));

		// This listener and the one on imageArrow run the same toggle, so tapping either the row
		// or the arrow flips the statement's visibility.
		relativeLayoutArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(statement.getVisibility() == View.VISIBLE){
					statement.setVisibility(View.GONE);
				}else{
					statement.setVisibility(View.VISIBLE);
				}
			}
		});
		imageArrow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(statement.getVisibility() == View.VISIBLE){
					statement.setVisibility(View.GONE);
				}else{
					statement.setVisibility(View.VISIBLE);
				}
			}

		});

		site.setOnClickListener(new textViewOnClickListener());
		arrow.setOnClickListener(new textViewOnClickListener());
		showInfo.setOnClickListener(new textViewOnClickListener());
		relativeLayout.setOnClickListener(new textViewOnClickListener());
	}

	/**
	 * One class serves the site text, the arrow, the info text and the bottom layout, so all four
	 * open the same merchant list.
	 */
	class textViewOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			ArrayList<Merchant> lm = new ArrayList<Merchant>();//当前优惠券的商户信息
			// lm is repointed at the field, so the freshly made ArrayList is discarded and the
			// bundle carries the activity's own list object.
			lm = list;
			if(list.size() > 0){
				Intent intentNext = new Intent(CouponDetailsActivity.this,MerchantListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("merchants",lm);
				intentNext.putExtras(bundle);
				intentNext.putExtra("city", city);//所选择的城市
				startActivity(intentNext);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
