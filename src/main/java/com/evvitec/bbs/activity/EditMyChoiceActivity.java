/*
 * Shows the user's saved trading-pair list for editing. It fetches the list from the server,
 * mirrors it into the local CollectionBean table, and lets the user toggle, drag to reorder and
 * swipe away rows. Saving sends the chosen rows back with a PUT, in their current on-screen order,
 * then fetches again. The list is also reloaded whenever a sticky UPDATECOLLECTION MsgSuccess
 * arrives, which EditSearchChoiceActivity posts after adding or removing a pair. EventBus
 * registration in setView is paired with unregistration in onDestroy.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.EditMyChoiceListAdapter;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.base.Constant;
import com.evvitec.bbs.greendao.CollectionBean;
import com.evvitec.bbs.greendao.db.CollectionBeanDao;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.ApiStringCallBack;
import com.evvitec.bbs.net.MyStringCallback;
import com.evvitec.bbs.pojo.MyChoiceListPOJO;
import com.evvitec.bbs.pojo.OptionsPOJO;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.evvitec.bbs.view.loadingview.ProgressBarUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditMyChoiceActivity extends BaseActivity implements View.OnClickListener {
    private View v;
    private EditText search_edit;
    private RecyclerView list_recy;
    private Button save;
    private MyChoiceListPOJO myChoiceListPOJO;
    private EditMyChoiceListAdapter choiceListAdapter;
    private Context mContext;
    private CollectionBeanDao dao;
    /**
     * Running rank for the PUT body. postUpdateChoiceNet resets it to 1 before numbering, so it
     * only matters during one save.
     */
    private int sort = 1;
    /**
     * Kept so a later processData call can detach the previous helper before attaching a new one.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected boolean showTitle() {
        return true;
    }

    @Override
    public View setView() {
        mContext = EditMyChoiceActivity.this;
        if (SharedPreferenceUtil.getBoolean(mContext, "Night_Mode", false)) {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red_night);
        } else {
            StatusBarUtils.setWindowStatusBarColor(this, R.color.status_red);
        }
        setTitleText("编辑自选");
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_edit_mychoice, null);
        // Registering happens before initData, so a sticky UPDATECOLLECTION that was already
        // posted is delivered at once and starts an extra fetch. The network response still
        // arrives after the views are bound.
        EventBus.getDefault().register(EditMyChoiceActivity.this);
        initData();

        return v;
    }

    private void initData() {
        search_edit = v.findViewById(R.id.search_edit);
        list_recy = v.findViewById(R.id.list_recy);
        save = v.findViewById(R.id.edit_save);
        save.setOnClickListener(EditMyChoiceActivity.this);
        search_edit.clearFocus();
        // inputMychoice runs after clearFocus and requests focus again, so the search box ends up
        // focused.
        inputMychoice();
        getChoiceListData();

    }

    /**
     * Loads the saved list with the auth headers, and each successful response rebuilds the whole
     * list view through processData. Failures are ignored, which leaves whatever list was shown
     * before.
     */
    private void getChoiceListData() {
        OkHttpUtils.get()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .url("https://api.coinboard.example/optional")
                .build()
                .execute(new MyStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        processData(response);
                    }
                });
    }

    /**
     * Runs on every fetch, so the layout manager, adapter and click listener are replaced each
     * time.
     */
    private void processData(String resp) {
        myChoiceListPOJO = MyApplication.buildGson().fromJson(resp, MyChoiceListPOJO.class);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recy.setLayoutManager(manager);
        choiceListAdapter = new EditMyChoiceListAdapter(R.layout.item_edit_mychoice, myChoiceListPOJO.getTickers());
        // The local table is rewritten, and drag and swipe enabled, only when the server returned
        // at least one ticker. An empty response leaves the previous table rows in place.
        if (myChoiceListPOJO.getTickers().size() != 0) {
            saveData(myChoiceListPOJO);
            initItemAct();
        }
        list_recy.setAdapter(choiceListAdapter);
        choiceListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a row child flips its ischoice flag and redraws just that row. Nothing
                // is sent until Save.
                if (myChoiceListPOJO.getTickers().get(position).ischoice) {
                    myChoiceListPOJO.getTickers().get(position).setIschoice(false);
                    choiceListAdapter.notifyItemChanged(position);

                } else {
                    myChoiceListPOJO.getTickers().get(position).setIschoice(true);
                    choiceListAdapter.notifyItemChanged(position);
                }

            }
        });
    }

    /**
     * Builds the PUT body from the adapter rows in their current order, keeps only those with
     * ischoice set, and numbers them from 1. Example: rows A (chosen), B (not), C (chosen) give A
     * sort 1 and C sort 2, each with a pair of the form coin_currency, such as btc_usdt. With no
     * rows at all, options is null and a default Gson leaves it out of the JSON. Rows that are all
     * unchosen send an empty list instead.
     */
    private void postUpdateChoiceNet() {
        OptionsPOJO options = new OptionsPOJO();
        List<OptionsPOJO.OptionsBean> optionsBeanList = new ArrayList<>();
        int itemCount = choiceListAdapter.getItemCount();
        sort = 1;
        if (itemCount == 0) {
            options.setOptions(null);
        } else {
            for (int i = 0; i < itemCount; i++) {
                MyChoiceListPOJO.TickersBean item = choiceListAdapter.getItem(i);
                if (item.ischoice) {
                    OptionsPOJO.OptionsBean optionsBean = new OptionsPOJO.OptionsBean();
                    optionsBean.setSort(sort);
                    sort++;
                    optionsBean.setPair(item.getCoin() + "_" + item.getCurrency());
                    optionsBean.setExchange(item.getExchange());
                    optionsBeanList.add(optionsBean);

                }

            }
            options.setOptions(optionsBeanList);
        }
        OkHttpUtils.put()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .url("https://api.coinboard.example/optional")
                .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(options))).build()
                .execute(new ApiStringCallBack(mContext) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        ProgressBarUtil.dismissProgress(EditMyChoiceActivity.this);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // On success the list is reloaded and a sticky UPDATECOLLECTION is posted.
                        // This activity's own LoginUI also receives it and fetches once more.
                        ProgressBarUtil.dismissProgress(EditMyChoiceActivity.this);
                        getChoiceListData();
                        EventBus.getDefault().postSticky(new MsgSuccess("UPDATECOLLECTION"));
                    }
                });

    }

    /**
     * Replaces the whole CollectionBean table with the fetched tickers. Each row uses the list
     * index as its id and the upper-cased concatenation of coin, currency and exchange as its
     * name: coin btc, currency usdt and exchange ex give BTCUSDTEX. EditSearchChoiceActivity
     * deletes local rows by building the same key.
     */
    private void saveData(MyChoiceListPOJO myChoiceListPOJO) {
        dao = MyApplication.getIns().getDaoSession().getCollectionBeanDao();
        dao.deleteAll();
        int size = myChoiceListPOJO.getTickers().size();
        for (int i = 0; i < size; i++) {
            MyChoiceListPOJO.TickersBean tickersBean = myChoiceListPOJO.getTickers().get(i);
            String name = (tickersBean.getCoin() + tickersBean.getCurrency() + tickersBean.getExchange()).toUpperCase();
            CollectionBean bean = new CollectionBean();
            bean.setId((long) i);
            bean.setName(name);
            dao.insert(bean);
        }
    }


    /**
     * item拖拽设置
     */
    private void initItemAct() {
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        };
        //ItemTouch的帮助类
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(choiceListAdapter);
        // processData runs on every fetch, so detaching the old helper first keeps only one touch
        // helper attached to the RecyclerView.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(list_recy);

        // The start and end flags let rows be swiped sideways in either direction.
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        // 开启滑动删除
        choiceListAdapter.enableSwipeItem();
        // 开启拖拽
        choiceListAdapter.enableDragItem(itemTouchHelper);
        choiceListAdapter.setOnItemDragListener(listener);
    }

    /**
     * Done, Go and an Enter key-down all hide the keyboard and trigger a search. Returning true
     * consumes the action, and other actions fall through to default handling.
     */
    private void inputMychoice() {
        search_edit.requestFocus();
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == 16384
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    go2Search();
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * A blank or whitespace-only keyword only shows a toast. Otherwise the trimmed keyword is
     * passed on.
     */
    private void go2Search() {
        String edit_text = search_edit.getText().toString().trim();
        if (TextUtils.isEmpty(edit_text)) {
            MyToast.show(this, "搜索关键词不能为空");
        } else {
            startActivityToResult(edit_text);

        }
    }

    private void startActivityToResult(String keyword) {
        Intent intent = new Intent(mContext, EditSearchChoiceActivity.class);
        // The keyword is upper-cased before EditSearchChoiceActivity reads it from the SEARCH_COIN
        // extra.
        intent.putExtra(Constant.SEARCH_COIN, keyword.toUpperCase());
        startActivity(intent);
    }

    /**
     * While any view holds focus, a touch on the activity hides the keyboard and returns whether
     * it was hidden, without calling super. Normal handling runs only when no view is focused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        if (EditMyChoiceActivity.this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            handled = imm.hideSoftInputFromWindow(EditMyChoiceActivity.this.getCurrentFocus().getWindowToken(), 0);
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_save:
                // The adapter is null until the first fetch succeeds, so Save does nothing before
                // the list has loaded.
                if (choiceListAdapter == null) {
                    break;
                }
                MyToast.show(mContext, "保存自选数据成功");
                postUpdateChoiceNet();
                break;
        }

    }

    /**
     * Sticky subscription on the main thread. Any UPDATECOLLECTION message reloads the list,
     * including one posted before this screen opened; other values of login are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void LoginUI(MsgSuccess message) {
        if (message.login.equals("UPDATECOLLECTION")) {
            getChoiceListData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus no longer delivers events to a destroyed activity.
        EventBus.getDefault().unregister(EditMyChoiceActivity.this);
        super.onDestroy();
    }
}
