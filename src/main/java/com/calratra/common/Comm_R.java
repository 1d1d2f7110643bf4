/*
 * Collects build-time feature switches and Android resource identifiers in one place, so other
 * code can read them through Comm_R instead of the app's own R class. The top-level members are
 * boolean flags, two package-name strings, a code held as text and a mutable module-order array.
 * The nested classes group int resource IDs by resource kind and add styleable arrays with offsets
 * into them. The styleable arrays are read from com.calratra.edu.haitian2.R when that nested class
 * is first initialised. Every other ID is an int literal that stays correct only while it equals
 * the matching value in the app's R class. There are no methods, so there is no call order to
 * keep; callers read the fields directly.
 */
package com.calratra.common;

import com.calratra.common.cs.alipay.PartnerConfig;
import com.calratra.edu.haitian2.R;

/**
 * Final and holding only static members. The boolean and String fields with literal initialisers
 * are compile-time constants, so their values are built into every class that reads them, and a
 * changed value takes effect there only after those classes are recompiled. A flag that is false
 * also removes code inside an if that tests it from the compiled caller, so the feature is absent
 * rather than skipped at runtime.
 */
public final class Comm_R {
	/**
	 * Held as the text "10016" rather than an int, so a numeric comparison needs Integer.parseInt
	 * first, and a text comparison must use equals because the value is a String.
	 */
	public static final String CSS_JIGOU_NUMBER = "10016";
	/**
	 * Matches the package of the R class imported above. Nothing links the two at compile time, so
	 * renaming the app package means editing this string and that import together.
	 */
	public static final String PACKAGE_NAME = "com.calratra.edu.haitian2";
	/**
	 * Differs from PACKAGE_NAME only by the trailing "2". For example,
	 * PACKAGE_NAME.startsWith(REMOVE_OLD_PACKAGE_NAME) is true, so only an exact equals check
	 * tells the two names apart.
	 */
	public static final String REMOVE_OLD_PACKAGE_NAME = "com.calratra.edu.haitian";
	/**
	 * False in this build, so any branch written as if (CHECK_VALIDTIME) is dropped from its
	 * callers when they are compiled.
	 */
	public static final boolean CHECK_VALIDTIME = false;// 是否进行有效期校验
	/**
	 * False here. Being a compile-time constant, turning it on means recompiling every class that
	 * reads it, not just this one.
	 */
	public static final boolean SUPPORT_LOCATION = false;// 百度地图
	/**
	 * False here, so code guarded by it is left out of the compiled callers.
	 */
	public static final boolean SUPPORT_SHOW_JIFENXUEFEN = false;// 是否显示积分学分
	/**
	 * False here, so group-buy code guarded by it is left out of the compiled callers.
	 */
	public static final boolean SUPPORT_GROUP_BUY = false;// 是否显示团购
	/**
	 * The only flag here without a literal value: it copies PartnerConfig.SUPPORT_ALIPAY, so the
	 * switch for the buy module is set in PartnerConfig, and it is built into callers only if that
	 * field is itself a compile-time constant.
	 */
	public static final boolean SUPPORT_BUY = PartnerConfig.SUPPORT_ALIPAY;// 支付模块
	/**
	 * False here. Like the other flags it is a plain constant, so it cannot be changed while the
	 * app runs; a different setting needs a new build.
	 */
	public static final boolean SEND_MESG_FROMBG = false;// 后台发送消息
	/**
	 * True here. The layout IDs l_cssvideo_controler_m3u8, l_cssvideo_m3u8 and mediaplayer_m3u8
	 * below carry the same M3U8 naming, and they stay declared whatever this flag's value is.
	 */
	public static final boolean SUPPORT_M3U8 = true;// 是否使用M3U8流
	/**
	 * True here, so code guarded by this flag is built into its callers.
	 */
	public static final boolean IS_ADD_FRIENDS = true; // 加好友
	/**
	 * False here, so the branch it guards is left out of compiled callers.
	 */
	public static final boolean IS_SELECT_UNREGISTER_TO_CALL = false; // 用户未注册选择拨打电话
	/**
	 * False, while IS_SHOW_TEACHER_NEW just below is true. The two are independent constants, and
	 * nothing in this class stops both from being true or both false.
	 */
	public static final boolean IS_SHOW_TEACHER_CATEGORY = false; // 老师分类
	/**
	 * True here. See IS_SHOW_TEACHER_CATEGORY just above; each flag is read on its own.
	 */
	public static final boolean IS_SHOW_TEACHER_NEW = true; // 新老师界面
	/**
	 * True here. Together with IS_SHOW_FRIEND_TAB it controls two separate tabs, and each can be
	 * switched without the other.
	 */
	public static final boolean IS_SHOW_EDU_TAB = true; // 是否显示教育栏目
	/**
	 * True here, and independent of IS_SHOW_EDU_TAB.
	 */
	public static final boolean IS_SHOW_FRIEND_TAB = true; // 是否显示好友栏目
	/**
	 * False here, so no exit dialog code guarded by it is compiled into callers.
	 */
	public static final boolean SUPPORT_EXIT = false;// 是否弹出退出对话框
	/**
	 * True here. The drawables more_offline, offline_ing and offline_play_bg and the ids
	 * offline_flag and offline_play share its offline naming but are declared whatever its value
	 * is.
	 */
	public static final boolean SUPPORT_OFFLINE = true;// 是否支持离线下载
	/**
	 * True here, so the branch it guards is compiled into callers.
	 */
	public static final boolean SUPPORT_3M = true;// 是否使用3M数字图书
	/**
	 * False here. A change takes effect only after the classes that read it are recompiled.
	 */
	public static final boolean SUPPORT_FORCE_REFRESH = false; // 程序是否在后台时强制进行流媒体刷新
	/**
	 * False here. The study_plan strings, l_plan and l_study_plan layouts and plan drawables below
	 * are declared regardless of this value.
	 */
	public static final boolean SUPPORT_STUDY_PLAN = false; // 是否支持学习计划
	/**
	 * True here, so the order-category display guarded by it is compiled into callers.
	 */
	public static final boolean SUPPORT_DISPLAY_ORDER_CATOGRY = true; // 显示订单所属分类
	/**
	 * True here. Its trailing note describes the download-button behaviour the flag selects.
	 */
	public static final boolean IS_SELECT_ORDERED_VIDEO = true; // 当已经下载某个视频，再次下载点击下载不提供“下载”按钮，只播放，且资源带有铃铛标志
	/**
	 * False here. Its trailing note describes the fourth top-level tab option that true would
	 * select.
	 */
	public static final boolean IS_SHOW_LOGIN_RB = false; //导航首页界面只有三个一级栏目目前，展示登录界面方案一：底部显示第四个一级栏目，进行展示
	/**
	 * True here, and separate from IS_SHOW_MYORDER_TEST_ITEM, so either can be turned off alone.
	 */
	public static final boolean IS_SHOW_TEST_ITEM = true; //是否显示测试题
	/**
	 * True here, and independent of IS_SHOW_TEST_ITEM.
	 */
	public static final boolean IS_SHOW_MYORDER_TEST_ITEM = true; //是否显示我的测试题
	/**
	 * True here, so the collect feature guarded by it is compiled into callers.
	 */
	public static final boolean IS_SHOW_COLLECT = true; //是否显示收藏
	/**
	 * False here. The strings edu_jiyikapian_title and edu_jiyikapian_detail share its naming and
	 * stay declared either way.
	 */
	public static final boolean IS_SHOW_JIYIKAPIAN = false; //是否显示学习卡片
	/**
	 * False here. The strings edu_fatiao_title and edu_fatiao_detail share its naming and stay
	 * declared either way.
	 */
	public static final boolean IS_SHOW_FATIAO = false; //是否显示发帖
	/**
	 * True here. It does not depend on SUPPORT_BUY, so the cart can be shown even in a build where
	 * PartnerConfig turns buying off.
	 */
	public static final boolean IS_SHOW_CART = true; // 是否显示购物车模块
	/**
	 * True here, and read independently of IS_SHOW_CART.
	 */
	public static final boolean IS_SHOW_MYORDER_ITEM = true; // 是否显示我的订单模块
	/**
	 * The only flag with no trailing note. It is false; the strings edu_main_model and
	 * edu_main_model_detail and the drawable mid_edu_model share its "model" naming.
	 */
	public static final boolean IS_SHOW_MODEL_ITEM = false;
	/**
	 * True here. The string dayi and drawable n_action_dayi share its naming.
	 */
	public static final boolean IS_SHOW_DAYI = true; // 是否显示答疑功能模块
	/**
	 * True here, so the quick-comment feature guarded by it is compiled into callers.
	 */
	public static final boolean IS_SHOW_SIMPLE_COMMENT = true; // 是否显示快捷评论功能模块
	/**
	 * Unlike the flags, neither the field nor the array is final. Any code can replace the array
	 * or rewrite its elements at runtime, and every reader sees the change because all share this
	 * one static field and read it each time. It starts with the 11 values 0 to 10 in ascending
	 * order, so position i holds i.
	 */
	public static int[] SORT_INDEX=new int[]{
		0,1,2,3,4,5,6,7,8,9,10
	};// 模块顺序
	/**
	 * Re-exports the styleable arrays of the imported R class with fixed offsets into them. Each
	 * array field refers to the same array object as its R counterpart rather than a copy, so
	 * writing an element through either name changes both. When an array is passed to
	 * obtainStyledAttributes, the returned TypedArray is indexed by these offsets. The offsets are
	 * literals, so they stay right only while the attribute order in R is unchanged; for example,
	 * Panel_closedHandle is 7, the last of Panel's eight attributes. Reading an int offset does
	 * not initialise this class, but reading an array field does.
	 */
	public static final class styleable{


/**
 * Attributes that can be used with a ActionBar.
 * <p>Includes the following attributes:</p>
 * <table border="2" width="85%" align="center" cellpadding="5">
 *     <colgroup align="left" />
 *     <colgroup align="left" />
 *     <tr><th>Attribute</th><th>Description</th></tr>
 *
 * @attr ref R.styleable#ActionBar_title
 */
public static final int[] ActionBar = R.styleable.ActionBar;
/**
  * <p>This symbol is the offset where the {@link R.attr#title}
  * attribute's value can be found in the {@link #ActionBar} array.
  *
  * @attr name R.styleable#ActionBar_title
  */
public static final int ActionBar_title = 0;
/**
 * Attributes that can be used with a Panel.
 * <p>Includes the following attributes:</p>
 * <table border="2" width="85%" align="center" cellpadding="5">
 *     <colgroup align="left" />
 *     <colgroup align="left" />
 *     <tr><th>Attribute</th><th>Description</th></tr>
 *
 * @attr ref R.styleable#Panel_animationDuration
 * @attr ref R.styleable#Panel_position
 * @attr ref R.styleable#Panel_handle
 * @attr ref R.styleable#Panel_content
 * @attr ref R.styleable#Panel_linearFlying
 * @attr ref R.styleable#Panel_weight
 * @attr ref R.styleable#Panel_openedHandle
 * @attr ref R.styleable#Panel_closedHandle
 */
public static final int[] Panel = R.styleable.Panel;
/**
  * <p>This symbol is the offset where the {@link R.attr#animationDuration}
  * attribute's value can be found in the {@link #Panel} array.
  *
  * @attr name R.styleable#Panel_animationDuration
  */
public static final int Panel_animationDuration = 0;
/**
  * <p>This symbol is the offset where the {@link R.attr#position}
  * attribute's value can be found in the {@link #Panel} array.
  *
  * @attr name R.styleable#Panel_position
  */
public static final int Panel_position = 1;
/**
  * <p>This symbol is the offset where the {@link R.attr#handle}
  * attribute's value can be found in the {@link #Panel} array.
  *
  * @attr name R.styleable#Panel_handle
  */
public static final int Panel_handle = 2;
/**
  * <p>This symbol is the offset where the {@link R.attr#content}
  * attribute's value can be found in the {@link #Panel} array.
  *
  * @attr name R.styleable#Panel_content
  */
public static final int Panel_content = 3;
/**
  * <p>This symbol is the offset where the {@link R.attr#linearFlying}
  * attribute's value can be found in the {@link #Panel} array.
  *
  * @attr name R.styleable#Panel_linearFlying
  */
public static final int Panel_linearFlying = 4;
/**
  * <p>This symbol is the offset where the {@link R.attr#weight}
  * attribute's value can be found in the {@link #Panel} array.
  *
  * @attr name R.styleable#Panel_weight
  */
public static final int Panel_weight = 5;
/**
  * <p>This symbol is the offset where the {@link R.attr#openedHandle}
  * attribute's value can be found in the {@link #Panel} array.
  *
  * @attr name R.styleable#Panel_openedHandle
  */
public static final int Panel_openedHandle = 6;
/**
  * <p>This symbol is the offset where the {@link R.attr#closedHandle}
  * attribute's value can be found in the {@link #Panel} array.
  *
  * @attr name R.styleable#Panel_closedHandle
  */
public static final int Panel_closedHandle = 7;
/**
 * Attributes that can be used with a TitlePageIndicator.
 * <p>Includes the following attributes:</p>
 * <table border="2" width="85%" align="center" cellpadding="5">
 *     <colgroup align="left" />
 *     <colgroup align="left" />
 *     <tr><th>Attribute</th><th>Description</th></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_android_textSize com.calratra.common:android:textSize}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_android_textColor com.calratra.common:android:textColor}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_selectedColor com.calratra.common:selectedColor}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_clipPadding com.calratra.common:clipPadding}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_footerColor com.calratra.common:footerColor}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_footerLineHeight com.calratra.common:footerLineHeight}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_footerIndicatorStyle com.calratra.common:footerIndicatorStyle}</code></td><td>&nbsp;</td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_footerIndicatorHeight com.calratra.common:footerIndicatorHeight}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_footerIndicatorUnderlinePadding com.calratra.common:footerIndicatorUnderlinePadding}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_footerPadding com.calratra.common:footerPadding}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_selectedBold com.calratra.common:selectedBold}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_titlePadding com.calratra.common:titlePadding}</code></td><td></td></tr>
 *     <tr><td><code>{@link #TitlePageIndicator_topPadding com.calratra.common:topPadding}</code></td><td></td></tr>
 *   </table>
 * @see #TitlePageIndicator_android_textSize
 * @see #TitlePageIndicator_android_textColor
 * @see #TitlePageIndicator_selectedColor
 * @see #TitlePageIndicator_clipPadding
 * @see #TitlePageIndicator_footerColor
 * @see #TitlePageIndicator_footerLineHeight
 * @see #TitlePageIndicator_footerIndicatorStyle
 * @see #TitlePageIndicator_footerIndicatorHeight
 * @see #TitlePageIndicator_footerIndicatorUnderlinePadding
 * @see #TitlePageIndicator_footerPadding
 * @see #TitlePageIndicator_selectedBold
 * @see #TitlePageIndicator_titlePadding
 * @see #TitlePageIndicator_topPadding
 */
public static final int[] TitlePageIndicator = R.styleable.TitlePageIndicator;
/**
  * <p>This symbol is the offset where the {@link android.R.attr#textSize}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name android:textSize
  */
public static final int TitlePageIndicator_android_textSize = 0;
/**
  * <p>This symbol is the offset where the {@link android.R.attr#textColor}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name android:textColor
  */
public static final int TitlePageIndicator_android_textColor = 1;
/**
  * <p>This symbol is the offset where the {@link R.attr#selectedColor}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_selectedColor
  */
public static final int TitlePageIndicator_selectedColor = 2;
/**
  * <p>This symbol is the offset where the {@link R.attr#clipPadding}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_clipPadding
  */
public static final int TitlePageIndicator_clipPadding = 3;
/**
  * <p>This symbol is the offset where the {@link R.attr#footerColor}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_footerColor
  */
public static final int TitlePageIndicator_footerColor = 4;
/**
  * <p>This symbol is the offset where the {@link R.attr#footerLineHeight}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_footerLineHeight
  */
public static final int TitlePageIndicator_footerLineHeight = 5;
/**
  * <p>This symbol is the offset where the {@link R.attr#footerIndicatorStyle}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_footerIndicatorStyle
  */
public static final int TitlePageIndicator_footerIndicatorStyle = 6;
/**
  * <p>This symbol is the offset where the {@link R.attr#footerIndicatorHeight}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_footerIndicatorHeight
  */
public static final int TitlePageIndicator_footerIndicatorHeight = 7;
/**
  * <p>This symbol is the offset where the {@link R.attr#footerIndicatorUnderlinePadding}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_footerIndicatorUnderlinePadding
  */
public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
/**
  * <p>This symbol is the offset where the {@link R.attr#footerPadding}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_footerPadding
  */
public static final int TitlePageIndicator_footerPadding = 9;
/**
  * <p>This symbol is the offset where the {@link R.attr#selectedBold}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_selectedBold
  */
public static final int TitlePageIndicator_selectedBold = 10;
/**
  * <p>This symbol is the offset where the {@link R.attr#titlePadding}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_titlePadding
  */
public static final int TitlePageIndicator_titlePadding = 11;
/**
  * <p>This symbol is the offset where the {@link R.attr#topPadding}
  * attribute's value can be found in the {@link #TitlePageIndicator} array.
  *
  * @attr name R.styleable#TitlePageIndicator_topPadding
  */
public static final int TitlePageIndicator_topPadding = 12;
/**
 * Attributes that can be used with a CirclePageIndicator.
 * <p>Includes the following attributes:</p>
 * <table border="2" width="85%" align="center" cellpadding="5">
 *     <colgroup align="left" />
 *     <colgroup align="left" />
 *     <tr><th>Attribute</th><th>Description</th></tr>
 *
 * @attr ref R.styleable#CirclePageIndicator_android_orientation
 * @attr ref R.styleable#CirclePageIndicator_centered
 * @attr ref R.styleable#CirclePageIndicator_strokeWidth
 * @attr ref R.styleable#CirclePageIndicator_fillColor
 * @attr ref R.styleable#CirclePageIndicator_pageColor
 * @attr ref R.styleable#CirclePageIndicator_radius
 * @attr ref R.styleable#CirclePageIndicator_snap
 * @attr ref R.styleable#CirclePageIndicator_strokeColor
 */
public static final int[] CirclePageIndicator = R.styleable.CirclePageIndicator;
/**
  * <p>This symbol is the offset where the {@link android.R.attr#orientation}
  * attribute's value can be found in the {@link #CirclePageIndicator} array.
  *
  * <p><strong>Must</strong> be one of the following constant values.</p>
  * <table>
  * <colgroup align="left" />
  * <colgroup align="left" />
  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
  * <tr><td><code>horizontal</code></td><td>0</td><td></td></tr>
  * <tr><td><code>vertical</code></td><td>1</td><td></td></tr>
  * </table>
  *
  * @attr name android:orientation
  */
public static final int CirclePageIndicator_android_orientation = 0;
/**
  * <p>This symbol is the offset where the {@link R.attr#centered}
  * attribute's value can be found in the {@link #CirclePageIndicator} array.
  *
  * @attr name R.styleable#CirclePageIndicator_centered
  */
public static final int CirclePageIndicator_centered = 1;
/**
  * <p>This symbol is the offset where the {@link R.attr#strokeWidth}
  * attribute's value can be found in the {@link #CirclePageIndicator} array.
  *
  * @attr name R.styleable#CirclePageIndicator_strokeWidth
  */
public static final int CirclePageIndicator_strokeWidth = 2;
/**
  * <p>This symbol is the offset where the {@link R.attr#fillColor}
  * attribute's value can be found in the {@link #CirclePageIndicator} array.
  *
  * @attr name R.styleable#CirclePageIndicator_fillColor
  */
public static final int CirclePageIndicator_fillColor = 3;
/**
  * <p>This symbol is the offset where the {@link R.attr#pageColor}
  * attribute's value can be found in the {@link #CirclePageIndicator} array.
  *
  * @attr name R.styleable#CirclePageIndicator_pageColor
  */
public static final int CirclePageIndicator_pageColor = 4;
/**
  * <p>This symbol is the offset where the {@link R.attr#radius}
  * attribute's value can be found in the {@link #CirclePageIndicator} array.
  *
  * @attr name R.styleable#CirclePageIndicator_radius
  */
public static final int CirclePageIndicator_radius = 5;
/**
  * <p>This symbol is the offset where the {@link R.attr#snap}
  * attribute's value can be found in the {@link #CirclePageIndicator} array.
  *
  * @attr name R.styleable#CirclePageIndicator_snap
  */
public static final int CirclePageIndicator_snap = 6;
/**
  * <p>This symbol is the offset where the {@link R.attr#strokeColor}
  * attribute's value can be found in the {@link #CirclePageIndicator} array.
  *
  * @attr name R.styleable#CirclePageIndicator_strokeColor
  */
public static final int CirclePageIndicator_strokeColor = 7;
/**
 * Attributes that can be used with a LinePageIndicator.
 * <p>Includes the following attributes:</p>
 * <table border="2" width="85%" align="center" cellpadding="5">
 *     <colgroup align="left" />
 *     <colgroup align="left" />
 *     <tr><th>Attribute</th><th>Description</th></tr>
 *
 * @attr ref R.styleable#LinePageIndicator_centered
 * @attr ref R.styleable#LinePageIndicator_selectedColor
 * @attr ref R.styleable#LinePageIndicator_strokeWidth
 * @attr ref R.styleable#LinePageIndicator_unselectedColor
 * @attr ref R.styleable#LinePageIndicator_lineWidth
 * @attr ref R.styleable#LinePageIndicator_gapWidth
 */
public static final int[] LinePageIndicator = R.styleable.LinePageIndicator;
/**
  * <p>This symbol is the offset where the {@link R.attr#centered}
  * attribute's value can be found in the {@link #LinePageIndicator} array.
  *
  * @attr name R.styleable#LinePageIndicator_centered
  */
public static final int LinePageIndicator_centered = 0;
/**
  * <p>This symbol is the offset where the {@link R.attr#selectedColor}
  * attribute's value can be found in the {@link #LinePageIndicator} array.
  *
  * @attr name R.styleable#LinePageIndicator_selectedColor
  */
public static final int LinePageIndicator_selectedColor = 1;
/**
  * <p>This symbol is the offset where the {@link R.attr#strokeWidth}
  * attribute's value can be found in the {@link #LinePageIndicator} array.
  *
  * @attr name R.styleable#LinePageIndicator_strokeWidth
  */
public static final int LinePageIndicator_strokeWidth = 2;
/**
  * <p>This symbol is the offset where the {@link R.attr#unselectedColor}
  * attribute's value can be found in the {@link #LinePageIndicator} array.
  *
  * @attr name R.styleable#LinePageIndicator_unselectedColor
  */
public static final int LinePageIndicator_unselectedColor = 3;
/**
  * <p>This symbol is the offset where the {@link R.attr#lineWidth}
  * attribute's value can be found in the {@link #LinePageIndicator} array.
  *
  * @attr name R.styleable#LinePageIndicator_lineWidth
  */
public static final int LinePageIndicator_lineWidth = 4;
/**
  * <p>This symbol is the offset where the {@link R.attr#gapWidth}
  * attribute's value can be found in the {@link #LinePageIndicator} array.
  *
  * @attr name R.styleable#LinePageIndicator_gapWidth
  */
public static final int LinePageIndicator_gapWidth = 5;
/**
 * Attributes that can be used with a UnderlinePageIndicator.
 *
 * @attr ref R.styleable#UnderlinePageIndicator_selectedColor
 * @attr ref R.styleable#UnderlinePageIndicator_fades
 * @attr ref R.styleable#UnderlinePageIndicator_fadeDelay
 * @attr ref R.styleable#UnderlinePageIndicator_fadeLength
 */
public static final int[] UnderlinePageIndicator = R.styleable.UnderlinePageIndicator;
/**
  * <p>This symbol is the offset where the {@link R.attr#selectedColor}
  * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
  *
  * @attr name R.styleable#UnderlinePageIndicator_selectedColor
  */
public static final int UnderlinePageIndicator_selectedColor = 0;
/**
  * <p>This symbol is the offset where the {@link R.attr#fades}
  * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
  *
  * @attr name R.styleable#UnderlinePageIndicator_fades
  */
public static final int UnderlinePageIndicator_fades = 1;
/**
  * <p>This symbol is the offset where the {@link R.attr#fadeDelay}
  * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
  *
  * @attr name R.styleable#UnderlinePageIndicator_fadeDelay
  */
public static final int UnderlinePageIndicator_fadeDelay = 2;
/**
  * <p>This symbol is the offset where the {@link R.attr#fadeLength}
  * attribute's value can be found in the {@link #UnderlinePageIndicator} array.
  *
  * @attr name R.styleable#UnderlinePageIndicator_fadeLength
  */
public static final int UnderlinePageIndicator_fadeLength = 3;
};
	/**
	 * Every name here matches a styleable attribute in this file: for example,
	 * default_circle_indicator_centered pairs with CirclePageIndicator_centered at offset 1.
	 * Together, bool, integer, dimen and color hold one default_* constant for each attribute of
	 * CirclePageIndicator, LinePageIndicator, TitlePageIndicator and UnderlinePageIndicator.
	 */
	public static final class bool {
		/**
		 * Shares its name stem with CirclePageIndicator_centered, offset 1.
		 */
		public static final int default_circle_indicator_centered = 0x7f0b0000;
		/**
		 * Shares its name stem with CirclePageIndicator_snap, offset 6.
		 */
		public static final int default_circle_indicator_snap = 0x7f0b0001;
		/**
		 * Shares its name stem with LinePageIndicator_centered, offset 0.
		 */
		public static final int default_line_indicator_centered = 0x7f0b0002;
		/**
		 * Shares its name stem with TitlePageIndicator_selectedBold, offset 10.
		 */
		public static final int default_title_indicator_selected_bold = 0x7f0b0003;
		/**
		 * Shares its name stem with UnderlinePageIndicator_fades, offset 1.
		 */
		public static final int default_underline_indicator_fades = 0x7f0b0004;
	}

