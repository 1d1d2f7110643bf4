/*
 * Shows the logged-in user's cart orders from PayInfoResolver, with deletion behind a confirm
 * dialog, opening video detail pages, and payment. Dialog 10209 shows the order id and on confirm
 * hands PayUtil.payAlix a PayInfo naming the whole cart; PayUtil reports back through
 * onOrderStatus. On success updateLocalStatus marks the order and each item bought on a background
 * thread, clears the list through updateHandler and broadcasts the status for server sync.
 * onOtherHttpOver classifies the products, and doBack returns that class to the caller after a
 * purchase. payInfos is the one list shared by the adapter, footer, dialogs and that thread.
 */
package com.calratra.common.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calratra.business.activity.edu.VideoClassroomDetailActivity;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.CollectVideoResolver;
import com.calratra.common.cs.database.LatestModelResolver;
import com.calratra.common.cs.database.LatestVideoResolver;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.database.TestPaperNewResolver;
import com.calratra.common.cs.database.TestPaperResolver;
import com.calratra.common.cs.database.VideoClassResolver;
import com.calratra.common.cs.database.VideoModelResolver;
import com.calratra.common.cs.database.VideoSquareResolver;
import com.calratra.common.cs.database.VideoTeacherResolver;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.pay.PayUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssCartPayFooterView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends CssNetBaseActivity {
	
	public static final int BUY_CART_REQUESTCODE = 2000;

	public static String DIALOG_KEY_PAYINFO = "payInfo";
	
	/**
	 * Markers searched for in the products string by onOtherHttpOver to set productsType.
	 */
	public static final String STRING_VIDEO = "1------";
	public static final String STRING_TESTPAPER = "2------";
	
	/** 只有视频   **/
	public static final int PRODUCTS_TYPE_VIDEO_ONLY = 0;
	/** 只有试卷   **/
	public static final int PRODUCTS_TYPE_TESTPAPER_ONLY = 1;
	/** 都有   **/
	public static final int PRODUCTS_TYPE_ALL = 2;
	
	
	private ListView listView;
	private CartListAdapter listAdapter;
	private CssCartPayFooterView footerView;

	/**
	 * Same list instance is given to the adapter and the footer; changed by deletion and by the
	 * post-payment clear, read by the update thread.
	 */
	private List<PayInfo> payInfos;
	/**
	 * Set when dialog 10209 is created; used in its message, the payment and updateLocalStatus.
	 */
	private String orderId;
	/**
	 * Set only through the setter; reset to "" after onOrderFail clears at least one row for it.
	 */
	private String possibleExpiredOrderId;
	
	private PayUtil payUtil;
	private PayInfoResolver payResolver;
	private VideoClassResolver videoClassResolver;
	private VideoTeacherResolver videoTeacherResolver;
	private VideoModelResolver videoModelResolver;
	private VideoSquareResolver sResolver = null;
	private LatestVideoResolver lResovler = null;
	private LatestModelResolver lmResovler = null;
	private TestPaperResolver tResovler = null;
	private TestPaperNewResolver tnResovler = null;
	private CollectVideoResolver cResolver = null;
	private int listViewId;
	private Dialog dialog;
	private String DIALOG_KEY_POSITION = "position";
	private PayInfo payInfo;
	/**
	 * True after a successful order; with productsType it decides whether back returns a result.
	 */
	private boolean buyOrder = false;
	/**
	 * One of the PRODUCTS_TYPE constants or -1; before any HTTP result the int default 0 equals
	 * PRODUCTS_TYPE_VIDEO_ONLY.
	 */
	private int productsType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views first: initDatas sets the adapter on listView and updates footerView, both of
		// which must exist.
		initViews();
		initDatas();
	}

	@Override
	public void initTilteBar(ActionBar mActionBar) {
		super.initTilteBar(mActionBar);
		mActionBar.setTitle(R.string.cart);
	}

	/**
	 * 初始化View
	 */
	public void initViews() {
		footerView = new CssCartPayFooterView(this);
		listView = (ListView) findViewById(R.id.cart_listview);
		// Footer is added before initDatas sets the adapter, the order older ListView versions
		// require.
		listView.addFooterView(footerView);
	}

	/***
	 * 填充数据
	 */
	public void initDatas() {
		payUtil = new PayUtil(this);
		// Payment results come back through onOrderStatus.
		payUtil.setOnOrderEnd(onOrderStatus);
		payResolver = new PayInfoResolver(this);
        videoClassResolver = new VideoClassResolver(this);
        videoTeacherResolver = new VideoTeacherResolver(this);
        videoModelResolver = new VideoModelResolver(this);
        sResolver = new VideoSquareResolver(this);
        lResovler = new LatestVideoResolver(this);
        lmResovler = new LatestModelResolver(this);
        tResovler = new TestPaperResolver(this,"2");
        tnResovler = new TestPaperNewResolver(this,"2");
        cResolver = new CollectVideoResolver(this);
        
		payInfos = new ArrayList<PayInfo>();
		// Copied into the activity's own list so the adapter and footer share payInfos.
		List<PayInfo> temp = payResolver.queryCartOrder(Utils.getLoginUserId());
		payInfos.addAll(temp);
		listViewId = R.id.cart_listview;
		listAdapter = new CartListAdapter(this, payInfos, listViewId);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		// Computes the footer total and empty state for the initial list.
		notifyDataSetChanged();
	}

	@Override
	public int getLayout() {
		return R.layout.l_cart_list;
	}
		
	/**
	 * 拼接payInfos的产品名称，多于一个时以...省略
	 */
	public String connectProductNames() {
		StringBuilder result = new StringBuilder();
		if(!payInfos.isEmpty()) {
			result.append(payInfos.get(0).getProductName());
			if(payInfos.size()>1) {
				result.append("...");
			}
		}
		
		return result.toString();
	}
	
	@Override
	public void onAdapterViewClick(View view, int position, int clickType, int adapterViewId) {
		super.onAdapterViewClick(view, position, clickType, adapterViewId);
		// Only the delete button acts; position and item travel in a Bundle to dialog 10210.
		if(view.getId() == R.id.cart_delete) {
			logger.e("position="+position);
			Bundle b = new Bundle();
			b.putInt(DIALOG_KEY_POSITION, position);
			b.putSerializable(DIALOG_KEY_PAYINFO, payInfos.get(position));
			showCssDialog(10210,b);
		}
	}

	/**
	 * 下单成功并修改数据库状态成功
	 */
	private Handler updateHandler = new Handler() {

		// Created on the main thread, so this clear runs there after the update thread's message
		// 0.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			payInfos.clear();
			footerView.setViewEmptyStatus(true);
			notifyDataSetChanged();
		}
	};
	
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		Dialog dialog = null;
		switch (id) {
		case 10209:
			//显示订单号
			PayInfo payInfo = (PayInfo) b.getSerializable(DIALOG_KEY_PAYINFO);
			this.payInfo = payInfo;
			orderId = payInfo.getOrderId();
			this.dialog = getShowOrderIdDialog(payInfo);
			dialog = this.dialog;
			break;

		case 10210:
			//确认删除
			int position = b.getInt(DIALOG_KEY_POSITION);
			PayInfo pInfo = (PayInfo) b.getSerializable(DIALOG_KEY_PAYINFO);
			dialog = getConfirmDialog(position,pInfo);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		switch (id) {
		case 10209:
			//移除该Dialog，下次显示时重新创建
			removeDialog(10209);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 创建删除Dialog
	 * @param position
	 * @param payInfo
	 * @return
	 */
	public Dialog getConfirmDialog(final int position,final PayInfo payInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.cart_dialog_delete);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item leaves the list and UI before the database delete; a failed id parse or
				// delete is only logged, and the row stays gone from the screen.
				try {
					//数据移除，刷新界面
					payInfos.remove(position);
					notifyDataSetChanged();
					int deleteCount = payResolver.deletePayInfoById(Long.parseLong(payInfo.getId()));
					// Any deleted row counts as success.
					if(deleteCount > 0) {
						Toast.makeText(CartActivity.this, R.string.cart_dialog_delete_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CartActivity.this, R.string.cart_dialog_delete_fail, Toast.LENGTH_SHORT).show();
					}
				} catch(Exception e) {
					logger.e(e);
				}
			}
		});
		
		builder.setNegativeButton(R.string.canncel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		return builder.create();
	}
	/**
	 * 创建SHOWORDERID Dialog
	 * @param info
	 * @return
	 */
	public Dialog getShowOrderIdDialog (final PayInfo info){
		// Reads the orderId field, so it must be set first, as onCreateDialog does.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title);
		String preStr = getResources().getString(R.string.cart_your_order_id);
		builder.setMessage(preStr+orderId+"!");
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A fresh PayInfo: company, price and content come from the chosen item, but the
				// product name covers the whole cart.
				PayInfo payInfo = new PayInfo();
				payInfo.setCompayName(info.getCompayName());
				payInfo.setProductName(connectProductNames());
				payInfo.setPrice(info.getPrice());
				payInfo.setOrderId(orderId);
				payInfo.setProductContent(info.getProductContent());
				payUtil.payAlix(payInfo,true,false);
			}
		});
		return builder.create();
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
				int position, long paramLong) {
			// Clicking the footer row gives position equal to payInfos.size(); get then throws and
			// the catch logs it.
			try {
				PayInfo payInfo = payInfos.get(position);
				//只有视频类型的订单才打开详情页
				if(payInfo.getType() == 0 ||payInfo.getType() == 2) {
					String userId = Utils.getLoginUserId();
					IVideo video = null;
			        // videoType picks the table to search; an unknown type leaves video null and
			        // nothing opens.
			        if(payInfo.getVideoType().equals("video_classroom")) {
			            video = videoClassResolver.queryVideoById(payInfo.getOrderContentId(),userId);
			        } else if(payInfo.getVideoType().equals("video_teacher")) {
			            video = videoTeacherResolver.queryVideoById(payInfo.getOrderContentId(), userId);
			        } else if(payInfo.getVideoType().equals("video_model")) {
			            video = videoModelResolver.queryVideoById(payInfo.getOrderContentId(), userId);
			        } else if(payInfo.getVideoType().equals("video_square")) {
			            video = sResolver.queryVideoById(payInfo.getOrderContentId(), userId);
			        }else if(payInfo.getVideoType().equals("latest_video")) {
			            video = lResovler.queryVideoById(payInfo.getOrderContentId(), userId);
			        }else if(payInfo.getVideoType().equals("latest_model")) {
			            video = lmResovler.queryVideoById(payInfo.getOrderContentId(), userId);
			        }else if(payInfo.getVideoType().equals("collect_video")) {
			            video = cResolver.queryVideoById(payInfo.getOrderContentId(), userId);
			        }
			        if(null != video) {
			            Intent intent = new Intent(CartActivity.this, VideoClassroomDetailActivity.class);
			            intent.putExtra("GET_VIDEO", video);
			            startActivity(intent);
			        }
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};	
	
	
	/**
	 * 设置listAdapter并刷新
	 */
	public void notifyDataSetChanged(){
		// Call after any change to payInfos so list, total and empty view agree.
		listAdapter.updateData(payInfos);
		footerView.calculateTotalPrice(payInfos);
		footerView.setViewEmptyStatus(payInfos.isEmpty());
	}
	

	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		super.onOtherHttpOver(mesg, result);
		// E.g. a string holding both markers gives PRODUCTS_TYPE_ALL, only "2------" gives
		// PRODUCTS_TYPE_TESTPAPER_ONLY, and neither gives -1.
		String products = (String) mesg.getHttpDatas().get("products");
		if(products.contains(STRING_VIDEO)) {
			if(products.contains(STRING_TESTPAPER)) {
				productsType = PRODUCTS_TYPE_ALL;
			} else {
				productsType = PRODUCTS_TYPE_VIDEO_ONLY;
			}
		} else {
			if(products.contains(STRING_TESTPAPER)) {
				productsType = PRODUCTS_TYPE_TESTPAPER_ONLY;
			} else {
				productsType = -1;
			}
		}
		footerView.onOtherHttpOver(mesg, result);
	}
	
	
	private PayUtil.OnOrderStatus onOrderStatus = new PayUtil.OnOrderStatus() {

		@Override
		public void onOrderSuccess(final PayInfo payInfo) {
			buyOrder = true;
			updateLocalStatus();
		}

		@Override
		public void onOrderFail(PayInfo payInfo) {
			buyOrder = false;
			// Removes the possibly expired order id from the database; the field is emptied only
			// when a row changed.
			int count = payResolver.clearExpiredOrderId(possibleExpiredOrderId);
			if(count > 0) {
				possibleExpiredOrderId = "";
			}
		}
	};
	
	
	/**
	 * 更新本地状态
	 */
	public void updateLocalStatus() {
		// Off the main thread: sets the order to status "3", then marks each item bought.
		new Thread() {
			public void run() {
				payResolver.updateCartOrderStatusByOrderId(orderId, "3");
				for(PayInfo payInfo : payInfos) {
					if(payInfo.getType() == 0 || payInfo.getType() == 2) {
						// A video item's table is not recorded, so every video resolver is updated
						// by its content id.
						videoClassResolver.updateOrderByVideoId(payInfo.getOrderContentId());
						videoTeacherResolver.updateOrderByVideoId(payInfo.getOrderContentId());
						videoModelResolver.updateOrderByVideoId(payInfo.getOrderContentId());
						sResolver.updateOrderByVideoId(payInfo.getOrderContentId());
						lResovler.updateOrderByVideoId(payInfo.getOrderContentId());
						lmResovler.updateOrderByVideoId(payInfo.getOrderContentId());
						cResolver.updateOrderByVideoId(payInfo.getOrderContentId());
					} else if(payInfo.getType() == 1) {
						tnResovler.updateTestPaper(payInfo.getOrderContentId());
						tResovler.updateTestPaper(payInfo.getOrderContentId());
					} 
				}
				// 数据已经更改
				updateHandler.sendEmptyMessage(0);
				PayInfo info = new PayInfo();
				info.setOrderId(orderId);
				info.setOrderStatus("3");
				// Time of the local update in milliseconds, as a string.
				info.setUpdatetime(System.currentTimeMillis()+"");
				
				syncServerOrderStatus(info);
			}
			
		}.start();
	}
	
	public void syncServerOrderStatus (PayInfo payInfo) {
		// A receiver of BROADCAST_TO_SERVER_CART reads the PayInfo under
		// BROADCAST_TO_PAYINFO_EXTRA.
		Intent intent = new Intent ("BROADCAST_TO_SERVER_CART");
		intent.putExtra("BROADCAST_TO_PAYINFO_EXTRA", payInfo);
		sendBroadcast(intent);
	}

	public String getPossibleExpiredOrderId() {
		return possibleExpiredOrderId;
	}

	public void setPossibleExpiredOrderId(String possibleExpiredOrderId) {
		this.possibleExpiredOrderId = possibleExpiredOrderId;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				doBack();
			}
		}
		// The event still reaches super, so default back handling runs after doBack.
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void doBack() {
		// The result branch does not call finish; leaving comes from the default back handling in
		// onKeyDown.
		if(productsType != -1 && buyOrder) {
			Intent intent = new Intent();
			intent.putExtra("productsType", productsType);
			intent.putExtra("refreshAllList", true);
			setResult(RESULT_OK,intent);
		} else {
			finish();
		}
	}
}
