/*
 * Static helpers that open the app's screens. Each one builds an explicit Intent for one activity
 * class, attaches any arguments as named extras, and starts it from the caller's Context. Several
 * helpers cast the Context to Activity, either to call finish() or to start a screen for a result,
 * so they need a real Activity; any other Context throws ClassCastException there. The extra key
 * strings used here must match the keys the target screens read.
 */
package talrovik.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.ArrayList;

import talrovik.bean.Address;
import talrovik.ui.activity.APPStartActivity;
import talrovik.ui.activity.AboutUsActivity;
import talrovik.ui.activity.AddAddressActivity;
import talrovik.ui.activity.AddressActivity;
import talrovik.ui.activity.AttendActivity;
import talrovik.ui.activity.BagActivity;
import talrovik.ui.activity.BillActivity;
import talrovik.ui.activity.CharterCardActivity;
import talrovik.ui.activity.CommentDetailActivity;
import talrovik.ui.activity.CommentPushActivity;
import talrovik.ui.activity.EventDetailActivity;
import talrovik.ui.activity.FeedBackActivity;
import talrovik.ui.activity.FeedBackDetailActivity;
import talrovik.ui.activity.FeedBackListActivity;
import talrovik.ui.activity.FeedBackReplyActivity;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.activity.InstructionsActivity;
import talrovik.ui.activity.LoginActivity;
import talrovik.ui.activity.MemberGradeLevelActivity;
import talrovik.ui.activity.MessageActivity;
import talrovik.ui.activity.OfficialEventActivity;
import talrovik.ui.activity.OrderActivity;
import talrovik.ui.activity.PhotoViewActivity;
import talrovik.ui.activity.RankingListActivity;
import talrovik.ui.activity.RechargeActivity;
import talrovik.ui.activity.RemoveAccountActivity;
import talrovik.ui.activity.RoomRecordActivity;
import talrovik.ui.activity.SettingActivity;
import talrovik.ui.activity.UserInfoActivity;
import talrovik.ui.activity.UserProtocolActivity;

public class ActivityHelper {

    /**
     * Java chooses this overload when the argument's static type is Activity; otherwise it behaves
     * the same as the Context version.
     */
    public static void startActivity(Activity activity, Class<?> targetCls) {
        Intent intent = new Intent(activity, targetCls);
        activity.startActivity(intent);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, and Android requires that flag when starting from a
     * non-Activity Context, so callers should pass an Activity.
     */
    public static void startActivity(Context context, Class<?> targetCls) {
        Intent intent = new Intent(context, targetCls);
        context.startActivity(intent);
    }

    /**
     * The target screen receives protocolType under the key "protocolType".
     */
    public static void toUserProtocalActivity(Context context, String protocolType) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("protocolType", protocolType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * eventId travels under the key "eventId" for the detail screen to read.
     */
    public static void toEventDetailActivity(Context context, String eventId) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("eventId", eventId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void toOfficialEventActivity(Context context) {
        startActivity(context, OfficialEventActivity.class);
    }

    public static void toAttendActivity(Context context) {
        startActivity(context, AttendActivity.class);
    }

    public static void toMineMessageActivity(Context context) {
        startActivity(context, MessageActivity.class);
    }

    public static void toRechargeActivity(Context context) {
        startActivity(context, RechargeActivity.class);
    }

    /**
     * The login screen is started before the caller is finished. With isFinish true, the caller
     * leaves the back stack, so Back from login does not return to it. finish() requires context
     * to be an Activity.
     */
    public static void toLoginActivity(Context context, boolean isFinish) {
        context.startActivity(new Intent(context, LoginActivity.class));
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    public static void toMemberGradeLevelActivity(Context context) {
        startActivity(context, MemberGradeLevelActivity.class);
    }

    public static void toCommentPushActivity(Context context) {
        startActivity(context, CommentPushActivity.class);
    }

    /**
     * Uses the same start-then-optionally-finish order as toLoginActivity, with the same
     * requirement that context be an Activity when isFinish is true.
     */
    public static void toFunctionActivity(Context context, boolean isFinish) {
        startActivity(context, FunctionActivity.class);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    public static void toAddressActivity(Context context) {
        startActivity(context, AddressActivity.class);
    }

    public static void toRoomRecordActivity(Context context) {
        startActivity(context, RoomRecordActivity.class);
    }

    public static void toUserInfoActivity(Context context) {
        startActivity(context, UserInfoActivity.class);
    }

    public static void toSettingActivity(Context context) {
        startActivity(context, SettingActivity.class);
    }


    public static void toRemoveAccountActivity(Context context) {
        startActivity(context, RemoveAccountActivity.class);
    }

    public static void toRankingListActivity(Context context) {
        startActivity(context, RankingListActivity.class);
    }

    public static void toAboutUsActivity(Context context) {
        startActivity(context, AboutUsActivity.class);
    }

    public static void toBillActivity(Context context) {
        startActivity(context, BillActivity.class);
    }

    /**
     * type is sent both as an extra and as the request code, so the caller's onActivityResult can
     * tell which mode returned. A negative type means no result comes back, because Android
     * returns results only for request codes of 0 or more. position goes along unchanged.
     */
    public static void toAddAddressActivity(Context context, int type, Address address, int position) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("position", position);
        // The Address is sent as a Gson JSON string under "address" and left out entirely when
        // null, so the target screen must handle the key being absent.
        if (address != null) {
            bundle.putString("address", new Gson().toJson(address));
        }
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, type);
    }

    /**
     * The photo list goes in a Bundle under "list", while position is set directly on the Intent.
     * putExtras merges the Bundle into the Intent's existing extras, so both keys arrive together.
     */
    public static void toPhotoViewActivity(Context context, ArrayList<String> photoList, int position) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list", photoList);
        intent.putExtra("position", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Started for a result with request code 1, the same code toFeedBackReplyActivity uses, so a
     * caller that starts both cannot tell their results apart by code alone.
     */
    public static void toFeedBackActivity(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    public static void toFeedBackDetailActivity(Context context, String opinionId) {
        Intent intent = new Intent(context, FeedBackDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("opinionId", opinionId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sends both ids as string extras and starts the reply screen for a result with request code
     * 1.
     */
    public static void toFeedBackReplyActivity(Context context, String opinionId, String replyLogId) {
        Intent intent = new Intent(context, FeedBackReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("opinionId", opinionId);
        bundle.putString("replyLogId", replyLogId);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    public static void toFeedBackListActivity(Context context) {
        startActivity(context, FeedBackListActivity.class);
    }

    public static void toCharterCardActivity(Context context) {
        startActivity(context, CharterCardActivity.class);
    }

    public static void toInstructionsActivity(Context context) {
        startActivity(context, InstructionsActivity.class);
    }

    /**
     * Follows the same order as toLoginActivity: start the start screen, then finish the caller
     * only if isFinish is true.
     */
    public static void toAPPStartActivity(Context context, boolean isFinish) {
        startActivity(context, APPStartActivity.class);
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    /**
     * communityId travels under the key "communityId".
     */
    public static void toCommentDetailActivity(Context context, String communityId) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("communityId", communityId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void toBagActivity(Context context) {
        startActivity(context, BagActivity.class);
    }

    public static void toOrderActivity(Context context) {
        startActivity(context, OrderActivity.class);
    }


}
