/*
 * Serves one SQLite database through an Android content provider, where each content URI under
 * AUTHORITY names one table. A static block fills two registries: a map from table name to its
 * CREATE statement, and a UriMatcher from table path to an integer code. getType turns a URI's
 * code back into a table name, and query, insert, delete and update all go through it, so every
 * table needs an entry in the map, the matcher and the getType switch. The inner helper creates
 * every mapped table on first open and, when the version rises, drops and recreates them all,
 * discarding stored rows. Successful writes notify observers of the URI they touched.
 */
package com.calratra.common.cs.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.HashMap;
import java.util.Map;

public class CssContentProvider extends ContentProvider {
  public static final String AUTHORITY = "com.calratra.common.content.provider.com.calratra.edu.haitian2";

  /**
   * Match codes serve only as keys between uriMatcher and the switch in getType, so each must be
   * distinct; their numeric order has no effect.
   */
  private static final int HTTP = 1;

  private static final int MESSAGE = 0;

  private static final int UPLOAD = 2;

  private static final int QUESTION = 3;

  private static final int CATALOG = 4;

  private static final int PAYINFO =5;
  
  private static final int FRIEND =6; 
  
  private static final int ATTENTIONBOTH =7; 
  
  private static final int ATTENTIONMY =8; 
  
  private static final int MYATTENTION =9;

  private static final int MESG_SANMEI =10;
  private static final int MY_ORDER =11;

  private static final int VIDEO_CLASSROOM =12;
  private static final int VIDEO_SQUARE=13;
  private static final int CATALOG_CLASS=14;
  private static final int TEACHER=15;
  private static final int VIDEO_TEACHER=16;
  private static final int TESTPAPER =17;
  private static final int DOWNLOAD =18;
  private static final int SANMEI_CLASSFIY =19;
  //三美测试
  private static final int SANMEI_PAPER =20;

  //刷新时间
  private static final int REFRESHTIME =21;
  
  //三美行为数据表
  private static final int SANMEI_ACTION =22;
  //微视频
  private static final int SANMEI_VIDEO =23;

  //测试table
  private static final int CATALOG_TEST=24;

  //视频模块
  private static final int VIDEO_MODEL=25;
  //课程directory模块
  private static final int CATEGORY_MODEL =26;
  //三美培训试卷
  private static final int SANMEI_TRAIN_PAPER =27;
  //文档
  private static final int NOTE =28;

  //收藏视频
  private static final int COLLECT=29;

  //最新视频
  private static final int LATEST=30;

  //最新模拟试卷
  private static final int TESTPAPER_NEW=31;

  //最新老师
  private static final int LATEST_TEACHER=32;

  //最新课程
  private static final int LATEST_MYORDER=33;

  //最新模块
  private static final int LATEST_MODEL=34;
  //公开的文档
  private static final int OPEN_NOTE=35;
  //已经订购试卷
  private static final int ORDER_TESTPAPER=36;
  //最新订购试卷
  private static final int ORDER_TESTPAPER_LAST=37;

  //安全验证
  private static final int CONTENT_VALID=38;

   //老师详情
  private static final int TEACHER_DETAIL=39;

  //主播table
  private static final int ANCTOR = 40;
  private static final int PLAYEXTENDS = 41;

  //科目有错题
  private static final int WRONG_QUESTION = 42;
  //时间自定义
  private static final int DATE_INFO = 43;

  //学习计划
  private static final int STUDY_PLAN = 44;

  //学习计划明细
  private static final int PLAN_DETAIL = 45;

  //提醒配置信息
  private static final int REMIND_PLAN = 46;

  //附近好友
  private static final int NEARBY_FRIEND = 47;

  /**
   * File name of the database that SQLiteOpenHelper creates in the app's private storage.
   */
  private static final String CACHE_DB_NAME = "css3gdb";

  private static final String HttpCacheTableName = "httpcache";

  /**
   * Raising this number makes onUpgrade run on the next open, which drops and recreates every
   * mapped table; for example, going from 150 to 151 empties all tables.
   */
  private int CACHE_DB_VERSION = 150;

  /**
   * The only unique column here is _id, so the CONFLICT_REPLACE insert replaces an httpcache row
   * only when the values carry an existing _id.
   */
  private static final String HttpCacheSQLNAME = 
      "CREATE TABLE IF NOT EXISTS httpcache " +
      " " +
      "(_id integer primary key autoincrement, " +
      "url text, " +
      "parseResult text, " +
      "cacheTime text," +
      "cacheType integer);";

