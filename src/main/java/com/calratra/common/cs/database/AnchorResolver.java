/*
 * Stores and reads video anchors through the app's content provider, one row per anchor in the
 * anchor table that SQL_NAME creates. toContentValues turns an Anchor into a row and writes its
 * TestQuestion into a blob with Java object serialization; query does the reverse for every row of
 * one video. saveAll replaces a video's anchors as a whole: it deletes that video's rows first,
 * then inserts the new list in one batch.
 */
package com.calratra.common.cs.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calratra.common.cs.model.Anchor;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.util.logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AnchorResolver {

    public static final String TB_NAME = "anchor";

    /**
     * Its authority matches the string passed to applyBatch in saveAll, so both reach the same
     * provider; a change to one must be made to the other.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.calratra.common.content.provider.com.calratra.edu.haitian2/" + TB_NAME);

    private static final String ANCHORID = "anchorId";

    private static final String VIDEOID = "videoId";

    private static final String ANCHORTITLE = "anchorTitle";

    private static final String SORTRANK = "sortrank";

    private static final String ANCHORTIME = "anchortime";

    /** The anchor's question, kept whole (serialized) so the player can ask it. */
    private static final String QUESTION = "question";

    /**
     * Column order here fixes the cursor indexes read in query: 0 id, 1 video, 2 title, 3 time, 4
     * rank, 5 question.
     */
    private static final String[] ARGS = new String[] { ANCHORID, VIDEOID, ANCHORTITLE, ANCHORTIME, SORTRANK, QUESTION };

    /**
     * Creation SQL for the table; anchorId is the integer primary key, so each anchor id has at
     * most one row.
     */
    public static final StringBuffer SQL_NAME = new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append(TB_NAME)
            .append("( ").append(ANCHORID).append(" integer primary key,").append(VIDEOID).append(" text, ").append(
                    ANCHORTITLE).append(" text, ").append(SORTRANK).append(" integer,").append(ANCHORTIME).append(
                    " long, ").append(QUESTION).append(" blob);");

    private ContentResolver resolver = null;

    public AnchorResolver(Context cxt) {
        resolver = cxt.getContentResolver();
    }

    /**
     * Builds the row for one anchor. If serializing the question throws, the error is logged and
     * the bytes written so far, possibly none, are still stored, and readObject in query will
     * throw on that blob.
     */
    public static ContentValues toContentValues(Anchor myBean) {
        ContentValues initValues = new ContentValues();
        initValues.put(ANCHORID, myBean.getAnchorId());
        initValues.put(VIDEOID, myBean.getVideoId());
        initValues.put(ANCHORTITLE, myBean.getAnchorTitle());
        initValues.put(ANCHORTIME, myBean.getAnchorTime());
        initValues.put(SORTRANK, myBean.getSortrank());
        ByteArrayOutputStream question = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(question);
            out.writeObject(myBean.getQuestion());
            out.close();
        } catch (Exception e) {
            logger.e(e);
        }
        initValues.put(QUESTION, question.toByteArray());
        return initValues;
    }

    /**
     * Returns the anchors of one video in provider order, each with its question deserialized from
     * the blob. Anything thrown is logged, and the list keeps the rows read before it; a video
     * with no rows gives an empty list.
     */
    public List<Anchor> query(String videoId) {
        List<Anchor> list = new ArrayList<Anchor>();
        try {
            Cursor cursor = resolver.query(CONTENT_URI, ARGS, VIDEOID + "=?", new String[] { videoId }, null);
            // moveToFirst comes before the count check so the do-while starts on the first row;
            // with zero rows the loop is skipped.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                Anchor index = null;
                do {
                    index = new Anchor();
                    index.setAnchorId(cursor.getString(0));
                    index.setVideoId(cursor.getString(1));
                    index.setAnchorTitle(cursor.getString(2));
                    index.setAnchorTime(cursor.getLong(3));
                    index.setSortrank(cursor.getInt(4));
                    // The blob must hold a serialized TestQuestion as written by toContentValues;
                    // the cast fails for any other object.
                    index.setQuestion((TestQuestion) new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(5))).readObject());
                    list.add(index);
                    // Stepping one row and then testing isAfterLast ends the loop right after the
                    // last row.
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
     * Deletes every anchor of the video and returns how many rows went, or 0 if the delete threw.
     */
    private int deleteByVideoId(String videoId) {
        int num = 0;
        try {
            num = resolver.delete(CONTENT_URI, VIDEOID + " =?", new String[] { videoId });
        } catch (Exception e) {
            logger.e(e);
        }
        return num;
    }

    /**
     * 使用{@link ContentProviderOperation}方式进行批量插入
     */
    public Uri saveAll(List<Anchor> list, String videoId) {
        // The delete runs before the empty-list check, so saveAll with a null or empty list still
        // clears the video's anchors.
        deleteByVideoId(videoId);
        Uri id = null;
        if (list == null || list.size() == 0)
            return id;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (Anchor item : list) {
            // Null entries are skipped, so the batch may hold fewer inserts than the list.
            if (item != null) {
                ops.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(toContentValues(item)).build());
            }
        }
        try {
            // All inserts go in one applyBatch call; a failure is only logged, and the video's old
            // rows are already deleted by then.
            resolver.applyBatch("com.calratra.common.content.provider.com.calratra.edu.haitian2", ops);
        } catch (Exception e) {
            logger.e(e);
        }
        // id is never assigned, so saveAll always returns null.
        return id;
    }
}
