/*
 * Gathers field-free demo methods that can run in any order. The static greet methods each print
 * Hello. The date methods return the current time as a new Date. The clock methods compare an
 * initial millisecond reading with fresh ones to choose one of three messages. Each throw method
 * always ends with a RuntimeException that wraps a checked Exception, and the loop methods spin
 * ten empty iterations.
 */
package com.mg.lwxz.demo;

import java.util.Date;

public class DemoGreet {
    /**
     * 问候
     */
    public static void greetOne(String[] greetOne) {
        // The array parameter plays no part in the output, so the method prints the same line for
        // null, empty or non-empty input.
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
        // Identical in effect to the other greet methods; the only difference is the method and
        // parameter name.
        System.out.println("Hello");
    }

    /**
     * 时间
     *
     * @return 代表当前时间的 Date 对象
     */
    Date dateOne() {
        // Returns a Date set to the instant of the call; two quick calls may carry equal times but
        // are separate objects.
        return new java.util.Date();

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
    void clockOne() {
        // start fixes one reading, and each comparison takes a new one. Example: start 3000, then
        // reads of 3000 and 3000 print the still message, while reads of 3000 then 3001 fall
        // through to the forward message.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            // Only printed if the wall clock reports an earlier time than start, which happens
            // when the system clock is moved back between reads.
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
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
     * 时钟
     * - 时间是否会出错（返回到过去的时间）
     */
    void clockFour() {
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
    void throwOne() {
        try {
            // Catching the freshly thrown Exception and rethrowing it wrapped lets the method skip
            // a throws declaration. The original is kept as the cause.
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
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
            // Like the other throw methods here, no path returns normally; the caller always
            // receives a RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    /**
     * 循环
     */
    void loopOne() {
        // The loop runs ten times with no body, so it has no effect beyond the iterations.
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
}
