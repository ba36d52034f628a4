/*
 * Defines the column names of the SQLite message table as string constants, a COLUMN array listing
 * all 21 of them, and a CREATE_TABLE statement built from the same constants. Because the array
 * and the statement both concatenate these constants, renaming one changes the projection and the
 * schema together. The table is created with IF NOT EXISTS, so running the statement on a database
 * that already has the table leaves it and its rows unchanged.
 */
package com.ellaza.meldeza.launcher.db;

public class WeMessageTable
{
	/**
	 * Used as the table name in CREATE_TABLE; changing it makes the statement create a new empty
	 * table rather than alter the existing one.
	 */
	public static final String TABLENAME = "WeMessageTable";
	
	/**
	 * Declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it and never reuses a value
	 * after a row is deleted.
	 */
	public static final String _ID = "_id";
	
	// 消息id
	public static final String MID = "mid";
	
	/**
	 * Declared VARCHAR(24), but SQLite does not enforce VARCHAR lengths, so longer titles are
	 * stored in full.
	 */
	public static final String TITLE = "title";
	
	// 消息具体文本
	public static final String CONTENT = "content";
	
	// 消息内容类型
	public static final String CONTENT_TYPE = "contentType";
	
	// 平台类型 标识消息数据从哪里来
	public static final String PLATFORM_TYPE = "platformType";
	
	// 消息真实发件人 来自谁
	public static final String SOURCE = "source";
	
	// 所在群名
	public static final String SOURCE_GROUP = "source_group";
	
	// 消息发送人id
	public static final String SOURCEID = "sourceId";
	
	/**
	 * Stored as VARCHAR(128), the same as SOURCEID.
	 */
	public static final String SOURCEID_2 = "sourceId_2";
	
	// 发给谁
	public static final String DESTINATION = "destination";
	
	// 发给谁的id
	public static final String DESTINATIONID = "destinationId";
	
	/**
	 * Stored as VARCHAR(128) next to LOCATION_ADDRESS.
	 */
	public static final String LOCATION_NAME = "location_name";
	
	public static final String LOCATION_ADDRESS = "location_address";
	
	// 建立时间
	public static final String CREATEDTIME = "createTime";
	
	// 状态
	public static final String STATUS = "status";
	
	// 额外信息
	public static final String EXTRA = "extra";
	
	// app的消息id
	public static final String APPMESSAGEID = "appMessageId";
	
	// 备用字段
	public static final String ASSISTFIELD = "assistField";
	
	// 应用key
	public static final String APIKEY = "apikey";
	
	/**
	 * The only numeric field besides _ID, declared TINYINT(2).
	 */
	public static final String IS_MUTE = "isMute";
	
	/**
	 * The 21 names are in the same order as the columns in CREATE_TABLE, so index i of a cursor
	 * queried with this projection matches the i-th column of the schema.
	 */
	public static String[] COLUMN = { _ID, MID, TITLE, CONTENT, CONTENT_TYPE, PLATFORM_TYPE, SOURCE, SOURCE_GROUP, SOURCEID, SOURCEID_2, DESTINATION, DESTINATIONID, LOCATION_NAME, LOCATION_ADDRESS, CREATEDTIME, STATUS, EXTRA, APPMESSAGEID, ASSISTFIELD, APIKEY, IS_MUTE };
	
	/**
	 * Creates a WeMessageTable table in the database.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MID + " VARCHAR(128)," + TITLE + " VARCHAR(24)," + CONTENT + " TEXT," + CONTENT_TYPE + " VARCHAR(4)," + PLATFORM_TYPE + " VARCHAR(4)," + SOURCE + " VARCHAR(128)," + SOURCE_GROUP + " VARCHAR(128)," + SOURCEID + " VARCHAR(128)," + SOURCEID_2 + " VARCHAR(128)," + DESTINATION + " VARCHAR(128)," + DESTINATIONID + " VARCHAR(128)," + LOCATION_NAME + " VARCHAR(128)," + LOCATION_ADDRESS + " VARCHAR(128)," + CREATEDTIME + " VARCHAR(128)," + STATUS + " VARCHAR(8)," + EXTRA + " TEXT," + APPMESSAGEID + " TEXT," + ASSISTFIELD + " TEXT," + APIKEY + " TEXT," + IS_MUTE + " TINYINT(2))";
}
