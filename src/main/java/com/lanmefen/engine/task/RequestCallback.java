/*
 * Forwards a generic request's result to the listener's onRequest as a JSON string with code and
 * msg, plus data when the result comes as a direct reply.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;

import org.json.JSONObject;

class RequestCallback implements ReplyHandler {

	final RoomContext engine;

	RequestCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String reply, Object requestId) {
		try {
			if (engine.session.getListener() != null) {
				JSONObject cMsg;
				cMsg = new JSONObject(reply);
				int err = cMsg.getInt("err");
				String msg = cMsg.getString("msg");
				
				JSONObject notifyObj = new JSONObject(); 
				notifyObj.put("code", err);
				notifyObj.put("msg", msg);
				// A reply without data throws here, so the listener hears nothing.
				JSONObject data = cMsg.getJSONObject("data");
				notifyObj.put("data", data);
				if (engine.session.getListener() != null) {
					engine.session.getListener().onRequest(notifyObj.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onNotify(String notice, Object requestId) {
		// Unlike onMessage, the notice is parsed even when no listener is set; only err and msg
		// are required, and no data is forwarded.
		try {

			JSONObject cMsg;
			cMsg = new JSONObject(notice);
			int err = cMsg.getInt("err");
			String msg = cMsg.getString("msg");

			JSONObject notifyObj = new JSONObject();
			notifyObj.put("code", err);
			notifyObj.put("msg", msg);
			if (engine.session.getListener() != null) {
				engine.session.getListener().onRequest(notifyObj.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
