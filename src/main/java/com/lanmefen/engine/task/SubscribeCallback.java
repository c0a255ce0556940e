package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;

/**
 * Reports a subscribe outcome; obj must be an Integer, or the cast throws and the event is only
 * printed.
 */
class SubscribeCallback implements ReplyHandler {

	final RoomContext engine;

	SubscribeCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String requestId, Object obj) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onSubscribe(requestId, (int)obj, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(String requestId, Object obj) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onSubscribe(requestId, (int)obj, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
