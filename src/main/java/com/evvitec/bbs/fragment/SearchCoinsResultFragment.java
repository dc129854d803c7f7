/*
 * Shows coin search results for the query held by SearchCoinsResultActivity in two stacked lists:
 * ranking rows in recy1 and exchange ticker rows in recy2. initView reads the query from the
 * activity and calls initData, which sends it as the "key" parameter. processData parses the
 * response and fills both lists from the one parsed object. Each list gets a titled header only
 * when it has rows. Only rows in the second list respond to taps; a tap saves the pair and
 * exchange, then opens the ticker detail screen.
 */
package com.evvitec.bbs.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.activity.SearchCoinsResultActivity;
import com.evvitec.bbs.adapter.search.CoinsSearchAdapter1;
import com.evvitec.bbs.adapter.search.CoinsSearchAdapter2;
import com.evvitec.bbs.base.BaseFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.SearchCoinsPOJO;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

public class SearchCoinsResultFragment extends BaseFragment {
	private View v;
	private Context mContext;
	private RecyclerView recy1;
	private RecyclerView recy2;
	private String search;
	private SearchCoinsPOJO searchCoinsPOJO;
	private LinearLayout search_scroll;
	private RelativeLayout empty;

	@Override
	public View setContentView() {
		mContext = getActivity();
		v = LayoutInflater.from(mContext).inflate(
				R.layout.item_search_result_type1, null);
		return v;
	}

	@Override
	public void initView() {
		recy1 = (RecyclerView) v.findViewById(R.id.search_coin_recy1);
		recy2 = (RecyclerView) v.findViewById(R.id.search_coin_recy2);
		// The cast requires the host activity to be a SearchCoinsResultActivity; any other host
		// throws ClassCastException here.
		SearchCoinsResultActivity activity = (SearchCoinsResultActivity) getActivity();
		// The query is read once, so a later change to activity.search does not rerun this search.
		search = activity.search;
		initData();
	}

	private void initData() {
		String url = "https://app.ticker-site.example/search/coins";
		OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
		HashMap<String, String> map = new HashMap<>();
		// The search text is sent unchanged as the key parameter.
		map.put("key", search);
		okHttpGetReq.getDataWithParam(new Callback() {
			@Override
			public void onError(String resp) {

			}

			@Override
			public void onResponse(String resp, int id) {
				processData(resp);
			}
		}, map);
	}

	private void processData(String resp) {
		searchCoinsPOJO = MyApplication.buildGson().fromJson(resp,
				SearchCoinsPOJO.class);
		// recy1 is filled before recy2, and both read the same searchCoinsPOJO.
		initRecy1();
		initRecy2();
	}

	private void initRecy1() {
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recy1.setLayoutManager(manager);

		CoinsSearchAdapter1 rankingAdapter = new CoinsSearchAdapter1(
				R.layout.item_home_list, searchCoinsPOJO.getRanking());
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.item_search_result_header, null);
		TextView headerTitle = (TextView) header.findViewById(R.id.search_result_header);
		// The header title reads "market cap data" for the ranking list.
		headerTitle.setText("市值数据");
		// The header is added only for a non-empty list, so no title sits above zero rows.
		if (searchCoinsPOJO.getRanking().size() != 0) {
			rankingAdapter.addHeaderView(header);
		}
		recy1.setAdapter(rankingAdapter);
	}

	private void initRecy2() {
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recy2.setLayoutManager(manager);

		CoinsSearchAdapter2 coinsAdapter = new CoinsSearchAdapter2(
				R.layout.item_home_list, searchCoinsPOJO.getCoins());
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.item_search_result_header, null);
		TextView headerTitle = (TextView) header.findViewById(R.id.search_result_header);
		// The header title reads "exchange data" for the ticker list.
		headerTitle.setText("交易所数据");
		if (searchCoinsPOJO.getCoins().size() != 0) {
			coinsAdapter.addHeaderView(header);
		}
		recy2.setAdapter(coinsAdapter);

		coinsAdapter
				.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter,
							View view, int position) {
						String exchange = ""
								+ searchCoinsPOJO.getCoins().get(position)
										.getExchange();
						// Builds the pair as coin_currency, for example BTC_USDT.
						String pair = searchCoinsPOJO.getCoins()
								.get(position).getCoin()
								+ "_"
								+ searchCoinsPOJO.getCoins()
										.get(position).getCurrency();
						saveData(pair, exchange);
						startToDetailTicker(mContext, pair, exchange);
					}
				});

		View empty = LayoutInflater.from(mContext).inflate(
				R.layout.empty_search, null);
		// This test uses the ranking list, not the coin list. With 0 ranking rows and 0 coins,
		// recy2 shows the empty search view; with 3 ranking rows and 0 coins, it shows nothing.
		if (searchCoinsPOJO.getRanking().size() == 0) {
			coinsAdapter.setEmptyView(empty);
		}
	}

	private void saveData(String pair, String exchange) {
		// These are the same u_exchange and u_pair keys that the home list fragments write.
		SharedPreferenceUtil.putString(mContext, "u_exchange", exchange);
		SharedPreferenceUtil.putString(mContext, "u_pair", pair);
	}
}
