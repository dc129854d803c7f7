/*
 * Builds an empty-state view from a subclass's layout, title and image and attaches it to the
 * given container at construction. Callers show it with the default or a custom title and image,
 * or hide it. The image stays hidden until a show call. Clicks anywhere on the view are forwarded
 * with the title currently displayed.
 */
package com.evvitec.bbs.base;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseEmptyView implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mImageView;
    private View mEmptyView;
    private OnEmptyClickListener mListener;


    public interface OnEmptyClickListener {

        void onEmptyClick(String title);

    }

    /**
     * The abstract getters are called from here, before any subclass field initializers run, so
     * they should return constants rather than subclass fields.
     */
    public BaseEmptyView(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, so the layout params come from viewGroup, and then added
        // explicitly as its last child.
        mEmptyView = inflater.inflate(getLayoutId(), viewGroup, false);
        viewGroup.addView(mEmptyView);
        mTitle = (TextView) mEmptyView.findViewById(getTitleId());
        mImageView = (ImageView) mEmptyView.findViewById(getImageId());
        initialize();
    }

    /**
     * 获取布局资源 id
     *
     * @return int
     */
    protected abstract int getLayoutId();

    /**
     * 获取标题文字
     *
     * @return String
     */
    protected abstract String getTitle();

    /**
     * 获取图片的资源
     *
     * @return int
     */
    protected abstract int getImageRes();

    /**
     * 获取标题控件 id
     *
     * @return int
     */
    protected abstract int getTitleId();

    /**
     * 获取图片控件 id
     *
     * @return int
     */
    protected abstract int getImageId();


    /**
     * 初始化布局
     */
    private void initialize() {
        mImageView.setVisibility(View.GONE);
        mTitle.setText(getTitle());
        mImageView.setImageResource(getImageRes());
        mEmptyView.setOnClickListener(this);
    }

    /**
     * 显示
     */
    public void show() {
        mEmptyView.setVisibility(View.VISIBLE);
        // Every show overload ends in show(title, image), which also makes the image visible.
        show(getTitle(), getImageRes());
    }

    /**
     * 显示
     */
    public void show(String title) {
        mEmptyView.setVisibility(View.VISIBLE);
        show(title, getImageRes());
    }

    /**
     * 显示
     */
    public void show(@DrawableRes int image) {
        mEmptyView.setVisibility(View.VISIBLE);
        show(getTitle(), image);
    }

    /**
     * 显示
     */
    public void show(String title, @DrawableRes int image) {
        mEmptyView.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        mImageView.setImageResource(image);
        mImageView.setVisibility(View.VISIBLE);

    }

    /**
     * 不显示
     */
    public void dismiss() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (null != mListener) {
            // Passes the text on screen, so after show(title) it is that title, not getTitle().
            mListener.onEmptyClick(mTitle.getText().toString());
        }
    }

}
