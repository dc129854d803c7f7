/*
 * Orders ticker entries by trading volume, largest first, with any entry whose name or coin is TRX
 * given a volume of 0 so it falls below every positive volume.
 */
package com.evvitec.bbs.pojo.comparatorPOJO;

import com.evvitec.bbs.pojo.HomeListPOJO;

import java.util.Comparator;

public class SortByVolume<T> implements Comparator<T> {

    /**
     * 按成交额从大到小排列，TRX 视为 0
     */
    @Override
    public int compare(T o1, T o2) {
        if (o1 instanceof HomeListPOJO.TickersBean && o2 instanceof HomeListPOJO.TickersBean) {
            // Volume must be a non-null parseable string; both volumes are parsed before the TRX
            // check, so a bad volume throws even for a TRX entry.
            double a = Double.parseDouble(((HomeListPOJO.TickersBean) o1).getTicker().getVolume());
            double b = Double.parseDouble(((HomeListPOJO.TickersBean) o2).getTicker().getVolume());
            // The match is case-insensitive through toUpperCase, so "trx" also counts; name and
            // coin must not be null.
            if (((HomeListPOJO.TickersBean) o1).getName().toUpperCase().equals("TRX") || ((HomeListPOJO.TickersBean) o1).getCoin().toUpperCase().equals("TRX")) {
                a = 0;
            }
            if (((HomeListPOJO.TickersBean) o2).getName().toUpperCase().equals("TRX") || ((HomeListPOJO.TickersBean) o2).getCoin().toUpperCase().equals("TRX")) {
                b = 0;
            }

            int result = a - b > 0 ? -1 : (a - b == 0 ? 0 : 1);  //  当return 值为 1 时交换两个对象的位置。
            return result;
        }

        return 0;
    }
}
