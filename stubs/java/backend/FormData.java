// Stand-in for the app's server (part of BackendServer): the fields and files of one request,
// read from the query string and from an application/x-www-form-urlencoded or multipart/form-data
// body.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A field sent twice keeps its first value.
 */
public class FormData {

    /** One uploaded file of a multipart body. */
    public static class Part {
        public String name, fileName;
        public byte[] data;
    }

    public final Map<String, String> fields = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();

    /** The field's value, "" when it was not sent. */
    public String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /** The first file sent under the given part name, or null. */
    public Part file(String name) {
        for (Part part : files) if (part.name.equals(name)) return part;
        return null;
    }

    public static FormData read(HttpExchange exchange) throws IOException {
        FormData form = new FormData();
        form.parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            int at = type.indexOf("boundary=");
            String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
            form.parseMultipart(body, boundary);
        } else if (body.length > 0) {
            form.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.putIfAbsent(name, value);
        }
    }

    /** Splits the body at "--boundary" lines; each part is headers, a blank line, then content. */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                break;
            }
            headerStart += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                Part part = new Part();
                part.name = name;
                part.fileName = fileName;
                part.data = content;
                files.add(part);
            } else if (name != null) {
                fields.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    /** The quoted value of param="..." (e.g. name, filename) in the part's headers, or null. */
    private static String headerParam(String headers, String param) {
        Matcher matcher = Pattern.compile("[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
