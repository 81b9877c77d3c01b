package talrovik.Utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat: to a chat (friend) or to Moments.
 */
public class OpenShareUtil {

    /**
     * The same app id placeholder LoginActivity registers for WeChat.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static void shareToWXFriend(Context context, String title, String description, String url, Bitmap thumb) {
        share(context, title, description, url, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Moments show only the title, so it is also the description.
     */
    public static void shareToWXComment(Context context, String title, String url, Bitmap thumb) {
        share(context, title, title, url, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void share(Context context, String title, String description, String url, Bitmap thumb, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            // WeChat takes a small thumbnail only.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
