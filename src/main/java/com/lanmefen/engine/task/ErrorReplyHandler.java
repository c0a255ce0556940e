/*
 * Turns an error reply or notice from the signalling side into a JSON object with "code" and "msg"
 * fields and passes it to the engine listener's onError; both entry points read the same shape, an
 * integer "err" and a string "msg".
 */
package com.lanmefen.engine.task;

import com.lanmefen.engine.ReplyHandler;

import org.json.JSONObject;

class ErrorReplyHandler implements ReplyHandler {
    final RoomContext owner;

    ErrorReplyHandler(RoomContext owner){
        this.owner=owner;
    }

    @Override
    public void onMessage(String reply,Object requestId){
        try {
            // With no listener the message is dropped before any parsing.
            if (this.owner.engine.getListener()==null){
                return;
            }
            JSONObject root = new JSONObject(reply);
            int result = root.getInt("err");
            String msg = root.getString("msg");

            String result_desc = msg;

            JSONObject pulishObj = new JSONObject();
            // The server's "err" becomes "code", so {"err":5,"msg":"x"} is reported as
            // {"code":5,"msg":"x"}.
            pulishObj.put("code", result);
            pulishObj.put("msg", result_desc);

            this.owner.engine.getListener().onError(pulishObj.toString());

        }catch (Exception e){
            // A missing "err" or "msg" key or unparsable text throws here and is only printed, so
            // the listener hears nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotify(String notice,Object requestId) {
        // A notice is handled exactly like a reply.
        try {
            if(this.owner.engine.getListener()==null){
                return;
            }
            JSONObject root = new JSONObject(notice);
            int result = root.getInt("err");
            String msg = root.getString("msg");

            String result_desc = msg;

            JSONObject pulishObj = new JSONObject();
            pulishObj.put("code", result);
            pulishObj.put("msg", result_desc);

            this.owner.engine.getListener().onError(pulishObj.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
