package com.mivorio.dev620048.app720850;

/**
 * The attribute sets that the app's own views read, as aapt declares them in R.styleable.
 */
public final class AttrDefinitions {

    public static final class Styleable {
        public static final int[] TintableImageView = R.styleable.TintableImageView;
        public static final int[] SlidingPanel = R.styleable.SlidingPanel;
    }
}
