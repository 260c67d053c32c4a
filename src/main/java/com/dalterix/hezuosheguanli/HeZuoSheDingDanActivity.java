/*
 * Lists a user's orders under nine status tabs and lets the user act on each order by posting to
 * fuwuqi_url plus "XNongJiZuoYe.do". Every tab page is a ListView over one shared adapter and one
 * dataList. Selecting a tab clears that list, and httpData refetches it with the tab index sent as
 * the status. Row buttons reported by the adapter through quxiaoDDClick and youceDDClick each
 * start a POST on a new thread, and each thread reports back by sending a message to one of the
 * Handler fields; those handlers run on the main thread, hide the dimming overlay, and then either
 * show a toast or refresh the list. A successful action refetches the current tab. Assigning
 * people takes two steps: a fetch fills fpjsList and shows a multi-select panel, and the panel's
 * confirm button then posts the chosen ids.
 */
package com.dalterix.hezuosheguanli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.adapter.HeZuoSheDingDanBaseAdapter;
import com.dalterix.adapter.HeZuoSheDingDanBaseAdapter.HeZuoSheDingDanListener;
import com.dalterix.fabu.FaBuNongHuoActivity;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.ZuoYeLeiBieAddDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own tab, item-click and view-click listener, and also the adapter's
 * HeZuoSheDingDanListener, so row buttons call straight back into quxiaoDDClick and youceDDClick
 * below.
 */
