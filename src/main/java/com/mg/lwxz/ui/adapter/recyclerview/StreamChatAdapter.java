/*
 * Drives a chat list in which assistant replies are typed out one character at a time as streamed
 * chunks arrive. appendChunk queues each chunk. When no run is active, it posts a scroll to the
 * message row followed by a lookup of that row's holder. If the row shows an assistant message,
 * typeText starts a handler run that appends one character every 50 ms and works through the
 * queued chunks. After the last chunk, the run writes the typed text back into the item and tells
 * the listener. The chunk list, chunkIndex, typing flag and lastText are shared by appendChunk,
 * the run and reset, and reset clears them between replies.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.R;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.base.HandlerHelper;
import com.mg.lwxz.base.HandlerHost;
import com.mg.lwxz.base.MessageUtils;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.callback.RequestListener;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.requests.bean.StreamInfo;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.TextColorSizeHelper;

import java.util.ArrayList;
import java.util.List;

public class StreamChatAdapter extends BaseListAdapter<StreamInfo> implements HandlerHost, Destroyable {

    private static final int USER_TYPE = 1;

    private static final int ASSISTANT_TYPE = 0;

    private static final int UNKNOWN_TYPE = -1;

    public static final long DELAY_MILLIS = 50;

    public StreamChatAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Text pieces of the current reply in arrival order. chunkIndex points at the piece being
     * typed or last typed.
     */
    private List<String> chunks = new ArrayList<>();

    private volatile int chunkIndex = 0;

    /**
     * True while a typing run is posted. typeText will not start a second run, and appendChunk
     * schedules one only while this is false.
     */
    private volatile boolean typing = false;

    /**
     * Lets appendChunk schedule a run for chunks after the first one; reset turns it on.
     */
    private volatile boolean autoScroll = false;

    /**
     * The last chunk typed in full when a typing run stopped. A new run that starts on that same
     * chunk skips it instead of typing it twice.
     */
    private String lastText = null;

    private RequestListener listener;

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ASSISTANT_TYPE:
                return new LeftMessageViewHolder();
            case USER_TYPE:
                return new RightMessageViewHolder();
            default:
                return new AnimLeftViewHolder();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the row kind by role: "user" gives the right-hand row, "assistant" the left-hand
        // row, and any other role the animated waiting row.
        StreamInfo streamInfo = getItem(position);
        if ("user".equals(streamInfo.getRole())) {
            return USER_TYPE;
        } else if ("assistant".equals(streamInfo.getRole())) {
            return ASSISTANT_TYPE;
        } else {
            return UNKNOWN_TYPE;
        }
    }

    final class RightMessageViewHolder extends ItemViewHolder {

        private final TextView contentView;

        private final ImageView avatarView;

        private RightMessageViewHolder() {
            super(R.layout.item_chat_right);
            contentView = findViewById(R.id.content_tv);
            avatarView = findViewById(R.id.head_iv);
        }

        @Override
        public void bindView(int position) {
            StreamInfo streamInfo = getItem(position);
            contentView.setText(streamInfo.getContent());
            ImageLoader.with(getContext()).placeholder(R.mipmap.icon_head_gray).load(UserInfoStore.getInstance().photo).into(avatarView);
        }
    }

    final class LeftMessageViewHolder extends ItemViewHolder {

        final TextView contentView;

        private LeftMessageViewHolder() {
            super(R.layout.item_chat_letf);
            contentView = findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(int position) {
            StreamInfo streamInfo = getItem(position);

            // Code is marked only when a fence appears after the first character. A fence at index
            // 0 leaves the text plain.
            int index = streamInfo.getContent().indexOf("```");
            if (index > 0) {
                List<TextColorSizeHelper.SpanInfo> infoList = new ArrayList<>();
                int lastIndex = streamInfo.getContent().lastIndexOf("```");
                // Example: "hi ```code```" has fences at 3 and 10, so the code is "code". The view
                // shows "hi code" with "code" styled as a 16dp green span that copies it when
                // tapped. With a single fence, the code runs to the end of the text.
                if (index == lastIndex) {
                    lastIndex = streamInfo.getContent().length();
                }
                final String code = streamInfo.getContent().substring(index, lastIndex).replaceAll("```", "");
                infoList.add(new TextColorSizeHelper.SpanInfo(code,
                        com.dmcbig.mediapicker.utils.ScreenUtils.dp2px(getContext(), 16.0F), Color.parseColor("#43B478"), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        ClipboardHelper.getInstance(getContext()).copyWithPermission(getContext(), code);
                    }
                }, false, false));
                contentView.setText(TextColorSizeHelper.getTextSpan(getContext(), streamInfo.getContent().replaceAll("```", ""), infoList));
                // The clickable span only receives taps when the link movement method is set.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentView.setText(streamInfo.getContent());
            }
        }
    }

    final class AnimLeftViewHolder extends ItemViewHolder {

        private final ImageView animView;

        private final AnimationDrawable animDrawable;

        private AnimLeftViewHolder() {
            super(R.layout.item_chat_letf_anim);
            animView = findViewById(R.id.anim_iv);
            animDrawable = (AnimationDrawable) animView.getDrawable();
        }

        @Override
        public void bindView(int position) {
            // Restarting from frame 0 on each bind stops a recycled row from resuming
            // mid-animation.
            animDrawable.stop();
            animDrawable.selectDrawable(0);
            animDrawable.start();
        }
    }

    /**
     * Each tick of the posted runnable handles one character of its current chunk. The runnable
     * keeps its own index and chunk, while chunkIndex and the chunk list are shared, so advance
     * picks up chunks appended during the run. For a chunk "ab", "a" appears at 50 ms, "b" at 100
     * ms, and the run moves on at 150 ms; a chunk of n characters therefore takes (n + 1) × 50 ms.
     */
    final synchronized void typeText(final int position, final TextView textView) {
        if (typing) return;
        typing = true;

        // Types the queued chunks into the text view one character at a time
        postDelayed(new Runnable() {
            int index = 0;

            // Read once when the runnable is built, so chunkIndex must point at an existing entry.
            // appendChunk adds the chunk before it schedules any run.
            String chunk = chunks.get(chunkIndex);

            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // An empty chunk, or the chunk a previous run already finished, moves on without
                // touching the text.
                if (StringUtil.isEmpty(chunk) || chunk.equals(lastText)) {
                    advance();
                } else if (index < chunk.length()) {
                    // The text view's current text is the base, so earlier chunks stay on screen
                    // and one character is added.
                    String text = textView.getText().toString() + chunk.charAt(index);
                    final int codeStart = text.indexOf("```");
                    // Example: "see ```x" has its only fence at 4, so codeEnd becomes the text
                    // length and "```x" is styled. A tap copies "x" with the fences stripped.
                    // Unlike the bound left holder, the fences stay visible while typing.
                    if (codeStart > 0) {
                        int codeEnd = text.lastIndexOf("```");
                        if (codeStart == codeEnd) {
                            codeEnd = text.length();
                        }
                        List<TextColorSizeHelper.SpanInfo> infoList = new ArrayList<>();
                        final String code = text.substring(codeStart, codeEnd);
                        infoList.add(new TextColorSizeHelper.SpanInfo(code,
                                com.dmcbig.mediapicker.utils.ScreenUtils.dp2px(getContext(), 16.0F), Color.parseColor("#43B478"), new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                ClipboardHelper.getInstance(getContext()).copyWithPermission(getContext(), code.replaceAll("```", ""));
                            }
                        }, false, false));
                        textView.setText(TextColorSizeHelper.getTextSpan(getContext(), text, infoList));
                    } else {
                        textView.setText(text);
                    }

                    index++;
                    // The runnable reposts itself until the chunk is used up.
                    postDelayed(this, DELAY_MILLIS);
                } else {
                    // Remembering the finished chunk lets the next run, which starts at this same
                    // chunkIndex, skip it through the check above.
                    lastText = chunk;
                    advance();
                }

                // Every tick posts a SCROLL_BOTTOM event on the "refresh" tag so the list follows
                // the growing text.
                postScrollToBottom();
            }

            private void advance() {
                // When more chunks are queued, lastText is cleared because it belonged to the
                // previous chunk, and typing goes on after 50 ms. Otherwise the run ends with
                // chunkIndex still on the last chunk.
                if (chunkIndex < chunks.size() - 1) {
                    lastText = null;
                    chunkIndex++;
                    index = 0;
                    chunk = chunks.get(chunkIndex);
                    postDelayed(this, DELAY_MILLIS);
                } else {
                    typing = false;
                    // The position is checked against the current item count before writing. The
                    // typed text becomes the item's content, so a later rebind shows it.
                    if (position < getItemCount()) {
                        getItem(position).setContent(textView.getText().toString());
                    }
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            }
        }, DELAY_MILLIS);
    }

    /**
     * First of two posted steps. It scrolls the row into place, then posts the holder lookup as a
     * separate message after the scroll request.
     */
    final static class ScrollToPositionTask implements Runnable {
        final StreamChatAdapter adapter;
        final int position;

        ScrollToPositionTask(StreamChatAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void run() {
            adapter.getRecyclerView().scrollToPosition(position);
            adapter.getRecyclerView().post(new ScrollThenTypeTask(this));
        }
    }

    final static class ScrollThenTypeTask implements Runnable {
        final ScrollToPositionTask task;

        ScrollThenTypeTask(ScrollToPositionTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The lookup gives null when the row is not laid out. Only assistant rows start
            // typing; other rows do nothing.
            RecyclerView.ViewHolder vh = task.adapter.getRecyclerView().findViewHolderForAdapterPosition(task.position);
            if (vh instanceof LeftMessageViewHolder) {
                task.adapter.typeText(task.position, ((LeftMessageViewHolder) vh).contentView);
            } else if (vh instanceof AnimLeftViewHolder) {

            } else if (vh instanceof RightMessageViewHolder) {
            }
        }
    }

    private void postScrollToBottom() {
        RxBus.get().post("refresh", new PlayTaskState("SCROLL_BOTTOM"));
    }

    /**
     * Returns all typing state to its start so the next reply begins at chunk 0. autoScroll is
     * switched on.
     */
    public void reset() {
        chunks.clear();
        chunkIndex = 0;
        typing = false;
        autoScroll = true;
        lastText = null;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public boolean isTyping() {
        return typing;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public synchronized void appendChunk(String chunk, int position) {
        chunks.add(chunk);
        // A run is scheduled only when none is active, and only for the first chunk of a reply or
        // when autoScroll is on. While a run is active, its advance reaches the new chunk through
        // the shared list.
        if (!typing && (chunkIndex == 0 || autoScroll)) {
            getRecyclerView().post(new ScrollToPositionTask(StreamChatAdapter.this, position));
        }
    }

    /**
     * Releases this adapter's handler through HandlerHelper, then clears the typing state.
     */
    public void onDestroy() {
        HandlerHelper.release(this);
        reset();
    }

    @Override
    public void sendMessageDelayed(Object obj, long delayMillis) {
        MessageUtils.sendMessageDelayed(this, obj, delayMillis);
    }

    @Override
    public Handler getHandler() {
        return HandlerHelper.getHandler(this);
    }

    @Override
    public void removeMessages(Object message) {
        MessageUtils.removeMessages(this, message);
    }

    @Override
    public boolean postAtFront(Runnable r) {
        return HandlerHelper.postAtFront(this, r);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Typing ticks go through this method. Like the other HandlerHost methods here, it
        // forwards to HandlerHelper or MessageUtils with this adapter as the host.
        return HandlerHelper.postDelayed(this, runnable, delayMillis);
    }

    @Override
    public boolean postDelayedTask(Runnable runnable, long delayMillis) {
        return HandlerHelper.postDelayedTask(this, runnable, delayMillis);
    }

    @Override
    public void postTask(Runnable runnable) {
        HandlerHelper.postTask(this, runnable);
    }

    @Override
    public void sendText(CharSequence text) {
        MessageUtils.sendText(this, text);
    }

    @Override
    public void sendIntDelayed(int value) {
        MessageUtils.sendIntDelayed(this, value);
    }

    @Override
    public void sendTextNow(CharSequence text) {
        MessageUtils.sendTextNow(this, text);
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }
}
