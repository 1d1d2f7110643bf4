/*
 * Provides the screen where the logged-in user edits their nickname, password, mobile number,
 * email and avatar. It fills the fields from MyPreference, and the avatar can come from the
 * gallery or the camera. Either image goes through the system crop action, and the cropped bitmap
 * is saved as a JPEG in the photo cache directory. When the action-bar button is tapped, the
 * screen checks for changes and validates the fields. If a new avatar exists, it is uploaded by
 * FTP first and the profile is saved with USERINFO_EDIT only after a successful upload. photoName,
 * photoPath and remoteFilePath carry the avatar state across the dialog, activity results, upload
 * and save.
 */
package com.calratra.common.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.FtpBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.RegexBean;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户信息
 */
public class PersonalInfoActivity extends CssNetBaseActivity implements
		View.OnClickListener {
	/**
	 * Codes run 1 to 5, each one more than the last. CHOOSE_LOCAL is the dialog id,
	 * CHOOSE_HEAD_CODE is the gallery result, ATTACHMENT_TYPE_PHOTO is the camera result and
	 * ATTACHMENT_TYPE_ZOON is the crop result.
	 */
	public static final int CHOOSE_LOCAL = 1;
	public static final int CHOOSE_TAKE_PHOTO = CHOOSE_LOCAL + 1;
	public static final int CHOOSE_HEAD_CODE = CHOOSE_TAKE_PHOTO + 1;
	public static final int ATTACHMENT_TYPE_PHOTO = CHOOSE_HEAD_CODE + 1;
	public static final int ATTACHMENT_TYPE_ZOON = ATTACHMENT_TYPE_PHOTO + 1;
	private LinearLayout takephotoBt;// 选择头像
	private TextView userAccount;// 用户名
	private EditText userName, password, conPasswrod, email, moble;
	private ImageView photo_view;// 头像
	/**
	 * An empty value means there is no new avatar, and updateForServer uses this to choose between
	 * a plain save and an FTP upload. It is reset to empty on a cancelled result or a failed file
	 * write.
	 */
	private String photoName = "";
	/**
	 * Set before the camera starts or from the gallery query, then replaced by the cache path of
	 * the cropped JPEG.
	 */
	private String photoPath;// 照片路径
	/**
	 * Filled by uploadPhotoFtp and sent as picUrl. If no photo was uploaded, it stays empty.
	 */
	private String remoteFilePath = ""; // ftp路径
	/**
	 * Pixel size of the cropped avatar, passed to the crop intent as outputX and outputY.
	 */
	private int width = 110, higth = 110;
	// 选择头像照片
	View.OnClickListener takephotoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// CHOOSE_LOCAL is the id for which onCreateDialog builds the gallery-or-camera choice
			// list.
			showCssDialog(CHOOSE_LOCAL, null);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		takephotoBt = (LinearLayout) findViewById(R.id.takephotoBt);
		userAccount = (TextView) findViewById(R.id.userAccount);
		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.et_password);
		conPasswrod = (EditText) findViewById(R.id.et_conPasswrod);
		moble = (EditText) findViewById(R.id.et_moble);
		email = (EditText) findViewById(R.id.et_email);

		photo_view = (ImageView) findViewById(R.id.photo_view);
		// Shows the avatar currently stored for the user, using the class name as the loader key.
		ImageLoader
				.setViewImage(getClass().getName(), photo_view, Utils.getLoginUserPic());

		userAccount.setText(Utils.getLoginUserAccount());
		userName.setText(MyPreference.getInstance(getBaseContext()).getNickname());
		// Both password fields start with the stored password, so isModify reports no change
		// unless the user edits one of them.
		password.setText(MyPreference.getInstance(getBaseContext()).getLoginUserPasswd());
		conPasswrod.setText(MyPreference.getInstance(getBaseContext()).getLoginUserPasswd());
		moble.setText(MyPreference.getInstance(getBaseContext()).getLoginMobile());
		email.setText(MyPreference.getInstance(getBaseContext()).getLoginEmail());

		logger.d("IndexActivity.....onCreate");
		takephotoBt.setOnClickListener(takephotoClick);

		// 添加点击获取焦点的事件
		findViewById(R.id.nickname).setOnClickListener(this);
		findViewById(R.id.password).setOnClickListener(this);
		findViewById(R.id.repassword).setOnClickListener(this);
		findViewById(R.id.mobile).setOnClickListener(this);
		findViewById(R.id.email).setOnClickListener(this);
	}

	@Override
	public int getLayout() {
		return R.layout.l_personal_info;
	}

	@Override
	protected void onResume() {
		super.onResume();
		logger.d(">>>>>>>>>>>>>> PersonalInfoActivity onResume!");
	}

	/**
	 * 判断是否修改了个人信息
	 */
	public boolean isModify() {
		// A chosen avatar counts as a change only if its file really exists at photoPath.
		if (!StringUtil.isNull(photoPath)) {
			File picture = new File(photoPath);
			if (picture.exists()) {
				return true;
			}
		}

		String nickName = StringUtil.nullToString(userName.getText().toString());
		String password = StringUtil.nullToString(this.password.getText().toString());
		String confirm_password = StringUtil.nullToString(this.conPasswrod.getText()
				.toString());
		String mail = StringUtil.nullToString(this.email.getText().toString());
		String msidn = StringUtil.nullToString(this.moble.getText().toString());
		// All five fields must match the stored values exactly, without trimming, to count as
		// unchanged. For example, a trailing space added to the email makes the form count as
		// modified.
		if (MyPreference.getInstance(getBaseContext()).getNickname().equals(nickName)
				&& MyPreference.getInstance(getBaseContext()).getLoginUserPasswd()
						.equals(password)
				&& MyPreference.getInstance(getBaseContext()).getLoginUserPasswd()
						.equals(confirm_password)
				&& MyPreference.getInstance(getBaseContext()).getLoginMobile()
						.equals(msidn)
				&& MyPreference.getInstance(getBaseContext()).getLoginEmail().equals(mail)) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 判断用户修改信息是否合法
	 */
	public boolean checkUserInfo() {
		// Checks run in a fixed order. The first failure shows its message, focuses that field and
		// returns false, so only one error appears at a time. For example, an empty nickname
		// together with a bad email reports only the nickname.
		RegexBean regexBean = new RegexBean();
		String nickName = userName.getText().toString();
		String password = this.password.getText().toString();
		String confirm_password = this.conPasswrod.getText().toString();
		String mail = this.email.getText().toString();
		String msidn = this.moble.getText().toString();
		if (StringUtil.isNull(nickName)) {
			showMsg(R.string.nickname_null);
			userName.requestFocus();
			return false;
		} else if (nickName.length() > 12) {
			showMsg(R.string.nickname_greater_12);
			userName.requestFocus();
			return false;
		} else if (!regexBean.isNickName(nickName)) {
			showMsg(R.string.nickname_rule);
			userName.requestFocus();
			return false;
		} else if (StringUtil.isNull(password)) {
			showMsg(R.string.password_null);
			this.password.requestFocus();
			return false;

		} else if (!regexBean.passwordCheck(password)) {
			showMsg(R.string.password_rule);
			this.password.requestFocus();
			return false;
		} else if (StringUtil.isNull(confirm_password)) {
			showMsg(R.string.confirm_password_null);
			this.conPasswrod.requestFocus();
			return false;
		} else if (!password.equals(confirm_password)) {
			showMsg(R.string.different_passwords);
			this.conPasswrod.requestFocus();
			return false;
		} else if (StringUtil.isNull(msidn)) {
			showMsg(R.string.moblie_null);
			moble.requestFocus();
			return false;
		} else if (!RegexBean.isMobile(msidn)) {
			showMsg(R.string.moblie_rule);
			moble.requestFocus();
			return false;
		} else if (StringUtil.isNull(mail)) {
			showMsg(R.string.mail_null);
			email.requestFocus();
			return false;
		} else if (!RegexBean.isEmail(mail)) {
			showMsg(R.string.mail_rule);
			email.requestFocus();
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square crop (1:1) at width by higth pixels, 110 by 110 by default. With
		// return-data set, the cropped bitmap comes back in the result extras under "data", which
		// the ATTACHMENT_TYPE_ZOON branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", higth);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ATTACHMENT_TYPE_ZOON);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 is RESULT_CANCELED and clears the pending avatar. This also applies
		// when the crop step is cancelled after a photo was picked, so the save then goes ahead
		// without an upload.
		if (resultCode == 0) {
			photoName = "";
			photoPath = "";
			return;
		}

		// The camera wrote its image to photoPath through EXTRA_OUTPUT, and that file is passed on
		// to cropping.
		if (requestCode == ATTACHMENT_TYPE_PHOTO) {
			File picture = new File(photoPath);
			if (picture.exists()) {
				try {
					startPhotoZoom(Uri.fromFile(picture));

				} catch (Exception e) {
					logger.e(e.getMessage());
				}
			}
		} else if (requestCode == ATTACHMENT_TYPE_ZOON) {
			if (data == null) {
				return;
			}
			// 处理结果
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photoBitmap = (Bitmap) extras.getParcelable("data");
				try {
					// The cropped bitmap gets a fresh cache file name, replacing the earlier
					// photoPath. This JPEG is the file uploadPhotoFtp sends.
					photoName = Utils.getDefaultFileName() + "_photo.jpg";
					photoPath = DirUtils.getInstance().getCachePhotoMesgPath() + photoName;
					logger.i("photoPath:" + photoPath + ", photoName:" + photoName);
					FileOutputStream outStream = new FileOutputStream(photoPath);
					photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				} catch (Exception e) {
					// If the write fails, the avatar state is cleared so the save skips the
					// upload, but the preview below still shows the cropped bitmap.
					e.printStackTrace();
					photoName = "";
					photoPath = "";
					remoteFilePath = "";
				}
				photo_view.setImageBitmap(photoBitmap);
			}
		} else if (requestCode == CHOOSE_HEAD_CODE) {
			logger.e("data------>" + data);
			if (data != null) {
				Uri uri = data.getData();
				// The last path segment of the gallery URI is used as the image _ID to look up its
				// file path in the DATA column. Any row count other than exactly one is rejected
				// as an illegal picture.
				String resId = uri.getLastPathSegment();
				String where = MediaStore.Images.ImageColumns._ID + "=?";
				Cursor cursor = managedQuery(uri, null, where, new String[] { resId },
						null);

				if (cursor == null || cursor.getCount() != 1) {
					Toast.makeText(this, R.string.setup_illegal_pic, Toast.LENGTH_LONG)
							.show();

				} else {
					cursor.moveToFirst();
					photoPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					// The substring keeps the leading slash, so "/sdcard/DCIM/a.jpg" gives
					// "/a.jpg". A successful crop later replaces this name.
					photoName = photoPath
							.substring(photoPath.lastIndexOf("/"));
					File picture = new File(photoPath);
					if (picture.exists()) {
						try {
							startPhotoZoom(Uri.fromFile(picture));
						} catch (Exception e) {
							logger.e(e.getMessage());
						}
					}

				}
			} else {
				Toast.makeText(this, R.string.setup_illegal_pic, Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	public void updateForServer() {
		// An empty photoName leads straight to the save. Otherwise the upload runs first, and
		// onUploadToFTPOver calls saveUserInfo when it succeeds.
		if (photoName.equals("")) {
			saveUserInfo();
		} else {
			uploadPhotoFtp();
		}
	}

	@Override
	protected void doParseJsonAndUpdateDB(OtherHttpBean mesg, JSONObject resultJSON,
			Map<String, Object> map) {
		super.doParseJsonAndUpdateDB(mesg, resultJSON, map);
		// Uses the picUrl returned by the server, or keeps the current avatar URL when none is
		// returned. It then stores the trimmed field values and the new password locally, so later
		// isModify checks compare against them.
		String picUrl = JsonUtil.getString(resultJSON, "picUrl");
		Utils.storeUserInfo(this, Utils.getLoginUserAccount(), password.getText()
				.toString(), Utils.getLoginUserId(),
				StringUtil.isNull(picUrl) ? Utils.getLoginUserPic() : picUrl, userName
						.getText().toString().trim(), email.getText().toString().trim(),
				moble.getText().toString().trim());

	}

	@Override
	protected void onOtherHttpSuccess(OtherHttpBean mesg, Map<String, Object> map,
			int resultInt, String desc) {
		super.onOtherHttpSuccess(mesg, map, resultInt, desc);
		// Only resultInt 1 counts as success and closes the screen. Any other value keeps the
		// screen open for another try.
		if (resultInt == 1) {
			showMessage(R.string.setup_userinfo_succeed);
			finish();
		} else {
			showMessage(R.string.setup_userinfo_faile);
		}
	}

	/**
	 * 更新用户信息
	 */
	public void saveUserInfo() {
		OtherHttpBean httpBean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		// oldPassword is read from preferences before they are updated, and newPassword is the
		// trimmed field value.
		map.put("oldPassword", MyPreference.getInstance(getBaseContext()).getLoginUserPasswd());
		map.put("newPassword", password.getText().toString().trim());
		// Only the nickname is passed through Utils.getEncodeText. The email and mobile are sent
		// trimmed but otherwise unchanged.
		map.put("nickName", Utils.getEncodeText(userName.getText().toString()
				.trim()));
		map.put("email", email.getText().toString().trim());
		map.put("mobile", moble.getText().toString().trim());
		map.put("picUrl", remoteFilePath);
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(true);
		httpBean.setRequestServerApi("USERINFO_EDIT");
		Bundle dialogBundle = new Bundle();
		dialogBundle.putString("request_task_dialog_content",
				getString(R.string.setup_upload_userinfo));
		httpBean.setDialogBundle(dialogBundle);
		setOtherHttp(httpBean);

	}

	/**
	 * 上传用户图像到ftp
	 */
	public void uploadPhotoFtp() {
		// The remote path is worked out from photoName before the upload, so the later
		// saveUserInfo can send it as picUrl.
		remoteFilePath = Utils.getFtpUserIconPath(photoName);

		try {
			FtpBean bean = new FtpBean(photoPath, remoteFilePath);
			uploadToFTP(bean);
		} catch (CssException e) {
			// ftp参数错误
			logger.e(e);
		}
	}

	@Override
	public void onUploadToFTPOver(FtpBean mesg, Object flag) {
		super.onUploadToFTPOver(mesg, flag);
		// flag is cast to Boolean and unboxed, so it must be a non-null Boolean.
		boolean result = (Boolean) flag;
		if (result) {
			saveUserInfo();
		} else {
			// 修改个人信息失败
			showMessage(R.string.setup_userinfo_faile);
		}
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.personalinfo);
		bar.addAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {
				// An unchanged form just closes the screen. A changed form is sent only after
				// every field passes checkUserInfo.
				if (!isModify()) {
					finish();
				} else {
					if (checkUserInfo()) {
						updateForServer();
					}

				}
			}

			@Override
			public int getDrawable() {
				return R.drawable.n_action_finish;
			}

		});
	}

	public void showMessage(int id) {
		Toast.makeText(this, getString(id), Toast.LENGTH_LONG).show();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;
		if (id == CHOOSE_LOCAL) {
			/*
			 * 选择头像处理
			 */
			String[] items = new String[] {
					getResources().getString(R.string.setup_choose_local),
					getResources().getString(R.string.setup_take_photo) };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index into items: 0 for the gallery, 1 for the camera.
					if (which == 0) {
						// 选择本地图片
						Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
						innerIntent.setType("image/*");
						Intent wrapperIntent = Intent.createChooser(innerIntent, null);
						startActivityForResult(wrapperIntent, CHOOSE_HEAD_CODE);
					} else if (which == 1) {

						// 拍一张照片
						photoName = Utils.getDefaultFileName() + "_photo.jpg";
						photoPath = DirUtils.getInstance().getCachePhotoMesgPath()
								+ photoName;
						logger.i("photoPath:" + photoPath + ", photoName:" + photoName);
						Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
						it.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(photoPath)));
						startActivityForResult(it, ATTACHMENT_TYPE_PHOTO);
					}
				}
			});
			dialog = builder.create();
		} else {
			// Any other dialog id is left to the base class.
			dialog = super.onCreateDialog(id, bundle);
		}
		return dialog;

	}

	@Override
	protected boolean supportNewHttp() {
		return true;
	}

	@Override
	public void onClick(View view) {
		// Each case focuses the field behind the tapped row and opens the keyboard for it.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.nickname:
			userName.requestFocus();
			showInput(userName);
			break;
		case R.id.password:
			this.password.requestFocus();
			showInput(this.password);
			break;
		case R.id.repassword:
			this.conPasswrod.requestFocus();
			showInput(this.conPasswrod);
			break;
		case R.id.mobile:
			this.moble.requestFocus();
			showInput(this.moble);
			break;
		case R.id.email:
			this.email.requestFocus();
			showInput(this.email);
			break;
		}
	}

}
