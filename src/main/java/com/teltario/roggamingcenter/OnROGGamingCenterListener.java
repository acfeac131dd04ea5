/*
 * Callback that receives a broadcast action string with an untyped payload.
 */
package com.teltario.roggamingcenter;

public interface OnROGGamingCenterListener {
    void OnBroadcastReceiver(String BroadcastAction, Object obj);
}
