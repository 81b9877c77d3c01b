/*
 * Mutable description of one payment option: seven Strings plus a boolean, check. The full
 * constructor fills the seven Strings in its argument order and leaves check false, so check
 * changes only through setCheck.
 */
package talrovik.bean;

public class PayItem {

    /**
     * A primitive boolean, so it starts false in every new instance and can never be null.
     */
    private boolean check;
    private String recharge_type_id;
    private String recharge_num;
    private String give_num;
    private String type;

    private String recharge_money;
    private String bz;
    private String extStuff;

    /**
     * Leaves every String null and check false, which lets an item be built field by field through
     * the setters.
     */
    public PayItem() {
    }

    /**
     * Order matters because all seven arguments are Strings: swapping recharge_num and give_num
     * still compiles but stores each value in the other's field.
     */
    public PayItem(String recharge_type_id, String recharge_num, String give_num, String type, String recharge_money, String bz,String extStuff) {
        this.recharge_type_id = recharge_type_id;
        this.recharge_num = recharge_num;
        this.give_num = give_num;
        this.type = type;
        this.recharge_money = recharge_money;
        this.bz = bz;
        this.extStuff=extStuff;
    }

    public String getRecharge_type_id() {
        return recharge_type_id;
    }

    public void setRecharge_type_id(String recharge_type_id) {
        this.recharge_type_id = recharge_type_id;
    }

    public String getRecharge_num() {
        return recharge_num;
    }

    public void setRecharge_num(String recharge_num) {
        this.recharge_num = recharge_num;
    }

    public String getGive_num() {
        return give_num;
    }

    public void setGive_num(String give_num) {
        this.give_num = give_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecharge_money() {
        return recharge_money;
    }

    public void setRecharge_money(String recharge_money) {
        this.recharge_money = recharge_money;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getExtStuff() {
        return extStuff;
    }

    public void setExtStuff(String extStuff) {
        this.extStuff = extStuff;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
