/*
 * Shows a teacher's profile fields and description, first from the locally stored detail (or an
 * empty one) and then from a GET_TEACHER_DETAIL_EDU request sent without a dialog. With
 * supportNewHttp returning true, the reply is parsed and stored in doParseJsonAndUpdateDB, which
 * places it in the shared datas map under "list". onOtherHttpSuccess reads that entry back and
 * shows it. The teacher from the intent is required, since onCreate, the title bar and both
 * display methods dereference it.
 */
package com.calratra.business.activity.edu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.TeacherDetailResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.ITeacher;
import com.calratra.common.cs.model.TeacherDetail;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.view.CssWebView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TeacherNewDetailActivity extends CssNetBaseActivity implements View.OnClickListener{
	private ITeacher teacher;
	private TeacherDetailResolver resolver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before the base onCreate, so initTilteBar, which calls getTeacherName without a
		// null check, finds it set if the base class builds the title bar during that call.
		teacher = (ITeacher) getIntent().getSerializableExtra("TEACHER");
		super.onCreate(savedInstanceState);
		findViewById(R.id.button1).setOnClickListener(this);
		resolver = new TeacherDetailResolver(this);
		
		ImageLoader.setViewImageFriends(getClass().getName(), (ImageView)findViewById(R.id.teacherPic), teacher.getPicUrl());
		// Both branches show something at once, the stored detail or an empty one, and then ask
		// the server for a fresh copy.
		TeacherDetail  teacherDetail =resolver.queryTeacherDetail(teacher.getTeacherId());
		if(teacherDetail==null){
			teacherDetail=new TeacherDetail();
			setTecherObject(teacherDetail);
			refresh(false);
		}else{
			setTecherObject(teacherDetail);
			refresh(false);
		}
	}
	
	private void refresh(boolean showDialog){
		OtherHttpBean bean=new OtherHttpBean();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("teacherId", teacher.getTeacherId());
		bean.setShowDialog(showDialog);
		bean.setHttpDatas(map);
		bean.setRequestServerApi("GET_TEACHER_DETAIL_EDU");
		setOtherHttp(bean);
	}

	@Override
	public int getLayout() {
		return R.layout.l_teacher_new_detail;
	}

	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(teacher.getTeacherName());
		bar.addAction(new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				goToAnswer();
			}

			@Override
			public int getDrawable() {
				return R.drawable.n_action_dayi;
			}
		});
	}
	/**
	 * The back action reports RESULT_OK with no data and closes the screen.
	 */
	@Override
	public ActionBar.Action getBackAction() {
		return new ActionBar.Action() {
			@Override
			public void performAction(View view) {
				Intent intent = new Intent();
				intent.putExtra("teacher", teacher);
				setResult(RESULT_OK);
				finish();
			}
			@Override
			public int getDrawable() {
				return R.drawable.n_action_back;
			}
		};
	}

	/**
	 * 去提问页面（老师详情）
	 */
	public void goToAnswer() {
		if (teacher != null) {
			Intent intent = new Intent();
			IMessage messages = new IMessage();
			messages.setMessageType(1);
			messages.setReceiverId(teacher.getTeacherUserId());
			messages.setOtherId(teacher.getTeacherUserId());
			messages.setOtherNickName(teacher.getTeacherName());
			messages.setOtherPicUrl(teacher.getPicUrl());
			Bundle bundle = new Bundle();
			bundle.putSerializable("key.messages.info", messages);
			intent.putExtras(bundle);
			intent.setClass(this.getBaseContext(), SubmitQuestionActivity.class);
			startActivity(intent);
		}
	}
	
	protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON, Map<String, Object> datas) {
		super.doParseJsonAndUpdateDB(mesg, resultJSON, datas);
		TeacherDetail teacherDetail=WebserviceImpl.jsonToTeacherDetail(resultJSON);
		// onOtherHttpSuccess reads the parsed detail back from this "list" entry, so both methods
		// must use the same key.
		datas.put("list", teacherDetail);
		resolver.saveTeacherDetail(teacherDetail);
	}
	
	@Override
	protected void onOtherHttpSuccess(OtherHttpBean mesg,
			Map<String, Object> datas, int resultInt, String desc) {
		super.onOtherHttpSuccess(mesg, datas, resultInt, desc);
		// A result other than 1 shows the server's description text and leaves the current fields
		// as they are.
		if(resultInt==1){
			setTecherObject((TeacherDetail) datas.get("list"));
		}else{
			showMsg(desc);
		}
	}
	
	@Override
	protected void onOtherHttpFailed(OtherHttpBean mesg) {
		super.onOtherHttpFailed(mesg);
		// On a network failure the cached fields are shown (empty when nothing is cached), and the
		// web view still shows the teacher description taken from the intent.
		TeacherDetail cached = resolver.queryTeacherDetail(teacher.getTeacherId());
		setTecherObject(cached != null ? cached : new TeacherDetail());
	}
	
	private void setTecherObject(TeacherDetail teacherDetail){
		// When the detail has no html url, the description from the intent is passed instead.
		String html=teacherDetail.getHtmlUrl();
		if(StringUtil.isNull(html)){
			html=teacher.getTeacherDesc();
		}
		setTeacherDetail(teacherDetail.getSex(), teacherDetail.getPeople(), teacherDetail.getSpecialty(), teacherDetail.getTitle(),
				
				teacherDetail.getBirthday(), teacherDetail.getPhone(), teacherDetail.getResearch(), teacherDetail.getEmail(),
				
				teacherDetail.getCompany(), teacherDetail.getAddress(), html,teacher.getCreateTime());
		
	}
	
	/**
	 * Only pre, title, res, company and address go into text views, each through nullToString; the
	 * web view always shows the intent's teacher description.
	 */
	private void setTeacherDetail(String sex,String people,String pre,String title,String birthday,String phone,
			String res,String email,String company,String address,String htmlUrl,String dataTime){
		
		
		((TextView)findViewById(R.id.teacher_pre)).setText(StringUtil.nullToString(pre));
		((TextView)findViewById(R.id.teacher_title)).setText(StringUtil.nullToString(title));
		((TextView)findViewById(R.id.teacher_res)).setText(StringUtil.nullToString(res));
		((TextView)findViewById(R.id.teacher_company)).setText(StringUtil.nullToString(company));
		((TextView)findViewById(R.id.teacher_address)).setText(StringUtil.nullToString(address));
		
		// The description is prefixed with a content-type meta tag and a size 2 font tag, then
		// loaded with no base URL as UTF-8 HTML.
		String baseUrl="<meta http-equiv=content-type content=text/html; charset=UTF-8 /> \n<font size=2>"+teacher.getTeacherDesc();
		((CssWebView)findViewById(R.id.webview)).loadDataWithBaseURL(null,baseUrl, "text/html","utf-8", null);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.button1){
			// Opens the teacher's video list, passing on the same ITeacher under TEACHER.
			Intent intent=new Intent(this,VideoListByTeacherActivity.class);
			intent.putExtra("TEACHER", teacher);
			startActivity(intent);
		}
	}
	
	@Override
	protected boolean supportNewHttp() {
		return true;
	}
}