	/**
	 * Integer resource IDs. Like every ID outside styleable, each is a literal that must equal the
	 * value in the app's R class; all four start 0x7f0c, the same prefix shared by the other
	 * constants in this class.
	 */
	public static final class integer {
		/**
		 * Pairs by name with CirclePageIndicator_android_orientation, whose Javadoc allows only 0
		 * (horizontal) or 1 (vertical).
		 */
		public static final int default_circle_indicator_orientation = 0x7f0c0000;
		/**
		 * Pairs by name with TitlePageIndicator_footerIndicatorStyle, offset 6.
		 */
		public static final int default_title_indicator_footer_indicator_style = 0x7f0c0001;
		/**
		 * Pairs by name with UnderlinePageIndicator_fadeDelay, offset 2.
		 */
		public static final int default_underline_indicator_fade_delay = 0x7f0c0002;
		/**
		 * Pairs by name with UnderlinePageIndicator_fadeLength, offset 3.
		 */
		public static final int default_underline_indicator_fade_length = 0x7f0c0003;
	}

	/**
	 * 定义整个项目中多次用到的样式
	 */
	public static final class style {
		/**
		 * Style IDs, all with the prefix 0x7f07. These are ints, so they are passed where a style
		 * resource is expected, such as a Dialog theme argument, and never used as text.
		 */
		public final static int dialogTheme = 0x7f070012;
		/**
		 * Distinct from dialogTheme and Dialog_Fullscreen; each of the four style IDs is its own
		 * value, so choosing one over another selects a different style.
		 */
		public final static int cust_dialog = 0x7f070042;
		/** 横向自动刷新 */
		public final static int myDialogUpdate = 0x7f07001a;
		/** 全屏对话框 */
		public final static int Dialog_Fullscreen = 0x7f070041;
	}

	/**
	 * String resource IDs, all with the prefix 0x7f05. Each is an int, not text: the words come
	 * from Context.getString or Resources.getString with the ID, and concatenating the field
	 * itself gives the number. Some names differ only in case or spelling and still point to
	 * different strings, and a few pairs share one value, as noted on those fields.
	 */
	public static final class string {
		/**
		 * Capitalised Cancel, lowercase cancel and canncel are three separate IDs, so choosing the
		 * wrong spelling shows a different string resource.
		 */
		public static final int Cancel = 0x7f0500c3;

