/*
 * Lists articles for one category picked by the "type" intent extra: "1" gives the 农业政策 title, and
 * any other value gives 农机维护. initView sets up the list and its adapter, reads the type and then
 * calls getDatas, which sends the user id, the module "njjt" and the type, and replaces the
 * adapter's data with the parsed list. Tapping an item opens WebViewActivity with a URL that ends
 * in the item's id, titled by the same type mapping.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.NongJiDaJiangTangListAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.NongJiDaJiangTangBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NongJiDaJiangTangActivity extends BaseActivity {

	private RadioGroup radio_group;
	private NongJiDaJiangTangListAdapter nongJiDaJiangTangListAdapter;
	/**
	 * Replaced in initView with the intent extra, then read both by the request and by the
	 * item-click listener to choose the web page title.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibaogongxu);
		initView();
	}

	private void initView() {
		findViewById(R.id.chakanpingjia_fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		RecyclerView rv_zhibaogongxu = (RecyclerView) findViewById(R.id.rv_zhibaogongxu);
		rv_zhibaogongxu.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		divider.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
		rv_zhibaogongxu.addItemDecoration(divider);

		nongJiDaJiangTangListAdapter = new NongJiDaJiangTangListAdapter();
		rv_zhibaogongxu.setAdapter(nongJiDaJiangTangListAdapter);
		nongJiDaJiangTangListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The adapter holds only NongJiDaJiangTangBean items, set by getDatas, so the cast
				// matches what setNewData stored.
				NongJiDaJiangTangBean nongJiDaJiangTangBean = (NongJiDaJiangTangBean) nongJiDaJiangTangListAdapter.getData().get(position);
				Intent intent = new Intent(NongJiDaJiangTangActivity.this, WebViewActivity.class);
				String string = type.equals("1") ? "农业政策" : "农机维护";
				// The page URL is the base address passed through PublicClass.dizhi, with the
				// clicked item's id appended as the id query value.
				intent.putExtra("url", PublicClass.dizhi("http://203.0.113.10:89/xxdz/aXiangShu/appH5/htm/h5_machine_news.html?id=")+nongJiDaJiangTangBean.getId());
				intent.putExtra("title",string);
				startActivity(intent);
			}
		});

		// The caller must supply "type", because equals is called on it directly. It is read after
		// the click listener is set, but before any item can exist to be clicked.
		type = getIntent().getStringExtra("type");
		if (type.equals("1")) {
			tv_title.setText("农业政策");
		} else {
			tv_title.setText("农机维护");
		}

		getDatas(type);
	}

	private void getDatas(String type) {
		// Empties the list before the request so earlier items are not shown while loading or if
		// the load fails.
		nongJiDaJiangTangListAdapter.setNewData(new ArrayList<NongJiDaJiangTangBean>());
		LoadingUtil.show(this);
		// The user id comes from the "zhuce_nongyou" preferences and is sent as an empty string if
		// nothing was stored.
		String userid = getSharedPreferences("zhuce_nongyou", Context.MODE_PRIVATE).getString("userid", "");
		HttpParams params = new HttpParams();
		params.put("u", userid);
		params.put("m", "njjt");
		params.put("type", type);

		OkGoUtils.normalRequest(PublicClass.NONGJI_DAJIANGTANG, this, params, new onNormalRequestListener() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					JSONObject jsonObject = new JSONObject(response.body());
					if (jsonObject.has("data") && !jsonObject.isNull("data")) {
						// "data" is taken as a JSON string and turned by Gson into a typed list;
						// the TypeToken keeps the element type that generics would otherwise lose.
						List<NongJiDaJiangTangBean> dataList = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<NongJiDaJiangTangBean>>() {
						}.getType());
						nongJiDaJiangTangListAdapter.setNewData(dataList);
					} else {
						LoadingUtil.hideSuccess("暂无数据");
					}
				} catch (JSONException e) {
					LoadingUtil.hideFaild("JSON解析错误");
					e.printStackTrace();
				}
				// Runs after every branch of the try, including the empty-data and parse-error
				// messages, so the loading view is always closed once a response arrives.
				LoadingUtil.hide();
			}

			@Override
			public void onError(Response<String> response) {
				LoadingUtil.hideFaild("请求失败");
			}
		});
	}
}
