/*
 * Shows a review screen for ledger entries. onCreate binds the title bar, the amount and quantity
 * rows, the buttons and a ListView, then fills jizhangList with sample rows and hands it to the
 * adapter with the activity as its listener. Tapping the amount or quantity row opens a
 * RadioGroupDialog. Its radio choice sets a "+" or "-" sign field, and its confirm button writes
 * that sign plus the typed text into the matching TextView. The callback shenheshanchuFun removes
 * a row by index and refreshes the list, while onClick and the dialog callbacks share the sign
 * fields and the current dialog.
 */
package com.dalterix.hezuosheguanli;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.JiShiBenXiangQingShenHeBaseAdapter;
import com.dalterix.adapter.JiShiBenXiangQingShenHeBaseAdapter.MyJiZhangShenHeListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.RadioGroupDialog;

import java.util.ArrayList;
import java.util.List;

public class JiShiBenXaingQingShenHeActivity extends BaseActivity implements OnClickListener, MyJiZhangShenHeListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private View blackView;
    private ProgressBar proBar;
    private LinearLayout kemuLinear;
    private TextView kemuTextView;
    private LinearLayout jineLinear;
    private TextView jineTextView;
    private LinearLayout shuliangLinear;
    private TextView shuliangTextView;
    private Button tianjiaBu;
    private ListView mListView;
    private Button zxjzBu;

    /**
     * Each inner list is one row: element 0 is the item name and element 1 is a label with a
     * signed value such as "金额:+2000"; the adapter is given this same list object.
     */
    private List<List<String>> jizhangList;
    private JiShiBenXiangQingShenHeBaseAdapter mAdapter;

    /**
     * Replaced on every amount or quantity tap; the dialog callbacks read this field rather than a
     * local, so they act on whichever dialog was created most recently.
     */
    private RadioGroupDialog mRadioDialog;
    private RadioGroup mRadioGroup;
    /**
     * Both signs start as "+" and are not reset when a dialog opens, so each keeps the choice made
     * in an earlier dialog until the radio group reports a new check.
     */
    private String jineJiaOrShao = "+";
    private String shuliangJiaOrShao = "+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jishibenxiangqingjizhang);

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("审核");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        blackView = (View) findViewById(R.id.jishibenxiangqingjizhang_blackview);
        proBar = (ProgressBar) findViewById(R.id.jishibenxiangqingjizhang_probar);
        kemuLinear = (LinearLayout) findViewById(R.id.jishibenxiangqingjizhang_kemulinear);
        kemuTextView = (TextView) findViewById(R.id.jishibenxiangqingjizhang_kemutextview);
        jineLinear = (LinearLayout) findViewById(R.id.jishibenxiangqingjizhang_jinelinear);
        jineTextView = (TextView) findViewById(R.id.jishibenxiangqingjizhang_jinetextview);
        shuliangLinear = (LinearLayout) findViewById(R.id.jishibenxiangqingjizhang_shulianglinear);
        shuliangTextView = (TextView) findViewById(R.id.jishibenxiangqingjizhang_shuliangtextview);
        tianjiaBu = (Button) findViewById(R.id.jishibenxiangqingjizhang_tianjiabutton);
        mListView = (ListView) findViewById(R.id.jishibenxiangqingjizhang_listview);
        zxjzBu = (Button) findViewById(R.id.jishibenxiangqingjizhang_chulibutton);
        zxjzBu.setText("执行：审核");

        kemuLinear.setOnClickListener(this);
        jineLinear.setOnClickListener(this);
        shuliangLinear.setOnClickListener(this);
        tianjiaBu.setOnClickListener(this);
        zxjzBu.setOnClickListener(this);

        // The list is created and filled before the adapter receives it below, so the first layout
        // already shows the sample rows.
        jizhangList = new ArrayList<>();
        zhengliData();
        mAdapter = new JiShiBenXiangQingShenHeBaseAdapter(JiShiBenXaingQingShenHeActivity.this, jizhangList, this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Builds four fixed rows in display order: amount rows carry "金额:" and quantity rows carry
     * "数量:" before a signed number, e.g. the third row is 农药 with 数量:-10.
     */
    private void zhengliData() {
        List<String> mlist = new ArrayList<>();
        mlist.add("现金科目");
        mlist.add("金额:+2000");

        List<String> mlist2 = new ArrayList<>();
        mlist2.add("化肥");
        mlist2.add("数量:+50");

        List<String> mlist3 = new ArrayList<>();
        mlist3.add("农药");
        mlist3.add("数量:-10");


        List<String> mlist4 = new ArrayList<>();
        mlist4.add("加油");
        mlist4.add("金额:-300");

        jizhangList.add(mlist);
        jizhangList.add(mlist2);
        jizhangList.add(mlist3);
        jizhangList.add(mlist4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.jishibenxiangqingjizhang_jinelinear:

                mRadioDialog = new RadioGroupDialog(JiShiBenXaingQingShenHeActivity.this, "金额");
                mRadioGroup = mRadioDialog.getRadioGroup();
                // Only the two radio ids below change the sign; any other checked id leaves
                // jineJiaOrShao as it was.
                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.wntkoulingdialog_jianshao:

                                jineJiaOrShao = "-";
                                break;
                            case R.id.wntkoulingdialog_zengjia:

                                jineJiaOrShao = "+";
                                break;
                        }
                    }
                });
                mRadioDialog.setOnPositiveListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editKouLing = mRadioDialog.getEditKouLing();
                        // An empty entry shows a toast and still closes the dialog, leaving
                        // jineTextView unchanged; spaces count as content because the length is
                        // checked without trimming.
                        if (editKouLing.getText().toString().length() == 0) {
                            Toast.makeText(JiShiBenXaingQingShenHeActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
                            mRadioDialog.dismiss();
                        } else {

                            // Example: after the radio with id wntkoulingdialog_jianshao is
                            // checked and "300" is typed, the text becomes "- 300", with one space
                            // between sign and value.
                            jineTextView.setText(jineJiaOrShao + " " + editKouLing.getText().toString());
                            mRadioDialog.dismiss();
                        }

                    }
                });
                // Cancel only dismisses; a sign already changed through the radio group stays
                // changed for the next dialog.
                mRadioDialog.setOnNegativeListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRadioDialog.dismiss();
                    }
                });
                mRadioDialog.show();
                break;
            case R.id.jishibenxiangqingjizhang_shulianglinear:

                // Same flow as the amount branch, but the sign goes to shuliangJiaOrShao and the
                // result to shuliangTextView, so amount and quantity keep separate signs.
                mRadioDialog = new RadioGroupDialog(JiShiBenXaingQingShenHeActivity.this, "数量");
                mRadioGroup = mRadioDialog.getRadioGroup();
                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.wntkoulingdialog_jianshao:

                                shuliangJiaOrShao = "-";
                                break;
                            case R.id.wntkoulingdialog_zengjia:

                                shuliangJiaOrShao = "+";
                                break;
                        }
                    }
                });
                mRadioDialog.setOnPositiveListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editKouLing = mRadioDialog.getEditKouLing();
                        if (editKouLing.getText().toString().length() == 0) {
                            Toast.makeText(JiShiBenXaingQingShenHeActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
                            mRadioDialog.dismiss();
                        } else {

                            // Example: with shuliangJiaOrShao still at its initial "+" and "50"
                            // typed, the row shows "+ 50".
                            shuliangTextView.setText(shuliangJiaOrShao + " " + editKouLing.getText().toString());
                            mRadioDialog.dismiss();
                        }

                    }
                });
                mRadioDialog.setOnNegativeListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRadioDialog.dismiss();
                    }
                });
                mRadioDialog.show();
                break;
        }
    }

    /**
     * Receives a row index through MyJiZhangShenHeListener; the index must lie in 0..size-1,
     * otherwise List.remove throws IndexOutOfBoundsException.
     */
    @Override
    public void shenheshanchuFun(int i) {
        jizhangList.remove(i);
        // Notifies the adapter after the removal so the ListView re-queries its rows and the later
        // rows shift up by one.
        mAdapter.notifyDataSetChanged();
    }
}
