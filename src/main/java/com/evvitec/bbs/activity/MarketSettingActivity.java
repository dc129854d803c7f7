/*
 * Market display settings screen that loads four stored preferences into its widgets and saves
 * each one as soon as the user changes it: the rise/fall color scheme, keep-screen-on, whether a
 * custom rate is used, and the rate text. setView picks the status bar color from the night-mode
 * flag, inflates the layout and calls initData, which wires the listeners and fills in the
 * widgets. onClick, onCheckedChanged and afterTextChanged then write to the same keys that
 * initData reads.
 */
package com.evvitec.bbs.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;

public class MarketSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    private MarketSettingActivity mContext;
    private EditText mEdtRate;
    private TextView tvUpsColor;
    private RelativeLayout upsColor;
    private View mView;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        mContext = this;
        setTitleText("行情设置");
        if (SharedPreferenceUtil.getBoolean(mContext, "Night_Mode", false)) {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red_night);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red);
        }
        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_market_setting, null);
        initData();
        return mView;
    }

    private void initData() {
        upsColor = (RelativeLayout) mView.findViewById(R.id.setting_ups_color);
        upsColor.setOnClickListener(this);
        tvUpsColor = (TextView) mView.findViewById(R.id.tv_ups_color);
        ToggleButton tgScreenOn = (ToggleButton) mView.findViewById(R.id.tg_screen_on);
        tgScreenOn.setOnCheckedChangeListener(this);
        ToggleButton tgCustomRate = (ToggleButton) mView.findViewById(R.id.tg_custom_rate);
        tgCustomRate.setOnCheckedChangeListener(this);
        mEdtRate = (EditText) mView.findViewById(R.id.edit_rate);

        // With no stored rate, the field's text is set to a prompt string rather than left empty,
        // so that prompt is what the user edits.
        String customRate = SharedPreferenceUtil.getString(MarketSettingActivity.this, "custom_rate", "请设置汇率");
            mEdtRate.setText(customRate);
        // The watcher is attached only after setText, so filling the field does not trigger
        // afterTextChanged and save the prompt as the rate.
        mEdtRate.addTextChangedListener(this);

        boolean isUpsGreen = SharedPreferenceUtil.getBoolean(MarketSettingActivity.this, "is_ups_green", true);
        tvUpsColor.setText(isUpsGreen ? "绿涨红跌" : "红涨绿跌");

        boolean isScreenOn = SharedPreferenceUtil.getBoolean(MarketSettingActivity.this, "keep_screen_on", false);
        // setChecked runs after the listener is attached, so onCheckedChanged fires only when the
        // stored value differs from the layout's initial state, writing the same value back and,
        // for the rate toggle, setting whether the rate field is enabled.
        tgScreenOn.setChecked(isScreenOn);

        boolean isUsingRate = SharedPreferenceUtil.getBoolean(MarketSettingActivity.this, "is_using_rate", false);
        tgCustomRate.setChecked(isUsingRate);
    }

    /**
     * Only the ups-color row uses this listener, so no view id check is needed.
     */
    @Override
    public void onClick(View v) {
        // The stored flag (default true) decides the scheme, not the label: stored true is saved
        // as false and the label switches to the red-up text.
        boolean isUpsGreen = SharedPreferenceUtil.getBoolean(MarketSettingActivity.this, "is_ups_green", true);
        String s ;
        if (isUpsGreen) {
            s = "红涨绿跌";
        } else {
            s = "绿涨红跌";
        }
        SharedPreferenceUtil.putBoolean(MarketSettingActivity.this, "is_ups_green", !isUpsGreen);
        tvUpsColor.setText(s);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tg_screen_on://保持屏幕常亮
                SharedPreferenceUtil.putBoolean(MarketSettingActivity.this, "keep_screen_on", isChecked);
                break;
            case R.id.tg_custom_rate:
                SharedPreferenceUtil.putBoolean(MarketSettingActivity.this, "is_using_rate", isChecked);
                mEdtRate.setEnabled(isChecked);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after every edit, so clearing the field stores an empty string.
        SharedPreferenceUtil.putString(MarketSettingActivity.this, "custom_rate", s.toString().trim());

    }
}
