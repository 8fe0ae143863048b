/*
 * Groups stateless methods that each do one fixed thing: throw a wrapped exception, print "Hello",
 * return the current time, run an empty loop or compare clock reads. There are no fields, so the
 * methods share nothing and can be called in any order.
 */
package com.mg.lwxz.sample;

import java.util.Date;

public class DummyCompute {

	/**
	 * Throws a checked Exception and catches it at once, rethrowing it wrapped in a
	 * RuntimeException. The caller gets an unchecked exception whose cause carries the message
	 * "Failed", so the method needs no throws clause.
	 */
	void raiseFailure() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads the clock up to three times: the first read is the baseline, the second is tested for
	 * going backwards and a third, separate read is tested for equality. With a baseline of 1000,
	 * a second read of 1000 and a third of 1001, the output is the "moving forward" line.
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

	Date nowDate() {
		return new Date();
	}

	void raiseFailureFour() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	Date nowDateTwo() {
		return new Date();
	}

	void raiseFailureFive() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	void spinIdle() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void spinIdleTwo() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void raiseFailureSix() {
		try {
			throw new Exception("Failed");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void printHelloFour(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloThree(String[] strings) {
		System.out.println("Hello");
	}

	public static void printHelloTwo(String[] strings) {
		System.out.println("Hello");
	}

	void spinIdleThree() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void raiseFailureSeven() {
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

	public static void printHello(String[] strings) {
		System.out.println("Hello");
	}

	void spinIdleFour() {
		for (int i = 0; i < 10; i++) {
		}
	}

	void spinIdleFive() {
		for (int i = 0; i < 10; i++) {
		}
	}
}
