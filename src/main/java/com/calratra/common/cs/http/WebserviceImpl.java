/*
 * Turns JSON replies from the web service into the app's model beans: user and version info, chat
 * messages, friends, videos, comments, teachers, test papers, notes, knowledge points, catalogs,
 * payment and reminder info, and video play extras. Each method copies fields by key through
 * JsonUtil into a new bean, decoding some text fields with Utils.getDecodeText. List readers catch
 * parse errors and return whatever was built before the failure. A few methods also have side
 * effects: getMessagesList stores upgrade info on the application, sendMessages posts a message
 * and saves it through MessagesResolver, and two list readers persist their results through
 * ContentValidResolver.
 */
package com.calratra.common.cs.http;

import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.database.ContentValidResolver;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.model.Anchor;
import com.calratra.common.cs.model.CatalogBean;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.model.Friend;
import com.calratra.common.cs.model.IComment;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.ITeacher;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.model.KnowledgePoint;
import com.calratra.common.cs.model.Note;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.model.PlayExtends;
import com.calratra.common.cs.model.RemindBean;
import com.calratra.common.cs.model.TeacherDetail;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.cs.model.UserInfo;
import com.calratra.common.cs.model.VersionInfo;
import com.calratra.common.cs.utils.DateUtil;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every member is static, so calls share no state here beyond the application
 * singleton, the logged-in user read through Utils, and the resolvers the methods call.
 */
public class WebserviceImpl {

