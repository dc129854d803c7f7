/*
 * Loads a news list from the news endpoint, optionally filtered by one key/value request
 * parameter, and pages through it by post date. newInstance stores the key and value as arguments.
 * The overridden initNet shows a progress indicator, sends the request and passes the response to
 * processData, which installs a new adapter with a matching empty view. When the first page has at
 * least 14 items, reaching the end requests the next page with lastpost set to the last item's
 * post_date. onRefresh resets lastpost and replaces the data.
 */
package com.evvitec.bbs.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.InforListAdapter;
import com.evvitec.bbs.base.BaseLazyListFragment;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.InforPOJO;
import com.evvitec.bbs.view.loadingview.ProgressBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;

public class InforListFragment extends BaseLazyListFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private List<InforPOJO> lists;
	public static String URL_INFO = "URL_INFO";
	public static String URL_VALUE = "URL_VALUE";
	private InforListAdapter inforListAdapter;
	/**
	 * The post_date of the last loaded item, parsed as an int and sent as the lastpost parameter
	 * of the next page request.
	 */
	private int lastpost;
	private InforPOJO inforPOJO;
	private OKHttpGetReq okHttpGetReq;
	private String key;
	private String value;

	public static InforListFragment newInstance(String key, String value) {
		InforListFragment fragment = new InforListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(URL_INFO, key);
		bundle.putString(URL_VALUE, value);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initNet() {
		okHttpGetReq = new OKHttpGetReq(mContext,
				"https://app.ticker-site.example/news");
		ProgressBarUtil.showProgress(mContext);
		key = getArguments().getString(URL_INFO);
		value = getArguments().getString(URL_VALUE);
		// The literal string "null" as the key selects the unfiltered request, which sends no
		// parameters. Any other key is sent with value as its single parameter.
		if (key.equals("null")) {
			okHttpGetReq.getDataList(new Callback() {

				@Override
				public void onError(String resp) {
					ProgressBarUtil.dismissProgress(mContext);
				}

				@Override
				public void onResponse(String resp, int id) {
					ProgressBarUtil.dismissProgress(mContext);
					processData(resp);
				}

			});
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(key, value);
			okHttpGetReq.getDataWithParamLoadMore(new Callback() {
				@Override
				public void onError(String resp) {
					ProgressBarUtil.dismissProgress(mContext);
					// Only the filtered branch turns on pull-to-refresh, so an unfiltered list
					// never becomes swipe-refreshable here.
					list_swipe.setEnabled(true);
				}

				@Override
				public void onResponse(String resp, int id) {
					ProgressBarUtil.dismissProgress(mContext);
					list_swipe.setEnabled(true);
					processData(resp);
				}
			}, map);
		}
	}

	private void processData(String resp) {
		inforPOJO = MyApplication.buildGson().fromJson(resp, InforPOJO.class);
		inforListAdapter = new InforListAdapter(inforPOJO.getList(), mContext);
		View view;
		// A keyword search gets the search empty view. Every other list gets an empty view whose
		// reconnect image reruns initNet.
		if (key.equals("keyword")) {
			view = LayoutInflater.from(mContext).inflate(R.layout.empty_search,
					null);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.empty_view,
					null);
			ImageView reconn = (ImageView) view.findViewById(R.id.click_reconn);
			reconn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initNet();
				}
			});
		}

		inforListAdapter.setEmptyView(view);
		// The refresh listener is attached each time data arrives; it only takes effect once swipe
		// has been enabled.
		list_swipe.setOnRefreshListener(this);
		list_recy.setAdapter(inforListAdapter);

		try {
			int size = inforPOJO.getList().size();
			// This throws for an empty list (index -1) or a non-numeric post_date. The outer catch
			// then skips the load-more setup, so such a list does not page.
			lastpost = Integer.parseInt(inforPOJO.getList().get(size - 1).getPost_date());
			// A first page with fewer than 14 items is treated as complete, and no load-more
			// listener is attached.
			if (size >= 14) {
				inforListAdapter
						.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
							@Override
							public void onLoadMoreRequested() {
								// Swipe stays off while the page request runs, and both callbacks
								// turn it back on.
								list_swipe.setEnabled(false);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put(key, value);
								// For example, with key "tag", value "a" and lastpost 12345, the
								// request sends tag=a and lastpost=12345.
								map.put("lastpost", lastpost + "");
								okHttpGetReq
										.getDataWithParamLoadMore(
												new Callback() {
													@Override
													public void onError(
															String resp) {
														inforListAdapter
																.loadMoreEnd(true);
														list_swipe
																.setEnabled(true);
													}

													@Override
													public void onResponse(
															String resp, int id) {
														try {
															InforPOJO loadMore = MyApplication
																	.buildGson()
																	.fromJson(
																			resp,
																			InforPOJO.class);
															// An empty page or a parse failure ends paging with
															// loadMoreEnd(true). A non-empty page is appended,
															// and lastpost advances to that page's last item.
															if (loadMore
																	.getList()
																	.size() > 0) {
																inforListAdapter
																		.addData(loadMore
																				.getList());
																inforListAdapter
																		.loadMoreComplete();
																lastpost = Integer
																		.parseInt(loadMore
																				.getList()
																				.get(loadMore
																						.getList()
																						.size() - 1)
																				.getPost_date());
															} else
																inforListAdapter
																		.loadMoreEnd(true);
														} catch (Exception e) {
															inforListAdapter
																	.loadMoreEnd(true);
														}
														list_swipe
																.setEnabled(true);
													}
												}, map);
							}
						});
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onRefresh() {
		try {
			// Load-more stays off during the refresh and both callbacks restore it, so a page
			// request cannot append to data that is about to be replaced.
			inforListAdapter.setEnableLoadMore(false);
			// The refresh map carries no lastpost, so the first page is requested again.
			lastpost = 0;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(key, value);
			okHttpGetReq.getDataWithParamLoadMore(new Callback() {
				@Override
				public void onError(String resp) {
					list_swipe.setRefreshing(false);
					inforListAdapter.setEnableLoadMore(true);
				}

				@Override
				public void onResponse(String resp, int id) {
					list_swipe.setRefreshing(false);
					inforListAdapter.setEnableLoadMore(true);
					try {
						InforPOJO refreshpojo = MyApplication.buildGson()
								.fromJson(resp, InforPOJO.class);
						// setNewData replaces the rows, and lastpost then follows the new last
						// item. If parsing fails or the list is empty, lastpost stays 0.
						inforListAdapter.setNewData(refreshpojo.getList());
						lastpost = Integer.parseInt(refreshpojo.getList()
								.get(refreshpojo.getList().size() - 1)
								.getPost_date());
					} catch (Exception e) {
					}
				}
			}, map);

		} catch (Exception e) {
		}
	}
}
