/*
 * Holds the market-cap ranking list: name, symbol, total, price and change for each coin, all as
 * strings. SearchCoinsPOJO.RankingBean extends ListBean and adds nothing.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 首页排行：/ranking，按市值
 */
public class HomeRankListPOJO {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String symbol;
        private String total;
        private String price;
        private String change;

        public String getName() {
            return name;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getTotal() {
            return total;
        }

        public String getPrice() {
            return price;
        }

        public String getChange() {
            return change;
        }
    }
}
