/*
 * Shows one image in full screen, lets the user zoom it between 1x and 3x, and closes the host
 * activity when the unzoomed image is swiped up or down. onCreateView inflates the layout, starts
 * a cached download of the address given through setArguments, then sets up swipe handling, so
 * arguments must be set before the view is created. Touches on the image go to a SwipeDetector.
 * Its up and down callbacks play a slide animation on the root layout and finish the activity when
 * the animation ends.
 */
package com.belsavik.telecom.zawajcom.view.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragment;
import com.belsavik.telecom.zawajcom.common.custome.SwipeDetector;
import com.belsavik.telecom.zawajcom.common.custome.TouchImageView;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;

/**
 * Full-screen zoomable image that closes its activity when swiped up or down.
 */
public class GalleryImageFragment1 extends BaseFragment implements View.OnTouchListener, View.OnLongClickListener {

    /**
     * Zoomable view that the swipe callbacks check, so that dragging a zoomed image does not close
     * the screen.
     */
    private TouchImageView profileImages;
    private ImageDownloaderUtility imageDownloaderUtility;
    private String imageUrl;
    /**
     * Root layout that the slide animations move, so the whole screen slides away and not just the
     * image.
     */
    private RelativeLayout fullImageRelativeLayout;
    private SwipeDetector swipeDetector;
    private Animation animationUp;
    private Animation animationDown;

    /**
     * The arguments of the fragment supply the image address to load.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        imageUrl = args.getString("Key");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.full_user_pictures, container, false);
        profileImages = (TouchImageView) rootView.findViewById(R.id.galleryImagesFragment_userImages_image);
        fullImageRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.full_image_relative);
        imageDownloaderUtility = new ImageDownloaderUtility(getContext());
        // imageUrl must already hold the address from setArguments, because the view is created
        // after the arguments are supplied.
        imageDownloaderUtility.downloadImageWithCaching("http://" + imageUrl, profileImages, R.drawable.zawajcom_logo_blue);

        handleSwipeUpAndDown();
        return rootView;
    }

    private void handleSwipeUpAndDown() {
        animationDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_bottom);
        animationUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_up);
        swipeDetector = new SwipeDetector(mContext);
        swipeDetector.setOnSwipeListener(new SwipeDetector.OnSwipeListener() {
            @Override
            public void onSwipeUp() {
                // Vertical swipes are ignored while zoomed, because a drag then moves the image
                // instead of dismissing it.
                if (!profileImages.isZoomed())
                    startSlideToUpAndFinish();
            }

            @Override
            public void onSwipeDown() {
                if (!profileImages.isZoomed()) {
                    startSlideToBottomAndFinish();
                }
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }
        });
        // Zoom is capped at three times the fitted size and cannot go below it.
        profileImages.setMaxZoom(3f);
        profileImages.setMinZoom(1f);
        // The touch listener feeds the swipe detector. The long-click listener returns false, so
        // long presses are not consumed.
        profileImages.setOnTouchListener(this);
        profileImages.setOnLongClickListener(this);
    }

    public void startSlideToUpAndFinish() {
        fullImageRelativeLayout.startAnimation(animationUp);

        animationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fragment may have been removed while the animation ran. Then getActivity()
                // would be null, and nothing is done.
                if (isAdded() && getActivity() != null) {
                    Intent returnIntent = new Intent();
                    // Closing by swipe reports a cancelled result with an empty intent to whoever
                    // started the activity.
                    getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
                    getActivity().supportFinishAfterTransition();
                    // Passing zero for both resources suppresses the default exit animation,
                    // because the slide has already moved the content off screen.
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Works like startSlideToUpAndFinish but slides downward, and it finishes the activity the
     * same way.
     */
    public void startSlideToBottomAndFinish() {
        fullImageRelativeLayout.startAnimation(animationDown);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAdded() && getActivity() != null) {
                    Intent returnIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
                    getActivity().supportFinishAfterTransition();
                    getActivity().overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onUpdateView() {
        super.onUpdateView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        swipeDetector.onTouch(v, event);
        // Returning false lets the TouchImageView still handle the event itself, so zoom and pan
        // keep working alongside swipe detection.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
