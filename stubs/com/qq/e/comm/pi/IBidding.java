// Plain stand-in of the Tencent ad SDK (com.qq.e): bidding reports of an ad (no real service here).
package com.qq.e.comm.pi;

public interface IBidding {
    void sendWinNotification(int price);

    void sendLossNotification(int price, int reason, String adnId);

    void setBidECPM(int price);
}
