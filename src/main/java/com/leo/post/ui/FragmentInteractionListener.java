package com.leo.post.ui;

/**
 * Implemented by the activities that host the app's fragments; a fragment reports a user action to
 * its host as an int code (for example 1 = open login, 2 = open register on the login screen).
 */
public interface FragmentInteractionListener {

    void onFragmentInteraction(int type);
}
