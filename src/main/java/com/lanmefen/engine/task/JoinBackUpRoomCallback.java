/*
 * Handles the server's reply to a rejoin after a lost connection and brings local room state back
 * in line with it. A nonzero err resets the room state, clears the session, disconnects signaling
 * and reports an error. On success the engine is marked connected, the listener is told, and
 * signaling resumes. The reply's user and stream lists, with the local user skipped, are then
 * diffed against the stored room session: anything gone is removed and announced, and anything new
 * is added and announced. Last, one local stream is republished and each remote stream is
 * resubscribed.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.engine.RemoteStreamInfo;
import com.lanmefen.engine.model.RemoteUser;
import com.lanmefen.engine.model.RoomSession;
import com.lanmefen.engine.model.RoomState;
import com.lanmefen.engine.model.StreamInfo;
import com.lanmefen.engine.model.VideoProfile;
import com.lanmefen.peer.PeerManager;
import com.lanmefen.sdkengine.UCloudRtcSdkEnv;
import com.lanmefen.sdkengine.define.UCloudRtcSdkErrorCode;
import com.lanmefen.sdkengine.define.UCloudRtcSdkMediaType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamSt;
import com.lanmefen.sdkengine.define.UCloudRtcSdkStreamType;
import com.lanmefen.sdkengine.define.UCloudRtcSdkUserSt;
import com.lanmefen.util.IdGenerator;
import com.lanmefen.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works through the engine context, whose session it reads and rewrites; onNotify is empty, so
 * only a direct reply drives the recovery.
 */
class JoinBackUpRoomCallback implements ReplyHandler {

	private static final String LOG_TAG = "URTCSignalClientMsgModule";
	/**
	 * These keys serve both for reading the reply and for building listener events; KEY_DATA names
	 * a stream's data flag and also the wrapper object of every event.
	 */
	private static final String KEY_USERS = "users";
	private static final String KEY_STREAMS = "streams";
	private static final String KEY_UID = "uid";
	private static final String KEY_MTYPE = "mtype";
	private static final String KEY_AUDIO = "audio";
	private static final String KEY_VIDEO = "video";
	private static final String KEY_DATA = "data";

	/**
	 * Engine context that owns the session, markConnected, removeStream and the publish and
	 * subscribe handlers reused for republishing.
	 */
	final RoomContext engine;

	JoinBackUpRoomCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String reply, Object requestId) {
		Logger.d(LOG_TAG,"onJoinBackUpRoomHandler " + reply);
		try {
			JSONObject cMsg;
			cMsg = new JSONObject(reply);
			// A missing or non-integer err throws here, so nothing below runs and the outer catch
			// only prints the exception.
			int errCode = cMsg.getInt("err");
			// the reply must carry a message
			cMsg.getString("msg");

			// A nonzero err abandons the room: onError is raised only after the state is reset to
			// init and the session cleared.
			if (errCode != 0) {
				Logger.d(LOG_TAG, "onJoinBackUpRoomHandler failed " + errCode);
				engine.session.setRoomState(RoomState.LOGCI_ENGINE_INIT);
				engine.session.clearSession();
				// The room listener is dropped only when there is a signal client to disconnect.
				if (engine.session.getSignalClient() != null) {
					engine.session.getSignalClient().disconnect();
					engine.session.setRoomListener(null);
				}
				if (engine.session.getListener() != null) {
					JSONObject jsonData = new JSONObject();
					jsonData.put("code", UCloudRtcSdkErrorCode.NET_ERR_SERVER_DIS.getErrorCode());
					jsonData.put("msg", "reconnect server failed");
					engine.session.getListener().onError(jsonData.toString());
				}
				return;
			}
			// The state and markConnected are set before onReconnect, so the listener hears of
			// success before the user and stream lists are reconciled.
			engine.session.setRoomState(RoomState.LOGCI_ENGINE_CONNECTED);
			Logger.d(LOG_TAG, " set room state to URTCRoomState.LOGCI_ENGINE_CONNECTED after join back up room");
			engine.markConnected();
			if (engine.session.getListener() != null){
				JSONObject jsonData = new JSONObject();
				jsonData.put("code", 0);
				jsonData.put("msg", "reconnect server suc");
				jsonData.put("uid", engine.session.getAuthInfo().getUId());
				jsonData.put("roomid", engine.session.getAuthInfo().getRoomId());
				engine.session.getListener().onReconnect(jsonData.toString());
			}

			if (engine.session.getSignalClient() != null) {
				engine.session.getSignalClient().resumeSignaling();
			}

			// getJSONObject throws when data is absent, so a successful reply without data skips
			// the whole reconciliation and republishing.
			JSONObject jsonData = cMsg.getJSONObject("data");
			// With no room session, a fresh one is created, so the diff below starts from empty
			// and every listed user and stream is announced as new.
			if (engine.session.getRoomSession() == null) {
				engine.session.setRoomSession(new RoomSession());
			}
			//refresh user list
			Map<String, RemoteUser> curUserList = new HashMap<>();
			// Each user entry other than the local user becomes a RemoteUser with an empty sid,
			// keyed by user_id; a later duplicate id replaces the earlier one.
			JSONArray userArray = jsonData.getJSONArray(KEY_USERS);
			if (userArray != null) {
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject itemJson = userArray.getJSONObject(i);
					if (itemJson != null) {
						String userId = itemJson.getString("user_id");
						if (userId.equals(engine.session.getAuthInfo().getUId()))
							continue;
						RemoteUser user = new RemoteUser();
						user.setUserId(userId);
						user.setSid("");
						curUserList.put(userId, user);
					}
				}
			}
			//refresh stream list
			Map<String, StreamInfo> curStreamList = new HashMap<String, StreamInfo>();
			// Other users' streams become subscribe-type StreamInfo entries keyed by getStreamKey;
			// audio, video, data and media_type are required, while muteaudio and mutevideo
			// default to false when absent.
			JSONArray streamArray = jsonData.getJSONArray(KEY_STREAMS);
			if (streamArray != null) {
				for (int i = 0; i < streamArray.length(); i++) {
					JSONObject itemJson = streamArray.getJSONObject(i);
					if (itemJson != null) {
						String userId = itemJson.getString(KEY_UID);
						if (userId.equals(engine.session.getAuthInfo().getUId()))
							continue;
						StreamInfo stream = new StreamInfo();
						stream.setStreamType(UCloudRtcSdkStreamType.UCLOUD_RTC_SDK_STREAM_TYPE_SUB);
						stream.setUserId(userId);
						stream.setSid(itemJson.getString("sid"));
						stream.setAudio(itemJson.getBoolean(KEY_AUDIO));
						stream.setVideo(itemJson.getBoolean(KEY_VIDEO));
						stream.setData(itemJson.getBoolean(KEY_DATA));
						stream.setMuteAudio(itemJson.optBoolean("muteaudio"));
						stream.setMuteVideo(itemJson.optBoolean("mutevideo"));
						stream.setMediaType(UCloudRtcSdkMediaType.matchValue(itemJson.getInt("media_type")));

						curStreamList.put(stream.getStreamKey(), stream);
					}
				}
			}

			//remove not exists user
			for (Map.Entry<String, RemoteUser> entry : engine.session.getRoomSession().getUsers().entrySet()) {
				Logger.d(LOG_TAG, " olduserlist " + entry.getKey());
				// Stored users missing from the reply get a leave event; users still present are
				// taken out of curUserList, so it ends up holding only new arrivals.
				RemoteUser newUser = curUserList.get(entry.getKey());
				if(newUser == null) {
					Logger.d(LOG_TAG, " user: " + entry.getValue().getUserId() + " leave during lost connection");
					// The users map is concurrent, so the user can leave it inside this loop.
					engine.session.getRoomSession().getUsers().remove(entry.getKey());
					JSONObject jsonMsg = new JSONObject();

					JSONObject dataObj = new JSONObject();
					// cmd is the enum ordinal, so listeners depend on the declaration order of
					// UCloudRtcSdkUserSt.
					dataObj.put("cmd", UCloudRtcSdkUserSt.UCLOUD_RTC_SDK_USER_ST_LEAVE.ordinal());
					dataObj.put(KEY_UID, entry.getKey());
					jsonMsg.put(KEY_DATA, dataObj);

					if (engine.session.getListener() != null)
						engine.session.getListener().onUserChange(jsonMsg.toString());

				}else {
					curUserList.remove(entry.getKey());
				}
			}

			//add exists user
			for (Map.Entry<String, RemoteUser> entry : curUserList.entrySet()) {
				Logger.d(LOG_TAG, " newuserlist " + entry.getKey());
				// Example: stored {A,B} and reply {B,C}: A got a leave event above, B was dropped
				// from curUserList, and only C is added here and announced as a join.
				RemoteUser user = entry.getValue();
				if(user != null) {
					Logger.d(LOG_TAG, " user add");
					engine.session.getRoomSession().add(user);
					
					JSONObject jsonMsg = new JSONObject();

					JSONObject dataObj = new JSONObject();
					dataObj.put("cmd", UCloudRtcSdkUserSt.UCLOUD_RTC_SDK_USER_ST_JOIN.ordinal());
					dataObj.put(KEY_UID, user.getUserId());
					jsonMsg.put(KEY_DATA, dataObj);

					if (engine.session.getListener() != null)
						engine.session.getListener().onUserChange(jsonMsg.toString());
				}
			}
			curUserList.clear();
			//remove not exists stream
			Map<String, StreamInfo> existedStreamList = engine.session.getRoomSession().getStreams();
			List<StreamInfo> needRemoveStreamList = new ArrayList<>();            //need remove stream list
			for (Map.Entry<String, StreamInfo> entry : existedStreamList.entrySet()) {
				Logger.d(LOG_TAG, "old stream: " + entry.getValue());
				StreamInfo stream = curStreamList.get(entry.getKey());
				if (stream == null) {	// not existed in current list, then remove
					Logger.d(LOG_TAG, " stream: " + stream + " removed during lost connection");
					needRemoveStreamList.add(entry.getValue());

				} else {				// had existed in current list, then remove from need add list
					// A stream present on both sides is dropped from curStreamList, which is left
					// holding only the streams that are new since the disconnect.
					StreamInfo tmpStream = curStreamList.remove(entry.getKey());
					Logger.d(LOG_TAG, " find existed stream: " + tmpStream);
				}
			}
			for (StreamInfo entry : needRemoveStreamList) {
				Logger.d(LOG_TAG, "remove not existed stream and user: " + entry.getUserId() +"mediaType: " + entry.getMediaType());
				// Each gone stream is removed by user id and media type, then announced with its
				// last known audio, video, data and mute flags.
				engine.removeStream(entry.getUserId(), entry.getMediaType());
				
				JSONObject jsonMsg = new JSONObject();
				JSONObject old_data = new JSONObject();
				// Both cmd and mtype are enum ordinals, not fixed codes.
				old_data.put("cmd", UCloudRtcSdkStreamSt.UCLOUD_RTC_SDK_STREAM_ST_REMOVE.ordinal());// remove
				old_data.put(KEY_UID, entry.getUserId());
				old_data.put(KEY_MTYPE, entry.getMediaType().ordinal());
				old_data.put(KEY_AUDIO,entry.isAudio());
				old_data.put(KEY_VIDEO,entry.isVideo());
				old_data.put(KEY_DATA,entry.isData());
				old_data.put("muteaudio", entry.isMuteAudio());
				old_data.put("mutevideo", entry.isMuteVideo());
				
				jsonMsg.put(KEY_DATA, old_data);
				if (engine.session.getListener() != null) {
					engine.session.getListener().onStreamChange(jsonMsg.toString());
				}
			}
			// Diagnostic only: logs the stream count and each stream left after the removals.
			if(engine.session.getRoomSession().getStreams() != null) {				
				Logger.d(LOG_TAG, "now streams size: " + engine.session.getRoomSession().getStreams().size());
				for (String streamKey : engine.session.getRoomSession().getStreams().keySet()) {
					Logger.d(LOG_TAG, "now existed stream is: " + engine.session.getRoomSession().getStreams().get(streamKey));
				}
			}
			needRemoveStreamList.clear();
			//add not exists stream	        
			for (Map.Entry<String, StreamInfo> entry : curStreamList.entrySet()) {
				if(entry.getValue() != null) {
					
					StreamInfo stream = entry.getValue();
					String userId = stream.getUserId();
					int mediaType = entry.getValue().getMediaType().ordinal();
					
					JSONObject jsonMsg = new JSONObject();
					JSONObject newData = new JSONObject();
					newData.put("cmd", UCloudRtcSdkStreamSt.UCLOUD_RTC_SDK_STREAM_ST_ADD.ordinal());// add
					newData.put(KEY_UID, userId);
					newData.put(KEY_MTYPE, mediaType);
					newData.put(KEY_AUDIO,stream.isAudio());
					newData.put(KEY_VIDEO,stream.isVideo());
					newData.put(KEY_DATA,stream.isData());
					newData.put("muteaudio", stream.isMuteAudio());
					newData.put("mutevideo", stream.isMuteVideo());
					
					jsonMsg.put(KEY_DATA, newData);
	
					engine.session.getRoomSession().add(stream);
					
					Logger.d(LOG_TAG, "call to sdkengine " + jsonMsg.toString());
					if (engine.session.getListener() != null) {
						engine.session.getListener().onStreamChange(jsonMsg.toString());
					}
				}
			}
			curStreamList.clear();

			Logger.d(LOG_TAG, "clear network quality check data");
			// Network quality data is cleared, the signal-change switch restored and the test
			// switch turned off before anything is republished.
			PeerManager.getInstance().clearNetworkQuality();
			Logger.d(LOG_TAG, "recover signal change switch ");
			PeerManager.getInstance().recoverSignalChange();
			UCloudRtcSdkEnv.setTestSwitch(false);
			
			boolean audioEnable = false;
			boolean videoEnable = false;
			int videoWidth = 0;
			int videoHeight = 0;
			int mediaType = 0;

			// Republishes the camera stream if one exists, otherwise the screen stream; with
			// neither (type 0), nothing is republished.
			if (engine.session.getCamClient() != null) {
				audioEnable = engine.session.getCamClient().mAudio;
				videoEnable = engine.session.getCamClient().mVideo;
				// The camera takes its size from the session video profile and the screen from the
				// screen profile; the size is used only to pick the video profile sent with the
				// publish request.
				videoWidth = engine.session.getVideoProfile().getWidth();
				videoHeight = engine.session.getVideoProfile().getHeight();
				mediaType = UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_VIDEO.ordinal();
			} else if (engine.session.getScreenClient() != null) {
				audioEnable = engine.session.getScreenClient().mAudio;
				videoEnable = engine.session.getScreenClient().mVideo;
				videoWidth = engine.session.getScreenProfile().getWidth();
				videoHeight = engine.session.getScreenProfile().getHeight();
				mediaType = UCloudRtcSdkMediaType.UCLOUD_RTC_SDK_MEDIA_TYPE_SCREEN.ordinal();
			}

			Logger.d(LOG_TAG, " onRepub video " + videoEnable +" aduio "+audioEnable);
			// Local publishing restarts whether or not a signal client exists; the server publish
			// request below needs one.
			if (mediaType != 0) {
				engine.session.startPublish(mediaType, null, videoEnable, audioEnable);
			}

			if (mediaType != 0 && engine.session.getSignalClient() != null) {
				// The video profile is URTC_VP_NONE when video is off; otherwise it is matched
				// from the width and height taken above.
				VideoProfile videoProfile = VideoProfile.URTC_VP_SD;
				if(videoEnable == false) {
					videoProfile = VideoProfile.URTC_VP_NONE;
				}else {
					videoProfile = IdGenerator.matchVideoProfile(videoWidth, videoHeight);
				}
				// A fresh request id ties this publish to its reply; the profile and encode mode
				// are sent as ordinals.
				String pubRequestId = IdGenerator.createRequestId();
				engine.session.getSignalClient().publish(pubRequestId, engine.session.getAuthInfo().getUId(), mediaType, audioEnable, videoEnable, videoProfile.ordinal(), UCloudRtcSdkEnv.getEncodeMode().ordinal());
				// The publish reply goes to the PublishHandler, which binds the new stream id and sends the offer.
				engine.session.registerRequest(pubRequestId, engine.publishCallback);
			}

			// Each remote stream is resubscribed under a new request id, with its source stream id
			// and the rid stored in getSubscribeIds under its stream key.
			Set<String> steamList = engine.session.getRemoteStreams().keySet();
			for ( String linkId : steamList) {
				RemoteStreamInfo streamClient = engine.session.getRemoteStreams().get(linkId);
				// Without a signal client the loop still runs but sends nothing.
				if (engine.session.getSignalClient() != null) {
					String subRequestId = IdGenerator.createRequestId();
					Logger.d(LOG_TAG, "resub streamClient " + streamClient);
					String rid = engine.session.getSubscribeIds().get(streamClient.getStreamKey());
					engine.session.getSignalClient().subscribe(subRequestId, engine.session.getAuthInfo().getUId(), 
							streamClient.mSrcStreamId, rid, streamClient.mMediatype.ordinal(), streamClient.mAudio, streamClient.mVideo);
					engine.session.registerRequest(subRequestId, engine.subscribeCallback);
				}
			}
		} catch (Exception e) {
			// Any exception, from parsing or from a listener, is only printed, so recovery stops
			// partway and keeps whatever changes were already made.
			e.printStackTrace();
		}
	}

	/**
	 * Notices for a rejoin are ignored.
	 */
	@Override
	public void onNotify(String notice, Object requestId) {
	}
	
}
