/*
 * Lets the user replace their avatar in two server steps: an image is taken with the camera or
 * picked from the gallery, compressed with Luban, uploaded, and only then saved to the profile.
 * The click handler asks for a permission and starts the camera (request code 1000) or the gallery
 * picker (1001). onActivityResult finds the image file, compresses it and hands it to the upload
 * view model while previewing it in the circular view. The uploadAvatar callback stores the
 * returned id and URL and enables the greyed-out save text, whose click sends the id for the
 * profile update, after which changeInfo caches the URL and closes.
 */
package com.melnono.appjlr.user.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bumptech.glide.Glide;
import com.http.okgo.utils.OkLogger;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.user.model.AvatarBean;
import com.melnono.viewmodel.user.UpdateInfoViewModel;
import com.melnono.viewmodel.user.UploadAvatarViewModel;
import com.melnono.viewmodel.user.presenter.UpdateInfoPresenter;
import com.melnono.viewmodel.user.presenter.UploadAvatarPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//头像上传
public class HeadUploadActivity extends BaseActivity implements View.OnClickListener, UploadAvatarPresenter, UpdateInfoPresenter {
    private CircleImageView mIvHead;
    /**
     * URL returned by the last upload; written to the cache under user_avatar only once the
     * profile update reports success.
     */
    private String file_url;
    /**
     * Id of the uploaded image from the last upload callback; it stays 0 until then, which is why
     * the save text starts disabled.
     */
    private int id = 0;
    private UpdateInfoViewModel mUpdateInfoViewModel;
    private UploadAvatarViewModel mUploadAvatarViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("photo_path");
        }
        initView();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", mPhotoPath);
    }

    private void initListener() {
        findViewById(R.id.tv_takephoto).setOnClickListener(this);
        findViewById(R.id.tv_choose).setOnClickListener(this);
    }

    private void initView() {
        getToolBarHelper().setToolbarTitle("头像");
        getToolBarHelper().setToolbarRightTextVisibility(View.VISIBLE);
        getToolBarHelper().getToolbarTextRight().setText("保存");
        getToolBarHelper().getToolbarTextRight().setTextSize(15);
        getToolBarHelper().getToolbarTextRight().setTextColor(Color.parseColor("#cccccc"));
        // Stays disabled until uploadAvatar receives a result, so the update below is never sent
        // with the initial id of 0.
        getToolBarHelper().getToolbarTextRight().setEnabled(false);
        getToolBarHelper().getToolbarTextRight().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Built on the first save click and reused for later clicks, then handed to
                // unSubscribeViewModel right after creation.
                if (mUpdateInfoViewModel == null) {
                    mUpdateInfoViewModel = new UpdateInfoViewModel(mContext, HeadUploadActivity.this, HeadUploadActivity.this);
                    unSubscribeViewModel(mUpdateInfoViewModel);
                }
                // Sends the uploaded image id as a string; success comes back through changeInfo.
                mUpdateInfoViewModel.updateAvatar(id+"");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mIvHead =  findViewById(R.id.iv_head);
        // Loads the avatar URL last cached under user_avatar, falling back to the default head
        // while loading or when the load fails.
        Glide.with(this).load(mACache.getAsString("user_avatar")).dontAnimate().
                placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(mIvHead);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_head_upload;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_takephoto:
                // Camera permission is requested on every tap; a denial only shows a toast.
                new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // The target path is kept in mPhotoPath because the camera writes to
                            // the EXTRA_OUTPUT file, and onActivityResult reads the image back
                            // from that same path.
                            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //下面这句指定调用相机拍照后的照片存储的路径
                            mPhotoPath = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/temp.jpg";
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(mPhotoPath)));
                            // Request code 1000 selects the camera branch in onActivityResult.
                            startActivityForResult(intent1, 1000);
                        } else {
                            ToastUtils.showShort(mContext, "请开启拍照权限");
                        }
                    }
                });
                break;
            case R.id.tv_choose:
                new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // Picks from external image media; the returned content URI is turned
                            // into a file path by getPhotoPath.
                            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            i.setType("image/*");
                            startActivityForResult(i, 1001);//第二个参数是请求码，可以根据业务需求进行自定义
                        } else {
                            ToastUtils.showShort(mContext, "请开启相关权限");
                        }
                    }
                });
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * File the camera writes to; set just before the camera starts and read in the 1000 branch of
     * onActivityResult.
     */
    private String mPhotoPath;

    /**
     * Gallery results are recognised by request code 1001 and a non-null data URI, without
     * checking resultCode. Camera results need RESULT_OK instead, because that image is read from
     * mPhotoPath rather than from data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理调用相册
        if (data != null && data.getData() != null && requestCode == 1001) {
            String photoPath = getPhotoPath(data);
            OkLogger.e(photoPath);
            // ignoreBy(100) is Luban's size threshold below which a file is passed through
            // uncompressed; the resulting file arrives in onSuccess.
            Luban.with(this)
                    .load(photoPath)
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // Created on the first successful compression and reused for later
                            // picks.
                            if (mUploadAvatarViewModel == null) {
                                mUploadAvatarViewModel = new UploadAvatarViewModel(mContext, HeadUploadActivity.this, HeadUploadActivity.this);
                                unSubscribeViewModel(mUploadAvatarViewModel);
                            }
                            // The server reply returns through uploadAvatar, which enables saving;
                            // the preview below is drawn at once from the local file, before the
                            // server answers.
                            mUploadAvatarViewModel.uploadAvatar(file);
                            Glide.with(mContext).load(file).into(mIvHead);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(mContext, "图片压缩失败");
                        }
                    }).launch();
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Same compress-and-upload path as the gallery branch, reading the photo the camera
            // wrote to mPhotoPath.
            Luban.with(this)
                    .load(new File(mPhotoPath))
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            if (mUploadAvatarViewModel == null) {
                                mUploadAvatarViewModel = new UploadAvatarViewModel(mContext, HeadUploadActivity.this, HeadUploadActivity.this);
                                unSubscribeViewModel(mUploadAvatarViewModel);
                            }
                            mUploadAvatarViewModel.uploadAvatar(file);
                            Glide.with(mContext).load(file).into(mIvHead);

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showShort(mContext, "图片压缩失败");
                        }
                    }).launch();
        }

    }


    /**
     * Upload callback: keeps the server id and URL for the later save and switches the save text
     * from grey to the highlight colour and enabled. A new pick overwrites both values, so save
     * always sends the latest upload.
     */
    @Override
    public void uploadAvatar(AvatarBean avatarBean) {
        id = avatarBean.getId();
        file_url = avatarBean.getFile_url();
        getToolBarHelper().getToolbarTextRight().setTextColor(Color.parseColor("#feb300"));
        getToolBarHelper().getToolbarTextRight().setEnabled(true);
    }

    /**
     * Profile-update callback: caches the new URL under user_avatar, the key this screen and the
     * invite screen load the avatar from, then shows a toast and closes.
     */
    @Override
    public void changeInfo() {
        mACache.put("user_avatar",file_url+"");
        ToastUtils.showShort(mContext,"上传头像成功");
        finish();
    }

    /**
     * @return 获取相册图片路径
     */
    public String getPhotoPath(Intent data) {
        // Queries the content resolver for the DATA column of the picked URI and reads the first
        // row to get a file path that Luban can load.
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String mPicturePath = cursor.getString(columnIndex);
        cursor.close();
        return mPicturePath;
    }

}
