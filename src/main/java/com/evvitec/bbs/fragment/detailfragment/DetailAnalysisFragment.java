/*
 * Hosts three analysis tabs, a depth chart, a depth list and a trade list, in one frame and
 * switches between them from a RadioGroup. initView builds the fragment list and shows index 0.
 * Each check change maps a radio button to an index, shows that fragment and hides the others. The
 * tag field records the selected index.
 */
package com.evvitec.bbs.fragment.detailfragment;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DetailAnalysisFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private Context mContext;
    private View v;
    public RadioGroup analysis_rg;
    private FrameLayout frame;
    /**
     * Index order matches the radio buttons: 0 is the chart, 1 the depth list, 2 the trade list.
     */
    public List<Fragment> fragments;
    public int tag = 0;

    @Override
    public View setContentView() {
        mContext = getActivity();
        v = LayoutInflater.from(mContext).inflate(R.layout.fragment_detail_analysis, null);
        return v;
    }

    @Override
    public void initView() {
        analysis_rg = (RadioGroup) v.findViewById(R.id.analysis_rg);
        frame = (FrameLayout) v.findViewById(R.id.analysis_framelayout);
        analysis_rg.setOnCheckedChangeListener(this);
        initFragment();
        // Must follow initFragment, since switchFragment walks the fragments list.
        switchFragment(0);
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(new AnalysisDeepChartFragment());
        fragments.add(new AnalysisDepthFragment());
        fragments.add(new AnalysisVolumnFragment());
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Any other id leaves both the shown fragment and tag unchanged.
        switch (checkedId) {
            case R.id.analysis_rb1:
                switchFragment(0);
                tag = 0;
                break;
            case R.id.analysis_rb2:
                switchFragment(1);
                tag = 1;
                break;
            case R.id.analysis_rb3:
                switchFragment(2);
                tag = 2;
                break;
        }
    }

    private void switchFragment(int pos) {
        //获得FragmentTransaction对象
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // A fragment is added to the frame only on its first selection; later selections show
            // the same instance instead of creating it again.
            if (i == pos) {
                //判断该Fragment是否已经添加过
                if (f.isAdded()) {
                    //把fragment对象显示出来
                    ft.show(f);
                } else {
                    //没添加过则加载这个Fragment
                    ft.add(R.id.analysis_framelayout, f);
                }
            } else {
                //隐藏其他已经添加过的Fragment
                if (f.isAdded()) {
                    ft.hide(f);
                }
            }
        }
        //提交事务
        ft.commitAllowingStateLoss();
    }


}
