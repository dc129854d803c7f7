/*
 * Shows one news article, using the id, display time, author name and avatar URL passed in the
 * launching intent. The article request runs first, and its success triggers the comment request.
 * For a logged-in user, the favorite-state request runs alongside them. The parsed article is kept
 * in newsDetailPOJO, and until it arrives the author page, commenting, sharing and favorite
 * toggling do nothing. Comments fill a RecyclerView: tapping a row opens a popup with that
 * comment's replies, and tapping a child view sends a support vote. Sticky MsgSuccess events are
 * subscribed in setView and released in onDestroy; a NEWSCOMMENT event reloads the comments and
 * raises the shown reply count.
 */
package com.evvitec.bbs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.R;
import com.evvitec.bbs.adapter.NewsDetailCommentAdapter;
import com.evvitec.bbs.adapter.NewsDetailCommentCommentAdapter;
import com.evvitec.bbs.base.BaseActivity;
import com.evvitec.bbs.msg.MsgSuccess;
import com.evvitec.bbs.net.ApiStringCallBack;
import com.evvitec.bbs.net.OKHttpGetReq;
import com.evvitec.bbs.net.OKHttpPostReq;
import com.evvitec.bbs.pojo.NewsCommentDetailPOJO;
import com.evvitec.bbs.pojo.NewsDetailPOJO;
import com.evvitec.bbs.utils.CommenUtil;
import com.evvitec.bbs.utils.GlideUtils;
import com.evvitec.bbs.utils.MyToast;
import com.evvitec.bbs.utils.SharedPreferenceUtil;
import com.evvitec.bbs.utils.umengshare.SharedUtils;
import com.evvitec.bbs.view.CircleImageView;
import com.evvitec.bbs.view.popupview.CommentPopupWindow;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InforMationNewsDetailActivity extends BaseActivity implements View.OnClickListener, SharedUtils.OnShareClickListener {
    private LinearLayout back, share, send,clickToDetail;
    private TextView title, time, reply,name;
    private ImageView favimg;
    private CircleImageView icon;
    private WebView webview;
    private RelativeLayout getReply, fav;
    private ScrollView scrollView;
    private RecyclerView recy;
    private View rootView;
    private Context mContext;
    /**
     * Article id from the "id" extra. It is sent as the article and comment query parameter and
     * used in the favorites path.
     */
    public String id;
    /**
     * Mirrors the server's favorite state. It stays false until initFavNet answers, so a tap
     * before then tries to add a favorite.
     */
    private boolean favTag=false;
    /**
     * Null until the article response is parsed. Each handler that needs article data checks it
     * first or runs only after it is set.
     */
    private NewsDetailPOJO newsDetailPOJO;
    private String sureTime;
    /**
     * Holds only the most recently opened comment popup. It is replaced on every row tap and
     * dismissed by its close button or by a key press.
     */
    private CommentPopupWindow popup;
    private String username;
    /**
     * Intent extra key that carries the avatar URL shown in the header.
     */
    public static final String ICON_URL = "icon_url";
    private String iconUrl;


    @Override
    protected boolean showTitle() {
        return false;
    }

    @Override
    public View setView() {
        mContext = this;

        // The intent must carry extras: with none, getExtras returns null and the first get
        // throws. The extras are read before initNet because every request needs id.
        Bundle extras = getIntent().getExtras();
        id = (String) extras.get("id");
        sureTime = (String) extras.get("time");
        username = (String) extras.get("user_name");
        iconUrl = extras.getString(ICON_URL);

        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_news_detail, null);
        // Because this activity registers during view creation, a sticky MsgSuccess posted earlier
        // is delivered at once. At that moment newsDetailPOJO is still null, so LoginUI skips it.
        EventBus.getDefault().register(this);
        initView();
        initNet();
        return rootView;
    }


    private void initView() {
        back = (LinearLayout) rootView.findViewById(R.id.title_detail_back);
        share = (LinearLayout) rootView.findViewById(R.id.title_detail_share);
        title = (TextView) rootView.findViewById(R.id.news_detail_title);
        icon=(CircleImageView)rootView.findViewById(R.id.news_detail_icon);
        name=(TextView)rootView.findViewById(R.id.news_detail_name);
        time = (TextView) rootView.findViewById(R.id.news_detail_time);
        webview = (WebView) rootView.findViewById(R.id.news_detail_webview);
        reply = (TextView) rootView.findViewById(R.id.news_detail_reply);
        getReply = (RelativeLayout) rootView.findViewById(R.id.news_detail_getreply);
        fav = (RelativeLayout) rootView.findViewById(R.id.news_detail_fav);
        recy = (RecyclerView) rootView.findViewById(R.id.news_detail_recy);
        scrollView = (ScrollView) rootView.findViewById(R.id.news_detail_scroll);
        send = (LinearLayout) rootView.findViewById(R.id.news_detail_send);
        clickToDetail=(LinearLayout) rootView.findViewById(R.id.clickToDetail);
        favimg=(ImageView)rootView.findViewById(R.id.news_detail_favimg);
        // Only back is wired here. The other click listeners are attached in initContentNet once
        // the requests have been issued.
        back.setOnClickListener(this);

        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.setLayoutManager(manager);

        // Any exception from the avatar load is caught and ignored, so a bad or missing URL cannot
        // stop the rest of view setup.
        try {
            Picasso.with(mContext).load(iconUrl).placeholder(R.drawable.yoona).into(icon);
        }catch (Exception e){
        }

    }

    //网络请求
    private void initNet() {
        initContentNet();
    }
    private void initCommentNet(){
        // Requests comments with tid set to the article id. Errors are ignored, which leaves any
        // current list unchanged.
        String url="https://app.forum.example"+"/news"+"/comments";
        OKHttpGetReq okHttpGetReq=new OKHttpGetReq(mContext,url);
        HashMap<String,String> map=new HashMap<>();
        map.put("tid",id.toString());
        okHttpGetReq.getDataWithParam(new com.evvitec.bbs.net.Callback() {
            @Override
            public void onError(String resp) {

            }

            @Override
            public void onResponse(String resp, int id) {
                processCommentData(resp);
            }
        },map);
    }
    private void processCommentData(String resp) {
        // Each response builds a new adapter. The listeners capture this response's POJO, so the
        // positions they receive index into its list.
        final NewsCommentDetailPOJO newsCommentDetailPOJO= MyApplication.buildGson().fromJson(resp,NewsCommentDetailPOJO.class);
        //评论列表
        NewsDetailCommentAdapter commentAdapter=new NewsDetailCommentAdapter(R.layout.item_news_detail_comment,newsCommentDetailPOJO.getList(),mContext);
        recy.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showCommentPopup(newsCommentDetailPOJO,position);
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child click inside a row counts as a support vote. The against branch of
                // setZan is not reached from here.
                setZan(newsCommentDetailPOJO, position, true);
            }
        });

    }

    private void setZan(final NewsCommentDetailPOJO newsCommentDetailPOJO, int position, boolean support) {

        // A logged-out user is sent to login and no vote is posted.
        if(!MyApplication.isLogin()){
            startActivityToLogin(mContext);
        }else {
            NewsCommentDetailPOJO.ListBean listBean=newsCommentDetailPOJO.getList().get(position);
            HashMap<String,String> map=new HashMap<>();
            map.put("user_name",MyApplication.getUserPhonePOJO().getUsername());
            map.put("author_id",""+listBean.getComment_ID());
            map.put("comment_id",""+newsDetailPOJO.getId());
            if(support){
                map.put("point","support");//赞
            }else {
                map.put("point","against");//反对
            }
            // The only reaction to success is a toast. The comment list and its counts are not
            // refreshed.
            OKHttpPostReq postReq = new OKHttpPostReq(mContext, "https://app.forum.example" + "/news" + "/point", map);
            postReq.postDataComment(new com.evvitec.bbs.net.Callback() {
                @Override
                public void onError(String resp) {

                }

                @Override
                public void onResponse(String resp, int id) {
                    MyToast.show(mContext, "点赞了点赞了");
                }
            });
        }

    }

    private void showCommentPopup(NewsCommentDetailPOJO newsCommentDetailPOJO, int position) {
        final NewsCommentDetailPOJO.ListBean commentBean = newsCommentDetailPOJO.getList().get(position);
        // A new popup is built on every tap, overwriting the previous reference, which is the one
        // later close clicks and key presses act on.
        popup = new CommentPopupWindow(mContext, this);

        // A null child list shows zero replies and leaves the popup list without an adapter. Three
        // children would show a count of 3.
        if (commentBean.getChild() == null) {
            popup.count.setText("0条回复");
        } else {
            popup.count.setText(commentBean.getChild().size() + "条回复");
        }

        GlideUtils.load(this, commentBean.getUser_info().getAvatar(), popup.icon);
        popup.content.setText(commentBean.getComment_content());
        popup.time.setText(CommenUtil.StringDataToString(commentBean.getComment_date()));
        popup.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!MyApplication.isLogin()){
                    startActivityToLogin(mContext);
                }else {
                    // Replying to a comment passes that comment's author, the article id, and the
                    // comment id as the parent. An article-level reply passes an empty parent
                    // instead.
                    sendCommentAct(commentBean.getComment_author(), String.valueOf(newsDetailPOJO.getId()), String.valueOf(commentBean.getComment_ID()));
                }
            }
        });
        initPopupRecy(popup, newsCommentDetailPOJO, position);
        // The close button is routed to this activity's onClick, where its id is matched to
        // dismiss the popup.
        popup.close.setOnClickListener(this);
    }

    private void initPopupRecy(CommentPopupWindow popup, NewsCommentDetailPOJO newsCommentDetailPOJO, int position) {

        if (newsCommentDetailPOJO.getList().get(position).getChild() != null) {
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            popup.popup_recy.setLayoutManager(manager);
            NewsDetailCommentCommentAdapter adapter = new NewsDetailCommentCommentAdapter(R.layout.item_news_comment_comment, newsCommentDetailPOJO.getList().get(position).getChild(), mContext);
            popup.popup_recy.setAdapter(adapter);
        }
    }

    //文章内容
    private void initContentNet() {
        // Fetches the article by id. On success it fills the header and web view, then chains the
        // comment request.
        String url = "https://app.forum.example" + "/news";
        OKHttpGetReq okHttpGetReq = new OKHttpGetReq(mContext, url);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id.toString());
        okHttpGetReq.getDataWithParam(new com.evvitec.bbs.net.Callback() {
            @Override
            public void onError(String resp) {
            }

            @Override
            public void onResponse(String resp, int id) {
                processData(resp);
                // Comments wait for the article because vote and reply handlers on comment rows
                // read newsDetailPOJO.getId().
                initCommentNet();//获取到文章内容，就去请求评论

            }
        }, map);
        //判断有么有登陆
        if(MyApplication.isLogin()){
            // Shares the same parameter map as the article request. The favorite check is skipped
            // entirely when logged out, so the icon keeps its default look.
            initFavNet(map);
        }


        // These listeners are set right after the requests are issued, not when they answer.
        // Handlers that need the article therefore guard on newsDetailPOJO.
        share.setOnClickListener(this);
        getReply.setOnClickListener(this);
        send.setOnClickListener(this);
        fav.setOnClickListener(this);
        clickToDetail.setOnClickListener(this);
    }


    private void initFavNet(HashMap<String,String> map) {
        //判断是否真正被收藏
        OKHttpGetReq okHttpGetReq=new OKHttpGetReq(mContext,"https://app.forum.example" + "/news/favorites/"+id);
        okHttpGetReq.getDataWithParam(new com.evvitec.bbs.net.Callback() {
            @Override
            public void onError(String resp) {

            }

            @Override
            public void onResponse(String resp, int id) {
                try {
                    JSONObject jsonObject=new JSONObject(resp);
                    String status=jsonObject.getString("status");
                    // Only "0" means not favorited, and any other status value counts as
                    // favorited. A response without status throws JSONException, which is logged
                    // and leaves favTag and the icon unchanged.
                    if(status.equals("0")){
                        //未收藏
                        favTag=false;
                    }else {
                        //已收藏
                        favTag=true;
                    }
                    setFavIcon(favTag);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },"uid", MyApplication.getUserPhonePOJO().getUid(),map);
    }

    /**
     * Single place mapping the favorite flag to its filled or outline drawable.
     */
    private void setFavIcon(boolean favTag) {
        favimg.setImageResource(favTag?R.drawable.fav_actived:R.drawable.fav_b);
    }

    private void processData(String resp) {
        // The display time comes from the intent extra, not from this response.
        newsDetailPOJO = MyApplication.buildGson().fromJson(resp, NewsDetailPOJO.class);
        title.setText(newsDetailPOJO.getTitle());
        name.setText(newsDetailPOJO.getAuthor_info().getName());
        time.setText(sureTime);
        WebSettings webSettings = webview.getSettings();
        // JavaScript is enabled for the article body. The HTML string is then rendered directly
        // with no base URL, so only its inline content and absolute references load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadsImagesAutomatically(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.loadDataWithBaseURL(null,
                newsDetailPOJO.getContent(), "text/html", "UTF-8", null);
        // The reply count arrives as a string and is shown as is. LoginUI parses this same value
        // as an integer.
        reply.setText(newsDetailPOJO.getReplies());

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.clickToDetail:
                // The author page needs author fields from the article, so taps before it arrives
                // are ignored.
                if(newsDetailPOJO==null){//文章还没到
                    break;
                }

                Intent intent=new Intent(mContext,AuthorDetailActivity.class);
                // The username comes from the intent. The avatar, description and real name come
                // from the article.
                intent.putExtra(AuthorDetailActivity.username,username);
                intent.putExtra(AuthorDetailActivity.micon,newsDetailPOJO.getAuthor_info().getAvatar());
                intent.putExtra(AuthorDetailActivity.mDesc,newsDetailPOJO.getAuthor_info().getDesc());
                intent.putExtra(AuthorDetailActivity.realname,newsDetailPOJO.getAuthor_info().getName());
                startActivity(intent);
                break;
            case R.id.title_detail_back:
                finish();
                break;

            case R.id.title_detail_share:
                SharedUtils.showShare(mContext,this);
                break;

            case R.id.news_detail_getreply:
                // Scrolls the page down toward the comment section.
                CommenUtil.scrollToPosition(mContext,scrollView);
                break;
            case R.id.news_detail_send:
                if(!MyApplication.isLogin()){
                    startActivityToLogin(mContext);
                }else {
                    if(newsDetailPOJO!=null){//文章到了才能评论
                        // An article-level comment targets the article author and passes an empty
                        // parent id.
                        sendCommentAct(newsDetailPOJO.getAuthor_info().getName(),""+newsDetailPOJO.getId(),"");
                    }
                }
                break;
            case R.id.dissmiss:
                if(popup!=null){
                    popup.dismiss();
                }
                break;
            case R.id.news_detail_fav:
                initMyFav();
                break;

            default:
                break;
        }
    }

    @Override
    public void onShareClicked(SHARE_MEDIA media) {
        // Sharing needs a chosen platform and a loaded article. The link is built from the
        // article's post name, and the article title is used as the share title.
        if(media!=null&&newsDetailPOJO!=null){
            String link="http://www.news-site.example/"+newsDetailPOJO.getPostName();
            SharedUtils.shareWeb(InforMationNewsDetailActivity.this,media,link,null,newsDetailPOJO.getTitle(),null);
        }

    }

    /**
     * The favorite button does nothing until the article has arrived. After that, favTag decides
     * between adding and removing.
     */
    private void initMyFav(){

        if(MyApplication.isLogin()){
            if(newsDetailPOJO!=null){
                if(!favTag){
                    addMyFav();
                }else {
                    deleteMyFav();
                }
            }
        }else {
            startActivityToLogin(mContext);
        }
        
        
    }

    private void deleteMyFav() {
        // Removes the favorite with a DELETE request. Only onResponse is overridden, so favTag and
        // the icon change only when a response is handled there.
        OkHttpUtils.delete()
                .addHeader("from", "android")
                .addHeader("token", SharedPreferenceUtil.getString(mContext, "TOKEN", ""))
                .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                .url("https://app.forum.example"+"/news/favorites/"+newsDetailPOJO.getId())
                .build()
                .execute(new ApiStringCallBack(mContext) {
                    @Override
                    public void onResponse(String response, int id) {
                        setFavIcon(false);
                        favTag=false;
                    }
                });

    }

    private void addMyFav() {
        // Adds the favorite with a bodiless POST to the same path that deleteMyFav uses. The local
        // state flips to favorited only in onResponse.
        OkHttpUtils.post()
                    .url("https://app.forum.example"+"/news/favorites/"+newsDetailPOJO.getId())
                    .addHeader("from","android")
                    .addHeader("token",SharedPreferenceUtil.getString(mContext,"TOKEN",""))
                    .addHeader("uid", MyApplication.getUserPhonePOJO().getUid())
                    .build()
                    .execute( new ApiStringCallBack(mContext) {
                        @Override
                        public void onResponse(String response, int id) {
                            setFavIcon(true);
                            favTag=true;
                        }
                    });

    }

    /**
     * The new-comment screen receives the author name, the article id and the parent comment id,
     * which is empty for an article-level comment.
     */
    private void sendCommentAct(String auth, String id, String parentID) {
        Intent intent=new Intent(mContext,SendNewsCommentActivity.class);
        intent.putExtra("authorname",auth);
        intent.putExtra("contentid",id);
        intent.putExtra("parent",parentID);
        startActivity(intent);
    }

    /**
     * The subscription is sticky and runs on the main thread, so it can update views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void LoginUI(MsgSuccess message) {
        String status = message.login;
        //打开本页之前发的评论仍是粘性事件，本页的评论数随文章而来
        if (status.equals("NEWSCOMMENT") && newsDetailPOJO != null) {
            initCommentNet();
            // The count is derived from the article's reply string each time, not from the text
            // currently shown. Replies "7" displays 8.
            int comment=Integer.parseInt(newsDetailPOJO.getReplies());
            int commentcount=comment+1;
            reply.setText(""+commentcount);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in setView, so the bus stops delivering events to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean doIt;
        // While a popup is showing, any key dismisses it and returns false without reaching the
        // base handler. Otherwise the key gets default handling.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            doIt = false;
        } else {
            doIt = super.onKeyDown(keyCode, event);
        }
        return doIt;
    }

}
