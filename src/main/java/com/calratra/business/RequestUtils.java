/*
 * Static factories that each build one OtherHttpBean describing a server request, to be returned
 * to the caller for dispatch. Each method fills a new HashMap with the request parameters,
 * attaches it as the bean's http data, names the server API by a constant string, chooses whether
 * a dialog should be shown, and stores the caller's uniqueType so the caller can match the
 * response. The class keeps no state of its own. Two factories read global values at call time:
 * the login request adds the app version from UIUtils, and the play-url request adds the logged-in
 * user id from Utils.
 */
package com.calratra.business;

import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.util.HashMap;
import java.util.Map;

public class RequestUtils {

    /**
     * 获取分类树
     * @param isChannelChanged
     */
    public static final OtherHttpBean createRequestEduOption2(int uniqueType,boolean isChannelChanged,int isShowAll) {
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        // The boolean is stored as a Boolean object, not a string, so its form on the wire depends
        // on how the bean's data map is serialized.
        map.put("need_j_update", isChannelChanged);
        // The int is turned into its decimal string before being stored, so isShowAll 1 is sent as
        // "1", while need_j_update above stays a Boolean.
        map.put("type",isShowAll+"");
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_SERVER_CATEGORY_TREE");
        httpBean.setUniqueType(uniqueType);
        return httpBean;
    }
    
    /**
     * 获取频道选项
     * @param isChannelChanged
     */
    public static final OtherHttpBean createRequestEduOption(int uniqueType,boolean isChannelChanged) {
        OtherHttpBean httpBean = new OtherHttpBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("need_j_update", isChannelChanged);
        httpBean.setHttpDatas(map);
        httpBean.setShowDialog(false);
        httpBean.setRequestServerApi("GET_EDU_SEARCH_OPTIONS_EDU");
        httpBean.setUniqueType(uniqueType);
        return httpBean;
    }
    
    /**
     * 获取好友信息
     * @param loginUserId
     * @param searchUserId
     * @return
     */
    public static final OtherHttpBean createRequestFriendInfo(String loginUserId,String searchUserId,int uniqueType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", loginUserId);
        map.put("searchUserId", searchUserId);
        OtherHttpBean bean = new OtherHttpBean();
        bean.setRequestServerApi("GET_USERINFO");
        bean.setHttpDatas(map);
        bean.setUniqueType(uniqueType);
        bean.setShowDialog(true);
        return bean;
    }
    
    /**
     * 搜索好友
     * @param loginUserId
     * @param searchStr
     * @return
     */
    public static final OtherHttpBean createRequestSearchFriend(String loginUserId,String searchStr,int currentPage,int uniqueType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", loginUserId);
        map.put("keyword", searchStr);
        map.put("curPage", currentPage);
        // Logs the requested page at error level on every call.
        logger.e("curPage ==== "+currentPage);
        // The page size is fixed at 15 here, whereas the comment-list request takes pageSize from
        // its caller.
        map.put("pageSize", 15);
        OtherHttpBean bean = new OtherHttpBean();
        bean.setRequestServerApi("SEARCH_FRIENDS_EDU");
        bean.setHttpDatas(map);
        bean.setUniqueType(uniqueType);
        bean.setShowDialog(false);
        return bean;
    }
    /**
     * 好友加减
     * @param loginUserId
     * @param friendId
     * @param operType
     * @return
     */
    public static final OtherHttpBean createRequestAddOrDeleteFriend(String loginUserId,String friendId,String operType,int uniqueType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", loginUserId);
        map.put("friendId", friendId);
        // operType is passed through unchanged, so the server's meaning of the value decides
        // whether the friend is added or removed.
        map.put("type", operType);
        OtherHttpBean bean = new OtherHttpBean();
        bean.setRequestServerApi("FRIENDS_ADD_DEL_EDU");
        bean.setHttpDatas(map);
        bean.setUniqueType(uniqueType);
        bean.setShowDialog(true);
        return bean;
    }
    /**
     * 视频评论
     * @param loginUserId
     * @param videoId
     * @param content
     * @return
     */
    public static final OtherHttpBean createRequestCommentAddResult(
            String loginUserId, 
            String videoId,
            String content,
            String category,
            String uploadUrl,
            int uniqueType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", loginUserId);
        map.put("videoId", videoId);
        map.put("content", content);
        map.put("category", category);
        map.put("uploadUrl", uploadUrl);
        OtherHttpBean bean = new OtherHttpBean();
        bean.setRequestServerApi("COMMENT_ADD");
        bean.setShowDialog(true);
        bean.setHttpDatas(map);
        bean.setUniqueType(uniqueType);
        return bean;
    }
    
    
    /**
     * 视频评论列表
     * @param userId
     * @param keyword
     * @param videoId
     * @return
     */
    public static final OtherHttpBean createRequestCommentListResult(
            String userId, 
            String keyword,
            String videoId,
            int curPage,
            int pageSize,
            int uniqueType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("keyword", keyword);
        map.put("videoId", videoId);
        map.put("curPage", curPage);
        map.put("pageSize", pageSize);
        OtherHttpBean bean = new OtherHttpBean();
        bean.setRequestServerApi("GET_COMMENTLIST");
        bean.setShowDialog(true);
        bean.setHttpDatas(map);
        bean.setUniqueType(uniqueType);
        return bean;
    }
    
