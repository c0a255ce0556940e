package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;

/**
 * Reports a mute outcome; requestId must be an Integer, or the cast throws and nothing reaches the
 * listener.
 */
class MuteCallback implements ReplyHandler {

	final RoomContext engine;

	MuteCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String reply, Object requestId) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onMute(reply, (int)requestId, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(String notice, Object requestId) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onMute(notice, (int)requestId, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
