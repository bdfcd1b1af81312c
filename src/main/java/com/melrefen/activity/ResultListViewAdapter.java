/*
 * Binds coupon search entries to rows of the result list. Each row shows an image, a place name,
 * an intro, a merchant count and a click count. Images are fetched through `AsyncImageLoader`.
 * Each image view is tagged with its URL so that a late callback can find the row currently
 * showing that URL. `addItem` appends pages to the same list instance passed to the constructor.
 */
package com.melrefen.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.ui.yjqb.R;
import com.melrefen.entity.CouponList;
import com.melrefen.entity.Merchant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 商户优惠券列表视图适配器类
 */
public class ResultListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CouponList> items;
    /**
     * The list view that owns the rows, searched by tag when an image arrives.
     */
    private View viewImage;

    public ResultListViewAdapter(Context context, List<CouponList> items, ListView listView) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewImage = listView;
    }

    public int getCount() {
        // 得到list里面有多少条数据
        return items.size();
    }

    public Object getItem(int position) {
        // 得到list中的某条数据
        return items.get(position);
    }

    /**
     * Row position is used as the id, so ids change if items are inserted before a row.
     */
    public long getItemId(int position) {
        // 得到当前item的id值
        return position;
    }

    public List<CouponList> getItems() {
        // 得到对应的数据集
        return items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // 处理当前项的视图
        if (convertView == null) {
            // Rows are reused when possible, so every field below is set on each call to overwrite
            // values left from another position.
            convertView = inflater.inflate(R.layout.coupon_result_item, null);
        }

        ListViewHolder listViewHolder = new ListViewHolder();

        listViewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.poi_division_end);

        if (!StringUtils.isBlank(items.get(position).getCoupon().getDis_imgsrc100())) {
            String imgUrl = items.get(position).getCoupon().getDis_imgsrc100();

            // The tag links this view to its URL. If the row is reused for another URL before the
            // download ends, `findViewWithTag` no longer returns it for the old URL, so the old
            // image is not shown there.
            listViewHolder.imageViewIcon.setTag(imgUrl);

            // A non-null return means the image was available immediately and is shown at once.
            // Otherwise the default picture is shown until the callback supplies the bitmap.
            Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                    if (viewImage != null) {
                        ImageView imageViewByTag = (ImageView) viewImage.findViewWithTag(imageUrl);
                        if (imageDrawable != null && imageViewByTag != null) {
                            imageViewByTag.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
                        }
                    }
                }
            });

            if (bitmap == null) {
                listViewHolder.imageViewIcon.setBackgroundResource(R.drawable.defaultuser);// 赋默认值
            } else {
                listViewHolder.imageViewIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        } else {
            // The tag is cleared so a pending download for an earlier URL cannot match this reused
            // row.
            listViewHolder.imageViewIcon.setTag(null);
            listViewHolder.imageViewIcon.setBackgroundResource(R.drawable.defaultuser);// 赋默认值
        }

        listViewHolder.couponName = ((TextView) convertView.findViewById(R.id.image_item_1));
        listViewHolder.couponName.setText(items.get(position).getCoupon().getDis_place());

        listViewHolder.couponInfo = ((TextView) convertView.findViewById(R.id.text_item_1));
        listViewHolder.couponInfo.setText(items.get(position).getCoupon().getDis_intro());

        List<Merchant> list = new ArrayList<Merchant>();
        list = items.get(position).getMerchants();

        listViewHolder.branch = ((TextView) convertView.findViewById(R.id.text_item_2));
        // Shows the number of merchants between two text resources.
        listViewHolder.branch.setText(context.getString(R.string.coupon_other) + list.size() + context.getString(R.string.coupon_query));

        listViewHolder.useInfo = ((TextView) convertView.findViewById(R.id.text_item_3));
        listViewHolder.useInfo.setText(items.get(position).getCoupon().getDis_clicks() + context.getString(R.string.coupon_call));

        return convertView;
    }

    /* 添加项目 */
    public void addItem(List<CouponList> list) {
        // Appends to the same list the adapter was built with. The caller must call
        // `notifyDataSetChanged` afterwards for the rows to refresh.
        items.addAll(list);
    }

    /* 释放资源 */
    public void clear() {
        // Empties the shared image cache and the item list, then drops all references. After this,
        // `getCount` would fail on the null list.
        AsyncImageLoader.clearImageMap();
        if (items != null) {
            items.clear();
        }
        items = null;
        context = null;
        viewImage = null;
        System.gc();
    }

    /* 存放列表项控件句柄 */
    private final class ListViewHolder {
        public TextView couponName;
        public TextView couponInfo;
        public TextView branch;
        public TextView useInfo;
        public ImageView imgSplit;
        public ImageView imageViewIcon;
    }
}
