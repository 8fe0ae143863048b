/*
 * Runs a camera screen on the legacy android.hardware.Camera API. onResume opens the camera and
 * stacks a CameraPreview and an OverCameraView overlay in the preview layout, and onPause removes
 * them and releases the camera. A shutter tap stores the JPEG bytes and freezes the preview.
 * Confirm writes the bytes to a file and opens CropActivity with that path, and cancel restarts
 * the preview. The album button goes through a storage permission check and a single-item picker
 * whose result also goes to CropActivity. Both confirm and album compare a free-use counter with a
 * remote limit unless the user is VIP, while a handler-driven autofocus loop with a 3-second
 * timeout runs in the background.
 */
package com.mg.lwxz.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.callback.ActionListener;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.R;
import com.mg.lwxz.camera.CameraImageUtils;
import com.mg.lwxz.camera.CameraPreview;
import com.mg.lwxz.camera.OverCameraView;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.CameraLimitDialog;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraActivity2 extends BaseActivity {
    /**
     * Path of the first item returned by the picker, forwarded to CropActivity.
     */
    String imagePath;
    ArrayList<Media> selectedMedia;

    private FrameLayout previewLayout;
    private ImageView albumButton;
    private ImageView takePhotoButton;
    private ImageView lightButton;
    private ImageView cancelButton;
    private ImageView sureButton;
    /**
     * These views are looked up by the same ids as the ImageView buttons, so they are the same
     * objects; they are used only to attach click listeners.
     */
    private View albumView;
    private View takePhotoView;
    private View lightView;
    private Camera camera;
    /**
     * Kept across pause and resume so onResume can put the torch back on the newly opened camera.
     */
    private boolean flashOn;
    OverCameraView overCameraView;
    /**
     * Any message, whatever its what value, triggers a focus at the fixed point (528, 1408).
     * Returning false lets the Handler's own handleMessage run, which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            focusAt(528, 1408);
            return false;
        }
    });
    /**
     * Stops overlapping focus requests in focusAt. It is cleared by the autofocus callback, the
     * timeout, onPause, a touch and the overlay's action listener.
     */
    private boolean focusing;
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            focusing = false;
            overCameraView.setFoucuing(false);
            overCameraView.resetFocusView();
            handler.removeCallbacks(focusResetTask);
        }
    };
    /**
     * Holds the latest timeout runnable so that it can be removed again by reference.
     */
    private Runnable focusResetTask;
    private CameraPreview cameraPreview;
    /**
     * JPEG bytes from the last capture. Null before any capture and after cancel.
     */
    private byte[] pictureData;
    private View cancelView;
    private View sureView;
    /**
     * While true, focusAt starts no new focus. Cancel and the overlay's action listener clear it.
     */
    private boolean capturing;

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the request code used in openPicker. A null intent shows an error toast, while an
        // empty list does nothing and leaves the camera screen open.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                //进行编辑
                if (selectedMedia.size() > 0) {
                    // Only the first item is used, which matches the max_select_count of 1 sent to
                    // the picker.
                    imagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(CameraActivity2.this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    startActivity(intent);
                    // Finishing means back from the crop screen does not return here.
                    finish();
                }
            } else {
                ToastUtils.show(CameraActivity2.this, "视频文件出错，请重新选择文件！");
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_camera;
    }

    private void bindViews(View rootView) {
        previewLayout = rootView.findViewById(R.id.camera_preview_layout);
        albumButton = rootView.findViewById(R.id.album_button);
        takePhotoButton = rootView.findViewById(R.id.take_photo_button);
        lightButton = rootView.findViewById(R.id.light_button);
        cancelButton = rootView.findViewById(R.id.m_cancle_iv);
        sureButton = rootView.findViewById(R.id.m_sure_iv);
        albumView = rootView.findViewById(R.id.album_button);
        takePhotoView = rootView.findViewById(R.id.take_photo_button);
        lightView = rootView.findViewById(R.id.light_button);
        cancelView = rootView.findViewById(R.id.m_cancle_iv);
        sureView = rootView.findViewById(R.id.m_sure_iv);
        // Each listener leads to onViewClicked, which chooses the action by view id.
        albumView.setOnClickListener(v -> onAlbumClick(v));
        takePhotoView.setOnClickListener(v -> onTakePhotoClick(v));
        lightView.setOnClickListener(v -> onLightClick(v));
        cancelView.setOnClickListener(v -> onCancelClick(v));
        sureView.setOnClickListener(v -> onSureClick(v));
    }

    private void onCancelClick(View v) {
        onViewClicked(v);
    }

    private void onSureClick(View v) {
        onViewClicked(v);
    }

    private void onTakePhotoClick(View v) {
        onViewClicked(v);
    }

    private void onLightClick(View v) {
        onViewClicked(v);
    }

    private void onAlbumClick(View v) {
        onViewClicked(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
        }
        handler.removeCallbacks(focusResetTask);
        // Clears every pending message and runnable so that no focus or timeout runs after the
        // camera is released.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera, the preview views and the focus loop are set up again in onResume.
        handler.removeCallbacksAndMessages(null);
        focusing = false;
        // The old views are bound to the camera being released, so onResume adds new ones for the
        // new instance.
        previewLayout.removeView(cameraPreview);
        previewLayout.removeView(overCameraView);
        if (camera != null) {
            camera.release();
            // Setting camera to null stops onDestroy from releasing it a second time and makes
            // focusAt skip starting a focus.
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open(0);
        // A reopened camera has default parameters, so the torch is set again. Exceptions are
        // printed and otherwise ignored.
        if (flashOn) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cameraPreview = new CameraPreview(this, camera);
        overCameraView = new OverCameraView(this);
        previewLayout.addView(cameraPreview);
        previewLayout.addView(overCameraView);
        // Starts the focus loop one second after the views are added. Each completed focus posts
        // the next one 500 ms later.
        handler.sendEmptyMessageDelayed(100, 1000);

    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.album_button:
                boolean isPermission = PermissionUtils.checkPermission(CameraActivity2.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                // Without the permission, the permission flow starts and no picker opens; the next
                // tap checks again.
                if (!isPermission) {//没有权限
                    ArrayList<String> perInfoList = new ArrayList<>();
                    perInfoList.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");
                    ArrayList<String> perList = new ArrayList<>();
                    perList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(CameraActivity2.this, perInfoList, perList);
                } else {
                    checkFreeAndPick();
                }
                break;
            case R.id.take_photo_button:
                Utils.initSDCard();

                // capturing is set before the double-click guard. A second tap within 1000 ms
                // returns without calling takePicture.
                capturing = true;
                if (Utils.isFastDoubleClick(1000)) {
                    return;
                }
                // Only the JPEG callback is given; the shutter, raw and postview callbacks are
                // null.
                camera.takePicture(null, null, null, (data, camera) -> onPictureTaken(data, camera));
                break;
            case R.id.light_button:
                // The icon is switched first. If setting the flash mode throws, for example on a
                // device without a flash, a toast is shown.
                flashOn = !flashOn;
                lightButton.setImageResource(flashOn ? R.drawable.bd_ocr_light_on : R.drawable.bd_ocr_light_off);
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    Toast.makeText(this, "该设备不支持闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.m_cancle_iv:
                // Brings back the shooting controls and restarts the preview stopped in
                // onPictureTaken. It discards the bytes and clears capturing so that focusing can
                // resume.
                lightButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                albumButton.setVisibility(View.VISIBLE);
                sureButton.setVisibility(View.GONE);
                takePhotoButton.setClickable(true);
                camera.startPreview();
                pictureData = null;
                capturing = false;
                break;

            case R.id.m_sure_iv:
                final boolean isCharged = ChargeManager.getInstance(CameraActivity2.this).isVip();

                final int freeNums = CommonSetting.instance().getCameraFreeNums();//获取免费次数
                final int picTime = RemoteConfigManager.getInstance(CameraActivity2.this).getTakePictureFreeTime();//获取拍照免费次数限制
                //没有VIP且免费次数已用完
                if (!isCharged && freeNums >= picTime) {
                    CameraLimitDialog limitDialog = new CameraLimitDialog(this);
                    limitDialog.setListener(new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            savePhoto(freeNums);

                        }
                    });
                    limitDialog.show();


                } else {
                    savePhoto(freeNums);

                }

                break;
            default:
                break;
        }
    }

    private void onPictureTaken(byte[] picData, Camera camera) {
        // Swaps the shooting controls for cancel and confirm and disables the shutter. Stopping
        // the preview keeps the captured frame on screen until cancel or save.
        lightButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        albumButton.setVisibility(View.GONE);
        sureButton.setVisibility(View.VISIBLE);
        takePhotoButton.setClickable(false);

        pictureData = picData;
        this.camera.stopPreview();
    }

    private void savePhoto(int freeNums) {
        String file = CommonConfig.getImagePath();
        // Each save overwrites the same Camera.jpg in the image directory. The free counter goes
        // up before the write is tried.
        file += "Camera.jpg";
        CommonSetting.instance().setCameraFreeNums(freeNums + 1);

        File outputFile = new File(file);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
            fileOutputStream.write(pictureData);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "图片保存失败，请重试！", Toast.LENGTH_SHORT).show();
            // Closing the stream and setting it to null here makes the finally block skip
            // post-processing and navigation, so the confirm controls stay visible.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
                fileOutputStream = null;
            }
        } finally {
            // On a successful write the file is decoded, passed through rotateBitmap with 0 and
            // saved again, then the controls are reset and CropActivity opens with the path.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                    Bitmap temp = CameraImageUtils.rotateBitmap(0, BitmapFactory.decodeFile(file));
                    CameraImageUtils.saveBitmap(temp, file);


                    lightButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    albumButton.setVisibility(View.VISIBLE);
                    sureButton.setVisibility(View.GONE);
                    takePhotoButton.setClickable(true);

                    //进行编辑
                    Intent intent = new Intent();
                    intent.setClass(CameraActivity2.this, CropActivity.class);
                    intent.putExtra("imagePath", file);
                    startActivity(intent);
                    finish();
                } catch (IOException e) {
                    // If closing or re-saving throws, result code 1 is set and the activity stays
                    // open.
                    setResult(1);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN is handled. Clearing focusing first lets a tap replace a focus in
        // progress at the tap coordinates.
        if (action == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

            focusing = false;
            focusAt(x, y);
        }
        return super.onTouchEvent(event);
    }

    private void focusAt(float x, float y) {

        if (focusing) {
            return;
        }
        focusing = true;

        // With no camera, or while capturing, no focus starts, but the timeout below is still
        // posted and focusing stays true until it fires.
        if (camera != null && !capturing) {
            overCameraView.startFocus(camera, autoFocusCallback, x, y, new ActionListener() {
                @Override
                public void onAction() {
                    //用于自动聚焦
                    focusing = false;
                    // Clears both flags and schedules the next loop focus 500 ms later.
                    capturing = false;
                    handler.sendEmptyMessageDelayed(100, 500);
                }
            });
        }

        // Each call cancels and replaces the stored timeout task. It fires after 3 s unless the
        // autofocus callback removes it first.
        handler.removeCallbacks(focusResetTask);
        focusResetTask = () -> onFocusTimeout();
        handler.postDelayed(focusResetTask, 3000);
    }

    /**
     * Shows a toast and resets the focus state and the overlay so that the next focusAt call can
     * proceed.
     */
    private void onFocusTimeout() {
        Toast.makeText(CameraActivity2.this, "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT).show();
        focusing = false;
        overCameraView.setFoucuing(false);
        overCameraView.resetFocusView();
    }

    private void openPicker(int freeNums) {
        Intent intent = new Intent();
        intent.setClass(CameraActivity2.this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        // The picker returns at most one item through request code 66. The counter rises as soon
        // as the picker opens, whether or not anything is picked.
        intent.putExtra("max_select_count", 1);
        this.startActivityForResult(intent, 66);
        CommonSetting.instance().setCameraFreeNums(freeNums + 1);
    }

    //获取图片
    private void checkFreeAndPick() {
        // Same check as for confirm: a VIP user or a count below the limit opens the picker
        // directly; otherwise any click in the dialog opens it.
        final boolean isCharged = ChargeManager.getInstance(CameraActivity2.this).isVip();

        final int freeNums = CommonSetting.instance().getCameraFreeNums();//获取免费次数
        final int picTime = RemoteConfigManager.getInstance(CameraActivity2.this).getTakePictureFreeTime();//获取拍照免费次数限制
        //没有VIP且免费次数已用完
        if (!isCharged && freeNums >= picTime) {
            CameraLimitDialog limitDialog = new CameraLimitDialog(this);
            limitDialog.setListener(new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    openPicker(freeNums);
                }
            });
            limitDialog.show();
        } else {
            openPicker(freeNums);
        }
    }
}
