/*
 * Lets a signed-in user write a forum post with a title, body, chosen block and up to four
 * pictures, then sends it to the server. Clicks are routed through onClick. The picture button
 * opens a multi-pick whose results arrive in takeSuccess and fill pics, and the block selector
 * opens a dialog whose choice comes back through onBBSBlockListener into fid. The send button
 * checks the input and the login state. With no pictures the text is posted at once; otherwise
 * each picture is uploaded separately, and the text post is sent only after the last upload
 * succeeds.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.ThumbAdapter;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.pojo.ErrorPOJO;
import com.evvitec.bbs.pojo.MainTabPOJO;
import com.evvitec.bbs.pojo.UserPhonePOJO;
import com.evvitec.bbs.utils.DialogUtil;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class BBSPostedActivity extends BaseActivity implements View.OnClickListener, DialogUtil.OnAllBBSBlockListener {

    private Context mContext;
    private View mView;

    private EditText mTitle;
    private EditText mContent;
    private TextView whichBlock;
    private TakePhoto mTakePhoto;

    private RecyclerView mRcvThumb;
    /**
     * Block list passed in by the starting screen under the "tabs" extra; it is only read to fill
     * the block-choice dialog.
     */
    private List<MainTabPOJO.BbsBean> mBbsBeans;
    private ThumbAdapter mAdapter;
    /**
     * Local paths of the picked images, capped at four by onClick; the list is handed to
     * ThumbAdapter, and takeSuccess notifies the adapter after adding to it.
     */
    private ArrayList<String> pics = new ArrayList<>(8);
    /**
     * Block id sent with every upload and with the post; it stays 0 until onBBSBlockListener sets
     * it.
     */
    private int fid;
    /**
     * Count of successful uploads in the current send; PostPicAndText resets it, and it is
     * compared with pics.size() to decide when to post the text.
     */
    private int uploaded;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        // This is null if the starting screen passed no "tabs" extra; the value is handed to the
        // dialog unchanged.
        mBbsBeans = getIntent().getParcelableArrayListExtra("tabs");
        // The status bar colour follows the stored night-mode flag, and day colours are used when
        // the flag was never saved.
        if (SharedPreferenceUtil.getBoolean(this, "Night_Mode", false)) {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red_night);

        } else {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red);
        }
        mView = LayoutInflater.from(this).inflate(R.layout.activity_posted, null);
        initViews();
        return mView;
    }

    private void initViews() {
        ImageView ivThumbnail = (ImageView) mView.findViewById(R.id.iv_pictures);
        ivThumbnail.setOnClickListener(this);
        LinearLayout cancel = (LinearLayout) mView.findViewById(R.id.send_cancle);
        cancel.setOnClickListener(this);
        LinearLayout post = (LinearLayout) mView.findViewById(R.id.send_send);
        post.setOnClickListener(this);

        mRcvThumb = (RecyclerView) mView.findViewById(R.id.rcv_pics);
        // A horizontal, non-reversed layout keeps the thumbnails in one scrolling row.
        mRcvThumb.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ThumbAdapter(this, mRcvThumb, R.layout.item_posted_pic, pics);
        mRcvThumb.setAdapter(mAdapter);
        mTitle = (EditText) mView.findViewById(R.id.edit_title);
        mContent = (EditText) mView.findViewById(R.id.edit_content);
        ImageView whichIcon = (ImageView) mView.findViewById(R.id.iv_which_block);
        whichIcon.setOnClickListener(this);
        whichBlock = (TextView) mView.findViewById(R.id.tv_which_block);
        whichBlock.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pictures:
                // Picking is capped at four, and the picker is asked only for the remaining slots:
                // with 1 picture already chosen it allows 3 more.
                if (pics.size() == 4) {
                    Toast.makeText(this, "最多只能选择4张图片", Toast.LENGTH_SHORT).show();
                } else {
                    mTakePhoto = getTakePhoto();
                    mTakePhoto.onPickMultiple(4 - pics.size());
                }
                break;
            // Both the block label and its icon open the same block dialog; the choice returns
            // through onBBSBlockListener.
            case R.id.tv_which_block:
            case R.id.iv_which_block:
                DialogUtil.showAllBBSBlock(mContext, mBbsBeans, this);
                break;
            case R.id.send_cancle:
                finish();
                break;
            case R.id.send_send:
                // Lengths are character counts of the raw text, so a 4-character title is rejected
                // and spaces count toward the minimum.
                int titleLength = mTitle.getText().length();
                int contentLength = mContent.getText().length();
                if (titleLength < 5) {
                    MyToast.show(this, "标题不能小于5个字");
                    break;
                }
                if (contentLength < 10) {
                    MyToast.show(this, "内容不能小于10个字");
                    break;
                }
                // A missing user object, or an empty or zero uid, counts as not logged in; the
                // login screen opens and nothing is sent.
                UserPhonePOJO userPhonePOJO = MyApplication.getUserPhonePOJO();
                if (userPhonePOJO == null) {
                    startActivity(new Intent(mContext, LoginAccountActivity.class));
                    break;
                }
                String uid = MyApplication.getUserPhonePOJO().getUid();
                if (TextUtils.isEmpty(uid) || Long.parseLong(uid) == 0) {
                    startActivity(new Intent(mContext, LoginAccountActivity.class));
                    break;
                }
                // Posts with pictures go through the upload chain, which ends by calling
                // PostOnlyText itself.
                if (pics.size() == 0) {
                    PostOnlyText();
                } else {
                    PostPicAndText();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 逐张上传图片。
     */
    private void PostPicAndText() {
        // The counter restarts at zero so a repeated send is counted from scratch; all uploads are
        // started together and can finish in any order.
        uploaded = 0;
        for (String path : pics) {
            updatePic(path);
        }

    }

    private void updatePic(String path) {
        // Each upload carries the chosen block id and the user id as form fields, the file under
        // the "Filedata" part, and the stored token header.
        HashMap<String, String> checkMap = new HashMap<>();
        checkMap.put("fid", "" + fid);
        checkMap.put("uid", MyApplication.getUserPhonePOJO().getUid());
        File file = new File(path);
        OkHttpUtils.post()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .params(checkMap)
                .addFile("Filedata", file.getName(), file)
                .url("https://upload.forum-host.example/post/attach")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.show(mContext, "操作失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("sss", "onResponse: " + response);
                        // code is the status field from MyStringCallback. The text is posted only
                        // when the success count reaches the list size: with 3 pictures, the third
                        // success triggers it. After any failure the count stays short and no post
                        // is sent.
                        if (code != 200) {
                            ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                            MyToast.show(mContext, errorPOJO.getMessage());
                        } else if (++uploaded == pics.size()) {
                            PostOnlyText();
                        }
                    }
                });
    }

    private void PostOnlyText() {
        String title = mTitle.getText().toString();
        String content = mContent.getText().toString();
        // The body is JSON holding fid, subject and message; the user id travels in a header
        // instead.
        HashMap<String, String> checkMap = new HashMap<>();
        checkMap.put("fid", "" + fid);
        checkMap.put("subject", title);
        checkMap.put("message", content);
        OkHttpUtils.postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .content(new Gson().toJson(checkMap))
                .url("https://api.forum-host.example/bbs").build().execute(new MyStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyToast.show(mContext, "操作失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                // On success the screen closes; on a non-200 status the server's error message is
                // shown and the screen stays open with the draft.
                if (code != 200) {
                    ErrorPOJO errorPOJO = MyApplication.buildGson().fromJson(response, ErrorPOJO.class);
                    MyToast.show(mContext, errorPOJO.getMessage());
                } else {
                    MyToast.show(mContext, "发帖成功");
                    finish();
                }

            }
        });

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Appends the original file path of each picked image, so earlier picks are kept and new
        // ones follow them.
        for (TImage tImage : result.getImages()) {
            pics.add(tImage.getOriginalPath());
        }
        mAdapter.notifyDataSetChanged();
        // The thumbnail row is made visible once it holds at least one picture.
        if (pics.size() != 0) {
            mRcvThumb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBBSBlockListener(int fid, String fullName) {
        this.fid = fid;
        whichBlock.setText(fullName);
    }
}
