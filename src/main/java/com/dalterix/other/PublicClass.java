/*
 * Holds the app's server endpoints as public string fields, most of them an API path appended to a
 * base URL, plus two helpers that read the installed package's version name and code. Base URLs
 * pass through dizhi, which can redirect them to the host and port in the system property
 * dalterix.fuwuqi. The static fields are built during class initialization, so the property must
 * be set before the class is first used; later changes do not reach them. A few fields hold bare
 * paths with no base, and five are instance fields evaluated per object.
 */
package com.dalterix.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PublicClass {
    /**服务器地址换成替身:设置了系统属性 dalterix.fuwuqi(如 127.0.0.1:8765)时,把地址的协议、主机和端口换成它,保留路径;只有IP时换成它的主机;没设置时原样返回*/
    public static String dizhi(String yuan) {
        String fuwuqi = System.getProperty("dalterix.fuwuqi");
        // An unset or empty property, or a null input, returns the input unchanged, so without the
        // property every URL stays as written.
        if (fuwuqi == null || fuwuqi.length() == 0 || yuan == null) {
            return yuan;
        }
        int kaitou = yuan.indexOf("//");
        if (kaitou < 0) {
            return fuwuqi.split(":")[0];
        }
        int lujing = yuan.indexOf('/', kaitou + 2);
        // When there is no slash after the host, nothing is appended and the result ends at the
        // port with no trailing slash.
        return "http://" + fuwuqi + (lujing < 0 ? "" : yuan.substring(lujing));
    }
    /**服务器地址*/
    public static String DHFUWUQI = dizhi("http://203.0.113.1:9002/");
    /**
     * The second base, used only by the three fields near the end of the class that append a .do
     * page name.
     */
    public static String MBSYFUWUQI = dizhi("http://203.0.113.2:89/xxdz/");
    /**车辆状态*/
    public static String GET_CARS_STATUS = "VehicleState.do?subsidy=1";
    /**修改密码*/
    public static String CHANGE_PASSWORD = DHFUWUQI+"api/passport/change-password";
    /**个人信息*/
    public static String GERENXINXI = DHFUWUQI+"api/user/info";
    /**实名认证信息*/
    public static String SHIMINGRENZHENG_XINXI = DHFUWUQI+"api/approve/info";

    // 农机管理
    /**我的农机列表*/
    public static String WODE_NONGJI_LIST = DHFUWUQI+"api/farmMachinery/my/list";
    /**
     * Each _JIANYIBAN field here and below repeats the path of its neighbouring standard field
     * with api/easy/ in place of api/, pairing the two endpoints for the same operation.
     */
    public static String WODE_NONGJI_JIANYIBAN_LIST = DHFUWUQI+"api/easy/farmMachinery/my/list";
    /**添加农机*/
    public static String NONGJI_ADD = DHFUWUQI+"api/farmMachinery/add";
    public static String NONGJI_ADD_JIANYIBAN = DHFUWUQI+"api/easy/farmMachinery/add";
    /**删除农机*/
    public static String DELETE_NONGJI = DHFUWUQI+"api/farmMachinery/deletes";
    public static String DELETE_NONGJI_JIANYIBAN = DHFUWUQI+"api/easy/farmMachinery/deletes";
    /**农机详情*/
    public static String NONGJI_XIANGQING = DHFUWUQI+"api/farmMachinery/detail/";
    /**
     * Ends in a slash so the caller can append a path segment directly.
     */
    public static String NONGJI_XIANGQING_JIANYIBAN = DHFUWUQI+"api/easy/farmMachinery/detail/";
    /**农机上架下架*/
    public static String NONGJI_SHANGJIA_XIAJIA = DHFUWUQI+"api/farmMachinery/changeStatus";
    public static String NONGJI_SHANGJIA_XIAJIA_JIANYIBAN = DHFUWUQI+"api/easy/farmMachinery/changeStatus";

    //找农活列表
    public static String ZHAONONGHUO_LIST = DHFUWUQI+"api/farmWork/list";
    public static String ZHAONONGHUO_JIANYIBAN_LIST = DHFUWUQI+"api/easy/farmWork/list";
    //找农机列表
    public static String ZHAONONGJI_JIANYIBAN_LIST = DHFUWUQI+"api/easy/farmMachinery/list";
    public static String ZHAONONGJI_JIANYIBAN_XIANGQING = DHFUWUQI+"api/easy/farmMachinery/detail/";

    // 地块管理
    /**我的地块列表*/
    public static String WODE_DIKUAI_LIST = DHFUWUQI+"api/farmWork/my/list";
    public static String ZUOYEXUQIU_JIANYIBAN_LIST = DHFUWUQI+"api/easy/farmWork/my/list";
    /**删除地块*/
    public static String DELETE_DIKUAI = DHFUWUQI+"api/farmWork/deletes";
    public static String DELETE_DIKUAI_JIANYIBAN = DHFUWUQI+"api/easy/farmWork/deletes";
    /**地块详情*/
    public static String DIKUAI_XIANGQING = DHFUWUQI+"api/farmWork/detail";
    public static String DIKUAI_XIANGQING_JIANYIBAN = DHFUWUQI+"api/easy/farmWork/detail";
    /**地块上架下架*/
    public static String DIKUAI_SHANGJIA_XIAJIA = DHFUWUQI+"api/farmWork/updateStatus";
    public static String DIKUAI_SHANGJIA_XIAJIA_JIANYIBAN = DHFUWUQI+"api/easy/farmWork/updateStatus";
    /**编辑农机*/
    public static String BIANJI_NONGJI = DHFUWUQI+"api/farmMachinery/edit";
    public static String BIANJI_NONGJI_JIANYIBAN = DHFUWUQI+"api/easy/farmMachinery/edit";
    /**编辑地块*/
    public static String BIANJI_NONGHUO = DHFUWUQI+"api/farmWork/edit";

    // 机手管理
    /**准甲机型*/
    public static String ZHUNJIAJIXING = DHFUWUQI+"api/machinist/module";
    /**驾龄*/
    public static String JIALING = DHFUWUQI+"api/machinist/years";
    /**机手招聘列表*/
    public static String JISHOU_ZHAOPIN_LIST = DHFUWUQI+"api/machinist/list";
    /**整机销售列表*/
    public static String ZHENGJIXIAOSHOU_LIEBIAO = DHFUWUQI+"api/nongji/list";
    /**二手农机列表*/
    public static String ERSHOUNONGJI_LIEBIAO = DHFUWUQI+"api/user/nongji/list";
    /**机手招聘详情*/
    public static String JISHOU_ZHAOPIN_XIANGQING = DHFUWUQI+"api/machinist/detail/";
    /**整机销售详情*/
    public static String ZHENGJIXIAOSHOU_XIANGQING = DHFUWUQI+"api/nongji/detail/";
    /**二手农机详情*/
    public static String ERSHOUNONGJI_XIANGQING = DHFUWUQI+"api/user/nongji/detail/";
    /**农机品目*/
    public static String NONGJI_PINMU = DHFUWUQI+"api/nongji/category";
    /**发布机手招聘*/
    public static String FABU_JISHOUZHAOPIN = DHFUWUQI+"api/machinist/new/release";

    // 简易版
    /**发布地块**/
    public static String FABU_DIKUAI = DHFUWUQI+"api/easy/work/add";
    /**发布作业需求*/
    public static String FABU_ZUOYEXUQIU = DHFUWUQI+"api/easy/farmWork/publish";
    /**编辑地块*/
    public static String BIANJI_DIKUAI = DHFUWUQI+"api/easy/work/edit";
    /**我的地块列表*/
    public static String DIKUAI_LIEBIAO = DHFUWUQI+"api/easy/work/my/list";
    /**删除地块*/
    public static String SHANCHU_DIKUAI = DHFUWUQI+"api/easy/work/deletes";
    /**获取订单列表*/
    public static String ORDER_NONGHU = DHFUWUQI+"api/easy/order/list?queryType=0&status=";
    /**
     * The two order-list URLs differ only in queryType, 0 above and 1 here. Both end in status= so
     * the caller appends the status value.
     */
    public static String ORDER_JISHOU = DHFUWUQI+"api/easy/order/list?queryType=1&status=";
    /**获取订单详情*/
    public static String ORDER_DETAIL_NONGHU = DHFUWUQI+"api/easy/order/growers/detail/";
    /**
     * These two detail paths differ in the growers versus manipulator segment, and each ends in a
     * slash for the appended segment.
     */
    public static String ORDER_DETAIL_JISHOU = DHFUWUQI+"api/easy/order/manipulator/detail/";
    /**修改订单状态*/
    public static String CHANGE_STATUS_JIANYI = DHFUWUQI+"api/easy/order/updateStatus";
    /**生成订单*/
    public static String GENERATE_ORDERS = DHFUWUQI+"api/easy/farmMachinery/generateOrders";
    /**上传图片*/
    public static String UPLOAD_IMAGE = DHFUWUQI+"api/common/upload/image";
    /**查看合同*/
    public static String CHAKAN_HETONG = DHFUWUQI+"api/easy/order/sign/";
    /** 产品列表 **/
    public static String PRODUCT_LIST   =   DHFUWUQI+"api/product/list";
    /** 产品分类 **/
    public static String PRODUCT_CATEGORY   =   DHFUWUQI+"api/product/category";
    /** 热点动态 **/
    public static String PRODUCT_HOT    =   DHFUWUQI+"api/product/hot/feed/list";
    /** 农产品交易详情 **/
    public static String NONGCHANPINJIOAYI_XIANGQING    =   DHFUWUQI+"api/product/detail/";
    /** 农产品交易发布 **/
    public static String NONGCHANPINJIOAYI_FABU   =   DHFUWUQI+"api/product/save";

    // 找活，找机手，找农机
    /**地块位置信息*/
    public static String SAVE_MAP = DHFUWUQI+"api/easy/farmWork/saveMap?allas=";
    /**高德定位*/
    public static String GET_LOCATION = dizhi("http://restapi.amap.com/v3/geocode/regeo?key=YOUR_AMAP_KEY&poitype=&radius=1000&extensions=all&batch=false&roadlevel=0&location=");

    // 个人中心
    /**订单列表**/
    public static String ORDER_LIST = DHFUWUQI+"api/order/list";
    /**机手订单详情**/
    public static String JISHOU_DINGDAN_XIANGQING = DHFUWUQI+"api/order/manipulator/detail/";
    /**改变订单状态**/
    public static String CHANGE_STATUS = DHFUWUQI+"api/order/updateStatus";
    /** 获取工资明细单 **/
    public static String GET_PAYMENT    =   DHFUWUQI+"api/order/getPayment/";
    /** 确认工资明细单 **/
    public static String CONFIRM_PAYMENT    =   DHFUWUQI+"api/order/confirmPayment";
    /**评价提交**/
    public static String EVALUATE_ORDER = DHFUWUQI+"api/evaluate";
    public static String EVALUATE_ORDER_JIANYIBAN = DHFUWUQI+"api/easy/evaluate";
    /**删除订单**/
    public static String DELETE_ORDER = DHFUWUQI+"api/order/remove";
    /**评价列表**/
    public static String EVELUATE_LIST = DHFUWUQI+"api/evaluate/list";
    public static String EVELUATE_JIANYIBAN_LIST = DHFUWUQI+"api/easy/evaluate/list";
    public static String PRICE_ORDERS = DHFUWUQI+"api/order/priceOrders";

    /**
     * All three append a .do page to MBSYFUWUQI; the first and third build the same URL.
     */
    public static String ZHIBAOGONGXU = MBSYFUWUQI+"machineNews.do";
    public static String ZHIHUI_DIAODU = MBSYFUWUQI+"schedulingInfo.do";
    public static String NONGJI_DAJIANGTANG = MBSYFUWUQI+"machineNews.do";

    /**
     * These, like GET_CARS_STATUS near the top, hold only a page path and query with no base URL
     * in front.
     */
    public static String getVehicleList = "Vehicle.do?m=vhcList";
    public static String RenWuJiHuaMList = "RenWuJiHua.do?m=list";
    public static String RenWuJiHuaMBaoCun = "RenWuJiHua.do";
    public static String RenWuJiHuaMShanChu = "RenWuJiHua.do?m=shanchu";
    public static int XUANZE_MOKUAI = 10011;
    public static String ChangePassword = "mima3.do?m=new";

    // 其他
    /**版本名称*/
    public static String getVersionName(Context paramContext) {
        PackageManager manager = paramContext.getPackageManager();
        // Stays null if the lookup throws NameNotFoundException, and the check below then returns
        // an empty string instead of dereferencing it.
        PackageInfo info = null;
        try {
            // Flag 0 requests no extra package data; only the version fields are read.
            info = manager.getPackageInfo(paramContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return "";
        }
        String version = info.versionName;
        return version;
    }

    /**识别码*/
    public static int getVersionCode(Context paramContext) {
        PackageManager manager = paramContext.getPackageManager();
        // Returned unchanged as 0 when the lookup throws.
        int i = 0;
        try {
            i = manager.getPackageInfo(paramContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**图片网址*/
    public static String IMAGE_URL = dizhi("http://203.0.113.1:9002/statics/");
    /**图片网址*/
    public static String IMAGE_URL_NO_END = dizhi("http://203.0.113.1:9002/statics");

    /**
     * Plain key strings, not URLs, and not passed through dizhi.
     */
    public static String AD_CODE = "ad_code";
    public static String LOCATION = "location";

    /**
     * Instance fields, so dizhi runs and reads the property again each time a PublicClass is
     * constructed, unlike the static fields fixed at class load.
     */
    public String TDFUWUQI = dizhi("http://203.0.113.3:8088/txns/");
    public String SSFUWUQI = dizhi("http://203.0.113.4:8088/txns/");
    public String KTFUWUQI = dizhi("http://203.0.113.3:89/xxdz/");
    /**图片服务器地址*/
    public String SERVERPHOTO = "photos2";
    /**图片服务器地址*/
    public String DHPHOTO = "statics";
}
