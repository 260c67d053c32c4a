/*
 * Drives a 19-row form for entering a farm tool's details, with a layout chosen by row position:
 * free-text fields, pick-from-list fields, a sync checkbox and a password row with a confirm
 * button. Entered values live in shuruArr, indexed by row position. Every edit also writes them to
 * the "TeDingXinXi" preferences under "tedingxinxi" plus the position. Pick-list rows open a
 * bottom popup inside the host FrameLayout, and onItemClick writes the chosen value back and
 * clears the dependent rows below it. The confirm button checks the password and the required
 * rows, then posts the form on a background thread. The handlers then report the outcome and may
 * open WntNongJuZhiLingJieGuoActivity with tool command strings.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.SerMap;
import com.torrolor.other.SerMapThree;
import com.torrolor.other.SerMapTwo;
import com.torrolor.shengnongji.mokuai.wnt.WntNongJuZhiLingJieGuoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list adapter and also as the click listener for the pick-list fields, the confirm
 * button and the popup's items, so all of these share the fields below.
 */
public class WntTeDingXinXiBaseAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	/**
	 * Host view that the bottom popup is added to and removed from; the popup sits at
	 * bottom-centre with wrap-content size.
	 */
	private FrameLayout layout;
	/**
	 * Non-null only while a popup is showing; several handlers test it to close the popup before
	 * doing anything else.
	 */
	private View bottom_view;
	/**
	 * Either "选择输入" or "手动输入"; it decides whether rows 3 to 8 show a pick-list field or a
	 * free-text field, and shuruClick flips it.
	 */
	private String shurumoshi;
	private String[] titleArr;
	private List<String> bottomList;// 底部弹出界面的列表
	private BottomListViewBaseAdapter bottomAdapter;
	private SerMap sermap;// 省市县保存的Map
	private SerMapTwo serMapTwo;// 作业、农具保存的Map
	private SerMapThree serMapThree;// 农具类型指令
	private List<String> hasList;
	/**
	 * Baseline tool type, width and depth taken from btn_title; after a successful upload with the
	 * sync box off, only fields that differ from these produce a command.
	 */
	private String[] zhilingArr = { "", "", "" };
	/**
	 * One slot per row position, 0 to 18; listeners, validation, upload and command code all rely
	 * on these fixed indices.
	 */
	private String[] shuruArr = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Title of the pick-list row whose popup is open; onItemClick looks it up in titleArr to find
	 * which slot to fill.
	 */
	private String chooseItem;
	private List<String> butieList = new ArrayList<String>();// 补贴
	private List<String> zuoyeList = new ArrayList<String>();// 作业
	private List<String> nongjuList = new ArrayList<String>();// 农具
	private List<String> shengList = new ArrayList<String>();// 省
	private List<String> shiList = new ArrayList<String>();// 市
	private List<String> xianList = new ArrayList<String>();// 县
	private List<String> xiangList = new ArrayList<String>();// 乡镇
	private List<String> hezuosheList = new ArrayList<String>();// 合作社
	private List<String> cunList = new ArrayList<String>();// 村
	private MyClickListener mListener;
	/**
	 * wybm and vhcid are not shown on the form; they are only sent with the upload.
	 */
	private String wybm;
	private SharedPreferences teding_share;
	private SharedPreferences.Editor teding_editor;
	/**
	 * Server base URL read from preferences; "NongJuXinXi.do" is appended to it for the upload.
	 */
	private String url_fuwuqi;
	private ListView bottomListView;
	private String vhcid;

	/**
	 * btn_title needs at least three entries and hasList at most 19, because both are copied by
	 * index into fixed arrays; slots past hasList's length keep the empty string. One preference
	 * editor is created here and shared by every listener, and initData runs last because it reads
	 * the maps stored above.
	 */
	public WntTeDingXinXiBaseAdapter(FrameLayout layout, SerMap map, SerMapTwo mapTwo, SerMapThree mapThree, Context context, String[] titleArr, List<String> hasList,
			String shurumoshi, String wybm, MyClickListener mListener, String[] btn_title, String vhcid) {
		this.layout = layout;
		this.mContext = context;
		this.titleArr = titleArr;
		this.hasList = hasList;
		this.shurumoshi = shurumoshi;
		this.sermap = map;
		this.serMapTwo = mapTwo;
		this.wybm = wybm;
		this.mListener = mListener;
		this.serMapThree = mapThree;
		this.vhcid = vhcid;
		for (int i2 = 0; i2 < 3; i2++) {
			zhilingArr[i2] = btn_title[i2];
		}
		for (int i = 0; i < hasList.size(); i++) {
			shuruArr[i] = hasList.get(i);
		}
		teding_share = mContext.getSharedPreferences("TeDingXinXi", Context.MODE_PRIVATE);
		teding_editor = teding_share.edit();
		SharedPreferences infoserver_share = mContext.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		url_fuwuqi = infoserver_share.getString("fuwuqi_url", null);
		initData();
	}

	/**
	 * Left-pads a number with zeros to four digits by testing how many digits it has: 7 gives
	 * "0007", 42 gives "0042", 350 gives "0350" and 0 gives "0000". Values of 1000 or more are
	 * returned unchanged, so 12345 stays five digits.
	 */
	private String tianlingFun(int a) {
		String tianling = "";
		if (a / 1000 != 0) {

			tianling = a + "";
		} else if (a / 100 != 0) {

			tianling = "0" + a;
		} else if (a / 10 != 0) {

			tianling = "00" + a;
		} else if (a / 1 != 0) {

			tianling = "000" + a;
		} else {

			tianling = "0000";
		}
		return tianling;
	}

	/**
	 * Splits the stored password text on runs of whitespace and accepts the input if it equals any
	 * one piece, so one string can hold several passwords: "ab cd" accepts "cd" but not "ab cd".
	 */
	private static boolean matchesKouling(String stored, String input) {
		for (String k : stored.split("\\s+")) {
			if (k.equals(input)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the fixed subsidy choices, then the top-level work-type and province lists from the
	 * key sets of the maps. When no province is known, a single "请切换输入" entry is offered instead,
	 * which onItemClick treats as a request to clear rather than as a value.
	 */
	private void initData() {
		butieList.add("政府补贴");
		butieList.add("非政府补贴");

		Iterator<?> itZY = serMapTwo.getMap().entrySet().iterator();
		while (itZY.hasNext()) {
			Entry entry=(Entry) itZY.next();
			String key=(String) entry.getKey();
			zuoyeList.add(key);
		}

		Iterator<?> itSHENG = sermap.getMap().entrySet().iterator();
		while (itSHENG.hasNext()) {
			Entry entry=(Entry) itSHENG.next();
			String key=(String) entry.getKey();
			shengList.add(key);
		}
		if (shengList.size() == 0) {
			shengList.add("请切换输入");
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return titleArr[position];
	}

	@Override
	public int getCount() {
		return titleArr.length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (position) {
		case 0:// 第0个item是手机号
		case 1:// 第1个item是车主姓名
		case 2:// 第2个item是农具编号
		case 12:// 第12个item是农具宽度
		case 13:// 第13个item是犁宽
		case 14:
		case 15:// 第15个item是合格深度
		case 16: {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wntshuru, null);

			TextView tv_title_shuru = (TextView) convertView.findViewById(R.id.item_wntshurufirsttext);
			tv_title_shuru.setText(titleArr[position]);
			final EditText edit_shuru = (EditText) convertView.findViewById(R.id.item_wntshuruedit);

			if (shuruArr[position] != null) {
				edit_shuru.setText(shuruArr[position]);
			}

			// Gaining focus closes any open popup; losing focus saves the current text to shuruArr
			// and to preferences.
			edit_shuru.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {// 获取焦点
						if (bottom_view != null) {
							removeBottomview();
						}
					} else {// 失去焦点
						if (edit_shuru.getText().toString() != null) {
							shuruArr[position] = edit_shuru.getText().toString();
							teding_editor.putString("tedingxinxi" + position, edit_shuru.getText().toString());
							teding_editor.commit();
						}
					}
				}
			});
			// Also saves on every change, so the value is stored even if focus never leaves the
			// field before the confirm button is pressed.
			edit_shuru.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (edit_shuru.getText().toString() != null) {
						shuruArr[position] = edit_shuru.getText().toString();
						teding_editor.putString("tedingxinxi" + position, edit_shuru.getText().toString());
						teding_editor.commit();
					}
				}
			});
			break;
		}
		case 3:// 第3个item是省
		case 4:// 第4个item是市
		case 5:// 第5个item是县
		case 6:// 第6个item是乡
		case 7:// 第7个item是合作社
		case 8:// 第8个item是村
			// In selection mode these rows show a field whose click goes to onClick, which
			// identifies the row by the title set as its tag.
			if (shurumoshi.equals("选择输入")) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wntxuanze, null);
				TextView tv_title_xuanze = (TextView) convertView.findViewById(R.id.item_wntxuanzefirsttext);
				tv_title_xuanze.setText(titleArr[position]);
				EditText edit_xuanze = (EditText) convertView.findViewById(R.id.item_wntxuanzeedit);
				edit_xuanze.setOnClickListener(this);
				edit_xuanze.setTag(titleArr[position]);
				if (shuruArr[position] != null) {
					edit_xuanze.setText(shuruArr[position]);
				}
			} else if (shurumoshi.equals("手动输入")) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wntshuru, null);

				TextView tv_title_shuru = (TextView) convertView.findViewById(R.id.item_wntshurufirsttext);
				tv_title_shuru.setText(titleArr[position]);
				final EditText edit_shuru = (EditText) convertView.findViewById(R.id.item_wntshuruedit);

				if (shuruArr[position] != null) {
					edit_shuru.setText(shuruArr[position]);
				}

				edit_shuru.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (bottom_view != null) {
								removeBottomview();
							}
						} else {
							if (edit_shuru.getText().toString() != null) {
								shuruArr[position] = edit_shuru.getText().toString();
								teding_editor.putString("tedingxinxi" + position, edit_shuru.getText().toString());
								teding_editor.commit();
							}
						}
					}
				});
				edit_shuru.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						if (edit_shuru.getText().toString() != null) {
							shuruArr[position] = edit_shuru.getText().toString();
							teding_editor.putString("tedingxinxi" + position, edit_shuru.getText().toString());
							teding_editor.commit();
						}
					}
				});
			}
			break;

		case 9:// 第9个item是补贴类型
		case 10:// 第10个item是作业
		case 11:// 第11个item是农具
			// Subsidy, work type and tool are always picked from a list, whatever the input mode.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wntxuanze, null);
			TextView tv_title_xuanze = (TextView) convertView.findViewById(R.id.item_wntxuanzefirsttext);
			tv_title_xuanze.setText(titleArr[position]);
			EditText edit_xuanze = (EditText) convertView.findViewById(R.id.item_wntxuanzeedit);
			edit_xuanze.setOnClickListener(this);
			edit_xuanze.setTag(titleArr[position]);
			if (shuruArr[position] != null) {
				edit_xuanze.setText(shuruArr[position]);
			}
			break;
		case 17: {// 第17个item是同步到犁具的勾选
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wntgouxuan, null);
			TextView tv_title_gouxuan = (TextView) convertView.findViewById(R.id.item_wntgouxuanfirsttext);
			tv_title_gouxuan.setText(titleArr[position]);
			CheckBox box_gouxuan = (CheckBox) convertView.findViewById(R.id.item_wntgouxuanbox);
			box_gouxuan.setText("(勾选后自动将类型、犁宽、合格深度同步到犁具,否则只有类型或犁宽或合格深度改变后才把改变的项同步到犁具)");
			// The stored state is "选中" or "无选中"; an empty slot matches neither, so the box keeps
			// its layout default until it is first toggled.
			if (shuruArr[position].equals("选中")) {
				box_gouxuan.setChecked(true);
			} else if (shuruArr[position].equals("无选中")) {
				box_gouxuan.setChecked(false);
			}
			// Toggling closes any popup, stores the new state and redraws the list.
			box_gouxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (bottom_view != null) {
						removeBottomview();
					}
					if (isChecked) {
						shuruArr[position] = "选中";
						teding_editor.putString("tedingxinxi" + position, "选中");
						teding_editor.commit();
					} else {
						shuruArr[position] = "无选中";
						teding_editor.putString("tedingxinxi" + position, "无选中");
						teding_editor.commit();
					}
					notifyDataSetChanged();
				}
			});
			break;
		}
		case 18:// 第18个item是口令
			// The password row holds both the password field and the confirm button; the button's
			// tag "确定按钮" routes its click to the upload path in onClick.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wntbottom, null);
			Button wntmima_button = (Button) convertView.findViewById(R.id.wntbottom_button);
			wntmima_button.setTag("确定按钮");
			wntmima_button.setOnClickListener(this);

			final EditText wntmima_edit = (EditText) convertView.findViewById(R.id.wntbottom_edit);
			if (shuruArr[position] != null) {
				wntmima_edit.setText(shuruArr[position]);
			}

			wntmima_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if (bottom_view != null) {
							removeBottomview();
						}
					} else {
						if (wntmima_edit.getText().toString() != null) {
							shuruArr[position] = wntmima_edit.getText().toString();
							teding_editor.putString("tedingxinxi" + position, wntmima_edit.getText().toString());
							teding_editor.commit();
						}
					}
				}
			});
			wntmima_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (wntmima_edit.getText().toString() != null) {
						shuruArr[position] = wntmima_edit.getText().toString();
						teding_editor.putString("tedingxinxi" + position, wntmima_edit.getText().toString());
						teding_editor.commit();
					}
				}
			});
			break;
		default:
			break;
		}

		return convertView;
	}

	private void makeBottomView(List<String> list) {
		// A new popup is inflated each time. bottomList ends up referring to the very list passed
		// in, so onItemClick reads the same entries the popup shows.
		bottom_view = LayoutInflater.from(mContext).inflate(R.layout.bottomlistview, null);// 加载底部弹出界面
		bottomListView = (ListView) bottom_view.findViewById(R.id.bottomlistview);
		bottomList = new ArrayList<String>();
		bottomList = list;
		bottomAdapter = new BottomListViewBaseAdapter(mContext, bottomList);// 创建底部Adapter
		bottomListView.setAdapter(bottomAdapter);// 设置底部Adapter
		bottomListView.setOnItemClickListener(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layout.addView(bottom_view, layoutParams);
	}

	/**
	 * Drops all popup references, so a null bottom_view means no popup is showing.
	 */
	private void removeBottomview() {
		layout.removeView(bottom_view);
		bottom_view = null;
		bottomListView = null;
		bottomList = null;
		bottomAdapter = null;
	}

	@Override
	public void onClick(View v) {
		if (bottom_view != null) {
			removeBottomview();
		}
		String tag = (String) v.getTag();
		if (tag.equals("确定按钮")) {
			// The progress bar is shown before the checks, so each failing branch below hides it
			// again.
			mListener.showProgressBar();
			// Empty passwords, and those containing a space or a line break, are rejected before
			// the stored passwords are read.
			if (shuruArr[18].length() == 0) {
				mListener.hideProgressBar();
				Toast.makeText(mContext, "口令不能为空", Toast.LENGTH_SHORT).show();
			} else if (shuruArr[18].contains(" ")) {
				mListener.hideProgressBar();
				Toast.makeText(mContext, "口令不能有空格", Toast.LENGTH_SHORT).show();
			} else if (shuruArr[18].contains("\n")) {
				mListener.hideProgressBar();
				Toast.makeText(mContext, "口令不能换行", Toast.LENGTH_SHORT).show();
			} else {
				// 取出口令判断口令是否正确
				SharedPreferences kouLing_share = mContext.getSharedPreferences("wnt_kouling", Context.MODE_PRIVATE);
				String kouling = kouLing_share.getString("kouling", "");
				boolean true_kouling = matchesKouling(kouling, shuruArr[18]);
				if (true_kouling == true) {
					boolean isNull = false;
					// Checks rows 0 to 16 in order and stops at the first empty one. Rows 7 and 8
					// are skipped on their own, and at row 6 it is enough that row 6 or row 7 is
					// filled, so an empty township with a filled cooperative passes.
					for (int i = 0; i < 17; i++) {
						if (i != 7 && i != 8) {
							if (i == 6) {
								if (shuruArr[6].equals("") && shuruArr[7].equals("")) {
									mListener.hideProgressBar();
									Toast.makeText(mContext, "乡镇或合作社有一个不为空", Toast.LENGTH_SHORT).show();
									isNull = true;
									break;
								}
							} else {
								if (shuruArr[i].equals("")) {
									mListener.hideProgressBar();
									Toast.makeText(mContext, titleArr[i] + "为空", Toast.LENGTH_SHORT).show();
									isNull = true;
									break;
								}
							}
						}
					}
					if (isNull == false) {
						// 开始上传数据
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 传入服务器
								String url = url_fuwuqi + "NongJuXinXi.do";
								HttpPostRequest httpPost = new HttpPostRequest(mContext);
								List<NameValuePair> pairs = new ArrayList<NameValuePair>();
								pairs.add(new BasicNameValuePair("m", "save"));
								pairs.add(new BasicNameValuePair("wybm", wybm));
								pairs.add(new BasicNameValuePair("vhcid", vhcid));
								// Parameters map one-to-one to row slots 0 to 16; slots 17 and 18,
								// the sync choice and the password, are not sent.
								pairs.add(new BasicNameValuePair("phone", shuruArr[0]));
								pairs.add(new BasicNameValuePair("chezhu", shuruArr[1]));
								pairs.add(new BasicNameValuePair("toolnum", shuruArr[2]));
								pairs.add(new BasicNameValuePair("sheng", shuruArr[3]));
								pairs.add(new BasicNameValuePair("shi", shuruArr[4]));
								pairs.add(new BasicNameValuePair("xian", shuruArr[5]));
								pairs.add(new BasicNameValuePair("xiang", shuruArr[6]));
								pairs.add(new BasicNameValuePair("hezuoshe", shuruArr[7]));
								pairs.add(new BasicNameValuePair("cun", shuruArr[8]));
								pairs.add(new BasicNameValuePair("type_butie", shuruArr[9]));
								pairs.add(new BasicNameValuePair("type_zuoye", shuruArr[10]));
								pairs.add(new BasicNameValuePair("type_nongju", shuruArr[11]));
								pairs.add(new BasicNameValuePair("toolwid", shuruArr[12]));
								pairs.add(new BasicNameValuePair("liwid", shuruArr[13]));
								pairs.add(new BasicNameValuePair("diwid", shuruArr[14]));
								pairs.add(new BasicNameValuePair("hegedeep", shuruArr[15]));
								pairs.add(new BasicNameValuePair("bihei", shuruArr[16]));
								String result2 = httpPost.httpPostRequest(url, pairs);
								MyLog.e("tag", "上传返回来的数据:" + result2);
								JSONObject obj2;
								try {
									obj2 = new JSONObject(result2);
									// Only a "ztm" value of "0" counts as success; a missing or
									// null "ztm", any other value, or a reply that is not valid
									// JSON is reported as a failure.
									if (obj2.has("ztm") && !obj2.isNull("ztm")) {
										String ztm = obj2.getString("ztm");
										if (ztm.equals("0")) {
											loadHandler1.sendEmptyMessage(3);
										} else {
											loadHandler2.sendEmptyMessage(4);
										}
									} else {
										loadHandler2.sendEmptyMessage(4);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									loadHandler2.sendEmptyMessage(4);
								}
							}
						}).start();
					}
				} else {
					mListener.hideProgressBar();
					Toast.makeText(mContext, "口令不正确", Toast.LENGTH_SHORT).show();
				}
			}

		} else if (tag.equals(titleArr[9])) {
			chooseItem = titleArr[9];
			makeBottomView(butieList);
		} else if (tag.equals(titleArr[10])) {
			// An empty work list means the map passed in held no work types, so the user is told
			// to log in again instead of getting an empty popup.
			if (zuoyeList.size() == 0) {
				Toast.makeText(mContext, "请重新登录", Toast.LENGTH_SHORT).show();
			} else {
				chooseItem = titleArr[10];
				makeBottomView(zuoyeList);
			}
		} else if (tag.equals(titleArr[11])) {
			chooseItem = titleArr[11];
			nongjuList.clear();
			// The tool list depends on the chosen work type: that type's list in serMapTwo is
			// copied into nongjuList before the popup opens.
			if (!shuruArr[10].equals("")) {
				for (int i = 0; i < serMapTwo.getMap().get(shuruArr[10]).size(); i++) {
					nongjuList.add(serMapTwo.getMap().get(shuruArr[10]).get(i));
				}
				makeBottomView(nongjuList);
			} else {
				Toast.makeText(mContext, "请先选择作业类型", Toast.LENGTH_SHORT).show();
			}
		} else if (tag.equals(titleArr[3])) {
			chooseItem = titleArr[3];
			makeBottomView(shengList);
		} else if (tag.equals(titleArr[4])) {
			chooseItem = titleArr[4];
			shiList.clear();
			// Cities are the keys of the chosen province's inner map; when the province has no
			// entry or no cities, only the "请切换输入" entry is shown.
			if (!shuruArr[3].equals("")) {
				if (sermap.getMap().get(shuruArr[3]) != null) {
				Iterator<?> it2 = sermap.getMap().get(shuruArr[3]).entrySet().iterator();
				while (it2.hasNext()) {
					Entry entry=(Entry) it2.next();
					String key=(String) entry.getKey();
					shiList.add(key);
				}
				}
				if (shiList.size() == 0) {
					shiList.add("请切换输入");
				}
				makeBottomView(shiList);
			} else {
				Toast.makeText(mContext, "请先选择上一级", Toast.LENGTH_SHORT).show();
			}
		} else if (tag.equals(titleArr[5])) {
			chooseItem = titleArr[5];
			xianList.clear();
			if (!shuruArr[4].equals("")) {
				// Counties come from the list stored under province, then city; both levels are
				// checked for null before reading.
				if (sermap.getMap().get(shuruArr[3]) != null && sermap.getMap().get(shuruArr[3]).get(shuruArr[4]) != null) {
				for (int i = 0; i < sermap.getMap().get(shuruArr[3]).get(shuruArr[4]).size(); i++) {
					xianList.add(sermap.getMap().get(shuruArr[3]).get(shuruArr[4]).get(i));
				}
				}
				if (xianList.size() == 0) {
					xianList.add("请切换输入");
				}
				makeBottomView(xianList);
			} else {
				Toast.makeText(mContext, "请先选择上一级", Toast.LENGTH_SHORT).show();
			}
		} else if (tag.equals(titleArr[6])) {
			// Township, cooperative and village have no data to pick from, so their popups offer
			// only the entry that clears these rows.
			chooseItem = titleArr[6];
			xiangList.clear();
			xiangList.add("请切换输入");
			makeBottomView(xiangList);
		} else if (tag.equals(titleArr[7])) {
			chooseItem = titleArr[7];
			hezuosheList.clear();
			hezuosheList.add("请切换输入");
			makeBottomView(hezuosheList);
		} else if (tag.equals(titleArr[8])) {
			chooseItem = titleArr[8];
			cunList.clear();
			cunList.add("请切换输入");
			makeBottomView(cunList);
		}
	}
	/*---------------------------------------上传数据信息------------------------------------------------*/
	private Handler loadHandler1 = new Handler() {// 上传成功
		public void handleMessage(Message msg) {
			mListener.hideProgressBar();
			Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();

			try {
			if (shuruArr[17].equals("") || shuruArr[17].equals("无选中")) {
				String tdkd = "";
				if (!shuruArr[11].equals(zhilingArr[0])) {
					tdkd = "!T" + tianlingFun(serMapThree.getMap().get(shuruArr[11])) + "*";
				}
				String liwid = "";
				if (!shuruArr[12].equals(zhilingArr[1])) {
					// Width is taken in hundredths before padding, so "1.25" becomes 125 and gives
					// "!W0125*"; the int cast drops anything finer, so "1.257" also gives 125.
					liwid = "!W" + tianlingFun((int) (Double.parseDouble(shuruArr[12]) * 100)) + "*";
				}
				String hegedeep = "";
				if (!shuruArr[15].equals(zhilingArr[2])) {
					// Depth is parsed as a whole number: "15" gives "!S0015*", while "15.5" throws
					// and ends in the number-format toast.
					hegedeep = "!S" + tianlingFun(Integer.parseInt(shuruArr[15])) + "*";
				}
				if (!tdkd.equals("") || !liwid.equals("") || !hegedeep.equals("")) {
					Intent intent = new Intent(mContext, WntNongJuZhiLingJieGuoActivity.class);
					intent.putExtra("litype", tdkd);
					intent.putExtra("liwid", liwid);
					intent.putExtra("hegedeep", hegedeep);
					mContext.startActivity(intent);
				}
			} else if (shuruArr[17].equals("选中")) {
				String tdkd = "!T" + tianlingFun(serMapThree.getMap().get(shuruArr[11])) + "*";
				String liwid = "!W" + tianlingFun((int) (Double.parseDouble(shuruArr[12]) * 100)) + "*";
				String hegedeep = "!S" + tianlingFun(Integer.parseInt(shuruArr[15])) + "*";
				Intent intent = new Intent(mContext, WntNongJuZhiLingJieGuoActivity.class);
				intent.putExtra("litype", tdkd);
				intent.putExtra("liwid", liwid);
				intent.putExtra("hegedeep", hegedeep);
				mContext.startActivity(intent);
			}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "数值格式不正确", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private Handler loadHandler2 = new Handler() {// 上传失败
		// Shown for any failed reply, including one that is not JSON.
		public void handleMessage(Message msg) {
			mListener.hideProgressBar();
			Toast.makeText(mContext, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < titleArr.length; i++) {
			if (chooseItem.equals(titleArr[i])) {
				if (bottomList.get(position).equals("请切换输入")) {
					for (int j = i; j < 9; j++) {
						teding_editor.putString("tedingxinxi" + j, "");
						shuruArr[j] = "";
					}
					teding_editor.commit();
					notifyDataSetChanged();
				} else {
					shuruArr[i] = bottomList.get(position);
					teding_editor.putString("tedingxinxi" + i, bottomList.get(position));
					for (int j = i + 1; j < 9; j++) {
						teding_editor.putString("tedingxinxi" + j, "");
						shuruArr[j] = "";
					}
					if (i == 10) {
						teding_editor.putString("tedingxinxi" + 11, "");
						shuruArr[11] = "";
					}
					teding_editor.commit();
					notifyDataSetChanged();
				}
				break;
			}
		}
		removeBottomview();
	}

	/**
	 * Switches rows 3 to 8 between selection and manual input and redraws. Values stay in
	 * shuruArr, so text typed in manual mode still shows in the pick-list field.
	 */
	public void shuruClick() {
		if (bottom_view != null) {
			removeBottomview();
		}
		if (shurumoshi.equals("选择输入")) {
			shurumoshi = "手动输入";
		} else {
			shurumoshi = "选择输入";
		}
		notifyDataSetChanged();
	}

	/**
	 * Implemented by the host to show and hide a progress indicator; the adapter calls hide when a
	 * check fails and when an upload reply is handled.
	 */
	public interface MyClickListener {
		public void showProgressBar();

		public void hideProgressBar();
	}
}
