/*
 * Caches a catalog of options in the catalog_model table behind the app's content provider; each
 * row points to its parent through parentId and its hasSon flag marks whether it has children.
 * queryCatalogBeanByPid rebuilds the tree under one parent by calling itself for each row whose
 * flag is 1, while queryAllCatalogBean returns the rows flat. Writes go through saveCatalogBean,
 * for one bean or a batched list, and deleteCatalogBeans clears the whole table.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.util.logger;

import java.util.ArrayList;
import java.util.List;

public class CatalogModelResolver {

    public static final String TB_NAME = "catalog_model";

    public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);

    private static final String OPTIONID = "_id";

    private static final String OPTIONNAME = "optionName";

    private static final String SORTRANK = "sortrank";

    private static final String HASSON = "hasSon";

    private static final String PARENTID = "parentId";


    /**
     * Creation SQL; _id is a text primary key, so option ids are kept as strings and each id has
     * at most one row.
     */
    public static final StringBuffer SQL_NAME = new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
            .append("( ").append(OPTIONID).append(" text primary key, ").append(SORTRANK).append(" integer , ").append(OPTIONNAME).append(" text , ").append(PARENTID).append(" text , ").append(HASSON).append(" integer);");

    private ContentResolver resolver = null;

    public CatalogModelResolver(Context cxt) {
        resolver = cxt.getContentResolver();
    }

    /**
     * HASSON takes the bean's flag; queryCatalogBeanByPid treats 1 as having children.
     */
    public static ContentValues catalogBeanToContentValues(EduOptionBean myBean) {
        ContentValues initValues = new ContentValues();
        initValues.put(OPTIONID, myBean.getOptionId());
        initValues.put(OPTIONNAME, myBean.getOptionName());
        initValues.put(SORTRANK, myBean.getSortrank());
        initValues.put(PARENTID, myBean.getParentId());
        initValues.put(HASSON, myBean.getFlag());
        return initValues;
    }


    /**
     * Inserts one option and returns the provider's Uri for the new row, or null if the insert
     * threw.
     */
    public Uri saveCatalogBean(EduOptionBean item) {
        Uri id = null;
        try {
            id = resolver.insert(CONTENT_URI, catalogBeanToContentValues(item));
            // 返回一个uri
        } catch (Exception e) {
            logger.e(e);
        }
        return id;
    }

    /**
     * Returns every option ordered by sortrank ascending, with no tree built; on failure it
     * returns the rows read so far.
     */
    public List<EduOptionBean> queryAllCatalogBean() {
        List<EduOptionBean> list = new ArrayList<EduOptionBean>();
        try {
            // A null projection returns all columns, so each value is found by name with
            // getColumnIndex rather than by a fixed index.
            Cursor cursor = resolver.query(CONTENT_URI, null, null, null, SORTRANK + " ASC");
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                EduOptionBean index = null;
                do {
                    index = new EduOptionBean();
                    index.setOptionId(cursor.getString(cursor.getColumnIndex(OPTIONID)));
                    index.setOptionName(cursor.getString(cursor.getColumnIndex(OPTIONNAME)));
                    index.setSortrank(cursor.getInt(cursor.getColumnIndex(SORTRANK)));
                    index.setParentId(cursor.getString(cursor.getColumnIndex(PARENTID)));
                    index.setFlag(cursor.getInt(cursor.getColumnIndex(HASSON)));
                    list.add(index);
                    cursor.move(1);
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return list;
    }

    /**
     * count(*) always yields one row, so index 0 is read without a count check; the result is 0
     * when nothing matches or the query threw.
     */
    public int queryCatalogCountByPid(String parentId) {
        int count = 0;
        try {
            Cursor cursor = resolver.query(CONTENT_URI, new String[] { "count(*)" }, PARENTID + "=?", new String[] { parentId }, SORTRANK + " ASC");
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
        }
        return count;
    }

    /**
     * Returns the children of parentId in sortrank order, each with its subtree attached when its
     * hasSon flag is 1. For parent "0" with children A (flag 1) and B (flag 0), A gets the result
     * of a nested call for "A" and B gets none. A failure gives null instead of a list, and a
     * nested failure only leaves that child's sons null. The parent links must form a tree: a row
     * reached again from its own subtree would recurse without end.
     */
    public List<EduOptionBean> queryCatalogBeanByPid(String parentId) {
        List<EduOptionBean> list = new ArrayList<EduOptionBean>();
        try {
            Cursor cursor = resolver.query(CONTENT_URI, null, PARENTID + "=?", new String[] { parentId }, SORTRANK + " ASC");
            cursor.moveToFirst();
            List<EduOptionBean> sons = null;
            // The loop runs count times from the first row, so zero rows skip it.
            for (int i = 0; i < cursor.getCount(); i++) {
                EduOptionBean index = new EduOptionBean();
                String id = cursor.getString(cursor.getColumnIndex(OPTIONID));
                index.setOptionId(id);
                index.setOptionName(cursor.getString(cursor.getColumnIndex(OPTIONNAME)));
                index.setSortrank(cursor.getInt(cursor.getColumnIndex(SORTRANK)));
                index.setParentId(cursor.getString(cursor.getColumnIndex(PARENTID)));
                int hasSon = cursor.getInt(cursor.getColumnIndex(HASSON));
                index.setFlag(hasSon);
                if (hasSon == 1) {
                    sons = queryCatalogBeanByPid(id);
                    index.setSons(sons);
                }
                list.add(index);
                cursor.move(1);
            }
            cursor.close();
        } catch (Exception e) {
            logger.e(e);
            list = null;
        }
        return list;
    }

    
    /**
     * Deletes every row, as there is no selection, and returns the number removed, or 0 on
     * failure.
     */
    public int deleteCatalogBeans() {
        int num = 0;
        try {
            num = resolver.delete(CONTENT_URI, null, null);
        } catch (Exception e) {
            logger.e(e);
        }
        return num;
    }
    
    /**
     * 使用{@link ContentProviderOperation}方式进行批量插入
     */
    public Uri saveCatalogBean(List<EduOptionBean> list) {
        // Inserts the list in one batch and skips nulls; null or empty input does nothing, and the
        // result is always null since id is never set.
        Uri id = null;
        if (list == null || list.size() == 0)
            return id;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (EduOptionBean item : list) {
            if (item != null) {
                ops.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(catalogBeanToContentValues(item)).build());
            }
        }
        try {
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
        } catch (Exception e) {
            logger.e(e);
        }
        return id;
    }
}
