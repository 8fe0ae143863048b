/*
 * Holds four static greeters and a group of instance helpers, with no fields and no shared state.
 * Each greeter prints Hello and ignores its argument. The helpers compare separate clock reads,
 * return a new Date, loop ten times with an empty body, or always throw a RuntimeException
 * wrapping a checked Exception. No helper calls another, so each can be used alone.
 */
package com.mg.lwxz.bskoko14;

import java.util.Date;

/**
 * 用途: 没用的类
 * <p>
 */
public class FillerUtils {
    /**
     * paramArgs is ignored; sayHi, sayHey and sayGreetings also print Hello.
     */
    public static void sayHello(String[] paramArgs)
    {
        System.out.println("Hello");
    }

    public static void sayHi(String[] paramArgs)
    {
        System.out.println("Hello");
    }

    public static void sayHey(String[] paramArgs)
    {
        System.out.println("Hello");
    }

    public static void sayGreetings(String[] paramArgs)
    {
        System.out.println("Hello");
    }
    /**
     * If the clock steps backward between reads, for example from 3000 to 2999, the first test
     * passes and the time-travel line prints. Otherwise a third read decides between the
     * stood-still and forward lines.
     */
    void checkTimeForward()
    {
        long timeBefore = System.currentTimeMillis();

        if (System.currentTimeMillis() < timeBefore)
        {
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == timeBefore)
        {
            System.out.println("Time stood still!");
        }
        else
        {
            System.out.println("Ok, time still moving forward");
        }
    }
    /**
     * Always throws a RuntimeException whose cause is a checked Exception with the message Failed;
     * throwError, throwException, raiseFailure and raiseError behave the same way.
     */
    void throwFailure()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    void throwError()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    void iterateTen()
    {
        for (int i = 0; i < 10; i++) {
        }
    }
    void throwException()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    void raiseFailure()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Ten empty iterations, i from 0 to 9, with nothing returned and no side effects.
     */
    void spinTen()
    {
        for (int i = 0; i < 10; i++) {
        }
    }
    void checkTimeDirection()
    {
        long timeBefore = System.currentTimeMillis();

        if (System.currentTimeMillis() < timeBefore)
        {
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == timeBefore)
        {
            System.out.println("Time stood still!");
        }
        else
        {
            System.out.println("Ok, time still moving forward");
        }
    }
    /**
     * Follows the same branch rules as checkTimeForward, which rests on separate clock reads.
     */
    void checkTimeMonotonic()
    {
        long timeBefore = System.currentTimeMillis();

        if (System.currentTimeMillis() < timeBefore)
        {
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == timeBefore)
        {
            System.out.println("Time stood still!");
        }
        else
        {
            System.out.println("Ok, time still moving forward");
        }
    }
    /**
     * Each call builds a new Date from the current system time; getTimestamp does the same.
     */
    Date getCurrentDate()
    {
        return new Date();
    }
    void raiseError()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    void checkTimeDrift()
    {
        long timeBefore = System.currentTimeMillis();

        if (System.currentTimeMillis() < timeBefore)
        {
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == timeBefore)
        {
            System.out.println("Time stood still!");
        }
        else
        {
            System.out.println("Ok, time still moving forward");
        }
    }
    Date getTimestamp()
    {
        return new Date();
    }
    void checkTimeJump()
    {
        long timeBefore = System.currentTimeMillis();

        if (System.currentTimeMillis() < timeBefore)
        {
            System.out.println("Time travelling, woo hoo!");
        }
        else if (System.currentTimeMillis() == timeBefore)
        {
            System.out.println("Time stood still!");
        }
        else
        {
            System.out.println("Ok, time still moving forward");
        }
    }
    void countToTen()
    {
        for (int i = 0; i < 10; i++) {
        }
    }
    void countOnce()
    {
        for (int i = 0; i < 10; i++) {
        }
    }
}
