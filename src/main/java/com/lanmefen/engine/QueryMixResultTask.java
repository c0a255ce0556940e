/*
 * Parses the answer to a mix query and reports it through onQueryMix. The top-level "err" and
 * "msg" are always read. With isMix set, the mix id, type and optional file name come from "data";
 * otherwise the type is 0 and both strings are empty.
 */
package com.lanmefen.engine;

import org.json.JSONObject;

class QueryMixResultTask implements Runnable {
    final URTCSdkEngineImpl engine;
    final String json;
    final boolean isMix;

    QueryMixResultTask(URTCSdkEngineImpl engine, String json, boolean isMix) {
        this.engine = engine;
        this.json = json;
        this.isMix = isMix;
    }

    public void run() {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // "data" is required in both branches; if the object is missing, the call throws
            // before the listener is reached.
            JSONObject dataObj = jsonObject.getJSONObject("data");
            int code = jsonObject.getInt("err");
            String msg = jsonObject.getString("msg");
            if (engine.eventListener != null) {
                if (isMix) {
                    String mixId = dataObj.getString("mix_id");
                    int type = dataObj.getInt("type");
                    String filename = "";
                    if (dataObj.has("filename")) {
                        filename = dataObj.getString("filename");
                    }
                    engine.eventListener.onQueryMix(code, msg, type, mixId, filename);
                } else {
                    engine.eventListener.onQueryMix(code, msg, 0, "", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
