/*
 * Collects a name and mobile number for the course in the "video" extra and submits them through
 * the base class's setOtherHttp under the api name USER_NAME_PHONE. A click on the submit area
 * validates the input, and refresh builds the request. doParseJsonAndUpdateDB copies the returned
 * order id into the result map. onOtherHttpSuccess then either opens CourseComfirmActivity with
 * that id or shows the server's message.
 */
package com.calratra.business.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.RegexBean;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CourseRegistrationActivity extends CssNetBaseActivity implements View.OnClickListener {
    private EditText et_name;
    private EditText et_phone;
    private TextView textView;
    private TextView text2;
    private TextView text3;
    private RelativeLayout imageView;
    private IVideo video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the detail screen, video is read after super.onCreate; that works because
        // initTilteBar here uses a fixed string and never touches video.
        video = (IVideo) getIntent().getExtras().getSerializable("video");
        et_name = (EditText) findViewById(R.id.et_accounts);
        et_phone = (EditText) findViewById(R.id.et_moble);
        textView = (TextView) findViewById(R.id.textView2);
        textView.setText(StringUtil.nullToString(video.getVideoTitle()));

        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);

        imageView = (RelativeLayout) findViewById(R.id.imageView);
        imageView.setOnClickListener(this);

        String ss = "<font size=\"3\" color=\"red\"><b>" + getString(R.string.course_phone_call)
                + "</b></font>";

        // append keeps the layout's own text in text2 and adds the highlighted call line after it.
        text2.append(Html.fromHtml(ss));
    }

    @Override
    public int getLayout() {
        return R.layout.e_course_registration;
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.course_zaixian_baoming);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageView) {
            // Both fields are trimmed first, so leading and trailing spaces never reach validation
            // or the server.
            String name = et_name.getText().toString().trim();
            String phone = et_phone.getText().toString().trim();

            // The name is checked before the phone, so only the first problem is reported per
            // click; the request is sent only when both checks pass.
            if (StringUtil.isNull(name)) {
                showMsg(getString(R.string.course_error_name));
            } else if (!RegexBean.isMobile(phone)) {
                showMsg(getString(R.string.course_error_phone));
            } else {
                refresh(name, phone);
            }
        }
    }

    // 名称+电话
    public void refresh(String name, String phone) {
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        // The two values travel as the userName and userPhone fields of the request.
        map.put("userName", name);
        map.put("userPhone", phone);
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("USER_NAME_PHONE");
        // This screen sends only one kind of request, and the callbacks below never check this
        // tag.
        httpBean.setUniqueType(1);
        Bundle b = new Bundle();
        // The waiting text reaches the base class's dialog through this bundle key.
        b.putString("request_task_dialog_content", getString(R.string.sanmei_waiting));
        httpBean.setDialogBundle(b);
        httpBean.setShowDialog(true);
        setOtherHttp(httpBean);
    }

    // =============================回调处理===============================
    @Override
    protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON,
            Map<String, Object> map) {
        super.doParseJsonAndUpdateDB(mesg, resultJSON, map);
        // The server's lowercase orderid field is stored under orderId, the key onOtherHttpSuccess
        // reads from its map to pass on.
        map.put("orderId", JsonUtil.getString(resultJSON, "orderid"));

    }

    @Override
    protected void onOtherHttpSuccess(OtherHttpBean mesg, Map<String, Object> map, int resultInt,
            String desc) {
        super.onOtherHttpSuccess(mesg, map, resultInt, desc);
        // A result of 1 counts as success and opens the confirmation with the order id; any other
        // value shows the desc text from the server and keeps the form open.
        if (resultInt == 1) {
            Intent intent = new Intent(this, CourseComfirmActivity.class);
            Bundle b = new Bundle();
            b.putString("orderId", (String) map.get("orderId"));
            intent.putExtras(b);
            startActivity(intent);
            // finish closes the form, so Back from the confirmation does not return to a form that
            // was already submitted.
            finish();
        } else {
            showMsg(desc);
        }
    }

    @Override
    protected boolean supportNewHttp() {
        return true;
    }
}
