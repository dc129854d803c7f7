/*
 * Base list fragment that inflates a shared swipe-and-list layout and calls initNet only once the
 * view exists and the fragment is marked visible. It calls stopLoad when the fragment is later
 * hidden after a load.
 */
package com.evvitec.bbs.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evvitec.bbs.R;

public abstract class BaseLazyListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout list_swipe;
    public RecyclerView list_recy;
    protected boolean isVisible;
    protected boolean isFirst = true;
    protected boolean isCanLoad = false;
    protected boolean isLoad = false;
    public View view;
    public Context mContext;
    @Override
    public void onAttach(Context context) {
        mContext = getActivity();
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();

    }

    /**
     * 如果满足可见条件 就去加载数据
     */
    private void isCanLoadData() {
        // A hint that arrives before setContentView is ignored here; setContentView then sets
        // isCanLoad and checks again, so the load is not lost.
        if (isCanLoad){
            if (getUserVisibleHint()){
                initNet();
                isLoad = true;
            }else {
                if (isLoad){
                    stopLoad();
                }
            }
        }
    }
    protected void stopLoad() {
    }

    @Override
    public View setContentView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.
                fragment_list, null);
        isCanLoad = true;
        // This runs before initView, so initNet can start while list_swipe and list_recy are still
        // unset.
        isCanLoadData();
        return view;
    }

    @Override
    public void initView() {
        list_swipe = (SwipeRefreshLayout) view.findViewById(R.id.list_swipe);
        list_recy = (RecyclerView) view.findViewById(R.id.list_recy);
        // Pull-to-refresh is disabled here, so a swipe does not trigger the refresh callback until
        // it is enabled again.
        list_swipe.setEnabled(false);
        list_swipe.setProgressBackgroundColor(R.color.base_color_red);//设置刷新背景色
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recy.setLayoutManager(manager);
    }

    protected abstract void initNet();


}
