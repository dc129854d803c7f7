/*
 * Sign-up form for one activity thread, hosted inside ActiveBaseActivity's frame. It fetches the
 * form fields for the intent's tid, appends a "message" row labelled "留言", and shows one EditText
 * row per field. Rows are recycled while scrolling, so typed text is saved by adapter position
 * when a row detaches and put back when it attaches. typedAt reads a visible row's view or else
 * that saved text. Submit checks the required rows, posts each key with its text plus tid, then
 * posts the sticky "ACTIVEBAOMING" message and closes.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.FormListAdapter;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.net.OKHttpPostReq;
import com.evvitec.bbs.pojo.ActiveFormPOJO;
import com.evvitec.bbs.utils.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActiveFormActivity extends ActiveBaseActivity {

    private Context mContext;

    private RecyclerView list_recy;
    private View rootView;
    private Button btn;
    /**
     * Intent extra key used by ActiveDetailActivity to pass the thread id.
     */
    public static final String tid = "tid";
    private String mTid;
    private ActiveFormPOJO formPOJO;
    private FormListAdapter formListAdapter;
    /** what was typed in the rows that the list took off the screen, by position: their views go to other rows */
    private SparseArray<String> typed = new SparseArray<>();


    @Override
    public View setContainView() {
        mContext = this;
        mTid = getIntent().getStringExtra(tid);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_active_form, null);
        initView();

        return rootView;
    }

    private void initView() {
        list_recy = rootView.findViewById(R.id.form_recy);
        btn = rootView.findViewById(R.id.form_btn);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_recy.setLayoutManager(manager);
        list_recy.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ((EditText) view.findViewById(R.id.form_et)).setText(typed.get(list_recy.getChildAdapterPosition(view)));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Saves the row's text under its adapter position before the view is reused
                // elsewhere.
                typed.put(list_recy.getChildAdapterPosition(view), ((EditText) view.findViewById(R.id.form_et)).getText().toString());
            }
        });
        // The listener is attached before the fetch, so every row shown is covered.
        initNet();
    }

    @Override
    public String setTitleName() {
        return "填写报名表单";
    }


    private void initNet() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", mTid);
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, "https://api.forum.example/activity/form");
        okHttpGetReq.getDataWithParam(new Callback() {
            @Override
            public void onError(String resp) {
            }

            @Override
            public void onResponse(String resp, int id) {
                processData(resp);
            }
        }, "uid", MyApplication.getUserPhonePOJO().getUid(), map);
    }

    private void processData(String resp) {

        // Not wrapped in a try, so a reply that is not form JSON throws here.
        formPOJO = MyApplication.buildGson().fromJson(resp, ActiveFormPOJO.class);

        List<ActiveFormPOJO.FieldBean> field = formPOJO.getField();
        // The extra "message" row is last; validateEmpty and postData treat the last index of
        // getField() as this optional row.
        field.add(new ActiveFormPOJO.FieldBean("message", "留言"));

        formListAdapter = new FormListAdapter(R.layout.item_form_list, field, field.size());
        list_recy.setAdapter(formListAdapter);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });

        // Tapping a row hides the soft keyboard.
        formListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(list_recy.getWindowToken(), 0);
            }
        });

    }


    private void postData() {
        HashMap<String, String> map = new HashMap<>();
        List<ActiveFormPOJO.FieldBean> field = formPOJO.getField();
        int size = field.size();
        // Nothing is sent unless every required row has text; otherwise a toast asks for it.
        if (validateEmpty()) {
            for (int i = 0; i < size; i++) {
                // Each field key gets its row's text with surrounding whitespace trimmed.
                map.put(field.get(i).getKey(), typedAt(i).trim());
            }

            // Written after the loop, so the untrimmed last-row text replaces any trimmed value
            // already stored under "message".
            map.put("message", typedAt(size - 1));
            // Put last, so tid always carries the intent's id even if a field shares that key.
            map.put("tid", mTid);

            OKHttpPostReq okHttpPostReq = new OKHttpPostReq(this, "https://api.forum.example/activity", map);
            okHttpPostReq.postDataComment(new Callback() {
                @Override
                public void onError(String resp) {
                }

                @Override
                public void onResponse(String resp, int id) {
                    MyToast.show(mContext, "提交成功，请到我的中心查看");

                    // Sticky, so the detail page gets it now and any later subscriber to
                    // MsgSuccess gets it on registration.
                    EventBus.getDefault().postSticky(new MsgSuccess("ACTIVEBAOMING"));
                    finish();
                }
            });
        } else {

            MyToast.show(mContext, "必填信息不能为空");
        }

    }

    /**
     * Checks rows 0 to size-2 and skips the last (message) row; with 4 rows, rows 0, 1 and 2 must
     * be non-empty. Whitespace-only text passes because it is not trimmed here.
     */
    private boolean validateEmpty() {
        int size = formPOJO.getField().size();
        for (int i = 0; i < size - 1; i++) {
            if (TextUtils.isEmpty(typedAt(i))) {
                return false;
            }
        }
        return true;

    }

    /** The text of a row: from its view while the list shows it, else as it was when taken off the screen. */
    private String typedAt(int position) {
        EditText et_tv = (EditText) formListAdapter.getViewByPosition(list_recy, position, R.id.form_et);
        // getViewByPosition gives null for a row that is not laid out; such a row falls back to
        // its saved text, or "" if it was never typed in.
        return et_tv != null ? et_tv.getText().toString() : typed.get(position, "");
    }

}
