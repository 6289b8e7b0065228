/*
 * Animates a module's view into place according to its Animation settings, or hides it at once. If
 * startAnim is true or StartInterval is zero or more, the view fades from transparent to opaque
 * inside an AnimatorSet that uses the module's duration and start delay. For MoveIn and Push it
 * also slides from an offset to its laid-out position. Otherwise a zero-length alpha animation is
 * attached, which leaves the view fully transparent while it stays VISIBLE.
 */
package nl.jaldatix.reader.magazine;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import nl.jaldatix.reader.views.OverlayView;

public class ViewAnimation {

    public static void createAnimation(Module theModule, View theView, Boolean startAnim, OverlayView overlay) {
        theView.setVisibility(View.VISIBLE);
        Log.d("ANIMATION", " creating animate(" + theModule.ID + ") ");

        // This condition is true whenever startAnim is true or StartInterval is zero or more.
        if ( (!startAnim && theModule.Animation.StartInterval > -1) || startAnim) {
            // Drops the zero-alpha fill of an earlier hide, which would keep the view transparent.
            theView.clearAnimation();

            // The overlay's size gives the slide distance for Right, Top and Bottom; Left uses the
            // module's own width instead.
            int maxW = overlay.getWidth();
            int maxH = overlay.getHeight();

            int duration = theModule.Animation.Duration;
            int fade_time = theModule.Animation.Duration;

            int move_from_x = 0;
            int move_to_x = 0;
            int move_from_y = 0;
            int move_to_y = 0;
            // Every type starts fully transparent, so Fade, Reveal and None still fade in.
            float fade_from = 0f;

            switch (theModule.Animation.AnimationType) {
                case Animation.AnimationTypes.kCATransitionMoveIn:
                case Animation.AnimationTypes.kCATransitionPush:
                    fade_time = Math.round(duration / 4);
                    Log.d("ANIMATION", "MOVE");
                    switch (theModule.Animation.Position) {
                        case Animation.Positions.kCATransitionFromNone:
                            Log.d("ANIMATION", "from NONE!");
                            break;
                        case Animation.Positions.kCATransitionFromBottom:
                            // For example, with an overlay 1920 px high the view starts 1920 px
                            // below its place and moves to offset 0.
                            move_from_y = maxH;
                            Log.d("ANIMATION", " - from Bottom " + move_from_y + " to " + move_to_y);
                            break;
                        case Animation.Positions.kCATransitionFromLeft:
                            move_from_x = -theModule.Width;
                            Log.d("ANIMATION", " -" + maxW + " from Left " + move_from_x + " to " + move_to_x);
                            break;
                        case Animation.Positions.kCATransitionFromRight:
                            move_from_x = maxW;
                            Log.d("ANIMATION", " - from Right " + move_from_x + " to " + move_to_x);
                            break;
                        case Animation.Positions.kCATransitionFromTop:
                            move_from_y = -maxH;
                            Log.d("ANIMATION", " - from Top " + move_from_y + " to " + move_to_y);
                            break;
                    }
                    break;
            }
            AnimatorSet animset = new AnimatorSet();
            // Translation is measured from the view's layout position, so ending at 0 lands the
            // view where it was laid out. With no slide, both translations run from 0 to 0.
            animset.playTogether(
                    ObjectAnimator.ofFloat(theView, "translationX", move_from_x, move_to_x),
                    ObjectAnimator.ofFloat(theView, "translationY", move_from_y, move_to_y),
                    ObjectAnimator.ofFloat(theView, "Alpha", fade_from, 1)
            );
            animset.setDuration(theModule.Animation.Duration);
            // StartInterval is a delay in milliseconds, so 500 begins the entrance half a second
            // after start().
            animset.setStartDelay(theModule.Animation.StartInterval);
            animset.start();
        } else {
            AlphaAnimation aAnimation = new AlphaAnimation(1.0f,0.0f);
            aAnimation.setDuration(0); // in ms
            aAnimation.setFillBefore(true);
            // With fillBefore and fillAfter the view is drawn at alpha 0 while this animation is
            // attached. It stays hidden, though VISIBLE, until a later call clears it.
            aAnimation.setFillAfter(true);
            aAnimation.setStartOffset(0);
            aAnimation.setRepeatCount(0);
            theView.setAnimation(aAnimation);
        }
    }
}
