package com.torrolor.db;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条消息（公告、调度、报警、技术），对应 eMessage* 表的一行
 */
public class OAmessage {
	public int id;
	public String uid;
	public String msgFrom;
	public String msgTo;
	public int state;
	public String title = "";
	public String content = "";
	public Time timestamp = new Time();
	public String attached = "";
	public String target = "";
	public int draft;
	public String owner;

	public OAmessage() {
		timestamp.setToNow();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}

	public String getMsgTo() {
		return msgTo;
	}

	public void setMsgTo(String msgTo) {
		this.msgTo = msgTo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Time getTimestamp() {
		return timestamp;
	}

	/**
	 * 时间字符串 "yyyy-MM-dd HH:mm:ss"（也接受 "yyyy-MM-dd HH:mm" 或毫秒数），解析不了时用当前时间
	 */
	public void setTimestamp(String time) {
		Time t = new Time();
		t.setToNow();
		if (time != null) {
			String s = time.trim();
			try {
				if (s.matches("\\d{10,}")) {
					t.set(Long.parseLong(s));
				} else {
					String pattern = s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
					Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
					t.set(date.getTime());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.timestamp = t;
	}

	public String getAttached() {
		return attached;
	}

	public void setAttached(String attached) {
		this.attached = attached;
	}

	public int getDraft() {
		return draft;
	}

	public void setDraft(int draft) {
		this.draft = draft;
	}
}
