package cn.evledex.maillauncher.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.evledex.maillauncher.util.Logger;

class MainActivity$2 extends AnimatorListenerAdapter {
    final MainActivity activity;

    MainActivity$2(MainActivity outer) {
        activity = outer;
    }

    @Override
    public void onAnimationEnd(Animator animator1) {
        // The end of the animation is only logged. No other code here waits on it.
        Logger.debug("test", "onAnimationEnd");
    }

}
