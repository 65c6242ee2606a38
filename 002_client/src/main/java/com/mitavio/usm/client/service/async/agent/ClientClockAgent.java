/*
 * Keeps a clock that follows the server's time, shared through one static instance. A Swing Timer
 * ticks once a second and moves the stored Calendar forward one second. It also starts a
 * background fetch from TimeService every 300 ticks. The fetch replaces the stored Calendar with
 * the server time plus half the round trip. Ticks, fetches and getServerTime all read or write
 * current while holding the instance lock.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.sync.TimeService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

public final class ClientClockAgent
{
    private static ClientClockAgent agent = new ClientClockAgent();

    public static ClientClockAgent getInstance()
    {
        return agent;
    }

    private Calendar current = Calendar.getInstance();
    private int count = 0;
    /**
     * Ticks on the Swing event thread every 1000 ms, and starts idle until startSyncTime is
     * called.
     */
    private Timer timer = new Timer(1000, new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
            // The fetch starts before count is increased, so it runs on the first tick after start
            // and then every 300 ticks, about every five minutes.
            if (count % 300 == 0) { // 每300秒执行一次同步操作。
                startGetTime();
            }
            count++;
            // Holding the lock keeps a tick from moving a Calendar while a finished fetch is
            // replacing it.
            synchronized (ClientClockAgent.this) {
                current.add(Calendar.SECOND, 1);
            }
        }
    });

    /**
     * 开启同步时间功能。
     */
    public void startSyncTime() {
        // Begins from the local clock until the first fetch returns. count is not reset, so after
        // a stop and restart, the first fetch waits until count reaches the next multiple of 300.
        Calendar local = Calendar.getInstance();
        synchronized (this) {
            this.current = local;
        }
        timer.start();
        System.out.println("----time sync started----");
    }

    /**
     * 停止同步时间功能。
     */
    public void stopSyncTime() {
        timer.stop();
        System.out.println("----time sync stopped----");
    }

    /**
     * 获取当前时间。本地时间会与USMS相同。
     */
    public synchronized Date getServerTime() {
        // Returns a new Date from the stored Calendar, so changing the returned value has no
        // effect on the clock.
        return current.getTime();
    }

    /**
     * Added listeners run on the same one-second tick, on the event thread.
     */
    public void addClockActionListener(ActionListener lis){
        timer.addActionListener(lis);
    }

    public void removeClockActionListener(ActionListener lis){
        timer.removeActionListener(lis);
    }

    private void startGetTime()
    {
        new Thread("GetTime-Thread")
        {
            @Override
            public void run()
            {
                try
                {
                    doGetTime();
                }
                catch (Exception ex)
                {
                    // Any failure leaves current unchanged, so the clock keeps counting from its
                    // last value.
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    private void doGetTime() throws HttpRPCException
    {
        TimeService timeService = new TimeService();
        long startSyncTime = System.currentTimeMillis();
        Date newTime = null;
        try
        {
            newTime = timeService.getTime();
        }
        catch (MalformedURLException ex)
        {
            // After a malformed URL is logged, newTime stays null; setTime(null) then throws, and
            // the failure ends up in the catch of startGetTime.
            Logger.getLogger(ClientClockAgent.class.getName()).log(Level.SEVERE, null, ex);
        }
        Calendar newCal = Calendar.getInstance();
        newCal.setTime(newTime);
        long endSyncTime = System.currentTimeMillis();
        // Adds half the round trip to make up for the time the reply spent travelling: a 400 ms
        // request moves the server time 200 ms forward.
        newCal.add(Calendar.MILLISECOND, (int)(endSyncTime - startSyncTime) / 2);
        synchronized (this) {
            current = newCal;
        }
        System.out.println("usm time synced");
    }
}
