/*
 * Drives a four-level shop browser in one ListView: a fixed list of top categories, sub-categories
 * from the server, the products of one sub-category, and a single product's detail row with a
 * quantity picker and an add-to-cart button. category_flag records the current level. Taps at
 * levels 1 and 2 set the action and parameters on payInfo and start a JSON request through
 * startActionForJson, and handleResult parses the reply by that action name and refills the list.
 * productList is shared between levels, holding sub-categories after a type query and products
 * after a small-type query, while subCategoryList keeps the sub-category names for titles and the
 * back step. The back button climbs one level, and add-to-cart sends an "Add" broadcast carrying
 * the product and the chosen quantity.
 */
package com.vallanor.impay.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.ProductInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.protocol.ProductListResponse;
import com.vallanor.impay.protocol.ProductSubCategoryResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

//商品类别
public class ProductCategoryActivity extends BaseActivity
{
    /**
     * Shows detailMapList rows under the "category" key; initDetailListView creates a new one for
     * levels 1 and 2 and for the back step from level 3.
     */
    private SimpleAdapter listItemAdapter;

    /**
     * Backs the level-3 product list; it is attached again each time the list returns to that
     * level.
     */
    private MyAdapter adapter;

    /**
     * One instance serves the back, sort, quantity and add-to-cart buttons, which it tells apart
     * by view id.
     */
    private ButtonOnClickListener listener_btn;

    /**
     * Back button, hidden at the top level; when moving to levels 3 and 4, its text is set to the
     * name of the level above.
     */
    private Button mBtnPrev;

    /**
     * Reverses the product order; shown only at level 3.
     */
    private Button mBtnSort;

    /**
     * Last parsed reply to a MallqueryProductBySmallType request.
     */
    private ProductListResponse productListResponse;

    /**
     * Holds sub-categories after a type query and products after a small-type query; it is cleared
     * before each new query and read by MyAdapter.getView and by the sort button.
     */
    private ArrayList<ProductInfo> productList;

    /**
     * Last parsed reply to any other action, which is read as a list of sub-categories.
     */
    private ProductSubCategoryResponse productSubCategoryResponse;

    private ListView lvProductCategory;// 商品信息列表

