/*
 * Drives Google Play Games sign-in, achievements, leaderboards and cloud saves, and Facebook login
 * and app events, through MyJniHelper's native entries. Results are read from the activity's
 * m_GoogleAccount field, from lines sent back to the game as counted in nativeLines(), from the
 * PlayGames and AppEvents logs, and from the screens the activity started. Counts are compared
 * before and after a call. Names and data carry System.nanoTime(), so lines left by earlier calls
 * cannot pass a check.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Google Play Games and Facebook sign-in, from MyJniHelper's native entries. */
public class SignInTest extends GameTestBase {
    private static final String SIGN_IN_SCREEN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** The next started screen's action, null when none was started. */
    private String nextScreen() {
        // Takes the started screen off the queue, so each call sees the next one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getAction();
    }

    /** Answers the sign-in screen if the app opened it (after a sign-out); data null = cancelled. */
    private void answerSignInScreen(Intent data) {
        // Peeks so that any other screen stays queued for nextScreen; only the sign-in screen is
        // taken and answered.
        Intent screen = shadowOf(activity).peekNextStartedActivity();
        if (screen != null && SIGN_IN_SCREEN.equals(screen.getAction())) {
            shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(screen, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            idle();
        }
    }

    /**
     * Works whether or not the sign-in screen opens; either way, an account must be set
     * afterwards.
     */
    private void signIn() {
        MyJniHelper.fnGoogleLoginStartJNI();
        idle();
        answerSignInScreen(new Intent());
        assertNotNull(activity.m_GoogleAccount);
    }

    private static int count(String line) {
        return Collections.frequency(nativeLines(), line);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void googleSignInCheckAndSignOut() {
        signIn();
        // Clearing the field shows that the check alone fills it again while the player is signed
        // in.
        activity.m_GoogleAccount = null;
        MyJniHelper.fnGoogleLoginCheckJNI();
        idle();
        assertNotNull(activity.m_GoogleAccount);

        MyJniHelper.fnGoogleLogoutJNI();
        idle();
        assertNull(activity.m_GoogleAccount);
        MyJniHelper.fnGoogleLoginCheckJNI();
        idle();
        assertNull(activity.m_GoogleAccount);

        // Signed out, so the sign-in screen opens; cancelling it leaves the player out.
        MyJniHelper.fnGoogleLoginStartJNI();
        idle();
        // Peeks rather than takes, so answerSignInScreen can still find the screen.
        assertEquals(SIGN_IN_SCREEN, shadowOf(activity).peekNextStartedActivity().getAction());
        answerSignInScreen(null);
        assertNull(activity.m_GoogleAccount);
        signIn();
    }

    @Test
    public void achievementUnlockSignsInFirstAndShowStartsScreen() {
        String name = "ach_" + System.nanoTime();
        MyJniHelper.fnAchievementUnlock(name);
        idle();
        // Unlocking while signed out goes through sign-in first. The game must then get one
        // fnAchievementCheckJNI line for the new name.
        answerSignInScreen(new Intent());
        assertEquals(1, count("fnAchievementCheckJNI(" + name + ")"));
        assertTrue(logs("PlayGames").contains("achievement unlocked: " + name));

        MyJniHelper.fnAchievementShow();
        idle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextScreen());
    }

    @Test
    public void leaderboardUpdateSubmitsAndShowStartsScreen() {
        signIn();
        String board = "stage_" + System.nanoTime();
        MyJniHelper.fnLeaderboardUpdate(board, 1200);
        MyJniHelper.fnLeaderboardUpdate(board, 900);
        idle();
        // The lower second score of 900 is submitted, and the log reports 1200 as the best kept.
        assertTrue(logs("PlayGames").contains("score submitted: " + board + " 900 (best 1200)"));

        MyJniHelper.fnLeaderboardShow();
        idle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextScreen());
    }

    @Test
    public void saveLoadsBackAndFailedLoadTellsNative() {
        signIn();
        String data = "{\"gold\":" + System.nanoTime() + "}";
        int saved = count("fnSaveGameResultJNI(true)");
        MyJniHelper.fnSaveGameDataJNI(data);
        idle();
        assertEquals(saved + 1, count("fnSaveGameResultJNI(true)"));
        MyJniHelper.fnLoadGameDataJNI();
        idle();
        assertEquals(1, count("fnCloudLoadJNI(" + data + ")"));

        int failed = count("fnCloudLoadFailJNI()");
        // Loading a save name that was never written must report one failure to the game.
        activity.fnLoadGameData("missing_" + System.nanoTime());
        idle();
        assertEquals(failed + 1, count("fnCloudLoadFailJNI()"));

        MyJniHelper.fnGoogleLogoutJNI();
        idle();
        int unsaved = count("fnSaveGameResultJNI(false)");
        // When signed out, saving must report false and loading must fail, making two failures
        // since the baseline.
        MyJniHelper.fnSaveGameDataJNI(data);
        MyJniHelper.fnLoadGameDataJNI();
        idle();
        assertEquals(unsaved + 1, count("fnSaveGameResultJNI(false)"));
        assertEquals(failed + 2, count("fnCloudLoadFailJNI()"));
    }

    @Test
    public void facebookLoginCheckAndLogout() {
        MyJniHelper.fnFaceBookLogInJNI();
        idle();
        String token = AccessToken.getCurrentAccessToken().getToken();
        // As asserted in these tests, the last number is 1 on success, 2 on cancel, 3 on error,
        // and 0 from a check while logged out. The token is empty in every case except success.
        assertEquals(1, count("fnLoginTokenJNI(true, " + token + ", 1)"));
        MyJniHelper.fnFaceBookLoginCheck();
        // There is no idle() before counting, so the check must reply to the game synchronously.
        assertEquals(1, count("fnLoginCheckResultJNI(true, " + token + ", 1)"));

        MyJniHelper.fnFaceBookLogOut();
        int out = count("fnLoginCheckResultJNI(false, , 0)");
        MyJniHelper.fnFaceBookLoginCheck();
        assertEquals(out + 1, count("fnLoginCheckResultJNI(false, , 0)"));
    }

    @Test
    public void facebookCancelAndErrorHandNativeNoToken() {
        int cancels = count("fnLoginTokenJNI(false, , 2)");
        int errors = count("fnLoginTokenJNI(false, , 3)");
        // The callbacks are called directly, with no login flow.
        activity.m_FacebookCallback.onCancel();
        activity.m_FacebookCallback.onError(new FacebookException("network"));
        assertEquals(cancels + 1, count("fnLoginTokenJNI(false, , 2)"));
        assertEquals(errors + 1, count("fnLoginTokenJNI(false, , 3)"));
    }

    @Test
    public void appEventForAchievedLevel() {
        MyJniHelper.fnFaceBookAchieveLevelEventJNI("12");
        assertTrue(logs("AppEvents").contains("event fb_mobile_level_achieved {fb_level=12}"));
    }
}
