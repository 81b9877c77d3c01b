/*
 * Dialog fragment that lists recharge packages parsed from a JSON argument, lets the user pick
 * one, and starts a payment for it from one of two buttons. findView reads the arguments, shows or
 * hides the info line and pay buttons from flags in the JSON, fills payItemList and preselects its
 * first entry as item; the adapter's click callback then replaces item. Both pay handlers post
 * user_id and the selected package id to the backend. The pay_ali reply goes to
 * OnPayClickListener.onAliPay, while the pay_wx reply is turned into a PayReq and sent through the
 * SDK.
 */
package talrovik.tuibiji.view;

import okhttp3.Call;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import talrovik.bean.PayItem;
import talrovik.tuibiji.adapter.MyRecycleAdapter;
import talrovik.tuibiji.daishugrabdoll.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买娃娃币弹出框
 */
public class AddMoneyDialog extends DialogFragment {
    /**
     * Currently selected package, read by both pay handlers; set to the first parsed entry and
     * replaced on each adapter click, and left null when no list was parsed.
     */
    private PayItem item;

    /**
     * SDK handle created and registered in onCreateView; testWxPay sends through it, so it must
     * not run before the view exists.
     */
    private IWXAPI api;
    private OnPayClickListener onPayClickListener;

    public void setOccupyScreenWidthRate(double occupyScreenWidthRate) {
        this.occupyScreenWidthRate = occupyScreenWidthRate;
    }

