/*
 * Lets a screen react when the selected server has changed.
 */
package com.renrevio.proxy.interfaces;

public interface ChangeServerListener {
    void onChangedServer();
}