		/**
		 * Ensure and lowercase ensure are adjacent but separate IDs, and confirm and dialogConfirm
		 * are two more; a caller gets the one it names.
		 */
		public static final int Ensure = 0x7f0500c1;
		public static final int about = 0x7f0501f6;
		public static final int about_string = 0x7f0501ad;
		public static final int aboutinfo = 0x7f050241;
		public static final int accounts = 0x7f0501cd;
		public static final int accounts_error = 0x7f0501ce;
		public static final int action_friend_1 = 0x7f050243;
		public static final int actionbar_activity_not_found = 0x7f050190;
		public static final int activity_remote_service_binding = 0x7f0500b4;
		public static final int add = 0x7f0501ee;
		public static final int add_attention = 0x7f05020a;
		public static final int add_firend = 0x7f05009a;
		public static final int add_group_success = 0x7f050239;
		public static final int add_success = 0x7f050230;
		public static final int addgroup = 0x7f0501ca;
		/** 广播通知的标题 */
		public static final int advisory_title = 0x7f05013d;
		public static final int agreement = 0x7f0501d4;
		public static final int alipay_error = 0x7f0500e7;
		public static final int alipay_sign = 0x7f0500e8;
		public static final int all = 0x7f0501cc;
		public static final int all_msg_readed_fail = 0x7f050251;
		public static final int all_msg_readed_success = 0x7f050250;
		public static final int alog_welcome = 0x7f050235;
		public static final int answer_by_me = 0x7f050002;
		public static final int app_name = 0x7f050191;
		public static final int area = 0x7f05009f;
		public static final int attention = 0x7f05009e;
		public static final int attention_cannel = 0x7f0500a2;
		public static final int back = 0x7f0501c2;
		/**
		 * Like every member of this class, this is only the ID; the key text itself is read
		 * through getString at runtime.
		 */
		public static final int baidu_map_key = 0x7f0501bb;
		public static final int be_refreshing = 0x7f0500f4;
		public static final int before_minute = 0x7f050102;
		public static final int before_second = 0x7f050101;
		public static final int being_image = 0x7f050110;
		public static final int beond_idea = 0x7f050209;
		public static final int bodyHint = 0x7f0500ba;
		/**
		 * Has the same value as cancel_attention, so both names resolve to the same string
		 * resource, whichever one a caller uses.
		 */
		public static final int camera_error = 0x7f050261;
		/**
		 * The lowercase form, a different ID from Cancel.
		 */
		public static final int cancel = 0x7f0500c4;
		/**
		 * Same value as camera_error, so showing either name shows the same text.
		 */
		public static final int cancel_attention = 0x7f050261;
		/**
		 * Spelled as it stands; it is a third cancel-like ID, separate from Cancel and cancel.
		 */
		public static final int canncel = 0x7f0501d8;
		public static final int cart = 0x7f050021;
		public static final int cart_add_fail = 0x7f050023;
		public static final int cart_add_success = 0x7f050022;
		public static final int cart_dialog_delete = 0x7f050024;
		public static final int cart_dialog_delete_fail = 0x7f050026;
		public static final int cart_dialog_delete_success = 0x7f050025;
		public static final int cart_empty = 0x7f050029;
		public static final int cart_order_success = 0x7f05002a;
		public static final int cart_sync_success = 0x7f05002c;
		public static final int cart_total_price = 0x7f050028;
		public static final int cart_your_order_id = 0x7f05002b;
		public static final int category_default = 0x7f0500aa;
		public static final int change_pass = 0x7f050052;
		/**
		 * A different ID from default_channel_id, so reading one never yields the other's text.
		 */
		public static final int channel_id = 0x7f050213;
		public static final int charsetHint = 0x7f0500bd;
		public static final int chat = 0x7f0501e8;
		public static final int check_error = 0x7f050116;
		public static final int check_step_get_data = 0x7f05024d;
		public static final int check_step_network = 0x7f05024b;
		public static final int check_step_sd_cark = 0x7f05024c;
		public static final int chk_new_pwd = 0x7f050202;
		public static final int choose_apn_str = 0x7f05018b;
		public static final int choose_apn_title = 0x7f05018c;
		public static final int choose_position = 0x7f050173;
		public static final int study_plan_text = 0x7f050174;
		public static final int class_description = 0x7f05005f;
		public static final int clause = 0x7f050263;
		public static final int client_not_support_buy = 0x7f0501b7;
		public static final int clip = 0x7f050205;
		public static final int clipTitle = 0x7f050206;
		public static final int complete = 0x7f0501eb;
		public static final int complete_download = 0x7f050113;
		/**
		 * Separate from Ensure, ensure and dialogConfirm.
		 */
		public static final int confirm = 0x7f0501d7;
		public static final int confirm_install = 0x7f0500c0;
		public static final int confirm_install_hint = 0x7f0500bf;
		public static final int confirm_password = 0x7f0501d1;
		public static final int confirm_password_null = 0x7f050047;
		public static final int contacts = 0x7f050092;
		public static final int content_access_end = 0x7f05003d;
		public static final int content_access_start = 0x7f05003c;
		public static final int content_new_message = 0x7f05003e;
		public static final int content_photo = 0x7f05003a;
		public static final int content_timeout = 0x7f0501b6;
		public static final int content_video = 0x7f050039;
		public static final int content_yuyin = 0x7f05003b;
		public static final int copy = 0x7f050204;
		public static final int copyright = 0x7f0501be;
		public static final int copyright_for_enterprise = 0x7f0501ae;
		public static final int course_error_name = 0x7f050141;
		public static final int course_error_phone = 0x7f050142;
		public static final int course_phone_call = 0x7f050147;
		public static final int course_queren_end = 0x7f05014c;
		public static final int course_queren_end_2 = 0x7f05014d;
		public static final int course_queren_start = 0x7f05014b;
		public static final int course_title = 0x7f05013c;
		public static final int course_zaixian_baoming = 0x7f05014a;
		public static final int create_note_success = 0x7f05016b;
		/**
		 * The data_format strings and the data_hour to data_second units are separate IDs; t_hour
		 * and t_minute further down are another pair with different values.
		 */
		public static final int data_format = 0x7f0500f6;
		public static final int data_format_morning = 0x7f0500f7;
		public static final int data_format_morrow = 0x7f0500f8;
		public static final int data_format_shangwu = 0x7f0500f9;
		public static final int data_format_wanshang = 0x7f0500fc;
		public static final int data_format_xiawu = 0x7f0500fb;
		public static final int data_format_zhongwu = 0x7f0500fa;
		public static final int data_hour = 0x7f0500fd;
		public static final int data_millisecond = 0x7f050100;
		public static final int data_minute = 0x7f0500fe;
		public static final int data_second = 0x7f0500ff;
		/**
		 * day_today and day_yesterday are consecutive IDs, but callers should still name each one
		 * and not compute one from the other.
		 */
		public static final int day_today = 0x7f05023b;
		public static final int day_yesterday = 0x7f05023c;
		public static final int dayi = 0x7f050207;
		/**
		 * Separate from channel_id; the two resolve independently.
		 */
		public static final int default_channel_id = 0x7f05025c;
		public static final int del_already = 0x7f0501c3;
		public static final int del_error = 0x7f05022f;
		public static final int del_success = 0x7f05000b;
		public static final int delete = 0x7f050134;
		public static final int delete_done = 0x7f05020f;
		public static final int department = 0x7f050096;
		public static final int description = 0x7f0501e1;
		/**
		 * Pairs with dialogConfirm just below; both differ from Cancel, cancel and canncel.
		 */
		public static final int dialogCanncel = 0x7f05022e;
		public static final int dialogConfirm = 0x7f05022d;
		public static final int dialog_addto_cart = 0x7f050087;
		public static final int dialog_buy_all = 0x7f050088;
		public static final int dialog_buy_kq = 0x7f050086;
		public static final int dialog_buy_notice = 0x7f05008a;
		public static final int dialog_buy_zfb = 0x7f050089;
		/**
		 * Adjacent to camera_error's value but a different ID, so it resolves to its own string.
		 */
		public static final int dialog_camera = 0x7f050260;
		public static final int dialog_delete_content = 0x7f050236;
		public static final int dialog_get_playurl = 0x7f050223;
		public static final int dialog_login_content = 0x7f05021e;
		public static final int dialog_login_title = 0x7f05021d;
		public static final int dialog_player_c = 0x7f0501bc;
		public static final int dialog_player_system = 0x7f050227;
		public static final int dialog_player_title = 0x7f050226;
		public static final int dialog_preview_video = 0x7f050085;
		public static final int dialog_prompt = 0x7f050237;
		public static final int dialog_regist_content = 0x7f05021f;
		public static final int dialog_search_title = 0x7f050221;
		public static final int dialog_select_camera_system = 0x7f050225;
		public static final int dialog_select_title = 0x7f050224;
		public static final int dialog_title = 0x7f0500c5;
		public static final int dialog_upload_title = 0x7f050222;
		public static final int dialog_welcome = 0x7f050220;
		public static final int different_passwords = 0x7f050048;
		public static final int downing_image = 0x7f050050;
		public static final int download_apk = 0x7f050258;
		public static final int download_dialog = 0x7f0500e5;
		public static final int download_manager = 0x7f0500e2;
		public static final int download_no_data = 0x7f0500e4;
		public static final int download_pause = 0x7f050112;
		public static final int download_pause_all = 0x7f0500e3;
		public static final int downloader_error = 0x7f05016e;
		public static final int downloading_download = 0x7f050114;
		public static final int drop_down_refresh = 0x7f0500f3;
		public static final int edit = 0x7f0501c9;
		/**
		 * The four edu_anylse_content IDs are consecutive, 0x7f05007f through 0x7f050082, so
		 * edu_anylse_content_1 + 2 equals edu_anylse_content_3 today. That holds only while the
		 * literals stay consecutive, so naming each field is the dependable choice.
		 */
		public static final int edu_anylse_content_1 = 0x7f05007f;
		public static final int edu_anylse_content_2 = 0x7f050080;
		public static final int edu_anylse_content_3 = 0x7f050081;
		public static final int edu_anylse_content_4 = 0x7f050082;
		public static final int edu_anylse_correct = 0x7f05007d;
		public static final int edu_anylse_no = 0x7f05007c;
		public static final int edu_anylse_question_title = 0x7f050083;
		public static final int edu_anylse_uncorrect = 0x7f05007e;
		public static final int edu_collect_detail = 0x7f0501a8;
		public static final int edu_collect_find_question = 0x7f050074;
		public static final int edu_collect_success = 0x7f050071;
		public static final int edu_collect_title = 0x7f0501a7;
		public static final int edu_ensure_cancle = 0x7f050072;
		public static final int edu_example_analyze = 0x7f050065;
		public static final int edu_example_title = 0x7f050063;
		public static final int edu_fatiao_detail = 0x7f0501aa;
		public static final int edu_fatiao_title = 0x7f0501a9;
		public static final int edu_get_example = 0x7f050064;
		public static final int edu_get_video_detail = 0x7f050060;
		public static final int edu_get_video_playurl = 0x7f050061;
		public static final int edu_jiyikapian_detail = 0x7f0501ac;
		public static final int edu_jiyikapian_title = 0x7f0501ab;
		public static final int edu_knowledge_title = 0x7f050062;
		public static final int edu_main_buy = 0x7f05019b;
		public static final int edu_main_buy_detail = 0x7f05019c;
		public static final int edu_main_class = 0x7f050197;
		public static final int edu_main_class_detail = 0x7f050198;
		public static final int edu_main_model = 0x7f050195;
		public static final int edu_main_model_detail = 0x7f050196;
		public static final int edu_main_my_test = 0x7f05019f;
		public static final int edu_main_my_test_detail = 0x7f0501a0;
		public static final int edu_main_sanmei = 0x7f05019d;
		public static final int edu_main_sanmei_detail = 0x7f05019e;
		public static final int edu_main_study_plan = 0x7f0501a1;
		public static final int edu_main_study_plan_detail = 0x7f0501a2;
		public static final int edu_main_teacher = 0x7f050193;
		public static final int edu_main_teacher_detail = 0x7f050194;
		public static final int edu_main_test = 0x7f050199;
		public static final int edu_main_test_detail = 0x7f05019a;
		public static final int edu_test_detail = 0x7f0501a6;
		public static final int edu_test_end_cancel = 0x7f05007b;
		/**
		 * edu_test_end_content_1 to _4 are also consecutive, 0x7f050076 to 0x7f050079, under the
		 * same caveat as the edu_anylse_content group.
		 */
		public static final int edu_test_end_content_1 = 0x7f050076;
		public static final int edu_test_end_content_2 = 0x7f050077;
		public static final int edu_test_end_content_3 = 0x7f050078;
		public static final int edu_test_end_content_4 = 0x7f050079;
		public static final int edu_test_end_submit = 0x7f05007a;
		public static final int edu_test_end_title = 0x7f050075;
		public static final int edu_test_title = 0x7f0501a5;
		public static final int edu_testpaper_anylse_title = 0x7f05008c;
		public static final int edu_testpaper_download = 0x7f05006f;
		public static final int edu_train_collect = 0x7f050070;
		public static final int edu_train_detail = 0x7f0501a4;
		public static final int edu_train_title = 0x7f0501a3;
		public static final int edu_train_uncollect = 0x7f050073;
		public static final int education = 0x7f0501af;
		public static final int education_call = 0x7f0501b8;
		public static final int education_tel = 0x7f0501b9;
		public static final int empty_friends = 0x7f050090;
		/**
		 * The lowercase ensure, one step above Ensure but a separate ID.
		 */
		public static final int ensure = 0x7f0500c2;
		public static final int ensure_delete = 0x7f050117;
		public static final int enter_line = 0x7f05025f;
		public static final int err_download_testpaper = 0x7f050069;
		public static final int err_no_file = 0x7f05022c;
		public static final int err_no_friend_mobile = 0x7f050244;
		public static final int err_order_info = 0x7f05008b;
		public static final int err_passwd_length = 0x7f0501dd;
		public static final int err_search_userinfo = 0x7f050215;
		public static final int err_server = 0x7f0500ab;
		public static final int err_username_length = 0x7f0501dc;
		public static final int error_download_image = 0x7f050051;
		public static final int error_no_data = 0x7f05008e;
		public static final int error_no_net = 0x7f05008d;
		public static final int error_note_no = 0x7f050150;
		public static final int error_note_stroe = 0x7f05014e;
		public static final int error_register = 0x7f05005d;
		public static final int error_url = 0x7f050103;
		public static final int example_answer = 0x7f050068;
		public static final int example_anylse = 0x7f050067;
		public static final int exit = 0x7f0501d5;
		public static final int exit_group_success = 0x7f05023a;
		public static final int exit_system = 0x7f05010c;
		public static final int fans = 0x7f05009c;
		public static final int fast_reg_accounts = 0x7f05025d;
		public static final int fast_reg_passwd = 0x7f05025e;
		public static final int file_error = 0x7f050158;
		public static final int file_not_found = 0x7f050157;
		public static final int five_no_data = 0x7f050144;
		public static final int font_color = 0x7f050108;
		public static final int font_fuzzy = 0x7f05010a;
		public static final int font_relief = 0x7f050109;
		public static final int fontcolor = 0x7f05026c;
		public static final int fontcolorsummary = 0x7f05026d;
		public static final int fontparameter = 0x7f05026b;
		public static final int friend = 0x7f0501b2;
		/**
		 * The ftp path entries are IDs like the rest; the path text must be read through getString
		 * before it can be joined into a location.
		 */
		public static final int ftp_chat_audio_path = 0x7f05021a;
		public static final int ftp_chat_pic_path = 0x7f05021c;
		public static final int ftp_chat_video_path = 0x7f05021b;
		public static final int ftp_user_pic_path = 0x7f050218;
		public static final int ftp_user_video_path = 0x7f050219;
		public static final int full_signed_have_read = 0x7f0501f9;
		public static final int get_playurl = 0x7f0500c6;
		public static final int go_in = 0x7f0501c4;
		public static final int handnot_input = 0x7f050151;
		public static final int handnotesetting = 0x7f05026a;
		public static final int help = 0x7f0501fe;
		public static final int hint_desc = 0x7f0501f0;
		public static final int idea = 0x7f05001a;
		public static final int image_preview = 0x7f050038;
		public static final int imageparameter = 0x7f050265;
		public static final int imagequality = 0x7f050268;
		public static final int imagequalitysummary = 0x7f050269;
		public static final int imagetype = 0x7f050266;
		public static final int imagetypesummary = 0x7f050267;
		public static final int input_name = 0x7f0501f1;
		public static final int install_player = 0x7f0500f0;
		public static final int invalid_address = 0x7f050229;
		public static final int is_newest = 0x7f050115;
		public static final int is_public = 0x7f0501f3;
		public static final int latest_updates = 0x7f0500f5;
		public static final int life = 0x7f0500a4;
		public static final int list_view_footer_text = 0x7f0500da;
		public static final int loading_ver_check = 0x7f050253;
		public static final int loadmore = 0x7f0500df;
		public static final int loadmore_tolast = 0x7f0500e0;
		public static final int location_title = 0x7f050172;
		public static final int login = 0x7f0501c0;
		public static final int login_answer = 0x7f050006;
		public static final int login_login = 0x7f05005b;
		public static final int login_register = 0x7f05005c;
		public static final int login_success = 0x7f0501db;
		public static final int login_title = 0x7f050053;
		public static final int logout = 0x7f0501c1;
		public static final int logout_fail = 0x7f050252;
		public static final int logout_success = 0x7f0501f4;
		public static final int lookup = 0x7f0501df;
		public static final int lost_back = 0x7f050057;
		public static final int lost_error_email_null = 0x7f050059;
		public static final int lost_error_email_rele = 0x7f05005a;
		public static final int lost_pass = 0x7f050055;
		public static final int lost_pass_notice = 0x7f050056;
		public static final int lost_submit = 0x7f050058;
		public static final int lost_title = 0x7f050054;
		public static final int mail = 0x7f0501d2;
		public static final int mail_null = 0x7f05004c;
		public static final int mail_rule = 0x7f05004d;
		public static final int member = 0x7f0501ef;
		public static final int menu_about = 0x7f050240;
		public static final int message = 0x7f0501b1;
		public static final int message_box = 0x7f0501cb;
		public static final int message_copy = 0x7f050012;
		public static final int message_del = 0x7f050013;
		public static final int message_title = 0x7f050011;
		public static final int message_wait_upload = 0x7f050014;
		public static final int moblie_null = 0x7f05004e;
		public static final int moblie_rule = 0x7f05004f;
		public static final int modify_fail = 0x7f050234;
		public static final int modify_success = 0x7f050231;
		public static final int more_choose = 0x7f050099;
		public static final int msidn = 0x7f0501d3;
		public static final int network_3g_connect = 0x7f05024a;
		public static final int network_check = 0x7f0500ac;
		public static final int network_connect = 0x7f050249;
		public static final int network_connect_error = 0x7f050248;
		public static final int network_error = 0x7f0500ad;
		public static final int network_setting = 0x7f0500ae;
		public static final int new_dialogue = 0x7f0501ec;
		public static final int new_message = 0x7f0500a9;
		public static final int new_san_mei_mesg = 0x7f0500c7;
		public static final int new_user = 0x7f0501c5;
		public static final int next_question = 0x7f05006b;
		public static final int nick_name = 0x7f0501c8;
		public static final int nickname_greater_12 = 0x7f05004a;
		public static final int nickname_null = 0x7f050049;
		public static final int nickname_rule = 0x7f05004b;
		/**
		 * Same value as no_content, so both names show the same string.
		 */
		public static final int no_comment = 0x7f050216;
		/**
		 * Same value as no_comment.
		 */
		public static final int no_content = 0x7f050216;
		public static final int no_data = 0x7f05000a;
		public static final int no_delete_message = 0x7f05025b;
		public static final int no_disturb = 0x7f050015;
		public static final int no_friend_data = 0x7f050091;
		public static final int no_keyword_search_user = 0x7f05022b;
		public static final int no_message = 0x7f0500a7;
		public static final int no_message_data = 0x7f05022a;
		public static final int no_my_video_data = 0x7f050245;
		public static final int no_order_notice = 0x7f05015f;
		public static final int no_order_notice_edu = 0x7f050160;
		public static final int no_playurl = 0x7f050238;
		public static final int no_push_message = 0x7f0500a8;
		public static final int no_search_friend = 0x7f0500a3;
		public static final int no_select = 0x7f05008f;
		public static final int no_send_message = 0x7f0501de;
		public static final int note_create_note = 0x7f05014f;
		public static final int notice_title = 0x7f0500ee;
		public static final int notify_urlHint = 0x7f0500bc;
		public static final int null_idea = 0x7f050208;
		public static final int ok_label = 0x7f050242;
		public static final int one_price = 0x7f0500ef;
		public static final int order_in_equeue = 0x7f0500dd;
		public static final int order_not_in_store = 0x7f0500de;
		public static final int order_opera = 0x7f0500dc;
		public static final int other_order_test = 0x7f0501ba;
		public static final int out_trade_noHint = 0x7f0500b8;
		public static final int partnerHint = 0x7f0500b6;
		public static final int password = 0x7f0501cf;
		public static final int password_null = 0x7f050045;
		public static final int password_rule = 0x7f050046;
		public static final int pencolor = 0x7f050270;
		public static final int pensetting = 0x7f05026e;
		public static final int pensettingsummary = 0x7f05026f;
		public static final int penwidth = 0x7f050271;
		public static final int personalinfo = 0x7f0501f8;
		public static final int plan_delete_tishi = 0x7f05018d;
		public static final int plan_list_none = 0x7f05018e;
		public static final int play_exit = 0x7f0501d6;
		public static final int please_input_sdCard = 0x7f05020d;
		public static final int please_input_sdCard_download = 0x7f05020e;
		public static final int pre_name = 0x7f0501e2;
		public static final int predilection = 0x7f050200;
		public static final int preimage_title = 0x7f05003f;
		public static final int press_to_out_player = 0x7f05016c;
		public static final int previous_question = 0x7f05006a;
		public static final int price_yuan = 0x7f0501e6;
		public static final int process_download = 0x7f050104;
		public static final int process_exit = 0x7f0500af;
		public static final int progress_content = 0x7f050203;
		public static final int progress_title = 0x7f0501bd;
		public static final int publish = 0x7f0501ea;
		public static final int question_answer = 0x7f05006d;
		public static final int question_by_me = 0x7f050001;
		public static final int question_def_desc = 0x7f050036;
		public static final int question_desc = 0x7f050037;
		public static final int question_error_null = 0x7f050035;
		public static final int question_input = 0x7f050004;
		public static final int question_send = 0x7f050005;
		public static final int question_title = 0x7f050003;
		public static final int question_wenti = 0x7f05006e;
		public static final int readerNum = 0x7f050272;
		public static final int refresh = 0x7f0500e1;
		public static final int regist = 0x7f0501bf;
		public static final int release_refresh = 0x7f0500f2;
		public static final int remark_hint = 0x7f050095;
		public static final int remark_length_too_large = 0x7f050093;
		public static final int remark_length_too_short = 0x7f050094;
		public static final int remote_call_failed = 0x7f0500b5;
		public static final int remove_old_version_notice = 0x7f050000;
		public static final int sanmei_copy = 0x7f050010;
		public static final int sanmei_fenlei_title = 0x7f05000c;
		public static final int sanmei_paper_day_title = 0x7f05000d;
		public static final int sanmei_paper_month_title = 0x7f05000e;
		public static final int sanmei_waiting = 0x7f05000f;
		/**
		 * Same value as saying, so save and saying resolve to the same string.
		 */
		public static final int save = 0x7f0501d9;
		public static final int save_as_image = 0x7f05010b;
		public static final int save_file_filed = 0x7f05010f;
		public static final int save_file_succeed = 0x7f05010e;
		/**
		 * Same value as save.
		 */
		public static final int saying = 0x7f0501d9;
		public static final int sd_card_error = 0x7f05024f;
		public static final int sdcard_no_error = 0x7f050105;
		public static final int sdcard_not_write = 0x7f05010d;
		public static final int sdcard_size_error = 0x7f0500f1;
		public static final int search = 0x7f0501e0;
		public static final int search_context = 0x7f050228;
		public static final int search_user_title = 0x7f05009b;
		public static final int sel_video_type = 0x7f0501f2;
		public static final int select_all = 0x7f050262;
		public static final int select_color = 0x7f050107;
		public static final int selectclass = 0x7f050247;
		public static final int selectcourse = 0x7f050246;
		public static final int sellerHint = 0x7f0500b7;
		public static final int send = 0x7f0501ed;
		public static final int sendto = 0x7f0501e7;
		public static final int serial_number = 0x7f050066;
		public static final int server_video_get_url = 0x7f050084;
		public static final int set_new_pwd = 0x7f050201;
		public static final int set_up = 0x7f0501b3;
		public static final int setup_check_cart = 0x7f050020;
		public static final int setup_choose_local = 0x7f050032;
		public static final int setup_delete_cache = 0x7f05002e;
		public static final int setup_delete_compelete = 0x7f05002f;
		public static final int setup_deleteing = 0x7f05002d;
		public static final int setup_idea_submit = 0x7f05001c;
		public static final int setup_illegal_pic = 0x7f050031;
		public static final int setup_take_photo = 0x7f050033;
		public static final int setup_upload_userinfo = 0x7f05001d;
		public static final int setup_userinfo_faile = 0x7f05001f;
		public static final int setup_userinfo_succeed = 0x7f05001e;
		public static final int share_title = 0x7f0500ed;
		public static final int share_to_other = 0x7f0500ec;
		public static final int share_to_qq = 0x7f0500ea;
		public static final int share_to_sina = 0x7f0500e9;
		public static final int share_to_sms = 0x7f0500eb;
		public static final int signTypeHint = 0x7f0500be;
		public static final int signing = 0x7f0500a1;
		public static final int sip_pwd = 0x7f05023f;
		public static final int sip_server = 0x7f05023e;
		public static final int square_detail_word_reader = 0x7f050098;
		public static final int square_tab_name = 0x7f0501b0;
		public static final int square_video_get_detail = 0x7f0500b3;
		public static final int string_answer = 0x7f05023d;
		public static final int students_upload = 0x7f05025a;
		public static final int study_plan_create = 0x7f050184;
		public static final int study_plan_error_data = 0x7f05017d;
		public static final int study_plan_error_time = 0x7f05017c;
		public static final int study_plan_word_detail = 0x7f050186;
		public static final int study_plan_word = 0x7f050185;
		public static final int subjectHint = 0x7f0500b9;
		public static final int submit_idea = 0x7f05001b;
		public static final int submit_paper = 0x7f05006c;
		public static final int success = 0x7f0501da;
		/**
		 * t_hour and t_minute are separate IDs from data_hour and data_minute, so the two sets can
		 * carry different text.
		 */
		public static final int t_hour = 0x7f050275;
		public static final int t_minute = 0x7f050276;
		/**
		 * The tag_ entries, from tag_server_img_url through tag_tag_cursor_bean, are string
		 * resource IDs like the others in this class; their values all start 0x7f0500c or
		 * 0x7f0500d, except tag_no_image.
		 */
		public static final int tag_attch_position = 0x7f0500d4;
		public static final int tag_head_position = 0x7f0500d6;
		public static final int tag_height = 0x7f0500cf;
		public static final int tag_holder = 0x7f0500d2;
		public static final int tag_item = 0x7f0500d3;
		public static final int tag_local_img_url = 0x7f0500cd;
		public static final int tag_message = 0x7f0500d7;
		/**
		 * Unlike its tag_ neighbours, its value sits at 0x7f050143, away from the others.
		 */
		public static final int tag_no_image = 0x7f050143;
		public static final int tag_receiver = 0x7f0500d0;
		public static final int tag_sender = 0x7f0500d1;
		public static final int tag_server_img_url = 0x7f0500cc;
		public static final int tag_tag_bean = 0x7f0500d8;
		public static final int tag_tag_cursor_bean = 0x7f0500d9;
		public static final int tag_type = 0x7f0500d5;
		public static final int tag_width = 0x7f0500ce;
		public static final int take_photo = 0x7f0501ff;
		public static final int talk = 0x7f05020c;
		public static final int teacher_class = 0x7f05005e;
		public static final int teacher_list = 0x7f050009;
		public static final int technology_support = 0x7f0501fd;
		public static final int test_time = 0x7f050264;
		public static final int title = 0x7f0500a5;
		public static final int total_feeHint = 0x7f0500bb;
		public static final int umeng_channel = 0x7f05013a;
		public static final int unknow_error = 0x7f050106;
		public static final int unregister = 0x7f0501fb;
		public static final int unstart_download = 0x7f050111;
		public static final int up_load_date = 0x7f0500a6;
		public static final int update_caution = 0x7f05024e;
		public static final int update_failed = 0x7f050256;
		public static final int update_finished = 0x7f050257;
		public static final int update_force = 0x7f050255;
		public static final int update_free = 0x7f050254;
		public static final int upload_cancle = 0x7f050233;
		public static final int upload_fail = 0x7f050232;
		public static final int userInfo = 0x7f050214;
		public static final int user_login = 0x7f0501c6;
		public static final int user_timeout = 0x7f0501b5;
		public static final int username_exist_chinese = 0x7f050043;
		public static final int username_greater_12 = 0x7f050042;
		public static final int username_less_6 = 0x7f050041;
		public static final int username_null = 0x7f050040;
		public static final int username_rule = 0x7f050044;
		public static final int version_info = 0x7f050259;
		public static final int video_name = 0x7f0501e3;
		public static final int video_note_delete = 0x7f050171;
		public static final int video_square = 0x7f050097;
		public static final int video_time = 0x7f0501e4;
		public static final int videodetail_commithits = 0x7f0500b1;
		public static final int videodetail_reads = 0x7f0500b0;
		public static final int videodetail_sharehits = 0x7f0500b2;
		public static final int videos = 0x7f05009d;
		public static final int view = 0x7f0501f5;
		public static final int welcome = 0x7f0501c7;
		public static final int whisper = 0x7f0501e9;
		public static final int wiat_to_update = 0x7f0500e6;
		public static final int wt_for_open_camera = 0x7f050210;
		public static final int wt_for_reset_camera = 0x7f050212;
		/**
		 * The last string ID declared. Entries are kept roughly alphabetical, not in value order,
		 * so position in this list says nothing about the value.
		 */
		public static final int wt_for_take_photo = 0x7f050211;
	}

