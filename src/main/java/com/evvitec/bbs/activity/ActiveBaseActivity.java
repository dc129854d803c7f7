/*
 * Base for activity screens that draw their own header instead of the shared title bar. setView
 * inflates a frame, makes its back link call finish(), writes the subclass's setTitleName() into
 * the header and adds the subclass's setContainView() view to the container. Both abstract methods
 * are called from inside setView, so a subclass must be ready to build its content at that point.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;

public abstract class ActiveBaseActivity extends BaseActivity {
    private LinearLayout back;
    /**
     * Public so subclasses can change the header text after setTitleName() has filled it.
     */
    public TextView title;
    private Context mContext;
    private View rootView;
    private FrameLayout container;

    @Override
    protected boolean showTitle() {
        return false;
    }

    public abstract View setContainView();

    public abstract String setTitleName();

    @Override
    public View setView() {
        mContext = this;
        rootView = LayoutInflater.from(mContext)
                .inflate(R.layout.activity_active_base, null);
        // initData looks views up in rootView, so it must run after inflation.
        initData();

        return rootView;
    }

    private void initData() {
        back = rootView.findViewById(R.id.active_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = rootView.findViewById(R.id.active_name);
        title.setText(setTitleName());

        container = rootView.findViewById(R.id.active_container);
        // The subclass builds its content here, during the base setView, before any of its own
        // later setup.
        container.addView(setContainView());


    }


}
