package com.solsatra.android.ANMP.GloftPUHM;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.solsatra.engine.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzStartProbeTest
{
    @Test
    public void probe() throws Exception
    {
        EngineLog.clear();
        org.robolectric.android.controller.ActivityController<MainActivity> c = GameStart.launch();
        System.out.println("PROBE launch " + EngineLog.calls());
        GameStart.answerInstaller(c.get(), 1);
        System.out.println("PROBE start " + EngineLog.calls() + " logo=" + c.get().logoView.isShowing);
        long t = System.currentTimeMillis();
        while (c.get().logoView.isShowing) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("PROBE logo closed after " + (System.currentTimeMillis() - t));
        EngineLog.clear();
        c.pause().resume();
        System.out.println("PROBE pause/resume " + EngineLog.calls());
    }
}
