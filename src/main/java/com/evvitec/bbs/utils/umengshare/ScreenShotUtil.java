/*
 * Captures views as bitmaps and saves them as JPEG files in the public Pictures directory.
 * ScreenShot chains these steps: shotRecyclerView draws every adapter item, including those off
 * screen, into one tall bitmap, which is scaled to the given width and handed to savePicture.
 * shotView covers a plain view or the whole content of a ScrollView. savePicture returns null when
 * writing fails.
 */
package com.evvitec.bbs.utils.umengshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 截图：视图、滚动视图的全部内容、列表的全部条目，保存到相册
 */
public class ScreenShotUtil {

    /**
     * 列表的长截图，缩放到width宽后保存
     */
    public static File ScreenShot(int width, RecyclerView view, Activity activity) {
        Bitmap bitmap = shotRecyclerView(view);
        // Height scales with width to keep the aspect ratio: a 1080x3000 capture at width 540
        // becomes 540x1500. The multiplication comes before the division so integer math loses
        // less.
        return savePicture(activity, Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true), 100);
    }

    /**
     * 视图截图，ScrollView截取它的全部内容
     */
    public static Bitmap shotView(View view) {
        // A ScrollView's first child holds the full content, so drawing that child captures the
        // parts scrolled out of view too.
        View content = view instanceof ScrollView ? ((ScrollView) view).getChildAt(0) : view;
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted white first, so transparent areas come out white rather than
        // black in the JPEG.
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        return bitmap;
    }

    /**
     * 列表的全部条目（不只是屏幕上的）依次画成一张长图
     */
    public static Bitmap shotRecyclerView(RecyclerView view) {
        RecyclerView.Adapter adapter = view.getAdapter();
        List<View> items = new ArrayList<>();
        int height = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position instead of reusing the rows on
            // screen, so items that were never laid out are captured as well.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View item = holder.itemView;
            // Each item is forced to the list's width and left free in height, so it measures its
            // natural height.
            item.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
            items.add(item);
            height += item.getMeasuredHeight();
        }
        // The height is at least 1 pixel, because createBitmap rejects zero, which an empty
        // adapter would give.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View item : items) {
            item.draw(canvas);
            // Shifting the canvas down by each item's height stacks the rows top to bottom in
            // adapter order.
            canvas.translate(0, item.getHeight());
        }
        return bitmap;
    }

    /**
     * 以JPEG保存到相册（Pictures），通知媒体库
     */
    public static File savePicture(Context context, Bitmap bitmap, int quality) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs ensures the Pictures directory exists before the file is opened.
        dir.mkdirs();
        // The name comes from the current time in milliseconds, so captures taken in separate
        // milliseconds get distinct names.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return null;
        }
        // The media scanner broadcast makes the new file appear in the gallery; it is sent only
        // after a successful write.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }
}
