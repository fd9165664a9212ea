/*
 * Shows the signed-in user's profile screen: name, avatar, and counts of responses to the user,
 * topics the user wrote and unseen responses. The three counts come from background queries
 * started in onCreate, and the avatar comes from the disk cache or else from the server. The
 * loading dialog is opened by setUserImage during initView. Each query callback and the avatar
 * loader sets its own completion flag and calls shutDialogshow, which closes the dialog once all
 * four flags are true. The query results stay in static lists that onClick checks before opening a
 * list screen, and every click first checks the network state.
 */
package userCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirarel.CircleImageView;
import prirarel.LoadingDialog;
import prirarel.MyApp;
import prirarel.NetStateAndSet;
import prirarel.updateAppVision;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetDataCallback;
import com.example.zhiyuanmishu.ACache;
import com.example.zhiyuanmishu.R;

import java.util.List;

import melleLia.LoginActivity;

/**
 * Each list row opens its screen only when its query has returned at least one row; otherwise it
 * shows a toast.
 */
public class UserCenterActivity extends Activity implements View.OnClickListener {
    LinearLayout msgCenter, myPublish, myResponse, Update, About,myMsg,ClearCache;
    TextView Exit;
    TextView userCenterUserName;
    TextView myPublishNum;
    TextView myResponseNum;
    TextView myNewMsgNum;
    /**
     * Set only by successful query callbacks and null until then, which the items take as empty;
     * being static, they keep the last result across instances.
     */
    static List<AVObject> myNewMessage;
    static List<AVObject> myAllPublish;
    static List<AVObject> myAllResponse;
    NetStateAndSet netStateAndSet;
    AVUser currentUser;
    CircleImageView userImage;

