/*
 * Holds the user's watch list, using the home ticker entry with an added keep flag for edit mode.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 我的自选：/optional
 */
public class MyChoiceListPOJO {
    private List<TickersBean> tickers;

    public List<TickersBean> getTickers() {
        return tickers;
    }

    public static class TickersBean extends HomeListPOJO.TickersBean {
        /**
         * 编辑自选时是否保留，默认保留
         */
        public boolean ischoice = true;

        public void setIschoice(boolean ischoice) {
            this.ischoice = ischoice;
        }
    }
}
