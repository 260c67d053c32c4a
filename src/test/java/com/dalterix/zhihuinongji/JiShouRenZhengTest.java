package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.ShuRu;
import standin.PingTaiFuWuQi;

/**
 * 机手实名认证（JiShouRenZhengActivity：认证信息 api/approve/info，两张照片 api/common/upload/image，
 * 提交 api/approve/save）。
 */
@RunWith(RobolectricTestRunner.class)
public class JiShouRenZhengTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** 像嘀嘀农机机手个人中心的“实名认证”那样打开（type 2），等认证信息加载 */
    private static JiShouRenZhengActivity daKai(String anniu) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JiShouRenZhengActivity.class);
        i.putExtra("type", 2);
        JiShouRenZhengActivity a = Robolectric.buildActivity(JiShouRenZhengActivity.class, i).setup().get();
        Button shenhe = a.findViewById(R.id.jishourenzheng_shenhebutton);
        assertTrue(CeShi.dengDao(() -> anniu.equals(shenhe.getText().toString())));
        return a;
    }

    private static JsonObject renZheng(String userId) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/approve")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void tiJiaoRenZhengHouShenHeZhong() throws Exception {
        // 李卫东（2 号用户）还没有提交过认证
        DengLu.sheHuiHua("13800000002", "654321");
        JiShouRenZhengActivity a = daKai("提交审核");
        ((EditText) a.findViewById(R.id.jishourenzheng_nameedit)).setText("李卫东");
        a.findViewById(R.id.jishourenzheng_xingbietextview).performClick();
        ((ListView) a.findViewById(R.id.jishourenzheng_alertlistview)).performItemClick(null, 1, 1);
        a.findViewById(R.id.jishourenzheng_chushengriqitextview).performClick();
        DatePickerDialog rili = (DatePickerDialog) ShadowDialog.getLatestDialog();
        rili.getDatePicker().updateDate(1980, 6, 9);
        rili.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.jishourenzheng_congyenianxianedit)).setText("8");
        ((EditText) a.findViewById(R.id.jishourenzheng_lianxifangshiedit)).setText("13800000002");
        ((EditText) a.findViewById(R.id.jishourenzheng_suoshuhezuosheedit)).setText("威县丰收农机合作社");
        // 家庭住址：地区选择页按结果码 12 交回五级地名
        ShuRu.diQu(a, R.id.jishourenzheng_jiatingzhuzhitextview, "贺营镇", "贺营村");

        // 没拍驾驶证不让提交
        Button shenhe = a.findViewById(R.id.jishourenzheng_shenhebutton);
        shenhe.performClick();
        assertEquals("请上传驾驶证照片", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(renZheng("2"));

        ShuRu.paiZhaoChuang(a, R.id.jishourenzheng_jiashizhengimageview);
        ShuRu.paiZhaoChuang(a, R.id.jishourenzheng_renjiheyingimageview);
        shenhe.performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject jl = renZheng("2");
        assertEquals("0", jl.get("status").getAsString());
        assertEquals("1", jl.get("sex").getAsString());
        assertEquals("1980-7-9", jl.get("birthday").getAsString());
        assertEquals("河北省邢台市威县贺营镇贺营村", jl.get("homeAddress").getAsString());
        assertTrue(jl.get("photos").getAsString().matches("upload/[^;]+;upload/[^;]+"));

        // 再打开，认证在审核中，不能修改
        JiShouRenZhengActivity zai = daKai("审核中，不能修改");
        assertFalse(zai.findViewById(R.id.jishourenzheng_shenhebutton).isEnabled());
    }

    @Test
    public void yiRenZhengDianXiuGai() throws Exception {
        // 张建国（1 号用户）已认证：信息锁着，点按钮才能改
        DengLu.sheHuiHua();
        JiShouRenZhengActivity a = daKai("审核通过，点击修改");
        EditText xingming = a.findViewById(R.id.jishourenzheng_nameedit);
        assertEquals("张建国", xingming.getText().toString());
        assertFalse(xingming.isEnabled());
        Button shenhe = a.findViewById(R.id.jishourenzheng_shenhebutton);
        shenhe.performClick();
        assertEquals("保存修改", shenhe.getText().toString());
        assertTrue(xingming.isEnabled());
    }
}
