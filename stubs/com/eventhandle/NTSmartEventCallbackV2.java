// Plain stand-in of the DaniuLive SmartPlayer SDK: the player event callback (no real service here).
package com.eventhandle;

public interface NTSmartEventCallbackV2 {
    void onNTSmartEventCallbackV2(long handle, int id, long param1, long param2, String param3, String param4,
                                  Object param5);
}
