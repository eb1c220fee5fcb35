/*
 * Tests the profile photo screen under Robolectric, with a new replacement server for each test.
 * open builds the activity from an intent that carries a user name, a cookie and a fallback sdurl.
 * It then pumps the main looper until the image view holds a decoded bitmap, so every assertion
 * sees a finished load. Saving goes through the shadow DownloadManager: saving grants storage
 * first, and complete and completeOwn fake the completion broadcast, completeOwn after setting the
 * recorded request's status. The controller field keeps the last activity built, so a later intent
 * can be delivered to that same activity.
 */
package com.nortaro.unfollowanalyzer;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.nortaro.unfollowanalyzer.TestSupport.OWNER_COOKIE;
import static com.nortaro.unfollowanalyzer.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import server.InstagramServer;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {
    private InstagramServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<profilephoto> controller;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped after it, so each test gets a new server on its own
        // free port.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent intent(String username, String cookie) {
        return new Intent(app, profilephoto.class).putExtra("username", username).putExtra("cookie", cookie)
                .putExtra("sdurl", server.url() + "/pic/sd.jpg");
    }

    private profilephoto open(String username, String cookie) {
        controller = Robolectric.buildActivity(profilephoto.class, intent(username, cookie)).setup();
        profilephoto activity = controller.get();
        // The picture loads off the main thread; await idles the main looper between checks until
        // the bitmap arrives or ten seconds pass.
        await(() -> activity.profilePicView.getDrawable() instanceof BitmapDrawable);
        return activity;
    }

    private ShadowDownloadManager downloads() {
        return shadowOf(app.getSystemService(DownloadManager.class));
    }

    private profilephoto saving() {
        // Granting before opening makes the click enqueue the download straight away instead of
        // asking for permission.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        profilephoto activity = open("alice", OWNER_COOKIE);
        activity.saveButton.performClick();
        return activity;
    }

    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast reaches the activity's receiver only once the main looper is idled, so the
        // assertions that follow see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void completeOwn(profilephoto activity, int status) {
        // Sets the status on the request recorded under the activity's current download id, then
        // broadcasts completion for that id.
        shadowOf(downloads().getRequest(activity.downloadId)).setStatus(status);
        complete(activity.downloadId);
    }

    private static Uri savedFile() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // 1003 is alice's pk, so the saved file keeps the HD picture's name, 1003_hd.jpg, inside
        // an UnfollowersAPP folder under DCIM.
        return Uri.fromFile(new File(dcim, "UnfollowersAPP/1003_hd.jpg"));
    }

    @Test
    public void loadsTheHdPictureOfTheUserWithUpInTheBar() {
        profilephoto activity = open("alice", OWNER_COOKIE);
        // The server's usernameinfo reply gives /pic/<pk>_hd.jpg as the HD url; alice is pk 1003,
        // so the activity chose that url over sdurl.
        assertEquals(server.url() + "/pic/1003_hd.jpg", activity.photoUrl);
        assertNotEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void fallsBackToTheSdUrlWhenTheUserInfoFails() {
        // An unknown user name and a cookie with no sessionid both make the user lookup return an
        // error status, so photoUrl ends up as the sdurl extra.
        assertEquals(server.url() + "/pic/sd.jpg", open("nobody", OWNER_COOKIE).photoUrl);
        assertEquals(server.url() + "/pic/sd.jpg", open("alice", "csrftoken=token; ds_user_id=1001").photoUrl);
    }

    @Test
    public void saveAsksForStorageFirstAndAGrantReplaysTheClick() {
        profilephoto activity = open("alice", OWNER_COOKIE);
        activity.saveButton.performClick();
        // Request code 1 is the code the replay below answers with; until then no download is
        // queued.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, downloads().getRequestCount());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer the permission dialog, so the test grants the permission and
        // delivers the result itself; the withheld click then enqueues exactly one download.
        activity.onRequestPermissionsResult(1, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads().getRequestCount());
    }

    @Test
    public void saveEnqueuesTheDownloadToDcim() {
        profilephoto activity = saving();
        DownloadManager.Request request = downloads().getRequest(activity.downloadId);
        assertEquals(Uri.parse(server.url() + "/pic/1003_hd.jpg"), shadowOf(request).getUri());
        assertEquals(savedFile(), shadowOf(request).getDestination());
        assertEquals(activity.getString(R.string.saving), activity.saveButton.getText().toString());
        assertFalse(activity.saveButton.isEnabled());
    }

    @Test
    public void onlyItsOwnSuccessfulCompletionTurnsSaveIntoOpen() {
        profilephoto activity = saving();
        // A completion for another id (downloadId + 1) must change nothing: the button stays
        // disabled and no toast appears.
        complete(activity.downloadId + 1);
        assertFalse(activity.saveButton.isEnabled());
        assertNull(ShadowToast.getLatestToast());

        // A failed download of its own shows the failure toast and turns the button back into an
        // enabled Save.
        completeOwn(activity, DownloadManager.STATUS_FAILED);
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.save), activity.saveButton.getText().toString());
        assertTrue(activity.saveButton.isEnabled());

        // The second click enqueues again and replaces downloadId, which completeOwn reads afresh.
        activity.saveButton.performClick();
        completeOwn(activity, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(activity.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.open), activity.saveButton.getText().toString());
        assertTrue(activity.saveButton.isEnabled());
    }

    @Test
    public void openShowsTheSavedFileAsJpeg() {
        profilephoto activity = saving();
        completeOwn(activity, DownloadManager.STATUS_SUCCESSFUL);
        activity.saveButton.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertEquals(savedFile(), view.getData());
    }

    @Test
    public void closeAndUpFinishTheScreen() {
        profilephoto activity = open("alice", OWNER_COOKIE);
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
        activity = open("alice", OWNER_COOKIE);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewIntentLoadsTheNewUsersPictureInTheSameScreen() {
        profilephoto activity = open("alice", OWNER_COOKIE);
        controller.newIntent(intent("bruno", OWNER_COOKIE));
        // The drawable check alone is already true from alice's picture, so waiting for bruno's
        // URL (pk 1004) is what makes this wait for the new load.
        await(() -> activity.profilePicView.getDrawable() instanceof BitmapDrawable
                && (server.url() + "/pic/1004_hd.jpg").equals(activity.photoUrl));
        // assertSame shows that the same activity instance handled the new intent; no new screen
        // was built.
        assertSame(activity, controller.get());
    }
}
