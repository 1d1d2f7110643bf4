/*
 * Lets the user type a remark for a profile, checks its length and returns the same UserInfo with
 * its nick name replaced.
 */
package com.calratra.business.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public class RemarkActivity extends CssNetBaseActivity {
	private EditText remarkEt;
	private UserInfo userInfo;
	private final static int MAX_COUNT = 10;
	private final static int MIN_COUNT = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so userInfo is already set if the base class calls
		// initTilteBar, which reads the nick name, while creating the screen.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		super.onCreate(savedInstanceState);
		remarkEt = (EditText) findViewById(R.id.remark);
		findViewById(R.id.submit).setOnClickListener(submitClick);
	}

	View.OnClickListener submitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The trimmed length must lie in 3..10 inclusive. For example, "ab" is refused as too
			// short and 11 characters as too long, and the screen stays open until the remark is
			// valid.
			String remark = remarkEt.getText().toString().trim();
			if(remark.length() > MAX_COUNT) {
				showMsg(CalratraApplication.getTextString(R.string.remark_length_too_large));
			}else if(remark.length() < MIN_COUNT) {
				showMsg(CalratraApplication.getTextString(R.string.remark_length_too_short));
			}else {
				// The renamed user goes back to the profile as the result.
				userInfo.setNickName(remark);
				setResult(RESULT_OK, new Intent().putExtra("userinfo", userInfo));
				finish();
			}
		}
	};
	
	@Override
	public int getLayout() {
		return R.layout.l_remark;
	}
	
	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(userInfo.getNickName());
	}
	
}
