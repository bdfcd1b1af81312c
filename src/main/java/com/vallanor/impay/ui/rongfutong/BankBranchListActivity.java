/*
 * Lists the branches of one bank page by page and returns the branch the user taps. The bank comes
 * from the "bank" intent extra. Each request sets the "GetBankBranch" action with the bank,
 * province and city ids, the current offset and the URL-encoded keyword, then calls startAction.
 * handleResult appends the parsed branches to totalList, rebuilds the display rows from it and
 * advances offset. The footer's next-page button asks for the following page, the search button
 * restarts from offset 0, and the footer is removed once a reply is marked as the last page.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ParseException;

/**
 * <pre>
 * 银行筛选界面.
 * 
 * 类属性列表:
 * bankInfo --- 银行信息
 * offset --- 偏移量
 * listItemAdapter --- 列表显示操作类
 * totalList --- 查询的实体列表
 * detailMapList --- 显示的数据列表
 * listView --- 列表
 * btn_search --- 搜索按钮
 * btn_clean --- 清楚搜索按钮
 * footView --- 列表底部视图
 * et_keyword --- 搜索关键字
 * 
 * 重要方法:
 * onCreate
 * </pre>
 */
public class BankBranchListActivity extends BaseActivity
{
	/**查询偏移量*/
	private int offset = 0;
	/**银行信息*/
	private BankInfo bankInfo;
	/**列表显示操作类*/
	private SimpleAdapter listItemAdapter;
	/**查询的实体列表*/
	private ArrayList<BankInfo> totalList;
	/**显示的数据列表*/
	private List<Map<String, Object>> detailMapList;
	/**列表*/
	private ListView listView;
	/**搜索按钮*/
	private Button btn_search;
	/**清楚搜索按钮*/
	private Button btn_clean;
	/**列表底部视图*/
	private View footView;
	/**搜索关键字*/
	private EditText et_keyword;

	/**
	 * onCreate
	 * 
	 * @see BaseActivity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bank_branch_list);

		bankInfo = null;
		detailMapList = new ArrayList<Map<String, Object>>();

		initTitle(R.string.hint_password_register);

		initNetwork();

		// The footer must be inflated here, before the list code below adds it.
		initFootView();

		totalList = new ArrayList<BankInfo>();

		// Views are found by these ids as written: the keyword box by R.id.search, the clear
		// button by R.id.etKeyword, the search button by R.id.btnClear and the list by
		// R.id.btnSearch.
		et_keyword = (EditText) findViewById(R.id.search);
		btn_clean = (Button) findViewById(R.id.etKeyword);
		btn_clean.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				et_keyword.setText("");
			}
		});
		btn_search = (Button) findViewById(R.id.btnClear);
		btn_search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new search drops every loaded row and puts the footer back, since a last page
				// may have removed it. It then requests the first page with offset 0.
				if (totalList != null)
				{
					totalList.clear();
				}
				if (detailMapList != null)
				{
					detailMapList.clear();
				}
				if (listView.getFooterViewsCount() == 0)
				{
					listView.addFooterView(footView);
				}
				listView.setAdapter(listItemAdapter);
				listItemAdapter.notifyDataSetChanged();

				offset = 0;
				payInfo.setDoAction("GetBankBranch");
				// bankInfo is read at click time; it is set from the intent further down in
				// onCreate.
				AddHashMap("bankId", bankInfo.getBankId());
				AddHashMap("bankProvinceId", bankInfo.getBankProvinceId());
				AddHashMap("bankCityId", bankInfo.getBankCityId());
				AddHashMap("offset", Integer.toString(offset));
				try
				{
					// The keyword is URL-encoded as UTF-8, so an empty box sends an empty
					// condition.
					AddHashMap("condition", URLEncoder.encode(et_keyword.getText().toString(), "UTF-8"));
				}
				catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
					AddHashMap("condition", "");
				}
				startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
			}

		});

		listView = (ListView) findViewById(R.id.btnSearch);
		listView.setFastScrollEnabled(true);
		// detailMapList is the same list object the adapter shows, so updateList refills it in
		// place instead of replacing it.
		listItemAdapter = new SimpleAdapter(this, detailMapList, R.layout.list_items_cities, new String[] { "key" }, new int[] {
				R.id.bunk_items_image, R.id.hotel_detail_title });

		// On older Android releases a footer can only be added before setAdapter, which is why
		// this comes first.
		if (listView.getFooterViewsCount() == 0)
		{
			listView.addFooterView(footView);
		}

		listView.setAdapter(listItemAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes totalList directly, because updateList makes one row per entry
				// in the same order. The picked BankInfo goes back to the caller as the "result"
				// extra with RESULT_OK.
				Intent intent = getIntent();
				intent.putExtra("result", (Serializable) totalList.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		bankInfo = (BankInfo) getIntent().getSerializableExtra("bank");
		// Without a "bank" extra no first request is made and the list stays empty.
		if (bankInfo != null)
		{
			payInfo.setDoAction("GetBankBranch");
			AddHashMap("bankId", bankInfo.getBankId());
			AddHashMap("bankProvinceId", bankInfo.getBankProvinceId());
			AddHashMap("bankCityId", bankInfo.getBankCityId());
			AddHashMap("offset", Integer.toString(offset));
			try
			{
				AddHashMap("condition", URLEncoder.encode(et_keyword.getText().toString(), "UTF-8"));
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
				AddHashMap("condition", "");
			}
			startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		LogUtil.printInfo(mEXMLData.getJSONData());
		try
		{
			BankQueryResponseMessage bankQuery = new BankQueryResponseMessage();
			bankQuery.parseResponse(mEXMLData.getJSONData());

			// Once the reply marks this page as the last, the footer goes away, so no further page
			// can be requested.
			if (bankQuery.isLast())
			{
				listView.removeFooterView(footView);
			}

			if (bankQuery.getBankInfoList() != null)
			{
				totalList.addAll(bankQuery.getBankInfoList());

				updateList();

				// offset counts every branch loaded so far: after a first page of 20 it is 20, and
				// the next request starts there.
				offset += bankQuery.getBankInfoList().size();
			}
		}
		catch (ParseException e)
		{
			// A reply that fails to parse leaves the lists and offset unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化列表底部视图.
	 */
	private void initFootView()
	{
		// Inflated without a parent, because the ListView attaches it as a footer.
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.online_class);

		next_page.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Requests the next page using the offset accumulated by handleResult and the
				// keyword currently in the box.
				payInfo.setDoAction("GetBankBranch");
				AddHashMap("bankId", bankInfo.getBankId());
				AddHashMap("bankProvinceId", bankInfo.getBankProvinceId());
				AddHashMap("bankCityId", bankInfo.getBankCityId());
				AddHashMap("offset", Integer.toString(offset));
				try
				{
					AddHashMap("condition", URLEncoder.encode(et_keyword.getText().toString(), "UTF-8"));
				}
				catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
					AddHashMap("condition", "");
				}
				startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
			}
		});
	}

	/**
	 * 更新列表.
	 */
	private void updateList()
	{
		// Rebuilds every row from totalList rather than appending, so the rows mirror totalList in
		// order after each page.
		if (detailMapList != null)
		{
			detailMapList.clear();
		}

		for (int i = 0; i < totalList.size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", totalList.get(i).getBankName());

			detailMapList.add(map);
		}
		// The list is hidden while there are no rows.
		if (detailMapList == null || detailMapList.size() == 0)
		{
			listView.setVisibility(View.GONE);
		}
		else
		{
			listItemAdapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}
	}

}
