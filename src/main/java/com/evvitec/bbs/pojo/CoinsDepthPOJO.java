/*
 * Holds a market depth snapshot: a list of sell orders (asks) and a list of buy orders (bids),
 * each with price and volume as doubles. The two classes have the same fields but are separate
 * types.
 */
package com.evvitec.bbs.pojo;

import java.util.List;

/**
 * 深度：卖单和买单
 */
public class CoinsDepthPOJO {
    private List<AsksBean> asks;
    private List<BidsBean> bids;

    public List<AsksBean> getAsks() {
        return asks;
    }

    public List<BidsBean> getBids() {
        return bids;
    }

    public static class AsksBean {
        private double price;
        private double volume;

        public double getPrice() {
            return price;
        }

        public double getVolume() {
            return volume;
        }
    }

    public static class BidsBean {
        private double price;
        private double volume;

        public double getPrice() {
            return price;
        }

        public double getVolume() {
            return volume;
        }
    }
}
