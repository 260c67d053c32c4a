/*
 * Shows a chooser of three map apps and opens navigation in the one picked, by firing an intent
 * whose URI is built from stored coordinates. The constructors store the destination and,
 * optionally, a start point. The chooser's click handler checks that the chosen app's package is
 * installed, then calls that app's launcher. Coordinates use the AMap LatLng type. The Baidu
 * launcher first converts the destination with GCJ2BD, and BD2GCJ applies the reverse formula.
 */
package com.dalterix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import q.rorbin.badgeview.R;

public class NavigationDialog {

    /**
     * Null when the three-argument constructor is used, and the chooser checks for that before the
     * Tencent option can launch.
     */
    private LatLng latLngStart;  //开始点
    private LatLng latLngEnd;    //终点
    private Context context;

    public NavigationDialog(Context context, double slat, double slon, double dlat, double dlon) {
        this.context = context;
        latLngStart = new LatLng(slat, slon);
        latLngEnd = new LatLng(dlat, dlon);
    }

    /**
     * Only the destination is set and latLngStart stays null, so picking the third chooser entry
     * shows a toast instead of launching.
     */
    public NavigationDialog(Context context, double dlat, double dlon) {
        this.context = context;
        latLngEnd = new LatLng(dlat, dlon);
    }

    /**
     * 显示应用选择对话框
     */
    public void showNavigationAppChooser() {
        // getData and packageNames are parallel arrays, and the switch cases follow the same
        // order. The tapped index picks both the label and the package to check, so all three must
        // be reordered together.
        final String[] getData = {"高德地图", "百度地图", "腾讯地图"};
        final String[] packageNames = {"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择导航应用");
        builder.setItems(getData, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the package is not found, nothing else happens; a setItems dialog closes on
                // any selection.
                if(isInstalled(packageNames[which])){
                    switch (which) {
                        case 0:
                            gotoGaoDeMap();
                            break;
                        case 1:
                            gotoBaiDuMap();
                            break;
                        case 2:
                            if (latLngStart == null) {
                                Toast.makeText(context, "此选项暂不可用", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            gotoTencentMap();
                            break;
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * 检测设备上是否安装有该应用
     * @param packageName 应用包名
     */
    private boolean isInstalled( String packageName) {
        boolean hasInstalled = false;
        // Walks every installed package, fetched with flags 0, and compares names exactly; a null
        // list counts as not installed.
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        if (packageInfoList != null) {
            for(PackageInfo info : packageInfoList) {
                if(info.packageName.equals(packageName)) {
                    // 如果搜索到该应用，则返回true
                    hasInstalled = true;
                    break;
                }
            }
        }
        return hasInstalled;
    }

    private void gotoBaiDuMap() {
        // The URI declares coord_type=bd09ll, so the destination is converted first. The location
        // parameter is written longitude first, then latitude, separated by a comma.
        LatLng endlatLng = GCJ2BD(latLngEnd);
        StringBuffer stringBuffer = new StringBuffer()
                .append("bitmap://map/navi")
                .append("?coord_type=bd09ll")
                .append("&location=").append(endlatLng.longitude + "" +"," + endlatLng.latitude + "" )
                .append("&src=").append(context.getPackageName());

        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    private void gotoGaoDeMap() {
        StringBuffer stringBuffer = new StringBuffer()
                .append("androidamap").append("://")
                .append("navi").append("?")
                .append("sourceApplication=")
                .append(context.getString(R.string.app_name))
                .append("&").append("lat=")
                .append(latLngEnd.latitude)
                .append("&").append("lon=")
                .append(latLngEnd.longitude)
                .append("&").append("dev=")
                .append("0");

        // The intent has no action and is pinned to the AMap package with the default category, so
        // only that app can receive it. Latitude and longitude are passed unconverted.
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);

    }

    private void gotoTencentMap() {
        // Reads latLngStart, which the chooser has already checked is non-null. Both coordinate
        // pairs are written latitude first, the reverse of the Baidu location order.
        StringBuffer stringBuffer = new StringBuffer()
                .append("qqmap://map/routeplan").append("?")
                .append("type=drive")
                .append("&from=").append("我的位置")
                .append("&fromcoord=").append(latLngStart.latitude).append(",").append(latLngStart.longitude)
                .append("&to=").append("目的地")
                .append("&tocoord=").append(latLngEnd.latitude).append(",").append(latLngEnd.longitude)
                .append("&referer=").append("YOUR_TENCENT_MAP_KEY");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * 百度转国测局
     */
    public  LatLng BD2GCJ(LatLng p1) {
        // Subtracts the same offsets that GCJ2BD adds, converts the shifted point to radius and
        // angle, subtracts the small sine and cosine terms, and converts back to longitude and
        // latitude.
        double x = p1.longitude - 0.0065, y = p1.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lon);
    }

    /**
     * 国测局转百度
     */
    public LatLng GCJ2BD(LatLng p1) {
        // Converts the point to radius z and angle theta about the origin. It adds a small term to
        // z that depends on latitude and one to theta that depends on longitude, then shifts the
        // result by fixed offsets. Example: (0,0) gives z = 0 and theta = 0.000003, so tx =
        // 0.0065, ty = 0.006, and the method returns LatLng(0.006, 0.0065).
        double bd_lon = p1.longitude;
        double bd_lat = p1.latitude;
        double z = Math.sqrt(bd_lon * bd_lon + bd_lat * bd_lat) + 0.00002 * Math.sin(bd_lat * Math.PI);
        double theta = Math.atan2(bd_lat, bd_lon) + 0.000003 * Math.cos(bd_lon * Math.PI);
        double tx = z * Math.cos(theta) + 0.0065;
        double ty = z * Math.sin(theta) + 0.006;
        return new LatLng(ty, tx);
    }

}
