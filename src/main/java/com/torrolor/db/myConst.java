/*
 * Holds the app's shared constants and a set of stateless static helpers. The constants include
 * strftime patterns for android.text.format.Time and string tags that name server packet types.
 * They also include dotted action names, integer codes for send, workline, meeting and form-item
 * states, and labels for statistics forms. The helpers turn hours, milliseconds and byte counts
 * into short Chinese display strings and map a three-range seekbar position to and from a lead
 * time in hours. Others parse numbers written with thousands commas, or compute a great-circle
 * distance and a direction angle. No method keeps state between calls, so they can be used in any
 * order.
 */
package com.torrolor.db;

import android.text.format.Time;

import java.text.DecimalFormat;

public class myConst {
	
	/**
	 * Storage counts as present when the external storage state equals MEDIA_MOUNTED. Any other
	 * state, including a read-only mount (which the platform reports as a different constant),
	 * falls through to Config.existInternalSDcard(), and that answer is returned as is.
	 */
	public static boolean existSDcard(){
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			return true;  
		if(Config.existInternalSDcard())
			return true;
		return false;
	}
	/**
	 * 功能：短格式显示日期或时间，
	 * 		如果是当日显示时间，如果当年非当日显示月日，
	 * 		如果非当年显示年
	 * @param onDate
	 * @return
	 */
	public static String showTimeShort(Time onDate){
		// The current local time is compared with onDate field by field (year, month, monthDay),
		// not by instant. onDate's fields must therefore already be in the same time zone for the
		// today test to match.
		Time curr_date = new Time();
		curr_date.setToNow();
		String curr_time=null;
		if((onDate.year==curr_date.year) && (onDate.month==curr_date.month) && (curr_date.monthDay==onDate.monthDay)){//今天的日期
			// A time today prints as hour and minute on a 24-hour clock, such as "09:05". The
			// other two branches print a zero-padded month and day followed by 月 and 日, or only
			// the year followed by 年.
			curr_time = onDate.format(TIME_FORMAT_TIME);
		} else if (onDate.year==curr_date.year){//今年非今天的日期
			curr_time = onDate.format(TIME_FORMAT_DATE2);
		}else{
			curr_time = onDate.format(TIME_FORMAT_DATE3);
		}
		return curr_time;
	}
	/**
	 * 
	 * @param difHour
	 * @return 结论：传入时间差，返回<1小时，x小时，x天
	 */
	public static String getTimeDescribe(int difHour){
		// days is whole days, truncated; it is only used in the branch above 24 hours.
		int days = difHour/24;
		
		// Any value below 1, negatives included, gives "<1小时".
		if (difHour < 1)
		{
			return "<1小时";
		}else if(difHour>=1 && difHour<=24){
			return difHour + "小时";
		}else if (difHour > 24){
			// difHourMod is the remainder difHour % 24, and any leftover hour rounds the day count
			// up. Example: 48 gives days 2 and remainder 0, so "2天". 49 gives days 2 and remainder
			// 1, so "3天". 25 gives "2天".
			int difHourMod = difHour-days*24;
			if(difHourMod <= 0){
				return days + "天";
			}else
			{
				return (days+1) + "天";
			}
		}
		return "";
	}
	/**
	 * Same labels and rounding as getTimeDescribe, but the hour count comes from a millisecond
	 * span instead of being passed in.
	 */
	public static String getTimeInterval(long millisecond){
		// Both divisors are int products that fit in int: 86,400,000 ms per day and 3,600,000 ms
		// per hour. Division truncates, so 3,599,999 ms counts as 0 hours and shows "<1小时".
		int days = (int) (millisecond/(1000*60*60*24));
		int hours  = (int) (millisecond/(1000*60*60));
		if (hours < 1)
		{
			return "<1小时";
		}else if(hours>=1 && hours<=24){
			return hours + "小时";
		}else if (hours > 24){
			// Example: 90,000,000 ms is 25 hours and 1 whole day, so the remainder is 1 and the
			// result rounds up to "2天". Exactly 172,800,000 ms gives 48 hours, remainder 0, "2天".
			int difHourMod = hours-days*24;
			if(difHourMod <= 0){
				return days + "天";
			}else
			{
				return (days+1) + "天";
			}
		}
		return "";
	}
	public static int  getTimeInterval_hour(long millisecond){
		// Whole hours, truncated toward zero: 7,199,999 ms gives 1, and -1 ms gives 0.
		return (int) (millisecond/(1000*60*60));
	}
	/**
	 * 0 shows "无". 1 to 23 show hours, and 24 and up show whole days rounded down, so 50 gives "2
	 * 天". Any negative value lands in the hours branch and prints as, for example, "-3 小时". Unlike
	 * getTimeDescribe, these labels put a space before the unit.
	 */
	public static String preHourToStr(int prehours){
		if(prehours==0){//不需要预处理
			return "无";
		}else if(prehours < 24){
			return prehours + " 小时";
		}else {
			return prehours/24 + " 天"; 
		}
	}
	/**
	 * Labels a seekbar position over three ranges: 0–22 give 1–23 hours, 23–43 give 1–21 days, and
	 * 44 and above give weeks starting at 4 (progress − 40). Example: 22 gives "23 小时", 23 gives
	 * "1 天", 43 gives "21 天" and 44 gives "4 周". The boundaries must stay equal to those in
	 * getWorkflowPrehours so the label matches the stored value.
	 */
	public static String getWorkflowPrehourStr(int progress){
		if(progress<23){
			return String.valueOf(progress+1)+" 小时";
		}else if(progress<44){
			return String.valueOf((progress-22))+" 天";
		}else{
			return String.valueOf((progress-43+3))+" 周";
		}	
	}
	/**
	 * Inverse of getWorkflowPrehours. 1–23 hours map to 0–22, 24–504 hours map to whole days plus
	 * 22, and 505 hours and above map to whole weeks plus 40. Every value getWorkflowPrehours
	 * returns maps back to its own position: 504 gives 43, 672 gives 44. Hour counts that are not
	 * whole days or weeks are truncated, so 30 hours gives 23 and 600 hours gives 43. Zero hours
	 * gives −1.
	 */
	public static int getWorkflowSeekbarProgress(int prehours){
		if(prehours<24){
			return prehours-1;
		}else if(prehours<505){
			return prehours/24 + 22;
		}else{
			return (prehours/24/7) - 3 + 43;
		}
	}
	/**
	 * Numeric counterpart of getWorkflowPrehourStr. Positions 0–22 give progress + 1 hours. 23–43
	 * give (progress − 22) × 24, so 43 gives 504. 44 and above give (progress − 40) × 168, so 44
	 * gives 672. A boundary changed here must change in getWorkflowPrehourStr and
	 * getWorkflowSeekbarProgress too, or positions stop mapping back to themselves.
	 */
	public static int getWorkflowPrehours(int progress){
		if(progress<23){
			return progress+1;
		}else if(progress<44){
			return (progress-22)*24;
		}else{
			return (progress-43+3)*7*24;
		}
		
	}
	
	/**
	 * Patterns for android.text.format.Time.format, which takes strftime codes. %H is the hour
	 * 00–23, %M the minute, %S the second, %Y the full year, and %m and %d a zero-padded month and
	 * day. showTimeShort chooses among TIME, DATE2 and DATE3.
	 */
	public static final String TIME_FORMAT_TIME="%H:%M";
	public static final String TIME_FORMAT_COMMON="%Y-%m-%d %H:%M:%S";
	public static final String TIME_FORMAT_DATE1="%Y-%m-%d";
	public static final String TIME_FORMAT_DATE3="%Y年";
	public static final String TIME_FORMAT_DATE2="%m月%d日";
	public static final String TIME_FORMAT_MONTH="%m月";
	public static final String TIME_FORMAT_DATE="%Y年%m月%d日";
	public static final String TIME_FORMAT_DATETIME1="%m月%d日 %H:%M";
	public static final String TIME_FORMAT_DATETIME2="%Y年%m月%d日 %H:%M";
	public static final String TIME_FORMAT_DATETIME3="%Y-%m-%d- %H:%M";
	

