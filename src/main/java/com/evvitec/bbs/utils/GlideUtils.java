/*
 * Loads an image into an ImageView with Glide and a placeholder, and skips the load when the
 * activity is already finishing.
 */
package com.evvitec.bbs.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.evvitec.bbs.R;
import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void load(Activity activity, String pic, ImageView imageView){
        if (!activity.isFinishing()){
            Glide.with(activity).load(pic)
                    .placeholder(R.drawable.yoona)
                    .into(imageView);
        }
    }
}
