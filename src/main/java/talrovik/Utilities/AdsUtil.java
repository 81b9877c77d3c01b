/*
 * Keeps process-wide ad-bidding settings in static fields. The code chosen through
 * setReportBiddingWinLoss decides whether reportBiddingWinLoss sends a win or a loss notice to a
 * bidding ad, and a separate flag records whether a bid eCPM should be set. reportBiddingWinLoss
 * reads whatever code is current, so set the code first.
 */
package talrovik.Utilities;

import android.content.Context;
import android.widget.Toast;

import com.qq.e.comm.pi.IBidding;

public class AdsUtil {

    public static final int REPORT_BIDDING_WIN = 0;

    public static final int REPORT_BIDDING_LOSS_LOW_PRICE = 1;
    public static final int REPORT_BIDDING_LOSS_NO_AD = 3;
    public static final int REPORT_BIDDING_LOSS_TIME_OUT = 2;
    public static final int REPORT_BIDDING_LOSS_OTHER = 10001;
    public static final int REPORT_BIDDING_LOSS_AD_DATA_ERROR = 4;
    public static final int REPORT_BIDDING_DISABLE = -1;

    /**
     * Starts at REPORT_BIDDING_DISABLE (-1), which matches no case in the switch, so nothing is
     * reported until a code is set.
     */
    private static int reportBiddingWinLoss = REPORT_BIDDING_DISABLE;
    private static boolean sNeedSetBidECPM = false;

    public static void setReportBiddingWinLoss(int reportBiddingWinLoss) {
        AdsUtil.reportBiddingWinLoss = reportBiddingWinLoss;
    }

    /**
     * A win sends the fixed value 200. Each loss code sends 100 with the stored code as the reason
     * and a fixed string id. Any other value, such as 5, matches no case and sends nothing.
     */
    public static void reportBiddingWinLoss(IBidding biddingAd) {
        switch (reportBiddingWinLoss) {
            case REPORT_BIDDING_WIN:
                biddingAd.sendWinNotification(200);
                break;
            case REPORT_BIDDING_LOSS_LOW_PRICE:
            case REPORT_BIDDING_LOSS_TIME_OUT:
            case REPORT_BIDDING_LOSS_NO_AD:
            case REPORT_BIDDING_LOSS_AD_DATA_ERROR:
            case REPORT_BIDDING_LOSS_OTHER:
                biddingAd.sendLossNotification(100, reportBiddingWinLoss, "WinAdnID");
                break;
        }
    }

    // 未加载时总是提示；已加载时，除非只提示无效且广告有效，否则提示结果
    public static boolean isAdValid(Context context, boolean isLoaded, boolean isValid, boolean onlyToastInvalid) {
        // The method returns isValid even when isLoaded is false, so callers get the raw flag
        // after the "load first" toast.
        if (!isLoaded) {
            Toast.makeText(context, "请加载广告成功后再进行校验 ！ ", Toast.LENGTH_LONG).show();
        } else if (!onlyToastInvalid || !isValid) {
            Toast.makeText(context, "广告" + (isValid ? "有效" : "无效"), Toast.LENGTH_LONG).show();
        }

        return isValid;
    }

    public static void setNeedSetBidECPM(boolean value) {
        sNeedSetBidECPM = value;
    }

    public static boolean isNeedSetBidECPM() {
        return sNeedSetBidECPM;
    }
}
