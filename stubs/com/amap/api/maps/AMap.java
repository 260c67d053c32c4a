// 地图 SDK 的简易替身：地图对象只记下代码加上的标记、折线、多边形和镜头移动，不绘制地图；监听在点按、镜头移动、截图时被调用
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_NAVI = 4;

	// 点按离标记中心多少像素以内算点中标记
	private static final int DIANZHONG_JULI = 48;
	// 按下到抬起移动不超过多少像素算点按
	private static final int DIANAN_YIDONG = 20;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent motionEvent);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition cameraPosition);

		void onCameraChangeFinish(CameraPosition cameraPosition);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		void onMapScreenShot(Bitmap bitmap, int status);
	}

	private final MapView shiTu;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();

	private final List<Marker> biaoJiList = new ArrayList<Marker>();
	private final List<Polyline> zheXianList = new ArrayList<Polyline>();
	private final List<Polygon> duoBianXingList = new ArrayList<Polygon>();
	private final List<CameraPosition> jingTouJiLu = new ArrayList<CameraPosition>();

	// 默认镜头：北京，缩放 10
	private CameraPosition jingTou = new CameraPosition(new LatLng(39.90923, 116.397428), 10F, 0F, 0F);
	private float zuiDaSuoFang = 19F;
	private float zuiXiaoSuoFang = 3F;
	private int diTuLeiXing = MAP_TYPE_NORMAL;
	private boolean shiShiLuKuang;

	private OnMarkerClickListener biaoJiDianJi;
	private OnMapClickListener diTuDianJi;
	private OnMapTouchListener chuMo;
	private OnCameraChangeListener jingTouBianHua;
	private InfoWindowAdapter xinXiChuangKouShiPeiQi;
	private View xinXiChuangKou;

	private LocationSource dingWeiLaiYuan;
	/** 要显示信息窗口的标记（视图随后生成） */
	private Marker yaoXianShi;
	private boolean dingWeiCengKaiQi;
	private boolean dingWeiLaiYuanYiJiHuo;
	private MyLocationStyle dingWeiYangShi;
	private int dingWeiLeiXing = 4;
	private Location woDeWeiZhi;

	private float anXiaX;
	private float anXiaY;

	AMap(MapView shiTu) {
		this.shiTu = shiTu;
	}

	// ---------- 标记、折线、多边形 ----------

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		biaoJiList.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		zheXianList.add(polyline);
		return polyline;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(this, options);
		duoBianXingList.add(polygon);
		return polygon;
	}

	/** 清掉地图上的标记、折线和多边形 */
	public void clear() {
		biaoJiList.clear();
		zheXianList.clear();
		duoBianXingList.clear();
		xinXiChuangKou = null;
		yaoXianShi = null;
	}

	/** 替身没有瓦片缓存，什么也不做 */
	public void removecache() {
	}

	public void yiChu(Object fuGaiWu) {
		biaoJiList.remove(fuGaiWu);
		zheXianList.remove(fuGaiWu);
		duoBianXingList.remove(fuGaiWu);
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(biaoJiList);
	}

	public List<Polyline> getZheXianList() {
		return new ArrayList<Polyline>(zheXianList);
	}

	public List<Polygon> getDuoBianXingList() {
		return new ArrayList<Polygon>(duoBianXingList);
	}

	// ---------- 镜头 ----------

	public void moveCamera(CameraUpdate update) {
		LatLng zhongXin = update.zhongXin != null ? update.zhongXin : jingTou.target;
		float suoFang = update.suoFang != null ? update.suoFang : jingTou.zoom;
		suoFang = Math.max(zuiXiaoSuoFang, Math.min(zuiDaSuoFang, suoFang));
		jingTou = new CameraPosition(zhongXin, suoFang, jingTou.tilt, jingTou.bearing);
		jingTouJiLu.add(jingTou);
		if (jingTouBianHua != null) {
			jingTouBianHua.onCameraChange(jingTou);
			jingTouBianHua.onCameraChangeFinish(jingTou);
		}
	}

	public CameraPosition getCameraPosition() {
		return jingTou;
	}

	/** 代码做过的每一次镜头移动之后的镜头位置，按先后 */
	public List<CameraPosition> getJingTouJiLu() {
		return new ArrayList<CameraPosition>(jingTouJiLu);
	}

	public void setMaxZoomLevel(float zoom) {
		zuiDaSuoFang = zoom;
	}

	public Projection getProjection() {
		return new Projection(jingTou, shiTu.getWidth(), shiTu.getHeight());
	}

	// ---------- 外观 ----------

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		diTuLeiXing = type;
	}

	public void setTrafficEnabled(boolean enabled) {
		shiShiLuKuang = enabled;
	}

	// ---------- 定位层 ----------

	public void setLocationSource(LocationSource source) {
		dingWeiLaiYuan = source;
		jiHuoDingWei();
	}

	private void jiHuoDingWei() {
		if (dingWeiCengKaiQi && !dingWeiLaiYuanYiJiHuo && dingWeiLaiYuan != null) {
			dingWeiLaiYuanYiJiHuo = true;
			dingWeiLaiYuan.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					woDeWeiZhi = location;
				}
			});
		}
	}

	/**
	 * 打开定位层时（已有定位来源），像真地图那样立即调用定位来源的 activate；
	 * 关闭时调用 deactivate。来源报来的位置记作“我的位置”。
	 */
	public void setMyLocationEnabled(boolean enabled) {
		dingWeiCengKaiQi = enabled;
		if (enabled) {
			jiHuoDingWei();
		} else if (dingWeiLaiYuanYiJiHuo) {
			dingWeiLaiYuanYiJiHuo = false;
			if (dingWeiLaiYuan != null) {
				dingWeiLaiYuan.deactivate();
			}
		}
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		dingWeiYangShi = style;
	}

	public void setMyLocationType(int type) {
		dingWeiLeiXing = type;
	}

	public Location getMyLocation() {
		return woDeWeiZhi;
	}

	// ---------- 监听 ----------

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		biaoJiDianJi = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		diTuDianJi = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		chuMo = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		jingTouBianHua = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		xinXiChuangKouShiPeiQi = adapter;
	}

	/**
	 * 标记的 showInfoWindow 调用这里：像真地图在下一帧才画信息窗口那样，
	 * 在主线程上随后由 InfoWindowAdapter 生成视图并记下（其间又隐藏或换了标记就不画）
	 */
	public void xianShiXinXiChuangKou(final Marker marker) {
		yaoXianShi = marker;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (yaoXianShi != marker || xinXiChuangKouShiPeiQi == null) {
					return;
				}
				View v = xinXiChuangKouShiPeiQi.getInfoWindow(marker);
				if (v == null) {
					v = xinXiChuangKouShiPeiQi.getInfoContents(marker);
				}
				xinXiChuangKou = v;
			}
		});
	}

	public void yinCangXinXiChuangKou(Marker marker) {
		yaoXianShi = null;
		xinXiChuangKou = null;
	}

	/** 最近一次显示的信息窗口视图，没有时为空 */
	public View getXinXiChuangKou() {
		return xinXiChuangKou;
	}

	/**
	 * 地图视图收到的触摸：先交给触摸监听；按下后移动不多的抬起算一次点按，
	 * 点中标记（离标记中心 48 像素内，后加的优先）交给标记点击监听，
	 * 监听没有处理就显示它的信息窗口；没点中标记交给地图点击监听。
	 */
	void chuLiChuMo(MotionEvent event) {
		if (chuMo != null) {
			chuMo.onTouch(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			anXiaX = event.getX();
			anXiaY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - anXiaX) <= DIANAN_YIDONG
				&& Math.abs(event.getY() - anXiaY) <= DIANAN_YIDONG) {
			Point dian = new Point((int) event.getX(), (int) event.getY());
			Projection touYing = getProjection();
			for (int i = biaoJiList.size() - 1; i >= 0; i--) {
				Marker marker = biaoJiList.get(i);
				if (marker.getPosition() == null || !marker.isVisible()) {
					continue;
				}
				Point p = touYing.toScreenLocation(marker.getPosition());
				if (Math.abs(p.x - dian.x) <= DIANZHONG_JULI && Math.abs(p.y - dian.y) <= DIANZHONG_JULI) {
					if (biaoJiDianJi == null || !biaoJiDianJi.onMarkerClick(marker)) {
						marker.showInfoWindow();
					}
					return;
				}
			}
			if (diTuDianJi != null) {
				diTuDianJi.onMapClick(touYing.fromScreenLocation(dian));
			}
		}
	}

	// ---------- 截图 ----------

	/** 把地图视图画到一张位图上，在主线程上随后交给监听（先一个参数的，再带状态 1 的） */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, shiTu.getWidth()), Math.max(1, shiTu.getHeight()),
						Bitmap.Config.ARGB_8888);
				shiTu.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
				listener.onMapScreenShot(bitmap, 1);
			}
		});
	}
}
