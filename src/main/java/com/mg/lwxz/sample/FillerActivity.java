/*
 * An Android Activity whose only lifecycle work is in onCreate, which shows a layout resource. The
 * other methods are the same small printers, throwers, empty loops and Date factories as in plain
 * classes, and onCreate calls none of them.
 */
package com.mg.lwxz.sample;

import android.app.Activity;
import android.os.Bundle;

import com.mg.lwxz.R;

import java.util.Date;

public class FillerActivity extends Activity {

	/**
	 * Wraps a thrown checked Exception in a RuntimeException; if called on the main thread and not
	 * caught, it ends the app's process.
	 */
	void raiseFailure() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void printHelloFive(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloFour(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloThree(String[] strings) {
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

	public static void printHelloTwo(String[] strings) {
		System.out.println("Hello");
	}

	void raiseFailureTwo() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	void raiseFailureThree() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void printHelloSeven(String[] strings) {
		System.out.println("Hello");
	}

	void spinIdle() {
		for (int i = 0; i < 10; i++) {
		}
	}

	public static void printHelloEight(String[] strings) {
		System.out.println("Hello");
	}

	Date currentDate() {
		return new Date();
	}

	/**
	 * super.onCreate must run first so the framework sets up the activity; Android throws if an
	 * override of onCreate skips the super call.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout and makes it the window's content; views inside it can be found with
		// findViewById only after this call.
		setContentView(R.layout.lwxz_com_mg_lwxz_odmfwr17_activity_ludldb1);
	}

	public static void printHelloSix(String[] strings) {
		System.out.println("Hello");
	}

	void spinIdleTwo() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void raiseFailureFour() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	Date currentDateTwo() {
		return new Date();
	}

	void spinIdleThree() {
		for (int i = 0; i < 10; i++) {
		}
	}

	Date currentDateThree() {
		return new Date();
	}

	void spinIdleFour() {
		for (int i = 0; i < 10; i++) {
		}
	}

	public static void printHello(String[] strings) {
		System.out.println("Hello");
	}
}
