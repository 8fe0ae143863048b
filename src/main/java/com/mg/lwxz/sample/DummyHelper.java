/*
 * Holds stateless methods of five kinds: static printers of "Hello", methods returning a new Date,
 * empty counting loops, methods that throw a wrapped exception and printers that compare clock
 * reads. No fields exist, so nothing passes between them.
 */
package com.mg.lwxz.sample;

import java.util.Date;

public class DummyHelper {

	/**
	 * Static, and takes a String array like a main method, but prints the same line whatever array
	 * is passed, null included.
	 */
	public static void printHelloSix(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloFour(String[] strings) {
		System.out.println("Hello");
	}

	/**
	 * The loop body is empty; i runs from 0 to 9 and the method then returns with no effect.
	 */
	void spinIdle() {
		for (int i = 0; i < 10; i++) {
		}
	}

	public static void printHelloFive(String[] strings) {
		System.out.println("Hello");
	}

	void spinIdleTwo() {
		for (int i = 0; i < 10; i++) {
		}
	}

	public static void printHelloThree(String[] strings) {
		System.out.println("Hello");
	}

	/**
	 * Each call builds a new Date set to the time of the call, so two calls give distinct objects.
	 */
	Date nowDate() {
		return new Date();
	}

	public static void printHelloTwo(String[] strings) {
		System.out.println("Hello");
	}

	Date nowDateTwo() {
		return new Date();
	}

	void raiseFailure() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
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

	Date nowDateThree() {
		return new Date();
	}

	public static void printHello(String[] strings) {
		System.out.println("Hello");
	}

	void raiseFailureThree() {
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

	Date nowDateFour() {
		return new Date();
	}

	void spinIdleThree() {
		for (int i = 0; i < 10; i++) {
		}
	}

	Date nowDateFive() {
		return new Date();
	}

	/**
	 * The first branch runs only if the system clock is set back between the first two reads. The
	 * equality test uses a third read, so a clock tick between the reads leads to the last branch.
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
}
