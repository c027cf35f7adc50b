// Stand-in for the Cube native engine's HTTP handler (the engine is not rebuilt): the request
// runs on its own thread over HttpURLConnection; parameters go into the query string.
package com.dalvebex.cube.cubebridge.JSRuntime.handler;

import com.dalvebex.cube.platform.handler.ICKRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CKHttpHandler implements ICKRequestHandler {
    @Override
    public void sendRequest(ICKHttpRequest request, ICKOnHttpListener listener) {
        new Thread(() -> listener.onHttpFinish(run(request)), "cube-http").start();
    }

    private static ICKHttpResponse run(ICKHttpRequest request) {
        try {
            StringBuilder url = new StringBuilder(request.getUrl());
            Map<String, Object> params = request.getParameters();
            if (params != null && !params.isEmpty()) {
                char sep = url.indexOf("?") < 0 ? '?' : '&';
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    sep = '&';
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            c.setRequestMethod(request.getMethod());
            c.setConnectTimeout(request.getTimeouts());
            c.setReadTimeout(request.getTimeouts());
            byte[] body = request.getBody();
            if (body != null && body.length > 0) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) data.write(buf, 0, n);
            }
            return response(data.toByteArray(), status, "", "");
        } catch (Exception e) {
            return response(null, 0, "network", String.valueOf(e));
        }
    }

    private static ICKHttpResponse response(byte[] data, int status, String code, String message) {
        return new ICKHttpResponse() {
            @Override public byte[] getData() { return data; }

            @Override public int getStatusCode() { return status; }

            @Override public String getErrorCode() { return code; }

            @Override public String getErrorMessage() { return message; }
        };
    }
}