	// 字节数格式化为 B/KB/MB/GB
	public static String formatM(long bt) {
		// Uses binary units, 1 KB = 1024 bytes. Each scaled value goes through Float.toString,
		// which always has a dot and at least one fraction digit. Appending "000" guarantees two
		// digits after the dot, and cutting at the dot index plus 3 keeps exactly two, truncated
		// rather than rounded. Example: 1536 bytes is 1.5, giving "1.5000", cut to "1.50KB";
		// 1,610,612,736 bytes gives "1.50GB".
		String r = "";
		// The int product 1,073,741,824 fits in int and is widened to long for the comparison with
		// bt.
		if (bt >= (1024 * 1024 * 1024)) {
			float g = (float) bt / (1024f * 1024f * 1024f);
			// i is the position of the dot in the unpadded text; padding adds digits only after
			// it, so the index stays valid for the cut.
			int i = String.valueOf(g).indexOf(".");
			r = String.valueOf(g) + "000";
			r = r.substring(0, i + 3) + "GB";
		} else if (bt >= 1024 * 1024) {
			float h = (float) bt / (1024 * 1024f);
			int i = String.valueOf(h).indexOf(".");
			r = String.valueOf(h) + "000";
			r = r.substring(0, i + 3) + "MB";
		} else if (bt >= 1024) {
			float k = (float) bt / 1024f;
			int i = String.valueOf(k).indexOf(".");
			r = String.valueOf(k) + "000";
			r = r.substring(0, i + 3) + "KB";
		} else if (bt < 1024) {
			// Everything left below 1024, negative counts included, prints as raw bytes, for
			// example "1023B" or "-5B".
			r = String.valueOf(bt) + "B";
		}
		return r;
	}
	/**
	 * Formats each byte as two lowercase hex digits followed by "-". Every byte, the last
	 * included, gets the dash, so {0x0A, (byte)0xFF} gives "0a-ff-". A null array throws
	 * NullPointerException at b.length.
	 */
	public static String printHexString( byte[] b)   { 
		String str = "";
		for (int i=0; i<b.length; i++) { 
			// Masking with 0xFF turns a signed byte such as -1 into 255, so toHexString yields
			// "ff" rather than the sign-extended "ffffffff".
			int v = b[i] &0xFF;
			String hv = Integer.toHexString(v); 
			// Values below 16 give one digit and are padded, so 10 becomes "0a" and every byte
			// takes exactly two characters.
			if (hv.length()==1) 
				hv="0"+hv;
			str +=hv+"-";
		}
		return str;
	}
	public static double parseDouble(String text){
		// Every comma is stripped first, wherever it stands, then surrounding whitespace is
		// trimmed, then the text is parsed. So " 1,234.5 " becomes 1234.5 and "1,2" becomes 12.
		// Text that is still not a number throws NumberFormatException.
		return Double.parseDouble(text.replace(",", "").trim());
	}
	public static int parseInt(String text){
		// Same comma stripping as parseDouble: "12,345" gives 12345. A fraction such as "1.5" or a
		// value beyond int range throws NumberFormatException.
		return Integer.parseInt(text.replace(",", "").trim());
	}
	/**
	 * Three minutes in milliseconds: 3 × 60 × 1000 = 180,000.
	 */
	public static final int ALARM_INTERVAL = 3*60*1000;
	
	/**
	 * Chinese display labels for three report types: manual entry, alarm incident and patrol
	 * inspection.
	 */
	public static final String MBO_REPORT_TYPE_PI = "手工填报";
	public static final String MBO_REPORT_TYPE_CR = "警情";
	public static final String MBO_REPORT_TYPE_XJ = "巡检";
	
	public static final String SYS_MEETING_INVITE_WORD = "系统授权：会议邀请";
	public static final String PACKET_SYS_PERMIT_WORD = "系统授权：添加用户";
	
	//report_item
	public static final String MBO_REPORT_ITEM_TYPE_TEXT = "text";
	public static final String MBO_REPORT_ITEM_TYPE_ATTACHED = "attached";
	public static final String MBO_REPORT_ITEM_TYPE_LBS = "lbs";
	public static final String MBO_REPORT_ITEM_TYPE_DIGITAL = "digital";
	
	public static final String SYS_USER = "SYSUSER";
	
	/**
	 * Workline delivery states, whose values rise with each step from unsent (0) through handled
	 * (4).
	 */
	public static final int WORKLINE_UNSEND = 0;
	public static final int WORKLINE_SENDED = 1;
	public static final int WORKLINE_REACH = 2;
	public static final int WORKLINE_READED = 3;
	public static final int WORKLINE_DEAL = 4;
	
	/**
	 * WORKLINE_TYPE_COMMON and FUNCMODEL_TYPE_COMMON share the value "common", so the string alone
	 * cannot tell which group it came from.
	 */
	public static final String WORKLINE_TYPE_COMMON = "common";
	public static final String WORKLINE_TYPE_TIME_OFF = "time_off";
	public static final String WORKLINE_CLOSE = "WORKLINE_CLOSE";
	
	public static final String WORKLINE_TO_SERVER = "server";
	public static final String WORKLINE_TO_ALLPHONE = "allphone";
	public static final String WORKLINE_TO_LAST = "last";
	
	public static final int FUNC_ON = 1;
	public static final int FUNC_OFF = 0;
	
	public static final int CHECK_IN = 0;
	public static final int CHECK_OUT = 1;
	public static final int CHECK_TAG = 2;
	
	public static final String FUNC_ITEM_TYPE_SYNC = "sync";
	public static final String FUNC_ITEM_TYPE_HIDE_WORKMODEL = "hide_workmodel";
	public static final String FUNC_ITEM_TYPE_WORKFORM = "workform";
	public static final String FUNC_ITEM_TYPE_STATFORM = "statform";
	public static final String FUNC_ITEM_TYPE_STATALERT = "statalert";
	public static final String FUNC_ITEM_TYPE_WORKMODEL = "workmodel";
	public static final String FUNC_ITEM_TYPE_MBOMODEL = "mbomodel";
	public static final String FUNC_ITEM_TYPE_WEBPAGE = "webpage";
	public static final String FUNC_ITEM_TYPE_OLD_CHECK = "old_check";
	public static final String FUNC_ITEM_TYPE_OLD_BCAST = "old_bcast";
	public static final String FUNC_ITEM_TYPE_OLD_WORKLINE = "old_workline";
	public static final String FUNC_ITEM_TYPE_OLD_WORKLOG = "old_worklog";
	public static final String FUNC_ITEM_TYPE_OLD_PTT = "old_ptt";
	public static final String FUNC_ITEM_TYPE_OLD_MBO = "old_mbo";
	public static final String FUNC_ITEM_TYPE_OLD_CONTACT = "old_contact";
	
	/**
	 * FUNCMODEL_TYPE_CHECK and WORK_FORM_TYPE_CHECK are both "check", and the two MBO tags are
	 * both "mbo". These values overlap across groups in the same way.
	 */
	public static final String FUNCMODEL_TYPE_CHECK = "check";
	public static final String FUNCMODEL_TYPE_COMMON = "common";
	public static final String FUNCMODEL_TYPE_MBO = "mbo";
	
	public static final String WORK_FORM_TYPE_CHECK = "check";
	public static final String WORK_FORM_TYPE_MBO = "mbo";
	public static final String WORK_FORM_TYPE_COM_BILL = "com_bill";
	
