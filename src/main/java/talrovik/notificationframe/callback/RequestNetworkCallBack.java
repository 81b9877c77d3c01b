package talrovik.notificationframe.callback;

/**
 * Result of a list request (CharterCardModel): the data on success, or a failure.
 */
public interface RequestNetworkCallBack {
    void success(Object obj);

    void fail();
}
