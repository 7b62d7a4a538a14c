/*
 * Shows one profile image loaded from an address without a scheme and passes taps on it to the
 * hosting activity. newInstance stores the address in the arguments, and the setArguments override
 * copies it into imageUrl. onAttach requires the context to implement OnImageListener.
 * onCreateView then starts the cached download and registers the click, and the listener reference
 * is held from onAttach until onDetach.
 */
package com.belsavik.telecom.zawajcom.view.profiles;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragment;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;

/**
 * Shows a single profile image and reports clicks on it to the host.
 */
public class ImagesFragment1 extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the image address.
     */
    public static final String EXTRA_LINK = "LINK";

    private ImageView profileImages;
    private ImageDownloaderUtility imageDownloaderUtility;
    private String imageUrl;
    private ImagesFragment1.OnImageListener mListener;

    public ImagesFragment1() {

    }

    public static Fragment newInstance(String link) {
        Fragment fragment = new ImagesFragment1();
        Bundle args = new Bundle();
        args.putString(EXTRA_LINK, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to the callback interface here. A context that does not implement it
        // fails at attach time instead of at the first click.
        if (context instanceof ImagesFragment1.OnImageListener) {
            mListener = (ImagesFragment1.OnImageListener) context;
        } else {
            throw new RuntimeException(context.toString()+ " must implement OnImageListener");
        }
    }

    /**
     * The arguments of the fragment supply the image address to load.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        imageUrl = args.getString(EXTRA_LINK);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_pictures, container, false);
        imageDownloaderUtility = new ImageDownloaderUtility(getContext());
        profileImages = (ImageView) rootView.findViewById(R.id.imagesFragment_userImages_image);
        // Clears any bitmap left from earlier use before the download fills the view.
        profileImages.setImageBitmap(null);
        imageDownloaderUtility.downloadImageWithCaching("http://" + imageUrl, profileImages, R.drawable.zawajcom_logo_blue);

        profileImages.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to the activity after it
        // detaches.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // The listener receives the image view itself. This is also v, because only that view has
        // this click listener.
        mListener.onImageClicked(profileImages);
    }

    public interface OnImageListener {
        void onImageClicked(View v);
    }
}
