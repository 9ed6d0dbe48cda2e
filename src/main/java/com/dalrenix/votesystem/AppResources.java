package com.dalrenix.votesystem;

/**
 * Resource values the custom views read by index.
 */
public final class AppResources {

    private AppResources() {
    }

    /**
     * Attribute arrays of the custom views (declared in res/values/attrs.xml), in the index order
     * each view reads them.
     */
    public static final class Styleable {

        private Styleable() {
        }

        /** 0: android:text (the text to spread), 1: alignMode. */
        public static final int[] AlignTextView = R.styleable.AlignTextView;

        /** 0: radius, 1: strokeWidth, 2: fillColor, 3: arcColor, 4: totalProgress, 5: textColor,
         * 6: bigCircleColor, 7: text, 8: textSize. */
        public static final int[] CustomProgress = R.styleable.CustomProgress;

        /** 0: unreached colour, 1: reached colour, 2: reached height, 3: unreached height,
         * 4: text size, 5: text colour, 6: text offset, 7: text visibility. */
        public static final int[] HorizontalProgressBarWithNumber = R.styleable.HorizontalProgressBarWithNumber;

        /** 0: videoWidth, 1: videoHeight, 2: previewOnCreate, 3: maxDuration. */
        public static final int[] MovieRecorderView = R.styleable.MovieRecorderView;
    }
}
