package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;

/**
 * Reports a subscribe outcome; requestId must be an Integer, or the cast throws and the event is
 * only printed.
 */
class SubscribeCallback implements ReplyHandler {

	final RoomContext engine;

	SubscribeCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String reply, Object requestId) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onSubscribe(reply, (int)requestId, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(String notice, Object requestId) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onSubscribe(notice, (int)requestId, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
