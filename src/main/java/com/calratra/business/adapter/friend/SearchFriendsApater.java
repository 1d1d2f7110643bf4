/*
 * Shows a checkable list of Friend entries, each row with a nickname, an avatar and a checkbox,
 * and keeps the checked state on the Friend objects so it survives row recycling. getView tags the
 * avatar and the row container with a TagBean of position, list id and a kind value, then
 * registers both with the activity's adapter click handling. getSelelctFriends later walks the
 * whole list and returns the checked friends together with their ids joined by commas.
 */
package com.calratra.business.adapter.friend;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.model.Friend;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsApater extends CssAdapter<List<Friend>>
{
    
    public SearchFriendsApater(CssActivity cxt, List<Friend> datas,
            int listViewId)
    {
        super(cxt, datas, listViewId);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // No holder is used, so the child views are looked up again on every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.v_forward_video_list_adapter,
                    null);
        
        final Friend friend = datas.get(position);
        
        ImageView userIcon = (ImageView) convertView.findViewById(R.id.iv_friendImg);
        TextView nickName = (TextView) convertView.findViewById(R.id.nickName);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        RelativeLayout rl_friend_item = (RelativeLayout) convertView.findViewById(R.id.rl_friend_item);
        
        nickName.setText(friend.getNickName());
        
        ImageLoader.setViewImageFriends(activity.getClass().getName(), userIcon,
                friend.getPicture());
        // The two tags differ only in their third value, 4 for the row container and 0 for the
        // avatar.
        rl_friend_item.setTag(R.string.tag_tag_bean, new TagBean(
                position, listViewId, 4));
        
        userIcon.setTag(R.string.tag_tag_bean, new TagBean(position,
                listViewId, 0));
        
        try
        {
            activity.setAdapterClick(userIcon);
            activity.setAdapterClick(rl_friend_item);
        }
        catch (CssException e)
        {
            logger.e(e);
        }
        // The listener is replaced before setChecked runs, so a recycled row's old listener cannot
        // write into the previous friend, and the new one just writes the friend's own state back.
        checkBox.setOnCheckedChangeListener(new MyCheckBoxChangedListener(
                position));
        checkBox.setChecked(friend.isCheckOnOff());
        return convertView;
    }
    
    public Pair<List<Friend>, String> getSelelctFriends()
    {
        final List<Friend> fs = new ArrayList<Friend>();
        StringBuffer sb = new StringBuffer();
        // flag stays true until the first id is appended, which keeps a comma off the front;
        // checked ids 7 and 9 give "7,9", and no checked friends give an empty list and an empty
        // string.
        boolean flag = true;
        for (Friend f : datas)
        {
            if (f.isCheckOnOff())
            {
                if (flag)
                {
                    sb.append(f.getFriendId());
                    flag = false;
                }
                else
                {
                    sb.append(",").append(f.getFriendId());
                }
                
                fs.add(f);
            }
        }
        return new Pair<List<Friend>, String>(fs, sb.toString());
    }
    
    /**
     * Captures the row position at bind time and copies the checkbox state into that friend.
     */
    class MyCheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener
    {
        int position;
        
        MyCheckBoxChangedListener(int position)
        {
            this.position = position;
        }
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked)
        {
            if (isChecked)
            {
                datas.get(position).setCheckOnOff(true);
            }
            else
            {
                datas.get(position).setCheckOnOff(false);
            }
        }
    }
}
