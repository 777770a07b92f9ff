package com.veltanex.sdk;

/**
 * Where a billboard ad is placed on the screen.
 */
public class GlossomBillBoardAdLayout {
    /**
     * Vertical and horizontal positions are chosen separately, which gives nine places.
     */
    public enum AdLayoutVertical {
        TOP, MIDDLE, BOTTOM
    }

    public enum AdLayoutHorizontal {
        LEFT, MIDDLE, RIGHT
    }
}
