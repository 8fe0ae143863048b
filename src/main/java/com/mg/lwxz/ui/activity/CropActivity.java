/*
 * Lets the user crop and rotate the photo whose path arrives in the intent, then sends the cropped
 * region to Baidu OCR and keeps the recognized text. initView binds the views, and loadImage
 * decodes a downsampled bitmap from which SmartCropper proposes the corner points. The rotate
 * buttons replace the shared bitmap field and scan it again. Confirm crops the image, writes a
 * JPEG to CommonConfig.getCropPath, and startOcr reads that same file. The result JSON is joined
 * into lines, saved in SPUtils under CROP_TXT_KEY and announced over RxBus, and then the activity
 * finishes.
 */
package com.mg.lwxz.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.R;
import com.mg.lwxz.camera.BaiDuAiOcr;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.LoadingDialog;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.UmengUtil;
import com.mg.lwxz.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.mg.baseutils.DebugLog;
import me.jessyan.autosize.internal.CancelAdapt;
import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CropActivity extends BaseActivity implements CancelAdapt {

    /**
     * Key under which the OCR callback writes the joined text to SPUtils.
     */
    public static final String CROP_TXT_KEY = "crop_txt";

    /**
     * Joined text of the last OCR result; it is set back to empty at the start of each parse, so a
     * second result never appends to the first.
     */
    String resultText = "";

    private TextView titleView;

    private LinearLayout rootLayout;
    private CropImageView cropImageView;
    private View backView;
    private View resetView;
    private View leftRotateView;
    private View rightRotateView;
    private View confirmView;

    String imagePath;
    /**
     * Image currently shown for cropping; loadImage and rotateBitmap replace it, and rotateBitmap
     * recycles the one it replaces.
     */
    Bitmap bitmap;

    /**
     * Corners found by SmartCropper.scan on the current bitmap; they are recomputed each time the
     * bitmap changes, because old corners describe the old orientation.
     */
    Point[] cropPoints;
    /**
     * Created after loadImage; it is shown while OCR runs and dismissed on a result, on a parse
     * error or in onDestroy.
     */
    LoadingDialog ocrDialog;

    @Override
    protected void initView() {
        // Must run before loadImage, which needs cropImageView to be assigned.
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(CropActivity.this, rootLayout);

        imagePath = getIntent().getStringExtra("imagePath");

        titleView.setText("图片裁剪");

        loadImage();

        // 结果识别弹框
        ocrDialog = new LoadingDialog(CropActivity.this, "正在识别...");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_crop;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog so it does not outlive this activity's window if OCR is still running.
        if (ocrDialog != null) {
            ocrDialog.dismissDialog();
        }
    }

    /**
     * Every button wired in bindViews lands here, and the action is chosen by the clicked view's
     * id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_reset_ll:
                // Decodes the file at imagePath again, which drops any rotations and manual corner
                // edits.
                loadImage();
                break;
            case R.id.m_left_rotate_ll:
                rotateBitmap(-90);
                cropPoints = SmartCropper.scan(bitmap);
                cropImageView.setCropPoints(cropPoints);
                cropImageView.setImageToCrop(bitmap);
                break;
            case R.id.m_right_rotate_ll:
                rotateBitmap(90);
                cropPoints = SmartCropper.scan(bitmap);
                cropImageView.setCropPoints(cropPoints);
                cropImageView.setImageToCrop(bitmap);
                break;
            case R.id.m_confirm_iv:
                // This local shadows the field, so the full uncropped image stays in the field and
                // the user can crop again after a failure.
                Bitmap bitmap = cropImageView.crop();
                if (bitmap != null) {
                    // OCR reads the file at getCropPath, so the save must complete first. On an
                    // IOException the file is removed and OCR does not start.
                    File cropFile = new File(CommonConfig.getCropPath());
                    saveBitmap(bitmap, cropFile);
                    if (cropFile.exists()) {
                        startOcr();
                    } else {
                        ToastUtils.showToast(CropActivity.this, "裁切失败");
                    }
                } else {
                    ToastUtils.showToast(CropActivity.this, "裁切失败");
                }
                break;
        }
    }

    /**
     * Two-pass decode: the first pass reads only outWidth and outHeight, and the second decodes
     * pixels at the sample size derived from them, so large photos are never loaded at full size.
     */
    private void loadImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int inSampleSize = calculateInSampleSize(options);
        options.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        cropPoints = SmartCropper.scan(bitmap);
        cropImageView.setCropPoints(cropPoints);
        cropImageView.setImageToCrop(bitmap);
    }

    private void startOcr() {
        // Skipped once the activity is finishing, since the callback shows a dialog and calls
        // finish on it.
        if (!isFinishing()) {
            ocrDialog.showDialog();
            BaiDuAiOcr.getBaiDuOcr(this, CommonConfig.getCropPath(), new BaiDuAiOcr.OCRListener() {

                @Override
                public void onResult(String string) {
                    try {
                        DebugLog.log(string);
                        UmengUtil.event(CropActivity.this, "UseCameraRead");
                        JSONObject rankingObject = new JSONObject(string);
                        JSONArray rankingArray = rankingObject.getJSONArray("words_result");
                        resultText = "";
                        for (int i = 0; i < rankingArray.length(); ++i) {
                            JSONObject object = rankingArray.getJSONObject(i);
                            // Lines are joined with newlines without a leading one; for
                            // words_result [{"words":"a"},{"words":"b"}] the text becomes "a\nb".
                            if (StringUtil.isEmpty(resultText)) {
                                resultText = resultText + object.getString("words");
                            } else {
                                resultText = resultText + "\n" + object.getString("words");
                            }
                        }
                        ocrDialog.dismissDialog();
                        RxBus.get().post("refresh", new PlayTaskState("camera_sysc"));
                        SPUtils.put(CROP_TXT_KEY, resultText);
                        finish();
                    } catch (JSONException e) {
                        ocrDialog.dismissDialog();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 保存图片
     */
    private void saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100, so the crop sent to OCR loses as little detail as JPEG allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the partial file makes the exists check in the confirm branch fail, which
            // shows the failure toast instead of running OCR.
            file.delete();
        }
    }

    /**
     * 计算图片采样率
     */
    private int calculateInSampleSize(BitmapFactory.Options options) {
        // The longer side divided by 1000, with integer division. A 3000x2000 photo gives 3, and
        // 1500x800 gives 1, so it is decoded at full size.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > 1000 || width > 1000) {
            if (height > width) {
                inSampleSize = height / 1000;
            } else {
                inSampleSize = width / 1000;
            }
        }
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.m_title_tv);
        rootLayout = view.findViewById(R.id.m_root_ll);
        cropImageView = view.findViewById(R.id.m_crop_iv);
        backView = view.findViewById(R.id.m_back_iv);
        resetView = view.findViewById(R.id.m_reset_ll);
        leftRotateView = view.findViewById(R.id.m_left_rotate_ll);
        rightRotateView = view.findViewById(R.id.m_right_rotate_ll);
        confirmView = view.findViewById(R.id.m_confirm_iv);


        backView.setOnClickListener(this::onBackClicked);
        resetView.setOnClickListener(this::onResetClicked);
        leftRotateView.setOnClickListener(this::onLeftRotateClicked);
        rightRotateView.setOnClickListener(this::onRightRotateClicked);
        confirmView.setOnClickListener(this::onConfirmClicked);
    }

    private void onBackClicked(View v) {
        onViewClicked(v);
    }

    private void onResetClicked(View v) {
        onViewClicked(v);
    }

    private void onLeftRotateClicked(View v) {
        onViewClicked(v);
    }

    private void onRightRotateClicked(View v) {
        onViewClicked(v);
    }

    private void onConfirmClicked(View v) {
        onViewClicked(v);
    }


    /**
     * The bitmap is rotated about its centre onto a canvas with width and height swapped. For
     * 400x300 the centre (200,150) is moved to the origin, rotated, then moved to (150,200), the
     * centre of the 300x400 output. With 90 the top-left corner (0,0) ends at (300,0).
     */
    public void rotateBitmap(int rotate) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // 计算图片的中心点
        int centerX = bitmap.getWidth() / 2;
        int centerY = bitmap.getHeight() / 2;
        // 平移到坐标零点
        matrix.postTranslate(-centerX, -centerY);
        // 旋转
        matrix.postRotate(rotate);
        // 再平移回来
        matrix.postTranslate(centerY, centerX);

        // RGB_565 stores no alpha channel, so the rotated image is fully opaque.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawBitmap(bitmap, matrix, null);
        //释放bitmap
        bitmap.recycle();
        bitmap = outBitmap;
    }
}
