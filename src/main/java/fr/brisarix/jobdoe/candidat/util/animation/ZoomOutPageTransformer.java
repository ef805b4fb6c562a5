package fr.brisarix.jobdoe.candidat.util.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transform for ViewPager: neighbouring pages shrink to at least 85% and fade to at least
 * half opacity while sliding.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
public void transformPage(View view, float position) {
int pageWidth = view.getWidth();
int pageHeight = view.getHeight();

if(position < -1) { // [-Infinity,-1)
// This page is way off-screen to the left.
view.setAlpha(0f);

} else if(position <= 1) { // [-1,1]
// Modify the default slide transition to shrink the page as well

float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
// Margins are the space freed by the shrink, per side. At scale 0.85 each is 7.5% of the page
// size, and alpha maps from 1.0→1 down to 0.85→0.5.
float vertMargin = pageHeight * (1 - scaleFactor) / 2;
float horzMargin = pageWidth * (1 - scaleFactor) / 2;
// Left and right pages are nudged in opposite directions by the same amount.
if(position < 0) {
    view.setTranslationX(horzMargin - vertMargin / 2);

} else {
    view.setTranslationX(-horzMargin + vertMargin / 2);

}

// Scale the page down (between MIN_SCALE and 1)
view.setScaleX(scaleFactor);
view.setScaleY(scaleFactor);

// Fade the page relative to its size.
view.setAlpha(
        MIN_ALPHA
                + (scaleFactor - MIN_SCALE)
                / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

} else { // (1,+Infinity]
// This page is way off-screen to the right.
view.setAlpha(0f);
}

        }


}
