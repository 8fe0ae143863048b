/*
 * Runs a streaming chat screen. A typed message goes into the shown list with a "load" placeholder
 * row, and requestAnswer turns the recent rows into a context list that buildRequestContext trims
 * to JSON. SocketManager then streams the reply, and each event reaches the onRequest callback,
 * which writes or extends one assistant row or handles an error code. The fragment shares
 * chatList, requestHistory, loadingInfo and isRequesting across these callbacks and saves the rows
 * as JSON under "chat_data" keyed by chatTitle. onCreateView must bind views before initViews,
 * which creates both adapters before restoreChat uses them.
 */
package com.mg.lwxz.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.lwxz.R;
import com.mg.lwxz.base.HandlerHelper;
import com.mg.lwxz.base.HandlerHost;
import com.mg.lwxz.base.OnLoadingStateListener;
import com.mg.lwxz.base.ViewEventHelper;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.RequestHelper;
import com.mg.lwxz.callback.RequestListener;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.BanManager;
import com.mg.app.manager.ChargeManager;
import com.mg.app.manager.ClipboardHelper;
import com.mg.app.manager.PointManager;
import com.mg.lwxz.network.SocketManager;
import com.mg.lwxz.network.UserInfoApi;
import com.mg.lwxz.popup.BasePopup;
import com.mg.lwxz.popup.CopyClearPopupAlt;
import com.mg.lwxz.requests.bean.ChatTextBean;
import com.mg.lwxz.requests.bean.FavoriteRecords;
import com.mg.lwxz.requests.bean.IllegalBean;
import com.mg.lwxz.requests.bean.SendBottomBean;
import com.mg.lwxz.requests.bean.StreamChatErrInfo;
import com.mg.lwxz.requests.bean.StreamChatInfo;
import com.mg.lwxz.requests.bean.StreamInfo;
import com.mg.lwxz.ui.BaseFragment;
import com.mg.lwxz.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.SendBottomAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.StreamChatAdapter;
import com.mg.lwxz.ui.dialog.DialogHelper;
import com.mg.lwxz.ui.activity.FavoriteRecordsActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.json.JSONException;
import org.json.JSONObject;

import com.mg.baseutils.DebugLog;

import okhttp3.sse.EventSource;

public class ChatFragment extends BaseFragment implements HandlerHost, OnLoadingStateListener {
    /**
     * At most this many of the newest adapter rows seed requestHistory, and only when
     * requestHistory is empty.
     */
    private final int contextLimit = 20;
    /**
     * Once the adapter holds more than this many rows, requestAnswer does not send and offers a
     * reset instead.
     */
    private final int chatLimit = 500;
    private RecyclerView sendBottomRecycler;
    private SendBottomAdapter sendBottomAdapter;
    /**
     * List handed to chatAdapter.setData; sendUserMessage and restoreChat append rows to it, and
     * the delete handlers index into it by position.
     */
    List<StreamInfo> chatList = new ArrayList<>();
    StreamChatAdapter chatAdapter;
    private ImageView sendIconView;
    private View photoFetchView;
    private EditText inputEditText;
    private NestedScrollView scrollView;
    private View sendView;
    private SocketManager socketManager;
    private SlideRecyclerView chatRecyclerView;
    /**
     * Set by onScrollChanged and read by scrollIfAtBottom, so a "SCROLL_BOTTOM" event follows the
     * stream only while the user is near the bottom.
     */
    private boolean isAtBottom = true;
    /**
     * Second key under "chat_data" for saving and loading rows; comes from the "TITLE" argument,
     * or "chat" when that is empty.
     */
    private String chatTitle;
    /**
     * Placeholder row with role "load", created lazily and then reused. Each send adds it, and a
     * stream callback or replaceLoadingWith removes it.
     */
    StreamInfo loadingInfo;
    /**
     * Context sent with each request. It is seeded from adapter rows when empty and then gains
     * each user and assistant entry. buildRequestContext trims it, and entries flagged sensitive
     * are removed from it.
     */
    List<StreamInfo> requestHistory = new ArrayList<>();
    /**
     * True from the start of a send until the first stream callback. sendUserMessage refuses to
     * send while it is true, and the adapter's onEnd skips saving. It is written directly inside
     * the stream callbacks, outside runOnMain.
     */
    volatile boolean isRequesting = false;

