/*
 * Holds one recharge reply as Strings: balance, code, data, info and three open flags. The Gson
 * keys are fixed by annotation for payInfo and the three flags, and taken from the field names for
 * the rest.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class RechargeBean {
    private String balance;
    @SerializedName("pay_info")
    private String payInfo;
    private String code;
    private String data;
    /**
     * The flags are Strings, not booleans, so checks on them must compare text and must handle
     * null when a key is missing.
     */
    @SerializedName("applepay_isOpen")
    private String applePayIsOpen;

    /**
     * The key case differs between flags, as in "applepay_isOpen" versus "aliPay_isOpen", and Gson
     * matches keys exactly, so each annotation must keep its own spelling.
     */
    @SerializedName("aliPay_isOpen")
    private String alipayIsOpen;
    @SerializedName("wx_isOpen")
    private String wxIsOpen;

    private String info;


    public String getWxIsOpen() {
        return wxIsOpen;
    }

    public void setWxIsOpen(String wxIsOpen) {
        this.wxIsOpen = wxIsOpen;
    }

    public String getAlipayIsOpen() {
        return alipayIsOpen;
    }

    public void setAlipayIsOpen(String alipayIsOpen) {
        this.alipayIsOpen = alipayIsOpen;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getApplePayIsOpen() {
        return applePayIsOpen;
    }

    public void setApplePayIsOpen(String applePayIsOpen) {
        this.applePayIsOpen = applePayIsOpen;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
