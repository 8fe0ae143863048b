/*
 * Collects stateless helpers: static "Hello" printers, Date factories, empty loops,
 * wrapped-exception throwers and clock-comparison printers. No fields exist, so calls share no
 * state and their order does not matter. The clock methods print exactly one of three lines per
 * call.
 */
package com.mg.lwxz.sample;

import java.util.Date;

public class DummyUtil {

	/**
	 * Static, so it can be called without an instance; it prints the same line whatever array is
	 * passed.
	 */
	public static void printHelloFour(String[] strings) {
		System.out.println("Hello");
	}

	/**
	 * Returns a new Date holding the time of the call; callers get a fresh object each time.
	 */
	Date nowDate() {
		return new Date();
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

	/**
	 * Rethrows the caught Exception inside a RuntimeException, so the method never returns
	 * normally and needs no throws clause.
	 */
	void raiseFailure() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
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

	Date nowDateTwo() {
		return new Date();
	}

	/**
	 * The loop body is empty: ten iterations of i from 0 to 9, then return.
	 */
	void spinIdle() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void spinIdleTwo() {
		for (int i = 0; i < 10; i++) {
		}
	}

	public static void printHelloTwo(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloThree(String[] strings) {
		System.out.println("Hello");
	}

	Date nowDateThree() {
		return new Date();
	}

	public static void printHello(String[] strings) {
		System.out.println("Hello");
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

	/**
	 * The backwards test and the equality test each take a fresh clock read against one baseline.
	 * Baseline 2000, second read 2000, third read 2000 prints "Time stood still!"; a third read of
	 * 2001 prints the "moving forward" line instead.
	 */
	void checkTimeSteady() {
		long startTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < startTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == startTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	void checkTimeWarp() {
		long startTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < startTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == startTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}
	}

	void raiseFailureFour() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	void raiseFailureFive() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	Date nowDateFour() {
		return new Date();
	}
}
