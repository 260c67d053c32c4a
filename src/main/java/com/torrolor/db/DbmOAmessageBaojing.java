/*
 * Performs the same storage operations on the eMessageBaojing table. OAmessage objects become
 * ContentValues rows and are read back from fixed column positions: 0 id, 8 attachments, 10 draft
 * flag, 12 owner. Owner-scoped methods take the login name from myApp, and deleting rows removes
 * image files listed in column 8. Beyond the eMessage operations, it adds a 20-row trim, a bulk
 * move from state 4 to state 5 for one sender, and a list of drafts. insert also logs each new row
 * id.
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

public class DbmOAmessageBaojing extends DataHelper {
	private static final String TAG = "DbmOAmessage";
	/**
	 * Set only by the MyApplication constructor. clear, deleteTarget, leave100, leave20,
	 * getUnreadMsgCount, setMsgTouched and GetOAselfMsgList call getLoginName on it, so an
	 * instance built from a plain Context would throw a NullPointerException in those methods.
	 */
	private MyApplication myApp;

	public DbmOAmessageBaojing(Context context) {
		super(context);
	}

	public DbmOAmessageBaojing(MyApplication context) {
		super(context);
		myApp = context;
	}

	public void Close() {
		super.Close();
	}

	/**
	 * Writes uid but not target, while insertSysMsg writes target but not uid.
	 */
	public Long insert(OAmessage msg) {
		ContentValues v = new ContentValues();
		v.put("uid", msg.getUid());
		v.put("msgFrom", msg.msgFrom);
		v.put("msgTo", msg.msgTo);
		v.put("state", msg.state);
		v.put("title", msg.title);
		v.put("content", msg.content);
		v.put("DATETIME", msg.timestamp.format("%Y-%m-%d %H:%M:%S"));
		v.put("attached", msg.attached);
		v.put("owner", msg.owner);
		Long rowNumberResult = db.insert("eMessageBaojing", null, v);
		// Logs the id returned by db.insert at error level under tag che, then returns that id
		// unchanged.
		Log.e("che", "插入报警信息ID:" + rowNumberResult);
		return rowNumberResult;
	}

	// Updates the matching system message if one exists, otherwise inserts it
	public Long insertSysMsg(OAmessage msg) {
		// A match needs msgTo, msgFrom, target, title and owner all to be equal. When several rows
		// match, only the first row's column 0 id is used.
		Cursor check = db
				.query("eMessageBaojing", null,
						"msgTo=? and msgFrom=? and target=? and title=? and owner=?",
						new String[] { msg.msgTo, msg.msgFrom, msg.target,
								msg.title, msg.owner }, null, null, null);
		int existId = -1;
		if (check.getCount() > 0) {
			check.moveToFirst();
			existId = check.getInt(0);
		}
		check.close();
		if (existId >= 0) {
			ContentValues v = new ContentValues();
			v.put("msgFrom", msg.msgFrom);
			v.put("msgTo", msg.msgTo);
			v.put("state", msg.state);
			v.put("title", msg.title);
			v.put("content", msg.content);
			v.put("DATETIME", msg.timestamp.format("%Y-%m-%d %H:%M:%S"));
			v.put("attached", msg.attached);
			v.put("target", msg.target);
			v.put("owner", msg.owner);
			db.update("eMessageBaojing", v, "_id=?",
					new String[] { String.valueOf(existId) });

			// On the update path this returns the constant 1 rather than the id of the row that
			// was changed.
			return 1l;
		} else {
			ContentValues v = new ContentValues();
			v.put("msgFrom", msg.msgFrom);
			v.put("msgTo", msg.msgTo);
			v.put("state", msg.state);
			v.put("title", msg.title);
			v.put("content", msg.content);
			v.put("DATETIME", msg.timestamp.format("%Y-%m-%d %H:%M:%S"));
			v.put("attached", msg.attached);
			v.put("target", msg.target);
			v.put("owner", msg.owner);
			return db.insert("eMessageBaojing", null, v);
		}
	}

	public void setDraft(long mailId) {

		String sql = "update eMessageBaojing set draft=1 where _id=" + mailId;

		db.execSQL(sql);

	}

	/**
	 * Because of the state=0 guard, only rows still in state 0 move to state 1 with draft cleared.
	 * A row in any other state is left entirely unchanged.
	 */
	public void sendSuccess(int mailId) {

		String sql = "update eMessageBaojing set state=1,draft=0 where _id=" + mailId
				+ " and state=0";

		db.execSQL(sql);

	}

	public void remoteReceived(String mailId, int state) {
		String sql = "";
		// For state 2 the extra state<=2 guard keeps a row already at a higher state from being
		// moved back; a row in state 3 stays at 3. Any other state is written unconditionally.
		if (state == 2) {
			sql = "update eMessageBaojing set state=" + state + " where _id=?"
					+ " and state<=" + state;
		} else {

			sql = "update eMessageBaojing set state=" + state + " where _id=?";
		}
		db.execSQL(sql, new Object[] { mailId });
	}

	public int delete(String msgID, Context co) {
		Cursor c = db.query("eMessageBaojing", null, "_id=?",
				new String[] { msgID }, null, null, null);
		c.moveToFirst();
		// With no row for this id no files are touched, and db.delete returns 0.
		if (!c.isAfterLast()) {
			if (c.getString(0) != null) {

				// An entry such as pic,x,a.jpg deletes Config.getImgPath(co)+a.jpg. Empty entries
				// are skipped, and entries whose first field is not pic are ignored.
				String[] att = c.getString(8).split(";");
				for (int i = 0; i < att.length; i++) {
					if (att[i].length() >= 1) {
						String[] items = att[i].split(",");
						if (items[0].equals("pic")) {
							new File(Config.getImgPath(co)+items[2]).delete();
						}

					}
				}

			}
		}
		c.close();

		return db.delete("eMessageBaojing", "_id=?", new String[] { msgID });
	}

	public int deleteTarget(String targetAccount, Context co) {
		// The % wrapping makes LIKE match any msgFrom or msgTo containing the account, so ab also
		// matches abc. The file pass and the row delete share this condition, so files and rows
		// are removed for the same set of messages.
		String msgAcc = "%" + targetAccount + "%";
		Cursor c = db
				.query("eMessageBaojing", null,
						"(msgFrom like ? or msgTo like ?) and owner=?",
						new String[] { msgAcc, msgAcc, myApp.getLoginName() },
						null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast() && c.getString(0) != null) {

			String[] att = c.getString(8).split(";");
			for (int i = 0; i < att.length; i++) {
				if (att[i].length() >= 1) {
					String[] items = att[i].split(",");
					if (items[0].equals("pic")) {
						new File(Config.getImgPath(co)+items[2]).delete();
					}

				}
			}

			c.moveToNext();
		}

		c.close();
		return db.delete(
				"eMessageBaojing",
				"(msgFrom like ? or msgTo like ?) and owner=?",
				new String[] { msgAcc, msgAcc, myApp.getLoginName() });
	}

	public int clear() {
		return db.delete("eMessageBaojing", "owner=?",
				new String[] { myApp.getLoginName() });
	}

	// Keeps only the newest 100 messages exchanged with the given account
	public void leave100(String targetAccount) {
		Cursor c = db.query("eMessageBaojing", null,
				"(msgFrom=? or msgTo=?) and owner=?", new String[] {
						targetAccount, targetAccount, myApp.getLoginName() },
				null, null, "_id DESC");

		c.moveToFirst();
		int tempCount = 0;
		int tempId = 0;

		// Rows come newest first, so on break tempId is the id of the 101st newest row. With ids 1
		// to 150, tempId is 50, and deleting _id<=50 leaves 51 to 150.
		while (!c.isAfterLast() && c.getString(0) != null) {
			tempId = c.getInt(0);
			tempCount++;
			if (tempCount <= 100) {
				c.moveToNext();
				continue;
			} else {
				break;
			}

		}
		c.close();

		// With 100 rows or fewer, nothing is deleted.
		if (tempCount > 100) {
			db.delete(
					"eMessageBaojing",
					"(msgFrom=? or msgTo=?) and owner=? and _id<="
							+ String.valueOf(tempId), new String[] {
							targetAccount, targetAccount, myApp.getLoginName() });
		}

	}

	// Keeps only the newest 20 messages exchanged with the given account
	public void leave20(String targetAccount) {
		Cursor c = db.query("eMessageBaojing", null,
				"(msgFrom=? or msgTo=?) and owner=?", new String[] {
						targetAccount, targetAccount, myApp.getLoginName() },
				null, null, "_id DESC");

		c.moveToFirst();
		int tempCount = 0;
		int tempId = 0;

		// Rows come newest first, so on break tempId is the id of the 21st newest row. With ids 1
		// to 30, tempId is 10, and deleting _id<=10 leaves ids 11 to 30. With 20 rows or fewer,
		// nothing is deleted.
		while (!c.isAfterLast() && c.getString(0) != null) {
			tempId = c.getInt(0);
			tempCount++;
			if (tempCount <= 20) {
				c.moveToNext();
				continue;
			} else {
				break;
			}

		}
		c.close();

		if (tempCount > 20) {
			db.delete(
					"eMessageBaojing",
					"(msgFrom=? or msgTo=?) and owner=? and _id<="
							+ String.valueOf(tempId), new String[] {
							targetAccount, targetAccount, myApp.getLoginName() });
		}

	}
	public int getUnreadMsgCount() {
		// Counts the current owner's rows in state 4 or 6 using the cursor's row count.
		Cursor c = db.query("eMessageBaojing", null,
				"(state=4 or state=6) and owner=?",
				new String[] { myApp.getLoginName() }, null, null, null);
		int tempCount = c.getCount();
		c.close();
		return tempCount;
	}
	
	
	public void setMsgTouched(String msgFrom){
			// Only the current owner's rows from this sender that are in state 4 change to state
			// 5. Rows in state 6 or any other state are left as they are.
			String sql = "update eMessageBaojing set state=5 where msgFrom=? and state=4 and owner=?";
		db.execSQL(sql, new Object[]{msgFrom, myApp.getLoginName()});
	}
	
	/**
	 * Returns a blank OAmessage, not null, when no row has this id. Columns 9 and 11 are not read.
	 */
	public OAmessage GetOAmsg(String msgId) 
	{
		OAmessage oaMsg = new OAmessage();
		
		Cursor cursor = db.query("eMessageBaojing", null,"_id=?",new String[]{msgId},null,null,null);
		if(!cursor.moveToFirst())
		{
			 cursor.close();
			 return oaMsg;
		}
		if (!cursor.isAfterLast()) 
		{
			if (cursor.getString(0) != null)
			{
				oaMsg.setId(cursor.getInt(0));
				oaMsg.setUid(cursor.getString(1));
				oaMsg.setMsgFrom(cursor.getString(2));
				oaMsg.setMsgTo(cursor.getString(3));
				oaMsg.setState(cursor.getInt(4));
				oaMsg.setTitle(cursor.getString(5));
				oaMsg.setContent(cursor.getString(6));
				oaMsg.setTimestamp(cursor.getString(7));
				oaMsg.setAttached(cursor.getString(8));
				oaMsg.setDraft(cursor.getInt(10));
				oaMsg.owner = cursor.getString(12);
			}
		}
		cursor.close();
		return oaMsg;
	}
	
	public List<OAmessage> GetOAmsgList(String msgTo)
	{
		List<OAmessage> list = new ArrayList<OAmessage>();
		
		// Reads every row of the table regardless of owner. The msgTo argument does not appear in
		// the query.
		Cursor cursor = db.rawQuery("SELECT * FROM eMessageBaojing", null);  
		if(cursor!=null)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && cursor.getString(0) != null) 
			{
				OAmessage oaMsg = new OAmessage();
				
				oaMsg.setId(cursor.getInt(0));
				oaMsg.setUid(cursor.getString(1));
				oaMsg.setMsgFrom(cursor.getString(2));
				oaMsg.setMsgTo(cursor.getString(3));
				oaMsg.setState(cursor.getInt(4));
				oaMsg.setTitle(cursor.getString(5));
				oaMsg.setContent(cursor.getString(6));
				oaMsg.setTimestamp(cursor.getString(7));
				oaMsg.setAttached(cursor.getString(8));
				oaMsg.setDraft(cursor.getInt(10));
				oaMsg.owner = cursor.getString(12);
				
				list.add(oaMsg);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}
	
	public List<OAmessage> GetOAselfMsgList(String account) 
	{
		List<OAmessage> list = new ArrayList<OAmessage>();
		
		// Returns the rows the account both sent and received, for the current owner, in ascending
		// id order.
		Cursor cursor = db.query("eMessageBaojing", null,"(msgFrom=? and msgTo=?) and owner=?",new String[]{account,account,myApp.getLoginName()},null,null,"_id ");
		cursor.moveToFirst();
		while (!cursor.isAfterLast() && cursor.getString(0) != null) 
		{
			OAmessage oaMsg = new OAmessage();
			
			oaMsg.setId(cursor.getInt(0));
			oaMsg.setUid(cursor.getString(1));
			oaMsg.setMsgFrom(cursor.getString(2));
			oaMsg.setMsgTo(cursor.getString(3));
			oaMsg.setState(cursor.getInt(4));
			oaMsg.setTitle(cursor.getString(5));
			oaMsg.setContent(cursor.getString(6));
			oaMsg.setTimestamp(cursor.getString(7));
			oaMsg.setAttached(cursor.getString(8));
			oaMsg.setDraft(cursor.getInt(10));
			oaMsg.owner = cursor.getString(12);
			list.add(oaMsg);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	public List<OAmessage> GetMsgDraftList()
	{
	  List<OAmessage> list = new ArrayList<OAmessage>();
		
		// Returns rows of all owners with draft equal to 1, in ascending id order. setDraft sets
		// this flag, and sendSuccess clears it for rows still in state 0.
		Cursor cursor = db.query("eMessageBaojing", null,"draft=?", new String[]{"1"},null,null,"_id ");
		
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast() && cursor.getString(0) != null) 
		{
			OAmessage oaMsg = new OAmessage();
			
			oaMsg.setId(cursor.getInt(0));
			oaMsg.setUid(cursor.getString(1));
			oaMsg.setMsgFrom(cursor.getString(2));
			oaMsg.setMsgTo(cursor.getString(3));
			oaMsg.setState(cursor.getInt(4));
			oaMsg.setTitle(cursor.getString(5));
			oaMsg.setContent(cursor.getString(6));
			oaMsg.setTimestamp(cursor.getString(7));
			oaMsg.setAttached(cursor.getString(8));
			oaMsg.setDraft(cursor.getInt(10));
			oaMsg.owner = cursor.getString(12);
			
			list.add(oaMsg);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
		
	}
}
