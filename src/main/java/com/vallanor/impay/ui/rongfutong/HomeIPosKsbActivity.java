/*
 * Hosts the app's home screen: a banner carousel filled from a news-picture service, a one-page
 * ViewPager whose grid menu is rebuilt for each menu level, and a dispatcher that turns a tapped
 * menu title into the next screen or a server request. onCreate does these steps in order: it
 * loads cached instruction text, sends a GetUserInstruction request, builds the home grid from
 * string-array resources, starts the banner download and then checks for notices. A grid tap plays
 * a scale animation and only then calls moveToView, which either starts an activity, swaps the
 * grid through the viewPager methods, or fills payInfo and params for startAction, whose reply
 * arrives in handleResult. The carousel shares picNum, picIdList, linkPicMap and bmpMap between
 * the download callback, the adapter, the click listener and a timer thread. That thread posts to
 * sleepHandler every sleepTime milliseconds until onDestroy interrupts it.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrefen.activity.DingdingActivity;
import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.cardassistant.CardAssistantMainActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.flight.FlightQueryActivity;
import com.vallanor.impay.game.GamePayActivity;
import com.vallanor.impay.giftbag.GiftAdvertiseActivity;
import com.vallanor.impay.giftbag.GiftBagHomeAcivity;
import com.vallanor.impay.oufeipay.OufeiCateActivity;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.score.OnlineClassMainActivity;
import com.vallanor.impay.shop.ProductMainActivity;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.hotel.HotelSearchActivity;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.laterpay.GeneralAsyncTask;
import com.vallanor.impay.laterpay.MyUtils;
import com.vallanor.impay.laterpay.TrafficTicketActivity;
import com.vallanor.impay.malepay.MalePayActivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.qb.QbPayActivity;
import com.vallanor.impay.rapidcollection.RapidChannelActivity;
import com.vallanor.impay.rapidcollection.RapidCollectionActivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.tourism.CommonSrvQueryActivity;
import com.vallanor.impay.train.TrainQueryActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.widget.CustomGallery;
import com.vallanor.impay.widget.PageIndicatorView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class HomeIPosKsbActivity extends BaseActivity {
	
	private CustomGallery  gallery;                  //图片控件
	/**
	 * Keyed by picture id as text, so iteration runs in string order rather than server order; for
	 * example id "10" comes before "9". getBmpList copies the bitmaps into picList in that order.
	 */
	private TreeMap<String, Bitmap>  bmpMap;         //存放获取图片的信息（key:id,value:bitmap）
	private HeadsetPlugReceiver headsetPlugReceiver; //耳机插入监听
	private RelativeLayout  layout_banner;           //Rl容器
	private LinearLayout line_ksb,line_yjzf;		//总体线性布局
	private ImageView image_ksb,image_yjzf;   //总体点
	private TextView tv_ksb,tv_yjzf;              //总体点
	private PageIndicatorView  pIndicatorView;	     //页面指示
	private ImageAdatper  imageAdatper;              //Gallery适配器
	/**
	 * Milliseconds the timer thread sleeps between two advance messages; 3000 gives one slide
	 * every three seconds.
	 */
	private int sleepTime = 3000;                    //切换间隔时间(控制切换图片时间)
	private Thread pageThread;                       //轮播切换线程，onDestroy 时中断
	/**
	 * Always a value in 0..picNum-1, taken as the adapter position modulo picNum by both the
	 * adapter and the selection listener.
	 */
	private int galleryCurrent = 0;                  //当前轮播位置
	private List<Bitmap>  picList;                   //图片集合
	private List<String>  picIdList;                 //图片ID集合
	/**
	 * Maps a picture id to its link target; ids with an empty link are left out, so tapping those
	 * banners does nothing.
	 */
	private HashMap<String, String> linkPicMap;
	/**
	 * Never reassigned in this class, so RecvBankListActivity always receives "0" as its activity
	 * extra.
	 */
	private int index = 0;
	private SharedPreferences mSettings;
	/**
	 * Instruction entries, first loaded from the cached "intro" preference in onCreate and then
	 * merged with server results in handleResult.
	 */
	public ArrayList<NoticeInfo> introList = null;
	/**
	 * Number of entries in the cached public notice list, refreshed by updateMessage.
	 */
	private int noticeNum = 0;
	/**
	 * Number of banners the server reported. It is set before any bitmap arrives and is the
	 * modulus for every carousel position, so it stays 0 when the download fails or returns no
	 * pictures.
	 */
	private int picNum=0;//广告图片数量
	private String price="";//价格（约）
	private String branchremark="";//摘要
	
	private View include;
	 String agent = "";

	/**
	 * 页面切换Handler，由pageCurrentThead控制切换图片时间，到点切换到下一张图片
	 */
	Handler sleepHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// Advances one slide per message and wraps after the last banner: with picNum 3 and
			// slide 2 selected, the next slide is 0. The handler runs on the thread that created
			// it, so the timer thread never touches the view directly.
			if(gallery.getSelectedItemPosition() == picNum-1){
				gallery.setSelection(0);
			}else{
				gallery.setSelection(gallery.getSelectedItemPosition()+1);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// A result code of 128 from any child screen closes the home screen as well.
		if(resultCode == 128){
			
			this.finish();
			
		}else if(requestCode == 2){
			int frist_start = mSettings.getInt("frist_start", 0);
			if(frist_start == 0){
				pleaseCheckDevice("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型");
			}
		}else if(requestCode == 2){
			int frist_start = mSettings.getInt("frist_start", 0);
			if(frist_start == 0){
				pleaseCheckDevice("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型");
			}
		} else if (data != null) {
			updateMessage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateMessage() {
		// Notices are cached per bound phone number under "notice" plus the number; a blank cache
		// leaves noticeNum at its previous value.
		String phone = mSettings.getString("BINDPHONENUM","");
		int noticeNew=0;
		String noticeStr =  mSettings.getString("notice"+phone,""); 
		LogUtil.printInfo(noticeStr);
		if (!StringUtils.isBlank(noticeStr)) {
			NoticeResponse noticeResponse = new NoticeResponse();
			try {
				noticeResponse.parseResponse(noticeStr);
				// A ParseException thrown by the line above leaves noticeNum as it was after the
				// last successful parse.
				noticeNum = noticeResponse.getList().size();
				for (int i = 0; i < noticeNum; i++) {
					if (noticeResponse.getList().get(i).getTag() == 1) {
						noticeNew++;
					}
				} 
			} catch (ParseException e1) {
				e1.printStackTrace();
			}			
		}
		LogUtil.printInfo(Integer.toString(noticeNum));
	}
	
	private void registerHeadsetPlugReceiver(){
		// Listens for Intent.ACTION_HEADSET_PLUG broadcasts with a new HeadsetPlugReceiver;
		// onCreate calls this once.
		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetPlugReceiver, intentFilter);
	}
	private GeneralAsyncTask asyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ipos_ksb);
		
		picList = new ArrayList<Bitmap>();
		picIdList = new ArrayList<String>();
		linkPicMap = new HashMap<String,String>();
		bmpMap = new TreeMap<String, Bitmap>();
		
		//layout_banner
		layout_banner = (RelativeLayout) findViewById(R.id.rlContainer);
		RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) layout_banner
				.getLayoutParams();
		// The banner keeps a 16:7 shape based on the screen width. The integer division happens
		// first, so a 1080 px wide screen gives 1080/16 = 67, times 7 = 469 px.
		int adHeight = MyUtils.getScreenWidth(this) / 16 * 7;
		adParams.height = adHeight;
		layout_banner.setLayoutParams(adParams);
		
		//快付宝控件初始化
		
		line_ksb=(LinearLayout) findViewById(R.id.layoutMain);         //点击快放宝便捷通道按钮区域
		line_yjzf=(LinearLayout) findViewById(R.id.tv_ksb);         //点击快付宝便捷通道按钮区域
		image_yjzf=(ImageView) findViewById(R.id.line_yjzf);   //左侧切换图片区域
		image_ksb=(ImageView) findViewById(R.id.line_ksb);
		tv_ksb=(TextView) findViewById(R.id.image_ksb); //左侧标题栏
		tv_yjzf=(TextView) findViewById(R.id.image_yjzf); //右侧标题栏
		
		line_ksb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the home grid only while the left label still shows its home text; once
				// viewPagerHmGl4 has replaced that label with a sub-page title, taps here do
				// nothing.
				if (tv_ksb.getText().toString().equals("快唰宝便民通道")  ) {
					viewPagerHmAll5();
				}
			}
		});
		line_yjzf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same check for the right label, which viewPagerBmjr1, viewPagerBmsh2 and
				// viewPagerBmsl3 retitle.
				if (tv_yjzf.getText().toString().equals("快乐宝惠民通道")) {
					viewPagerHmAll5();
					
				}
			}
		});
		//轮播控件初始化
		gallery = (CustomGallery) findViewById(R.id.img_ad);
		pIndicatorView = (PageIndicatorView) findViewById(R.id.gallery);
		
		//注册耳机插入监听
		registerHeadsetPlugReceiver();
		
		// The adapter's constructor replaces the activity's picList with a new list, so setPicList
		// has to follow it to hand the adapter that same list; getBmpList later fills this list in
		// place.
		imageAdatper = new ImageAdatper(this);
		imageAdatper.setPicList(picList);
		gallery.setAdapter(imageAdatper);
		gallery.setOnItemSelectedListener(new cGallerySelectedListener());
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				if (picNum > 0) {

					// Carousel positions run far past picNum, so the tapped position is reduced
					// modulo picNum; with three banners, position 7 maps to index 1 of picIdList.
					int index = pos % picNum;
					if (picIdList.size() > 0) {
						
						String picId = picIdList.get(index);
						// Only banners with a non-empty link open GiftAdvertiseActivity, which
						// receives the link as ad_url.
						if (linkPicMap.containsKey(picId)) {
							String url = linkPicMap.get(picId);
							if (!TextUtils.isEmpty(url)) {
								Intent intent = new Intent(HomeIPosKsbActivity.this, GiftAdvertiseActivity.class);
								intent.putExtra("ad_url", url);
								startActivity(intent);
							} 
						}
					}
				}
			}
			
		});
		
		// Preferences are read from this point on; every earlier step in onCreate works without
		// them.
		mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
		// A cached instruction list from an earlier run fills introList, so handleResult can merge
		// new entries into it instead of replacing it.
		if (!StringUtils.isBlank(mSettings.getString("intro", ""))) {
			IntroduceResponse introResponse = new IntroduceResponse();
			try {
				introResponse.parseResponse(mSettings.getString("intro",	""));
				introList = introResponse.getList();
			} catch (ParseException e) {
				e.printStackTrace();
		}
		}
		//向后台请求数据
		initNetwork();
		payInfo.setDoAction("GetUserInstruction");
		
		 include = this.findViewById(R.id.webView);
		params.clear();
		// A missing version is stored as 0.0.0 so the request always carries an instrVersion
		// value; handleResult overwrites it with the version the server returns.
		if(StringUtils.isBlank(mSettings.getString("introduce_code", ""))){
			
			mSettings.edit().putString("introduce_code", "0.0.0").commit();
		}
		AddHashMap("instrVersion", mSettings.getString("introduce_code", ""));
		payInfo.setParam(params);
		startAction(getResources().getString(R.string.msg_error_net_failed), true);
		
		//定义各Gridview数组
		itemArr1=getResources().getStringArray(R.array.page_1);
		itemArr2=getResources().getStringArray(R.array.page_2);
		itemArr3=getResources().getStringArray(R.array.page_3);
		itemArr5=getResources().getStringArray(R.array.page_5);
		itemArr6=getResources().getStringArray(R.array.page_6);
		// InitViewPager needs itemArr6 to be loaded first, because its grid adapter reads that
		// array's length.
		InitViewPager();
		// Fetches the banner list in the background without a progress dialog. The reply is a JSON
		// object whose message field is itself a JSON string holding resultCode, and whose
		// newsPictures array gives an id and a linkPic for each banner.
		asyncTask = new GeneralAsyncTask(this, GeneralAsyncTask.TASKTYPE.GET, null,
				"http://203.0.113.10:7005/newsManagePlatform/YJShowHomePic2App?appuser=" + Constants.APPUSER, null, new GeneralAsyncTask.ICallback() {
					@Override
					public void onCallback(String result) {
						if (result != null) {
							try{
								JSONObject obj = new JSONObject(result);
								String message = obj.getString("message");
								String returnCode = new JSONObject(message).getString("resultCode");
								// The carousel is set up only for resultCode 0000 with at least
								// one picture. Any other reply, or any exception while parsing,
								// leaves picNum at 0 and the loading image in place.
								if ("0000".equals(returnCode)) {
									
									JSONArray ary = obj.getJSONArray("newsPictures");
									if (ary.length() > 0) {
										picNum = ary.length();  //图片条目数
										for (int i = 0; i < ary.length(); i++) {
											JSONObject item = ary.getJSONObject(i);
											
											final String picId = item.getString("id");
											picIdList.add(picId);
											// Each image is fetched by its id from the same
											// service; the id is the last query value, which the
											// image callback recovers below.
											final String url = "http://203.0.113.10:7005/newsManagePlatform/"
													+ "showHomePic?id=" + picId;
											String linkPic = item.getString("linkPic");
											
											if (!TextUtils.isEmpty(linkPic)) {
												linkPicMap.put(picId,linkPic);
											}
											
											AsyncImageLoader.loadDrawable1(url, new AsyncImageLoader.ImageCallback() {
												@Override
												public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
												
													if (imageDrawable != null && bmpMap != null) {
														// Recovers the id as the text after the last '=', so
														// a URL ending in id=42 stores its bitmap under
														// "42"; bmpMap is null after onDestroy, which the
														// check above guards against.
														String key = imageUrl.substring(imageUrl.lastIndexOf("=") + 1, imageUrl.length());
														bmpMap.put(key, imageDrawable);
														// Redraws the carousel, but the adapter switches
														// from the loading image to real bitmaps only once
														// all picNum bitmaps are in bmpMap.
														imageAdatper.notifyDataSetChanged();
													}
												}
											});
										}
										// The indicator and the timer thread start only for a
										// non-empty list; otherwise pageThread stays null and
										// onDestroy skips interrupting it.
										pIndicatorView.setTotalPage(picNum);  //页码点
										pIndicatorView.setCurrentPage(0);
										pageThread = new pageCurrentThead();
										pageThread.start();
									}
								}
							}catch(Exception e){
							}
						}
					}
				});
		asyncTask.setTaskHideProgressDialog(true);
		asyncTask.execute();
		
		// Runs right after the requests are started, not after they finish, because it only reads
		// cached notices.
		isGoToNotice();
		
	}
	//检验是否要显示近来的新公告
	private void isGoToNotice() {
		try {
			// Reads the public and personal notice caches for the phone number held by payInfo;
			// both are parsed with the same NoticeResponse, and each list is read right after its
			// own parse.
			String noticePublicStr = mSettings.getString("notice" + payInfo.getPhoneNum(), "");
			String noticeSelfStr = mSettings.getString("noticeSelf" + payInfo.getPhoneNum(), "");
			NoticeResponse response = new NoticeResponse();
			List<NoticeInfo> list1;
			List<NoticeInfo> list2;
			response.parseResponse(noticePublicStr);
			list1 = new ArrayList<NoticeInfo>();
			ArrayList<NoticeInfo> noticePublicList = response.getList();
			response.parseResponse(noticeSelfStr);
			list2 = new ArrayList<NoticeInfo>();
			ArrayList<NoticeInfo> noticeSelfList = response.getList();
			ArrayList<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
			if (noticePublicList != null && noticePublicList.size() != 0) {
				noticeInfos.addAll(noticePublicList);
			}
			if (noticeSelfList != null && noticeSelfList.size() != 0) {
				noticeInfos.addAll(noticeSelfList);
			}
			
			// Drops entries tagged 0. Stepping i back after a removal re-checks the element that
			// shifted into that slot, so tags [0, 0, 1] shrink to [1] and the second 0 is not
			// skipped.
			for (int i = 0; i < noticeInfos.size(); i++) {
				if (noticeInfos.get(i).getTag() == 0) {
					noticeInfos.remove(i);
					i--;
				}
			}
			// Any remaining entry opens NoticeDeskTopActivity with request code 2, and the
			// first-start prompt then waits for onActivityResult; with no entries left, the prompt
			// is shown at once.
			if (noticeInfos.size() != 0) {
				// 查询系统公告
				Intent intent = new Intent(HomeIPosKsbActivity.this, NoticeDeskTopActivity.class);
				startActivityForResult(intent, 2);
			} else {
				int frist_start = mSettings.getInt("frist_start", 0);
				if (frist_start == 0) {
					pleaseCheckDevice("首次登陆请在(更多-刷卡器自助检测)选择您正确的刷卡器类型");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void pleaseCheckDevice(String msg){
		// Builds a dialog that only its confirm button can close: it is not cancelable and the
		// search key is swallowed.
		AlertDialog alear = new AlertDialog.Builder(this)
				.setTitle(R.string.msg_wait_to_register)
				.setIcon(R.drawable.icon_failed)
				.setMessage(msg)
				.setPositiveButton(R.string.button_confirm, 
						new DialogInterface.OnClickListener()
						{					
							@Override
							public void onClick(DialogInterface dialog,int which)
							{
								// Storing frist_start as 1 keeps onActivityResult and isGoToNotice
								// from showing this prompt again.
								mSettings.edit().putInt("frist_start", 1).commit();
								// The ksb app user gets its own swiper check screen; every other
								// value of Constants.APPUSER gets SelfCheckSwiperActivity.
								if(!Constants.APPUSER.equals("ksb")){
									Intent it = new Intent(HomeIPosKsbActivity.this,SelfCheckSwiperActivity.class);
									startActivity(it);
								}else{
									Intent it = new Intent(HomeIPosKsbActivity.this,SelfKsbCheckSwiperActivity.class);
									startActivity(it);
								}
							}
						}).show();
		alear.setCancelable(false);
		alear.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
 
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				}
				return false;
			}
		});

	}
	/**
	 * 设置二级页面点击效果
	 * */
	private void setAnimation1(final AdapterView<?> adapterView,final View view,final String[] ary,final int pos){
		
		Animation shake = AnimationUtils.loadAnimation(this,R.anim.scale1);
		adapterView.postInvalidate(); 
		view.startAnimation(shake);		
		shake.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Navigation waits for onAnimationEnd so the press animation plays out first; the
				// title is the part of the entry before the first colon.
				moveToView(ary[pos].split(":")[0]);
			}
		});					                 
	}
	
	/**
	 * 快付宝 便捷缴费
	 * */
	private String[] itemArr1;//Gridview条目数组
	/**
	 * Builds one grid page from main_ipos_menu with a MyAdapter using page code 1000, so the grid
	 * reads itemArr1. Taps pass that same array to setAnimation1, which keeps the shown title and
	 * the dispatched title in step.
	 */
	private View getViewBmjr1() {
		
		View v1 = mInflater.inflate(R.layout.main_ipos_menu, null);
		GridView gv1 = (GridView) v1.findViewById(R.id.tv_yjzf);
		adapter1 = new MyAdapter(this,1000);
		gv1.setAdapter(adapter1);
		gv1.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				setAnimation1(parent,view,itemArr1,position);
			}
		});
		return v1;
	}
	
	/**
	 * 快付宝 便捷生活
	 * */
	private String[] itemArr2;//Gridview条目数组
	/**
	 * Same as getViewBmjr1, with page code 2000 and itemArr2.
	 */
	private View getViewBmsh2() {
		
		View v2 = mInflater.inflate(R.layout.main_ipos_menu, null);				
		GridView gv2 = (GridView) v2.findViewById(R.id.tv_yjzf);
		adapter2 = new MyAdapter(this,2000);
		gv2.setAdapter(adapter2);
		gv2.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				setAnimation1(parent,view,itemArr2,position);
			}
		});
		return v2;
	}
	
	/**
	 * 快付宝 便捷商旅
	 * */
	private String[] itemArr3;//Gridview条目数组
	/**
	 * Same as getViewBmjr1, with page code 3000 and itemArr3.
	 */
	private View getViewBmsl3() {
		
		View v3 = mInflater.inflate(R.layout.main_ipos_menu, null);
		GridView gv3 = (GridView) v3.findViewById(R.id.tv_yjzf);
		adapter3 = new MyAdapter(this,3000);
		gv3.setAdapter(adapter3);
		gv3.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				setAnimation1(parent,view,itemArr3,position);
			}
		});
		return v3;
	}
	
	/**
	 * 快开宝 积分管理
	 * */
	private String[] itemArr5;//Gridview条目数组
	/**
	 * Same as getViewBmjr1, with page code 5000 and itemArr5.
	 */
	private View getViewHmGl4() {
		
		View v5 = mInflater.inflate(R.layout.main_ipos_menu, null);		
		GridView gv5 = (GridView) v5.findViewById(R.id.tv_yjzf);
		adapter5 = new MyAdapter(this,5000);
		gv5.setAdapter(adapter5);
		gv5.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				setAnimation1(parent,view,itemArr5,position);
			}
		});
		return v5;
	}
	/**
     * 首页菜单
     * */
    private String[] itemArr6;//Gridview条目数组
    /**
     * Home grid: uses the main_ipos_menu_ksb layout and page code 6000, for which MyAdapter makes
     * each cell twice as wide as it is tall.
     */
    private View getViewHmAll5() {
            
            View v6 = mInflater.inflate(R.layout.main_ipos_menu_ksb, null);
            GridView gv6 = (GridView) v6.findViewById(R.id.tv_yjzf);
            adapter6 = new MyAdapter(this,6000);
            gv6.setAdapter(adapter6);
            gv6.setOnItemClickListener(new OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
                            
                            setAnimation1(parent,view,itemArr6,position);
                    }
            });
            return v6;
    }
	/*********************************************************ViewPager列表显示的数据Adater适配代码 END*******************************************/	
	
	/**
	 * 布置ViewPager内显示的数据
	 * */
	private ViewPager mPager;// 页卡内容
	private LayoutInflater mInflater;// 布化器
	private MyAdapter adapter1;
	private MyAdapter adapter2;
	private MyAdapter adapter3;
	private MyAdapter adapter5;
	private MyAdapter adapter6;
	// View列表
	private List<View> listViews;
	/**
	 * Creates the inflater that every getView method uses, so it must run before any viewPager
	 * method. The pager always holds one page, and that page starts as the home grid.
	 */
	private void InitViewPager() {
		
		listViews = new ArrayList<View>();	
		mPager =  (ViewPager) findViewById(R.id.radioButton4);			
		mInflater = getLayoutInflater();
		listViews.add(getViewHmAll5());
		mPager.setAdapter(new MyPagerAdapter(listViews));// 设置适配器
		mPager.setCurrentItem(0);
	}

	/**
	 * Uses the views in mListViews directly as page keys, through the older View-based
	 * PagerAdapter callbacks.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so a recreated pager starts from whatever list it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}
	
	/**
	 * 滑动切换功能
	 * @desc 点击切换到二级页面功能
	 * 
	 * */

	/**
	 * 快付宝 便捷缴费
	 * */
	private void viewPagerBmjr1(String title){
	
		// Swaps the single page for the itemArr1 grid and marks the right-hand header with the
		// sub-page title, background and icon; setting a new adapter makes the pager rebuild its
		// page from the refilled list.
		listViews.clear();
		listViews.add(getViewBmjr1());
		mPager.setAdapter(new MyPagerAdapter(listViews));// 设置适配器
		mPager.setCurrentItem(0);
		tv_yjzf.setText(title);
		line_yjzf.setBackgroundResource(R.drawable.image_ksb_change);
		image_yjzf.setImageResource(R.drawable.icon_yjzf_bmjr);
	}
	
	/**
	 * 快付宝 便捷生活
	 * */
	private void viewPagerBmsh2(String title){
		
		// Same swap as viewPagerBmjr1, using itemArr2 and its own header icon.
		listViews.clear();
		listViews.add(getViewBmsh2());
		mPager.setAdapter(new MyPagerAdapter(listViews));// 设置适配器
		mPager.setCurrentItem(0);
		tv_yjzf.setText(title);
		line_yjzf.setBackgroundResource(R.drawable.image_ksb_change);
		image_yjzf.setImageResource(R.drawable.icon_yjzf_bmsh);
	}	
	
	/**
	 * 快付宝 便捷商旅
	 * */
	private void viewPagerBmsl3(String title){
		
		// Same swap as viewPagerBmjr1, using itemArr3 and its own header icon.
		listViews.clear();
		listViews.add(getViewBmsl3());
		mPager.setAdapter(new MyPagerAdapter(listViews));// 设置适配器
		mPager.setCurrentItem(0);
		tv_yjzf.setText(title);
		line_yjzf.setBackgroundResource(R.drawable.image_ksb_change);
		image_yjzf.setImageResource(R.drawable.icon_yjzf_bmsl);
	}
	
	
