package com.mg.lwxz.ui.activity.home;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.requests.bean.Mp3Info;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.FileListAdapter;
import com.mg.lwxz.ui.dialog.ConfirmDialog;
import com.mg.lwxz.ui.dialog.LoadingDialog;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.hwangjr.rxbus.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a non-empty .txt file found anywhere under external storage and hands it back
 * through RxBus as the new audio source.
 */
public class TextWordActivity extends BaseActivity {
    private TextView titleView;
    private EditText inputEdit;
    private View backView;
    private View txtListView;
    FileListAdapter fileAdapter;
    private ListView fileListView;
    private LinearLayout rootLayout;
    private TextView nextText;
    LoadingDialog scanDialog;
    private List<Mp3Info> allFiles=new ArrayList<>();
    private List<Mp3Info> matchedFiles=new ArrayList<>();
    private List<Mp3Info> pendingFiles=new ArrayList<>();
    private View nextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_txt_word;
    }

    @Override
    protected void initView() {

        bindViews(this.getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("导入文本");
        if (this.scanDialog == null) {
            LoadingDialog loadingDialog=new LoadingDialog(this, "扫描中...");
            this.scanDialog=loadingDialog;
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        scanDialog.showDialog();
        // The recursive walk can take long on a full card, so it runs off the main thread. The
        // list reaches the adapter only after message 1000 arrives on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanTxtFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
                scanHandler.sendEmptyMessage(1000);
            }
        }).start();
        FileListAdapter fileListAdapter=new FileListAdapter(this);
        this.fileAdapter=fileListAdapter;
        this.fileListView.setAdapter(fileListAdapter);
        this.fileListView.setOnItemClickListener((adapterView, view, i, j) -> onFileItemClick(adapterView, view, i, j));
        this.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override  
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                filterFiles();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setSelectedPosition(int i) {
        this.fileAdapter.selectedIndex=i;
        this.fileAdapter.notifyDataSetChanged();
    }

    private void filterFiles() {
        this.matchedFiles.clear();
        // Matching is a case-sensitive substring test on the file name. An empty query restores
        // the full list.
        String editable=this.inputEdit.getText().toString();
        if (StringUtil.isEmpty(editable)) {
            this.fileAdapter.setItems(this.allFiles);
            this.fileAdapter.notifyDataSetChanged();
            return;
        }
        for (int i=0; i < this.allFiles.size(); i++) {
            if (this.allFiles.get(i).getFileName().contains(editable)) {
                this.matchedFiles.add(this.allFiles.get(i));
            }
        }
        this.fileAdapter.setItems(this.matchedFiles);
        this.fileAdapter.notifyDataSetChanged();
    }

    private void onFileItemClick(AdapterView adapterView, View view, int i, long j) {
        setSelectedPosition(i);
    }

    /**
     * This field is created during construction on the main thread, so handleMessage runs there
     * and may touch the dialog and adapter.
     */
    private Handler scanHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1000) {
                scanDialog.dismissDialog();
                fileAdapter.setItems(allFiles);
                fileAdapter.notifyDataSetChanged();
                return false;
            }
            return false;
        }
    });

    private void bindViews(View view) {
        this.rootLayout=view.findViewById(R.id.m_root_ll);
        this.titleView=view.findViewById(R.id.m_title_tv);
        this.fileListView=view.findViewById(R.id.m_txt_lv);
        this.nextText=view.findViewById(R.id.m_next_tv);
        this.inputEdit=view.findViewById(R.id.m_input_et);
        this.backView=view.findViewById(R.id.m_back_iv);
        this.nextView=view.findViewById(R.id.m_next_tv);
        this.txtListView=view.findViewById(R.id.m_txt_lv);
        backView.setOnClickListener(view1 -> onBackClick(view1));
        nextView.setOnClickListener(view1 -> onNextClick(view1));
    }

    private void onNextClick(View view) {
        onClick(view);
    }

    private void onBackClick(View view) {
        onClick(view);
    }

    private void onClick(View view) {
        int id=view.getId();
        if (id == R.id.m_back_iv) {
            finish();
            return;
        }
        if (id != R.id.m_next_tv) {
            return;
        }
        int i=this.fileAdapter.selectedIndex;
        // -1 means no row has been selected yet.
        if (i == -1) {
            ConfirmDialog confirmDialog=new ConfirmDialog(this);
            confirmDialog.setTitleText("出错了");
            confirmDialog.setMessage("请先选择音频，然后才可以进入下一步！");
            confirmDialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
            return;
        }
        Mp3Info mp3Info;
        // selectedIndex indexes whatever list the adapter shows. That is allFiles when the
        // filter text is empty and matchedFiles otherwise, mirroring filterFiles.
        if (StringUtil.isEmpty(this.inputEdit.getText().toString())) {
            mp3Info=this.allFiles.get(i);
        } else {
            mp3Info=this.matchedFiles.get(i);
        }
        // Subscribers to the "refresh" tag receive the chosen file as an audio update marked with
        // source "txt".
        PlayTaskState playTaskState=new PlayTaskState("update_audio");
        playTaskState.setMp3Info(mp3Info);
        playTaskState.setTitle("txt");
        RxBus.get().post("refresh", playTaskState);
        finish();
    }

    // Collects every non-empty .txt file below the given directory.
    private void scanTxtFiles(File file) {
        // listFiles returns null for an unreadable directory. The resulting exception is caught
        // below, so only that directory is skipped and the parent keeps scanning.
        File[] listFiles=file.listFiles();
        try {
            for (File file2 : listFiles) {
                if (!file2.isDirectory()) {
                    if (file2.getName().endsWith(".txt")) {
                        long length=file2.length();
                        // Empty files are left out of the list.
                        if (length != 0) {
                            String str;
                            // Integer division truncates, and each unit takes over only above its
                            // limit. 1024 gives "1024B", 1536 gives "1KB", 1048576 gives "1024KB",
                            // and 3.5 MB gives "3MB".
                            if (length <= 1024) {
                                str=length + "B";
                            } else if (length > 1024 && length <= 1048576) {
                                str=(length / 1024) + "KB";
                            } else {
                                str=(length / 1048576) + "MB";
                            }
                            Mp3Info mp3Info = new Mp3Info();
                            mp3Info.setFileName(file2.getName());
                            mp3Info.setUrl(file2.getAbsolutePath());
                            mp3Info.setFileSize(str);
                            this.allFiles.add(mp3Info);
                        }
                    }
                } else if (file2.isDirectory()) {
                    scanTxtFiles(file2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
