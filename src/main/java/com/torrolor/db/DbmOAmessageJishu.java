package com.torrolor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torrolor.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the eMessageJishu table. Rows are read by column position: 0 is _id, 8 attached,
 * 10 draft and 12 owner. The table's column order must stay as these reads expect.
 */
public class DbmOAmessageJishu extends DataHelper
{	private final static String TAG="DbmOAmessage";
	private MyApplication myApp;
	public DbmOAmessageJishu(Context paramContext) 
	{
		super(paramContext);
	}
	/**
	 * Only this constructor sets myApp. Methods that filter by owner call myApp.getLoginName() and
	 * need an instance built this way.
	 */
	public DbmOAmessageJishu(MyApplication paramContext)
	{
		super(paramContext);
		myApp = paramContext;
	}


	public void Close()
	{
		super.Close();
	}
	public Long insert(OAmessage objInfo)
	{
		//非URL附件且uid不为空时，先检测是否已有相同消息
		if(!objInfo.attached.contains("URL") && !objInfo.getUid().equals(""))
		{
			// A message is a duplicate when uid, formatted timestamp, sender and current login all
			// match. Messages from SYSUSER are never treated as duplicates and are always
			// inserted.
			Cursor c = db.query("eMessageJishu", null, "uid=? and DATETIME=? and msgFrom=? and owner=? and msgFrom!=?", new String[]{objInfo.getUid(),
					objInfo.timestamp.format("%Y-%m-%d %H:%M:%S"),
					objInfo.msgFrom,
					myApp.getLoginName(),
					"SYSUSER"}, null, null, null);
			int num = c.getCount();
			c.close();
			if (num > 0) {
				// -1 means nothing was inserted. SQLiteDatabase.insert also returns -1 when an
				// insert fails.
				return -1L;
			}
		}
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
		return db.insert("eMessageJishu", null, values);
	}
	/*
	 * 插入系统消息,若已存在同标题消息，则更新
	 * 返回1表示更新，否则返回插入行ID
	 * */
	public Long insertSysMsg(OAmessage objInfo)
	{
		// A row matches only when all five fields are equal, so a changed title inserts a new row
		// rather than updating the old one.
		Cursor c = db.query("eMessageJishu", null, "msgTo=? and msgFrom=? and target=? and title=? and owner=?", new String[] {objInfo.msgTo,objInfo.msgFrom,objInfo.target,objInfo.title,objInfo.owner}, null, null, null);
		int exists = -1;
		if(c.getCount()>0)
		{
			c.moveToFirst();
			// Column 0 is _id. If several rows match, only the first one is updated.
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
			db.update("eMessageJishu", values, "_id=?", new String[] {String.valueOf(exists)});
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
			return db.insert("eMessageJishu", null, values);
		}	
	}
	public void setDraft(long id)
	{
		String sql="update eMessageJishu set draft=1 where _id="+id;
		db.execSQL(sql);
	}
	public void sendSuccess(int id)
	{
		// Only a message still at state 0 moves to 1 and leaves draft. A message already at a
		// higher state keeps it.
		String sql="update eMessageJishu set state=1,draft=0 where _id="+id+" and state=0";    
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
		// State 2 may not lower a message that is already past it. Every other state overwrites
		// the current one unconditionally.
		if(state==2)
		{
			sql="update eMessageJishu set state=? where _id=? and state<=?";	//只在当前状态不高于新状态时更新
			args=new Object[]{state,msgId,state};
		}
		else
		{
			sql="update eMessageJishu set state=? where _id=?";
			args=new Object[]{state,msgId};
		}
		db.execSQL(sql,args);
	}

	public int delete(String msgId,Context context)
	{
		Cursor c = db.query("eMessageJishu", null, "_id=?", new String[] {msgId}, null, null, null);
		c.moveToFirst();
		if(!c.isAfterLast())
		{
			if(c.getString(0)!=null)
			{
				// attached holds entries separated by ';', each with ','-separated fields. For a
				// "pic" entry the third field is the image file name under Config.getImgPath. The
				// files are removed before the row that names them is deleted.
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
		return db.delete("eMessageJishu", "_id=?", new String[]{msgId});
	}
	public int deleteTarget(String target,Context context)
	{
		// LIKE with %target% matches any sender or recipient that contains target as a substring,
		// not only an exact match.
		Cursor c = db.query("eMessageJishu", null, "(msgFrom like ? or msgTo like ?) and owner=?", new String[]{"%"+target+"%","%"+target+"%",myApp.getLoginName()}, null, null, null);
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
		return db.delete("eMessageJishu", "(msgFrom like ? or msgTo like ?) and owner=?", new String[]{"%"+target+"%","%"+target+"%",myApp.getLoginName()});
	}	
	public int clear()
	{
		return db.delete("eMessageJishu", "owner=?", new String[]{myApp.getLoginName()});
	}
	//聊天清除，每人最后都保留最近的100条数据
	public void leave100(String target)
	{
		String sql = "(msgFrom=? or msgTo=?) and owner=?";
		// Newest first, so the 101st row read is the newest row to be dropped.
		Cursor c = db.query("eMessageJishu", null, sql, new String[]{target,target,myApp.getLoginName()}, null, null, "_id DESC");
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
			// With 150 matching rows the loop stops at the 101st newest. Deleting _id at or below
			// it removes 50 rows and keeps the 100 newest.
			sql += " and _id<="+lastId;
			db.delete("eMessageJishu", sql, new String[]{target,target,myApp.getLoginName()});
		}
	}
	public int getUnreadMsgCount()
	{
		// States 4 and 6 count as unread.
		Cursor c = db.query("eMessageJishu", null, "(state=4 or state=6) and owner=?", new String[]{myApp.getLoginName()}, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}
	public void setMsgTouched(String msgFrom)
	{
		// Moves state 4 to 5 for one sender under the current login, which drops those rows from
		// getUnreadMsgCount. Rows at state 6 stay unread.
		String sql="update eMessageJishu set state=5 where msgFrom=? and state=4 and owner=?";
		db.execSQL(sql,new Object[]{msgFrom,myApp.getLoginName()});
	}
	public OAmessage GetOAmsg(String msgId)
	{
		OAmessage msg = new OAmessage();
		Cursor c = db.query("eMessageJishu", null, "_id=?", new String[] {msgId}, null, null, null);
		// With no matching row an empty OAmessage is returned, never null.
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
		Cursor c = db.rawQuery("SELECT * FROM eMessageJishu", null);	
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
		String sql = "(msgFrom=? and msgTo=?) and owner=?";
		// Ascending _id, so the oldest message comes first.
		Cursor c = db.query("eMessageJishu", null, sql, new String[] {target,target,myApp.getLoginName()}, null, null, "_id ");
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
	/**
	 * 获取草稿消息
	 */
	public List<OAmessage> GetMsgDraftList()
	{
		List<OAmessage> msgList=new ArrayList<OAmessage>();
		String sql = "draft=?";
		// draft=1 is set by setDraft and cleared by sendSuccess. This query does not filter by
		// owner, and rows come oldest first.
		Cursor c = db.query("eMessageJishu", null, sql, new String[] {"1"}, null, null, "_id ");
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
