/*
 * Finishes leaving a room: on the leave reply or on a timeout notice it disconnects and drops the
 * signal client, resets the engine to its initial room state, and reports code, msg and room id to
 * the listener's onLeaveRoom. The reply path reads err, msg and data.room_id from the top level,
 * while the notice path reads code at the top, room_id two levels down under data.data, and
 * reports a fixed timeout message.
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;
import com.lanmefen.engine.model.RoomState;
import com.lanmefen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class LeaveRoomHandler implements ReplyHandler {
    final RoomContext owner;

    LeaveRoomHandler(RoomContext owner){
        this.owner=owner;
    }

    @Override
    public void onMessage(String reply,Object requestId){
        Logger.d("URTCSignalClientMsgModule", " onLeaveRoomHandler " + reply);
        try {
            JSONObject root = new JSONObject(reply);
            int result = root.getInt("err");
            // A reply without "data" throws here, before teardown, so the client stays connected
            // and the state is not reset.
            JSONObject dataObj = root.getJSONObject("data");
            String msg = root.getString("msg");
            if( root.has("cmdtype")){
                root.getInt("cmdtype");
            }

            if( this.owner.engine.getSignalClient()!=null ) {
                this.owner.engine.getSignalClient().disconnect();
            }
            this.owner.engine.setSignalClient(null);
            // back to the initial engine state
            this.owner.engine.setRoomState(RoomState.LOGCI_ENGINE_INIT);


            JSONObject subobj = new JSONObject();
            subobj.put("code", result);
            subobj.put("msg", msg);

            // room_id is read only after teardown, so if it is missing the engine is already
            // disconnected and reset but the listener is never told.
            subobj.put("roomid", dataObj.getString("room_id"));
            if(this.owner.engine.getListener()!=null) {
                this.owner.engine.getListener().onLeaveRoom(subobj.toString());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNotify(String notice,Object requestId){
        Logger.d("URTCSignalClientMsgModule", " onLeaveRoomHandler " + notice);
        try {
            // Teardown runs before any parsing, so even a malformed notice leaves the engine
            // without a signal client; a parse failure then skips the state reset and the
            // callback.
            if( this.owner.engine.getSignalClient()!=null ) {
                this.owner.engine.getSignalClient().disconnect();
            }
            this.owner.engine.setSignalClient(null);
            JSONObject root = new JSONObject(notice);
            JSONObject dataObj = root.getJSONObject("data");
            JSONObject dObj = dataObj.getJSONObject("data");
            this.owner.engine.setRoomState(RoomState.LOGCI_ENGINE_INIT);
            JSONObject subObj = new JSONObject();
            // The code comes from the notice's top level; the notice carries no message of its
            // own, so the text is fixed.
            subObj.put("code", root.getInt("code"));
            subObj.put("msg", "msg wait response timeout");
            subObj.put("roomid", dObj.getString("room_id"));
            if(this.owner.engine.getListener()!=null) {
                this.owner.engine.getListener().onLeaveRoom(subObj.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