	/**
	 * -1 marks a level that was never set; 0 to 3 run from none to high.
	 */
	public static final int SECRET_LEVEL_NULL = -1;// 未设置密级
	public static final int SECRET_LEVEL_ZERO = 0;
	public static final int SECRET_LEVEL_LOW = 1;
	public static final int SECRET_LEVEL_MIDDLE = 2;
	public static final int SECRET_LEVEL_HIGH = 3;
	
	/**
	 * FLOW_ADMIN is 3, which equals FLOW (1) and ADMIN (2) combined as bits, 1 | 2.
	 */
	public static final int SUPERFORM_ITEM_SECRET_LEVEL_ZERO = 0;
	public static final int SUPERFORM_ITEM_SECRET_LEVEL_FLOW = 1;
	public static final int SUPERFORM_ITEM_SECRET_LEVEL_ADMIN = 2;
	public static final int SUPERFORM_ITEM_SECRET_LEVEL_FLOW_ADMIN = 3;
	
	public static final String CONTACT_FRIEND_REQ = "friend_req";
	public static final String CONTACT_FRIEND_MYREQ = "friend_myreq";
	public static final String CONTACT_FRIEND = "friend";
	
	public static final String LIST_TYPE_USER = "user";
	public static final String LIST_TYPE_WL = "workline";
	public static final String LIST_TYPE_DIV = "div";
	
	public static final String DOC_WORD = "word";
	public static final String DOC_EXCEL = "excel";
	public static final String DOC_TXT = "txt";
	public static final String DOC_PDF = "pdf";
	
	public static final String ALERT_TYPE_MSG = "ALERT_MSG";
	public static final String ALERT_TYPE_PTT_INVITE = "ALERT_PTT_INVITE";
	public static final String ALERT_TYPE_MEETING_PTT_INVITE = "ALERT_MEETING_PTT_INVITE";
	public static final String ALERT_TYPE_MEETING_INVITE = "MEETING_INVITE";
	public static final String ALERT_TYPE_VOICEBCST = "BOICEBCST";
	public static final String ALERT_TYPE_WORKFLOW="WORKFLOW";
	/**
	 * ALERT_TYPE_WORKLINE has the same value, "WORKLINE", as PACKET_WORKLINE. Code that holds only
	 * the string cannot tell an alert type from a packet type.
	 */
	public static final String ALERT_TYPE_WORKLINE="WORKLINE";
	
	public static final String LOGIN_NAME_UNKOWN = "unkown";
	
	//attach_type
	public static final String ATTACH_LOCAL_PICTURE = "local_pic";
	public static final String ATTACH_PICTURE = "pic";
	public static final String ATTACH_VOICE = "voice";
	/**
	 * ATTACH_CR has the same value, "cr", as PACKET_TYPE_CR.
	 */
	public static final String ATTACH_CR = "cr";
	public static final String ATTACH_DOC = "doc";
	public static final String ATTACH_URL = "URL";
	public static final String ATTACH_LBS = "LBS";
	public static final String ATTACH_VIDEO = "video";
	
	// 会议用户状态
	public static final int MEETING_USER_STATE_OFF_LINE = 0;
	/**
	 * Meeting user states 0 to 3: offline, online, speaking and invited.
	 */
	public static final int MEETING_USER_STATE_ON_LINE = 1;
	public static final int MEETING_USER_STATE_VOICE = 2;
	public static final int MEETING_USER_STATE_INVITED = 3;
	
	 // 发送状态
    public static final int UN_SEND = 0;
    /**
     * UN_SEND and OK_SEND repeat the values of SEND_UNSEND and SEND_SENDED. Send states 0–3 and
     * receive states 4–5 share one number range without overlap, so a single int tells both the
     * direction and the state.
     */
    public static final int OK_SEND=1;
	public static final int SEND_UNSEND = 0;// 未发送
    public static final int SEND_SENDED = 1; // 发送成功
    public static final int SEND_RECVED = 2; // 接收成功
    public static final int SEND_READED = 3; // 对方阅读成功
    
    public static final int RECV_UNREAD = 4; // 收到未读
    public static final int RECV_READED = 5; // 收到已读
    
    // 表单字段类型
    public static final int FORM_ITEM_TEXT = 0;
    /**
     * Form item type codes run from 0 to 30 without gaps. get_form_item_name lists one label per
     * code in the same order, so a code is also the index of its label. A new code needs its label
     * placed at the same index.
     */
    public static final int FORM_ITEM_INT = 1;
    public static final int FORM_ITEM_MONEY = 2;
    public static final int FORM_ITEM_DOUBLE = 3;
    public static final int FORM_ITEM_TIME = 4;//时间
    public static final int FORM_ITEM_TIMESPAN = 5;
    public static final int FORM_ITEM_CHECK = 6;
    public static final int FORM_ITEM_LBS = 7;
    public static final int FORM_ITEM_PICTURE = 8;
    public static final int FORM_ITEM_VOICE = 9;
    public static final int FORM_ITEM_VIDEO = 10;
    public static final int FORM_ITEM_DOC = 11;
    public static final int FORM_ITEM_OPTION = 12;//单选选项
    public static final int FORM_ITEM_SEEKBAR = 13;
    public static final int FORM_ITEM_PHONE = 14;
    public static final int FORM_ITEM_COMMENT = 15;
    public static final int FORM_ITEM_TOLIST = 16;
    public static final int FORM_ITEM_TO_DETAIL = 17;//目标用户详情
    public static final int FORM_ITEM_URL = 18;
    public static final int FORM_ITEM_DATE = 19;
    public static final int FORM_ITEM_KEY = 20;
    public static final int FORM_ITEM_INT_N = 21;
    public static final int FORM_ITEM_MONEY_N = 22;
    public static final int FORM_ITEM_FORMULA = 23;
    public static final int FORM_ITEM_SUPERFORM = 24;
    public static final int FORM_ITEM_OPTION_NEXT = 25;
    public static final int FORM_ITEM_SRC_WORKLINE = 26;
    public static final int FORM_ITEM_DES_WORKLINE = 27;
    public static final int FORM_ITEM_CHECK_OPTION = 28;
    public static final int FORM_ITEM_SVR_S_OPTION = 29;
    public static final int FORM_ITEM_SVR_M_OPTION = 30;
    

    /**
     * FORM_ITEM_DIVIDER is -1 and has no label in get_form_item_name; using it as an index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int FORM_ITEM_DIVIDER = -1;
    
	// 服务器数据包类型
    public final static String PACKET_EMSG = "EMSG";// 统一单包信息
    /**
     * Packet tags are compared as plain strings. Requests and their replies usually differ only by
     * an ACK or ACK_DOWN part, as with EMSG and ACKEMSG, or LIST_WL and ACK_DOWN_LIST_WL.
     */
    public final static String PACKET_QMSG = "QMSG";// 统一群发信息
    public final static String PACKET_ACKQMSG = "ACKQMSG";// 群发确认信息
    public final static String PACKET_ACKEMSG = "ACKEMSG";// 单发确认信息
    public final static String PACKET_ACK_BROADCAST = "ACKBCAST";
    public final static String PACKET_DOWN_BROADCAST = "DOWN_BROADCAST";
    public final static String PACKET_ACK_DOWN_BROADCAST = "ACK_DOWN_BROADCAST";
    public final static String PACKET_SERVER_ALERT = "SERVER_ALERT";//服务器提醒
    public final static String PACKET_SERVICE_MSG = "SERVICE_MSG";
    public final static String PACKET_SERVICE_LIST = "SERVICE_LIST";
    public final static String PACKET_BROADCAST = "BCAST";// 广播
    public final static String PACKET_BEEP = "BEEP";
    public final static String PACKET_UNREG = "UNREG";
    public final static String PACKET_PTT_CALL_START = "PTT_CALL_START";
    public final static String PACKET_PTT_CALL_OK = "PTT_CALL_OK";
    public final static String PACKET_PTT_CALL_ACK = "PTT_CALL_ACK";
    public final static String PACKET_PTT_CALL_REJECT = "PTT_CALL_REJECT";
    public final static String PACKET_KICK_MEETING = "KICK_MEETING";
    public final static String PACKET_MEETING_CALL_START = "MEETING_CALL_START";
    public final static String PACKET_MEETING_CALL_OK = "MEETING_CALL_OK";
    public final static String PACKET_MEETING_CALL_ACK = "MEETING_CALL_ACK";
    public final static String PACKET_MEETING_CALL_REJECT = "MEETING_CALL_REJECT";
    public final static String PACKET_MEETING_MSG_BCAST = "MEETING_MSG_BCAST";//广播会议信息
    public final static String PACKET_MEETING_STATE = "MEETING_STATE";//查询会议室用户状态
    public final static String PACKET_MEETING_ROOM_LIST = "MEETING_ROOM_LIST";
    public final static String PACKET_DEL_MEETING = "DEL_MEETING";
    public final static String PACKET_NEW_MEETING = "NEW_MEETING";
    public final static String PACKET_MEETING_MSG = "MEETING_MSG";
    public final static String PACKET_JOIN_MEETING = "JOIN_MEETING";
    public final static String PACKET_INVITE_MEETING = "INVITE_MEETING";
    public final static String PACKET_QUIT_MEETING = "QUIT_MEETING";
    public final static String PACKET_ACK_NEW_MEETING = "ACK_NEW_MEETING";
    public final static String PACKET_ACK_JOIN_MEETING = "ACK_JOIN_MEETING";
    public final static String PACKET_ACK_QUIT_MEETING = "ACK_QUIT_MEETING";
    public final static String PACKET_ACK_REJECT_MEETING = "ACK_REJECT_MEETING";
    
