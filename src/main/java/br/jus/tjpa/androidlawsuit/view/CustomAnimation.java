/*
 * Slides a view in or out with fade animations and sets its final visibility when the animation
 * ends. animateGone acts only when the request changes the current state. It hides a shown view or
 * shows a hidden one, and does nothing otherwise.
 */
package br.jus.tjpa.androidlawsuit.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import br.jus.tjpa.androidlawsuit.R;

public class CustomAnimation {

    public static void animateGone(final boolean gone, final View view, Context context){
        // When gone equals isShown, a change is needed. For example, gone=true on a visible view
        // runs the fade-out, while gone=true on an already hidden view does nothing.
        if (gone == view.isShown()) {
            // The view is made visible first, even when hiding, so the animation has something to
            // draw.
            view.setVisibility(View.VISIBLE);
            Animation slide;
            if (!gone) {
                slide = AnimationUtils.loadAnimation(context, R.anim.anim_to_left_fade_in);
            } else {
                slide = AnimationUtils.loadAnimation(context, R.anim.anim_to_right_fade_out);
            }
            view.startAnimation(slide);
            slide.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    if (gone) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }
}
