// Stand-in for the 360 game SDK's result callback: hears the JSON answer of a Matrix call.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