    public final static String PACKET_CUR_DINGWEI = "CUR_DINGWEI";
    public final static String PACKET_GPS = "GPS";//定位信息
    public final static String PACKET_DINGWEI_REPORT = "DINGWEI_REPORT";//员工定位记录
    
    public final static String PACKET_CHN_LIST = "CHN_LIST";//频道列表
    
    public final static String PACKET_REFUSE = "REFUSE";// 我发出的信息对方拒收
	public final static String PACKET_ADD_WATCH_WORKLINE = "ADD_WATCH_WL";//关注我的工作流
	public final static String PACKET_WATCH_WORKLINE = "WATCH_WL";
	public final static String PACKET_DEL_WATCH_WORKLINE = "DEL_WATCH_WL";
	public final static String PACKET_WORKLINE = "WORKLINE";
	public final static String PACKET_LIST_WORKLINE = "LIST_WL";
	/**
	 * The two list replies differ only in DOWN versus DONE, a one-letter difference that is easy
	 * to mix up.
	 */
	public final static String PACKET_LIST_WORKLINE_ACK_DOWN = "ACK_DOWN_LIST_WL";//返回我发起的工作流
	public final static String PACKET_LIST_WORKLINE_ACK_DONE = "ACK_DONE_LIST_WL";//返回我需要处理的工作流
	public final static String PACKET_REQ_WORKLINE = "REQ_WL";// 请求全部流程列表
	public final static String PACKET_REACH_WORKLINE = "REACH_WL";// 到达通知
	public final static String PACKET_READ_WORKLINE = "READ_WL";// 阅读通知
	public final static String PACKET_NOTIFY_WORKLINE = "NOTIFY_WL";// 有新的工作流
	public final static String PACKET_DO_WORKLINE = "DO_WL";//处理工作流
	public final static String PACKET_ACK_DOWN_CRITICAL_REPORT = "ACK_DOWN_C_R";
	public final static String PACKET_NEW_WORKLINE = "NEW_WL";// 新建工作流
	public final static String PACKET_CREATE_COM_APPLY = "COM_CREATE_APPLY";
	public final static String PACKET_ACK_WORKLINE = "ACK_WL";
	public final static String PACKET_PUT_WORKLINE = "PUT_WL";// 后续表单或备注
	public final static String PACKET_REMOVE_FUNC = "REMOVE_FUNC";
	public final static String PACKET_FUNC_CREATE = "CREATE_FUNC";
	public final static String PACKET_FUNC_QUERY = "QUERY_FUNC";
	public final static String PACKET_FUNC_UPDATE_TIMEMARK = "UPDATE_TIMEMARK_FUNC";
	public final static String PACKET_CRITICAL_REPORT = "C_R";
	public final static String PACKET_ACK_CRITICAL_REPORT = "ACK_C_R";
	public final static String PACKET_DOWN_CRITICAL_REPORT = "DOWN_C_R";
	public final static String PACKET_UPDATE_CRITICAL_REPORT = "UPDATE_C_R";
	
	public final static String PACKET_TYPE_CR = "cr";
	public final static String PACKET_TYPE_ENTRUST = "entrust";
	public final static String PACKET_TYPE_VERIFY = "verify";
	
	public final static String PACKET_MBO_MODEL_NEW = "MBO_MODEL_NEW";
	public final static String PACKET_REQ_MBO_MODEL = "REQ_MBO_MODEL";
	public final static String PACKET_MBO_TARGET_NEW = "MBO_TARGET_NEW";
	public final static String PACKET_MBO_TARGET_ACK = "MBO_TARGET_ACK";
	public final static String PACKET_REQ_MBO_TARGET = "REQ_MBO_TARGET";
	public final static String PACKET_MBO_TARGET_ACK_DOWN = "ACK_DOWN_MBO_TARGET";
	public final static String PACKET_DO_MBO_TARGET_ITEM = "DO_MBO_TARGET_ITEM";
	public final static String PACKET_PASS_MBO_TARGET_ITEM = "PASS_MBO_TARGET_ITEM";
	public final static String PACKET_SAY_MBO_TARGET_ITEM = "SAY_MBO_TARGET_ITEM";
	public final static String PACKET_REQ_MBO_TARGET_ITEM = "REQ_MBO_TARGET_ITEM";
	public final static String PACKET_MBO_TARGET_ITEM_ACK_DOWN = "ACK_DOWN_MBO_TARGET_ITEM";
	public final static String PACKET_CHANGE_MBO_TARGET_ITEM = "CHANGE_MBO_TARGET_ITEM";
	public final static String PACKET_PUT_MBO_TARGET_ITEM = "PUT_MBO_TARGET_ITEM";
	public final static String PACKET_CHANGE_MBO_MARK = "CHANGE_MBO_REPORT_MARK";
	
	public final static String PACKET_NEW_MBO = "NEW_MBO";
	public final static String PACKET_ACK_MBO = "ACK_MBO";
	public final static String PACKET_PASS_MBO = "PASS_MBO";
	public final static String PACKET_PUT_MBO = "PUT_MBO";
	public final static String PACKET_DO_MBO = "DO_MBO";
	public final static String PACKET_CHANGE_MBO = "CHANGE_MBO";
	public final static String PACKET_DOWN_MBO_REPORT = "DOWN_MBO_REPORT";
	public final static String PACKET_DOWN_MBO_ITEM = "DOWN_MBO_ITEM";
	public final static String PACKET_ACK_DOWN_MBO_MODEL = "ACK_DOWN_MBO_MODEL";
	
	public final static String PACKET_WORK_MODEL_REQ = "REQ_WORK_MODEL";
	public final static String PACKET_WORK_MODEL_ACK_DOWN = "ACK_DOWN_WORK_MODEL";
	public final static String PACKET_WORK_MODEL_CREATE = "CREATE_WORK_MODEL";
	public final static String PACKET_OPEN_WORKFORM = "OPEN_WF";
	public final static String PACKET_DOWN_FUNC = "DOWN_FUNC";
	public final static String PACKET_DOWN_CHECK = "DOWN_CHECK";
	public final static String PACKET_DOWN_MBO_V2 = "DOWN_MBO_V2";
	public final static String PACKET_DOWN_CHECK_V2 = "DOWN_CHECK_V2";
	public final static String PACKET_DOWN_WORKLOG = "DOWN_WORKLOG";
	public final static String PACKET_DOWN_WALLET = "DOWN_WALLET";
	public final static String PACKET_CHECK = "CHECK";
	public final static String PACKET_CHECK_V2 = "CHECK_V2";
	