	/**
	 * Layout resource IDs, all with the prefix 0x7f03, meant for setContentView or
	 * LayoutInflater.inflate. Several names here reappear in id or string with other values, such
	 * as progress, head_search and actionbar_item, so the nested class name must always qualify
	 * the field.
	 */
	public static final class layout {
		/**
		 * actionbar and actionbar_item are adjacent layout IDs; id.actionbar_item is a different
		 * value with the same name.
		 */
		public static final int actionbar = 0x7f030000;
		/**
		 * Same simple name as id.actionbar_item, but 0x7f030001 here and 0x7f090010 there, so
		 * static-importing both classes makes an unqualified use ambiguous and it fails to
		 * compile.
		 */
		public static final int actionbar_item = 0x7f030001;

		/** 包含下拉头部信息的ElistView */
		public static final int all_expandable_listview = 0x7f030002;
		/** 公用的listview */
		public static final int all_listview = 0x7f030003;
		/** 横屏的日历界面 */
		public static final int calendar_main = 0x7f030004;
		/** 相机录制界面 */
		public static final int camera = 0x7f030005;
		/** 相机录制主界面 */
		public static final int camera_main = 0x7f030006;
		/** 上传中界面 */
		public static final int camera_submit = 0x7f030007;

		/** 视频条暂停播放控制栏 */
		public static final int controler = 0x7f030009;
		/**
		 * A separate layout from progress further down, though both names refer to progress.
		 */
		public static final int css_progress = 0x7f03000a;
		/** 公用的webview */
		public static final int css_webview = 0x7f03000b;
		/** 包含暂停播放 */
		public static final int cssvideo_controler = 0x7f03000c;
		/**
		 * Kept by name only; it has no comment and no sibling layouts with the same stem.
		 */
		public static final int detail_bar_1 = 0x7f03000d;
		/** 3G网络播放提示UI */
		public static final int dialog_3g_notice = 0x7f03000e;
		/** 默认对话框 */
		public static final int dialog_default = 0x7f03000f;
		/** 发送UI */
		public static final int dialog_post_audio = 0x7f030010;
		/** 发送UI */
		public static final int dialog_post_way = 0x7f030011;
		/**
		 * The plain form; dialog_setup_timespan2 is the next value and a separate layout.
		 */
		public static final int dialog_setup_timespan = 0x7f030012;
		/** 设定推送时间段 */
		public static final int dialog_setup_timespan2 = 0x7f030013;
		/** 自动版本更新的对话框 */
		public static final int dialog_update = 0x7f030014;
		/** e类课程之列表 */
		public static final int e_course_class_detail = 0x7f030015;
		/** e类课程之列表 确认订单与支付界面 */
		public static final int e_course_comfirm = 0x7f030016;
		/** e类课程之列表 在线报名 */
		public static final int e_course_registration = 0x7f030017;
		/** 老师列表适配器 */
		public static final int edu_teacher_list_adapter = 0x7f030018;
		/** 包含下拉头部信息的ElistView */
		public static final int expandablelistview_layout = 0x7f030019;
		/**
		 * Named as it stands; its value follows expandablelistview_layout.
		 */
		public static final int extral = 0x7f03001a;
		/**
		 * Same name as id.head_search, with a different value, so the class qualifier decides
		 * whether a layout or a view is meant.
		 */
		public static final int head_search = 0x7f03001c;
		/** 首页帮助支持 */
		public static final int help_tech = 0x7f03001d;
		/** 训练主窗口 */
		public static final int index_main_tab = 0x7f03001f;
		/** 3m分类列表 */
		public static final int l_3m_classify = 0x7f030020;
		/**
		 * The l_ layouts from here through l_webview are separate IDs, and their values rise with
		 * their alphabetical order.
		 */
		public static final int l_about = 0x7f030021;
		/**
		 * l_cart_footer and l_cart_list are separate layouts; v_cart_list_adapter and
		 * v_cart_add_result are two more cart layouts under the v_ prefix.
		 */
		public static final int l_cart_footer = 0x7f030022;
		/**
		 * See l_cart_footer.
		 */
		public static final int l_cart_list = 0x7f030023;
		/**
		 * Named as it stands; the string clause and id clause_web share its stem.
		 */
		public static final int l_clause_main = 0x7f030024;
		/** 收藏界面 */
		public static final int l_collect_main = 0x7f030025;
		/**
		 * l_collect_question and l_collect_video_list follow l_collect_main in value.
		 */
		public static final int l_collect_question = 0x7f030026;
		/**
		 * See l_collect_question.
		 */
		public static final int l_collect_video_list = 0x7f030027;
		/** 3g的流程使用 */
		public static final int l_cssvideo_controler_m3u8 = 0x7f030028;
		/** 视频条加载UI */
		public static final int l_cssvideo_load = 0x7f030029;
		/**
		 * One of three M3U8 layouts, with l_cssvideo_controler_m3u8 and mediaplayer_m3u8.
		 */
		public static final int l_cssvideo_m3u8 = 0x7f03002a;
		/**
		 * Separate from l_donwload_main and l_mian_download, whose names are spelled as they
		 * stand.
		 */
		public static final int l_download_fragment = 0x7f03002b;
		/** 下载主界面 */
		public static final int l_donwload_main = 0x7f03002c;
		/** 包含图片的下拉列表 */
		public static final int l_edu_collect = 0x7f03002d;
		/** E链接样式 */
		public static final int l_edu_collect_paper = 0x7f03002e;
		/**
		 * Separate from l_edu_knowledge_paper and l_edu_knowlege_example; the latter's spelling
		 * differs, so a search by name must allow for both spellings.
		 */
		public static final int l_edu_knowledge_main = 0x7f03002f;
		/** 知识解析样式 */
		public static final int l_edu_knowledge_paper = 0x7f030030;
		/**
		 * Spelled as it stands, unlike its l_edu_knowledge neighbours.
		 */
		public static final int l_edu_knowlege_example = 0x7f030031;
		/**
		 * Carries a 2 suffix, as do l_edu_testpaper2 and l_edu_video_classroom2; no unsuffixed
		 * forms of these are declared in this class.
		 */
		public static final int l_edu_main2 = 0x7f030032;
		/** 我的订单样式 */
		public static final int l_edu_order_video = 0x7f030033;
		/**
		 * l_edu_question_anylse and l_edu_test_anylse are separate layouts.
		 */
		public static final int l_edu_question_anylse = 0x7f030034;
		/**
		 * Separate from l_edu_teacher_list, the layout right after it.
		 */
		public static final int l_edu_teacher_detail_list = 0x7f030035;
		/** 老师列表 */
		public static final int l_edu_teacher_list = 0x7f030036;
		/**
		 * See l_edu_question_anylse.
		 */
		public static final int l_edu_test_anylse = 0x7f030037;
		/**
		 * l_edu_test_main and l_edu_testing_paper are separate IDs.
		 */
		public static final int l_edu_test_main = 0x7f030038;
		/**
		 * See l_edu_test_main.
		 */
		public static final int l_edu_testing_paper = 0x7f030039;
		/**
		 * Suffixed with 2, like l_edu_main2.
		 */
		public static final int l_edu_testpaper2 = 0x7f03003a;
		/**
		 * l_edu_train and l_edu_train_paper are consecutive, separate layouts.
		 */
		public static final int l_edu_train = 0x7f03003b;
		/**
		 * See l_edu_train.
		 */
		public static final int l_edu_train_paper = 0x7f03003c;
		/**
		 * Suffixed with 2; l_video_classroom_detail is a separate layout.
		 */
		public static final int l_edu_video_classroom2 = 0x7f03003d;
		/**
		 * Followed by l_edu_video_list_by_teacher, a separate layout.
		 */
		public static final int l_edu_video_list = 0x7f03003e;
		/**
		 * See l_edu_video_list.
		 */
		public static final int l_edu_video_list_by_teacher = 0x7f03003f;
		/**
		 * Its value falls between the edu layouts and l_friend.
		 */
		public static final int l_enterprise_login = 0x7f030040;
		/**
		 * l_friend and l_friend_main are separate layouts.
		 */
		public static final int l_friend = 0x7f030041;
		/** 好友主页 */
		public static final int l_friend_main = 0x7f030042;
		/**
		 * Named as it stands.
		 */
		public static final int l_handtext = 0x7f030043;
		/**
		 * Named as it stands; the strings idea, null_idea and submit_idea share its stem.
		 */
		public static final int l_idea = 0x7f030044;
		/**
		 * Separate from l_edu_knowledge_main and the other knowledge layouts.
		 */
		public static final int l_knowledge_detail = 0x7f030045;
		/** 生活主页 */
		public static final int l_life_main = 0x7f030046;
		/**
		 * l_life_video_detail and l_life_video_list are separate IDs from l_life_video_list2.
		 */
		public static final int l_life_video_detail = 0x7f030047;
		/**
		 * See l_life_video_detail.
		 */
		public static final int l_life_video_list = 0x7f030048;
		/** 视频列表横向滚动 */
		public static final int l_life_video_list2 = 0x7f030049;
		/**
		 * l_location_detail_main and l_location_main are separate; the SUPPORT_LOCATION flag does
		 * not affect whether they are declared.
		 */
		public static final int l_location_detail_main = 0x7f03004a;
		/**
		 * See l_location_detail_main.
		 */
		public static final int l_location_main = 0x7f03004b;
		/**
		 * Separate from the lost_ strings, which have their own IDs in string.
		 */
		public static final int l_lost_pass = 0x7f03004c;
		/** 主窗口所有tabactivity */
		public static final int l_main = 0x7f03004d;
		/** 菜单布局 */
		public static final int l_menu_layout = 0x7f03004e;
		/** 信息列表 */
		public static final int l_message_detail_list = 0x7f03004f;
		/**
		 * l_message_edit and l_message_san_mei follow l_message_detail_list.
		 */
		public static final int l_message_edit = 0x7f030050;
		/**
		 * See l_message_edit.
		 */
		public static final int l_message_san_mei = 0x7f030051;
		/**
		 * Spelled as it stands.
		 */
		public static final int l_mian_download = 0x7f030052;
		/**
		 * Named as it stands; the string no_disturb shares its stem.
		 */
		public static final int l_no_disturb = 0x7f030053;
		/**
		 * Named as it stands.
		 */
		public static final int l_personal_info = 0x7f030054;
		/**
		 * Named as it stands.
		 */
		public static final int l_photo_main = 0x7f030055;
		/**
		 * The l_plan layouts run consecutively from here to l_plan_word_detail.
		 */
		public static final int l_plan_create = 0x7f030056;
		/**
		 * See l_plan_create.
		 */
		public static final int l_plan_create_time_layout = 0x7f030057;
		/**
		 * See l_plan_create.
		 */
		public static final int l_plan_list = 0x7f030058;
		/**
		 * See l_plan_create.
		 */
		public static final int l_plan_time_layout = 0x7f030059;
		/**
		 * See l_plan_create.
		 */
		public static final int l_plan_word_detail = 0x7f03005a;
		/**
		 * Named as it stands.
		 */
		public static final int l_register = 0x7f03005b;
		/**
		 * Named as it stands.
		 */
		public static final int l_remark = 0x7f03005c;
		/**
		 * Separate from v_search_friend, which sits in the v_ range.
		 */
		public static final int l_search_friend = 0x7f03005d;
		/** 设置主界面 */
		public static final int l_set_up = 0x7f03005e;
		/** 帮助与支持 */
		public static final int l_setup_help = 0x7f03005f;
		/**
		 * Named as it stands.
		 */
		public static final int l_share_login = 0x7f030060;
		/**
		 * l_square_detail and l_square_detail_word are separate.
		 */
		public static final int l_square_detail = 0x7f030061;
		/**
		 * See l_square_detail.
		 */
		public static final int l_square_detail_word = 0x7f030062;
		/** 广场主界面 */
		public static final int l_square_main = 0x7f030063;
		/** 广场列表横向滚动 */
		public static final int l_square_video_list = 0x7f030064;
		/**
		 * Named as it stands.
		 */
		public static final int l_start_main = 0x7f030065;
		/**
		 * l_study_plan and l_study_plan_create_word are separate layouts.
		 */
		public static final int l_study_plan = 0x7f030066;
		/**
		 * See l_study_plan.
		 */
		public static final int l_study_plan_create_word = 0x7f030067;
		/** 题目提交界面 */
		public static final int l_submit_question = 0x7f030068;
		/**
		 * Separate from v_edu_teacher_detail.
		 */
		public static final int l_teacher_new_detail = 0x7f030069;
		/**
		 * Named as it stands.
		 */
		public static final int l_test = 0x7f03006a;
		/** 修改用户信息界面 */
		public static final int l_user_info = 0x7f03006b;
		/** 课程信息详情 */
		public static final int l_video_classroom_detail = 0x7f03006c;
		/**
		 * Named as it stands.
		 */
		public static final int l_video_sys = 0x7f03006d;
		/** 课程信息详情 不带刷新 */
		public static final int l_webview = 0x7f03006e;

		/**
		 * One of three M3U8 layouts, alongside l_cssvideo_m3u8 and l_cssvideo_controler_m3u8.
		 */
		public static final int mediaplayer_m3u8 = 0x7f03006f;
		/** 信息主界面 */
		public static final int message = 0x7f030070;
		/** 图文信息发送的item */
		public static final int message_detail_item = 0x7f030071;
		/** 图文信息发送的item */
		public static final int message_detail_list = 0x7f030072;
		/** 图文信息接收的item */
		public static final int message_receiver_adapter = 0x7f030073;
		/** 图文信息发送的item */
		public static final int message_sender_adapter = 0x7f030074;
		/** 音频播放 */
		public static final int n_audio_play = 0x7f030075;
		/** 3M通知 */
		public static final int n_dialog_notice_play = 0x7f030076;
		/**
		 * Separate from v_group_video_download_adapter.
		 */
		public static final int n_group_video_download = 0x7f030077;
		/** 手写笔记执行 横屏 */
		public static final int n_handnote_land = 0x7f030078;
		/** 手写笔记执行 */
		public static final int n_handnote_v = 0x7f030079;
		/**
		 * n_note_dialog, n_note_listview_header and n_note_video_dialog_2 are separate layouts.
		 */
		public static final int n_note_dialog = 0x7f03007b;
		/**
		 * See n_note_dialog.
		 */
		public static final int n_note_listview_header = 0x7f03007c;
		/**
		 * See n_note_dialog.
		 */
		public static final int n_note_video_dialog_2 = 0x7f03007d;
		/**
		 * n_option_panel_adapter and n_optionpanel_view differ by one underscore and are separate
		 * IDs.
		 */
		public static final int n_option_panel_adapter = 0x7f030080;
		/**
		 * Named as it stands.
		 */
		public static final int n_option_v = 0x7f030081;
		/**
		 * See n_option_panel_adapter.
		 */
		public static final int n_optionpanel_view = 0x7f030082;
		/**
		 * Named as it stands.
		 */
		public static final int n_true_or_false_dialog = 0x7f030083;
		/** 欢迎页 */
		public static final int n_welcome = 0x7f030084;
		/** 欢迎页 横向 */
		public static final int n_welcome_adapter = 0x7f030085;
		/** 加入手写笔记播放窗口 */
		public static final int ne_panel_layout = 0x7f030086;
		/** 无数据提示框 */
		public static final int no_data = 0x7f030087;
		/** Activity：视频播放页面的布局 横向 */
		public static final int play_horizontal = 0x7f030089;

		/**
		 * Same name as id.progress; this is 0x7f03008a, a layout, and id.progress is 0x7f090085, a
		 * view.
		 */
		public static final int progress = 0x7f03008a;
		/**
		 * Named as it stands.
		 */
		public static final int time2_layout = 0x7f03008b;
		/**
		 * The v_ layouts from here to v_video_xuanji rise in value with their alphabetical order.
		 */
		public static final int v_anthologie_adapter = 0x7f030095;
		/**
		 * Named as it stands.
		 */
		public static final int v_btn_page = 0x7f030096;
		/**
		 * See l_cart_footer.
		 */
		public static final int v_cart_add_result = 0x7f030097;
		/**
		 * See l_cart_footer.
		 */
		public static final int v_cart_list_adapter = 0x7f030098;
		/**
		 * Named as it stands.
		 */
		public static final int v_chat_dialog = 0x7f030099;
		/**
		 * Named as it stands; v_remind_buy_dialog is a separate layout.
		 */
		public static final int v_comfirm_buy_dialog = 0x7f03009a;
		/**
		 * Named as it stands.
		 */
		public static final int v_download_adapter = 0x7f03009b;
		/**
		 * The grid and list adapter layouts are consecutive, separate IDs.
		 */
		public static final int v_edu_main_grid_adapter = 0x7f03009c;
		/**
		 * See v_edu_main_grid_adapter.
		 */
		public static final int v_edu_main_list_adapter = 0x7f03009d;
		/**
		 * Named as it stands.
		 */
		public static final int v_edu_my_order_adapter = 0x7f03009e;
		/**
		 * Named as it stands.
		 */
		public static final int v_edu_option_dialog = 0x7f03009f;
		/**
		 * Separate from l_edu_teacher_detail_list and l_teacher_new_detail.
		 */
		public static final int v_edu_teacher_detail = 0x7f0300a0;
		/**
		 * Named as it stands.
		 */
		public static final int v_edu_test_anylse_adapter = 0x7f0300a1;
		/**
		 * Named as it stands.
		 */
		public static final int v_edu_video_classroom_adapter = 0x7f0300a2;
		/**
		 * Named as it stands.
		 */
		public static final int v_forward_video_list_adapter = 0x7f0300a3;

