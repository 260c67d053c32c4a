/*
 * Fills each row with six strings and an avatar decoded from a file path kept in shared
 * preferences, and turns taps on parts of the row into screen changes. getView binds the texts
 * and, when a row is first inflated, registers the adapter as click listener on five views.
 * onClick then picks its target by view id alone, so it does not depend on which row was tapped.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.shengnongji.wo.BangZhuActivity;
import com.torrolor.shengnongji.wo.SheZhiActivity;
import com.torrolor.shengnongji.wo.TouXiangActivity;
import com.torrolor.shengnongji.wo.XiuGaiMiMaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类作用是我的模块中listview的适配器
 *
 */
public class WodeBaseAdapyer extends BaseAdapter implements View.OnClickListener {
	// 上下文
	private Context context;
	// 存放文本的集合
	private List<ArrayList<String>> list;

	public WodeBaseAdapyer(Context context, List<ArrayList<String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wodelist, null);
			hodler.touxiangImage = (ImageView) convertView.findViewById(R.id.wode_item_imageView);
			hodler.yonghuming = (TextView) convertView.findViewById(R.id.wode_item_yonghuming);
			hodler.dianhua = (TextView) convertView.findViewById(R.id.wode_item_dianhua);
			hodler.xiugaimima = (TextView) convertView.findViewById(R.id.wode_item_xiugaimima);
			hodler.shezhi = (TextView) convertView.findViewById(R.id.wode_item_shezhi);
			hodler.bangzhu = (TextView) convertView.findViewById(R.id.wode_item_bangzhuyufankui);
			hodler.banben = (TextView) convertView.findViewById(R.id.wode_item_banbengengxin);
			//获取点击对象
			hodler.touxiangLayout = (LinearLayout) convertView.findViewById(R.id.wode_item_layout_yonghuming);
			hodler.xiugaimimaLayout = (LinearLayout) convertView.findViewById(R.id.wode_item_layout_xiugaimima);
			hodler.shezhiLayout = (LinearLayout) convertView.findViewById(R.id.wode_item_layout_shezhi);
			hodler.bangzhuLayout = (LinearLayout) convertView.findViewById(R.id.wode_item_layout_bangzu);
			// banbenText is looked up with the same id as banben, so both fields hold one view
			// that shows the text and also takes the click.
			hodler.banbenText = (TextView) convertView.findViewById(R.id.wode_item_banbengengxin);
			//设置点击监听
			hodler.touxiangLayout.setOnClickListener(this);
			hodler.xiugaimimaLayout.setOnClickListener(this);
			hodler.shezhiLayout.setOnClickListener(this);
			hodler.bangzhuLayout.setOnClickListener(this);
			hodler.banbenText.setOnClickListener(this);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Each inner list must hold at least six strings, read at indexes 0 to 5 into the six text
		// views; a shorter list throws IndexOutOfBoundsException.
		hodler.yonghuming.setText(list.get(position).get(0));
		hodler.dianhua.setText(list.get(position).get(1));
		hodler.xiugaimima.setText(list.get(position).get(2));
		hodler.shezhi.setText(list.get(position).get(3));
		hodler.bangzhu.setText(list.get(position).get(4));
		hodler.banben.setText(list.get(position).get(5));
		//获取头像图片的路径
		String phone_path = context.getSharedPreferences("take_phone_path", context.MODE_PRIVATE).getString("phone_path",
				null);
		// The path is read again on every getView call, so a newly saved avatar appears on the
		// next redraw. With no saved path, the image view keeps whatever it showed before.
		if (phone_path != null) {
			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
			// and setImageBitmap(null) then clears the image.
			Bitmap bitmap = BitmapFactory.decodeFile(phone_path);
			hodler.touxiangImage.setImageBitmap(bitmap);
		}
		return convertView;
	}

	/**
	 * 根据传入的控件Id进行页面跳转
	 */
	@Override
	public void onClick(View v) {
		// Only the five views registered in getView reach this method; any other id matches no
		// branch and is ignored.
		int id = v.getId();
		//点击个人头像
		if (id == R.id.wode_item_layout_yonghuming) {
			Intent intent = new Intent(context, TouXiangActivity.class);
			context.startActivity(intent);
		} else if (id == R.id.wode_item_layout_xiugaimima) {
			Intent intent1 = new Intent(context, XiuGaiMiMaActivity.class);
			context.startActivity(intent1);
		} else if (id == R.id.wode_item_layout_shezhi) {
			Intent intent2 = new Intent(context, SheZhiActivity.class);
			context.startActivity(intent2);
		} else if (id == R.id.wode_item_layout_bangzu) {
			Intent intent3 = new Intent(context, BangZhuActivity.class);
			context.startActivity(intent3);
		} else if (id == R.id.wode_item_banbengengxin) {
			// The version text opens no screen and only shows a long toast.
			Toast.makeText(context, "暂停关闭此功能", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 存放列表项控件Id
	 */
	class ViewHodler {
		/**
		 * These fields are private to the inner class, but the enclosing adapter can still read
		 * and assign them, and it does both in getView.
		 */
		private ImageView touxiangImage;
		private TextView yonghuming;
		private TextView dianhua;
		private TextView xiugaimima;
		private TextView shezhi;
		private TextView bangzhu;
		private TextView banben;
		//设置点击对象
		private LinearLayout touxiangLayout;
		private LinearLayout xiugaimimaLayout;
		private LinearLayout shezhiLayout;
		private LinearLayout bangzhuLayout;
		private TextView banbenText;
	}

}
