/*
 * Stores TestPaper records as rows of the order_testpaper table through a content provider, and
 * reads, counts, deletes and updates them. Every read and most writes are limited to the logged-in
 * account, and many are also limited to the testPaperType given at construction.
 * testPaperToContentValues is the single mapping used by both insert paths, and the query methods
 * read cursor columns back by their position in the requested column array. Each operation catches
 * any exception and logs it, then returns a default: an empty list, a blank TestPaper, null, 0,
 * false or Integer.MAX_VALUE.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class OrderTestPaperResolver {
    /** 唯一标识 **/
    private static final String TESTPAPER_ID = "_id";
    /** 试卷名称 **/
    private static final String TESTPAPERTITLE = "testpapertitle";
    /** 考试时间 **/
    private static final String TESTTIME = "testtime";
    /** 知识标签id **/
    private static final String OPTIONID = "optionId";
    /** 排序 **/
    private static final String SORTRANK = "sortrank";
    /** 更新时间 **/
    private static final String UPDATETIME = "updateTime";
    /** 操作类型 **/
    private static final String OPERTYPE = "operType";
    /** 支付状态 **/
    private static final String PAYSTATUS = "paystatus";
    /** 价格 **/
    private static final String PRICE = "price";
    /** 用户id **/
    private static final String ACCOUNT_ID = "accountId";
    /** 试卷类型 **/
    private static final String TESTPAPERTYPE = "testPaperType";

    public static final String TB_NAME = "order_testpaper";
    /**
     * Builds the table schema from the column constants; _id is a text primary key, so a second
     * insert with the same paper id conflicts rather than adding a row.
     */
    public static final StringBuffer SQL_NAME = new StringBuffer()
            .append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ")
            .append(TESTPAPER_ID).append(" text primary key, ").append(TESTPAPERTITLE)
            .append(" text, ").append(ACCOUNT_ID).append(" text, ").append(OPTIONID)
            .append(" text, ").append(OPERTYPE).append(" text, ")
            .append(PAYSTATUS).append(" integer, ")
            .append(PRICE).append(" text, ").append(SORTRANK).append(" integer, ")
            .append(TESTPAPERTYPE).append(" integer, ").append(UPDATETIME)
            .append(" text, ").append(TESTTIME).append(" integer );");

    /**
     * The authority in this URI is the same literal passed to applyBatch below, so the two must
     * change together.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://"
            + "com.calratra.common.content.provider.com.calratra.edu.haitian2" + "/" + TB_NAME);

    /** 试卷类型 **/
    private String testPaperType = "2";

    private ContentResolver resolver = null;

    /**
     * Both fields come from the arguments, so the "2" default above is always replaced, even by
     * null.
     */
    public OrderTestPaperResolver(Context cxt,String testPaperType) {
        this.testPaperType = testPaperType;
        this.resolver = cxt.getContentResolver();
    }

    /**
     * accountId comes from the current login rather than from the TestPaper, and testPaperType
     * from this resolver. A paper saved under one login is therefore found only while that user is
     * logged in.
     */
    public ContentValues testPaperToContentValues(TestPaper testPaper) {
        ContentValues initValues = new ContentValues();
        initValues.put(TESTPAPER_ID, testPaper.getTestPaperId());
        initValues.put(TESTPAPERTITLE, testPaper.getTestPaperTitle());
        initValues.put(TESTTIME, testPaper.getTestTime());
        initValues.put(ACCOUNT_ID, Utils.getLoginUserId());
        initValues.put(OPTIONID, testPaper.getOptionId());
        initValues.put(SORTRANK, testPaper.getSortrank());
        initValues.put(UPDATETIME, testPaper.getUpdateTime());
        initValues.put(OPERTYPE, testPaper.getOperType());
        initValues.put(PAYSTATUS, testPaper.getPayStatus());
        initValues.put(PRICE, testPaper.getPrice());
        initValues.put(TESTPAPERTYPE, testPaperType);
        return initValues;
    }

    /**
     * The type parameter is not read. The result is the provider's Uri, or null if the insert
     * threw.
     */
    public Uri saveTestPaper(TestPaper testPaper, int type) {
        Uri uri = null;
        try {
            uri = resolver.insert(CONTENT_URI, testPaperToContentValues(testPaper));
        } catch (Exception e) {
            logger.e(e);
        }
        return uri;
    }

    /**
     * Null elements are skipped and the rest go into one batch. A null or empty list sends nothing
     * to the provider.
     */
    public Uri saveTestPapers(List<TestPaper> testPapers){
        Uri uri = null;
        if(testPapers != null && testPapers.size() !=0){
            ArrayList<ContentProviderOperation> listOperat = new ArrayList<ContentProviderOperation>();
            for(TestPaper testPaper :testPapers){
                if(testPaper != null){
                    listOperat.add(ContentProviderOperation.newInsert(CONTENT_URI)
                            .withValues(testPaperToContentValues(testPaper)).build());
                }
            }
            try {
                // The operations go to the provider as one applyBatch call. An exception is only
                // logged, so the caller is not told that the inserts failed.
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2",listOperat);
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return uri;
    }

    /**
     * optionIds is compared by equality as one value, not split into a list. Rows come back
     * ordered by sortrank, lowest first.
     */
    public List<TestPaper> queryAllTestPapers(String optionIds) {
        List<TestPaper> listTestPaper = new ArrayList<TestPaper>();
        try {
            String accountId = Utils.getLoginUserId();
            String columns[] = new String[] { TESTPAPER_ID, TESTPAPERTITLE, TESTTIME,
                    OPTIONID, SORTRANK, UPDATETIME, OPERTYPE, ACCOUNT_ID,TESTPAPERTYPE,PRICE,PAYSTATUS};
            String whereClause = ACCOUNT_ID +" = ? and "+OPTIONID+" = ? and "+TESTPAPERTYPE+" = ?";
            String[] whereArgs = { String.valueOf(accountId), String.valueOf(optionIds),
                    String.valueOf(testPaperType) };
            // The getter indexes below follow this columns array: 8 is testPaperType, 9 is price
            // and 10 is paystatus. Index 7, accountId, is selected but never copied into the
            // TestPaper.
            Cursor cursor = resolver.query(CONTENT_URI, columns,
                    whereClause, whereArgs, SORTRANK+" ASC ");

            // moveToFirst is called before the count check. The loop then steps one row at a time
            // until isAfterLast, which builds one TestPaper per row.
            cursor.moveToFirst();
            if(cursor.getCount()>0){
                do {
                    TestPaper testPaper = new TestPaper();
                    testPaper.setTestPaperId(cursor.getString(0));
                    testPaper.setTestPaperTitle(cursor.getString(1));
                    testPaper.setTestTime(cursor.getInt(2));
                    testPaper.setOptionId(cursor.getString(3));
                    testPaper.setSortrank(cursor.getInt(4));
                    testPaper.setUpdateTime(cursor.getString(5));
                    testPaper.setOperType(cursor.getString(6));
                    testPaper.setTestPaperType(cursor.getInt(8));
                    testPaper.setPrice(cursor.getString(9));
                    testPaper.setPayStatus(cursor.getInt(10));
                    listTestPaper.add(testPaper);
                    cursor.move(1);
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return listTestPaper;
    }

    /**
     * If no row matches or the query fails, the caller gets a fresh empty TestPaper rather than
     * null.
     */
    public TestPaper queryTestPaperByPaperId(String testPaperId) {
        TestPaper testPaper = new TestPaper();
        try {
            String accountId = Utils.getLoginUserId();
            String columns[] = new String[] { TESTPAPER_ID, TESTPAPERTITLE, TESTTIME,
                    OPTIONID, SORTRANK, UPDATETIME, OPERTYPE, ACCOUNT_ID,TESTPAPERTYPE,PRICE,PAYSTATUS};
            String whereClause = ACCOUNT_ID +" = ? and "+TESTPAPERTYPE+" = ? and "+TESTPAPER_ID+" =?";
            String[] whereArgs = { String.valueOf(accountId), String.valueOf(testPaperType),
                    String.valueOf(testPaperId) };
            Cursor cursor = resolver.query(CONTENT_URI, columns,
                    whereClause, whereArgs, UPDATETIME+" DESC ");

            cursor.moveToFirst();
            if(cursor.getCount()>0){
                // Every matching row is written into the same object, so the last row read wins.
                // Under the schema above _id is unique, so at most one row matches.
                do {
                    testPaper.setTestPaperId(cursor.getString(0));
                    testPaper.setTestPaperTitle(cursor.getString(1));
                    testPaper.setTestTime(cursor.getInt(2));
                    testPaper.setOptionId(cursor.getString(3));
                    testPaper.setSortrank(cursor.getInt(4));
                    testPaper.setUpdateTime(cursor.getString(5));
                    testPaper.setOperType(cursor.getString(6));
                    testPaper.setTestPaperType(cursor.getInt(8));
                    testPaper.setPrice(cursor.getString(9));
                    testPaper.setPayStatus(cursor.getInt(10));
                    cursor.move(1);
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return testPaper;
    }

    /**
     * operType is fixed at the literal 1 inside the SQL. Unlike queryMaxTime, there is no
     * testPaperType filter here.
     */
    public int queryMaxRank(String optionId) {
        int maxRank = 0;
        try {
            String selection = ACCOUNT_ID + " = ? and "+OPERTYPE+" = "+1+"" + "  and "+OPTIONID+" =  ?";
            String[] selectionArgs = { String.valueOf(Utils.getLoginUserId()), String.valueOf(optionId) };
            // A max() aggregate always returns one row. When nothing matches, its value is NULL,
            // which is read here as 0.
            Cursor cursor = resolver.query(CONTENT_URI, new String[] { "max("
                    + SORTRANK + ") as max" }, selection, selectionArgs, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                maxRank = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        // no rank found (or query failed)
        if (maxRank == 0) {
            maxRank = Integer.MAX_VALUE;
        }
        return maxRank;
    }

    /**
     * Uses the same operType = 1 filter as queryMaxRank, and also filters by testPaperType.
     */
    public String queryMaxTime(String optionId) {
        String maxTime = null;
        try {
            String selection = ACCOUNT_ID + " = ? and "+OPERTYPE+" = "+1+"" + "  and "+OPTIONID+" =  ?"+" and "+TESTPAPERTYPE +" =  ?";
            String[] selectionArgs = { String.valueOf(Utils.getLoginUserId()), String.valueOf(optionId),
                    String.valueOf(testPaperType) };
            // updateTime is a text column, so max() compares strings character by character. For
            // example, "9" ranks above "10".
            Cursor cursor = resolver.query(CONTENT_URI, new String[] { "max("
                    + UPDATETIME + ") as max" }, selection, selectionArgs, null);

            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                maxTime = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        // Returns null if nothing matched or the query threw.
        return maxTime;
    }

    /**
     * Each non-null id becomes one delete that is limited to this resolver's testPaperType, not to
     * the account. The result is true for any non-empty list, whether or not the batch succeeded.
     */
    public boolean deleteByIds(List<String> testpaperIds) {
        boolean flags = false;
        if(testpaperIds != null && testpaperIds.size() !=0){
            ArrayList<ContentProviderOperation> listOperat = new ArrayList<ContentProviderOperation>();
            for(String id :testpaperIds){
                if(id != null){
                    listOperat.add(ContentProviderOperation.newDelete(CONTENT_URI)
                            .withSelection(TESTPAPER_ID+" = ? and "+TESTPAPERTYPE+" =  ?",
                                    new String[] { id, String.valueOf(testPaperType) }).build());
                }
            }
            try {
                // The deletes run as one batch on the same authority as CONTENT_URI.
                resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2",listOperat);
            } catch (Exception e) {
                logger.e(e);
            }
            flags = true;
        }
        return flags;
    }


    /**
     * Sets paystatus to 3 for one paper of the logged-in account, whatever its testPaperType.
     * Returns the number of rows changed, or 0 on failure.
     */
    public int updateTestPaper(String testpaperId) {
        int count = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put(PAYSTATUS, 3);
            String where = ACCOUNT_ID + "=? and "+ TESTPAPER_ID + "=?";
            String[] wherevalue = { Utils.getLoginUserId(), testpaperId};
            count = resolver.update(CONTENT_URI, cv, where, wherevalue);
        } catch (Exception e) {
            logger.e(e);
        }
        return count;
    }

    /**
     * Sets paystatus to 3 on every row of the logged-in account, across all test paper types and
     * option ids.
     */
    public int updateAllTestPaper() {
        int count = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put(PAYSTATUS, 3);
            String where = ACCOUNT_ID + "=?";
            String[] wherevalue = { Utils.getLoginUserId()};
            count = resolver.update(CONTENT_URI, cv, where, wherevalue);
        } catch (Exception e) {
            logger.e(e);
        }
        return count;
    }
}
