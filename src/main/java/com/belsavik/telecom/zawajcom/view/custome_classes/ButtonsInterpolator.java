/*
 * Maps animation time onto a damped cosine curve, so the value starts at 0, overshoots and swings
 * around 1, then settles there as time grows.
 */
package com.belsavik.telecom.zawajcom.view.custome_classes;

import android.view.animation.Interpolator;

public class ButtonsInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public ButtonsInterpolator(double mAmplitude, double mFrequency) {
        this.mAmplitude = mAmplitude;
        this.mFrequency = mFrequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives -1·1·cos(0)+1 = 0.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
