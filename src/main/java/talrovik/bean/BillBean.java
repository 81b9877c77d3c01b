/*
 * Models a bill response made of code, info and a list of months, each month holding
 * balance-change records. The month list and each month's details arrive as JSON array text.
 * setDataList and getBillDetails decode that text with Gson and a TypeToken, so callers pass
 * strings in and get typed lists back. BillDetail keeps every value, including amounts and codes,
 * as a string.
 */
package talrovik.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BillBean {

    /**
     * code : 0
     * info : success
     * dataList : [{"log_month":"2020-04","billDetails":[{}]},{"log_month":"2020-04","billDetails":[{}]},{"log_month":"2020-03","billDetails":[{}]}]
     */

    private String code;
    private String info;
    /**
     * Filled only through setDataList, which decodes text; there is no setter that takes a
     * ready-made list.
     */
    private List<BillMonthBean> dataList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<BillMonthBean> getDataList() {
        return dataList;
    }

    /**
     * Takes raw JSON array text rather than a list and decodes it into BillMonthBean objects. A
     * null string makes Gson return null, so getDataList then returns null.
     */
    public void setDataList(String list) {
        this.dataList = new Gson().fromJson(list, new TypeToken<ArrayList<BillMonthBean>>() {
        }.getType());
    }

    /**
     * One month's group. Its details come from the raw list text, which getBillDetails decodes on
     * demand.
     */
    public static class BillMonthBean {
        /**
         * log_month : 2020-04
         * billDetails : [{}]
         */

        private String list;
        /**
         * The month label is kept as sent and never parsed here.
         */
        private String log_month;
        private List<BillDetail> billDetails;

        public String getLog_month() {
            return log_month;
        }

        public void setLog_month(String log_month) {
            this.log_month = log_month;
        }

        /**
         * Decodes the list string with Gson on every call, so each call builds a new ArrayList. It
         * returns null when list is null, and it reads the list text, not the billDetails field.
         */
        public List<BillDetail> getBillDetails() {
            return new Gson().fromJson(list, new TypeToken<ArrayList<BillDetail>>() {
            }.getType());
        }

        public void setBillDetails(List<BillDetail> billDetails) {
            this.billDetails = billDetails;
        }

        public String getList() {
            return list;
        }

        /**
         * Stores this month's details as undecoded JSON array text for getBillDetails to parse
         * later.
         */
        public void setList(String list) {
            this.list = list;
        }

        /**
         * One balance change. Amounts, balances and type codes are all strings, so callers must
         * parse them before doing any arithmetic or comparison.
         */
        public static class BillDetail {
            /**
             * log_id : 47
             * log_cost_type : 10
             * log_num : 100.00
             * log_type : 20
             * log_balance : 0.00
             * gxsj :
             * zt : 10
             */

            //            10	消费
            //            	20	大转盘
            //            	30	充值
            //            	40	退款
            //            	50	余额提现
            //            	60	红包提现
            //            	70	管理员充值
            //            	80	新手任务红包
            //            	90	今日分享
            //            	100	签到
            //            	110	集卡活动
            //            	120	转赠卡片
            //            	130	红包提现
            //            	140	优质充值
            //            	150	管理员系统奖励
            //            	160	明日分享
            //            	170	充值修复
            //            	180	余额提现退款
            //            	190	体验新机器
            private String log_id;//	账变id
            private String lrsj;//锁存日期
            private String log_cost_type;//	账变类型
            private String log_content;
            private String log_num;//	账变金额
            private String log_type;//账变来源
            private String log_balance;//账变后余额
            private String gxsj;
            private String zt;//状态

            public String getLrsj() {
                return lrsj;
            }

            public void setLrsj(String lrsj) {
                this.lrsj = lrsj;
            }

            public String getLog_id() {
                return log_id;
            }

            public void setLog_id(String log_id) {
                this.log_id = log_id;
            }

            public String getLog_cost_type() {
                return log_cost_type;
            }

            public void setLog_cost_type(String log_cost_type) {
                this.log_cost_type = log_cost_type;
            }

            public String getLog_num() {
                return log_num;
            }

            public void setLog_num(String log_num) {
                this.log_num = log_num;
            }

            public String getLog_type() {
                return log_type;
            }

            public void setLog_type(String log_type) {
                this.log_type = log_type;
            }

            public String getLog_balance() {
                return log_balance;
            }

            public void setLog_balance(String log_balance) {
                this.log_balance = log_balance;
            }

            public String getGxsj() {
                return gxsj;
            }

            public void setGxsj(String gxsj) {
                this.gxsj = gxsj;
            }

            public String getZt() {
                return zt;
            }

            public void setZt(String zt) {
                this.zt = zt;
            }

            public String getLog_content() {
                return log_content;
            }

            public void setLog_content(String log_content) {
                this.log_content = log_content;
            }
        }
    }
}
