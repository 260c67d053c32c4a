/*
 * Asks the user at runtime, in one batch, for those entries of needPermissions that still need a
 * prompt; the answer arrives in the activity's onRequestPermissionsResult with request code 0.
 * Construct it with the activity that should receive that callback, then call applyPermission.
 */
package com.torrolor.other;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限的工具类
 */
public class PermissionUtil {

	/**
	 * Protected, so a subclass can change the requested set before applyPermission reads it.
	 */
	protected String[] needPermissions = { 
			Manifest.permission.READ_EXTERNAL_STORAGE ,//6.0才用, 读取外部存储
			Manifest.permission.CAMERA, //6.0才用, 相机权限
			Manifest.permission.ACCESS_COARSE_LOCATION, //6.0才用, 粗略定位权限
			Manifest.permission.ACCESS_FINE_LOCATION, // 6.0才用，精确定位权限
			Manifest.permission.READ_PHONE_STATE,//6.0才用, 手机信息
			Manifest.permission.WRITE_EXTERNAL_STORAGE  //6.0才用, 外部存储
		
	};

	private static final int PERMISSON_REQUESTCODE = 0;
	
	private Activity  actvity_context=null;
	
	public PermissionUtil( Activity actvity_context){
		this.actvity_context=actvity_context;
	}
	
	public void applyPermission(){
		checkPermissions(needPermissions);
	}
	
	private void checkPermissions(String... neededPermissions) {
		List<String> needRequestPermissonList = findDeniedPermissions(neededPermissions);
		// When the list is empty no request is made, so the activity gets no result callback.
		if (null != needRequestPermissonList
				&& needRequestPermissonList.size() > 0) {
			ActivityCompat.requestPermissions(actvity_context,
					needRequestPermissonList
							.toArray(new String[needRequestPermissonList.size()]),
					PERMISSON_REQUESTCODE);
		}
	}

	/**
	 * 获取权限集中需要申请权限的列表
	 */
	private List<String> findDeniedPermissions(String[] permissions) {
		List<String> needRequestPermissonList = new ArrayList<String>();
		for (String perm : permissions) {
			// A permission is asked for when it is not granted, or when
			// shouldShowRequestPermissionRationale returns true; e.g. a granted camera permission
			// with no rationale pending is skipped.
			if (ContextCompat.checkSelfPermission(actvity_context,
					perm) != PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.shouldShowRequestPermissionRationale(
							actvity_context, perm)) {
				needRequestPermissonList.add(perm);
			}
		}
		return needRequestPermissonList;
	}
}
