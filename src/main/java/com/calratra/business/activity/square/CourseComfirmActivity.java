/*
 * Shows a confirmation message built from string resources around the order id received in the
 * "orderId" extra. The id is wrapped in red bold HTML, and the whole text is rendered through
 * Html.fromHtml.
 */
package com.calratra.business.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public class CourseComfirmActivity extends CssNetBaseActivity {
    private TextView textView;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // Without extras, orderId stays null, and string concatenation then shows the text null
        // inside the message.
        if (b != null) {
            orderId = b.getString("orderId");
        }
        textView = (TextView) findViewById(R.id.textView);
        // The pieces go in this order: start text, highlighted id, then the two end texts. All of
        // it is parsed as HTML, so markup in the resources is rendered too.
        StringBuffer reslut = new StringBuffer(
                getString(R.string.course_queren_start));
        String ss = "<font size=\"3\" color=\"red\"><b>" + orderId
                + "</b></font>";
        reslut.append(ss);
        reslut.append(getString(R.string.course_queren_end));
        reslut.append(getString(R.string.course_queren_end_2));
        textView.setText(Html.fromHtml(reslut.toString()));
    }

    @Override
    public int getLayout() {
        return R.layout.e_course_comfirm;
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
    }

    public void refresh(String name, String phone) {
        Intent intent = new Intent(this, null);
        startActivity(intent);
    }
}
