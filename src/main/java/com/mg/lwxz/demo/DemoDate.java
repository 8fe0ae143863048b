/*
 * Bundles demo methods without fields, each self-contained. Static greet methods write a fixed
 * greeting to standard output. Clock methods save one wall-clock reading and compare it with later
 * readings to pick a message. Date methods create a Date for the moment of the call. Throw methods
 * wrap a checked Exception in a RuntimeException on every call, and the loop methods count to ten
 * with nothing in the body.
 */
package com.mg.lwxz.demo;

import java.util.Date;

public class DemoDate {

    /**
     * 问候
     */
    public static void greetOne(String[] greetOne) {
        // Prints regardless of the argument, which the body never reads, so passing null does not
        // fail here.
        System.out.println("Hello");
    }

    /**
     * 问候
     */
    public static void greetTwo(String[] greetTwo) {
        System.out.println("Hello");
    }

    /**
     * 问候
     */
    public static void greetThree(String[] greetThree) {
        System.out.println("Hello");
    }

    /**
     * 问候
     */
    public static void greetFour(String[] greetFour) {
        System.out.println("Hello");
    }

    /**
     * 问候
     */
    public static void greetFive(String[] greetFive) {
        System.out.println("Hello");
    }

    /**
     * 问候
     */
    public static void greetSix(String[] greetSix) {
        System.out.println("Hello");
    }

    /**
     * 时间
     *
     * @return 代表当前时间的 Date 对象
     */
    Date dateOne() {
        // A new Date is made per call, so callers may modify the returned object without affecting
        // later calls.
        return new java.util.Date();

    }

    /**
     * 时钟
     * - 时间是否会出错（返回到过去的时间）
     */
    void clockOne() {
        // Three outcomes are chosen from separate readings. The less-than test uses the second
        // reading, and the equality test uses a third. If the wall clock is set back between
        // readings, the first message can print.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            // The fallback when neither earlier test matched, for example start 2000 with later
            // reads of 2001 and 2001.
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * 时钟
     * - 时间是否会出错（返回到过去的时间）
     */
    void clockTwo() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * 时间
     *
     * @return 代表当前时间的 Date 对象
     */
    Date dateTwo() {
        return new java.util.Date();

    }

    /**
     * 抛出
     */
    void throwOne() {
        try {
            // The Exception never leaves the method as a checked type. Callers see a
            // RuntimeException whose getCause() returns this Exception with message Failed.
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 时间
     *
     * @return 代表当前时间的 Date 对象
     */
    Date dateThree() {
        return new java.util.Date();

    }

    /**
     * 时钟
     * - 时间是否会出错（返回到过去的时间）
     */
    void clockThree() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * 抛出
     */
    void throwTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 时间
     *
     * @return 代表当前时间的 Date 对象
     */
    Date dateFour() {
        return new java.util.Date();

    }

    /**
     * 抛出
     */
    void throwThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 时间
     *
     * @return 代表当前时间的 Date 对象
     */
    Date dateFive() {
        return new java.util.Date();

    }

    /**
     * 时间
     *
     * @return 代表当前时间的 Date 对象
     */
    Date dateSix() {
        return new java.util.Date();

    }

    /**
     * 循环
     */
    void loopOne() {
        // Iterates ten times, from 0 to 9, with an empty body and no result.
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * 循环
     */
    void loopTwo() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
