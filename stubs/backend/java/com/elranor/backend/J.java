// Stand-in for the app's backend, which can't be had: tiny helpers to build the Gson trees that
// are sent as answers.
package com.elranor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

final class J {
    private J() {
    }

    /** Object from alternating name, value pairs (String, Number, Boolean, JsonElement, null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray a(Collection<?> items) {
        return (JsonArray) el(items);
    }

    /** STATUS_Data-style answer. */
    static JsonObject status(boolean ok, String message) {
        return o("Status", ok ? 1 : 0, "STATUS", ok ? "1" : "0", "status", ok ? "1" : "0",
                "MESSAGE", message, "Message", message, "MSG", message, "message", message,
                "ERROR", ok ? null : message, "ERRORMSG", ok ? null : message);
    }

    static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** Rounds a coordinate/amount for display. */
    static String fmt(double v) {
        return String.format(java.util.Locale.US, "%.6f", v).replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
