/*
 * Fills a one-row list with the detail card for a single farm machine and turns the card's buttons
 * and labels into actions. The constructor reads the module key, server address, quality-check
 * login and permission string from SharedPreferences once. getView uses that fixed module key
 * twice: first to decide which optional groups the ViewHodler binds at inflation, then to decide
 * which groups it fills. It fills them from the static rows, the dynamic rows and the per-module
 * lists or entities. Button clicks reach onClick, which starts activities, calls back through
 * MyNongJiCheXinXiListener or posts to the server. Threshold labels open showDialogEdit, which
 * builds device commands and sends them through setZhiLing or editSow.
 */
package com.torrolor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.TongYongCanMoHuiShouBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.torrolor.Entity.ALeTaiXiaoMaiBoZhongParamEntity;
import com.torrolor.Entity.CanMoHuiShouParamEntity;
import com.torrolor.Entity.JieGanTanHuaParamEntity;
import com.torrolor.Entity.MianHuaShouHuoEntity;
import com.torrolor.other.ScreenUtils;
import com.torrolor.shengnongji.nongji.GongKuangChaXunActivity;
import com.torrolor.shengnongji.nongji.NongjiCheXinXiActivity;
import com.torrolor.shengnongji.nongji.XuanZeSheBeiorZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.NongJiShenGengXinZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.NongJiShenSongXinZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.NongJiTongFangTongZhiXinZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.NongJiTongYongBanXinZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.ZhiJianXinJiLuLieBiaoActivity;
import com.dalterix.appyanshi.AppYanShiActivity;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.util.DataNumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农机车信息adapter
 */
public class NongjiCheXinXiBaseAdapter extends BaseAdapter implements OnClickListener{

    /**
     * Used for inflation, resources, SharedPreferences and every startActivity; onClick's
     * block-finish request and showDialogEdit need it to be an Activity, and showDialogEdit
     * specifically a NongjiCheXinXiActivity.
     */
    private Context context;
    /**
     * Static rows. Each inner list needs at least five entries. Index 0 is the contact string,
     * which is also the number dialled. Indices 1 to 3 are shown with a 厘米 suffix. Index 2 is also
     * divided by 100 and added to the working width. Index 4 is the device number, sent as imei
     * and used in command requests.
     */
    private List<List<String>> jingtai_lists;
    /**
     * Dynamic rows. getView reads indices up to 19, so each inner list needs at least twenty
     * entries. Index 4 is the speed, index 6 the position text or 无, index 9 the implement type
     * that picks several special layouts, and index 17 the overspeed threshold.
     */
    private List<List<String>> dongtai_lists;
    /**
     * Read only by the navigation button; entries 0 and 2 must parse as doubles or the click
     * throws NumberFormatException.
     */
    private List<String> che_latlng;
    /**
     * Ten spray values, read only when mokuai is penyao; indices 1, 3 and 2 fill the three per-mu
     * rows in that order.
     */
    private List<String> pyList;
    /**
     * Four status strings, read only for jintianchengzy; an empty string in slots 0 or 1 counts as
     * normal.
     */
    private List<String> jtczyList;
    /**
     * Cotton figures; filled only when the list has more than four entries, with index 5 optional.
     */
    private List<String> mhsymkList;
    /**
     * Vehicle id forwarded as vhcid or vid to the started activities, to editSow and to the
     * block-finish request.
     */
    private String vid;
    /**
     * When equal to allnongji, the quality-check, record and supplement buttons stop with a toast
     * before any other check.
     */
    private String biaoZhi;
    /**
     * Picks one of four colour pairs for the depth and mu figures on each getView call, so the
     * colours change on every redraw.
     */
    private Random rand;
    /**
     * Receives the two calls that the adapter cannot handle itself: dialling a number and looking
     * up an address from coordinates.
     */
    private MyNongJiCheXinXiListener mListener;
    /**
     * Module key read once in the constructor, defaulting to shensong. Because it never changes
     * for this instance, the optional views bound at inflation are exactly the ones getView fills
     * when it reuses the view.
     */
    private String mokuai;
    /**
     * Base server URL read with a null default; the constructor's copy is compared against two
     * fixed addresses, while the request methods re-read their own copy.
     */
    private String fuwuqi_url;
    /**
     * An empty string means no quality-check account is logged in; the check and record buttons
     * then open the login screen instead.
     */
    private String uid_rgzj;
    /**
     * Work-type id chosen from string resources by mokuai. It stays null for any key the
     * constructor does not map, and is sent as the zylx, zuoye and module extras.
     */
    private String zylx;
    private String sbcs;
    /**
     * Last computed working width in metres. getView leaves it unchanged when dynamic index 10 is
     * "0", so it starts at 0.0 and otherwise holds the latest value; it is passed as likuan to the
     * app demo screen.
     */
    private double zykfdou;
    /**
     * Permission string; the app demo button is hidden at inflation unless it contains app4.
     */
    private String quanxian_str = "";
    /**
     * Cotton-film recovery parameters. When mokuai is gengyuncanmohuishou, getView reads this with
     * no null check, so it must be set before that module's card is drawn.
     */
    private CanMoHuiShouParamEntity canMoHuiShouParamEntity;
    private MianHuaShouHuoEntity mianHuaShouHuoEntity;
    /**
     * When non-null and mokuai is jiegantanhua, supplies the emission figure, the current-use time
     * and the daily time in minutes.
     */
    private JieGanTanHuaParamEntity jieGanTanHuaParamEntity;
    /**
     * When non-null, the sowing section is shown and its three title labels open edit dialogs; the
     * depth dialog also reads its bz7 coefficient.
     */
    private ALeTaiXiaoMaiBoZhongParamEntity aLeTaiXiaoMaiBoZhongParamEntity;
    /**
     * When non-null, hides the cotton-film section and shows a RecyclerView of generic parameter
     * rows; tapping a row whose name matches the listed tags opens showDialogEdit.
     */
    private List<TongYongCanMoHuiShouBean> tongYongCanMoHuiShouBeans;

    /**
     * Stores the data and reads preferences only here. Changes saved later to the module key,
     * server address, quality-check login or permission string are not seen by this instance until
     * a new adapter is built.
     */
    public NongjiCheXinXiBaseAdapter(List<List<String>> jingtai_lists, List<List<String>> dongtai_lists, List<String> che_latlng, Context context, String vid, String sbcs, String biaoZhi,
                                     MyNongJiCheXinXiListener mListener, List<String> pyList, List<String> jtczyList, List<String> mhsymkList, CanMoHuiShouParamEntity canMoHuiShouParamEntity, MianHuaShouHuoEntity mianHuaShouHuoEntity) {
        super();

        this.context = context;
        this.jingtai_lists = jingtai_lists;
        this.dongtai_lists = dongtai_lists;
        this.che_latlng = che_latlng;
        this.pyList = pyList;
        this.jtczyList = jtczyList;
        this.canMoHuiShouParamEntity = canMoHuiShouParamEntity;
        this.mianHuaShouHuoEntity = mianHuaShouHuoEntity;
        this.mhsymkList = mhsymkList;
        this.vid = vid;
        this.sbcs = sbcs;
        this.biaoZhi = biaoZhi;
        rand = new Random();
        this.mListener = mListener;
        SharedPreferences preferences = this.context.getSharedPreferences("mokuai", Context.MODE_PRIVATE);
        // Defaults to shensong when no module has been saved; shensong maps to no zylx below, so
        // zylx stays null in that case.
        mokuai = preferences.getString("mokuai", "shensong");
        SharedPreferences sharedPreferences2 = this.context.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
        fuwuqi_url = sharedPreferences2.getString("fuwuqi_url", null);

        // 质检的账号信息
        SharedPreferences shared_rgzj = this.context.getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        // Stored as an empty string rather than null, so the later equals("") checks never see
        // null.
        uid_rgzj = shared_rgzj.getString("userid", "");

        // Maps the module key to a work-type id. For example, shouge and xiaomai_shh both give
        // xiaomaishougeid. Keys such as shensong, shengen or penyao match no branch and leave zylx
        // null.
        if (mokuai.equals("shouge") || mokuai.equals("xiaomai_shh")) {
            zylx = context.getString(R.string.xiaomaishougeid);
        } else if (mokuai.equals("yumibozhong") || mokuai.equals("yumibozhong_shh")) {
            zylx = context.getString(R.string.yumibozhongid);
        } else if (mokuai.equals("guwubozhong") || mokuai.equals("xiaomaisfbz_shh")
                || mokuai.equals("gaoliangsfbz_shh")) {
            zylx = context.getString(R.string.guwubozhongid);
        } else if (mokuai.equals("yumishouge") || mokuai.equals("yumishouhuo_shh")) {
            zylx = context.getString(R.string.yumishougeid);
        } else if (mokuai.equals("gaoliangshouge") || mokuai.equals("gaoliangshouhuo_shh")) {
            zylx = context.getString(R.string.gaoliangshougeid);
        } else if (mokuai.equals("yumijieganhuantian") || mokuai.equals("yumijght_shh")) {
            zylx = context.getString(R.string.yumijieganhuantianid);
        } else if (mokuai.equals("gaoliangjieganhuantian") || mokuai.equals("gaoliangjght_shh")) {
            zylx = context.getString(R.string.gaoliangjieganhuantianid);
        } else if (mokuai.equals("dakun")) {
            zylx = context.getString(R.string.jiegandakunid);
        } else if (mokuai.equals("xuangengguanli") || mokuai.equals("xuangengguanli_shh")) {
            zylx = context.getString(R.string.xuangengid);
        } else if (mokuai.equals("youcai")) {
            zylx = context.getString(R.string.youcaijiboid);
        } else if (mokuai.equals("yumijlbozhong_zntsgz")) {
            zylx = context.getString(R.string.zntsgzyumijingliangbozhongid);
        } else if (mokuai.equals("xiaomaibozhong")) {
            zylx = context.getString(R.string.xiaomaibozhongid);
        } else if (mokuai.equals("xiaomaibozhongzhenya_ssh")) {
            zylx = context.getString(R.string.xiaomaibozhongzhenyaid);
        }

        SharedPreferences quanxianshared = context.getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
        // Read with an empty default, so contains("app4") is false and the demo button is hidden
        // when nothing is stored.
        quanxian_str = quanxianshared.getString("quanxian", "");

    }

    /**
     * These setters only store a reference; the card shows the new values the next time getView
     * runs. The threshold dialogs and label listeners read the fields again at click time.
     */
    public void setAletaiXiaomaibozhongParamEntity(ALeTaiXiaoMaiBoZhongParamEntity aLeTaiXiaoMaiBoZhongParamEntity) {
        this.aLeTaiXiaoMaiBoZhongParamEntity = aLeTaiXiaoMaiBoZhongParamEntity;
    }

    public void setTongYongCanMoHuiShouBeans(List<TongYongCanMoHuiShouBean> tongYongCanMoHuiShouBeans) {
        this.tongYongCanMoHuiShouBeans = tongYongCanMoHuiShouBeans;
    }

    public void setCanMoHuiShouParamEntity(CanMoHuiShouParamEntity canMoHuiShouParamEntity) {
        this.canMoHuiShouParamEntity = canMoHuiShouParamEntity;
    }

    public void setJieGanTanHuaParamEntity(JieGanTanHuaParamEntity jieGanTanHuaParamEntity) {
        this.jieGanTanHuaParamEntity = jieGanTanHuaParamEntity;
    }

    public void setMianHuaShouHuoEntity(MianHuaShouHuoEntity mianHuaShouHuoEntity) {
        this.mianHuaShouHuoEntity = mianHuaShouHuoEntity;
    }

