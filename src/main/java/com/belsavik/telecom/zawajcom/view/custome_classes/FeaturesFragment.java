/*
 * Shows a single image: onCreateView inflates the feature layout, reads a drawable resource id
 * from the fragment arguments under "Key" and sets it on the ImageView.
 */
package com.belsavik.telecom.zawajcom.view.custome_classes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.base.BaseFragment;

public class FeaturesFragment extends BaseFragment {

    private ImageView img_feature;
    private int image ;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feature_image,container,false);
        // Arguments must be set before the view is created, or getArguments() returns null here; a
        // missing "Key" gives 0.
        image = getArguments().getInt("Key");
        img_feature = (ImageView)view.findViewById(R.id.featuresFragment_image);
        img_feature.setImageResource(image);
        return view;
    }

}