    /**
     * Scrolls the outer NestedScrollView fully down; scrollToEnd posts this so it runs after the
     * list has scrolled.
     */
    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * sendIconView and sendView both bind m_send_iv, so the image and tag switched elsewhere
     * belong to the same view that receives the send click.
     */
    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.nested_scrollview);
        chatRecyclerView = view.findViewById(R.id.recycler_view);
        inputEditText = view.findViewById(R.id.m_input_et);
        sendBottomRecycler = view.findViewById(R.id.send_bottom_recycler);
        sendIconView = view.findViewById(R.id.m_send_iv);
        sendView = view.findViewById(R.id.m_send_iv);
        photoFetchView = view.findViewById(R.id.photo_fetch_iv);
        // Both click wrappers forward to onViewClick, which picks the branch by view id.
        sendView.setOnClickListener(view1 -> onSendClick(view1));
        photoFetchView.setOnClickListener(view1 -> onPhotoFetchClick(view1));
    }

    /**
     * Sends info together with recent context and streams the answer into the last row. The
     * sensitive and error branches flag rows so that later seeding skips them.
     */
    private void requestAnswer(final StreamInfo info) {
        // Over the row limit nothing is sent. Choosing position 1 in the tip calls reloadChat, and
        // either choice removes the placeholder that sendUserMessage already added.
        if (chatAdapter.getItems() != null && chatAdapter.getItems().size() > chatLimit) {
            Utils.showTip(requireActivity(), "聊天记录过多，建议清空重置？", "取消", "确定",
                    new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        reloadChat();
                    }
                    chatAdapter.getItems().remove(loadingInfo);
                    chatAdapter.notifyDataSetChanged();
                }
            });
            return;
        }
        // Add history context
        if (chatAdapter.getItems() != null && requestHistory.isEmpty()) {
            // Seeds oldest first. Example: with 30 rows, contextItemSize is 20 and i runs from 20
            // to 1, reading indices 10 to 29 in order. Rows flagged sensitive are skipped.
            int size = chatAdapter.getItems().size();
            int contextItemSize = Math.min(contextLimit, size);
            for (int i = contextItemSize; i > 0; i--) {
                StreamInfo item = chatAdapter.getItem(size - i);
                if (item.isSensitiveWords()) {
                    continue;
                }
                requestHistory.add(item);
            }
        }
        // The seeded rows include the placeholder, because sendUserMessage adds it before calling
        // here, so it is taken out of the context.
        requestHistory.remove(loadingInfo);
        // After seeding, info is already the last entry and is not added twice. When history was
        // already built, info is new and gets appended.
        if (!info.equals(requestHistory.get(requestHistory.size() - 1)))
            requestHistory.add(info);

        // The JSON is built from the trimmed history before the input is cleared and the stream
        // opens.
        String requestJson = buildRequestContext();
        chatAdapter.reset();
        inputEditText.setText("");
        attachTouchEffect(inputEditText);
        // Blocks further sends until a stream callback clears the flag.
        isRequesting = true;
        // One assistant row per request. Its content stays null until the first 200 event, and
        // that null check marks the first chunk.
        final StreamInfo assistantInfo = new StreamInfo("assistant");
        socketManager = SocketManager.getInstance();
        socketManager.connectStreamNew(requestJson, null,
                new RequestListener() {
                    @Override
                    public void onStart() {
                        isRequesting = false;
                        chatAdapter.setAutoScroll(false);
                        if (chatAdapter.getItems().remove(loadingInfo)) chatAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onEnd() {
                        isRequesting = false;
                        chatAdapter.setAutoScroll(false);
                    }

                    @Override
                    public void onError(String exception, String message, String type) {
                        RequestHelper.retryRequest(this, exception, message, type);
                    }

                    @Override
                    public void onRequest(EventSource source, String json, String e, String type) {
                        isRequesting = false;
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(type);
                                    // Code "406" is compared as a string. Both rows are flagged
                                    // sensitive and removed from the context so they are never
                                    // resent. The stream is cancelled, a ban attempt is recorded
                                    // for the user, and the message is shown as the reply.
                                    if ("406".equals(jsonObject.getString("code"))) {
                                        assistantInfo.setSensitiveWords(true);
                                        info.setSensitiveWords(true);
                                        requestHistory.remove(info);
                                        requestHistory.remove(assistantInfo);
                                        source.cancel();
                                        BanManager.getInstance().recordBanAttempt(requireActivity(), UserInfoStore.getInstance().userId);
                                        handleSensitiveReply(jsonObject, assistantInfo);
                                        return;
                                    }
                                    StreamChatInfo chatInfo = GsonUtils.jsonToBean(type, StreamChatInfo.class);
                                    // Example: events "Hel" then "lo". The first sets content "H",
                                    // charges one coin, puts assistantInfo in the last row and
                                    // adds it to history. After 50 ms it appends "el". The second
                                    // event appends "lo", so one coin is charged per answer.
                                    if (chatInfo != null && chatInfo.code == 200) {
                                        if (assistantInfo.getContent() == null) {
                                            UserInfoApi userInfoApi = new UserInfoApi(requireActivity());
                                            userInfoApi.consumeCoins(1);
                                            // Writing one character first gives the row content
                                            // before the rest streams in through appendChunk. An
                                            // empty chunk makes substring throw, and the catch
                                            // block below then handles it.
                                            assistantInfo.setContent(chatInfo.getChatInfo().substring(0, 1));
                                            chatAdapter.getItems().set(chatAdapter.getItemCount() - 1, assistantInfo);
                                            requestHistory.add(assistantInfo);
                                            postDelayed(() -> {
                                                chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
                                                chatAdapter.appendChunk(chatInfo.getChatInfo().substring(1), chatAdapter.getItemCount() - 1);
                                            }, 50L);
                                        } else {
                                            postDelayed(() -> {
                                                chatAdapter.appendChunk(chatInfo.getChatInfo(), chatAdapter.getItemCount() - 1);
                                            }, 50L);
                                        }
                                    } else if (chatInfo.code == 400) {
                                        assistantInfo.setSensitiveWords(true);
                                        info.setSensitiveWords(true);
                                        requestHistory.remove(info);
                                        requestHistory.remove(assistantInfo);
                                        source.cancel();
                                        if (StringUtil.isEmpty(chatInfo.message)) {
                                            chatInfo.message = "服务器错误，请修改后重试!";
                                        }
                                        IllegalBean messageResultBean = GsonUtils.jsonToBean(chatInfo.message, IllegalBean.class);
                                        if (messageResultBean != null && !StringUtil.isEmpty(messageResultBean.getResult())) {
                                            chatInfo.message = messageResultBean.getResult();
                                        }
                                        assistantInfo.setContent(chatInfo.message.substring(0, 1));
                                        chatAdapter.getItems().set(chatAdapter.getItemCount() - 1, assistantInfo);
                                        postDelayed(() -> {
                                            chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
                                            chatAdapter.appendChunk(chatInfo.message.substring(1), chatAdapter.getItemCount() - 1);
                                        }, 50L);
                                    } else if ("用户id不存在".equals(chatInfo.message)) {
                                        source.cancel();
                                        Utils.goLogin(requireActivity());
                                    } else {
                                        // Any other code shows the message and drops the
                                        // placeholder. After removal, getItemCount() equals the
                                        // old last index: 5 rows become 4, and position 4 is
                                        // notified.
                                        showToast(chatInfo.message);
                                        if (chatAdapter.getItems().remove(loadingInfo)) chatAdapter.notifyItemRemoved(chatAdapter.getItemCount());
                                    }
                                } catch (Exception ex) {
                                    // Reached on any parse failure or throw above. The stream is
                                    // cancelled and the payload is tried as an error bean. For
                                    // code 200, the reply is the first result, or the message if
                                    // that lookup throws. The pair is flagged sensitive and the
                                    // reply is appended as a new row.
                                    DebugLog.print(ex.getMessage());
                                    source.cancel();
                                    StreamChatErrInfo streamChatErrInfo = GsonUtils.jsonToBean(type, StreamChatErrInfo.class);
                                    if (streamChatErrInfo != null && streamChatErrInfo.getCode() == 200) {
                                        try {
                                            assistantInfo.setContent(streamChatErrInfo.getData().getResults().get(0));
                                        } catch (Exception e) {
                                            assistantInfo.setContent(streamChatErrInfo.getMessage());
                                        }
                                        assistantInfo.setSensitiveWords(true);
                                        info.setSensitiveWords(true);
                                        requestHistory.remove(info);
                                        requestHistory.remove(assistantInfo);
                                        chatAdapter.getItems().remove(loadingInfo);
                                        chatAdapter.getItems().add(assistantInfo);
                                        chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Routed through onViewClick, whose photo_fetch_iv branch opens the image picker.
     */
    private void onPhotoFetchClick(View view) {
        onViewClick(view);
    }

    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 检查当前滚动位置是否接近底部
        int scrollRange = view.getChildAt(0).getHeight() - view.getHeight();
        // Within 100 px of the end counts as the bottom. Example: child 3000, view 1000, range
        // 2000. scrollY 1950 leaves 50, which counts; scrollY 1800 leaves 200, which does not.
        isAtBottom = scrollRange - scrollY <= 100;
    }

    /**
     * Normalises requestHistory before sending it and returns it as JSON. First, each run of
     * consecutive entries with the same role is cut down to its last entry. Then the oldest entry
     * is dropped and the method recurses until the JSON is under 2000 characters or only the
     * message being sent is left. Finally, if the count is even, one more oldest entry is dropped
     * so the count is odd. Example: user1, assistant1, user2, user3 collapses to user1,
     * assistant1, user3. That is three entries under the limit, so it is sent as is.
     */
    private String buildRequestContext() {
        // 清理连续重复角色的消息，每段只保留最后一条
        int i = 0;
        while (i < requestHistory.size()) {
            if (i > 0 && requestHistory.get(i).getRole().equals(requestHistory.get(i - 1).getRole())) {
                // Example roles u,u,a,a,u. At i=1, start=0 and end=2, and clearing [0,1) gives
                // u,a,a,u. end 2 is below the new size 4, so i=1 again. At i=2, start=1 and end=3,
                // and clearing [1,2) gives u,a,u. end 3 is not below 3, so i++ ends the loop.
                int start = i - 1;
                int end = i + 1;

                // 找到连续重复序列的结束位置（不含）
                while (end < requestHistory.size() && requestHistory.get(end).getRole().equals(requestHistory.get(i).getRole())) {
                    end++;
                }

                // 执行删除
                requestHistory.subList(start, end - 1).clear();

                // 调整循环变量以继续检查后续元素
                if (end < requestHistory.size()) {
                    i = start + 1;
                    continue;
                }
            }
            i++;
        }
        // Serialised only after collapsing, so the length test measures what is sent.
        String json = GsonUtils.beanToJson(requestHistory);
        // This limit matches the 2000-character check on a single message in sendUserMessage, so
        // the last entry, the message being sent, is kept. Each recursive call collapses runs
        // again and drops one more of the oldest entries.
        if (requestHistory.size() > 1 && json.length() >= 2000) {
            requestHistory.remove(0);
            // The recursive result replaces json, so the caller gets the JSON of the final trimmed
            // list.
            json = buildRequestContext();
        }
        // With alternating roles and the user entry last, an odd count starts on a user entry.
        // Example: a,u,a,u loses its first a and becomes u,a,u.
        if (requestHistory.size() % 2 == 0) {
            requestHistory.remove(0);
            json = buildRequestContext();
        }
        DebugLog.print("mChatInfosRequest.size() = " + requestHistory.size());
        return json;
    }

    private void onViewClick(View view) {
        // The send icon doubles as a toggle for the bottom panel when the input is empty; its tag
        // records which icon it shows.
        int viewId = view.getId();
        if (viewId == R.id.m_send_iv) {
            String userInput = inputEditText.getText().toString().trim();
            if (StringUtil.isEmpty(userInput)) {
                // The int cast relies on initViews having set the tag. Example: tag icon_add with
                // empty input shows the panel and switches to icon_cancel, and a second tap hides
                // it.
                if ((int) sendIconView.getTag() == R.mipmap.icon_cancel) {
                    sendBottomRecycler.setVisibility(View.GONE);
                    sendIconView.setImageResource(R.mipmap.icon_add);
                    sendIconView.setTag(R.mipmap.icon_add);
                } else {
                    if ((int) sendIconView.getTag() == R.mipmap.icon_add) {
                        attachTouchEffect(inputEditText);
                    }
                    sendBottomRecycler.setVisibility(View.VISIBLE);
                    sendIconView.setImageResource(R.mipmap.icon_cancel);
                    sendIconView.setTag(R.mipmap.icon_cancel);
                }
                return;
            }

            // Non-empty input closes the panel and goes through sendUserMessage's checks.
            sendBottomRecycler.setVisibility(View.GONE);
            sendUserMessage(userInput);
        } else if (viewId == R.id.photo_fetch_iv) {
            DialogHelper.showSelectImageDialog(requireActivity());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void replaceLoadingWith(StreamInfo newInfo) {
        if (chatAdapter == null) {
            return;
        }
        if (loadingInfo != null) {
            chatAdapter.removeItem(loadingInfo);
        }
        chatAdapter.addItem(newInfo);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Posting lets pending layout finish before measuring the last visible row; the null check
     * covers calls before views are bound.
     */
    private void scrollChatToEnd() {
        if (chatRecyclerView == null) {
            return;
        }
        chatRecyclerView.post(() -> scrollToEnd());
    }

    /**
     * Fills the input with text saved under "crop_txt" and puts the cursor at its end; runs on the
     * "camera_sysc" bus event.
     */
    private void restoreCropText() {
        String cropText = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cropText)) {
            inputEditText.setText(cropText);
        }
        int textLength = inputEditText.getText().toString().length();
        if (textLength < 0) textLength = 0;
        inputEditText.setSelection(textLength);
    }

    private void onSendClick(View v) {
        onViewClick(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        sendBottomAdapter = new SendBottomAdapter();
        sendBottomAdapter.setOnItemClickListener(itemClickListener);
        // Four-column grid; clicks go to itemClickListener, which acts by position.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 4);
        sendBottomRecycler.setLayoutManager(gridLayoutManager);
        sendBottomRecycler.setAdapter(sendBottomAdapter);
        chatAdapter = new StreamChatAdapter(requireContext());
        // Adapter callbacks. onEnd saves every row as JSON under chatTitle, but only while no
        // request is pending.
        chatAdapter.setListener(new RequestListener() {
            @Override
            public void onEnd() {
                if (!isRequesting) {
                    SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(chatAdapter.getItems()));
                }
            }

            @Override
            public void onStart() {
                RequestHelper.resumeRequest(this);
            }

            @Override
            public void onError(String exception, String message, String type) {
                RequestHelper.retryRequest(this, exception, message, type);
            }

            @Override
            public void onRequest(EventSource source, String json, String e, String type) {
                RequestHelper.startRequest(this, source, json, e, type);
            }
        });
        chatAdapter.setData(chatList);
        // Deleting a row removes the same object from the context, so it is not resent, then saves
        // the remaining rows.
        chatAdapter.setOnChildClickListener(R.id.del_tv, new BaseRecyclerAdapter.OnChildClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                requestHistory.remove(chatList.get(position));
                chatAdapter.getItems().remove(position);
                chatAdapter.notifyDataSetChanged();
                SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(chatAdapter.getItems()));
            }

        });
        // Long press opens a popup anchored at the row's head image. Returning false leaves the
        // event to other handlers.
        chatAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View childView, int position) {
                new CopyClearPopupAlt.CopyClearPopupAltBuilder(requireContext())
                        .setStyle(R.style.IOSAnimStyle)
                        .addAction(R.id.del_tv, (popup, clickedView) -> deleteItem(position, popup, clickedView))
                        .addAction(R.id.copy_tv, (popup, clickedView) -> copyContent(position, popup, clickedView))
                        .addAction(R.id.del_all_tv, (popup, clickedView) -> clearAll(popup, clickedView))
                        .addAction(R.id.collect_tv, (popup, clickedView) -> collectRecord(childView, popup, clickedView))
                        .setGravity(Gravity.BOTTOM)
                        .showAt(childView.findViewById(R.id.head_iv));
                return false;
            }

            private void copyContent(int position, BasePopup popup, View clickedView) {
                StreamInfo item = chatAdapter.getItem(position);
                ClipboardHelper.getInstance(requireActivity()).copyWithPermission(getActivity(), item.getContent());
                popup.dismiss();
            }

            private void clearAll(BasePopup popup, View clickedView) {
                clearChat();
                popup.dismiss();
                showToast("清空成功");
            }

            // Saves the text shown in the row's content_tv, not the stored StreamInfo content, as
            // a new favourite.
            private void collectRecord(View childView, BasePopup popup, View clickedView) {
                TextView contentView = childView.findViewById(R.id.content_tv);
                String content = contentView.getText().toString();
                FavoriteRecords favoriteRecords = new FavoriteRecords();
                favoriteRecords.record = content;
                AppDatabase.getFavoriteDao().insert(favoriteRecords);
                popup.dismiss();
                showToast("收藏成功");
            }

            private void deleteItem(int position, BasePopup popup, View clickedView) {
                requestHistory.remove(chatList.get(position));
                chatAdapter.getItems().remove(position);
                chatAdapter.notifyDataSetChanged();
                SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(chatAdapter.getItems()));
                popup.dismiss();
                showToast("删除成功");
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        // Stacking from the end keeps a short chat pinned to the bottom of the list.
        linearLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(linearLayoutManager);
        chatRecyclerView.setAdapter(chatAdapter);
        // Keeps isAtBottom current while the outer view scrolls.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        sendIconView.setImageResource(R.mipmap.icon_add);
        sendIconView.setTag(R.mipmap.icon_add);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing switches only the image, not the tag. Clearing the input resets both, so
                // onViewClick sees icon_add on its next empty-input tap.
                if (s.length() > 0) {
                    sendIconView.setImageResource(R.mipmap.icon_chat_send);
                } else {
                    sendIconView.setImageResource(R.mipmap.icon_add);
                    sendIconView.setTag(R.mipmap.icon_add);
                }
            }
        });
        // Reacts to the soft keyboard through onKeyboardChanged.
        KeyboardVisibilityEvent.setEventListener(requireActivity(), isOpen -> onKeyboardChanged(isOpen));
        restoreChat();
    }

    // Shows the rest of the text after its first character
    private void showChunk(String text) {
        // text must be non-empty; this runs 50 ms after the first character was set on the last
        // row.
        chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
        chatAdapter.appendChunk(text.substring(1), chatAdapter.getItemCount() - 1);
    }

    // Method to handle the processing of the sensitive reply
    final void handleSensitiveReply(JSONObject jsonObject, StreamInfo assistantInfo) throws JSONException {
        chatAdapter.onDestroy();
        // Extract the message from the JSON object
        String content = jsonObject.getString("message");

        // Set the content of the assistant info
        assistantInfo.setContent(content.substring(0, 1));

        // Replace the item in the chat adapter
        chatAdapter.getItems().set(chatAdapter.getItemCount() - 1, assistantInfo);

        // Schedule the showChunk method to display the content chunk
        postDelayed(() -> showChunk(content), 50L);
    }

    private void onKeyboardChanged(boolean isOpen) {
        // Keyboard open: send icon, panel hidden, chat scrolled down and the input focused 100 ms
        // later. Closing with empty input restores the add icon and its tag.
        if (isOpen) {
            sendIconView.setImageResource(R.mipmap.icon_chat_send);
            sendBottomRecycler.setVisibility(View.GONE);
            scrollChatToEnd();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();
                }
            }, 100L);
        } else if (inputEditText.getText().length() <= 0) {
            sendIconView.setImageResource(R.mipmap.icon_add);
            sendIconView.setTag(R.mipmap.icon_add);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void restoreChat() {
        String result = null;
        Bundle args = getArguments();
        if (args != null) {
            chatTitle = args.getString("TITLE");
            final ChatTextBean textBean = args.getParcelable("TEXT");
            result = (String) SPUtils.get("chat_data", chatTitle, "[]");
            // "[]" is the default and also what clearChat saves, so a cleared chat shows the
            // canned exchange again.
            if (!StringUtil.isEmpty(textBean.firstContent) && "[]".equals(result)) {
                if (!StringUtil.isEmpty(textBean.firstAsk)) {
                    StreamInfo userInfo = new StreamInfo("user");
                    userInfo.setContent(textBean.firstAsk);
                    chatList.add(userInfo);
                }
                if (loadingInfo == null) {
                    loadingInfo = new StreamInfo("load");
                }
                chatList.add(loadingInfo);
                chatAdapter.notifyDataSetChanged();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StreamInfo streamInfo = new StreamInfo("assistant");
                        streamInfo.setContent(textBean.firstContent);
                        replaceLoadingWith(streamInfo);
                    }
                }, 650L);
            }
        }
        if (StringUtil.isEmpty(chatTitle)) chatTitle = "chat";
        if (!"[]".equals(result)) {
            // Saved rows are restored only if they include a user entry. Otherwise the save is
            // reset to "[]", and the early return skips filling the bottom panel list.
            if (result.contains("\"role\":\"user\"")) {
                chatList.addAll(GsonUtils.jsonToList(result, StreamInfo.class));
                chatAdapter.notifyDataSetChanged();
                // The delay lets the restored rows lay out before scrolling to the end.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollChatToEnd();
                    }
                }, 200L);
            } else {
                SPUtils.put("chat_data", chatTitle, "[]");
                return;
            }
        }
        sendBottomAdapter.setNewData(buildSendBottomList());
    }

    private void sendUserMessage(String userInput) {
        // Sends only outside a 2000 ms repeat-click window, with no request pending and the
        // adapter not typing. Otherwise it shows a wait toast.
        if (!Utils.isFastDoubleClick(2000) && !isRequesting && !chatAdapter.isTyping()) {
            if (!UserInfoStore.getInstance().isLoggedIn()) {
                Utils.goLogin(requireActivity());
                return;
            }
            // Non-VIP users with zero or fewer coins get the top-up screen instead of a request.
            if (!ChargeManager.getInstance(requireActivity()).isVip() &&
                    PointManager.getInstance().loadCoins() <= 0) {
                showToastRes(R.string.trial_procedure);
                startActivity(new Intent(requireActivity(), ChargeActivity.class));
            } else {
                final StreamInfo userInfo = new StreamInfo("user");
                userInfo.setContent(userInput);
                String json = GsonUtils.beanToJson(userInfo);
                // Same 2000-character limit that buildRequestContext applies to the whole context,
                // so a single accepted message always fits.
                if (json.length() > 2000) {
                    showToast("请精简提问内容后重试");
                    return;
                }
                // The user row and the placeholder are shown before the request, so they appear
                // at once.
                chatList.add(userInfo);
                chatAdapter.notifyItemInserted(chatList.size() - 1);
                if (loadingInfo == null) {
                    loadingInfo = new StreamInfo("load");
                }
                chatList.add(loadingInfo);
                chatAdapter.notifyItemInserted(chatList.size() - 1);
                scrollChatToEnd();
                requestAnswer(userInfo);
            }
        } else {
            showToast("思考中，请稍后尝试");
        }
    }

    /**
     * Clears both the rows and the context, then saves the empty list, which serialises as "[]".
     */
    private void clearChat() {
        chatAdapter.getItems().clear();
        requestHistory.clear();
        chatAdapter.notifyDataSetChanged();
        SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(chatAdapter.getItems()));
    }

    private void scrollToEnd() {
        // The list sits inside the NestedScrollView, so both are scrolled. Example: 10 rows with
        // row 7 last visible scrolls the list to 9, then the outer view scrolls down.
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecyclerView.getLayoutManager();
        // Position of the last visible item
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = chatAdapter.getItemCount() - 1;
        if (lastItemPosition != itemCount) {
            chatRecyclerView.scrollToPosition(itemCount);
        }
        scrollView.post(() -> scrollToBottom());
    }

    /**
     * Positions follow buildSendBottomList: 0 opens the image picker and 1 opens the favourites
     * list.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            switch (position) {
                case 0:
                    DialogHelper.showSelectImageDialog(requireActivity());
                    break;
                case 1:
                    startActivity(new Intent(requireContext(), FavoriteRecordsActivity.class));
                    break;
            }
        }
    };

    /**
     * The argument keys "TITLE" and "TEXT" are the ones restoreChat reads.
     */
    public static ChatFragment newInstance(String title, ChatTextBean item) {
        Bundle args = new Bundle();
        ChatFragment fragment = new ChatFragment();
        args.putString("TITLE", title);
        args.putParcelable("TEXT", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entry order sets the positions that itemClickListener switches on; both arrays must stay the
     * same length.
     */
    public List<SendBottomBean> buildSendBottomList() {
        List<SendBottomBean> list = new ArrayList<>();
        int[] picData = {R.mipmap.icon_identify, R.mipmap.icon_collect};
        String[] picNames = {"图片识别", "收藏记录"};
        for (int i = 0; i < picData.length; i++) {
            SendBottomBean sendBottomBean = new SendBottomBean();
            sendBottomBean.setSendBottomPic(picData[i]);
            sendBottomBean.setSendBottomTitle(picNames[i]);
            list.add(sendBottomBean);
        }
        return list;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, null);
        bindViews(view);
        // Registered before initViews and unregistered in onDestroy, so bus events only arrive
        // while the fragment is alive.
        RxBus.get().register(this);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatAdapter.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(PlayTaskState eventType) {
        String name = eventType.name;
        if ("SCROLL_BOTTOM".equals(name)) {
            scrollIfAtBottom();
        } else if ("camera_sysc".equals(name)) {
            restoreCropText();
        }
    }

    /**
     * Clears rows, context and the save, then reloads, which brings back the canned first exchange
     * when the arguments hold one.
     */
    public void reloadChat() {
        clearChat();
        restoreChat();
    }

    public void scrollIfAtBottom() {
        if (isAtBottom) {
            scrollChatToEnd();
        }
    }

    /**
     * These HandlerHost and view-event methods pass this fragment to HandlerHelper or
     * ViewEventHelper, which do the work.
     */
    @Override
    public void attachClick(View view) {
        ViewEventHelper.attachClick(this, view);
    }

    @Override
    public void detachClick(View view) {
        ViewEventHelper.detachClick(this, view);
    }

    @Override
    public boolean postDelayedSafe(Runnable task, long delayMillis) {
        return HandlerHelper.postDelayedSafe(this, task, delayMillis);
    }

    @Override
    public void postToMain(Runnable task) {
        HandlerHelper.postToMain(this, task);
    }

    @Override
    public Handler getHandler() {
        return HandlerHelper.getHandler(this);
    }

    @Override
    public boolean onViewTouch(View view, MotionEvent event) {
        return ViewEventHelper.dispatchTouch(this, view, event);
    }

    @Override
    public void attachTouchEffect(View v) {
        ViewEventHelper.attachTouchEffect(this, v);
    }

    /**
     * postDelayed schedules the 50 ms chunk appends and the restore and keyboard delays above.
     */
    @Override
    public boolean postDelayed(Runnable task, long delayMillis) {
        return HandlerHelper.postDelayed(this, task, delayMillis);
    }

    @Override
    public void cancelPending() {
        HandlerHelper.cancelPending(this);
    }

    /**
     * Used by requestAnswer's onRequest to run event handling through the helper.
     */
    @Override
    public boolean runOnMain(Runnable task) {
        return HandlerHelper.runOnMain(this, task);
    }
}
