/*
 * Lists the user's points history page by page. onCreate builds the "next page" footer, the list
 * and its adapter, then requests the first page with action GetJFPalDetailPoints at offset 0. The
 * footer click requests the current offset, and the refresh button resets the offset and the list
 * before requesting again. handleResult parses the JSON reply, appends the records to the
 * scoreDetails list that the adapter renders and advances the offset. It removes the footer once
 * the server marks the last page. Tapping a row opens OnlineScoreDetailActivity with that record,
 * and getDateAndTime is a static formatter shared with that screen.
 */
package com.vallanor.impay.score;

import android.content.Context;
import android.content.Intent;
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
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.simple.parser.ParseException;

public class ScoreInfoActivity extends BaseActivity
{

	/**
	 * Counts pages received, not records: it starts at 0, rises by one for each non-null reply and
	 * is reset to 0 by the refresh button. After two pages it is 2, and that is the value the
	 * footer sends next.
	 */
	private int				offset			= 0;

	private View			footView;

	/**
	 * Set from each reply; "1" means the server has no further pages.
	 */
	private String			isLast			= "0";
	private ListView		iv_score_detail;
	private ScoreDetailAdapter	detailAdapter;
	/**
	 * This same list instance is handed to the adapter, so changes here show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ScoreDetail>	scoreDetails;
	private Button			btn_add;

	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		// The check reads the last action set on payInfo; replies to any other action are ignored
		// here.
		if (payInfo.getDoAction().equals("GetJFPalDetailPoints"))
		{
			try
			{
				String jsonStr = mEXMLData.getJSONData();
				ScoreDetailResponse scoreDetailResponse = new ScoreDetailResponse();
				scoreDetailResponse.parseResponse(jsonStr);
				ArrayList<ScoreDetail> scoreDetails = scoreDetailResponse.getScoreDetails();
				// isLast is updated even when the reply carries no records.
				isLast = scoreDetailResponse.getIsLast();

				if (scoreDetails != null)
				{
					// Appends rather than replaces, so pages accumulate; the refresh button clears
					// the list first.
					this.scoreDetails.addAll(scoreDetails);
					detailAdapter.notifyDataSetChanged();
					offset++;
					if (isLast.equals("1"))
					{
						// Removing the footer takes away the only control that requests further
						// pages.
						iv_score_detail.removeFooterView(footView);
					}
				}
				else
				{
					showToast("没有积分明细");
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				showToast("积分明细数据解析失败");
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_info);
		// initFootView must run before initUI, which attaches footView to the list, and the first
		// request is sent last, once the list and adapter exist to receive results.
		initTitle(R.string.update_data_key);
		initFootView();
		initUI();
		initNetwork();
		initNetWorkData();
	}

	private void initFootView()
	{
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.online_class);
		TextView more_text = (TextView) footView.findViewById(R.id.loading);
		more_text.setTextColor(getResources().getColor(R.color.BLACK));

		next_page.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				payInfo.setDoAction("GetJFPalDetailPoints");

				AddHashMap("mobileNo", payInfo.getPhoneNum());
				// Sends the number of pages already appended as the offset for the next page.
				AddHashMap("offset", offset + "");
				startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
			}
		});
	}

	/**
	 * Always requests offset "0" literally, whatever the offset field currently holds.
	 */
	public void initNetWorkData()
	{
		// 获取用户手机号，发起网络请求
		payInfo.setDoAction("GetJFPalDetailPoints");

		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("offset", "0");
		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
	}