    /**
     * Quantity choices for the picker dialog; entry index which maps to quantity which + 1, so
     * index 0 is 1 and index 18 is 19.
     */
    private String[] numberArr =
    { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19" };

    /**
     * Fixed top-level names; a row position at level 1 indexes this array and is saved in
     * first_category.
     */
    private String[] categoryArr =
    { "数码", "家电", "服装", "鞋包配饰", "美食特产", "珠宝手表", "日用百货", "运动户外", "文化玩乐", "美容美发", "母婴用品", "家居建材", "汽车车品",
            "本地生活", "虚拟" };

    /**
     * Current level: 1 top categories, 2 sub-categories, 3 products, 4 one product's detail.
     * onResume resets it to 1.
     */
    private int category_flag = 1;

    /**
     * Quantity view of the most recently inflated detail row; it is assigned only when a new
     * detail row is inflated, and the picker dialogs write to it.
     */
    private TextView tv_number;

    /**
     * Quantity to add; it starts from the cart count for the shown product, or 1 when the cart
     * holds none.
     */
    private int number = 1;

    /**
     * Index into categoryArr of the chosen top category, used to label the back button at levels 3
     * and 4.
     */
    private int first_category = -1;

    /**
     * Index into subCategoryList of the chosen sub-category; -1 until one is picked.
     */
    private int second_category = -1;

    /**
     * Shared cart, asked for the quantity already held and cleared in onDestroy.
     */
    private ProductShoppingCart instance_shoppingCart = null;

    /**
     * Sub-category names copied out of productList by initDetailListView, so they survive when
     * productList is cleared or replaced by products.
     */
    private ArrayList<String> subCategoryList = new ArrayList<String>();

    /**
     * Holds the one product tapped at level 3; the detail adapter, the quantity lookup and
     * add-to-cart all read index 0.
     */
    private ArrayList<ProductInfo> productDetailList = new ArrayList<ProductInfo>();

    private ProductDetailAdapter pdAdapter = null;

    /**
     * Flipped by each sort press and reset to false when a new sub-category is entered; it only
     * picks the sort button's label.
     */
    private boolean isAsc = false;

    /** map集合 **/
    private List<Map<String, Object>> detailMapList = new ArrayList<Map<String, Object>>();

    protected void onCreate(Bundle savedInstanceState)
    {
        // Sets up the adapters and the shared listener, wires the item taps, hides both buttons
        // and sets the first action before filling the list with the top categories.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_category);
        initNetwork();// 取得网络状态

        listener_btn = new ButtonOnClickListener();
        instance_shoppingCart = ProductShoppingCart.getInstance();
        adapter = new MyAdapter(this);
        pdAdapter = new ProductDetailAdapter(this);

        lvProductCategory = (ListView) findViewById(R.id.rlshopping);
        // Each tap moves one level down by category_flag: levels 1 and 2 fetch data, level 3
        // switches to the detail adapter, and a tap at level 4 changes nothing.
        lvProductCategory.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (detailMapList != null)
                {
                    detailMapList.clear();
                }

                System.gc();

                // When a small-type query fails, the flag is already 3 but the list still shows
                // sub-category rows; this turns such a tap back into a level-2 tap instead of
                // reading the position as a product index.
                if (category_flag == 3 && parent.getAdapter() != adapter)
                {
                    category_flag = 2;
                }

                if (category_flag == 1)// 查询大类
                {
                    if (productList != null)
                    {
                        productList.clear();
                    }

                    // The flag becomes 2 before the reply arrives, so the initDetailListView call
                    // in handleResult builds the sub-category rows.
                    first_category = position;
                    category_flag = 2;
                    payInfo.setDoAction("MallqueryProductByType");
                    payInfo.getNetShoppingEx().setProductType(categoryArr[position]);

                    initTitle(categoryArr[position]);

                    // The list stays hidden while waiting; initDetailListView shows it again once
                    // the reply is handled.
                    lvProductCategory.setVisibility(View.INVISIBLE);
                    mBtnPrev.setVisibility(View.VISIBLE);

                    startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
                }
                else if (category_flag == 2)
                {
                    // Clearing productList here loses no names, because they were copied into
                    // subCategoryList; MyAdapter holds the emptied list until the product reply
                    // replaces it.
                    if (productList != null)
                    {
                        productList.clear();
                    }
                    // A new sub-category always starts unsorted, with the default sort label.
                    isAsc = false;
                    mBtnSort.setVisibility(View.VISIBLE);
                    mBtnSort.setText(R.string.title_place_query);
                    second_category = position;
                    category_flag = 3;
                    payInfo.setDoAction("MallqueryProductBySmallType");
                    // The request carries the tapped sub-category's name; for example, position 2
                    // sends subCategoryList.get(2).
                    payInfo.getNetShoppingEx().setSmallType(subCategoryList.get(second_category));
                    mBtnPrev.setText(categoryArr[first_category]);

                    initTitle(subCategoryList.get(second_category));
                    adapter.setList(productList);
                    adapter.notifyDataSetChanged();

                    startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
                }
                else if (category_flag == 3)
                {
                    mBtnSort.setVisibility(View.GONE);
                    if (productDetailList != null)
                    {
                        productDetailList.clear();
                    }
                    category_flag = 4;
                    // The detail shows the tapped entry of the current productList, so after a
                    // sort press this is the reversed order.
                    productDetailList.add(productList.get(position));

                    initTitle(getResources().getString(R.string.msg_error_contact_post_is_empty));

                    mBtnPrev.setText(subCategoryList.get(second_category));

                    // Swapping in the detail adapter replaces the product rows with the one detail
                    // row.
                    lvProductCategory.setAdapter(pdAdapter);
                    pdAdapter.setList(productDetailList);
                    pdAdapter.notifyDataSetChanged();
                }

            }
        });

        mBtnSort = (Button) findViewById(R.id.shareBtn);
        mBtnPrev = (Button) findViewById(R.id.btn_pre);

        mBtnSort.setOnClickListener(listener_btn);
        mBtnPrev.setOnClickListener(listener_btn);
        mBtnPrev.setText(R.string.msg_error_qrcode_is_empty);
        mBtnSort.setVisibility(View.GONE);
        mBtnPrev.setVisibility(View.GONE);

        // Initial action; handleResult parses any reply that is not for
        // MallqueryProductBySmallType as sub-categories.
        payInfo.setDoAction("MallqueryProduct");// 查询大类

        initDetailListView();
    }

    protected void onPause()
    {
        System.gc();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Every resume, including the first one after onCreate, returns to the top level, dropping
        // any drill-down and rebuilding the category rows.
        category_flag = 1;
        mBtnPrev.setVisibility(View.GONE);
        mBtnSort.setVisibility(View.GONE);
        initTitle(getResources().getString(R.string.title_golf));
        initDetailListView();
        super.onResume();

    };

    @Override
    protected void onDestroy()
    {
        LogUtil.printInfo("onDestroy ProductCategoryActivity");
        // Empties the shared cart when this screen is destroyed, then drops the reference.
        instance_shoppingCart.clear();
        instance_shoppingCart = null;
        // Releases the last detail image that was returned at once, if it is not yet recycled.
        if (bitmap != null && !bitmap.isRecycled()){
        	bitmap.recycle();
        	
        }
        bitmap = null;
        
        System.gc();
        super.onDestroy();
    }

    /**
     * 按当前层级填充类别列表
     */
    private void initDetailListView()
    {
        // Rebuilds detailMapList from category_flag: level 1 from categoryArr, level 2 from the
        // productList names while also refilling subCategoryList, and level 3 from the saved
        // subCategoryList.
        if (detailMapList != null)
        {
            detailMapList.clear();
        }

        lvProductCategory.setVisibility(View.VISIBLE);

        if (category_flag == 1)// 顶层类别
        {
            for (int i = 0; i < categoryArr.length; i++)
            {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("category", categoryArr[i]);
                detailMapList.add(map);
            }
        }
        else if (category_flag == 2)// 次级类别
        {

            // subCategoryList is refilled in step with the rows, so row position i matches
            // subCategoryList.get(i).
            subCategoryList.clear();
            if (productList != null)
            {
                for (int i = 0; i < productList.size(); i++)
                {
                    Map<String, Object> map = new HashMap<String, Object>();
                    subCategoryList.add(productList.get(i).getProductName());
                    map.put("category", productList.get(i).getProductName());
                    detailMapList.add(map);
                }
            }
        }
        else if (category_flag == 3)
        {

            // This branch runs from the back button at level 3 and redraws the saved
            // sub-categories without a new request.
            for (int i = 0; i < subCategoryList.size(); i++)
            {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("category", subCategoryList.get(i));
                detailMapList.add(map);
            }

            // 此操作是将来在二级类别点击返回
            category_flag = 2;
        }

        // With no rows, for example after a failed type query leaves productList empty or null,
        // the list is hidden instead of getting an adapter.
        if (detailMapList == null || detailMapList.size() == 0)
        {
            lvProductCategory.setVisibility(View.GONE);
        }
        else
        {
            lvProductCategory.setVisibility(View.VISIBLE);
            // A new SimpleAdapter is built each time, binding the "category" value to the
            // R.id.tv_card text view.
            listItemAdapter = new SimpleAdapter(this, detailMapList,
                    R.layout.list_items_product_category,
                    new String[]
                    { "category" }, new int[]
                    { R.id.tv_card });
            lvProductCategory.setAdapter(listItemAdapter);
        }

    }

    protected void handleResult(EpaymentXMLData xmlData)
    {
        // The action stored in payInfo before the request decides the parser:
        // MallqueryProductBySmallType yields products, and any other action yields sub-categories.
        // Result code 0000 means success, 0002 shows a dialog that ends the screen with result
        // code 128, and other codes show the server message.
        String resultStr = xmlData.getJSONData();
        LogUtil.printInfo(resultStr);
        if (StringUtils.isBlank(resultStr))
        {
            Toast.makeText(this, getResources().getString(R.string.msg_error_bank_pwd_not_match), Toast.LENGTH_SHORT).show();
        }
        else if (payInfo.getDoAction().equals("MallqueryProductBySmallType"))
        {
            productListResponse = new ProductListResponse();
            try
            {
                productListResponse.parseResponse(resultStr);
                if ("0000".equals(productListResponse.getResultCode()))
                {
                    productList = productListResponse.getList();
                    // Products go straight into MyAdapter and replace the sub-category rows on
                    // screen.
                    lvProductCategory.setAdapter(adapter);
                    adapter.setList(productList);
                    adapter.notifyDataSetChanged();

                }
                else if ("0002".equals(productListResponse.getResultCode()))
                {
                    new AlertDialog.Builder(this).setTitle("提示信息").setMessage(R.string.title_car_hire_query)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    setResult(128);
                                    finish();
                                }
                            }).show();

                }
                else
                {
                    Toast.makeText(this, productListResponse.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                // A reply that cannot be parsed gets the same toast as a blank reply.
                Toast.makeText(this, getResources().getString(R.string.msg_error_bank_pwd_not_match), Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            productSubCategoryResponse = new ProductSubCategoryResponse();
            try
            {
                productSubCategoryResponse.parseResponse(resultStr);
                if ("0000".equals(productSubCategoryResponse.getResultCode()))
                {
                    // On any other code productList keeps its earlier, already cleared contents.
                    productList = productSubCategoryResponse.getList();
                }
                else if ("0002".equals(productSubCategoryResponse.getResultCode()))
                {
                    new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register)
                            .setMessage(R.string.title_car_hire_query)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    setResult(128);
                                    finish();
                                }
                            }).show();

                }
                else
                {
                    Toast.makeText(this, productSubCategoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.msg_error_bank_pwd_not_match), Toast.LENGTH_SHORT).show();
            }
            // Runs whatever the sub-category reply held; after a failure productList is empty or
            // null, so at level 2 the list ends up with no rows and is hidden.
            initDetailListView();
        }

    }

    // 数据适配器
    class MyAdapter extends BaseAdapter
    {
        /**
         * Caches a row's child views on the row itself, so findViewById runs once per inflated
         * row.
         */
        class ViewHolder
        {
            ImageView icon;

            TextView title;

            TextView price;
        }

        private Context context;

        /**
         * The list given to setList; getCount and getItem read it.
         */
        private List<ProductInfo> arrayList;

        public MyAdapter(Context ctx)
        {
            this.context = ctx;
        }

        public void setList(ArrayList<ProductInfo> list)
        {
            arrayList = list;
        }

        public int getCount()
        {
            int retCnt = 0;
            // Returns 0 for a null or empty list, so no rows show before the first product reply.
            if (arrayList != null && arrayList.size() > 0) retCnt = arrayList.size();
            return retCnt;
        }

        public Object getItem(int position)
        {
            return arrayList.get(position);
        }

        public long getItemId(int position)
        {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.product_line, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.btnAddtoCart);
                holder.title = (TextView) convertView.findViewById(R.id.ivProductThumbMask);
                holder.price = (TextView) convertView.findViewById(R.id.tvProductName);

                convertView.setTag(holder);
            }
            else
            {
                // A recycled row reuses its cached child views.
                holder = (ViewHolder) convertView.getTag();
            }
            if ((position % 2 == 0))
            {

            }
            else
            {

            }

            ProductInfo productData = new ProductInfo();
            // Row data comes from the activity's productList rather than arrayList; every setList
            // call in this class passes productList.
            productData = productList.get(position);
            String productName = productData.getProductName();
            holder.title.setText(productName);
            // The sell price is shown as formatted by MoneyEncoder.decodeFormat.
            holder.price.setText(MoneyEncoder.decodeFormat(productData.getProductSellPrice()));
            String locRealPath = null;
            // The image path is used only when it is non-empty; spaces are stripped before it
            // serves as both the load key and the view tag.
            if (!"".equals(productData.getProductImage()) && productData.getProductImage() != null)
            {
                locRealPath = productData.getProductImage().replace(" ", "");
                // Tagging the view with the path lets the callback find it later; if no view in
                // the list carries that path any more, findViewWithTag returns null and nothing is
                // drawn.
                holder.icon.setTag(locRealPath);
                Bitmap bitmap = AsyncImageLoader.loadDrawable(locRealPath,
                        new AsyncImageLoader.ImageCallback()
                        {
                            public void imageLoaded(Bitmap imageDrawable, String imageUrl)
                            {

                                ImageView imageViewByTag = (ImageView) lvProductCategory.findViewWithTag(imageUrl);
                                if (imageDrawable != null && imageViewByTag != null)
                                {
                                    imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
                                }
                            }

                        });
                // A null return means the image is not ready yet; the default picture shows until
                // the callback sets it.
                if (bitmap == null)
                {
                    holder.icon.setBackgroundResource(R.drawable.defaultuser);
                }
                else
                {
                    holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
            else
            {
                // Clearing the tag stops a pending callback for this reused view's former product
                // from drawing into it.
                holder.icon.setTag(null);
                holder.icon.setBackgroundResource(R.drawable.defaultuser);
            }
            return convertView;

        }

    }

    // 数据适配器
    public class ProductDetailAdapter extends BaseAdapter
    {
        /**
         * Caches the detail row's child views; the two buttons are assigned on every bind.
         */
        class ViewHolder
        {
            // 商品图片
            ImageView icon;

            // 商品描述
            TextView description;

            // 商品价格
            TextView price;

            // 购买数量
            Button btn_number;

            // 添加购物车
            Button btn_purchase;
        }

        private Context context;

        private List<ProductInfo> arrayList;

        public ProductDetailAdapter(Context ctx)
        {
            this.context = ctx;
        }

        public void setList(ArrayList<ProductInfo> list)
        {
            arrayList = list;
        }

        public int getCount()
        {
            int retCnt = 0;
            if (arrayList != null && arrayList.size() > 0) retCnt = arrayList.size();
            return retCnt;
        }

        public Object getItem(int position)
        {
            return arrayList.get(position);
        }

        public long getItemId(int position)
        {
            return 0;
        }

        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.product_detail, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.lvProduct);
                holder.description = (TextView) convertView.findViewById(R.id.ivProductIcon);
                holder.price = (TextView) convertView.findViewById(R.id.arr_time);
                // tv_number is an activity field, so only the latest inflated detail row's
                // quantity view is tracked; with one product in productDetailList there is one
                // such row.
                tv_number = (TextView) convertView.findViewById(R.id.tvLblAmount);// 购买数量
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            ProductInfo productData = new ProductInfo();
            productData = arrayList.get(position);

            holder.description.setText(productData.getProductInfo());
            // The third format argument falls back to the sell price when the cost price is blank
            // or "0"; for example, a cost price of "0" and sell price X pass X twice after the
            // name.
            if (StringUtils.isBlank(productData.getProductCostPrice()) || productData.getProductCostPrice().equals("0"))
            {
                holder.price.setText(MessageFormat.format(ProductCategoryActivity.this.getResources().getString(R.string.msg_error_contact_phone_number_is_empty),
                        productData.getProductName(), MoneyEncoder.decodeFormat(productData.getProductSellPrice()), MoneyEncoder.decodeFormat(productData.getProductSellPrice())));
            }
            else
            {
                holder.price.setText(MessageFormat.format(ProductCategoryActivity.this.getResources().getString(R.string.msg_error_contact_phone_number_is_empty),
                        productData.getProductName(), MoneyEncoder.decodeFormat(productData.getProductSellPrice()), MoneyEncoder.decodeFormat(productData.getProductCostPrice())));

            }
            // The buttons are looked up on every bind rather than at inflate time, and all of them
            // share listener_btn.
            holder.btn_number = (Button) convertView.findViewById(R.id.tvLblAmount_content);// 购买数量
            holder.btn_purchase = (Button) convertView.findViewById(R.id.rl3);// 添加购物车

            holder.btn_number.setOnClickListener(listener_btn);
            holder.btn_purchase.setOnClickListener(listener_btn);
            tv_number.setOnClickListener(listener_btn);

            // The quantity shown starts at how many of this product the cart already holds, read
            // from index 0 rather than position; a product not yet in the cart shows 1.
            number = instance_shoppingCart.numbersInShoppingCart(productDetailList.get(0));
            if (number == 0)
            {
                number = 1;
            }
            tv_number.setText(Integer.toString(number));

            String locRealPath = null;
            if (!"".equals(productData.getProductImage()) && productData.getProductImage() != null)
            {
                locRealPath = productData.getProductImage().replace(" ", "");
                holder.icon.setTag(locRealPath);
                // Stored in the activity's bitmap field, which onDestroy recycles.
                bitmap = AsyncImageLoader.loadDrawable(locRealPath,
                        new AsyncImageLoader.ImageCallback()
                        {
                            public void imageLoaded(Bitmap imageDrawable, String imageUrl)
                            {

                                ImageView imageViewByTag = (ImageView) lvProductCategory.findViewWithTag(imageUrl);
                                if (imageDrawable != null && imageViewByTag != null)
                                {
                                    imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
                                }
                            }

                        });
                // A null return shows the default picture until the callback finds the tagged
                // view.
                if (bitmap == null)
                {
                    holder.icon.setBackgroundResource(R.drawable.defaultuser);
                }
                else
                {
                    holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }

            return convertView;

        }

    }

    /**
     * Last detail image returned at once by AsyncImageLoader; recycled in onDestroy.
     */
    private Bitmap bitmap;

    class ButtonOnClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // Back steps up one level; it is ignored while the inherited isRunning flag is true.
            if (v.getId() == R.id.btn_pre)
            {
                if (!isRunning)
                {
                    // From sub-categories back to the fixed top list, with no request.
                    if (category_flag == 2)
                    {
                        category_flag = 1;
                        mBtnPrev.setVisibility(View.GONE);
                        mBtnSort.setVisibility(View.GONE);
                        initTitle(getResources().getString(R.string.title_golf));

                        initDetailListView();
                    }
                    else if (category_flag == 3)
                    {
                        // From products back to sub-categories: at this level the back button
                        // holds the top category name, which becomes the title; initDetailListView
                        // then redraws subCategoryList and sets the flag to 2.
                        initTitle(mBtnPrev.getText().toString());
                        mBtnSort.setVisibility(View.GONE);
                        mBtnPrev.setText(getResources().getString(R.string.title_golf));
                        initDetailListView();
                    }
                    else if (category_flag == 4)
                    {
                        // From detail back to products: the title, back label and sort label are
                        // restored from second_category, first_category and isAsc, and the kept
                        // productList is shown again without a request.
                        category_flag = 3;
                        initTitle(subCategoryList.get(second_category));

                        mBtnPrev.setText(categoryArr[first_category]);
                        mBtnSort.setVisibility(View.VISIBLE);

                        if (isAsc)
                        {
                            mBtnSort.setText(R.string.title_highend_tourist);
                        }
                        else
                        {
                            mBtnSort.setText(R.string.title_place_query);
                        }
                        lvProductCategory.setAdapter(adapter);
                        adapter.setList(productList);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
            else if (v.getId() == R.id.shareBtn)
            {
                // Sorting only reverses productList in place and flips isAsc; no prices are
                // compared.
                if (productList != null)
                {
                    isAsc = !isAsc;
                    // 倒序排列商品列表
                    int size = productList.size();
                    // Each pass inserts the element at index size-1 at position i, then removes
                    // the shifted copy at index size. For [a,b,c]: i=0 gives [c,a,b,c] then
                    // [c,a,b]; i=1 gives [c,b,a,b] then [c,b,a]; i=2 inserts and removes a,
                    // leaving [c,b,a].
                    for (int i = 0; i < size; i++)
                    {
                        productList.add(i, productList.get(size - 1));
                        productList.remove(size);
                    }
                    // The adapter is attached again and given the reversed list so the rows redraw
                    // in the new order.
                    lvProductCategory.setAdapter(adapter);
                    adapter.setList(productList);
                    adapter.notifyDataSetChanged();

                    if (isAsc)
                    {
                        mBtnSort.setText(R.string.title_highend_tourist);
                    }
                    else
                    {
                        mBtnSort.setText(R.string.title_place_query);
                    }
                }
            }
            else if (v.getId() == R.id.tvLblAmount)
            {
                // Both quantity controls open the same 19-entry picker; choosing entry which
                // writes its label to tv_number and sets number to which + 1, so the fifth entry
                // gives 5.
                new AlertDialog.Builder(ProductCategoryActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match).setItems(numberArr,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                tv_number.setText(numberArr[which]);
                                number = which + 1;
                            }
                        }).show();
            }
            else if (v.getId() == R.id.tvLblAmount_content)
            {
                // Same picker as above, opened from the quantity button.
                new AlertDialog.Builder(ProductCategoryActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match).setItems(numberArr,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                tv_number.setText(numberArr[which]);
                                number = which + 1;
                            }
                        }).show();

            }
            else if (v.getId() == R.id.rl3)
            {
                Intent it = new Intent("Add");
                // The quantity is set on the product object itself, which is also the entry held
                // in productList, before it is sent as a Serializable extra of the "Add"
                // broadcast.
                productDetailList.get(0).setProductPurchaseNum(number);
                it.putExtra("productInfo", (Serializable) productDetailList.get(0));
                sendBroadcast(it);
            }
        }
    }
}