	public final static String PACKET_WORKLOG = "WORKLOG";
	public final static String PACKET_DO_WALLET = "DO_WALLET";
	public final static String PACKET_PUT_WALLET = "PUT_WALLET";
	public final static String PACKET_NEW_WALLET = "NEW_WALLET";
	public final static String PACKET_NEW_WORK = "NEW_WORK";
	public final static String PACKET_PUT_WORK = "PUT_WORK";
	public final static String PACKET_DO_WORK = "DO_WORK";
	public final static String PACKET_PUT_STATFORM_ITEM = "PUT_SF_ITEM";
	public final static String PACKET_STATFORM_REQ = "REQ_SF";
	
	public final static String PACKET_COMMENT_WORKLOG = "COMMENT_WORKLOG";
	public final static String PACKET_VOICEBCST_REACH = "VBCST_REACH";
	public final static String PACKET_VOICEBCST_READ = "VBCST_READ";
	public final static String PACKET_ACK_WORKLOG = "ACK_WORKLOG";
	public final static String PACKET_ACK_DOWN_WORKLOG = "ACK_DOWN_WORKLOG";
	public final static String PACKET_ACK_DOWN_FUNC = "ACK_DOWN_FUNC";
	public final static String PACKET_ACK_DOWN_CHECK = "ACK_DOWN_CHECK";
	public final static String PACKET_ACK_DOWN_CHECK_V2 = "ACK_DOWN_CHECK_V2";
	public final static String PACKET_ACK_DOWN_MBO_V2 = "ACK_DOWN_MBO_V2";
	public final static String PACKET_VOICEBCST_NEW = "VBCST_NEW";
	public final static String PACKET_NEW_WORKFORM = "NEW_WF";
	public final static String PACKET_NEW_STATFORM = "NEW_SF";
	public final static String PACKET_ACK_NEW_WORK = "ACK_NEW_WORK";
	public final static String PACKET_ACK_WORK = "ACK_WORK";
	public final static String PACKET_ACK_WALLET = "ACK_WALLET";
	public final static String PACKET_REQ_WORK_FORM = "REQ_WF";
	public final static String PACKET_ACK_WORKFORM = "ACK_WF";
	public final static String PACKET_ACK_STATFORM = "ACK_SF";
	public final static String PACKET_PASS_WORKFORM_ITEM = "PASS_WF_ITEM";
	public final static String PACKET_SAY_WORKFORM_ITEM = "SAY_WF_ITEM";
	public final static String PACKET_REQ_WORK_FORM_ITEM = "REQ_WF_ITEM";
	public final static String PACKET_STATFORM_ITEM_REQ = "REQ_SF_ITEM";
	public final static String PACKET_PUT_WORKFORM_ITEM = "PUT_WF_ITEM";
	public final static String PACKET_DO_WORKFORM_ITEM = "DO_WF_ITEM";
	public final static String PACKET_CHANGE_WORKFORM_ITEM = "CHANGE_WF_ITEM";
	public final static String PACKET_CHANGE_WORKFORM = "CHANGE_WF";
	public final static String PACKET_CHANGE_STATFORM = "CHANGE_SF";
	public final static String PACKET_COLSE_WORKFORM = "COLSE_WF";
	public final static String PACKET_OPT_MARKET_ITEM = "OPT_MARKET_ITEM";
	public final static String PACKET_QUERY_MARKET = "QUERY_MARKET";
	public final static String PACKET_CLOSE_WALLET = "CLOSE_WALLET";
	
	public final static String PACKET_REQ_KEY_FORM_ITEM = "REQ_KEY_ITEM";
	public final static String PACKET_ACK_DOWN_KEY_FORM_ITEM = "ACK_DOWN_KEY_ITEM";
	
	public final static String PACKET_UPDATE_WORK_ATTR = "UPDATE_WORK_ATTR";//修改工作属性
	
	//v2
	public final static String PACKET_V2_FRIEND_DOWN = "V2_FRIEND_DOWN";//好友下载
	public final static String PACKET_V2_FRIEND_UPDATE_OK = "V2_FRIEND_OK";//好友添加成功
	public final static String PACKET_V2_FRIEND_UPDATE = "V2_FRIEND_UPDATE";//向服务器上传操作请求
	
	//系统授权
	public final static String PACKET_SYS_DIVISION_UPLOAD = "SYS_DIVISION_UPLOAD";
	public final static String PACKET_SYS_PERMIT_ADD_USER = "SYS_PERMIT_ADD_USER";
	public final static String PACKET_SYS_PERMIT_ADD_USER_OK = "SYS_PERMIT_ADD_USER_OK";
	public final static String PACKET_SYS_PERMIT_ADD_USER_FAIL = "SYS_PERMIT_ADD_USER_FAIL";
	public final static String PACKET_SYS_PERMIT = "SYS_PERMIT";
	public final static String PACKET_SYS_PERMIT_DEL = "SYS_PERMIT_DEL";
	public final static String PACKET_SYS_PERMIT_OK = "SYS_PERMIT_OK";
	public final static String PACKET_SYS_PERMIT_UNBIND = "SYS_PERMIT_UNBIND";
	public final static String PACKET = "SYS_DOWNLOAD";
	public final static String PACKET_SYS_CONTACT_UPDATE = "SYS_CONTACT_UPDATE";
	public final static String PACKET_SYS_CONTACT_UPDATE_OK = "SYS_CONTACT_OK";//联系人添加和删除成功
	public final static String PACKET_SYS_CONTACT_UPDATE_FAIL = "SYS_CONTACT_FAIL";
	public final static String PACKET_SYS_FRIEND_UPDATE = "SYS_FRIEND_UPDATE";
	public final static String PACKET_SYS_FRIEND_UPDATE_OK = "SYS_FRIEND_OK";//好友添加和删除成功
	public final static String PACKET_SYS_FRIEND_UPDATE_FAIL = "SYS_FRIEND_FAIL";
	public final static String PACKET_SYS_FRIEND_DOWN = "SYS_FRIEND_DOWN";
	public final static String PACKET_COM_LIST_SYNC = "COM_LIST_SYNC";
	public final static String PACKET_DIVISION_DOWN = "DIV_DOWN";
	public final static String PACKET_CONTACT_DOWN = "CONTACT_DOWN";
	public final static String PACKET_SEARCH = "SEARCH";
	public final static String PACKET_SEARCH_RESULT = "SEARCH_RESULT";
	public final static String PACKET_QUERY_ROLE_LIST = "QUERY_ROLE_LIST";
	public final static String PACKET_ADD_OPTION_QUERY = "ADD_OPTION_QUERY";
	public final static String PACKET_ADD_OPTION_QUERY_OK = "ADD_OPTION_QUERY_OK";
	public final static String PACKET_OPTION_QUERY = "OPTION_QUERY";
	public final static String PACKET_OPTION_QUERY_RESULT = "OPTION_QUERY_RESULT";
	
	// 系统操作
	public final static String OP_ADD_DIV = "ADD_DIV";
	public final static String OP_ADD_FRIEND = "ADD_FRIEND";
	public final static String OP_CR_CLASS = "CR_CLASS";
	public final static String OP_DEL_DIV = "DEL_DIV";
	public final static String OP_DEL_FRIEND = "DEL_FRIEND";
	public final static String OP_DOWN_QUERY = "DOWN_QUERY";
	public final static String OP_REQ_FRIEND = "REQ_FRIEND";
	public final static String OP_SYNC_FRIEND = "SYNC_FRIEND";
	public final static String OP_UPDATE_ADMIN = "UPDATE_ADMIN";
	public final static String OP_UPDATE_NAME = "UPDATE_NAME";
	public final static String OP_UPDATE_SHARENUM = "UPDATE_SHARENUM";
	public final static String OP_UPDATE_USER = "UPDATE_USER";
	public final static String OP_UPDATE_VISIBLE = "UPDATE_VISIBLE";
	
