/*
 * Shows a paged list of card-key order records for the phone number, product type and date range
 * passed in the launching intent. onCreate reads those extras, attaches a next-page footer and
 * sends one OFKMOrderInfo request. handleResult parses the JSON reply into orderListInfos, and
 * initData copies its first ten entries into targetListInfos, which backs the adapter; each footer
 * tap appends the next ten. Tapping a row opens OufeiOrderDetailActivity with that record, and a
 * reply with no JSON shows a dialog that closes the screen.
 */
package com.vallanor.impay.oufeipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class OufeiQueryListActivity extends BaseActivity
{
    private TextView tv_title;

    /**
     * Full parsed result, null until a reply parses; the shown code only fills targetListInfos
     * with its leading entries, in order.
     */
    private ArrayList<OufeiOrderListInfo> orderListInfos = null;
    private ListView listView;

    private Button btn_query; // 分享

    private String starttime;
    private String endtime;
    private String productType;
    private String mobileNo;

    // 分页显示
    private View footView;
    private ArrayList<OufeiOrderListInfo> targetListInfos;
    OufeiOrderQueryAdapter adapter;
    /**
     * index counts pages requested, including the first, and j counts pages already copied; a
     * successful footer tap leaves them equal, while a tap past the end raises index alone.
     */
    private int index = 1;
    private int j = 1;

    OufeiOrderListInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oufei_query_list);

        init();

        initFootView();
        // Adding the footer here, before initData sets the adapter, keeps it valid on platform
        // versions that accept footers only before setAdapter.
        listView.addFooterView(footView);

        beQuery();

    };

    private void initFootView()
    {

        LayoutInflater inflater = getLayoutInflater();
        footView = inflater.inflate(R.layout.next_page_bar, null);

        View next_page = footView.findViewById(R.id.online_class);
        TextView more_text = (TextView) footView.findViewById(R.id.loading);
        more_text.setTextColor(getResources().getColor(R.color.BLACK));

        next_page.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // With 25 records the first page holds 0 to 9; the first tap makes index 2 and, as
                // 10 is below 25, copies 10 to 19 and sets j to 2; the second copies 20 to 24,
                // stopped by the size bound; the third makes index 4, and 30 is not below 25, so
                // only the toast appears.
                index++;
                System.out.println("index");
                // The null check covers taps before any list is parsed, when adapter is still
                // null; an empty list also lands here, since every page start is at least its
                // size.
                if (orderListInfos == null || (index - 1) * 10 >= orderListInfos.size())
                {
                    showToast("已经没有要查询的数据了!");
                }
                else
                {
                    // Starting at j*10, the first record not yet shown, means the loop copies only
                    // the new page.
                    for (int i = j * 10; i < index * 10 && i < orderListInfos.size(); i++)
                    {
                        targetListInfos.add(orderListInfos.get(i));
                    }

                    adapter.notifyDataSetChanged();
                    j++;
                }

            }
        });

    }

    /**
     * 初始化变量及控件
     */
    public void init()
    {
        initNetwork();

        // 列表查询列表title名字
        tv_title = (TextView) findViewById(R.id.tvcs_title);
        tv_title.setText("查询历史");

        listView = (ListView) findViewById(R.id.btnSearch);
        btn_query = (Button) findViewById(R.id.shareBtn);

        // These extras are set by OufeiShoppingActivity.beQuery: the dates as yyyyMMdd strings,
        // the card id as productType and the phone number from its PayInfo.
        Intent intent = getIntent();
        starttime = intent.getStringExtra("starttime");
        endtime = intent.getStringExtra("endtime");
        productType = intent.getStringExtra("productType");
        mobileNo = intent.getStringExtra("mobileNo");

    }

    /** 发交易 */
    public void beQuery()
    {
        // The action name is set first because handleResult checks it before treating the reply as
        // an order list.
        payInfo.setDoAction("OFKMOrderInfo");
        AddHashMap("mobileNo", mobileNo);
        AddHashMap("productType", productType);
        AddHashMap("starttime", starttime);
        AddHashMap("endtime", endtime);
        startAction(getResources().getString(R.string.msg_error_net_failed),
                false);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData)
    {
        if (payInfo.getDoAction().equals("OFKMOrderInfo"))
        {
            // A null JSON payload leads to the closing dialog, while a payload that parses to an
            // empty list only shows a toast and keeps the screen open.
            if (xmlData.getJSONData()!=null)
            {
                OufeiOrderListResponse listResponse = new OufeiOrderListResponse();
                try
                {
                    listResponse.parseResponse(xmlData.getJSONData());
                    orderListInfos = listResponse.getOrderListInfos();
                    if (orderListInfos != null && orderListInfos.size() > 0)
                    {
                        initData();
                    }
                    else
                    {
                       showToast("查询记录为空!");
                    }

                }
                catch (ParseException e)
                {
                    // A parse failure is logged and reported to the user; no adapter is set and the list stays empty.
                    e.printStackTrace();
                    showToast("查询结果解析失败!");
                }
            }

            else
            {
               showIsNullDialog("没有您要查询的数据");

            }
        }
    }

    private void initData()
    {
        // At most ten rows are shown at first: 4 records give count 4, 25 give 10.
        int count = 10;
        if(orderListInfos.size()<10){
            count = orderListInfos.size();
        }
        targetListInfos = new ArrayList<OufeiOrderListInfo>();
        for (int i = 0; i < count; i++)
        {
            targetListInfos.add(orderListInfos.get(i));
        }

        adapter = new OufeiOrderQueryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OufeiOrderListItemClick());
    }

    
    class OufeiOrderQueryAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return targetListInfos.size();
        }

        @Override
        public Object getItem(int position)
        {
            return targetListInfos.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused when supplied; its views are looked up by id each time, so
            // the card name goes to cardpws, date and time (joined with no separator) to tvId, the
            // tracking number to payScoreNum and the amount to cardname.
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(
                        R.layout.oufei_order_list_item, null);
            }
            TextView cardname = (TextView) convertView.findViewById(R.id.cardpws);
            TextView tvDate = (TextView) convertView.findViewById(R.id.tvId);
            TextView bizTrackNo = (TextView) convertView
                    .findViewById(R.id.payScoreNum);
            TextView tvAmount = (TextView) convertView
                    .findViewById(R.id.cardname);
          
            cardname.setText(targetListInfos.get(position).getCardname());
            tvDate.setText(targetListInfos.get(position).getYsdate() + targetListInfos.get(position).getYstime());
            bizTrackNo.setText(targetListInfos.get(position).getBizTrackNo());
            tvAmount.setText(targetListInfos.get(position).getAmount());
            return convertView;
        }

    }

    class OufeiOrderListItemClick implements android.widget.AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int postion, long id)
        {
            // The row position indexes orderListInfos directly, which gives the displayed record
            // because the shown rows are its leading entries.
            OufeiOrderListInfo listInfo = orderListInfos.get(postion);
            Intent intent = new Intent(OufeiQueryListActivity.this,
                    OufeiOrderDetailActivity.class);
            intent.putExtra("listInfo", listInfo);
            startActivity(intent);

        }

    }



    /**
     * Confirming dismisses the dialog and finishes this activity.
     */
    private void showIsNullDialog(String msg)
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.msg_wait_to_register)
                .setIcon(R.drawable.icon_failed)
                .setMessage(msg)
                .setPositiveButton(R.string.button_confirm,
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
    }
    
    @Override
    protected void onDestroy()
    {
        index = 1;
        super.onDestroy();
    }

}
