/*
 * Lets the user pick one audio track, either from the device music list loaded in initView or
 * through an external media picker. As list items report their state, a preview is started or
 * paused through AudioPlayer2. The choice is handed back by posting a PlayTaskState "update_audio"
 * event with tag "refresh" on RxBus, and then the activity finishes. The search box narrows the
 * list into filteredMp3Infos, and the next button reads the adapter's current position against
 * whichever list the adapter is showing. Picker results come back in onActivityResult under
 * request code 66 and go through addAudioFromPath, which posts the same event after a one-second
 * delay.
 */
package com.mg.lwxz.ui.activity.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dmcbig.mediapicker.PickerActivity;
import com.hwangjr.rxbus.RxBus;
import com.mg.app.manager.AudioPlayer2;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.StatusListener;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.network.UserInfoApi;
import com.mg.lwxz.requests.bean.Mp3Info;
import com.mg.lwxz.ui.adapter.AudioListAdapter;
import com.mg.lwxz.ui.dialog.ConfirmDialog;
import com.mg.lwxz.utils.FileUtil;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for choosing an audio file from the device list or the media picker
 */
public class AddMediaActivity extends AudioBaseActivity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener{
    private TextView nextTextView;
    /**
     * rightView and rightTextView are bound to the same m_right_tv view; one gets the click
     * listener, the other gets the text and colour.
     */
    private View rightView;
    private TextView rightTextView;
    private ListView audioListView;
    /**
     * Created in initView; onClick reads its current position, where -1 means no item is selected.
     */
    AudioListAdapter adapter;
    private EditText searchEditText;
    private LinearLayout rootLayout;
    private View backView;
    /**
     * Bound to the same m_next_tv view as nextTextView.
     */
    private View nextView;
    private TextView titleTextView;

    /**
     * Adds audio from a given file path
     */
    private void addAudioFromPath(String path) {
        // Check if path is already in linked audio list
        boolean isLinked = isLinkAdded(path);
        
        // Extract title from file path
        String title = FileUtil.extractFileName(path);
        // Built from the picked path alone: the title is taken from the file name, and the url is
        // the path itself.
        Mp3Info mp3Info = new Mp3Info();
        mp3Info.setTitle(title);
        mp3Info.setUrl(path);
        
        // Get duration if not already linked
        final long duration = isLinked ? 0 : AudioPlayer2.getDuration(path);
        // A path already among the saved links gets duration 0 and skips the getDuration call; any
        // other path has its duration read on the calling thread before the event is built.
        mp3Info.setDuration(duration);
        
        // Post the audio update after a short delay
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The post runs on a background thread about one second after this method
                    // returns, and finish() has already been called by then, so receivers get the
                    // event while this activity is closing. An interrupt drops the event entirely.
                    Thread.sleep(1000);
                    // Notify about audio update
                    PlayTaskState playTaskState = new PlayTaskState("update_audio");
                    playTaskState.setMp3Info(mp3Info);
                    // The same title and tag as the event posted from onClick, so receivers handle
                    // picker choices and list choices alike.
                    playTaskState.setTitle("video");
                    RxBus.get().post("refresh", playTaskState);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        
        // Close activity after adding audio
        finish();
    }
    List<Mp3Info> mp3Infos=new ArrayList<>();
    List<Mp3Info> filteredMp3Infos=new ArrayList<>();

