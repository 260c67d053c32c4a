/*
 * Drives a form list for one vehicle's basic details, choosing each row's layout by its position:
 * plain text fields, cascading region pickers, two checkboxes, five photo slots and a submit row.
 * Every entered value lives in shuruArr at the row's position and is mirrored to the "JiBenXinXi"
 * preferences under "jibenxinxi" plus that position. Picker rows open a bottom list inside the
 * host FrameLayout, and onItemClick writes the pick back. Photo rows read their upload state from
 * "wnt_phone_state" and hand capture, upload and zoom to MyClickListener. The submit row checks
 * the password and required rows, then posts the form on a worker thread and reports the outcome
 * through handlers.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.SerMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the row adapter and the click target for picker fields, photo buttons, the submit
 * button and bottom-list items, so onClick tells callers apart only by each view's String tag.
 */
public class WntJiBenXinXiBaseAdapter extends BaseAdapter implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Row titles; their count is the row count, and picker rows 3–8 rely on these exact strings,
	 * since onClick compares tags and onItemClick compares chooseItem against them.
	 */
	private String[] titleArr;
	private Context mContext;
	/**
	 * Input mode; "选择输入" shows rows 3–8 as pickers, "手动输入" as free text, and shuruClick flips
	 * between the two.
	 */
	private String shurumoshi;
	/**
	 * Initial row values, copied into shuruArr by index; more than 22 entries would overrun
	 * shuruArr in the constructor.
	 */
	private List<String> jbxxList;
	/**
	 * Holds the two options for the display-mode picker at row 14, which map to showway "0" and
	 * "1" on submit.
	 */
	private List<String> mushuList = new ArrayList<String>();
	/**
	 * Province names, taken once from the SerMap keys; city and county lists are rebuilt from this
	 * map on each tap.
	 */
	private List<String> shengList = new ArrayList<String>();
	private List<String> shiList = new ArrayList<String>();
	private List<String> xianList = new ArrayList<String>();
	/**
	 * The township, co-op and village lists only ever hold the placeholder entry, so a pick there
	 * clears that row and those below it.
	 */
	private List<String> xiangList = new ArrayList<String>();
	private List<String> hezuosheList = new ArrayList<String>();
	private List<String> cunList = new ArrayList<String>();
	/**
	 * Non-null only while a picker is on screen; every path that opens a new picker or focuses
	 * another field removes the old one first.
	 */
	private View bottom_view;
	private FrameLayout layout;
	private SerMap sermap;
	private ListView bottomListView;
	/**
	 * Title of the row whose picker is open; onItemClick finds the target row by matching this
	 * against titleArr.
	 */
	private String chooseItem;
	private BottomListViewBaseAdapter bottomAdapter;
	private List<String> bottomList;
	/**
	 * Photo mode sent on submit: "0" when timed photos are off, "1" for the twice-daily default,
	 * otherwise the interval number as text.
	 */
	private String takepic;
	private String showway;
	private String vhcid;

	/**
	 * One slot per row position 0–21, starting as empty strings; slot 21 holds the typed password,
	 * and slots 16–20 hold photo paths.
	 */
	private String[] shuruArr = { "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Handlers made with no Looper bind to the creating thread, so the adapter must be built on
	 * the UI thread for these to touch views.
	 */
	private Handler loadHandler1 = new Handler() {
		// Runs on the UI thread after a submit whose reply has ztm "0".
		public void handleMessage(Message msg) {
			mListener.hideProgressBar();
			Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
		}
	};
	private Handler loadHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			mListener.hideProgressBar();
			Toast.makeText(mContext, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Photo values sent on submit, one per slot 16–20; each comes from the "server_photo_path"
	 * preferences, or from the local path when no server path is stored.
	 */
	private String path1;
	private String path2;
	private String path3;
	private String path4;
	private String path5;
	private MyClickListener mListener;
	/**
	 * Server copies of photos 16–20, filled by getImageBitmap and shown while a slot's button
	 * still reads "拍照".
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap bitmap5;
	/**
	 * Upload state per photo slot, read once at construction; empty means no local photo is
	 * pending, which is what allows the server copy to be fetched.
	 */
	private String imaState1;
	private String imaState2;
	private String imaState3;
	private String imaState4;
	private String imaState5;
	/**
	 * Lets the download threads ask for a list rebuild on the UI thread once a bitmap is stored.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
	/**
	 * Shown when a photo request answers with anything other than HTTP 200.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(mContext, "图片请求有误", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Edits to the "JiBenXinXi" preferences; each listener below commits right after writing, one
	 * key per row.
	 */
	private SharedPreferences.Editor jiben_editor;
	private SharedPreferences jiben_share;
	private SharedPreferences share_fuwuqi;
	/**
	 * Base server address; photo downloads append "photos/" plus a path, and the submit call
	 * appends "NongJiXinXi.do".
	 */
	private String fuwuqi_url;

	public WntJiBenXinXiBaseAdapter(FrameLayout layout, SerMap sermap,
			Context mContext, String[] titleArr, String shurumoshi,
			List<String> jbxxList, MyClickListener mListener, String vhcid) {
		this.mContext = mContext;
		this.titleArr = titleArr;
		this.shurumoshi = shurumoshi;
		this.jbxxList = jbxxList;
		this.layout = layout;
		this.mListener = mListener;
		this.sermap = sermap;
		this.vhcid = vhcid;
		// Copies values by index, so jbxxList position i fills row i.
		for (int i = 0; i < jbxxList.size(); i++) {
			shuruArr[i] = jbxxList.get(i);
		}
		SharedPreferences share = mContext.getSharedPreferences(
				"wnt_phone_state", Context.MODE_PRIVATE);
		// Keys are "phone_sate" plus 100 plus the row, so row 16 reads "phone_sate116"; getView
		// uses the same formula.
		imaState1 = share.getString("phone_sate" + (100 + 16), "");
		imaState2 = share.getString("phone_sate" + (100 + 17), "");
		imaState3 = share.getString("phone_sate" + (100 + 18), "");
		imaState4 = share.getString("phone_sate" + (100 + 19), "");
		imaState5 = share.getString("phone_sate" + (100 + 20), "");

		jiben_share = mContext.getSharedPreferences("JiBenXinXi",
				Context.MODE_PRIVATE);
		jiben_editor = jiben_share.edit();
		share_fuwuqi = mContext.getSharedPreferences("fuwuqi_name_url",
				Context.MODE_PRIVATE);
		fuwuqi_url = share_fuwuqi.getString("fuwuqi_url", null);
		// Starts the download chain only at slot 16; if that slot has a local state or no path,
		// slots 17–20 are not fetched from the server either.
		if (imaState1.equals("")) {
			if (!shuruArr[16].equals("")) {
				getImageBitmap(shuruArr[16], 1);
			}
		}
		// Must run after sermap is set, because the province list is read from it.
		initData();
	}

	// 口令需与已存口令之一完全一致
	private static boolean matchesKouLing(String stored, String kouling) {
		// Splits the stored value on runs of whitespace and needs an exact match with one entry;
		// stored "ab cd" accepts "cd" but rejects "c".
		for (String item : stored.split("\\s+")) {
			if (item.equals(kouling)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Province order follows the SerMap map's own iteration order, and an empty map leaves only
	 * the placeholder, which clears rows 3–8 when picked.
	 */
	private void initData() {
		mushuList.add("指示灯版");
		mushuList.add("数码版");
		// 初始化省份列表
		Map<String, Map<String, List<String>>> map = sermap.getMap();
		for (Map.Entry<String, Map<String, List<String>>> entry : map
				.entrySet()) {
			shengList.add(entry.getKey());
		}
		if (shengList.size() == 0) {
			shengList.add("请切换输入");
		}
	}

	@Override
	public int getCount() {
		// Row count follows titleArr, so positions past its end are never requested, and positions
		// above 21 fall into the default case.
		return titleArr.length;
	}

	@Override
	public Object getItem(int arg0) {
		return titleArr[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call without reusing convertView, so the listeners set
		// below always bind to this call's position.
		switch (position) {
		case 0:
		case 1:
		case 2:
		case 9:
		case 10:
		case 13:
		case 15:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_wntshuru, null);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.item_wntshurufirsttext);
			tv_title.setText(titleArr[position]);

			final EditText edit1 = (EditText) convertView
					.findViewById(R.id.item_wntshuruedit);
			// Shows the saved value so text typed before a scroll or rebuild survives a new
			// inflation.
			if (shuruArr[position] != null) {
				edit1.setText(shuruArr[position]);
			}
			// Gaining focus closes any open picker; losing focus saves the text to shuruArr and
			// preferences.
			edit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (arg1 == true) {
						if (bottom_view != null) {
							removeBottomview();
						}
					} else {
						if (edit1.getText().toString() != null) {
							shuruArr[position] = edit1.getText().toString();
							jiben_editor.putString("jibenxinxi" + position,
									edit1.getText().toString());
							jiben_editor.commit();
						}
					}
				}
			});
			// Saves after each edit, so the value is stored even if the field never loses focus
			// before submit reads shuruArr.
			edit1.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (edit1.getText().toString() != null) {
						shuruArr[position] = edit1.getText().toString();
						jiben_editor.putString("jibenxinxi" + position, edit1
								.getText().toString());
						jiben_editor.commit();
					}
				}
			});
			break;

		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			// In picker mode the field only opens a list: its click goes to onClick, which picks
			// the list by the tag set below.
			if (shurumoshi.equals("选择输入")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_wntxuanze, null);
				TextView tv_title2 = (TextView) convertView
						.findViewById(R.id.item_wntxuanzefirsttext);
				tv_title2.setText(titleArr[position]);
				EditText edit2 = (EditText) convertView
						.findViewById(R.id.item_wntxuanzeedit);
				edit2.setOnClickListener(this);
				// The tag is the row title, and onClick only reacts to "省:", "市:", "县:", "乡镇:",
				// "合作社:" and "村:", so other titles give a field that does nothing.
				edit2.setTag(titleArr[position]);
				if (shuruArr[position] != null) {
					edit2.setText(shuruArr[position]);
				}
			} else if (shurumoshi.equals("手动输入")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_wntshuru, null);
				TextView tv_title3 = (TextView) convertView
						.findViewById(R.id.item_wntshurufirsttext);
				tv_title3.setText(titleArr[position]);
				final EditText edit3 = (EditText) convertView
						.findViewById(R.id.item_wntshuruedit);
				if (shuruArr[position] != null) {
					edit3.setText(shuruArr[position]);
				}
				edit3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						if (arg1 == true) {
							if (bottom_view != null) {
								removeBottomview();
							}
						} else {
							if (edit3.getText().toString() != null) {
								shuruArr[position] = edit3.getText().toString();
								jiben_editor.putString("jibenxinxi" + position,
										edit3.getText().toString());
								jiben_editor.commit();
							}
						}
					}
				});
				edit3.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (edit3.getText().toString() != null) {
							shuruArr[position] = edit3.getText().toString();
							jiben_editor.putString("jibenxinxi" + position,
									edit3.getText().toString());
							jiben_editor.commit();
						}
					}
				});
			}
			break;
		case 11:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_wntgouxuan, null);
			TextView tv_title4 = (TextView) convertView
					.findViewById(R.id.item_wntgouxuanfirsttext);
			tv_title4.setText(titleArr[position]);
			final CheckBox cb = (CheckBox) convertView
					.findViewById(R.id.item_wntgouxuanbox);
			cb.setText("(勾选此项后定时拍照才有效,否则无效)");
			// Row 11 stores "选中" or "无选中"; any other value leaves the checkbox in its layout
			// default.
			if (shuruArr[position].equals("选中")) {
				cb.setChecked(true);
			} else if (shuruArr[position].equals("无选中")) {
				cb.setChecked(false);
			}
			// Writes the marker for row 11 straight away, since submit reads it to derive takepic.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					if (bottom_view != null) {
						removeBottomview();
					}
					if (arg1 == true) {
						shuruArr[11] = "选中";
						jiben_editor.putString("jibenxinxi11", "选中");
						jiben_editor.commit();
					} else {
						shuruArr[11] = "无选中";
						jiben_editor.putString("jibenxinxi11", "无选中");
						jiben_editor.commit();
					}
					// Rebuilds the list so every row redraws from shuruArr after the change.
					notifyDataSetChanged();
				}
			});
			break;
		case 12:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_wntgouxuan, null);
			TextView tv_title5 = (TextView) convertView
					.findViewById(R.id.item_wntgouxuanfirsttext);
			tv_title5.setText(titleArr[position]);
			final CheckBox cb2 = (CheckBox) convertView
					.findViewById(R.id.item_wntgouxuanbox);
			// Row 12 decides between the twice-daily default and the interval in row 13 when
			// submit derives takepic.
			cb2.setText("(不勾选此项,上午下午各拍一张;勾选后按下方设置的时间间隔定时拍照)");
			if (shuruArr[position].equals("选中")) {
				cb2.setChecked(true);
			} else if (shuruArr[position].equals("无选中")) {
				cb2.setChecked(false);
			}
			cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					if (bottom_view != null) {
						removeBottomview();
					}
					if (arg1 == true) {
						shuruArr[12] = "选中";
						jiben_editor.putString("jibenxinxi12", "选中");
						jiben_editor.commit();
					} else {
						shuruArr[12] = "无选中";
						jiben_editor.putString("jibenxinxi12", "无选中");
						jiben_editor.commit();
					}
					notifyDataSetChanged();
				}
			});
			break;
		case 14:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_wntxuanze, null);
			TextView tv_title6 = (TextView) convertView
					.findViewById(R.id.item_wntxuanzefirsttext);
			tv_title6.setText(titleArr[position]);
			EditText edit6 = (EditText) convertView
					.findViewById(R.id.item_wntxuanzeedit);
			edit6.setOnClickListener(this);
			// The tag is fixed and has no colon; onClick sets chooseItem to "亩数显示方式:" with a
			// colon, and onItemClick matches that against titleArr.
			edit6.setTag("亩数显示方式");
			if (shuruArr[position] != null) {
				edit6.setText(shuruArr[position]);
			}
			break;
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_wntpaizhao, null);
			TextView tv_title7 = (TextView) convertView
					.findViewById(R.id.item_wntpaizhaofirsttext);
			tv_title7.setText(titleArr[position]);
			Button but = (Button) convertView
					.findViewById(R.id.item_wntpaizhaoButton);
			// Reads the live state at each bind, unlike the constructor's one-time copy, so the
			// buttons follow upload progress after each rebuild.
			SharedPreferences share = mContext.getSharedPreferences(
					"wnt_phone_state", Context.MODE_PRIVATE);
			// States map to buttons: empty gives an enabled "拍照", "上传" or "重新上传" an enabled upload
			// button, and "上传成功" or "上传中..." a disabled one.
			String ima = share.getString("phone_sate" + (100 + position), "");
			if (ima.equals("")) {
				but.setText("拍照");
				but.setEnabled(true);
				but.setBackgroundResource(R.drawable.login_button_selector);
			} else if (ima.equals("上传") || ima.equals("重新上传")) {
				but.setText(ima);
				but.setEnabled(true);
				but.setBackgroundResource(R.drawable.login_button_selector2);
			} else if (ima.equals("上传成功")) {
				but.setText(ima);
				but.setEnabled(false);
				but.setBackgroundResource(R.color.person_grey_6);
			} else if (ima.equals("上传中...")) {
				but.setText(ima);
				but.setEnabled(false);
				but.setBackgroundResource(R.color.person_red_tran_66);
			}
			// The tag "paizhao" plus the row lets onClick tell the five photo buttons apart.
			but.setTag("paizhao" + position);
			but.setOnClickListener(this);
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.item_wntpaizhaoImage);
			// Reloads the row's value from preferences on each bind, replacing what shuruArr held
			// for this row.
			shuruArr[position] = jiben_share.getString("jibenxinxi" + position,
					"");
			// With no local state the server bitmap is shown, which stays blank until its download
			// finishes and handler1 rebuilds; otherwise the row value is taken as a local file
			// path and decoded here.
			if (but.getText().toString().equals("拍照")) {
				if (!shuruArr[position].equals("")) {
					switch (position) {
					case 16:
						imageView.setImageBitmap(bitmap1);
						break;
					case 17:
						imageView.setImageBitmap(bitmap2);
						break;
					case 18:
						imageView.setImageBitmap(bitmap3);
						break;
					case 19:
						imageView.setImageBitmap(bitmap4);
						break;
					case 20:
						imageView.setImageBitmap(bitmap5);
						break;
					default:
						break;
					}
				} else {
					imageView.setImageResource(R.drawable.moren);
				}
			} else {
				if (!shuruArr[position].equals("")) {
					Bitmap bitmap = BitmapFactory.decodeFile(shuruArr[position]);
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.moren);
				}
			}
			// Passes whatever the image view holds, the placeholder included, to the listener for
			// enlarging.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.fangDaImageView(imageView.getDrawable());
				}
			});
			break;
		case 21:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.wntbottom, null);
			Button queding = (Button) convertView
					.findViewById(R.id.wntbottom_button);
			// The tag "queding21" routes this button to the submit branch of onClick.
			queding.setTag("queding" + position);
			queding.setOnClickListener(this);
			final EditText edit21 = (EditText) convertView
					.findViewById(R.id.wntbottom_edit);
			// Row 21 is the password field; its text is saved like any other row and checked by
			// the submit branch.
			if (shuruArr[position] != null) {
				edit21.setText(shuruArr[position]);
			}
			edit21.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					if (arg1 == true) {
						if (bottom_view != null) {
							removeBottomview();
						}
					} else {
						if (edit21.getText().toString() != null) {
							shuruArr[position] = edit21.getText().toString();
							jiben_editor.putString("jibenxinxi" + position,
									edit21.getText().toString());
							jiben_editor.commit();
						}
					}
				}
			});
			edit21.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (edit21.getText().toString() != null) {
						shuruArr[position] = edit21.getText().toString();
						jiben_editor.putString("jibenxinxi" + position, edit21
								.getText().toString());
						jiben_editor.commit();
					}
				}
			});
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public void onClick(final View v) {
		// Any click first closes an open picker, so at most one bottom list is on screen.
		if (bottom_view != null) {
			removeBottomview();
		}
		// Every view wired to this listener sets a String tag, which is what makes this cast hold.
		String tag = (String) v.getTag();
		if (tag.equals("paizhao16")) {
			Button but = (Button) v;
			// The button's current text decides between taking a photo and uploading the saved
			// local path, so both follow the state rules applied in getView.
			if (but.getText().equals("拍照")) {
				mListener.clickListener(16);
			} else if (but.getText().equals("上传")
					|| but.getText().equals("重新上传")) {
				mListener.uploadImage(16, shuruArr[16]);
			}
		} else if (tag.equals("paizhao17")) {
			Button but = (Button) v;
			if (but.getText().equals("拍照")) {
				mListener.clickListener(17);
			} else if (but.getText().equals("上传")
					|| but.getText().equals("重新上传")) {
				mListener.uploadImage(17, shuruArr[17]);
			}
		} else if (tag.equals("paizhao18")) {
			Button but = (Button) v;
			if (but.getText().equals("拍照")) {
				mListener.clickListener(18);
			} else if (but.getText().equals("上传")
					|| but.getText().equals("重新上传")) {
				mListener.uploadImage(18, shuruArr[18]);
			}
		} else if (tag.equals("paizhao19")) {
			Button but = (Button) v;
			if (but.getText().equals("拍照")) {
				mListener.clickListener(19);
			} else if (but.getText().equals("上传")
					|| but.getText().equals("重新上传")) {
				mListener.uploadImage(19, shuruArr[19]);
			}
		} else if (tag.equals("paizhao20")) {
			Button but = (Button) v;
			if (but.getText().equals("拍照")) {
				mListener.clickListener(20);
			} else if (but.getText().equals("上传")
					|| but.getText().equals("重新上传")) {
				mListener.uploadImage(20, shuruArr[20]);
			}
		} else if (tag.equals("queding21")) {
			// The progress bar is shown first, so every early return below hides it again before
			// its toast.
			mListener.showProgressBar();
			// The password must be non-empty with no space or newline, then match one stored
			// entry; since entries are split on whitespace, a value with a space could never match
			// anyway.
			if (shuruArr[21].length() == 0) {
				mListener.hideProgressBar();
				Toast.makeText(mContext, "口令不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (shuruArr[21].contains(" ")) {
				mListener.hideProgressBar();
				Toast.makeText(mContext, "口令不能有空格", Toast.LENGTH_SHORT).show();
				return;
			} else if (shuruArr[21].contains("\n")) {
				mListener.hideProgressBar();
				Toast.makeText(mContext, "口令不能换行", Toast.LENGTH_SHORT).show();
				return;
			} else {
				SharedPreferences share = mContext.getSharedPreferences(
						"wnt_kouling", Context.MODE_PRIVATE);
				String kouling = share.getString("kouling", "");
				if (!matchesKouLing(kouling, shuruArr[21])) {
					mListener.hideProgressBar();
					Toast.makeText(mContext, "口令不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Stored server paths win; the local path is used only for a slot with no upload state
			// and a non-empty value.
			SharedPreferences share1 = mContext.getSharedPreferences(
					"server_photo_path", Context.MODE_PRIVATE);
			path1 = share1.getString("server_photo_path" + 16, "");
			path2 = share1.getString("server_photo_path" + 17, "");
			path3 = share1.getString("server_photo_path" + 18, "");
			path4 = share1.getString("server_photo_path" + 19, "");
			path5 = share1.getString("server_photo_path" + 20, "");
			SharedPreferences share2 = mContext.getSharedPreferences(
					"wnt_phone_state", Context.MODE_PRIVATE);
			String ima1 = share2.getString("phone_sate" + (100 + 16), "");
			String ima2 = share2.getString("phone_sate" + (100 + 17), "");
			String ima3 = share2.getString("phone_sate" + (100 + 18), "");
			String ima4 = share2.getString("phone_sate" + (100 + 19), "");
			String ima5 = share2.getString("phone_sate" + (100 + 20), "");
			// Slots 16–19 are required, so a missing server path plus either a pending state or no
			// local photo stops the submit with a toast naming that photo.
			if (path1.equals("")) {
				if (ima1.equals("") && !shuruArr[16].equals("")) {
					path1 = shuruArr[16];
				} else {
					mListener.hideProgressBar();
					Toast.makeText(mContext, "没有上传机手与机械合影照片", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (path2.equals("")) {
				if (ima2.equals("") && !shuruArr[17].equals("")) {
					path2 = shuruArr[17];
				} else {
					mListener.hideProgressBar();
					Toast.makeText(mContext, "没有上传机具犁刀照片", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (path3.equals("")) {
				if (ima3.equals("") && !shuruArr[18].equals("")) {
					path3 = shuruArr[18];
				} else {
					mListener.hideProgressBar();
					Toast.makeText(mContext, "没有上传铅封照片", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (path4.equals("")) {
				if (ima4.equals("") && !shuruArr[19].equals("")) {
					path4 = shuruArr[19];
				} else {
					mListener.hideProgressBar();
					Toast.makeText(mContext, "没有上传传感器照片", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Slot 20 is optional, so path5 may be sent empty.
			if (path5.equals("")) {
				if (ima5.equals("") && !shuruArr[20].equals("")) {
					path5 = shuruArr[20];
				}
			}
			// Checks rows 0–15: rows 7, 8, 12, 13 and 15 are skipped, row 6 passes if township or
			// co-op is set, row 11 derives takepic, row 14 derives showway, and every other row
			// must be non-empty.
			for (int i = 0; i < 16; i++) {
				if (i == 7 || i == 8 || i == 12 || i == 13 || i == 15) {
					continue;
				} else if (i == 6) {
					if (shuruArr[6].equals("") && shuruArr[7].equals("")) {
						mListener.hideProgressBar();
						Toast.makeText(mContext, "乡镇或合作社有一个不为空", Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (i == 11) {
					// Example: row 11 unchecked gives "0"; checked with row 12 unchecked gives
					// "1"; both checked with row 13 "30" gives "30", while "abc" or "5" is
					// rejected.
					if (shuruArr[11].equals("无选中")) {
						takepic = "0";
					} else {
						if (shuruArr[12].equals("无选中")) {
							takepic = "1";
						} else {
							if (shuruArr[13].equals("")) {
								mListener.hideProgressBar();
								Toast.makeText(mContext, "定时拍照间隔为空", Toast.LENGTH_SHORT).show();
								return;
							} else {
								int a;
								try {
									a = Integer.parseInt(shuruArr[13]);
								} catch (NumberFormatException e) {
									mListener.hideProgressBar();
									Toast.makeText(mContext, "定时拍照间隔格式不正确", Toast.LENGTH_SHORT)
											.show();
									return;
								}
								// Intervals below 10 are refused; 10 itself is accepted.
								if (a < 10) {
									mListener.hideProgressBar();
									Toast.makeText(mContext, "拍照间隔不能小于10", Toast.LENGTH_SHORT)
											.show();
									return;
								} else {
									takepic = a + "";
								}
							}
						}
					}
				} else if (i == 14) {
					if (shuruArr[14].equals("")) {
						mListener.hideProgressBar();
						Toast.makeText(mContext, "亩数显示方式为空", Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (shuruArr[14].equals("指示灯版")) {
							showway = "0";
						} else if (shuruArr[14].equals("数码版")) {
							showway = "1";
						}
					}
				} else {
					if (shuruArr[i].equals("")) {
						mListener.hideProgressBar();
						Toast.makeText(mContext, titleArr[i] + "为空", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// The network call runs off the UI thread, and results come back only through the two
			// load handlers, which also hide the progress bar.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = fuwuqi_url + "NongJiXinXi.do";
					HttpPostRequest hpr = new HttpPostRequest(mContext);
					List<NameValuePair> data_NameValue = new ArrayList<NameValuePair>();
					data_NameValue
							.add(new BasicNameValuePair("m", "save"));
					data_NameValue.add(new BasicNameValuePair("vhcid", vhcid));
					data_NameValue.add(new BasicNameValuePair("phone",
							shuruArr[0]));
					data_NameValue.add(new BasicNameValuePair("chezhu",
							shuruArr[1]));
					data_NameValue.add(new BasicNameValuePair("chehao",
							shuruArr[2]));
					data_NameValue
							.add(new BasicNameValuePair("sheng", shuruArr[3]));
					data_NameValue
							.add(new BasicNameValuePair("shi", shuruArr[4]));
					data_NameValue
							.add(new BasicNameValuePair("xian", shuruArr[5]));
					data_NameValue
							.add(new BasicNameValuePair("xiang", shuruArr[6]));
					data_NameValue.add(new BasicNameValuePair("hezuoshe",
							shuruArr[7]));
					data_NameValue
							.add(new BasicNameValuePair("cun", shuruArr[8]));
					data_NameValue.add(new BasicNameValuePair("yanse",
							shuruArr[9]));
					data_NameValue.add(new BasicNameValuePair("pinpai",
							shuruArr[10]));
					data_NameValue.add(new BasicNameValuePair("takepic",
							takepic));
					data_NameValue
							.add(new BasicNameValuePair("showway", showway));
					data_NameValue.add(new BasicNameValuePair("beizhu",
							shuruArr[15]));
					data_NameValue.add(new BasicNameValuePair("photo_jixie",
							path1));
					data_NameValue.add(new BasicNameValuePair("photo_lidao",
							path2));
					data_NameValue.add(new BasicNameValuePair("photo_qianfeng",
							path3));
					data_NameValue.add(new BasicNameValuePair("photo_sensor",
							path4));
					data_NameValue.add(new BasicNameValuePair("photo_other",
							path5));
					// The fields are sent as form pairs named by the server's keys, with "m" set
					// to "save" and the vehicle id added.
					String backString = hpr.httpPostRequest(url,
							data_NameValue);
					MyLog.e("tag", "上传返回来的数据:" + backString);
					try {
						JSONObject jo = new JSONObject(backString);
						// Only a reply whose ztm is the string "0" counts as success; a missing or
						// null ztm, any other value, or text that is not JSON all report failure.
						if (jo.has("ztm") && !jo.isNull("ztm")) {
							String ztm = jo.getString("ztm");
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
		} else if (tag.equals("亩数显示方式")) {
			// The colon here must match the row 14 title for onItemClick to find the row; with no
			// match nothing is stored and the picker just closes.
			chooseItem = "亩数显示方式:";
			makeBottomView(mushuList);
		} else if (tag.equals("省:")) {
			chooseItem = "省:";
			makeBottomView(shengList);
		} else if (tag.equals("市:")) {
			chooseItem = "市:";
			// The city list is rebuilt from the chosen province each time. A province that is not
			// a key of the SerMap map yields only the placeholder.
			shiList.clear();
			// A city list needs a chosen province; an unknown province yields only the
			// placeholder.
			if (!shuruArr[3].equals("")) {
				// 初始化市列表
				Map<String, Map<String, List<String>>> map = sermap.getMap();
				Map<String, List<String>> shiMap = map.get(shuruArr[3]);
				if (shiMap != null) {
					Set<Map.Entry<String, List<String>>> entrys = shiMap
							.entrySet();
					for (Map.Entry<String, List<String>> entry : entrys) {
						shiList.add(entry.getKey());
					}
				}
				if (shiList.size() == 0) {
					shiList.add("请切换输入");
				}
				makeBottomView(shiList);
			} else {
				Toast.makeText(mContext, "请先选择上一级", Toast.LENGTH_SHORT).show();
			}
		} else if (tag.equals("县:")) {
			chooseItem = "县:";
			xianList.clear();
			if (!shuruArr[4].equals("")) {
				// The county list is looked up through both levels, province then city, and either
				// missing level gives only the placeholder.
				Map<String, List<String>> xianMap = sermap.getMap().get(shuruArr[3]);
				List<String> xians = xianMap == null ? null : xianMap
						.get(shuruArr[4]);
				if (xians != null) {
					for (int i = 0; i < xians.size(); i++) {
						xianList.add(xians.get(i));
					}
				}
				if (xianList.size() == 0) {
					xianList.add("请切换输入");
				}
				makeBottomView(xianList);
			} else {
				Toast.makeText(mContext, "请先选择上一级", Toast.LENGTH_SHORT).show();
			}
		} else if (tag.equals("乡镇:")) {
			// The township, co-op and village pickers offer only the placeholder, and picking it
			// clears the row and every row after it up to row 8.
			chooseItem = "乡镇:";
			xiangList.clear();
			xiangList.add("请切换输入");
			makeBottomView(xiangList);
		} else if (tag.equals("合作社:")) {
			chooseItem = "合作社:";
			hezuosheList.clear();
			hezuosheList.add("请切换输入");
			makeBottomView(hezuosheList);
		} else if (tag.equals("村:")) {
			chooseItem = "村:";
			cunList.clear();
			cunList.add("请切换输入");
			makeBottomView(cunList);
		}
	}

	/**
	 * 在底部显示选择列表
	 * 
	 * @param dataList 可选项
	 */
	private void makeBottomView(List<String> dataList) {
		// Overwrites bottom_view without removing the old view, so callers close any open picker
		// before calling this; every call site in onClick runs after that check.
		bottom_view = LayoutInflater.from(mContext).inflate(
				R.layout.bottomlistview, null);
		bottomListView = (ListView) bottom_view
				.findViewById(R.id.bottomlistview);
		bottomList = new ArrayList<String>();
		// The picker shows the caller's list object itself, which onItemClick then reads by the
		// clicked position.
		bottomList = dataList;
		bottomAdapter = new BottomListViewBaseAdapter(mContext, bottomList);
		bottomListView.setAdapter(bottomAdapter);
		bottomListView.setOnItemClickListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Sits centred along the bottom edge of the host FrameLayout, above the form.
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		layout.addView(bottom_view, params);
	}

	/**
	 * 移除底部选择列表
	 */
	private void removeBottomview() {
		// Clears every picker field, so later checks of bottom_view see that no picker is open.
		layout.removeView(bottom_view);
		bottom_view = null;
		bottomListView = null;
		bottomList = null;
		bottomAdapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Finds the row whose title matches chooseItem, then resets the rows below it up to row 8,
		// because a new higher level voids lower picks; choosing a province at row 3 clears rows
		// 4–8.
		for (int i = 0; i < titleArr.length; i++) {
			if (chooseItem.equals(titleArr[i])) {
				// The placeholder also clears the row itself, so picking it blanks row i through
				// row 8.
				if (bottomList.get(position).equals("请切换输入")) {
					for (int j = i; j < 9; j++) {
						jiben_editor.putString("jibenxinxi" + j, "");
						shuruArr[j] = "";
					}
					jiben_editor.commit();
					notifyDataSetChanged();
				} else {
					shuruArr[i] = bottomList.get(position);
					jiben_editor.putString("jibenxinxi" + i,
							bottomList.get(position));
					// For row 14 or any row at 8 or beyond, this loop does nothing and only the
					// chosen row changes.
					for (int j = i + 1; j < 9; j++) {
						jiben_editor.putString("jibenxinxi" + j, "");
						shuruArr[j] = "";
					}
					jiben_editor.commit();
					notifyDataSetChanged();
				}
				break;
			}
		}
		// The picker closes after every pick, matched or not.
		removeBottomview();
	}

	/**
	 * Called from outside to switch rows 3–8 between pickers and free text; values already in
	 * shuruArr stay and show in the new layout.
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
	 * Downloads one server photo on a new thread with an 8-second connect timeout, then starts the
	 * next slot's download, so slots are fetched one after another in order 1 to 5.
	 */
	private void getImageBitmap(final String path, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL imgURl;
				HttpURLConnection conn = null;
				try {
					String url = fuwuqi_url + "photos/" + path;
					imgURl = new URL(url);
					conn = (HttpURLConnection) imgURl
							.openConnection();
					conn.setConnectTimeout(8000);
					conn.setRequestMethod("GET");
					// Any non-200 answer shows a toast and ends the chain; an IOException ends it
					// with only a stack trace, leaving later slots unfetched.
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						Bitmap mbitmap;
						try {
							mbitmap = BitmapFactory.decodeStream(is);
						} finally {
							is.close();
						}
						// 依次加载下一张照片
						switch (num) {
						case 1:
							bitmap1 = mbitmap;
							if (imaState2.equals("")) {
								if (!shuruArr[17].equals("")) {
									getImageBitmap(shuruArr[17], 2);
								}
							}
							handler1.sendEmptyMessage(1);
							break;
						case 2:
							bitmap2 = mbitmap;
							if (imaState3.equals("")) {
								if (!shuruArr[18].equals("")) {
									getImageBitmap(shuruArr[18], 3);
								}
							}
							handler1.sendEmptyMessage(1);
							break;
						case 3:
							bitmap3 = mbitmap;
							if (imaState4.equals("")) {
								if (!shuruArr[19].equals("")) {
									getImageBitmap(shuruArr[19], 4);
								}
							}
							handler1.sendEmptyMessage(1);
							break;
						case 4:
							bitmap4 = mbitmap;
							if (imaState5.equals("")) {
								if (!shuruArr[20].equals("")) {
									getImageBitmap(shuruArr[20], 5);
								}
							}
							handler1.sendEmptyMessage(1);
							break;
						case 5:
							bitmap5 = mbitmap;
							handler1.sendEmptyMessage(1);
							break;
						default:
							break;
						}
					} else {
						handler2.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * @Description 添加自定义的点击事件
	 */
	public interface MyClickListener {
		/**
		 * Starts a photo capture for slot num, from 16 to 20.
		 */
		public void clickListener(int num);

		/**
		 * Uploads the local file at path for slot num; the upload state read in getView is
		 * expected to change as it proceeds.
		 */
		public void uploadImage(int num, String path);

		/**
		 * Receives the drawable of a tapped photo for enlarged display.
		 */
		public void fangDaImageView(Drawable drawable);

		/**
		 * Paired with hideProgressBar; the submit flow calls it once and then hides it on every
		 * path that ends.
		 */
		public void showProgressBar();

		public void hideProgressBar();
	}
}
