/*
 * Shows a list of string rows one screen-sized page at a time, with a trailing "end" entry that
 * renders as a load-more button. Each constructor copies the first page of lists into
 * adapter_list. The button appends the next page from lists. When jibie is "hezuoshe" or
 * "nongjishou", rows use a richer layout that reads several parallel lists by the same position as
 * lists. Location entries that still hold coordinates get a tap action. It fetches a district on a
 * background thread and hands it to http_handler, which writes it back into nongji_xian and
 * redraws the list.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.DuoXuanYiDialog;
import com.torrolor.other.HttpGetRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NongjiBaseAdapter extends BaseAdapter {
    private List<String> bzList;//农机列表的标志
    private List<String> vidList;
    private List<String> sbcsList;
    private List<String> nongji_listcln;//农机列表的状态
    private List<String> nongji_jinrizuoyemianji;//今日作业面积
    private List<String> nongji_youliang;//农机油量
    private List<String> nongji_xian;//农机所在区县，未解析时为坐标
    private Context context ;
    private List<String> lists,adapter_list;
    /**
     * Rows per page, computed as screen height divided by the fixed row height cellHei; also the
     * number of rows each load-more click adds.
     */
    private int cycle_num = 0;
    private int screenHei = 0;
    private String jibie;
    private int cellHei=65;
    private DuoXuanYiDialog myDialog;
    private String xuan_zhijianfang="1";
    private String xuan_disanfanggs="1";
    private RadioGroup mRadioGroup;

    /**
     * This constructor leaves bzList and nongji_listcln null, and getView reads them only when
     * jibie is "hezuoshe" or "nongjishou".
     */
    public NongjiBaseAdapter(Context context, List<String> list, String jibie){
        this.context = context;
        this.lists = list;
        this.jibie = jibie;
        screenHei = getScreenHeight(context);
        // Integer division: for example, a 1920-pixel-high screen gives 1920/65 = 29 rows per
        // page.
        cycle_num = screenHei/cellHei;

        adapter_list = new ArrayList<>();
        // A list only one row longer than a page is shown whole. With cycle_num 29, a 30-item list
        // is copied entirely, while a 31-item list gets its first 29 items plus "end".
        if(list.size()>cycle_num+1){
            for(int i=0;i<cycle_num;i++){
                adapter_list.add(list.get(i));
            }
            adapter_list.add("end");
        }else{
            adapter_list.addAll(list);
            adapter_list.add("end");
        }
    }
    /**
     * The three extra lists stay null here, so getView hides the bottom status panel for every
     * row.
     */
    public NongjiBaseAdapter(Context context, List<String> list, String jibie,List<String> bzList,List<String> vidList,List<String> sbcsList,List<String> nongji_listcln){
        this.context = context;
        this.lists = list;
        this.jibie = jibie;
        this.bzList = bzList;
        this.vidList = vidList;
        this.sbcsList = sbcsList;
        this.nongji_listcln = nongji_listcln;
        screenHei = getScreenHeight(context);
        cycle_num = screenHei/cellHei;

        adapter_list = new ArrayList<>();
        if(list.size()>cycle_num+1){
            for(int i=0;i<cycle_num;i++){
                adapter_list.add(list.get(i));
            }
            adapter_list.add("end");
        }else{
            adapter_list.addAll(list);
            adapter_list.add("end");
        }
    }

    /**
     * Every list passed in is read by row position, so each must hold at least as many entries as
     * rows that get displayed.
     */
    public NongjiBaseAdapter(Context context, List<String> list, String jibie, List<String> bzList, List<String> vidList, List<String> sbcsList, List<String> nongji_listcln, List<String> nongji_jinrizuoyemianji, List<String> nongji_youliang, List<String> nongji_xian) {
        this.context = context;
        this.lists = list;
        this.jibie = jibie;
        this.bzList = bzList;
        this.vidList = vidList;
        this.sbcsList = sbcsList;
        this.nongji_listcln = nongji_listcln;
        this.nongji_xian = nongji_xian;
        this.nongji_jinrizuoyemianji = nongji_jinrizuoyemianji;
        this.nongji_youliang = nongji_youliang;

        screenHei = getScreenHeight(context);
        cycle_num = screenHei/cellHei;

        adapter_list = new ArrayList<>();
        if(list.size()>cycle_num+1){
            for(int i=0;i<cycle_num;i++){
                adapter_list.add(list.get(i));
            }
            adapter_list.add("end");
        }else{
            adapter_list.addAll(list);
            adapter_list.add("end");
        }
    }


    @Override
    public int getCount() {
        // Counts the "end" sentinel too, so the last position is always the footer row.
        return adapter_list.size();
    }

    @Override
    public Object getItem(int i) {
        return adapter_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A new holder is created for every getView call and is never stored on the view, so it only
     * groups lookups within one call.
     */
    class ViewHodler{
        TextView textView;
        TextView textBZ;
        TextView tv_mianji;
        TextView tv_youliang;
        TextView tv_xian;
        Button button;
        TextView item_nongjilistche_status;
        LinearLayout ll_bottom_status;
        ImageView iv_che_logo;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View views;
        // The recycled view argument is ignored, and every row is inflated afresh.
        ViewHodler hodler = new ViewHodler();
        if(jibie.equals("hezuoshe")||jibie.equals("nongjishou")){
            // The last position is the "end" sentinel and gets the footer layout instead of a data
            // row.
            if(position != adapter_list.size()-1){
                views = LayoutInflater.from(context).inflate(R.layout.item_nongjilistche,null);
                hodler.textView = views.findViewById(R.id.item_nongjilistche_textView);
                hodler.textBZ = views.findViewById(R.id.item_nongjilistche_biaozhi);
                hodler.item_nongjilistche_status = views.findViewById(R.id.item_nongjilistche_status);
                hodler.tv_mianji = views.findViewById(R.id.tv_mianji);
                hodler.tv_youliang = views.findViewById(R.id.tv_youliang);
                hodler.tv_xian = views.findViewById(R.id.tv_xian);
                hodler.ll_bottom_status = views.findViewById(R.id.ll_bottom_status);
                hodler.iv_che_logo = views.findViewById(R.id.iv_che_logo);
//                设置text状态
                hodler.item_nongjilistche_status.setText(nongji_listcln.get(position));
                // The area, fuel and location panel shows only when all three extra lists are
                // non-null and non-empty.
                if(nongji_jinrizuoyemianji!=null&&nongji_youliang!=null&&nongji_xian!=null
                        &&nongji_jinrizuoyemianji.size()!=0&&nongji_youliang.size()!=0&&nongji_xian.size()!=0){
                    hodler.ll_bottom_status.setVisibility(View.VISIBLE);
                    hodler.tv_mianji.setText(nongji_jinrizuoyemianji.get(position)+"亩");
                    hodler.tv_youliang.setText(nongji_youliang.get(position)+"%");
                    final String xian = nongji_xian.get(position);
                    // A comma marks a location that is still a coordinate pair, so the row offers
                    // a tap to resolve it instead of showing it.
                    if(xian.contains(",")){
                        hodler.tv_xian.setText("点击重新获取");
                        hodler.tv_xian.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "正在获取中，请稍后", Toast.LENGTH_SHORT).show();
                                // The raw coordinate string is appended directly to the base
                                // address held in PublicClass.GET_LOCATION.
                                final String url = PublicClass.GET_LOCATION+xian;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The request runs on a new thread so the network call
                                        // stays off the UI thread. Results return only through
                                        // http_handler.
                                        String result = new HttpGetRequest(context).httpGetRequest(url);
                                        try {
                                            JSONObject object_result = new JSONObject(result);
                                            String status = object_result.getInt("status")+"";
                                            // Only a numeric status of 1 counts as success. The
                                            // district is read from
                                            // regeocode.addressComponent.district and sent with
                                            // what=1 and the row position in arg1.
                                            if(status.equals("1")){
                                                String pp = object_result.getJSONObject("regeocode").getJSONObject("addressComponent").getString("district");
                                                Message message = new Message();
                                                message.what = 1;
                                                message.arg1 = position;
                                                message.obj = pp;
                                                http_handler.sendMessage(message);
                                            }else{
                                                http_handler.sendEmptyMessage(0);
                                            }
                                        } catch (JSONException e) {
                                            // A JSON parse failure only prints the stack trace,
                                            // and no message is sent, so the user sees no failure
                                            // toast in that case.
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();
                            }
                        });
                    }else{
                        hodler.tv_xian.setText(xian);
                    }
                }else{
                    hodler.ll_bottom_status.setVisibility(View.GONE);
                }
                // Only the exact text "不在线" greys out the icon and name and hides the status
                // label. Any other status is shown in green.
                if (nongji_listcln.get(position).equals("不在线")){
                    hodler.iv_che_logo.setImageResource(R.drawable.che_huise);
                    hodler.textView.setTextColor(context.getResources().getColor(R.color.text_grey));
                    hodler.item_nongjilistche_status.setVisibility(View.GONE);
                    hodler.item_nongjilistche_status.setTextColor(context.getResources().getColor(R.color.text_grey));

                }else {
                    hodler.iv_che_logo.setImageResource(R.drawable.che2);
                    hodler.textView.setTextColor(context.getResources().getColor(R.color.title_luse));
                    hodler.item_nongjilistche_status.setVisibility(View.VISIBLE);
                    hodler.item_nongjilistche_status.setTextColor(context.getResources().getColor(R.color.title_luse));
                }
                // Only "0" counts as unchecked. Any other flag value shows the green checked
                // badge.
                if(bzList.get(position).equals("0")){
                    hodler.textBZ.setText("未质检");
                    hodler.textBZ.setBackgroundResource(R.drawable.shape_bg_red_4);
                }else{
                    hodler.textBZ.setText("已质检");
                    hodler.textBZ.setBackgroundResource(R.drawable.shape_bg_green_4);
                }
            }else{
                views = LayoutInflater.from(context).inflate(R.layout.item_ceshiend,null);
                hodler.button = views.findViewById(R.id.item_ceshiend_button);
            }
        }else{
            if (position != adapter_list.size()-1){
                views = LayoutInflater.from(context).inflate(R.layout.item_nongjilist,null);
                hodler.textView = views.findViewById(R.id.item_nongjilist_textView);
            }else{
                views = LayoutInflater.from(context).inflate(R.layout.item_ceshiend,null);
                hodler.button = views.findViewById(R.id.item_ceshiend_button);
            }
        }
        if(position != adapter_list.size()-1){
            // Data rows show their adapter_list text; in the richer layout this is in addition to
            // the parallel-list fields set above.
            hodler.textView.setText(adapter_list.get(position));
        }else{
            // adapter_list.size()-1 is the number of data rows shown without the sentinel. Once it
            // equals lists.size(), everything is loaded and the button is disabled.
            if(adapter_list.size()-1 == lists.size()){
                hodler.button.setText("已加载完成");
                hodler.button.setClickable(false);
            }else if(adapter_list.size()-1 < lists.size()){
                hodler.button.setText("点击加载更多数据");
                hodler.button.setClickable(true);
                hodler.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the sentinel by value before appending, so it can be re-added at
                        // the end.
                        adapter_list.remove("end");
                        int bbb = adapter_list.size();
                        // Adds min(remaining, cycle_num) rows. With 70 items and cycle_num 29, the
                        // first click shows 58 and the second click adds the last 12, after which
                        // the footer reads "已加载完成".
                        int cccc = lists.size() - adapter_list.size();
                        if(cccc>=cycle_num){
                            for(int j=0;j<cycle_num;j++){
                                adapter_list.add(lists.get(bbb+j));
                            }
                        }else{
                            for(int j=0;j<cccc;j++){
                                adapter_list.add(lists.get(bbb+j));
                            }
                        }
                        adapter_list.add("end");
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return views;
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * adapter. The write-back and refresh below run there, not on the fetch thread.
     */
    private Handler http_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                int postion = msg.arg1;
                String obj = msg.obj.toString();
                // Replaces the coordinate string with the resolved district, so the redrawn row
                // shows text instead of the tap prompt.
                nongji_xian.set(postion,obj);
                notifyDataSetChanged();
            }else{
                Toast.makeText(context, "获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Returns the default display's height in pixels, which the constructors divide by cellHei to
     * size each page.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }
}
