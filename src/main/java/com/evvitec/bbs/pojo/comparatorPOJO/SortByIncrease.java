/*
 * Orders rank entries or ticker entries by percentage gain, largest first. Rank entries use their
 * change string as given, while tickers derive the gain from their last price and their price 24
 * hours before. Entries with missing data are pushed to the end.
 */
package com.evvitec.bbs.pojo.comparatorPOJO;

import android.text.TextUtils;

import com.evvitec.bbs.pojo.HomeListPOJO;
import com.evvitec.bbs.pojo.HomeRankListPOJO;

import java.util.Comparator;

public class SortByIncrease<T> implements Comparator<T> {

    /**
     * 按上涨幅度从大到小排列
     */

    @Override
    public int compare(T o1, T o2) {
        // Both arguments must be the same bean type; mixed or other types return 0 and compare as
        // equal.
        if (o1 instanceof HomeRankListPOJO.ListBean && o2 instanceof HomeRankListPOJO.ListBean) {
            String change1 = ((HomeRankListPOJO.ListBean) o1).getChange();
            String change2 = ((HomeRankListPOJO.ListBean) o2).getChange();

            // An empty change is replaced by a large negative number, so that entry sorts after
            // every real value; a non-numeric change still throws NumberFormatException.
            if (TextUtils.isEmpty(change1)) {
                change1 = "-2147483647";
            }
            double a = Double.parseDouble(change1);
            if (TextUtils.isEmpty(change2)) {
                change2 = "-2147483647";
            }
            double b = Double.parseDouble(change2);
            // Returning -1 when a is larger puts bigger gains first; changes 5.2 and 3.1 give -1,
            // which keeps 5.2 ahead.
            int result = a - b > 0 ? -1 : (a - b == 0 ? 0 : 1);  //  当return 值为 1 时交换两个对象的位置。
            return result;
        } else if (o1 instanceof HomeListPOJO.TickersBean && o2 instanceof HomeListPOJO.TickersBean) {
            String last1 = ((HomeListPOJO.TickersBean) o1).getTicker().getLast();
            String last1Before = ((HomeListPOJO.TickersBean) o1).getTicker().getPrice_24h_before();
            String last2 = ((HomeListPOJO.TickersBean) o2).getTicker().getLast();
            String last2Before = ((HomeListPOJO.TickersBean) o2).getTicker().getPrice_24h_before();
            // A missing last or base price becomes -2147483647 over a base of 1, which gives a
            // gain of -2147483648 that sorts last.
            if (TextUtils.isEmpty(last1) || TextUtils.isEmpty(last1Before)) {
                last1 = "-2147483647";
                last1Before = "1";
            }
            double a = Double.parseDouble(last1);

            // Gain is (last - before) / before, so last 110 and before 100 give 0.1.
            a = (a - Double.parseDouble(last1Before)) / Double.parseDouble(last1Before);

            if (TextUtils.isEmpty(last2) || TextUtils.isEmpty(last2Before)) {
                last2 = "-2147483647";
                last2Before = "1";
            }
            double b = Double.parseDouble(last2);
            b = (b - Double.parseDouble(last2Before)) / Double.parseDouble(last2Before);
            int result = a - b > 0 ? -1 : (a - b == 0 ? 0 : 1);  //  当return 值为 1 时交换两个对象的位置。
            return result;
        }

        return 0;
    }
}
