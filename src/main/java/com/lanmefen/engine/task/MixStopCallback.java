package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.util.Logger;

import org.json.JSONObject;

/**
 * Handles the reply to a stop-mix request: the listener gets the stopped task's mix id on success.
 */
class MixStopCallback implements ReplyHandler {

	private static final String LOG_TAG = "URTCSignalClientMsgModule";

	final RoomContext engine;

	MixStopCallback(RoomContext engine) {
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
				// Without "msg", or without "data" on success, the reply throws and onMixStop is
				// never called.
				String msg = cMsg.getString("msg");
				if(err == 0) {
					// a successful reply must carry data
					mixId = cMsg.getJSONObject("data").getString("mix_id");
					Logger.d(LOG_TAG, "mixid: " + mixId);
				}
				engine.session.getListener().onMixStop(err, msg, mixId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(String notice, Object requestId) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onMixStop(-1, "", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