		/**
		 * v_friend_list and v_friend_list_adapter are consecutive, separate layouts.
		 */
		public static final int v_friend_list = 0x7f0300a4;
		/**
		 * See v_friend_list.
		 */
		public static final int v_friend_list_adapter = 0x7f0300a5;
		/**
		 * Separate from n_group_video_download.
		 */
		public static final int v_group_video_download_adapter = 0x7f0300a6;
		/**
		 * Named as it stands.
		 */
		public static final int v_head_image_view = 0x7f0300a7;
		/**
		 * Named as it stands.
		 */
		public static final int v_imageview_dot = 0x7f0300a8;
		/**
		 * Named as it stands.
		 */
		public static final int v_knowledge_list_adapter = 0x7f0300a9;
		/**
		 * Named as it stands.
		 */
		public static final int v_life_video_adapter = 0x7f0300aa;
		/**
		 * v_life_video_head and v_life_video_head2 are separate layouts.
		 */
		public static final int v_life_video_head = 0x7f0300ab;
		/**
		 * See v_life_video_head.
		 */
		public static final int v_life_video_head2 = 0x7f0300ac;
		/**
		 * Spelled as it stands.
		 */
		public static final int v_list_plan_adatper = 0x7f0300ad;

		/**
		 * The three footer layouts are consecutive, 0x7f0300ae to 0x7f0300b0, but each should
		 * still be named rather than computed.
		 */
		public static final int v_listview_footer = 0x7f0300ae;
		/**
		 * See v_listview_footer.
		 */
		public static final int v_listview_footer2 = 0x7f0300af;
		/**
		 * See v_listview_footer.
		 */
		public static final int v_listview_footer3 = 0x7f0300b0;

		/**
		 * v_listview_header and v_listview_header_new are separate layouts.
		 */
		public static final int v_listview_header = 0x7f0300b1;
		/**
		 * See v_listview_header.
		 */
		public static final int v_listview_header_new = 0x7f0300b2;
		/**
		 * Named as it stands.
		 */
		public static final int v_location_detail_dialog = 0x7f0300b3;
		/**
		 * Named as it stands.
		 */
		public static final int v_menu_item = 0x7f0300b4;
		/**
		 * Carries a 2 suffix; no unsuffixed form is declared in this class.
		 */
		public static final int v_message_adapter2 = 0x7f0300b5;
		/**
		 * Named as it stands; v_nearby_friend_list_adapter follows it.
		 */
		public static final int v_nearby_friend_list = 0x7f0300b7;

		/**
		 * See v_nearby_friend_list.
		 */
		public static final int v_nearby_friend_list_adapter = 0x7f0300b8;
		/**
		 * Named as it stands.
		 */
		public static final int v_nine_main = 0x7f0300b9;
		/**
		 * Named as it stands.
		 */
		public static final int v_note_adapter = 0x7f0300ba;

		/** 通知栏显示布局 */
		public static final int v_notify_layout = 0x7f0300bb;
		/**
		 * v_option_bar_view and v_option_bar_view2 are consecutive, separate layouts.
		 */
		public static final int v_option_bar_view = 0x7f0300bc;
		/**
		 * See v_option_bar_view.
		 */
		public static final int v_option_bar_view2 = 0x7f0300bd;
		/**
		 * Same stem as id.personal_friends_head, but a layout with its own value.
		 */
		public static final int v_personal_friends_head = 0x7f0300bf;
		/**
		 * Named as it stands.
		 */
		public static final int v_play_btn = 0x7f0300c0;
		/**
		 * Named as it stands.
		 */
		public static final int v_player_work = 0x7f0300c1;
		/** 当前最后一张图片的预览 */
		public static final int v_preview_image = 0x7f0300c2;
		/**
		 * Named as it stands.
		 */
		public static final int v_record_audio = 0x7f0300c4;
		/**
		 * Named as it stands.
		 */
		public static final int v_remind_buy_dialog = 0x7f0300c5;
		/**
		 * Separate from l_search_friend.
		 */
		public static final int v_search_friend = 0x7f0300c6;
		/**
		 * Named as it stands.
		 */
		public static final int v_share_adapter = 0x7f0300c7;
		/**
		 * Named as it stands.
		 */
		public static final int v_simple_tabs = 0x7f0300c8;
		/**
		 * The three v_spinner layouts are consecutive, separate IDs.
		 */
		public static final int v_spinner_list = 0x7f0300c9;
		/**
		 * See v_spinner_list.
		 */
		public static final int v_spinner_list_distance = 0x7f0300ca;
		/**
		 * See v_spinner_list.
		 */
		public static final int v_spinner_textview = 0x7f0300cb;
		/**
		 * v_study_select_date and v_study_select_time are separate layouts.
		 */
		public static final int v_study_select_date = 0x7f0300cc;
		/**
		 * See v_study_select_date.
		 */
		public static final int v_study_select_time = 0x7f0300cd;
		/**
		 * Named as it stands.
		 */
		public static final int v_tab_item = 0x7f0300ce;
		/**
		 * Named as it stands.
		 */
		public static final int v_testpaper_list_adapter = 0x7f0300d0;
		/**
		 * Named as it stands.
		 */
		public static final int v_threeclassify_list_adapter = 0x7f0300d1;
		/**
		 * Named as it stands.
		 */
		public static final int v_time_wheel = 0x7f0300d2;
		/**
		 * Named as it stands.
		 */
		public static final int v_title_bar = 0x7f0300d3;
		/**
		 * Separate from v_life_video_head.
		 */
		public static final int v_video_head = 0x7f0300d7;
		/**
		 * Named as it stands.
		 */
		public static final int v_video_xuanji = 0x7f0300d9;
		/** 语音发送是显示的图层 */
		public static final int volume_dialog = 0x7f0300db;
		/**
		 * Named as it stands.
		 */
		public static final int wheel_text_item = 0x7f0300dc;
		/**
		 * The last layout ID declared, 0x7f0300dd.
		 */
		public static final int x_study_gride_main = 0x7f0300dd;

	}

	/**
	 * View IDs, all with the prefix 0x7f09, for findViewById. Several names differ only in case or
	 * underscores and still point to different views: listView 0x7f0900e1, listview 0x7f09007c and
	 * list_view 0x7f0900a5 are three IDs, as are linearLayout1 and linearlayout1. A slip in
	 * spelling therefore compiles but finds a different view or none.
	 */
	public static final class id {

		/**
		 * Named as it stands.
		 */
		public static final int FrameLayoutcenter = 0x7f09003e;
		/**
		 * Named as it stands.
		 */
		public static final int FrameLayoutright = 0x7f090041;
		/**
		 * Separate from progressBar and progress further down.
		 */
		public static final int ProgressBar01 = 0x7f0900b7;
		/**
		 * Named as it stands.
		 */
		public static final int RelaytiveLayout23 = 0x7f090019;

		/**
		 * Capitalised as it stands.
		 */
		public static final int Top_Date = 0x7f090012;
		/**
		 * Named as it stands.
		 */
		public static final int aboutButton = 0x7f090121;
		/**
		 * Named as it stands.
		 */
		public static final int account = 0x7f0900ea;
		/**
		 * The actionbar_ IDs run from 0x7f090009 to 0x7f090010 but are declared alphabetically,
		 * not in value order.
		 */
		public static final int actionbar_actions = 0x7f09000d;
		public static final int actionbar_home_bg = 0x7f09000a;
		public static final int actionbar_home_btn = 0x7f09000b;
		public static final int actionbar_home_is_back = 0x7f09000c;
		public static final int actionbar_home_logo = 0x7f090009;
		public static final int actionbar_item = 0x7f090010;
		public static final int actionbar_progress = 0x7f09000e;
		public static final int actionbar_title = 0x7f09000f;
		public static final int alpha = 0x7f0901c9;
		public static final int anchor_list = 0x7f0901f9;
		
		/**
		 * Named as it stands.
		 */
		public static final int answer = 0x7f0900d0;
		/**
		 * Named as it stands.
		 */
		public static final int arrow = 0x7f0901f3;
		/** 关注按钮 */
		public static final int attentionBtn = 0x7f090146;
		/**
		 * Named as it stands.
		 */
		public static final int audio_player_view = 0x7f090168;

		/**
		 * Named as it stands.
		 */
		public static final int avBtn = 0x7f09015e;
		/**
		 * Named as it stands.
		 */
		public static final int backBtn = 0x7f09001b;
		/**
		 * Named as it stands.
		 */
		public static final int bar = 0x7f090187;
		/**
		 * Named as it stands.
		 */
		public static final int bar_text = 0x7f0901d7;
		/**
		 * Named as it stands.
		 */
		public static final int base_layout = 0x7f0901c8;
		/**
		 * Named as it stands.
		 */
		public static final int below = 0x7f090038;
		/**
		 * Named as it stands; p_big and small are separate IDs.
		 */
		public static final int big = 0x7f0900f8;
		/**
		 * Named as it stands.
		 */
		public static final int biji=0x7f0901f7;
		/**
		 * bottom is 0x7f090001, top is 0x7f090000 and right is 0x7f090003; each is its own view
		 * ID.
		 */
		public static final int bottom = 0x7f090001;
		/** 评论删除按钮 */
		public static final int bottom_delete = 0x7f0900df;

		/**
		 * btn_datetime_cancel and btn_datetime_sure are separate IDs.
		 */
		public static final int btn_datetime_cancel = 0x7f09010a;
		/**
		 * See btn_datetime_cancel.
		 */
		public static final int btn_datetime_sure = 0x7f090109;
		/**
		 * Named as it stands.
		 */
		public static final int btn_go_shopping = 0x7f090075;

		/**
		 * btn_next_month and btn_pre_month are consecutive IDs.
		 */
		public static final int btn_next_month = 0x7f090014;

		/**
		 * See btn_next_month.
		 */
		public static final int btn_pre_month = 0x7f090013;
		/**
		 * The button1 to button4 values do not follow their numbers: button1 is 0x7f09010b,
		 * button2 0x7f090028, button3 0x7f090025 and button4 0x7f090029. So button1 + 1 is not
		 * button2, and each must be named directly.
		 */
		public static final int button1 = 0x7f09010b;
		/**
		 * See button1.
		 */
		public static final int button2 = 0x7f090028;
		/**
		 * See button1.
		 */
		public static final int button3 = 0x7f090025;
		/**
		 * See button1.
		 */
		public static final int button4 = 0x7f090029;
		/**
		 * Named as it stands.
		 */
		public static final int button_capture = 0x7f090016;
		/**
		 * Named as it stands.
		 */
		public static final int button_play = 0x7f09002d;
		/**
		 * Named as it stands.
		 */
		public static final int button_sound = 0x7f09002e;
		/**
		 * The camera_ IDs are separate views.
		 */
		public static final int camera_alltime = 0x7f09001e;
		/**
		 * See camera_alltime.
		 */
		public static final int camera_cancel = 0x7f090024;
		/**
		 * See camera_alltime.
		 */
		public static final int camera_icon = 0x7f09001c;
		/**
		 * See camera_alltime.
		 */
		public static final int camera_note = 0x7f090018;
		/**
		 * See camera_alltime.
		 */
		public static final int camera_play = 0x7f09001a;

		/**
		 * See camera_alltime.
		 */
		public static final int camera_preview = 0x7f090015;
		/**
		 * See camera_alltime.
		 */
		public static final int camera_replay = 0x7f090021;
		/**
		 * See camera_alltime.
		 */
		public static final int camera_review = 0x7f090020;

		/**
		 * Same name as layout.camera_submit, but a view ID with its own value.
		 */
		public static final int camera_submit = 0x7f090023;
		/**
		 * See camera_alltime.
		 */
		public static final int camera_time = 0x7f09001d;
		/**
		 * Named as it stands.
		 */
		public static final int cancelBtn = 0x7f090189;
		/**
		 * Named as it stands.
		 */
		public static final int cart_delete = 0x7f0901b8;
		/**
		 * Same name as string.cart_empty, with a different value.
		 */
		public static final int cart_empty = 0x7f090073;
		/**
		 * Named as it stands.
		 */
		public static final int cart_list_rl = 0x7f09006f;
		/**
		 * Named as it stands.
		 */
		public static final int cart_listview = 0x7f090076;
		/**
		 * Named as it stands.
		 */
		public static final int cart_rl = 0x7f0901b5;
		/**
		 * Named as it stands.
		 */
		public static final int cb_push = 0x7f0900e4;
		/** 修改密码 */
		public static final int change_pass = 0x7f0900b5;

		/**
		 * chat_mode and chatmodeLayout are separate IDs.
		 */
		public static final int chat_mode = 0x7f09015d;
		/**
		 * See chat_mode.
		 */
		public static final int chatmodeLayout = 0x7f0900d9;

		/**
		 * Named as it stands.
		 */
		public static final int checkBox = 0x7f090112;
		/**
		 * Named as it stands.
		 */
		public static final int checkCartButton = 0x7f09011c;
		/**
		 * Named as it stands.
		 */
		public static final int choose_color = 0x7f090174;
		/**
		 * Named as it stands.
		 */
		public static final int clause_web = 0x7f090077;

		/**
		 * Named as it stands.
		 */
		public static final int clear = 0x7f090171;
		/**
		 * Named as it stands.
		 */
		public static final int collect = 0x7f0900ac;
		/**
		 * Named as it stands.
		 */
		public static final int commentBtn = 0x7f0900cf;

		/**
		 * Named as it stands.
		 */
		public static final int contactsBtn = 0x7f09015a;
		/**
		 * Named as it stands.
		 */
		public static final int content = 0x7f0900bd;
		/**
		 * Named as it stands.
		 */
		public static final int continueShopping = 0x7f0901b4;
		public static final int copyrightTV = 0x7f09006d;
		public static final int copyrightTV1 = 0x7f09006c;
		/** 确认报名*/
		public static final int coursePanel = 0x7f09018b;
		/**
		 * Named as it stands.
		 */
		public static final int curr_span = 0x7f0900e7;
		/**
		 * d_read, d_comment and d_share are consecutive IDs.
		 */
		public static final int d_comment = 0x7f09012a;
		/**
		 * See d_comment.
		 */
		public static final int d_read = 0x7f090129;
		/**
		 * See d_comment.
		 */
		public static final int d_share = 0x7f09012b;
		/**
		 * Named as it stands.
		 */
		public static final int date = 0x7f09012f;
		/**
		 * year, month and day are consecutive IDs, 0x7f09010e to 0x7f090110.
		 */
		public static final int day = 0x7f090110;
		/**
		 * Separate from delBtn and deleteBtn.
		 */
		public static final int del = 0x7f090176;
		/*离线播放删除按钮*/
		public static final int delBtn = 0x7f090169;
		/*下载删除按钮*/
		public static final int deleteBtn = 0x7f0900e0;
		/**
		 * Named as it stands.
		 */
		public static final int dialog = 0x7f090031;
		/**
		 * Named as it stands.
		 */
		public static final int dialogMenuBtn = 0x7f0901d4;

		/**
		 * Named as it stands.
		 */
		public static final int dialog_content_main = 0x7f090037;
		/**
		 * The dialog buttons run positive 0x7f090039, middle 0x7f09003a, negative 0x7f09003b.
		 */
		public static final int dialog_middle_button = 0x7f09003a;

		/**
		 * See dialog_middle_button.
		 */
		public static final int dialog_negative_button = 0x7f09003b;

		/** 对话框的左键 肯定 */
		public static final int dialog_positive_button = 0x7f090039;
		/**
		 * Same name as string.dialog_title, with a different value.
		 */
		public static final int dialog_title = 0x7f090036;

		/** 对接框的标题外层 */
		public static final int dialog_title_layout = 0x7f090035;
		/**
		 * docetBt, recetBt and stopcetBt are spelled as they stand and are separate IDs.
		 */
		public static final int docetBt = 0x7f09003f;
		/**
		 * Named as it stands.
		 */
		public static final int download_delete = 0x7f0901be;
		/**
		 * Named as it stands.
		 */
		public static final int download_download = 0x7f0901bd;
		/**
		 * Named as it stands.
		 */
		public static final int download_list = 0x7f090089;
		/**
		 * Named as it stands.
		 */
		public static final int download_progress = 0x7f0900f5;
		/**
		 * Named as it stands.
		 */
		public static final int download_states = 0x7f0901bb;
		/**
		 * Named as it stands.
		 */
		public static final int download_videoname = 0x7f0901ba;
		
		
		/**
		 * Named as it stands.
		 */
		public static final int drawer = 0x7f090131;
		/**
		 * Named as it stands.
		 */
		public static final int duration = 0x7f09002a;
		/**
		 * Named as it stands.
		 */
		public static final int edittext = 0x7f0900f9;
		/**
		 * Separate from et_email and et_mail.
		 */
		public static final int email = 0x7f0900f2;
		/**
		 * endTime and end_time are separate IDs, as are startTime and start_time.
		 */
		public static final int endTime = 0x7f090047;
		/**
		 * Named as it stands.
		 */
		public static final int end_date = 0x7f090103;
		/**
		 * See endTime.
		 */
		public static final int end_time = 0x7f090104;

		/**
		 * The et_ IDs are separate views.
		 */
		public static final int et_accounts = 0x7f090058;
		/**
		 * See et_accounts.
		 */
		public static final int et_changepass = 0x7f0900d4;
		/**
		 * See et_accounts.
		 */
		public static final int et_conPasswrod = 0x7f0900f0;
		/**
		 * See et_accounts.
		 */
		public static final int et_contents = 0x7f090161;
		/**
		 * See email.
		 */
		public static final int et_email = 0x7f0900f3;
		/**
		 * See et_accounts.
		 */
		public static final int et_keywords = 0x7f090066;
		/**
		 * See email.
		 */
		public static final int et_mail = 0x7f090114;
		/**
		 * Spelled as it stands.
		 */
		public static final int et_moble = 0x7f090059;
		/**
		 * See et_accounts.
		 */
		public static final int et_msidn = 0x7f090113;
		/**
		 * Separate from password.
		 */
		public static final int et_password = 0x7f0900b1;
		/**
		 * Named as it stands.
		 */
		public static final int example = 0x7f090155;
		/** 老师列表 */
		public static final int expandableListView = 0x7f090061;
		/**
		 * Named as it stands.
		 */
		public static final int fast_position = 0x7f0900bc;
		/**
		 * Named as it stands.
		 */
		public static final int fast_scroller = 0x7f0900bb;
		/**
		 * Named as it stands.
		 */
		public static final int font_fudiao = 0x7f090172;
		/**
		 * Named as it stands.
		 */
		public static final int font_mohu = 0x7f090173;
		/**
		 * Named as it stands.
		 */
		public static final int footer = 0x7f0901d6;
		/**
		 * fr_audio_screen and fr_camera_screen are separate IDs.
		 */
		public static final int fr_audio_screen = 0x7f09003c;
		/**
		 * See fr_audio_screen.
		 */
		public static final int fr_camera_screen = 0x7f090043;
		/**
		 * Named as it stands.
		 */
		public static final int fr_progress = 0x7f09016c;
		/**
		 * Named as it stands.
		 */
		public static final int fr_switch_bar = 0x7f0900d8;
		/**
		 * Named as it stands.
		 */
		public static final int frameLayout1 = 0x7f090105;
		/** 好友主页 */
		public static final int friend_listview = 0x7f0900ba;

