/*
 * Maps input in [0, 1] by linear interpolation between evenly spaced samples, clamping inputs
 * outside that range to exactly 0 and 1. At least two values are needed. Example: values {0, 0.8,
 * 1} and input 0.25 give position 0, weight 0.5, result 0.4.
 */
package com.drarorel.android.cajreader;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change is an arbitrary function
 */
abstract class LookupTableInterpolator implements Interpolator {

	private final float mStepSize;
	private final float[] mValues;

	public LookupTableInterpolator(float[] values) {
		mValues = values;
		mStepSize = 1f / (mValues.length - 1);
	}

	@Override
	public float getInterpolation(float input) {
		if (input >= 1.0f) {
			return 1.0f;
		}
		if (input <= 0f) {
			return 0f;
		}

		int position = Math.min((int) (input * (mValues.length - 1)),
				mValues.length - 2);

		float quantized = position * mStepSize;
		float difference = input - quantized;
		float weight = difference / mStepSize;

		return mValues[position] + weight
				* (mValues[position + 1] - mValues[position]);
	}
}
