/*
 * Shows one page picture: newInstance stores the url in the arguments, and onCreateView reads it
 * back and starts a Glide load into iv_pic.
 */
package com.zalberia.show.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalberia.show.R;
import com.zalberia.show.bean.BookPlayPageWrapperEntity;
import com.zalberia.show.ui.widget.LoadingErrorDrawable;

/**
 * One page image of a played book. The url goes to Glide wrapped in a BookPlayPageWrapperEntity,
 * so TbxImageLoader fetches it with the session cookie; a failed load shows LoadingErrorDrawable.
 */
public class PicFragment extends Fragment {

    private static final String ARG_URL = "url";

    public static PicFragment newInstance(String url) {
        PicFragment fragment = new PicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        // Arguments are kept when the fragment is re-created, unlike fields, so the url is still
        // there after a restore.
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pic, container, false);
        ImageView ivPic = (ImageView) root.findViewById(R.id.iv_pic);

        // getArguments is null for an instance not built through newInstance, and this line then
        // throws.
        String url = getArguments().getString(ARG_URL);
        // with(this) ties the request to this fragment's lifecycle, so the load pauses and is
        // cleared when the fragment stops and is destroyed.
        Glide.with(this)
                .load(new BookPlayPageWrapperEntity(url))
                .error(new LoadingErrorDrawable())
                .into(ivPic);
        return root;
    }
}
