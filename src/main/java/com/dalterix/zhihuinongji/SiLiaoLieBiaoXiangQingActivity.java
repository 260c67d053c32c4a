/*
 * Shows the detail page of one feed product. It splits the photo paths passed in the launching
 * Intent into a Banner carousel, then fetches the product record and its reviews on a background
 * thread. That worker parses the JSON into dataList, a fixed 20-slot list of strings, and into
 * review rows, then posts to one of three Handlers; each hides the loading overlay and either
 * fills the views or shows a toast. The review and call buttons read dataList by position, so they
 * act only once all 20 slots exist. Any activity result with result code 10 clears both lists and
 * repeats the fetch.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.dalterix.adapter.HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiLiaoLieBiaoXiangQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    private ImageView blackImage, alertImage,image_pingjia,image_dpxing;
     private Banner mBanner;
    private String fuwuqi_url;
    /**
     * Guards the block in handler_suc that fills the product text views; the shown code never
     * changes it, so each successful load fills them again.
     */
    private boolean isFrist=true;
    private TextView text_qian,text_title,text_dianpuname,text_weizhi,text_leixing,text_xiaolei,text_pinpai,text_ylzl,text_mingcheng,text_changjia,text_nongyaobiaozhunzhenghao,text_nongyaodengjizhenghao,text_nongyaoxukezheng,text_shiyongduixiang,text_shiyongfangfa;
     /**
      * The id extra is appended to the detail request URL, and the photos extra is split on ';'
      * into banner image paths.
      */
     private String chuan_id,chuan_bz,chuan_ptotos;
     /**
      * Each inner list is one review in the order [user name, create time, score, content]. It is
      * handed to the adapter in onCreate and afterwards changed only in place, through addAll and
      * clear, each followed by notifyDataSetChanged.
      */
     private List<List<String>> pjList=new ArrayList<>();//存放商品评价数据
    /**
     * httpData appends the slots in this order: 0 photos, 1 unit price, 2 composed title, 3 shop
     * name, 4 shop score, 5 address, 6 major category, 7 minor category, 8 brand, 9 raw material
     * type, 10 name, 11 applicable objects, 12 usage, 13 phone, 14 product id, 15 manufacturer, 16
     * approval number, 17 certificate number, 18 production license, 19 shop id. Every read
     * elsewhere relies on these positions.
     */
    private List<String> dataList=new ArrayList<>();
    /**
     * Dim layer shown behind the call dialog and, during a reload, behind the progress bar; each
     * of the three load Handlers hides it again.
     */
    private View blackView;
    private LinearLayout alertLinear;
    private TextView alertTextview;
    private Button alertButton,bu_lxdh;
    private ProgressBar proBar;
    private ListView pjListView;
    private HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter pjAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siliaoliebiaoxiangqingnew);
        PublicClass clazz=new PublicClass();
        // Base server address; every request and image URL in this class is built on it by plain
        // string concatenation.
        fuwuqi_url=clazz.DHFUWUQI;//获取端口服务器
        Intent intent=getIntent();
        chuan_id=intent.getStringExtra("id");
        chuan_bz =intent.getStringExtra("bz");
        chuan_ptotos =intent.getStringExtra("photos");//多张照片,用;分割
        blackImage=(ImageView) findViewById(R.id.zhongziliebiaoxiangqingnew_fanhui);
        blackImage.setOnClickListener(this);
        //阴影
        blackView=findViewById(R.id.blackview);
        //progressbar
        proBar=(ProgressBar)findViewById(R.id.probar);
        //banner轮播图初始化
        mBanner=(Banner)findViewById(R.id.mBanner);
        // Example: "a.jpg;b.jpg" yields two URLs, base + "statics/a.jpg" and base +
        // "statics/b.jpg". A null photos extra throws here, before any of the views below are
        // bound.
        String[] ou12=chuan_ptotos.split(";");
        List<String> ou22=new ArrayList<>();
        for (int j=0;j<ou12.length;j++){
            String url=fuwuqi_url+"statics/"+ou12[j];
            ou22.add(url);
            // The loader, animation, indicator and start are applied again on each pass with the
            // list built so far. The last pass sets the full list, so the banner ends with every
            // URL; with a single photo the body runs once.
            mBanner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object o, ImageView view) {
                    view.setAdjustViewBounds(true);  //设置ImageView能自适应图片资源大小的变化，性调整边界
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);//这个属性必须设置，设置缩放的样式
                    // o is one URL string from the list given to setImages; Glide scales the image
                    // to fit inside the view.
                    Glide.with(SiLiaoLieBiaoXiangQingActivity.this).load(o).fitCenter().into(view);//将获取到的图片地址加载到image
                }
            });
            mBanner.setBannerAnimation(Transformer.Default);//设置banner切换动画
            mBanner.setImages(ou22);//设置图片资源
            mBanner.setBannerStyle(BannerConfig.NUM_INDICATOR);//设置指示器样式
            mBanner.setIndicatorGravity(BannerConfig.RIGHT);//设置指示器位置 居右
            // 4000 ms between slides.
            mBanner.setDelayTime(4000);//设置轮播时间
            mBanner.start();
        }

        text_qian=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_qiantextview);
        text_title=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_titletextview);
        text_dianpuname=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_dianpunametextview);
        image_dpxing=(ImageView)findViewById(R.id.zhongziliebiaoxiangqingnew_xingimage);
        text_weizhi=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_weizhitextview);
        text_leixing=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_leixingtextview);
        text_xiaolei=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_xiaoleitextview);
        text_pinpai=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_pinpaitextview);
        text_ylzl=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_yuanliaozhongleitextview);
        text_mingcheng=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_mingchengtextview);
        text_shiyongduixiang=(TextView)findViewById(R.id.huafeiliebiaoxiangqingnew_shiyongduixiangtextview);
        text_shiyongfangfa=(TextView)findViewById(R.id.huafeiliebiaoxiangqingnew_shiyongfangfatextview);
        text_changjia=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_changjiatextview);
        text_nongyaobiaozhunzhenghao=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_nongyaobiaozhunzhenghaotextview);
        text_nongyaodengjizhenghao=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_nongyaodengjizhenghaotextview);
        text_nongyaoxukezheng=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_nongyaoshengchanxukezhengtextview);
        //评价
        image_pingjia=(ImageView)findViewById(R.id.zhongziliebiaoxiangqingnew_pingjiaimageview);
        pjListView=(ListView)findViewById(R.id.zhongziliebiaoxiangqingnew_pingjialistview);
        pjAdapter=new HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter(this,pjList);
        pjListView.setAdapter(pjAdapter);
        bu_lxdh=(Button)findViewById(R.id.zhongziliebiaoxiangqingnew_lianxidianhuabutton);
        image_pingjia.setOnClickListener(this);

        bu_lxdh.setOnClickListener(this);

        //按钮弹窗
        alertLinear=(LinearLayout)findViewById(R.id.alertlinearlayout);
        alertImage=(ImageView)findViewById(R.id.alertquxiaoimage);
        alertTextview=(TextView)findViewById(R.id.alerttextview);
        alertButton=(Button)findViewById(R.id.alertbutton);
        alertImage.setOnClickListener(this);
        alertButton.setOnClickListener(this);


        // Without an active, connected network only the toast is shown and no fetch runs; dataList
        // stays empty, so the review and call buttons do nothing.
        if(!isNetConnected(this)){
            Toast.makeText(this,"请连接网络",Toast.LENGTH_SHORT).show();
        }else{
            httpData();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zhongziliebiaoxiangqingnew_fanhui:
                finish();
                break;
            case R.id.zhongziliebiaoxiangqingnew_pingjiaimageview:
                if(dataList.size()<20){
                    break;
                }
                // The review screen receives the product id from slot 14, the shop id from slot
                // 19, the title from slot 2 and the shop name from slot 3.
                Intent pjintent=new Intent(this,PingJiaHuaFeiZhongZiNongYaoActivity.class);
                pjintent.putExtra("bz","4");
                // This reads dataList, so it is valid only after a successful load. Before that,
                // the tap is ignored. Request code 10 is used and "bz" is
                // fixed at "4".
                pjintent.putExtra("id",dataList.get(14));
                pjintent.putExtra("spid",dataList.get(19));
                pjintent.putExtra("title",dataList.get(2));//标题
                pjintent.putExtra("name",dataList.get(3));//店铺名称
                startActivityForResult(pjintent,10);
                break;
            case R.id.zhongziliebiaoxiangqingnew_lianxidianhuabutton:
                // Same 20-entry guard as the review button; slot 13 holds the phone number shown
                // in the prompt.
                if(dataList.size()<20){
                    break;
                }
                // Opens the confirm dialog over the dim layer. Both the cancel image and the
                // confirm button below hide it again.
                blackView.setVisibility(View.VISIBLE);
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要拨打"+dataList.get(13));
                break;
            case R.id.alertquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;
            case R.id.alertbutton:
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                // The dialog is hidden first. Without CALL_PHONE granted, the permission is
                // requested and the tap returns with no call, so a later tap can dial.
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                // ACTION_CALL places the call straight away, without the dialer asking first, so
                // the in-page dialog is the only confirmation step. The number is taken from slot
                // 13.
                Intent monitorintent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dataList.get(13)));
                startActivity(monitorintent);
                break;

        }
    }

    /**
     * Created on the thread that builds the activity, so its messages run on the main thread. It
     * is used when the response is null or empty, or when parsing throws; it hides the overlay and
     * the progress bar and shows a generic server error toast.
     */
    private Handler handler_null=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(SiLiaoLieBiaoXiangQingActivity.this,"服务器异常",Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Used when the body parses but code is not 200 or there is no data field; msg.obj carries the
     * server's "message" string, shown as a long toast.
     */
    private Handler handler_fail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String string=(String)msg.obj;
            Toast.makeText(SiLiaoLieBiaoXiangQingActivity.this,string,Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Posted only after all 20 slots and every review row have been parsed; msg.obj holds the new
     * review rows.
     */
    private Handler handler_suc=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            if(isFrist) {
                text_qian.setText(dataList.get(1));
                text_title.setText(dataList.get(2));
                text_dianpuname.setText(dataList.get(3));
                // Slot 4 is a double turned into a string. For example, "3.7" floors to 3 and
                // picks wuxing3, and "5.0" picks wuxing5; a score below 0 or at 6 and above
                // matches no case and leaves the background unchanged.
                switch ((int) Math.floor(Double.parseDouble(dataList.get(4)))) {
                    case 0:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing0);
                        break;
                    case 1:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing1);
                        break;
                    case 2:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing2);
                        break;
                    case 3:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing3);
                        break;
                    case 4:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing4);
                        break;
                    case 5:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing5);
                        break;
                }
                text_weizhi.setText(dataList.get(5));
                text_leixing.setText(dataList.get(6));
                text_xiaolei.setText(dataList.get(7));
                text_pinpai.setText(dataList.get(8));
                text_ylzl.setText(dataList.get(9));
                text_mingcheng.setText(dataList.get(10));
                text_shiyongduixiang.setText(dataList.get(11));
                text_shiyongfangfa.setText(dataList.get(12));
                // Slots 13 and 14 (phone and product id) are not displayed; only onClick reads
                // them.
                text_changjia.setText(dataList.get(15));
                text_nongyaobiaozhunzhenghao.setText(dataList.get(16));
                text_nongyaodengjizhenghao.setText(dataList.get(17));
                text_nongyaoxukezheng.setText(dataList.get(18));
            }

            // The cast matches the List<List<String>> that httpData puts in sucMessage.obj.
            pjList.addAll((List<List<String>>) msg.obj);
            pjAdapter.notifyDataSetChanged();
            // Runs after notifyDataSetChanged, so the measured rows include the reviews just
            // added.
            setListViewHeightBasedOnChildren(pjListView);
        }
    };
    private void httpData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: id "57" requests base + "api/commodity/detail/feed/57".
                String ouputurl=fuwuqi_url+"api/commodity/detail/feed/"+chuan_id;
                String outString=new HttpGetRequest(SiLiaoLieBiaoXiangQingActivity.this).httpGetRequest(ouputurl);
                MyLog.e("tag","结果:"+outString);

                if(outString==null||outString.length()==0){
                    handler_null.sendEmptyMessage(0);
                }else{
                    try{
                        JSONObject jsonObject=new JSONObject(outString);
                        // A missing or non-integer "code" throws JSONException, which the catch
                        // below reports as a server error.
                        if(jsonObject.getInt("code")==200&&jsonObject.has("data")){//请求成功
                                JSONObject object=jsonObject.getJSONObject("data");
                                // Appends in the slot order listed at dataList. A missing key
                                // throws after the earlier slots have already been appended, and
                                // the catch then reports a server error.
                                dataList.add(object.getString("photos"));//图片
                                // A double concatenated with "" keeps its decimal part, so a price
                                // of 12 becomes "12.0".
                                dataList.add(object.getDouble("unitPrice")+"");//价格
                                // Title joins brand, minor category, name and net content with
                                // single spaces, such as "A B C 1kg".
                                dataList.add(object.getString("brand")+" "+object.getString("minorCategories")+" "+object.getString("name")+" "+object.getString("netContent"));//标题
                                dataList.add(object.getString("shopName"));//店铺名称
                                dataList.add(object.getDouble("shopScore")+"");//店铺信用
                                dataList.add(object.getString("shopAddress"));//地址
                                dataList.add(object.getString("majorCategories"));//大类
                                dataList.add(object.getString("minorCategories"));//小类
                                dataList.add(object.getString("brand"));//品牌
                                dataList.add(object.getString("rawMaterialType"));//原料种类型号
                                dataList.add(object.getString("name"));//产品名称
                                dataList.add(object.getString("applicableObjects"));//使用对象
                                dataList.add(object.getString("usage"));//使用方法
                                dataList.add(object.getString("mobile"));//联系电话
                                dataList.add(object.getInt("id")+"");//ID
                                dataList.add(object.getString("manufacturerName"));//厂商
                                dataList.add(object.getString("approvalNumber"));//批准登记证号／生产批准证号
                                dataList.add(object.getString("certificateNumber"));//农业登记证号
                                dataList.add(object.getString("productionLicense"));//生产许可证号
                                dataList.add(object.getInt("shopId")+"");//店铺ID



                                // Each review object becomes one 4-string row. The rows collect in
                                // a fresh list handed over in the message, so pjList is only
                                // modified on the main thread.
                                JSONArray jsonArray=object.getJSONArray("productReviewsList");
                                List<List<String>> newPjList=new ArrayList<>();
                                for (int a=0;a<jsonArray.length();a++){
                                    JSONObject object1=jsonArray.getJSONObject(a);
                                    List<String> pinglunlist=new ArrayList<>();
                                    pinglunlist.add(object1.getString("name"));//用户名
                                    pinglunlist.add(object1.getString("createTime"));//日期
                                    pinglunlist.add(object1.getInt("score")+"");//分数
                                    pinglunlist.add(object1.getString("content"));//评论内容
                                    newPjList.add(pinglunlist);
                                }

                                Message sucMessage=new Message();
                                sucMessage.what=1;
                                sucMessage.obj=newPjList;
                                handler_suc.sendMessage(sucMessage);
                        }else{
                            // Reached for any code other than 200, or when data is absent; a
                            // missing "message" key throws and ends in handler_null instead.
                            Message message=new Message();
                            message.obj=jsonObject.getString("message");
                            handler_fail.sendMessage(message);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        handler_null.sendEmptyMessage(0);
                    }
                }//end else
            }
        }).start();
    }
    private void httpImageBitMap(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Needs a loaded dataList, because slot 0 holds the raw photos string from the
                    // response. Any exception, an empty dataList included, ends the thread without
                    // posting a message.
                    String imgUrl=fuwuqi_url+"statics/"+dataList.get(0);
                    MyLog.e("tag","照片url:"+imgUrl);
                    HttpURLConnection conn=(HttpURLConnection)new URL(imgUrl).openConnection();
                    // Connection attempts give up after 8000 ms.
                    conn.setConnectTimeout(8000);
                    conn.setRequestMethod("GET");
                    MyLog.e("tag","状态码:"+conn.getResponseCode());
                    // Only status 200 decodes the body and posts the Bitmap; every other status
                    // posts to the failure handler.
                    if(conn.getResponseCode()==200){
                        Bitmap bitmap= BitmapFactory.decodeStream(conn.getInputStream());
                        Message message=new Message();
                        message.obj=bitmap;
                        handler_upimgaesuc.sendMessage(message);

                    }else{
                        handler_upimgaefail.sendEmptyMessage(0);
                    }
                }catch (Exception e){

                }
            }
        }).start();
    }
    //失败
    private Handler handler_upimgaefail=new Handler(){
        // Shows the photo failure toast only; it leaves the overlay and the progress bar
        // untouched.
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(SiLiaoLieBiaoXiangQingActivity.this,"请求照片失败",Toast.LENGTH_LONG).show();
        }
    };
    //成功
    private Handler handler_upimgaesuc=new Handler(){
        // msg.obj is the Bitmap decoded in httpImageBitMap.
        @Override
        public void handleMessage(Message msg) {
           Bitmap bitmap=(Bitmap) msg.obj;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, so any child returning 10 triggers a reload whatever the
        // request code. Clearing dataList first matters because httpData appends: otherwise the
        // new record would land in slots 20 to 39 while every read stays at 0 to 19.
        if(resultCode==10){
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            dataList.clear();
            pjList.clear();
            pjAdapter.notifyDataSetChanged();
            httpData();
        }
    }
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
        if(listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Summing every row lets the list take a height that shows all rows without scrolling
        // inside itself.
        for(int i = 0,len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }
        MyLog.e("tag","----shouyelistviewheight---"+totalHeight);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The total is the row heights plus one divider between each pair. For example, 3 rows of
        // 100 px with a 2 px divider give 304. With no rows the divider term is zero, so the
        // height is 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() -1, 0));
        listView.setLayoutParams(params);
    }
    //判断网络是否可用
    public boolean isNetConnected(Context context) {
        // A null context returns false. Otherwise the active network must be both connected and
        // available, and no active network also gives false.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected() && networkInfo.isAvailable();
            }

        }

        return false;
    }
}