    /**
     * Caches view lookups for one inflated card. The spray, jintiancheng, cotton-film and cotton
     * groups are looked up only when mokuai selects them, so their fields stay null for other
     * modules. They must only be touched under the same mokuai check. The sowing fields are looked
     * up afresh on each getView instead.
     */
    class ViewHodler {
        TextView zhongduanhaoText, lianxifangshiText, // 静态
                dangqianshenduText, jinrimushuText, zaixianText, lixianText, dianliangText, // 动态
        likuannameText, shijianText, suduText, accdianhuoText, accguanbiText, dingweitypeText, weixingkeshuText, wlxinhaoqdText, weizhiText, gongzuostateText;
        TextView jimuText, youliText, wuliText,
                nongjuleixingText, likuanText;
        TextView hegeshenduText, lijianjuText, dijianjuText;
        TextView tv_youzhenfu, tv_guntong_wangmo, tv_zuozhenfu, tv_zuoyesudu;
        LinearLayout paifangwu_visable,
                guntong_visable, baocangstate_visable, dabao_visable, zuozhenfu_visable, youzhenfu_visable, zuowendu_visable, youwendu_visable, zhenfu_j_visable, canMoHuiShoulinear, worktime_visable, veostate_visable;//滚筒状态  打包机状态  左振幅状态  右振幅  左温度  工作时间  行驶速度

        LinearLayout dbsdLinear, hjLinear, dbjLinear;
        RelativeLayout titleLinear;
        LinearLayout chaosulinear;// 超速
        TextView chaosuTextView1;
        LinearLayout jtczylinear;
        TextView jtTextView1, jtTextView2, jtTextView3, jtTextView4;

        LinearLayout mhsymklinear;// 棉花
        TextView mhsyTextView1, mhsyTextView2, mhsyTextViewSF, mhsyTextView3, mhsyTextView4, mhsyTextView5;

        Button button, bu_njzl, bu_dkbl, bu_njzjjl, bu_spzb, bu_gkcx, bu_fbmwz, bu_appyanshi, bu_dikuai_finish;// 按钮
        LinearLayout bottom_btn_appyanshi;//app演示
        LinearLayout linear;// 喷药
        TextView pysd, pyyspl, pysspl, pysjpl, pyzpl, pyzykf, pyclzj, pymzmc, pymsmc, pyzymj;
        LinearLayout ll_zuoyefukuan;// 作业幅宽

        ImageView dianliangImage;
        ImageView callImage;
        TextView item_paifangwu_shuju, tv_jinrimushu, tv_top_mu_danwei, titlemsText, titlemsdwText, tvDabiaoshenduTitle;

        // 残膜回收
        private TextView tv_gunTongState;
        private TextView tv_gunTongStateInfo;
        private TextView tv_daBaoState;
        private TextView tv_daBaoStateInfo;
        private TextView tv_xieBaoState;
        private TextView tv_xieBaoStateInfo;
        private TextView tv_zuoZhenFuState;
        private TextView tv_zuoZhenFuStateInfo;
        private TextView tv_youZhenFuState;
        private TextView tv_youZhenFuStateInfo;
        private TextView tv_zuoWenDuState;
        private TextView tv_zuoWenDuStateInfo;
        private TextView tv_youWenDuState;
        private TextView tv_youWenDuStateInfo;
        private TextView tv_workTimeState;
        private TextView tv_workTimeStateInfo;
        private TextView tv_veoState;
        private TextView tv_veoStateInfo;
        private TextView tv_daBaoStateName;
        private TextView tvzhenfu_j_Info;
        private TextView tv_zhenfu_j_State;
        private TextView tv_cheshangrenyuan;
        private RecyclerView rv_mianhuashouhuo;

        private LinearLayout item_nongji_chexinxi_401402;
        private TextView item_nongji_chexinxi_jijupinpai;
        private TextView item_nongji_chexinxi_jijuxinghao;
        private RecyclerView rv_teding401402;
        private TextView tv_aletai_title_danquanbozhongliang;
        private TextView tv_aletai_title_bozhonghangshu;
        private TextView tv_aletai_title_shishishendu;
        private TextView item_nongji_chexinxi_aletai_danquanbozhongliang;
        private TextView item_nongji_chexinxi_aletai_bozhonghangshu;
        private TextView item_nongji_chexinxi_aletai_shishishendu;
        private TextView item_nongji_chexinxi_aletai_shenduyuzhifanwei;
        private TextView item_nongji_chexinxi_aletai_zuoyesudu;
        private LinearLayout aletai_xiaomaobozhong_linear;

    }

