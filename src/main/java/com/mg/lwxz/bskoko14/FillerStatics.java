/*
 * Groups six static greeters and a set of instance helpers that share no state. Each greeter
 * prints the same Hello line whatever its name and never reads its argument. The instance helpers
 * compare clock reads, return a new Date, run empty ten-step loops, or always throw a
 * RuntimeException wrapping a checked Exception. They need an instance to be called, yet the class
 * has no fields for them to use.
 */
package com.mg.lwxz.bskoko14;

import java.util.Date;

public class FillerStatics {
    /**
     * paramArgs may be null, since it is never touched.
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
     * sayWelcome and sayGoodbye print Hello too, not a welcome or a farewell.
     */
    public static void sayWelcome(String[] paramArgs)
    {
        System.out.println("Hello");
    }

    public static void sayGoodbye(String[] paramArgs)
    {
        System.out.println("Hello");
    }
    /**
     * The Date takes its value from the system clock when it is constructed, so if the clock is
     * set back between calls, a later Date can be earlier.
     */
    Date getCurrentDate()
    {
        return new Date();
    }
    /**
     * Picks one of three messages from up to three clock reads, and the equality test reads the
     * clock again. With reads of 2000, 2000 and 2001, the first two branches do not fire and the
     * forward message prints.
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
     * Counts i from 0 to 9 with an empty body: ten iterations and no result.
     */
    void countToTen()
    {
        for (int i = 0; i < 10; i++) {
        }
    }
    /**
     * Always throws RuntimeException. The checked Exception never escapes unwrapped, so a caller
     * that wants to recover must catch RuntimeException and read its cause.
     */
    void throwFailure()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    void checkTimeStability()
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
    void checkTimeSkew()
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
    void throwError()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    Date getTimestamp()
    {
        return new Date();
    }
    Date getNowDate()
    {
        return new Date();
    }
    void raiseFailure()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    void countOnce()
    {
        for (int i = 0; i < 10; i++) {
        }
    }
}
