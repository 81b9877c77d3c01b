/*
 * Four unannotated Strings with plain accessors; a name-matching mapper reads the keys
 * "rechargeList", "info", "code" and "accountCurrency" exactly as spelled.
 */
package talrovik.bean;

public class RechargeRecordBean {
    /**
     * Held as raw text, so any list inside it needs a separate parse.
     */
    private String rechargeList;
    private String info;
    private String code;
    private String accountCurrency;

    public String getAccountCurrency() {
        return accountCurrency;
    }

    public void setAccountCurrency(String accountCurrency) {
        this.accountCurrency = accountCurrency;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRechargeList() {
        return rechargeList;
    }

    public void setRechargeList(String rechargeList) {
        this.rechargeList = rechargeList;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
