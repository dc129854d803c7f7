package com.evvitec.bbs.pojo;

/**
 * 币详情：某交易所上一个交易对的行情
 */
public class CoinsDetailPOJO {
    /**
     * Holds the quote of one trading pair on one exchange. The outer TickerBeanX carries the pair
     * name, coin, quote currency, CNY rate, fee and watch-list flag. Its inner TickerBean carries
     * the price data.
     */
    private TickerBeanX ticker;

    public TickerBeanX getTicker() {
        return ticker;
    }

    public static class TickerBeanX {
        private String name;
        private String coin;
        private String currency;
        /**
         * convert_cny and fee are doubles here, while HomeListPOJO keeps convert_cny as a string.
         */
        private double convert_cny;
        private double fee;
        private int optional_valid;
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

        public double getConvert_cny() {
            return convert_cny;
        }

        public double getFee() {
            return fee;
        }

        /**
         * 1 已加入自选，0 未加入
         */
        public int getOptional_valid() {
            return optional_valid;
        }

        public TickerBean getTicker() {
            return ticker;
        }
    }

    /**
     * Last, high, low, volume and the price 24 hours earlier, all as strings, so they must be
     * parsed before any comparison or arithmetic.
     */
    public static class TickerBean {
        private String last;
        private String high;
        private String low;
        private String volume;
        private String price_24h_before;

        public String getLast() {
            return last;
        }

        public String getHigh() {
            return high;
        }

        public String getLow() {
            return low;
        }

        public String getVolume() {
            return volume;
        }

        public String getPrice_24h_before() {
            return price_24h_before;
        }
    }
}
