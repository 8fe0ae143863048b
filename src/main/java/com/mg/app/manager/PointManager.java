/*
 * Keeps the user's coin balance in UserInfoStore and spends it one or more coins at a time.
 * Strings from outside go through setCoinsFromString, and reads are clamped at zero. deductCoins
 * skips VIP users, refuses any charge that would make the balance negative, and can report the
 * charge through UserInfoApi.
 */
package com.mg.app.manager;

import android.content.Context;

import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.base.ContextProvider;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.UserInfoApi;

public class PointManager implements ContextProvider, Destroyable {

    private static volatile PointManager instance;
    private PointManager() {}

    public static PointManager getInstance() {
        if (instance == null) {
            synchronized (PointManager.class) {
                if (instance == null) {
                    instance = new PointManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any input that does not parse, such as "abc" or null, stores 0 rather than keeping the old
     * balance.
     */
    public void setCoinsFromString(String coin) {
        try {
            int coins = Integer.parseInt(coin);
            saveCoins(coins);
        } catch (Exception e) {
            saveCoins(0);
        }
    }

    public void saveCoins(int points) {
        UserInfoStore.getInstance().setNetCoins(points);
    }



    public int loadCoins() {
        // A negative stored balance reads as 0.
        return Math.max(UserInfoStore.getInstance().getNetCoins(), 0);
    }


    public void deductCoins(int points, boolean report) {
        ChargeManager chargeManager = ChargeManager.getInstance(BaseApplication.getInstance());
        if (chargeManager.isVip()) {
            return;
        }
        // With a balance of 5, a cost of 2 saves 3; a cost of 6 gives -1, so nothing is saved or
        // reported.
        int pointsRemaining = loadCoins();
        pointsRemaining -= points;
        if (pointsRemaining >= 0) {
            saveCoins(pointsRemaining);
            if (report) {
                new UserInfoApi(BaseApplication.getInstance()).deductOrRefresh(1, true);
            }
        }
    }


    public void deductOneCoin() {
        deductCoins(1, false);
    }


    public void deductCoinsWithFlag(boolean f1) {
        deductCoins(1, f1);
    }

    @Override public Context getContext() {
        return BaseApplication.getInstance();
    }
}
