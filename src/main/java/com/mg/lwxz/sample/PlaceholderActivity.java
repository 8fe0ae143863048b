/*
 * An Android Activity that shows one layout resource from onCreate. Its other methods print
 * "Hello", return a new Date, run empty loops, throw wrapped exceptions or compare clock reads;
 * none touches the view, and onCreate calls none of them.
 */
package com.mg.lwxz.sample;

import android.app.Activity;
import android.os.Bundle;

import com.mg.lwxz.R;

import java.util.Date;

public class PlaceholderActivity extends Activity {

	void spinIdle() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Compares two later clock reads to one baseline; only a clock set back between reads prints
	 * "Time travelling", and a tick between the second and third reads leads to the last branch.
	 */
	void checkTimeDrift() {
		long startTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < startTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == startTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	void spinIdleTwo() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * Static, so it needs no activity instance; it prints the same line for any array, null
	 * included.
	 */
	public static void printHello(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloTwo(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloThree(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloFour(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloFive(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloSix(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloSeven(String[] strings) {
		System.out.println("Hello");
	}

	Date currentDate() {
		return new Date();
	}

	void spinIdleThree() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void raiseFailure() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	void spinIdleFour() {
		for (int i = 0; i < 10; i++) {
		}
	}

	public static void printHelloEight(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloNine(String[] strings) {
		System.out.println("Hello");
	}

	void checkTimeOrder() {
		long startTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < startTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == startTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	void raiseFailureTwo() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	void spinIdleFive() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * savedInstanceState is null on first creation and holds saved state when the activity is
	 * recreated; it is only passed on to super, which must run before the content view is set.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout resource and sets it as the window content.
		setContentView(R.layout.lwxz_com_mg_lwxz_odmfwr17_activity_dewdna0);
	}

	void raiseFailureThree() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