		/**
		 * Named as it stands.
		 */
		public static final int fshrButton = 0x7f09011d;
		/**
		 * Named as it stands.
		 */
		public static final int goToCart = 0x7f0901b3;
		/**
		 * Named as it stands.
		 */
		public static final int goToPay = 0x7f090072;
		/**
		 * grid_view and gridview are separate IDs.
		 */
		public static final int grid_view = 0x7f0900c2;
		/**
		 * See grid_view.
		 */
		public static final int gridview = 0x7f09009f;
		/**
		 * Named as it stands.
		 */
		public static final int handle = 0x7f090132;
		/**
		 * Named as it stands.
		 */
		public static final int handtextinputview = 0x7f090170;
		/**
		 * Named as it stands.
		 */
		public static final int handtextview = 0x7f09016f;
	

		/**
		 * Named as it stands.
		 */
		public static final int has_played = 0x7f090027;
		/**
		 * The head_ IDs are separate views.
		 */
		public static final int head_arrowImageView = 0x7f090179;
		/**
		 * See head_arrowImageView.
		 */
		public static final int head_lastUpdatedTextView = 0x7f09017c;
		/**
		 * See head_arrowImageView.
		 */
		public static final int head_progressBar = 0x7f09017a;
		/**
		 * Same name as layout.head_search, with a different value.
		 */
		public static final int head_search = 0x7f090065;
		/**
		 * See head_arrowImageView.
		 */
		public static final int head_tipsTextView = 0x7f09017b;
		/**
		 * head_video and head_video2 are consecutive, separate IDs.
		 */
		public static final int head_video = 0x7f090182;
		/**
		 * See head_video.
		 */
		public static final int head_video2 = 0x7f090183;
		/**
		 * Named as it stands.
		 */
		public static final int helpButton = 0x7f090122;
		/**
		 * Named as it stands.
		 */
		public static final int help_techsupt = 0x7f090067;

		/**
		 * Named as it stands.
		 */
		public static final int hour = 0x7f090107;
		/**
		 * The ib_ IDs are separate views.
		 */
		public static final int ib_audio = 0x7f090133;
		/**
		 * See ib_audio.
		 */
		public static final int ib_handnote = 0x7f0900da;
		/**
		 * See ib_audio.
		 */
		public static final int ib_local_pic = 0x7f0900dd;
		/**
		 * See ib_audio.
		 */
		public static final int ib_location = 0x7f0900de;
		/**
		 * See ib_audio.
		 */
		public static final int ib_photo = 0x7f0900db;
		/**
		 * See ib_audio.
		 */
		public static final int ib_preview = 0x7f090134;
		/**
		 * See ib_audio.
		 */
		public static final int ib_video = 0x7f0900dc;
		/**
		 * Named as it stands.
		 */
		public static final int ideaButton = 0x7f09011e;

		/**
		 * Named as it stands.
		 */
		public static final int image = 0x7f09016d;

		/**
		 * imageView and imageview1 are separate IDs.
		 */
		public static final int imageView = 0x7f090051;
		/**
		 * Named as it stands.
		 */
		public static final int image_layout = 0x7f0900f4;

		/**
		 * See imageView.
		 */
		public static final int imageview1 = 0x7f090052;
		/**
		 * Named as it stands.
		 */
		public static final int indicator = 0x7f09007a;

		/**
		 * Named as it stands.
		 */
		public static final int info_1 = 0x7f0901cb;
		/**
		 * Named as it stands.
		 */
		public static final int inputText = 0x7f090130;
		/**
		 * Named as it stands.
		 */
		public static final int introduction = 0x7f09014b;
		/**
		 * Named as it stands.
		 */
		public static final int item_tab_host = 0x7f090068;
		/**
		 * Named as it stands.
		 */
		public static final int iv_arrow = 0x7f0901e5;
		/**
		 * Named as it stands.
		 */
		public static final int iv_bei = 0x7f09014d;
		/** 头像 */
		public static final int iv_card = 0x7f09014c;
		/** 删除 */
		public static final int iv_delete = 0x7f09014e;

		/**
		 * Named as it stands.
		 */
		public static final int iv_detail = 0x7f09005e;
		/**
		 * Named as it stands.
		 */
		public static final int iv_friendImg = 0x7f0901c6;
		/** 播放-生活主页 */
		public static final int iv_icon = 0x7f0901da;
		/**
		 * Named as it stands.
		 */
		public static final int iv_image = 0x7f090164;
		/**
		 * Named as it stands.
		 */
		public static final int iv_lahei = 0x7f09014f;

		/**
		 * Named as it stands.
		 */
		public static final int iv_offline_flag = 0x7f09016b;
		/** 支付状态 */
		public static final int iv_pay_status = 0x7f090127;
		/**
		 * Named as it stands.
		 */
		public static final int iv_review = 0x7f0901d2;
		/**
		 * Named as it stands.
		 */
		public static final int iv_videoImage = 0x7f0900c4;
		/**
		 * Named as it stands.
		 */
		public static final int iv_videoPlay = 0x7f090167;
		/**
		 * Named as it stands.
		 */
		public static final int jiangyi=0x7f0901f8;
		/**
		 * Named as it stands.
		 */
		public static final int jifen = 0x7f090154;

		/**
		 * Named as it stands.
		 */
		public static final int knowledge = 0x7f0900d1;
		/**
		 * Named as it stands.
		 */
		public static final int knowledgeList = 0x7f09009e;
		/**
		 * Named as it stands.
		 */
		public static final int knowledge_text = 0x7f0901d0;
		/**
		 * Named as it stands.
		 */
		public static final int knowledge_webview = 0x7f0900c0;

		/**
		 * Named as it stands.
		 */
		public static final int knowledgelistLayout = 0x7f090184;
		/**
		 * Spelled as it stands.
		 */
		public static final int konwledge_train = 0x7f0901d1;
		/**
		 * Named as it stands.
		 */
		public static final int l_chat = 0x7f0901b9;
		/**
		 * Named as it stands.
		 */
		public static final int l_record = 0x7f0901e9;
		/**
		 * layout1 and layout2 are not consecutive: 0x7f0900d3 and 0x7f090135.
		 */
		public static final int layout1 = 0x7f0900d3;
		/**
		 * See layout1.
		 */
		public static final int layout2 = 0x7f090135;
		/**
		 * linearLayout1 and linearlayout1 differ only in case and are separate IDs; the same goes
		 * for linearLayout2 and linearlayout2.
		 */
		public static final int linearLayout1 = 0x7f09001f;
		/**
		 * See linearLayout1.
		 */
		public static final int linearLayout2 = 0x7f090057;
		/**
		 * See linearLayout1.
		 */
		public static final int linearlayout1 = 0x7f0900b0;
		/**
		 * See linearLayout1.
		 */
		public static final int linearlayout2 = 0x7f090147;
		/**
		 * Named as it stands.
		 */
		public static final int linearlayoutdate = 0x7f0900c3;
		/**
		 * See the note on this class about list_view, listView and listview.
		 */
		public static final int list_view = 0x7f0900a5;
		/**
		 * See list_view.
		 */
		public static final int listView = 0x7f0900e1;
		/**
		 * See list_view.
		 */
		public static final int listview = 0x7f09007c;
		/**
		 * Named as it stands.
		 */
		public static final int ll = 0x7f090080;
		/**
		 * ll_answerC and ll_answerR are separate IDs.
		 */
		public static final int ll_answerC = 0x7f090094;
		/**
		 * See ll_answerC.
		 */
		public static final int ll_answerR = 0x7f09008c;
		/**
		 * ll_bottom and ll_top are separate IDs.
		 */
		public static final int ll_bottom = 0x7f09007f;
		/**
		 * Named as it stands.
		 */
		public static final int ll_desc = 0x7f0900cb;

		/**
		 * Named as it stands.
		 */
		public static final int ll_img = 0x7f0900a3;
		/**
		 * Named as it stands.
		 */
		public static final int ll_progress = 0x7f09018d;
		/**
		 * ll_receiver and ll_sender are consecutive, separate IDs.
		 */
		public static final int ll_receiver = 0x7f090159;
		/**
		 * See ll_receiver.
		 */
		public static final int ll_sender = 0x7f090158;

		/**
		 * See ll_bottom.
		 */
		public static final int ll_top = 0x7f090088;

		/**
		 * Named as it stands.
		 */
		public static final int locationAddress = 0x7f090166;
		/**
		 * Named as it stands.
		 */
		public static final int loginBtn = 0x7f0900b3;
		/**
		 * Named as it stands.
		 */
		public static final int lst_item = 0x7f0901d9;

		/**
		 * Named as it stands.
		 */
		public static final int mainLayout = 0x7f0901c1;

		/**
		 * Named as it stands.
		 */
		public static final int mapView = 0x7f0900d2;
		/**
		 * Named as it stands.
		 */
		public static final int markBtn = 0x7f090117;

		/**
		 * Named as it stands.
		 */
		public static final int menu_content = 0x7f0901d8;
		/**
		 * Named as it stands.
		 */
		public static final int messageLinear = 0x7f090157;

		/** 跟新信息的list */
		public static final int message_listview = 0x7f0900d6;

		/**
		 * Named as it stands.
		 */
		public static final int mins = 0x7f090108;
		/**
		 * Named as it stands.
		 */
		public static final int mobile = 0x7f0900f1;

		/**
		 * See day.
		 */
		public static final int month = 0x7f09010f;
		/**
		 * myCheck1 to myCheck6 are consecutive, 0x7f090095 to 0x7f09009a, so myCheck1 + i gives
		 * the (i+1)th box today. That holds only while the literals stay consecutive.
		 */
		public static final int myCheck1 = 0x7f090095;
		/**
		 * See myCheck1.
		 */
		public static final int myCheck2 = 0x7f090096;
		/**
		 * See myCheck1.
		 */
		public static final int myCheck3 = 0x7f090097;
		/**
		 * See myCheck1.
		 */
		public static final int myCheck4 = 0x7f090098;
		/**
		 * See myCheck1.
		 */
		public static final int myCheck5 = 0x7f090099;
		/**
		 * See myCheck1.
		 */
		public static final int myCheck6 = 0x7f09009a;
		/**
		 * myRadioButton1 to myRadioButton6 are consecutive, 0x7f09008e to 0x7f090093, with
		 * myRadioGroup just below at 0x7f09008d, one step before the first button.
		 */
		public static final int myRadioButton1 = 0x7f09008e;
		/**
		 * See myRadioButton1.
		 */
		public static final int myRadioButton2 = 0x7f09008f;
		/**
		 * See myRadioButton1.
		 */
		public static final int myRadioButton3 = 0x7f090090;
		/**
		 * See myRadioButton1.
		 */
		public static final int myRadioButton4 = 0x7f090091;
		/**
		 * See myRadioButton1.
		 */
		public static final int myRadioButton5 = 0x7f090092;
		/**
		 * See myRadioButton1.
		 */
		public static final int myRadioButton6 = 0x7f090093;
		/**
		 * See myRadioButton1.
		 */
		public static final int myRadioGroup = 0x7f09008d;
		/**
		 * Separate from webView and webview.
		 */
		public static final int myWebView = 0x7f09008a;
		/**
		 * Named as it stands.
		 */
		public static final int mynotePanel = 0x7f09017f;
		/**
		 * Named as it stands.
		 */
		public static final int myvideolay = 0x7f0901b1;

		/**
		 * Named as it stands.
		 */
		public static final int name = 0x7f0901dc;

		/**
		 * Named as it stands.
		 */
		public static final int newline = 0x7f090175;
		/**
		 * Named as it stands.
		 */
		public static final int nextBtn = 0x7f09009d;

		/**
		 * nickName and nickname differ only in case and are separate IDs.
		 */
		public static final int nickName = 0x7f0901c7;

		/**
		 * See nickName.
		 */
		public static final int nickname = 0x7f0900ec;
		/** 设置免打扰时间 */
		public static final int noDisturbButton = 0x7f09011f;

		/**
		 * Named as it stands.
		 */
		public static final int noReadTotal = 0x7f0901db;
		/**
		 * Same name as string.no_data and layout.no_data, each with its own value.
		 */
		public static final int no_data = 0x7f09007d;

		/**
		 * Named as it stands.
		 */
		public static final int no_data_text = 0x7f09018c;
		/**
		 * Named as it stands.
		 */
		public static final int notePanel = 0x7f09018a;
		/**
		 * Named as it stands.
		 */
		public static final int note_2 = 0x7f09017e;
		/**
		 * Named as it stands.
		 */
		public static final int notice = 0x7f0900a6;
		/**
		 * Named as it stands.
		 */
		public static final int notice_wifi = 0x7f090119;

		/**
		 * Named as it stands.
		 */
		public static final int offlineButton = 0x7f09011b;
		/**
		 * Named as it stands.
		 */
		public static final int offline_flag = 0x7f0901dd;
		/**
		 * offline_play and online_play are consecutive, separate IDs.
		 */
		public static final int offline_play = 0x7f0901e7;
		/**
		 * See offline_play.
		 */
		public static final int online_play = 0x7f0901e6;
		
		/**
		 * Named as it stands.
		 */
		public static final int opennotePanel = 0x7f090181;
		/**
		 * Named as it stands.
		 */
		public static final int option = 0x7f0901c3;
		/**
		 * Named as it stands.
		 */
		public static final int option_head = 0x7f0900a0;
		/**
		 * p_big and p_small are consecutive, separate IDs.
		 */
		public static final int p_big = 0x7f0901ce;

		/**
		 * See p_big.
		 */
		public static final int p_small = 0x7f0901cf;
		/**
		 * Named as it stands.
		 */
		public static final int paper_text = 0x7f090185;
		/**
		 * Named as it stands.
		 */
		public static final int panel = 0x7f0900a1;
		/**
		 * Named as it stands.
		 */
		public static final int p_text = 0x7f0901e8;
		/**
		 * Named as it stands.
		 */
		public static final int pager = 0x7f09007b;
		/**
		 * Named as it stands.
		 */
		public static final int panelview = 0x7f090087;
		/**
		 * Named as it stands.
		 */
		public static final int password = 0x7f0900ee;
		/**
		 * Named as it stands.
		 */
		public static final int perinfoButton = 0x7f090116;
		
		/**
		 * Named as it stands.
		 */
		public static final int personal_friends_head = 0x7f0900b9;
		/**
		 * Named as it stands.
		 */
		public static final int photo_view = 0x7f0900e9;
		
		/**
		 * Named as it stands.
		 */
		public static final int playBt = 0x7f090042;
		/**
		 * Named as it stands.
		 */
		public static final int playView = 0x7f090063;
		/**
		 * Named as it stands.
		 */
		public static final int player = 0x7f0900ce;

		/**
		 * Named as it stands.
		 */
		public static final int playload = 0x7f090082;
		/**
		 * Spelled as it stands.
		 */
		public static final int plan_stuts = 0x7f0901d5;

		/**
		 * Named as it stands.
		 */
		public static final int preBtn = 0x7f09009b;
		/**
		 * Named as it stands.
		 */
		public static final int preName = 0x7f0900c5;
		/** 当前价格 */
		public static final int price = 0x7f0901b7;
		/**
		 * Named as it stands.
		 */
		public static final int price_ll = 0x7f090151;
		
		
		
		/**
		 * Same name as layout.progress, but 0x7f090085 here; progressBar and ProgressBar01 are two
		 * more IDs.
		 */
		public static final int progress = 0x7f090085;
		/**
		 * See progress.
		 */
		public static final int progressBar = 0x7f09002f;

		/**
		 * Named as it stands.
		 */
		public static final int progress_audio = 0x7f09018e;
		/**
		 * Named as it stands.
		 */
		public static final int progress_imageView = 0x7f09002b;
		/**
		 * Named as it stands.
		 */
		public static final int question = 0x7f0901c4;

		/**
		 * Named as it stands.
		 */
		public static final int radioGroup = 0x7f0900b6;

		/**
		 * receiverLayout and senderLayout are separate IDs.
		 */
		public static final int receiverLayout = 0x7f090163;
		/**
		 * See docetBt.
		 */
		public static final int recetBt = 0x7f09003d;
		/** 录音 */
		public static final int recordAudioLayout = 0x7f0900d7;

		/**
		 * Named as it stands.
		 */
		public static final int record_time = 0x7f090083;
		/**
		 * Named as it stands.
		 */
		public static final int registBtn = 0x7f0900b4;

		/**
		 * Named as it stands.
		 */
		public static final int relate = 0x7f09008b;
		/**
		 * Named as it stands.
		 */
		public static final int relativeLayout1 = 0x7f090011;
		/** 评价,分享、阅读 */
		public static final int relativeLayout2 = 0x7f090022;

		/** 老师列表 */
		public static final int relativelayoutpro = 0x7f090064;

		/**
		 * Named as it stands.
		 */
		public static final int remark = 0x7f090115;
		/**
		 * Named as it stands.
		 */
		public static final int repassword = 0x7f0900ef;
		/**
		 * Named as it stands.
		 */
		public static final int result = 0x7f0901b2;
		/**
		 * Named as it stands.
		 */
		public static final int reviewMenuBtn = 0x7f090186;
		/**
		 * See bottom.
		 */
		public static final int right = 0x7f090003;

		/**
		 * The rl_ IDs are separate views.
		 */
		public static final int rl_friend_item = 0x7f0901c5;
		/**
		 * See rl_friend_item.
		 */
		public static final int rl_item = 0x7f0901ca;
		/**
		 * See rl_friend_item.
		 */
		public static final int rl_iv = 0x7f0901cd;
		/**
		 * See rl_friend_item.
		 */
		public static final int rl_listview = 0x7f0900b8;
		/**
		 * See rl_friend_item.
		 */
		public static final int rl_send = 0x7f09015c;
		/**
		 * See rl_friend_item.
		 */
		public static final int rl_speak2 = 0x7f0900e3;
		/**
		 * Named as it stands.
		 */
		public static final int rotate = 0x7f0900f6;
		/**
		 * scroll_view and scrollview are separate IDs.
		 */
		public static final int scroll_view = 0x7f0900c1;
		/**
		 * See scroll_view.
		 */
		public static final int scrollview = 0x7f090056;
		/**
		 * searchBtn and searchButton are separate IDs.
		 */
		public static final int searchBtn = 0x7f090188;
		/**
		 * See searchBtn.
		 */
		public static final int searchButton = 0x7f090034;
		/**
		 * Named as it stands.
		 */
		public static final int searchTextView = 0x7f090033;
		/**
		 * Named as it stands.
		 */
		public static final int search_head = 0x7f0900af;

		/**
		 * Separate from volume_seekbar.
		 */
		public static final int seekbar = 0x7f090026;

		/**
		 * Named as it stands.
		 */
		public static final int select_test = 0x7f0901f0;

		/**
		 * Named as it stands.
		 */
		public static final int select_video = 0x7f0901ec;

