package com.evvitec.bbs.base;

/**
 * Calls the subclass's initNet each time the user-visible hint is set to true, so every return to
 * visible requests again, not just the first.
 */
public abstract class BaseFragmentWithNet extends BaseFragment {
    private boolean vpfragment;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            vpfragment = true;
            onVisible();
        } else {
            vpfragment = false;
            onInVisible();
        }
    }

    private void onInVisible() {

    }

    /**
     * 简介 : 在可见时请求网络
     */
    private void onVisible() {
        initNet();
    }

    public abstract void initNet();

}
