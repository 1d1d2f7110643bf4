/*
 * Lists the test papers held in the collection store and opens CollectPaperActivity for the one
 * that is tapped. The list loads in onResume while it is still empty and the base class's timeout
 * flag is not set. Until then, a footer view stands at the bottom of the list, and it is removed
 * once the query returns.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calratra.business.adapter.edu.TestingListApater;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.activity.other.ListFootView;
import com.calratra.common.cs.database.QuestionResolver;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends CssBaseActivity {

    /**
     * The same key CollectPaperActivity reads its paper from.
     */
    public  static final String KEY_TEST_PAPER = "KEY_TEST_PAPER";

    private QuestionResolver cache = null;

    private List<TestPaper> paperList = new ArrayList<TestPaper>();

    private ListView listView = null;

    private TestingListApater listApater;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        logger.d("LastestVideoActivity.....onCreate");

        findViewById(R.id.no_data).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listview);

        view = ListFootView.createFootView(this);

        addFooter(listView, view);

        // The adapter starts with the empty list; refreshNewData passes the queried list to it
        // later.
        listApater = new TestingListApater(this, paperList, R.id.listview, false);
        listView.setAdapter(listApater);
        listView.setOnItemClickListener(onItemClickListener);

        cache = new QuestionResolver(this);

    }

    @Override
    public int getLayout() {
        return R.layout.l_edu_collect;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A reload happens only while the list is empty, so returning from a paper keeps the list
        // already loaded. A null result from the query is never retried here.
        if (!timeout && paperList != null && paperList.isEmpty()) {
            refreshNewData();
        }

    }

    private void refreshNewData() {
        // The field gets the list returned by the query, and the adapter is given it through
        // updateData.
        paperList = cache.queryAllPaper();


        removeFooter(listView, view);
        // With no papers, the list is hidden and the no-data view shown in its place.
        if(paperList == null || paperList.size() == 0){
            listApater.updateData(paperList);

            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            listApater.updateData(paperList);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position is shifted by the header count so it indexes paperList.
            position -= listView.getHeaderViewsCount();
            if (paperList == null || paperList.size() <= 0) {
                return;
            }
            TestPaper paper = paperList.get(position);

            Intent oralVideoIntent = new Intent(
                    CollectionListActivity.this,
                    CollectPaperActivity.class);

            // The paper is passed whole as a Serializable extra.
            oralVideoIntent.putExtra(KEY_TEST_PAPER, paper);

            startActivity(oralVideoIntent);
        }
    };


    @Override
    public void initTilteBar(ActionBar title) {
        super.initTilteBar(title);
        title.setTitle(R.string.edu_collect_title);
    }
}
