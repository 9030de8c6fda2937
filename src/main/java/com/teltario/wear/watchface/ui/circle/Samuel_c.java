/*
 * Gives Samuel the round-layout widget positions: one group for one widget, one for two and one
 * for three, each holding an {x, y} pair per widget.
 */
package com.teltario.wear.watchface.ui.circle;

import com.teltario.wear.watchface.ui.modules.Samuel;

/**
 * Type D5, round twin of Samuel: the same parts and images on the round layout. Where the widgets
 * sit depends on how many there are, as WatchFace24SelectPositionActivity shows them on a round
 * watch.
 */
public class Samuel_c extends Samuel {
    public Samuel_c() {
        // The single widget uses the same point, {129, 239}, as the third widget in the
        // three-widget group.
        super(new int[][][]{
                {{129, 239}},
                {{129, 37}, {129, 210}},
                {{129, 37}, {129, 210}, {129, 239}}}, 310, 200);
    }
}
