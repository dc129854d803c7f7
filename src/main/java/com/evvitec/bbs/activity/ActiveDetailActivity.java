/*
 * Shows one forum activity (event) and lets the user sign up, share it or share a QR poster.
 * setView copies the "Par", "Act" and "Author" parcelables from the intent into static fields and
 * fills the header views from them. When the page container reaches its bottom page, the thread's
 * HTML is fetched and shown in a WebView. The sign-up button fetches the form and then reports
 * success, reports an earlier sign-up, or opens ActiveFormActivity. The activity listens on
 * EventBus between setView and onDestroy, so the form page's "ACTIVEBAOMING" message disables the
 * button with "已报名".
 */
package com.evvitec.bbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.pojo.ActiveFormPOJO;
import com.evvitec.bbs.pojo.ActiveListPOJO;
import com.evvitec.bbs.pojo.BBSAuthorPOJO;
import com.evvitec.bbs.utils.CodeUtils;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.GlideUtils;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.evvitec.bbs.utils.umengshare.ScreenShotUtil;
import com.evvitec.bbs.utils.umengshare.ShareTask;
import com.evvitec.bbs.utils.umengshare.SharedUtils;
import com.evvitec.bbs.utils.umengshare.TaskType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ysnows.page.PageBehavior;
import com.ysnows.page.PageContainer;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActiveDetailActivity extends BaseActivity implements View.OnClickListener, SharedUtils.OnShareClickListener {

    private View rootView;
    private Context mContext;
    private LinearLayout back;
    private ImageView img;
    private TextView time;
    private TextView place;
    private ActiveFormPOJO formPOJO;
    /**
     * These static beans are set in setView from the intent and read by every later step, so
     * opening another detail screen overwrites them.
     */
    public static ActiveListPOJO.ListBean listPOJO;
    public static ActiveListPOJO.ListBean.ActivityBean activityBean;
    public static ActiveListPOJO.ListBean.AuthorInfoBean authorinfoBean;
    private TextView people;
    private LinearLayout erweima;
    private LinearLayout share;
    private TextView money;
    private Button btn;
    private TextView title;
    private TextView views;
    /**
     * Stays true until the thread HTML has been loaded. A failed fetch leaves it true, so the next
     * move to the bottom page tries again.
     */
    private boolean isFirst = true;
    private WebView webview;
    private BBSAuthorPOJO detailPOJO;
    private TextView author_desc;
    private TextView author_name;
    private ImageView author_icon;
    private TextView baoming;


    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.transparent);
        listPOJO = getIntent().getParcelableExtra("Par");
        activityBean = getIntent().getParcelableExtra("Act");
        authorinfoBean = getIntent().getParcelableExtra("Author");
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_active_detail, null);
        // Registering here pairs with the unregister in onDestroy. Because the subscriber is
        // sticky, the latest sticky MsgSuccess is delivered as soon as this registers.
        EventBus.getDefault().register(this);
        initView();

        return rootView;
    }

    public void initView() {
        back = rootView.findViewById(R.id.active_detail_back);
        erweima = rootView.findViewById(R.id.active_detail_erweima);
        share = rootView.findViewById(R.id.active_detail_share);
        btn = rootView.findViewById(R.id.active_detail_btn_);
        img = rootView.findViewById(R.id.active_detail_img);
        title = rootView.findViewById(R.id.active_detail_title);
        views = rootView.findViewById(R.id.active_detail_views);
        baoming = rootView.findViewById(R.id.active_detail_baoming);
        time = rootView.findViewById(R.id.active_detail_time);
        place = rootView.findViewById(R.id.active_detail_place);
        people = rootView.findViewById(R.id.active_detail_people);
        money = rootView.findViewById(R.id.active_detail_money);

        author_icon = rootView.findViewById(R.id.active_author_icon);
        author_name = rootView.findViewById(R.id.active_author_name);
        author_desc = rootView.findViewById(R.id.active_author_desc);

        webview = rootView.findViewById(R.id.webview);

        back.setOnClickListener(this);
        erweima.setOnClickListener(this);
        share.setOnClickListener(this);
        btn.setOnClickListener(this);

        // The page listener is attached before initData fills the views; nothing is fetched until
        // the user pages down.
        scrollContainer();

        initData();

    }

    private void initData() {
        // Any exception is swallowed, such as a null bean or a non-numeric timestamp, and the
        // views after the failing line stay unfilled.
        try  {
            GlideUtils.load(this, activityBean.getAttachurl(), img);
            GlideUtils.load(this,authorinfoBean.getAvatar(),author_icon);
            title.setText(listPOJO.getTitle());
            views.setText("浏览数:  " + listPOJO.getViews());
            // Shows applied over total places, for example 3 applied of 20 gives "已报名： 3/20".
            baoming.setText("已报名： " + activityBean.getApplynumber() + "/" + activityBean.getNumber());

            // Timestamps are in seconds, parsed as int and formatted "yyyy-MM-dd HH:mm". An empty
            // start gives a blank time. A start with an end gives "start - end", and a start alone
            // gives just the start.
            if (TextUtils.isEmpty(activityBean.getStarttimefrom())) {
                time.setText("");
            } else if (!TextUtils.isEmpty(activityBean.getStarttimeto())) {
                time.setText(CommenUtil
                        .getTimetoHMS(Integer.parseInt(activityBean.getStarttimefrom()), "yyyy-MM-dd HH:mm") + " - " + CommenUtil
                        .getTimetoHMS(Integer.parseInt(activityBean.getStarttimeto()), "yyyy-MM-dd HH:mm"));
            } else {
                time.setText(CommenUtil
                        .getTimetoHMS(Integer.parseInt(activityBean.getStarttimefrom()), "yyyy-MM-dd HH:mm"));
            }

            if (!TextUtils.isEmpty(activityBean.getStarttimefrom())) {
                int startSeconds = Integer.parseInt(activityBean.getStarttimefrom());
                // The widening to long comes before the multiply because seconds times 1000
                // overflows int. For example, 1,500,000,000 s becomes 1,500,000,000,000 ms, far
                // above 2,147,483,647.
                long startMillis = ((long) startSeconds) * 1000;
                long nowMillis = System.currentTimeMillis();
                // Only the start time is compared: once it has passed the button is disabled as
                // "已过期", even if the end time is still ahead.
                if (startMillis < nowMillis) {
                    setBtn("已过期");
                }
            }

            place.setText(activityBean.getPlace());
            people.setText("已报名" + activityBean.getApplynumber() + "人 (总名额" + activityBean.getNumber() + ")");
            // A cost of exactly "0" shows "免费"; any other value gets "元" appended, so "50" shows
            // "50元".
            if (activityBean.getCost().equals("0")) {
                money.setText("免费");
            } else {
                money.setText(activityBean.getCost() + "元");
            }
            author_name.setText(authorinfoBean.getName());
            author_desc.setText(authorinfoBean.getDesc());
        }catch (Exception e){}

    }

    /**
     * Disables the sign-up button and greys it out with the given text; it is used both for
     * expired events and after a sign-up.
     */
    private void setBtn(String s) {
        btn.setEnabled(false);
        btn.setText(s);
        btn.setBackgroundResource(R.drawable.shape_main_bg_gray);

    }

    private void scrollContainer() {
        PageContainer pageContainer = rootView.findViewById(R.id.container);
        pageContainer.setOnPageChanged(new PageBehavior.OnPageChanged() {
            @Override
            public void toTop() {

            }

            @Override
            public void toBottom() {
                // The thread is fetched only while the HTML has not yet been loaded.
                if (isFirst) {
                    initNet();
                }

            }
        });
    }

    private void initNet() {

        String url = "https://api.forum.example/bbs?tid=" + activityBean.getTid();
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
        okHttpGetReq.getData(new Callback() {
            // Errors are ignored, so the WebView stays empty and isFirst stays true.
            @Override
            public void onError(String resp) {
            }

            @Override
            public void onResponse(String resp, int id) {
                processDetailData(resp);
            }
        });

    }

    private void processDetailData(String resp) {
        // Parses the thread JSON; the WebView is filled only after this succeeds.
        detailPOJO = MyApplication.buildGson().fromJson(resp, BBSAuthorPOJO.class);
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = webview.getSettings();
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        // The HTML string from the thread content is loaded with no base URL.
        webview.loadDataWithBaseURL(null, detailPOJO.getContent(), "text/html", "UTF-8", null);
        // Cleared only after a successful load, which stops later bottom-page events from fetching
        // again.
        isFirst = false;
    }

    private void initForm() {
        // A guest is sent to login instead of fetching the form.
        if (!MyApplication.isLogin()) {
            startActivityToLogin(mContext);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("tid", String.valueOf(activityBean.getTid()));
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
    }

    private void processData(String resp) {

        // A reply that cannot be parsed as a form is taken as an existing sign-up: the code shows
        // "您已报名" and stops.
        try {
            formPOJO = MyApplication.buildGson().fromJson(resp, ActiveFormPOJO.class);
        } catch (Exception e) {
            MyToast.show(mContext, "您已报名");
            return;
        }
        // Order of checks: no form fields means sign-up is complete at once; then a status of
        // "已报名" means an earlier sign-up; otherwise the form page is opened.
        if (formPOJO.getField().size() == 0) {//不用填
            MyToast.show(mContext, "报名成功");
        } else if (formPOJO.getApply_status() != null && formPOJO.getApply_status().equals("已报名")) {//已报名
            MyToast.show(mContext, "您已报名");
        } else {
            Intent intent = new Intent(mContext, ActiveFormActivity.class);
            // The form page reads the thread id as a string under its tid key.
            intent.putExtra(ActiveFormActivity.tid, String.valueOf(activityBean.getTid()));
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.active_detail_back:
                finish();
                break;
            case R.id.active_detail_share:
                SharedUtils.showShare(mContext, this);
                break;
            case R.id.active_detail_btn_:
                initForm();
                break;
            case R.id.active_detail_erweima:
                shareActivityPic();
                break;
        }
    }

    private void shareActivityPic(){
        String link = "http://www.board.example/thread-" + activityBean.getTid() + "-1-1.html";
        // The QR code is a square 130 dp wide, converted to pixels for the bitmap.
        int widthHeightDimen = CommenUtil.dp2px(this, 130);
        Bitmap qrCode = CodeUtils.createImage(link, widthHeightDimen, widthHeightDimen, null);

        String timeText;
        // Same time rules as in initData, but here there is no try block around the parsing.
        if (TextUtils.isEmpty(activityBean.getStarttimefrom())) {
            timeText = "";
        } else if (!TextUtils.isEmpty(activityBean.getStarttimeto())) {
            timeText = CommenUtil
                    .getTimetoHMS(Integer.parseInt(activityBean.getStarttimefrom()), "yyyy-MM-dd HH:mm") + " - " + CommenUtil
                    .getTimetoHMS(Integer.parseInt(activityBean.getStarttimeto()), "yyyy-MM-dd HH:mm");
        } else {
            timeText = CommenUtil
                    .getTimetoHMS(Integer.parseInt(activityBean.getStarttimefrom()), "yyyy-MM-dd HH:mm");
        }

        // The poster shows the title, author, place, time and QR code. The chosen target comes
        // back through the listener below.
        SharedUtils.showActivityImageShare(this, listPOJO.getTitle(), authorinfoBean.getName(), activityBean
                .getPlace(), timeText, qrCode, new SharedUtils.OnShareClickListener() {
            @Override
            public void onShareClicked(final SHARE_MEDIA media) {
                // ShareTask renders the shared poster view to a bitmap and hands it to
                // bitmapReady.
                ShareTask shareTask = new ShareTask(mContext, SharedUtils.getShareView());
                shareTask.setBitmapReady(new ShareTask.BitmapReady() {
                    @Override
                    public void bitmapReady(final Bitmap bitmap) {
                        // A non-null media shares the picture to that target. Null means save it
                        // to the gallery on a background thread, and the toast is posted back to
                        // the UI thread only when saving returns non-null.
                        if (media != null) {
                            SharedUtils.sharePic((Activity) mContext, media, bitmap, null);
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ScreenShotUtil.savePicture(mContext, bitmap, 100) != null) {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MyToast.show(mContext, "图片已保存到相册");
                                            }
                                        });
                                    }
                                }}).start();
                        }
                    }
                });
                // The listener is set before execute, so it is in place when the bitmap is
                // produced.
                shareTask.execute(TaskType.BITMAP);
            }
        });
    }

    @Override
    public void onShareClicked(SHARE_MEDIA media) {
        if (media != null) {
            String sharedLink = "http://www.board.example/thread-" + activityBean.getTid() + "-1-1.html";
            SharedUtils.shareWeb(this, media, sharedLink, null, listPOJO.getTitle(), null);
        }
    }


    /**
     * Runs on the main thread, so setBtn may touch the button; ActiveFormActivity posts
     * "ACTIVEBAOMING" after a successful submit.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void LoginUI(MsgSuccess message) {//报名成功回调
        if (message.login.equals("ACTIVEBAOMING")) {
            setBtn("已报名");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
