/*
 * Shows one of four full-screen splash images, picked by the "pager_num" integer in the arguments
 * bundle given to newInstance. onCreate keeps the bundle and onCreateView loads the matching
 * drawable into a Fresco SimpleDraweeView.
 */
package com.torlemex.mr.jlt.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torlemex.mr.jlt.R;

public class SplashFragment extends Fragment {
    private Bundle arg;
    private SimpleDraweeView simpleDraweeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arg = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_item_layout,null);
        // getInt gives 0 when the key is absent, and any value other than 1 to 4 leaves the image
        // empty.
        int page = arg.getInt("pager_num");
        simpleDraweeView = view.findViewById(R.id.splash_image);
        if (page==1)
        {
            Uri uri = Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.splash_1);
            simpleDraweeView.setImageURI(uri);
        }
        else if (page==2)
        {
            Uri uri = Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.splash_2);
            simpleDraweeView.setImageURI(uri);
        }
        else if (page==3)
        {
            Uri uri = Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.splash_3);
            simpleDraweeView.setImageURI(uri);
        }
        else if (page==4)
        {
            Uri uri = Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.splash_4);
            simpleDraweeView.setImageURI(uri);
        }

        return  view;
    }

    /**
     * The bundle becomes the fragment's arguments, so it survives recreation and should contain
     * "pager_num".
     */
    public static SplashFragment newInstance(Bundle args)
    {
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
