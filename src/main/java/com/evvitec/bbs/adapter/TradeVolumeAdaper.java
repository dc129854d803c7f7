/*
 * Binds one trade to a row with a coloured RatioRectView bar, the trade time as HH:mm:ss, the
 * price and the volume. The bar length is the volume divided by a single maximum shared by all
 * rows and passed in at construction.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.TradeVolumePOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.widget.RatioRectView;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TradeVolumeAdaper extends BaseAdapter<TradeVolumePOJO, BaseViewHolder> {

  private float mMax;

  public TradeVolumeAdaper(int layoutResId, @Nullable List<TradeVolumePOJO> data, float max) {
    super(layoutResId, data);
    mMax = max;
  }

  @Override
  protected void convert(BaseViewHolder helper, TradeVolumePOJO item) {
    RatioRectView rrv_trade = helper.getView(R.id.rrv_trade);
    rrv_trade.setFillColor(item.color);
    // A volume of 5 against a maximum of 20 fills a quarter of the bar.
    rrv_trade.setRaitoChange(item.volume / mMax);
    // The date is cast to int before formatting, which drops any fractional part.
    helper.setText(R.id.tv_trade_time, CommenUtil.getTimetoHMS((int) item.date, "HH:mm:ss"));
    helper.setText(R.id.tv_trade_price, item.price + "");
    helper.setText(R.id.tv_trade_volume, item.volume + "");
  }


}
