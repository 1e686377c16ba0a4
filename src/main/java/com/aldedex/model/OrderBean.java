/*
 * Holds one page of bill records parsed from JSON. Each Data row carries serial, amount and status
 * as strings, plus cost or total depending on which list it came from. There are no setters, so
 * the fields are filled reflectively, as Gson does.
 */
package com.aldedex.model;

import java.util.List;

/**
 * One page of bills (purchases/latest, orders/latest): {"data":[{serial, amount, status, cost|total}]}.
 */
public class OrderBean {

    /**
     * Null when the JSON has no "data" key, so check it before iterating.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String serial;
        private String amount;
        private String status;
        //消费记录
        private String cost;
        //充值记录
        private String total;

        public String getSerial() {
            return serial;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getCost() {
            return cost;
        }

        public String getTotal() {
            return total;
        }
    }
}
