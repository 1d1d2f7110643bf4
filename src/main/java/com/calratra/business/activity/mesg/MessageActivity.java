package com.calratra.business.activity.mesg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calratra.business.adapter.mesg.MessageListApater;
import com.calratra.common.activity.CssTabActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list. It reloads from the local message database whenever it resumes or one of the
 * two broadcasts arrives.
 */
public class MessageActivity extends CssTabActivity{

	
	public static final String EXTRA_FROM_3M = "extra_from_3m";
	

	private CssListView listView = null;
	
	public List<IMessage> messageList = new ArrayList<IMessage> ();

	private MessagesResolver messageCache = null;

	private boolean isActivityShowing = false;

	private IMessage message = null;


    private EditText searchText;

	/**
	 * Subclasses override this to list pushed messages instead of chats; it also switches the
	 * empty text, title, background and tab mode.
	 */
	protected boolean isFrom3M(){
		return false;
	}
	
    /**
     * 处理UI更新的UI控制器.
     */
    private Handler handlUI = new Handler() {
            /**
             * 显示消息.
             *
             * @param message
             *            消息.
             */
            @Override
            public void handleMessage(final Message message) {

                
				// what == 2 is the only message posted, by fillSource, with the queried list or
				// null as obj.
				if (message.what == 2) {
					
					
					messageList.clear();
					
					@SuppressWarnings("unchecked")
					List<IMessage> ims = (List<IMessage>) message.obj;

					if (ims != null) {
						messageList.addAll(ims);
					}

					// An empty or null result hides the list and shows the no-data text.
					if (messageList.size() == 0) {
						listView.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						tvNoData.setVisibility(View.GONE);
					}
					
					listApater.updateData(messageList);

				}
            }
    };
	
	private MessageListApater listApater ;
	
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            String action = intent.getAction();
            if ("com.calratra.edu.action.P_MESSAGE_IDENTIFIER".equals(action)) {
                fillSource();
            } 

            else if ("com.calratra.edu.action.mesg.UPDATE_UI".equals(action)) {
                fillSource();
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		messageCache = new MessagesResolver(this);

        IntentFilter reiver = new IntentFilter();

        reiver.addAction("com.calratra.edu.action.P_MESSAGE_IDENTIFIER");
        reiver.addAction("com.calratra.edu.action.mesg.UPDATE_UI");
        
        registerReceiver(br, reiver);

		tvNoData = (TextView) findViewById(R.id.no_data_text);
		if(isFrom3M()){
			tvNoData.setText(R.string.no_push_message);
		}else{
			tvNoData.setText(R.string.no_message);
        }
        tvNoData.setVisibility(View.GONE);
        
        searchText = (EditText) findViewById(R.id.et_keywords);
        searchText.addTextChangedListener(textWatcher);
        
		findViewById(R.id.head_search).setVisibility(View.GONE);
        
        
		listView = (CssListView)findViewById(R.id.message_listview);

		listApater = new MessageListApater(this,
				messageList,R.id.message_listview);		

		listView.setAdapter(listApater);
		
		isActivityShowing = true;
        fillSource();
	}

	@Override
	protected boolean needShowMainBg() {
		return isFrom3M();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        unregisterReceiver(br);
	}
	
	private TextView tvNoData ;

	@Override
	public int getLayout() {
		return R.layout.message;
	}

	protected void onResume() {
		super.onResume();
		
        isActivityShowing = true;
        fillSource();
	}
	
	

	protected void onPause() {
		super.onPause();
		isActivityShowing = false;

	}

    /**
     * Reloads the message list from the database in the background,
     * or marks it for a later refresh when the activity is not showing.
     */
    private void fillSource() {

        // While paused, nothing is loaded; needChange is set instead, and onResume reloads anyway.
        if (isActivityShowing ) {

        	UIUtils.cancelNotification(this, R.string.app_name);

            // The database is read off the main thread; the result goes back through handlUI,
            // because views may only change on the UI thread.
            Thread t = new Thread() {
                public void run() {
                    try {
                        
                    	if(listApater != null) {
                       
                    		List<IMessage> receiverList = messageCache.queryMessageList(isFrom3M());
                    		
                    		if(receiverList!=null&&receiverList.size()>0){
		                		for(IMessage msg : receiverList){
		                			// Every conversation costs one extra count query, so N rows
		                			// mean N + 1 queries. "1" is the status that gets counted as
		                			// unread.
		                			msg.setUnReadCount(messageCache.messageCountByOtherId(Utils.getLoginUserId(), msg.getOtherId(), "1"));
		                		}
		                	}

                        handlUI.sendMessage(handlUI.obtainMessage(2,
                                receiverList));
                        }
                    } catch (Exception e) {
                        logger.e(e);
                    }
                }
            };
            t.start();
        } else {
            needChange = true;
        }
    }
    
