/*
 * Loads one vehicle's GPS records for a time range from the server and replays them on an AMap map
 * as a blue route with a moving vehicle icon. onCreate reads the intent extras and the stored
 * server address and token, then calls httpGuijiData if the network is up. The response callback
 * fills three index-aligned lists (latitudes, longitudes, records) and the summary strings, then
 * messages handler2. handler2 builds the icon and point lists, draws the route, and starts runAble
 * on timeHandler. runAble then steps runCount through the points until the end. onDestroy removes
 * the pending step.
 */
package com.dalterix.lvsezhongyang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.dalterix.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dalterix.lvsezhongyang.Entity.GpsRecordVo;
import com.dalterix.lvsezhongyang.Entity.LszyBaseResponse;
import com.dalterix.lvsezhongyang.Store.LszyShareStore;
import com.dalterix.lvsezhongyang.http.Urls;
import com.dalterix.lvsezhongyang.other.PublicXinXi;
import com.dalterix.util.okgo.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JianKongGuiJiHuiFangActivity extends BaseActivity{
	/**地图控件对象*/
	private MapView mMapView;
	/**地图对象*/
	private AMap mAMap;
	private TextView biaotiText;
	private ImageView blackImage;
	private LinearLayout line_zaizhong;
	private List<String> imageList;
	/**服务器地址*/
	private String fuwuqi_url;
	private String guiji_url = "MyHistory.do";
	private String vhcid;
	private String token;
	/**线段数据*/
	private List<LatLng> points = new ArrayList<LatLng>();
	/**画线条*/
	private Polyline mPolyline;
	/**移动点*/
	private Marker moveMarker;
	
	private TextView cphmText, zonglichengText, zongshichangText, zongyouhaoText,timeText,
	suduText, youliangText, lichengText, zhuangtaiText, weizhiText, zaizhongText;
	/**
	 * hei_veo is the speed threshold as text; getDianStatusImage parses it on every call to choose
	 * the red icons.
	 */
	private String cphm,startTime,endTime,hei_veo;
	/**
	 * latList, lngList and fscList are appended together in onSuccess, so index i in each refers
	 * to the same visible record.
	 */
	private List<Double> latList,lngList;
	private List<GpsRecordVo> fscList;
	private int cartype;
	/**
	 * Filled in onSuccess and shown by handler2; zyh is always set to an empty string there.
	 */
	private String xssj = "", zyh = "", zlc = "";
	private final Handler timeHandler = new Handler();
	/**
	 * Index of the record the next tick shows; handler2 also reads it while it is still 0 to fill
	 * the panel before the first tick.
	 */
	private int runCount = 0;
	/**
	 * Each tick replaces the moving marker with a new one at points[runCount], using its
	 * precomputed icon, pans to it, shows that record's details, then reschedules itself. The
	 * delay is 120000 / point count ms, so a whole replay takes about two minutes; for example 240
	 * points give 500 ms per step.
	 */
	private Runnable runAble = new Runnable() {
		public void run() {
			// Stops once every point has been shown; nothing posts the runnable again, so the
			// replay ends on the last point.
			if (runCount == latList.size()) {
				timeHandler.removeCallbacks(this);
			} else {
				// The old marker is removed first so that only one moving icon is on the map.
				moveMarker.remove();
				moveMarker = mAMap.addMarker(new MarkerOptions().position(points.get(runCount))
						.icon(BitmapDescriptorFactory.fromResource(Integer.parseInt(imageList.get(runCount)))));
				mAMap.moveCamera(CameraUpdateFactory.changeLatLng(points.get(runCount)));
				timeText.setText(fscList.get(runCount).getGps_time());
				// Speed is shown with one decimal, e.g. 12.34 becomes "12.3".
				suduText.setText(String.format("%.1f", Double.parseDouble(""+fscList.get(runCount).getVeo())));
				weizhiText.setText(fscList.get(runCount).getPosinfo());
				zaizhongText.setText(fscList.get(runCount).getOil1()+"吨");
				// The reschedule happens before the increment, but the next run executes later on
				// the same thread, so it sees the incremented runCount.
				timeHandler.postDelayed(this, 120000 / latList.size());
				runCount += 1;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiankongguijihuifang);
		Intent intent = getIntent();
		/**车牌号*/
		cphm = intent.getStringExtra("cphm");
		/**车辆ID*/
		vhcid = intent.getStringExtra("vhcid");
		/**开始时间*/
		startTime = intent.getStringExtra("starttime");
		/**结束时间*/
		endTime = intent.getStringExtra("endtime");
		hei_veo = intent.getStringExtra("hei_veo");
		cartype = intent.getIntExtra("cartype",0);
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("轨迹回放");
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		/**返回按钮监听*/
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		line_zaizhong = (LinearLayout)findViewById(R.id.line_zaizhong);
		// Vehicles of type 4 hide the load row; all others show it.
		if (cartype!=4) {
			line_zaizhong.setVisibility(View.VISIBLE);
		}else{
			line_zaizhong.setVisibility(View.GONE);
		}
		
		// The server address and login token default to null when they have not been saved.
		SharedPreferences pre = getSharedPreferences(LszyShareStore.服务器信息.getValue(), MODE_PRIVATE);
		fuwuqi_url = pre.getString(LszyShareStore.服务器信息地址.getValue(), null);
		SharedPreferences pres = getSharedPreferences(LszyShareStore.用户登录信息.getValue(),MODE_PRIVATE);
		token = pres.getString(LszyShareStore.用户登录信息token.getValue(), null);
		mMapView = (MapView) findViewById(R.id.jiankongguijihuifang_mapview);
		/**显示地图，必须重写*/
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		mAMap = mMapView.getMap();
		
		cphmText = (TextView)findViewById(R.id.xiangqing_cphmtextview);
		cphmText.setText(cphm);
		zonglichengText = (TextView)findViewById(R.id.xiangqing_zonglichengetextview);
		zongshichangText = (TextView)findViewById(R.id.xiangqing_zongshichangtextview);
		zongyouhaoText = (TextView)findViewById(R.id.xiangqing_zongyouhaotextview);
		timeText = (TextView)findViewById(R.id.xiangqing_timetextview);
		suduText = (TextView)findViewById(R.id.xiangqing_suduetextview);
		youliangText = (TextView)findViewById(R.id.xiangqing_youliangtextview);
		lichengText = (TextView)findViewById(R.id.xiangqing_lichengetextview);
		zhuangtaiText = (TextView)findViewById(R.id.xiangqing_zhuangtaitextview);
		weizhiText = (TextView)findViewById(R.id.xiangqing_weizhitextview);
		zaizhongText = (TextView)findViewById(R.id.xiangqing_zaizhongtextview);
		
		// The lists are created before the request, because its callback appends to them.
		latList = new ArrayList<Double>();
		lngList = new ArrayList<Double>();
		imageList = new ArrayList<String>();
		fscList = new ArrayList<GpsRecordVo>();
		// Without a connection no request is made, and the map stays empty apart from the toast.
		if (new PublicXinXi().isNetConnected(this)) {
			httpGuijiData();
			Toast.makeText(this,"请稍等", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,"请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 绘制轨迹并开始回放
	 */
	private Handler handler2 = new Handler() {
        // The handler is created on the main thread, so drawing runs there; the message code is
        // not checked.
        @Override
        public void handleMessage(Message msg) {
			try {
				// Any exception in this block is printed and reported with a short message; a bad
				// record can still leave the map half drawn.
				if (latList.size()==0||lngList.size()==0) {
	            	Toast.makeText(JianKongGuiJiHuiFangActivity.this,"没有轨迹点", Toast.LENGTH_SHORT).show();
				}else{
					zongshichangText.setText(xssj);
					zongyouhaoText.setText(zyh);
					zonglichengText.setText(zlc);
					
					// One icon per visible record, kept at the same index as points.
					for(int i=0;i<fscList.size();i++){
						int start = getDianStatusImage(i);
						imageList.add(start+"");
					}
					for (int i = 0; i < latList.size(); i++) {
						LatLng dian = new LatLng(latList.get(i),lngList.get(i));
						points.add(dian);
					}
					
					// Zoom is set first, then the camera is centred on the first point.
					mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
					LatLng sanya = points.get(0);
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(sanya));
					mPolyline = mAMap.addPolyline(new PolylineOptions().color(Color.BLUE).addAll(points));
					// Fixed start and end markers stay on the map while the moving marker is
					// swapped at each step.
					mAMap.addMarker(new MarkerOptions().position(points.get(0))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
					mAMap.addMarker(new MarkerOptions().position(points.get(points.size()-1))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
					moveMarker = mAMap.addMarker(new MarkerOptions().position(points.get(0))
							.icon(BitmapDescriptorFactory.fromResource(Integer.parseInt(imageList.get(0)))));
					// The first tick comes one interval later and shows point 0 again. Until then
					// the panel below shows record 0.
					timeHandler.postDelayed(runAble, 120000 / latList.size());
					timeText.setText(fscList.get(runCount).getGps_time());
					suduText.setText(String.format("%.1f", Double.parseDouble(""+fscList.get(runCount).getVeo())));
					weizhiText.setText(fscList.get(runCount).getPosinfo());
					zaizhongText.setText(fscList.get(runCount).getOil1()+"吨");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(JianKongGuiJiHuiFangActivity.this,"轨迹绘制失败", Toast.LENGTH_SHORT).show();
			}
        }
    };
    
    
    /**
     * Posts {st, et, vhcid} as a JSON body with the token in the Authorization header, bypassing
     * the cache. Results arrive through the callbacks below.
     */
    private void httpGuijiData(){
		JSONObject json = new JSONObject();
		try {
			json.put("st", startTime);
			json.put("et", endTime);
			json.put("vhcid", vhcid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHeaders headers = new HttpHeaders();
		headers.put("Authorization", token);
		OkGo.<LszyBaseResponse<List<GpsRecordVo>>>post(fuwuqi_url+ Urls.单车轨迹回放.getUrl())
				.cacheMode(CacheMode.NO_CACHE)
				.headers(headers)
				.upRequestBody(RequestBody.create(MediaType.parse("application/json"), json.toString()))
				.execute(new HttpCallback<LszyBaseResponse<List<GpsRecordVo>>>() {
					@Override
					public void onSuccess(Response<LszyBaseResponse<List<GpsRecordVo>>> response) {
						try {
							JianKongGuiJiHuiFangActivity.this.dismissLoading();
							// Only records with show == 1 become track points. Each coordinate is
							// the sum of its two parts, e.g. lat 30.5 plus lat2 0.0012 gives
							// 30.5012.
							List<GpsRecordVo> shuju = response.body().getData();
							for (GpsRecordVo gr : shuju) {
								if (gr.getShow() == 1) {
									Double lal = gr.getLat()+gr.getLat2();
									latList.add(lal);
									Double lgl = gr.getLng()+gr.getLng2();
									lngList.add(lgl);
									fscList.add(gr);
								}
							}
							
							if (shuju.size() > 0) {
								// Running time is the difference in getSumRunACC between the last
								// and first records of the full list, hidden ones included, read
								// as seconds. For example, 3725 becomes 1时2分5秒.
								int kssj = shuju.get(shuju.size()-1).getSumRunACC()-shuju.get(0).getSumRunACC();
								int sssj = kssj/3600;
								int fzys = kssj%3600;
								int fzy = fzys/60;
								int mzy = (kssj%3600)%60;
								xssj = sssj+"时"+fzy+"分"+mzy+"秒";
								zyh = "";
								// Distance is the same last-minus-first difference, formatted to
								// two decimals.
								double lc = shuju.get(shuju.size()-1).getDistance_all()-shuju.get(0).getDistance_all();
								zlc = String.format("%.2f", lc);
							}
								// With no visible point, a modal dialog closes the activity when
								// confirmed; otherwise drawing is handed to handler2.
								if (latList.size()==0) {
									AlertDialog.Builder builder = new AlertDialog.Builder(JianKongGuiJiHuiFangActivity.this);
								    builder.setTitle("提示");
								    builder.setMessage("该车未查询到轨迹...");
								    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int which) {
								            finish();
								        }
								    });
								    builder.setCancelable(false);
								    builder.show();
								}else{
									// Sending a message queues the drawing to run after this
									// callback returns.
									handler2.sendEmptyMessage(2);
								}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(JianKongGuiJiHuiFangActivity.this,"轨迹数据获取失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onStart(Request<LszyBaseResponse<List<GpsRecordVo>>, ? extends Request> request) {
						super.onStart(request);
						JianKongGuiJiHuiFangActivity.this.showLoading("轨迹数据获取中...");
					}
					
					@Override
					public void onError(Response<LszyBaseResponse<List<GpsRecordVo>>> response) {
						// On failure the dialog's button only closes the dialog, so the activity
						// stays open with an empty map.
						super.onError(response);
						try {
							JianKongGuiJiHuiFangActivity.this.dismissLoading();
							AlertDialog.Builder builder = new AlertDialog.Builder(JianKongGuiJiHuiFangActivity.this);
						    builder.setTitle("提示");
						    builder.setMessage("轨迹数据获取失败...");
						    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
						        }
						    });
						    builder.setCancelable(false);
						    builder.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
    /**
	 * 获取车点图标
	 * @param i 轨迹点序号
	 */
	private int getDianStatusImage(int i){
		// Picks the icon for record i. A null or empty state, or one containing 不在线, keeps the
		// offline icon. At zero speed the icon follows the state in this order: 定位无效, 反转, 点火, then
		// a plain stop. When moving, the heading is sorted into one of eight sectors around the
		// multiples of 45, e.g. 50 falls in the 45 sector. Within a sector the checks run 定位无效
		// (orange), 反转 (blue), speed above the threshold (red), else green. A heading outside 0 to
		// 360 keeps the offline icon.
		String cstate = fscList.get(i).getCstate();
		int dir = fscList.get(i).getDirect();
		double sudu = fscList.get(i).getVeo();
		// If hei_veo is missing or not numeric, this throws, and handler2's catch reports that
		// drawing failed.
		double hei_vio = Double.parseDouble(hei_veo);
		int imageid = R.drawable.notonline_b;
		if (cstate!=null && !"".equals(cstate) && !(cstate.indexOf("不在线")>-1)) {
			if(sudu == 0){
				if(cstate.indexOf("定位无效")>-1){
					imageid = R.drawable.orange_stopg_b;
				}else if(cstate.indexOf("反转")>-1){
					imageid = R.drawable.reverse_b;
				}else if(cstate.indexOf("点火")>-1){
					imageid = R.drawable.stopg_b;
				}else {
					imageid = R.drawable.stop_b;
				}
			}else{
				// The north sector wraps around: 0 to 27 and 333 to 360 both count as heading 0.
				if((dir>=0&&dir<28)||(dir>=333&&dir<=360)){
					if(cstate.indexOf("定位无效")>-1){
						imageid = R.drawable.orange_0_b;
					}else  if(cstate.indexOf("反转")>-1){
						imageid = R.drawable.blue_0_b;
					}else if(sudu>hei_vio){
						imageid = R.drawable.red_0_b;
					}else{
						imageid = R.drawable.green_0_b;
					}
				}else if(dir>=28&&dir<63){
					if(cstate.indexOf("定位无效")>-1){
						imageid = R.drawable.orange_45_b;
					}else  if(cstate.indexOf("反转")>-1){
						imageid = R.drawable.blue_45_b;
					}else if(sudu>hei_vio){
						imageid = R.drawable.red_45_b;
					}else{
						imageid = R.drawable.green_45_b;
					}
				}else if(dir>=63&&dir<118){
					if(cstate.indexOf("定位无效")>-1){
						imageid = R.drawable.orange_90_b;
					}else  if(cstate.indexOf("反转")>-1){
						imageid = R.drawable.blue_90_b;
					}else if(sudu>hei_vio){
						imageid = R.drawable.red_90_b;
					}else{
						imageid = R.drawable.green_90_b;
					}
				}else if(dir>=118&&dir<153){
					if(cstate.indexOf("定位无效")>-1){
						imageid = R.drawable.orange_135_b;
					}else  if(cstate.indexOf("反转")>-1){
						imageid = R.drawable.blue_135_b;
					}else if(sudu>hei_vio){
						imageid = R.drawable.red_135_b;
					}else{
						imageid = R.drawable.green_135_b;
					}
				}else if(dir>=153&&dir<208){
					if(cstate.indexOf("定位无效")>-1){
						imageid = R.drawable.orange_180_b;
					}else  if(cstate.indexOf("反转")>-1){
						imageid = R.drawable.blue_180_b;
					}else if(sudu>hei_vio){
						imageid = R.drawable.red_180_b;
					}else{
						imageid = R.drawable.green_180_b;
					}
				}else if(dir>=208&&dir<243){
					if(cstate.indexOf("定位无效")>-1){
						imageid = R.drawable.orange_225_b;
					}else  if(cstate.indexOf("反转")>-1){
						imageid = R.drawable.blue_225_b;
					}else if(sudu>hei_vio){
						imageid = R.drawable.red_225_b;
					}else{
						imageid = R.drawable.green_225_b;
					}
				}else if(dir>=243&&dir<288){
					if(cstate.indexOf("定位无效")>-1){
						imageid = R.drawable.orange_270_b;
					}else  if(cstate.indexOf("反转")>-1){
						imageid = R.drawable.blue_270_b;
					}else if(sudu>hei_vio){
						imageid = R.drawable.red_270_b;
					}else{
						imageid = R.drawable.green_270_b;
					}
				}else if(dir>=288&&dir<333){
					if(cstate.indexOf("定位无效")>-1){
						imageid = R.drawable.orange_315_b;
					}else  if(cstate.indexOf("反转")>-1){
						imageid = R.drawable.blue_315_b;
					}else if(sudu>hei_vio){
						imageid = R.drawable.red_315_b;
					}else{
						imageid = R.drawable.green_315_b;
					}
				}
			}
		}
		return imageid;
	}

	@Override
	protected void onDestroy() {
		// Removing the pending step keeps runAble from touching the map after it is destroyed.
		timeHandler.removeCallbacks(runAble);
		super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mMapView!=null) {
			mMapView.onDestroy();
		}
	}
}