public class HeZuoSheDingDanActivity extends BaseActivity implements OnPageChangeListener,
        TabLayout.OnTabSelectedListener, OnItemClickListener, HeZuoSheDingDanListener, OnClickListener
{

    /**
     * The dimming view and spinner are shown together while a request runs. Nearly every handler
     * hides both again; handler_czsucc leaves them up for the refetch it starts.
     */
    private View blackView;
    private ProgressBar proBar;
    private TextView biaotiText;
    private ImageView blackImage;
    private TextView rightText;

    private TabLayout tabLayout = null;
    private ViewPager vp_pager;
    /**
     * Index of the selected tab, from 0 to 8. httpData sends it as the status parameter, and
     * handler_ztmzq compares it with the index a reply was fetched for.
     */
    private int selectIndex = 0;
    /**
     * Tab titles in page order. getCount and getPageTitle read this array, so its order fixes
     * which status number each tab sends; for example, the third title sends status 2.
     */
    private String[] titArr =
            { "全部", "草稿", "待接受", "待分配", "未开始", "进行中", "待评价", "已完成", "已取消" };
    /**
     * Rows of the shared order list, each with six strings in the order httpData adds them:
     * orderno, orderstatus, module, zydate, fzr and zyposition. Index 0 is sent as orderno, and
     * index 1 is the status text that quxiaoDDClick tests.
     */
    private List<List<String>> dataList;
    private ListView duoxuanListView;
    private LinearLayout duoxuanLayout;
    private Button quxiaoBu;
    private Button quedingBu;
    /**
     * Names shown in the multi-select panel and their checked flags. handler_jsrsucc rebuilds both
     * lists together from fpjsList, so index i in all three lists refers to the same person.
     */
    private List<String> dxdataList;
    private List<Boolean> clickLsit;
    /**
     * People fetched for assignment, each a two-item list of name and id as a string. The list is
     * cleared before every fetch because the fetch threads only append to it.
     */
    private List<List<String>> fpjsList;
    /**
     * Order number the assignment panel applies to. It is set before the person list is fetched
     * and is read by both posting methods when the user confirms.
     */
    private String fpjsddbh;
    private ZuoYeLeiBieAddDialog zylbDialog;
    private String chuan_uid;
    /**
     * Holds "add" when set by quxiaoDDClick or "fenpei" when set by youceDDClick. On confirm,
     * "add" selects httpADDJiShouData and any other value selects httpFenPeiJiShouData.
     */
    private String addJiShouBz;
    /**
     * Base server address read from PublicClass.TDFUWUQI; every request in this activity appends
     * "XNongJiZuoYe.do" to it.
     */
    private String fuwuqi_url;
    /**
     * Value of the "bz" extra. "hezuoshe" sets the title, shows the publish button and makes
     * httpData send ishzs 1, while "nonghuo" adds a choice dialog when accepting an order. It is
     * compared with equals in several places, so the extra must be present.
     */
    private String chuan_bz;
    private DuoXuanKuangBaseAdapter duoxuanAdapter;

    /**
     * Receives an empty reply from httpData, or a reply it could not parse, and shows the retry
     * toast.
     */
    private Handler handler_null = new Handler()
    {
        public void handleMessage(Message msg)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HeZuoSheDingDanActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the ztm code from httpData when it is neither "0" nor "000103" and shows that code
     * in a toast.
     */
    private Handler handler_ztmother = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String ztm = (String) msg.obj;
            Toast.makeText(HeZuoSheDingDanActivity.this, "ztm为" + ztm, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Receives the "000103" code from httpData.
     */
    private Handler handler_ztmcanshu = new Handler()
    {
        public void handleMessage(Message msg)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HeZuoSheDingDanActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * The list fetch succeeded and its rows arrive in msg.obj. They replace dataList here, the
     * overlay is hidden and the shared adapter refreshed.
     */
    private Handler handler_ztmzq = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Rows fetched for a tab that is no longer selected are dropped; the newer fetch
            // hides the overlay.
            if (msg.arg1 != selectIndex)
            {
                return;
            }
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            dataList.clear();
            dataList.addAll((List<List<String>>) msg.obj);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Empty-reply path for all the action requests and the two people-assignment posts;
     * handler_null serves only the list fetch.
     */
    private Handler handler_null2 = new Handler()
    {
        public void handleMessage(Message msg)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HeZuoSheDingDanActivity.this, "返回数据为null,请重试", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Action requests report here when ztm is missing, or is neither "0" nor one of their special
     * codes, or when the reply is not valid JSON.
     */
    private Handler handler_czfail = new Handler()
    {
        public void handleMessage(Message msg)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HeZuoSheDingDanActivity.this, "ztm不为0,操作失败", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Shows the server's msg text for the special codes singled out by httpPingJiaZhuangTai,
     * httpJieDan and httpZhuanRu (130027, 130020 and 130014).
     */
    private Handler handler_czbnzr = new Handler()
    {
        public void handleMessage(Message msg)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String str = (String) msg.obj;
            Toast.makeText(HeZuoSheDingDanActivity.this, str, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * After a successful action the list is fetched again for the current tab. The overlay stays
     * visible here and is hidden by handler_ztmzq once that fetch succeeds. Clearing first empties
     * the list until the new rows arrive.
     */
    private Handler handler_czsucc = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Toast.makeText(HeZuoSheDingDanActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
            dataList.clear();
            adapter.notifyDataSetChanged();
            httpData();
        }
    };

    /**
     * Runs after a person-list fetch has filled fpjsList. It shows the panel and rebuilds the
     * names and flags from fpjsList, so all three lists have the same length and every entry
     * starts unchecked.
     */
    private Handler handler_jsrsucc = new Handler()
    {
        public void handleMessage(Message msg)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            duoxuanLayout.setVisibility(View.VISIBLE);
            dxdataList.clear();
            clickLsit.clear();
            for (int i = 0; i < fpjsList.size(); i++)
            {
                dxdataList.add(fpjsList.get(i).get(0));
                clickLsit.add(false);
            }
            duoxuanAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Empty reply, parse error or unrecognised code from either person-list fetch.
     */
    private Handler handler_jsrfail = new Handler()
    {
        public void handleMessage(Message msg)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HeZuoSheDingDanActivity.this, "请求分配人失败", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Shows the server's msg when a person-list fetch returns code 130015.
     */
    private Handler handler_jsrwqx = new Handler()
    {
        public void handleMessage(Message msg)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String str = (String) msg.obj;
            Toast.makeText(HeZuoSheDingDanActivity.this, str, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before setContentView, because window features cannot be
        // requested once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan);
        Intent intent = this.getIntent();
        // uid is sent as "u" with every request and passed on to each screen started from here.
        chuan_uid = intent.getStringExtra("uid");
        chuan_bz = intent.getStringExtra("bz");
        PublicClass puc = new PublicClass();
        fuwuqi_url = puc.TDFUWUQI;
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        if (chuan_bz.equals("hezuoshe"))
        {
            biaotiText.setText("订单");
        }
        else
        {
            biaotiText.setText("我的订单");
        }
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.biaoti_title_right);
        if (chuan_bz.equals("hezuoshe"))
        {
            rightText.setText("发布");
            // This replaces the listener set on the back image just above. Both end the activity,
            // so the back image behaves the same in either mode, but in this mode onClick no
            // longer receives it.
            blackImage.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            rightText.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(HeZuoSheDingDanActivity.this,
                            FaBuNongHuoActivity.class);
                    // The publish screen gets ishzs "1", the same value httpData sends in this
                    // mode.
                    intent.putExtra("ishzs", "1");
                    startActivity(intent);
                }
            });
        }
        else
        {
            rightText.setVisibility(View.GONE);
        }

        blackView = findViewById(R.id.zhaononghuo_blackview);
        proBar = (ProgressBar) findViewById(R.id.zhaononghuo_probar);

        tabLayout = (TabLayout) findViewById(R.id.dingdan_tablayout);
        vp_pager = (ViewPager) findViewById(R.id.dingdan_viewpager);
        // Scrollable mode lets all nine titles fit in one row that can scroll sideways.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title_luse));
        tabLayout.setSelectedTabIndicatorHeight(5);
        tabLayout.setTabTextColors(getResources().getColor(R.color.ziti_color),
                getResources().getColor(R.color.title_luse));

        vp_pager.setAdapter(new MoreOagerAdapter());
        // setupWithViewPager builds one tab per page from getPageTitle, so the tabs follow titArr.
        tabLayout.setupWithViewPager(vp_pager);
        // Tab changes drive the reloads; the pager callbacks further down are left empty.
        tabLayout.setOnTabSelectedListener(this);

        // dataList is never reassigned after this point. Later code clears and refills this same
        // list and then calls notifyDataSetChanged on the adapter built from it.
        dataList = new ArrayList<List<String>>();
        adapter = new HeZuoSheDingDanBaseAdapter(this, dataList, this);

        duoxuanLayout = (LinearLayout) findViewById(R.id.zsbgfabu_duoxuanlinearlayout);
        duoxuanListView = (ListView) findViewById(R.id.zsbgfabu_duoxuanlistView);
        quxiaoBu = (Button) findViewById(R.id.zsbgfabu_quxiaoBu);
        quedingBu = (Button) findViewById(R.id.zsbgfabu_quedingBu);

        quxiaoBu.setOnClickListener(this);
        quedingBu.setOnClickListener(this);

        dxdataList = new ArrayList<String>();
        clickLsit = new ArrayList<Boolean>();
        // The panel's names and flags follow the same pattern: they are refilled in place and the
        // adapter is then notified.
        duoxuanAdapter = new DuoXuanKuangBaseAdapter(this, dxdataList, clickLsit);
        duoxuanListView.setAdapter(duoxuanAdapter);
        // The panel list shares onItemClick with the order lists; that method tells them apart by
        // comparing the parent with duoxuanListView.
        duoxuanListView.setOnItemClickListener(this);

        fpjsList = new ArrayList<List<String>>();

        // With no connection only a toast appears and no fetch starts. The list stays empty until
        // a tab change or a finished action calls httpData.
        if (!isNetConnected(this))
        {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
        else
        {
            httpData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int arg0)
    {
    }

    @Override
    public void onTabReselected(Tab arg0)
    {
    }

    @Override
    public void onTabSelected(Tab arg0)
    {
        MyLog.e("tag", "tab--" + arg0.getPosition());
        // The new index is stored before httpData reads it. The list is emptied so the previous
        // tab's rows are not shown while the new ones load. For example, picking the fourth tab
        // sets selectIndex to 3 and requests status "3".
        selectIndex = arg0.getPosition();
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        dataList.clear();
        adapter.notifyDataSetChanged();
        httpData();
    }

    @Override
    public void onTabUnselected(Tab arg0)
    {
    }

    /**
     * Supplies one page per title, each a fresh ListView bound to the shared adapter. Every page
     * therefore shows whatever dataList holds, and the tab index matters only through the refetch.
     */
    final class MoreOagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return titArr.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ListView lv = new ListView(HeZuoSheDingDanActivity.this);
            lv.setDivider(new ColorDrawable(0xfff5f5f5));
            // setDividerHeight takes pixels, so the gap between orders is 30 pixels whatever the
            // screen density.
            lv.setDividerHeight(30);
            lv.setAdapter(adapter);
            lv.setVerticalScrollBarEnabled(true);
            // Order rows open the detail screen through onItemClick.
            lv.setOnItemClickListener(HeZuoSheDingDanActivity.this);
            container.addView(lv);
            return lv;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titArr[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The page object is the ListView itself, so it can be removed from the container
            // directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the view as its own key, so an identity comparison is
            // enough.
            return arg0 == arg1;
        }
    }

    /**
     * The one adapter shared by every page. It is created in onCreate from dataList, with this
     * activity as its listener.
     */
    private HeZuoSheDingDanBaseAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A tap in the multi-select list flips that person's flag and redraws the panel. A tap in
        // an order list opens the detail screen for that row's order number with request code 11,
        // which onActivityResult later checks before reloading.
        if ((ListView) parent == duoxuanListView)
        {
            if (clickLsit.get(position))
            {
                clickLsit.set(position, false);
            }
            else
            {
                clickLsit.set(position, true);
            }
            duoxuanAdapter.notifyDataSetChanged();
        }
        else
        {
            Intent intent = new Intent(this, HeZuoSheDingDanXiangQingActivity.class);
            // Only the order number from column 0 and the caller's uid and bz are passed on to the
            // detail screen.
            intent.putExtra("ddbh", dataList.get(position).get(0));
            intent.putExtra("uid", chuan_uid);
            intent.putExtra("bz", chuan_bz);
            this.startActivityForResult(intent, 11);
        }
    }

    /**
     * Left-hand row action. For rows whose status text is "未开始" or "进行中", it starts the add-people
     * flow: it stores the order number, marks the flow as "add", empties fpjsList and fetches
     * through httpWFPJSList. Every other row has its state set to "8" through
     * httpQieHuanZhuangTai1.
     */
    @Override
    public void quxiaoDDClick(int position)
    {
        if (!isNetConnected(this))
        {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The overlay shown here stays up until a handler for the started request hides it.
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            if (dataList.get(position).get(1).equals("未开始")
                    || dataList.get(position).get(1).equals("进行中"))
            {
                addJiShouBz = "add";
                fpjsddbh = dataList.get(position).get(0);
                // fpjsList must be empty before the fetch, because the fetch thread appends
                // without clearing.
                fpjsList.clear();
                httpWFPJSList(dataList.get(position).get(0));
            }
            else
            {
                httpQieHuanZhuangTai1("8", dataList.get(position).get(0));
            }
        }
    }

    /**
     * 右侧按钮点击
     */
    @Override
    public void youceDDClick(final int position, String zhuangtai)
    {
        if (!isNetConnected(this))
        {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
        else
        {
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            // Each status text maps to an action. "草稿" and "已取消" send state "2", "进行中" sends "6",
            // "待接受" accepts or transfers the order, "待分配" opens the assignment flow, "未开始" opens
            // HeZuoSheDingDanXuabZeDongLiJiJuActivity, and "待评价" opens an evaluation dialog. Any
            // other text only hides the overlay again.
            if (zhuangtai.equals("草稿"))
            {
                httpQieHuanZhuangTai1("2", dataList.get(position).get(0));
            }
            else if (zhuangtai.equals("待接受"))
            {
                if (!isNetConnected(this))
                {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
                }
                else
                {
                    blackView.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.VISIBLE);
                    // In "nonghuo" mode the user chooses between accepting directly (jieDan) and
                    // transferring the order (intoHzs); any other mode accepts at once.
                    if (chuan_bz.equals("nonghuo"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setIcon(android.R.drawable.ic_dialog_info);

                        builder.setTitle("要转入到合作社吗?");

                        builder.setPositiveButton("直接接单",
                                new android.content.DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // position is final so the listener can use it. The row is
                                        // read when the button is pressed, so the listener uses
                                        // whatever dataList holds at that index at that moment.
                                        httpJieDan(dataList.get(position).get(0));
                                    }
                                });

                        builder.setNegativeButton("进行转入",
                                new android.content.DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        httpZhuanRu(dataList.get(position).get(0));
                                    }
                                });
                        AlertDialog alertD = builder.create();
                        // Backing out of the dialog hides the overlay. The two buttons leave it up
                        // for the request they start.
                        alertD.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                blackView.setVisibility(View.GONE);
                                proBar.setVisibility(View.GONE);
                            }
                        });
                        alertD.show();
                    }
                    else
                    {
                        httpJieDan(dataList.get(position).get(0));
                    }
                }
            }
            else if (zhuangtai.equals("待分配"))
            {
                // Follows the same pattern as the "add" flow in quxiaoDDClick, but fetches through
                // getJishou and, on confirm, posts setJishou.
                addJiShouBz = "fenpei";
                fpjsddbh = dataList.get(position).get(0);
                fpjsList.clear();
                httpFPJSList(dataList.get(position).get(0));
            }
            else if (zhuangtai.equals("未开始"))
            {
                // The overlay stays up while that screen is open. onActivityResult hides it on
                // RESULT_CANCELED, or reloads the list when the result code is 10.
                Intent intent = new Intent(this, HeZuoSheDingDanXuabZeDongLiJiJuActivity.class);
                intent.putExtra("url", fuwuqi_url);
                intent.putExtra("uid", chuan_uid);
                intent.putExtra("ddbh", dataList.get(position).get(0));
                this.startActivityForResult(intent, 10);
            }
            else if (zhuangtai.equals("进行中"))
            {
                httpQieHuanZhuangTai1("6", dataList.get(position).get(0));
            }
            else if (zhuangtai.equals("待评价"))
            {
                // The dialog is kept in a field so both button listeners can reach its text field
                // and dismiss it; each button clears the field afterwards.
                zylbDialog = new ZuoYeLeiBieAddDialog(HeZuoSheDingDanActivity.this, "评价");
                zylbDialog.setOnPositiveListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        EditText eText = zylbDialog.getEditKouLing();
                        // An empty evaluation keeps the dialog open and shows only a toast. The
                        // text is not trimmed, so input made only of spaces has a length above
                        // zero and is sent.
                        if (eText.getText().toString().length() == 0)
                        {
                            Toast.makeText(HeZuoSheDingDanActivity.this, "评价内容不能为空",
                                    Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // The overlay shown by youceDDClick stays up until the evaluation
                            // request's handler runs.
                            httpPingJiaZhuangTai(eText.getText().toString(),
                                    dataList.get(position).get(0));
                            zylbDialog.dismiss();
                            zylbDialog = null;
                        }
                    }
                });
                zylbDialog.setOnNegativeListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancelling hides the overlay that youceDDClick showed, because no
                        // request follows.
                        blackView.setVisibility(View.GONE);
                        proBar.setVisibility(View.GONE);
                        zylbDialog.dismiss();
                        zylbDialog = null;
                    }
                });
                zylbDialog.show();
            }
            else if (zhuangtai.equals("已取消"))
            {
                httpQieHuanZhuangTai1("2", dataList.get(position).get(0));
            }
            else
            {
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the back image and the panel's two buttons. In "hezuoshe" mode the back image and
     * the publish text use their own listeners instead.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.biaoti_titleblack_image:
            finish();
            break;
        case R.id.zsbgfabu_quxiaoBu:
            // Cancel only hides the panel. The flags and fpjsList stay as they are until the next
            // person-list fetch rebuilds them.
            duoxuanLayout.setVisibility(View.GONE);
            break;
        case R.id.zsbgfabu_quedingBu:
            if (clickLsit.contains(true))
            {
                String fpjsname = "";
                String fpjsid = "";
                // Joins the ids of the checked entries with commas, in list order; index i of
                // clickLsit, dxdataList and fpjsList refers to the same person. For example,
                // entries 0 and 2 checked with ids "5" and "9" give "5,9".
                for (int i = 0; i < clickLsit.size(); i++)
                {
                    if (clickLsit.get(i))
                    {
                        if (fpjsname.equals(""))
                        {
                            fpjsname = dxdataList.get(i);
                            fpjsid = fpjsList.get(i).get(1);
                        }
                        else
                        {
                            fpjsname = fpjsname + "," + dxdataList.get(i);
                            fpjsid = fpjsid + "," + fpjsList.get(i).get(1);
                        }
                    }
                }
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                // The flag set when the flow started decides the server method: "add" posts
                // addJishou, and "fenpei" posts setJishou.
                if (addJiShouBz.equals("add"))
                {
                    httpADDJiShouData(fpjsid);
                }
                else
                {
                    httpFenPeiJiShouData(fpjsid);
                }
                // The panel closes at once, while the overlay shown above stays until the post's
                // handler runs.
                duoxuanLayout.setVisibility(View.GONE);
            }
            else
            {
                Toast.makeText(HeZuoSheDingDanActivity.this, "请至少选择一人", Toast.LENGTH_LONG)
                        .show();
            }
            break;
        }
    }

    /**
     * Posts setJishou for the order in fpjsddbh with the comma-joined ids. It reports through
     * handler_czsucc when ztm is "0", through handler_czfail for other codes or bad JSON, and
     * through handler_null2 for an empty reply.
     */
    private void httpFenPeiJiShouData(final String fpjsidstr)
    {
        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                String url = fuwuqi_url + "XNongJiZuoYe.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "setJishou"));
                params.add(new BasicNameValuePair("orderno", fpjsddbh));
                params.add(new BasicNameValuePair("u", chuan_uid));
                params.add(new BasicNameValuePair("id", fpjsidstr));
                HttpPostRequest httppost = new HttpPostRequest(HeZuoSheDingDanActivity.this);
                // The request returns the reply text directly, so it runs on this worker thread.
                // Results go back through handlers because views may only be changed on the main
                // thread.
                String result = httppost.httpPostRequest(url, params);
                if (result == null || result.length() == 0)
                {
                    handler_null2.sendEmptyMessage(0);
                }
                else
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        // has is checked first, so a reply without ztm counts as a failure instead
                        // of throwing.
                        if (jsonobject.has("ztm") && jsonobject.getString("ztm").equals("0"))
                        {
                            handler_czsucc.sendEmptyMessage(1);
                        }
                        else
                        {
                            handler_czfail.sendEmptyMessage(2);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        handler_czfail.sendEmptyMessage(2);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Same flow as httpFenPeiJiShouData, but with the addJishou method; success reloads the
     * current tab through handler_czsucc.
     */
    private void httpADDJiShouData(final String fpjsidstr)
    {
        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                String url = fuwuqi_url + "XNongJiZuoYe.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "addJishou"));
                params.add(new BasicNameValuePair("orderno", fpjsddbh));
                params.add(new BasicNameValuePair("u", chuan_uid));
                params.add(new BasicNameValuePair("id", fpjsidstr));
                HttpPostRequest httppost = new HttpPostRequest(HeZuoSheDingDanActivity.this);
                String result = httppost.httpPostRequest(url, params);
                if (result == null || result.length() == 0)
                {
                    handler_null2.sendEmptyMessage(0);
                }
                else
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        if (jsonobject.has("ztm") && jsonobject.getString("ztm").equals("0"))
                        {
                            handler_czsucc.sendEmptyMessage(1);
                        }
                        else
                        {
                            handler_czfail.sendEmptyMessage(2);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        handler_czfail.sendEmptyMessage(2);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Fetches people through getJishou for one order and appends each one to fpjsList as a name
     * and an id. Success hands over to handler_jsrsucc, and code 130015 shows the server's msg.
     * Empty replies, other codes and bad JSON all go to handler_jsrfail.
     */
    private void httpFPJSList(final String ddbh)
    {
        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                String url = fuwuqi_url + "XNongJiZuoYe.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "getJishou"));
                params.add(new BasicNameValuePair("orderno", ddbh));
                params.add(new BasicNameValuePair("u", chuan_uid));
                HttpPostRequest httppost = new HttpPostRequest(HeZuoSheDingDanActivity.this);
                String result = httppost.httpPostRequest(url, params);
                MyLog.e("tag", "结果:" + result);
                if (result == null || result.length() == 0)
                {
                    handler_jsrfail.sendEmptyMessage(1);
                }
                else
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        // getString throws when ztm is absent; that lands in the catch and is
                        // reported as a failure.
                        String ztm = jsonobject.getString("ztm");
                        if (ztm.equals("0"))
                        {
                            JSONArray jsonarray = jsonobject.getJSONArray("data");
                            for (int i = 0; i < jsonarray.length(); i++)
                            {
                                JSONObject test = jsonarray.getJSONObject(i);
                                List<String> temp = new ArrayList<String>();
                                temp.add(test.getString("name"));
                                // The id is read as an int and stored as text, so a row looks like
                                // a name followed by "5".
                                temp.add(test.getInt("id") + "");
                                fpjsList.add(temp);
                            }
                            handler_jsrsucc.sendEmptyMessage(0);
                        }
                        else if (ztm.equals("130015"))
                        {
                            Message msg = new Message();
                            msg.obj = jsonobject.getString("msg");
                            handler_jsrwqx.sendMessage(msg);
                        }
                        else
                        {
                            handler_jsrfail.sendEmptyMessage(1);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        handler_jsrfail.sendEmptyMessage(1);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Same as httpFPJSList except that it calls getwfpJishou. It is used by the add flow in
     * quxiaoDDClick, and its result also goes to handler_jsrsucc.
     */
    private void httpWFPJSList(final String ddbh)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = fuwuqi_url + "XNongJiZuoYe.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "getwfpJishou"));
                params.add(new BasicNameValuePair("orderno", ddbh));
                params.add(new BasicNameValuePair("u", chuan_uid));
                HttpPostRequest httppost = new HttpPostRequest(HeZuoSheDingDanActivity.this);
                String result = httppost.httpPostRequest(url, params);
                MyLog.e("tag", "结果:" + result);
                if (result == null || result.length() == 0)
                {
                    handler_jsrfail.sendEmptyMessage(1);
                }
                else
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        String ztm = jsonobject.getString("ztm");
                        if (ztm.equals("0"))
                        {
                            JSONArray jsonarray = jsonobject.getJSONArray("data");
                            for (int i = 0; i < jsonarray.length(); i++)
                            {
                                JSONObject test = jsonarray.getJSONObject(i);
                                List<String> temp = new ArrayList<String>();
                                temp.add(test.getString("name"));
                                temp.add(test.getInt("id") + "");
                                fpjsList.add(temp);
                            }
                            handler_jsrsucc.sendEmptyMessage(0);
                        }
                        else if (ztm.equals("130015"))
                        {
                            Message msg = new Message();
                            msg.obj = jsonobject.getString("msg");
                            handler_jsrwqx.sendMessage(msg);
                        }
                        else
                        {
                            handler_jsrfail.sendEmptyMessage(1);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        handler_jsrfail.sendEmptyMessage(1);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Posts the evaluation text as content for one order. Besides the usual success and failure
     * handlers, code 130027 shows the server's msg through handler_czbnzr.
     */
    private void httpPingJiaZhuangTai(final String pj, final String ddbh)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = fuwuqi_url + "XNongJiZuoYe.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "evaluation"));
                params.add(new BasicNameValuePair("orderno", ddbh));
                params.add(new BasicNameValuePair("u", chuan_uid));
                params.add(new BasicNameValuePair("content", pj));
                HttpPostRequest httppost = new HttpPostRequest(HeZuoSheDingDanActivity.this);
                String result = httppost.httpPostRequest(url, params);
                if (result == null || result.length() == 0)
                {
                    handler_null2.sendEmptyMessage(0);
                }
                else
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        if (jsonobject.has("ztm") && jsonobject.getString("ztm").equals("0"))
                        {
                            handler_czsucc.sendEmptyMessage(1);
                        }
                        else if (jsonobject.has("ztm")
                                && jsonobject.getString("ztm").equals("130027"))
                        {
                            Message msg = new Message();
                            msg.obj = jsonobject.getString("msg");
                            handler_czbnzr.sendMessage(msg);
                        }
                        else
                        {
                            handler_czfail.sendEmptyMessage(2);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        handler_czfail.sendEmptyMessage(2);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Posts jieDan for one order. Code 130020 shows the server's msg, and "0" reloads the list
     * through handler_czsucc.
     */
    private void httpJieDan(final String ddbh)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = fuwuqi_url + "XNongJiZuoYe.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "jieDan"));
                params.add(new BasicNameValuePair("orderno", ddbh));
                params.add(new BasicNameValuePair("u", chuan_uid));
                HttpPostRequest httppost = new HttpPostRequest(HeZuoSheDingDanActivity.this);
                String result = httppost.httpPostRequest(url, params);
                if (result == null || result.length() == 0)
                {
                    handler_null2.sendEmptyMessage(0);
                }
                else
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        if (jsonobject.has("ztm") && jsonobject.getString("ztm").equals("0"))
                        {
                            handler_czsucc.sendEmptyMessage(1);
                        }
                        else if (jsonobject.has("ztm")
                                && jsonobject.getString("ztm").equals("130020"))
                        {
                            Message msg = new Message();
                            msg.obj = jsonobject.getString("msg");
                            handler_czbnzr.sendMessage(msg);
                        }
                        else
                        {
                            handler_czfail.sendEmptyMessage(2);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        handler_czfail.sendEmptyMessage(2);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Posts intoHzs for one order. Code 130014 shows the server's msg, and "0" reloads the list
     * through handler_czsucc.
     */
    private void httpZhuanRu(final String ddbh)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = fuwuqi_url + "XNongJiZuoYe.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "intoHzs"));
                params.add(new BasicNameValuePair("orderno", ddbh));
                params.add(new BasicNameValuePair("u", chuan_uid));
                HttpPostRequest httppost = new HttpPostRequest(HeZuoSheDingDanActivity.this);
                String result = httppost.httpPostRequest(url, params);
                if (result == null || result.length() == 0)
                {
                    handler_null2.sendEmptyMessage(0);
                }
                else
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        if (jsonobject.has("ztm") && jsonobject.getString("ztm").equals("0"))
                        {
                            handler_czsucc.sendEmptyMessage(1);
                        }
                        else if (jsonobject.has("ztm")
                                && jsonobject.getString("ztm").equals("130014"))
                        {
                            Message msg = new Message();
                            msg.obj = jsonobject.getString("msg");
                            handler_czbnzr.sendMessage(msg);
                        }
                        else
                        {
                            handler_czfail.sendEmptyMessage(2);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        handler_czfail.sendEmptyMessage(2);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Posts hoState with the given state for one order. quxiaoDDClick passes "8", and youceDDClick
     * passes "2" or "6". Success reloads the list through handler_czsucc, and there is no special
     * code path.
     */
    private void httpQieHuanZhuangTai1(final String state, final String ddbh)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = fuwuqi_url + "XNongJiZuoYe.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "hoState"));
                params.add(new BasicNameValuePair("orderno", ddbh));
                params.add(new BasicNameValuePair("state", state));
                params.add(new BasicNameValuePair("u", chuan_uid));
                HttpPostRequest httppost = new HttpPostRequest(HeZuoSheDingDanActivity.this);
                String result = httppost.httpPostRequest(url, params);
                if (result == null || result.length() == 0)
                {
                    handler_null2.sendEmptyMessage(0);
                }
                else
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        if (jsonobject.has("ztm") && jsonobject.getString("ztm").equals("0"))
                        {
                            handler_czsucc.sendEmptyMessage(1);
                        }
                        else
                        {
                            handler_czfail.sendEmptyMessage(2);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        handler_czfail.sendEmptyMessage(2);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Fetches the orders for the selected tab. The rows replace dataList when handler_ztmzq runs.
     * ztm "000103" shows the parameter error toast, and any other non-zero code is shown as it is.
     */
    private void httpData()
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = fuwuqi_url + "XNongJiZuoYe.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "MyOrder"));
                // Read once, so the status sent and the arg1 that handler_ztmzq checks always
                // agree, even if the user switches tabs during the request. For example, a request
                // made on tab 2 after which the user picks tab 5 comes back with arg1 2 and is
                // dropped.
                int tab = selectIndex;
                params.add(new BasicNameValuePair("status", "" + tab));
                params.add(new BasicNameValuePair("u", chuan_uid));
                // ishzs tells the server which mode the list is for: 1 in "hezuoshe" mode and 0
                // otherwise.
                if (chuan_bz.equals("hezuoshe"))
                {
                    params.add(new BasicNameValuePair("ishzs", "1"));
                }
                else
                {
                    params.add(new BasicNameValuePair("ishzs", "0"));
                }
                HttpPostRequest httppost = new HttpPostRequest(HeZuoSheDingDanActivity.this);
                String result = httppost.httpPostRequest(url, params);
                MyLog.e("tag", "----" + result);
                if (result == null || result.length() == 0)
                {
                    handler_null.sendEmptyMessage(0);
                }
                else
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        String ztm = jsonobject.getString("ztm");
                        if (ztm.equals("0"))
                        {
                            JSONArray jsonarray = jsonobject.getJSONArray("data");
                            // Rows are built in a local list and sent in the message, so dataList
                            // is changed only on the main thread.
                            List<List<String>> rows = new ArrayList<List<String>>();
                            for (int i = 0; i < jsonarray.length(); i++)
                            {
                                JSONObject test = jsonarray.getJSONObject(i);
                                List<String> temp = new ArrayList<String>();
                                // getString throws if any of the six fields is missing from an
                                // order. The whole fetch then goes to handler_null and no rows are
                                // shown.
                                temp.add(test.getString("orderno"));
                                temp.add(test.getString("orderstatus"));
                                temp.add(test.getString("module"));
                                temp.add(test.getString("zydate"));
                                temp.add(test.getString("fzr"));
                                temp.add(test.getString("zyposition"));
                                rows.add(temp);
                            }
                            Message rowsMsg = new Message();
                            rowsMsg.obj = rows;
                            rowsMsg.arg1 = tab;
                            handler_ztmzq.sendMessage(rowsMsg);
                        }
                        else if (ztm.equals("000103"))
                        {
                            handler_ztmcanshu.sendEmptyMessage(2);
                        }
                        else
                        {
                            Message msg = new Message();
                            msg.obj = ztm;
                            handler_ztmother.sendMessage(msg);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // A malformed reply is reported the same way as an empty one.
                        handler_null.sendEmptyMessage(0);
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED only hides the overlay, for example after leaving the
        // machine selection screen without a choice. A reload needs the result code to equal the
        // request code.
        if (resultCode == RESULT_CANCELED)
        {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }
        else if (requestCode == 10 && resultCode == 10)
        {
            dataList.clear();
            adapter.notifyDataSetChanged();
            // handler_ztmzq hides the overlay that youceDDClick left up once the refetch succeeds.
            httpData();
        }
        else if (requestCode == 11 && resultCode == 11)
        {
            dataList.clear();
            adapter.notifyDataSetChanged();
            httpData();
        }
    }

    /**
     * Returns true only when there is an active network that reports both connected and available.
     * A null context or no active network gives false.
     */
    public boolean isNetConnected(Context context)
    {
        if (context != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            boolean isAvailable;
            if (info != null && info.isConnected())
            {
                isAvailable = info.isAvailable();
            }
            else
            {
                isAvailable = false;
            }

            return isAvailable;
        }

        return false;
    }
}
