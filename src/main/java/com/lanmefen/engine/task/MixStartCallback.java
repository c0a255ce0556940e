package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.util.Logger;

import org.json.JSONObject;

/**
 * Handles the reply to a start-mix request: the listener gets the new task's mix id on success.
 */
class MixStartCallback implements ReplyHandler {

	private static final String LOG_TAG = "URTCSignalClientMsgModule";

	final RoomContext engine;

	MixStartCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String reply, Object requestId) {
		try {
			if (engine.session.getListener() != null) {
				String mixId = "";
				JSONObject cMsg;
				cMsg = new JSONObject(reply);
				int err = cMsg.getInt("err");
				// A reply without "msg" throws, so the listener is not called at all.
				String msg = cMsg.getString("msg");
				if(err == 0) {
					// a successful reply must carry data
					mixId = cMsg.getJSONObject("data").getString("mix_id");
					Logger.d(LOG_TAG, "mixid: " + mixId);
				}
				engine.session.getListener().onMixStart(err, msg, mixId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(String notice, Object requestId) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onMixStart(-1, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
