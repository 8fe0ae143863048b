/*
 * Holds stand-alone helper methods with no fields or shared state. Two static greeters print Hello
 * and ignore their argument. Clock checks compare separate reads of System.currentTimeMillis, and
 * several getters each return a new Date for now. Other methods always throw a RuntimeException
 * that wraps a checked Exception, and some loops spin ten times with an empty body. No method
 * depends on another, so any of them can be called alone and in any order.
 */
package com.mg.lwxz.bskoko14;

import java.util.Date;

/**
 * 用途: 没用的类
 * <p>
 */
public class FillerHelper {
    public static void sayHello(String[] paramArgs)
    {
        System.out.println("Hello");
    }

    public static void sayHi(String[] paramArgs)
    {
        System.out.println("Hello");
    }
    /**
     * Always throws. The checked Exception is wrapped in a RuntimeException, whose getCause()
     * returns it with the message Failed.
     */
    void throwFailure()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * The equality branch rereads the clock instead of reusing the second read. If timeBefore and
     * the second read are both 500, the stood-still line prints only if the third read is also
     * 500; a third read of 501 prints the forward line.
     */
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
    void throwError()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * getCurrentDate, getTimestamp, getCurrentTime, getNowDate and getDateValue all construct a
     * new Date. Two calls therefore return distinct objects, which may still hold the same
     * millisecond.
     */
    Date getCurrentDate()
    {
        return new Date();
    }
    Date getTimestamp()
    {
        return new Date();
    }
    Date getCurrentTime()
    {
        return new Date();
    }
    void throwException()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    Date getNowDate()
    {
        return new Date();
    }
    Date getDateValue()
    {
        return new Date();
    }
    /**
     * Runs ten empty iterations, i from 0 to 9, and returns nothing.
     */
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
    void raiseFailure()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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
    void iterateTen()
    {
        for (int i = 0; i < 10; i++) {
        }
    }
    void raiseException()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
