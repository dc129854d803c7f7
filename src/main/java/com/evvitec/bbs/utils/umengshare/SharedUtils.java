/*
 * Builds share dialogs that report the platform the user tapped, and sends images or web links
 * through the Umeng ShareAction API. Every dialog method reuses one static AlertDialog, which is
 * rebuilt only when the owning activity changes. The full-screen variants also store static
 * references to their preview views, so a caller can capture the shareable region after a tap. A
 * null platform given to OnShareClickListener means the long-image option was chosen. detach
 * dismisses the dialog and clears all three static references.
 */
package com.evvitec.bbs.utils.umengshare;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.permission.RequestPermissionUtil;
import com.evvitec.bbs.pojo.FastListPOJO;
import com.evvitec.bbs.utils.CodeUtils;
import com.evvitec.bbs.utils.CommenUtil;
import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class SharedUtils {


    /**
     * Shared by every show method; because it is static, it keeps its owning activity reachable
     * until detach clears it.
     */
    private static AlertDialog dialog;
    /**
     * context must be an Activity, or the cast to Activity fails. The dialog is shown here before
     * callers set its content: showing the AlertDialog installs its default layout, and the
     * callers' later window.setContentView replaces it. Setting the content before show would be
     * overwritten.
     */
    private static void createDialog(Context context){
        // The owner is compared by identity. On the first call, or when the activity differs, a
        // fresh dialog is built. With the same activity the old dialog is reused, and the next
        // setContentView replaces its previous layout.
        if (dialog == null || dialog.getOwnerActivity() != context){
            dialog = new AlertDialog.Builder(context, R.style.AlertDialog).create();
            dialog.setOwnerActivity((Activity) context);
        }
        dialog.show();
    }
    /**
     * Full-width sheet anchored to the bottom, with four platform buttons and a cancel button.
     * Each platform tap dismisses the dialog, then calls the listener with WEIXIN, WEIXIN_CIRCLE,
     * QQ or SINA.
     */
    public static void showShare(Context context, final OnShareClickListener shareClickListener) {
        createDialog(context);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // getWindow can return null. In that case the already shown dialog stays up with no
        // content, and no listeners are attached.
        if (null == window) return;
        window.setContentView(R.layout.view_share_board);
        // The attributes are applied after setContentView so the window spans the screen width,
        // wraps its content height and sits at the bottom.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = LinearLayout.LayoutParams.MATCH_PARENT;
        attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);

        ImageView wechat = (ImageView) window.findViewById(R.id.iv_wechat);
        ImageView ciecle = (ImageView) window.findViewById(R.id.iv_wechat_circle);
        ImageView qq = (ImageView) window.findViewById(R.id.iv_qq);
        ImageView weibo = (ImageView) window.findViewById(R.id.iv_weibo);
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that reopens the
                // shared dialog does not have it closed straight after. Cancel only dismisses and
                // never reaches the listener.
                switch (v.getId()) {
                    case R.id.iv_wechat:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.iv_wechat_circle:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.iv_qq:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.QQ);
                        break;
                    case R.id.iv_weibo:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.SINA);
                        break;
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        wechat.setOnClickListener(onClickListener);
        ciecle.setOnClickListener(onClickListener);
        qq.setOnClickListener(onClickListener);
        weibo.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }


    /**
     * Full-screen variant (width and height MATCH_PARENT) that also renders a preview: it stamps
     * the current time, draws a square QR code and stores the preview's image view and scroll
     * container in the static fields for later capture.
     */
    public static void showLongPicShare(final Context context, final OnShareClickListener shareClickListener) {
        createDialog(context);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (null == window) return;
        window.setContentView(R.layout.view_long_image_share);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = LinearLayout.LayoutParams.MATCH_PARENT;
        attributes.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        ImageView wechat = (ImageView) window.findViewById(R.id.iv_wechat);
        ImageView ciecle = (ImageView) window.findViewById(R.id.iv_wechat_circle);
        ImageView pic = (ImageView) window.findViewById(R.id.iv_long_pic);
        ImageView qq = (ImageView) window.findViewById(R.id.iv_qq);
        ImageView weibo = (ImageView) window.findViewById(R.id.iv_weibo);
        TextView cancel = (TextView) window.findViewById(R.id.tv_dismiss);
        TextView scanTime = (TextView) window.findViewById(R.id.tv_save_time);
        ImageView qr = (ImageView) window.findViewById(R.id.iv_qr);
        // contentImage is assigned only here. The other show methods leave whatever value it
        // already had.
        contentImage = (ImageView) window.findViewById(R.id.tv_block_message);
        // The scroll container is what getShareView hands back for capturing the long image.
        shareView = window.findViewById(R.id.scroll_share_image);
        // The pattern gives the date plus the 24-hour time to the minute.
        scanTime.setText(CommenUtil.getTimetoHMS(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        // The same pixel size is used for both width and height, so the QR code is square.
        int width = CommenUtil.dp2px(context, 70);
        Bitmap image = CodeUtils.createImage("http://download.example/", width, width, null);
        qr.setImageBitmap(image);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_wechat:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.iv_wechat_circle:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.iv_long_pic:
                        // The long-image option goes ahead only when requestPermission returns
                        // true for storage read access. On false the dialog stays open and no
                        // callback fires, so the user has to tap again.
                        boolean hasPermission = RequestPermissionUtil.requestPermission(((Activity) context), Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                        if (hasPermission) {
                            dialog.dismiss();
                            // null tells the listener that the long-image option was chosen rather
                            // than a platform.
                            shareClickListener.onShareClicked(null);
                        }
                        break;
                    case R.id.iv_qq:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.QQ);
                        break;
                    case R.id.iv_weibo:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.SINA);
                        break;
                    case R.id.tv_dismiss:
                        dialog.dismiss();
                        break;
                }
            }
        };
        wechat.setOnClickListener(onClickListener);
        ciecle.setOnClickListener(onClickListener);
        pic.setOnClickListener(onClickListener);
        qq.setOnClickListener(onClickListener);
        weibo.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    /**
     * Full-screen share preview for one list item. It fills in the title, content, author line,
     * post time, source name and icon, and a QR code, then wires the same six buttons as
     * showLongPicShare, including its permission check for the long image.
     */
    public static void showBlockMessageShare(final Context context, final FastListPOJO.ListBean item, final OnShareClickListener shareClickListener) {
        createDialog(context);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (null == window) return;
        window.setContentView(R.layout.view_block_message_share);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = LinearLayout.LayoutParams.MATCH_PARENT;
        attributes.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        ImageView wechat = (ImageView) window.findViewById(R.id.iv_wechat);
        ImageView ciecle = (ImageView) window.findViewById(R.id.iv_wechat_circle);
        ImageView pic = (ImageView) window.findViewById(R.id.iv_long_pic);
        ImageView qq = (ImageView) window.findViewById(R.id.iv_qq);
        TextView title = (TextView) window.findViewById(R.id.tv_block_message);
        ImageView iv_sourceIcon = (ImageView) window.findViewById(R.id.iv_source_icon);
        TextView tv_source = (TextView) window.findViewById(R.id.tv_source);
        ImageView weibo = (ImageView) window.findViewById(R.id.iv_weibo);
        TextView cancel = (TextView) window.findViewById(R.id.tv_dismiss);
        // Replaces shareView with this layout's scroll container; contentImage is not touched.
        shareView = window.findViewById(R.id.scroll_share_image);
        TextView shareTime = (TextView) window.findViewById(R.id.tv_share_time);
        TextView sure = (TextView) window.findViewById(R.id.tv_sure);
        ImageView qr = (ImageView) window.findViewById(R.id.iv_qr);
        TextView content = (TextView) window.findViewById(R.id.tv_block_content);
        // post_date is read as seconds and multiplied by 1000 to get milliseconds, so 1500000000
        // becomes 1500000000000. A null or non-numeric value throws here, before any button
        // listener is attached. EEEE adds the weekday name.
        shareTime.setText(CommenUtil.getTimetoHMS(Long.parseLong(item.getPost_date()) * 1000, "EEEE yyyy-MM-dd HH:mm"));
        title.setText(item.getTitle());
        content.setText(item.getContent());
        // Prefixes the author's display name with a fixed label.
        sure.setText("审核"+item.getAuthor_info().getDisplay_name());
        int width = CommenUtil.dp2px(context, 70);
        Bitmap image = CodeUtils.createImage("http://download.example/", width, width, null);
        qr.setImageBitmap(image);
        // The icon is loaded with Glide only when it is non-null and starts with http. Anything
        // else sets the view to GONE, so it takes no space.
        if (item.getSource().getIco() != null && item.getSource().getIco().startsWith("http")) {
            iv_sourceIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getSource().getIco()).into(iv_sourceIcon);
        } else {
            iv_sourceIcon.setVisibility(View.GONE);
        }
        tv_source.setText(item.getSource().getName());
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_wechat:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.iv_wechat_circle:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.iv_long_pic:
                        boolean hasPermission = RequestPermissionUtil.requestPermission(((Activity) context), Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                        if (hasPermission) {
                            dialog.dismiss();
                            shareClickListener.onShareClicked(null);
                        }
                        break;
                    case R.id.iv_qq:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.QQ);
                        break;
                    case R.id.iv_weibo:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.SINA);
                        break;
                    case R.id.tv_dismiss:
                        dialog.dismiss();
                        break;
                }
            }
        };
        wechat.setOnClickListener(onClickListener);
        ciecle.setOnClickListener(onClickListener);
        pic.setOnClickListener(onClickListener);
        qq.setOnClickListener(onClickListener);
        weibo.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }


    /**
     * Full-screen preview for an event: the caller's title, sponsor, address, preformatted time
     * text and QR bitmap are copied into the layout as given. Unlike the other two full-screen
     * dialogs, the long-image button calls the listener with null at once, without a storage
     * permission check.
     */
    public static void showActivityImageShare(Context context, String aTitle, String aSponsor, String aAddress,
                                             String aTime, Bitmap aQR, final OnShareClickListener shareClickListener) {
        createDialog(context);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (null == window) return;
        window.setContentView(R.layout.view_activity_share);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = LinearLayout.LayoutParams.MATCH_PARENT;
        attributes.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        ImageView wechat = (ImageView) window.findViewById(R.id.iv_wechat);
        ImageView ciecle = (ImageView) window.findViewById(R.id.iv_wechat_circle);
        ImageView pic = (ImageView) window.findViewById(R.id.iv_long_pic);
        ImageView qq = (ImageView) window.findViewById(R.id.iv_qq);
        ImageView weibo = (ImageView) window.findViewById(R.id.iv_weibo);
        TextView cancel = (TextView) window.findViewById(R.id.tv_dismiss);
        // Replaces shareView with this layout's scroll container; contentImage keeps its earlier
        // value.
        shareView = window.findViewById(R.id.scroll_share_image);
        TextView time = (TextView) window.findViewById(R.id.tv_time);
        TextView sponsor = (TextView) window.findViewById(R.id.tv_sponsor);
        TextView address = (TextView) window.findViewById(R.id.tv_address);
        TextView title = (TextView) window.findViewById(R.id.tv_title);
        ImageView qr = (ImageView) window.findViewById(R.id.iv_qr);
        title.setText(aTitle);
        sponsor.setText(aSponsor);
        address.setText(aAddress);
        time.setText(aTime);
        qr.setImageBitmap(aQR);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_wechat:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.iv_wechat_circle:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.iv_long_pic:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(null);
                        break;
                    case R.id.iv_qq:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.QQ);
                        break;
                    case R.id.iv_weibo:
                        dialog.dismiss();
                        shareClickListener.onShareClicked(SHARE_MEDIA.SINA);
                        break;
                    case R.id.tv_dismiss:
                        dialog.dismiss();
                        break;
                }
            }
        };
        wechat.setOnClickListener(onClickListener);
        ciecle.setOnClickListener(onClickListener);
        pic.setOnClickListener(onClickListener);
        qq.setOnClickListener(onClickListener);
        weibo.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
    }

    /**
     * Image view inside the long-picture layout. It is null until showLongPicShare runs, and again
     * after detach.
     */
    private static  ImageView contentImage;
    public static ImageView getContentImage() {
        return contentImage;
    }

    /**
     * Scrollable preview region whose content a caller captures as the shared image. Each
     * full-screen dialog replaces it, while showShare leaves it unchanged.
     */
    private static View shareView;

    public static View getShareView() {
        return shareView;
    }


    /**
     * Dismisses and drops the static dialog and clears both view references, so none of the static
     * fields still hold the activity or its views. Safe to call when nothing is showing.
     */
    public static void detach() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        contentImage = null;
        shareView = null;
    }

    /**
     * Receives the tapped platform, or null for the long-image option. Cancel taps never reach it.
     */
    public interface OnShareClickListener {
        void onShareClicked(SHARE_MEDIA type);
    }

    /**
     * Shares an image file to one platform using QUALITY compression, and reports the outcome to
     * umShareListener.
     */
    public static void sharePic(final Activity context,final SHARE_MEDIA share_media,File file,UMShareListener umShareListener){
        UMImage image = new UMImage(context,file);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        new ShareAction(context).setPlatform(share_media)
                .withMedia(image).setCallback(umShareListener).share();
    }
    /**
     * Bitmap overload that defaults the compression to QUALITY.
     */
    public static void sharePic(final Activity context,final SHARE_MEDIA share_media,Bitmap bitmap,UMShareListener umShareListener){
        sharePic(context,share_media,bitmap, UMImage.CompressStyle.QUALITY,umShareListener);
    }
    public static void sharePic(final Activity context, final SHARE_MEDIA share_media, Bitmap bitmap, @Nullable UMImage.CompressStyle compressStyle, UMShareListener umShareListener){
        UMImage image = new UMImage(context,bitmap);
        // A null style leaves UMImage's own default compression in place.
        if (compressStyle != null){
            image.compressStyle = compressStyle;
        }
        new ShareAction(context).setPlatform(share_media)
                .withMedia(image).setCallback(umShareListener).share();
    }
    /**
     * Shares a link card. An empty or null thumb falls back to the launcher icon, and an empty or
     * null title or description falls back to fixed default texts.
     */
    public static void shareWeb(final Activity context, final SHARE_MEDIA share_media, String url, @Nullable String thumb, @Nullable String title, @Nullable String description){
        UMImage umImage;
        if (TextUtils.isEmpty(thumb)){
            umImage  = new UMImage(context, R.mipmap.ic_launcher);
        }else {
            umImage = new UMImage(context,thumb);
        }
        String shareTitle = TextUtils.isEmpty(title) ? "链链圈分享" : title;
        String shareDescription = TextUtils.isEmpty(description) ? "详情见内" : description;
        UMWeb uMWeb = new UMWeb(url);
        uMWeb.setTitle(shareTitle);
        uMWeb.setThumb(umImage);
        uMWeb.setDescription(shareDescription);
        // No callback is set, so the caller is not told about success, failure or cancel.
        new ShareAction(context).setPlatform(share_media).withMedia(uMWeb).share();
    }

}
