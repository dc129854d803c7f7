/*
 * Holds the home-page ticker list. Each entry gives the pair name, coin, currency, exchange and
 * CNY rate, plus a nested TickerBean with the last price, the price 24 hours before and the
 * volume. MyChoiceListPOJO.TickersBean and SearchCoinsPOJO.CoinsBean extend TickersBean, so
 * changes to its fields reach those lists too.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 首页币种、交易所列表：/tickers/coin、/tickers/exchange
 */
public class HomeListPOJO {
    private List<TickersBean> tickers;

    public List<TickersBean> getTickers() {
        return tickers;
    }

    public static class TickersBean {
        private String name;
        private String coin;
        private String currency;
        private String exchange;
        /**
         * Kept as a string here, unlike the double in CoinsDetailPOJO.
         */
        private String convert_cny;
        private TickerBean ticker;

        public String getName() {
            return name;
        }

        public String getCoin() {
            return coin;
        }

        public String getCurrency() {
            return currency;
        }

        public String getExchange() {
            return exchange;
        }

        public String getConvert_cny() {
            return convert_cny;
        }

        public TickerBean getTicker() {
            return ticker;
        }
    }

    /**
     * All three values are strings; a price change needs both last and price_24h_before parsed
     * first.
     */
    public static class TickerBean {
        private String last;
        private String price_24h_before;
        private String volume;

        public String getLast() {
            return last;
        }

        public String getPrice_24h_before() {
            return price_24h_before;
        }

        public String getVolume() {
            return volume;
        }
    }
}
