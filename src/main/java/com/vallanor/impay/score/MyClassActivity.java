/*
 * Shows the lessons the user has subscribed to as a list. onCreate sets up the list, its adapter
 * and the image options, then sends a GET request keyed on the bound phone number. The callback
 * turns each object of the returned JSON array into a LessionDetail and adds it to classDetails,
 * which MyClassListAdapter reads directly. Tapping a row passes that entry as a Serializable extra
 * to MyClassDetailActivity.
 */
package com.vallanor.impay.score;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.laterpay.GeneralAsyncTask;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我的课程
 */
public class MyClassActivity extends BaseActivity {
	private ListView listView;
	private Button btn_pre;

	/**
	 * Backing list shared by the adapter, the request callback and the item-click listener.
	 */
	private LinkedList<LessionDetail> classDetails;
	MyClassListAdapter myClassAdapter;

	private int totalDataCount;
	private int page;
	GeneralAsyncTask asyncTask;
	DisplayImageOptions options;

	/**
	 * The base-class result hook is left empty, because this screen's data arrives through the
	 * GeneralAsyncTask callback instead.
	 */
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_my_class);

		initTitle(R.string.update_pin_key);
		// initUI must run before initNetWorkData, since the callback writes into classDetails and
		// calls myClassAdapter, and both are created in initUI.
		initUI();
		initNetwork();
		initNetWorkData();
	}

	public void initNetWorkData() {
		// The request URL ends with the phone number taken from payInfo, and the callback receives
		// the raw response body as a string.
		asyncTask = new GeneralAsyncTask(this, GeneralAsyncTask.TASKTYPE.GET, null,
				"http://news.example:7005/newsManagePlatform/jsonDetail?cellphone="
						+ payInfo.getPhoneNum(), null,
				new GeneralAsyncTask.ICallback() {

					@Override
					public void onCallback(String picInfo) {
						synchronized (this) {
							System.out.println("--->picInfo " + picInfo);
							// A null body is ignored without any message, and an empty array shows
							// a toast. A bad JSON body or a missing key jumps to the catch, but
							// lessons added before the failing object stay in the list.
							if (picInfo != null) {
								try {
									JSONArray jsonArray = new JSONArray(picInfo);
									if (jsonArray.length() == 0) {
										MyClassActivity.this.showToast("没有订阅课程");
									} else {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jo = jsonArray
													.getJSONObject(i);
											LessionDetail lesson = new LessionDetail();
											lesson.setLessionId(jo
													.getString("lessonId"));
											// The server sends only the picture's file name, so it
											// is prefixed with the image directory to form a full
											// URL for ImageLoader.
											lesson.setLessionIcon("http://news.example:7005/newsManagePlatform/img/"+jo
													.getString("lessonPic"));
											lesson.setLessionSpeaker(jo
													.getString("lessonSpeaker"));
											lesson.setLessionTime(jo
													.getString("lessonTime"));
											lesson.setLessionDate("");
											lesson.setLessionName(jo
													.getString("lessonName"));
											lesson.setLessionAddress(jo
													.getString("lessonAddr"));
											lesson.setpNumber(jo.getString("pnumber"));
											// addFirst reverses the server order. For an array [A,
											// B, C] the list ends as [C, B, A], so the last object
											// is shown at the top.
											classDetails.addFirst(lesson);
											System.out
													.println(lesson.getLessionIcon());
											// The adapter is notified after every single insert
											// rather than once after the loop.
											myClassAdapter.notifyDataSetChanged();
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
									MyClassActivity.this.showToast("课程数据解析失败");
								}
							}
						}

					}
				});
		asyncTask.setTaskHideProgressDialog(false);
		asyncTask.execute();

	}

	public void initUI() {

		// Loading and empty-URI cases show ic_empty and failures show ic_error. RGB_565 uses two
		// bytes per pixel instead of four, and resetViewBeforeLoading clears a recycled row's old
		// picture before the new one loads.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();

		btn_pre = (Button) findViewById(R.id.rightBtn);
		btn_pre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The list is created before the adapter is attached, so getCount never sees a null list.
		classDetails = new LinkedList<LessionDetail>();

		listView = (ListView) findViewById(R.id.btn_add);

		myClassAdapter = new MyClassListAdapter();

		listView.setAdapter(myClassAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position is used directly as an index into classDetails, which matches
				// getItemId returning the position. The receiving screen reads the same
				// "class_detail" key.
				MyClassActivity.this
						.startActivity(new Intent(MyClassActivity.this,
								MyClassDetailActivity.class).putExtra(
								"class_detail", (Serializable) classDetails.get(position)));
			}
			
		});

	}

	/**
	 * The adapter keeps no copy of the data. Every method reads classDetails live, so new entries
	 * appear only after notifyDataSetChanged.
	 */
	class MyClassListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return classDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return classDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row is inflated only when no recycled view is offered. The looked-up child views
			// are cached in a ViewHolder stored as the view's tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyClassActivity.this).inflate(
						R.layout.online_my_class_lv, null);
				holder.tv_class_name = (TextView) convertView
						.findViewById(R.id.iv_icon_img);
				holder.iv_icon_img = (CustomImageView) convertView
						.findViewById(R.id.list_data);
				holder.tv_class_date = (TextView) convertView
						.findViewById(R.id.tv_class_pnumber);
				holder.tv_class_address = (TextView) convertView
						.findViewById(R.id.tv_class_date);
				holder.tv_class_teacher = (TextView) convertView
						.findViewById(R.id.tv_class_name);
				holder.tv_class_time = (TextView) convertView.findViewById(R.id.personView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_class_address.setText(classDetails.get(position)
					.getLessionAddress());
			holder.tv_class_date
					.setText(classDetails.get(position).getLessionDate() + " ");
			holder.tv_class_name.setText(classDetails.get(position).getLessionName());
			holder.tv_class_teacher.setText(classDetails.get(position)
					.getLessionSpeaker());
			holder.tv_class_time.setText(classDetails.get(position).getLessionTime());
			// The image loads asynchronously into the holder's image view with the options built
			// in initUI.
			ImageLoader.getInstance().displayImage(
					classDetails.get(position).getLessionIcon(),
					holder.iv_icon_img, options);
			return convertView;
		}

	}

	class ViewHolder {

		CustomImageView iv_icon_img;
		TextView tv_class_name;
		TextView tv_class_teacher;
		TextView tv_class_address;
		TextView tv_class_time;
		TextView tv_class_date;

	}

	/**
	 * Resets the paging counters only when isRefresh is true. A false argument changes nothing.
	 */
	public void getData(boolean isRefresh) {
		if (isRefresh) {
			page = 1;
			totalDataCount = 0;
		}
	}

}
