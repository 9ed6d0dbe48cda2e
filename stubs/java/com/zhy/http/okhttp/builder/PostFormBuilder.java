// Stand-in for OkHttpUtils' PostFormBuilder (see the class comment below).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for OkHttpUtils' PostFormBuilder: collects url, headers, fields and files and builds an
 * okhttp3 POST. The body is a form (FormBody) without files, multipart/form-data with them; each
 * file of files(key, map) goes under the part name key with the map's key as its file name. A
 * field or header whose value is null is not sent.
 */
public class PostFormBuilder {

    private final OkHttpClient client;
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Map<String, File>> files = new LinkedHashMap<>();

    public PostFormBuilder(OkHttpClient client) {
        this.client = client;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder files(String key, Map<String, File> files) {
        // A second call with the same key replaces the earlier map here; OkHttpUtils adds the new
        // files to those already given.
        this.files.put(key, files);
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return new RequestCall(client, builder.post(body()).build());
    }

    private RequestBody body() {
        boolean hasFiles = false;
        for (Map<String, File> map : files.values()) {
            if (map != null && !map.isEmpty()) {
                hasFiles = true;
            }
        }
        if (!hasFiles) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (Map.Entry<String, Map<String, File>> entry : files.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            for (Map.Entry<String, File> file : entry.getValue().entrySet()) {
                String type = URLConnection.guessContentTypeFromName(file.getKey());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(entry.getKey(), file.getKey(),
                        RequestBody.create(mediaType, file.getValue()));
            }
        }
        return multipart.build();
    }
}
