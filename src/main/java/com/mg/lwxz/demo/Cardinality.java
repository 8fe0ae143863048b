/*
 * Collects independent demo methods that share no state and need no call order. The static greet
 * methods print one line each. The clock methods read the wall clock several times and print which
 * way time appears to move. The date methods hand back a new Date. Each throw method converts a
 * checked exception into an unchecked one, and the loop methods iterate ten times doing nothing.
 */
package com.mg.lwxz.demo;

import java.util.Date;

public class Cardinality {
   /**
    * 问候
    */
   public static void greetOne(String[] greetOne) {
      // Static, so it runs without an instance; the parameter is ignored by the body, so any
      // array, including null, gives the same output.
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
       // Same output as the other greet methods: the word Hello and a line separator on standard
       // output.
       System.out.println("Hello");
    }


    /**
     * 时钟
     * - 时间是否会出错（返回到过去的时间）
     */
    void clockOne() {
      // The value kept in start is compared with a fresh reading in each condition. Because
      // readings are taken separately, the outcome depends on timing. With start 500 and later
      // reads of 500 and 500, the equality branch prints; with reads of 500 and 501, the final
      // else prints.
      long start = System.currentTimeMillis();
      if (System.currentTimeMillis() < start) {
         System.out.println("Time travelling, woo hoo!");
      } else if (System.currentTimeMillis() == start) {
         // Reached only when the first fresh read is not below start and the next read equals
         // start, which is common because millisecond readings taken back to back often match.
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
      // Creates the Date at call time, so the value reflects when the method ran, not when the
      // object was built.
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
      try{
         // Throwing and immediately catching keeps the checked type inside the method. What
         // escapes is a RuntimeException wrapping it, so every call ends abnormally.
         throw new Exception("Failed");
      } catch (Exception ex){
         throw new  RuntimeException(ex);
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
    void throwTwo() {
        try{
            throw new Exception("Failed");
        } catch (Exception ex){
            throw new  RuntimeException(ex);
        }
    }

    /**
     * 时钟
     * - 时间是否会出错（返回到过去的时间）
     */
    void clockFive() {
        // Behaves the same as the other clock methods in this class; each invocation takes at
        // least two and at most three clock readings.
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
     * 循环
     */
    void loopOne() {
      // Ten iterations with an empty body; nothing is read or written, so calling it changes no
      // state.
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
}
