/*
 * Drives the profile screens from the user centre and checks what reaches the stub server and the
 * `ACache` store. The screens covered are changing the nickname, uploading an avatar from the
 * camera or the gallery, and binding WeChat. The camera and gallery flows are completed by hand:
 * `receiveResult` feeds back the started intent, and the `Gallery` provider answers the
 * media-store lookup. WeChat sign-in is steered through `UMShareAPI`'s static installed flag and
 * platform account, which `resetSignIn` puts back after each test.
 */
package com.melnono.appjlr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.user.activity.AuthorActivity;
import com.melnono.appjlr.user.activity.HeadUploadActivity;
import com.melnono.appjlr.user.activity.NickNameActivity;
import com.melnono.appjlr.user.activity.UserInfoActivity;
import com.melnono.common.cache.ACache;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Change the avatar, change the nickname, bind WeChat / QQ. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfileTest extends UserJobs {

    /**
     * The WeChat settings are static and would otherwise carry over into the next test.
     */
    @After
    public void resetSignIn() {
        // The default is restored as installed and with no platform account, which is the state
        // `bindingFailsWhenWeChatIsMissingOrTakenOrRefused` starts from.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * Opens the user info screen by tapping the avatar in the user centre.
     */
    private static UserInfoActivity userInfo() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.iv_avatar).performClick();
        // Settles pending work after the tap, before the started intent is read.
        settle();
        return next(home, UserInfoActivity.class);
    }

    /**
     * The logged-in user's row, read afresh from the server data on every call.
     */
    private static JSONObject user() {
        return server.data().find("users", "mobile", MOBILE);
    }

    /**
     * The same `ACache` instance the app uses, got through the application context.
     */
    private static ACache cache() {
        return ACache.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void changeNickname() throws Exception {
        // Seeds the cached nickname that the nickname screen shows as its starting text.
        cache().put("nick_name", "学员小林");
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.rel_nickname).performClick();
        NickNameActivity nick = next(info, NickNameActivity.class);
        EditText field = nick.findViewById(R.id.et_nickname);
        assertEquals("学员小林", field.getText().toString());
        field.setText("备考达人");
        clickText(nick.getWindow().getDecorView(), "保存");
        // The screen finishes only after the save succeeds, so this wait also waits for the
        // server's answer.
        waitUntil(nick::isFinishing);
        assertEquals("修改成功", toast());
        // The new name must be stored both on the server and in the local cache.
        assertEquals("备考达人", user().getString("nickname"));
        assertEquals("备考达人", cache().getAsString("nick_name"));
    }

    @Test
    public void emptyNicknameIsNotSent() throws Exception {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.rel_nickname).performClick();
        NickNameActivity nick = next(info, NickNameActivity.class);
        // Clears the field with its delete icon, so an empty name is what gets saved.
        nick.findViewById(R.id.iv_delete).performClick();
        clickText(nick.getWindow().getDecorView(), "保存");
        settle();
        assertEquals("请输入昵称", toast());
        // The stored nickname stays at its seeded value, so no update reached the server.
        assertEquals("学员小林", user().getString("nickname"));
    }

    @Test
    public void takenPictureIsCompressedUploadedAndSaved() throws Exception {
        // The camera permission is granted up front, so taking a photo goes straight to the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.rel_head).performClick();
        HeadUploadActivity head = next(info, HeadUploadActivity.class);
        head.findViewById(R.id.tv_takephoto).performClick();
        settle();
        // Peeks at the capture intent without removing it; the same intent is handed back below
        // with the result.
        ShadowActivity.IntentForResult camera = shadowOf(head).peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes a 3000x2000 photo where it was told to
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Creates the folder the app chose for the photo, in case it does not exist yet.
        photo.getParentFile().mkdirs();
        // At 3000×2000 the photo is large enough that the app must scale it down.
        Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        // Random opaque pixels keep the JPEG from compressing well, so the file stays large. Seed
        // 1 gives the same image on every run.
        int[] pixels = new int[3000 * 2000];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Fixes alpha at 0xFF and takes the colour from 0 to 0xFFFFFE.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        bitmap.setPixels(pixels, 0, 3000, 0, 0, 3000, 2000);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 95 keeps the source file large, so the app's own encoding comes out smaller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The result carries no data intent, as with a camera that writes to `EXTRA_OUTPUT`, so
        // the app must read the photo from that file.
        shadowOf(head).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Assumes the uploads list starts empty; the first entry is then this photo.
        waitUntil(() -> server.data().list("uploads").size() == 1);
        JSONObject upload = server.data().list("uploads").getJSONObject(0);
        // The stub server keeps uploaded files under this path relative to the working directory.
        File stored = new File("stubs/server/files/" + upload.getString("file"));
        assertTrue(stored.length() < photo.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(stored.getPath(), bounds);
        // 1500 is half of 3000, so the photo was halved in width; the height is not checked.
        assertEquals(1500, bounds.outWidth);
        stored.deleteOnExit();

        View save = view(head.getWindow().getDecorView(), "保存");
        // The save button becomes enabled only later, so the test waits for it before tapping.
        waitUntil(save::isEnabled);
        save.performClick();
        waitUntil(head::isFinishing);
        assertEquals("上传头像成功", toast());
        // The avatar is saved as the upload's `file_url` on the server and in the cache alike.
        assertEquals(upload.getString("file_url"), user().getString("avatar"));
        assertEquals(upload.getString("file_url"), cache().getAsString("user_avatar"));
    }

    /** The gallery's media store: answers the picked picture's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric builds the provider. Every query
         * answers with this one path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A single row holding one value, so it fits a query for one column, such as the file
            // path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only; inserts, deletes and updates change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedSmallPictureIsUploadedAsItIs() throws Exception {
        // Grants storage permission, so choosing from the gallery goes straight to the pick
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0007.jpg");
        // At 200×200 the picture is small enough that the app uploads it without scaling.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path must be set before the provider is registered and queried.
        Gallery.path = picture.getPath();
        // Registering under the authority `media` makes `MediaStore` content URIs resolve to
        // `Gallery`.
        Robolectric.setupContentProvider(Gallery.class, "media");
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.rel_head).performClick();
        HeadUploadActivity head = next(info, HeadUploadActivity.class);
        head.findViewById(R.id.tv_choose).performClick();
        settle();
        ShadowActivity.IntentForResult pick = shadowOf(head).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns a content URI like the one a gallery gives back, which the app must resolve
        // through the provider.
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // The upload happens in the background, so the test waits for it.
        waitUntil(() -> server.data().list("uploads").size() == 1);
        File stored = new File("stubs/server/files/" + server.data().list("uploads").getJSONObject(0).getString("file"));
        stored.deleteOnExit();
        // The stored file matches the original byte for byte, so the small picture was neither
        // scaled nor re-encoded.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(picture.toPath()),
                java.nio.file.Files.readAllBytes(stored.toPath())));
    }

    @Test
    public void bindWeChat() throws Exception {
        // The WeChat account that the stubbed sign-in returns.
        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx-openid-new");
        account.put("name", "小林");
        account.put("iconurl", "https://img.vendor.example/wx/xl.jpg");
        account.put("gender", "女");
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, account);
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.rl_author).performClick();
        AuthorActivity author = next(info, AuthorActivity.class);
        TextView wx = author.findViewById(R.id.tv_wx);
        // Both WeChat and QQ start out unbound for this user.
        assertEquals("去绑定", wx.getText().toString());
        assertEquals("去绑定", ((TextView) author.findViewById(R.id.tv_qq)).getText().toString());
        author.findViewById(R.id.rl_wx).performClick();
        // Confirms the binding dialog before sign-in starts.
        clickDialog("确定");
        waitUntil(() -> "已绑定".contentEquals(wx.getText()));
        assertEquals("wx-openid-new", user().getString("wx_openid"));
        // The account's gender is given as 女, and the server stores it as "0".
        assertEquals("0", user().getString("sex"));
        // Only the start is checked, since the saved name may differ after the account's name.
        assertTrue(cache().getAsString("nick_name").startsWith("小林"));
        // Whatever nickname was cached, the server holds the same value.
        assertEquals(cache().getAsString("nick_name"), user().getString("nickname"));
        assertEquals("https://img.vendor.example/wx/xl.jpg", cache().getAsString("user_avatar"));
    }

    @Test
    public void bindingFailsWhenWeChatIsMissingOrTakenOrRefused() throws Exception {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.rl_author).performClick();
        AuthorActivity author = next(info, AuthorActivity.class);

        // With WeChat marked as not installed, the app stops before signing in.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, false);
        author.findViewById(R.id.rl_wx).performClick();
        clickDialog("确定");
        assertEquals("您未安装微信,请安装后使用", toast());

        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        author.findViewById(R.id.rl_wx).performClick();
        clickDialog("确定");
        // No platform account is set, since `resetSignIn` cleared it, so authorization fails.
        assertTrue(toast().startsWith("授权失败 "));

        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx-openid-13900000000");
        account.put("name", "别人");
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, account);
        // Keeps this click more than a second after the previous one.
        Thread.sleep(1100);
        author.findViewById(R.id.rl_wx).performClick();
        clickDialog("确定");
        // The server rejects this `openid`, which already belongs to another user.
        waitUntil(() -> "该微信已绑定其他账号".equals(toast()));
        // The label stays at its unbound text after the rejection.
        assertEquals("去绑定", ((TextView) author.findViewById(R.id.tv_wx)).getText().toString());
    }
}
