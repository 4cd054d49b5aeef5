/*
 * Wraps one logged event as a random UUID plus a JSON object with the name, params, optional
 * common fields, a wall-clock timestamp in ms and a send count starting at 0. fromStored rebuilds
 * an event from a saved UUID and JSON text. The getters read back from that same JSON and give an
 * empty string or 0 for absent keys.
 */
package com.base.log.comman;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * One logged event. Its content holds the name, the parameters, the time and the send attempts,
 * and is what the store keeps.
 */
public class Event {
    private final String uuid;
    private final JSONObject content;

    public Event(String name, Map<String, String> params, Map<String, String> common) {
        uuid = UUID.randomUUID().toString();
        content = new JSONObject();
        try {
            content.put("event", name);
            // Null params still give an empty object, while common is left out entirely when null
            // or empty.
            content.put("params", params == null ? new JSONObject() : new JSONObject(params));
            if (common != null && !common.isEmpty()) {
                content.put("common", new JSONObject(common));
            }
            content.put("timestamp", System.currentTimeMillis());
            content.put("times", 0);
        } catch (JSONException ignore) {
        }
    }

    private Event(String uuid, JSONObject content) {
        this.uuid = uuid;
        this.content = content;
    }

    /** Rebuilds a stored event; null when the content is not valid JSON. */
    public static Event fromStored(String uuid, String content) {
        try {
            return new Event(uuid, new JSONObject(content));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return content.optString("event");
    }

    public long getTimestamp() {
        return content.optLong("timestamp");
    }

    public int getTimes() {
        return content.optInt("times");
    }

    public JSONObject getContent() {
        return content;
    }
}
