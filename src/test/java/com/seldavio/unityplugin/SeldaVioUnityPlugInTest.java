package com.seldavio.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SeldaVioUnityPlugInTest {
    final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    final PrintStream stdout = System.out;
    Activity activity;
    SeldaVioUnityPlugIn plugIn;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        plugIn = new SeldaVioUnityPlugIn();
        plugIn.init(1234, true, false, "Game");
        System.setOut(new PrintStream(unity, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    @Test
    public void introLogoFinishesAndRemovesItsOverlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        plugIn.openIntroLogo();
        assertEquals(1, content.getChildCount());

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, content.getChildCount());
        assertEquals("Game.IntroLogoMessage(FINISH)", unity.toString().trim());
    }
}