	// 查询类型
	public final static String QUERY_LOCAL = "query_local";
	/**
	 * Query type tags. The _M and _S option variants pair with the multi-option and single-option
	 * form item codes 30 and 29 only by name.
	 */
	public final static String QUERY_OPTION = "query_option";
	public final static String QUERY_OPTION_M = "query_option_m";
	public final static String QUERY_OPTION_S = "query_option_s";
	public final static String QUERY_PEOPLE = "query_people";
	public final static String QUERY_ROLE = "query_role";
	
	//语音广播
	public final static String ACTION_VOICE_BCST_SENDED = "com.beidouoa.action.VoiceBcstSended";//语音广播发送成功
	public final static String ACTION_VOICE_BCST_READ = "com.beidouoa.action.VoiceBcstRead";//语音广播阅读成功
	public final static String ACTION_VOICE_BCST_REACH = "com.beidouoa.action.VoiceBcstReach";
	
	public final static String ACTION_GET_SERVICE_LIST="com.beidouoa.action.getServiceList";
	
	public final static String ACTION_ACK_SYS_CONTACT_OK = "com.beidouoa.action.ackSysContactOK";
	public final static String ACTION_ACK_SYS_CONTACT_FAIL = "com.beidouoa.action.ackSysContactFail";
	public final static String ACTION_ACK_SYS_FRIEND_OK = "com.beidouoa.action.ackSysFriendOK";
	public final static String ACTION_ACK_SYS_FRIEND_FAIL = "com.beidouoa.action.ackSysFriendFail";
	
	public final static String PACKET_COM_JOIN_REQ = "JOIN_COM";
	public final static String PACKET_COM_JOIN_ACK = "ACK_JOIN_COM";
	
	public final static String ACTION_SEND_TO_SERVER = "com.beidouoa.action.sendtoserver";
	public final static String ACTION_SEND_TIME_OUT = "com.beidouoa.action.sendTimeOut";	
	public final static String ACTION_SEND_TO_FILE_CACHE = "com.beidouoa.action.sendFileCache";
	public final static String ACTION_SEND_TO_FILE_CACHE_INFO = "com.beidouoa.action.sendFileCacheInfo";
	
	public final static String ACTION_ACK_NEW_WORKLINE = "com.beidouoa.action.ackNewWorkLine";	
	public final static String ACTION_ACK_DO_WORKLINE = "com.beidouoa.action.ackDoWorkLine";	
	public final static String ACTION_ACK_V2_FRIEND_OK = "com.beidouoa.action.ackFriendOKv2";	
	
	public final static String ACTION_RECV_FRIEND = "com.beidouoa.action.recvFriend";	
	public final static String ACTION_RECV_CONTACT = "com.beidouoa.action.recvContact";	
	public final static String ACTION_RECV_DIVISION = "com.beidouoa.action.recvDivision";	
	
	public final static String ACTION_RECV_C_R = "com.beidouoa.action.recvCR";	
	
	public final static String ACTION_ACK_SYS_DIVISION_UPLOAD = "com.beidouoa.action.ackSysDivisionUpload";	
	public final static String ACTION_ACK_SYS_PERMIT_OK = "com.beidouoa.action.ackSysPermitOK";	
	public final static String ACTION_ACK_SYS_PERMIT_UNBIND = "com.beidouoa.action.ackSysPermitUNBIND";	
	public final static String ACTION_ACK_SYS_PERMIT_DEL = "com.beidouoa.action.ackSysPermitDEL";
	
	public final static String ACTION_PASS_WFITEM_SUCCESS = "com.beidouoa.action.passWorkFormItemSuccess";
	public final static String ACTION_WATCH_WORKLINE = "com.beidouoa.action.WatchWorkLine";
	public final static String ACTION_ADD_WATCH_WORKLINE = "com.beidouoa.action.AddWatchWorkLine";
	public final static String ACTION_DEL_WATCH_WORKLINE = "com.beidouoa.action.DelWatchWorkLine";
	public final static String ACTION_LIST_WORKLINE_ACK_DOWN = "com.beidouoa.action.ListWorkLineAckDown";
	public final static String ACTION_LIST_WORKLINE_ACK_DONE = "com.beidouoa.action.ListWorkLineAckDone";
	
	public final static String ACTION_GET_MEETING_STATE = "com.beidouoa.action.getMeetingState";
	public final static String ACTION_GET_MEETING_ROOM_LIST = "com.beidouoa.action.getMeetingRoomList";
	public final static String ACTION_MEETING_CALL_OK = "com.beidouoa.action.MeetingCallOk";
	public final static String ACTION_MEETING_CALL_ACK = "com.beidouoa.action.MeetingCallAck";
	public final static String ACTION_MEETING_CALL_REJECT = "com.beidouoa.action.MeetingCallReject";
	public final static String ACTION_MEETING_CALL_SENDED = "com.beidouoa.action.MeetingCallSended";//邀请会议
	public final static String ACTION_ACK_NEW_MEETING = "com.beidouoa.action.ackNewMeeting";
	public final static String ACTION_ACK_JOIN_MEETING = "com.beidouoa.action.ackJoinMeeting";
	public final static String ACTION_ACK_QUIT_MEETING = "com.beidouoa.action.ackQuitMeeting";
	public final static String ACTION_ACK_REJECT_MEETING = "com.beidouoa.action.ackRejectMeeting";
	public final static String ACTION_ACK_QUIT = "com.beidouoa.action.ackQuit";
	public final static String ACTION_IN_MEETING_ROOM = "com.beidouoa.action.InMeetingRoom";
	public final static String ACTION_LEAVE_MEETING_ROOM = "com.beidouoa.action.LeaveMeetingRoom";
	
	public final static String ACTION_PTT_CALL_OK = "com.beidouoa.action.PttCallOk";
	public final static String ACTION_PTT_CALL_ACK = "com.beidouoa.action.PttCallAck";
	public final static String ACTION_PTT_CALL_REJECT = "com.beidouoa.action.PttCallReject";
	public final static String ACTION_PTT_CALL_SENDED = "com.beidouoa.action.PttCallSended";//开启组群语音
	
	public final static String ACTION_MEETING_MSG_BCAST = "com.beidouoa.action.meetingMsgBcast";
	public final static String ACTION_NEED_CONTACT = "com.beidouoa.action.needContact";
	
	public final static String ACTION_ALERT_ACTIVE = "com.beidouoa.action.alertActive";
	public final static String ACTION_WORKLINE_WATCH_VIEW_UPDATE = "com.beidouoa.action.WorkLineWatchViewUpdate";
	
	public final static String ACTION_REMOVE_ACCOUNT = "com.beidouoa.action.removeAccount";
	public final static String ACTION_LEAVE_COMPANY = "com.beidouoa.action.LeaveCompany";//强制离开公司
	
	public final static String PACKET_WORK_FORM_ITEM_ACK_DOWN = "ACK_DOWN_WF_ITEM";
	public final static String PACKET_STAT_FORM_ITEM_ACK_DOWN = "ACK_DOWN_SF_ITEM";
	public final static String PACKET_STAT_FORM_ACK_DOWN = "ACK_DOWN_SF";
	
	public final static String PACKET_ACK_PWD_FAIL = "PACKET_ACK_PWD_FAIL";
	public final static String PACKET_ACK_PWD_SUCCESS = "PACKET_ACK_PWD_SUCCESS";
	
