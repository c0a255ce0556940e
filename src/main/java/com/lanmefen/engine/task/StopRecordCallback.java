/*
 * Passes the stop-record error code to the listener, then sends a record report with code 12 and
 * an empty id.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.monitor.URTCLogReportManager;

import org.json.JSONObject;

class StopRecordCallback implements ReplyHandler {

	final RoomContext engine;

	StopRecordCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String reply, Object requestId) {
		try {
			if (engine.session.getListener() != null) {
				JSONObject cMsg;
				cMsg = new JSONObject(reply);
				int err = cMsg.getInt("err");
				engine.session.getListener().onStopRecord(err);
				// The report goes out whatever err is, and only after the listener returns; a
				// listener that throws skips it.
				URTCLogReportManager.getInstance().sendOpRecordMsg(engine.session, 12, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(String notice, Object requestId) {
		try {
			// A notice reports -1 and sends no report.
			if (engine.session.getListener() != null)
				engine.session.getListener().onStopRecord(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
