/*
 * Shows the user's chosen tickers from the optional endpoint in a vertical list, with a
 * placeholder when the list is empty. onCreate registers with EventBus and onDestroy unregisters.
 * initView sets the layout manager once and calls initNet. When the user is logged in, initNet
 * adds from, token and uid headers through OkHttpUtils and processes only code-200 responses;
 * otherwise it sends a plain OKHttpGetReq. A MsgSuccess event whose login is UPDATECOLLECTION or
 * LOGIN reloads the list, and tapping a row saves the pair and exchange before opening the detail
 * screen.
 */
package com.evvitec.bbs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.HomeMyChoiceListAdapter;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.MyChoiceListPOJO;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMyChoiceFragment extends BaseFragment {
	private View v;
	private Context mContext;
	private SwipeRefreshLayout list_swipe;
	private RecyclerView list_recy;
	private HomeMyChoiceListAdapter adapter;
	private MyChoiceListPOJO choicePOJO;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before register because a sticky event is delivered during registration, and
		// the reload in LoginUI needs the context.
		mContext = getActivity();
		EventBus.getDefault().register(this);
	}

	@Override
	public View setContentView() {
		mContext = getActivity();
		v = LayoutInflater.from(mContext).inflate(R.layout.fragment_list, null);
		return v;
	}

	@Override
	public void initView() {
		list_swipe = (SwipeRefreshLayout) v.findViewById(R.id.list_swipe);
		list_recy = (RecyclerView) v.findViewById(R.id.list_recy);
		// Pull-to-refresh is off, so reloads come only from initView and from login events.
		list_swipe.setEnabled(false);

		// The layout manager is set only here, and processData only swaps adapters.
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		list_recy.setLayoutManager(manager);
		initNet();
	}

	/**
	 * 网络初始化
	 */
	private void initNet() {
		// Built before the branch, but only the logged-out path uses it.
		OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext,
				"https://app.ticker-site.example/optional");
		if (MyApplication.isLogin()) {
			OkHttpUtils
					.get()
					.addHeader("from", "android")
					.addHeader("token",
							SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
					.addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
					.url("https://app.ticker-site.example/optional").build()
					.execute(new MyStringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {

						}

						@Override
						public void onResponse(String response, int id) {
							// code comes from MyStringCallback. A response with any other code
							// leaves the current list unchanged.
							if (code == 200) {
								processData(response);
							}
						}
					});
		} else {
			okHttpGetReq.getData(new Callback() {
				@Override
				public void onError(String resp) {

				}

				@Override
				public void onResponse(String resp, int id) {
					processData(resp);
				}

			});
		}
	}

	private void processData(String resp) {
		try {
			choicePOJO = MyApplication.buildGson().fromJson(resp,
					MyChoiceListPOJO.class);
		} catch (Exception e) {
		}
		// Each response gets a new adapter, and empty_mychoice is shown when the ticker list has
		// no rows.
		adapter = new HomeMyChoiceListAdapter(R.layout.item_home_list,
				choicePOJO.getTickers());
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.empty_mychoice, null);
		adapter.setEmptyView(view);
		list_recy.setAdapter(adapter);

		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view,
					int position) {
				// Concatenating with "" turns the exchange value into a String; a null exchange
				// becomes "null".
				String exchange = ""
						+ choicePOJO.getTickers().get(position).getExchange();
				// Builds the pair as coin_currency, for example BTC_USDT, and stores it under
				// u_pair.
				String pair = choicePOJO.getTickers().get(position).getCoin()
						+ "_"
						+ choicePOJO.getTickers().get(position).getCurrency();
				saveData(pair, exchange);
				startToDetailTicker(mContext, pair, exchange);
			}
		});
	}

	private void saveData(String pair, String exchange) {
		SharedPreferenceUtil.putString(mContext, "u_exchange", exchange);
		SharedPreferenceUtil.putString(mContext, "u_pair", pair);
	}

	@Override
	public RecyclerView getRecyclerView() {
		return list_recy;
	}

	/**
	 * Because the subscription is sticky, an event posted before this fragment registered is still
	 * delivered when it registers. The handler runs on the main thread because the reload ends in
	 * view updates.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void LoginUI(MsgSuccess message) {
		// Any other login value is ignored. equals is called on message.login, so that field must
		// be non-null.
		if (message.login.equals("UPDATECOLLECTION")
				|| message.login.equals("LOGIN")) {
			initNet();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops events from reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
