/*
 * Stores and edits message rows in the eMessage table through the db handle inherited from
 * DataHelper. OAmessage objects are turned into ContentValues on the way in and rebuilt from fixed
 * column positions on the way out. The readers map column 0 to the id, 8 to attachments, 10 to the
 * draft flag and 12 to owner. Owner-scoped methods take the current login name from myApp.
 * Deleting rows also removes image files named in each row's attachment text, which is split into
 * ';'-separated entries of ','-separated fields.
 */
package com.torrolor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torrolor.other.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbmOAmessage extends DataHelper {
	private static final String TAG = "DbmOAmessage";
	/**
	 * Set only by the MyApplication constructor. clear, deleteTarget, leave100, getUnreadMsgCount
	 * and GetOAselfMsgList call getLoginName on it, so an instance built from a plain Context
	 * would throw a NullPointerException in those methods.
	 */
	private MyApplication myApp;

	public DbmOAmessage(Context context) {
		super(context);
	}

	public DbmOAmessage(MyApplication context) {
		super(context);
		myApp = context;
	}

	public void Close() {
		super.Close();
	}

	/**
	 * Writes uid but not target, while insertSysMsg writes target but not uid. Returns whatever
	 * db.insert returns for the new row.
	 */
	public Long insert(OAmessage msg) {
		ContentValues v = new ContentValues();
		v.put("uid", msg.getUid());
		v.put("msgFrom", msg.msgFrom);
		v.put("msgTo", msg.msgTo);
		v.put("state", msg.state);
		v.put("title", msg.title);
		v.put("content", msg.content);
		// Stored as text in year-month-day hour:minute:second form; setMsgTouched compares
		// DATETIME against its argument as exact text.
		v.put("DATETIME", msg.timestamp.format("%Y-%m-%d %H:%M:%S"));
		v.put("attached", msg.attached);
		v.put("owner", msg.owner);
		return db.insert("eMessage", null, v);
	}

	// Updates the matching system message if one exists, otherwise inserts it
	public Long insertSysMsg(OAmessage msg) {
		// A match needs msgTo, msgFrom, target, title and owner all to be equal. When several rows
		// match, only the first row's column 0 id is used.
		Cursor check = db
				.query("eMessage", null,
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
			db.update("eMessage", v, "_id=?",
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
			return db.insert("eMessage", null, v);
		}
	}

	public void setDraft(long mailId) {

		String sql = "update eMessage set draft=1 where _id=" + mailId;

		db.execSQL(sql);

	}

	/**
	 * Because of the state=0 guard, only rows still in state 0 move to state 1. A row in any other
	 * state is left entirely unchanged, and its draft flag is not cleared.
	 */
	public void sendSuccess(int mailId) {

		String sql = "update eMessage set state=1,draft=0 where _id=" + mailId
				+ " and state=0";

		db.execSQL(sql);

	}

	public void remoteReceived(String mailId, int state) {
		String sql = "";
		// For state 2 the extra state<=2 guard keeps a row that has already reached a higher state
		// from being moved back; for example, a row in state 3 stays at 3. Any other state is
		// written unconditionally.
		if (state == 2) {
			sql = "update eMessage set state=" + state + " where _id=?"
					+ " and state<=" + state;
		} else {

			sql = "update eMessage set state=" + state + " where _id=?";
		}
		db.execSQL(sql, new Object[] { mailId });
	}

	public int delete(String msgID, Context co) {
		Cursor c = db.query("eMessage", null, "_id=?",
				new String[] { msgID }, null, null, null);
		c.moveToFirst();
		// With no row for this id no files are touched, and db.delete then returns 0.
		if (!c.isAfterLast()) {
			if (c.getString(0) != null) {

				// An entry such as pic,x,a.jpg deletes the file at Config.getImgPath(co)+a.jpg.
				// Empty entries, such as the one left by a trailing ';', are skipped, and entries
				// whose first field is not pic are ignored.
				String[] att = c.getString(8).split(";");
				for (int i = 0; i < att.length; i++) 
				{
					if (att[i].length() >= 1) 
					{
						String[] items = att[i].split(",");
						if (items[0].equals("pic")) {
							new File(Config.getImgPath(co)+items[2]).delete();
						}

					}
				}

			}
		}
		c.close();

		return db.delete("eMessage", "_id=?", new String[] { msgID });
	}

	public int deleteTarget(String targetAccount, Context co) {
		// Wrapping the account in % makes LIKE match any msgFrom or msgTo that contains it, so ab
		// also matches rows for abc. The file pass and the final row delete use the same
		// condition, so files and rows are removed for the same set of messages.
		String msgAcc = "%" + targetAccount + "%";
		Cursor c = db
				.query("eMessage", null,
						"(msgFrom like ? or msgTo like ?) and owner=?",
						new String[] { msgAcc, msgAcc, myApp.getLoginName() },
						null, null, null);
		c.moveToFirst();
		// Besides ending after the last row, the loop stops early at a row whose column 0 is null.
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
				"eMessage",
				"(msgFrom like ? or msgTo like ?) and owner=?",
				new String[] { msgAcc, msgAcc, myApp.getLoginName() });
	}

	public int clear() {
		return db.delete("eMessage", "owner=?",
				new String[] { myApp.getLoginName() });
	}

	// Keeps only the newest 100 messages exchanged with the given account
	public void leave100(String targetAccount) {
		Cursor c = db.query("eMessage", null,
				"(msgFrom=? or msgTo=?) and owner=?", new String[] {
						targetAccount, targetAccount, myApp.getLoginName() },
				null, null, "_id DESC");

		c.moveToFirst();
		int tempCount = 0;
		int tempId = 0;

		// Rows come newest first, so when the loop breaks, tempId holds the id of the 101st newest
		// row. With 150 rows of ids 1 to 150, tempId is 50, and deleting _id<=50 leaves ids 51 to
		// 150.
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

		// With 100 rows or fewer, tempCount never exceeds 100 and nothing is deleted.
		if (tempCount > 100) {
			db.delete(
					"eMessage",
					"(msgFrom=? or msgTo=?) and owner=? and _id<="
							+ String.valueOf(tempId), new String[] {
							targetAccount, targetAccount, myApp.getLoginName() });
		}

	}

	public int getUnreadMsgCount() {
		// Counts the current owner's rows in state 4 or 6 using the cursor's row count.
		Cursor c = db.query("eMessage", null,
				"(state=4 or state=6) and owner=?",
				new String[] { myApp.getLoginName() }, null, null, null);
		int tempCount = c.getCount();
		c.close();
		return tempCount;
	}
	
	/**
	 * Returns a blank OAmessage, not null, when no row has this id. Columns 9 and 11 are not read.
	 */
	public OAmessage GetOAmsg(String msgId) 
	{
		OAmessage oaMsg = new OAmessage();
		
		Cursor cursor = db.query("eMessage", null,"_id=?",new String[]{msgId},null,null,null);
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
	
	/**
	 * Sets state on every row whose msgTo column equals the msgFrom argument and whose DATETIME
	 * text equals datatime, across all owners.
	 */
	public void setMsgTouched(int state,String msgFrom,String datatime){
		String sql = "update eMessage set state=? where msgTo=? and DATETIME=?" ;
		db.execSQL(sql,new Object[]{state,msgFrom,datatime});
	}

	/**
	 * Filters on msgTo only, with no owner condition and no ordering clause.
	 */
	public List<OAmessage> GetOAmsgList(String msgTo)
	{
		List<OAmessage> list = new ArrayList<OAmessage>();
		
		Cursor cursor = db.query("eMessage", null,"msgTo=?",new String[]{msgTo},null,null,null);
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
	
	
	/**
	 * Returns the rows the account both sent and received, for the current owner, in ascending id
	 * order.
	 */
	public List<OAmessage> GetOAselfMsgList(String account) 
	{
		List<OAmessage> list = new ArrayList<OAmessage>();
		
		Cursor cursor = db.query("eMessage", null,"(msgFrom=? and msgTo=?) and owner=?",new String[]{account,account,myApp.getLoginName()},null,null,"_id ");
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
