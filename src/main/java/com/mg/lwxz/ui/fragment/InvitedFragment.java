/*
 * Shows the user's invitation history in a RecyclerView, or an empty-state panel with a hint when
 * there is nothing to show. Data can come in two ways: through the public showHistory method, or
 * as a Bills object posted to the handler. Every path that changes visibility shows one of the
 * list or the empty panel and hides the other. onCreateView must run before either path, because
 * both use rootView, recyclerView and emptyLayout, which it sets. A logged-out user sees the empty
 * state as soon as the view is inflated.
 */
package com.mg.lwxz.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.BillsApi;
import com.mg.lwxz.requests.bean.Bills;
import com.mg.lwxz.ui.adapter.InvitedAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class InvitedFragment extends Fragment {
    private static final int MSG_SHOW_LIST = 0x01;
    private static final int MSG_SHOW_EMPTY = 0x02;


    private static final int MSG_SHOW_EMPTY_RETRY = 0x03;

    RecyclerView recyclerView;
    View rootView;
    ConstraintLayout emptyLayout;

    InvitedAdapter invitedAdapter;
    BillsApi inviteLoader;

    /**
     * Backing list for the adapter. It is handed to the adapter once, when the adapter is created;
     * later calls to showHistory refill it in place and then notify the adapter.
     */
    private List<Bills.HistoryBean> historyItems = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SHOW_LIST:
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    Bills model = (Bills) message.obj;
                    List<Bills.HistoryBean> fanList = model.getHistory();
                    if (fanList != null && !fanList.isEmpty()) {
                        invitedAdapter.setBills(fanList);
                        recyclerView.setAdapter(invitedAdapter);
                        invitedAdapter.notifyDataSetChanged();
                    }else{
                        showEmptyState();
                    }

                    break;
                case MSG_SHOW_EMPTY:
                    showEmptyState();

                    break;
                default:
                    break;
            }


        }
    };



    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Kept in a field because showEmptyState and showHistory look up the hint TextView from it
        // on each call.
        rootView = inflater.inflate(R.layout.fragment_invited, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        showEmptyIfLoggedOut();
        return rootView;
    }

    private void showEmptyState(){
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        TextView hintText = rootView.findViewById(R.id.hint);
        hintText.setText("您还没有邀请~");
    }

    /**
     * Acts only when logged out; for a logged-in user, visibility is left as the layout declares
     * it.
     */
    private void showEmptyIfLoggedOut(){
        if(!UserInfoStore.getInstance().isLoggedIn()){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView hintText = rootView.findViewById(R.id.hint);
            hintText.setText("您还没有邀请~");
        }
    }

    /**
     * A null or empty list returns right after showing the empty state, so historyItems keeps its
     * previous contents. The adapter and layout manager are created on the first non-empty call
     * only; for example, a first call with 3 items builds the adapter, and a later call with 5
     * items just refills historyItems and notifies.
     */
    public void showHistory(List<Bills.HistoryBean> historyList){
        if(historyList == null || historyList.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView hintText = rootView.findViewById(R.id.hint);
            hintText.setText("您还没有邀请~");
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        historyItems.clear();
        historyItems.addAll(historyList);

        if(invitedAdapter == null){
            // requireActivity throws if the fragment is not attached, so this must be called while
            // it is.
            invitedAdapter = new InvitedAdapter(requireActivity());
            invitedAdapter.setBills(historyItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(invitedAdapter);
        }

        invitedAdapter.notifyDataSetChanged();
    }
}
