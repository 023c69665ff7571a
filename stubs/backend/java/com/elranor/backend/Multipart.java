// Stand-in for the app's backend, which can't be had: multipart/form-data body parser (the cashback
// image upload, request 46, posts image + userid + imagekey + cashbackid this way).
package com.elranor.backend;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class Multipart {
    private Multipart() {
    }

    static void parse(Req req, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            else if (start < body.length && body[start] == '\n') start += 1;
            int next = indexOf(body, delim, start);
            if (next < 0) return;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            part(req, body, start, end);
            pos = next;
        }
    }

    private static void part(Req req, byte[] body, int start, int end) {
        int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int skip = 4;
        if (headEnd < 0 || headEnd > end) {
            headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            skip = 2;
        }
        if (headEnd < 0 || headEnd > end) return;
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        String name = attr(head, "name");
        String filename = attr(head, "filename");
        int dataStart = headEnd + skip;
        byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
        if (name == null) return;
        if (filename != null || head.toLowerCase(Locale.ROOT).contains("content-type: image")) {
            req.files.put(name, data);
            req.add(name, filename == null ? "" : filename);
        } else {
            req.add(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        String lower = head.toLowerCase(Locale.ROOT);
        int i = -1;
        String k = key + "=";
        int from = 0;
        while ((i = lower.indexOf(k, from)) >= 0) {
            // "name=" must not match inside "filename="
            if (i == 0 || !Character.isLetter(lower.charAt(i - 1))) break;
            from = i + 1;
        }
        if (i < 0) return null;
        int s = i + k.length();
        if (s < head.length() && head.charAt(s) == '"') {
            int e = head.indexOf('"', s + 1);
            return e < 0 ? head.substring(s + 1) : head.substring(s + 1, e);
        }
        int e = s;
        while (e < head.length() && head.charAt(e) != ';' && head.charAt(e) != '\r' && head.charAt(e) != '\n') e++;
        return head.substring(s, e).trim();
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
