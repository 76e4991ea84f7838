// Stand-in for Meiqia's OnInitCallback: told how MQConfig.init went.
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
