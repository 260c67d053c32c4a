/*
 * Lets the user pick a start and end time for a vehicle track replay, then opens
 * JianKongGuiJiHuiFangActivity with those times and the vehicle extras it was started with. Both
 * fields start as the whole of the device's current day. Tapping a field sets isStart and opens a
 * TimeDialog. The picker listeners write into the shared year/month/day/hour/minute fields, and
 * the confirm button formats them into whichever field isStart names. The replay button parses
 * both fields and refuses an end before the start or a span longer than one day.
 */
package com.dalterix.lvsezhongyang;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.lvsezhongyang.other.TimeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JianKongGuiJiTimeActivity extends BaseActivity implements View.OnClickListener{
	private int catType;
	/** 标题名称 */
	private TextView biaotiText;
	/** 返回按钮 */
	private ImageView blackImage;
	private String vhcid;
	private String hei_veo;
	private String cphm;
	private Button bu_huifang;
	
	private EditText edit_startTime,edit_endTime;
	private TimeDialog mTimeDialog;
	/**
	 * Working values shared by the picker listeners and the confirm button; month is 0-based as
	 * returned by Calendar, so it gets +1 when the text is built.
	 */
	private int year,month,day,hour,minute;
	private DatePicker mDatePic;
    private TimePicker mTimePic;
    /**
     * Set by onClick just before the dialog opens; the confirm handler reads it to decide which
     * field receives the chosen time.
     */
    private boolean isStart;
	
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  // Must come before setContentView, because a window feature cannot be requested once content
	  // has been added.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.jiankongguijitime);
	  
	  CloseActivityClass.activityList.add(this);
	  
	  biaotiText = (TextView) findViewById(R.id.biaoti_title);
	  biaotiText.setText("选择轨迹时间");
	  blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
	  blackImage.setOnClickListener(this);
	  
	  Intent intent = getIntent();
	  vhcid = intent.getStringExtra("vhcid");
	  hei_veo = intent.getStringExtra("hei_veo");
	  cphm = intent.getStringExtra("cphm");
	  // Falls back to 0 when the extra is missing; the value is forwarded unchanged under the same
	  // "cartype" key.
	  catType = intent.getIntExtra("cartype", 0);
	  
	  bu_huifang = (Button) findViewById(R.id.jiankongguijitime_button);
	  edit_startTime = (EditText) findViewById(R.id.jiankongguijitime_starttime);
	  edit_endTime = (EditText) findViewById(R.id.jiankongguijitime_endtime);
	  
	  // TYPE_NULL keeps the soft keyboard from opening, so the text changes only through the
	  // defaults below or the dialog.
	  edit_startTime.setInputType(InputType.TYPE_NULL);
	  edit_endTime.setInputType(InputType.TYPE_NULL);
	  
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	  String time = sdf.format(new Date());
	  
	  // The defaults span 00:00:00 to 23:59:59 of today, which is 23 h 59 min 59 s, so they pass
	  // the one-day check unchanged.
	  edit_startTime.setText(time+" 00:00:00");
	  edit_endTime.setText(time+" 23:59:59");
	  
	  bu_huifang.setOnClickListener(this);
	  edit_startTime.setOnClickListener(this);
	  edit_endTime.setOnClickListener(this);
	 }
	 @Override
	 public void onClick(View v) {
	  
	  switch (v.getId()) {
	  case R.id.biaoti_titleblack_image:
	   finish();
	   break;
	  case R.id.jiankongguijitime_endtime:
		  isStart = false;
		  showMyTimeDialog();
		  break;
	  case R.id.jiankongguijitime_starttime:
		  isStart = true;
		  showMyTimeDialog();
		  break;
	  case R.id.jiankongguijitime_button:
		  SimpleDateFormat myFmt2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  
		  try {
			  Date date1 = myFmt2.parse(edit_startTime.getText().toString());
			  Date date2 = myFmt2.parse(edit_endTime.getText().toString());
			  
			  // Difference in milliseconds; equal times give 0 and are accepted, and only a
			  // negative value triggers this message.
			  long diff = date2.getTime() - date1.getTime();
			  if(diff<0){
				  Toast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
				  return;
			  }
			  // Splits the difference into whole days, then leftover hours, then leftover minutes.
			  // For example, 00:00:00 to 00:00:00 of the next day gives 86,400,000 ms, so days 1,
			  // hours 0, minutes 0. Leftover seconds are not part of the comparison.
			  long days = diff / (1000 * 60 * 60 * 24);
			  long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
			  long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
			  
			  // Two or more days are rejected outright; exactly one day is allowed only when no
			  // hours or minutes are left over.
			  if(days>1){//最多一天
				  Toast.makeText(this, "查询时长不能超过1天", Toast.LENGTH_SHORT).show();
				  return;
			  }else if(days==1){
				  if(hours!=0||minutes!=0){
					  Toast.makeText(this, "查询时长不能超过1天", Toast.LENGTH_SHORT).show();
					  return;
				  }
			  }
			  
			  Intent intent = new Intent(this,JianKongGuiJiHuiFangActivity.class);
			  intent.putExtra("vhcid", vhcid);
			  intent.putExtra("starttime", edit_startTime.getText().toString());
			  intent.putExtra("endtime", edit_endTime.getText().toString());
			  intent.putExtra("hei_veo", hei_veo);
			  intent.putExtra("cphm", cphm);
			  intent.putExtra("cartype", catType);
	         this.startActivity(intent);
			  
		} catch (ParseException e) {
			e.printStackTrace();
		}
   
		  break;
	  default:
	   break;
	  }
	 }
	 
	 /**
	  * Builds a new dialog on every call and resets the working fields to the current date and
	  * time. If the user confirms without touching a picker, the current moment is written, not
	  * the field's previous text.
	  */
	 private void showMyTimeDialog(){
	        mTimeDialog = new TimeDialog(this);        //创建时间对话框
	        mDatePic = mTimeDialog.getDatePicker();        //获取日期选择器对象
	        mTimePic = mTimeDialog.getTimePicker();        //获取时间选择器对象
	        Calendar cal=Calendar.getInstance();
	        year = cal.get(Calendar.YEAR); //获取年月日时分
	        month = cal.get(Calendar.MONTH); //获取到的月份是从0开始计数
	        day = cal.get(Calendar.DAY_OF_MONTH);
	        hour = cal.get(Calendar.HOUR_OF_DAY);
	        minute = cal.get(Calendar.MINUTE);
	        //初始化日期选择器
	        mDatePic.init(year, month, day, new DatePicker.OnDateChangedListener() {
	            @Override
	            public void onDateChanged(DatePicker view, int y, int m, int d) {
	            	year = y;
	             month = m;
	             day = d;
	            }
	        });
	        //设置时间改变监听器
	        mTimePic.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
	            @Override
	            public void onTimeChanged(TimePicker view, int h, int m) {
	            	hour = h;
	            	minute = m;
	            }
	        });
	        //确定按钮触发事件
	        mTimeDialog.setOnPositiveListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	mTimeDialog.dismiss();                //关闭对话框
	            	SimpleDateFormat myFmt2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            	// Builds an unpadded string. For example, month 2, hour 9 and minute 5 give
	            	// "-3-" and "9:5:0". Parsing with the non-strict pattern and formatting again
	            	// pads this to "-03-" and "09:05:00", matching what the replay button parses.
	            	String time = year+"-"+(month+1)+"-"+day+" "+hour+":"+minute+":0";
	            	try {
						time = myFmt2.format(myFmt2.parse(time));
						if(isStart){
		            		edit_startTime.setText(time);
		            	}else{
		            		edit_endTime.setText(time);
		            	}
					} catch (ParseException e) {
						e.printStackTrace();
					}
	            }
	        });
	        //取消按钮触发事件
	        mTimeDialog.setOnNegativeListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	mTimeDialog.dismiss();        //关闭对话框
	            }
	        });
	        //显示对话框
	        mTimeDialog.show();
	    }

	}
