/*
 * Keeps the registered observers in one static list; adding, removing and notifying are all
 * synchronized on the class.
 */
package com.melviren.palmplesdk.api.notifier;

import com.melviren.palmplesdk.model.auth.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each login result to the observers that the game registered.
 */
public class LoginNotifier {
	public interface LoginObserver {
		void onLogin(int returnCode, String returnMessage, LoginUserInfo loginUserInfo);
	}

	private static final List<LoginObserver> observers = new ArrayList<LoginObserver>();

	public static synchronized void addLoginObserver(LoginObserver observer) {
		observers.add(observer);
	}

	public static synchronized void removeLoginObserver(LoginObserver observer) {
		observers.remove(observer);
	}

	public static synchronized void notifyLoginObservers(int returnCode, String returnMessage, LoginUserInfo loginUserInfo) {
		// Iterates over a copy, so an observer may add or remove observers inside onLogin without
		// a ConcurrentModificationException. Observers run on the caller's thread while the class
		// lock is held.
		for (LoginObserver observer : new ArrayList<LoginObserver>(observers)) {
			observer.onLogin(returnCode, returnMessage, loginUserInfo);
		}
	}
}
