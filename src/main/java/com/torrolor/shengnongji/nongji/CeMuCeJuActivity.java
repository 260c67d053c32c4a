/*
 * Lets the user outline a plot on a satellite map by tapping, reshape it by dragging, read its
 * perimeter in metres and area in mu, and then capture the map as an image. Each tap adds a vertex
 * plus a midpoint handle, kept at the same index in mLatLngs, mLatLngsWithLine, markers and the
 * polyline's points. Tapping the first marker closes the ring and replaces the line with a filled
 * polygon. Touch handling turns a touched midpoint into a vertex and re-centres its neighbours
 * while it moves. The activity also feeds device location to the map, and its two buttons either
 * reset the shape or save the screenshot.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bean.MyLatLng;
import com.example.dalterix.R;
import com.torrolor.other.BitMapUtils;
import com.dalterix.http.LoadingUtil;
import com.dalterix.lvsezhongyang.BaseChenJinStatusActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The LocationSource and AMapLocationListener methods pass device location to the map's own
 * location layer, and onClick serves the two bottom buttons.
 */
public class CeMuCeJuActivity extends BaseChenJinStatusActivity implements LocationSource, AMapLocationListener, View.OnClickListener {

    private MapView mMapView;

    private AMap aMap;
    UiSettings uiSettings;
    private UiSettings mUiSettings;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MyLocationStyle myLocationStyle;
    /**
     * Holds every tapped point and every midpoint handle in drawing order, with state 1 for a
     * corner vertex and state 0 for a midpoint not yet dragged. Index i here matches index i in
     * mLatLngsWithLine, in markers and, while the line is open, in the polyline points. Any
     * insertion must therefore be made at the same place in all of them.
     */
    private List<MyLatLng> mLatLngs = new ArrayList<>();
    /**
     * Plain coordinates parallel to mLatLngs; drawRect builds the polygon from this list.
     */
    private List<LatLng> mLatLngsWithLine = new ArrayList<>();
    /**
     * Map markers parallel to mLatLngs; markers.get(0) is the first vertex, and tapping it closes
     * the shape.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Becomes true once the shape is closed. After that, map taps add no points and each drag also
     * redraws the polygon.
     */
    private boolean isEnd = false;
    private TextView mPerimeterTv;
    private TextView mAreaTv;
    private Polyline polyline;
    private Polygon polygon;
    /**
     * Used only to create the first polygon. createAreaStyle styles it, and onClick clears its
     * point list on reset because drawRect adds points to it.
     */
    private PolygonOptions polygonOptions = new PolygonOptions();
    /**
     * The marker being dragged between ACTION_DOWN and ACTION_UP; null when no drag is active.
     */
    private Marker touchMark;
    /**
     * Index in the parallel lists of the point hit on ACTION_DOWN, and afterwards of the vertex
     * being dragged.
     */
    private int checkPos;
    private TextView tv_yuzhi;
    /**
     * Hit radius in metres for getNearestLatLng. It starts at 500 and is reset to 1000 divided by
     * the zoom after each camera change.
     */
    private int yuzhi = 500;
    private Button tv_chehui;
    private Button tv_wancheng;
    /**
     * Read from the starting intent and may be null. The value "zhijian" makes the finish button
     * return the raw screenshot to the caller instead of saving a watermarked copy.
     */
    private String intentType = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cemu_ceju);
        initTile();
        mPerimeterTv = ((TextView) findViewById(R.id.perimeter));
        mAreaTv = ((TextView) findViewById(R.id.area));
        tv_yuzhi = ((TextView) findViewById(R.id.tv_yuzhi));
        tv_chehui = ((Button) findViewById(R.id.tv_chehui));
        tv_wancheng = ((Button) findViewById(R.id.tv_wancheng));
        tv_chehui.setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);
        initMap(savedInstanceState);
        intentType = getIntent().getStringExtra("intentType");
    }

    private void initMap(final Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map_view);
        //创建地图对象
        mMapView.onCreate(savedInstanceState);

        aMap = mMapView.getMap();

        //设置显示定位按钮 并且可以点击
        mUiSettings = aMap.getUiSettings();
        //设置默认定位按钮是否显示，非必需设置。
        mUiSettings.setMyLocationButtonEnabled(true);
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);

        // 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);// 设置定位间隔,单位毫秒
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);

        //设置地图模式为卫星地图
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        //关闭路况图
        aMap.setTrafficEnabled(false);
        //限制最大显示大小
        aMap.setMaxZoomLevel(16);
        // Zoom is capped at 16 and starts there. At 16 the hit radius becomes 1000 / 16 = 62.5,
        // which truncates to 62 metres.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        //设置logo位置
        uiSettings = aMap.getUiSettings();
        uiSettings.setLogoPosition(0);

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Taps on empty map add points only while the shape is still open.
                if (!isEnd) {
                    addMarker(latLng);
                }
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                tv_yuzhi.setText(cameraPosition.zoom + "");
                // Zooming out widens the hit radius. For example, zoom 16 gives 62 m and zoom 10
                // gives 100 m.
                yuzhi = (int) (1000f / cameraPosition.zoom);
            }
        });
        //marker点击事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (!isEnd) {
                    // A tap on the first vertex closes the shape. isEnd is set before addMarker so
                    // that addMarker takes its closing branch and adds the last midpoint. The
                    // style is set before drawRect creates the polygon, and returning true
                    // consumes the tap. Taps on other markers return false and get the map's
                    // default handling.
                    if (markers.get(0).equals(marker)) {
                        isEnd = true;
                        createAreaStyle();
                        addMarker(marker.getPosition());
                        drawRect();

                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }


        });
        //mapView点击拖拽地图事件
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                float x;
                float y;
                // Down picks a point, move drags it, and up ends the drag.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = motionEvent.getX();
                        y = motionEvent.getY();
                        Point point = new Point();
                        point.set((int) x, (int) y);
                        LatLng latLng = aMap.getProjection().fromScreenLocation(point);
                        // Returns the first point within yuzhi metres of the touch, or -1 if there
                        // is none.
                        checkPos = getNearestLatLng(latLng);
                        if (checkPos > -1) {
                            // A touched midpoint (state 0) is first promoted to a vertex and given
                            // two new midpoints, one toward each neighbour. The edge it sat on
                            // thus becomes two edges.
                            if (mLatLngs.get(checkPos).getState() == 0) {
                                chageMarker();
                                // When the shape is closed, the last index is the midpoint of the
                                // closing edge. Its next neighbour is vertex 0, not index checkPos
                                // + 1.
                                if (isEnd && checkPos == mLatLngs.size() - 1) {
                                    LatLng middleLng1 = getCenterLatlng(mLatLngs.get(checkPos).getLatLng(), mLatLngs.get(checkPos - 1).getLatLng());
                                    LatLng middleLng2 = getCenterLatlng(mLatLngs.get(checkPos).getLatLng(), mLatLngs.get(0).getLatLng());
                                    addTwoMarker(middleLng1, middleLng2);

                                } else {
                                    LatLng middleLng1 = getCenterLatlng(mLatLngs.get(checkPos).getLatLng(), mLatLngs.get(checkPos - 1).getLatLng());
                                    LatLng middleLng2 = getCenterLatlng(mLatLngs.get(checkPos).getLatLng(), mLatLngs.get(checkPos + 1).getLatLng());
                                    addTwoMarker(middleLng1, middleLng2);
                                }
                                // addTwoMarker inserted a point before the promoted vertex, which
                                // shifts that vertex one index up.
                                checkPos += 1;

                            }
                            touchMark = markers.get(checkPos);
                            // Map panning is turned off during the drag so the finger moves the
                            // marker and not the map.
                            uiSettings.setScrollGesturesEnabled(false);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMark != null) {
                            x = motionEvent.getX();
                            y = motionEvent.getY();
                            Point point1 = new Point();
                            point1.set((int) x, (int) y);
                            // The finger position is converted to a coordinate and written at
                            // checkPos into the polyline points, mLatLngs and mLatLngsWithLine, so
                            // the lists stay aligned.
                            LatLng latLng1 = aMap.getProjection().fromScreenLocation(point1);
                            touchMark.setPosition(latLng1);
                            if (polyline != null) {
                                List<LatLng> latLngs = polyline.getPoints();
                                latLngs.set(checkPos, latLng1);
                                mLatLngs.get(checkPos).setLatLng(latLng1);
                                mLatLngsWithLine.set(checkPos, latLng1);
                                if (mLatLngs.size() == 1) {
                                    // A lone vertex has no neighbours to recentre.
                                } else if (checkPos == 0) {
                                    // Dragging the first vertex re-centres the midpoint after it,
                                    // between it and vertex 2. Once the shape is closed, the last
                                    // midpoint is also re-centred between it and the vertex at
                                    // size - 2, and the polyline's final point, which repeats
                                    // vertex 0, moves with it.
                                    Marker marker = markers.get(checkPos + 1);
                                    LatLng latLngc = getCenterLatlng(latLng1, mLatLngs.get(checkPos + 2).getLatLng());
                                    marker.setPosition(latLngc);
                                    latLngs.set(checkPos + 1, latLngc);
                                    mLatLngs.get(checkPos + 1).setLatLng(latLngc);
                                    mLatLngsWithLine.set(checkPos + 1, latLngc);
                                    if (isEnd) {
                                        Marker marker1 = markers.get(markers.size() - 1);
                                        LatLng latLngd = getCenterLatlng(latLng1, mLatLngs.get(markers.size() - 2).getLatLng());
                                        marker1.setPosition(latLngd);
                                        latLngs.set(latLngs.size() - 1, latLng1);
                                        latLngs.set(latLngs.size() - 2, latLngd);
                                        mLatLngs.get(markers.size() - 1).setLatLng(latLngd);
                                        mLatLngsWithLine.set(markers.size() - 1, latLngd);
                                    }
                                } else if (checkPos != markers.size() - 2 && checkPos != markers.size() - 1) {
                                    // For a vertex in the middle, the midpoints at checkPos ± 1
                                    // are re-centred between it and the vertices at checkPos ± 2.
                                    // Example: dragging index 4 moves markers 3 and 5 to halfway
                                    // along 2–4 and 4–6.
                                    Marker marker = markers.get(checkPos + 1);
                                    LatLng latLngc = getCenterLatlng(latLng1, mLatLngs.get(checkPos + 2).getLatLng());
                                    marker.setPosition(latLngc);
                                    mLatLngs.get(checkPos + 1).setLatLng(latLngc);
                                    mLatLngsWithLine.set(checkPos + 1, latLngc);
                                    Marker marker2 = markers.get(checkPos - 1);
                                    LatLng latLnge = getCenterLatlng(latLng1, mLatLngs.get(checkPos - 2).getLatLng());
                                    marker2.setPosition(latLnge);
                                    mLatLngs.get(checkPos - 1).setLatLng(latLnge);
                                    mLatLngsWithLine.set(checkPos - 1, latLnge);
                                    latLngs.set(checkPos + 1, latLngc);
                                    latLngs.set(checkPos - 1, latLnge);
                                } else {
                                    // The last vertex is at size - 1 while the shape is open and
                                    // at size - 2 once it is closed. Only the midpoint before it
                                    // is re-centred, and when closed the midpoint after it, on the
                                    // closing edge, is re-centred toward vertex 0.
                                    Marker marker = markers.get(checkPos - 1);
                                    LatLng latLngc = getCenterLatlng(latLng1, mLatLngs.get(checkPos - 2).getLatLng());
                                    marker.setPosition(latLngc);
                                    latLngs.set(checkPos - 1, latLngc);
                                    mLatLngs.get(checkPos - 1).setLatLng(latLngc);
                                    mLatLngsWithLine.set(checkPos - 1, latLngc);
                                    if (isEnd) {
                                        Marker marker1 = markers.get(checkPos + 1);
                                        LatLng latLngd = getCenterLatlng(latLng1, mLatLngs.get(0).getLatLng());
                                        marker1.setPosition(latLngd);
                                        latLngs.set(checkPos + 1, latLngd);
                                        mLatLngs.get(checkPos + 1).setLatLng(latLngd);
                                        mLatLngsWithLine.set(checkPos + 1, latLngd);
                                    }
                                }
                                // The updated points are pushed back to the line and the perimeter
                                // is recomputed. When the shape is closed, the polygon and area
                                // are redrawn as well.
                                polyline.setPoints(latLngs);
                                setPerimeter();
                                if (isEnd) {
                                    drawRect();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Ends the drag and restores panning; an up event without a drag changes
                        // nothing.
                        if (touchMark != null) {
                            touchMark = null;
                            uiSettings.setScrollGesturesEnabled(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void initTile() {
        ((ImageView) findViewById(R.id.biaoti_titleblack_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back image behaves like the system back action.
                onBackPressed();
            }
        });
    }

    /**
     * 点在线段中的位置,经典点到两点中心
     */
    private LatLng getCenterLatlng(LatLng currentLatLng, LatLng preLatLng) {
        // Returns the plain average of latitude and longitude, used for every midpoint handle.
        // Example: (30.0, 120.0) and (30.2, 120.4) give (30.1, 120.2).
        return new LatLng((currentLatLng.latitude + preLatLng.latitude) / 2
                , (currentLatLng.longitude + preLatLng.longitude) / 2);
    }

    /**
     * 选中点变成不可间隔拖动
     */
    private void chageMarker() {
        // Marks the point at checkPos as a vertex (state 1) and swaps its icon, so callers must
        // set checkPos first.
        Marker marker = markers.get(checkPos);
        mLatLngs.get(checkPos).setState(1);
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location100));
    }

    /**
     * 当有两个点要添加的时候。
     */
    private void addTwoMarker(LatLng p1, LatLng p2) {
        // Inserts p2 (toward the next point) at checkPos + 1 first, then p1 (toward the previous
        // point) at checkPos, so checkPos still indexes the promoted point when p1 goes in.
        // Example: [V0, M1, V2] with checkPos 1 becomes [V0, M1, p2, V2] and then [V0, p1, M1, p2,
        // V2]. The promoted point ends up at index 2.
        List<LatLng> latLngs = polyline.getPoints();
        MarkerOptions options = new MarkerOptions();
        options.position(p2).draggable(false).visible(true);
        Marker middleMarker = aMap.addMarker(options);
        middleMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhong));
        middleMarker.setAnchor(0.5f, 0.5f);
        // On the closing edge checkPos is the last index, so appending puts p2 at the same
        // position checkPos + 1 would.
        if (isEnd && checkPos == mLatLngs.size() - 1) {
            mLatLngs.add(new MyLatLng(p2, 0));
            mLatLngsWithLine.add(p2);
            markers.add(middleMarker);
        } else {
            mLatLngs.add(checkPos + 1, new MyLatLng(p2, 0));
            mLatLngsWithLine.add(checkPos + 1, p2);
            markers.add(checkPos + 1, middleMarker);
        }
        // The polyline gets both new points too, keeping its indices aligned with the lists.
        latLngs.add(checkPos + 1, p2);
        MarkerOptions options2 = new MarkerOptions();
        options2.position(p1).draggable(false).visible(true);
        Marker middleMarker2 = aMap.addMarker(options2);
        middleMarker2.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhong));
        middleMarker2.setAnchor(0.5f, 0.5f);
        mLatLngs.add(checkPos, new MyLatLng(p1, 0));
        mLatLngsWithLine.add(checkPos, p1);
        markers.add(checkPos, middleMarker2);
        latLngs.add(checkPos, p1);
        polyline.setPoints(latLngs);

    }

    /**
     * 在地图上添加SSE点标记。
     */
    private void addMarker(LatLng latLng) {
        // The first tap places vertex 0 and starts a polyline of one point.
        if (mLatLngs.size() == 0) {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng).draggable(false).visible(true);
            Marker marker = aMap.addMarker(options);
            marker.setObject(mLatLngs.size() + 1);
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
            marker.setAnchor(0.5f, 0.5f);
            mLatLngs.add(new MyLatLng(latLng, 1));
            mLatLngsWithLine.add(latLng);
            markers.add(marker);
            drawLine(latLng, null);
        } else {
            // On closing, the tapped position is vertex 0 itself. Only the midpoint between the
            // last vertex and vertex 0 is added, and the line is extended to that midpoint and
            // then back to vertex 0.
            if (isEnd) {
                MarkerOptions options = new MarkerOptions();
                LatLng center = new LatLng((latLng.latitude + mLatLngs.get(mLatLngs.size() - 1).getLatLng().latitude) / 2
                        , (latLng.longitude + mLatLngs.get(mLatLngs.size() - 1).getLatLng().longitude) / 2);
                options.position(center).draggable(false).visible(true);
                Marker marker = aMap.addMarker(options);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhong));
                marker.setAnchor(0.5f, 0.5f);
                mLatLngs.add(new MyLatLng(center, 0));
                mLatLngsWithLine.add(center);
                markers.add(marker);
                drawLine(mLatLngsWithLine.get(mLatLngsWithLine.size() - 1), mLatLngsWithLine.get(0));
            } else {
                // While the shape is open, each tap adds two entries: first the midpoint between
                // the previous vertex and the tap (state 0), then the tap itself (state 1).
                // Vertices and midpoints therefore alternate. Example: after taps A and B the
                // lists hold A, mid(A,B), B.
                for (int i = 0; i < 2; i++) {
                    MarkerOptions options = new MarkerOptions();
                    if (i == 0) {
                        LatLng center = new LatLng((latLng.latitude + mLatLngs.get(mLatLngs.size() - 1).getLatLng().latitude) / 2
                                , (latLng.longitude + mLatLngs.get(mLatLngs.size() - 1).getLatLng().longitude) / 2);
                        options.position(center).draggable(false).visible(true);
                        mLatLngs.add(new MyLatLng(center, 0));
                        mLatLngsWithLine.add(center);
                    } else {
                        options.position(latLng).draggable(false).visible(true);
                        mLatLngs.add(new MyLatLng(latLng, 1));
                        mLatLngsWithLine.add(latLng);
                    }
                    Marker marker = aMap.addMarker(options);
                    marker.setAnchor(0.5f, 0.5f);
                    if (i == 1) {

                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));

                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhong));

                    }

                    markers.add(marker);
                }

                // Passes the new midpoint and vertex to drawLine, which adds whichever of them the
                // polyline lacks.
                drawLine(mLatLngsWithLine.get(mLatLngsWithLine.size() - 2), mLatLngsWithLine.get(mLatLngsWithLine.size() - 1));
            }
        }
    }

    /**
     * 计算周长，并且展示在面板上。
     */
    private void setPerimeter() {
        // Sums geodesic distances between consecutive polyline points, so each edge is measured as
        // two halves through its midpoint. The closing edge counts once vertex 0 has been appended
        // at the end. "#.00" keeps two decimals, so 123.456 shows as 123.46, and values under one
        // print without a leading digit, as in .50.
        List<LatLng> latLngs = polyline.getPoints();
        float perimeter = 0;
        for (int i = 0; i < latLngs.size() - 1; i++) {
            perimeter = perimeter + AMapUtils.calculateLineDistance(latLngs.get(i), latLngs.get(i + 1));
        }
        DecimalFormat df = new DecimalFormat("#.00");
        mPerimeterTv.setText("周长:" + df.format(perimeter) + "米");
    }

    /**
     * 计算面积，并且展示在面板上。
     */
    private void setArea() {
        // Copies the polygon's points into a new list before passing them to calculateArea.
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.addAll(polygon.getPoints());
        String area = calculateArea(latLngs);
        mAreaTv.setText("面积:" + area + "亩");
    }

    /**
     * 绘制marker移动时候的线条
     */
    private void drawLine(LatLng currentLatLng, LatLng nextLatLng) {

        // The first call creates a white 5-pixel line holding one point. Later calls rebuild the
        // line from its old points plus the new ones.
        if (polyline == null) {
            polyline = aMap.addPolyline(new PolylineOptions().
                    add(currentLatLng).width(5).color(Color.argb(255, 255, 255, 255)));
        } else {
            List<LatLng> points = polyline.getPoints();
            // Closing adds both points without checking. The closing end point is vertex 0, which
            // the contains checks below would skip.
            if (isEnd) {
                points.add(currentLatLng);
                points.add(nextLatLng);
            } else {
                // While the shape is open, a point already on the line is not added again.
                if (!points.contains(currentLatLng)) {
                    points.add(currentLatLng);
                }
                if (!points.contains(nextLatLng)) {
                    points.add(nextLatLng);
                }

            }

            // The old overlay is removed and a new one is added with the full point list, after
            // which the perimeter is recomputed.
            polyline.remove();// 清除上一次的轨迹
            polyline = aMap.addPolyline(new PolylineOptions().addAll(points)
                    .width(5).color(Color.argb(255, 255, 255, 255)));
            setPerimeter();
        }
        // tv_chehui is enabled once any point exists, while tv_wancheng is enabled only once the
        // shape is closed.
        if (mLatLngs.size() > 0) {
            tv_chehui.setEnabled(true);
        } else {
            tv_chehui.setEnabled(false);
        }
        if (isEnd) {
            tv_wancheng.setEnabled(true);
        } else {
            tv_wancheng.setEnabled(false);
        }
    }

    /**
     * 绘制多边形
     */
    private void drawRect() {
        // The polygon is built once from mLatLngsWithLine with the styled options, and later calls
        // only give it new points. The outline polyline is then removed so only the polygon shows,
        // and the area label is refreshed.
        if (polygon == null) {
            polygonOptions.addAll(mLatLngsWithLine);
            polygonOptions.strokeColor(getResources().getColor(R.color.while_color));
            polygon = aMap.addPolygon(polygonOptions);
        } else {
            polygon.setPoints(mLatLngsWithLine);
        }
        polyline.remove();
        setArea();
    }

    /**
     * 计算球面上多边形的面积
     *
     * @param pts 多边形坐标 LatLng对象
     * @return 平方千米
     */
    private BigDecimal polygon_area(List<LatLng> pts) {
        if (3 > pts.size()) {
            return new BigDecimal(0);
        }
        double a = 0;
        for (int i = 0; i < pts.size() - 1; i++) {
            LatLng p1 = pts.get(i);
            LatLng p2 = pts.get(i + 1);
            double f1 = p1.longitude * 111319.49079327357 * Math.cos(p1.latitude * (Math.PI / 180));
            double g1 = p1.latitude * 111319.49079327357;
            double f2 = p2.longitude * 111319.49079327357 * Math.cos(p2.latitude * (Math.PI / 180));
            double g2 = p2.latitude * 111319.49079327357;
            a = a + (f1 * g2 - f2 * g1);
        }
        LatLng p1 = pts.get(pts.size() - 1);
        LatLng p2 = pts.get(0);
        double f1 = p1.longitude * 111319.49079327357 * Math.cos(p1.latitude * (Math.PI / 180));
        double g1 = p1.latitude * 111319.49079327357;
        double f2 = p2.longitude * 111319.49079327357 * Math.cos(p2.latitude * (Math.PI / 180));
        double g2 = p2.latitude * 111319.49079327357;
        a = a + (f1 * g2 - f2 * g1);
        a = Math.abs(a) * 0.5;
        return new BigDecimal(a).divide(new BigDecimal(1000000));
    }

    public String calculateArea(List<LatLng> latLngList) {
        // AMapUtils gives square metres, which the factor 0.0015 turns into mu as the inline
        // comments state. Example: 2000 m² × 0.0015 = 3, shown as "3.00"; results under one mu
        // print as ".xx".
        float area = AMapUtils.calculateArea(latLngList);// 单位:平方米
        BigDecimal mu = new BigDecimal(area);
        BigDecimal times = new BigDecimal(0.0015);
        BigDecimal muju = mu.multiply(times);
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(muju);// 单位:亩
    }

    /**
     * 设置绘制多边形的style
     */
    private void createAreaStyle() {
        // Sets stroke width and fill colour on polygonOptions. This must run before the first
        // drawRect, because later redraws change only the points.
        int strokeColor = Color.parseColor("#80639fd7");
        polygonOptions.strokeWidth(5);
        polygonOptions.strokeWidth(5);// 多边形的边框
        polygonOptions.fillColor(strokeColor);// 多边形的填充色
    }

    /**
     * 检查单击屏幕的时候最近的SEE点
     */
    private int getNearestLatLng(LatLng latLng) {
        // Scans in list order and returns the first point closer than yuzhi, which is not
        // necessarily the closest one. Distances are truncated to whole metres before the
        // comparison. Returns -1 when nothing is in range or the list is empty.
        for (int i = 0; i < mLatLngs.size(); i++) {
            if ((int) AMapUtils.calculateLineDistance(latLng, mLatLngs.get(i).getLatLng()) < yuzhi) {
                return i;
            } else {
                continue;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle event is forwarded to MapView, which relies on it to manage its own
        // rendering and resources.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map store its state in the bundle that onCreate later hands back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 激活定位
     * */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map when its location layer is enabled, and the listener is kept for
        // onLocationChanged. The client is created only once; if construction throws, the method
        // returns with no client.
        mListener = listener;
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);

            // High-accuracy mode is set, and the option is applied before startLocation.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();

        }


    }

    /**
     * 停止定位
     * */
    @Override
    public void deactivate() {
        // Stops and destroys the client and clears the reference, so a later activate builds a
        // fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 reach the map listener, which draws the location dot.
        // Failures are logged with their code and message.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_chehui:
                // Clears the whole shape rather than just the last point: overlays, all parallel
                // lists, and polygonOptions' point list, which drawRect would otherwise add the
                // next ring onto. Nulling polyline and polygon makes the next tap and the next
                // closing create new ones. Labels are reset and both buttons are disabled.
                isEnd = false;
                if (polyline != null) {
                    polyline.remove();
                    polyline = null;
                }
                if (polygon != null) {
                    polygon.remove();
                    polygon = null;
                }
                markers.clear();
                mLatLngs.clear();
                mLatLngsWithLine.clear();
                polygonOptions.getPoints().clear();
                aMap.clear();
                aMap.removecache();
                tv_chehui.setEnabled(false);
                tv_wancheng.setEnabled(false);
                mAreaTv.setText("面积：");
                mPerimeterTv.setText("周长：");
                break;
            case R.id.tv_wancheng:
                // Without write permission, it requests it with code 100 and stops. The user must
                // tap again after granting.
                int permission = PermissionChecker.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PermissionChecker.PERMISSION_GRANTED) {
                    Toast.makeText(this, "没有写入存储权限，请先开启或自行去设置开启", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    // The loading indicator is shown before the asynchronous screenshot and hidden
                    // on each outcome path.
                    LoadingUtil.show(this);
                    aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                        @Override
                        public void onMapScreenShot(Bitmap screenBitmap) {
                            try {
                                // For "zhijian", the raw screenshot is saved as a timestamped PNG.
                                // If compression succeeds, the path and the area and perimeter
                                // label texts are returned as "imagepath", "mianji" and
                                // "zhouchang", and the activity finishes.
                                if (intentType != null && intentType.equals("zhijian")) {
                                    String path = Environment.getExternalStorageDirectory() + "/DCIM/Screenshots";
                                    File file = new File(path);
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                    // The name is "map-" followed by the current time to the
                                    // second, so two saves within the same second share a name.
                                    String picName = path + "/map-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(picName);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    boolean b = screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    LoadingUtil.hide();
                                    if (b) {
                                        Intent data = new Intent();
                                        data.putExtra("imagepath", picName);
                                        data.putExtra("mianji", mAreaTv.getText().toString());
                                        data.putExtra("zhouchang", mPerimeterTv.getText().toString());
                                        setResult(RESULT_OK, data);
                                        finish();
                                    } else {
                                        Toast.makeText(CeMuCeJuActivity.this, "保存图片失败", Toast.LENGTH_SHORT).show();
                                    }
                                } else {

                                    // In every other case, the area and perimeter label texts are
                                    // drawn onto a copy of the screenshot. The copy is saved and
                                    // announced to the media scanner, and the activity stays open.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                    // 生成带面积和周长水印的图片
                                    Bitmap temBitmap = BitMapUtils.createWatermark(screenBitmap, mAreaTv.getText().toString(),mPerimeterTv.getText().toString());
                                    // The source bitmap is freed once the watermarked copy exists,
                                    // releasing its memory before the file is written.
                                    if(!screenBitmap.isRecycled()) {
                                        screenBitmap.recycle();
                                        System.gc();
                                    }
                                    // 截屏保存目录
                                    String path = Environment.getExternalStorageDirectory() + "/DCIM/Screenshots";
                                    File file = new File(path);
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                    String picName = path + "/map-" + dateFormat.format(new Date()) + ".png";
                                    FileOutputStream fos = new FileOutputStream(picName);
                                    // 将图片压缩到流中
                                    boolean b = temBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    try {
                                        fos.flush();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // 关闭流
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (b) {
                                        LoadingUtil.hide();
                                        Toast.makeText(CeMuCeJuActivity.this, "已保存到本地截屏相册", Toast.LENGTH_SHORT).show();
                                        File appDir = new File(picName);
                                        if (appDir.exists()) {
                                            Uri uri = Uri.fromFile(appDir);
                                            // The scan broadcast with the file URI makes the saved
                                            // picture show up in gallery apps.
                                            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            localIntent.setData(uri);
                                            sendBroadcast(localIntent);
                                        }
                                    } else {//保存失败
                                        LoadingUtil.hideFaild("截屏失败");
                                    }
                                    if(!temBitmap.isRecycled()) {
                                        temBitmap.recycle();
                                        System.gc();
                                    }
                                }
                            } catch (Exception ee) {
                                // Any exception hides the loader and shows its message, or a
                                // fallback text when the message is null.
                                LoadingUtil.hide();
                                ee.printStackTrace();
                                Toast.makeText(CeMuCeJuActivity.this, (ee.getMessage() != null ? ee.getMessage() : "无法保存，请联系管理人员"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Only the single-argument callback above does any work; this overload is
                        // left empty.
                        @Override
                        public void onMapScreenShot(Bitmap bitmap, int status) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
