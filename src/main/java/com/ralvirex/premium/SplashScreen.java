/*
 * Shows the splash layout and then opens the main TaxiPro activity. Each resume starts a thread
 * that waits 500 ms, launches TaxiPro and finishes the splash. Each pause interrupts that thread,
 * so leaving during the wait cancels the launch until the next resume.
 */
package com.ralvirex.premium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity
{
    /**
     * The launch thread from the latest onResume. onPause interrupts it; the lifecycle always runs
     * onResume before onPause, so it is set by then.
     */
    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Runnable openTaxiPro = new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(getApplicationContext(), TaxiPro.class);
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                    //paused during the delay: the next resume starts it again
                    return;
                }
                startActivity(intent);
                finish();
            }
        };
        mThread = new Thread(openTaxiPro);
        mThread.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // If the thread has already started TaxiPro and ended, this interrupt has no effect.
        mThread.interrupt();
    }
}