	public void initUI()
	{
		scoreDetails = new ArrayList<ScoreDetail>();
		iv_score_detail = (ListView) findViewById(R.id.btn_return);
		iv_score_detail.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				startActivity(new Intent(ScoreInfoActivity.this, OnlineScoreDetailActivity.class).putExtra("detail", (Serializable) scoreDetails.get(position)));
			}
		});
		detailAdapter = new ScoreDetailAdapter(this, scoreDetails);
		btn_add = (Button) findViewById(R.id.shareBtn);
		btn_add.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				offset = 0;
				scoreDetails.clear();
				// Removing the footer before adding it back leaves exactly one footer, whether or
				// not the last page had already removed it.
				iv_score_detail.removeFooterView(footView);
				iv_score_detail.addFooterView(footView);
				payInfo.setDoAction("GetJFPalDetailPoints");
				AddHashMap("offset", "0");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
			}
		});
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		iv_score_detail.addFooterView(footView);
		iv_score_detail.setAdapter(detailAdapter);
	}

	class ScoreDetailAdapter extends BaseAdapter
	{
		private Context		context;
		private ArrayList<ScoreDetail>	scoreDetails;
		LayoutInflater		inflater;

		public ScoreDetailAdapter(Context context, ArrayList<ScoreDetail> scoreDetails)
		{
			this.context = context;
			this.scoreDetails = scoreDetails;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount()
		{
			// Returns 0 for a null or empty list.
			return (scoreDetails != null && scoreDetails.size() > 0) ? scoreDetails.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return scoreDetails.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is given; the tag keeps the looked-up
			// TextViews so that rebinding skips findViewById.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ScoreInfoActivity.this).inflate(R.layout.online_score_detail, null);
				viewHolder.type = (TextView) convertView.findViewById(R.id.tv_class_time);
				viewHolder.time = (TextView) convertView.findViewById(R.id.score_type);
				viewHolder.icons = (TextView) convertView.findViewById(R.id.score_time);
				viewHolder.score_icons = (TextView) convertView.findViewById(R.id.score_payType);
				viewHolder.score = (TextView) convertView.findViewById(R.id.pointNum);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ScoreDetail detail = scoreDetails.get(position);
			viewHolder.type.setText(detail.getType());
			viewHolder.time.setText(getDateAndTime(detail.getDate()));
			viewHolder.icons.setText(detail.getPayType());
			viewHolder.score_icons.setText(detail.getPointNum());
			// Same sign and colour rule as the detail screen: green "+" only for "获取积分", red "-"
			// for everything else.
			if (detail.getType().equals("获取积分"))
			{
				viewHolder.score.setTextColor(getResources().getColor(R.color.my_score_green));
				viewHolder.score.setText("+" + detail.getPayScoreNum());
			}
			else
			{
				viewHolder.score.setTextColor(getResources().getColor(R.color.RED));
				viewHolder.score.setText("-" + detail.getPayScoreNum());
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView	type;
			TextView	time;
			TextView	icons;
			TextView	score_icons;
			TextView	score;
		}
	}

	class SortByScore implements Comparator
	{

		@Override
		public int compare(Object lhs, Object rhs)
		{
			ScoreDetail s1 = (ScoreDetail) lhs;
			ScoreDetail s2 = (ScoreDetail) rhs;

			if (s1.getDate().compareTo(s2.getDate()) > 0)
			{
				if (s1.getTime().compareTo(s2.getTime()) > 0)
					return 1;
				else
					return -1;
			}
			return -1;
		}

	}

	/**
	 * An 8-character value is read as yyyyMMdd and joined with dashes; any other length is read as
	 * HHmmss, so "093015" gives "09:30:15". Characters past the sixth are ignored, and a non-8
	 * value shorter than 6 characters throws StringIndexOutOfBoundsException.
	 */
	public static String getDateAndTime(String date)
	{
		String result;
		if (date.length() == 8)
		{
			String year = date.substring(0, 4);
			String month = date.substring(4, 6);
			String day = date.substring(6, 8);
			result = year + "-" + month + "-" + day;
		}
		else
		{
			String hour = date.substring(0, 2);
			String minus = date.substring(2, 4);
			String second = date.substring(4, 6);
			result = hour + ":" + minus + ":" + second;
		}
		return result;
	}

	@Override
	protected void onDestroy()
	{
		// Detaches the footer and calls clear() before the base class tears down.
		iv_score_detail.removeFooterView(footView);
		clear();
		super.onDestroy();
	}
}
