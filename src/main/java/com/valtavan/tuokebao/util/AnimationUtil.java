/*
 * Loads animation resources by id and applies them to views. The show and hide helpers pair
 * visibility changes on a view and its parent with an attached animation. setAnimation starts the
 * animation and reports its end through the nested AnimationListner callback. The two static
 * fields hold only the most recently loaded show or hide animation and are replaced on every call.
 */
package com.valtavan.tuokebao.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class AnimationUtil {
    private static Animation hide;
    private static Animation show;

    public static void setTranslateShow(Context context, final View view, int animId) {
        ((LinearLayout) view.getParent()).setVisibility(View.VISIBLE);
        show = AnimationUtils.loadAnimation(context, animId);
        view.setVisibility(View.VISIBLE);
        // This only attaches the animation, whereas setAnimation below calls startAnimation.
        view.setAnimation(show);
    }

    public static void setTranslateHide(Context context, final View view,
                                        int animId) {
        hide = AnimationUtils.loadAnimation(context, animId);
        // The view becomes GONE at once, and its parent is hidden only after the hide animation
        // ends.
        view.setVisibility(View.GONE);
        view.setAnimation(hide);
        hide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The parent is checked because the view may have been detached before the
                // animation finished; here it is cast only to View.
                if (view.getParent() != null)
                    ((View) view.getParent()).setVisibility(View.GONE);

            }
        });
    }

    public static void setAnimation(Context context, final View view,
                                    int animId, final AnimationListner listner) {
        Animation anim = AnimationUtils.loadAnimation(context,
                animId);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listner != null) {
                    listner.endAnimation();
                }
            }
        });
        view.startAnimation(anim);

    }

    public interface AnimationListner {
        public void endAnimation();
    }

}
