/*
 * Shows a list dialog of the messages passed in by the intent and sends a tapped message to a
 * conversation screen, a detail screen or a buy reminder. The reminder data comes from a type-6
 * message, is held in the shared bean field and is handed to RemindBuyDialog. When an order
 * succeeds, the orderStatus callback runs syncPayInfo. That method starts syncBuyCart, which saves
 * the order locally, posts it to the server on a worker thread and then returns control to the UI
 * thread through handler, which closes the wait dialog and finishes the activity. A second thread
 * updates the order data in the four video resolvers at the same time.
 */
package com.calratra.business.activity.mesg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.database.VideoClassResolver;
import com.calratra.common.cs.database.VideoModelResolver;
import com.calratra.common.cs.database.VideoSquareResolver;
import com.calratra.common.cs.database.VideoTeacherResolver;
import com.calratra.common.cs.http.WebGetResult;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.model.RemindBean;
import com.calratra.common.cs.pay.PayUtil;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.ConfirmBuyDialog;
import com.calratra.common.dialog.RemindBuyDialog;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageFromBgActivity extends CssActivity {
	private List<IMessage> list = null;
	private String[] senderNames = null;
	private String orderTime = null;
	public boolean resultByAliPay = false;
	/**
	 * Holds the buy reminder of the last type-6 message in the list. It is not cleared when the
	 * list is rebuilt, so a later list without a type-6 message keeps the earlier bean.
	 */
	private RemindBean bean = null;
	 private PayInfoResolver resolver = null;//资源访问接口
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resolver = new PayInfoResolver(MessageFromBgActivity.this);
		showMessagesFromIntent();
	}

	/**
	 * Rebuilds senderNames at the same indexes as list, so a dialog row maps straight to its
	 * message. A message with no nickname leaves a null row. A missing or empty list finishes the
	 * activity.
	 */
	private void showMessagesFromIntent() {
		Intent intent = getIntent();
		list = (List<IMessage>) intent
				.getSerializableExtra("sanmeifromservice");
		if (list != null) {
			int len = list.size();
			if (len > 0) {
				senderNames = new String[len]; 
				for (int i = 0; i < len; i++) {
					IMessage message=list.get(i);
					int mesgType=message.getMessageType();
								// If several messages have type 6, each one overwrites bean, so
								// the last one wins.
								if (mesgType == 6) {
									bean = new RemindBean();
									bean.setContentFirst(message.getFirstDesc());
									bean.setContentSecond(message.getSecondDesc());
									bean.setCompanyName(message.getCompanyName());
									bean.setPreName(message.getProductName());
									bean.setPrice(message.getPrice());
									bean.setWebOrderUrl(message.getWebOrderUrl());
								}
								String name = message.getOtherNickName();
								if (null != name) {
									senderNames[i] = name;
								}  
						}
				try {  
						// The dialog is removed before it is shown so that onCreateDialog runs
						// again with the new senderNames. Otherwise the managed dialog would be
						// reused with the old items.
						removeDialog(10207);
					 
						showDialog(10207,null);
					 
						}catch (Exception e) { 
						logger.e(e);
					}
					 
			} else {
				finish();
			}

		} else {
			finish();
		}
	}

	/**
	 * Rebuilds and shows the dialog from the activity's intent each time the activity comes back
	 * to the front.
	 */
	protected void onRestart() {
		super.onRestart();
		logger.e("---test----te-st-----test");
		showMessagesFromIntent();
	}

	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		if (id == 10207) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle(R.string.new_san_mei_mesg);

			ab.setItems(senderNames, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// The bounds check means a row without a matching message only dismisses the
					// dialog.
					if (list != null && list.size() > which) {
						IMessage mesg = list.get(which);
						
						if( mesg.getMessageType()==5){ 
							
							Intent newIntent = new Intent(MessageFromBgActivity.this.getBaseContext(),
									MessageListSanMeiActivity.class); 
							// The unread count is looked up for the logged-in user and this sender
							// before the message is passed to the conversation screen.
							mesg.setUnReadCount(new MessagesResolver(MessageFromBgActivity.this).messageCountByOtherId(Utils.getLoginUserId(), mesg.getOtherId(), "1"));
							newIntent.putExtra("key.messages.info", mesg);
							newIntent.putExtra("from", "bg_dialog");
							MessageFromBgActivity.this.startActivity(newIntent);
							finish();
							
						}else if(mesg.getMessageType()==6){
							
							// Opens the buy reminder and leaves the activity open, because only
							// the other two branches call finish.
							showDialog(10213, args);
							
						}else{
							Intent newIntent = new Intent(MessageFromBgActivity.this.getBaseContext(),
									MessageDetailList.class); 
							newIntent.putExtra("key.messages.info", mesg);
							MessageFromBgActivity.this.startActivity(newIntent);
							finish();
						}
	
					}

					dialog.dismiss();

				}

			});

			// Cancelling the list, for example with the back key, ends the activity, so the
			// activity never stays open without a dialog.
			ab.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface paramDialogInterface) {
					finish(); 
				}
			});

			dialog = ab.create();

		}  else if(id==10213){  
			// The reminder and the confirm dialog share the bean, so its order id reaches syncBuyCart.
			Bundle b = new Bundle();
			b.putSerializable("bean", bean);
			dialog = new RemindBuyDialog(this,b); 
		} else if (id == 10214) {
			// ConfirmBuyDialog gets the bundle passed to showDialog, while the reminder builds its
			// own bundle above.
			dialog = new ConfirmBuyDialog(this, args);
		} else {
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}
	
	/**
	 * 为了防止因内容提供者同步阻塞UI线程,所以放此处进行执行同步
	 */
	private void syncPayInfo(){
		syncBuyCart();
		new Thread(){
			public void run(){
					//修改订单信息
					new VideoClassResolver(MessageFromBgActivity.this).updateOrderAll();
					new VideoSquareResolver(MessageFromBgActivity.this).updateOrderAll();
					new VideoTeacherResolver(MessageFromBgActivity.this).updateOrderAll();
					new VideoModelResolver(MessageFromBgActivity.this).updateOrderAll();
			}
		}.start();
	}

	/**
	 * Returns true when the resolver gives back a row Uri and false when it returns null.
	 */
	public boolean savePayInfo(PayInfo info) {
		Uri uri = resolver.savePayInfo(info);
		logger.d("save payinfo id:"+uri);
		return uri != null;
	}
	/**
	 * 同步订单信息到服务器
	 */
	public void syncServerOrderStatus(PayInfo info){
	  Intent intent = new Intent("BROADCAST_TO_SERVER_CART");
	  intent.putExtra("BROADCAST_TO_PAYINFO_EXTRA", info);
	  this.sendBroadcast(intent);
	}
	/**
	 *synmei http回调的方法 
	 */
	public void onOtherHttpOver(OtherHttpBean mesg,Object object){
		JSONObject jo = (JSONObject)object; 
		mesg.getUniqueType(); 
		String sMessage =null;
		if(jo != null){
			//同步服务器成功
			int result = JsonUtil.getInt(jo, "result");
			// Only a result of 1 sets the sync flag and shows the success toast. Any other result,
			// or a null response, does nothing.
			if(1 == result){ 
				resolver.updateSyncFlag(sMessage,"1");
				Toast.makeText(this, R.string.cart_sync_success, Toast.LENGTH_LONG).show();  
			}
		}
		
	}
	
	 /**
	  * Shared order record. syncBuyCart fills it in and saves it, and orderStatus reads its order
	  * id and product name for statistics instead of reading them from the payInfo argument.
	  */
	 PayInfo info = new PayInfo();
	 /**
	     * 订单状态回调
	     */
	    public PayUtil.OnOrderStatus orderStatus = new PayUtil.OnOrderStatus(){
			public void onOrderSuccess(PayInfo payInfo){
				syncPayInfo();
				StatisticUtil.orderEvent(MessageFromBgActivity.this, info.getOrderId(),info.getProductName(),"success");
			}
			public void onOrderFail(PayInfo payInfo){
				StatisticUtil.orderEvent(MessageFromBgActivity.this, info.getOrderId(),info.getProductName(),"fail");
			}
		};
		
		
		/**
	     * 同步购物车
	     */
	    public void syncBuyCart(){
	    	Bundle b = new Bundle();
			b.putString("request_task_dialog_content", getString(R.string.sanmei_waiting));
			showCssDialog(10201,b);
		   new Thread(){
				public void run(){ 
					// Needs bean to have been set from a type-6 message, because the order id is
					// copied from it.
					info.setOrderId(bean.getOrderId());
					logger.d("ddddddddddddddddddddddddd ==================>"+bean.getOrderId());
					info.setOrderStatus("3");
					info.setUpdatetime(System.currentTimeMillis()+""); 
					savePayInfo(info);
					Map<String, Object> params = new HashMap();
					params.put("orderid", info.getOrderId());
					params.put("status", "1");
					params.put("udpatetime",info.getUpdatetime() );
					JSONObject jo = new JSONObject(params);
					JSONObject j = WebGetResult.getResult(jo, "SYNC_USER_ORDER");
					int result = JsonUtil.getInt(j, "result"); 
					// Sends one request and then up to three retries, so at most four calls are
					// made. The loop stops at the first result of 1.
					if(1 != result){
						for(int i=0;i<3;i++){
							j = WebGetResult.getResult(jo, "SYNC_USER_ORDER");
							result = JsonUtil.getInt(j, "result"); 
							if(1 == result){
								break;
							}
						}
					}
				// Sent whether or not the server accepted the order, so the wait dialog always
				// closes and the activity finishes.
				handler.sendEmptyMessage(1);
						
					
				}
	    	}.start();		
	}
	
	   /**
	    * Created as a field while the activity is built on the main thread, so handleMessage runs
	    * there and can touch the dialog. The message's what value is not read.
	    */
	   Handler handler = new Handler(){
	    	public void handleMessage(android.os.Message msg){
	    		dismissCssDialog(10201); 
	    		
	    		finish();   
	    		
	    	}
	    };
}
