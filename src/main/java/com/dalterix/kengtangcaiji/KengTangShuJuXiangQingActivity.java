/*
 * Loads, edits and uploads one pond survey record with up to six photos. On create a worker thread
 * fetches the record by id, and handler_hqsuc fills the form from it. For most fields that handler
 * prefers unsent edits kept in a per-record SharedPreferences draft, and it starts a one-at-a-time
 * download chain for server photos. Every edit is written straight back to the draft. Saving
 * uploads pending local photos one by one through uploadImage and handler_psucc, then posts the
 * whole form through upJiBenXinXi. Worker threads reach the UI only through the Handler fields,
 * and the cursors upindex and upimageindex carry each chain from step to step.
 */
package com.dalterix.kengtangcaiji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back icon, the six photo slots, their six delete icons and the save
 * button, all dispatched by view id in onClick.
 */
public class KengTangShuJuXiangQingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView blackImage;// 返回
    private ProgressBar proBar;// 滚动条
    /**
     * Shown together with proBar while a request chain runs. The failure handlers and the final
     * handlers hide both again.
     */
    private View blackView;// 黑色屏蔽层
    private EditText edit_sbh;// 设备号
    private EditText edit_ktbh;// 坑塘编号
    private EditText edit_ktqsgr;// 坑塘权属个人
    private EditText edit_ktqsjt;//坑塘权属集体
    private EditText edit_ktwz;//坑塘位置
    private EditText edit_shuishen;// 坑塘水深
    private EditText edit_ktc;// 坑塘长
    private EditText edit_ktk;// 坑塘宽
    private EditText edit_ktg;// 坑塘高
    private EditText edit_yjzzdw;
    private EditText edit_ktdz;// 东至
    private EditText edit_ktnz;// 南至
    private EditText edit_ktxz;//西至
    private EditText edit_ktbz;// 北至
    private EditText edit_bz; //备注
    private RadioGroup xsRadiogroup;//蓄水状态
    private RadioGroup ysRadiogroup;//有无水状态
    private RadioGroup yjRadiogroup;
    private CheckBox cbox1;
    private CheckBox cbox2;
    private CheckBox cbox3;
    private CheckBox cbox4;
    /**
     * Each pair maps to flag values. The first button of a pair stands for "0" and the second for
     * "1", both in the group listeners and when handler_hqsuc restores a state.
     */
    private RadioButton xs_sbu;
    private RadioButton xs_fbu;
    private RadioButton ys_ybu;
    private RadioButton ys_wbu;
    private RadioButton yj_sbu;
    private RadioButton yj_fbu;
    /**
     * Slot views 0 to 5 line up with imageArr and upImageArr by index. Each delete icon is shown
     * when its slot gets a photo and hidden when the slot is cleared.
     */
    private ImageView imageV1;// 第一张图片
    private ImageView imageS1;// 删除
    private ImageView imageV2;// 第二张图片
    private ImageView imageS2;// 删除
    private ImageView imageV3;// 第三张图片
    private ImageView imageS3;// 删除
    private ImageView imageV4;// 第四张图片
    private ImageView imageS4;// 删除
    private ImageView imageV5;// 第五张图片
    private ImageView imageS5;// 删除
    private ImageView imageV6;// 第六张图片
    private ImageView imageS6;// 删除
    private Button bu_save;// 上传数据

    /**
     * These values come from the launching Intent. cid selects the record on the server, and
     * together with xiang and cun it names the draft store.
     */
    private String xiang;
    private String cun;
    private String code;
    private String cid;
    /**
     * uid is the logged-in user id read in onCreate and sent as "u" with the form.
     */
    private String uid;

    /**
     * Per-record draft store. Keys such as "ktbh", "xs", "box1" and "photos" hold edits not yet
     * uploaded. Each key is written on every change, and the keys are blanked together after a
     * form reply of "0".
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;

    /**
     * fuwuqi_url is the service base that endpoint names are appended to. gd_fuwuqi keeps only its
     * scheme and host and is the base for photo downloads.
     */
    private String fuwuqi_url;
    private String gd_fuwuqi;
    private PublicClass publicC;

    /**
     * Form endpoint, used both to fetch the record with m=findOneById and to save it with m=save.
     */
    private String upload_url = "Ktzj.do";

    /**
     * Folder on external storage where camera shots are written and then rewritten at reduced
     * size.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * index is the slot the camera is filling. It survives activity recreation through
     * onSaveInstanceState, as photo_name does.
     */
    private int index;
    private String photo_name;// 照片命名

    /**
     * Flags sent as isxskt, isys and isyj, each "0" or "1". The defaults stay in force if no
     * record was loaded and no button was changed.
     */
    private String xsbz = "1"; //是否有蓄水标志
    private String ysbz = "0"; //是否有有无水
    private String yjbz = "0";
    /**
     * Four check box flags, joined as "a$b$c$d" into hjws when saving.
     */
    private String cox1str = "0";
    private String cox2str = "0";
    private String cox3str = "0";
    private String cox4str = "0";

    /**
     * Server values in a fixed order of 16 entries: imei, ktbh, ktqsgr, ktqs, dkwz, isxskt, isys,
     * shuishen, ktcd, ktkd, ktsd, isyj, ktzzdw, hjws, ktsz, remark. handler_hqsuc reads them by
     * index after httpYTBData fills the list.
     */
    private List<String> ytbList;//存储已填报的数据

    /**
     * Local file path per slot, "" when empty. A path stays here after its upload, and the
     * "photos" draft key is always rebuilt from this array.
     */
    private String[] imageArr = {"", "", "", "", "", ""};// 图片路径的地址(本地)

    /**
     * Server file name per slot, taken from the fetched ktcontent or from a finished upload. It is
     * joined into ktcontent when saving, with "0" for an empty slot.
     */
    private String[] upImageArr = {"", "", "", "", "", ""};//图片路径的地址(服务器)
    /**
     * upindex is the next local slot to upload, and 6 means no upload is pending. After a failed
     * upload it stays on that slot, so the next save retries from there.
     */
    private int upindex = 0;
    /**
     * upimageindex is the server slot whose image is being downloaded. Both download handlers
     * advance it.
     */
    private int upimageindex;

    /**
     * Ends a failed photo upload. upindex is left on the failed slot, so pressing save again
     * restarts from that photo, and slots already uploaded keep their server names in upImageArr.
     */
    private Handler handler_pfail = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(KengTangShuJuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Takes one successful photo upload and continues the chain. The overlay stays up because
     * either another upload or the form post follows.
     */
    private Handler handler_psucc = new Handler() {
        public void handleMessage(Message msg) {
            // res splits into exactly two comma parts, as uploadImage checked before sending it.
            // The second part is stored as the server name of the slot just sent.
            String res = (String) msg.obj;
            String[] strArr = res.split(",");
            upImageArr[upindex] = strArr[1];
            // Looks for the next non-empty local slot after the one just uploaded. With photos in
            // slots 0 and 2, the pass after slot 0 stops at z = 2 and uploads it. The pass after
            // slot 2 runs out with z = 6, so upindex becomes 6 and the form is posted.
            int z;
            for (z = upindex + 1; z < imageArr.length; z++) {
                if (!imageArr[z].equals("")) {
                    upindex = z;
                    break;
                }
            }
            if (z == 6) {
                upindex = 6;
                upJiBenXinXi();
            } else {
                uploadImage();
            }
        }
    };

    /**
     * Ends a save with an empty or unparsable reply. Pinning upindex to 6 makes the next save post
     * the form again without re-uploading photos, reusing the names already in upImageArr.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 6;
            Toast.makeText(KengTangShuJuXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Ends a save whose JSON reply has no "ztm" key. upindex is pinned to 6 as in handler_null.
     */
    private Handler handler_ztm = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 6;
            Toast.makeText(KengTangShuJuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the ztm string of a form reply, and upindex is pinned to 6 in every case. Four
     * fixed codes each show their own message. "0" blanks the draft and closes the screen, and any
     * other value is shown in a failure message.
     */
    private Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 6;
            String contentdata = (String) msg.obj;
            if (contentdata.equals("001101")) {
                Toast.makeText(KengTangShuJuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (contentdata.equals("000103")) {
                Toast.makeText(KengTangShuJuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (contentdata.equals("000102")) {
                Toast.makeText(KengTangShuJuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (contentdata.equals("000002")) {
                Toast.makeText(KengTangShuJuXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
            } else if (contentdata.equals("0")) {
                // Keys are set to "" rather than removed; every reader treats "" as no draft value
                // and falls back to the server record. Every draft key except "sbh" is blanked, so
                // "sbh" can still fill the device field when the server record has no imei.
                hcEditor.putString("ktbh", "");
                hcEditor.putString("ktqsgr", "");
                hcEditor.putString("ktqsjt", "");
                hcEditor.putString("wz", "");
                hcEditor.putString("xs", "");
                hcEditor.putString("ys", "");
                hcEditor.putString("ss", "");
                hcEditor.putString("ktc", "");
                hcEditor.putString("ktk", "");
                hcEditor.putString("ktg", "");
                hcEditor.putString("yj", "");
                hcEditor.putString("yjzzdw", "");
                hcEditor.putString("box1", "");
                hcEditor.putString("box2", "");
                hcEditor.putString("box3", "");
                hcEditor.putString("box4", "");
                hcEditor.putString("ktdz", "");
                hcEditor.putString("ktnz", "");
                hcEditor.putString("ktxz", "");
                hcEditor.putString("ktbz", "");
                hcEditor.putString("bz", "");
                hcEditor.putString("photos", "");
                hcEditor.commit();
                Toast.makeText(KengTangShuJuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(KengTangShuJuXiangQingActivity.this, "ztm为:" + contentdata + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Ends a record fetch that returned nothing or unparsable JSON. handler_hqsuc never runs, so
     * the form stays unfilled and the draft is not restored either.
     */
    private Handler handler_hqnull = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(KengTangShuJuXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Ends a fetch whose reply lacks "ztm" or carries a code other than "0". As with
     * handler_hqnull, the draft is not restored.
     */
    private Handler handler_hqztm = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(KengTangShuJuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Fills the form after a successful fetch. The Handler was created along with the activity, so
     * this runs on the UI thread and may touch widgets.
     */
    private Handler handler_hqsuc = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Device number and pond number use the opposite precedence to the other fields. A
            // non-empty server value wins and locks the field against touch editing, and only an
            // empty server value lets the draft fill it.
            if (!ytbList.get(0).equals("")) {
                edit_sbh.setText(ytbList.get(0));
                edit_sbh.setFocusableInTouchMode(false);
            } else {
                if (!hcShare.getString("sbh", "").equals("")) {
                    edit_sbh.setText(hcShare.getString("sbh", ""));
                }
            }
            if (!ytbList.get(1).equals("")) {
                edit_ktbh.setText(ytbList.get(1));
                edit_ktbh.setFocusableInTouchMode(false);
            } else {
                if (!hcShare.getString("ktbh", "").equals("")) {
                    edit_ktbh.setText(hcShare.getString("ktbh", ""));
                }
            }
            // From here on the draft value wins and the server value is the fallback. setText
            // fires the TextWatcher from onCreate, and check() or setChecked() fire their
            // listeners when the state changes, so loaded values are copied into the draft at
            // once.
            if (!hcShare.getString("ktqsgr", "").equals("")) {
                edit_ktqsgr.setText(hcShare.getString("ktqsgr", ""));
            } else {
                edit_ktqsgr.setText(ytbList.get(2));
            }
            if (!hcShare.getString("ktqsjt", "").equals("")) {
                edit_ktqsjt.setText(hcShare.getString("ktqsjt", ""));
            } else {
                edit_ktqsjt.setText(ytbList.get(3));
            }
            if (!hcShare.getString("wz", "").equals("")) {
                edit_ktwz.setText(hcShare.getString("wz", ""));
            } else {
                edit_ktwz.setText(ytbList.get(4));
            }
            // Flags are parsed as integers. 0 checks the first button of the group and 1 the
            // second; any other number checks nothing but is still kept for sending. A non-numeric
            // value throws NumberFormatException.
            if (!hcShare.getString("xs", "").equals("")) {
                xsbz = hcShare.getString("xs", "");
                Integer xssel = Integer.valueOf(Integer.parseInt(xsbz));
                switch (xssel) {
                    case 0:
                        xsRadiogroup.check(xs_sbu.getId());
                        break;
                    case 1:
                        xsRadiogroup.check(xs_fbu.getId());
                        break;
                }
            } else {
                // ytbList entry 5 came from getInt, so it is a numeric string here.
                xsbz = ytbList.get(5);
                Integer xssel = Integer.valueOf(Integer.parseInt(xsbz));
                switch (xssel) {
                    case 0:
                        xsRadiogroup.check(xs_sbu.getId());
                        break;
                    case 1:
                        xsRadiogroup.check(xs_fbu.getId());
                        break;
                }
            }
            if (!hcShare.getString("ys", "").equals("")) {
                ysbz = hcShare.getString("ys", "");
                Integer ysel = Integer.valueOf(Integer.parseInt(ysbz));
                switch (ysel) {
                    case 0:
                        ysRadiogroup.check(ys_ybu.getId());
                        break;
                    case 1:
                        ysRadiogroup.check(ys_wbu.getId());
                        break;
                }
            } else {
                ysbz = ytbList.get(6);
                Integer ysel = Integer.valueOf(Integer.parseInt(ysbz));
                switch (ysel) {
                    case 0:
                        ysRadiogroup.check(ys_ybu.getId());
                        break;
                    case 1:
                        ysRadiogroup.check(ys_wbu.getId());
                        break;
                }
            }
            // Water depth is shown as the server wrote it, while the three dimensions below came
            // from getDouble, so a stored 12 shows as "12.0".
            if (!hcShare.getString("ss", "").equals("")) {
                edit_shuishen.setText(hcShare.getString("ss", ""));
            } else {
                edit_shuishen.setText(ytbList.get(7));
            }
            if (!hcShare.getString("ktc", "").equals("")) {
                edit_ktc.setText(hcShare.getString("ktc", ""));
            } else {
                edit_ktc.setText(ytbList.get(8));
            }
            if (!hcShare.getString("ktk", "").equals("")) {
                edit_ktk.setText(hcShare.getString("ktk", ""));
            } else {
                edit_ktk.setText(ytbList.get(9));
            }
            if (!hcShare.getString("ktg", "").equals("")) {
                edit_ktg.setText(hcShare.getString("ktg", ""));
            } else {
                edit_ktg.setText(ytbList.get(10));
            }
            // Same two-level restore as the water flags, using draft key "yj" and ytbList entry
            // 11.
            if (!hcShare.getString("yj", "").equals("")) {
                yjbz = hcShare.getString("yj", "");
                Integer yjsel = Integer.valueOf(Integer.parseInt(yjbz));
                switch (yjsel) {
                    case 0:
                        yjRadiogroup.check(yj_sbu.getId());
                        break;
                    case 1:
                        yjRadiogroup.check(yj_fbu.getId());
                        break;
                }
            } else {
                yjbz = ytbList.get(11);
                Integer yjsel = Integer.valueOf(Integer.parseInt(yjbz));
                switch (yjsel) {
                    case 0:
                        yjRadiogroup.check(yj_sbu.getId());
                        break;
                    case 1:
                        yjRadiogroup.check(yj_fbu.getId());
                        break;
                }
            }
            if (!hcShare.getString("yjzzdw", "").equals("")) {
                edit_yjzzdw.setText(hcShare.getString("yjzzdw", ""));
            } else {
                edit_yjzzdw.setText(ytbList.get(12));
            }
            // This block runs when either the server hjws or any of the four box draft keys is
            // non-empty. With both empty, the boxes keep their layout state and cox1str to cox4str
            // keep "0".
            if (!ytbList.get(13).equals("") || !(hcShare.getString("box1", "") + hcShare.getString("box2", "")
                    + hcShare.getString("box3", "") + hcShare.getString("box4", "")).equals("")) {
                // hjws holds four "$"-separated flags, e.g. "1$0$0$1". The "[$]" regex is needed
                // because a bare "$" is an end-of-input anchor and would not split. Fewer than
                // four parts throws ArrayIndexOutOfBoundsException below. An empty hjws reads as
                // four "0" flags, so a cached draft is still restored.
                String[] strBox = (ytbList.get(13).equals("") ? "0$0$0$0" : ytbList.get(13)).split("[$]");
                // Each box uses its own draft key first and the server flag second. Only "1"
                // checks a box, and nothing here unchecks one.
                if (!hcShare.getString("box1", "").equals("")) {
                    cox1str = hcShare.getString("box1", "");
                    if (cox1str.equals("1")) {
                        cbox1.setChecked(true);
                    }
                } else {
                    cox1str = strBox[0];
                    if (cox1str.equals("1")) {
                        cbox1.setChecked(true);
                    }
                }
                if (!hcShare.getString("box2", "").equals("")) {
                    cox2str = hcShare.getString("box2", "");
                    if (cox2str.equals("1")) {
                        cbox2.setChecked(true);
                    }
                } else {
                    cox2str = strBox[1];
                    if (cox2str.equals("1")) {
                        cbox2.setChecked(true);
                    }
                }
                if (!hcShare.getString("box3", "").equals("")) {
                    cox3str = hcShare.getString("box3", "");
                    if (cox3str.equals("1")) {
                        cbox3.setChecked(true);
                    }
                } else {
                    cox3str = strBox[2];
                    if (cox3str.equals("1")) {
                        cbox3.setChecked(true);
                    }
                }
                if (!hcShare.getString("box4", "").equals("")) {
                    cox4str = hcShare.getString("box4", "");
                    if (cox4str.equals("1")) {
                        cbox4.setChecked(true);
                    }
                } else {
                    cox4str = strBox[3];
                    if (cox4str.equals("1")) {
                        cbox4.setChecked(true);
                    }
                }
            }
            // Boundaries come as four "$"-separated names in ktsz, where "wu" marks an empty side
            // as written by upJiBenXinXi. With no server value, the placeholder "wu$wu$wu$wu"
            // leaves only the draft keys able to fill the fields.
            if (!ytbList.get(14).equals("") || !(hcShare.getString("ktdz", "") + hcShare.getString("ktnz", "")
                    + hcShare.getString("ktxz", "") + hcShare.getString("ktbz", "")).equals("")) {
                String[] strSz = (ytbList.get(14).equals("") ? "wu$wu$wu$wu" : ytbList.get(14)).split("[$]");
                if (!hcShare.getString("ktdz", "").equals("")) {
                    edit_ktdz.setText(hcShare.getString("ktdz", ""));
                } else {
                    // A "wu" part leaves its field as it is, so the marker never appears as text.
                    if (!strSz[0].equals("wu")) {
                        edit_ktdz.setText(strSz[0]);
                    }
                }
                if (!hcShare.getString("ktnz", "").equals("")) {
                    edit_ktnz.setText(hcShare.getString("ktnz", ""));
                } else {
                    if (!strSz[1].equals("wu")) {
                        edit_ktnz.setText(strSz[1]);
                    }
                }
                if (!hcShare.getString("ktxz", "").equals("")) {
                    edit_ktxz.setText(hcShare.getString("ktxz", ""));
                } else {
                    if (!strSz[2].equals("wu")) {
                        edit_ktxz.setText(strSz[2]);
                    }
                }
                if (!hcShare.getString("ktbz", "").equals("")) {
                    edit_ktbz.setText(hcShare.getString("ktbz", ""));
                } else {
                    if (!strSz[3].equals("wu")) {
                        edit_ktbz.setText(strSz[3]);
                    }
                }
            }
            if (!hcShare.getString("bz", "").equals("")) {
                edit_bz.setText(hcShare.getString("bz", ""));
            } else {
                edit_bz.setText(ytbList.get(15));
            }
            // Photo restore. The first non-empty server slot starts a download chain through
            // httpImageBitMap, and its handlers walk the later slots and draw the cached local
            // photos at the end. Only when all six server slots are empty are the cached photos
            // drawn here, on the last pass of the loop.
            for (int c = 0; c < upImageArr.length; c++) {
                if (!upImageArr[c].equals("")) {
                    upimageindex = c;
                    httpImageBitMap();
                    break;
                } else {
                    if (c == (upImageArr.length - 1)) {
                        // "photos" holds six local paths joined by "$", with "0" for an empty
                        // slot, as rebuilt on every shot and delete. Each other part goes back
                        // into imageArr and is shown at half size, so "0$p$0$0$0$0" fills slot 1
                        // only.
                        if (!hcShare.getString("photos", "").equals("")) {
                            String photos = hcShare.getString("photos", "");
                            String[] strPhone = photos.split("[$]");
                            for (int b = 0; b < strPhone.length; b++) {
                                if (strPhone[b].equals("0")) {
                                    imageArr[b] = "";
                                } else {
                                    imageArr[b] = strPhone[b];
                                    switch (b) {
                                        case 0:
                                            imageV1.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                            imageS1.setVisibility(View.VISIBLE);
                                            break;
                                        case 1:
                                            imageV2.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                            imageS2.setVisibility(View.VISIBLE);
                                            break;
                                        case 2:
                                            imageV3.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                            imageS3.setVisibility(View.VISIBLE);
                                            break;
                                        case 3:
                                            imageV4.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                            imageS4.setVisibility(View.VISIBLE);
                                            break;
                                        case 4:
                                            imageV5.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                            imageS5.setVisibility(View.VISIBLE);
                                            break;
                                        case 5:
                                            imageV6.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                            imageS6.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles a failed server photo download. The slot's delete icon is shown although no image
     * was drawn, and tapping it clears that slot's server name. The chain then moves on as after a
     * success.
     */
    private Handler handler_upimgaefail = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(KengTangShuJuXiangQingActivity.this, "请求照片失败", Toast.LENGTH_LONG).show();
            switch (upimageindex) {
                case 0:
                    imageS1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imageS2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imageS3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imageS4.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imageS5.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    imageS6.setVisibility(View.VISIBLE);
                    break;
            }

            // Continues with the next non-empty server slot. The loop ends with c equal to 6 when
            // none is left.
            int c;
            for (c = upimageindex + 1; c < upImageArr.length; c++) {
                if (!upImageArr[c].equals("")) {
                    upimageindex = c;
                    httpImageBitMap();
                    break;
                }
            }
            // When no later server slot is left to download, the cached local photos from "photos"
            // are drawn into the slots they fill.
            if (c == upImageArr.length) {
                if (!hcShare.getString("photos", "").equals("")) {
                    String photos = hcShare.getString("photos", "");
                    String[] strPhone = photos.split("[$]");
                    // This runs after the last download, so a slot holding both a server photo and
                    // a cached local shot ends up showing the local one.
                    for (int b = 0; b < strPhone.length; b++) {
                        if (strPhone[b].equals("0")) {
                            imageArr[b] = "";
                        } else {
                            imageArr[b] = strPhone[b];
                            switch (b) {
                                case 0:
                                    imageV1.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS1.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    imageV2.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS2.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    imageV3.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS3.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    imageV4.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS4.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    imageV5.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS5.setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    imageV6.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS6.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Draws a downloaded bitmap in slot upimageindex. The bitmap is null when the stream did not
     * decode, which leaves the slot blank while its delete icon shows.
     */
    private Handler handler_upimgaesuc = new Handler() {
        public void handleMessage(Message msg) {
            Bitmap bit = (Bitmap) msg.obj;
            switch (upimageindex) {
                case 0:
                    imageV1.setImageBitmap(bit);
                    imageS1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imageV2.setImageBitmap(bit);
                    imageS2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imageV3.setImageBitmap(bit);
                    imageS3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imageV4.setImageBitmap(bit);
                    imageS4.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imageV5.setImageBitmap(bit);
                    imageS5.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    imageV6.setImageBitmap(bit);
                    imageS6.setVisibility(View.VISIBLE);
                    break;
            }
            // Same walk as in the failure handler. Downloads run one at a time because
            // upimageindex is the only record of which slot a reply belongs to.
            int c;
            for (c = upimageindex + 1; c < upImageArr.length; c++) {
                if (!upImageArr[c].equals("")) {
                    upimageindex = c;
                    httpImageBitMap();
                    break;
                }
            }
            // As on failure, having no later server slot left draws the cached local photos.
            if (c == upImageArr.length) {
                if (!hcShare.getString("photos", "").equals("")) {
                    String photos = hcShare.getString("photos", "");
                    String[] strPhone = photos.split("[$]");
                    for (int b = 0; b < strPhone.length; b++) {
                        if (strPhone[b].equals("0")) {
                            imageArr[b] = "";
                        } else {
                            imageArr[b] = strPhone[b];
                            switch (b) {
                                case 0:
                                    imageV1.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS1.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    imageV2.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS2.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    imageV3.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS3.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    imageV4.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS4.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    imageV5.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS5.setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    imageV6.setImageBitmap(compressImageFromFile2(imageArr[b]));
                                    imageS6.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before any content is set, since window features can't
        // be added after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kengtangxiangqing);
        // Restores the camera target and local paths when the activity is recreated, for example
        // while the camera app is in front. Without them onActivityResult could not find the file
        // or the slot.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            if (savedInstanceState.getStringArray("imageArr") != null) {
                imageArr = savedInstanceState.getStringArray("imageArr");
            }
        }
        publicC = new PublicClass();
        fuwuqi_url = publicC.TDFUWUQI;
        String[] a = fuwuqi_url.split("//");
        String[] b = a[1].split("/");
        gd_fuwuqi = a[0] + "//" + b[0] + "/";
        // uid is read from this store, and "" is used when no user id is stored.
        SharedPreferences shareuid = getSharedPreferences("ktcjzhlogin_success", Context.MODE_PRIVATE);
        uid = shareuid.getString("userid", "");
        Intent intent1 = getIntent();
        xiang = intent1.getStringExtra("xiang");
        cun = intent1.getStringExtra("cun");
        code = intent1.getStringExtra("code");
        cid = intent1.getStringExtra("id");
        // One draft store per record, named by joining "ktxq", xiang, cun and cid. Each record
        // keeps its own unsent edits across restarts.
        String ktxqStr = "ktxq" + xiang + cun + cid;
        hcShare = getSharedPreferences(ktxqStr, Context.MODE_PRIVATE);
        hcEditor = hcShare.edit();

        blackImage = (ImageView) findViewById(R.id.tianbaoshuju_fanhui);
        blackImage.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);

        proBar = (ProgressBar) findViewById(R.id.probar);
        edit_sbh = (EditText) findViewById(R.id.tianbaoshuju_shebeihao);
        edit_ktbh = (EditText) findViewById(R.id.tianbaoshuju_ktbianhao);
        edit_ktqsgr = (EditText) findViewById(R.id.tianbaoshuju_ktquanshugeren);
        edit_ktqsjt = (EditText) findViewById(R.id.tianbaoshuju_ktquanshujiti);
        edit_ktwz = (EditText) findViewById(R.id.tianbaoshuju_ktweizhi);
        xsRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup);
        ysRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup2);
        edit_shuishen = (EditText) findViewById(R.id.tianbaoshuju_ktshuishen);
        edit_ktc = (EditText) findViewById(R.id.tianbaoshuju_ktchang);
        edit_ktk = (EditText) findViewById(R.id.tianbaoshuju_ktkuan);
        edit_ktg = (EditText) findViewById(R.id.tianbaoshuju_ktgao);
        yjRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup4);
        edit_yjzzdw = (EditText) findViewById(R.id.tianbaoshuju_ktyjzzdw);
        cbox1 = (CheckBox) findViewById(R.id.tianbaoshuju_hjwsbox1);
        cbox2 = (CheckBox) findViewById(R.id.tianbaoshuju_hjwsbox2);
        cbox3 = (CheckBox) findViewById(R.id.tianbaoshuju_hjwsbox3);
        cbox4 = (CheckBox) findViewById(R.id.tianbaoshuju_hjwsbox4);
        edit_ktdz = (EditText) findViewById(R.id.tianbaoshuju_ktdongzhi);
        edit_ktnz = (EditText) findViewById(R.id.tianbaoshuju_ktnanzhi);
        edit_ktxz = (EditText) findViewById(R.id.tianbaoshuju_ktxizhi);
        edit_ktbz = (EditText) findViewById(R.id.tianbaoshuju_ktbeizhi);
        xs_sbu = (RadioButton) findViewById(R.id.tianbaoshuju_xushuishi);
        xs_fbu = (RadioButton) findViewById(R.id.tianbaoshuju_xushuifou);
        ys_ybu = (RadioButton) findViewById(R.id.tianbaoshuju_youshui);
        ys_wbu = (RadioButton) findViewById(R.id.tianbaoshuju_wushui);
        yj_sbu = (RadioButton) findViewById(R.id.tianbaoshuju_yijiaoshi);
        yj_fbu = (RadioButton) findViewById(R.id.tianbaoshuju_yijiaofou);
        imageV1 = (ImageView) findViewById(R.id.tianbaoshuju_image1);
        imageV2 = (ImageView) findViewById(R.id.tianbaoshuju_image2);
        imageV3 = (ImageView) findViewById(R.id.tianbaoshuju_image3);
        imageV4 = (ImageView) findViewById(R.id.tianbaoshuju_image4);
        imageV5 = (ImageView) findViewById(R.id.tianbaoshuju_image5);
        imageV6 = (ImageView) findViewById(R.id.tianbaoshuju_image6);
        imageS1 = (ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
        imageS2 = (ImageView) findViewById(R.id.tianbaoshuju_image2_shan);
        imageS3 = (ImageView) findViewById(R.id.tianbaoshuju_image3_shan);
        imageS4 = (ImageView) findViewById(R.id.tianbaoshuju_image4_shan);
        imageS5 = (ImageView) findViewById(R.id.tianbaoshuju_image5_shan);
        imageS6 = (ImageView) findViewById(R.id.tianbaoshuju_image6_shan);
        edit_bz = (EditText) findViewById(R.id.tianbaoshuju_beizhuedit);
        bu_save = (Button) findViewById(R.id.tianbaoshuju_savebutton);
        imageV1.setOnClickListener(this);
        imageV2.setOnClickListener(this);
        imageV3.setOnClickListener(this);
        imageV4.setOnClickListener(this);
        imageV5.setOnClickListener(this);
        imageV6.setOnClickListener(this);
        imageS1.setOnClickListener(this);
        imageS2.setOnClickListener(this);
        imageS3.setOnClickListener(this);
        imageS4.setOnClickListener(this);
        imageS5.setOnClickListener(this);
        imageS6.setOnClickListener(this);
        bu_save.setOnClickListener(this);
        // Each group listener stores the chosen flag both in the field read by upJiBenXinXi and in
        // the draft, committing at once. An id outside the two cases keeps the previous flag but
        // still commits it.
        xsRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tianbaoshuju_xushuishi:
                        xsbz = "0";
                        break;
                    case R.id.tianbaoshuju_xushuifou:
                        xsbz = "1";
                        break;
                }
                hcEditor.putString("xs", xsbz);
                hcEditor.commit();
            }
        });
        ysRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tianbaoshuju_youshui:
                        ysbz = "0";
                        break;
                    case R.id.tianbaoshuju_wushui:
                        ysbz = "1";
                        break;
                }
                hcEditor.putString("ys", ysbz);
                hcEditor.commit();
            }
        });
        yjRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tianbaoshuju_yijiaoshi:
                        yjbz = "0";
                        break;
                    case R.id.tianbaoshuju_yijiaofou:
                        yjbz = "1";
                        break;
                }
                hcEditor.putString("yj", yjbz);
                hcEditor.commit();
            }
        });
        // Box listeners mirror the box state as "1" or "0", both in the field and in draft keys
        // box1 to box4.
        cbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean check) {
                if (check) {
                    cox1str = "1";

                } else {
                    cox1str = "0";

                }
                hcEditor.putString("box1", cox1str);
                hcEditor.commit();
            }
        });
        cbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean check) {
                if (check) {
                    cox2str = "1";

                } else {
                    cox2str = "0";

                }
                hcEditor.putString("box2", cox2str);
                hcEditor.commit();
            }
        });
        cbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean check) {
                if (check) {
                    cox3str = "1";

                } else {
                    cox3str = "0";

                }
                hcEditor.putString("box3", cox3str);
                hcEditor.commit();
            }
        });
        cbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean check) {
                if (check) {
                    cox4str = "1";

                } else {
                    cox4str = "0";

                }
                hcEditor.putString("box4", cox4str);
                hcEditor.commit();
            }
        });
        // Every text field copies its full text to its draft key after each change. commit()
        // writes synchronously on the UI thread, so this happens on every keystroke.
        edit_sbh.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("sbh", edit_sbh.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktbh.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktbh", edit_ktbh.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktqsgr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktqsgr", edit_ktqsgr.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktqsjt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktqsjt", edit_ktqsjt.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktwz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position field is stored under "wz", the same key handler_data blanks and
                // handler_hqsuc reads.
                hcEditor.putString("wz", edit_ktwz.getText().toString());
                hcEditor.commit();
            }
        });
        edit_shuishen.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Water depth is kept under "ss".
                hcEditor.putString("ss", edit_shuishen.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktc", edit_ktc.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktk.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktk", edit_ktk.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktg", edit_ktg.getText().toString());
                hcEditor.commit();
            }
        });

        edit_yjzzdw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("yjzzdw", edit_yjzzdw.getText().toString());
                hcEditor.commit();
            }
        });

        edit_ktdz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktdz", edit_ktdz.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktnz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktnz", edit_ktnz.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktxz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktxz", edit_ktxz.getText().toString());
                hcEditor.commit();
            }
        });
        edit_ktbz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ktbz", edit_ktbz.getText().toString());
                hcEditor.commit();
            }
        });
        edit_bz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("bz", edit_bz.getText().toString());
                hcEditor.commit();
            }
        });

        // ytbList exists before the fetch starts, because the worker thread fills it and
        // handler_hqsuc reads it.
        ytbList = new ArrayList<String>();
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        // Without a network no fetch is made, so neither the server record nor the draft is
        // loaded, though new edits still go to the draft.
        if (!isNetConnected(KengTangShuJuXiangQingActivity.this)) {
            Toast.makeText(KengTangShuJuXiangQingActivity.this,"请连接网络",Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else {
            httpYTBData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tianbaoshuju_fanhui:
                finish();
                break;
            case R.id.tianbaoshuju_image1:
                // index tells onActivityResult which slot the shot belongs to.
                index = 0;
                paizhaofun();
                break;
            case R.id.tianbaoshuju_image2:
                index = 1;
                paizhaofun();
                break;
            case R.id.tianbaoshuju_image3:
                index = 2;
                paizhaofun();
                break;
            case R.id.tianbaoshuju_image4:
                index = 3;
                paizhaofun();
                break;
            case R.id.tianbaoshuju_image5:
                index = 4;
                paizhaofun();
                break;
            case R.id.tianbaoshuju_image6:
                index = 5;
                paizhaofun();
                break;
            case R.id.tianbaoshuju_image1_shan:
                // Both the local and the server slot are cleared, and "photos" is rebuilt from
                // imageArr with "0" for each empty slot. Clearing slot 0 when only slot 0 was
                // filled gives "0$0$0$0$0$0".
                imageArr[0] = "";
                upImageArr[0] = "";
                imageV1.setImageBitmap(null);
                // System.gc() only asks the runtime to collect after the bitmap was dropped. The
                // placeholder drawable is set next.
                System.gc();
                imageV1.setImageResource(R.drawable.tupianjia3);
                imageS1.setVisibility(View.GONE);
                String sx1 = "";
                for (int c = 0; c < imageArr.length; c++) {
                    if (c == 0) {
                        if (imageArr[c].equals("")) {
                            sx1 = "0";
                        } else {
                            sx1 = imageArr[c];
                        }
                    } else {
                        if (imageArr[c].equals("")) {
                            sx1 = sx1 + "$0";
                        } else {
                            sx1 = sx1 + "$" + imageArr[c];
                        }
                    }
                }
                hcEditor.putString("photos", sx1);
                hcEditor.commit();
                break;
            case R.id.tianbaoshuju_image2_shan:
                // Same as slot 0, for slot 1. Clearing upImageArr[1] makes the next form post send
                // "0" in that position of ktcontent.
                imageArr[1] = "";
                upImageArr[1] = "";
                imageV2.setImageBitmap(null);
                System.gc();
                imageV2.setImageResource(R.drawable.tupianjia3);
                imageS2.setVisibility(View.GONE);
                String sx2 = "";
                for (int c = 0; c < imageArr.length; c++) {
                    if (c == 0) {
                        if (imageArr[c].equals("")) {
                            sx2 = "0";
                        } else {
                            sx2 = imageArr[c];
                        }
                    } else {
                        if (imageArr[c].equals("")) {
                            sx2 = sx2 + "$0";
                        } else {
                            sx2 = sx2 + "$" + imageArr[c];
                        }
                    }
                }
                hcEditor.putString("photos", sx2);
                hcEditor.commit();
                break;
            case R.id.tianbaoshuju_image3_shan:
                // Same clearing for slot 2, and the "photos" rebuild below writes "0" in the third
                // position.
                imageArr[2] = "";
                upImageArr[2] = "";
                imageV3.setImageBitmap(null);
                System.gc();
                imageV3.setImageResource(R.drawable.tupianjia3);
                imageS3.setVisibility(View.GONE);
                String sx3 = "";
                for (int c = 0; c < imageArr.length; c++) {
                    if (c == 0) {
                        if (imageArr[c].equals("")) {
                            sx3 = "0";
                        } else {
                            sx3 = imageArr[c];
                        }
                    } else {
                        if (imageArr[c].equals("")) {
                            sx3 = sx3 + "$0";
                        } else {
                            sx3 = sx3 + "$" + imageArr[c];
                        }
                    }
                }
                hcEditor.putString("photos", sx3);
                hcEditor.commit();
                break;
            case R.id.tianbaoshuju_image4_shan:
                // Same clearing for slot 3.
                imageArr[3] = "";
                upImageArr[3] = "";
                imageV4.setImageBitmap(null);
                System.gc();
                imageV4.setImageResource(R.drawable.tupianjia3);
                imageS4.setVisibility(View.GONE);
                String sx4 = "";
                for (int c = 0; c < imageArr.length; c++) {
                    if (c == 0) {
                        if (imageArr[c].equals("")) {
                            sx4 = "0";
                        } else {
                            sx4 = imageArr[c];
                        }
                    } else {
                        if (imageArr[c].equals("")) {
                            sx4 = sx4 + "$0";
                        } else {
                            sx4 = sx4 + "$" + imageArr[c];
                        }
                    }
                }
                hcEditor.putString("photos", sx4);
                hcEditor.commit();
                break;
            case R.id.tianbaoshuju_image5_shan:
                // Same clearing for slot 4.
                imageArr[4] = "";
                upImageArr[4] = "";
                imageV5.setImageBitmap(null);
                System.gc();
                imageV5.setImageResource(R.drawable.tupianjia3);
                imageS5.setVisibility(View.GONE);
                String sx5 = "";
                for (int c = 0; c < imageArr.length; c++) {
                    if (c == 0) {
                        if (imageArr[c].equals("")) {
                            sx5 = "0";
                        } else {
                            sx5 = imageArr[c];
                        }
                    } else {
                        if (imageArr[c].equals("")) {
                            sx5 = sx5 + "$0";
                        } else {
                            sx5 = sx5 + "$" + imageArr[c];
                        }
                    }
                }
                hcEditor.putString("photos", sx5);
                hcEditor.commit();
                break;
            case R.id.tianbaoshuju_image6_shan:
                // Same clearing for slot 5, the last position of both joined strings.
                imageArr[5] = "";
                upImageArr[5] = "";
                imageV6.setImageBitmap(null);
                System.gc();
                imageV6.setImageResource(R.drawable.tupianjia3);
                imageS6.setVisibility(View.GONE);
                String sx6 = "";
                for (int c = 0; c < imageArr.length; c++) {
                    if (c == 0) {
                        if (imageArr[c].equals("")) {
                            sx6 = "0";
                        } else {
                            sx6 = imageArr[c];
                        }
                    } else {
                        if (imageArr[c].equals("")) {
                            sx6 = sx6 + "$0";
                        } else {
                            sx6 = sx6 + "$" + imageArr[c];
                        }
                    }
                }
                hcEditor.putString("photos", sx6);
                hcEditor.commit();
                break;
            case R.id.tianbaoshuju_savebutton:
                // Checks the network first, then requires the device number, pond number and
                // position, in that order, and reports the first one missing.
                if (!isNetConnected(KengTangShuJuXiangQingActivity.this)) {
                    Toast.makeText(KengTangShuJuXiangQingActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
                } else {
                    if (edit_sbh.getText().toString().length() == 0) {
                        Toast.makeText(KengTangShuJuXiangQingActivity.this,"请输入设备号",Toast.LENGTH_SHORT).show();
                    } else {
                        if (edit_ktbh.getText().toString().length() == 0) {
                            Toast.makeText(KengTangShuJuXiangQingActivity.this,"请输入塘号",Toast.LENGTH_SHORT).show();
                        } else {
                            if (edit_ktwz.getText().toString().length() == 0) {
                                Toast.makeText(KengTangShuJuXiangQingActivity.this,"请输入坑塘位置",Toast.LENGTH_SHORT).show();
                            } else {
                                // The overlay stays up until a handler ends the upload chain.
                                blackView.setVisibility(View.VISIBLE);
                                proBar.setVisibility(View.VISIBLE);
                                // 从当前位置起找下一张待上传的本地照片
                                int c = upindex;
                                for (; c < imageArr.length; c++) {
                                    if (!imageArr[c].equals("")) {
                                        upindex = c;
                                        break;
                                    }
                                }
                                // c reaches 6 when no local photo is left at or after upindex, and
                                // upindex is 6 when an earlier reply pinned it. With upindex 0 and
                                // a photo only in slot 3, upindex becomes 3 and the upload starts.
                                // With upindex 6 the loop is skipped and the form is posted at
                                // once.
                                if (c != 6 && upindex != 6) {
                                    uploadImage();
                                } else {
                                    upJiBenXinXi();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the camera with a target file in camera_path named "MT" plus the time to the second.
     * photo_name is kept so onActivityResult can read the shot back. Two shots within the same
     * second get the same name.
     */
    private void paizhaofun() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fileFolder = new File(camera_path);
        // mkdirs also creates any missing parent folders.
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long dateTaken = System.currentTimeMillis();
        photo_name = "MT" + sdf.format(new Date(dateTaken)) + ".jpg";
        File photoFile = new File(fileFolder, photo_name);
        // EXTRA_OUTPUT asks the camera app to write the full image to the given file instead of
        // returning a thumbnail.
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, 0x66);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putStringArray("imageArr", imageArr);
    }

    /**
     * Uploads the local file of slot upindex on a new thread. upindex must not change while the
     * upload runs, because both this thread and handler_psucc index with it.
     */
    private void uploadImage() {
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = fuwuqi_url + "FileUploadServlet";
                String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), urlStr);
                MyLog.e("tag", "res:" + res);
                // A reply equal to this retry marker, or one that does not split into exactly two
                // comma parts, goes to handler_pfail.
                if (res.equals("重新上传")) {
                    // The message code is not read by any handler; only the choice of handler
                    // matters.
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] strArr = res.split(",");
                    if (strArr.length == 2) {
                        Message msg = new Message();
                        msg.obj = res;
                        handler_psucc.sendMessage(msg);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        });
        newThread.start();
    }

    /**
     * Posts the whole form on a new thread and routes the reply. An empty reply or bad JSON goes
     * to handler_null, a reply without ztm to handler_ztm, and otherwise the ztm string to
     * handler_data. Widget text is read from this thread at send time.
     */
    private void upJiBenXinXi() {// 上传基本信息
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = fuwuqi_url + upload_url;
                String sx = "";
                // Joins server names slot by slot with "$", using "0" for an empty slot. Names p1
                // and p3 in slots 0 and 2 give "p1$0$p3$0$0$0", the format httpYTBData splits.
                for (int c = 0; c < upImageArr.length; c++) {
                    if (c == 0) {
                        if (upImageArr[c].equals("")) {
                            sx = "0";
                        } else {
                            sx = upImageArr[c];
                        }
                    } else {
                        if (upImageArr[c].equals("")) {
                            sx = sx + "$0";
                        } else {
                            sx = sx + "$" + upImageArr[c];
                        }
                    }
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "save"));
                // Province, city and county are fixed strings. The area fields come from the
                // Intent, and the rest comes from the form and the flag fields.
                params.add(new BasicNameValuePair("sheng", "河北省"));
                params.add(new BasicNameValuePair("shi", "邢台市"));
                params.add(new BasicNameValuePair("xian", "威县"));
                params.add(new BasicNameValuePair("xiang", xiang));
                params.add(new BasicNameValuePair("cun", cun));
                params.add(new BasicNameValuePair("area_code", code));
                params.add(new BasicNameValuePair("id", cid));
                params.add(new BasicNameValuePair("imei", edit_sbh.getText().toString()));
                params.add(new BasicNameValuePair("ktbh", edit_ktbh.getText().toString()));
                params.add(new BasicNameValuePair("ktqsgr", edit_ktqsgr.getText().toString()));
                // Some form fields go out under names other than their draft keys: the position as
                // "dkwz" and edit_ktqsjt as "ktqs". These match the keys read back in httpYTBData.
                params.add(new BasicNameValuePair("ktqs", edit_ktqsjt.getText().toString()));
                params.add(new BasicNameValuePair("dkwz", edit_ktwz.getText().toString()));
                params.add(new BasicNameValuePair("isxskt", xsbz));
                params.add(new BasicNameValuePair("isys", ysbz));
                params.add(new BasicNameValuePair("shuishen", edit_shuishen.getText().toString()));
                params.add(new BasicNameValuePair("ktcd", edit_ktc.getText().toString()));
                params.add(new BasicNameValuePair("ktkd", edit_ktk.getText().toString()));
                params.add(new BasicNameValuePair("ktsd", edit_ktg.getText().toString()));
                params.add(new BasicNameValuePair("isyj", yjbz));
                params.add(new BasicNameValuePair("ktzzdw", edit_yjzzdw.getText().toString()));
                // With boxes 1 and 4 checked, hjws is "1$0$0$1", the format handler_hqsuc splits.
                params.add(new BasicNameValuePair("hjws", cox1str + "$" + cox2str + "$" + cox3str + "$" + cox4str));
                params.add(new BasicNameValuePair("ktcontent", sx));
                // An empty boundary is sent as "wu", so no part of ktsz is empty. Only the east
                // side filled with A gives "A$wu$wu$wu".
                String dz;
                if (edit_ktdz.getText().toString().length() == 0) {
                    dz = "wu";
                } else {
                    dz = edit_ktdz.getText().toString();
                }
                String nz;
                if (edit_ktnz.getText().toString().length() == 0) {
                    nz = "wu";
                } else {
                    nz = edit_ktnz.getText().toString();
                }
                String xz;
                if (edit_ktxz.getText().toString().length() == 0) {
                    xz = "wu";
                } else {
                    xz = edit_ktxz.getText().toString();
                }
                String bz;
                if (edit_ktbz.getText().toString().length() == 0) {
                    bz = "wu";
                } else {
                    bz = edit_ktbz.getText().toString();
                }
                params.add(new BasicNameValuePair("ktsz", dz + "$" + nz + "$" + xz + "$" + bz));
                params.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));
                params.add(new BasicNameValuePair("u", uid));
                HttpPostRequest task = new HttpPostRequest(KengTangShuJuXiangQingActivity.this);
                String res = task.httpPostRequest(urlStr, params);
                MyLog.e("tag", "结果:" + res);
                if (res == null || res.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject convertresJSON = new JSONObject(res);
                        // Any ztm value goes to handler_data, including "0" for success. A reply
                        // without the key counts as a separate failure.
                        if (convertresJSON.has("ztm")) {
                            String ztm = convertresJSON.getString("ztm");
                            Message msg = new Message();
                            msg.obj = ztm;
                            handler_data.sendMessage(msg);
                        } else {
                            handler_ztm.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_null.sendEmptyMessage(0);
                    }
                }
            }
        });
        newThread.start();
    }

    /**
     * Fetches the stored record by cid on a new thread. On ztm "0" it fills ytbList in the order
     * handler_hqsuc reads and fills upImageArr from ktcontent. Other codes or a missing ztm go to
     * handler_hqztm, and an empty reply or bad JSON to handler_hqnull.
     */
    private void httpYTBData() {
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = fuwuqi_url + upload_url;
                MyLog.e("tag", "获取url:" + urlStr);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "findOneById"));
                params.add(new BasicNameValuePair("id", cid));
                HttpPostRequest task = new HttpPostRequest(KengTangShuJuXiangQingActivity.this);
                String res = task.httpPostRequest(urlStr, params);
                MyLog.e("tag", "返回数据:" + res);
                if (res == null || res.length() == 0) {
                    handler_hqnull.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject convertresJSON = new JSONObject(res);
                        if (convertresJSON.has("ztm")) {
                            String maxztm = convertresJSON.getString("ztm");
                            if (maxztm.equals("0")) {
                                JSONObject resJSON = convertresJSON.getJSONObject("data");
                                ytbList.add(resJSON.getString("imei"));
                                ytbList.add(resJSON.getString("ktbh"));
                                ytbList.add(resJSON.getString("ktqsgr"));
                                ytbList.add(resJSON.getString("ktqs"));
                                ytbList.add(resJSON.getString("dkwz"));
                                // Flags use getInt and dimensions use getDouble, so they arrive as
                                // strings such as "1" and "12.0". A missing key throws
                                // JSONException and lands in handler_hqnull, possibly after some
                                // entries were already added.
                                ytbList.add("" + resJSON.getInt("isxskt"));
                                ytbList.add("" + resJSON.getInt("isys"));
                                // The depth is kept as the server wrote it, so 1.5 stays "1.5".
                                ytbList.add(resJSON.getString("shuishen"));
                                ytbList.add("" + resJSON.getDouble("ktcd"));
                                ytbList.add("" + resJSON.getDouble("ktkd"));
                                ytbList.add("" + resJSON.getDouble("ktsd"));
                                ytbList.add("" + resJSON.getInt("isyj"));
                                ytbList.add(resJSON.getString("ktzzdw"));
                                ytbList.add(resJSON.getString("hjws"));
                                ytbList.add(resJSON.getString("ktsz"));
                                ytbList.add(resJSON.getString("remark"));
                                // Part c of the split lands in slot c, and "0" parts leave their
                                // slot "". "0$n1$0$0$0$0" puts n1 in slot 1 only.
                                if (!resJSON.getString("ktcontent").equals("")) {
                                    String content = resJSON.getString("ktcontent");
                                    String[] xqArr = content.split("[$]");
                                    for (int c = 0; c < xqArr.length; c++) {
                                        if (!xqArr[c].equals("0")) {
                                            upImageArr[c] = xqArr[c];
                                        }
                                    }
                                }
                                // upImageArr and ytbList are complete before this message is sent,
                                // so handler_hqsuc sees the full data.
                                handler_hqsuc.sendEmptyMessage(2);
                            } else {
                                handler_hqztm.sendEmptyMessage(1);
                            }
                        } else {
                            handler_hqztm.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_hqnull.sendEmptyMessage(0);
                    }
                }
            }
        });
        newThread.start();
    }

    /**
     * Downloads the image of slot upimageindex on a new thread and passes the decoded bitmap to
     * handler_upimgaesuc. A status other than 200, or any exception, goes to handler_upimgaefail.
     */
    private void httpImageBitMap() {
        Thread xzThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Photos are fetched from the host root plus the photo folder and the server
                    // name, not from under the service path.
                    String newUrl = gd_fuwuqi + publicC.SERVERPHOTO + "/" + upImageArr[upimageindex];
                    MyLog.e("tag","照片url:"+newUrl);
                    URL url = new URL(newUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Gives up connecting after 8000 ms, and the resulting exception routes to the
                    // failure handler.
                    conn.setConnectTimeout(8000);
                    conn.setRequestMethod("GET");
                    MyLog.e("tag", "状态码:" + conn.getResponseCode());
                    if (conn.getResponseCode() == 200) {
                        InputStream inStream = conn.getInputStream();
                        Bitmap bit = BitmapFactory.decodeStream(inStream);
                        inStream.close();
                        Message msg = new Message();
                        msg.obj = bit;
                        handler_upimgaesuc.sendMessage(msg);
                    } else {
                        handler_upimgaefail.sendEmptyMessage(0);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    handler_upimgaefail.sendEmptyMessage(0);

                }
            }
        });
        xzThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot leaves the slot unchanged.
        if (RESULT_OK == resultCode) {
            // External storage must be mounted, because both the shot and its reduced copy live
            // there.
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(KengTangShuJuXiangQingActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // The camera wrote the full shot to camera_path/photo_name, and it is read back
            // downscaled. null means the file was missing or could not be decoded, and the slot is
            // then left as it was.
            Bitmap b = compressImageFromFile(camera_path + "/" + photo_name);
            if (b == null) {
                Toast.makeText(KengTangShuJuXiangQingActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }
            // The mutable RGB_565 copy is the one kept for display, and the decoded original is
            // recycled right away to free its pixels.
            Bitmap bitmap = b.copy(Bitmap.Config.RGB_565, true);
            if (!b.isRecycled()) {
                b.recycle();
                System.gc();
            }
            File fileFolder = new File(camera_path);
            if (!fileFolder.exists()) {
                fileFolder.mkdir();
            }
            // The reduced image is written over the camera's file as JPEG at quality 70, so the
            // file stored and later uploaded is the smaller one. A write error is only logged, and
            // the path is recorded anyway.
            File jpgFile = new File(fileFolder, photo_name);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(jpgFile);
                BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                // close() flushes first and closes the file even when that flush fails.
                bos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageArr[index] = camera_path + "/" + photo_name;
            // A new shot in a slot before upindex moves it back, so the next save uploads the
            // shot even after a form reply pinned upindex to 6.
            if (index < upindex) {
                // Example: after a form reply set upindex to 6, a new shot in slot 2 sets it to 2,
                // so the next save starts uploading from slot 2.
                upindex = index;
            }
            switch (index) {
                case 0:
                    // The slot's previous bitmap is detached before the new one is set.
                    imageV1.setImageBitmap(null);
                    imageV1.setImageBitmap(bitmap);
                    imageS1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imageV2.setImageBitmap(null);
                    imageV2.setImageBitmap(bitmap);
                    imageS2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imageV3.setImageBitmap(null);
                    imageV3.setImageBitmap(bitmap);
                    imageS3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imageV4.setImageBitmap(null);
                    imageV4.setImageBitmap(bitmap);
                    imageS4.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imageV5.setImageBitmap(null);
                    imageV5.setImageBitmap(bitmap);
                    imageS5.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    imageV6.setImageBitmap(null);
                    imageV6.setImageBitmap(bitmap);
                    imageS6.setVisibility(View.VISIBLE);
                    break;
            }
            System.gc();
            MyLog.e("tag", "照片的路径:" + imageArr[index]);
            // The "photos" draft is rebuilt as in the delete cases. A shot in slot 2 alone gives
            // "0$0$path$0$0$0".
            String sx = "";
            for (int c = 0; c < imageArr.length; c++) {
                if (c == 0) {
                    if (imageArr[c].equals("")) {
                        sx = "0";
                    } else {
                        sx = imageArr[c];
                    }
                } else {
                    if (imageArr[c].equals("")) {
                        sx = sx + "$0";
                    } else {
                        sx = sx + "$" + imageArr[c];
                    }
                }
            }
            hcEditor.putString("photos", sx);
            hcEditor.commit();
            if (!b.isRecycled()) {
                b.recycle();
                System.gc();
            }
        }
    }

    /**
     * Reads only the image bounds first, then picks a sample size against a 640 by 480 target, or
     * 480 by 640 when the image is wider than tall, and decodes as RGB_565. Returns null when the
     * file can't be opened or read.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;//只读边,不读内容
            BitmapFactory.decodeFile(srcPath, newOpts);
            int be;
            int b;
            // Both divisions are integer divisions, so Math.ceil receives whole numbers. A shot
            // 2000 high and 4000 wide takes the else branch: be = 2000 / 480 = 4 and b = 4000 /
            // 640 = 6.
            if (newOpts.outHeight > newOpts.outWidth) {
                be = (int) Math.ceil(newOpts.outHeight / 640);
                b = (int) Math.ceil(newOpts.outWidth / 480);
            } else {
                be = (int) Math.ceil(newOpts.outHeight / 480);
                b = (int) Math.ceil(newOpts.outWidth / 640);
            }
            // Keeps the smaller ratio so that neither side falls below its target. In the example
            // above be stays 4, so the sample size is 4.
            if (be >= b) {
                be = b;
            }
            MyLog.e("tag", "压缩比率:" + be);
            // A ratio of 0 means one side is already under its target; the image is then decoded
            // at full size.
            if (be > 0) {
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }
            // inJustDecodeBounds is switched off below, so this second pass decodes the pixels
            // with the chosen sample size and format.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;
            FileInputStream is = new FileInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
            return bitmap;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes at a fixed half width and height in RGB_565 without reading the bounds first.
     * Returns null when the file can't be opened, and passing that to setImageBitmap clears the
     * slot's image.
     */
    private Bitmap compressImageFromFile2(String srcPath) {
        Bitmap bitmap = null;
        try {
            FileInputStream is = new FileInputStream(srcPath);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = 2;
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns true only when there is an active network that reports itself both connected and
     * available. A null context, or no active network, gives false.
     */
    public boolean isNetConnected(Context context) {
        boolean bisConnFlag = false;
        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                bisConnFlag = networkInfo.isConnected();
                if (bisConnFlag) {
                    bisConnFlag = networkInfo.isAvailable();
                }
            }
        }
        return bisConnFlag;
    }
}
