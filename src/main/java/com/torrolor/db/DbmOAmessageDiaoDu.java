/*
 * Stores, updates, reads and deletes message rows in the eMessageDiaodu table through the db
 * handle inherited from DataHelper. Most queries and deletes are limited to rows whose owner
 * equals the login name from MyApplication, so those methods need the MyApplication constructor;
 * the Context constructor leaves myApp null. Reads map cursor columns by position (0 _id, 1 uid, 2
 * msgFrom, 3 msgTo, 4 state, 5 title, 6 content, 7 DATETIME, 8 attached, 10 draft, 12 owner), so
 * they depend on the table's column order. Single and target deletes first parse the attached
 * column and delete the picture files it names.
 */
package com.torrolor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torrolor.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbmOAmessageDiaoDu extends DataHelper
{	private final static String TAG="DbmOAmessage";
	/**
	 * Set only by the MyApplication constructor; every call to getLoginName below goes through it.
	 */
	private MyApplication myApp;
	public DbmOAmessageDiaoDu(Context paramContext) 
	{
		super(paramContext);
	}
	public DbmOAmessageDiaoDu(MyApplication paramContext)
	{
		super(paramContext);
		myApp = paramContext;
	}

	public void Close()
	{
		super.Close();
	}
	/**
	 * Writes no target column, unlike insertSysMsg; returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	public Long insert(OAmessage objInfo)
	{
		ContentValues values = new ContentValues();
		values.put("uid", objInfo.getUid());
		values.put("msgFrom", objInfo.msgFrom);
		values.put("msgTo", objInfo.msgTo);
		values.put("state", objInfo.state);
		values.put("title", objInfo.title);
		values.put("content", objInfo.content);
		values.put("DATETIME", objInfo.timestamp.format("%Y-%m-%d %H:%M:%S"));
		values.put("attached", objInfo.attached);
		values.put("owner", objInfo.owner);	
		Long id = db.insert("eMessageDiaodu", null, values);
		Log.e("che", "插入调度信息ID:"+id);
		return id;
	}
	/*
	 * 插入系统消息,若已存在同标题消息，则更新
	 * 返回1表示更新，否则返回插入行ID
	 * */
	public Long insertSysMsg(OAmessage objInfo)
	{
		// A message counts as existing only when all five fields match; column 0 of the first
		// match is taken as its _id.
		Cursor c = db.query("eMessageDiaodu", null, "msgTo=? and msgFrom=? and target=? and title=? and owner=?", new String[] {objInfo.msgTo,objInfo.msgFrom,objInfo.target,objInfo.title,objInfo.owner}, null, null, null);
		// Row ids are never negative, so -1 marks "no match" and any value from 0 up means a row
		// was found.
		int exists = -1;
		if(c.getCount()>0)
		{
			c.moveToFirst();
			exists = c.getInt(0);
		}
		c.close();
		if(exists>=0)
		{
			ContentValues values = new ContentValues();
			values.put("msgFrom", objInfo.msgFrom);
			values.put("msgTo", objInfo.msgTo);
			values.put("state", objInfo.state);
			values.put("title", objInfo.title);
			values.put("content", objInfo.content);
			values.put("DATETIME", objInfo.timestamp.format("%Y-%m-%d %H:%M:%S"));
			values.put("attached", objInfo.attached);
			values.put("target", objInfo.target);	
			values.put("owner", objInfo.owner);	
			// Only the first matching row is overwritten, found by its _id.
			db.update("eMessageDiaodu", values, "_id=?", new String[] {String.valueOf(exists)});
			return 1L;
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("msgFrom", objInfo.msgFrom);
			values.put("msgTo", objInfo.msgTo);
			values.put("state", objInfo.state);
			values.put("title", objInfo.title);
			values.put("content", objInfo.content);
			values.put("DATETIME", objInfo.timestamp.format("%Y-%m-%d %H:%M:%S"));
			values.put("attached", objInfo.attached);
			values.put("target", objInfo.target);	
			values.put("owner", objInfo.owner);
			return db.insert("eMessageDiaodu", null, values);
		}	
	}
	public void setDraft(long id)
	{
		String sql="update eMessageDiaodu set draft=1 where _id="+id;
		db.execSQL(sql);
	}
	public void sendSuccess(int id)
	{
		// The state=0 guard moves a message from 0 to 1 only, so a message that has already
		// reached a later state keeps it.
		String sql="update eMessageDiaodu set state=1,draft=0 where _id="+id+" and state=0";    
		db.execSQL(sql);
	}
	/**
	 * 收信方收到或阅读后调用，用以更新state
	 * @param msgId
	 */
	public void remoteReceived(String msgId,int state)
	{
		String sql=null;
		Object[] args=null;
		if(state==2)
		{
			sql="update eMessageDiaodu set state=? where _id=? and state<=?";	//只在当前状态不高于新状态时更新
			args=new Object[]{state,msgId,state};
		}
		else
		{
			sql="update eMessageDiaodu set state=? where _id=?";
			args=new Object[]{state,msgId};
		}
		db.execSQL(sql,args);
	}
	public int delete(String msgId,Context context)
	{
		// The attached column holds entries split by ';' with fields split by ','; for an entry
		// such as "pic,x,a.jpg" the third field is appended to the image path and that file is
		// deleted. Empty entries are skipped, and the row is deleted whether or not a file was
		// found.
		Cursor c = db.query("eMessageDiaodu", null, "_id=?", new String[] {msgId}, null, null, null);
		c.moveToFirst();
		if(!c.isAfterLast())
		{
			if(c.getString(0)!=null)
			{
				String s = c.getString(8);
				String msgs[] = s.split(";");
				for(int i=0;i<msgs.length;i++)
				{
					if(msgs[i].length()<1)
						continue;
					String temp[] = msgs[i].split(",");
					if(temp[0].equals("pic"))
					{
						File f = new File(Config.getImgPath(context)+temp[2]);
						f.delete();
					}
				}
			}
		}
		c.close();
		return db.delete("eMessageDiaodu", "_id=?", new String[]{msgId});
	}
	public int deleteTarget(String target,Context context)
	{
		// LIKE with %target% matches substrings, so target "12" also selects rows with "123" in
		// msgFrom or msgTo; the same pattern is reused for the final delete.
		Cursor c = db.query("eMessageDiaodu", null, "(msgFrom like ? or msgTo like ?) and owner=?", new String[]{"%"+target+"%","%"+target+"%",myApp.getLoginName()}, null, null, null);
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			if(c.getString(0)!=null)
			{
				String s = c.getString(8);
				String msgs[] = s.split(";");
				for(int i=0;i<msgs.length;i++)
				{
					if(msgs[i].length()<1)
						continue;
					String temp[] = msgs[i].split(",");
					if(temp[0].equals("pic"))
					{
						File f = new File(Config.getImgPath(context)+temp[2]);
						f.delete();
					}
				}
			}
			else
				break;
			c.moveToNext();
		}
		c.close();
		return db.delete("eMessageDiaodu", "(msgFrom like ? or msgTo like ?) and owner=?", new String[]{"%"+target+"%","%"+target+"%",myApp.getLoginName()});
	}	
	public int clear()
	{
		// Removes every row owned by the current login without touching the picture files.
		return db.delete("eMessageDiaodu", "owner=?", new String[]{myApp.getLoginName()});
	}
	//聊天清除，每人最后都保留最近的100条数据
	public void leave100(String target)
	{
		String sql = "(msgFrom=? or msgTo=?) and owner=?";
		// Rows come newest first, so the 101st row read is the newest one that must go. With ids 1
		// to 150 for this target, lastId ends at 50 and ids 1 to 50 are deleted, leaving 100.
		Cursor c = db.query("eMessageDiaodu", null, sql, new String[]{target,target,myApp.getLoginName()}, null, null, "_id DESC");
		c.moveToFirst();
		int count = 0;
		int lastId = 0;
		while(!c.isAfterLast())
		{
			if(c.getString(0)!=null)
			{
				lastId = c.getInt(0);
				count++;
				if(count>100)
					break;
			}
			else
				break;
			c.moveToNext();
		}
		c.close();
		if(count>100)
		{
			// Attached picture files of the trimmed rows are not deleted here.
			sql += " and _id<="+lastId;
			db.delete("eMessageDiaodu", sql, new String[]{target,target,myApp.getLoginName()});
		}
	}
	public int getUnreadMsgCount()
	{
		// States 4 and 6 are the ones counted as unread.
		Cursor c = db.query("eMessageDiaodu", null, "(state=4 or state=6) and owner=?", new String[]{myApp.getLoginName()}, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	public void setMsgTouched(int id,String msgFrom,String timestamp)	
	{
		// The id parameter is written as the new state; rows match on msgTo and the exact DATETIME
		// text, with no owner filter.
		String sql="update eMessageDiaodu set state=? where msgTo=? and DATETIME=?";
		db.execSQL(sql,new Object[]{id,msgFrom,timestamp});
	}
	public OAmessage GetOAmsg(String msgId)
	{
		OAmessage msg = new OAmessage();
		Cursor c = db.query("eMessageDiaodu", null, "_id=?", new String[] {msgId}, null, null, null);
		// When no row matches, an empty OAmessage is returned rather than null.
		if(!c.moveToFirst())
		{
			c.close();
			return msg;
		}
		if(!c.isAfterLast())
		{
			if(c.getString(0)!=null)
			{
				msg.setId(c.getInt(0));
				msg.setUid(c.getString(1));
				msg.setMsgFrom(c.getString(2));
				msg.setMsgTo(c.getString(3));
				msg.setState(c.getInt(4));
				msg.setTitle(c.getString(5));
				msg.setContent(c.getString(6));
				msg.setTimestamp(c.getString(7));
				msg.setAttached(c.getString(8));
				msg.setDraft(c.getInt(10));
				msg.owner = c.getString(12);
			}
		}
		c.close();
		return msg;
	}
	public List<OAmessage> GetOAmsgList(String target)
	{
		List<OAmessage> msgList=new ArrayList<OAmessage>();
		// Filters on msgTo only, with no owner filter and no ordering.
		String sql = "msgTo=?";
		Cursor c = db.query("eMessageDiaodu", null, sql, new String[] {target}, null, null, null);
		if (c != null) 
		{
			c.moveToFirst();
			while (!c.isAfterLast()) 
			{
				if(c.getString(0)!=null)
				{
					OAmessage msg=new OAmessage();
					msg.setId(c.getInt(0));
					msg.setUid(c.getString(1));
					msg.setMsgFrom(c.getString(2));
					msg.setMsgTo(c.getString(3));
					msg.setState(c.getInt(4));
					msg.setTitle(c.getString(5));
					msg.setContent(c.getString(6));
					msg.setTimestamp(c.getString(7));
					msg.setAttached(c.getString(8));
					msg.setDraft(c.getInt(10));
					msg.owner = c.getString(12);
					msgList.add(msg);
				}
				else
					break;
				c.moveToNext();
			}
		} 			
		c.close();
		return msgList;
	}
	public List<OAmessage> GetOAselfMsgList(String target)
	{
		List<OAmessage> msgList=new ArrayList<OAmessage>();
		// Selects messages whose sender and receiver are both target, oldest first by _id.
		String sql = "(msgFrom=? and msgTo=?) and owner=?";
		Cursor c = db.query("eMessageDiaodu", null, sql, new String[] {target,target,myApp.getLoginName()}, null, null, "_id ");
		c.moveToFirst();
		while (!c.isAfterLast()) 
		{
			if(c.getString(0)!=null)
			{
				OAmessage msg=new OAmessage();
				msg.setId(c.getInt(0));
				msg.setUid(c.getString(1));
				msg.setMsgFrom(c.getString(2));
				msg.setMsgTo(c.getString(3));
				msg.setState(c.getInt(4));
				msg.setTitle(c.getString(5));
				msg.setContent(c.getString(6));
				msg.setTimestamp(c.getString(7));
				msg.setAttached(c.getString(8));
				msg.setDraft(c.getInt(10));
				msg.owner = c.getString(12);
				msgList.add(msg);
			}
			else
				break;
			c.moveToNext();
		}
		c.close();
		return msgList;
	}
}
