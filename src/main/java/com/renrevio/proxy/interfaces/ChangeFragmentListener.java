package com.renrevio.proxy.interfaces;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the host activity: opens a screen onto the back stack, or goes back one.
 */
public interface ChangeFragmentListener {
    void changeFragment(Fragment fragment, String fragment_name);

    void backFragment();
}
