/*
 * Shows one of five three-step picture guides as a horizontal list, and opens a swipeable
 * full-screen viewer when a step is tapped. newInstance stores the guide number in the arguments.
 * onCreateView binds the RecyclerView, registers with RxBus and builds the list from that number,
 * and onDestroyView unregisters. Each step pairs a caption with an image URL made by appending a
 * file name to AppConfig.inviteGuideUrl.
 */
package com.mg.lwxz.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.image.ImageLoader;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.adapter.PlatformAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.wanglu.photoviewerlibrary.PhotoViewer;

import java.util.ArrayList;
import java.util.List;

public class InviteGuideFragment extends Fragment
{

    /**
     * Defaults to 0, so a fragment created without arguments, or without the "index" key, shows
     * the first guide.
     */
    int index = 0;
    // 列表
    private RecyclerView recyclerView;
    PlatformAdapter adapter;

    public InviteGuideFragment()
    {
        // Required empty public constructor
    }

    private void setupRecyclerView()
    {
        // Arguments are read before the list is built, so the index set by newInstance decides
        // which images load.
        if (getArguments() != null)
        {
            index = getArguments().getInt("index", 0);
        }
        adapter = new PlatformAdapter(getActivity());
        List<TextBean> list = new ArrayList<>();
        // Every index uses the same three captions and differs only in its image files. An index
        // outside 0 to 4 never calls setData, so the adapter gets no items from here.
        if (index == 0)
        {
            list.add(new TextBean("发布视频", AppConfig.inviteGuideUrl + "guide4.png"));
            list.add(new TextBean("点击\"更多\"", AppConfig.inviteGuideUrl + "guide5.png"));
            list.add(new TextBean("复制链接", AppConfig.inviteGuideUrl + "guide6.png"));
            adapter.setData(list);
        }
        else if (index == 1)
        {
            list.add(new TextBean("发布视频", AppConfig.inviteGuideUrl + "guide13.png"));
            list.add(new TextBean("点击\"更多\"", AppConfig.inviteGuideUrl + "guide14.png"));
            list.add(new TextBean("复制链接", AppConfig.inviteGuideUrl + "guide15.png"));
            adapter.setData(list);
        }
        else if (index == 2)
        {
            list.add(new TextBean("发布视频", AppConfig.inviteGuideUrl + "guide1.png"));
            list.add(new TextBean("点击\"更多\"", AppConfig.inviteGuideUrl + "guide2.png"));
            list.add(new TextBean("复制链接", AppConfig.inviteGuideUrl + "guide3.png"));
            adapter.setData(list);
        }
        else if (index == 3)
        {
            // The files are listed as guide11, guide10, guide12, so the steps show in that order,
            // not by file number.
            list.add(new TextBean("发布视频", AppConfig.inviteGuideUrl + "guide11.png"));
            list.add(new TextBean("点击\"更多\"", AppConfig.inviteGuideUrl + "guide10.png"));
            list.add(new TextBean("复制链接", AppConfig.inviteGuideUrl + "guide12.png"));
            adapter.setData(list);
        }
        else if (index == 4)
        {
            list.add(new TextBean("发布视频", AppConfig.inviteGuideUrl + "guide7.png"));
            list.add(new TextBean("点击\"更多\"", AppConfig.inviteGuideUrl + "guide8.png"));
            list.add(new TextBean("复制链接", AppConfig.inviteGuideUrl + "guide9.png"));
            adapter.setData(list);
        }
        // The viewer receives every image URL in the adapter, opens at the tapped position and
        // uses the RecyclerView as its image container.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position)
            {
                PhotoViewer.INSTANCE.setData(adapter.getImageUrls())
                        .setCurrentPage(position)
                        .setImgContainer(parent)
                        .setShowImageViewInterface(new PhotoViewer.ShowImageViewInterface()
                        {
                            @Override
                            public void show(@NonNull ImageView imageView, @NonNull String url)
                            {
                                // requireContext throws IllegalStateException if the fragment is
                                // not attached when a page is loaded.
                                ImageLoader.with(requireContext()).newRequest().load(url).into(imageView);
                            }
                        })
                        .start(InviteGuideFragment.this);
            }
        });
        // Horizontal and not reversed, so the steps read left to right in list order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Factory that stores the guide number in the arguments Bundle, where setupRecyclerView reads
     * it under the key "index".
     */
    public static InviteGuideFragment newInstance(int index)
    {
        InviteGuideFragment fragment = new InviteGuideFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view)
    {
        recyclerView = view.findViewById(R.id.m_platform_rv);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_platform, null);
        bindViews(view);
        RxBus.get().register(this);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Undoes the RxBus registration made in onCreateView, before the view is torn down.
        RxBus.get().unregister(this);
        super.onDestroyView();
    }
}
