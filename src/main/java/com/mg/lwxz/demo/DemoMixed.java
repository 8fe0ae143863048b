/*
 * Mixes field-free demo methods that can be called in any order. The static greet methods print
 * Hello. The throw methods end each call with a RuntimeException wrapping a checked Exception. The
 * clock methods compare one saved millisecond reading against fresh ones to choose a message. The
 * date methods return a new Date at call time, and the loop methods make ten empty passes.
 */
package com.mg.lwxz.demo;

import java.util.Date;

public class DemoMixed {

    /**
     * 问候
     */
    public static void greetOne(String[] greetOne) {
        // The parameter is not used by the body, so the output does not depend on it.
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
     * 抛出
     */
    void throwOne() {
        try {
            // Wrapping in RuntimeException moves the checked Exception into the cause, so callers
            // need no catch or throws for it.
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 时钟
     * - 时间是否会出错（返回到过去的时间）
     */
    void clockOne() {
        // Separate readings feed each test. Example: start 6000, second read 6001 skips the first
        // branch, and a third read of 6001 fails equality, so the forward message prints.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            // Reachable only when the wall clock is reset to an earlier time between the two
            // reads.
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
    Date dateOne() {
        // A new Date is built per call, capturing the time of that call.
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
    Date dateTwo() {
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
     * 时间
     *
     * @return 代表当前时间的 Date 对象
     */
    Date dateSeven() {
        return new java.util.Date();

    }

    /**
     * 循环
     */
    void loopOne() {
        // Runs the counter from 0 to 9 with nothing inside, producing no result.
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