    /**
     * Holds the last avatar taken from the disk cache or the network; being static, it outlives
     * the activity and each load overwrites it.
     */
    static Bitmap UserImagebitmap = null;
    LoadingDialog dialog;
    /**
     * One completion flag each for the three queries and the avatar load; each is set when its
     * work ends, on success or failure, and none is ever reset.
     */
    boolean myResponseifSerchOver=false;
    boolean myPublishifSearchOver=false;
    boolean newMsgifSearchOver=false;
    boolean setUserImageifSearchOver=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_center);
        // Read once here; initView and all three queries below take their user from this field.
        currentUser = AVUser.getCurrentUser();
        // Must run before the queries: through setUserImage it creates and shows the dialog that
        // their callbacks later dismiss.
        initView();
        netStateAndSet = new NetStateAndSet(this);

        // The three queries run concurrently and their callbacks may arrive in any order, which is
        // why completion is tracked by flags rather than by call order.
        getMyResponse(currentUser, myResponseNum);
        getMyPublish(currentUser, myPublishNum);
        getMyNewMessage(currentUser, myNewMsgNum);

    }

    /**
     * Binds the views, fills in the user name, starts the avatar load and makes this activity the
     * click listener for eight rows and buttons.
     */
    private void initView() {
        msgCenter = (LinearLayout) findViewById(R.id.mes_center);
        myPublish = (LinearLayout) findViewById(R.id.my_publish);
        myResponse = (LinearLayout) findViewById(R.id.my_response);
        Update = (LinearLayout) findViewById(R.id.update);
        About = (LinearLayout) findViewById(R.id.user_center_about);
        myMsg = (LinearLayout) findViewById(R.id.my_msg);
        ClearCache=(LinearLayout) findViewById(R.id.clear_cache);
        userImage=(CircleImageView)findViewById(R.id.user_center_image);
        Exit = (TextView) findViewById(R.id.exit);
        userCenterUserName = (TextView) findViewById(R.id.user_center_username);
        myPublishNum = (TextView) findViewById(R.id.my_publish_num);
        myResponseNum = (TextView) findViewById(R.id.my_response_num);
        myNewMsgNum = (TextView) findViewById(R.id.my_new_msg_num);
        // For a non-anonymous user setUserImage sets this name again from the same field.
        userCenterUserName.setText(AVUser.getCurrentUser().getString(
                "honeyName"));
        setUserImage(AVUser.getCurrentUser(), userImage);
        Exit.setOnClickListener(this);
        myMsg.setOnClickListener(this);

        msgCenter.setOnClickListener(this);
        ClearCache.setOnClickListener(this);
        myPublish.setOnClickListener(this);
        myResponse.setOnClickListener(this);
        About.setOnClickListener(this);
        Update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While offline, every click goes to the network-settings helper and the chosen action is
        // dropped.
        if (!netStateAndSet.netState()) {
            netStateAndSet.setNetState();
        } else {
            switch (v.getId()) {
                // Both this row and the response row open myNewMsgActivity; the "Flag" extra is
                // true here and false there, so that screen can tell unseen responses from all
                // responses.
                case R.id.mes_center:
                    // 既然有新消息
                    if (myNewMessage != null && myNewMessage.size() != 0) {
                        Intent intentmyNewMsg = new Intent(UserCenterActivity.this,
                                myNewMsgActivity.class);
                        Bundle data1 = new Bundle();
                        data1.putBoolean("Flag", true);
                        intentmyNewMsg.putExtras(data1);
                        startActivity(intentmyNewMsg);
                    }//没有新消息
                    else {
                        Toast.makeText(getApplicationContext(), "您暂无新消息",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.my_publish:
                    //查询后的所有的消息>0
                    if (myAllPublish != null && myAllPublish.size() != 0) {
                        Intent intentmyPublish = new Intent(UserCenterActivity.this,
                                myPublishActivity.class);
                        startActivity(intentmyPublish);
                    }//没有消息
                    else {
                        Toast.makeText(getApplicationContext(), "您未发表主题",
                                Toast.LENGTH_LONG).show();
                    }

                    break;
                case R.id.my_response:
                    if (myAllResponse != null && myAllResponse.size() != 0) {
                        Intent intentmyNewMsg = new Intent(UserCenterActivity.this,
                                myNewMsgActivity.class);
                        Bundle data2 = new Bundle();
                        data2.putBoolean("Flag", false);
                        intentmyNewMsg.putExtras(data2);

                        startActivity(intentmyNewMsg);
                    } else {
                        Toast.makeText(getApplicationContext(), "您无回复信息",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.my_msg:
                    // Anonymous users may not edit profile data and only get a toast.
                    if(!currentUser.isAnonymous()){
                        Intent intentchangeUserMsg=new Intent(this,changeUserMsgActivity.class);
                        startActivity(intentchangeUserMsg);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "您是游客身份，请先登陆",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                // Clears the AVQuery result cache and the app's ACache, which holds the avatar
                // bitmaps keyed by user objectId, so the next avatar load must reach the network.
                case R.id.clear_cache:
                    AVQuery.clearAllCachedResults();
                    MyApp myApp=(MyApp) getApplicationContext();

                    ACache mCache =myApp.getmCache();

                    // This replaces the dialog field that shutDialogshow dismisses; here it is
                    // shown and dismissed within the same click handler.
                    dialog=new LoadingDialog(this, "正在清除缓存");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    mCache.clear();
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(),"缓存清除成功",Toast.LENGTH_LONG).show();
                    break;
                case R.id.update:
                    updateAppVision updateappvision=new updateAppVision(this,
                            false);
                    updateappvision.getAndMatchAppVision();
                    break;
                case R.id.user_center_about:
                    Intent intentSoftAbout = new Intent(
                            UserCenterActivity.this, SoftAboutActivity.class);
                    startActivity(intentSoftAbout);
                    break;
                // Logs out, opens the login screen and finishes this activity so Back does not
                // return to it; for an anonymous user this button reads as a login button but runs
                // the same code.
                case R.id.exit:
                    AVUser.logOut();
                    Intent intentLogin = new Intent(UserCenterActivity.this,
                            LoginActivity.class);
                    startActivity(intentLogin);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches every Response whose ResponseOfUserId is the user's objectId, oldest first,
     * including the topic writer's and responder's images for the list screen. On success it
     * writes the count into tv and keeps the list; on failure it only logs, so the static list
     * keeps whatever an earlier run stored.
     */
    private void getMyResponse(AVUser currentUser, final TextView tv) {
        AVQuery<AVObject> query = AVQuery.getQuery("Response");
        query.whereEqualTo("ResponseOfUserId", currentUser.getObjectId());
        Log.d("UserId", currentUser.getObjectId());
        query.orderByAscending("createdAt");
        query.include("TopicOf.Writer.UserImage");
        query.include("Responser.UserImage");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    Log.d("myResponse", "查询到" + avObjects.size()
                            + " 条符合条件的数据");
                    tv.setText(avObjects.size() + "");
                    myAllResponse = avObjects;
                } else {
                    Log.d("失败", "查询错误: " + e.getMessage());
                }
                // Set after success and failure alike, so a failed query still lets the dialog
                // close.
                myResponseifSerchOver=true;
                shutDialogshow();
            }
        });
    }

    /**
     * Fetches the user's own topics, oldest first, and stores them and their count the same way
     * getMyResponse does.
     */
    private void getMyPublish(AVUser currentUser, final TextView tv) {
        AVQuery<AVObject> query = AVQuery
                .getQuery("Topic");
        // Topics are matched on the Writer pointer to the user object, whereas responses are
        // matched on the objectId string.
        query.whereEqualTo("Writer", currentUser);
        query.include("Writer.UserImage");
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    Log.d("成功", "查询到" + avObjects.size()
                            + " 条符合条件的数据");
                    tv.setText(avObjects.size() + "");
                    myAllPublish = avObjects;
                } else {
                    Log.d("失败", "查询错误: " + e.getMessage());
                }
                myPublishifSearchOver=true;
                shutDialogshow();
            }
        });
    }

    /**
     * Shows the loading dialog, then finds the avatar: first ACache under the user's objectId,
     * then a user query that includes the UserImage file, then that file's bytes, decoded and
     * written back to ACache.
     */
    private void setUserImage(final AVUser currentUser,final CircleImageView UserImage){
        dialog =new LoadingDialog(this,
                "正在载入用户信息");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (!currentUser.isAnonymous()) {
            userCenterUserName.setText(currentUser.getString("honeyName"));
                    final String UserimageObjectId= currentUser.getObjectId();
                    MyApp myApp=(MyApp) getApplicationContext();

                    final ACache mCache =myApp.getmCache();
                    // A hit here sets the avatar flag without any network work, so the dialog then
                    // waits only for the three count queries.
                    UserImagebitmap=(mCache.getAsBitmap(UserimageObjectId));
                    if(UserImagebitmap!=null){
                        UserImage.setImageBitmap(UserImagebitmap);
                        Log.d("Imagetest", "UserImagebitmap从磁盘中找到了");
                        setUserImageifSearchOver=true;
                        shutDialogshow();
                    }
                    else{
                        Log.d("Imagetest", "UserImagebitmap从磁盘中未到了，到网络获取");
                        AVQuery<AVUser> query=AVUser.getQuery();
                        // CACHE_ELSE_NETWORK answers from AVQuery's cached result when one exists
                        // and goes to the network only otherwise.
                        query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
                        query.whereEqualTo("objectId", currentUser.getObjectId());
                        query.include("UserImage");
                        query.findInBackground(new FindCallback<AVUser>() {
                            
                            @Override
                            public void done(List<AVUser> avobject, AVException e) {
                                
                                // With no UserImage file, or no answer, the default user_model drawable is shown.
                                if(e!=null||avobject.isEmpty()||avobject.get(0).getAVFile("UserImage")==null){
                                    userImage.setImageDrawable(getResources().getDrawable(R.drawable.user_model));//头像
                                    setUserImageifSearchOver=true;
                                    shutDialogshow();
                                }
                                else{
                                    AVFile UserImage=avobject.get(0).getAVFile("UserImage");
                                    UserImage.getDataInBackground(new GetDataCallback() {
                                        
                                        @Override
                                        public void done(byte[] data, AVException e) {
                                          Log.d("Imagetest", "UserImagebitmap从网络获取到了");
                                          // The flag is set before decoding, so the dialog can
                                          // close even if the bytes do not decode or do not come.
                                          setUserImageifSearchOver=true;
                                          shutDialogshow();
                                          // A download error leaves the bitmap null;
                                          // decodeByteArray also returns null when the bytes are
                                          // not an image.
                                          UserImagebitmap=e!=null?null:BitmapFactory.decodeByteArray(data, 0, data.length);
                                          if(UserImagebitmap!=null){
                                              Log.d("Imagetest", "UserImagebitmap从网络获取到了，而且不为空");
                                              userImage.setImageBitmap(UserImagebitmap);
                                              // Caching under the objectId lets the next screen
                                              // find the avatar at the ACache lookup without a
                                              // network call.
                                              mCache.put(UserimageObjectId, UserImagebitmap);
                                          }else
                                              Log.d("Imagetest", "UserImagebitmap从网络获取到了,为空值");
                                        }
                                    });
                                }
                            }
                        });
                       
                    }
           
        }else{
            // The anonymous path sets the flag but does not call shutDialogshow; the dialog closes
            // when the last of the three queries calls it.
            setUserImageifSearchOver=true;
            Exit.setText("登陆");
        }
    }
    /**
     * Same query as getMyResponse limited to responses the user has not seen. For example, with 5
     * responses of which 2 have IfSee false, myResponseNum shows 5 and myNewMsgNum shows 2.
     */
    private void getMyNewMessage(AVUser currentUser, final TextView tv) {
        AVQuery<AVObject> query = AVQuery.getQuery("Response");
        query.whereEqualTo("ResponseOfUserId", currentUser.getObjectId());
        query.whereEqualTo("IfSee", false);
        query.orderByAscending("createdAt");
        query.include("TopicOf.Writer.UserImage");
        query.include("Responser.UserImage");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    // On success a null list is skipped, leaving both the count text and
                    // myNewMessage unchanged.
                    if (avObjects != null) {
                        tv.setText(avObjects.size() + "");
                        myNewMessage = avObjects;
                    }
                } else {
                    Log.d("aed", "查询错误: " + e.getMessage());
                }
                newMsgifSearchOver=true;
                shutDialogshow();
            }
        });
    }
    /**
     * Every completion path sets its own flag before calling this, so whichever of the four
     * finishes last is the one that closes the dialog.
     */
    private void shutDialogshow(){
        if(newMsgifSearchOver&&myPublishifSearchOver&&myResponseifSerchOver&&setUserImageifSearchOver)
            dialog.dismiss();
    }
}
