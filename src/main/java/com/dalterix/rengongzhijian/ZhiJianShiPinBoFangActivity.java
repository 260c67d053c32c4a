/*
 * Plays a server-hosted video full screen. onCreate cuts the shared server address down to scheme
 * and host, then appends "photos2/" and the relative path from the "path" intent extra. It hands
 * that URI to a VideoView with a MediaController attached and starts playback. The title bar's
 * back image closes the screen.
 */
package com.dalterix.rengongzhijian;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

/**
 * @作用:人工质检视频播放页面
 *
 */
public class ZhiJianShiPinBoFangActivity extends BaseActivity {
    private VideoView videoview;
    private TextView biaotiText;
    private ImageView blackImage;
    private String chuan_path;//传递过来的视频路径
    //服务器URL地址
    private String videofuwuqi_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bofangshipin);

        PublicClass mClass=new PublicClass();
        String[] ssUrl=mClass.TDFUWUQI.split("//");
        String lastUrl=ssUrl[1];
        String[] lastUrlss=lastUrl.split("/");
        String urlHouZhui=lastUrlss[0];
        videofuwuqi_url=ssUrl[0]+"//"+urlHouZhui+"/";
        Intent intent=getIntent();
        chuan_path=intent.getStringExtra("path");//取出传递过来的视频路径
        //实例化标题栏
        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("播放视频");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //视频播放
        videoview=(VideoView)findViewById(R.id.bofangshipin_videoview);
        //设置视频控制器
        MediaController mediaController=new MediaController(this);
        // Linked in both directions, so the controller's play, pause and seek buttons act on this
        // VideoView.
        videoview.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoview);
        //设置视频路径
        Uri uri=Uri.parse(videofuwuqi_url+"photos2/"+chuan_path);
        videoview.setVideoURI(uri);
        // start() is called before the stream is prepared, so the toast tells the user loading is
        // under way.
        videoview.start();
        Toast.makeText(this, "请稍等,正在加载视频", Toast.LENGTH_LONG).show();
        MyLog.e("tag","----"+videofuwuqi_url+"photos2/"+chuan_path);
    }
}
