/*
 * Lists the coupons passed in the "coupon" extra and opens the detail screen for a tapped row.
 * onCreate reads the city, the merchant list and the coupon list from the intent, titles the
 * screen with the first coupon's place, and binds an inner adapter over the coupon list. On a
 * click, the listener wraps the coupon at that position in a one-element list and passes it, with
 * the whole merchant list and the city, to CouponDetailsActivity, which shows element 0. The
 * adapter fetches each row's image through AsyncImageLoader and tags the ImageView with the URL so
 * the callback can find the row.
 */
package com.melrefen.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.yjqb.R;
import com.melrefen.entity.Coupon;
import com.melrefen.entity.Merchant;
import com.melrefen.service.CouponListService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功	 能： 优惠券展示界面 -> 优惠券的品牌列表
 */
public class CouponsListActivity extends ListActivity implements
		AbsListView.OnScrollListener {
	private TextView title;
	private List<Merchant> list;//yjqb的merchant信息
	private ListView listView;
	private CouponsListViewAdapter adapter;

	private String vCoupons = "";

	String city = "";
	List<Coupon> lc ;
	private CouponListService couponListService;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_result);

		title = (TextView) findViewById(R.id.tvcs_title);

		list = null;
		lc = null;
		Intent intent = getIntent();
		city = intent.getStringExtra("city");//选择的城市名：
		list = (List<Merchant>) intent.getExtras().getSerializable("merchants");//找到该优惠券的全部merchantList信息。
		lc = (List<Coupon>)intent.getExtras().getSerializable("coupon");//yjqb 优惠券信息
		// The title comes from the first coupon; an empty list throws IndexOutOfBoundsException
		// here.
		Coupon coupon = lc.get(0);
		title.setText(coupon.getDis_place());
		listView = getListView();
		listView.setOnItemClickListener(new ItemClickListener());
		// The adapter shares the lc list object, so row positions and the indexes used in the
		// click listener refer to the same coupons.
		adapter = new CouponsListViewAdapter(this, lc, listView);

		setListAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 功 能： List Listener
	 */
	private final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			ListView view = (ListView) arg0;
			Intent intent = new Intent(CouponsListActivity.this,
					CouponDetailsActivity.class);
			// A click on row 3 sends lc.get(3), alone in a new list, because the detail screen
			// reads only the first element.
			Coupon coupon = lc.get(position);//获取当前单击列表对应的优惠券
			List<Coupon>l = new ArrayList<Coupon>();
			l.add(coupon);
			intent.putExtra("city", city);//地区名
			Bundle bundle = new Bundle();
			bundle.putSerializable("coupon", (Serializable) l);
			// The full merchant list goes with every coupon, not a subset matched to the tapped
			// one.
			bundle.putSerializable("merchants", (Serializable) list);//存的是yjqb全部优惠券的商户信息
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

	class CouponsListViewAdapter extends BaseAdapter {

		private List<Coupon> items;
		private Context context;
		private LayoutInflater inflater;
		private View viewImage;

		public CouponsListViewAdapter(Context context, List<Coupon> items,
				ListView listView) {
			this.items = items;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.viewImage = listView;

		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row view is reused as it is; the holder below is rebuilt on each call and
			// never stored on the view.
			if (view == null) {
				view = inflater.inflate(R.layout.coupon_result_item, null);
			}

			ListViewHolder viewHolder = new ListViewHolder();
			viewHolder.imageViewIcon = (ImageView) view
					.findViewById(R.id.poi_division_end);
			Coupon coupon = new Coupon();
			coupon = items.get(position);
			// A null URL passes the first test, because "".equals(null) is false, and is then
			// stopped by the null check. Both empty and null URLs take the default-icon branch.
			if (!"".equals(coupon.getDis_imgsrc100())
					&& coupon.getDis_imgsrc100() != null) {
				// All spaces are stripped before loading, e.g. "img/a b.png" becomes "img/ab.png".
				String imageUrl = coupon.getDis_imgsrc100().replace(" ", "");
				// The tag is how the callback locates this view later. A recycled row gets a new
				// tag, so a late image for its previous URL no longer finds it.
				viewHolder.imageViewIcon.setTag(imageUrl);
				// 异步加载图片
				Bitmap bitmap = AsyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {

								// The lookup goes through the activity's listView. If the row was
								// rebound to another URL, or scrolled away, it returns null and
								// the image is dropped.
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageDrawable != null
										&& imageViewByTag != null) {
									imageViewByTag
											.setBackgroundDrawable(new BitmapDrawable(
													imageDrawable));
								}
							}
						});

				// A null return means no bitmap is available yet. The default icon shows until the
				// callback sets the loaded one.
				if (bitmap == null) {
					viewHolder.imageViewIcon
							.setBackgroundResource(R.drawable.defaultuser);
				} else {
					viewHolder.imageViewIcon
							.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			} else {
				// Clearing the tag keeps a pending callback for a previous URL from matching this
				// recycled view.
				viewHolder.imageViewIcon.setTag(null);
				viewHolder.imageViewIcon
						.setBackgroundResource(R.drawable.defaultuser);
			}
			viewHolder.couponName = (TextView) view
					.findViewById(R.id.image_item_1);

			viewHolder.couponName.setText(coupon.getDis_title());

			viewHolder.useInfo = (TextView) view.findViewById(R.id.text_item_3);
			// The click count is followed by a resource string, e.g. 12 gives "12" + suffix.
			viewHolder.useInfo.setText( coupon.getDis_clicks() + context.getString(R.string.coupon_call));//显示使用情况
			return view;
		}

		class ListViewHolder {

			public ImageView imageViewIcon;

			public TextView couponName;

			public TextView couponInfo;

			public TextView branch;

			public TextView useInfo;

			public ImageView imgSplit;
		}
	}

}
