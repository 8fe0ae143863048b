package com.mg.lwxz.ui.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.lwxz.R;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Base for audio screens; click, seek bar and MediaPlayer callbacks have empty or minimal defaults
 * so subclasses override only what they need.
 */
public class AudioBaseActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    
    private static final int MSG_SHOW_TOAST = 1;
    
    // Progress dialog for loading operations
    protected ProgressDialog progressDialog;
    
    protected String audioPath;
    
    // Toast views for displaying messages
    private TextView toastText;
    private ImageView toastImage;
    private Toast toast;
    
    // MediaPlayer for audio playback
    MediaPlayer mediaPlayer;
    
    // Selected media and paths
    protected String selectedPath;
    protected String pendingPath;
    ArrayList<Media> selectedMedia;
    
    // Handler for showing toast messages
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj must be a String, or the cast throws.
            if (msg.what == MSG_SHOW_TOAST) {
                Toast.makeText(AudioBaseActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
            // Returning false lets Handler.handleMessage run after this callback.
            return false;
        }
    });

    protected boolean isInitialized = false;
    protected boolean isPaused = false;
    protected boolean isLoading = false;
    
    /**
     * Shows a success toast message
     * 
     * @param message The message to display
     */
    protected void showSuccessToast(String message) {
        // The toast view is inflated once and shared with showWarningToast; each call only swaps
        // the icon and the text.
        if(toast==null){
            toast = new Toast(this);
            View toastView = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = toastView.findViewById(R.id.tvToast);
            toast.setView(toastView);
            toastImage = toastView.findViewById(R.id.img_toast);
            // Shown centered, 100dp above the middle of the screen.
            toast.setGravity(Gravity.CENTER, 0, Utils.dip2px(this,-100));
        }
        toastImage.setBackgroundResource(R.mipmap.toast_success);
        toastText.setText(message);
        toast.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_audio_base;
    }

    @Override
    protected void initView() {
        // prepareAudio creates a new player whenever this field has been released and set to null.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void applyDefaultImmersionBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void setTitleText(String title) {
        TextView titleView = findViewById(R.id.m_title_tv);
        titleView.setText(title);
    }

    protected void clearTranslucentStatus() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Starts an activity with optional bundle data
     * 
     * @param targetClass The activity class to start
     * @param bundle Optional bundle data to pass to the activity
     */
    public void startActivityWithBundle(Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent(this, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Handles click events
     * Override this method to handle specific click events
     */
    @Override
    public void onClick(View v) {
        // Subclasses should override this method to handle specific click events
        if (v.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released first, then every file under the temporary path is
        // deleted each time a subclass is destroyed.
        stopPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clean up temporary files
        FileUtil.delAllFile(CommonConfig.getTmpPath());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            // Release player resources on error
            if(mediaPlayer!=null){
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
            // Returning false makes MediaPlayer call onCompletion after the error as well.
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Start playback when audio is prepared
        mp.start();
    }

    /**
     * Starts an activity by class name
     * 
     * @param targetClass The activity class to start
     */
    public void startActivityByClass(Class<?> targetClass) {
        startActivity(new Intent(this, targetClass));
    }

    /**
     * Stops and releases the media player if it is playing
     */
    public void stopPlayer() {
        // Only a player that is currently playing is stopped and released; otherwise the field is
        // left unchanged.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Default empty implementation, can be overridden by subclasses
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Default empty implementation, can be overridden by subclasses
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Default empty implementation, can be overridden by subclasses
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Default empty implementation, can be overridden by subclasses
    }

    /**
     * Hook for subclasses; does nothing by default
     */
    protected void onPlaybackReset() {
        // Default empty implementation
    }

    /**
     * Shows a warning toast message
     * 
     * @param message The message to display
     */
    protected void showWarningToast(String message) {
        if(toast==null){
            toast = new Toast(this);
            View toastView = LayoutInflater.from(this).inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = toastView.findViewById(R.id.tvToast);
            toast.setView(toastView);
            toastImage = toastView.findViewById(R.id.img_toast);
            toast.setGravity(Gravity.CENTER, 0, Utils.dip2px(this,-100));
        }
        toastImage.setBackgroundResource(R.mipmap.warning);
        toastText.setText(message);
        toast.show();
    }

    /**
     * Prepares audio playback for the specified path
     * 
     * @param path Path to the audio file
     */
    protected void prepareAudio(String path) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns a reused player to the idle state, which setDataSource requires before
            // a new source is set.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once; playback starts in onPrepared, and failures arrive
            // through onError.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Errors while setting the data source leave the player idle and are reported
            e.printStackTrace();
            mediaPlayer.reset();
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
        }
    }
}