  /**
   * Starts from NO_MATCH, so any URI not registered below yields -1, which getType rejects with an
   * exception.
   */
  private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  /**
   * Keys are table names and values their CREATE statements; the keys also form the drop list in
   * onUpgrade. Because this is a HashMap, tables are created in no fixed order, so no statement
   * may depend on another table already existing.
   */
  private static Map<String, String> sqls = new HashMap<String, String>();

  /**
   * Built in onCreate and used by every data method to open the database.
   */
  private DatabaseHelper dbHelper;

  /**
   * Runs once when the class loads, before any provider instance exists, so both registries are
   * complete before the first call.
   */
  static
  {
    sqls.put(HttpCacheTableName, HttpCacheSQLNAME);
    // Most schemas come from a resolver class's SQL_NAME; the key must equal the path registered
    // below and the name getType returns.
    sqls.put("messages", MessagesResolver.SQL_NAME.toString());
    sqls.put("videoUpload", "CREATE TABLE IF NOT EXISTS videoUpload( _id integer primary key autoincrement,userName text, uploadFileUrl text, uploadShowName text, uploadStatus text ,uploadProgress text, localPath text, videoTitle text, videoDesc text, videoTime text, userId text, userAccount text, predId text, ophoneFlag text);");
    sqls.put("question", QuestionResolver.SQL_NAME.toString());
    sqls.put("catalog_square", CatalogResolver.SQL_NAME.toString());
    sqls.put("payinfo", PayInfoResolver.SQL_NAME.toString());
    sqls.put("friends", FriendResolver.SQL_NAME.toString());
    sqls.put("attention_both_friends", AttentionBothFriendResolver.SQL_NAME.toString());
    sqls.put("attention_my_friends", AttentionMyFriendResolver.SQL_NAME.toString());
    sqls.put("my_attention_friends", MyAttentionFriendResolver.SQL_NAME.toString());
    sqls.put("sanmeimesg", SanMeiMesgResolver.SQL_NAME.toString());
    sqls.put("myorder", MyOrderResolver.SQL_NAME.toString());
    sqls.put("video_classroom", VideoClassResolver.SQL_NAME.toString());
    sqls.put("video_square", VideoSquareResolver.SQL_NAME.toString());
    sqls.put("catalog_classroom", CatalogVideoClassResolver.SQL_NAME.toString());
    sqls.put("teacher", TeacherResolver.SQL_NAME.toString());
    sqls.put("video_teacher", VideoTeacherResolver.SQL_NAME.toString());
    sqls.put("testpaper", TestPaperResolver.SQL_NAME.toString());
    // Entries keyed by a resolver's TB_NAME use the same constant in the matcher and in getType,
    // which keeps the three places in step.
    sqls.put(DownloadInfoResolver.TB_NAME, DownloadInfoResolver.SQL_NAME.toString());
    sqls.put("catalog_sanmei", CatalogSanMeiResolver.SQL_NAME.toString());
    sqls.put("sanmtestpaper", SanMTestPaperResolver.SQL_NAME.toString());
    sqls.put("refresh_time", KeyValueResolver.SQL_NAME.toString());
    sqls.put("action_sanmei", SanMeiActionIndexResolver.SQL_NAME.toString());
    sqls.put("video_3m", SanMVideoResolver.SQL_NAME.toString());
    sqls.put("catalog_test", CatalogTestResolver.SQL_NAME.toString());
    sqls.put("video_model", VideoModelResolver.SQL_NAME.toString());
    sqls.put("catalog_model", CatalogModelResolver.SQL_NAME.toString());
    sqls.put("sanmtrainpaper", SanMTrainPaperResolver.SQL_NAME.toString());
    sqls.put("note", NoteResolver.SQL_NAME.toString());
    sqls.put("collect_video", CollectVideoResolver.SQL_NAME.toString());
    sqls.put("latest_video", LatestVideoResolver.SQL_NAME.toString());
    sqls.put("testpaper_new", TestPaperNewResolver.SQL_NAME.toString());
    sqls.put("latest_teacher", LatestTeacherResolver.SQL_NAME.toString());
    sqls.put("myorder_latest", MyOrderLatestResolver.SQL_NAME.toString());
    sqls.put("latest_model", LatestModelResolver.SQL_NAME.toString());
    sqls.put("opennote", OpenNoteResolver.SQL_NAME.toString());
    sqls.put("order_testpaper", OrderTestPaperResolver.SQL_NAME.toString());
    sqls.put("order_testpaper_new", OrderTestPaperNewResolver.SQL_NAME.toString());
    sqls.put("content_valid", ContentValidResolver.SQL_NAME.toString());
    sqls.put("teacher_detail", TeacherDetailResolver.SQL_NAME.toString());
    sqls.put("anchor", AnchorResolver.SQL_NAME.toString());
    sqls.put("playextends", PlayExtendsResolver.SQL_NAME.toString());
    sqls.put("question_wrong", WrongQuestionResolver.SQL_NAME.toString());
    sqls.put(DateResolver.TB_NAME, DateResolver.SQL_NAME.toString());
    sqls.put(StudyPlanResolver.TB_NAME, StudyPlanResolver.SQL_NAME.toString());
    sqls.put(PlanDetailResolver.TB_NAME, PlanDetailResolver.SQL_NAME.toString());
    sqls.put(RemindInfoResolver.TB_NAME, RemindInfoResolver.SQL_NAME.toString());
    sqls.put("nearby_friends", NearbyFriendResolver.SQL_NAME.toString());

    // No path uses the # row-id wildcard, so a URI with an id appended, such as the one insert
    // returns, does not match, and getType throws for it.
    uriMatcher.addURI(AUTHORITY, "messages", MESSAGE);
    uriMatcher.addURI(AUTHORITY, HttpCacheTableName, HTTP);
    uriMatcher.addURI(AUTHORITY, "videoUpload", UPLOAD);
    uriMatcher.addURI(AUTHORITY, "question", QUESTION);
    uriMatcher.addURI(AUTHORITY, "catalog_square", CATALOG);
    uriMatcher.addURI(AUTHORITY, "payinfo", PAYINFO);
    uriMatcher.addURI(AUTHORITY, "friends", FRIEND);
    uriMatcher.addURI(AUTHORITY, "attention_both_friends", ATTENTIONBOTH);
    uriMatcher.addURI(AUTHORITY, "attention_my_friends", ATTENTIONMY);
    uriMatcher.addURI(AUTHORITY, "my_attention_friends", MYATTENTION);
    uriMatcher.addURI(AUTHORITY, "sanmeimesg", MESG_SANMEI);
    uriMatcher.addURI(AUTHORITY, "myorder", MY_ORDER);
    uriMatcher.addURI(AUTHORITY, "video_classroom", VIDEO_CLASSROOM);
    uriMatcher.addURI(AUTHORITY, "video_square", VIDEO_SQUARE);
    uriMatcher.addURI(AUTHORITY, "catalog_classroom", CATALOG_CLASS);
    uriMatcher.addURI(AUTHORITY, "teacher", TEACHER);
    uriMatcher.addURI(AUTHORITY, "video_teacher", VIDEO_TEACHER);
    uriMatcher.addURI(AUTHORITY, "testpaper", TESTPAPER);
    uriMatcher.addURI(AUTHORITY, DownloadInfoResolver.TB_NAME, DOWNLOAD);
    uriMatcher.addURI(AUTHORITY, "catalog_sanmei", SANMEI_CLASSFIY);
    uriMatcher.addURI(AUTHORITY, "sanmtestpaper", SANMEI_PAPER);
    uriMatcher.addURI(AUTHORITY, "refresh_time", REFRESHTIME);
    uriMatcher.addURI(AUTHORITY, "action_sanmei", SANMEI_ACTION);
    uriMatcher.addURI(AUTHORITY, "video_3m", SANMEI_VIDEO);
    uriMatcher.addURI(AUTHORITY, "catalog_test", CATALOG_TEST);
    uriMatcher.addURI(AUTHORITY, "video_model", VIDEO_MODEL);
    uriMatcher.addURI(AUTHORITY, "catalog_model", CATEGORY_MODEL);
    uriMatcher.addURI(AUTHORITY, "sanmtrainpaper", SANMEI_TRAIN_PAPER);
    uriMatcher.addURI(AUTHORITY, "note", NOTE);
    uriMatcher.addURI(AUTHORITY, "collect_video", COLLECT);
    uriMatcher.addURI(AUTHORITY, "latest_video", LATEST);
    uriMatcher.addURI(AUTHORITY, "testpaper_new", TESTPAPER_NEW);
    uriMatcher.addURI(AUTHORITY, "latest_teacher", LATEST_TEACHER);
    uriMatcher.addURI(AUTHORITY, "myorder_latest", LATEST_MYORDER);
    uriMatcher.addURI(AUTHORITY, "latest_model", LATEST_MODEL);
    uriMatcher.addURI(AUTHORITY, "opennote", OPEN_NOTE);
    uriMatcher.addURI(AUTHORITY, "order_testpaper", ORDER_TESTPAPER);
    uriMatcher.addURI(AUTHORITY, "order_testpaper_new", ORDER_TESTPAPER_LAST);
    uriMatcher.addURI(AUTHORITY, "content_valid", CONTENT_VALID);
    uriMatcher.addURI(AUTHORITY,"teacher_detail", TEACHER_DETAIL);
    uriMatcher.addURI(AUTHORITY, "anchor", ANCTOR);
    uriMatcher.addURI(AUTHORITY, "playextends", PLAYEXTENDS);
    uriMatcher.addURI(AUTHORITY, "question_wrong", WRONG_QUESTION);
    uriMatcher.addURI(AUTHORITY, DateResolver.TB_NAME, DATE_INFO);
    uriMatcher.addURI(AUTHORITY, StudyPlanResolver.TB_NAME, STUDY_PLAN);
    uriMatcher.addURI(AUTHORITY, PlanDetailResolver.TB_NAME, PLAN_DETAIL);
    uriMatcher.addURI(AUTHORITY, RemindInfoResolver.TB_NAME, REMIND_PLAN);
    uriMatcher.addURI(AUTHORITY, "nearby_friends", NEARBY_FRIEND);
  }

