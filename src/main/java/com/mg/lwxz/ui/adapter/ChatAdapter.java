/*
 * Shows question/answer pairs, hides either side when its text is empty, and reports user actions
 * to a SelectionListener. In mode 1, a long press on one side of a row selects that side
 * (selectedQuestion or selectedAnswer) and opens its action bar with copy and delete. A later tap
 * then clears the selection, or calls onItemRemoved when nothing is selected. In mode 2, taps
 * toggle the row's entry in checkedMap and report the whole map through onSelectionChanged.
 * Handlers call the listener directly, so setListener must run before the user can tap a row.
 */
package com.mg.lwxz.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.callback.SelectionListener;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter {


    /**
     * -1 means no selection. The handlers here never leave both fields set at once: each long
     * press clears the other field, and every tap, copy, delete or setMode call resets both.
     */
    public int selectedQuestion=-1;
    public int selectedAnswer=-1;
    List<ChatInfo> chats;
    /**
     * getView and the tap handlers test only mode == 1, while the long-press handlers test only
     * mode == 2. A value such as 3 therefore shows checkboxes and toggles on tap, yet still opens
     * action bars on long press.
     */
    int mode = 1;//1: 单选模式, 2: 多选模式
    /**
     * Keyed by row position; a missing key counts as unchecked. setMode does not clear it.
     */
    HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    Context context;
    SelectionListener listener;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void setChats(List<ChatInfo> chats) {
        this.chats = chats;
    }

    /**
     * Returns the live map rather than a copy, so the caller sees later toggles and can change the
     * checked rows.
     */
    public HashMap<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * @param mode 1：单选模式，2：多选模式
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.selectedAnswer=-1;
        this.selectedQuestion=-1;
    }

    @Override
    public int getCount() {
        return chats == null ? 0 : chats.size();
    }

    @Override
    public Object getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_chat, null);
            holder = new ChatHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatHolder) convertView.getTag();
        }
        // An empty question hides the whole question block, including its click targets.
        if (StringUtil.isEmpty(chats.get(position).question)) {
            holder.questionLayout.setVisibility(View.GONE);
        } else {
            holder.questionLayout.setVisibility(View.VISIBLE);
            holder.questionText.setText(chats.get(position).question);
        }
        if (StringUtil.isEmpty(chats.get(position).answer)) {
            holder.answerLayout.setVisibility(View.GONE);
        } else {
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.answerText.setText(chats.get(position).answer);
        }
        // Only the row whose index matches shows the bar; every other bind sets it to GONE,
        // because recycled views may still show it.
        if (position == selectedQuestion) {//该item的question处于独立模式
            holder.questionTipLayout.setVisibility(View.VISIBLE);
        } else {
            holder.questionTipLayout.setVisibility(View.GONE);
        }
        if (position == selectedAnswer) {//该item的answer处于独立模式
            holder.answerTipLayout.setVisibility(View.VISIBLE);
        } else {
            holder.answerTipLayout.setVisibility(View.GONE);
        }
        // 单选模式
        if (mode == 1) {
            holder.choiceImage.setVisibility(View.GONE);
            holder.spaceImage.setVisibility(View.GONE);
        } else {
            holder.choiceImage.setVisibility(View.VISIBLE);
            holder.spaceImage.setVisibility(View.VISIBLE);
            // The null check is needed because positions never toggled have no entry, and unboxing
            // a null Boolean would throw.
            if (checkedMap.get(position)!=null&&checkedMap.get(position)) {
                holder.choiceImage.setImageResource(R.mipmap.icon_choice_blue);
            } else {
                holder.choiceImage.setImageResource(R.mipmap.icon_unchoose);
            }
        }

        //长按记录选中的是Q还是A并显示操作栏,选中时再点击A或Q则取消选中,未选中时点击则为列表点击
        holder.answerLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so the click listener still
                // fires on release and toggles the row as a tap would.
                if (mode==2){
                    return false;
                }
                selectedAnswer = position;
                selectedQuestion=-1;
                // Redraws every row so that the row selected before hides its action bar.
                notifyDataSetChanged();
                return true;
            }
        });
        holder.questionLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mode==2){
                    return false;
                }
                selectedAnswer = -1;
                selectedQuestion=position;
                notifyDataSetChanged();
                return true;
            }
        });
        // Listeners are replaced on every bind so they capture the row's current position; a
        // recycled view never reports its old position.
        holder.answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1) {
                    // Example: tapping row 3's answer with nothing selected calls onItemRemoved(3,
                    // 2). If row 1's question is selected, the tap only clears the selection and
                    // makes no callback.
                    if (selectedQuestion == -1 && selectedAnswer == -1) {
                        listener.onItemRemoved(position, 2);
                    } else {
                        selectedAnswer = -1;
                        selectedQuestion = -1;
                        notifyDataSetChanged();
                    }

                } else {//多选模式
                    // Example: absent → true, true → false. Unchecking stores false instead of
                    // removing the key, so the map can hold false entries, and readers must check
                    // values, not just keys.
                    if (checkedMap.get(position)!=null&&checkedMap.get(position)) {
                        checkedMap.put(position, false);
                    } else {
                        checkedMap.put(position, true);
                    }
                    // Passes the live map, not a snapshot.
                    listener.onSelectionChanged(checkedMap);
                    notifyDataSetChanged();
                }
            }
        });
        holder.questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1) {
                    if (selectedQuestion == -1 && selectedAnswer == -1) {
                        listener.onItemRemoved(position, 1);
                    } else {
                        selectedAnswer = -1;
                        selectedQuestion = -1;
                        notifyDataSetChanged();
                    }
                } else {//多选模式
                    if (checkedMap.get(position)!=null&&checkedMap.get(position)) {
                        checkedMap.put(position, false);
                    } else {
                        checkedMap.put(position, true);
                    }
                    listener.onSelectionChanged(checkedMap);
                    notifyDataSetChanged();
                }
            }
        });
        holder.copyQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection is cleared and the rows redrawn. The
                // second argument is 1 for the question side and 2 for the answer side, as in the
                // other callbacks.
                listener.onItemInserted(position, 1);
                selectedAnswer = -1;
                selectedQuestion = -1;
                notifyDataSetChanged();
            }
        });
        holder.deleteQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is cleared before the callback, and no redraw happens here, so the
                // open action bar stays visible until the caller refreshes the adapter.
                selectedAnswer = -1;
                selectedQuestion = -1;
                listener.onItemSwapped(position, 1);
            }
        });
        holder.copyAnswerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemInserted(position, 2);
                selectedAnswer = -1;
                selectedQuestion = -1;
                notifyDataSetChanged();
            }
        });
        holder.deleteAnswerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAnswer = -1;
                selectedQuestion = -1;
                listener.onItemSwapped(position, 2);
            }
        });
        return convertView;
    }

    /**
     * Replaces the map by reference, so the caller's later edits are seen on the next redraw;
     * nothing is redrawn here.
     */
    public void setCheckedMap(HashMap<Integer, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    public int getMode() {
        return mode;
    }

    static class ChatHolder {
        LinearLayout questionLayout;
        TextView questionText;
        LinearLayout questionTipLayout;
        TextView copyQuestionText;
        TextView deleteQuestionText;
        LinearLayout answerLayout;
        TextView answerText;
        LinearLayout answerTipLayout;
        TextView copyAnswerText;
        TextView deleteAnswerText;
        ImageView choiceImage;
        ImageView  spaceImage;
        RelativeLayout rootLayout;

        ChatHolder(View v) {
            questionLayout = v.findViewById(R.id.m_question_ll);
            questionText=v.findViewById(R.id.m_question_tv);
            questionTipLayout = v.findViewById(R.id.m_question_tip_ll);
            copyQuestionText = v.findViewById(R.id.m_copy_question_tv);
            deleteQuestionText = v.findViewById(R.id.m_delete_question_tv);
            answerLayout = v.findViewById(R.id.m_answer_ll);
            answerText=v.findViewById(R.id.m_answer_tv);
            answerTipLayout = v.findViewById(R.id.m_answer_tip_ll);
            copyAnswerText = v.findViewById(R.id.m_copy_answer_tv);
            deleteAnswerText = v.findViewById(R.id.m_delete_answer_tv);
            choiceImage = v.findViewById(R.id.m_choice_iv);
            spaceImage = v.findViewById(R.id.m_space_iv);
            rootLayout = v.findViewById(R.id.m_root_rl);
        }
    }
}
