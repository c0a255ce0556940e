package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;

/**
 * Reports a mute outcome; obj must be an Integer, or the cast throws and nothing reaches the
 * listener.
 */
class MuteCallback implements ReplyHandler {

	final RoomContext engine;

	MuteCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String requestId, Object obj) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onMute(requestId, (int)obj, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(String requestId, Object obj) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onMute(requestId, (int)obj, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
