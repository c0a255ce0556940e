/*
 * Passes a publish outcome to the listener as it arrives: a direct reply reports true and a notice
 * false; with no listener set, both are dropped.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;

class PublishCallback implements ReplyHandler {

	final RoomContext engine;

	PublishCallback(RoomContext engine) {
		this.engine = engine;
	}

	@Override
	public void onMessage(String reply, Object requestId) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onPublish(reply, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(String notice, Object requestId) {
		try {
			if (engine.session.getListener() != null)
				engine.session.getListener().onPublish(notice, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
