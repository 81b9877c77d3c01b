/*
 * Wraps a PayItem list. getList returns the stored reference itself rather than a copy, so changes
 * made by a caller show up here, and it is null until set.
 */
package talrovik.bean;

import java.util.List;

public class PayList {
    List<PayItem> list;

    public List<PayItem> getList() {
        return list;
    }

    public void setList(List<PayItem> list) {
        this.list = list;
    }
}
