/*
 * Checks that one normal launch wires everything together: the application class, the static
 * MyJniHelper pointing at this activity, the helper fields, and two lines sent to native at start.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends GameTestBase {
    @Test
    public void startJoinsHelpersAndReachesNative() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        assertSame(activity, MyJniHelper.m_MyJniHelper.m_Activity);
        assertNotNull(activity.m_FireBase);
        assertNotNull(activity.m_MyNotification);
        assertNotNull(activity.m_RewardVideoAd);
        assertNotNull(activity.m_BannerAd);
        MyJniHelper helper = activity.m_MyJniHelper;
        // The boot line is rebuilt from the helper's own bootTime and elapsedTime, so it matches
        // whatever the launch computed.
        assertTrue(nativeLines().contains("fnFirebasebootTimeJNI(" + helper.bootTime + ", " + helper.elapsedTime + ")"));
        assertTrue(nativeLines().contains("fnCutOutHeightJNI(0, 0)"));
    }
}
