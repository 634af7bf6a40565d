// Stand-in of the school server, which can't be had: it answers the app's requests from the data
// files in stubs/server/data and from what the app sent to it (kept in memory).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A request as the app sends it: multipart/form-data with text parts and maybe file parts. */
public class Request {

    /** An uploaded file part. */
    public static class FilePart {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FilePart> files = new LinkedHashMap<>();

    Request(String path, String contentType, byte[] body) {
        this.path = path;
        if (contentType != null) {
            Matcher m = BOUNDARY.matcher(contentType);
            if (m.find()) parse(m.group(1).trim(), body);
        }
    }

    /** The request path, e.g. "/base/api_sekolah/welcome/home_siswa". */
    public String path() { return path; }

    /** A text part's value, or null when the part was not sent. */
    public String param(String name) { return params.get(name); }

    /** A text part's value, or "" when the part was not sent. */
    public String paramOrEmpty(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** A part sent with a filename, or null. */
    public FilePart file(String name) { return files.get(name); }

    /** All text parts (for messages and logs). */
    public Map<String, String> params() { return params; }

    private void parse(String boundary, byte[] body) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 1 < body.length) {
            if (body[pos] == '-' && body[pos + 1] == '-') return;          // closing delimiter
            int lineEnd = indexOf(body, new byte[]{'\r', '\n'}, pos);
            if (lineEnd < 0) return;
            int headStart = lineEnd + 2;
            int headEnd = indexOf(body, new byte[]{'\r', '\n', '\r', '\n'}, headStart - 2);
            if (headEnd < 0) return;
            String headers = headEnd < headStart ? "" : new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int contentStart = headEnd + 4;
            int next = indexOf(body, delim, contentStart);
            if (next < 0) next = body.length;
            byte[] content = new byte[next - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            addPart(headers, content);
            pos = next + delim.length;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                Matcher m = NAME.matcher(value);
                if (m.find()) name = m.group(1);
                Matcher f = FILENAME.matcher(value);
                if (f.find()) filename = f.group(1);
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) return;
        if (filename != null) {
            files.put(name, new FilePart(filename, type, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
