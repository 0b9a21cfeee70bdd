// Part of the stand-in for AndroidSwipeLayout (its SwipeItemMangerImpl): remembers which rows of
// a swipe adapter stand open, restores that state when a recycled row is bound to a position,
// and in Mode.Single closes the other rows when one opens.
package com.daimajia.swipe.adapters;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class SwipeItemManager {

    private Attributes.Mode mode = Attributes.Mode.Multiple;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Map<SwipeLayout, int[]> boundPositions = new WeakHashMap<>();

    void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
    }

    void bind(View row, int position, int swipeLayoutId) {
        SwipeLayout layout = row.findViewById(swipeLayoutId);
        if (layout == null) {
            return;
        }
        int[] bound = boundPositions.get(layout);
        if (bound == null) {
            final int[] p = new int[1];
            bound = p;
            boundPositions.put(layout, p);
            layout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    if (mode == Attributes.Mode.Single) {
                        openPositions.clear();
                        for (SwipeLayout other : boundPositions.keySet()) {
                            if (other != opened) {
                                other.close();
                            }
                        }
                    }
                    openPositions.add(p[0]);
                }

                @Override
                public void onClose(SwipeLayout closed) {
                    openPositions.remove(p[0]);
                }
            });
        }
        bound[0] = position;
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }
}
