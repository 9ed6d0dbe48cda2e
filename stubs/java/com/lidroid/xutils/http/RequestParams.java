// Stand-in for xUtils 2's RequestParams (see the class comment below).
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for xUtils 2's RequestParams: the headers and body fields of one request. The body
 * goes out as application/x-www-form-urlencoded (UTF-8), or as multipart/form-data once a File
 * has been added. A field or header whose value is null is not sent.
 */
public class RequestParams {

    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<Object[]> fileParams = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /**
     * Puts the headers on the connection and, if there are body fields, writes the body. Called
     * by HttpUtils before it reads the response.
     */
    public void writeTo(HttpURLConnection connection) throws IOException {
        for (String[] header : headers) {
            if (header[1] != null) {
                connection.addRequestProperty(header[0], header[1]);
            }
        }
        if (bodyParams.isEmpty() && fileParams.isEmpty()) {
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String contentType;
        if (fileParams.isEmpty()) {
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            writeForm(body);
        } else {
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            contentType = "multipart/form-data; boundary=" + boundary;
            writeMultipart(body, boundary);
        }
        byte[] bytes = body.toByteArray();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private void writeForm(OutputStream out) throws IOException {
        boolean first = true;
        for (String[] param : bodyParams) {
            if (param[1] == null) {
                continue;
            }
            if (!first) {
                out.write('&');
            }
            first = false;
            out.write((URLEncoder.encode(param[0], "UTF-8") + "="
                    + URLEncoder.encode(param[1], "UTF-8")).getBytes("UTF-8"));
        }
    }

    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (String[] param : bodyParams) {
            if (param[1] == null) {
                continue;
            }
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param[0] + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write(param[1].getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Object[] param : fileParams) {
            File file = (File) param[1];
            if (file == null) {
                continue;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param[0] + "\"; filename=\""
                    + file.getName() + "\"\r\n"
                    + "Content-Type: " + (type != null ? type : "application/octet-stream")
                    + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
