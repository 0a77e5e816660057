/*
 * Contract for a pull-to-refresh layout that holds a State, reacts to the pull offset and reports
 * its content size.
 */
package com.valtavan.tuokebao.view.pull;

public interface ILoadingLayout {
	void setState(State state);

	State getState();

	void onPull(float offset);

	int getContentSize();

	public enum State {
		NONE, RESET, PULL_TO_REFRESH,
		RELEASE_TO_REFRESH, REFRESHING,
		@Deprecated
		LOADING, NO_MORE_DATA
	}
}
