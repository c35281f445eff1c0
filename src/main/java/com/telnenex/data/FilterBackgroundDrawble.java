/*
 * Supplies background drawable resource ids from a fixed table of twelve entries. Callers can take
 * the whole array, pick one by position, or draw one at random; the random path keeps the last
 * pick in shared static state so that two random calls in a row never return the same id.
 */
package com.telnenex.data;

import com.telnenex.R;

import java.util.Random;

public class FilterBackgroundDrawble {
    private static int[] mDrawbles = new int[] {
            R.drawable.common_top_filter_item_bg_0,
            R.drawable.common_top_filter_item_bg_1,
            R.drawable.common_top_filter_item_bg_2,
            R.drawable.common_top_filter_item_bg_3,
            R.drawable.common_top_filter_item_bg_4,
            R.drawable.common_top_filter_item_bg_5,
            R.drawable.common_top_filter_item_bg_6,
            R.drawable.common_top_filter_item_bg_7,
            R.drawable.common_top_filter_item_bg_8,
            R.drawable.common_top_filter_item_bg_9,
            R.drawable.common_top_filter_item_bg_10,
            R.drawable.common_top_filter_item_bg_11,
    };

    private static int lastDrawble = -1;


    public static int[] getDrawbles() {
        return mDrawbles;
    }


    public static int getDrawble(int position) {
        // Only positions at or past the end fall back to entry 0; a negative position is not
        // checked and goes straight to the array index.
        return (position < mDrawbles.length) ? mDrawbles[position] : mDrawbles[0];
    }


    // Picks a drawable that differs from the previously returned one.
    public static int getRandomDrawble() {
        Random random = new Random(System.currentTimeMillis());
        int rand = mDrawbles[random.nextInt(mDrawbles.length)];
        if (lastDrawble == rand) {
            rand = getRandomDrawble();
        } else {
            lastDrawble = rand;
        }

        return rand;
    }
}
