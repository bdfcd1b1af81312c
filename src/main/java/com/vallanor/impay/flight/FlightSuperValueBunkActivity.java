/*
 * Shows the cabin options passed in by the caller as a radio-style list, keeps one row selected,
 * and returns that row's position when the user confirms. onCreate reads two parallel extras: a
 * list of display maps for the adapter and a list of FlightCabinInfo that supplies the prices. Row
 * i in one list must therefore match entry i in the other. Each tap updates mLastChoosed, rewrites
 * the image key in every display map and recomputes the hint text from the prices. The confirm
 * button sends the index back with result code 2 and closes the screen.
 */
package com.vallanor.impay.flight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机票 界面(舱位详情)
 */
public class FlightSuperValueBunkActivity extends Activity {

    private ListView mLvBunk;
    /**
     * Position of the selected row; it starts at 0 so the first cabin is selected and priced when
     * the screen opens, and it is the value returned on confirm.
     */
    private int mLastChoosed = 0;

    private SimpleAdapter listItemAdapter;

    private List<Map<String, Object>> cabinInfoMapList = null;     // 用来做显示的舱位信息

    private ArrayList<FlightCabinInfo> cabinInfoArrList = null;  // 舱位信息(含价格)


    private Button btnOk;                  // 确定按钮
    private TextView tv_hint;           // 返现说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flightsupervaluebunk);
        BaseActivity.acticityContext = this;
        TextView tv_title = (TextView) findViewById(R.id.tvcs_title);
        Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY,
                Shader.TileMode.CLAMP);
        tv_title.getPaint().setShader(shader);
        tv_title.setText(R.string.title_hotel_tel);

        btnOk = (Button) this.findViewById(R.id.shareBtn);
        btnOk.setText(R.string.button_confirm);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reuses the launching intent, so its original extras travel back along with the
                // selection.
                Intent i = getIntent();
                Bundle data = new Bundle();
                data.putInt("selectedId", mLastChoosed);
                data.putBoolean("ifSelected", true);
                i.putExtras(data);
                setResult(2, i);
                finish();
            }
        });

        mLvBunk = (ListView) findViewById(R.id.spaceLine);
        tv_hint = (TextView) findViewById(R.id.btn_flight_order);

        // 获取舱位信息
        cabinInfoArrList = (ArrayList<FlightCabinInfo>) this.getIntent().getSerializableExtra("list");
        // Both extras must be present and line up by index, because changeHintText reads prices
        // from the first list at the positions chosen in the second.
        cabinInfoMapList = (ArrayList<Map<String, Object>>) this.getIntent().getSerializableExtra("listForDisplay");
        initCanbinListView();
        changeRadioImg(mLastChoosed);
        changeHintText(mLastChoosed);   // 选中第一个item
    }

    /**
     * 初始化舱位列表显示
     */
    private void initCanbinListView() {
        // SimpleAdapter binds each key to the view id at the same position in the two arrays, so
        // reordering one array without the other changes which value lands in which view.
        listItemAdapter = new SimpleAdapter(
                FlightSuperValueBunkActivity.this, cabinInfoMapList,
                R.layout.list_items_bunk,
                new String[]{"bunk_items_bunk", "bunk_items_ticket",          /** Names相匹配**/
                        "bunk_items_price", "bunk_items_discount",
                        "bunk_items_image"},
                new int[]{R.id.bank_items_text, R.id.bunk_items_bunk,      /** 和布局按顺序匹配 **/
                        R.id.bunk_items_ticket, R.id.bunk_items_price, R.id.bunk_items_discount});

        mLvBunk.setAdapter(listItemAdapter);
        ListAdapter myAdapter = mLvBunk.getAdapter();
        if (myAdapter == null) {
            return;
        }
        //获取listview完全显示所需要的高度
        int totalHeight = 0;
        int len = myAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = myAdapter.getView(i, null, mLvBunk);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mLvBunk.getLayoutParams();
        params.height = totalHeight + mLvBunk.getDividerHeight()
                * (myAdapter.getCount() - 1);
        mLvBunk.setLayoutParams(params);

        //条目选中监听触发
        mLvBunk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                changeRadioImg(arg2);
                mLastChoosed = arg2;
                changeHintText(mLastChoosed);
            }
        });
    }

    /**
     * 根据点击Item改变Radio选中状态
     *
     * @param index 选中的位置
     */
    private void changeRadioImg(int index) {
        if (index >= 0) {
            // Every map is rewritten, not just the old and new rows, so exactly one row carries
            // the selected drawable; entries must be HashMap instances for the cast to succeed.
            for (int i = 0; i < cabinInfoMapList.size(); i++) {
                HashMap<String, Object> map = (HashMap<String, Object>) cabinInfoMapList.get(i);
                if (i == index) {
                    map.put("bunk_items_image",
                            R.drawable.select_btn_touch);
                } else {
                    map.put("bunk_items_image",
                            R.drawable.select_btn_normal);
                }
            }
            // Redraws the rows from the maps just changed.
            listItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据选择的舱位刷新提示语
     *
     * @param selectedIndex 选中的舱位位置, 以第一个舱位价格为基准价格
     */
    private void changeHintText(int selectedIndex) {
        String hint = getResources().getString(R.string.title_hotel_RuleDesc);

        // Prices are parsed as integers, so the list must be non-empty and each price a plain
        // integer string. The second amount is ten times the rise over the first cabin, or zero
        // when the selected cabin is cheaper: a base of 500 and a selection of 620 give (620 -
        // 500) * 10 = 1200.
        int startPrice = Integer.parseInt(cabinInfoArrList.get(0).getPrice());
        int selectedPrice = Integer.parseInt(
                cabinInfoArrList.get(selectedIndex).getPrice());
        int discount = 0;
        if ((selectedPrice - startPrice) >= 0) {
            discount = (selectedPrice - startPrice) * 10;
        }
        // MessageFormat fills placeholder {0} with the price and {1} with that amount, formatting
        // numbers with the locale's grouping, so 1200 can appear as 1,200.
        hint = MessageFormat.format(hint, selectedPrice, discount);
        tv_hint.setText(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the shared static activity reference whenever this screen comes back to the
        // front.
        BaseActivity.acticityContext = this;
    }


}
