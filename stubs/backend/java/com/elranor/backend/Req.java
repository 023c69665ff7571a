// Stand-in for the app's backend, which can't be had: one parsed HTTP request (query, form and
// multipart fields merged, last non-empty value of a repeated name wins).
package com.elranor.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    public final String method;
    public final String host;
    /** Path without leading slash, e.g. "alliance/App/getmydalauser.php". */
    public final String path;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    /** Multipart file parts: field name -> bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(String method, String host, String path) {
        this.method = method;
        this.host = host == null ? "" : host.toLowerCase();
        this.path = path;
    }

    void add(String name, String value) {
        // Names may carry a stray "/" or "?" when a host string ends in "?" (request 69).
        while (name.startsWith("/") || name.startsWith("?")) name = name.substring(1);
        if (name.isEmpty()) return;
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value == null ? "" : value);
    }

    void addQuery(String query) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String n = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(n), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Last non-empty value of the first name present ("null" counts as empty), else "". */
    public String get(String... names) {
        for (String n : names) {
            List<String> vs = params.get(n);
            if (vs == null) continue;
            for (int i = vs.size() - 1; i >= 0; i--) {
                String v = vs.get(i);
                if (v != null && !v.isEmpty() && !"null".equals(v)) return v.trim();
            }
        }
        return "";
    }

    /** Same as get, also trying each name without regard to case. */
    public String getCi(String... names) {
        String v = get(names);
        if (!v.isEmpty()) return v;
        for (String n : names) {
            for (String k : params.keySet()) {
                if (k.equalsIgnoreCase(n)) {
                    v = get(k);
                    if (!v.isEmpty()) return v;
                }
            }
        }
        return "";
    }

    public int getInt(int def, String... names) {
        try {
            return Integer.parseInt(get(names));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double getDouble(double def, String... names) {
        try {
            return Double.parseDouble(get(names));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Copy of this request with one parameter replaced. */
    public Req withParam(String name, String value) {
        Req c = new Req(method, host, path);
        params.forEach((k, v) -> c.params.put(k, new ArrayList<>(v)));
        c.params.put(name, new ArrayList<>(List.of(value)));
        return c;
    }

    public boolean has(String name) {
        return !get(name).isEmpty();
    }

    @Override
    public String toString() {
        return method + " " + host + "/" + path + " " + params;
    }
}
