/*
 * A button that, when clicked, opens CameraSubmitActivity for a result if storage is mounted, and
 * otherwise shows a toast. onActivityResult_2 turns the returned Intent into a Bundle holding
 * server path, local URL, preview path and type: type 3 with real paths when the recorded file
 * exists, otherwise type 0 with empty strings. The IView lifecycle callbacks do nothing here.
 */
package com.calratra.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.calratra.common.activity.video.CameraSubmitActivity;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;

/**
 * 视频选择按钮
 * 
 * 
 */
public class CssVideoButton extends Button implements View.OnClickListener, IView {

    private Activity activity;

    public CssVideoButton(Context context) {
        super(context);
        // The context is cast to Activity, so creating this button with any other context throws
        // ClassCastException.
        activity = (Activity) context;
        setOnClickListener(this);
    }

    public CssVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        setOnClickListener(this);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onPaused(Bundle outState) {
    }

    @Override
    public void onDestroy(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        if (DirUtils.getInstance().getMounted()) {
            Intent intent = new Intent(activity, CameraSubmitActivity.class);
            // The request code is the resource id R.id.ib_video; the hosting activity has to pass
            // its result on to onActivityResult_2.
            activity.startActivityForResult(intent, R.id.ib_video);
        } else {
            Utils.showToast(getContext(), R.string.please_input_sdCard, false);
        }
    }

    @Override
    public Bundle onActivityResult_2(int requestCode, int resultCode, Intent data) {
        Bundle result = new Bundle();
        // Any result code other than canceled is handled as a recorded video.
        if (resultCode != Activity.RESULT_CANCELED) {
            // 拍摄视频的路径
            String url = data.getStringExtra(IView.URL);

            // 截图图片
            String imagePath = data.getStringExtra(IView.PERVIEW_PATH);

            File file = new File(url);
            if (file != null && !file.exists()) {
                // 当文件不存在时
                logger.e("---temp--file--not--exists---");
                result.putString(IView.SERVIER_PATH, "");
                result.putString(IView.URL, "");
                result.putString(IView.PERVIEW_PATH, "");
                result.putInt(IView.TYPE, 0);
            } else {
                // 返回预览图片路径
                if (StringUtil.isNull(imagePath)) {
                    result.putString(IView.PERVIEW_PATH, "");
                } else {
                    File f = new File(imagePath);
                    if (f != null && f.exists()) {
                        result.putString(IView.PERVIEW_PATH, imagePath);
                    } else {
                        result.putString(IView.PERVIEW_PATH, "");
                    }
                }
                // The server path is built from the chat video path resource and the local file
                // name, so ".../abc.mp4" is uploaded under the name "abc.mp4".
                String serverPath = Utils.getFtpUploadPath(R.string.ftp_chat_video_path, file.getName());
                result.putString(IView.SERVIER_PATH, serverPath);
                result.putString(IView.URL, url);
                result.putInt(IView.TYPE, 3);
            }
        } else {
            result.putString(IView.SERVIER_PATH, "");
            result.putString(IView.URL, "");
            result.putString(IView.PERVIEW_PATH, "");
            result.putInt(IView.TYPE, 0);
        }
        return result;
    }
}
