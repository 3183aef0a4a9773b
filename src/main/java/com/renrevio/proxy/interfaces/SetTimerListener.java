/*
 * Lets a dialog ask its host screen to redraw the remaining time.
 */
package com.renrevio.proxy.interfaces;

public interface SetTimerListener {
    void setTimer();
}
