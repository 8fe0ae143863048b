/*
 * Defines demo methods that keep no fields, so no call depends on another. The static greet
 * methods print Hello. The throw methods always end in a RuntimeException wrapping an Exception
 * with message Failed. The clock methods compare a saved wall-clock reading with new readings to
 * print one of three messages. The date methods return a new Date, and the loop methods iterate
 * ten times with an empty body.
 */
package com.mg.lwxz.demo;

import java.util.Date;

public class DemoTimer {
    /**
     * 问候
     */
    public static void greetOne(String[] greetOne) {
        // Nothing from the array is read, so null or empty input prints the same line.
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
     * 抛出
     */
    void throwOne() {
        try {
            // The checked Exception is caught and rethrown wrapped, so the method compiles without
            // a throws clause. Its message stays reachable through getCause().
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
    Date dateOne() {
        // The Date reflects the moment this line runs.
        return new java.util.Date();

    }

    /**
     * 时钟
     * - 时间是否会出错（返回到过去的时间）
     */
    void clockOne() {
        // The equality branch uses a third reading, so it can fail even when the second reading
        // matched start. Example: start 7000, reads of 7000 then 7001 print the forward message.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            // Printed when the next reading equals start, which is common because readings only
            // change once per millisecond.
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
    Date dateThree() {
        return new java.util.Date();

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
     * 抛出
     */
    void throwFour() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 抛出
     */
    void throwFive() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 循环
     */
    void loopOne() {
        // Ten passes from 0 to 9 with no work in the body.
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

    /**
     * 循环
     */
    void loopThree() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * 循环
     */
    void loopFour() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * 循环
     */
    void loopFive() {
        for (int i = 0; i < 10; i++) {
        }
    }
}