    /**
     * Filters the audio list based on search input
     */
    private void filterAudioList() {
        // The same list object is cleared and refilled each time, so an adapter already holding
        // filteredMp3Infos sees the new contents.
        filteredMp3Infos.clear();
        String searchText = searchEditText.getText().toString();
        
        // An empty query restores the full list. Otherwise the match is a case-sensitive substring
        // test on getFileName: query "ab" keeps "cab.mp3" but not "AB.mp3".
        if (StringUtil.isEmpty(searchText)) {
            adapter.setMp3List(mp3Infos);
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < mp3Infos.size(); i++) {
                if(mp3Infos.get(i).getFileName().contains(searchText)){
                    filteredMp3Infos.add(mp3Infos.get(i));
                }
            }
            adapter.setMp3List(filteredMp3Infos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This activity is passed as both the completion and the prepared listener, so onPrepared
     * starts the preview and onCompletion releases it.
     */
    private void playAudioLink(String path) {
        AudioPlayer2.play(path,this,this);
    }

    /**
     * Handles right button click - add audio from file picker
     */
    private void onRightClick(View v) {
        // All three button handlers forward to onClick, which dispatches on the view id.
        onClick(v);
    }

    /**
     * Checks if the given audio link/path is already added
     */
    private boolean isLinkAdded(String link) {
        // The saved links are read as a JSON array string that defaults to "[]", so an empty store
        // yields no match.
        String audioLinks = (String) SPUtils.getLink("audioLinkData", "[]");
        try {
            JSONArray jsonArray = new JSONArray(audioLinks);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String savedLink = jsonObject.getString("link");
                // Both sides are trimmed, so " a.mp3 " matches "a.mp3". A parse error, or an entry
                // without a "link" key, ends the scan and returns false.
                if (link.trim().equals(savedLink.trim())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up views in the decor view passed from initView and wires the back, right and next
     * views to their handlers.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleTextView = view.findViewById(R.id.m_title_tv);
        rightTextView = view.findViewById(R.id.m_right_tv);
        audioListView=view.findViewById(R.id.m_audio_lv);
        nextTextView=view.findViewById(R.id.m_next_tv);
        searchEditText=view.findViewById(R.id.m_input_et);
        backView = view.findViewById(R.id.m_back_iv);
        rightView = view.findViewById(R.id.m_right_tv);
        nextView = view.findViewById(R.id.m_next_tv);
        backView.setOnClickListener(v -> onBackClick(v));
        rightView.setOnClickListener(v -> onRightClick(v));
        nextView.setOnClickListener(v -> onNextClick(v));
    }

    /**
     * Handles back button click - close activity
     */
    private void onBackClick(View view) {
        onClick(view);
    }

    /**
     * Handles next button click - proceed with selected audio
     */
    private void onNextClick(View view) {
        onClick(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_work_list;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this,rootLayout);
        titleTextView.setText("导入音频");
        rightTextView.setText("选择视频");
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.title_color));
        
        // Fetch audio files from device
        mp3Infos = com.mg.lwxz.manager.bean.LocalMusic.getMp3Infos(this);
        
        // Setup search functionality
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed before text changes
            }

            // Refilters on every text change, so filteredMp3Infos always reflects the current
            // query.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter list when search text changes
                filterAudioList();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed after text changes
            }
        });
        
        // Setup audio list adapter
        adapter=new AudioListAdapter(this);
        adapter.setMp3List(mp3Infos);
        adapter.setStatusListener(new StatusListener() {
            @Override
            public void onCodeChanged(int code) {
            }
            
            @Override
            public void notifyStatus(String path, boolean isSelected) {
                // A selected report pauses the preview; any other report plays the item's path.
                if(isSelected){
                    AudioPlayer2.pause();
                }else {
                    playAudioLink(path);
                }
            }
        });
        audioListView.setAdapter(adapter);
    }

    /**
     * Overrides the base no-op, so a preview started through AudioPlayer2 releases its player when
     * it ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Release audio player when playback completes
        AudioPlayer2.release();
    }

    /**
     * Handles onActivityResult to receive selected media from file picker
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only request code 66 is handled, and resultCode is not checked, so any non-null data
        // with a non-empty selection is used. Only the first item is taken.
        if (requestCode == 66 && data != null) {
            // selectedMedia and selectedPath are fields inherited from AudioBaseActivity.
            selectedMedia = data.getParcelableArrayListExtra("select_result");
            if (selectedMedia.size() > 0) {
                // Get path of selected media
                this.selectedPath = selectedMedia.get(0).path;
                // Process the selected audio file
                addAudioFromPath(selectedPath);
            }
        }
    }

    /**
     * Handles click events for buttons
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.m_next_tv) {
            // The position refers to the list the adapter currently holds, so the lookup below
            // picks a list by whether the search box is empty. For example, with a query and
            // position 2, the third filtered item is taken, not mp3Infos.get(2).
            int selectedIndex = adapter.getCurrentPosition();
            if(selectedIndex == -1){
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitle("出错了");
                confirmDialog.setMessage("请先选择音频，然后才可以进入下一步！");
                confirmDialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }else{
                // One coin is consumed on every confirmed choice, before the item is looked up.
                new UserInfoApi(this).consumeCoins(1);
                Mp3Info SelectedMp3Info;
                if(StringUtil.isEmpty(searchEditText.getText().toString())){
                    SelectedMp3Info=mp3Infos.get(selectedIndex);
                }else {
                    SelectedMp3Info=filteredMp3Infos.get(selectedIndex);
                }
                // A missing title falls back to FileUtil.getFileNameNoEx applied to the item's
                // file name.
                if(StringUtil.isEmpty(SelectedMp3Info.getTitle())){
                    SelectedMp3Info.setTitle(FileUtil.getFileNameNoEx(SelectedMp3Info.getFileName()));
                }
                PlayTaskState ps = new PlayTaskState("update_audio");
                ps.setMp3Info(SelectedMp3Info);
                ps.setTitle("video");
                // Posted at once here, unlike the delayed post in addAudioFromPath.
                RxBus.get().post("refresh",ps);
                finish();
            }

        }else if(viewId == R.id.m_back_iv){
            finish();
        }else if(viewId == R.id.m_right_tv){
            // Open media picker to select audio file
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            // Passes mode 102 and a maximum of one item to PickerActivity; the result returns to
            // onActivityResult under request code 66.
            intent.putExtra("select_mode", 102);
            intent.putExtra("max_select_count", 1); // Only allow one selection
            startActivityForResult(intent, 66);
        }
    }

    /**
     * Starts AudioPlayer2 previews, for which this activity is the prepared listener, as soon as
     * they are ready.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Start playback when audio is prepared
        mp.start();
    }

    @Override
    protected void onDestroy() {
        // The base onDestroy first stops its own MediaPlayer and deletes all files under the
        // temporary path; AudioPlayer2 is released separately afterwards.
        super.onDestroy();
        // Release audio player resources
        AudioPlayer2.release();
    }
}
