/*
 * Fills an order-book style row with a left volume and buy price, and a right volume and sale
 * price. Each side also gets a RatioRectView bar sized from its volume. Both bars are scaled
 * against the two maximums passed to the constructor, so every bar is relative to the largest
 * value the caller supplied for that side.
 */
package com.evvitec.bbs.adapter;

import android.support.annotation.Nullable;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.OrderCountPOJO;
import com.evvitec.bbs.widget.RatioRectView;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderCountAdapter extends BaseAdapter<OrderCountPOJO, BaseViewHolder> {

  private float mLeftMax;
  private float mRightMax;

  public OrderCountAdapter(
      int layoutResId, @Nullable List<OrderCountPOJO> data, float leftmax, float rightMax) {
    super(layoutResId, data);
    mLeftMax = leftmax;
    mRightMax = rightMax;
  }

  @Override
  protected void convert(BaseViewHolder helper, OrderCountPOJO item) {
    helper.setText(R.id.tv_order_count_left, item.leftVolume + "");
    helper.setText(R.id.tv_buy_price, item.leftPrice + "");
    // The fill ratio is volume divided by the left maximum in float arithmetic, so a volume of 30
    // against a maximum of 120 gives 0.25.
    float leftRaito = item.leftVolume / mLeftMax;
    RatioRectView rrv_left = helper.getView(R.id.rrv_left);
    rrv_left.setRaitoChange(leftRaito);
    helper.setText(R.id.tv_order_count_right, item.rightVolume + "");
    helper.setText(R.id.tv_sale_price, "" + item.rightPrice);
    // The right side scales the same way against its own maximum, so the two bars are not
    // comparable with each other.
    float rightRaito = item.rightVolume / mRightMax;
    RatioRectView rrv_right = helper.getView(R.id.rrv_right);
    rrv_right.setRaitoChange(rightRaito);
  }

}
