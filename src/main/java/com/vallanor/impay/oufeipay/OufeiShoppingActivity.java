/*
 * Collects the criteria for a card-key order query and launches OufeiQueryListActivity with them.
 * initUI reads the sub-class id, title and PayInfo from the launching intent, wires four clickable
 * views to onClick, and fills both date fields with today's date. onClick opens a card-type
 * chooser, a begin-date picker or an end-date picker, or starts the query. Each picker writes the
 * picked date to its text field and to beginTime or endTime as a yyyyMMdd string. mYear, mMonth
 * and mDay are shared by both pickers and only set the date a picker opens on.
 */
package com.vallanor.impay.oufeipay;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.DateUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.simple.parser.ParseException;

public class OufeiShoppingActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tv_title;
    /**
     * Sent as productType; it starts as the subClassid extra, where "0" means the user picks a
     * type and the chooser replaces it with an entry of cardids.
     */
    private String cardid;

    // 查询类型
    private TextView tv_card_type;
    // 查询开始日期
    private TextView tv_begin_time;
    // 查询终止日期
    private TextView tv_end_time;
    // 查询按钮
    private Button be_query;

    // 查询类型
    private Button card_type;
    // 查询开始日期
    private Button begin_time;
    // 查询终止日期
    private Button end_time;

    // cardTypes
    private String[] card_type_names;
    private String[] card_type_id;

    private ArrayList<OufeiPayListInfo> listInfos = null;

    Calendar c;
    /**
     * Date the next picker opens on, month zero-based as in Calendar and DatePicker; starts at
     * today and is rewritten after each pick.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * yyyyMMdd strings passed on as starttime and endtime.
     */
    private String beginTime;
    private String endTime;
    /**
     * Bounds for adjusting the picker's opening date: today, and the DateUtils.addDay result for
     * 18 from the current date.
     */
    private Date lastTime;
    private Date today;

    /**
     * types and cardids are parallel: the chooser position selects the id at the same index, so
     * both must keep the same length and order.
     */
    final String[] types = new String[] { "携程礼品卡任我行", "携程礼品卡任我游" }; // 卡类型名称

    private String[] cardids = new String[] { "6520", "6521" };// 卡类型ID

    private String cardStr;

    private String checkCardType;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oufei_orderlist);

        initUI();

       
    }

    /**
     * 初始化UI
     */
    
    public void initUI()
    {

        // 欧飞查询title
        tv_title = (TextView) findViewById(R.id.tvcs_title);
        tv_title.setText("卡密查询");

        cardid = getIntent().getStringExtra("subClassid");
        cardStr = getIntent().getStringExtra("title");
        
        initNetwork();
        // Assigned after initNetwork, so this intent-supplied PayInfo is the one beQuery later
        // reads the phone number from.
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
        
      
        // The ids differ from the field names: the type label is tvAmount, the begin label
        // card_type, the end label begin_time and the query button end_time, which is why onClick
        // starts the query on R.id.end_time.
        tv_card_type = (TextView) findViewById(R.id.tvAmount);
        tv_begin_time = (TextView) findViewById(R.id.card_type);
        tv_end_time = (TextView) findViewById(R.id.begin_time);
        be_query = (Button) findViewById(R.id.end_time);

        // 3个可点击的控件
        card_type = (Button) findViewById(R.id.tv_card_type);
        begin_time = (Button) findViewById(R.id.tv_begin_time);
        end_time = (Button) findViewById(R.id.tv_end_time);

        card_type.setOnClickListener(this);
        begin_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        be_query.setOnClickListener(this);


        // 获取系统的日期
        // 年
        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // 月
        mMonth = c.get(Calendar.MONTH);
        // 日
        mDay = c.get(Calendar.DAY_OF_MONTH);

        lastTime = DateUtils.addDay(DateUtils.getCalendar(new Date()), 18);
        today = new Date();

        // Both fields start at today because mYear, mMonth and mDay still hold the Calendar
        // values; without these calls beginTime and endTime would be null in beQuery.
        beginTime = updateDisplay(tv_begin_time);
        endTime = updateDisplay(tv_end_time);
       
      
        // A cardid of "0" reveals the type chooser button; any other id shows the passed title as
        // the type. equals here needs the subClassid extra to be present.
        if (cardid.equals("0"))
        {
            card_type.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_card_type.setText(cardStr);
        }

    }
    
    private void getPayTypeList()
    {
        payInfo.setDoAction("OFKMListProduct");
        AddHashMap("cardid",String.valueOf(65));
        startAction(
                getResources().getString(R.string.msg_error_net_failed),
                false);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData)
    {
        // Reads the base field mEXMLData rather than xmlData; listInfos is reset to an empty list
        // first, so after a ParseException it stays empty.
        if (payInfo.getDoAction().equals("OFKMListProduct"))
        {
            listInfos = new ArrayList<OufeiPayListInfo>();
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            try
            {
                OufeiInfoResponse oufeiListResponse = new OufeiInfoResponse();
                oufeiListResponse.parseResponse(jsonStr);
                listInfos = oufeiListResponse.getGameListInfo();
                System.out.println("listInfos.size : " + listInfos.size());
             
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
    }


    public void getCardTypes(final String[] types)
    {

        new AlertDialog.Builder(this)
                .setTitle(R.string.msg_error_phoneNumber_not_match)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setItems(types, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                     
                        // The choice is shown as a hint, not text, and cardid takes the id at the
                        // same index.
                        tv_card_type.setHint(types[which]);
                        cardid = cardids[which];
                        dialog.dismiss();

                    }
                }).show();

    }

    private void getBeginTime(final TextView tView)
    {

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                OufeiShoppingActivity.this, new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth)
                    {
                        // This Date constructor counts years from 1900 and months from zero,
                        // matching DatePicker's monthOfYear, so d is the picked day; getYear() +
                        // 1900 converts back.
                        Date d = new Date((year - 1900), monthOfYear, dayOfMonth);

                        // Chooses the next opening date: the picked date when
                        // getIntervalDays(today, d) is not positive, lastTime when
                        // getIntervalDays(lastTime, d) is positive, otherwise the picked date
                        // again.
                        if (DateUtils.getIntervalDays(today, d) <= 0)
                        {
                            mYear = d.getYear() + 1900;
                            mMonth = d.getMonth();
                            mDay = dayOfMonth;
                        }
                        else if (DateUtils.getIntervalDays(lastTime, d) > 0)
                        {

                            mYear = lastTime.getYear() + 1900;
                            mMonth = lastTime.getMonth();
                            mDay = lastTime.getDate();
                        }

                        else
                        {
                            // 设置日期
                            mYear = year;
                            mMonth = monthOfYear;
                            mDay = dayOfMonth;

                        }
                        // The text and beginTime use the date as picked, not the adjusted mYear,
                        // mMonth and mDay.
                        beginTime = changeTime(tView, year, monthOfYear,
                                dayOfMonth);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    private void getEndTime(final TextView tView)
    {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                OufeiShoppingActivity.this, new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth)
                    {
                        Date d = new Date((year - 1900), monthOfYear, dayOfMonth);

                        // Same adjustment as in getBeginTime, except the first branch takes the
                        // month from monthOfYear rather than from d.
                        if (DateUtils.getIntervalDays(today, d) <= 0)
                        {
                            mYear = d.getYear() + 1900;
                            mMonth = monthOfYear;
                            mDay = dayOfMonth;
                        }
                        else if (DateUtils.getIntervalDays(lastTime, d) > 0)
                        {

                            mYear = lastTime.getYear() + 1900;
                            mMonth = lastTime.getMonth();
                            mDay = lastTime.getDate();
                        }

                        else
                        {
                            // 设置日期
                            mYear = year;
                            mMonth = monthOfYear;
                            mDay = dayOfMonth;

                        }
                        endTime = changeTime(tView, year, monthOfYear, dayOfMonth);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    /**
     * Pads month and day to two digits: month 2 and day 5 give "03" and "05", so the field shows
     * year-03-05 plus the DateUtils.getWeek text, and the return value is the year followed by
     * 0305.
     */
    private String changeTime(TextView tView, int year, int month, int day)
    {
        String strMonth = Integer.toString(month + 1);
        if (strMonth.length() == 1)
        {
            strMonth = "0";
            strMonth = strMonth + Integer.toString(month + 1);
        }

        String strDay = Integer.toString(day);
        if (strDay.length() == 1)
        {
            strDay = "0";
            strDay = strDay + Integer.toString(day);
        }
        String strDate = year + "-" + strMonth + "-" + strDay;
        strDate = strDate + " " + DateUtils.getWeek(strDate);
        tView.setText(strDate);
        return year + strMonth + strDay;
    }

    /**
     * Same formatting as changeTime, but taken from mYear, mMonth and mDay.
     */
    private String updateDisplay(TextView btn)
    {
        String strMonth = Integer.toString(mMonth + 1);
        if (strMonth.length() == 1)
        {
            strMonth = "0";
            strMonth = strMonth + Integer.toString(mMonth + 1);
        }
        String strDay = Integer.toString(mDay);
        if (strDay.length() == 1)
        {
            strDay = "0" + Integer.toString(mDay);
        }

        String strDate = mYear + "-" + strMonth + "-" + strDay;
        strDate = strDate + " " + DateUtils.getWeek(strDate);
        btn.setText(strDate);
        return mYear + strMonth + strDay;
    }


    public void beQuery()
    {
        // Sends the four extras OufeiQueryListActivity.init reads; if subClassid was "0" and no
        // type was chosen, productType is "0".
        Intent intent = new Intent(this, OufeiQueryListActivity.class);

        intent.putExtra("starttime", beginTime);
        intent.putExtra("endtime", endTime);
        intent.putExtra("productType", cardid);
        intent.putExtra("mobileNo", payInfo.getPhoneNum());
        startActivity(intent);

    }

    @Override
    public void onClick(View v)
    {
        // Dispatch is by view id; R.id.end_time is the query button be_query, not an end-date
        // control.
        int id = v.getId();
        switch (id)
        {

            case R.id.tv_card_type:
                getCardTypes(types);
                break;

            case R.id.tv_begin_time:
                getBeginTime(tv_begin_time);
                break;

            case R.id.tv_end_time:
                getEndTime(tv_end_time);
                break;
            case R.id.end_time:
                beQuery();
                break;

            default:
                break;
        }
    }

}
