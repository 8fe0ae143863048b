/*
 * Offers static methods that print "Hello" and instance methods that loop, throw, compare clock
 * reads or return a Date. There are no fields, so each result depends only on the clock at call
 * time.
 */
package com.mg.lwxz.sample;

import java.util.Date;

public class DummyTools {

	/**
	 * Output goes to standard output with a trailing line break, the same for any array passed in.
	 */
	public static void printHelloFour(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloFive(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloSix(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHello(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloTwo(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloThree(String[] strings) {
		System.out.println("Hello");
	}

	void spinIdle() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void spinIdleTwo() {
		for (int i = 0; i < 10; i++) {
		}
	}

	/**
	 * The checked Exception never leaves the method as itself: the catch turns it into a
	 * RuntimeException with the original as its cause, which a caller's catch for either type will
	 * receive.
	 */
	void raiseFailure() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	void spinIdleThree() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void spinIdleFour() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void raiseFailureTwo() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Three clock reads decide the branch. With a baseline of 5000, a second read of 4990 gives
	 * the "Time travelling" line; a second read of 5000 and a third of 5000 give "Time stood
	 * still!".
	 */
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

	Date nowDate() {
		return new Date();
	}

	void checkTimeStall() {
		long startTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < startTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == startTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	void spinIdleFive() {
		for (int i = 0; i < 10; i++) {
		}
	}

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

	void spinIdleSix() {
		for (int i = 0; i < 10; i++) {
		}
	}

	Date nowDateTwo() {
		return new Date();
	}

	public static void printHelloSeven(String[] strings) {
		System.out.println("Hello");
	}
}