		/**
		 * Named as it stands.
		 */
		public static final int select_word = 0x7f0901f2;
		/**
		 * Same name as string.send, with a different value; sendBtn and send_btn are two more IDs.
		 */
		public static final int send = 0x7f090111;
		/** 发送信息 */
		public static final int sendBtn = 0x7f090162;
		/**
		 * See send.
		 */
		public static final int send_btn = 0x7f090125;

		/**
		 * Shares its stem with the SEND_MESG_FROMBG flag but is declared whatever that flag's
		 * value is.
		 */
		public static final int send_msg_frombg = 0x7f090123;
		/**
		 * Named as it stands.
		 */
		public static final int send_text = 0x7f090124;

		/**
		 * See receiverLayout.
		 */
		public static final int senderLayout = 0x7f09016a;

		/**
		 * Named as it stands.
		 */
		public static final int setup_timespan = 0x7f0900e5;
		/**
		 * Named as it stands.
		 */
		public static final int shareBtn = 0x7f09012d;

		/**
		 * See big.
		 */
		public static final int small = 0x7f0900f7;
		/**
		 * Named as it stands.
		 */
		public static final int spinner = 0x7f0900fb;
		/**
		 * See endTime.
		 */
		public static final int startTime = 0x7f090045;
		/**
		 * Named as it stands.
		 */
		public static final int start_date = 0x7f090100;
		/**
		 * See endTime.
		 */
		public static final int start_time = 0x7f090101;
		/**
		 * Named as it stands.
		 */
		public static final int stopBtn = 0x7f09009c;

		/**
		 * See docetBt.
		 */
		public static final int stopcetBt = 0x7f090040;
		/**
		 * Named as it stands.
		 */
		public static final int style = 0x7f0900fa;
		/**
		 * submit and submitBtn are separate IDs.
		 */
		public static final int submit = 0x7f090078;
		/**
		 * See submit.
		 */
		public static final int submitBtn = 0x7f0900d5;
		/**
		 * Separate from surfaceview1.
		 */
		public static final int surface = 0x7f090156;

		/**
		 * See surface.
		 */
		public static final int surfaceview1 = 0x7f090017;
		/**
		 * Named as it stands.
		 */
		public static final int tab_rl = 0x7f0901e0;
		/**
		 * Named as it stands.
		 */
		public static final int tab_text_2 = 0x7f0901f6;
		/**
		 * Named as it stands.
		 */
		public static final int tabcontent = 0x7f090069;
		/**
		 * Named as it stands.
		 */
		public static final int tabs = 0x7f09006a;
		/**
		 * Named as it stands.
		 */
		public static final int tabsLayout = 0x7f0901f5;
		/**
		 * Named as it stands.
		 */
		public static final int takephotoBt = 0x7f0900e8;
		/**
		 * Named as it stands.
		 */
		public static final int talkBtn = 0x7f090145;
		/**
		 * teacherDesc and teacherName are consecutive, separate IDs.
		 */
		public static final int teacherDesc = 0x7f090060;
		/**
		 * See teacherDesc.
		 */
		public static final int teacherName = 0x7f09005f;
		/**
		 * Named as it stands.
		 */
		public static final int teacherPic = 0x7f0900a4;
		/**
		 * The teacher_ IDs are separate views.
		 */
		public static final int teacher_address = 0x7f09013e;

		/**
		 * See teacher_address.
		 */
		public static final int teacher_company = 0x7f09013c;
		/**
		 * See teacher_address.
		 */
		public static final int teacher_detail = 0x7f0901bf;
		/**
		 * See teacher_address.
		 */
		public static final int teacher_name = 0x7f090150;
		/**
		 * See teacher_address.
		 */
		public static final int teacher_pre = 0x7f090138;
		/**
		 * See teacher_address.
		 */
		public static final int teacher_res = 0x7f09013a;
		/**
		 * See teacher_address.
		 */
		public static final int teacher_title = 0x7f090136;
		/**
		 * test and tv_test are consecutive, separate IDs.
		 */
		public static final int test = 0x7f0900aa;
		/**
		 * See test.
		 */
		public static final int tv_test = 0x7f0900ab;
		/**
		 * Named as it stands.
		 */
		public static final int testquestion = 0x7f0900a7;
		/**
		 * Named as it stands.
		 */
		public static final int text = 0x7f090177;
		/**
		 * text2 and text3 are consecutive, separate IDs.
		 */
		public static final int text2 = 0x7f09005b;
		/**
		 * See text2.
		 */
		public static final int text3 = 0x7f09005c;

		/**
		 * Named as it stands.
		 */
		public static final int textEdit = 0x7f0900bf;
		/**
		 * textView2 and textView are separate IDs.
		 */
		public static final int textView2 = 0x7f090053;
		/**
		 * Named as it stands.
		 */
		public static final int text_detail = 0x7f0900fe;
		/**
		 * Named as it stands.
		 */
		public static final int text_update = 0x7f09004b;
		/**
		 * Named as it stands.
		 */
		public static final int threem_listview = 0x7f09006b;
		/**
		 * Named as it stands.
		 */
		public static final int time = 0x7f0901d3;
		/**
		 * Named as it stands.
		 */
		public static final int timePicker = 0x7f0901f4;
		/**
		 * Named as it stands.
		 */
		public static final int timeTotal = 0x7f0901de;
		/**
		 * Same name as string.title, with a different value.
		 */
		public static final int title = 0x7f090032;
		/**
		 * title_bar and titlebar are separate IDs.
		 */
		public static final int title_bar = 0x7f09004c;
		/**
		 * See title_bar.
		 */
		public static final int titlebar = 0x7f0900be;
		/**
		 * Named as it stands.
		 */
		public static final int toggleBtn = 0x7f09011a;
		/**
		 * See bottom.
		 */
		public static final int top = 0x7f090000;
		/**
		 * tv_training and training are consecutive, separate IDs.
		 */
		public static final int tv_training = 0x7f0900a9;
		/**
		 * See tv_training.
		 */
		public static final int training = 0x7f0900a8;
		/**
		 * Named as it stands.
		 */
		public static final int tv_RelativeLayout = 0x7f09012e;
		/**
		 * The tv_ IDs are separate views.
		 */
		public static final int tv_area = 0x7f090148;
		/**
		 * See tv_area.
		 */
		public static final int tv_attention = 0x7f090142;
		/**
		 * See tv_area.
		 */
		public static final int tv_buy = 0x7f090140;
		/**
		 * See tv_area.
		 */
		public static final int tv_collect = 0x7f0900ad;
		/**
		 * See tv_area.
		 */
		public static final int tv_content = 0x7f090165;
		/**
		 * See tv_area.
		 */
		public static final int tv_desc = 0x7f0900cc;
		/**
		 * See textView2.
		 */
		public static final int textView = 0x7f090055;
		/**
		 * See tv_area.
		 */
		public static final int tv_descDetail = 0x7f0900cd;
		/**
		 * See tv_area.
		 */
		public static final int tv_dialogue = 0x7f09015b;
		/**
		 * See tv_area.
		 */
		public static final int tv_fans = 0x7f090143;
		/**
		 * See tv_area.
		 */
		public static final int tv_img2 = 0x7f0900e2;
		/**
		 * tv_latest, tv_hotest, tv_good and tv_option are consecutive IDs.
		 */
		public static final int tv_latest = 0x7f0901e1;
		/**
		 * See tv_latest.
		 */
		public static final int tv_hotest = 0x7f0901e2;
		/**
		 * See tv_latest.
		 */
		public static final int tv_good = 0x7f0901e3;
		/**
		 * See tv_latest.
		 */
		public static final int tv_option = 0x7f0901e4;
		/**
		 * See tv_area.
		 */
		public static final int tv_progress = 0x7f090030;
		/**
		 * See tv_area.
		 */
		public static final int tv_ques_desc = 0x7f0901cc;
		/**
		 * See tv_area.
		 */
		public static final int tv_saying = 0x7f090149;
		/**
		 * See tv_area.
		 */
		public static final int tv_signing = 0x7f09014a;
		/**
		 * See tv_area.
		 */
		public static final int tv_teacher = 0x7f09013f;
		/**
		 * See tv_area.
		 */
		public static final int tv_time = 0x7f0900ae;
		/**
		 * See tv_area.
		 */
		public static final int tv_title = 0x7f0901c0;
		
		/** 课程分类 */
		public static final int topGroup = 0x7f090062;
		/**
		 * Named as it stands.
		 */
		public static final int totalPrice = 0x7f090071;

		/**
		 * See tv_area.
		 */
		public static final int tv_videos = 0x7f090144;
		/**
		 * Named as it stands.
		 */
		public static final int unregButton = 0x7f090126;
		/**
		 * Same name as string.up_load_date, with a different value.
		 */
		public static final int up_load_date = 0x7f0900c9;
		/**
		 * Named as it stands.
		 */
		public static final int up_load_dateInfo = 0x7f0900ca;
		/**
		 * Named as it stands.
		 */
		public static final int updateBar = 0x7f09004a;
		/**
		 * Named as it stands.
		 */
		public static final int userAccount = 0x7f0900eb;
		/**
		 * Named as it stands.
		 */
		public static final int userImage = 0x7f090141;
		/**
		 * Named as it stands.
		 */
		public static final int userName = 0x7f0900ed;
		/**
		 * Named as it stands.
		 */
		public static final int vPager = 0x7f0901df;
		
		/**
		 * Named as it stands.
		 */
		public static final int video = 0x7f0900fc;
		
		/**
		 * Named as it stands.
		 */
		public static final int videoDesc = 0x7f0901c2;
		
		/**
		 * Shares the value 0x7f090086 with videoTitme just below, so findViewById with either name
		 * returns the same view.
		 */
		public static final int videoTitle = 0x7f090086;
		/*学生保存的视频Item时间*/
		public static final int videoTitme = 0x7f090086;
		/**
		 * Named as it stands.
		 */
		public static final int video_bad_number = 0x7f0900c8;
		/**
		 * Named as it stands.
		 */
		public static final int video_listview = 0x7f09007e;
		/**
		 * Named as it stands.
		 */
		public static final int video_nice_number = 0x7f0900c7;
		/**
		 * Named as it stands.
		 */
		public static final int video_price = 0x7f090152;
		/**
		 * Same name as string.video_time, with a different value.
		 */
		public static final int video_time = 0x7f0900c6;

		/**
		 * Named as it stands.
		 */
		public static final int versionInfo = 0x7f09006e;
		/**
		 * See seekbar.
		 */
		public static final int volume_seekbar = 0x7f0901fa;
		/**
		 * Named as it stands.
		 */
		public static final int vv = 0x7f090081;
		/**
		 * Named as it stands.
		 */
		public static final int wait = 0x7f090079;
		/**
		 * See the note on myWebView.
		 */
		public static final int webView = 0x7f09002c;
		/**
		 * Named as it stands.
		 */
		public static final int web_test_anylse = 0x7f0900a2;
		/**
		 * See the note on myWebView.
		 */
		public static final int webview = 0x7f090050;
		/**
		 * Named as it stands.
		 */
		public static final int welcomeButton = 0x7f090120;
		/**
		 * wheel_end and wheel_start are consecutive, separate IDs.
		 */
		public static final int wheel_end = 0x7f090049;
		/**
		 * See wheel_end.
		 */
		public static final int wheel_start = 0x7f090048;
		/**
		 * Named as it stands.
		 */
		public static final int word_progress_bar = 0x7f09004f;
		/**
		 * Named as it stands.
		 */
		public static final int word_webview = 0x7f09012c;
		/**
		 * Named as it stands.
		 */
		public static final int xuefen = 0x7f090153;

		/**
		 * The last view ID declared. See day for the year, month and day values.
		 */
		public static final int year = 0x7f09010e;

	}

	/**
	 * Drawable IDs, all with the prefix 0x7f02, for calls such as getDrawable or setImageResource.
	 * Names with a similar look are still separate resources: media_play, video_play, v_play_2_bg
	 * and play are four IDs.
	 */
	public static final class drawable {

		/**
		 * add_friend_bg and delete_friend_bg are separate drawables.
		 */
		public static final int add_friend_bg = 0x7f020004;
		/**
		 * arrow_down, old_arrow_down and option_arrow_down are three separate IDs.
		 */
		public static final int arrow_down = 0x7f02000b;
		/**
		 * Named as it stands.
		 */
		public static final int audio_img = 0x7f02000f;
		/**
		 * Named as it stands.
		 */
		public static final int back_button = 0x7f020013;

		/**
		 * Named as it stands.
		 */
		public static final int background = 0x7f020015;
		/**
		 * Named as it stands.
		 */
		public static final int cart_delete_nm = 0x7f020040;

		/**
		 * chatfrom_voice_playing and chatto_voice_playing are separate drawables.
		 */
		public static final int chatfrom_voice_playing = 0x7f020043;

		/**
		 * Named as it stands.
		 */
		public static final int chatting_setmode_voice_btn_normal = 0x7f020048;

		/**
		 * See chatfrom_voice_playing.
		 */
		public static final int chatto_voice_playing = 0x7f020049;

		/**
		 * See add_friend_bg.
		 */
		public static final int delete_friend_bg = 0x7f020063;
		/**
		 * Named as it stands.
		 */
		public static final int doodle_all_wenzi_bg_006 = 0x7f02006c;

		/**
		 * Same name as string.edit, with a different value.
		 */
		public static final int edit = 0x7f020088;
		/**
		 * Named as it stands.
		 */
		public static final int finish = 0x7f02008b;
		/**
		 * grid_model and list_model are separate drawables.
		 */
		public static final int grid_model = 0x7f02008d;
		/**
		 * Named as it stands.
		 */
		public static final int infoicon = 0x7f020095;
		/**
		 * latest_bg and latest_bg_pressed are separate drawables.
		 */
		public static final int latest_bg = 0x7f02009b;

		/**
		 * See latest_bg.
		 */
		public static final int latest_bg_pressed = 0x7f02009c;
		/**
		 * See grid_model.
		 */
		public static final int list_model = 0x7f0200a2;
		/**
		 * Named as it stands.
		 */
		public static final int location = 0x7f0200a4;
		/**
		 * Named as it stands.
		 */
		public static final int login_bg = 0x7f0200b1;
		/**
		 * Named as it stands.
		 */
		public static final int logo = 0x7f0200bb;

		/**
		 * media_pause and media_play are consecutive; video_pause and video_play are another
		 * consecutive pair.
		 */
		public static final int media_pause = 0x7f0200c7;
		/**
		 * See media_pause.
		 */
		public static final int media_play = 0x7f0200c8;

		/**
		 * mid_edu_buy through mid_edu_tea run consecutively, 0x7f0200cc to 0x7f0200d1, but
		 * mid_edu_test is 0x7f0200d2 and is alphabetically last, so any arithmetic over this set
		 * depends on the current values.
		 */
		public static final int mid_edu_buy = 0x7f0200cc;
		/**
		 * See mid_edu_buy.
		 */
		public static final int mid_edu_buy_test = 0x7f0200cd;
		/**
		 * See mid_edu_buy.
		 */
		public static final int mid_edu_class = 0x7f0200ce;
		/**
		 * See mid_edu_buy.
		 */
		public static final int mid_edu_model = 0x7f0200cf;
		/**
		 * See mid_edu_buy.
		 */
		public static final int mid_edu_push = 0x7f0200d0;
		/**
		 * See mid_edu_buy.
		 */
		public static final int mid_edu_tea = 0x7f0200d1;
		/**
		 * See mid_edu_buy.
		 */
		public static final int mid_edu_test = 0x7f0200d2;
		/**
		 * The mid_icon_ drawables are not consecutive: charge 0x7f0200d3, free 0x7f0200d6, paid
		 * 0x7f0200d7, save 0x7f0200d9.
		 */
		public static final int mid_icon_charge = 0x7f0200d3;
		/**
		 * See mid_icon_charge.
		 */
		public static final int mid_icon_free = 0x7f0200d6;
		/**
		 * See mid_icon_charge.
		 */
		public static final int mid_icon_paid = 0x7f0200d7;
		/**
		 * See mid_icon_charge.
		 */
		public static final int mid_icon_save = 0x7f0200d9;
		/**
		 * Named as it stands.
		 */
		public static final int mid_study_plan = 0x7f0200db;
		/**
		 * The more_ drawables are separate resources.
		 */
		public static final int more_about = 0x7f0200e3;
		/**
		 * See more_about.
		 */
		public static final int more_cart = 0x7f0200e4;
		/**
		 * See more_about.
		 */
		public static final int more_clr_cache = 0x7f0200e5;
		/**
		 * See more_about.
		 */
		public static final int more_feedback = 0x7f0200e6;
		/**
		 * See more_about.
		 */
		public static final int more_help = 0x7f0200e7;
		/**
		 * See more_about.
		 */
		public static final int more_info = 0x7f0200e8;
		/**
		 * See more_about.
		 */
		public static final int more_logout = 0x7f0200e9;
		/**
		 * See more_about.
		 */
		public static final int more_offline = 0x7f0200ec;
		/**
		 * See more_about.
		 */
		public static final int more_share = 0x7f0200ed;
		/**
		 * See more_about.
		 */
		public static final int more_update = 0x7f0200ee;
		/**
		 * The n_action_ drawables are separate resources.
		 */
		public static final int n_action_add = 0x7f0200f0;
		/**
		 * See n_action_add.
		 */
		public static final int n_action_back = 0x7f0200f1;
		/**
		 * See n_action_add.
		 */
		public static final int n_action_dayi = 0x7f0200f2;
		/**
		 * See n_action_add.
		 */
		public static final int n_action_delete = 0x7f0200f3;
		/**
		 * See n_action_add.
		 */
		public static final int n_action_finish = 0x7f0200f4;
		/**
		 * See n_action_add.
		 */
		public static final int n_action_home = 0x7f0200f6;
		/**
		 * See n_action_add.
		 */
		public static final int n_action_newmesg = 0x7f0200f7;
		/**
		 * See n_action_add.
		 */
		public static final int n_action_startall = 0x7f0200f9;
		/**
		 * See n_action_add.
		 */
		public static final int n_action_stopall = 0x7f0200fa;
		/**
		 * Named as it stands.
		 */
		public static final int n_calender_recoder = 0x7f020105;
		/**
		 * Named as it stands.
		 */
		public static final int n_class_bg = 0x7f02010c;
		/**
		 * n_collect and n_collect_not are consecutive, separate drawables.
		 */
		public static final int n_collect = 0x7f02010f;
		/**
		 * See n_collect.
		 */
		public static final int n_collect_not = 0x7f020110;
		/**
		 * Named as it stands.
		 */
		public static final int n_download_download_bg = 0x7f020125;
		/**
		 * Named as it stands.
		 */
		public static final int n_download_pause_bg = 0x7f020128;
		/**
		 * n_dy_down_bg and n_dy_up_bg are separate drawables.
		 */
		public static final int n_dy_down_bg = 0x7f02012d;
		/**
		 * See n_dy_down_bg.
		 */
		public static final int n_dy_up_bg = 0x7f02013b;
		/**
		 * Named as it stands.
		 */
		public static final int n_edu_bg = 0x7f020141;
		/**
		 * Named as it stands.
		 */
		public static final int n_friend_bg = 0x7f020148;
		/**
		 * n_hn_down_bg and n_hn_up_bg are separate drawables.
		 */
		public static final int n_hn_down_bg = 0x7f020159;
		/**
		 * See n_hn_down_bg.
		 */
		public static final int n_hn_up_bg = 0x7f020165;
		/**
		 * n_lt_chat_down and n_lt_chat_up are consecutive, separate drawables.
		 */
		public static final int n_lt_chat_down = 0x7f02016f;
		/**
		 * See n_lt_chat_down.
		 */
		public static final int n_lt_chat_up = 0x7f020170;
		/**
		 * Named as it stands.
		 */
		public static final int n_mesg_bg = 0x7f020184;
		/**
		 * The n_message_ drawables are separate resources.
		 */
		public static final int n_message_handnote_bg = 0x7f020188;
		/**
		 * See n_message_handnote_bg.
		 */
		public static final int n_message_location_bg = 0x7f02018b;
		/**
		 * See n_message_handnote_bg.
		 */
		public static final int n_message_photo_bg = 0x7f02018e;
		/**
		 * See n_message_handnote_bg.
		 */
		public static final int n_message_picture_bg = 0x7f020191;
		/**
		 * See n_message_handnote_bg.
		 */
		public static final int n_message_video_bg = 0x7f020194;
		/**
		 * Named as it stands.
		 */
		public static final int n_mid_icon_off = 0x7f020197;
		/**
		 * n_note_handnote_selected and n_note_handnote_unselect are consecutive, as are the
		 * n_note_word pair.
		 */
		public static final int n_note_handnote_selected = 0x7f02019d;
		/**
		 * See n_note_handnote_selected.
		 */
		public static final int n_note_handnote_unselect = 0x7f02019e;