    /**
     * Fraction of the screen width applied in onStart; set it before the dialog starts, e.g. 0.85
     * on a 1080-pixel-wide display gives a 918-pixel window.
     */
    private double occupyScreenWidthRate = 0.85;

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizing happens in onStart because the dialog window exists by then; the height wraps the
        // content.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * occupyScreenWidthRate), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Queues removal of this fragment ahead of the show transaction so a repeated call
            // does not add it twice; any exception is only printed, and then the dialog does not
            // appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_add_money, container, false);
        // A new handle is created and registered each time the view is created.
        api = WXAPIFactory.createWXAPI(this.getContext(), null);
        api.registerApp("YOUR_WX_APP_ID");
        findView(view);
        return view;
    }

    /**
     * Read from the arguments only when a pay list is present; when it is null, string
     * concatenation writes "null" into the pay URLs.
     */
    private String user_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    private void findView(View view) {
        Bundle bundle = getArguments();
        // The pay listeners and the list parsing run only with a non-empty "pay_list" argument;
        // otherwise the buttons get no listeners and payItemList stays null when handed to the
        // adapter.
        if (bundle != null) {
            String pay_list_json = bundle.getString("pay_list", "");
            if (!TextUtils.isEmpty(pay_list_json)) {
                user_id = bundle.getString("user_id", "");
                view.findViewById(R.id.pay_ali).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the id of whichever package is selected at click time.
                        String id1 = item.getRecharge_type_id();
                        String url = "https://app.backend.example/DaiShu_Web/ali_pay_room.do?user_id=" + user_id + "&list_id=" + id1;
                        OkHttpUtils.post()
                                .url(url)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.e("onError-->", "a");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // The raw reply string is passed on unparsed; nothing
                                        // happens when no listener is set.
                                        if (onPayClickListener != null) {
                                            onPayClickListener.onAliPay(response,id);
                                        }
                                    }
                                });

                    }
                });
                view.findViewById(R.id.pay_wx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is asynchronous, so the dialog is dismissed at once while
                        // the callback later still uses the api field.
                        AddMoneyDialog.this.testWxPay();
                        dismiss();
                    }
                });
                try {
                    // A fresh list replaces any earlier one each time the view is created.
                    payItemList = new ArrayList<>();
                    if (!TextUtils.isEmpty(pay_list_json)) {
                        JSONObject jObject = new JSONObject(pay_list_json);
                        String pay_info = jObject.optString("pay_info");
                        String wx_isOpen = jObject.optString("wx_isOpen");
                        String aliPay_isOpen = jObject.optString("aliPay_isOpen");
                        String data = jObject.optString("data");
                        // data is parsed before any view is touched, so a missing or invalid
                        // "data" value throws JSONException here and leaves the info line and both
                        // buttons as the layout defines them.
                        JSONArray jsonArray = new JSONArray(data);
                        TextView tv_time = ((TextView) view.findViewById(R.id.tv_time));
                        if (pay_info != null && !pay_info.isEmpty()) {
                            tv_time.setText(pay_info);
                            tv_time.setVisibility(View.VISIBLE);
                        } else {
                            tv_time.setVisibility(View.GONE);
                        }
                        // Only the exact string "1" shows a button; any other value, or a missing
                        // key read as an empty string, hides it.
                        if (wx_isOpen != null && wx_isOpen.equals("1")) {
                            view.findViewById(R.id.pay_wx).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.pay_wx).setVisibility(View.GONE);
                        }
                        if (aliPay_isOpen != null && aliPay_isOpen.equals("1")) {
                            view.findViewById(R.id.pay_ali).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.pay_ali).setVisibility(View.GONE);
                        }
                        // Each element's list_id, list_name, list_get_num and list_close_money
                        // become recharge_type_id, amount, give_count and price, e.g.
                        // {"list_id":"3","list_name":"100"} yields a PayItem whose recharge type
                        // id is "3".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            String zt = jsonObject.optString("zt");
                            String recharge_type_id = jsonObject.optString("list_id");
                            String amount = jsonObject.optString("list_name");
                            String give_count = jsonObject.optString("list_get_num");
                            String price = jsonObject.optString("list_close_money");
                            String bz = jsonObject.optString("bz");
                            String extStuff = jsonObject.optString("extStuff");
                            payItemList.add(new PayItem(recharge_type_id, amount, give_count, zt, price, bz, extStuff));
                        }
                        // Checking and selecting the first entry lets a pay button work without
                        // any tap on the list; this needs at least one element in data.
                        payItemList.get(0).setCheck(true);
                        item = payItemList.get(0);
                    } else {
                        onPayClickListener.onRefreshPayList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);

        // A one-column grid, so the packages stack vertically.
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        myRecycleAdapter = new MyRecycleAdapter(getActivity(), payItemList);
        rv.setAdapter(myRecycleAdapter);
        myRecycleAdapter.setOnItemClickListener(new MyRecycleAdapter.OnItemClickListener() {
            @Override
            public void itemClick(PayItem payItem) {
                // The adapter reports the tapped PayItem and item follows it, so the next pay
                // click charges that package.
                item = payItem;
            }
        });


        view.findViewById(R.id.dialog_add_money_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    /**
     * Created in findView and reused by setPayList to push a new list.
     */
    MyRecycleAdapter myRecycleAdapter;
    List<PayItem> payItemList;

    /**
     * Appends packages in another JSON shape, a bare array keyed by init_id, init_name, give_num
     * and init_val, then checks and selects index 0 and refreshes the adapter. It needs
     * payItemList and myRecycleAdapter from findView, so call it only after the view is created;
     * null or empty json does nothing.
     */
    public void setPayList(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String zt = jsonObject.optString("zt");
                    String recharge_type_id = jsonObject.optString("init_id");
                    String amount = jsonObject.optString("init_name");
                    String give_count = jsonObject.optString("give_num");
                    String price = jsonObject.optString("init_val");
                    String bz = jsonObject.optString("bz");
                    String extStuff = jsonObject.optString("extStuff");
                    payItemList.add(new PayItem(recharge_type_id, amount, give_count, zt, price, bz, extStuff));
                }
                // When the list already held entries, index 0 is the older first entry, not the
                // first appended one.
                payItemList.get(0).setCheck(true);
                // the selected item must match the checked one
                item = payItemList.get(0);
                myRecycleAdapter.setList(payItemList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts user_id and the selected package id. When the JSON reply has no "retcode" key, its
     * appid, partnerid, prepayid, noncestr, timestamp, package and sign values are copied into a
     * PayReq and handed to the SDK. A reply with retcode, a reply that is not JSON, or a network
     * error is only logged, and the user sees nothing.
     */
    public void testWxPay() {
        final String id = item.getRecharge_type_id();
        final String url = "https://app.backend.example/DaiShu_Web/wx_payApp_room.do?user_id=" + user_id + "&list_id=" + id;
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("tim----->", "错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.has("retcode")) {
                                Log.e("timc--->", response);
                                PayReq req = new PayReq();
                                req.appId = jsonObject.optString("appid");
                                req.partnerId = jsonObject.optString("partnerid");
                                req.prepayId = jsonObject.optString("prepayid");
                                req.nonceStr = jsonObject.optString("noncestr");
                                req.timeStamp = jsonObject.optString("timestamp");
                                req.packageValue = jsonObject.optString("package");
                                req.sign = jsonObject.optString("sign");
                                api.sendReq(req);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }

    /**
     * onAliPay receives the raw server reply of the pay_ali request and the callback id, and the
     * host decides how to continue the payment.
     */
    public interface OnPayClickListener {
        void onAliPay(String obj, int id);

        void onRefreshPayList();
    }
}