    @Override
    public int getCount() {
        // Always one card. Every position is therefore 0, which lets onClick read index 0 of the
        // row lists directly instead of tracking a position.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the static row for the position; with a count of one, only index 0 is ever asked
        // for.
        return jingtai_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHodler viewHodler;
        // A null convertView means nothing is cached yet; otherwise the holder stored in the tag
        // is reused and no lookups run.
        if (convertView == null) {
            viewHodler = new ViewHodler();
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nongji_chexinxi, null);
            viewHodler.item_nongji_chexinxi_jijuxinghao = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_jijuxinghao);
            viewHodler.item_nongji_chexinxi_jijupinpai = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_jijupinpai);
            viewHodler.rv_mianhuashouhuo = (RecyclerView) convertView.findViewById(R.id.rv_mianhuashouhuo);
            viewHodler.tv_cheshangrenyuan = (TextView) convertView.findViewById(R.id.tv_cheshangrenyuan);

            viewHodler.titleLinear = (RelativeLayout) convertView.findViewById(R.id.item_nongji_chexinxi_titlelinear1);
            viewHodler.tv_top_mu_danwei = (TextView) convertView.findViewById(R.id.tv_top_mu_danwei);
            viewHodler.titlemsText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_titlems1);
            viewHodler.tvDabiaoshenduTitle = (TextView) convertView.findViewById(R.id.tv_dabiaoshendu_title);
            viewHodler.titlemsdwText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_titlemsdw1);

            viewHodler.dangqianshenduText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_dangqianshendu);
            viewHodler.jinrimushuText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_jinrimushu);
            viewHodler.zaixianText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_zaixian);
            viewHodler.lixianText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_lixian);
            viewHodler.dianliangImage = (ImageView) convertView.findViewById(R.id.item_nongji_chexinxi_dianliang);
            viewHodler.dianliangText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_dianliangtext);

            viewHodler.callImage = (ImageView) convertView.findViewById(R.id.item_nongji_chexinxi_callimage);// 打电话
            viewHodler.zhongduanhaoText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_zhongduanhao);
            viewHodler.lianxifangshiText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_lianxifangshi);
            viewHodler.shijianText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_shijian);
            viewHodler.suduText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_sudu);
            viewHodler.accdianhuoText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_accdianhuo);
            viewHodler.accguanbiText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_accguanbi);
            viewHodler.dingweitypeText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_dwlx);
            viewHodler.weixingkeshuText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_wxks);
            viewHodler.wlxinhaoqdText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_wlxhqd);
            viewHodler.weizhiText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_weizhi);
            viewHodler.bu_fbmwz = (Button) convertView.findViewById(R.id.item_nongji_chexinxi_fbmaddress);
            viewHodler.jimuText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_jimu);
            viewHodler.youliText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_youli);
            viewHodler.wuliText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_wuli);
            viewHodler.nongjuleixingText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_nongjuleixing);
            viewHodler.likuanText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_likuan);
            viewHodler.likuannameText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_likuanname);
            viewHodler.ll_zuoyefukuan = (LinearLayout) convertView.findViewById(R.id.ll_zuoyefukuan);
            viewHodler.dbsdLinear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_dbsdlinear);
            viewHodler.hegeshenduText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_hegeshendu);
            viewHodler.hjLinear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_hjlinear);
            viewHodler.lijianjuText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_lijianju);
            viewHodler.dbjLinear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_dbjlinear);
            viewHodler.dijianjuText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_dijianju);
            viewHodler.gongzuostateText = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_gongzuozhuangtai);
            viewHodler.button = (Button) convertView.findViewById(R.id.item_nongji_chexinxi_daohang);
            viewHodler.bu_njzl = (Button) convertView.findViewById(R.id.item_nongji_chexinxi_njzhijian);
            viewHodler.bu_dkbl = (Button) convertView.findViewById(R.id.item_nongji_chexinxi_dkbulu);
            viewHodler.bu_njzjjl = (Button) convertView.findViewById(R.id.item_nongji_chexinxi_njzhijianjilu);

            viewHodler.bu_spzb = (Button) convertView.findViewById(R.id.item_nongji_chexinxi_shipinzhibo);
            viewHodler.bu_gkcx = (Button) convertView.findViewById(R.id.item_nongji_chexinxi_gongkuangchaxun);
            viewHodler.bu_appyanshi = (Button) convertView.findViewById(R.id.item_nongji_chexinxi_appyanshi);
            viewHodler.bu_dikuai_finish = (Button) convertView.findViewById(R.id.item_nongji_dikuai_finish);
            viewHodler.bottom_btn_appyanshi = (LinearLayout) convertView.findViewById(R.id.ll_bottom_btn_yanshi);
            // Done once at inflation; since quanxian_str is fixed, a reused view keeps the same
            // visibility.
            if (!quanxian_str.contains("app4")) {
                viewHodler.bu_appyanshi.setVisibility(View.GONE);
            }

            viewHodler.paifangwu_visable = (LinearLayout) convertView.findViewById(R.id.paifangwu_visable);
            viewHodler.item_paifangwu_shuju = (TextView) convertView.findViewById(R.id.item_paifangwu_shuju);
            viewHodler.tv_jinrimushu = (TextView) convertView.findViewById(R.id.tv_jinrimushu);

            viewHodler.aletai_xiaomaobozhong_linear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_aletaixiaomaibozhonglinear);

            viewHodler.item_nongji_chexinxi_401402 = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_401402);
            viewHodler.rv_teding401402 = (RecyclerView) convertView.findViewById(R.id.rv_teding401402);

            // 喷药
            viewHodler.linear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_pylinear);
            // The spray views are only looked up for penyao, and the spray fill below is guarded
            // by the same check.
            if (mokuai.equals("penyao")) {
                viewHodler.linear.setVisibility(View.VISIBLE);
                viewHodler.pysd = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pysudu);
                viewHodler.pyyspl = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pyyspl);
                viewHodler.pysspl = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pyssdu);
                viewHodler.pysjpl = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pysjpl);

                viewHodler.pyzpl = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pyzpl);
                viewHodler.pyzykf = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pyzykf);
                viewHodler.pyclzj = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pyclzj);
                viewHodler.pymzmc = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pymzmc);

                viewHodler.pymsmc = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pymsmc);
                viewHodler.pyzymj = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_pyzymj);
            }

            // 超速
            viewHodler.chaosulinear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_chaosu_linear);
            viewHodler.chaosuTextView1 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_chaosu);

            // 金天成作业
            viewHodler.jtczylinear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_jtczylinear);
            if (mokuai.equals("jintianchengzy")) {
                viewHodler.jtczylinear.setVisibility(View.VISIBLE);
                viewHodler.jtTextView1 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_jtczybaocangzhuangtai);
                viewHodler.jtTextView2 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_jtczywangmozhuangtai);
                viewHodler.jtTextView3 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_jtczydaganjizhenfu);
                viewHodler.jtTextView4 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_jtczydabaojizhuansu);

            }

            // 耕耘残膜回收
            if (mokuai.equals("gengyuncanmohuishou")) {
                // The section layout is looked up in both branches, so canMoHuiShoulinear is never
                // null and the charcoal and generic-list code can hide it for any module.
                viewHodler.canMoHuiShoulinear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_cmhslinear);
                viewHodler.canMoHuiShoulinear.setVisibility(View.VISIBLE);
                viewHodler.tv_gunTongState = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_gunTongState);
                viewHodler.tv_gunTongStateInfo = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_gunTongStateInfo);
                viewHodler.tv_daBaoState = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_daBaoState);
                viewHodler.tv_daBaoStateName = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_daBaoStateName);
                viewHodler.tv_guntong_wangmo = (TextView) convertView.findViewById(R.id.tv_guntong_wangmo);
                viewHodler.tv_zuozhenfu = (TextView) convertView.findViewById(R.id.tv_zuozhenfu);
                viewHodler.tv_youzhenfu = (TextView) convertView.findViewById(R.id.tv_youzhenfu);
                viewHodler.tv_zuoyesudu = (TextView) convertView.findViewById(R.id.tv_zuoyesudu);
                // These label listeners are attached once, at inflation, and capture that call's
                // position, which is always 0 with a single row. The threshold text is read from
                // canMoHuiShouParamEntity at click time, so a later setter call is reflected.
                viewHodler.tv_daBaoStateName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The int cast drops the fraction of the stored threshold, e.g. 1200.7 is
                        // shown as 1200.
                        showDialogEdit("打包", "转速低阈值:" + (int) canMoHuiShouParamEntity.getJt24() + "rmp(转/分)", position);
                    }
                });

                viewHodler.tv_guntong_wangmo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogEdit("滚筒/网膜", "阈值:" + (int) canMoHuiShouParamEntity.getJt23() + "rmp(转/分)", position);
                    }
                });
                viewHodler.tv_zuozhenfu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Left amplitude shows two thresholds; showDialogEdit then asks for both
                        // and sends two commands for this title.
                        showDialogEdit("左振幅", "计亩阈值:" + (int) canMoHuiShouParamEntity.getJt10() + "/报警阈值:" + (int) canMoHuiShouParamEntity.getJt11(), position);
                    }
                });
                viewHodler.tv_youzhenfu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogEdit("右振幅", "计亩阈值:" + (int) canMoHuiShouParamEntity.getJt29() + "/报警阈值:" + (int) canMoHuiShouParamEntity.getJt30(), position);
                    }
                });
                viewHodler.tv_zuoyesudu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Speed is the only cotton-film threshold shown with DataNumberUtil.m1
                        // instead of an int cast; its dialog multiplies the typed value by 10
                        // before sending.
                        showDialogEdit("作业速度", "超速阈值:" + DataNumberUtil.m1((float) canMoHuiShouParamEntity.getJt27()) + "km/h", position);
                    }
                });
                viewHodler.tv_daBaoStateInfo = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_daBaoStateInfo);
                viewHodler.tv_xieBaoState = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_xieBaoState);
                viewHodler.tv_xieBaoStateInfo = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_xieBaoStateInfo);
                viewHodler.tv_zuoZhenFuState = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_zuoZhenFuState);
                viewHodler.tv_zuoZhenFuStateInfo = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_zuoZhenFuStateInfo);
                viewHodler.tv_youZhenFuState = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_youZhenFuState);
                viewHodler.tv_youZhenFuStateInfo = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_youZhenFuStateInfo);
                viewHodler.tv_zuoWenDuState = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_zuoWenduState);
                viewHodler.tv_zuoWenDuStateInfo = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_zuoWenDuStateInfo);
                viewHodler.tv_youWenDuState = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_youWenDuState);
                viewHodler.tv_youWenDuStateInfo = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_youWenDuStateInfo);
                viewHodler.tv_veoState = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_veoState);
                viewHodler.tv_veoStateInfo = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_veoStateInfo);
                viewHodler.tv_workTimeState = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_workTimeState);
                viewHodler.tv_workTimeStateInfo = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_workTimeStateInfo);
                viewHodler.guntong_visable = (LinearLayout) convertView.findViewById(R.id.guntong_visable);
                viewHodler.baocangstate_visable = (LinearLayout) convertView.findViewById(R.id.baocangstate_visable);
                viewHodler.dabao_visable = (LinearLayout) convertView.findViewById(R.id.dabao_visable);
                viewHodler.zuozhenfu_visable = (LinearLayout) convertView.findViewById(R.id.zuozhenfu_visable);
                viewHodler.youzhenfu_visable = (LinearLayout) convertView.findViewById(R.id.youzhenfu_visable);
                viewHodler.zuowendu_visable = (LinearLayout) convertView.findViewById(R.id.zuowendu_visable);
                viewHodler.zhenfu_j_visable = (LinearLayout) convertView.findViewById(R.id.zhenfu_j_visable);
                viewHodler.tvzhenfu_j_Info = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_zhenfu_j_Info);
                viewHodler.tv_zhenfu_j_State = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_zhenfu_j);
                viewHodler.youwendu_visable = (LinearLayout) convertView.findViewById(R.id.youwendu_visable);
                viewHodler.worktime_visable = (LinearLayout) convertView.findViewById(R.id.worktime_visable);
                viewHodler.veostate_visable = (LinearLayout) convertView.findViewById(R.id.sudu_visable);

            } else {
                viewHodler.canMoHuiShoulinear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_cmhslinear);
                // Every other module hides the cotton-film section, and none of its detail views
                // are looked up.
                viewHodler.canMoHuiShoulinear.setVisibility(View.GONE);
            }

            // 棉花
            viewHodler.mhsymklinear = (LinearLayout) convertView.findViewById(R.id.item_nongji_chexinxi_mhsymklinear);
            // All three cotton modules share this section; only mianhuashouhuo also gets the
            // status list further down.
            if (mokuai.equals("mianhuasuyuan") || mokuai.equals("mianhuashouhuo") || mokuai.equals("caimiansuyuan")) {
                viewHodler.mhsymklinear.setVisibility(View.VISIBLE);
                viewHodler.mhsyTextView1 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_mhsymkdabaosuyuan);
                viewHodler.mhsyTextView2 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_mhsymkquanniandabaosuyuan);
                viewHodler.mhsyTextViewSF = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_mksymkrimianjuanshuifen);
                viewHodler.mhsyTextView3 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_mksymkriworktime);
                viewHodler.mhsyTextView4 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_mksymkritingchecishu);
                viewHodler.mhsyTextView5 = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_mhsymkriworkxiaolv);
            }

            // Stores the holder so the else branch can reuse it without repeating the lookups.
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        // 静态信息
        List<String> jingtai_list = jingtai_lists.get(position);
        if (jingtai_list.get(0).equals("无") || jingtai_list.get(0).length() == 0) {
            viewHodler.callImage.setVisibility(View.GONE);
        } else {
            viewHodler.callImage.setVisibility(View.VISIBLE);
        }

        // The device number, also used as imei for the condition query, app demo and command
        // requests.
        viewHodler.zhongduanhaoText.setText(jingtai_list.get(4));
        viewHodler.lianxifangshiText.setText(jingtai_list.get(0));
        // Cotton modules hide the qualified-depth and row-spacing rows instead of filling them.
        if (mokuai.equals("mianhuasuyuan") || mokuai.equals("mianhuashouhuo") || mokuai.equals("caimiansuyuan")) {
            viewHodler.dbsdLinear.setVisibility(View.GONE);
            viewHodler.hjLinear.setVisibility(View.GONE);
        } else {
            viewHodler.hegeshenduText.setText(jingtai_list.get(1) + "厘米");
            viewHodler.lijianjuText.setText(jingtai_list.get(2) + "厘米");
        }
        // For the two fixed server addresses, passed through PublicClass.dizhi, and for the cotton
        // modules, the row fed by static index 3 is hidden. In every other case it shows that
        // value with 厘米.
        if (fuwuqi_url.equals(com.dalterix.other.PublicClass.dizhi("http://203.0.113.1:8180/xxdz/")) || fuwuqi_url.equals(com.dalterix.other.PublicClass.dizhi("http://203.0.113.2:89/xxdz/"))
                || mokuai.equals("mianhuasuyuan") || mokuai.equals("mianhuashouhuo") || mokuai.equals("caimiansuyuan")) {
            viewHodler.dbjLinear.setVisibility(View.GONE);
        } else {
            viewHodler.dijianjuText.setText(jingtai_list.get(3) + "厘米");
        }

        // 动态信息
        List<String> dongtdi_list = dongtai_lists.get(position);
        // Cotton modules hide the depth title; every other module shows dynamic index 0 as the
        // current depth.
        if (mokuai.equals("mianhuasuyuan") || mokuai.equals("mianhuashouhuo") || mokuai.equals("caimiansuyuan")) {
            viewHodler.titlemsText.setVisibility(View.GONE);
            viewHodler.titleLinear.setVisibility(View.GONE);
        } else {
            viewHodler.dangqianshenduText.setText(dongtdi_list.get(0));
        }
        viewHodler.jinrimushuText.setText(dongtdi_list.get(1));
        // Any text containing 不在线 counts as offline; every other value, including an empty string,
        // shows the online label.
        if (dongtdi_list.get(2).contains("不在线")) {
            viewHodler.zaixianText.setVisibility(View.GONE);
            viewHodler.lixianText.setVisibility(View.VISIBLE);
            viewHodler.lixianText.setTextColor(context.getResources().getColor(R.color.marker_hongse));
        } else {
            viewHodler.lixianText.setVisibility(View.GONE);
            viewHodler.zaixianText.setVisibility(View.VISIBLE);
            viewHodler.zaixianText.setTextColor(context.getResources().getColor(R.color.nongjichexinxi_color));
        }

        viewHodler.shijianText.setText(dongtdi_list.get(3));
        viewHodler.suduText.setText(dongtdi_list.get(4) + "km/h");
        // Only the exact text ACC关闭 shows the off label; any other value shows the ignition label.
        if (dongtdi_list.get(5).equals("ACC关闭")) {
            viewHodler.accdianhuoText.setVisibility(View.GONE);
            viewHodler.accguanbiText.setVisibility(View.VISIBLE);
            viewHodler.accguanbiText.setTextColor(context.getResources().getColor(R.color.nongjichexinxi_color));
        } else {
            viewHodler.accguanbiText.setVisibility(View.GONE);
            viewHodler.accdianhuoText.setVisibility(View.VISIBLE);
            viewHodler.accdianhuoText.setTextColor(context.getResources().getColor(R.color.nongjichexinxi_color));
        }

        viewHodler.dingweitypeText.setText(dongtdi_list.get(14));
        viewHodler.weixingkeshuText.setText(dongtdi_list.get(15));
        viewHodler.wlxinhaoqdText.setText(dongtdi_list.get(16));
        viewHodler.item_nongji_chexinxi_jijupinpai.setText(dongtdi_list.get(18));
        viewHodler.item_nongji_chexinxi_jijuxinghao.setText(dongtdi_list.get(19));

        // 无 marks a missing address and shows an empty field; the address button in onClick checks
        // the same index of row 0 before asking the listener for a lookup.
        if (!dongtdi_list.get(6).equals("无")) {
            viewHodler.weizhiText.setText(dongtdi_list.get(6));
        } else {
            viewHodler.weizhiText.setText("");
        }
        viewHodler.jimuText.setVisibility(View.GONE);
        viewHodler.nongjuleixingText.setText(dongtdi_list.get(9));
        // The label is reset on each call, so a recycled view never keeps text that was set
        // elsewhere.
        viewHodler.likuannameText.setText("作业幅宽:");
        // Working width in metres is dynamic index 10, with square brackets removed, plus static
        // index 2 divided by 100. For example, "[1.8]" and "20" give 1.8 + 0.2 = 2.00米. A value of
        // "0" leaves the text and zykfdou as they were. Any non-numeric value throws
        // NumberFormatException.
        String likuandou = dongtdi_list.get(10);
        if (!likuandou.equals("0")) {
            if (likuandou.contains("[")) {
                likuandou = likuandou.replace("[", "").replace("]", "");
            }
            zykfdou = Double.parseDouble(likuandou) + Double.parseDouble(jingtai_list.get(2)) / 100;
            viewHodler.likuanText.setText(String.format("%.2f", zykfdou) + "米");
        }
        // Only 有犁 shows the plough label; any other text shows the no-plough label.
        if (dongtdi_list.get(8).equals("有犁")) {
            viewHodler.wuliText.setVisibility(View.GONE);
            viewHodler.youliText.setVisibility(View.VISIBLE);
            viewHodler.youliText.setTextColor(context.getResources().getColor(R.color.nongjichexinxi_color));
        } else {
            viewHodler.youliText.setVisibility(View.GONE);
            viewHodler.wuliText.setVisibility(View.VISIBLE);
            viewHodler.wuliText.setTextColor(context.getResources().getColor(R.color.nongjichexinxi_color));
            if (fuwuqi_url.equals(com.dalterix.other.PublicClass.dizhi("http://203.0.113.1:8180/xxdz/")) || fuwuqi_url.equals(com.dalterix.other.PublicClass.dizhi("http://203.0.113.2:89/xxdz/"))) {
                viewHodler.likuannameText.setText("作业幅宽:");
            }

        }

        // 棉花
        if (mokuai.equals("mianhuasuyuan") || mokuai.equals("mianhuashouhuo") || mokuai.equals("caimiansuyuan")) {
            // Cotton modules hide both plough labels, overriding the choice just made.
            viewHodler.wuliText.setVisibility(View.GONE);
            viewHodler.youliText.setVisibility(View.GONE);
            viewHodler.likuannameText.setText("作业幅宽:");
        }

        // 飞防流量计电量
        if ((dongtdi_list.get(9)).equals("飞防流量计(计亩)") || (dongtdi_list.get(9)).equals("飞防流量计(多路)")) {
            // Battery level from index 11 must parse as an int. It maps 1 to 25 to dl1 (charge),
            // 26 to 50 to dl2, 51 to 75 to dl3 and 76 to 100 to dl4. Zero, negatives and values
            // above 100 fall to dl1. For example 60 gives dl3 and 可作业.
            viewHodler.dianliangImage.setVisibility(View.VISIBLE);
            int dianliangdouble = Integer.parseInt(dongtdi_list.get(11));

            if (dianliangdouble == 25 || (dianliangdouble > 0 && dianliangdouble < 25)) {
                viewHodler.dianliangImage.setImageResource(R.drawable.dl1);
                viewHodler.dianliangText.setText("(请充电)");
            } else if (dianliangdouble == 50 || (dianliangdouble > 25 && dianliangdouble < 50)) {
                viewHodler.dianliangImage.setImageResource(R.drawable.dl2);
                viewHodler.dianliangText.setText("(可作业)");

            } else if (dianliangdouble == 75 || (dianliangdouble > 50 && dianliangdouble < 75)) {
                viewHodler.dianliangImage.setImageResource(R.drawable.dl3);
                viewHodler.dianliangText.setText("(可作业)");

            } else if (dianliangdouble == 100 || (dianliangdouble > 75 && dianliangdouble < 100)) {
                viewHodler.dianliangImage.setImageResource(R.drawable.dl4);
                viewHodler.dianliangText.setText("(可作业)");

            } else {
                viewHodler.dianliangImage.setImageResource(R.drawable.dl1);
                viewHodler.dianliangText.setText("(请充电)");
            }
        }

        // Index 12 at or above 15000 shows 工作 in green, below shows 闲置 in red; a non-integer value
        // throws NumberFormatException.
        if (Integer.parseInt(dongtdi_list.get(12)) >= 15000) {
            viewHodler.gongzuostateText.setText("工作");
            viewHodler.gongzuostateText.setTextColor(context.getResources().getColor(R.color.title_luse));
        } else {
            viewHodler.gongzuostateText.setText("闲置");
            viewHodler.gongzuostateText.setTextColor(context.getResources().getColor(R.color.marker_hongse));
        }

        // 超速阈值大于1时才显示超速状态
        try {

            // Threshold index 17 must exceed 1 for the row to show. The label reads 超速 whenever
            // the threshold is not above speed index 4: a threshold of 15 with a speed of 15 gives
            // 超速, and with 14.9 gives 未超速. Any parse failure hides the row.
            if (Double.parseDouble(dongtdi_list.get(17)) > 1) {
                viewHodler.chaosulinear.setVisibility(View.VISIBLE);
                viewHodler.chaosuTextView1.setText(
                        Double.parseDouble(dongtdi_list.get(17)) > Double.parseDouble(dongtdi_list.get(4)) ? "未超速" : "超速");
                // The colour follows the text just set, so the two must keep matching strings.
                if (viewHodler.chaosuTextView1.getText().toString().equals("超速")) {
                    viewHodler.chaosuTextView1.setTextColor(context.getResources().getColor(R.color.marker_hongse));
                } else {
                    viewHodler.chaosuTextView1.setTextColor(context.getResources().getColor(R.color.title_luse));
                }
            } else {
                viewHodler.chaosulinear.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewHodler.chaosulinear.setVisibility(View.GONE);

        }

        // All card buttons share this adapter's onClick, which tells them apart by view id;
        // re-registering on each call only replaces the same listener.
        viewHodler.callImage.setOnClickListener(this);
        viewHodler.lianxifangshiText.setOnClickListener(this);
        viewHodler.bu_fbmwz.setOnClickListener(this);

        viewHodler.button.setOnClickListener(this);
        viewHodler.bu_njzl.setOnClickListener(this);
        viewHodler.bu_dkbl.setOnClickListener(this);
        viewHodler.bu_njzjjl.setOnClickListener(this);

        viewHodler.bu_spzb.setOnClickListener(this);
        viewHodler.bu_gkcx.setOnClickListener(this);
        viewHodler.bu_appyanshi.setOnClickListener(this);
        viewHodler.bu_dikuai_finish.setOnClickListener(this);

        // nextInt(4) returns 0 to 3, so every case below is reachable, and a redraw can show a
        // different colour pair.
        int xuanzhong = rand.nextInt(4);
        switch (xuanzhong) {
            case 0:
                viewHodler.dangqianshenduText.setTextColor(0xff00ffff);
                viewHodler.jinrimushuText.setTextColor(0xffffffff);
                break;
            case 1:
                viewHodler.dangqianshenduText.setTextColor(0xffff0000);
                viewHodler.jinrimushuText.setTextColor(0xff00ff00);
                break;
            case 2:
                viewHodler.dangqianshenduText.setTextColor(0xff00ff00);
                viewHodler.jinrimushuText.setTextColor(0xffff0000);
                break;
            case 3:
                viewHodler.dangqianshenduText.setTextColor(0xffffffff);
                viewHodler.jinrimushuText.setTextColor(0xff00ffff);
                break;
        }

        // 喷药
        if (mokuai.equals("penyao")) {
            // pyList must have ten entries here; index 3 fills pysspl and index 2 fills pysjpl.
            viewHodler.pysd.setText(pyList.get(0) + "km/h");
            viewHodler.pyyspl.setText(pyList.get(1) + "L/亩");
            viewHodler.pysspl.setText(pyList.get(3) + "L/亩");
            viewHodler.pysjpl.setText(pyList.get(2) + "L/亩");

            viewHodler.pyzpl.setText(pyList.get(4) + "L");
            viewHodler.pyzykf.setText(pyList.get(5) + "米");
            viewHodler.pyclzj.setText(pyList.get(6) + "米");
            viewHodler.pymzmc.setText(pyList.get(7) + "个");

            viewHodler.pymsmc.setText(pyList.get(8) + "个");
            viewHodler.pyzymj.setText(pyList.get(9) + "亩");
        }
        // 金天成作业
        if (mokuai.equals("jintianchengzy")) {
            viewHodler.jtTextView1.setText(jtczyList.get(0));
            viewHodler.jtTextView2.setText(jtczyList.get(1));
            viewHodler.jtTextView3.setText(jtczyList.get(2));
            viewHodler.jtTextView4.setText(jtczyList.get(3));
            // Slots 0 and 1 show normal colour when they contain 正常 or are empty; slots 2 and 3
            // turn red only when they contain a space and lack 正常.
            if (jtczyList.get(0).contains("正常") || jtczyList.get(0).equals("")) {
                viewHodler.jtTextView1.setTextColor(context.getResources().getColor(R.color.main_background));
            } else {
                viewHodler.jtTextView1.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            if (jtczyList.get(1).contains("正常") || jtczyList.get(1).equals("")) {
                viewHodler.jtTextView2.setTextColor(context.getResources().getColor(R.color.main_background));
            } else {
                viewHodler.jtTextView2.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            if ((jtczyList.get(2).contains(" ") && !jtczyList.get(2).contains("正常"))) {
                viewHodler.jtTextView3.setTextColor(context.getResources().getColor(R.color.xinhongse));
            } else {
                viewHodler.jtTextView3.setTextColor(context.getResources().getColor(R.color.main_background));
            }
            if ((jtczyList.get(3).contains(" ") && !jtczyList.get(3).contains("正常"))) {
                viewHodler.jtTextView4.setTextColor(context.getResources().getColor(R.color.xinhongse));
            } else {
                viewHodler.jtTextView4.setTextColor(context.getResources().getColor(R.color.main_background));
            }

        }

        // 耕耘残膜回收
        if (mokuai.equals("gengyuncanmohuishou")) {
            // The cotton-film module hides the three depth and spacing rows and the extra
            // amplitude row. The implement-type checks below turn that row back on only for
            // 农科院残膜回收.
            viewHodler.dbsdLinear.setVisibility(View.GONE);
            viewHodler.hjLinear.setVisibility(View.GONE);
            viewHodler.dbjLinear.setVisibility(View.GONE);

            viewHodler.zhenfu_j_visable.setVisibility(View.GONE);

            // An empty status string is shown as 正常, which also makes the colour check below paint
            // it green.
            viewHodler.tv_gunTongState.setText(TextUtils.isEmpty(canMoHuiShouParamEntity.getJt6()) ? "正常" : canMoHuiShouParamEntity.getJt6());
            viewHodler.tv_gunTongStateInfo.setText("转速:" + canMoHuiShouParamEntity.getJt1() + "rmp(阈值:" + (int) canMoHuiShouParamEntity.getJt23() + "rmp)");

            viewHodler.tv_daBaoState.setText(TextUtils.isEmpty(canMoHuiShouParamEntity.getJt8()) ? "正常" : canMoHuiShouParamEntity.getJt8());
            viewHodler.tv_daBaoStateInfo.setText("转速:" + canMoHuiShouParamEntity.getJt2() + "rmp(转速低阈值:" + (int) canMoHuiShouParamEntity.getJt24() + "rmp)");

            viewHodler.tv_xieBaoState.setText(TextUtils.isEmpty(canMoHuiShouParamEntity.getJt5()) ? "正常" : canMoHuiShouParamEntity.getJt5());
            viewHodler.tv_xieBaoStateInfo.setText("传感器状态:" + canMoHuiShouParamEntity.getJt25());

            viewHodler.tv_zuoZhenFuState.setText(TextUtils.isEmpty(canMoHuiShouParamEntity.getJt7()) ? "正常" : canMoHuiShouParamEntity.getJt7());
            viewHodler.tv_zuoZhenFuStateInfo.setText("振幅:" + canMoHuiShouParamEntity.getJt4() + "(工作阈值:" + (int) canMoHuiShouParamEntity.getJt10() + "/报警阈值:" + (int) canMoHuiShouParamEntity.getJt11() + ")");

            viewHodler.tv_youZhenFuState.setText(TextUtils.isEmpty(canMoHuiShouParamEntity.getJt22()) ? "正常" : canMoHuiShouParamEntity.getJt22());
            viewHodler.tv_youZhenFuStateInfo.setText("振幅:" + canMoHuiShouParamEntity.getJt20() + "(工作阈值:" + (int) canMoHuiShouParamEntity.getJt29() + "/报警阈值:" + (int) canMoHuiShouParamEntity.getJt30() + ")");

            viewHodler.tv_zuoWenDuState.setText(TextUtils.isEmpty(canMoHuiShouParamEntity.getJt37()) ? "正常" : canMoHuiShouParamEntity.getJt37());
            viewHodler.tv_zuoWenDuStateInfo.setText("温度:" + DataNumberUtil.m1((float) canMoHuiShouParamEntity.getJt31()) + "℃(报警阈值:" + DataNumberUtil.m1((float) canMoHuiShouParamEntity.getJt33()) + "℃)");

            viewHodler.tv_youWenDuState.setText(TextUtils.isEmpty(canMoHuiShouParamEntity.getJt38()) ? "正常" : canMoHuiShouParamEntity.getJt38());
            viewHodler.tv_youWenDuStateInfo.setText("温度:" + DataNumberUtil.m1((float) canMoHuiShouParamEntity.getJt34()) + "℃(报警阈值:" + DataNumberUtil.m1((float) canMoHuiShouParamEntity.getJt36()) + "℃)");

            viewHodler.tv_veoState.setText(DataNumberUtil.m1((float) canMoHuiShouParamEntity.getJt28()) + "km/h");
            viewHodler.tv_veoStateInfo.setText("(超速阈值:" + DataNumberUtil.m1((float) canMoHuiShouParamEntity.getJt27()) + "km/h)");

            viewHodler.tv_workTimeState.setText(canMoHuiShouParamEntity.getJt43());
            // The forbidden window is shown as hour:minute-hour:minute from Jt39 to Jt42, without
            // zero-padding, e.g. 22:0-6:30.
            viewHodler.tv_workTimeStateInfo.setText("(禁止作业时间段:" + canMoHuiShouParamEntity.getJt39() + ":" + canMoHuiShouParamEntity.getJt40() + "-" + canMoHuiShouParamEntity.getJt41() + ":" + canMoHuiShouParamEntity.getJt42() + ")");

            // All four parts at zero mean no forbidden window, so the row is hidden. Nothing in
            // getView shows it again on this view.
            if(canMoHuiShouParamEntity.getJt39() == 0 && canMoHuiShouParamEntity.getJt40() == 0 && canMoHuiShouParamEntity.getJt41() == 0 && canMoHuiShouParamEntity.getJt42() == 0){
                viewHodler.worktime_visable.setVisibility(View.GONE);
            }
            // This check stands apart from the else-if chain below; it only relabels the amplitude
            // lines and hides both temperature rows.
            if ((dongtdi_list.get(9)).equals("耕耘残膜回收")) {//耕耘残膜回收
                viewHodler.tv_zuoZhenFuStateInfo.setText("振幅值:" + canMoHuiShouParamEntity.getJt4() + "(计亩阈值:" + (int) canMoHuiShouParamEntity.getJt10() + "/报警阈值:" + (int) canMoHuiShouParamEntity.getJt11() + ")");
                viewHodler.tv_youZhenFuStateInfo.setText("振幅值:" + canMoHuiShouParamEntity.getJt20() + "(计亩阈值:" + (int) canMoHuiShouParamEntity.getJt29() + "/报警阈值:" + (int) canMoHuiShouParamEntity.getJt30() + ")");
                viewHodler.zuowendu_visable.setVisibility(View.GONE);
                viewHodler.youwendu_visable.setVisibility(View.GONE);
            }
            // Each implement type in this chain renames or hides rows of the shared layout; a type
            // not listed keeps every row as set above.
            if ((dongtdi_list.get(9)).equals("农科院残膜回收")) {//农科院残膜回收
                viewHodler.tv_guntong_wangmo.setText("打杆");
                viewHodler.tv_daBaoStateName.setText("抛杆:");
                viewHodler.baocangstate_visable.setVisibility(View.GONE);
                viewHodler.tv_zuoZhenFuStateInfo.setText("振幅值:" + canMoHuiShouParamEntity.getJt4() + "(计亩阈值:" + (int) canMoHuiShouParamEntity.getJt10() + "/报警阈值:" + (int) canMoHuiShouParamEntity.getJt11() + ")");
                viewHodler.tv_youZhenFuStateInfo.setText("振幅值:" + canMoHuiShouParamEntity.getJt20() + "(计亩阈值:" + (int) canMoHuiShouParamEntity.getJt29() + "/报警阈值:" + (int) canMoHuiShouParamEntity.getJt30() + ")");
                viewHodler.tv_zhenfu_j_State.setText(TextUtils.isEmpty(canMoHuiShouParamEntity.getJt46()) ? "正常" : canMoHuiShouParamEntity.getJt46());
                viewHodler.tvzhenfu_j_Info.setText("振幅:" + (int) canMoHuiShouParamEntity.getJt44() + "(低阈值:" + (int) canMoHuiShouParamEntity.getJt47() + "/高阈值:" + (int) canMoHuiShouParamEntity.getJt48() + ")");

                viewHodler.zhenfu_j_visable.setVisibility(View.VISIBLE);
                viewHodler.zuowendu_visable.setVisibility(View.GONE);
                viewHodler.youwendu_visable.setVisibility(View.GONE);
            } else if ((dongtdi_list.get(9)).equals("圣和残膜回收")) {//圣和残膜回收
                viewHodler.guntong_visable.setVisibility(View.GONE);
                viewHodler.dabao_visable.setVisibility(View.GONE);
            } else if ((dongtdi_list.get(9)).equals("鸿耘宝残膜回收打捆型") || (dongtdi_list.get(9)).equals("鸿耘宝残膜回收膜箱型")) {//鸿耘宝残膜回收
                viewHodler.guntong_visable.setVisibility(View.GONE);
                viewHodler.tv_daBaoStateName.setText("挑膜转速:");
                viewHodler.zuowendu_visable.setVisibility(View.GONE);
                viewHodler.youwendu_visable.setVisibility(View.GONE);
            } else if ((dongtdi_list.get(9)).equals("金天成残膜回收")) {//金天成
                viewHodler.tv_daBaoStateName.setText("打包机:");
                viewHodler.zuowendu_visable.setVisibility(View.GONE);
                viewHodler.youwendu_visable.setVisibility(View.GONE);

            } else if ((dongtdi_list.get(9)).equals("锐益达残膜回收")) {
                viewHodler.tv_daBaoStateName.setText("打杆机:");
                viewHodler.zuowendu_visable.setVisibility(View.GONE);
                viewHodler.youwendu_visable.setVisibility(View.GONE);
            }
            // Colour depends on the text now in the view, so the 正常 default set above counts as
            // normal; any other text is red.
            if (viewHodler.tv_gunTongState.getText().toString().contains("正常")) {
                viewHodler.tv_gunTongState.setTextColor(context.getResources().getColor(R.color.qianlvse));
            } else {
                viewHodler.tv_gunTongState.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            if (viewHodler.tv_daBaoState.getText().toString().contains("正常")) {
                viewHodler.tv_daBaoState.setTextColor(context.getResources().getColor(R.color.qianlvse));
                viewHodler.tv_daBaoStateInfo.setTextColor(context.getResources().getColor(R.color.huise));

            } else {
                viewHodler.tv_daBaoState.setTextColor(context.getResources().getColor(R.color.xinhongse));
                viewHodler.tv_daBaoStateInfo.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            if (viewHodler.tv_xieBaoState.getText().toString().contains("正常")) {
                viewHodler.tv_xieBaoState.setTextColor(context.getResources().getColor(R.color.qianlvse));
            } else {
                viewHodler.tv_xieBaoState.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            if (viewHodler.tv_zuoZhenFuState.getText().toString().contains("正常")) {
                viewHodler.tv_zuoZhenFuState.setTextColor(context.getResources().getColor(R.color.qianlvse));
            } else {
                viewHodler.tv_zuoZhenFuState.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            if (viewHodler.tv_zhenfu_j_State.getText().toString().contains("正常")) {
                viewHodler.tv_zhenfu_j_State.setTextColor(context.getResources().getColor(R.color.qianlvse));
            } else {
                viewHodler.tv_zhenfu_j_State.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            if (viewHodler.tv_youZhenFuState.getText().toString().contains("正常")) {
                viewHodler.tv_youZhenFuState.setTextColor(context.getResources().getColor(R.color.qianlvse));
            } else {
                viewHodler.tv_youZhenFuState.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            if (viewHodler.tv_zuoWenDuState.getText().toString().contains("正常")) {
                viewHodler.tv_zuoWenDuState.setTextColor(context.getResources().getColor(R.color.qianlvse));
            } else {
                viewHodler.tv_zuoWenDuState.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            if (viewHodler.tv_youWenDuState.getText().toString().contains("正常")) {
                viewHodler.tv_youWenDuState.setTextColor(context.getResources().getColor(R.color.qianlvse));
            } else {
                viewHodler.tv_youWenDuState.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }
            // Speed Jt28 at or below the limit Jt27 is green, so equal values count as within the
            // limit.
            if (canMoHuiShouParamEntity.getJt28() <= canMoHuiShouParamEntity.getJt27()) {
                viewHodler.tv_veoState.setTextColor(context.getResources().getColor(R.color.qianlvse));
            } else {
                viewHodler.tv_veoState.setTextColor(context.getResources().getColor(R.color.xinhongse));
            }

        }

        // 棉花
        if ((mokuai.equals("mianhuasuyuan") || mokuai.equals("mianhuashouhuo") || mokuai.equals("caimiansuyuan")) && mhsymkList.size() > 4) {
            viewHodler.mhsyTextView1.setText(mhsymkList.get(0));
            viewHodler.mhsyTextView2.setText(mhsymkList.get(1));
            // Index 5 is optional: a list of exactly five entries, or an empty fifth value, shows
            // 无.
            viewHodler.mhsyTextViewSF.setText(mhsymkList.size() <= 5 || TextUtils.isEmpty(mhsymkList.get(5)) ? "无" : mhsymkList.get(5));
            viewHodler.mhsyTextView3.setText(mhsymkList.get(2) + "小时");
            viewHodler.mhsyTextView4.setText(mhsymkList.get(3));
            viewHodler.mhsyTextView5.setText(mhsymkList.get(4));
        }
        // 秸秆炭化
        if (mokuai.equals("jiegantanhua")) {
            // The charcoal module reuses the depth and mu slots for minutes and hours and hides
            // the width, spacing and cotton-film rows.
            viewHodler.paifangwu_visable.setVisibility(View.VISIBLE);
            viewHodler.dbjLinear.setVisibility(View.GONE);
            viewHodler.dbsdLinear.setVisibility(View.GONE);
            viewHodler.ll_zuoyefukuan.setVisibility(View.GONE);// 作业幅宽
            viewHodler.canMoHuiShoulinear.setVisibility(View.GONE);
            viewHodler.titlemsText.setText("本次使用时长");
            viewHodler.tv_jinrimushu.setText("当日累计时长");
            viewHodler.titlemsdwText.setText("分钟");
            viewHodler.tv_top_mu_danwei.setText("小时");
            if(jieGanTanHuaParamEntity != null){
                viewHodler.item_paifangwu_shuju.setText(""+jieGanTanHuaParamEntity.getJg_data());
                viewHodler.dangqianshenduText.setText(""+jieGanTanHuaParamEntity.getJg5());
                // Minutes are turned into hours rounded half up to two places: 135 minutes gives
                // 2.25.
                String s = new BigDecimal(jieGanTanHuaParamEntity.getJg_time() / 60.00).setScale(2, BigDecimal.ROUND_HALF_UP).toString();//保留2位小数，四舍五入
                viewHodler.jinrimushuText.setText(s);
            }

        }else {
            viewHodler.paifangwu_visable.setVisibility(View.GONE);
        }
        // A new status adapter is created on every getView, so no old rows carry over between
        // redraws.
        if (mokuai.equals("mianhuashouhuo")) {//棉花收获
            viewHodler.tv_cheshangrenyuan.setVisibility(View.VISIBLE);
            viewHodler.rv_mianhuashouhuo.setVisibility(View.VISIBLE);
            viewHodler.rv_mianhuashouhuo.setLayoutManager(new LinearLayoutManager(context));
            MianHuaShouHuoZhuangTaiListAdapter mianHuaShouHuoZhuangTaiListAdapter = new MianHuaShouHuoZhuangTaiListAdapter();
            viewHodler.rv_mianhuashouhuo.setAdapter(mianHuaShouHuoZhuangTaiListAdapter);
            if(mianHuaShouHuoEntity != null){
                try {
                    viewHodler.tv_cheshangrenyuan.setText("车上人员："+(TextUtils.isEmpty(mianHuaShouHuoEntity.getVehicle_users())?"无":mianHuaShouHuoEntity.getVehicle_users()));
                    String s = mianHuaShouHuoEntity.getJk();
                    // The status string is split on commas, one row each: "a,b,c" gives three
                    // rows. A failure after the user text is set, such as a null status string,
                    // leaves the list empty and the text already set.
                    String[] net_status_list = s.split(",");
                    List<String> statues = new ArrayList<>();
                    for (int i = 0; i < net_status_list.length; i++) {
                        statues.add(net_status_list[i]);
                    }
                    mianHuaShouHuoZhuangTaiListAdapter.setNewData(statues);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }else {
            viewHodler.tv_cheshangrenyuan.setVisibility(View.GONE);
            viewHodler.rv_mianhuashouhuo.setVisibility(View.GONE);
        }
        // Only the rice-harvest module renames the two depth titles; other modules keep the
        // layout's titles.
        if (mokuai.equals("shuidaoshouhuo")) {//水稻收获
            viewHodler.titlemsText.setText("当前深度/留茬高度");
            viewHodler.tvDabiaoshenduTitle.setText("达标深度/留茬达标值");
        }
        //阿勒泰小麦播种
        if (aLeTaiXiaoMaiBoZhongParamEntity != null) {
            // These views are looked up on every call because the entity can be set after
            // inflation.
            viewHodler.aletai_xiaomaobozhong_linear.setVisibility(View.VISIBLE);
            viewHodler.tv_aletai_title_danquanbozhongliang = (TextView) convertView.findViewById(R.id.tv_aletai_title_danquanbozhongliang);
            viewHodler.tv_aletai_title_bozhonghangshu = (TextView) convertView.findViewById(R.id.tv_aletai_title_bozhonghangshu);
            viewHodler.tv_aletai_title_shishishendu = (TextView) convertView.findViewById(R.id.tv_aletai_title_shishishendu);
            viewHodler.item_nongji_chexinxi_aletai_danquanbozhongliang = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_aletai_danquanbozhongliang);
            viewHodler.item_nongji_chexinxi_aletai_bozhonghangshu = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_aletai_bozhonghangshu);
            viewHodler.item_nongji_chexinxi_aletai_shishishendu = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_aletai_shishishendu);
            viewHodler.item_nongji_chexinxi_aletai_shenduyuzhifanwei = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_aletai_shenduyuzhifanwei);
            viewHodler.item_nongji_chexinxi_aletai_zuoyesudu = (TextView) convertView.findViewById(R.id.item_nongji_chexinxi_aletai_zuoyesudu);
            viewHodler.item_nongji_chexinxi_aletai_danquanbozhongliang.setText(aLeTaiXiaoMaiBoZhongParamEntity.getBz4() + "g");
            viewHodler.item_nongji_chexinxi_aletai_bozhonghangshu.setText(aLeTaiXiaoMaiBoZhongParamEntity.getBz5());
            viewHodler.item_nongji_chexinxi_aletai_shishishendu.setText(aLeTaiXiaoMaiBoZhongParamEntity.getBz1() + " cm");
            viewHodler.item_nongji_chexinxi_aletai_shenduyuzhifanwei.setText(aLeTaiXiaoMaiBoZhongParamEntity.getBz2() + " ~ " + aLeTaiXiaoMaiBoZhongParamEntity.getBz3() + " cm");
            viewHodler.item_nongji_chexinxi_aletai_zuoyesudu.setText(aLeTaiXiaoMaiBoZhongParamEntity.getVeo() + "km/h");

            viewHodler.tv_aletai_title_danquanbozhongliang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the current value read at click time, so it reflects the
                    // latest entity passed to the setter.
                    showDialogEdit("单圈播种量", "原数值:" + aLeTaiXiaoMaiBoZhongParamEntity.getBz4() + "g", position);

                }
            });
            viewHodler.tv_aletai_title_bozhonghangshu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogEdit("播种行数", "原数值:" + aLeTaiXiaoMaiBoZhongParamEntity.getBz5(), position);
                }
            });
            viewHodler.tv_aletai_title_shishishendu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The depth dialog uses a second field for the actual depth and reads bz7 from
                    // the entity; see showDialogEdit.
                    showDialogEdit("实时深度", "原数值:" + aLeTaiXiaoMaiBoZhongParamEntity.getBz1(), position);
                }
            });

        }
        //通用残膜回收参数列表
        if(tongYongCanMoHuiShouBeans != null){
            // The generic parameter list replaces the cotton-film section whenever a list has been
            // set, even an empty one.
            viewHodler.canMoHuiShoulinear.setVisibility(View.GONE);
            viewHodler.item_nongji_chexinxi_401402.setVisibility(View.VISIBLE);
            viewHodler.rv_teding401402.setLayoutManager(new LinearLayoutManager(context));
            TongYongCanMoHuiShouAdapter tongYongCanMoHuiShouAdapter = new TongYongCanMoHuiShouAdapter();
            viewHodler.rv_teding401402.setAdapter(tongYongCanMoHuiShouAdapter);
            tongYongCanMoHuiShouAdapter.setNewData(tongYongCanMoHuiShouBeans);
            // position1 indexes the parameter list, while the outer position picks the static row
            // whose device number the dialog uses.
            tongYongCanMoHuiShouAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position1) {
                        String something = tongYongCanMoHuiShouBeans.get(position1).getName();
                        // Only these exact names, or names containing one of the bracketed tags,
                        // are editable. showDialogEdit recognises the same set when it builds the
                        // command.
                        if (something.equals("滚筒/网膜")
                                || something.equals("打包")
                                || something.equals("作业速度")
                                || something.equals("左振幅")
                                || something.equals("右振幅")
                                || something.contains("(R)")
                                || something.contains("(P)")
                                || something.contains("(F)")
                                || something.contains("(D)")
                                || something.contains("(1)")
                                || something.contains("(2)")
                                || something.contains("(3)")
                                || something.contains("(4)")
                                ) {
                            // The row's alarm value becomes the message line showing the current
                            // setting.
                            showDialogEdit(tongYongCanMoHuiShouBeans.get(position1).getName(), tongYongCanMoHuiShouBeans.get(position1).getAlarmValue(), position);
                        }
                }
            });
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_nongji_chexinxi_daohang) {// 导航
            // che_latlng must hold at least six entries, as all six are read.
            // 槽位见 NongjiCheXinXiActivity：0 lat、1 lat3、2 lng、3 lng3、4 lat2、5 lng2，经度在 2
            String nowlatitude = che_latlng.get(0);
            String nowlongitude = che_latlng.get(2);
            String startLatitude = che_latlng.get(2);
            String startLongitude = che_latlng.get(3);
            String shebeicishu = che_latlng.get(4);
            String wxks = che_latlng.get(5);

            // Only entries 0 and 2 reach the dialog, as latitude and longitude in that order.
            NavigationDialog navigationDialog = new NavigationDialog(context, Double.parseDouble(nowlatitude), Double.parseDouble(nowlongitude));
            navigationDialog.showNavigationAppChooser();
        } else if (id == R.id.item_nongji_chexinxi_njzhijian) {// 农机质检
            // The checks run in a fixed order: the all-machines flag, then the 农机手 role, then the
            // quality-check login. The first failing check decides the toast.
            if (biaoZhi.equals("allnongji")) {
                Toast.makeText(context, "全部农机里不能使用质检功能", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences sharedPreferencesqx = context.getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
            String xzjb = sharedPreferencesqx.getString("xzjb", null);
            // A missing role string yields null, and "农机手".equals(null) is false, so the user
            // passes.
            if ("农机手".equals(xzjb)) {
                Toast.makeText(context, "没有权限使用", Toast.LENGTH_LONG).show();
                return;
            }

            // 判断人工质检账号是否登录
            if (uid_rgzj.equals("")) {
                // Opens MainActivity with zhtype rgzjzh to log in; uid_rgzj is read only in the
                // constructor, so a new adapter must be built to see the login.
                Intent intentLogin = new Intent(context, MainActivity.class);
                intentLogin.putExtra("zhtype", "rgzjzh");
                context.startActivity(intentLogin);
                Toast.makeText(context, "请登录人工质检账号", Toast.LENGTH_LONG).show();
                return;
            }

            // Picks the quality-check screen by module. Only the general screen receives zylx;
            // deep-loosening, deep-ploughing and spraying each have their own screen.
            if (mokuai.equals("shensong")) {// 深松质检
                Intent intentSendData = new Intent(context, NongJiShenSongXinZhiJianActivity.class);
                intentSendData.putExtra("vhcid", vid);
                context.startActivity(intentSendData);
            } else if (mokuai.equals("shengen")) {// 深耕质检
                Intent intentSendData = new Intent(context, NongJiShenGengXinZhiJianActivity.class);
                intentSendData.putExtra("vhcid", vid);
                context.startActivity(intentSendData);
            } else if (mokuai.equals("penyao") || mokuai.equals("yumifangzhi_shh") || mokuai.equals("gaoliangtftz_shh")) {// 统防统治质检
                Intent intentSendData = new Intent(context, NongJiTongFangTongZhiXinZhiJianActivity.class);
                intentSendData.putExtra("vhcid", vid);
                context.startActivity(intentSendData);
            } else if (mokuai.equals("shouge") || mokuai.equals("yumibozhong") || mokuai.equals("guwubozhong")
                    || mokuai.equals("yumishouge") || mokuai.equals("gaoliangshouge")
                    || mokuai.equals("yumijieganhuantian") || mokuai.equals("gaoliangjieganhuantian")
                    || mokuai.equals("dakun") || mokuai.equals("xuangengguanli") || mokuai.equals("youcai")
                    || mokuai.equals("xiaomai_shh") || mokuai.equals("yumishouhuo_shh") || mokuai.equals("gaoliangshouhuo_shh")
                    || mokuai.equals("yumijght_shh") || mokuai.equals("xuangengguanli_shh") || mokuai.equals("gaoliangjght_shh")
                    || mokuai.equals("yumibozhong_shh") || mokuai.equals("xiaomaisfbz_shh") || mokuai.equals("gaoliangsfbz_shh")
                    || mokuai.equals("yumijlbozhong_zntsgz")
                    || mokuai.equals("xiaomaibozhong")
                    || mokuai.equals("xiaomaibozhongzhenya_ssh")) {
                // 通用质检
                Intent intentSendData = new Intent(context, NongJiTongYongBanXinZhiJianActivity.class);
                // The module lists here and in the record branch mirror the keys mapped in the
                // constructor, so zylx is non-null whenever it is sent.
                intentSendData.putExtra("vhcid", vid);
                // 根据模块传递作业类型
                intentSendData.putExtra("zylx", zylx);
                context.startActivity(intentSendData);
            } else {
                Toast.makeText(context, "选择的模块没有质检操作", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.item_nongji_chexinxi_dkbulu) {// 地块补录
            // The role is checked before the all-machines flag here; in the other two branches the
            // order is reversed.
            SharedPreferences sharedPreferencesqx = context.getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
            if ("农机手".equals(sharedPreferencesqx.getString("xzjb", null))) {
                Toast.makeText(context, "没有权限使用", Toast.LENGTH_LONG).show();
                return;
            }
            if (biaoZhi.equals("allnongji")) {
                Toast.makeText(context, "全部农机里不能使用补录功能", Toast.LENGTH_SHORT).show();
                return;
            }
            // Passes the stored quality-check name and id, empty when none is saved, to the
            // selection screen with mode zj-bl.
            SharedPreferences sharedPreferences_dikuaibulu = context.getSharedPreferences("shebeifandzhijianf", Context.MODE_PRIVATE);
            String zhijian = sharedPreferences_dikuaibulu.getString("zhijian", "");
            String zhijianid = sharedPreferences_dikuaibulu.getString("zhijianid", "");
            Intent intentDKBL = new Intent(context, XuanZeSheBeiorZhiJianActivity.class);
            intentDKBL.putExtra("biaozhi", "zj-bl");
            intentDKBL.putExtra("str", zhijian);
            intentDKBL.putExtra("strid", zhijianid);
            context.startActivity(intentDKBL);
        } else if (id == R.id.item_nongji_chexinxi_njzhijianjilu) {// 农机质检记录
            if (biaoZhi.equals("allnongji")) {
                Toast.makeText(context, "全部农机里不能查看质检记录", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences sharedPreferencesqx = context.getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
            if ("农机手".equals(sharedPreferencesqx.getString("xzjb", null))) {
                Toast.makeText(context, "没有权限使用", Toast.LENGTH_LONG).show();
                return;
            }
            if (uid_rgzj.equals("")) {
                Intent intentLogin = new Intent(context, MainActivity.class);
                intentLogin.putExtra("zhtype", "rgzjzh");
                context.startActivity(intentLogin);
                Toast.makeText(context, "请登录人工质检账号", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intentJiLu = new Intent(context, ZhiJianXinJiLuLieBiaoActivity.class);
            // Record type is always 1. zuoye is 1 for deep loosening, 8 for deep ploughing, 2 for
            // spraying, and zylx for the general modules. Unlisted modules stop before the
            // activity starts.
            if (mokuai.equals("shensong")) {
                intentJiLu.putExtra("lx", "1");
                intentJiLu.putExtra("zuoye", "1");
            } else if (mokuai.equals("shengen")) {
                intentJiLu.putExtra("lx", "1");
                intentJiLu.putExtra("zuoye", "8");
            } else if (mokuai.equals("penyao") || mokuai.equals("yumifangzhi_shh") || mokuai.equals("gaoliangtftz_shh")) {
                intentJiLu.putExtra("lx", "1");
                intentJiLu.putExtra("zuoye", "2");
            } else if (mokuai.equals("shouge") || mokuai.equals("yumibozhong") || mokuai.equals("guwubozhong")
                    || mokuai.equals("yumishouge") || mokuai.equals("gaoliangshouge")
                    || mokuai.equals("yumijieganhuantian") || mokuai.equals("gaoliangjieganhuantian")
                    || mokuai.equals("dakun") || mokuai.equals("xuangengguanli") || mokuai.equals("youcai")
                    || mokuai.equals("xiaomai_shh") || mokuai.equals("yumishouhuo_shh") || mokuai.equals("gaoliangshouhuo_shh")
                    || mokuai.equals("yumijght_shh") || mokuai.equals("xuangengguanli_shh") || mokuai.equals("gaoliangjght_shh")
                    || mokuai.equals("yumibozhong_shh") || mokuai.equals("xiaomaisfbz_shh") || mokuai.equals("gaoliangsfbz_shh")
                    || mokuai.equals("yumijlbozhong_zntsgz")
                    || mokuai.equals("xiaomaibozhong")
                    || mokuai.equals("xiaomaibozhongzhenya_ssh")) {
                intentJiLu.putExtra("lx", "1");
                intentJiLu.putExtra("zuoye", zylx);
            } else {
                Toast.makeText(context, "选择的模块没有质检操作", Toast.LENGTH_LONG).show();
                return;
            }
            intentJiLu.putExtra("vhcid", vid);
            context.startActivity(intentJiLu);
        } else if (id == R.id.item_nongji_chexinxi_shipinzhibo) {
            Toast.makeText(context, "暂无直播", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.item_nongji_chexinxi_fbmaddress) {
            // Only asks the listener for an address when row 0's position text is 无, the same
            // marker that leaves weizhiText empty.
            if (!dongtai_lists.get(0).get(6).equals("无")) {
                Toast.makeText(context, "位置已显示出来了", Toast.LENGTH_SHORT).show();
                return;
            }
            mListener.fanbianmaFun();
        } else if (id == R.id.item_nongji_chexinxi_gongkuangchaxun) {// 工况查询
            // Passes the vehicle id and the device number from static row 0 to the condition query
            // screen.
            Intent intentgong = new Intent(context, GongKuangChaXunActivity.class);
            intentgong.putExtra("vid", vid);
            intentgong.putExtra("imei", jingtai_lists.get(0).get(4));
            context.startActivity(intentgong);
        } else if (id == R.id.item_nongji_chexinxi_callimage || id == R.id.item_nongji_chexinxi_lianxifangshi) {// 通话
            // Uses the same non-empty, not-无 rule that decides whether the call icon is shown.
            String phoneNumString = jingtai_lists.get(0).get(0);
            if (phoneNumString.length() == 0 || phoneNumString.equals("无")) {
                Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            mListener.callIphone(phoneNumString);
        } else if (id == R.id.item_nongji_chexinxi_appyanshi) {//app演示
            Intent intentAPPYANSHI = new Intent(context, AppYanShiActivity.class);
            intentAPPYANSHI.putExtra("vid", vid);
            intentAPPYANSHI.putExtra("imei", jingtai_lists.get(0).get(4));
            // zykfdou is sent as text, so it is "0.0" if no width was ever computed.
            intentAPPYANSHI.putExtra("likuan", zykfdou + "");
            intentAPPYANSHI.putExtra("litype", dongtai_lists.get(0).get(9));
            intentAPPYANSHI.putExtra("module", zylx);
            context.startActivity(intentAPPYANSHI);
        } else if (id == R.id.item_nongji_dikuai_finish) {//地块结束
            // The dialog cannot be dismissed by back or outside touch. Only 确定 sends the
            // block-finish request; 取消 just closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle("地块结束");
            builder.setMessage("地块结束用于分割,结束作业的情况");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    qiangzhishuchu();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Asks the server to close the current field block for this vehicle. A loading indicator is
     * shown first; each path then ends it with a success or failure message. A ztm of 0 in the
     * JSON reply means success, any other value shows the server's msg, and unparseable text or a
     * network error shows a fixed failure text.
     */
    private void qiangzhishuchu() {
        LoadingUtil.show(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);

        String fuwuqi_url = sharedPreferences.getString("fuwuqi_url", null);
        SharedPreferences share = context.getSharedPreferences("userid", Context.MODE_PRIVATE);
        String uid = share.getString("userid", "");
        HttpParams params = new HttpParams();
        params.put("m", "outPut");
        params.put("id", vid);
        params.put("u", uid);
        // This request is sent without a token, unlike the command and sowing requests, and the
        // cast needs context to be an Activity.
        OkGoUtils.normalRequestNoTokenFromData(fuwuqi_url + "zhxs/jianKongZhongXin/outPutArea.do", (Activity) context, params,
                new onNormalRequestListener() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> s) {
                        Log.e("====", s.body());
                        try {
                            JSONObject object = new JSONObject(s.body());
                            if (object.optInt("ztm") == 0) {
                                LoadingUtil.hideSuccess("地块结束完成");
                            } else {
                                String msg = object.optString("msg");
                                LoadingUtil.hideFaild(msg);
                            }
                        } catch (JSONException e) {
                            LoadingUtil.hideFaild("地块结束失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        LoadingUtil.hideFaild("强制输出失败");
                    }
                });
    }

    /**
     * Callbacks the host screen implements. callIphone receives a non-empty number other than 无,
     * and fanbianmaFun is called only when row 0's position text is 无.
     */
    public interface MyNongJiCheXinXiListener {
        public void callIphone(String phoneStr);

        public void fanbianmaFun();

    }

    public interface Callback {
        public void ok();

        public void quit();
    }

    /**
     * Builds a modal edit dialog for one threshold and turns the typed values into device commands
     * or a sowing update. Only a NongjiCheXinXiActivity host is supported; that activity darkens
     * the screen while the dialog is open and restores it on either button. The title chooses the
     * hints, the input lengths and which of the two value fields is shown, and btn_ok uses the
     * same title to choose the command format.
     */
    public void showDialogEdit(String biaoti, String yuanshuju, final int postion) {
        if (context instanceof NongjiCheXinXiActivity) {
            final NongjiCheXinXiActivity nongjiCheXinXiActivity = (NongjiCheXinXiActivity) context;
            nongjiCheXinXiActivity.setScreenBgDarken();
            View edit_view = LayoutInflater.from(nongjiCheXinXiActivity).inflate(R.layout.dialog_edit, null, false);
            // The dialog is built on the activity, not the adapter's context field, so it attaches
            // to that activity's window.
            final AlertDialog dialog = new AlertDialog.Builder(nongjiCheXinXiActivity).setView(edit_view).create();
            Button btn_quit = (Button) edit_view.findViewById(R.id.btn_quit);
            Button btn_ok = (Button) edit_view.findViewById(R.id.btn_ok);
            TextView tv_biaoti = (TextView) edit_view.findViewById(R.id.tv_biaoti);
            TextView tv_message = (TextView) edit_view.findViewById(R.id.tv_message);
            tv_biaoti.setText(biaoti + "设置");
            tv_message.setText(yuanshuju);//原数值
            final EditText et_password = (EditText) edit_view.findViewById(R.id.et_password);
            final TextView et_shebeihao = (TextView) edit_view.findViewById(R.id.et_shebeihao);
            // The device number comes from the static row at postion and is checked again on OK;
            // the sowing cases replace this label with the vehicle id.
            et_shebeihao.setText("设备号：" + jingtai_lists.get(postion).get(4));
            final EditText et_yuzhi = (EditText) edit_view.findViewById(R.id.et_yuzhi);
            final EditText et_yuzhi_baojing = (EditText) edit_view.findViewById(R.id.et_yuzhi_baojing);

            // Exact titles set limits: 4 characters for rotation and amplitude, 3 for speed and
            // row count, 10 for seeds per turn. Amplitude and depth also show the second field.
            switch (biaoti) {
                case "滚筒/网膜"://转速
                case "打包"://转速
                    et_yuzhi.setHint("请输入要设置的阈值");
                    et_yuzhi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    break;
                case "作业速度"://超速阈值
                    et_yuzhi.setHint("请输入要设置的超速阈值");
                    et_yuzhi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    break;
                case "左振幅"://振幅
                case "右振幅"://振幅
                    et_yuzhi.setHint("请输入要设置的计亩阈值");
                    et_yuzhi_baojing.setVisibility(View.VISIBLE);
                    et_yuzhi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    et_yuzhi_baojing.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    break;
                case "单圈播种量"://单圈播种量
                    et_shebeihao.setText("车辆id：" + vid);
                    et_yuzhi.setHint("请输入要设置的单圈播种量(g)");
                    et_yuzhi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    break;
                case "播种行数"://播种行数
                    et_shebeihao.setText("车辆id：" + vid);
                    et_yuzhi.setHint("请输入要设置的播种行数");
                    et_yuzhi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    break;
                case "实时深度"://深度
                    // A coefficient of "1" is shown as 0; any other bz7 text is shown as it is.
                    tv_message.setText("当前深度系数：" + (aLeTaiXiaoMaiBoZhongParamEntity.getBz7().equals("1") ? "0" : aLeTaiXiaoMaiBoZhongParamEntity.getBz7()));
                    et_yuzhi.setHint("请输入要设置的显示深度值");
                    et_yuzhi_baojing.setHint("请输入要设置的实际深度值");
                    et_yuzhi_baojing.setVisibility(View.VISIBLE);
                    et_yuzhi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    et_yuzhi_baojing.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    break;
                default:
                    break;
            }
            // Tagged titles from the generic list take the first field as the alarm threshold; (F)
            // and (D) add a second field for the mu threshold.
            if (biaoti.contains("(R)") || biaoti.contains("(P)") || biaoti.contains("(F)") || biaoti.contains("(D)") || biaoti.contains("(1)") || biaoti.contains("(2)") || biaoti.contains("(3)") || biaoti.contains("(4)")) {
                et_yuzhi.setHint("请输入要设置的报警阈值");
                et_yuzhi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                if (biaoti.contains("(F)") || biaoti.contains("(D)")) {
                    et_yuzhi_baojing.setVisibility(View.VISIBLE);
                    et_yuzhi_baojing.setHint("请输入要设置的计亩阈值");
                    et_yuzhi_baojing.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                }
            }
            // Cancel restores the screen brightness the host darkened; the dialog is
            // non-cancelable, so this and OK are the only ways out.
            btn_quit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    nongjiCheXinXiActivity.setScreenBgLight();
                }
            });

            btn_ok.setOnClickListener(new OnClickListener() {
                // Validates before closing. The device number must exist and the first field must
                // be filled. Amplitude, depth and the (F) and (D) tags also need the second field.
                // Any failure keeps the dialog open.
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(jingtai_lists.get(postion).get(4))) {
                        Toast.makeText(nongjiCheXinXiActivity, "无效的设备编号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(et_yuzhi.getText().toString().trim())) {
                        Toast.makeText(nongjiCheXinXiActivity, "请输入要设置的值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ((biaoti.equals("左振幅") || biaoti.equals("右振幅") || biaoti.equals("实时深度")) && TextUtils.isEmpty(et_yuzhi_baojing.getText().toString().trim())) {
                        Toast.makeText(nongjiCheXinXiActivity, "请输入要设置的值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (biaoti.contains("(F)") || biaoti.contains("(D)")) {
                        if (TextUtils.isEmpty(et_yuzhi_baojing.getText().toString().trim())) {
                            Toast.makeText(nongjiCheXinXiActivity, "请输入要设置的计亩阈值", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    dialog.dismiss();

                    // The password field is read without validation and sent as-is, possibly
                    // empty, with each request.
                    String password = et_password.getText().toString().trim();
                    nongjiCheXinXiActivity.setScreenBgLight();
                    String nongjiAlarmValue = et_yuzhi.getText().toString().trim();
                    String nongjiAlarmValueJiMu = et_yuzhi_baojing.getText().toString().trim();

                    String shebeihao = jingtai_lists.get(postion).get(4);
                    String zhiling = "";
                    String zhiling1 = "";
                    // Rotation thresholds are zero-padded to four digits and prefixed by title:
                    // typing 800 for 打包 gives CMTHR010800.
                    if (biaoti.equals("滚筒/网膜") || biaoti.equals("打包")) {
                        nongjiAlarmValue = buling4(nongjiAlarmValue);//补零
                        zhiling = biaoti.equals("滚筒/网膜") ? "CMTHR06" + nongjiAlarmValue : "CMTHR01" + nongjiAlarmValue;//打包
                        setZhiLing(zhiling, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.equals("作业速度")) {
                        // Speed is multiplied by 10 before padding: typing 12 gives !J0120*. A
                        // non-integer input, such as 12.5, throws NumberFormatException here
                        // because it is not caught.
                        nongjiAlarmValue = "!J" + buling4(String.valueOf(Integer.parseInt(nongjiAlarmValue) * 10)) + "*";
                        setZhiLing(nongjiAlarmValue, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.equals("左振幅") || biaoti.equals("右振幅")) {
                        // The first field is the mu threshold and the second the alarm threshold.
                        // Two separate commands go out, one request each, with no link between
                        // their results.
                        String jiMu = buling4(nongjiAlarmValue);
                        String baoJing = buling4(nongjiAlarmValueJiMu);
                        if (biaoti.equals("左振幅")) {
                            zhiling = "CMTHR02" + jiMu;//左计亩
                            zhiling1 = "CMTHR03" + baoJing;//左报警
                        } else {
                            zhiling = "CMTHR04" + jiMu;//右计亩
                            zhiling1 = "CMTHR05" + baoJing;//右报警
                        }
                        setZhiLing(zhiling, shebeihao, password, nongjiCheXinXiActivity);
                        if (!TextUtils.isEmpty(zhiling1)) {
                            setZhiLing(zhiling1, shebeihao, password, nongjiCheXinXiActivity);
                        }
                    } else if (biaoti.equals("实时深度")) {
                        // Computes the new coefficient from actual depth, bz7 and display depth,
                        // each division cut to two places. For example, bz7 2, actual 10 and
                        // display 5 give 10/2 = 5.00, 5.00/5 = 1.00 and ×100 = 100.00, so the
                        // command is BZSET07 followed by 100.00. A zero divisor or non-numeric
                        // text is caught and shows the retry toast.
                        try {
                            BigDecimal bgdc1 = new BigDecimal(aLeTaiXiaoMaiBoZhongParamEntity.getBz7());
                            BigDecimal bgdc2 = new BigDecimal(nongjiAlarmValueJiMu);
                            BigDecimal bgdc3 = new BigDecimal(nongjiAlarmValue);
                            BigDecimal divide1 = bgdc2.divide(bgdc1, 2, BigDecimal.ROUND_DOWN);
                            Log.e("======bigresult1", divide1.toString());
                            BigDecimal divide2 = divide1.divide(bgdc3, 2, BigDecimal.ROUND_DOWN);
                            Log.e("======bigresult2", divide2.toString());
                            BigDecimal bigresult = divide2.multiply(new BigDecimal("100"));
                            Log.e("======指令", "bgdc1=" + bgdc2 + "-bgdc2=" + bgdc3 + "-bigresult=" + bigresult.toString());

                            // intValue drops the fraction, so the check is on the whole part only;
                            // results below 0 or above 999 stop without sending.
                            if (bigresult.intValue() < 0 || bigresult.intValue() > 999) {
                                Toast.makeText(nongjiCheXinXiActivity, "指令超出范围，请重新输入", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            nongjiAlarmValue = "BZSET07" + bigresult.toString();
                            BigDecimal xiaxufashenduxishu = new BigDecimal(bigresult.toString()).divide(new BigDecimal("100"), 2, BigDecimal.ROUND_DOWN);
                            Toast.makeText(nongjiCheXinXiActivity, "下发深度系数：" + xiaxufashenduxishu.toString(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(nongjiCheXinXiActivity, "计算错误，请重新输入两个数值", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setZhiLing(nongjiAlarmValue, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.equals("单圈播种量")) {
                        // The sowing titles go to the server as vehicle settings, not device
                        // commands; the value not being changed is passed as null and left out of
                        // the request.
                        editSow(nongjiAlarmValue, null, vid, password, nongjiCheXinXiActivity);
                    } else if (biaoti.equals("播种行数")) {
                        editSow(null, nongjiAlarmValue, vid, password, nongjiCheXinXiActivity);
                    }

                    // The tag checks run after the exact-title chain. Generic-list titles carry a
                    // tag rather than an exact name, so only this chain sends for them. (F) is
                    // tested before (D), so a title containing both takes (F).
                    if (biaoti.contains("(R)")) {
                        // Each tagged command is a fixed hex prefix, then the value as eight hex
                        // digits from jinzhiBuling4, then 2A. Typing 1500 puts 000005DC in the
                        // middle.
                        zhiling = "54595344585203" + jinzhiBuling4(nongjiAlarmValue) + "2A";
                        setZhiLing(zhiling, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.contains("(P)")) {
                        zhiling = "54595344585003" + jinzhiBuling4(nongjiAlarmValue) + "2A";
                        setZhiLing(zhiling, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.contains("(F)")) {
                        // (F)、(D) 的第一栏是报警阈值，第二栏是计亩阈值（见上面的提示）
                        String jiMu = jinzhiBuling4(nongjiAlarmValueJiMu);
                        // Two commands are sent for (F) and (D): the mu threshold from the second
                        // field first, then the alarm threshold from the first field.
                        String baoJing = jinzhiBuling4(nongjiAlarmValue);
                        String zlingjimu = "54595344586608" + jiMu + "2A";
                        String zlingbaojing = "5459534458660D" + baoJing + "2A";
                        setZhiLing(zlingjimu, shebeihao, password, nongjiCheXinXiActivity);
                        setZhiLing(zlingbaojing, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.contains("(D)")) {
                        String jiMu = jinzhiBuling4(nongjiAlarmValueJiMu);
                        String baoJing = jinzhiBuling4(nongjiAlarmValue);
                        String zlingjimu = "54595344586408" + jiMu + "2A";
                        String zlingbaojing = "5459534458640D" + baoJing + "2A";
                        setZhiLing(zlingjimu, shebeihao, password, nongjiCheXinXiActivity);
                        setZhiLing(zlingbaojing, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.contains("(1)")) {
                        zhiling = "54595344583108" + jinzhiBuling4(nongjiAlarmValue) + "2A";
                        setZhiLing(zhiling, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.contains("(2)")) {
                        zhiling = "54595344583208" + jinzhiBuling4(nongjiAlarmValue) + "2A";
                        setZhiLing(zhiling, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.contains("(3)")) {
                        zhiling = "54595344583308" + jinzhiBuling4(nongjiAlarmValue) + "2A";
                        setZhiLing(zhiling, shebeihao, password, nongjiCheXinXiActivity);
                    } else if (biaoti.contains("(4)")) {
                        zhiling = "54595344583408" + jinzhiBuling4(nongjiAlarmValue) + "2A";
                        setZhiLing(zhiling, shebeihao, password, nongjiCheXinXiActivity);
                    }
                }

                // 左侧补零至4位
                private String buling4(String shujuStr) {
                    // Pads on the left with zeros to four characters. "25" gives "0025". A longer
                    // string makes wNum negative, so the loop does not run and "12345" comes back
                    // unchanged.
                    int wNum = 4 - shujuStr.length();
                    String numString = "";
                    for (int i = 0; i < wNum; i++) {
                        numString = "0" + numString;
                    }
                    numString = numString + shujuStr;
                    return numString;
                }

                //转为十六进制并补齐8位
                private String jinzhiBuling4(String shujuStr1) {
                    try {
                        Log.e("=====", "转换前:" + shujuStr1);
                        // Formats the integer as eight uppercase hex digits: 255 gives 000000FF.
                        // Text that is not an integer is caught and returned unchanged; the
                        // four-character input limit keeps typed values at most 9999, which gives
                        // 0000270F.
                        shujuStr1 = String.format("%08x", Integer.parseInt(shujuStr1)).toUpperCase();
                        Log.e("=====", "转换后:" + shujuStr1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return shujuStr1;
                }
            });
            // setCancelable(false) means only the two buttons close the dialog, which keeps the
            // host's darkening and restoring in step.
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

            int width = ScreenUtils.getScreenWidth(nongjiCheXinXiActivity);
            // Width is four fifths of the screen using integer division first: 1080 gives 216 × 4
            // = 864, and 1079 gives 215 × 4 = 860.
            dialog.getWindow().setLayout(width / 5 * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // Other hosts get only this toast, so the threshold labels do nothing outside the
            // machine detail screen.
            Toast.makeText(context, "当前非农机车信息页面", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置单圈播种量、播种行数
     */
    private void editSow(String bz4, String bz5, String vid, String kl, final Activity activity) {
        // Shows a loading indicator that each response path ends with a success or failure
        // message. A ztm of 0 in the reply is success; any other value shows the server's msg.
        LoadingUtil.show(context);
        final SharedPreferences share = context.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
        String fuwuqi_url = share.getString("fuwuqi_url", null);
        SharedPreferences userPreferences = context.getSharedPreferences("userid", Context.MODE_PRIVATE);
        String userId = userPreferences.getString("userid", "");
        HttpParams params = new HttpParams();
        params.put("m", "editSow");
        params.put("vhcid", vid);
        params.put("kl", kl);
        // Only non-empty values are sent, so one call updates either seeds per turn or row count
        // and leaves the other as it is on the server.
        if (!TextUtils.isEmpty(bz4)) {
            params.put("singleLoopWeight", bz4);
        }
        if (!TextUtils.isEmpty(bz5)) {
            params.put("sowRows", bz5);
        }

        params.put("u", userId);
        // Unlike the block-finish request, this one goes out with a token through
        // normalRequestWithToken.
        OkGoUtils.normalRequestWithToken(fuwuqi_url + "Vehicle.do", activity, params, "", new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> s) {
                try {
                    JSONObject object = new JSONObject(s.body());
                    if (object.optInt("ztm") == 0) {
                        LoadingUtil.hideSuccess("设置成功");
                    } else {
                        LoadingUtil.hideFaild(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("JSON解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求失败");
            }
        });
    }

    /**
     * 下发设置指令
     */
    private void setZhiLing(String zhiling, String shebeihao, String kl, final Activity activity) {
        // An empty command is skipped with no request and no message.
        if (TextUtils.isEmpty(zhiling)) {
            return;
        }
        SharedPreferences share = context.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
        String fuwuqi_url = share.getString("fuwuqi_url", null);
        SharedPreferences sh_uid = context.getSharedPreferences("userid", Context.MODE_PRIVATE);
        String uid = sh_uid.getString("userid", "");
        HttpParams params = new HttpParams();
        params.put("m", "sendCommandBuBiao");
        params.put("imei", shebeihao);// 设备号
        params.put("massage", zhiling);// 指令
        // Commands starting with the hex prefix used by the tagged titles are sent with the HEX
        // command type; all others use the plain type.
        params.put("command", zhiling.startsWith("5459534458") ? "8300:HEX" : "8300:");
        params.put("password", kl);// 密码
        try {
            // The phone brand and model are joined without a separator, for example a brand Foo
            // and model Bar give FooBar.
            params.put("model", android.os.Build.BRAND + android.os.Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("u", uid);
        // app端下发
        OkGoUtils.normalRequestWithToken(fuwuqi_url + "ZhiLing.do",
                activity, params, "", new onNormalRequestListener() {
                    @Override
                    public void onSuccess(Response<String> s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s.body());
                            int ztm = jsonObject.optInt("ztm");
                            // A ztm of 0 means the server accepted the command; the toast says to
                            // wait for the device, since the reply does not confirm the device
                            // applied it.
                            if (ztm == 0) {
                                Toast.makeText(activity, "下发成功，等待设备设置完成...", Toast.LENGTH_SHORT).show();
                            } else {
                                //获取错误信息msg
                                String msg = jsonObject.optString("msg");
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or a network error below, ends with a
                            // failure message through LoadingUtil.
                            LoadingUtil.hideFaild("JSON解析错误");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LoadingUtil.hideFaild("请求失败");
                    }
                });
    }
}
