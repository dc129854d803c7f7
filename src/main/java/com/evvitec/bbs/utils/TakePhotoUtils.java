/*
 * Configures a TakePhoto instance: picker options (its own gallery or not, image correction) and
 * compression, which is off, TakePhoto's built-in compressor, or Luban. The shorter overloads pass
 * fixed defaults to the full versions.
 */
package com.evvitec.bbs.utils;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TakePhotoOptions;

public class TakePhotoUtils {
    public static void configTakePhotoOption(TakePhoto takePhoto,boolean pickWithOwn,boolean correct){
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(pickWithOwn);// 是否使用 TakePhoto自带相册lib
        builder.setCorrectImage(correct);//是否纠正图片
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Default: TakePhoto's own gallery with image correction on.
     */
    public static void configTakePhotoOption(TakePhoto takePhoto){
        configTakePhotoOption(takePhoto,true,true);
    }


    /**
     * 压缩设置
     * @param noCompress 为true时不压缩
     * @param isCompressWithOwn 是否使用 TakePhoto 自带压缩工具
     * @param maxSize 压缩图片大小
     */
    public static void configCompress(TakePhoto takePhoto, boolean noCompress, boolean isCompressWithOwn, int maxSize, int width, int height, boolean isShowProgressBar, boolean isRaw){
        // The built-in compressor gets only one pixel limit, the larger side; 1080x1920 gives
        // 1920. Luban instead receives width and height separately.
        int maxPixel = width > height ? width : height;//最大像素大小
        if (noCompress) {
            // A null config with no progress bar turns compression off.
            takePhoto.onEnableCompress(null, false);//不压缩
        } else {
            CompressConfig config;
            if (isCompressWithOwn) {
                //使用 TakePhoto 自带压缩工具
                config = new CompressConfig.Builder().setMaxSize(maxSize)
                        .setMaxPixel(maxPixel)
                        .enableReserveRaw(isRaw)
                        .create();
            } else {
                LubanOptions option = new LubanOptions.Builder()
                        .setMaxHeight(height)
                        .setMaxWidth(width)
                        .setMaxSize(maxSize)
                        .create();

                config = CompressConfig.ofLuban(option);
                // ofLuban builds the config itself, so keeping the raw image is set on it
                // afterwards.
                config.enableReserveRaw(isRaw);
            }
            //开启压缩
            takePhoto.onEnableCompress(config, isShowProgressBar);
        }
    }

    /**
     * 压缩设置，默认使用Luban压缩，最大宽高1080x1920,最大大小约2M
     */
    public static void configCompress(TakePhoto takePhoto){
        // Compression on, Luban, maxSize 1024*2000 = 2,048,000, 1080x1920, no progress bar, raw
        // image kept.
        configCompress(takePhoto,false,false,1024*2000,1080,1920,false,true);
    }
}
