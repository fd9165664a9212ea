/*
 * Collects a profile (avatar, nickname, age, sex, subject type, grade, province) and saves it onto
 * the logged-in LeanCloud user. Sex, subject type and grade are picked through option dialogs, and
 * province through a chooser, each given the TextView it belongs to. The avatar comes back from
 * SelectUserImageActivity through onActivityResult. Pressing upload first encodes the current
 * bitmap as PNG and saves it as an AVFile. Only after that succeeds are the file and the text
 * fields put on the current user and saved, and success opens MainActivity and finishes. One
 * loading dialog field spans these async steps and is dismissed on failure, for guests, or in
 * onDestroy.
 */
package melleLia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import prirarel.CircleImageView;
import prirarel.LoadingDialog;
import prirarel.chooseProvence;
import prirarel.dialogWindows;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.example.zhiyuanmishu.MainActivity;
import com.example.zhiyuanmishu.R;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class WriteUserMsgActivity extends Activity implements android.view.View.OnClickListener {
    CircleImageView writeUserImg;
    TextView user_sex, user_subject_type, user_grade;
    Button upload_user_msg;
    Button change_img;
    EditText honey_name, user_age;
    TextView user_provence;
    Intent intent_Main;
    Bitmap bitmap;
    AVFile avFile;
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_user_msg);
        setActionBar();
        // The SDK is initialized here, before any click can reach AVUser.getCurrentUser in
        // updateUserMsg.
        initLeanCloud();
        initView();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed in the change_img case. The picked image arrives
        // as a parcelable under "userImg" inside a bundle extra that also has the key "userImg".
        // Backing out of the picker also gives code 0, with no data, and keeps the current image.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            Bundle myBundle = data.getBundleExtra("userImg");
            // The picked image replaces the default avatar from initView and is what updateUserMsg
            // uploads next.
            bitmap = myBundle.getParcelable("userImg");
            writeUserImg.setImageBitmap(bitmap);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog only exists once upload has been pressed, hence the null check.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_img://更换头像
                Intent intentChangImg = new Intent(this, SelectUserImageActivity.class);
                // Request code 0 is what onActivityResult checks for.
                startActivityForResult(intentChangImg, 0);
                break;
            case R.id.user_sex://选择性别
                String[] sex_options = new String[]{"男生", "女生"};
                // The dialog gets the target TextView along with the options; updateUserLeftMsg
                // later saves whatever text that view holds, and the same goes for subject type,
                // grade and province.
                dialogWindows dialogSex = new dialogWindows(this, user_sex, sex_options, "请选择性别");
                dialogSex.showDialog();

                break;
            case R.id.user_subject_type://科别
                String[] subject_type_options = new String[]{"文科", "理科"};
                dialogWindows dialogSubjecttype = new dialogWindows(this, user_subject_type, subject_type_options, "请选择科别");
                dialogSubjecttype.showDialog();
                break;
            case R.id.user_grade://年级
                String[] grade_options = new String[]{"高一", "高二", "高三", "大学生", "初中生"};
                dialogWindows dialogGrade = new dialogWindows(this, user_grade, grade_options, "请选择年级");
                dialogGrade.showDialog();
                break;
            case R.id.user_provence:
                chooseProvence chooseprovence = new chooseProvence(this, user_provence);
                chooseprovence.choosePro();
                break;
            case R.id.upload_user_msg://上传到服务器
                //显示正在上传
                updateUserMsg();
            default:
                break;
        }
    }

    void initView(){
        writeUserImg = (CircleImageView) findViewById(R.id.write_user_img);
        change_img = (Button) findViewById(R.id.change_img);
        upload_user_msg = (Button) findViewById(R.id.upload_user_msg);
        honey_name = (EditText) findViewById(R.id.honey_name);
        user_age = (EditText) findViewById(R.id.user_age);
        user_sex = (TextView) findViewById(R.id.user_sex);
        user_subject_type = (TextView) findViewById(R.id.user_subject_type);
        user_grade = (TextView) findViewById(R.id.user_grade);
        user_provence = (TextView) findViewById(R.id.user_provence);
        // Default avatar, so an upload without picking an image still sends a picture.
        bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.user_model);
        //注册监听器
        user_sex.setOnClickListener(this);
        user_subject_type.setOnClickListener(this);
        user_grade.setOnClickListener(this);
        upload_user_msg.setOnClickListener(this);
        change_img.setOnClickListener(this);
        // Built once here and started only after the user record saves.
        intent_Main = new Intent(this, MainActivity.class);
        user_provence.setOnClickListener(this);
    }

    private void initLeanCloud() {
        // 传入应用ID与ClientKey
        AVOSCloud.initialize(this,
                "YOUR_APP_ID",
                "YOUR_CLIENT_KEY");

        AVOSCloud.setLastModifyEnabled(true);
    }

    /**
     * Second save step, reached only from the avatar file's success callback, so avFile already
     * holds the uploaded file when it is put on the user.
     */
    private void updateUserLeftMsg(final AVUser currentUser) {
        String UserName = honey_name.getText().toString();
        String UserAge = user_age.getText().toString();
        String UserSubjectType = user_subject_type.getText().toString();
        String UserSex = user_sex.getText().toString();
        String UserGrade = user_grade.getText().toString();
        String UserProvence = user_provence.getText().toString();
        if (UserName == null || UserName.length() <= 0) {
            // An empty nickname becomes "用户" plus a five-digit number, for example 用户15000.
            UserName = "用户" + newAnonymousName();
        }
        currentUser.put("UserImage", avFile);
        currentUser.put("honeyName", UserName);
        currentUser.put("UserAge", UserAge);
        currentUser.put("SubjectType", UserSubjectType);
        currentUser.put("UserSex", UserSex);
        currentUser.put("UserGrade", UserGrade);
        currentUser.put("UserLocation", UserProvence);
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // On success the dialog is not dismissed here; finish() leads to onDestroy,
                    // which dismisses it.
                    Toast.makeText(
                            WriteUserMsgActivity.this.getApplicationContext(),
                            "资料保存成功",
                            Toast.LENGTH_LONG).show();
                    startActivity(intent_Main);
                    finish();
                } else {
                    // Failure dismisses the dialog and stays on this screen so the user can press
                    // upload again.
                    dialog.dismiss();
                    Toast.makeText(WriteUserMsgActivity.this
                                    .getApplicationContext(), "资料保存失败，请重试",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // 更新用户信息
    private void updateUserMsg() {
        final AVUser currentUser = AVUser.getCurrentUser();
        // A null current user means no one is logged in; nothing is uploaded and only a toast is
        // shown.
        if (currentUser != null) {
            // 照片上传服务器
            byte[] bytes = null;
            if (Bitmap2Bytes(bitmap) == null) {
                //默认图像
                bytes = Bitmap2Bytes(BitmapFactory.decodeResource(this
                        .getResources(), R.drawable.user_model));
                // The file is named after the user's username.
                avFile = new AVFile(currentUser.getUsername(), bytes);
            } else {
                bytes = Bitmap2Bytes(bitmap);
                avFile = new AVFile(currentUser.getUsername(), bytes);
            }
            // A new dialog per attempt; the field is shared with both save callbacks and
            // onDestroy.
            dialog=new LoadingDialog(this, "正在保存个人资料");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The user record is saved only inside this callback, so a failed image upload leaves
            // the user data untouched.
            avFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        // 用户信息保存在服务器
                        updateUserLeftMsg(currentUser);
                    } else {
                        dialog.dismiss();
                        Toast.makeText(
                                WriteUserMsgActivity.this.getApplicationContext(),
                                "头像上传失败",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            // Any dialog from an earlier attempt is closed before the guest message.
            if (dialog != null)
                dialog.dismiss();
            Toast.makeText(this.getApplicationContext(),
                    "您是游客身份，请登陆",
                    Toast.LENGTH_LONG).show();
        }

    }

    // bitmap to byte[]
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    //设置actionBar
    private void setActionBar() {
        // Needs a theme with an action bar, since getActionBar is used without a null check.
        getActionBar().setCustomView(R.layout.write_user_msg_actionbar);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);

    }

    //随机生成一个匿名名称
    private int newAnonymousName() {
        int max = 99999;
        int min = 10000;
        Random random = new Random();
        // nextInt(99999) gives 0 to 99998; taking it modulo 90000 gives 0 to 89999, and adding
        // 10000 yields 10000 to 99999. For example 95000 becomes 5000 and then 15000. Because
        // 90000 to 99998 wrap onto the low end, results from 10000 to 19998 come up about twice as
        // often.
        return random.nextInt(max) % (max - min + 1) + min;
    }

}
