/*
 * Holds standalone demonstration methods with no fields, so they can be called in any order. The
 * static greet methods print a fixed line. The clock methods compare a saved wall-clock reading
 * with later ones. The date methods return a fresh Date for the current instant. Every throw
 * method ends by throwing an unchecked exception, and the loop methods run a counter with an empty
 * body.
 */
package com.mg.lwxz.demo;

import java.util.Date;

public class BaseStateFactory {
   /**
    * 问候
    */
   public static void greetOne(String[] greetOne) {
      // The array argument is not read, so a null, empty or filled array prints the same line,
      // followed by the platform line separator.
      System.out.println("Hello");
   }

    /**
     * 问候
     */
    public static void greetTwo(String[] greetTwo) {
       System.out.println("Hello");
    }

    /**
     * 时钟
     * - 时间是否会出错（返回到过去的时间）
     */
    void clockOne() {
        // Only this first reading is kept, and each later condition calls currentTimeMillis again.
        // The equality test therefore compares against a third reading, not the one used by the
        // less-than test. Example: start is 1000 and the second read is 1000, so the first branch
        // is skipped; a third read of 1001 then fails equality and the forward message prints.
        long start = System.currentTimeMillis();
        // currentTimeMillis follows the wall clock, which can be set back, so this branch can run
        // if the system time is adjusted between the two reads.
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
    Date dateOne() {
        // Each call builds a new Date holding the current time to the millisecond, so two calls
        // never share one object.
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
    Date dateFive() {
        return new java.util.Date();

    }

    /**
     * 抛出
     */
    void throwOne() {
        try {
            // The checked Exception is caught at once and rethrown inside a RuntimeException, so
            // the method needs no throws clause. Callers always receive a RuntimeException whose
            // cause has the message Failed.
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
     * 循环
     */
    void loopOne() {
        // The counter takes the values 0 to 9, ten passes, and the body is empty, so the method
        // has no visible effect.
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
        for (int i = 0; i < 10; i++) {
        }
    }
}
