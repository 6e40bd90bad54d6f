/*
 * Turns a numeric rating into a list of five star drawable ids, left to right, each full, half or
 * outline. The rating is matched against half-point bands whose upper bounds are inclusive: each
 * whole point below the band gives a full star, a band ending on .5 adds one half star, and the
 * remaining slots are outlines. A value that matches no band yields an empty list.
 */
package com.weldetia.mediaorder.helper;

import com.weldetia.mediaorder.R;

import java.util.ArrayList;

public class RateHelper {

    /**
     * Example: 3.2 falls in (3, 3.5] and gives full, full, full, half, outline; 3.5 itself gives
     * the same, while 3.6 lands in (3.5, 4] and gives four full stars and one outline.
     */
    public static ArrayList<Integer> generate(float rate){
        ArrayList<Integer> newStars = new ArrayList<>();
        // Only a rating of exactly 0 gives five outlines.
        if(rate == 0){
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
        }else if(rate >= .1 && rate <= .5) {
            newStars.add(R.drawable.star_half);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
        }else if(rate > .5 && rate <= 1) {
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
        }else if(rate > 1 && rate <= 1.5){
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_half);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
        }else if(rate > 1.5 && rate <= 2){
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
        }else if(rate > 2 && rate <= 2.5){
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_half);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
        }else if(rate > 2.5 && rate <= 3){
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_line);
            newStars.add(R.drawable.star_line);
        }else if(rate > 3 && rate <= 3.5){
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_half);
            newStars.add(R.drawable.star_line);
        }else if(rate > 3.5 && rate <= 4){
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_line);
        }else if(rate > 4 && rate <= 4.5){
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_half);
        }else if (rate > 4.5 && rate <= 5){
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
            newStars.add(R.drawable.star_full);
        }
        // Negative ratings, ratings above 5 and NaN also arrive here as an empty list, so callers
        // cannot rely on five entries.
        return newStars;
    }
}
