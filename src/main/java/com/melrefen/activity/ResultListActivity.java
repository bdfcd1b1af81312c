/*
 * Shows one page of coupon search results in a list and loads further pages as the user reaches
 * the footer row or presses its button. Each fetch runs on a new worker thread that stores the
 * result in the shared fields `list` and `pageEnd`, then signals one of two handlers. Those
 * handlers run on the main thread, where they dismiss the progress dialog and either install a new
 * adapter (first page) or append to the existing one (later pages). `pageIndex` is advanced before
 * each request, and once `pageEnd` turns non-zero no further page is requested.
 */
package com.melrefen.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.ui.yjqb.R;
import com.melrefen.config.DingdingUrl;
import com.melrefen.entity.Coupon;
import com.melrefen.entity.CouponList;
import com.melrefen.entity.Merchant;
import com.melrefen.service.CouponListService;
import com.melrefen.service.impl.CouponListImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券票列表
 */
public class ResultListActivity extends ListActivity implements AbsListView.OnScrollListener {
    private ResultListViewAdapter adapter;
    private ListView listView;
    private View loadMoreView;
    private Button loadMoreButton;
    private Context context;
    private ProgressDialog m_pDialog;
    private Thread mThread;
    private List<CouponList> list;
    private List<CouponList> listAll;
    private TextView title;
    private String spinnerSelected;
    private String spinnerSelected2;
    private String spinnerSelected3;
    private CouponListService couponListService;
    private int pageIndex;
    private int visibleLastIndex = 0; // 最后的可视项索引
    private int visibleItemCount;      // 当前窗口可见项总数
    private Handler handler = new Handler();
    /**
     * Maximum number of entries to load.
     */
    private int MaxDateNum = 10000; // 最大加载数据条目
    private String cityNo = "";
    private String keyWord = "";
    private String center = "";
    private String page = "";
    /**
     * Set from the service after each later-page fetch; any non-zero value stops
     * `onScrollStateChanged` and `loadMore` from starting another fetch.
     */
    private int pageEnd = 0;
    private String vCoupons = "";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        //  动态设置表头内容
        setContentView(R.layout.coupon_result);

        context = this;

        title = (TextView) findViewById(R.id.tvcs_title);
        title.setText(getString(R.string.coupon_provider));

        loadMoreView = getLayoutInflater().inflate(R.layout.coupon_load_more, null);

        loadMoreButton = (Button) loadMoreView.findViewById(R.id.bmapView);

        m_pDialog = new ProgressDialog(this);
        m_pDialog.setMessage(getString(R.string.coupon_bhours));
        m_pDialog.setIndeterminate(false);
        m_pDialog.show();

        list = null;
        listAll = null;

        couponListService = null;
        couponListService = new CouponListImpl();

        // Post-increment sends "1" for the first request and leaves `pageIndex` at 2, so
        // `loadData` asks for page "2" next.
        pageIndex = 1;
        page = (pageIndex++) + "";

        Intent intent = getIntent();

        spinnerSelected = intent.getStringExtra("spinnerSelected");
        spinnerSelected2 = intent.getStringExtra("spinnerSelected2");
        spinnerSelected3 = intent.getStringExtra("spinnerSelected3");
        cityNo = intent.getStringExtra("cityNo");

        // The third selection takes priority over the second, and neither is used unless the
        // second is non-empty. For example, with "A" and "B" the centre is "B"; with "A" and "" it
        // is "A"; with "" and "B" it stays "".
        if (spinnerSelected2 != null && !"".equals(spinnerSelected2)) {
            if (spinnerSelected3 != null && !"".equals(spinnerSelected3)) {
                center = spinnerSelected3;
            } else {
                center = spinnerSelected2;
            }
        }