/**恢复首页菜单**/
private void viewPagerHmAll5(){
    
    // Restores the home grid and puts both headers back to their home texts, backgrounds and
    // icons; the header click listeners compare against those texts.
    listViews.clear();
    listViews.add(getViewHmAll5());
    
    mPager.setAdapter(new MyPagerAdapter(listViews));// 设置适配器
    mPager.setCurrentItem(0);                
    tv_yjzf.setText("快乐宝惠民通道");
    tv_ksb.setText("快唰宝便民通道");
    line_yjzf.setBackgroundResource(R.drawable.line_yjzf_bg);
    line_ksb.setBackgroundResource(R.drawable.line_ksb_bg);
    image_yjzf.setImageResource(R.drawable.image_yjzf_bg);
    image_ksb.setImageResource(R.drawable.image_ksb_bg);
}
	/**
	 * 快付宝 积分管理
	 * */
	private void viewPagerHmGl4(String title){
		
		listViews.clear();
		// Fetches the inflater again before building the page; this grid goes under the left-hand
		// header, while the three other sub-pages go under the right one.
		mInflater = getLayoutInflater();
		listViews.add(getViewHmGl4());
		
		mPager.setAdapter(new MyPagerAdapter(listViews));// 设置适配器
		mPager.setCurrentItem(0);		
		tv_ksb.setText(title);
		line_ksb.setBackgroundResource(R.drawable.image_ksb_change);
		image_ksb.setImageResource(R.drawable.icon_ksb_jfgl);
	}
	
	



	//添加跳转业务待开通界面
	public void showWaitingRelease(String titleStr) {
		// Opens WaitToReleaseActivity with the given text as its title extra; moveToView uses it
		// for entries that have no screen of their own.
		Intent it = new Intent(HomeIPosKsbActivity.this, WaitToReleaseActivity.class);
		it.putExtra("title", titleStr);
		startActivity(it);
	}

	/**
	 * Gives the carousel an endless run of positions (Integer.MAX_VALUE) that wrap onto picNum
	 * banners, and shows the loading image until every banner bitmap has arrived.
	 */
	class ImageAdatper extends BaseAdapter {
		private List<Bitmap> bmpList;    
		private Context mContext;
		
		public ImageAdatper(Context context) {
			
			this.mContext = context;  
			// Replaces the activity's picList field, not a field of the adapter.
			picList = new ArrayList<Bitmap>();
		}

		public void setPicList(List<Bitmap> picList) {
			bmpList = picList;
		}
		
		public Bitmap getBmpPos(int pos) {
			// Reads the activity's picList, which is the same list as bmpList once setPicList has
			// been given it.
			return picList.get(pos);
		}
		
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_item_ad, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.phoneNumReceEt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			//获取当前轮播页区间
			if (picNum > 0) {
				// Writes the shared galleryCurrent; with 4 banners, position 10 gives 2.
				galleryCurrent = position % picNum; //区间
			}
			
			Bitmap bitmap = null;
			// Bitmaps are used only when bmpMap holds exactly picNum entries; getBmpList then
			// rebuilds picList, which is bmpList, in key order before it is indexed.
			if (bmpList != null && bmpMap.size() > 0 && bmpMap.size() == picNum) {
				getBmpList();
				bitmap = bmpList.get(galleryCurrent);
			}
			
			if (bitmap == null) {
				viewHolder.img.setBackgroundResource(R.drawable.pic_loading);
			} else {
				viewHolder.img.setImageBitmap(bitmap);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView img;
		}
	}

	private void getBmpList(){
		
		// Rebuilds picList in place from bmpMap in ascending key order; clearing it first means
		// repeated calls never make it longer than bmpMap.
		picList.clear();
		Set<String> keySet = bmpMap.keySet();
		for (Iterator<String> iter = keySet.iterator(); iter.hasNext(); ) {
			String key = iter.next();
			picList.add(bmpMap.get(key));
		}
	}
	/**
	 *以下跳转界面 方法
	 * */
	private void moveToView(String title){
		
		//快开宝
		if(title.equals("当面付款")){
			// The chain below dispatches on the tapped title; a title that matches no branch does
			// nothing.
			Intent it = new Intent(this, ImToPayActivity.class);
			startActivity(it);
		}
		//手机号付款
		else if(title.equals("手机号付款")){

			Intent it = new Intent(this, ImToPayMobileActivity.class);
			startActivity(it);
		}	
		//余额查询
		else if(title.equals("余额查询")){
			
			// The swiper mode comes from BaseActivity.mSettings, while the phone number comes from
			// this class's own mSettings field. Mode 0 opens SelfKsbCheckSwiperActivity, each
			// listed code opens its reader screen, and any other value goes to
			// CommonPayConfirmActivity.
			int deviceType = BaseActivity.mSettings.getInt("swiper_mode", 0);
			payInfo.setDoAction("BankCardBalance");
			// The balance query carries an order id of sixteen zeros; every reader screen starts
			// with request code 0, so a result that carries data lands in the last branch of
			// onActivityResult.
			payInfo.setOrderId("0000000000000000");
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			//查询余额模式	
			if(deviceType == 0){
				Intent it = new Intent(this,SelfKsbCheckSwiperActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}else if(deviceType == 3007){
				Intent it = new Intent(this, MyBlueAcivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}else if(deviceType == 3006||deviceType==3011)
			{
				Intent it = new Intent(this, BlueSearchCheckAcivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}else if(deviceType == 3010){
				Intent it = new Intent(this, V50BlueActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}else if(deviceType == 3009){
				Intent it = new Intent(this, BbposM188Activity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}else if(deviceType == 3008){
				Intent it = new Intent(this, ItronBlueAcivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}
			else{
				Intent it = new Intent(this, CommonPayConfirmActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			}	
		}	
		
		//信用卡助手
		else if(title.equals("信用卡助手")){

			Intent it = new Intent(this,CardAssistantMainActivity.class);
			startActivity(it);
		}
		//信用卡还款
		else if(title.equals("信用卡还款")){
			// The three card-list entries differ only in card type: 04 here, 03 for loan repayment
			// and 02 for transfers. Each one sends GetBankCardList2, and handleResult then opens
			// RecvBankListActivity with payInfo's card type as bindType.
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("04");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "04");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			
			startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
		}
		//贷款还款
		else if(title.equals("贷款还款")){
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("03");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "03");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			
			startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
		}
		//转账汇款
		else if(title.equals("转账汇款")){
			payInfo.setDoAction("GetBankCardList2");
			payInfo.setCardType("02");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			AddHashMap("bindType", "02");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			
			startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
		}
		//大额收款
		else if(title.equals("大额收款")){

			// The entries from here on that pass the title as an extra let the target screen show
			// or switch on it.
			Intent it = new Intent(this,ImReceivePayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}					
		//极速转账
		else if(title.equals("极速转账")){
			
			Intent it = new Intent(this, FastTransferActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//atm转账
		else if(title.equals("ATM转账")){
			
			Intent it = new Intent(this, ATMTransferActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//转账
		else if(title.equals("转账")){
			
			Intent it = new Intent(this, TransferListActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//手机充值
		else if(title.equals("手机充值")){
			
			Intent it = new Intent(this, MobileRechargeActivity.class);
			startActivity(it);
		}
		//支付宝直充
		else if(title.equals("支付宝直充")){

			Intent it = new Intent(this, AlipayRechargeActivity.class);
			startActivity(it);
		}		
		//彩票
		else if(title.equals("彩票")){

			// Blocked with a toast while authFlag is "0", which is also the value when it is
			// unset.
			if(mSettings.getString("authFlag", "0").equals("0")){
				showToastInfo(getApplicationContext(), getResources().getString(R.string.msg_success_card_unbind), 0);
			}else{
			Intent it = new Intent(this, LotteryTicketActivity.class);
			startActivity(it);
			}
		}
		
		//公共缴费
		else if(title.equals("公共缴费")){

			Intent it = new Intent(this, MalePayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//电影票
		else if(title.equals("电影票")){

			Intent it = new Intent(this, MoiveActivity.class);
			it.putExtra("url", "http://m.spider.com.cn/movie_home.html?utm_campaign=PRB_AD_linkacn_yjdypwp_20140724&utm_medium=PRB_AD&utm_source=linkacn");
			startActivity(it);
		}				
		//游戏充值
		else if(title.equals("游戏充值")){

			Intent it = new Intent(this, GamePayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//Q币充值
		else if(title.equals("Q币充值")){

			Intent it = new Intent(this, QbPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//交罚 交罚单接口
		else if(title.equals("交罚办理")){
			Intent it = new Intent(this,TrafficTicketActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//京东
		else if(title.equals("京东")){

			// Four titles share QuqiTaobaoPayActivity, which tells them apart only by the title
			// extra.
			Intent it = new Intent(this,QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//天猫
		else if(title.equals("天猫")){

			Intent it = new Intent(this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//一号店
		else if(title.equals("一号店")){

			Intent it = new Intent(this, QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//携程
		else if(title.equals("携程")){

			Intent it = new Intent(this,QuqiTaobaoPayActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}		
		//火车票
		else if(title.equals("火车票")){

			Intent it = new Intent(this, TrainQueryActivity.class);
			startActivity(it);
		}				
		//机票
		else if(title.equals("飞机票")){

			Intent it = new Intent(this, FlightQueryActivity.class);
			startActivity(it);
		}		
		//酒店
		else if(title.equals("酒店预订")){

			Intent it = new Intent(this, HotelSearchActivity.class);
			startActivity(it);
		}	
		//高尔夫、租车、游艇、商务包机、直升机
		else if (title.equals("高尔夫") || title.equals("租车") || title.equals("游艇") || title.equals("商务包机") || title.equals("直升机")) {
			// The five service titles share CommonSrvQueryActivity; the nested conditional maps
			// each one to its Constants type, and the last title falls through to TYPE_HELICOPTER.
			Intent it = new Intent(this, CommonSrvQueryActivity.class);
			it.putExtra(Constants.KEY_BUSINESS_TYPE, title.equals("高尔夫") ? Constants.TYPE_GLOF : title.equals("租车") ? Constants.TYPE_CAR_HIRE
					: title.equals("游艇") ? Constants.TYPE_YACHT : title.equals("商务包机") ? Constants.TYPE_BUSINESS_FLIGHT : Constants.TYPE_HELICOPTER);
			startActivity(it);
		}
		//优惠券
		else if (title.equals("优惠券")) {
			startActivity(new Intent(this, DingdingActivity.class));
		}
		//机票酒店订单支付
		else if (title.equals("订单支付")) {
			Intent it = new Intent(this, QueryOrderActivity.class);
			startActivity(it);
		}
		//快乐宝充值
		else if (title.equals("快乐宝充值")) {
			Intent it = new Intent(this, KsbRechargeInfoActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//快乐宝查询
		else if (title.equals("快乐宝查询")) {

			Intent it = new Intent(this, KsbUserInfoActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		//快乐宝理财
				else if (title.equals("快乐宝理财")) {

					// The web entries that follow each open LicaitongActivity with a title and a
					// fixed url extra.
					Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://203.0.113.20:1001/pages/shuoming.jsp");
					
					startActivity(it);
				}
		//快乐宝使用
				else if (title.equals("快乐宝使用")) {

					Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://passport.portal.example:1000/Login.aspx/");
					
					startActivity(it);
				}
		//城市消费导航
				else if (title.equals("城市消费导航")) {

					Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://nav.portal.example:1000/");
					
					startActivity(it);
				}
		//积分商城	
				else if (title.equals("积分商城")) {

					Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://mall.portal.example:1000/");
					
					startActivity(it);
				}
		//积分提现		
				else if (title.equals("积分提现")) {

					Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://member.portal.example:1000/LoginMobile.aspx");
					
					startActivity(it);
				}
		//最新消息		
				else if (title.equals("最新消息")) {

					Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://news.partner.example/nr.jsp");
					
					startActivity(it);
				}
			//IFCC导航平台登录
				else if (title.equals("IFCC导航平台登录")) {

					Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://managenav.portal.example:1000/Login.aspx");
					
					startActivity(it);
				}
			//服不服
			    else if (title.equals("服不服")) {

			    	Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://m.fubfu.com/");
			    	startActivity(it);
			    }
			  //飞码导购
			    else if (title.equals("飞码导购")) {

			        Intent it = new Intent(this, LicaitongActivity.class);
			        it.putExtra("title", title);
			        it.putExtra("url", "http://website.shop.example/");
			        startActivity(it);
			    }
			  //福建车友惠
				else if (title.equals("福建车友惠")) {

					Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://www.cyhcn.com/");
					
					startActivity(it);
				}
				    
			  //民间借贷中心
				else if (title.equals("民间借贷中心")) {

					Intent it = new Intent(this, LicaitongActivity.class);
					it.putExtra("title", title);
					it.putExtra("url", "http://www.if2fi.cn/");
					
					startActivity(it);
				}
		// 免费礼包
		else if (title.equals("通兑支付")) {
			startActivity(new Intent(this, AccountRechargeActivity.class).putExtra("title", title));
		}
		else if (title.equals("支付宝订单")) {
			startActivity(new Intent(this, AlipayQueryOrderActivity.class).putExtra("title", title));
		}
		else if (title.equals("商城")) {
			startActivity(new Intent(this, ProductMainActivity.class).putExtra("title", title));
		}
		else if (title.equals("积分中心")) {
			startActivity(new Intent(this, OnlineClassMainActivity.class).putExtra("title", title));
		}
		else if (title.equals("红包")) {
			startActivity(new Intent(this, RedPacketActivity.class).putExtra("title", title));
		}
		else if (title.equals("购物卡充值")) {
			startActivity(new Intent(this, OufeiCateActivity.class).putExtra("title", title));
		}
		else if (title.equals("免费礼包")) {
			Intent it = new Intent(this, GiftBagHomeAcivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 红包商城
		else if (title.equals("红包商城")) {
			Intent it = new Intent(this, ShoppingActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		// 闪银
		else if (title.equals("闪银")) {
			String shanyin_url = "http://wecash-resources.oss-cn-hangzhou.aliyuncs.com/apk/activity/Wecash_60601a.apk";
			Uri uri = Uri.parse(shanyin_url);
			// Hands the link to whatever app handles ACTION_VIEW for it; this screen is not told
			// the outcome.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		//个人贷款
		else if (title.equals("个人贷款")) {
			// These three titles, which have no screen yet, show the waiting page under their own
			// name.
			showWaitingRelease("个人贷款");
		}
		//企业贷款
		else if (title.equals("企业贷款")) {
			showWaitingRelease("企业贷款");
		}
		//商家导航
		else if (title.equals("商家导航")) {
			// Launches another installed app by package and activity name through MyUtils.openApk.
			MyUtils.openApk(this, "com.qunyao", "com.htx.boot.SplashActivity", "QunYao.apk");
		}
		//在线办卡
		else if (title.equals("在线办卡")) {
			showWaitingRelease("在线办卡");
		}
		//宜人贷
		else if (title.equals("宜人贷借款")) {
			String yirendai_url = "http://static.app.yirendai.com/app/yirendai_182_408.apk";
			Uri uri = Uri.parse(yirendai_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		//终端收款
		else if (title.equals("终端收款")) {
			// Without a reader KSN from an earlier self-check, the self-check screen opens with
			// type 1 and nothing else happens; otherwise queryIsLaterPay sends the status request.
			if (SelfCheckSwiperActivity.device_ksn == null || SelfCheckSwiperActivity.device_ksn.equals("")) {
				Intent intent = new Intent(this, SelfCheckSwiperActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				return;
			}else{
				queryIsLaterPay();
			}
		}
		//手机贷
		else if (title.equals("手机贷")) {

			String url = "http://220.169.154.208/dd.myapp.com/16891/50232189A48619F510208DF15D1FFFF0.apk?mkey=54b5e6bc9ad4d22b&f=a10e&fsname=com%2Eshcc%2Emicrocredit%5F2%2E4%2E0%5F14.apk&p=.apk";
			goToLink(url);
		}
		//亲亲小贷
		else if (title.equals("亲亲小贷")) {

			String url = "http://218.77.86.35/dd.myapp.com/16891/665DF432513485B27BBD3EC857812144.apk?mkey=54abae6fd2d7d22b&f=a00e&fsname=com%2Eandroid%2Eqqxd%2Eloan%5F1%2E3%2E8%5F18.apk&asr=8eff&p=.apk";
			goToLink(url);
		}
		else if(title.equals("便民金融")){
			// These four titles stay on this screen: they swap the pager to a sub-grid and retitle
			// one header.
			viewPagerBmjr1(title);
		}
		else if(title.equals("积分管理")){
			viewPagerHmGl4(title);
		}
		else if(title.equals("便民生活")){
			viewPagerBmsh2(title);
		}
		else if(title.equals("便民商旅")){
			viewPagerBmsl3(title);
		}else if(title.equals("极速收款")||title.equals("极速付款")){//自助服务
			// Rapid collection needs an authFlag other than "0" and "4"; an unset flag counts as
			// "0".
			String auth_flag = mSettings.getString("authFlag", "0");
			if("0".equals(auth_flag)||"4".equals(auth_flag)){
				showToast("请先完善身份信息!");
			}else{
			Intent it = new Intent(this,RapidCollectionActivity.class);
			startActivity(it);
			}
		}else if(title.equals("一键启动")||title.equals("一键开通")){
			Intent it = new Intent(this,RapidChannelActivity.class);
			it.putExtra("title", title);
			startActivity(it);
		}
		else if(title.equals("新手引导")){
			Intent it = new Intent(this, LicaitongActivity.class);
			
			// The guide page depends on Constants.APPUSER: five app users share one page, yjqb has
			// its own, and every other user gets a third.
			if("zjsswb".equals(Constants.APPUSER) || "kafubao".equals(Constants.APPUSER)  || "qianbaozhifu".equals(Constants.APPUSER) 
					|| "tianxingjinrong".equals(Constants.APPUSER) || "aiyirong".equals(Constants.APPUSER)) {
				it.putExtra("url", "http://res.vendor.example:7005/newsManagePlatform/guide");
			} else if ("yjqb".equals(Constants.APPUSER)) {
				it.putExtra("url", "http://res.vendor.example:7005/newsManagePlatform/new_guide_yjqb");
			} else {
				it.putExtra("url", "http://res.vendor.example:7005/newsManagePlatform/directionJssk");
			}
		    
		    startActivity(it);
		}
	}

	/**
	 * Opens the URL with ACTION_VIEW; the activity that handles it decides what happens next.
	 */
	private  void goToLink(String url){

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * 请求是否开通终端收款服务协议
	 * */
	private void queryIsLaterPay(){
		if(!TextUtils.isEmpty(SelfCheckSwiperActivity.device_ksn)){
			payInfo.setDoAction("YJGetPsamStatus");
			// Sends the last 16 characters of the KSN as psamid; for a 20-character KSN that is
			// characters 4 to 19, and a KSN shorter than 16 characters makes substring throw.
			String psamid = SelfCheckSwiperActivity.device_ksn.substring(SelfCheckSwiperActivity.device_ksn.length()-16, SelfCheckSwiperActivity.device_ksn.length());
			AddHashMap("psamid", psamid);
			startAction(this.getResources().getString(R.string.msg_wait_to_check_guarantee), true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean bol;
		
		// Back always asks for confirmation and is consumed. Confirming finishes this screen and
		// then asks AppManager to exit the app, while the negative button only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle(R.string.template)
				.setIcon(R.drawable.icon).setMessage(R.string.msg_wait_to_find_password)
				.setNegativeButton(R.string.button_outcom, null)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						HomeIPosKsbActivity.this.finish();
						AppManager.getAppManager().AppExit(HomeIPosKsbActivity.this);
					}
				}).show();
			bol = true;
		} else {
			bol = super.onKeyDown(keyCode, event);
		}
		return bol;
	}
	
	@Override
	protected void onRestart() {
		// Returning to this screen refreshes the notice count before the normal restart.
		updateMessage();
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		
		// Only asks the runtime to collect garbage; the banner bitmaps stay held until onDestroy
		// clears them.
		System.gc();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		isRunning = false;
		if (pageThread != null) {
			// Interrupting ends pageCurrentThead whether it is sleeping or between sleeps.
			pageThread.interrupt();
		}
		if (picList != null && picList.size() > 0) {
			 picList.clear();
			 picList = null;
		}
		if (bmpMap != null && bmpMap.size() > 0) {
			bmpMap.clear();
			// With bmpMap null, a late image callback skips storing its bitmap, because that
			// callback checks bmpMap first.
			bmpMap = null;
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * @desc 适配器
	 * */
	class MyAdapter extends BaseAdapter{
        /**
         * Page code that picks the item array this grid shows: 1000, 2000, 3000, 5000 and 6000 map
         * to itemArr1, itemArr2, itemArr3, itemArr5 and itemArr6.
         */
        private int pageIndex = 0;
		
		private Context context;
		
		public MyAdapter(Context context,int index) {
            
            this.context = context;
            pageIndex = index;
		}

		@Override
		public int getCount() {
			
			// An unknown page code gives an empty grid.
			int temp = 0;
            if(pageIndex == 1000){
            	temp = itemArr1.length;
            }else if(pageIndex == 2000){
            	temp = itemArr2.length;
            }else if(pageIndex == 3000){
            	temp = itemArr3.length;
            }else if(pageIndex == 5000){
            	temp = itemArr5.length;
            }else if(pageIndex == 6000){
        	    temp = itemArr6.length;
            }
            
            
            return temp;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.menu_item, null);
				
				// The cell side is a quarter of the screen width after three 1 dp gaps. At 1080 px
				// with 1 dp = 3 px that is (1080 - 9) / 4 = 267 px, so home cells (code 6000) are
				// 534 by 267.
				int height=(MyUtils.getScreenWidth((Activity) context)-MyUtils.Dp2Px(context, 1)*3)/4;
				
				System.out.println("--->height:"+height);
				if(pageIndex == 6000)
				{
				    AbsListView.LayoutParams param = new AbsListView.LayoutParams(height*2, height);    		
	                convertView.setLayoutParams(param);
				}else{
				    AbsListView.LayoutParams param = new AbsListView.LayoutParams(height, height);    		
                    convertView.setLayoutParams(param);
				}
				
				
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.phoneNumReceEt);
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv_param2);
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each entry splits at ':' into a label and a drawable name resolved by getIdentifier.
			// A name with no matching drawable gives id 0, so the icon gets no background, and an
			// entry without a colon makes index 1 throw.
			int id = 0;
			if(pageIndex == 1000){
				
				viewHolder.title.setText(itemArr1[position].split(":")[0]);
				id = getResources().getIdentifier(itemArr1[position].split(":")[1], "drawable", getPackageName()); // 标识是哪一副图
				viewHolder.icon.setBackgroundResource(id);
			}else if(pageIndex == 2000){
            
				viewHolder.title.setText(itemArr2[position].split(":")[0]);
				id = getResources().getIdentifier(itemArr2[position].split(":")[1], "drawable", getPackageName()); // 标识是哪一副图
				viewHolder.icon.setBackgroundResource(id);
			}else if(pageIndex == 3000){
            	
				viewHolder.title.setText(itemArr3[position].split(":")[0]);
				id = getResources().getIdentifier(itemArr3[position].split(":")[1], "drawable", getPackageName()); // 标识是哪一副图
				viewHolder.icon.setBackgroundResource(id);
			}else if(pageIndex == 5000) {
				viewHolder.title.setText(itemArr5[position].split(":")[0]);
				id = getResources().getIdentifier(itemArr5[position].split(":")[1], "drawable", getPackageName()); // 标识是哪一副图
				viewHolder.icon.setBackgroundResource(id);
			}else {
				viewHolder.title.setText(itemArr6[position].split(":")[0]);
				id = getResources().getIdentifier(itemArr6[position].split(":")[1], "drawable", getPackageName()); // 标识是哪一副图
				viewHolder.icon.setBackgroundResource(id);
			}
			
			return convertView;
		}
		
		//复用类
		class ViewHolder {
			RelativeLayout relativeLayout1;
			ImageView icon;
			TextView title;
			Button btnIcon;
		}
	}
	
	@Override
	public void AddHashMap(String key, String value) {
		
		// Each parameter is appended as its own map with "key" and "value" entries, so adding the
		// same key twice sends it twice.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		params.add(map);
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Branches on the action last set on payInfo, so a later request that changes the action
		// decides how this reply is read.
		if ("GetUserInstruction".equals(payInfo.getDoAction())) {
			LogUtil.printInfo("action=" + payInfo.getDoAction());
			IntroduceResponse introResponse = new IntroduceResponse();
			try {
				LogUtil.printInfo(mEXMLData.getJSONData());
				introResponse
				.parseResponse(mEXMLData.getJSONData());

				// On 0000 the returned version becomes the new introduce_code, which is sent as
				// instrVersion on the next start.
				if (introResponse.getResultCode().equals("0000")) {
					if (!StringUtils.isBlank(introResponse.getVersion())) {
						LogUtil.printInfo(introResponse.getVersion());
						mSettings.edit().putString("introduce_code", introResponse.getVersion()).commit();
					}
					if (introResponse.getList() != null) {
						// Entries are merged by code. With cached codes A and B and a reply of B
						// and C, B takes the new content, and C is appended when the inner loop
						// reaches the last cached index without a match. introNum is fixed before
						// the loop, so appended entries are not compared with later reply entries.
						if (introList == null || introList.isEmpty()) {
							introList = introResponse.getList();
						} else {
							int introNum = introList.size();
							for (int i = 0; i < introResponse.getList().size(); i++) {
								for (int j = 0; j < introNum; j++) {
									if (introResponse.getList().get(i).getCode()
											.equals(introList.get(j).getCode())) {
										introList.get(j).setContent(
												introResponse.getList().get(i)
												.getContent());
										break;
									} else if (j == introNum - 1) {
										// 未找到相同编码则追加
										introList.add(introResponse.getList()
												.get(i));
									}
								}
							}
						}

						// Writes the merged list back to the "intro" preference in the shape
						// onCreate reads: a resultBean array of instrCode and instrContent, plus a
						// result object with resultCode 0000.
						if (introList != null) {
							JSONObject jsonObject = new JSONObject();
							JSONArray array = new JSONArray();
							for (int i = 0; i < introList.size(); i++) {
								NoticeInfo info = introList.get(i);
								LogUtil.printInfo(info.getCode());
								JSONObject noticeObject = new JSONObject();
								noticeObject.put("instrContent", info.getContent());
								noticeObject.put("instrCode", info.getCode());
								array.put(noticeObject);
							}
							jsonObject.put("resultBean", array);						
							JSONObject resultObject = new JSONObject();
							resultObject.put("resultCode", "0000");
							resultObject.put("message", "success");
							jsonObject.put("result", resultObject);
							mSettings.edit().putString("intro", jsonObject.toString()).commit();		
							LogUtil.printInfo(jsonObject.toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if ("GetBankCardList2".equals(payInfo.getDoAction())) {
		//绑卡跳转信息
		Intent it = new Intent(this,RecvBankListActivity.class);
		it.putExtra("bankInfo", xmlData.getJSONData());
		it.putExtra("activity", Integer.toString(index));
		it.putExtra("bindType", payInfo.getCardType());
		startActivity(it);
		}
	}
	
	/**
	 * 轮播切换时间控制（定时器，每隔sleepTime切换一次）
	 * */
	class pageCurrentThead extends Thread {
		
		/**
		 * Posts one empty message every sleepTime. An interrupt during the sleep returns at once,
		 * and one that arrives between sleeps ends the loop at the next check.
		 */
		public void run() {
			
			while (!isInterrupted()) {
				
				try {
					sleep(sleepTime);
					sleepHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
	
	/**
	 * 
	 * 指示变化控制监听器
	 * 
	 * */
	class cGallerySelectedListener implements

	OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,

		int position, long id) {

			// Keeps the page dots in step with the carousel using position modulo picNum, so with
			// 5 banners, position 12 lights dot 2; with picNum 0 the dot stays at the last
			// galleryCurrent.
			if (picNum > 0) {
				galleryCurrent = position % picNum; //区间
			}
			pIndicatorView.setCurrentPage(galleryCurrent); // 指示器设置
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
}
