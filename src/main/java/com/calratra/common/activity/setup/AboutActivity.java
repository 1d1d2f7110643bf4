/*
 * Shows the About screen with layout l_about, titles the action bar with the about string, and
 * fills the version text by formatting the version_info string with the app version name.
 */
package com.calratra.common.activity.setup;

import android.os.Bundle;
import android.widget.TextView;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

/**
 * 关于
 */
public class AboutActivity extends CssBaseActivity {
  private TextView versionInfo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.versionInfo = (TextView) findViewById(R.id.versionInfo);
    // The version name fills the first format specifier in version_info.
    this.versionInfo.setText(String.format(getResources().getString(
        R.string.version_info), UIUtils.getAppVersionName()));
  }

  @Override
  public int getLayout() {
    return R.layout.l_about;
  }

  @Override
  public void initTilteBar(ActionBar mActionBar) {
    super.initTilteBar(mActionBar);
    mActionBar.setTitle(R.string.about);
  }

}
