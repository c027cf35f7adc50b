// Stand-in for the Cube native engine's HTTP handler interface (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

import java.util.Map;

public interface ICKRequestHandler {
    interface ICKHttpRequest {
        String getUrl();

        String getMethod();

        int getTimeouts();

        Map<String, Object> getParameters();

        byte[] getBody();
    }

    interface ICKHttpResponse {
        byte[] getData();

        int getStatusCode();

        String getErrorCode();

        String getErrorMessage();
    }

    interface ICKOnHttpListener {
        void onHttpFinish(ICKHttpResponse response);
    }

    void sendRequest(ICKHttpRequest request, ICKOnHttpListener listener);
}
