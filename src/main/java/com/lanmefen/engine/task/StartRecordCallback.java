/*
 * Turns a start-record reply into onStartRecord with the error code and file name, and reports the
 * outcome to the log report manager.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.monitor.URTCLogReportManager;

import org.json.JSONObject;

/**
 * Handles the reply to a start-record request. Nothing is parsed or reported when no listener is
 * set.
 */
class StartRecordCallback implements ReplyHandler {

	final RoomContext engine;

	StartRecordCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String reply, Object requestId) {
		try {
			if (engine.session.getListener() != null) {
				String fileId = "";
				JSONObject cMsg;
				cMsg = new JSONObject(reply);
				int err = cMsg.getInt("err");
				// On success FileName and RecordId are required, and the record id is reported
				// with code 11; a failure sends error code 10 and leaves the file id empty.
				if(err == 0) {
					JSONObject data = cMsg.getJSONObject("data");
					fileId = data.getString("FileName");
					String recordId = data.getString("RecordId");
					URTCLogReportManager.getInstance().sendOpRecordMsg(engine.session, 11, recordId);
				}else {
					URTCLogReportManager.getInstance().sendErrorMsg(engine.session, 10);
				}
				engine.session.getListener().onStartRecord(err, fileId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(String notice, Object requestId) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onStartRecord(-1, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
