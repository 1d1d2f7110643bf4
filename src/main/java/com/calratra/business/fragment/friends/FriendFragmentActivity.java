/*
 * Shows the friends screen as a tabbed fragment activity. initTitle builds four FriendFragment
 * tabs that differ only in title and the attention-type "id" argument, and the action bar buttons
 * change with the selected tab. The add and distance buttons open dialogs through
 * showCssFragmentDialog, and onCreateFragmentsDialog maps those ids back to dialogs. The delete
 * button starts DeleteFriendsActivity for a result. Child activity results and the nearby dialog's
 * choice all end in whichOperate with a numeric code. Tab titles come from a string array loaded
 * once in the constructor, and pageSelected compares against the same array to choose the bar.
 */
package com.calratra.business.fragment.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.calratra.business.activity.friend.DeleteFriendsActivity;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.fragment.CssTabFragmentActivity;
import com.calratra.common.activity.fragment.FragmentBean;
import com.calratra.common.activity.fragment.dialog.CssFriendAddFragmentDialog;
import com.calratra.common.activity.fragment.dialog.NearbyFragmentDialog;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendFragmentActivity extends CssTabFragmentActivity{
    /** 我的好友（全部) */
    public static final String ATTENTION_TYPE_ALL_FRINEDS="0";

    /** 我关注的 */
    public static final String ATTENTION_TYPE_MY_ATTENTION = "1";

    /** 关注我的 */
    public static final String ATTENTION_TYPE_ATTENTION_ME = "2";

    /** 互相关注*/
    public static final String ATTENTION_TYPE_ATTENTION_BOTH = "3";

    /** 附近的人 */
    public static final String ATTENTION_TYPE_NEARBY = "4";

    /**
     * Modes for showBar: ACTION_BAR_NO leaves the bar with no actions, and the other two add their
     * matching buttons.
     */
    public static final int ACTION_BAR_NO = 0;
    public static final int ACTION_BAR_DISTANCE = 1;
    public static final int ACTION_BAR_ADD_DELETE_FRIENDS = 2;

    private String[] title;

    /**
     * Request codes that onActivityResult compares against; NearByFriendFragment declares the same
     * three values.
     */
    public static final int ACTIVITY_CODE_ADD_FRIEND = 10001;
    public static final int ACTIVITY_CODE_DELETE_FRIEND= 10002;
    public static final int ACTIVITY_CODE_FRIEND_DETAIL = 10003;
    public FriendFragmentActivity() {
        // Read through the application instance because an activity's own resources are not usable
        // during construction; entries 0 to 3 label the tabs built in initTitle.
        title = CalratraApplication.getInstance().getResources().getStringArray(R.array.dialog_search_friend_type);
    }

    @Override
    public void initTitle(List<FragmentBean> titles) {
        // The order of the adds is the tab order, so index 0 is the all-friends tab whose title
        // pageSelected checks.
        FragmentBean bean = new FragmentBean();
        bean.setFragmentClass(FriendFragment.class.getName());
        bean.setFragmentTitle(title[0]);
        Bundle b = new Bundle();
        b.putString("id", ATTENTION_TYPE_ALL_FRINEDS);
        bean.setDatas(b);
        titles.add(bean);

        bean = new FragmentBean();
        bean.setFragmentClass(FriendFragment.class.getName());
        bean.setFragmentTitle(title[1]);
        b = new Bundle();
        b.putString("id", ATTENTION_TYPE_MY_ATTENTION);
        bean.setDatas(b);
        titles.add(bean);

        bean = new FragmentBean();
        bean.setFragmentClass(FriendFragment.class.getName());
        bean.setFragmentTitle(title[2]);
        b = new Bundle();
        b.putString("id", ATTENTION_TYPE_ATTENTION_ME);
        bean.setDatas(b);
        titles.add(bean);

        bean = new FragmentBean();
        bean.setFragmentClass(FriendFragment.class.getName());
        bean.setFragmentTitle(title[3]);
        b = new Bundle();
        b.putString("id", ATTENTION_TYPE_ATTENTION_BOTH);
        bean.setDatas(b);
        titles.add(bean);

    }

    @Override
    public int getLayout() {
        return R.layout.l_friend_main;
    }

    @Override
    public void initTilteBar(ActionBar bar) {
        super.initTilteBar(bar);
        bar.setTitle(R.string.friend);
        // Starts with the add and delete buttons, the same set pageSelected shows for the
        // all-friends tab.
        showBar(ACTION_BAR_ADD_DELETE_FRIENDS, bar);
    }

    private void showBar(int flag,ActionBar bar) {
        // Clears the old actions first so that switching tabs replaces the buttons instead of
        // stacking them.
        if(bar.getActionCount()>0) {
            bar.removeAllActions();
        }
        if(flag==ACTION_BAR_ADD_DELETE_FRIENDS) {
            bar.addAction(new ActionBar.Action() {
                public void performAction(View view) {
                    // Id 10203 is matched in onCreateFragmentsDialog to build the add-friend
                    // dialog.
                    showCssFragmentDialog(10203, null);
                }

                @Override
                public int getDrawable() {
                    return R.drawable.n_action_add;
                }
            });
            bar.addAction(new ActionBar.Action() {
                public void performAction(View view) {
                    Intent intent = new Intent();
                    // Whatever getData returns must be Serializable for this cast to succeed.
                    intent.putExtra("key.friend.list.info", (Serializable)getData());
                    intent.setClass(getBaseContext(), DeleteFriendsActivity.class);
                    // The result returns to onActivityResult under ACTIVITY_CODE_DELETE_FRIEND.
                    startActivityForResult(intent, ACTIVITY_CODE_DELETE_FRIEND);

                }

                @Override
                public int getDrawable() {
                    return R.drawable.n_action_delete;
                }
            });
        } else if(flag==ACTION_BAR_DISTANCE) {
            bar.addAction(new ActionBar.Action() {
                public void performAction(View view) {
                    // Id 10233 is matched in onCreateFragmentsDialog to build the nearby distance
                    // dialog.
                    showCssFragmentDialog(10233, null);
                }

                @Override
                public int getDrawable() {
                    return R.drawable.nearby;
                }
            });
        }
    }

    @Override
    public DialogFragment onCreateFragmentsDialog(int id, Bundle data) {
        DialogFragment fragment=null;
        switch (id) {
            case 10203:
                fragment = CssFriendAddFragmentDialog.newInstance(data);
                break;
            case 10233:
                // The dialog reports the chosen option as an int, which is passed unchanged to
                // whichOperate.
                fragment=NearbyFragmentDialog.newInstance(null, new NearbyFragmentDialog.OnClickNearbyDialogListener() {
                    public void onclickNearby(int val) {
                        whichOperate(val);
                    }
                });
                break;
            default:
                // Any other dialog id is left to the parent class.
                fragment = super.onCreateFragmentsDialog(id, data);
                break;
        }
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.e("activity onActivityResult");
        // An OK result from the add screen calls whichOperate(1), and an OK result from delete or
        // friend detail calls whichOperate(2); cancelled results and unknown codes do nothing.
        if (requestCode == ACTIVITY_CODE_ADD_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                whichOperate(1);
            }
        } else if(requestCode == ACTIVITY_CODE_DELETE_FRIEND){
            if (resultCode == Activity.RESULT_OK) {
                whichOperate(2);
            }
        } else if(requestCode == ACTIVITY_CODE_FRIEND_DETAIL){
            if (resultCode == Activity.RESULT_OK) {
                whichOperate(2);
            }
        }

    }
    public void newfresh() {
        OtherHttpBean bean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userID", Utils.getLoginUserId());
        bean.setHttpDatas(map);
        bean.setRequestServerApi("GET_CLASS_LIST");
        bean.setShowDialog(true);
        setOtherHttp(bean);
    }
    @Override
    public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
        super.onOtherHttpOver(mesg, result);

        // Only a result field of 1 rebuilds the view; a null response or any other status shows
        // the server error message.
        JSONObject resultJson = (JSONObject) result;
        if (resultJson != null) {
            int status = JsonUtil.getInt(resultJson, "result");
            if (1 == status) {
                initView();
            } else {
                showErrServerMsg();
            }
        } else {
            showErrServerMsg();
        }
    }

    @Override
    public void initDatas() {
        initView();
    }

    @Override
    public void pageSelected(int index) {
        super.pageSelected(index);
        // Skips any index beyond the tab list. The bar is chosen by matching the tab's title
        // against the title array: the all-friends title gets add and delete, title[4] gets the
        // distance button, and any other tab gets an empty bar.
        if(titles!=null&&index<titles.size()){
            FragmentBean fb=titles.get(index);
            if(title[0].equals(fb.getFragmentTitle())) {
                showBar(ACTION_BAR_ADD_DELETE_FRIENDS,getTitleBar());
            }else if(title[4].equals(fb.getFragmentTitle())) {
                showBar(ACTION_BAR_DISTANCE,getTitleBar());
            } else {
                showBar(ACTION_BAR_NO,getTitleBar());
            }

        }
    }
}
