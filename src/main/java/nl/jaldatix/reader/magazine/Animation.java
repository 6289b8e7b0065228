/*
 * Holds a module's entrance transition: an integer type and source direction, set from their
 * constant names. It also holds Duration and StartInterval, which ViewAnimation uses in
 * milliseconds as the animation length and the start delay.
 */
package nl.jaldatix.reader.magazine;

public class Animation {
    /**
     * Type codes 0 to 4. Only MoveIn and Push make ViewAnimation slide the view; the others only
     * fade it in.
     */
    public class AnimationTypes {
        public static final int
                kCATransitionNone           = 0,
                kCATransitionFade	        = 1,
                kCATransitionMoveIn         = 2,
                kCATransitionPush			= 3,
                kCATransitionReveal         = 4;
    }

    /**
     * Direction codes 0 to 4, which ViewAnimation reads only for MoveIn and Push.
     */
    public class Positions {
        public static final int
                kCATransitionFromNone       = 0,
                kCATransitionFromRight      = 1,
                kCATransitionFromLeft       = 2,
                kCATransitionFromTop        = 3,
                kCATransitionFromBottom     = 4;
    }

    /**
     * Both stay at None until a setter matches a name.
     */
    public int AnimationType = AnimationTypes.kCATransitionNone;
    public int Position = Positions.kCATransitionFromNone;
    public int Duration;
    /**
     * In ViewAnimation, a value below zero keeps the view hidden unless the animation is forced to
     * start.
     */
    public int StartInterval;

    /**
     * Matching is exact and case-sensitive, and the argument must be non-null. An unknown name
     * such as "kCATransitionFlip" leaves the previous value in place; the same holds for
     * setPosition.
     */
    public void setAnimationType(String typestring) {
        if (typestring.equals("kCATransitionNone")) {
            this.AnimationType = AnimationTypes.kCATransitionNone;
        }
        else if (typestring.equals("kCATransitionFade")) {
            this.AnimationType = AnimationTypes.kCATransitionFade;
        }
        else if (typestring.equals("kCATransitionMoveIn")) {
            this.AnimationType = AnimationTypes.kCATransitionMoveIn;
        }
        else if (typestring.equals("kCATransitionPush")) {
            this.AnimationType = AnimationTypes.kCATransitionPush;
        }
        else if (typestring.equals("kCATransitionReveal")) {
            this.AnimationType = AnimationTypes.kCATransitionReveal;
        }
    }

    public void setPosition(String posstring) {
        if (posstring.equals("kCATransitionFromNone")) {
            this.Position = Positions.kCATransitionFromNone;
        }
        else if (posstring.equals("kCATransitionFromRight")) {
            this.Position = Positions.kCATransitionFromRight;
        }
        else if (posstring.equals("kCATransitionFromLeft")) {
            this.Position = Positions.kCATransitionFromLeft;
        }
        else if (posstring.equals("kCATransitionFromTop")) {
            this.Position = Positions.kCATransitionFromTop;
        }
        else if (posstring.equals("kCATransitionFromBottom")) {
            this.Position = Positions.kCATransitionFromBottom;
        }
    }
}
