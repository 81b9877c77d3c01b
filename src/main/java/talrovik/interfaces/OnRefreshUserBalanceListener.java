/*
 * Callback that passes one isRefresh flag to the implementer.
 */
package talrovik.interfaces;

public interface OnRefreshUserBalanceListener {
    void onRefreshUserBalance(boolean isRefresh);
}
