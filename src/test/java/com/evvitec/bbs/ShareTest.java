/*
 * Exercises the share board dialogs that SharedUtils opens over a bare Activity: link sharing, a
 * long picture of a list, and saving a flash-news picture. A recording UMShareListener notes each
 * callback as "kind PLATFORM", and ShareAction.getLastShare exposes what was handed to the share
 * SDK. Picture paths go through ShareTask, which renders a view to a bitmap and passes it to its
 * setBitmapReady callback. The QR code in each picture is decoded with ZXing to prove the download
 * link was drawn in.
 */
package com.evvitec.bbs;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvitec.bbs.pojo.FastListPOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.umengshare.ScreenShotUtil;
import com.evvitec.bbs.utils.umengshare.ShareTask;
import com.evvitec.bbs.utils.umengshare.SharedUtils;
import com.evvitec.bbs.utils.umengshare.TaskType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTestCase {
    private Activity activity;
    /**
     * Entries are appended in callback order, so a list equality also checks that start came
     * before result.
     */
    private final List<String> reported = new ArrayList<>();
    private final UMShareListener listener = new UMShareListener() {
        public void onStart(SHARE_MEDIA p) { reported.add("start " + p); }
        public void onResult(SHARE_MEDIA p) { reported.add("result " + p); }
        public void onError(SHARE_MEDIA p, Throwable t) { reported.add("error " + p); }
        public void onCancel(SHARE_MEDIA p) { reported.add("cancel " + p); }
    };

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As the Home, flash and event screens do: a shot of the board, shared to the platform picked or saved. */
    private final SharedUtils.OnShareClickListener shareBoardPicture = media -> {
        ShareTask task = new ShareTask(activity, SharedUtils.getShareView());
        task.setBitmapReady(bitmap -> {
            if (media != null) {
                SharedUtils.sharePic(activity, media, bitmap, listener);
            } else {
                // The save runs on its own thread while the toast shows at once, so a test must
                // wait for the media-scan broadcast before checking the saved file.
                new Thread(() -> ScreenShotUtil.savePicture(activity, bitmap, 100)).start();
                MyToast.show(activity, "图片已保存到相册");
            }
        });
        task.execute(TaskType.BITMAP);
    };

    /**
     * Always acts on the latest dialog and returns it, so callers can check it after the click,
     * for example whether it closed.
     */
    private static Dialog click(int id) {
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(id).performClick();
        return board;
    }

    @Test
    public void shareBoardSendsTheLinkToThePlatformPicked() {
        // MineFragment and the news, thread and event pages
        SharedUtils.showShare(activity, media -> SharedUtils.shareWeb(activity, media, "http://download.app.example/", null, "下载示例手机端", null));
        Dialog board = click(R.id.iv_qq);

        ShareAction share = ShareAction.getLastShare();
        UMWeb web = (UMWeb) share.getMedia();
        assertFalse(board.isShowing());
        assertEquals(SHARE_MEDIA.QQ, share.getPlatform());
        assertEquals(Arrays.asList("http://download.app.example/", "下载示例手机端", "详情见内", R.mipmap.ic_launcher),
                Arrays.asList(web.getUrl(), web.getTitle(), web.getDescription(), web.getThumb().getSource()));
    }

    @Test
    public void homeListIsSharedAsOneLongPictureWithTheDownloadQrCode() throws Exception {
        // Thirty rows make the list taller than the view, so a picture of the whole list must be
        // much taller than the RecyclerView itself (checked as more than twice its height).
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1,
                Collections.nCopies(30, "BTC 68000")) {
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        });
        activity.setContentView(rv);
        passTime(1);
        // HomeFragment's share button
        SharedUtils.showLongPicShare(activity, shareBoardPicture);
        // TaskType.RECYCLER renders every item of the list; the result goes into the board's
        // content image, which the board's own BITMAP shot later includes.
        ShareTask shot = new ShareTask(activity, rv);
        shot.setBitmapReady(bitmap -> SharedUtils.getContentImage().setImageBitmap(bitmap));
        shot.execute(TaskType.RECYCLER);
        waitFor(() -> shot.getBitmap() != null);
        passTime(1);

        click(R.id.iv_wechat_circle);
        // Two reports means both start and result have arrived for the chosen platform.
        waitFor(() -> reported.size() == 2);
        ShareAction share = ShareAction.getLastShare();
        Bitmap picture = (Bitmap) ((UMImage) share.getMedia()).getSource();
        assertEquals(Arrays.asList("start WEIXIN_CIRCLE", "result WEIXIN_CIRCLE"), reported);
        assertEquals(UMImage.CompressStyle.QUALITY, ((UMImage) share.getMedia()).compressStyle);
        assertTrue(picture.getHeight() > 2 * rv.getHeight());
        assertEquals("http://download.example/", readQrCode(picture));
    }

    @Test
    public void flashPictureIsSavedOnlyWithTheStoragePermission() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(READ_EXTERNAL_STORAGE);
        // The post is parsed with the app's own Gson, so field names and the string post_date go
        // through the same mapping the app uses.
        FastListPOJO.ListBean flash = MyApplication.buildGson().fromJson("{\"post_date\":\"1700000000\",\"title\":\"BTC破十万\","
                + "\"content\":\"全网均价\",\"source\":{\"name\":\"快讯\"},\"author_info\":{\"display_name\":\"小编\"}}", FastListPOJO.ListBean.class);
        SharedUtils.showBlockMessageShare(activity, flash, shareBoardPicture);
        passTime(1);
        Dialog board = click(R.id.iv_long_pic);
        assertEquals("BTC破十万", ((TextView) board.findViewById(R.id.tv_block_message)).getText().toString());
        // The board shows the author's display_name "小编" with a "审核" prefix.
        assertEquals("审核小编", ((TextView) board.findViewById(R.id.tv_sure)).getText().toString());
        // Without the permission, the click asks for it, leaves the board open and saves nothing,
        // so no scan broadcast may appear.
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(board.isShowing());
        passTime(1);
        assertNull(mediaScan(app));

        app.grantPermissions(READ_EXTERNAL_STORAGE);
        click(R.id.iv_long_pic);
        waitFor(() -> mediaScan(app) != null);
        Intent scan = mediaScan(app);
        // The saved file is found through the path carried in the scan broadcast's data URI.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(scan.getData().getPath()));
        assertFalse(board.isShowing());
        // The saved picture keeps the share view's width, so the view is not scaled when it is
        // saved.
        assertEquals(SharedUtils.getShareView().getWidth(), saved.getWidth());
        assertEquals("http://download.example/", readQrCode(saved));
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    private static Intent mediaScan(ShadowApplication app) {
        // Returns the first scan-file broadcast sent to the application, or null if there is none.
        for (Intent intent : app.getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) return intent;
        }
        return null;
    }

    static String readQrCode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies all pixels row by row with the bitmap width as stride, in the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // QRCodeReader.decode throws when it finds no code, so a picture without one fails the
        // test instead of returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
