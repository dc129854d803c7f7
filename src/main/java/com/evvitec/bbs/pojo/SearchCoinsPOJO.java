/*
 * Holds coin search results: ranking entries in the ranking-list shape and exchange tickers in the
 * home-list shape. Each ticker entry has a flag for whether it is already on the watch list.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 搜索币种：/search/coins，市值数据和交易所数据
 */
public class SearchCoinsPOJO {
    private List<RankingBean> ranking;
    private List<CoinsBean> coins;

    public List<RankingBean> getRanking() {
        return ranking;
    }

    public List<CoinsBean> getCoins() {
        return coins;
    }

    /**
     * This adds no fields; it only gives ranking search hits their own type.
     */
    public static class RankingBean extends HomeRankListPOJO.ListBean {
    }

    public static class CoinsBean extends HomeListPOJO.TickersBean {
        /**
         * 是否已加入自选
         */
        public boolean choice;

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }
    }
}
