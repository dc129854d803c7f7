/*
 * Shows reusable dialogs through one shared static AlertDialog: a bottom panel listing forum
 * sections, a dismissible update prompt and a mandatory update prompt. Each show method first
 * calls createDialog, which keeps the current dialog while its owner activity is the given
 * context, rebuilds it otherwise, and shows it. Only then does the method replace the window
 * content and attach click handlers, which report the user's choice back through the two listener
 * interfaces. detach drops the shared reference, so the next show builds a new dialog.
 */
package com.evvitec.bbs.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.BBSTitleTagAdapter;
import com.evvitec.bbs.pojo.MainTabPOJO;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 能够复用的dialog
 */
public class DialogUtil {

    /**
     * 当前唯一alertDialog，避免同一时间多个Dialog的混乱
     */
    private static AlertDialog sAlertDialog;

    /**
     * Callers set their own layout after this show, so the dialog's default content, installed on
     * first show, does not replace it.
     */
    private static void createDialog(Context context) {
        // The owner activity is compared by identity, so a call from a different activity always
        // builds a new dialog instead of reusing one tied to the old window.
        if (sAlertDialog == null || sAlertDialog.getOwnerActivity() != context) {
            sAlertDialog = new AlertDialog.Builder(context, R.style.NoDimDialog).create();
            // The context must be an Activity; any other Context fails this cast with a
            // ClassCastException.
            sAlertDialog.setOwnerActivity((Activity) context);
        }
        sAlertDialog.show();
    }

    //展示所有的BBS版块
    public static void showAllBBSBlock(Context context, final List<MainTabPOJO.BbsBean> beanList,
                                       final OnAllBBSBlockListener onAllBBSBlockListener) {
        createDialog(context);
        // Cancelable is set on every call because the shared dialog may still be non-cancelable
        // from an update prompt.
        sAlertDialog.setCancelable(true);
        Window window = sAlertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.view_dialog_bbs_posted);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // verticalMargin is a fraction of screen height, so 44dp is turned into pixels and
            // divided by heightPixels; for example, 132px on a 1920px-tall screen gives about
            // 0.069, lifting the bottom-anchored window by that much.
            layoutParams.verticalMargin = (float) CommenUtil.dp2px(context,44) / context.getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(layoutParams);


            RecyclerView recyclerView1 = (RecyclerView) window.findViewById(R.id.left_recy1);
            RecyclerView recyclerView2 = (RecyclerView) window.findViewById(R.id.left_recy2);
            RecyclerView recyclerView3 = (RecyclerView) window.findViewById(R.id.left_recy3);
            // The first and third grids use 3 columns and the second uses 4.
            recyclerView1.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
            recyclerView2.setLayoutManager(new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false));
            recyclerView3.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));


            List<String> listName1 = new ArrayList<>();
            List<String> listName2 = new ArrayList<>();
            List<String> listName3 = new ArrayList<>();
            // beanList must hold at least two entries, and the first two must have sub lists;
            // otherwise these get calls throw.
            List<MainTabPOJO.BbsBean.SubBean> sub0 = beanList.get(0).getSub();
            int i;
            for (i = 0; i <sub0.size(); i++) {
                listName1.add(sub0.get(i).getName());
            }

            List<MainTabPOJO.BbsBean.SubBean> sub1 = beanList.get(1).getSub();
            for (i = 0; i <sub1.size(); i++) {
                listName2.add(sub1.get(i).getName());
            }

            // Entries from index 2 onward fill the third grid with their own names; with 5
            // entries, indexes 2, 3 and 4 are listed.
            for (i = 0; i <beanList.size(); i++) {
                if (i>=2){
                    listName3.add(beanList.get(i).getName());

                }

            }
            final BBSTitleTagAdapter adapter1 = new BBSTitleTagAdapter(R.layout.item_bbs_left_sub, listName1, false);
            final BBSTitleTagAdapter adapter2 = new BBSTitleTagAdapter(R.layout.item_bbs_left_sub, listName2, false);
            final BBSTitleTagAdapter adapter3 = new BBSTitleTagAdapter(R.layout.item_bbs_left_sub2, listName3, false);
            recyclerView1.setAdapter(adapter1);
            recyclerView2.setAdapter(adapter2);
            recyclerView3.setAdapter(adapter3);
            // A grid position matches the same index in the first entry's sub list, because
            // listName1 was built in that order; the dialog is dismissed before the listener runs.
            adapter1.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    sAlertDialog.dismiss();
                    MainTabPOJO.BbsBean.SubBean subBean = beanList.get(0).getSub().get(position);
                    // The listener gets the full name, while the grid shows the short name.
                    onAllBBSBlockListener.onBBSBlockListener(subBean.getId(),subBean.getFullName());
                }
            });

            adapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    sAlertDialog.dismiss();
                    MainTabPOJO.BbsBean.SubBean subBean = beanList.get(1).getSub().get(position);
                    onAllBBSBlockListener.onBBSBlockListener(subBean.getId(),subBean.getFullName());
                }
            });

            adapter3.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    sAlertDialog.dismiss();
                    // The third grid starts at beanList index 2, so position 0 maps to
                    // beanList.get(2).
                    MainTabPOJO.BbsBean bbsBean = beanList.get(position+2);
                    onAllBBSBlockListener.onBBSBlockListener(bbsBean.getId(),bbsBean.getFullName());
                }
            });



        }
    }


    //升级提示
    public static void showUpdate(Context context, final OnDialogClickListener onDialogClickListener) {
        createDialog(context);
        // Back and outside taps do not close this prompt; only its buttons do.
        sAlertDialog.setCancelable(false);
        Window window = sAlertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.view_app_update);
            final Button cancel = (Button) window.findViewById(R.id.btn_cancel);
            final Button sure = (Button) window.findViewById(R.id.btn_sure);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog. Sure closes it and notifies the listener, but
                    // with a null listener it does nothing and the dialog stays open.
                    if (v.getId() == R.id.btn_cancel) {
                        sAlertDialog.dismiss();
                    } else if (onDialogClickListener != null) {
                        sAlertDialog.dismiss();
                        onDialogClickListener.onDialogClick(R.id.btn_sure);
                    }
                }
            };
            cancel.setOnClickListener(onClickListener);
            sure.setOnClickListener(onClickListener);
        }
    }


    //升级提示
    public static void showMustUpdate(Context context, final OnDialogClickListener onDialogClickListener) {
        createDialog(context);
        sAlertDialog.setCancelable(false);
        Window window = sAlertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.view_app_update);
            final Button cancel = (Button) window.findViewById(R.id.btn_cancel);
            final Button sure = (Button) window.findViewById(R.id.btn_sure);
            final View divider = window.findViewById(R.id.v_divider_vertical);
            // Uses the same layout as showUpdate but hides cancel and its divider, leaving sure as
            // the only choice.
            cancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sure does not dismiss here, so the non-cancelable dialog stays open and the
                    // listener receives btn_sure on every tap.
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onDialogClick(R.id.btn_sure);
                    }
                }
            };
            sure.setOnClickListener(onClickListener);
        }
    }

    /**
     * Clears only the reference without dismissing, so the next createDialog builds a new dialog.
     */
    public static void detach() {
        if (sAlertDialog != null) {
            sAlertDialog = null;
        }
    }

    /**
     * showUpdate and showMustUpdate both pass R.id.btn_sure as viewId.
     */
    public interface OnDialogClickListener {
        void onDialogClick(int viewId);
    }

    /**
     * Receives the id and full name of the section that was tapped.
     */
    public interface OnAllBBSBlockListener {
        void onBBSBlockListener(int id, String name);
    }

}
