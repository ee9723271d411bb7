package com.meldarel.prompt.data.model.response;

import java.util.List;

/**
 * Response of the membership plan list: {code,msg,time,info}, info.chargeRules being the plans.
 * Field names follow the response keys.
 */
public class MemberMealDataBean {

    private int code;
    private String msg;
    private int time;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        /**
         * Null when the response has no plan list.
         */
        private List<ChargeRulesBean> chargeRules;

        public List<ChargeRulesBean> getChargeRules() {
            return chargeRules;
        }

        public void setChargeRules(List<ChargeRulesBean> chargeRules) {
            this.chargeRules = chargeRules;
        }

        /**
         * 会员套餐：id 用作下单的 rule_id，name 为套餐名，product_id 为 Google Play 商品 id。
         */
        public static class ChargeRulesBean {

            private int id;
            private String name;
            private String product_id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }
        }
    }
}
