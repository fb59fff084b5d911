/*
 * Rx action whose call does nothing with the value it receives.
 */
package com.leo.post.ui.fragment;

final class EmptyAction implements rx.functions.Action1 {

	final Home2Fragment fragment; 
	
	EmptyAction(Home2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(Object arg0) {

	}	

}
