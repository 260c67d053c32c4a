/*
 * Shows the manual quality-inspection function menu as an icon grid and sends each tap to the
 * matching inspection, record or collection screen. onCreate reads the work type from the "zylx"
 * extra and a saved preference value, picks one of three parallel label/icon array pairs to fill
 * the grid, and then installs a click listener that switches on grid position. Positions 0, 1 and
 * 3 open a choice dialog: its radio listener writes the choice into a field, and the confirm
 * button reads that field together with the work type to choose the target activity. A dimming
 * view is shown with each dialog and hidden again on either button, and the dialog fields are
 * cleared at the same time.
 */
package com.dalterix.rengongzhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.DiKuaiZhiJianXuanZeDialog;
import com.dalterix.other.NongJiZhiJianXuanZeDialog;
import com.dalterix.other.TongYongBanZhiJianXuanZeDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**人工质检模块
 * */
public class RenGongZhiJianMoKuaiActivity extends BaseActivity implements android.view.View.OnClickListener{
	/**
	 * Labels for the full nine-entry menu, used only when the work type is "0". Entry i pairs with
	 * caiseArr[i], and grid position i is the case number in onItemClick, so reordering here
	 * changes which screen each icon opens.
	 */
	private static final String[] textArr={"地块质检","农机照片质检","地块视频质检","通用版质检","质检记事","旱厕改造质检","威县厕改质检","二维码采集","化粪池采集"};// GridView图标上显示的文字
	/**
	 * Five-entry menu for other work types. It matches the first five entries of textArr, so
	 * positions 0–4 reach the same switch cases as in the full menu.
	 */
	private static final String[] textArrftyb={"地块质检","农机照片质检","地块视频质检","通用版质检","质检记事"};
	/**
	 * Single-entry menu for the two work types read from string resources, so only case 0 can be
	 * tapped.
	 */
	private static final String[] textArrOne={"地块质检"};
	/**
	 * Icons for textArr. The fill loop indexes this array by textArr's length, so it needs at
	 * least as many entries.
	 */
	private int[] caiseArr={R.drawable.nongtian,R.drawable.shouge,R.drawable.shengeng,R.drawable.jiegan,R.drawable.turang,R.drawable.bozhong,R.drawable.malingshubozhong,
			R.drawable.turang,R.drawable.turang};
	private int[] caiseArrftyb={R.drawable.nongtian,R.drawable.shouge,R.drawable.shengeng,R.drawable.jiegan,R.drawable.turang};
	private int[] caiseArrOne={R.drawable.nongtian};
	/**
	 * Backing rows for the grid. Each map holds an "ItemImage" and an "ItemText" key, which the
	 * adapter binds to the item layout.
	 */
	private ArrayList<HashMap<String,Object>> meumList=new ArrayList<HashMap<String,Object>>();
	private GridView mGridView;
	private SimpleAdapter mAdapter;
	private TextView biaotiText;	
	private ImageView blackImage;
	/**
	 * Work type from the "zylx" extra. It is compared with "0", "1", "2" and "8" and with two
	 * string resources to choose both the menu and the target screens.
	 */
	private String xuan_zuoyeleixing;
	
	/**
	 * String saved under "fuwuqi_url" in the "rgzjzhlogin_success" preferences, or "" if absent.
	 * Positions 6–8 proceed only when it equals "11".
	 */
	private String bmid;
	
	
	/**
	 * Set to "1" each time the machine dialog opens. Any value other than "1" or "3" makes confirm
	 * only close the dialog.
	 */
	private String xuan_zjfs="1";//1.作业机组 3.质检记录
	private String xuan_dkfs="1";//1.地块质检 2.质检记录
	private String xuan_tybfs="1";//1.质检 2.质检记录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rengongzhijianmokuai);
		
		xuan_zuoyeleixing=this.getIntent().getStringExtra("zylx");
		
		SharedPreferences preferences=getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		bmid=preferences.getString("fuwuqi_url", "");
		
		
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("功能模块");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		// Overlay made visible while any choice dialog is open.
		blackView=findViewById(R.id.rengongzhijianmokuai_blackview);
		