		/**
		 * n_note_open and n_note_unopen are separate drawables.
		 */
		public static final int n_note_open = 0x7f0201a0;
		/**
		 * See n_note_open.
		 */
		public static final int n_note_unopen = 0x7f0201a5;

		/**
		 * See n_note_handnote_selected.
		 */
		public static final int n_note_word_selected = 0x7f0201a7;
		/**
		 * See n_note_handnote_selected.
		 */
		public static final int n_note_word_unselect = 0x7f0201a8;

		/**
		 * n_option_title_s and n_option_title_u are consecutive, separate drawables.
		 */
		public static final int n_option_title_s = 0x7f0201b8;
		/**
		 * See n_option_title_s.
		 */
		public static final int n_option_title_u = 0x7f0201b9;
		/**
		 * The n_plan_ drawables are separate resources.
		 */
		public static final int n_plan_add = 0x7f0201bb;
		/**
		 * See n_plan_add.
		 */
		public static final int n_plan_complete = 0x7f0201be;
		/**
		 * See n_plan_add.
		 */
		public static final int n_plan_return_today = 0x7f0201c3;

		/**
		 * See n_plan_add.
		 */
		public static final int n_plan_start = 0x7f0201c4;
		/**
		 * Named as it stands.
		 */
		public static final int n_set_bg = 0x7f0201d0;
		/**
		 * Named as it stands.
		 */
		public static final int n_setup_a_bg = 0x7f0201d4;
		/**
		 * Named as it stands.
		 */
		public static final int n_setup_t_bg = 0x7f0201de;
		/**
		 * n_spinner_down and n_spinner_up are separate drawables.
		 */
		public static final int n_spinner_down = 0x7f0201e1;
		/**
		 * See n_spinner_down.
		 */
		public static final int n_spinner_up = 0x7f0201e3;
		/**
		 * Named as it stands.
		 */
		public static final int n_square_bg = 0x7f0201e4;
		/**
		 * Named as it stands.
		 */
		public static final int n_testpaper_logo = 0x7f0201f3;
		/**
		 * Named as it stands.
		 */
		public static final int n_title_home = 0x7f0201f5;
		/**
		 * n_w_1 to n_w_4 are consecutive, 0x7f0201f8 to 0x7f0201fb, so n_w_1 + 3 equals n_w_4 only
		 * while the literals stay consecutive.
		 */
		public static final int n_w_1 = 0x7f0201f8;
		/**
		 * See n_w_1.
		 */
		public static final int n_w_2 = 0x7f0201f9;
		/**
		 * See n_w_1.
		 */
		public static final int n_w_3 = 0x7f0201fa;
		/**
		 * See n_w_1.
		 */
		public static final int n_w_4 = 0x7f0201fb;

		/**
		 * Named as it stands.
		 */
		public static final int nearby = 0x7f0201ff;

		/**
		 * Named as it stands.
		 */
		public static final int next_button = 0x7f020204;
		/**
		 * Named as it stands.
		 */
		public static final int offline_ing = 0x7f020206;
		/**
		 * Named as it stands.
		 */
		public static final int offline_play_bg = 0x7f020207;
		/**
		 * See arrow_down.
		 */
		public static final int old_arrow_down = 0x7f02020d;
		/**
		 * option_arrow_down and option_arrow_up are separate drawables.
		 */
		public static final int option_arrow_down = 0x7f020212;
		/**
		 * See option_arrow_down.
		 */
		public static final int option_arrow_up = 0x7f020214;
		/**
		 * option_bg and option_bg_pressed are consecutive, separate drawables.
		 */
		public static final int option_bg = 0x7f020216;
		/**
		 * See option_bg.
		 */
		public static final int option_bg_pressed = 0x7f020217;

		/**
		 * 视频播放
		 */
		public static final int play = 0x7f020224;
		/**
		 * Named as it stands.
		 */
		public static final int qq_icon = 0x7f020233;
		/**
		 * record_anniu_pause is 0x7f02023b and record_anniu_play is 0x7f02023d, so they are not
		 * adjacent values.
		 */
		public static final int record_anniu_pause = 0x7f02023b;

		/**
		 * See record_anniu_pause.
		 */
		public static final int record_anniu_play = 0x7f02023d;
		/**
		 * Named as it stands.
		 */
		public static final int s_add_friends = 0x7f02024c;

		/**
		 * Named as it stands.
		 */
		public static final int sina_icon = 0x7f020270;
		/**
		 * sound_line and sound_line1 are consecutive, separate drawables.
		 */
		public static final int sound_line = 0x7f020272;

		/**
		 * See sound_line.
		 */
		public static final int sound_line1 = 0x7f020273;

		/**
		 * Named as it stands.
		 */
		public static final int soundenable = 0x7f020274;
		/**
		 * Named as it stands.
		 */
		public static final int state = 0x7f020277;
		/**
		 * Named as it stands.
		 */
		public static final int top_del = 0x7f02028a;
		/**
		 * Named as it stands.
		 */
		public static final int user_img = 0x7f0202a5;
		/**
		 * v_pause_2_bg and v_play_2_bg are separate drawables.
		 */
		public static final int v_pause_2_bg = 0x7f0202aa;
		/**
		 * The v_plan_ drawables run consecutively, 0x7f0202ac to 0x7f0202ae.
		 */
		public static final int v_plan_testpaper = 0x7f0202ac;
		/**
		 * See v_plan_testpaper.
		 */
		public static final int v_plan_text = 0x7f0202ad;
		/**
		 * See v_plan_testpaper.
		 */
		public static final int v_plan_video = 0x7f0202ae;
		/**
		 * See v_pause_2_bg.
		 */
		public static final int v_play_2_bg = 0x7f0202af;
		/**
		 * Named as it stands.
		 */
		public static final int video_img = 0x7f0202b4;
		/**
		 * See media_pause.
		 */
		public static final int video_pause = 0x7f0202b6;
		/**
		 * See media_pause.
		 */
		public static final int video_play = 0x7f0202b7;
		/**
		 * wheel_bg and wheel_val are consecutive, separate drawables.
		 */
		public static final int wheel_bg = 0x7f0202c2;
		/**
		 * See wheel_bg.
		 */
		public static final int wheel_val = 0x7f0202c3;
	}

	/**
	 * Dimension IDs, all with the prefix 0x7f06. Each is an ID, so the size in pixels comes from
	 * Resources.getDimension or getDimensionPixelSize; using the field as a size would use the ID
	 * number itself.
	 */
	public static final class dimen {

		/**
		 * Spelled as it stands, like head_view_hight and edu_bottom_hight.
		 */
		public static final int titile_bar_hight = 0x7f060003;
		/**
		 * The pad_login dimensions are consecutive, separate IDs.
		 */
		public static final int pad_login = 0x7f060004;
		/**
		 * See pad_login.
		 */
		public static final int pad_login_bg = 0x7f060005;
		/**
		 * See pad_login.
		 */
		public static final int pad_login_input_bg = 0x7f060006;

		/**
		 * Named as it stands.
		 */
		public static final int head_view_hight = 0x7f060007;
		/**
		 * Named as it stands.
		 */
		public static final int edu_bottom_hight = 0x7f060008;

		/**
		 * Named as it stands.
		 */
		public static final int edittext_size = 0x7f060009;

		/**
		 * Shares its stem with CirclePageIndicator_radius, offset 5.
		 */
		public static final int default_circle_indicator_radius = 0x7f06000a;

		/**
		 * Shares its stem with CirclePageIndicator_strokeWidth, offset 2.
		 */
		public static final int default_circle_indicator_stroke_width = 0x7f06000b;

		/**
		 * Shares its stem with LinePageIndicator_lineWidth, offset 4.
		 */
		public static final int default_line_indicator_line_width = 0x7f06000c;

		/**
		 * Shares its stem with LinePageIndicator_gapWidth, offset 5.
		 */
		public static final int default_line_indicator_gap_width = 0x7f06000d;

		/**
		 * Shares its stem with LinePageIndicator_strokeWidth, offset 2.
		 */
		public static final int default_line_indicator_stroke_width = 0x7f06000e;

		/**
		 * Shares its stem with TitlePageIndicator_clipPadding, offset 3.
		 */
		public static final int default_title_indicator_clip_padding = 0x7f06000f;

		/**
		 * Shares its stem with TitlePageIndicator_footerLineHeight, offset 5.
		 */
		public static final int default_title_indicator_footer_line_height = 0x7f060010;

		/**
		 * Shares its stem with TitlePageIndicator_footerIndicatorHeight, offset 7.
		 */
		public static final int default_title_indicator_footer_indicator_height = 0x7f060011;

		/**
		 * Shares its stem with TitlePageIndicator_footerIndicatorUnderlinePadding, offset 8.
		 */
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f060012;

		/**
		 * Shares its stem with TitlePageIndicator_footerPadding, offset 9.
		 */
		public static final int default_title_indicator_footer_padding = 0x7f060013;

		/**
		 * Shares its stem with TitlePageIndicator_android_textSize, offset 0.
		 */
		public static final int default_title_indicator_text_size = 0x7f060014;

		/**
		 * Shares its stem with TitlePageIndicator_titlePadding, offset 11.
		 */
		public static final int default_title_indicator_title_padding = 0x7f060015;

		/**
		 * Shares its stem with TitlePageIndicator_topPadding, offset 12, the last
		 * TitlePageIndicator offset.
		 */
		public static final int default_title_indicator_top_padding = 0x7f060016;

	}

	/**
	 * Color IDs, all with the prefix 0x7f0a. Each is an ID, not an ARGB value, so it must go
	 * through Resources.getColor before being set on a view or paint. Passing the field straight
	 * to a call that expects a color would use the ID number as the color.
	 */
	public static final class color {

		/**
		 * Shares its stem with TitlePageIndicator_selectedColor, offset 2.
		 */
		public static final int default_title_indicator_selected_color = 0x7f0a0038;

		/**
		 * Shares its stem with UnderlinePageIndicator_selectedColor, offset 0.
		 */
		public static final int default_underline_indicator_selected_color = 0x7f0a003a;

		/**
		 * option_bar and option_bar_selected are consecutive, separate colors.
		 */
		public static final int option_bar = 0x7f0a0016;

		/**
		 * See option_bar.
		 */
		public static final int option_bar_selected = 0x7f0a0017;

		/**
		 * The color_ entries from color_play to color_light run consecutively, 0x7f0a0000 to
		 * 0x7f0a0007.
		 */
		public static final int color_play = 0x7f0a0000;
		/**
		 * See color_play.
		 */
		public static final int color_font = 0x7f0a0001;
		/**
		 * See color_play.
		 */
		public static final int color_violet = 0x7f0a0002;
		/**
		 * A separate ID from black further down: color_black is 0x7f0a0003 and black is
		 * 0x7f0a000b.
		 */
		public static final int color_black = 0x7f0a0003;

		/**
		 * See color_play.
		 */
		public static final int color_white = 0x7f0a0004;
		/**
		 * See color_play.
		 */
		public static final int color_gray = 0x7f0a0005;
		/**
		 * See color_play.
		 */
		public static final int color_dark = 0x7f0a0006;
		/**
		 * See color_play.
		 */
		public static final int color_light = 0x7f0a0007;
		/**
		 * Named as it stands.
		 */
		public static final int button_color = 0x7f0a0008;

		/**
		 * See color_black.
		 */
		public static final int black = 0x7f0a000b;
		/**
		 * Declared after black though its value, 0x7f0a0009, is lower; order in this list carries
		 * no meaning.
		 */
		public static final int red = 0x7f0a0009;

		/**
		 * The Calendar and day-state colors are separate IDs; commonReminder is 0x7f0a0022 and
		 * specialReminder 0x7f0a0021, the reverse of their declared order.
		 */
		public static final int Calendar_WeekBgColor = 0x7f0a001b;
		/**
		 * See Calendar_WeekBgColor.
		 */
		public static final int Calendar_DayBgColor = 0x7f0a001c;
		/**
		 * See Calendar_WeekBgColor.
		 */
		public static final int isHoliday_BgColor = 0x7f0a001d;
		/**
		 * See Calendar_WeekBgColor.
		 */
		public static final int unPresentMonth_FontColor = 0x7f0a001e;
		/**
		 * See Calendar_WeekBgColor.
		 */
		public static final int isPresentMonth_FontColor = 0x7f0a001f;
		/**
		 * See Calendar_WeekBgColor.
		 */
		public static final int isToday_BgColor = 0x7f0a0020;
		/**
		 * See Calendar_WeekBgColor.
		 */
		public static final int commonReminder = 0x7f0a0022;
		/**
		 * See Calendar_WeekBgColor.
		 */
		public static final int specialReminder = 0x7f0a0021;
		/**
		 * See Calendar_WeekBgColor.
		 */
		public static final int Calendar_WeekFontColor = 0x7f0a0023;
		/**
		 * See Calendar_WeekBgColor.
		 */
		public static final int calendar_line = 0x7f0a0026;

		/**
		 * Shares its stem with CirclePageIndicator_fillColor, offset 3.
		 */
		public static final int default_circle_indicator_fill_color = 0x7f0a0032;

		/**
		 * Shares its stem with CirclePageIndicator_pageColor, offset 4.
		 */
		public static final int default_circle_indicator_page_color = 0x7f0a0033;

		/**
		 * Shares its stem with CirclePageIndicator_strokeColor, offset 7.
		 */
		public static final int default_circle_indicator_stroke_color = 0x7f0a0034;

		/**
		 * Shares its stem with LinePageIndicator_selectedColor, offset 1.
		 */
		public static final int default_line_indicator_selected_color = 0x7f0a0035;

		/**
		 * Shares its stem with LinePageIndicator_unselectedColor, offset 3.
		 */
		public static final int default_line_indicator_unselected_color = 0x7f0a0036;

		/**
		 * Shares its stem with TitlePageIndicator_footerColor, offset 4.
		 */
		public static final int default_title_indicator_footer_color = 0x7f0a0037;

		/**
		 * Shares its stem with TitlePageIndicator_android_textColor, offset 1.
		 */
		public static final int default_title_indicator_text_color = 0x7f0a0039;

		/** 第一排字体颜色 */
		public static final int TextColorBlack = 0x7f0a000e;
		/** 第一排字体颜色 */
		public static final int TextColorWhite = 0x7f0a000f;
		/** 第二排字体颜色 */
		public static final int TextColorGray = 0x7f0a0010;
		/** 当前显示选项文字颜色 */
		public static final int TextOption = 0x7f0a0011;

	}

	/**
	 * Attribute IDs, all with the prefix 0x7f01, each naming a style attribute. An ID like this
	 * can be passed as the defStyleAttr argument of obtainStyledAttributes, which differs from the
	 * styleable arrays and offsets above.
	 */
	public static final class attr {
		/**
		 * Paired by name with the CirclePageIndicator styleable array.
		 */
		public static final int vpiCirclePageIndicatorStyle = 0x7f010010;
		/**
		 * Paired by name with the LinePageIndicator styleable array.
		 */
		public static final int vpiLinePageIndicatorStyle = 0x7f010011;
		/**
		 * Paired by name with the TitlePageIndicator styleable array.
		 */
		public static final int vpiTitlePageIndicatorStyle = 0x7f010012;
		/**
		 * Consecutive with its neighbours, 0x7f010013.
		 */
		public static final int vpiTabPageIndicatorStyle = 0x7f010013;
		/**
		 * Paired by name with the UnderlinePageIndicator styleable array.
		 */
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f010014;

	}
	
	/**
	 * Array resource IDs, all with the prefix 0x7f08. The entries come from getStringArray or
	 * getIntArray with the ID, depending on the array's type.
	 */
	public static final class array {
		/**
		 * Named as it stands.
		 */
		public static final int plan_extra_array=0x7f080000;
		/**
		 * collect_tab_array and download_tab_array are consecutive, separate arrays.
		 */
		public static final int collect_tab_array=0x7f080001;
		/**
		 * See collect_tab_array.
		 */
		public static final int download_tab_array = 0x7f080002;
		/**{@link DialogSearchFriend} 搜索好友*/
		public static final int dialog_search_friend_type = 0x7f080008;
		/**{@link DialogSearch} 搜索*/
		public static final int dialog_search_type = 0x7f080007;
		/**{@link DialogCommentCache} 评论缓存UI*/
		public static final int dialog_comment_cache = 0x7f08000a;
		/**{@link DialogPlayer} */
		public static final int dialog_play_choose_way = 0x7f08000c;
		/**
		 * Named as it stands.
		 */
		public static final int option_title = 0x7f08000d;
	}
	
	/**
	 * Animation IDs, all with the prefix 0x7f04, for AnimationUtils.loadAnimation or
	 * overridePendingTransition.
	 */
	public static final class anim {
		/**
		 * push_left_in and push_left_out are consecutive; push_up_in and push_up_out follow. Each
		 * in/out pair is two separate resources.
		 */
		public static final int push_left_in = 0x7f04000b;
		/**
		 * See push_left_in.
		 */
		public static final int push_left_out = 0x7f04000c;
		/**
		 * See push_left_in.
		 */
		public static final int push_up_in = 0x7f04000d;
		/**
		 * See push_left_in.
		 */
		public static final int push_up_out = 0x7f04000e;
		/**
		 * Named as it stands.
		 */
		public static final int shake = 0x7f04000f;
		// 讲演人说话效果
		public static final int voice_from_anim = 0x7f040014;
		// 允许演讲人说话的效果
		public static final int voice_to_anim = 0x7f040015;
	}
}