	public final static String ACTION_CUR_DINGWEI = "com.beidouoa.action.curDingwei";
	public final static String PACKET_CHANGE_PWD = "CHANGE_PWD";
	
	/**
	 * Chinese labels for statistics periods: daily, monthly, yearly and unlimited.
	 */
	public final static String STAT_FORM_TIMESPAN_DAY="日报表";
	public final static String STAT_FORM_TIMESPAN_MONTH="月报表";
	public final static String STAT_FORM_TIMESPAN_YEAR="年报表";
	public final static String STAT_FORM_TIMESPAN_UNLIMIT="长期统计";
	
	/**
	 * Statistics layout labels, each naming what the rows and columns hold. TYPE0 through TYPE4
	 * are shown to users as styles 1 to 5.
	 */
	public final static String STAT_FORM_TYPE0="统计样式1：行=分类项  列=统计项";
	public final static String STAT_FORM_TYPE1="统计样式2：行=分类项  列=时间   ";
	public final static String STAT_FORM_TYPE2="统计样式3：行=时间     列=统计项";
	public final static String STAT_FORM_TYPE3="统计样式4：行=分类项  列=分类项";
	public final static String STAT_FORM_TYPE4="统计样式5：行=业务表  列=统计项";
	
	/**
	 * Each math code has a Chinese display alias: none/无, average/平均值, sum/求和 and diy/自定义公式. Row
	 * and column variants exist where defined, and their aliases start with 行 (row) or 列 (column).
	 * The DIY formula has only a row variant.
	 */
	public final static String STAT_MATH_NONE="none";
	public final static String STAT_MATH_AVERAGE="average";
	public final static String STAT_MATH_AVERAGE_COL="col_average";
	public final static String STAT_MATH_AVERAGE_ROW="row_average";
	public final static String STAT_MATH_NONE_ALIAS="无";
	public final static String STAT_MATH_AVERAGE_ALIAS="平均值";
	public final static String STAT_MATH_DIY="diy";
	public final static String STAT_MATH_DIY_ROW="row_diy";
	public final static String STAT_MATH_DIY_ALIAS="自定义公式";
	public final static String STAT_MATH_DIY_ALIAS_ROW="行 自定义公式";
	public final static String STAT_MATH_SUM_ROW="row_sum";
	public final static String STAT_MATH_SUM_COL="col_sum";
	public final static String STAT_MATH_SUM="sum";
	public final static String STAT_MATH_SUM_ALIAS="求和";
	public final static String STAT_MATH_SUM_ALIAS_ROW="行 求和";
	public final static String STAT_MATH_SUM_ALIAS_COL="列 求和";
	public final static String STAT_MATH_AVERAGE_ALIAS_COL="列 平均值";
	public final static String STAT_MATH_AVERAGE_ALIAS_ROW="行 平均值";
	/**
	 * Column units for time-based statistics, with labels that name their ranges: hours 0–23, days
	 * 1–31, months 1–12.
	 */
	public final static String STAT_FORM_COL_HOUR="hour";
	public final static String STAT_FORM_COL_DAY="day";
	public final static String STAT_FORM_COL_MONTH="month";
	public final static String STAT_FORM_COL_DAY_ALIAS="1日 － 31日";
	public final static String STAT_FORM_COL_HOUR_ALIAS="0时 － 23时";
	public final static String STAT_FORM_COL_MONTH_ALIAS="1月 － 12月";
	
	public final static String PACKET_WORK_FORM_ACK_DOWN = "ACK_DOWN_WF";
	public final static String PACKET_WORKLINE_ACK_DOWN = "ACK_DOWN_WL";
	public final static String ACTION_WORKLINE_OTHER_VIEW_UPDATE = "com.beidouoa.action.WorkLineOtherViewUpdate";
	
	public final static String ACTION_FUNC_UPDATE = "com.beidouoa.action.funcUpdate";
	public final static String ACTION_MBO_MODEL_ACK_DOWN = "com.beidouoa.action.MboModelAckDown";
	public final static String ACTION_MSG_LIST_UPDATE = "com.beidouoa.action.msgListUpdate";
	
	public final static String ACTION_NEW_MBO_SUCCESS = "com.beidouoa.action.newMboSuccess";
	public final static String ACTION_NEW_MBO_TARGET_SUCCESS = "com.beidouoa.action.NewMboTargetSuccess";
	public final static String ACTION_NEW_SF_SUCCESS = "com.beidouoa.action.newStatFormSuccess";
	public final static String ACTION_NEW_WALLET_SUCCESS = "com.beidouoa.action.newWalletSuccess";
	public final static String ACTION_NEW_WF_SUCCESS = "com.beidouoa.action.newWorkFormSuccess";
	
	public final static String ACTION_ACK_CHECK_DATA = "com.beidouoa.action.ackCheckData";
	public final static String ACTION_TIMEOUT_CHECK_DATA = "com.beidouoa.action.timeyoutCheckData";
	
	public final static String ACTION_REG_REQUEST = "com.beidouoa.action.registerRequest";
	public final static String ACTION_REG_OK = "com.beidouoa.action.registerSuccess";
	public final static String ACTION_REG_FAIL = "com.beidouoa.action.registerFail";
	
	public final static String ACTION_PERSON_REG_REQUEST = "com.beidouoa.action.personRegRequest";
	public final static String ACTION_PERSON_REG_OK = "com.beidouoa.action.personRegOKSuccess";
	public final static String ACTION_PERSON_REG_FAIL = "com.beidouoa.action.personRegFAILFail";
	public final static String ACTION_PERSON_RESET_REQUEST = "com.beidouoa.action.personResetRequest";
	public final static String ACTION_PERSON_RESET_OK = "com.beidouoa.action.personLoginResetOK";
	public final static String ACTION_PERSON_LOGIN_RESET = "com.beidouoa.action.personLoginFAILreset";
	public final static String ACTION_PERSON_LOGIN_REQUEST = "com.beidouoa.action.personLoginRequest";
	public final static String ACTION_PERSON_LOGIN_OK = "com.beidouoa.action.personLoginOKSuccess";
	public final static String ACTION_PERSON_LOGIN_FAIL = "com.beidouoa.action.personLoginFAILFail";
	
	public final static String ACTION_COM_REG_REQUEST = "com.beidouoa.action.comRegisterRequest";
	public final static String ACTION_COM_REG_OK = "com.beidouoa.action.comRegisterSuccess";
	public final static String ACTION_COM_REG_FAIL = "com.beidouoa.action.comRegisterFail";
	public final static String ACTION_JOIN_COM_REQ = "com.beidouoa.action.joinComReq";
	public final static String ACTION_JOINED_COM_RESULT = "com.beidouoa.action.joinedComResult";
	public final static String ACTION_DOWN_PROGRESS_UPDATE = "com.beidouoa.action.DownProgressUpdate";
	
	public static final String ACTION_GET_CHN_LIST="com.beidouoa.action.getChnList";
	public static final String ACTION_GET_CHN_STATE="com.beidouoa.action.getChnState";
	public static final String ACTION_GET_CHN_SAY_START="com.beidouoa.action.getChnSayStart";
	public static final String ACTION_GET_CHN_SAY_END="com.beidouoa.action.getChnSayEnd";
	public final static String ACTION_ACK_NEW_WORK = "com.beidouoa.action.ackNewWork";
	public final static String ACTION_ACK_DOWN_WORK_FORM_ITEM = "com.beidouoa.action.AckDownWorkFormItem";
	public final static String ACTION_SUCCESS_REQ_WORK_FORM_ITEM = "com.beidouoa.action.SuccessReqWorkFormItem";
	
	public final static String ACTION_ROLE_LIST_RESULT = "com.beidouoa.action.RoleListResult";
	public final static String ACTION_SEARCH_RESULT = "com.beidouoa.action.searchResult";
	
