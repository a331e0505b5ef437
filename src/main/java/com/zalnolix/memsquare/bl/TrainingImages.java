package com.zalnolix.memsquare.bl;

import com.zalnolix.memsquare.R;

public class TrainingImages {
    /**
     * Drawable resource ids for the training images.
     */
    public static final int[] TRAINING_IMAGES = {
            R.drawable.awkward_dog,
            R.drawable.slide,
            R.drawable.hello_mouse,
            R.drawable.tux
    };
}