    @Override
	protected void doTextChanged(String constraint,CharSequence keyword,int start,int before,int count) {
    	super.doTextChanged(constraint,keyword, start, before, count);

         // The filter works on a copy, so messageList keeps every entry and an empty box shows
         // them all again.
         if(searchText.getText().length() == 0) {
        	 listApater.updateData(messageList);
         }  else {

        	 List<IMessage> list = new ArrayList<IMessage> ();
        	 
        	 for(int i=0;i<messageList.size();i++)
        		{
        			IMessage messages = messageList.get(i);
        			String strmes = messages.getOtherNickName();
        			// Matching is case-sensitive and finds the keyword anywhere in the nickname; a
        			// null nickname would throw here.
        			if(strmes.indexOf(searchText.getText().toString())>=0)
        			{
        				list.add(messages);
        			}
        			
        		}
        	 
        	 listApater.updateData(list);
         }
     
    }
    
    

	/**
	 * update message read.
	 * 
	 */
	private void updateMessageRead(IMessage message, int positon) {
		
		// The clicked entry is the same object as in messageList, so its count is reset directly.
		int count = message.getUnReadCount();
		
		if(count>0 ) {
			message.setUnReadCount(0);
			needChange = true;
		}else {
			needChange=false;
		}
		
		// Sets the conversation's status to "0" in the database, even if the in-memory count was
		// already zero.
		messageCache.updateMessageStatus(
				Utils.getLoginUserId(), message.getOtherId(), "0");
	}
	
	private boolean needChange = false;

	 @Override
	public void initTilteBar(ActionBar bottmBar) {
    	super.initTilteBar(bottmBar);


        if(!isFrom3M()){
        	bottmBar.addAction(new ActionBar.Action() {
                
				@Override
				public void performAction(View view) {
					
					Intent intent = new Intent();
                	intent.putExtra("which", ""+R.string.friend);
					intent.setAction("com.calratra.edu.haitian2.CHANG_TAB_ACTION");
                	sendBroadcast(intent);
				}
				
				@Override
				public int getDrawable() {
					return R.drawable.n_action_newmesg;
				}
			});
        }
        
    	if(isFrom3M()){
    		bottmBar.setTitle(R.string.edu_main_sanmei);
    		bottmBar.setHomeAction(getBackAction());
    	}else{
    		bottmBar.setTitle(R.string.message);
    	}
	}

	private int currentPostion;
	 
	@Override
	public void onAdapterViewClick(View view, int position, int which, int adapterViewId) {
		super.onAdapterViewClick(view, position, which, adapterViewId);

		needChange = false;
		
		// Kept in a field because the worker thread below reads it after this method returns.
		currentPostion = position;
		
		listView.setFocusable(false);
		
		message = (IMessage) listApater.getItem(position);
		
		// Type 5 opens its own list screen; all other types open the chat detail.
		if ( message.getMessageType() == 5) {
			
			Intent intent = new Intent();
			intent.putExtra("from", "mesg_activity");
			intent.putExtra("key.messages.info", message);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(getBaseContext(), MessageListSanMeiActivity.class);
            startActivity(intent);
		}
	
		
		else {
			Intent intent = new Intent(getBaseContext(), MessageDetailList.class);
			intent.putExtra("key.messages.info", message);
			startActivity(intent);
		}
		
		
		// The read flag is written off the main thread; the list gets refreshed on the next
		// onResume.
		new Thread() {
			public void run() {
				updateMessageRead(message,currentPostion);				
			};
		}.start();
		
	}
	
	@Override
	public boolean isTabActivity() {
		return !isFrom3M();
	}

}
