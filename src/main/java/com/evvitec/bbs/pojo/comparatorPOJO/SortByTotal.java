/*
 * Orders rank entries by their total figure, largest first, and accepts totals written with comma
 * grouping.
 */
package com.evvitec.bbs.pojo.comparatorPOJO;

import com.evvitec.bbs.pojo.HomeRankListPOJO;

import java.util.Comparator;

public class SortByTotal<T> implements Comparator<T> {

    /**
     * 按市值从大到小排列
     */

    @Override
    public int compare(T o1, T o2) {
        if (o1 instanceof HomeRankListPOJO.ListBean && o2 instanceof HomeRankListPOJO.ListBean) {
            float f1;
            float f2;
            try {
                String sum1 = ((HomeRankListPOJO.ListBean) o1).getTotal();

                // Commas are stripped before parsing, so "1,234.5" reads as 1234.5; a null or
                // unparseable total becomes 0 and sorts after all positive totals.
                f1 = Float.parseFloat(sum1.replace(",", ""));
            } catch (NumberFormatException | NullPointerException e) {
                f1 = 0f;
            }
            try {
                String sum2 = ((HomeRankListPOJO.ListBean) o2).getTotal();
                f2 = Float.parseFloat(sum2.replace(",", ""));
            } catch (NumberFormatException | NullPointerException e) {
                f2 = 0f;
            }

            int result = f1 - f2 > 0 ? -1 : (f1 - f2 == 0 ? 0 : 1);  //  当return 值为 1 时交换两个对象的位置。
            return result;
        }

        // Arguments that are not both rank entries compare as equal.
        return 0;
    }

}
