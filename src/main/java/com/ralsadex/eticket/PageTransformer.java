/*
 * Animates pages of a ViewPager while they slide, fading the title and first phone card and moving
 * them against the page's own movement.
 */
package com.ralsadex.eticket;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        ((Integer) page.getTag()).intValue();

        // Offset in pixels: a 1000-wide page at position 0.25 gives 250. The title then gets alpha
        // 0.75 and translation -250 by -125, and the phone card gets alpha 0.5 and vertical
        // translation +125.
        float realOffset = page.getWidth() * position;
        float absPosition = Math.abs(position);
        // Pages fully off screen or exactly centered need no animation.
        if (position <= -1.0f || position >= 1.0f || position == 0) {
            return;
        }

        View title = page.findViewById(R.id.title);
        if (title != null) {
            title.setAlpha(1 - absPosition);
            title.setTranslationX(-realOffset);
            title.setTranslationY(-realOffset / 2);
        }

        View phoneCard = page.findViewById(R.id.phone_card_1);
        if (phoneCard != null) {
            phoneCard.setTranslationX(-realOffset);
            phoneCard.setAlpha(1 - absPosition * 2);
            phoneCard.setTranslationY(realOffset / 2);
        }

        page.findViewById(R.id.phone_shop);

    }
}
