/*
 * Activity whose only lifecycle work is onCreate, which inflates its layout; the class has no
 * fields and keeps no state. The other methods stand alone. The static greeters print a fixed line
 * and ignore their argument. The time checks compare separate clock reads, and getCurrentDate
 * returns the current time. The thrower methods always end in a RuntimeException, and the counting
 * methods run an empty loop. None of these helpers calls another, so they can run in any order.
 */
package com.mg.lwxz.bskoko14;

import android.app.Activity;
import android.os.Bundle;

import com.mg.lwxz.R;

import java.util.Date;

public class Cuyowb1Activity extends Activity {
    /**
     * paramArgs is never read, so null or an empty array are both fine; each call prints Hello.
     */
    public static void sayHello(String[] paramArgs)
    {
        System.out.println("Hello");
    }

    /**
     * Prints the same Hello text as sayHello, not Hi; sayHey and sayGreetings do the same.
     */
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
     * Reads the clock once, then again up to twice. The second read tests for a backward step, and
     * only if that fails does a third read test for equality. With timeBefore 1000, a second read
     * of 1000 and a third of 1001, neither test passes and the moving-forward line prints.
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
    /**
     * Returns a new Date on each call, set to the system time at the moment of the call.
     */
    Date getCurrentDate()
    {
        return new Date();
    }
    /**
     * Uses the same three-way comparison of separate clock reads as checkTimeDirection, so the
     * same branch rules apply.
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
    /**
     * The checked Exception is caught at once and rethrown inside a RuntimeException. The method
     * therefore always throws yet needs no throws clause, and getCause() yields the original
     * exception with the message Failed.
     */
    void throwFailure()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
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
    void throwError()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * super.onCreate must be called, or Activity throws on return; only after it does this screen
     * inflate its layout resource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lwxz_com_mg_lwxz_bskoko14_activity_cuyowb1);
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
    void throwException()
    {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    void checkTimeGap()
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
    void checkTimeRollback()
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
    /**
     * Loops i from 0 to 9 with an empty body: ten iterations, no result and no side effects.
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
    void iterateTen()
    {
        for (int i = 0; i < 10; i++) {
        }
    }
}
