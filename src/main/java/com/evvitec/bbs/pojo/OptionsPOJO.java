/*
 * Holds a request body that the client builds rather than reads. It has setters only, and each
 * OptionsBean puts a pair on an exchange at a sort position in the watch list.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 保存自选的新顺序：PUT /optional
 */
public class OptionsPOJO {
    private List<OptionsBean> options;

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public static class OptionsBean {
        /**
         * This is the new position of the entry. For example, setting it from each entry's list
         * index gives 0, 1, 2 in display order.
         */
        private int sort;
        private String pair;
        private String exchange;

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setPair(String pair) {
            this.pair = pair;
        }

        public void setExchange(String exchange) {
            this.exchange = exchange;
        }
    }
}