		mGridView=(GridView) findViewById(R.id.rengongzhijianmokuai_gridView);//得到GridView的实例
		// Chooses the menu. For example, zylx "8" matches neither "0" nor the two resource ids, so
		// the five-entry menu is built.
		if(xuan_zuoyeleixing.equals("0")){
			for(int i=0;i<textArr.length;i++){
				HashMap<String,Object> map=new HashMap<String,Object>();
				map.put("ItemImage", caiseArr[i]);
				map.put("ItemText", textArr[i]);
				meumList.add(map);
			}
		}else if(xuan_zuoyeleixing.equals(this.getString(R.string.miangengbozhongid))||
				 xuan_zuoyeleixing.equals(this.getString(R.string.jieganfugaiid))){
			for(int i=0;i<textArrOne.length;i++){
				HashMap<String,Object> map=new HashMap<String,Object>();
				map.put("ItemImage", caiseArrOne[i]);
				map.put("ItemText", textArrOne[i]);
				meumList.add(map);
			}
		}else{
			for(int i=0;i<textArrftyb.length;i++){
				HashMap<String,Object> map=new HashMap<String,Object>();
				map.put("ItemImage", caiseArrftyb[i]);
				map.put("ItemText", textArrftyb[i]);
				meumList.add(map);
			}
		}
		// Maps each row's "ItemImage" and "ItemText" values onto the ImageView and TextView ids
		// inside item_gridview.
		mAdapter=new SimpleAdapter(this, meumList,R.layout.item_gridview,
				new String[] {"ItemImage","ItemText"}, new int[] {R.id.ItemImage,R.id.ItemText});
		