        listView = this.getListView();
        listView.setOnItemClickListener(new ItemClickListener());
        // The footer is added before any adapter is set, so it sits at index `adapter.getCount()`,
        // one past the last data row.
        listView.addFooterView(loadMoreView); // 设置列表底部视图
        // The first page is fetched off the main thread, and `handlerInit` builds the adapter when
        // the worker finishes.
        mThread = new Thread(new SearchHandler());
        mThread.start();
        listView.setOnScrollListener(this);
    }

    @Override
    protected void onDestroy() {
        if (list != null) {
            list.clear();
        }
        list = null;

        if (listAll != null) {
            listAll.clear();
        }
        listAll = null;

        if (adapter != null) {
            adapter.clear();
        }
        adapter = null;

        super.onDestroy();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Index of the bottom visible row. For example, firstVisibleItem 4 with 7 visible rows
        // gives 10, which is the footer when the list holds 10 items.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing is loaded until the first page has produced an adapter.
        if (adapter == null) {
            return;
        }
        int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1;          //加上底部的loadMoreView项

        // Loading starts only when scrolling has stopped with the footer row as the last visible
        // one.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            // 如果是自动加载,可以在这里放置异步加载数据的代码
            if (pageEnd == 0) {
                // Any dialog still showing is dismissed before a new one replaces it.
                if (m_pDialog != null && m_pDialog.isShowing()) {
                    m_pDialog.dismiss();
                    m_pDialog = null;
                }
                m_pDialog = new ProgressDialog(this);
                m_pDialog.setMessage(getString(R.string.coupon_bhours));
                m_pDialog.setIndeterminate(false);
                m_pDialog.show();
                mThread = new Thread(new loadDataHandler());
                loadMoreButton.setText(R.string.coupon_busInfo);
                mThread.start();
                loadMoreButton.setText(R.string.coupon_desc);
            }
            adapter.notifyDataSetChanged();
            Log.i("LOADMORE", "loading...");
        }
    }

    /**
     * 加载更多
     *
     * @param view
     */
    public void loadMore(View view) {
        loadMoreButton.setText(R.string.coupon_busInfo);
        if (pageEnd == 0) {
            // 加载更多操作，比如从服务端获取更多数据显示于列表
            if (m_pDialog != null && m_pDialog.isShowing()) {
                m_pDialog.dismiss();
                m_pDialog = null;
            }
            m_pDialog = new ProgressDialog(this);
            m_pDialog.setMessage(getString(R.string.coupon_bhours));
            m_pDialog.setIndeterminate(false);
            m_pDialog.show();
            mThread = new Thread(new loadDataHandler());
            mThread.start();
            loadMoreButton.setText(R.string.coupon_busInfo);
        }
    }

    // 加载数据
    private void loadData() {
        // Advances the page counter before requesting, so successive calls fetch pages 2, 3, 4 and
        // so on.
        page = (pageIndex++) + "";
        // Runs on a worker thread. It overwrites the shared `list`, which `loadDatahandler` then
        // reads on the main thread.
        list = couponListService.getCouponList(cityNo, keyWord, "", page, "", center, "", "", DingdingUrl.apiKey);
        pageEnd = couponListService.getPageEnd();
    }

    // 创建handler
    Handler handlerInit = new Handler() {
        public void handleMessage(Message msg) // 处理接收到的消息
        {
            mThread.interrupt();
            if (m_pDialog != null && m_pDialog.isShowing()) {
                m_pDialog.dismiss();
            }
            // A null result from the first search shows a message instead of a list, and `adapter`
            // stays null, which also disables scroll loading.
            if (list != null) {
                adapter = new ResultListViewAdapter(context, list, listView);
                setListAdapter(adapter);
            } else {
                Toast.makeText(context, context.getString(R.string.coupon_merchantList), Toast.LENGTH_SHORT).show();
            }
        }
    };

    Handler loadDatahandler = new Handler() {
        public void handleMessage(Message msg) // 处理接受到的消息
        {
            mThread.interrupt();
            if (m_pDialog != null && m_pDialog.isShowing()) {
                m_pDialog.dismiss();
            }
            // Appends the new page to the adapter's backing list. A null page leads to one of two
            // messages depending on whether the service reported an end of pages.
            if (list != null && adapter != null) {
                adapter.addItem(list);
                adapter.notifyDataSetChanged();
            } else {
                if (pageEnd != 0) {
                    Toast.makeText(context, context.getString(R.string.coupon_merchantList), Toast.LENGTH_SHORT).show();
                } else {
                    // Clears the footer button's label.
                    loadMoreButton.setText("");
                    Toast.makeText(context, context.getString(R.string.title_my_account), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Fetches the first page using the page number "1" prepared in `onCreate`, then signals
     * `handlerInit`.
     */
    class SearchHandler implements Runnable {
        public void run() {
            list = new java.util.ArrayList<CouponList>();
            list = couponListService.getCouponList(cityNo, keyWord, "", page, "", center, "", "", DingdingUrl.apiKey);
            handlerInit.sendEmptyMessage(1);
        }
    }

    /**
     * Fetches the next page through `loadData`, then signals `loadDatahandler`.
     */
    class loadDataHandler implements Runnable {
        public void run() {
            loadData();
            loadDatahandler.sendEmptyMessage(1);
        }
    }

    /**
     * @ClassName: ItemClickListener
     * @Description: ListView 内容项点击监听器类
     */
    private final class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            ListView listView = (ListView) adapterView;
            CouponList couponListData = (CouponList) adapter.getItem(position);
            List<Merchant> lm = new ArrayList<Merchant>();
            lm.addAll(couponListData.getMerchants());
            List<Coupon> lc = new ArrayList<Coupon>();
            // Picks the target screen by coupon count. More than one goes to the coupon list
            // screen with all of them; exactly one goes to the details screen with that coupon.
            // With none, the details screen gets the entry's single `getCoupon()` value. Every
            // branch passes the coupons as a list under "coupon", the merchants under "merchants"
            // and the first selection as "city".
            if (couponListData.getvCoupons().size() > 0) {
                Intent i = new Intent(context, CouponsListActivity.class);
                if (couponListData.getvCoupons().size() == 1) {
                    lc.add(couponListData.getvCoupons().get(0));
                    i = new Intent(context, CouponDetailsActivity.class);
                    i.putExtra("city", spinnerSelected);
                    Bundle b = new Bundle();
                    // Both values are `ArrayList`s, which are serializable, so the cast holds.
                    b.putSerializable("coupon", (Serializable) lc);
                    b.putSerializable("merchants", (Serializable) lm);
                    i.putExtras(b);
                    startActivity(i);
                } else {
                    lc.addAll(couponListData.getvCoupons());
                    i.putExtra("city", spinnerSelected);
                    Bundle b = new Bundle();
                    b.putSerializable("coupon", (Serializable) lc);
                    b.putSerializable("merchants", (Serializable) lm);
                    i.putExtras(b);
                    startActivity(i);
                }
            } else {
                lc.add(couponListData.getCoupon());
                Intent c = new Intent(context, CouponDetailsActivity.class);

                c.putExtra("city", spinnerSelected);

                Bundle b = new Bundle();
                b.putSerializable("coupon", (Serializable) lc);
                b.putSerializable("merchants", (Serializable) lm);
                c.putExtras(b);

                startActivity(c);
            }
        }
    }
}
