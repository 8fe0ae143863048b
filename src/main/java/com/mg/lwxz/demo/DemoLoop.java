/*
 * Provides instance-only demo methods with no shared fields or call order. The throw methods each
 * raise a RuntimeException wrapping a checked Exception. The clock methods compare a saved
 * wall-clock value with fresh readings and print one of three lines. The date methods return a new
 * Date for the current moment, and the loop methods perform ten empty iterations.
 */
package com.mg.lwxz.demo;

import java.util.Date;

public class DemoLoop {

    /**
     * 抛出
     */
    void throwOne() {
        try {
            // This Exception is caught straight away. The method exits by throwing a
            // RuntimeException that carries it as the cause, so it never returns normally.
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
        // The saved reading is compared with a second reading, then, if needed, with a third. With
        // start 4000 and reads of 3999, the first message prints because the clock went back.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            // Chosen when the later reads are past start and the equality test fails, for example
            // reads of 4000 then 4002.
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
    Date dateOne() {
        // The returned Date holds the milliseconds at the moment of the call.
        return new java.util.Date();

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
    void throwSix() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * 抛出
     */
    void throwSeven() {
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
     * 时间
     *
     * @return 代表当前时间的 Date 对象
     */
    Date dateFive() {
        return new java.util.Date();

    }

    /**
     * 循环
     */
    void loopOne() {
        // i goes from 0 to 9, ten passes, with no statements in the body.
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

    /**
     * 循环
     */
    void loopSix() {
        // Same as the other loop methods; it returns after ten empty passes.
        for (int i = 0; i < 10; i++) {
        }
    }
}
