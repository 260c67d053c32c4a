/*
 * Lets the user pick one of four command groups and one option within it, then checks a typed
 * passphrase before opening WntNongJiAndGengShenJieGuoActivity with the chosen command. The group
 * buttons set clickButton, relabel the radio buttons and reset the selection to the first one.
 * onCheckedChanged then turns that pair of group and option into nr and zl. On confirm, the
 * passphrase is matched against a whitespace-separated list in the wnt_kouling preferences, and
 * the activity passes clickButton as the title plus either zl or nr as the payload.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.lvsezhongyang.BaseActivity;

public class WntNongJiZhiLingActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener
{
    private TextView biaoti_title;
    private ImageView blackImage;

    private Button bu_nongjizhiling;
    private Button bu_anzhuangfangxiang;
    private Button bu_chuanshumoshi;
    private Button bu_paizhaozhiling;
    private RadioGroup mRadioGroup;
    private RadioButton radio1, radio2, radio3, radio4;
    private EditText edit_kouling;
    private Button bu_queding;

    /**
     * Selection state shared by onClick and onCheckedChanged: nr is the command content, zl the
     * command code, and clickButton the active group, which decides how a radio id is read. The
     * starting values equal what onCheckedChanged sets for the first option of 农机指令, so confirming
     * before any tap sends "!K0000*".
     */
    private String nr = "!K0000*", zl = "qt_901", xuanzeZhiLing = "K(标空)", clickButton = "农机指令";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before the content view is set, so this stays ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wnt_nongjizhiling);
        CloseActivityClass.activityList.add(this);

        biaoti_title = (TextView) findViewById(R.id.biaoti_title);
        biaoti_title.setText("wnt农机指令");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        initLayout();
    }

    /**
     * Every group button, the confirm button and the radio group report to this activity, so
     * onClick and onCheckedChanged are the only entry points for user input.
     */
    private void initLayout()
    {
        bu_nongjizhiling = (Button) findViewById(R.id.wnt_nongjizhiling_nongjizhiling);
        bu_anzhuangfangxiang = (Button) findViewById(R.id.wnt_nongjizhiling_anzhuangfangxiang);
        bu_chuanshumoshi = (Button) findViewById(R.id.wnt_nongjizhiling_chuanshumoshi);
        bu_paizhaozhiling = (Button) findViewById(R.id.wnt_nongjizhiling_paizhaozjiling);
        mRadioGroup = (RadioGroup) findViewById(R.id.wnt_nongjizhiling_radiogroup);
        radio1 = (RadioButton) findViewById(R.id.wnt_nongjizhiling_radio1);
        radio2 = (RadioButton) findViewById(R.id.wnt_nongjizhiling_radio2);
        radio3 = (RadioButton) findViewById(R.id.wnt_nongjizhiling_radio3);
        radio4 = (RadioButton) findViewById(R.id.wnt_nongjizhiling_radio4);
        edit_kouling = (EditText) findViewById(R.id.wntbottom_edit);
        bu_queding = (Button) findViewById(R.id.wntbottom_button);

        bu_nongjizhiling.setOnClickListener(this);
        bu_anzhuangfangxiang.setOnClickListener(this);
        bu_chuanshumoshi.setOnClickListener(this);
        bu_paizhaozhiling.setOnClickListener(this);
        bu_queding.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // Each group case takes the same steps in the same order: set clickButton, highlight its
        // own button and dim the other three, relabel the radios, show or hide radio4, then select
        // radio1.
        switch (v.getId())
        {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.wnt_nongjizhiling_nongjizhiling:
                clickButton = "农机指令";
                bu_nongjizhiling.setBackgroundColor(Color.parseColor("#8ae0ff"));
                bu_anzhuangfangxiang.setBackgroundColor(Color.parseColor("#24282b"));
                bu_chuanshumoshi.setBackgroundColor(Color.parseColor("#24282b"));
                bu_paizhaozhiling.setBackgroundColor(Color.parseColor("#24282b"));
                radio1.setText("K(标空)");
                radio2.setText("F(反满)");
                radio3.setText("M(正满)");
                // Three-option groups hide radio4; because every group case then checks radio1, a
                // radio4 selection left from a four-option group never survives a switch.
                radio4.setVisibility(View.GONE);
                // setChecked fires the group listener only when the checked radio changes. If
                // radio1 was already checked, nr and zl would keep the old group's values, so
                // onCheckedChanged is called directly, and it must come after clickButton is
                // updated.
                radio1.setChecked(true);
                onCheckedChanged(mRadioGroup, R.id.wnt_nongjizhiling_radio1);
                xuanzeZhiLing = "K(标空)";
                break;
            case R.id.wnt_nongjizhiling_chuanshumoshi:
                clickButton = "传输模式";
                bu_nongjizhiling.setBackgroundColor(Color.parseColor("#24282b"));
                bu_anzhuangfangxiang.setBackgroundColor(Color.parseColor("#24282b"));
                bu_chuanshumoshi.setBackgroundColor(Color.parseColor("#8ae0ff"));
                bu_paizhaozhiling.setBackgroundColor(Color.parseColor("#24282b"));
                radio1.setText("X模式");
                radio2.setText("Y模式");
                radio3.setText("Z模式");
                radio4.setVisibility(View.GONE);
                radio1.setChecked(true);
                onCheckedChanged(mRadioGroup, R.id.wnt_nongjizhiling_radio1);
                xuanzeZhiLing = "X模式";
                break;
            case R.id.wnt_nongjizhiling_paizhaozjiling:
                clickButton = "拍照指令";
                bu_nongjizhiling.setBackgroundColor(Color.parseColor("#24282b"));
                bu_anzhuangfangxiang.setBackgroundColor(Color.parseColor("#24282b"));
                bu_chuanshumoshi.setBackgroundColor(Color.parseColor("#24282b"));
                bu_paizhaozhiling.setBackgroundColor(Color.parseColor("#8ae0ff"));
                radio1.setText("0路");
                radio2.setText("1路");
                radio3.setText("2路");
                radio4.setVisibility(View.VISIBLE);
                radio4.setText("3路");
                radio1.setChecked(true);
                onCheckedChanged(mRadioGroup, R.id.wnt_nongjizhiling_radio1);
                xuanzeZhiLing = "0路";
                break;
            case R.id.wnt_nongjizhiling_anzhuangfangxiang:
                clickButton = "安装方向";
                bu_nongjizhiling.setBackgroundColor(Color.parseColor("#24282b"));
                bu_anzhuangfangxiang.setBackgroundColor(Color.parseColor("#8ae0ff"));
                bu_chuanshumoshi.setBackgroundColor(Color.parseColor("#24282b"));
                bu_paizhaozhiling.setBackgroundColor(Color.parseColor("#24282b"));
                radio1.setText("车头方向");
                radio2.setText("车尾方向");
                radio3.setText("向左方向");
                radio4.setVisibility(View.VISIBLE);
                radio4.setText("向右方向");
                radio1.setChecked(true);
                onCheckedChanged(mRadioGroup, R.id.wnt_nongjizhiling_radio1);
                xuanzeZhiLing = "车头方向";
                break;
            case R.id.wntbottom_button:
                // The checks run in the order empty, space, newline, and only the first failing
                // one shows a toast; nothing is sent unless all three pass.
                String edstr = edit_kouling.getText().toString();
                if (edstr.length() == 0)
                {
                    Toast.makeText(WntNongJiZhiLingActivity.this, "口令不能为空", Toast.LENGTH_SHORT).show();
                }
                else if (edstr.contains(" "))
                {
                    Toast.makeText(WntNongJiZhiLingActivity.this, "口令不能有空格", Toast.LENGTH_SHORT).show();
                }
                else if (edstr.contains("\n"))
                {
                    Toast.makeText(WntNongJiZhiLingActivity.this, "口令不能换行", Toast.LENGTH_SHORT).show();
                }
                else
                {

                    SharedPreferences sp = getSharedPreferences("wnt_kouling", MODE_PRIVATE);
                    // A missing entry reads as an empty string, which cannot match because empty
                    // input was already rejected above.
                    String sprslt = sp.getString("kouling", "");
                    if (koulingMatches(sprslt, edstr))
                    {
                        // The target gets the group name as its title and one payload. Example:
                        // 安装方向 with radio3 sends xinxi "!D0270*", while 传输模式 with radio2 leaves nr
                        // empty and sends xinxi "qt_904".
                        Intent intent = new Intent(WntNongJiZhiLingActivity.this, WntNongJiAndGengShenJieGuoActivity.class);
                        intent.putExtra("biaoti", clickButton);
                        if (clickButton.equals("传输模式"))
                        {
                            intent.putExtra("xinxi", zl);
                        }
                        else
                        {
                            intent.putExtra("xinxi", nr);
                        }

                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(WntNongJiZhiLingActivity.this, "口令不正确", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * Accepts only an exact, case-sensitive match of one whole token. Example: stored "abc  def"
     * splits into "abc" and "def", so "def" passes while "de" and "abc def" fail. Leading
     * whitespace yields an empty first token, which never matches the non-empty input.
     */
    private static boolean koulingMatches(String stored, String input)
    {
        for (String item : stored.split("\\s+"))
        {
            if (item.equals(input))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The four blocks are separate ifs, but clickButton holds one group name at a time, so at most
     * one block runs. An id with no branch, such as radio4 in a three-option group, or -1 when the
     * group is cleared, leaves nr and zl unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {

        // All three options share code qt_901 and differ only in the letter inside nr.
        if (clickButton.equals("农机指令"))
        {
            if (checkedId == R.id.wnt_nongjizhiling_radio1)
            {
                xuanzeZhiLing = "K(标空)";
                nr = "!K0000*";
                zl = "qt_901";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio2)
            {
                xuanzeZhiLing = "F(反满)";
                nr = "!F0000*";
                zl = "qt_901";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio3)
            {
                xuanzeZhiLing = "M(正满)";
                nr = "!M0000*";
                zl = "qt_901";
            }
        }
        // In this group the code itself carries the choice and nr is cleared; onClick sends zl,
        // not nr, for this group.
        if (clickButton.equals("传输模式"))
        {
            if (checkedId == R.id.wnt_nongjizhiling_radio1)
            {
                xuanzeZhiLing = "X模式";
                nr = "";
                zl = "qt_905";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio2)
            {
                xuanzeZhiLing = "Y模式";
                nr = "";
                zl = "qt_904";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio3)
            {
                xuanzeZhiLing = "Z模式";
                nr = "";
                zl = "qt_906";
            }
        }
        // All four channels use qt_910, and nr is the radio position plus one: 0路 sends "1" and 3路
        // sends "4".
        if (clickButton.equals("拍照指令"))
        {
            if (checkedId == R.id.wnt_nongjizhiling_radio1)
            {
                xuanzeZhiLing = "0路";
                nr = "1";
                zl = "qt_910";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio2)
            {
                xuanzeZhiLing = "1路";
                nr = "2";
                zl = "qt_910";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio3)
            {
                xuanzeZhiLing = "2路";
                nr = "3";
                zl = "qt_910";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio4)
            {
                xuanzeZhiLing = "3路";
                nr = "4";
                zl = "qt_910";
            }
        }
        // Every direction uses qt_901 and differs only in the four digits inside "!D....*": 车头
        // 0000, 车尾 0180, 向左 0270, 向右 0090.
        if (clickButton.equals("安装方向"))
        {

            if (checkedId == R.id.wnt_nongjizhiling_radio1)
            {
                xuanzeZhiLing = "车头方向";
                nr = "!D0000*";
                zl = "qt_901";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio2)
            {
                xuanzeZhiLing = "车尾方向";
                nr = "!D0180*";
                zl = "qt_901";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio3)
            {
                xuanzeZhiLing = "向左方向";
                nr = "!D0270*";
                zl = "qt_901";
            }
            else if (checkedId == R.id.wnt_nongjizhiling_radio4)
            {
                xuanzeZhiLing = "向右方向";
                nr = "!D0090*";
                zl = "qt_901";
            }
        }
    }

}
