package com.norritec.more_app;

import com.norritec.C8051_studio.R;

/**
 * The ads wall's fade-in animation.
 */
public class AnimationRes {
    public static final int delta = R.anim.delta;
}
