/*
 * Shows one forum thread: the post, its comment list and buttons to share, favorite, comment and
 * jump through the replies. setView reads the thread id and registers for events, then initTopNet
 * loads the post, and processAuthorData chains the first comment page, the favorite icon and a
 * server favorite check. The post goes into a header view above a RecyclerView of comments, whose
 * adapter is rebuilt on each comment refresh, and the header is moved onto each new adapter.
 * EventBus messages re-run the comment load after a new comment, or re-read the post after login.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.BBSDetailCommentAdapter;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.Callback;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.net.OkHttpPostString;
import com.evvitec.bbs.pojo.BBSAuthorPOJO;
import com.evvitec.bbs.pojo.BBSCommentDetailPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.StatusBarUtils;
import com.evvitec.bbs.utils.umengshare.SharedUtils;
import com.evvitec.bbs.view.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSDetailActivity extends BaseActivity implements View.OnClickListener, SharedUtils.OnShareClickListener {

    private Context mContext;
    private View v;
    private LinearLayout back;

    private RecyclerView recy;
    private BBSDetailCommentAdapter commentAdapter;
    private List<BBSCommentDetailPOJO> commentDetailPOJOList;
    private RelativeLayout getReply;
    /**
     * Static, so the scroll-toggle state is shared by every instance of this screen and carries
     * over between openings; true means the next tap goes to the bottom.
     */
    private static boolean clickTime = true;
    private RelativeLayout fav;
    private String tid;

    private BBSAuthorPOJO detailPOJO;
    private CircleImageView icon;
    private TextView tv1, tv2, tv3, tv4, title, views, reply, reply_count;
    private WebView webview;
    private LinearLayout share;
    /**
     * Next comment page to request on load-more; page 1 comes from the plain request without a
     * page parameter, so paging starts at 2.
     */
    private int pageNo = 2;
    /**
     * Reply count as text from the post, kept so a new comment can bump the shown count without
     * reloading the post.
     */
    private String replies;
    private LinearLayout send;
    /**
     * Whether the thread is currently shown as a favorite; the favorite click reads it to choose
     * between delete and add.
     */
    private boolean favTag = false;
    /**
     * Server id of this user's favorite entry, sent back when deleting; "0" stands for no favorite
     * in the check branch.
     */
    private String favid = "0";
    private ImageView favImg;
    private View header;

    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.transparent);
        Bundle extras = getIntent().getExtras();
        // Requires the intent to carry extras; a missing "tid" value becomes the text "null"
        // through string concatenation.
        tid = "" + extras.get("tid");
        v = LayoutInflater.from(mContext).inflate(R.layout.activity_bbs_detail_org, null);
        // Because the subscriber is sticky, EventBus hands over the latest matching sticky event
        // while registering, so LoginUI can run here before any network data exists.
        EventBus.getDefault().register(this);
        initData();
        return v;
    }

    private void initData() {
        back = (LinearLayout) v.findViewById(R.id.title_detail_back);
        share = (LinearLayout) v.findViewById(R.id.title_detail_share);
        recy = (RecyclerView) v.findViewById(R.id.bbs_detail_recy);
        getReply = (RelativeLayout) v.findViewById(R.id.bbs_detail_getreply);
        fav = (RelativeLayout) v.findViewById(R.id.bbs_detail_fav);
        send = (LinearLayout) v.findViewById(R.id.bbs_detail_comment);
        reply_count = (TextView) v.findViewById(R.id.bbs_detail_count);
        favImg = (ImageView) v.findViewById(R.id.fav_img);
        // Only back is wired now; the other buttons get listeners in processCommentData, after the
        // post and comments have arrived.
        back.setOnClickListener(this);
        initTopNet();
    }

    private void initFavData() {
        if (MyApplication.isLogin())
            initMyFav("check");
    }

    /**
     * Fetches the post, sending the logged-in user's uid, or an empty uid when logged out.
     */
    private void initTopNet() {
        String url = "https://app.board.example/bbs?tid=" + tid;
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
        String uid = "";
        if (MyApplication.isLogin()) {
            uid = MyApplication.getUserPhonePOJO().getUid();

        }
        okHttpGetReq.getDataWithParam(new Callback() {
                                          @Override
                                          public void onError(String resp) {
                                              processAuthorData(resp);
                                          }

                                          @Override
                                          public void onResponse(String resp, int id) {
                                              processAuthorData(resp);
                                          }
                                      },
                "uid",
                uid);
    }

    /**
     * Order matters: detailPOJO must be set before initBottomNet, because building the header on
     * the first comment response reads it.
     */
    private void processAuthorData(String resp) {
        detailPOJO = MyApplication.buildGson().fromJson(resp, BBSAuthorPOJO.class);
        initBottomNet(true);
        initFavId(detailPOJO);
        // The icon is first set from the post's own favid, then corrected by the server check if
        // the user is logged in.
        initFavData();
    }

    private void initFavId(BBSAuthorPOJO detailPOJO) {
        // Sets only the icon; the favid and favTag fields are left for initMyFav to update.
        if (detailPOJO.getFavid() == 0) {
            setFavIcon(false);
        } else {
            setFavIcon(true);
        }
    }

    /**
     * isFirst is true only for the first load, where the header is built; refreshes pass false and
     * reuse the existing header.
     */
    private void initBottomNet(final boolean isFirst) {
        String url = "https://app.board.example/bbs/comments";
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", tid);
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
        okHttpGetReq.getDataWithParam(new Callback() {
            @Override
            public void onError(String e) {
                if (isFirst) {//缓存不分帖子，不拿来用：评论没到也要显示帖子和按钮
                    // On a failed first load an empty comment object is parsed, so the post,
                    // header and buttons still appear with no comments; failed refreshes change
                    // nothing.
                    processCommentData("{\"list\":{}}", true);
                }
            }

            @Override
            public void onResponse(String comment, int id) {
                processCommentData(comment, isFirst);
            }
        }, map);
    }

    private void processCommentData(String comment, boolean isFirst) {
        // A fresh list on every call, so a refresh replaces all loaded pages, and paging restarts
        // at page 2.
        commentDetailPOJOList = new ArrayList<>();
        pageNo = 2;//从第一页重新开始
        try {
            JSONObject listJson = new JSONObject(comment);
            // The server returns comments as an object keyed by some id, not as an array; list
            // order follows the keys() iteration.
            JSONObject list = listJson.getJSONObject("list");
            for (Iterator<String> keys = list.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject jsonobj = list.optJSONObject(key);
                String commentNew = jsonobj.toString();
                BBSCommentDetailPOJO commentPojo = MyApplication.buildGson().fromJson(commentNew, BBSCommentDetailPOJO.class);
                commentDetailPOJOList.add(commentPojo);
            }
        } catch (JSONException e) {
            // A parse failure keeps whatever comments were added before it, and the screen is
            // still set up below.
            e.printStackTrace();
        }
        // Set here rather than in initData so the buttons do nothing until the post and the first
        // comment response are ready.
        share.setOnClickListener(this);
        getReply.setOnClickListener(this);
        fav.setOnClickListener(this);
        send.setOnClickListener(this);
        initRecy(isFirst);
    }

    private void initRecy(boolean isFirst) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);
        // A new adapter on every call, bound to the current comment list; the old adapter and its
        // load-more state are dropped.
        commentAdapter = new BBSDetailCommentAdapter(R.layout.item_bbs_comment, commentDetailPOJOList, mContext);
        initHeadr(isFirst);

        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Replying to a comment passes that comment's author id as fid and its pid as the
                // parent.
                sendCommentAct(commentDetailPOJOList.get(position).getAuthor_info().getName(),
                        tid,
                        commentDetailPOJOList.get(position).getAuthor_info().getId(),
                        commentDetailPOJOList.get(position).getPid());
            }
        });
        // Load-more is attached only when the first page held at least 14 comments; shorter first
        // pages are treated as complete.
        if (commentDetailPOJOList.size() >= 14) {
            commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    String url = "https://app.board.example/bbs/comments";
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tid", tid);
                    // Example: the first call asks for page 2; a full page of 15 moves pageNo to
                    // 3, while a page of 7 is appended and ends paging.
                    map.put("page", "" + pageNo);
                    final List<BBSCommentDetailPOJO> loadMore = new ArrayList<>();
                    OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
                    okHttpGetReq.getDataWithParamLoadMore(new Callback() {
                        @Override
                        public void onError(String e) {

                        }

                        @Override
                        public void onResponse(String comment, int id) {
                            try {
                                JSONObject listJson = new JSONObject(comment);
                                JSONObject list = listJson.getJSONObject("list");


                                for (Iterator<String> keys = list.keys(); keys.hasNext(); ) {
                                    String key = keys.next();
                                    JSONObject jsonobj = list.optJSONObject(key);
                                    String commentNew = jsonobj.toString();
                                    BBSCommentDetailPOJO loadMoreData = MyApplication.buildGson().fromJson(commentNew, BBSCommentDetailPOJO.class);
                                    loadMore.add(loadMoreData);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Pages are added to the adapter, not to commentDetailPOJOList
                            // directly; which list the item click sees then depends on how the
                            // adapter stores added data.
                            if (loadMore.size() > 0) {
                                //不是整页即为最后一页
                                if (loadMore.size() != 15) {
                                    commentAdapter.addData(loadMore);
                                    commentAdapter.loadMoreEnd(true);
                                } else {
                                    commentAdapter.addData(loadMore);
                                    commentAdapter.loadMoreComplete();
                                    pageNo++;
                                }
                            } else {
                                //没了
                                commentAdapter.loadMoreEnd(true);
                            }
                        }
                    }, map);
                }
            });
        }
    }

    /**
     * Only the first call inflates and fills the header, so on a refresh the post's fields are not
     * re-read from detailPOJO.
     */
    private void initHeadr(boolean isFirst) {
        if (isFirst) {
            header = LayoutInflater.from(mContext).inflate(R.layout.header_bbs_detail, null);
            icon = (CircleImageView) header.findViewById(R.id.bbs_detail_icon);
            tv1 = (TextView) header.findViewById(R.id.bbs_detail_tv1);
            tv2 = (TextView) header.findViewById(R.id.bbs_detail_tv2);
            tv3 = (TextView) header.findViewById(R.id.bbs_detail_tv3);
            tv4 = (TextView) header.findViewById(R.id.bbs_detail_tv4);
            title = (TextView) header.findViewById(R.id.bbs_detail_title);
            views = (TextView) header.findViewById(R.id.bbs_detail_views);
            reply = (TextView) header.findViewById(R.id.bbs_detail_reply);
            // The post's avatar, with a local drawable shown while it loads or if it fails.
            Picasso.with(mContext).load(detailPOJO.getAuthor_info().getAvatar()).placeholder(R.drawable.yoona).into(icon);
            tv1.setText(detailPOJO.getAuthor_info().getName() + "(" + detailPOJO.getAuthor_info().getId() + ")");
            // Fixed placeholder text; the post data fills no value here.
            tv2.setText("暂无");
            tv3.setText(CommenUtil.StringDataToString(detailPOJO.getLastpost()));
            tv4.setText(detailPOJO.getCategory().getName());
            title.setText(detailPOJO.getTitle());
            views.setText("" + detailPOJO.getViews());
            replies = detailPOJO.getReplies();
            // Fills both the header count and the bottom-bar count from the same value; replies is
            // saved for later increments.
            reply_count.setText(detailPOJO.getReplies().toString());
            reply.setText(detailPOJO.getReplies().toString());
            WebView webview = (WebView) header.findViewById(R.id.bbs_detail_webview);
            WebSettings settings = webview.getSettings();
            settings.setSupportZoom(true);
            settings.setLoadsImagesAutomatically(true);
            webview.setBackgroundColor(Color.TRANSPARENT);
            // A null base URL means relative links and images in the post's HTML have nothing to
            // resolve against.
            webview.loadDataWithBaseURL(null, detailPOJO.getContent(), "text/html", "UTF-8", null);
            commentAdapter.addHeaderView(header);
        } else if (header != null) {
            ((ViewGroup) header.getParent()).removeView(header);
            commentAdapter.addHeaderView(header);
        }

        // Set after the header is attached so the new adapter shows the header as it is installed.
        recy.setAdapter(commentAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_detail_back:
                finish();
                break;
            case R.id.title_detail_share:
                SharedUtils.showShare(mContext, this);
                break;
            case R.id.bbs_detail_getreply:
                if (clickTime) {
                    // The count is what the adapter reports, header and any footer included, so
                    // count - 1 is its last position.
                    int count = commentAdapter.getItemCount();
                    recy.scrollToPosition(count - 1);
                    clickTime = false;
                } else {
                    recy.scrollToPosition(0);
                    clickTime = true;
                }
                break;
            case R.id.bbs_detail_fav:
                if (MyApplication.isLogin()) {
                    // favTag decides the action; an empty op asks the server to add the favorite.
                    if (favTag == true) {
                        MyToast.show(mContext, "删除收藏");
                        initMyFav("delete");
                    } else {
                        MyToast.show(mContext, "添加收藏");
                        initMyFav("");
                    }
                } else {
                    // Logged-out users are sent to login; the LOGIN event then refreshes the
                    // favorite state.
                    startActivityToLogin(mContext);
                }
                break;
            case R.id.bbs_detail_comment:
                // The top-level comment passes the category id as fid and an empty parent, unlike
                // replies to a comment.
                sendCommentAct(detailPOJO.getAuthor_info().getName(), tid, detailPOJO.getCategory().getId(), "");
                break;
        }
    }

    /**
     * tag is the op sent to the server: "check", "delete", or "" to add; the response handling
     * then branches on the same tag.
     */
    private void initMyFav(final String tag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(detailPOJO.getId()));
        map.put("op", tag);
        if (tag.equals("delete")) {
            // Delete needs the favid returned earlier by a check or an add.
            map.put("favid", favid);
        }
        OkHttpPostString.postString(mContext, "https://app.board.example/bbs/favorites", map, "uid",
                MyApplication.getUserPhonePOJO().getUid(), new Callback() {
            @Override
            public void onError(String e) {
                MyToast.show(mContext, e.toString());
            }

            @Override
            public void onResponse(String favIn, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(favIn);
                    // On success the server's favid replaces the stored one; if parsing fails,
                    // favid keeps its earlier value.
                    favid = jsonObject.getString("favid");
                } catch (JSONException e) {
                    setFavIcon(false);
                    favTag = false;
                }
                if (tag.equals("delete")) {
                    setFavIcon(false);
                    favTag = false;
                } else if (tag.equals("check")) {
                    // Example: a check response of {"favid":"37"} shows the active icon and sets
                    // favTag, while "0" shows the plain icon.
                    if (favid.equals("0")) {
                        setFavIcon(false);
                        favTag = false;
                    } else {
                        setFavIcon(true);
                        favTag = true;
                    }
                } else {
                    // Any other tag, here the add, marks the thread as a favorite whatever favid
                    // came back.
                    setFavIcon(true);
                    favTag = true;
                }
            }
        });
    }

    private void setFavIcon(boolean actived) {
        favImg.setImageResource(actived ? R.drawable.fav_actived : R.drawable.fav_b);
    }

    private void sendCommentAct(String authorname,
                                String tid,
                                String fid, String parent) {
        Intent intent = new Intent(mContext, SendBBSCommentActivity.class);
        intent.putExtra("authorname", authorname);
        intent.putExtra("tid", tid);
        intent.putExtra("fid", fid);
        intent.putExtra("parent", parent);
        startActivity(intent);
    }

    /**
     * Runs on the main thread because it touches views; sticky means it may also fire on register
     * with an event posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void LoginUI(MsgSuccess message) {
        if (message.login.equals("BBSCOMMENT")) {
            // After a new comment, comments reload with isFirst false, which rebuilds the adapter
            // but keeps the existing header.
            initBottomNet(false);
            // Requires replies to hold a decimal integer, set when the header was built; example:
            // "12" becomes "13" in both count views.
            int count = Integer.parseInt(replies);
            replies = "" + (count + 1);
            reply.setText(replies);
            reply_count.setText(replies);
        }
        if (message.login.equals("LOGIN")) {
            String url = "https://app.board.example/bbs?tid=" + tid;
            OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
            String uid = "";
            if (MyApplication.isLogin()) {
                uid = MyApplication.getUserPhonePOJO().getUid();

            }
            okHttpGetReq.getDataWithParam(new Callback() {
                                              @Override
                                              public void onError(String resp) {
                                                  processAuthorData(resp);
                                              }

                                              @Override
                                              public void onResponse(String resp, int id) {
                                                  // After login only the post data and favorite icon
                                                  // are refreshed; comments and header stay as they
                                                  // were.
                                                  detailPOJO = MyApplication.buildGson().fromJson(resp, BBSAuthorPOJO.class);
                                                  initFavId(detailPOJO);
                                              }
                                          },
                    "uid",
                    uid);
        }
    }

    @Override
    public void onShareClicked(SHARE_MEDIA media) {
        // A null media means no share target was chosen, so nothing is shared.
        if (media != null) {
            String url = "http://www.board.example/thread-" + tid + "-1-1.html";
            SharedUtils.shareWeb(this, media, url, null, detailPOJO.getTitle(),
                    null);
        }
    }


    @Override
    protected void onDestroy() {
        // Balances the register in setView so the bus stops holding this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