  @Override
  public boolean onCreate()
  {
    // Constructing the helper does not open the file; the database is created or upgraded on the
    // first getReadableDatabase or getWritableDatabase call.
    dbHelper = new DatabaseHelper(getContext(), CACHE_DB_NAME, null, CACHE_DB_VERSION, sqls);
    return dbHelper != null;
  }

  /**
   * Returns a table name rather than a MIME type, and every other method uses that result as the
   * table argument. query lets the exception for an unknown URI propagate, while insert, delete
   * and update catch it.
   */
  @Override
  public String getType(Uri uri)
  {
    String tbName = null;
    switch (uriMatcher.match(uri))
    {
      case MESSAGE:
        tbName = "messages";
        break;
      case HTTP:
        tbName = HttpCacheTableName;
        break;
      case UPLOAD:
        tbName = "videoUpload";
        break;
      case QUESTION:
        tbName = "question";
        break;
      case CATALOG:
        tbName = "catalog_square";
        break;
      case PAYINFO:
        tbName = "payinfo";
        break;
      case FRIEND:
        tbName = "friends";
        break;
      case ATTENTIONBOTH:
        tbName = "attention_both_friends";
        break;
      case ATTENTIONMY:
        tbName = "attention_my_friends";
        break;
      case MYATTENTION:
        tbName = "my_attention_friends";
        break;
      case MESG_SANMEI:
        tbName = "sanmeimesg";
        break;
      case MY_ORDER:
          tbName = "myorder";
          break;
      case VIDEO_CLASSROOM:
        tbName = "video_classroom";
        break;
      case VIDEO_SQUARE:
        tbName = "video_square";
        break;
      case CATALOG_CLASS:
        tbName = "catalog_classroom";
        break;
      case TEACHER:
        tbName= "teacher";
        break;
      case VIDEO_TEACHER:
        tbName="video_teacher";
        break;
      case TESTPAPER:
        tbName="testpaper";
        break;
      case DOWNLOAD:
        tbName=DownloadInfoResolver.TB_NAME;
        break;
      case SANMEI_CLASSFIY:
        tbName= "catalog_sanmei";
        break;
      case SANMEI_PAPER:
        tbName="sanmtestpaper";
        break;
      case REFRESHTIME:
        tbName="refresh_time";
        break;
      case SANMEI_ACTION:
        tbName="action_sanmei";
        break;
      case SANMEI_VIDEO:
        tbName="video_3m";
        break;
      case CATALOG_TEST:
        tbName="catalog_test";
        break;
      case VIDEO_MODEL:
        tbName="video_model";
        break;
      case CATEGORY_MODEL:
        tbName="catalog_model";
        break;
      case SANMEI_TRAIN_PAPER:
        tbName="sanmtrainpaper";
        break;
      case NOTE:
        tbName="note";
        break;
      case COLLECT:
        tbName="collect_video";
        break;
      case LATEST:
        tbName="latest_video";
        break;
      case TESTPAPER_NEW:
        tbName="testpaper_new";
        break;
      case LATEST_TEACHER:
        tbName="latest_teacher";
        break;
      case LATEST_MYORDER:
        tbName="myorder_latest";
        break;
      case LATEST_MODEL:
        tbName="latest_model";
        break;
      case OPEN_NOTE:
        tbName="opennote";
        break;
      case ORDER_TESTPAPER:
        tbName="order_testpaper";
        break;
      case ORDER_TESTPAPER_LAST:
        tbName="order_testpaper_new";
        break;
      case CONTENT_VALID:
        tbName="content_valid";
        break;
      case TEACHER_DETAIL:
        tbName="teacher_detail";
        break;
      case ANCTOR:
        tbName="anchor";
        break;
      case PLAYEXTENDS:
        tbName="playextends";
        break;
      case WRONG_QUESTION:
        tbName="question_wrong";
        break;
        // These cases use the resolvers' TB_NAME constants, matching the keys and paths registered
        // in the static block.
        case DATE_INFO:
            tbName=DateResolver.TB_NAME;
            break;
        case STUDY_PLAN:
            tbName=StudyPlanResolver.TB_NAME;
            break;
        case PLAN_DETAIL:
            tbName=PlanDetailResolver.TB_NAME;
            break;
        case REMIND_PLAN:
            tbName=RemindInfoResolver.TB_NAME;
            break;
        case NEARBY_FRIEND:
            tbName="nearby_friends";
            break;
      // Reached for any URI without a registered path, including one with a row id appended.
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return tbName;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    // The first call may create or upgrade the database through the helper.
    SQLiteDatabase db = dbHelper.getReadableDatabase();

    // A selection with "?" placeholders takes selectionArgs as their values; otherwise
    // selectionArgs[0] is groupBy and selectionArgs[1] having.
    if (selection != null && selection.indexOf('?') >= 0)
    {
      return db.query(getType(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }
    // Example: selection "age > 3" with selectionArgs {"city"} groups by city with no having
    // clause, and a null selection with {"city", "count(*) > 1"} sets both. Arguments are never
    // bound as values on this path.
    String groupBy = null, having = null;
    if (selectionArgs != null)
    {
      int length = selectionArgs.length;

      if (length > 0)
      {
        groupBy = selectionArgs[0];

        if (length > 1)
        {
          having = selectionArgs[1];
        }
      }
    }

    return db.query(getType(uri), projection, selection, null, groupBy, having, sortOrder);
  }

  /**
   * Upserts the content_valid row for the current login user and the given keyId. If a matching
   * row exists, it is updated while its stored currentTimes is kept; otherwise a new row is
   * inserted. It returns -1 on the update path, so insert neither appends an id nor notifies in
   * that case.
   */
  private long saveContentValid(SQLiteDatabase db,Uri uri, ContentValues values)throws Exception{
    long rowID = -1;

    String selection="userId = ?";
    selection+=" and keyId = ?";
    // A missing keyId becomes the literal text "null" through String.valueOf and is matched as
    // that text.
    String[] selectionArgs=new String[]{String.valueOf(Utils.getLoginUserId()),String.valueOf(values.getAsString("keyId"))};
    // Only whether any row exists matters here; the grouping on keyId and the single currentTimes
    // column do not affect the count test.
    Cursor cursor=db.query(getType(uri),new String[]{"currentTimes"},selection,selectionArgs,"keyId",null,null);
    // If the cursor is null, nothing is written and -1 is returned.
    if(cursor!=null)
    {
      if(cursor.getCount()>0)
      {
        // Removing currentTimes from the caller's ContentValues keeps the stored counter
        // unchanged, and the caller's object loses that key.
        values.remove("currentTimes");
        db.update(getType(uri),values,selection,selectionArgs);
      }else{
        rowID = db.insertWithOnConflict(getType(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
      }
      cursor.close();
    }

    return rowID;

  }

  /**
   * Returns the URI with the new row id appended on success; for example, inserting into the note
   * URI with rowID 7 gives .../note/7. Otherwise it returns the URI unchanged and sends no
   * notification.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    Uri result=uri;
    try{
    long rowID = -1;
     SQLiteDatabase db=dbHelper.getWritableDatabase();

     try{
       String temp=getType(uri);
       // Of the names getType can return, only content_valid is a suffix of this literal, so only
       // that table takes the upsert path.
       if("content_valid".endsWith(temp)){
         rowID = saveContentValid(db,uri,values);
       }else {
         // insertWithOnConflict reports a failed insert as -1, which the check below treats as
         // nothing inserted.
         rowID = db.insertWithOnConflict(getType(uri), null, values,
                 SQLiteDatabase.CONFLICT_REPLACE);
       }
     }catch(SQLiteConstraintException e){
       logger.e(e);
     }

      if (rowID != -1)
      {
        result = ContentUris.withAppendedId(uri, rowID);
        // The notification goes to the id-bearing URI, so observers registered on the table URI
        // receive it only if they observe descendants.
        getContext().getContentResolver().notifyChange(result, null);
      }
    } catch (Exception ex)
    {
      logger.e(ex);
    }


    return result;
  }

  /**
   * Returns the number of rows removed; a null selection removes every row of the table. Observers
   * of the given URI are notified.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    int rows = 0;
    try
    {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      rows = db.delete(getType(uri), selection, selectionArgs);

      if (rows != -1)
      {
        getContext().getContentResolver().notifyChange(uri, null);
      }
    } catch (Exception ex)
    {
      // Any failure, including an unknown URI, is reported as 0 rows so callers cannot tell it
      // from an empty match.
      logger.e(ex);
      rows = 0;
    }

    return rows;
  }

  /**
   * Returns the number of rows changed in the table named by getType and notifies observers of the
   * given URI.
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs)
  {
    int rows = 0;
    try
    {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      rows = db.update(getType(uri), values, selection, selectionArgs);

      if (rows != -1)
      {
        getContext().getContentResolver().notifyChange(uri, null);
      }
    } catch (Exception ex)
    {
      // Errors are logged and reported as 0 rows rather than thrown to the caller.
      logger.e(ex);
      rows = 0;
    }

    return rows;
  }

  /**
   * Inner helper that owns schema creation and version upgrades for the provider's database,
   * driven by the map of CREATE statements.
   */
  private class DatabaseHelper extends SQLiteOpenHelper
  {
    /**
     * Table-name to CREATE-statement map shared with the provider; its keys drive the drops in
     * onUpgrade and its values the creates in onCreate.
     */
    private Map<String, String> sqls;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
        int version, Map<String, String> sqls)
    {
      super(context, name, null, version);
      this.sqls = sqls;
    }

    /**
     * Called by SQLiteOpenHelper only when the database file has no version yet. Every statement
     * uses IF NOT EXISTS, so running them again from onUpgrade cannot fail on a table that is
     * still present.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
      logger.d("------database---------onCreate----------");
      if (sqls != null && sqls.size() > 0)
      {
        for (String sql : sqls.values())
        {
          db.execSQL(sql);
        }
      }
    }

    /**
     * Discards all data on upgrade instead of migrating it; for example, opening a version 149
     * file with version 150 drops every mapped table and recreates it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      logger.d("------database---------onUpgrade----------");
      logger.d("------database---------oldVersion----------" + oldVersion);
      logger.d("------database---------newVersion----------" + newVersion);
      if (newVersion > oldVersion)
      {
        if (sqls != null && sqls.size() > 0)
        {
          for (String tbName : sqls.keySet())
          {
            // Each key must be the real table name, or the old table survives and the recreate is
            // skipped by IF NOT EXISTS, keeping its old schema.
            db.execSQL("DROP TABLE IF EXISTS  " + tbName);
          }

        }
        // Recreates the tables inside the same upgrade transaction that SQLiteOpenHelper opened,
        // so a failing CREATE rolls back the drops as well.
        onCreate(db);
      }
    }

  }

}