	/**
	 * 重登陆
	 * 
	 * @param jsonObj
	 * @param accounts
	 * @return
	 */
	public static UserInfo jsonToLoginUserInfo(JSONObject jsonObj, String accounts) {

		// The account is taken from the caller rather than the JSON. Only nickName is passed
		// through getDecodeText; the other fields are copied as the service sent them.
		UserInfo userInfo = new UserInfo();
		userInfo.setAccount(accounts);
		userInfo.setNickName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "nickName")));
		userInfo.setUserId(JsonUtil.getString(jsonObj, "userId"));
		userInfo.setMobile(JsonUtil.getString(jsonObj, "mobile"));
		userInfo.setEmail(JsonUtil.getString(jsonObj, "email"));
		userInfo.setPicUrl(JsonUtil.getString(jsonObj, "picUrl"));
		userInfo.setLoginTime(JsonUtil.getString(jsonObj, "loginTime"));
		// Logs the server's login time next to the client clock formatted as yyyyMMddHHmmssS;
		// neither logged value is used further in this method.
		logger.i("LoginTime:" + userInfo.getLoginTime());
		logger.i("Client getCurrentTimeToString:" + UIUtils.getCurrentTimeToString("yyyyMMddHHmmssS"));
		userInfo.setNotices(JsonUtil.getString(jsonObj, "notices"));
		userInfo.setSipServerIP(JsonUtil.getString(jsonObj, "sipServerIP"));
		userInfo.setSipServerPort(JsonUtil.getString(jsonObj, "sipServerPort"));
		userInfo.setSipPasswd(JsonUtil.getString(jsonObj, "sipPasswd"));
		return userInfo;
	}

	public static VersionInfo jsonToVersionInfo(JSONObject jsonObj) {
		VersionInfo version = new VersionInfo();
		// flag is read as an int, while url and version stay strings.
		version.setFlag(JsonUtil.getInt(jsonObj, "flag"));
		version.setUrl(JsonUtil.getString(jsonObj, "url"));
		version.setVersion(JsonUtil.getString(jsonObj, "version"));
		return version;
	}

	/***
	 * 获取消息列表
	 * 
	 * @param result
	 * @return
	 */
	public static List<IMessage> getMessagesList(JSONObject result) {
		// The list is created outside the try block so that a parse error part way through still
		// returns the messages already read.
		List<IMessage> list = new ArrayList<IMessage>();
		try {
			// An optional "upgrade" object sent with the message list replaces the version info
			// held on the application instance, as a side effect of reading messages.
			JSONObject jsonUpdate = result.optJSONObject("upgrade");
			if (jsonUpdate != null) {
				VersionInfo info = jsonToVersionInfo(jsonUpdate);
				CalratraApplication.getInstance().setVersionInfo(info);
			}

			// optJSONArray means a missing "msglist" gives an empty list rather than an exception.
			JSONArray jsonArray = result.optJSONArray("msglist");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// An element that is not an object throws ClassCastException, which the catch
					// below handles; the loop stops there and earlier messages are kept.
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);

					IMessage messages = new IMessage();
					messages.setMsgId(JsonUtil.getString(jsonObj, "msgId"));
					messages.setMessageType(JsonUtil.getInt(jsonObj, "receiverType"));
					// The logged-in user is both the owner and the receiver, while the JSON userId
					// fills both otherId and senderId, so every parsed message is stored as
					// incoming from the other party.
					messages.setUserId(Utils.getLoginUserId());
					messages.setOtherId(JsonUtil.getString(jsonObj, "userId"));
					messages.setOtherNickName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "nickName")));
					messages.setOtherPicUrl(JsonUtil.getString(jsonObj, "picUrl"));
					messages.setSenderId(JsonUtil.getString(jsonObj, "userId"));
					messages.setReceiverId(Utils.getLoginUserId());
					messages.setGroupId(JsonUtil.getString(jsonObj, "groupId"));
					messages.setGroupName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "groupName")));
					messages.setGroupPicUrl(JsonUtil.getString(jsonObj, "groupPicUrl"));
					messages.setContent(JsonUtil.getString(jsonObj, "content"));
					messages.setAttachmentId(JsonUtil.getString(jsonObj, "attachmentId"));
					messages.setAttachmentType(JsonUtil.getInt(jsonObj, "category"));
					// Category 4 carries a location: the preview picture is built from the
					// latitude and longitude instead of being read from "attachmentPic".
					if (messages.getAttachmentType() == 4) {
						messages.setLocationAddress(JsonUtil.getString(jsonObj, "locationAddress"));
						messages.setMyLatitude(JsonUtil.getString(jsonObj, "myLatitude"));
						messages.setMyLongitude(JsonUtil.getString(jsonObj, "myLongitude"));
						messages.setAttachmentPic(UIUtils.getMapPreviewUrl(messages.getMyLatitude(),
								messages.getMyLongitude()));
					} else {
						messages.setAttachmentPic(JsonUtil.getString(jsonObj, "attachmentPic"));
					}
					// Status is fixed at 1 for every message read here, whatever the reply
					// contains.
					messages.setStatus(Integer.parseInt("1"));
					messages.setMsgCreateTime(JsonUtil.getString(jsonObj, "sendTime"));
					messages.setQuestionId(JsonUtil.getString(jsonObj, "questionId"));
					messages.setThumbNail(JsonUtil.getString(jsonObj, "thumbnails"));
					messages.setIsOffline(1);// 默认是离线消息
					messages.setVideoType(JsonUtil.getString(jsonObj, "videoType"));
					messages.setContentId(JsonUtil.getString(jsonObj, "contentId"));
					messages.setLocalContentUrl("");
					// Receiver type 6 carries extra order details (price, two descriptions,
					// product, company, order URL), which are read only for that type.
					if (messages.getMessageType() == 6) {
						messages.setPrice(JsonUtil.getString(jsonObj, "price"));
						messages.setFirstDesc(JsonUtil.getString(jsonObj, "firstdesc"));
						messages.setSecondDesc(JsonUtil.getString(jsonObj, "seconddesc"));
						messages.setProductName(JsonUtil.getString(jsonObj, "productName"));
						messages.setCompanyName(JsonUtil.getString(jsonObj, "companyName"));
						messages.setWebOrderUrl(JsonUtil.getString(jsonObj, "webOrderUrl"));
					}
					list.add(messages);

				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		if (list != null) {
			logger.i("message list size:" + list.size());
		}
		return list;
	}

	/***
	 * 获取消息列表
	 * 
	 * @param result
	 * @return
	 */
	public static List<IMessage> getMessagesListSanmei(JSONObject result) {
		List<IMessage> list = new ArrayList<IMessage>();

		try {
			// getJSONArray throws when "msglist" is missing, so this returns an empty list in that
			// case.
			JSONArray jsonArray = result.getJSONArray("msglist");
			logger.i("getMessagesList jsonArray:" + jsonArray);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);

				IMessage messages = new IMessage();
				messages.setMsgId(JsonUtil.getString(jsonObj, "msgId"));
				messages.setMessageType(JsonUtil.getInt(jsonObj, "receiverType"));
				messages.setUserId(Utils.getLoginUserId());
				messages.setOtherId(JsonUtil.getString(jsonObj, "userId"));
				messages.setOtherNickName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "nickName")));
				messages.setOtherPicUrl(JsonUtil.getString(jsonObj, "picUrl"));
				messages.setSenderId(JsonUtil.getString(jsonObj, "userId"));
				messages.setReceiverId(Utils.getLoginUserId());
				messages.setGroupId(JsonUtil.getString(jsonObj, "groupId"));
				messages.setGroupName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "groupName")));
				messages.setGroupPicUrl(JsonUtil.getString(jsonObj, "groupPicUrl"));
				// Unlike getMessagesList, the text comes from the "msg" key. This reader also
				// skips upgrade info, location handling, type 6 order fields and the isOffline
				// default.
				messages.setContent(JsonUtil.getString(jsonObj, "msg"));
				messages.setAttachmentId(JsonUtil.getString(jsonObj, "attachmentId"));
				messages.setAttachmentType(JsonUtil.getInt(jsonObj, "category"));
				messages.setAttachmentPic(JsonUtil.getString(jsonObj, "attachmentPic"));
				messages.setStatus(Integer.parseInt("1"));
				messages.setMsgCreateTime(JsonUtil.getString(jsonObj, "sendTime"));
				messages.setQuestionId(JsonUtil.getString(jsonObj, "questionId"));
				messages.setThumbNail(JsonUtil.getString(jsonObj, "thumbnails"));
				messages.setLocalContentUrl("");
				list.add(messages);

			}
		} catch (JSONException e) {
			logger.w(e.getMessage());
		}
		if (list != null) {
			logger.i("message list size:" + list.size());
		}
		return list;
	}

	/**
	 * 发送消息，先调用网络接口发送，再将消息及发送结果写入本地库
	 * 
	 * @param mr
	 * @param msg
	 * @return
	 */
	public static JSONObject sendMessages(MessagesResolver mr, IMessage msg) {
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", Utils.getLoginUserId());
		map.put("receiverId", msg.getOtherId());
		map.put("receiverType", String.valueOf(msg.getMessageType()));
		// Only the content is passed through getEncodeText; the other values go into the request
		// as they are held on the message.
		map.put("content", Utils.getEncodeText(msg.getContent()));
		map.put("category", String.valueOf(msg.getAttachmentType()));
		map.put("uploadUrl", msg.getAttachmentPic());
		map.put("userName", Utils.getLoginUserAccount());
		map.put("questionId", msg.getQuestionId());
		map.put("myLongitude", msg.getMyLongitude());
		map.put("myLatitude", msg.getMyLatitude());
		map.put("locationAddress", msg.getLocationAddress());
		// The map becomes the request body, sent under the "SEND_MESSAGE" action; the reply is
		// read below for "result" and "msgId".
		JSONObject jsonResult = WebGetResult.getResult(new JSONObject(map), "SEND_MESSAGE");

		// Status 0 is kept on success; a failed send changes it to 2 below.
		int messageStatus = Integer.parseInt("0");
		int status = JsonUtil.getInt(jsonResult, "result");
		// The message is written to the local store only when its isOffline value is non-zero;
		// with 0 the reply is returned and nothing is saved.
		if (msg.getIsOffline() != 0) {

			String msgId = JsonUtil.getString(jsonResult, "msgId");

			int isOffline = 1;
			// A result other than 1 counts as a failed send. Example: result 0 gives status 2,
			// isOffline 0 and a local time string as the id.
			if (1 != status) {
				messageStatus = Integer.parseInt("2");
				isOffline = 0;// 表示发送不成功
				msgId = UIUtils.getCurrentTimeToString();// 如果不成功用本地时间，保证本地唯一，否则会覆盖其他发送失败的消息。
			}
			// On success the id assigned by the server replaces the message's id before saving.
			msg.setMsgId(msgId);
			msg.setIsOffline(isOffline);
			msg.setStatus(messageStatus);
			mr.saveMessage(msg);

		}
		// The raw reply is returned in every case, so callers can read fields beyond result and
		// msgId.
		return jsonResult;

	}

	/**
	 * 获取新建讨论组好友列表
	 * 
	 * @param result
	 * @return
	 */
	public static List<Friend> getfriendSeditList(JSONObject result) {
		List<Friend> list = new ArrayList<Friend>();
		try {
			// getJSONArray throws when "friendList" is missing, which the catch turns into an
			// empty list.
			JSONArray jsonArray = result.getJSONArray("friendList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				Friend friend = new Friend();
				friend.setFriendId(JsonUtil.getString(jsonObj, "userId"));
				friend.setNickName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "nickName")));
				friend.setMail(JsonUtil.getString(jsonObj, "email"));
				friend.setMobile(JsonUtil.getString(jsonObj, "mobile"));
				// Company and department are decoded like the nickname; mail, mobile and picture
				// URL are copied as sent.
				friend.setCompany(Utils.getDecodeText(JsonUtil.getString(jsonObj, "company")));
				friend.setDepartment(Utils.getDecodeText(JsonUtil.getString(jsonObj, "department")));
				friend.setPicture(JsonUtil.getString(jsonObj, "picUrl"));
				friend.setOnline(JsonUtil.getString(jsonObj, "online"));
				list.add(friend);
			}
		} catch (JSONException e) {
			logger.w(e.getMessage());
		}

		return list;
	}

	/**
	 * Reads the "list" array, taking the friend id from "id" rather than "userId". The caller's
	 * attentionType is copied onto every friend, and the friend type is set to "1" for every
	 * friend.
	 */
	public static List<Friend> getFriends(JSONObject result, String attentionType) {
		List<Friend> list = new ArrayList<Friend>();
		try {
			JSONArray jsonArray = result.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				Friend friend = new Friend();
				friend.setFriendId(JsonUtil.getString(jsonObj, "id"));
				friend.setNickName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "nickName")));
				friend.setPicture(JsonUtil.getString(jsonObj, "picUrl"));
				friend.setMobile(JsonUtil.getString(jsonObj, "mobile"));
				friend.setSigning(JsonUtil.getString(jsonObj, "signature"));
				friend.setCreateTime(JsonUtil.getString(jsonObj, "createtime"));
				friend.setUpdateTime(JsonUtil.getString(jsonObj, "updatetime"));
				// The JSON "flag" value is stored as the friend's operation type.
				friend.setOperType(JsonUtil.getString(jsonObj, "flag"));
				friend.setGender(JsonUtil.getString(jsonObj, "gender"));
				friend.setCompany(Utils.getDecodeText(JsonUtil.getString(jsonObj, "company")));
				friend.setDepartment(Utils.getDecodeText(JsonUtil.getString(jsonObj, "department")));
				friend.setOnline(JsonUtil.getString(jsonObj, "online"));
				friend.setMail(JsonUtil.getString(jsonObj, "email"));
				friend.setAttention(attentionType);
				friend.setUserId(Utils.getLoginUserId());
				String type = "1";
				friend.setFriendType(type);
				list.add(friend);
			}
		} catch (JSONException e) {
			logger.w(e.getMessage());
		}

		return list;
	}

	/**
	 * blat and blng are the reference point; each friend gets its distance in meters from there,
	 * computed by distFromMSH from the friend's own coordinates.
	 */
	public static List<Friend> getNearbyFriends(JSONObject result, double blat, double blng) {
		List<Friend> list = new ArrayList<Friend>();
		try {
			JSONArray jsonArray = result.getJSONArray("friendList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				Friend friend = new Friend();
				friend.setFriendId(JsonUtil.getString(jsonObj, "userId"));
				friend.setNickName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "nickName")));
				friend.setPicture(JsonUtil.getString(jsonObj, "picUrl"));
				friend.setMobile(JsonUtil.getString(jsonObj, "mobile"));
				friend.setSigning(JsonUtil.getString(jsonObj, "signature"));
				friend.setGender(JsonUtil.getString(jsonObj, "gender"));
				friend.setCompany(Utils.getDecodeText(JsonUtil.getString(jsonObj, "company")));
				friend.setDepartment(Utils.getDecodeText(JsonUtil.getString(jsonObj, "department")));
				friend.setOnline(JsonUtil.getString(jsonObj, "online"));
				friend.setMail(JsonUtil.getString(jsonObj, "email"));
				friend.setUserId(Utils.getLoginUserId());
				String lat = JsonUtil.getString(jsonObj, "latitude");
				String lng = JsonUtil.getString(jsonObj, "longitude");

				// A missing or non-numeric latitude or longitude skips that friend; the others are
				// still returned.
				double lat1, lng1;
				try {
					lat1 = Double.parseDouble(lat);
					lng1 = Double.parseDouble(lng);
				} catch (NumberFormatException e) {
					logger.w(e.getMessage());
					continue;
				}
				// The reference point is passed first and the friend's parsed coordinates second;
				// the result is in whole meters.
				friend.setDistance(distFromMSH(blat, blng, lat1, lng1));
				// The original coordinate strings are stored, not the parsed doubles.
				friend.setMyLatitude(lat);
				friend.setMyLongitude(lng);
				list.add(friend);
			}
		} catch (JSONException e) {
			logger.w(e.getMessage());
		}

		return list;
	}

	/**
	 * Haversine great-circle distance using an Earth radius in miles, converted to meters at 1609
	 * per mile. Example: one degree of latitude at equal longitude gives 0.0174533 rad, 69.09
	 * miles, about 111170 m.
	 */
	public static int distFrom(double lat1, double lng1, double lat2, double lng2) {
		double earthRadius = 3958.75;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		double va1 = sindLat * sindLat
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sindLng * sindLng;
		// atan2 of the square roots gives the central angle in radians.
		double va2 = 2 * Math.atan2(Math.sqrt(va1), Math.sqrt(1 - va1));
		double dist = earthRadius * va2;

		int meterConversion = 1609;

		// The double is narrowed to float before the cast to int, so the result carries float
		// precision and is truncated toward zero.
		return (int) (new Float(dist * meterConversion)).floatValue();
	}

	/**
	 * Same haversine formula as distFrom, but with an Earth radius of 6378.137 km and 1000 meters
	 * per km. Example: one degree of latitude gives 0.0174533 rad, 111.319 km, about 111319 m.
	 */
	public static int distFromMSH(double lat1, double lng1, double lat2, double lng2) {
		double earth_radius = 6378.137;
		// Despite the names, radLat1 and radLng1 hold the differences in latitude and longitude,
		// converted to radians.
		double radLat1 = Math.toRadians(lat2 - lat1);
		double radLng1 = Math.toRadians(lng2 - lng1);
		double s = Math.pow(Math.sin(radLat1 / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(radLng1 / 2), 2);
		s = 2 * Math.atan2(Math.sqrt(s), Math.sqrt(1 - s));
		double dist = earth_radius * s;

		int meterConversion = 1000;

		return (int) (new Float(dist * meterConversion)).floatValue();

	}

	public static List<IVideo> getNewSquareVideoList(JSONObject result) {
		List<IVideo> list = new ArrayList<IVideo>();

		try {
			// The video id comes from "contentId". picUrl and htmlUrl are decoded along with title
			// and description.
			JSONArray jsonArray = result.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				IVideo video = new IVideo();
				video.setVideoId(JsonUtil.getString(jsonObj, "contentId"));
				video.setVideoTitle(Utils.getDecodeText(JsonUtil.getString(jsonObj, "contentTitle")));
				video.setVideoDesc(Utils.getDecodeText(JsonUtil.getString(jsonObj, "contentDesc")));
				video.setSortrank(JsonUtil.getInt(jsonObj, "sortrank"));
				video.setCategory(JsonUtil.getInt(jsonObj, "category"));
				video.setPicUrl(Utils.getDecodeText(JsonUtil.getString(jsonObj, "picUrl")));
				video.setVideoTime(JsonUtil.getString(jsonObj, "sumtime"));
				video.setHtmlUrl(Utils.getDecodeText(JsonUtil.getString(jsonObj, "htmlUrl")));
				video.setUpdateTime(JsonUtil.getString(jsonObj, "updateTime"));
				video.setOptionId(JsonUtil.getString(jsonObj, "optionId"));
				video.setOperType(JsonUtil.getString(jsonObj, "flag"));
				list.add(video);
			}
		} catch (JSONException e) {
			logger.w(e.getMessage());
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		// The size is logged at error level whether or not parsing succeeded.
		logger.e("---response---size---" + list.size());
		return list;
	}

	/**
	 * Reads one content object rather than an array. Any exception leaves the fields set so far in
	 * place and still returns the partly filled video.
	 */
	public static IVideo getNewSquareVideo(JSONObject result) {
		IVideo video = new IVideo();

		try {
			video.setVideoId(JsonUtil.getString(result, "contentId"));
			video.setVideoTitle(Utils.getDecodeText(JsonUtil.getString(result, "contentTitle")));
			video.setVideoDesc(Utils.getDecodeText(JsonUtil.getString(result, "contentDesc")));
			video.setCategory(JsonUtil.getInt(result, "category"));
			video.setPicUrl(Utils.getDecodeText(JsonUtil.getString(result, "picUrl")));
			video.setVideoTime(JsonUtil.getString(result, "sumtime"));
			video.setCreateTime(JsonUtil.getString(result, "publishTime"));
			video.setHtmlUrl(Utils.getDecodeText(JsonUtil.getString(result, "htmlUrl")));
			video.setUploaderId(JsonUtil.getString(result, "publishUserId"));
			video.setUploaderName(JsonUtil.getString(result, "publishUserName"));
			video.setUploaderPicUrl(JsonUtil.getString(result, "publishUserPicUrl"));

			// Read, comment and share counts are read as ints; the share title and text are copied
			// as sent.
			video.setReader(JsonUtil.getInt(result, "readHits"));
			video.setCommentHits(JsonUtil.getInt(result, "commentHits"));
			video.setShareHits(JsonUtil.getInt(result, "shareHits"));

			video.setShareContent(JsonUtil.getString(result, "shareContent"));
			video.setShareTitle(JsonUtil.getString(result, "shareTitle"));

		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		return video;
	}

	public static List<IComment> getCommentList(JSONObject result) {
		List<IComment> list = new ArrayList<IComment>();
		try {
			JSONArray jsonArray = result.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				IComment comment = new IComment();

				// getJSONObject throws JSONException on a non-object element; the catch below then
				// ends the loop with the comments read so far.
				JSONObject jsonObj = jsonArray.getJSONObject(i);

				comment.setCommentId(JsonUtil.getString(jsonObj, "commentId"));
				comment.setCommenterId(JsonUtil.getString(jsonObj, "commenterId"));
				comment.setCommenterName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "commenterName")));
				comment.setCommenterPicUrl(JsonUtil.getString(jsonObj, "commenterPicUrl"));
				comment.setCommentTime(JsonUtil.getString(jsonObj, "commentTime"));
				comment.setComment(Utils.getDecodeText(JsonUtil.getString(jsonObj, "content")));
				comment.setAttachmentId(JsonUtil.getString(jsonObj, "attachmentId"));
				comment.setAttachmentType(JsonUtil.getInt(jsonObj, "attachmentType"));
				comment.setAttachmentPic(JsonUtil.getString(jsonObj, "attachmentPic"));
				comment.setLocalContentUrl("");

				list.add(comment);
				// Sorting after every insertion keeps the list in IComment's natural order at each
				// step, so an early exit also returns an ordered list.
				Collections.sort(list);
			}
		} catch (JSONException e) {
			logger.w(e.getMessage());
		} catch (Exception e) {
			logger.w(e.getMessage());
		}

		return list;
	}

	public static List<IVideo> getEduVideoList_MyOrder(JSONObject result) {
		List<IVideo> list = new ArrayList<IVideo>();

		try {
			JSONArray jsonArray = result.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				IVideo video = new IVideo();
				video.setVideoId(JsonUtil.getString(jsonObj, "videoId"));
				video.setVideoTitle(Utils.getDecodeText(JsonUtil.getString(jsonObj, "videoTitle")));
				video.setVideoDesc(Utils.getDecodeText(JsonUtil.getString(jsonObj, "videoDesc")));
				video.setPicUrl(Utils.getDecodeText(JsonUtil.getString(jsonObj, "picUrl")));
				video.setUploaderId(JsonUtil.getString(jsonObj, "uploaderId"));
				video.setUploaderName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "uploaderName")));
				video.setUploaderPicUrl(Utils.getDecodeText(JsonUtil.getString(jsonObj, "uploaderPicUrl")));
				video.setCreateTime(JsonUtil.getString(jsonObj, "publishTime"));
				video.setOperType(JsonUtil.getString(jsonObj, "flag"));
				video.setUpdateTime(JsonUtil.getString(jsonObj, "updatetime"));
				video.setRating(JsonUtil.getInt(jsonObj, "rating"));
				video.setPayStatus(JsonUtil.getInt(jsonObj, "payStatus"));
				// Every video in this list ends with payStatus 3; the value just read from
				// "payStatus" is overwritten.
				video.setPayStatus(3);
				video.setTeacherId(JsonUtil.getString(jsonObj, "teacheruserid"));
				video.setTeacherPicUrl(JsonUtil.getString(jsonObj, "face"));
				video.setCheckFlag(JsonUtil.getInt(jsonObj, "checkFlag"));
				video.setPredId(JsonUtil.getString(jsonObj, "predId"));
				video.setTeacherName(JsonUtil.getString(jsonObj, "teacherName"));
				video.setCategory(JsonUtil.getInt(jsonObj, "category"));
				video.setVideoTime(JsonUtil.getString(jsonObj, "sumtime"));
				video.setOptionName(JsonUtil.getString(jsonObj, "optionName"));
				video.setOptionId(JsonUtil.getString(jsonObj, "optionId"));
				video.setSortrank(JsonUtil.getInt(jsonObj, "sortrank"));
				video.setPrice(JsonUtil.getString(jsonObj, "price"));
				// validVideo has to run before setOffline below, because it fills playUrlListSize,
				// which the offline check compares against file sizes.
				validVideo(video, jsonObj);

				video.setHtmlUrl(JsonUtil.getString(jsonObj, "htmlUrl"));
				video.setM3u8Url(JsonUtil.getString(jsonObj, "m3u8Url"));
				// The video's playUrl comes from the JSON "downloadUrl" key, while the JSON
				// "playUrl" value is kept in the local downloadUrl and used only as the fallback
				// play list.
				video.setPlayUrl(JsonUtil.getString(jsonObj, "downloadUrl"));

				String downloadUrl = JsonUtil.getString(jsonObj, "playUrl");

				JSONArray array = jsonObj.optJSONArray("playUrlList");
				// A non-empty "playUrlList" array is stored as its JSON text. Otherwise a
				// one-element array is built from the playUrl value. Example: no list and playUrl
				// "a" gives ["a"].
				if (array != null && array.length() > 0) {
					video.setPlayUrlList(array.toString());
				} else {
					JSONArray as = new JSONArray();
					as.put(downloadUrl);
					video.setPlayUrlList(as.toString());
				}

				// Runs after both playUrlList and playUrlListSize are set, since it compares them
				// entry by entry.
				setOffline(video);

				list.add(video);
			}
		} catch (JSONException e) {
			logger.w(e.getMessage());
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		// The list is persisted after the loop, so a parse error stores and returns only the
		// videos read before it; this call sits outside the try block, so its own exceptions reach
		// the caller.
		new ContentValidResolver(CalratraApplication.getInstance()).saveAllVideo(list);
		logger.e("---response---size---" + list.size());
		return list;
	}

	/**
	 * Marks a video offline only when each play URL maps to a local file at least as large as the
	 * matching entry in playUrlListSize; if so, it also records the download as finished.
	 */
	private static void setOffline(IVideo video) {
		List<String> temps = Utils.jsonToStringList(video.getPlayUrlList());
		List<Long> atemp = Utils.jsonToSizeList(video.getPlayUrlListSize());

		// A missing list or a count mismatch between URLs and sizes gives false at once. Two empty
		// lists pass, and the loop below then leaves the flag true.
		if (temps != null && atemp != null) {
			if (temps.size() != atemp.size()) {
				video.setOffline(false);
				return;
			}
		} else {
			video.setOffline(false);
			return;
		}
		boolean flag = true;
		for (int i = 0; i < atemp.size(); i++) {
			// An empty local path fails the check. File.length() returns 0 for a file that does
			// not exist, so such a file passes only when the expected size is 0 or less.
			String temp = DownloadUtil.getLocalUrl(temps.get(i));
			if (!StringUtil.isNull(temp)) {
				File file = new File(temp);
				if (file.length() >= atemp.get(i)) {
					flag = true;
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}
			// Stops at the first short or missing file. Example: sizes [100, 200] with local files
			// of 100 and 150 bytes fails on the second entry.
			if (!flag) {
				break;
			}
		}

		if (flag) {
			try {
				// A failure to record the finished download is logged only; the video is still
				// marked offline.
				DownloadUtil.getInstance().getResolver().saveFinish(video, temps);
			} catch (Exception e) {
				logger.e(e);
			}
		}
		video.setOffline(flag);
	}

	public static void validVideo(IVideo video, JSONObject jsonObj) {
		// A null JSON object leaves the video's play count and validity times unchanged.
		if (jsonObj != null) {
			video.setPlayUrlListSize(JsonUtil.getArrayString(jsonObj, "playUrlListSize"));
			int times = JsonUtil.getInt(jsonObj, "playTimes");
			String end = JsonUtil.getString(jsonObj, "validEndTime");
			String start = JsonUtil.getString(jsonObj, "validStartTime");

			// A play count of zero or less is stored as -1.
			if (times <= 0) {
				video.setTimes(-1);
			} else {
				video.setTimes(times);
			}
			// An empty end time, or the all-zero datetime after trimming, is stored as -1; any
			// other value is parsed with the pattern yyyy-MM-dd HH:mm:ss.
			if (StringUtil.isNull(end) || "0000-00-00 00:00:00".equals(end.trim())) {
				video.setValidEndTime(-1L);
			} else {
				video.setValidEndTime(DateUtil.stringToTime(end, "yyyy-MM-dd HH:mm:ss"));
			}

			// The start time follows the same rule as the end time: an empty or all-zero value
			// becomes -1.
			if (StringUtil.isNull(start) || "0000-00-00 00:00:00".equals(start.trim())) {
				video.setValidStartTime(-1L);
			} else {
				video.setValidStartTime(DateUtil.stringToTime(start, "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}

	/**
	 * Applies the same play-count and validity-time rules as validVideo to a test paper. Unlike
	 * validVideo, it has no null check on jsonObj and sets no play-URL sizes.
	 */
	public static void validPaper(TestPaper paper, JSONObject jsonObj) {
		int times = JsonUtil.getInt(jsonObj, "playTimes");
		String end = JsonUtil.getString(jsonObj, "validEndTime");
		String start = JsonUtil.getString(jsonObj, "validStartTime");

		if (times <= 0) {
			paper.setTimes(-1);
		} else {
			paper.setTimes(times);
		}
		if (StringUtil.isNull(end) || "0000-00-00 00:00:00".equals(end.trim())) {
			paper.setValidEndTime(-1L);
		} else {
			paper.setValidEndTime(DateUtil.stringToTime(end, "yyyy-MM-dd HH:mm:ss"));
		}

		if (StringUtil.isNull(start) || "0000-00-00 00:00:00".equals(start.trim())) {
			paper.setValidStartTime(-1L);
		} else {
			paper.setValidStartTime(DateUtil.stringToTime(start, "yyyy-MM-dd HH:mm:ss"));
		}
	}

	/**
	 * Uses the same field mapping as getEduVideoList_MyOrder, except that optionId comes from
	 * "packageid" and payStatus keeps the JSON value. It also sets no validity times, play URLs or
	 * offline state, and nothing is persisted.
	 */
	public static List<IVideo> getEduVideoList(JSONObject result) {
		List<IVideo> list = new ArrayList<IVideo>();

		try {
			JSONArray jsonArray = result.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				IVideo video = new IVideo();
				video.setVideoId(JsonUtil.getString(jsonObj, "videoId"));
				video.setVideoTitle(Utils.getDecodeText(JsonUtil.getString(jsonObj, "videoTitle")));
				video.setVideoDesc(Utils.getDecodeText(JsonUtil.getString(jsonObj, "videoDesc")));
				video.setPicUrl(Utils.getDecodeText(JsonUtil.getString(jsonObj, "picUrl")));
				video.setUploaderId(JsonUtil.getString(jsonObj, "uploaderId"));
				video.setUploaderName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "uploaderName")));
				video.setUploaderPicUrl(Utils.getDecodeText(JsonUtil.getString(jsonObj, "uploaderPicUrl")));
				video.setCreateTime(JsonUtil.getString(jsonObj, "publishTime"));
				video.setOperType(JsonUtil.getString(jsonObj, "flag"));
				video.setUpdateTime(JsonUtil.getString(jsonObj, "updatetime"));
				video.setRating(JsonUtil.getInt(jsonObj, "rating"));
				video.setPayStatus(JsonUtil.getInt(jsonObj, "payStatus"));
				video.setTeacherId(JsonUtil.getString(jsonObj, "teacheruserid"));
				video.setTeacherPicUrl(JsonUtil.getString(jsonObj, "face"));
				video.setCheckFlag(JsonUtil.getInt(jsonObj, "checkFlag"));
				video.setPredId(JsonUtil.getString(jsonObj, "predId"));
				video.setTeacherName(JsonUtil.getString(jsonObj, "teacherName"));
				video.setCategory(JsonUtil.getInt(jsonObj, "category"));
				video.setVideoTime(JsonUtil.getString(jsonObj, "sumtime"));
				video.setOptionName(JsonUtil.getString(jsonObj, "optionName"));
				video.setOptionId(JsonUtil.getString(jsonObj, "packageid"));
				video.setSortrank(JsonUtil.getInt(jsonObj, "sortrank"));
				video.setPrice(JsonUtil.getString(jsonObj, "price"));
				list.add(video);
			}
		} catch (JSONException e) {
			logger.w(e.getMessage());
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		logger.e("---response---size---" + list.size());
		return list;
	}

	public static List<EduOptionBean> jsonToNewEduOptions(JSONObject result) {
		List<EduOptionBean> list = new ArrayList<EduOptionBean>();

		try {
			JSONArray jsonArray = result.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				// Each top-level item is converted with its whole subtree. An exception at any
				// depth ends the loop, keeping only the top-level options already added.
				list.add(digui(jsonObj));
			}
		} catch (Exception e) {
			logger.w(e);
		}
		return list;
	}

	// 递归解析分类及其子分类
	private static EduOptionBean digui(JSONObject r) throws JSONException {
		EduOptionBean option = new EduOptionBean();
		option.setOptionId(JsonUtil.getString(r, "id"));
		option.setOptionName(Utils.getDecodeText(JsonUtil.getString(r, "title")));
		option.setSortrank(JsonUtil.getInt(r, "sortRank"));
		JSONArray sonArray = r.optJSONArray("list");
		// setSons is called only when the nested array exists and is non-empty, so leaf options
		// never have it called.
		if (sonArray != null && sonArray.length() > 0) {
			List<EduOptionBean> sons = new ArrayList<EduOptionBean>();
			for (int j = 0; j < sonArray.length(); j++) {
				JSONObject sonJson = (JSONObject) sonArray.get(j);
				sons.add(digui(sonJson));
			}
			option.setSons(sons);
		}
		return option;

	}

	public static List<ITeacher> getEduTeacherList(JSONObject result) {
		List<ITeacher> list = new ArrayList<ITeacher>();

		try {
			JSONArray jsonArray = result.getJSONArray("teacherList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				ITeacher teacher = new ITeacher();
				teacher.setTeacherId(JsonUtil.getString(jsonObj, "teacherId"));

				// An empty "teacherUserId" falls back to the teacher id. Example: teacherId "t1"
				// with no teacherUserId gives "t1" for both.
				String userId = JsonUtil.getString(jsonObj, "teacherUserId");

				if (StringUtil.isNull(userId)) {
					teacher.setTeacherUserId(JsonUtil.getString(jsonObj, "teacherId"));
				} else {
					teacher.setTeacherUserId(userId);
				}

				teacher.setTeacherName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "teacherName")));
				teacher.setTeacherDesc(Utils.getDecodeText(JsonUtil.getString(jsonObj, "teacherDesc")));
				teacher.setRating(JsonUtil.getInt(jsonObj, "rating"));
				teacher.setPicUrl(Utils.getDecodeText(JsonUtil.getString(jsonObj, "picUrl")));
				teacher.setSortrank(JsonUtil.getInt(jsonObj, "sortrank"));
				teacher.setUpdateTime(JsonUtil.getString(jsonObj, "updatetime"));
				teacher.setOperType(JsonUtil.getString(jsonObj, "flag"));
				teacher.setOptionId(JsonUtil.getString(jsonObj, "optionId"));
				teacher.setUserId(Utils.getLoginUserId());
				list.add(teacher);
			}
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		logger.e("---response---size---" + list.size());
		return list;
	}

	/**
	 * Same mapping as the one-argument overload, plus a tag text built by looking up each
	 * comma-separated tag id in the caller's map.
	 */
	public static List<ITeacher> getEduTeacherList(JSONObject result, Map<String, String> map) {
		List<ITeacher> list = new ArrayList<ITeacher>();

		try {
			JSONArray jsonArray = result.getJSONArray("teacherList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				ITeacher teacher = new ITeacher();
				teacher.setTeacherId(JsonUtil.getString(jsonObj, "teacherId"));

				String userId = JsonUtil.getString(jsonObj, "teacherUserId");

				if (StringUtil.isNull(userId)) {
					teacher.setTeacherUserId(JsonUtil.getString(jsonObj, "teacherId"));
				} else {
					teacher.setTeacherUserId(userId);
				}

				teacher.setTeacherName(Utils.getDecodeText(JsonUtil.getString(jsonObj, "teacherName")));
				teacher.setTeacherDesc(Utils.getDecodeText(JsonUtil.getString(jsonObj, "teacherDesc")));
				teacher.setRating(JsonUtil.getInt(jsonObj, "rating"));
				teacher.setPicUrl(Utils.getDecodeText(JsonUtil.getString(jsonObj, "picUrl")));
				teacher.setSortrank(JsonUtil.getInt(jsonObj, "sortrank"));
				teacher.setUpdateTime(JsonUtil.getString(jsonObj, "updatetime"));
				teacher.setOperType(JsonUtil.getString(jsonObj, "flag"));
				teacher.setOptionId(JsonUtil.getString(jsonObj, "optionId"));
				teacher.setUserId(Utils.getLoginUserId());

				// Each tag id's name is passed through StringUtil.nullToString and followed by
				// three spaces, including after the last one. Example: tag "a,b" gives the name
				// for a, three spaces, the converted name for b, and three spaces.
				String[] options = JsonUtil.getString(jsonObj, "tag").split(",");
				StringBuffer sb = new StringBuffer();
				for (String option : options) {
					sb.append(StringUtil.nullToString(map.get(option)));
					sb.append("   ");
				}
				teacher.setTag(sb.toString());

				list.add(teacher);
			}
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		logger.e("---response---size---" + list.size());
		return list;
	}

	public static List<TestPaper> getEduTestPaperList(JSONObject result) {
		List<TestPaper> list = new ArrayList<TestPaper>();

		try {
			JSONArray jsonArray = result.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				// The variable is named teacher but holds a TestPaper; note that the pay status
				// key is the lowercase "paystatus".
				TestPaper teacher = new TestPaper();
				teacher.setTestPaperId(JsonUtil.getString(jsonObj, "testPaperId"));
				teacher.setTestPaperTitle(Utils.getDecodeText(JsonUtil.getString(jsonObj, "testPaperTitle")));
				teacher.setTestTime(JsonUtil.getInt(jsonObj, "testTime"));
				teacher.setOperType(JsonUtil.getString(jsonObj, "flag"));
				teacher.setSortrank(JsonUtil.getInt(jsonObj, "sortrank"));
				teacher.setUpdateTime(JsonUtil.getString(jsonObj, "updatetime"));
				teacher.setCreateTime(JsonUtil.getString(jsonObj, "createTime"));
				teacher.setOptionId(JsonUtil.getString(jsonObj, "optionId"));
				teacher.setPrice(JsonUtil.getString(jsonObj, "price"));
				teacher.setPayStatus(JsonUtil.getInt(jsonObj, "paystatus"));
				// Sets the paper's play count and validity times from the same element, using the
				// same rules as for videos.
				validPaper(teacher, jsonObj);
				list.add(teacher);
			}
		} catch (JSONException e) {
			logger.w(e);
		} catch (Exception e) {
			logger.w(e);
		}
		// As with the ordered videos, the papers read so far are persisted even when parsing
		// stopped early, and this call runs outside the try block.
		new ContentValidResolver(CalratraApplication.getInstance()).saveAllPaper(list);
		logger.e("---response---size---" + list.size());
		return list;
	}

	public static List<Note> getNoteList(JSONObject result) {
		List<Note> list = new ArrayList<Note>();

		try {
			JSONArray jsonArray = result.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				Note note = new Note();
				note.setCreateTime(JsonUtil.getString(jsonObj, "createTime"));
				note.setNoteId(JsonUtil.getString(jsonObj, "noteId"));
				note.setVideoId(JsonUtil.getString(jsonObj, "videoId"));
				note.setNoteText(JsonUtil.getString(jsonObj, "noteText"));
				note.setNotePicUrl(JsonUtil.getString(jsonObj, "notePicUrl"));
				note.setTitle(JsonUtil.getString(jsonObj, "title"));
				note.setNotelocalPic(JsonUtil.getString(jsonObj, "notelocalPic"));
				note.setOperType(JsonUtil.getString(jsonObj, "flag"));
				note.setSortrank(JsonUtil.getInt(jsonObj, "sortrank"));
				note.setUpdateTime(JsonUtil.getString(jsonObj, "updatetime"));
				// Permission is read as an int; the other note fields are copied as strings
				// without decoding.
				note.setPermission(JsonUtil.getInt(jsonObj, "permission"));
				list.add(note);
			}
		} catch (JSONException e) {
			logger.w(e);
		} catch (Exception e) {
			logger.w(e);
		}
		logger.e("---response---size---" + list.size());
		return list;
	}

	public static List<KnowledgePoint> getKnowledgePoints(JSONObject result) {
		List<KnowledgePoint> tempList = new ArrayList<KnowledgePoint>();
		try {
			JSONArray arrayJson = result.getJSONArray("list");
			for (int i = 0; i < arrayJson.length(); i++) {
				JSONObject jsonObj = (JSONObject) arrayJson.get(i);
				KnowledgePoint temp = new KnowledgePoint();

				// Only entries with both a non-empty id and a non-empty display text are kept;
				// others are skipped and the loop continues.
				if (!StringUtil.isNull(JsonUtil.getString(jsonObj, "id"))
						&& !StringUtil.isNull(JsonUtil.getString(jsonObj, "display"))) {
					temp.setKnowledgeId(JsonUtil.getString(jsonObj, "id"));
					temp.setKnowledgeTitle(JsonUtil.getString(jsonObj, "display"));
					temp.setKnowledgeContext(JsonUtil.getString(jsonObj, "content"));
					tempList.add(temp);
				}
			}
		} catch (JSONException e) {
			logger.w(e.getMessage());
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		logger.e("---response---size---" + tempList.size());
		return tempList;
	}

	public static List<CatalogBean> getCatalogBeanNewSquareList(JSONObject result) {
		List<CatalogBean> catalogList = new ArrayList<CatalogBean>();
		try {

			// A result code other than 1 returns an empty list. A missing "result" throws
			// JSONException, which is logged by the catch below.
			if (result.getInt("result") == 1) {
				// The "list" value is read as text and parsed into a new JSONArray before the
				// loop.
				String listStr = result.getString("list").toString();
				JSONArray myJsonArray = new JSONArray(listStr);
				if (myJsonArray != null) {
					for (int i = 0; i < myJsonArray.length(); i++) {
						JSONObject myBeanJson = (JSONObject) myJsonArray.get(i);
						CatalogBean myBean = new CatalogBean();

						// Only the option id and name are read into each catalog entry, as type id
						// and display text.
						myBean.setTypeid(JsonUtil.getString(myBeanJson, "optionId"));
						myBean.setDisplay(JsonUtil.getString(myBeanJson, "optionName"));
						catalogList.add(myBean);
					}
				}
			}
		} catch (JSONException e) {
			logger.e(e.toString());
		}
		logger.e("---response---size---" + catalogList.size());
		return catalogList;
	}

	public static Note jsonToNote(JSONObject result) {

		Note note = new Note();
		try {

			// Reads a single note object; an exception leaves the fields set so far and still
			// returns the note.
			note.setCreateTime(JsonUtil.getString(result, "createTime"));
			note.setNoteId(JsonUtil.getString(result, "noteId"));
			note.setNotelocalPic(JsonUtil.getString(result, "notelocalPic"));
			note.setNotePicUrl(JsonUtil.getString(result, "notePicUrl"));
			note.setPermission(JsonUtil.getInt(result, "permission"));
			note.setTitle(JsonUtil.getString(result, "title"));
			note.setVideoId(JsonUtil.getString(result, "videoId"));
			note.setNoteText(JsonUtil.getString(result, "noteText"));
		} catch (Exception e) {
			logger.e(e.toString());
		}
		return note;
	}

	public static PayInfo jsonToPaperPayInfo(JSONObject result) {
		PayInfo payInfo = new PayInfo();
		try {
			// The company name is read from the key "compayName" as spelled here. The description
			// comes from "productDesc" and the creation time from "date".
			payInfo.setCompayName(JsonUtil.getString(result, "compayName"));
			payInfo.setProductName(JsonUtil.getString(result, "productName"));
			payInfo.setProductContent(JsonUtil.getString(result, "productDesc"));
			payInfo.setPrice(JsonUtil.getString(result, "price"));
			payInfo.setCreateTime(JsonUtil.getString(result, "date"));
			payInfo.setOrderId(JsonUtil.getString(result, "orderId"));
		} catch (Exception e) {
			logger.e(e.toString());
		}
		return payInfo;
	}

	public static RemindBean jsonToPaperRemindBean(JSONObject result) {
		RemindBean bean = new RemindBean();
		try {
			// Maps firstdesc and seconddesc to the two content lines and reads the total from
			// "allprice". It shares the "compayName" key with jsonToPaperPayInfo.
			bean.setContentFirst(JsonUtil.getString(result, "firstdesc"));
			bean.setContentSecond(JsonUtil.getString(result, "seconddesc"));
			bean.setCompanyName(JsonUtil.getString(result, "compayName"));
			bean.setPreName(JsonUtil.getString(result, "productName"));
			bean.setPrice(JsonUtil.getString(result, "allprice"));
			bean.setWebOrderUrl(JsonUtil.getString(result, "webOrderUrl"));
		} catch (Exception e) {
			logger.e(e.toString());
		}
		return bean;
	}
	
	public static TeacherDetail jsonToTeacherDetail(JSONObject result) {
		TeacherDetail teacher = new TeacherDetail();
		try {
			// Several JSON keys differ from the setter names: gender to sex, nation to people,
			// titles to title, dateOfBirth to birthday, researchDirections to research, mail to
			// email and units to company.
			teacher.setTeacherId(JsonUtil.getString(result, "teacherId"));
			teacher.setTeacherName(JsonUtil.getString(result, "teacherName"));
			teacher.setSex(JsonUtil.getString(result, "gender"));
			teacher.setPeople(JsonUtil.getString(result, "nation"));
			teacher.setSpecialty(JsonUtil.getString(result, "specialty"));
			teacher.setTitle(JsonUtil.getString(result, "titles"));
			teacher.setBirthday(JsonUtil.getString(result, "dateOfBirth"));
			teacher.setPhone(JsonUtil.getString(result, "phone"));
			teacher.setResearch(JsonUtil.getString(result, "researchDirections"));
			teacher.setEmail(JsonUtil.getString(result, "mail"));
			teacher.setCompany(JsonUtil.getString(result, "units"));
			teacher.setAddress(JsonUtil.getString(result, "address"));
		} catch (Exception e) {
			logger.e(e);
		}
		return teacher;
	}

	public static PlayExtends jsonToPlayExtends(JSONObject result) {
		PlayExtends extend = new PlayExtends();
		try {
			extend.setVideoId(JsonUtil.getString(result, "videoId"));
			extend.setIntegration(JsonUtil.getInt(result, "integration"));
			extend.setCredit(JsonUtil.getInt(result, "credit"));
			extend.setPlayHistory(JsonUtil.getString(result, "playHistory"));
			List<Anchor> list = new ArrayList<Anchor>();
			// Anchors are set only when the "list" array is present. A present array whose entries
			// are all invalid sets an empty list.
			JSONArray myJsonArray = result.optJSONArray("list");
			if (myJsonArray != null) {
				for (int i = 0; i < myJsonArray.length(); i++) {
					JSONObject myBeanJson = (JSONObject) myJsonArray.get(i);

					Anchor temp = new Anchor();
					temp.setAnchorId(JsonUtil.getString(myBeanJson, "anchorId"));
					temp.setAnchorTitle(JsonUtil.getString(myBeanJson, "anchorTitle"));
					temp.setAnchorTime(JsonUtil.getInt(myBeanJson, "anchorTime"));
					// Each anchor takes its video id from the outer object, not from the anchor
					// element.
					temp.setVideoId(JsonUtil.getString(result, "videoId"));

					// The quiz question attached to an anchor is read from the same array element
					// as the anchor itself.
					TestQuestion question = new TestQuestion();
					question.setPaperId(JsonUtil.getString(myBeanJson, "paperId"));
					question.setQueID(JsonUtil.getString(myBeanJson, "questionId"));
					question.setQueTitle(JsonUtil.getString(myBeanJson, "questionTitle"));
					question.setQueItem(JsonUtil.getString(myBeanJson, "questionItem"));
					question.setOptionCount(JsonUtil.getInt(myBeanJson, "optionCount"));
					question.setQueType(JsonUtil.getInt(myBeanJson, "type"));
					question.setQueAnswer(JsonUtil.getString(myBeanJson, "answer"));
					question.setQueAnlyse(JsonUtil.getString(myBeanJson, "anlyse"));
					temp.setQuestion(question);
					// An anchor is kept only when it has a non-empty question id and a time above
					// zero. Example: anchorTime 0 is logged and dropped.
					if (!StringUtil.isNull(question.getQueID()) && temp.getAnchorTime() > 0) {
						list.add(temp);
					} else {
						logger.e("---------------无效锚点------------");
					}
				}
				// Runs only if the whole loop finishes; an exception inside it skips this call, so
				// even anchors already validated are not stored.
				extend.setAnchors(list);
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return extend;
	}

}