	public final static String ACTION_MARKET_RESULT = "com.beidouoa.action.MarketResult";
	public final static String ACTION_WORKLINE_NOTIFY_VIEW_UPDATE = "com.beidouoa.action.WorkLineNotifyViewUpdate";
	
	public final static String ACTION_OPTION_QUERY_UPDATE = "com.beidouoa.action.OptionQueryUpdate";
	public final static String ACTION_OPTION_QUERY_RESULT = "com.beidouoa.action.OptionQueryResult";
	
	public static final String ATTR_SKIP = "SKIP";//跳步
	
	public static final String SER_KEY = "com.beidouoa.meetingroom.ser";
	
	// 按钮按下/未按下时使用的颜色矩阵
	public final static float BT_SELECTED[] = { 1, 0, 0, 0, -30, 0, 1, 0, 0,
			-30, 0, 0, 1, 0, -30, 0, 0, 0, 1, 0 };
	/**
	 * Both arrays hold 20 floats in the 4×5 row-major layout of android.graphics.ColorMatrix. Each
	 * row gives one output channel as weights of R, G, B and A plus an offset. BT_NOT_SELECTED is
	 * the identity. BT_SELECTED, above, keeps the identity weights but adds −30 to red, green and
	 * blue, so a white channel of 255 becomes 225 and the image looks darker.
	 */
	public final static float BT_NOT_SELECTED[] = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
	
	/**
	 * A "#" pattern prints no fraction digits and rounds with DecimalFormat's default HALF_EVEN
	 * mode, so 2.5 gives "2" and 3.5 gives "4".
	 */
	public static DecimalFormat df_int = new DecimalFormat("#"); 
	
	/**
	 * The grouping size comes from the last group, three digits, and two decimals are always
	 * printed: 1234567.5 gives "1,234,567.50". df_money_common prints the same value as
	 * "1234567.50". Separators follow the default locale's symbols. Where those are a comma and a
	 * dot, parseDouble reads the grouped output back because it strips the commas.
	 */
	public static DecimalFormat df_money = new DecimalFormat(",###,###,##0.00");
	public static DecimalFormat df_money_common= new DecimalFormat("#0.00"); 
	/**
	 * The 26 uppercase letters, index 0 for A through index 25 for Z.
	 */
	public static final String[] formulaItemConst={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"} ; 
	public static final String[] get_form_item_name={"文本", "数字", "金额", "浮点数", "时间", "时长", "开关", "LBS", "图片", "声音","视频","文档","选项","滑动条","电话号码","备注","目标用户列表", "目标用户详情","网址","日期","关键条目","负数字","负金额","公式","业务表单","下级选项","流程来源","发起新流程","复选选项","在线单选项","在线多选项"}; 
	/**
	 * Distinct codes 0 to 5. These fields are not final, so an assignment anywhere changes the
	 * value for every reader.
	 */
	public static int RESULT_CAMERA = 0;
	public static int RESULT_VEDIO = 1;
	public static int RESULT_LOCAL_PIC = 2;
	public static int RESULT_SELECT_USER = 3;
	public static int RESULT_LBS = 4;
	public static int RESULT_MONEY = 5;
	
	public static final String SERIAL_PERSON="SERIAL_PERSON";

	/**
	 * Splits the input on commas, wraps each piece in single quotes and joins the pieces again
	 * with commas, so "a,b" gives "'a','b'". Pieces are not trimmed, so "a, b" gives "'a',' b'".
	 * String.split drops trailing empty pieces, so "a,b," gives the same result as "a,b". A null
	 * argument throws NullPointerException.
	 */
	public static String transStrForDB(String countKey){
		String[] keys = countKey.split(",");
		String result = "";
		for (int i=0; i<keys.length; i++){
			// Only the first piece finds the result empty, because every later state already holds
			// at least the two quote characters. Later pieces therefore always get a leading
			// comma.
			if (result.equals("")){
				result = "'"+keys[i]+"'";
			}else{
				result = result + "," + "'"+keys[i]+"'";
			}
		}
		return result;
		
	}
	/**
	 * Tests the lowest bit of flat, since the last binary digit is 1 exactly when flat is odd.
	 * Example: 5 ("101") gives true, while 6 ("110") and 0 ("0") give false. Negative values print
	 * as 32-bit two's complement, so their last digit is still the low bit. All other bits are
	 * ignored here.
	 */
	public static boolean isFormItemMust(int flat) {
		String flat_r=Integer.toBinaryString(flat);
		String is_must= flat_r.substring(flat_r.length()-1, flat_r.length());
		if(is_must.equals("1")){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Haversine great-circle distance in metres, with longitude before latitude in each pair. R is
	 * the WGS-84 equatorial radius, 6,378,137 m. Example: two points on one meridian one degree
	 * apart give a = π/180 and b = 0. So d = 2R·asin(sin(π/360)) = R·π/180 ≈ 111,319 m.
	 */
	public static double Distance(double long1, double lat1, double long2,double lat2) {// 经度和纬度
		double a, b, R;
		R = 6378137; // 地球半径
		// The trigonometric functions take radians, so degrees are converted first. The converted
		// latitudes are also used by the cosine terms below.
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		// b is the longitude difference in radians; its sign does not matter because only the
		// square of sin(b/2) is used.
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2 * R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1)
						* Math.cos(lat2) * sb2 * sb2));
		return Math.abs(d);
	}

	/**
	 * Returns the direction from (x1, y1) to (x2, y2) in whole degrees, measured from the positive
	 * x axis toward positive y. Example: from (0,0), the point (1,1) gives 45, (−1,1) gives 135,
	 * (−1,−1) gives 225 and (1,−1) gives 315.
	 */
	public static int getDirect(double x1, double y1, double x2, double y2) {
		double delta_x = x2 - x1;
		double delta_y = y2 - y1;
		double step_x = Math.abs(delta_x);
		double step_y = Math.abs(delta_y);
		// Identical points have no direction; returning 0 here avoids dividing by a zero length
		// below.
		if ((step_x == 0) && (step_y == 0))
			return 0;
		// asin of |dy| over the length gives the base angle, 0 to π/2, as if the target lay in the
		// first quadrant.
		double angle = Math.asin(step_y / Math.sqrt(step_x * step_x + step_y
				* step_y));
		// Converted to degrees and rounded to the nearest whole degree before the signs of the
		// deltas place it in its quadrant.
		int res = Math.round((float) (angle / Math.PI * 180));
		// The branches overlap on the axes, and the first match wins. delta_y = 0 with delta_x ≥ 0
		// returns 0, delta_x = 0 with delta_y < 0 returns 270, and delta_x < 0 with delta_y = 0
		// returns 180. A small negative delta_y whose angle rounds to 0 returns 360, so results
		// range from 0 to 360 inclusive.
		if (delta_x >= 0 && delta_y >= 0)
			return res;
		else if (delta_x >= 0 && delta_y <= 0)
			return 360 - res;
		else if (delta_x <= 0 && delta_y >= 0)
			return 180 - res;
		else if (delta_x <= 0 && delta_y <= 0)
			return 180 + res;
		// Reached only when every comparison above is false, which happens when an input is NaN.
		// Math.round of a NaN float is 0, so such input returns 0.
		return res;
	}
	
	
	/**
	 * True only for the integer (1), money (2), double (3) and formula (23) codes. INT_N (21),
	 * MONEY_N (22) and the seekbar code (13) return false.
	 */
	public static boolean isFormItem_Digtal(int type){
		return type== FORM_ITEM_INT || type==FORM_ITEM_DOUBLE || type== myConst.FORM_ITEM_MONEY || type== myConst.FORM_ITEM_FORMULA;
	}
	/**
	 * Matches only FORM_ITEM_INT (1); FORM_ITEM_INT_N (21) returns false.
	 */
	public static boolean isFormItem_Int(int type){
		return type== FORM_ITEM_INT;
	}
}
