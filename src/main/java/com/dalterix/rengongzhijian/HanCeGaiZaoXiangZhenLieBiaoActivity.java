/*
 * Shows a searchable list of the entries in the renqiuxiangzhen string array, and opens
 * HanCeGaiZaoCunLieBiaoActivity for the tapped entry. The full set is kept in xiangList, and
 * dataList holds the rows currently shown. On every text change, dataList is rebuilt from
 * xiangList and a fresh adapter over it is set on the ListView. A tap reads its row from dataList,
 * so positions always match what is on screen.
 */
package com.dalterix.rengongzhijian;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.HanCeGaiZaoXiangCunLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HanCeGaiZaoXiangZhenLieBiaoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	
	private View blackView;
	private ProgressBar proBar;
	/**
	 * Rows currently shown; the adapter wraps this same list object, so filtering rewrites it in
	 * place rather than replacing it.
	 */
	private List<String> dataList;
	/**
	 * Full, unfiltered copy of the resource array; it is not changed after onCreate and is the
	 * source for every filter pass.
	 */
	private List<String> xiangList;
	private EditText edit_sousuo;
	private Button bu_sousuo;
	private ListView listView;
	private HanCeGaiZaoXiangCunLieBiaoBaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhijianjiluliebiao);
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("任丘市乡镇");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		blackView=(View)findViewById(R.id.zhijianjiluliebiao_blackview);
		proBar=(ProgressBar)findViewById(R.id.zhijianjiluliebiao_probar);
		// Nothing loads over the network here, so the overlay and progress bar stay hidden; the
		// search button is hidden because filtering runs on each keystroke.
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		edit_sousuo=(EditText)findViewById(R.id.zhijianjiluliebiao_edit_sousuo);
		bu_sousuo=(Button)findViewById(R.id.zhijianjiluliebiao_button);
		bu_sousuo.setVisibility(View.GONE);
		listView=(ListView)findViewById(R.id.zhijianjiluliebiao_listview);
		listView.setOnItemClickListener(this);

		String[] s=getResources().getStringArray(R.array.renqiuxiangzhen);
		xiangList=new ArrayList<String>();
		dataList=new ArrayList<String>();
		// Each entry goes into two separate lists, so clearing dataList while filtering never
		// loses the full set.
		for(int i=0;i<s.length;i++){
			xiangList.add(s[i]);
			dataList.add(s[i]);
		}
		mAdapter=new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(HanCeGaiZaoXiangZhenLieBiaoActivity.this, dataList);
		listView.setAdapter(mAdapter);
		
		edit_sousuo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty search text restores every entry in resource order.
				if(edit_sousuo.getText().toString().length()==0){
					dataList.clear();
					dataList.addAll(xiangList);
					mAdapter=null;
					mAdapter=new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(HanCeGaiZaoXiangZhenLieBiaoActivity.this, dataList);
					listView.setAdapter(mAdapter);
				}else{
					dataList.clear();
					// Uses a case-sensitive substring match via String.contains, keeping resource
					// order; for example, typing one character keeps each entry containing it, and
					// no match leaves the list blank.
					for(int i=0;i<xiangList.size();i++){
						if(xiangList.get(i).contains(edit_sousuo.getText().toString())){
							dataList.add(xiangList.get(i));
						}
					}
					mAdapter=null;
					// A new adapter over the same dataList is set each time so the ListView
					// redraws with the filtered rows.
					mAdapter=new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(HanCeGaiZaoXiangZhenLieBiaoActivity.this, dataList);
					listView.setAdapter(mAdapter);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(HanCeGaiZaoXiangZhenLieBiaoActivity.this, HanCeGaiZaoCunLieBiaoActivity.class);
		// position indexes the filtered dataList, so the text of the entry actually tapped is sent
		// as "xiang".
		intent.putExtra("xiang", dataList.get(position));
		startActivity(intent);
	}
	
}
