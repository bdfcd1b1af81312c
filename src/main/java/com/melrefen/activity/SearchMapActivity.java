/*
 * Shows up to two points on a map: the user's position (A) and a merchant (B). Both arrive as
 * degree values in the starting intent. Each coordinate is converted to integer microdegrees for
 * `GeoPoint`. A point is marked only when at least one of its coordinates is non-zero. When both
 * points are present, the map ends up centred on the merchant.
 */
package com.melrefen.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.melrefen.config.DingdingUrl;

// 百度地图显示类
public class SearchMapActivity extends BaseActivity {

    /**
     * Released in `onDestroy` when it is non-null.
     */
    BMapManager manager;

    /**
     * Map API key read from `DingdingUrl`.
     */
    String keyString = DingdingUrl.baiduMapKey;// 百度MapApiKey

    private double latitude;

    private double longitude;

    private double latitudeB = 0.0;// B点
    private double longitudeB = 0.0;// B点

    private int latitudeInt;

    private int longitudeInt;

    private int latitudeBInt; // B点

    private int longitudeBInt = 0;// B点

    private String city;

    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coupon_geo);

        Intent i = getIntent();
        // A missing extra reads as 0.0, which later counts as "no coordinate".
        latitude = i.getDoubleExtra("latitude", 0.0);
        longitude = i.getDoubleExtra("longitude", 0.0);
        latitudeB = i.getDoubleExtra("latitudeB", 0.0);// B点
        longitudeB = i.getDoubleExtra("longitudeB", 0.0);// B点
        city = i.getStringExtra("city");
        address = i.getStringExtra("address");

        // Degrees times one million, truncated toward zero. For example, 39.9150005 gives
        // 39915000.
        latitudeInt = (int) (latitude * 1E6);
        longitudeInt = (int) (longitude * 1E6);

        latitudeBInt = (int) (latitudeB * 1E6);// B点
        longitudeBInt = (int) (longitudeB * 1E6);// B点

        // 在地图上标出我的位置(A)和商户(B),以商户为中心;没有坐标(0)的点不标
        MapView mapView = (MapView) findViewById(R.id.coupon_map_view);
        GeoPoint a = new GeoPoint(latitudeInt, longitudeInt);
        GeoPoint b = new GeoPoint(latitudeBInt, longitudeBInt);
        // A point counts as missing only when both values are zero, so a point on the equator or
        // the prime meridian is still marked.
        if (latitudeInt != 0 || longitudeInt != 0) {
            mapView.addMarker(a, getString(R.string.coupon_my_place));
            mapView.setCenter(a);
        }
        // Runs after A's centring, so the merchant takes over the centre whenever it has
        // coordinates.
        if (latitudeBInt != 0 || longitudeBInt != 0) {
            mapView.addMarker(b, address);
            mapView.setCenter(b);
        }
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.manager != null) {
            this.manager.destroy();
            this.manager = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
