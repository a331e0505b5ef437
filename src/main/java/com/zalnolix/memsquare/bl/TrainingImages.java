/*
 * Four drawable resource ids in fixed order; the public array's elements remain writable.
 */
package com.zalnolix.memsquare.bl;

import com.zalnolix.memsquare.R;

public class TrainingImages {
    public static final int[] TRAINING_IMAGES = {
            R.drawable.training01,
            R.drawable.training02,
            R.drawable.training03,
            R.drawable.training04
    };
}
