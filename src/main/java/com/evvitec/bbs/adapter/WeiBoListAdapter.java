/*
 * Binds each Weibo post to a row with avatar, nickname and time, the post body, an optional repost
 * and a grid of attached pictures. Text is rendered in WebViews with JavaScript turned off. The
 * picture grid gets a nested WeiBoImageAdapter. Tapping a picture rewrites its URL to a larger
 * size and opens it in a full-window PopupWindow anchored on the activity's v view, and
 * long-pressing saves it. The fields weibo_recy, manager and listImage are overwritten on every
 * bind, so they hold only the latest row's values.
 */
package com.evvitec.bbs.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evvitec.bbs.MainActivity;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseAdapter;
import com.evvitec.bbs.pojo.WeiBoPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.MyTools;
import com.evvitec.bbs.utils.umengshare.ScreenShotUtil;
import com.evvitec.bbs.view.webview.MyWebViewClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WeiBoListAdapter extends BaseAdapter<WeiBoPOJO, BaseViewHolder> {
  private RecyclerView weibo_recy;
  private GridLayoutManager manager;
  private GridLayoutManager manager1;
  /**
   * This field is assigned from the item in convert and read in loadWithImage, so it must be set
   * before the nested adapter is created.
   */
  private List<String> listImage;
  /**
   * Typed as MainActivity because the popup anchors on its v field.
   */
  private MainActivity context;

  public WeiBoListAdapter(int layoutResId,
                          @Nullable List<WeiBoPOJO> data, MainActivity context) {
    super(layoutResId, data);
    this.context = context ;
  }

  @Override
  protected void convert(BaseViewHolder helper, WeiBoPOJO item) {
    // Must run before loadWithImage, which builds the picture grid from this field.
    listImage = item.getImg();
    Glide.with(mContext).load(item.getLogo())
        .into((ImageView) helper.getView(R.id.weibo_img));

    helper.setText(R.id.weibo_title, item.getNickname());
    WebView webview = helper.getView(R.id.weibo_webview);
    webview.setBackgroundColor(Color.TRANSPARENT);
    webview.setWebViewClient(new MyWebViewClient());
    webview.getSettings().setJavaScriptEnabled(false);
    // A small head block is prepended so links render in #2A80BC; the content is loaded as an HTML
    // string.
    webview.loadDataWithBaseURL(null, "<head><style type=\"text/css\">a {color:#2A80BC;}</style> </head>" + item.getContent(), "text/html", "UTF-8", null);
    helper.setText(R.id.weibo_time, CommenUtil.getTimetoHMS(item.getWb_time()));
    WebView repostWebView = helper.getView(R.id.weibo_webview2);
    repostWebView.setWebViewClient(new MyWebViewClient());
    repostWebView.getSettings().setJavaScriptEnabled(false);
    // The repost block shows only for non-empty repost text; otherwise it is hidden so a recycled
    // row drops an earlier repost.
    if (!TextUtils.isEmpty(item.getRepost_content())) {
      helper.getView(R.id.weibo_ll).setVisibility(View.VISIBLE);
      repostWebView.setBackgroundColor(Color.TRANSPARENT);
      // The original author's name is HTML-escaped before going inside the link, while the repost
      // content is inserted as is.
      repostWebView.loadDataWithBaseURL(null, "<head><style type=\"text/css\">a {color:#2A80BC;}</style> </head><a href=' '>" + "@\"" + TextUtils.htmlEncode(item.getFrom_user()) + "\"" + "</a >" + item.getRepost_content(), "text/html", "UTF-8", null);
    } else {
      helper.getView(R.id.weibo_ll).setVisibility(View.GONE);
    }
    loadWithImage(helper, item);
  }


  private void loadWithImage(BaseViewHolder helper, WeiBoPOJO item) {
    weibo_recy = helper.getView(R.id.weibo_recy);
    // Three columns are used when the count is a multiple of three, zero included, and two
    // otherwise; 6 pictures give 3 columns, 4 give 2.
    if (item.getImg().size() % 3 == 0) {
      manager = new GridLayoutManager(context, 3);
    } else {
      manager = new GridLayoutManager(context, 2);
    }

    weibo_recy.setLayoutManager(manager);
    weibo_recy.setHasFixedSize(true);
    // A new nested adapter is built on every bind over the row's picture list.
    WeiBoImageAdapter weiBoImageAdapter = new WeiBoImageAdapter(R.layout.item_grid_image, listImage);
    weibo_recy.setAdapter(weiBoImageAdapter);
    //点击局部图片放大
    weiBoImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      private String largeImageUrl;
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the item captured at bind time, not from listImage, so taps stay tied to this
        // row after later binds overwrite the field.
        String photoUrl = item.getImg().get(position);
        if (photoUrl != null) {
          // Swaps size segments in the URL: bmiddle becomes large and orj360 becomes mw690, so
          // …/bmiddle/x.jpg turns into …/large/x.jpg.
          largeImageUrl = photoUrl.replace("bmiddle", "large");
          largeImageUrl = largeImageUrl.replace("orj360", "mw690");
        }
        // If photoUrl is null, largeImageUrl keeps the value from an earlier tap on this grid or
        // stays null.
        showPopuWindow(largeImageUrl);
      }
    });
  }

  private void showPopuWindow(String imageUrl) {
    View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_image_scale, null);
    ImageView scale_img = contentView.findViewById(R.id.image_scale);
    Glide.with(context).load(imageUrl).into(scale_img);
    int width = MyTools.getWindowWith(mContext);
    int height = MyTools.getWindowHeight(mContext);
    // The popup is sized to the full window as measured by MyTools.
    final PopupWindow popupWindow = new PopupWindow(contentView,
        width, height, true);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    // A background drawable is set before showing so that outside touches can dismiss the popup.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    // 设置好参数之后再show
    popupWindow.setClippingEnabled(false);
    // Placed at the top-left of the activity's v view with no gravity; with clipping off it may
    // extend past the screen edges.
    popupWindow.showAtLocation(context.v, Gravity.NO_GRAVITY, 0, 0);
    popupWindow.setBackgroundDrawable(new ColorDrawable());
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        popupWindow.dismiss();
      }
    });
    scale_img.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
      }
    });
    scale_img.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // The image is fetched again as a Bitmap and saved only once Glide delivers it,
        // asynchronously.
        Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            ScreenShotUtil.savePicture(context, resource, 100);
          }
        });
        // The toast appears immediately, before the bitmap load and save have finished.
        MyToast.show(context, "图片已保存");
        return true;
      }
    });
  }


  /**
   * An inner class, so it loads each picture URL into weibo_each_img using the outer adapter's
   * context.
   */
  class WeiBoImageAdapter extends BaseAdapter<String, BaseViewHolder> {

    public WeiBoImageAdapter(int layoutResId, @Nullable List<String> data) {
      super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
      Glide.with(context).load(item).into((ImageView) helper.getView(R.id.weibo_each_img));
    }
  }

}