		mGridView.setAdapter(mAdapter);//配置适配器
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// position indexes meumList. Because the shorter menus are prefixes of the full one, a
			// given case always means the same function, and cases past the menu's length are
			// never reached.
			public void onItemClick(AdapterView<?> parent,// The AdapterView where the click happened
					View view,// The view within the AdapterView that was clicked
					int position,// The position of the view in the adapter
					long id// The row id of the item that was clicked
					) {
				//在本例中position=id
				switch (position) {
				case 0:// 地块质检
					// In the full menu, plot inspection is not offered here, and a toast points to
					// the generic module instead.
					if (xuan_zuoyeleixing.equals("0")) {
						Toast.makeText(RenGongZhiJianMoKuaiActivity.this,
								"请使用通用版质检模块", Toast.LENGTH_LONG).show();
					} else {
						// Resetting before the dialog opens means that confirming without touching
						// the radio group opens inspection rather than the choice left over from
						// the previous dialog.
						xuan_dkfs = "1";
						blackView.setVisibility(View.VISIBLE);
						dkzjDialog = new DiKuaiZhiJianXuanZeDialog(
								RenGongZhiJianMoKuaiActivity.this, "请选择:");
						dkzjRadioGroup = dkzjDialog.getRadioGroup();
						dkzjRadioGroup
								.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									public void onCheckedChanged(
											RadioGroup group, int checkedId) {
										switch (checkedId) {
										case R.id.dikuaizhijianxuanzedialog_dikuaizhijian:// 1.地块质检
											xuan_dkfs = "1";
											break;
										case R.id.dikuaizhijianxuanzedialog_zjjl:// 2.质检记录
											xuan_dkfs = "2";
											break;
										default:
											break;
										}
									}
								});
						// Confirm handler. For example, work type "2" with choice "1" opens
						// DiKuaiNongTianShiYaoZhiJianActivity. Any work type that matches no
						// branch falls through to the generic plot activity, which also receives
						// the work type as "zylx".
						dkzjDialog.setOnPositiveListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (xuan_dkfs.equals("1")) {// 1.地块质检
									if (xuan_zuoyeleixing.equals("1")) {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												DiKuaiShenSongZhiJianActivity.class);
										startActivity(intent);
									} else if (xuan_zuoyeleixing.equals("8")) {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												DiKuaiShenGengZhiJianActivity.class);
										startActivity(intent);
									} else if (xuan_zuoyeleixing.equals("2")) {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												DiKuaiNongTianShiYaoZhiJianActivity.class);
										startActivity(intent);
									}else if (xuan_zuoyeleixing.equals(getString(R.string.miangengbozhongid))) {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												DiKuaiMianGengBoZhongZhiJianActivity.class);
										startActivity(intent);
									}else if (xuan_zuoyeleixing.equals(getString(R.string.jieganfugaiid))) {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												DiKuaiJieGanFuGaiZhiJianActivity.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												DiKuaiTongYongBanZhiJianActivity.class);
										intent.putExtra("zylx",
												xuan_zuoyeleixing);
										startActivity(intent);
									}
								} else if (xuan_dkfs.equals("2")) {// 2.质检记录
									Intent intent = new Intent(
											RenGongZhiJianMoKuaiActivity.this,
											ZhiJianJiLuLieBiaoActivity.class);
									intent.putExtra("lx", "2");
									intent.putExtra("zuoye",
											xuan_zuoyeleixing);
									startActivity(intent);
								}
								// Runs after either branch, so the overlay is always hidden and
								// the dialog is always closed.
								blackView.setVisibility(View.GONE);
								dkzjDialog.dismiss();
								// Nulling the fields means the next tap builds a fresh dialog and
								// listeners rather than reusing this one.
								dkzjDialog = null;
								dkzjRadioGroup = null;
							}
						});
						dkzjDialog.setOnNegativeListener(new View.OnClickListener() {
							public void onClick(View v) {
								blackView.setVisibility(View.GONE);
								dkzjDialog.dismiss();
								dkzjDialog = null;
								dkzjRadioGroup = null;
							}
						});
						dkzjDialog.show();
					}
					
					break;
				case 1:// 农机照片质检
					if (xuan_zuoyeleixing.equals("0")) {
						Toast.makeText(RenGongZhiJianMoKuaiActivity.this,
								"请使用通用版质检模块", Toast.LENGTH_LONG).show();
					} else {
						// Same reset as for the plot dialog, so the first option is assumed until
						// the user picks another.
						xuan_zjfs = "1";
						blackView.setVisibility(View.VISIBLE);
						njzjDialog = new NongJiZhiJianXuanZeDialog(
								RenGongZhiJianMoKuaiActivity.this, "请选择:");
						njzjRadioGroup = njzjDialog.getRadioGroup();
						njzjRadioGroup
								.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									public void onCheckedChanged(
											RadioGroup group, int checkedId) {
										switch (checkedId) {
										case R.id.nongjizhijianxuanzedialog_zuoyejizu:// 1.作业机组
											xuan_zjfs = "1";
											break;
										case R.id.nongjizhijianxuanzedialog_zjjl:// 3.质检记录
											xuan_zjfs = "3";
											break;
										default:
											break;
										}
									}
								});
						njzjDialog.setOnPositiveListener(new View.OnClickListener() {
							public void onClick(View v) {
								// There is no branch here for the two resource-based work types,
								// because their one-entry menu never reaches case 1.
								if (xuan_zjfs.equals("1")) {// 1.作业机组
									if (xuan_zuoyeleixing.equals("1")) {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												NongJiShenSongZhiJianActivity.class);
										startActivity(intent);
									} else if (xuan_zuoyeleixing.equals("8")) {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												NongJiShenGengZhiJianActivity.class);
										startActivity(intent);
									} else if (xuan_zuoyeleixing.equals("2")) {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												NongJiTongFangTongZhiZhiJianActivity.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(
												RenGongZhiJianMoKuaiActivity.this,
												NongJiTongYongBanZhiJianActivity.class);
										intent.putExtra("zylx",
												xuan_zuoyeleixing);
										startActivity(intent);
									}
								} else if (xuan_zjfs.equals("3")) {// 3.质检记录
									Intent intent = new Intent(
											RenGongZhiJianMoKuaiActivity.this,
											ZhiJianJiLuLieBiaoActivity.class);
									intent.putExtra("lx", "1");
									intent.putExtra("zuoye",
											xuan_zuoyeleixing);
									startActivity(intent);
								}
								blackView.setVisibility(View.GONE);
								njzjDialog.dismiss();
								njzjDialog = null;
								njzjRadioGroup = null;
							}
						});
						njzjDialog.setOnNegativeListener(new View.OnClickListener() {
							public void onClick(View v) {
								blackView.setVisibility(View.GONE);
								njzjDialog.dismiss();
								njzjDialog = null;
								njzjRadioGroup = null;
							}
						});
						njzjDialog.show();
					}
					
					break;
				// Opens the video record list directly without a dialog. For work type "0" it
				// sends lx "3" with zuoye "0", the same extras the generic records route uses at
				// 323; otherwise it sends lx "2" with the actual work type.
				case 2:// 地块视频质检
					Intent intent = new Intent(
							RenGongZhiJianMoKuaiActivity.this,
							ZhiJianShiPinJiLuLieBiaoActivity.class);
					if (xuan_zuoyeleixing.equals("0")) {
						intent.putExtra("lx", "3");
						intent.putExtra("zuoye", "0");
					} else {
						intent.putExtra("lx", "2");
						intent.putExtra("zuoye",
								xuan_zuoyeleixing);
					}
					startActivity(intent);
					break;
				case 3:// 通用版质检
					// Available in both the nine-entry and the five-entry menus, and independent
					// of the work type.
					xuan_tybfs = "1";
					blackView.setVisibility(View.VISIBLE);
					tybzjDialog = new TongYongBanZhiJianXuanZeDialog(
							RenGongZhiJianMoKuaiActivity.this, "请选择:");
					tybzjRadioGroup = tybzjDialog.getRadioGroup();
					tybzjRadioGroup
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								public void onCheckedChanged(RadioGroup group,
										int checkedId) {
									switch (checkedId) {
									case R.id.tongyongbanzhijianxuanzedialog_dikuaizhijian:// 1.地块质检
										xuan_tybfs = "1";
										break;
									case R.id.tongyongbanzhijianxuanzedialog_zjjl:// 2.质检记录
										xuan_tybfs = "2";
										break;
									default:
										break;
									}
								}
							});
					tybzjDialog.setOnPositiveListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The generic inspection screen is started with no extras.
							if (xuan_tybfs.equals("1")) {// 1.地块质检
								Intent intent = new Intent(
										RenGongZhiJianMoKuaiActivity.this,
										TongYongBanZhiJianActivity.class);
								startActivity(intent);
							} else if (xuan_tybfs.equals("2")) {// 2.质检记录
								Intent intent = new Intent(
										RenGongZhiJianMoKuaiActivity.this,
										ZhiJianJiLuLieBiaoActivity.class);
								intent.putExtra("lx", "3");
								intent.putExtra("zuoye", "0");
								startActivity(intent);
							}
							blackView.setVisibility(View.GONE);
							tybzjDialog.dismiss();
							tybzjDialog = null;
							tybzjRadioGroup = null;
						}
					});
					tybzjDialog.setOnNegativeListener(new View.OnClickListener() {
						public void onClick(View v) {
							blackView.setVisibility(View.GONE);
							tybzjDialog.dismiss();
							tybzjDialog = null;
							tybzjRadioGroup = null;
						}
					});
					tybzjDialog.show();
					break;
				// Opens the notes screen directly, with no checks.
				case 4:// 质检记事
					Intent intent2 = new Intent(
							RenGongZhiJianMoKuaiActivity.this,
							ZhiJianJiShiActivity.class);
					startActivity(intent2);
					break;
				// Reachable only in the nine-entry menu, and unlike cases 6–8 it has no preference
				// check.
				case 5:// 旱厕改造质检
					Intent intent3 = new Intent(
							RenGongZhiJianMoKuaiActivity.this,
							HanCeGaiZaoXiangZhenLieBiaoActivity.class);
					startActivity(intent3);
					break;
				case 6:// 威县厕改质检
					// The return leaves onItemClick early, which has the same effect as break
					// because nothing follows the switch.
					if(!bmid.equals("11")){
						Toast.makeText(RenGongZhiJianMoKuaiActivity.this, "无使用权限",  Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent4 = new Intent(
							RenGongZhiJianMoKuaiActivity.this,
							WeiXianCeSuoXiangZhenLieBiaoActivity.class);
					// Cases 6 and 7 open the same list activity, and the "bz" extra ("cesuo" or
					// "erweimacaiji") is the only thing that distinguishes them.
					intent4.putExtra("bz", "cesuo");
					startActivity(intent4);
					break;
				case 7:// 二维码采集
					if(!bmid.equals("11")){
						Toast.makeText(RenGongZhiJianMoKuaiActivity.this, "无使用权限",  Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent5 = new Intent(
							RenGongZhiJianMoKuaiActivity.this,
							WeiXianCeSuoXiangZhenLieBiaoActivity.class);
					intent5.putExtra("bz", "erweimacaiji");
					startActivity(intent5);
					break;
				case 8:// 化粪池采集
					if(!bmid.equals("11")){
						Toast.makeText(RenGongZhiJianMoKuaiActivity.this, "无使用权限",  Toast.LENGTH_LONG).show();
						return;
					}
					// Septic-tank collection uses its own list activity and passes no extras.
					Intent intent6 = new Intent(RenGongZhiJianMoKuaiActivity.this,
							WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.class);
					startActivity(intent6);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Overlay looked up in onCreate and shown only while a dialog is open.
	 */
	private View blackView;
	/**
	 * Radio groups taken from the matching dialog when it opens, and set back to null when that
	 * dialog is dismissed.
	 */
	private RadioGroup dkzjRadioGroup;
	private RadioGroup njzjRadioGroup;
	private RadioGroup tybzjRadioGroup;
	
	/**
	 * Each dialog exists only between the tap that creates it and a confirm or cancel. At other
	 * times the field is null, and the button handlers are its only users.
	 */
	private DiKuaiZhiJianXuanZeDialog dkzjDialog;
	private NongJiZhiJianXuanZeDialog njzjDialog;
	private TongYongBanZhiJianXuanZeDialog tybzjDialog;
	
	
	/**
	 * The back image in the title bar is the only view that registers this listener, and tapping
	 * it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			this.finish();
			break;
			

		default:
			break;
		}
	}
	
	
}
