/*
 * Stand-in for the youth Banner's (com.youth.banner, 1.x) page animations: a Transformer changes a
 * page while the pages are dragged. position is where the page stands relative to the shown one:
 * 0 shown, -1 one page to the left, 1 one page to the right.
 */
package com.youth.banner;

import android.view.View;

public abstract class Transformer {

    /** The pages fold like an accordion: a page leaving the middle narrows towards its outer edge. */
    public static final Transformer Accordion = new Transformer() {
        @Override
        public void transformPage(View page, float position) {
            float visible = Math.max(0f, 1f - Math.abs(position));
            page.setPivotX(position < 0 ? 0f : page.getWidth());
            page.setScaleX(position >= -1f && position <= 1f ? visible : 1f);
        }
    };

    public abstract void transformPage(View page, float position);
}
