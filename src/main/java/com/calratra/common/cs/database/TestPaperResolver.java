/*
 * Keeps a local copy of test papers in the testpaper table through an Android content provider,
 * grouped by optionId. Each instance is bound to the test paper type passed to its constructor.
 * That type is stamped on every saved row and also filters the list query, the latest-time query
 * and the deletes. Saved rows take the account id from Utils.getLoginUserId(), and all queries are
 * limited to that account. The rank query and the two payment updates ignore the type. Every
 * provider call catches and logs its own exceptions and returns a default.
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

public class TestPaperResolver {

    /**
     * The authority in this URI is repeated as a literal in each applyBatch call, and the two must
     * stay identical.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/testpaper");

    /** 表名 */
    public static final String TB_NAME = "testpaper";

    /** 列名 */
    private static final String TESTPAPER_ID = "_id";
    private static final String TESTPAPERTITLE = "testpapertitle";
    private static final String TESTTIME = "testtime";
    private static final String ACCOUNT_ID = "accountId";
    private static final String OPTIONID = "optionId";
    private static final String SORTRANK = "sortrank";
    private static final String UPDATETIME = "updateTime";
    private static final String OPERTYPE = "operType";
    private static final String PAYSTATUS = "paystatus";
    private static final String PRICE = "price";
    private static final String TESTPAPERTYPE = "testPaperType";

    /** 创建数据类型表 */
    public static final StringBuffer SQL_NAME = new StringBuffer()
            .append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME).append("( ").append(TESTPAPER_ID)
            .append(" text primary key, ").append(TESTPAPERTITLE).append(" text, ").append(ACCOUNT_ID)
            .append(" text, ").append(OPTIONID).append(" text, ").append(OPERTYPE).append(" text, ")
            .append(PAYSTATUS).append(" integer, ").append(PRICE).append(" text, ")
            .append(SORTRANK).append(" integer, ").append(TESTPAPERTYPE).append(" integer, ")
            .append(UPDATETIME).append(" text, ").append(TESTTIME).append(" integer );");

    /**
     * The only constructor always overwrites this default with its argument, so a null argument
     * leaves it null.
     */
    private String testPaperType = "2";

    /**
     * Obtained once in the constructor and shared by every provider call of this instance.
     */
    private ContentResolver resolver = null;

    public TestPaperResolver(Context cxt, String testPaperType) {
        this.testPaperType = testPaperType;
        resolver = cxt.getContentResolver();
    }

    /**
     * Instance method because it writes this instance's type into each row; ACCOUNT_ID comes from
     * the current login user, not from the TestPaper.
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
        // Stored from a String field into an integer column; the queries bind the same String as a
        // ? argument.
        initValues.put(TESTPAPERTYPE, this.testPaperType);
        return initValues;
    }

    /**
     * 保存试卷
     * 
     * @param testPaper
     * @param type
     *            未使用
     * @return
     */
    public Uri saveTestPaper(TestPaper testPaper, int type) {
        Uri id = null;
        try {
            // A provider exception is logged and the method returns null, so null covers both
            // failure and no URI from the provider.
            id = resolver.insert(CONTENT_URI, testPaperToContentValues(testPaper));
        } catch (Exception e) {
            logger.e(e);
        }
        return id;
    }

    /**
     * 保存试卷集合
     * 
     * @param list
     *            试卷集合
     * @return 始终为null
     */
    public Uri saveTestPapers(List<TestPaper> list) {
        Uri id = null;
        if (list == null || list.size() == 0) {
            return id;
        }
        // Null entries are skipped, so the batch can be shorter than the list.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (TestPaper item : list) {
            if (item == null) {
                continue;
            }
            ops.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(testPaperToContentValues(item))
                    .build());
        }
        try {
            // The batch is sent in one call; any exception is only logged and the method returns
            // null either way.
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
        } catch (Exception e) {
            logger.e(e);
        }
        return id;
    }

    /**
     * 查询当前用户的试卷
     * 
     * @param optionId
     *            试卷难度id
     * @param like
     *            未使用
     * @return List<TestPaper>
     */
    public List<TestPaper> queryAllTestPapers(String optionId, String like) {
        List<TestPaper> list = new ArrayList<TestPaper>();
        try {
            String account_id = Utils.getLoginUserId();
            String[] columns = new String[] {
                    TESTPAPER_ID, TESTPAPERTITLE, TESTTIME, OPTIONID, SORTRANK, UPDATETIME, OPERTYPE, ACCOUNT_ID,
                    TESTPAPERTYPE, PRICE, PAYSTATUS
            };
            // All three placeholders must be filled, so a null optionId binds a null argument;
            // operType is not filtered, so rows of every operType are listed.
            String where = ACCOUNT_ID + " = ? and " + OPTIONID + " = ? and "
                    + TESTPAPERTYPE + " = ?";
            Cursor c = resolver.query(CONTENT_URI, columns, where, new String[] {
                    account_id, optionId, testPaperType
            }, SORTRANK + " ASC ");
            c.moveToFirst();
            if (c.getCount() > 0) {
                do {
                    TestPaper testPaper = new TestPaper();
                    // Reads follow the positions in the columns array; index 7 is skipped, so
                    // setters and indices must change together.
                    testPaper.setTestPaperId(c.getString(0));
                    testPaper.setTestPaperTitle(c.getString(1));
                    testPaper.setTestTime(c.getInt(2));
                    testPaper.setOptionId(c.getString(3));
                    testPaper.setSortrank(c.getInt(4));
                    testPaper.setUpdateTime(c.getString(5));
                    testPaper.setOperType(c.getString(6));
                    testPaper.setTestPaperType(c.getInt(8));
                    testPaper.setPrice(c.getString(9));
                    testPaper.setPayStatus(c.getInt(10));
                    list.add(testPaper);
                    // Moving past the last row sets isAfterLast and ends the loop; the getCount()
                    // guard keeps an empty cursor out of it.
                    c.move(1);
                } while (!c.isAfterLast());
            }
            c.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return list;
    }

    /**
     * 查询当前最大的排序值
     * 
     * @param optionId
     *            试卷难度id
     * @return 当前最大排序值，没有时为Integer.MAX_VALUE
     */
    public int queryMaxRank(String optionId) {
        // Starts at 0 so that a failed query and an empty result both fall into the MAX_VALUE
        // branch.
        int maxRank = 0;
        try {
            // Filters on account, operType 1 and optionId but not on type, so the maximum spans
            // every type under that option.
            Cursor c = resolver.query(CONTENT_URI, new String[] {
                "max(" + SORTRANK + ") as max"
            }, ACCOUNT_ID + " = ? and " + OPERTYPE + " = 1"
                    + "  and " + OPTIONID + " = ?", new String[] {
                    Utils.getLoginUserId(), optionId
            }, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                maxRank = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            logger.e(e);
        }
        // 0, whether from no match or from a real maximum of 0, is returned as Integer.MAX_VALUE;
        // a maximum of 4 is returned as 4.
        if (maxRank == 0) {
            maxRank = Integer.MAX_VALUE;
        }
        return maxRank;
    }

    /**
     * Returns the largest updateTime among rows with operType 1 for this account, option and type;
     * max() with no matches gives a single NULL row, so the result is then null.
     */
    public String queryMaxTime(String optionId) {
        String startTime = null;
        try {
            Cursor c = resolver.query(CONTENT_URI, new String[] {
                "max(" + UPDATETIME + ") as max"
            }, ACCOUNT_ID + " = ? and " + OPERTYPE + " = 1"
                    + "  and " + OPTIONID + " = ? and " + TESTPAPERTYPE + " = ?", new String[] {
                    Utils.getLoginUserId(), optionId, testPaperType
            }, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                startTime = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return startTime;
    }

    /**
     * 根据ID集合删除本地数据
     * 
     * @param ids
     * @return
     */
    public boolean deleteByIds(List<String> ids) {
        boolean flag = false;
        if (ids == null || ids.size() == 0) {
            return flag;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (String item : ids) {
            if (item == null) {
                continue;
            }
            // The type clause limits each delete to this instance's type, so an equal id stored
            // under another type stays.
            ops.add(ContentProviderOperation.newDelete(CONTENT_URI)
                    .withSelection(TESTPAPER_ID + " = ? and " + TESTPAPERTYPE + " = ?", new String[] {
                            item, testPaperType
                    }).build());
        }
        try {
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
        } catch (Exception e) {
            logger.e(e);
        }
        // Set after the batch even if it threw, so true only means the ids list was non-empty.
        flag = true;
        return flag;
    }

    /**
     * 将该试卷的支付状态更新为3
     * 
     * @param testpaperId
     * @return 更新的行数
     */
    public int updateTestPaper(String testpaperId) {
        // Returns the provider's updated-row count, or 0 when the update throws.
        int i = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put(PAYSTATUS, 3);
            // Matches on account and id only, so the row is updated whatever its type or option.
            String where = ACCOUNT_ID + "=? and " + TESTPAPER_ID + "=?";
            String[] whereArgs = {
                    Utils.getLoginUserId(), testpaperId
            };
            i = resolver.update(CONTENT_URI, cv, where, whereArgs);
        } catch (Exception e) {
            logger.e(e);
        }
        return i;
    }

    /**
     * 将当前用户所有试卷的支付状态更新为3
     * 
     * @return 更新的行数
     */
    public int updateAllTestPaper() {
        // Sets paystatus to 3 on every row of the current account, across all types and options;
        // returns the row count, or 0 on an exception.
        int i = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put(PAYSTATUS, 3);
            String where = ACCOUNT_ID + "=?";
            String[] whereArgs = {
                Utils.getLoginUserId()
            };
            i = resolver.update(CONTENT_URI, cv, where, whereArgs);
        } catch (Exception e) {
            logger.e(e);
        }
        return i;
    }

}