    /**
     * 添加或取消关注
     * @param userId
     * @param attentionId
     * @param ifCancel
     * @param uniqueType
     * @return
     */
    public static final OtherHttpBean createRequestAddOrCancelAttention(
            String userId, 
            String attentionId,
            int ifCancel,
            int uniqueType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("attentionId", attentionId);
        // ifCancel is sent as an Integer; its accepted values are set by the server, not checked
        // here.
        map.put("ifCancel", ifCancel);
        OtherHttpBean bean = new OtherHttpBean();
        bean.setRequestServerApi("SET_ATTENTION_EDU");
        bean.setShowDialog(true);
        bean.setHttpDatas(map);
        bean.setUniqueType(uniqueType);
        return bean;
    }
    
    /**
     * 用户登录
     * @param userName
     * @param userPwd
     * @param can_cancel
     * @param d_content
     * @param uniqueType
     * @return
     */
    public static final OtherHttpBean createRequestUserLogin(
            String userName,
            String userPwd,
            boolean can_cancel,
            String d_content,
            int uniqueType) {

        // can_cancel and d_content are accepted but never used. The bean carries the caller's
        // unique type, so the caller can tell this response apart by uniqueType.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("account", userName);
        map.put("password", userPwd);
        // The client version is read from UIUtils at the moment the request is built, so the
        // server sees the version of the running app.
        map.put("clientVersion", UIUtils.getAppVersionName());
        OtherHttpBean httpBean = new OtherHttpBean();
        httpBean.setShowDialog(false);
        httpBean.setHttpDatas(map);
        httpBean.setRequestServerApi("USER_LOGIN");
        httpBean.setUniqueType(uniqueType);
        return httpBean;
    }


    /**
     * 获取播放地址
     * @return
     */
    public static final OtherHttpBean createRequestPlayUrl(String vien_id, int uniqueType) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("contentId", vien_id);
        // The user id is whatever Utils.getLoginUserId returns when this is called, not a
        // parameter, so the request reflects the current login.
        map.put("userId",Utils.getLoginUserId());
        // contentType and category are fixed string constants sent with every play-url request.
        map.put("contentType","2");
        map.put("category","1");
        OtherHttpBean httpBean = new OtherHttpBean();
        httpBean.setShowDialog(true);
        httpBean.setHttpDatas(map);
        httpBean.setRequestServerApi("GET_PLAYURL");
        httpBean.setUniqueType(uniqueType);
        return httpBean;
    }
    
}
