/*
 * Relays an animation's start and end to an AnimCallback, passing false at start and true at end,
 * and stores that flag in canTouch.
 */
package com.aldedex.inface;

import android.view.animation.Animation;

//动画监听
public class XmwAnimationListener implements Animation.AnimationListener {

    public AnimCallback aCall;
    public boolean canTouch;

    /**
     * aCall must be set before the animation starts, because both callbacks invoke it.
     */
    public XmwAnimationListener() {
    }

    public XmwAnimationListener(boolean canTouch, AnimCallback call) {
        this.canTouch = canTouch;
        this.aCall = call;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        canTouch = false;
        aCall.onCall(canTouch);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        canTouch = true;
        aCall.onCall(canTouch);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
