/*
 * Displays a user's profile picture and lets it be saved to DCIM/UnfollowersAPP through
 * DownloadManager, then opened from that path. loadPhoto runs from both onCreate and onNewIntent.
 * It reads the username, cookie and sdurl extras, then on a background thread asks InstagramApi
 * for the HD picture URL, falling back to sdurl on any exception. Back on the UI thread it loads
 * the image into profilePicView and installs the save button's handler. That handler either
 * enqueues a download, whose completion the receiver reports, or opens the file already saved.
 */
package com.nortaro.unfollowanalyzer;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import d.b.c.h_2;
import d.j.b.c_2;

import app.store.InstagramApi;

import java.io.File;
import java.lang.reflect.Method;

public class profilephoto extends h_2 {

    /**
     * Set to this activity in onCreate and used both for the image load and for starting the
     * viewer activity.
     */
    public Context appContext;
    public ImageView profilePicView;
    public Button saveButton, closeButton;
    /**
     * Id of the most recent enqueued download, 0 until the first save. The receiver ignores
     * completion broadcasts carrying any other id.
     */
    public long downloadId;

    /**
     * Registered in onCreate and unregistered in onDestroy. A matching successful completion
     * switches the save button to Open, and the click handler detects that mode by the button
     * text; a failed one gives the button back as Save.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast carries no id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == id) {
                Cursor download = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id));
                // saved is false both when the query returns no row and when the status is
                // anything other than STATUS_SUCCESSFUL.
                boolean saved = download.moveToFirst() && download.getInt(download.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                download.close();
                Toast.makeText(profilephoto.this, getString(saved ? R.string.download_complete : R.string.download_failed), Toast.LENGTH_SHORT).show();
                saveButton.setText(getString(saved ? R.string.open : R.string.save));
                // Re-enables the button that was disabled when the download was enqueued.
                saveButton.setEnabled(true);
            }
        }
    };

    /**
     * Null until the first background step of loadPhoto sets it. The save handler that reads it is
     * installed only after that write.
     */
    public String photoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profilephoto);
        final d.b.c.a actionBar = r();
        if (actionBar != null) {
            actionBar.m(true);
        }
        appContext = this;

        profilePicView = findViewById(R.id.profilepic);
        saveButton = findViewById(R.id.save_button);
        closeButton = findViewById(R.id.close_button);
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        loadPhoto(getIntent());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                c_2.R(profilephoto.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadPhoto(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            c_2.R(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the storage-permission request made in the save handler. When
        // permission is granted, the save click is replayed, which re-checks the permission and
        // now starts the download without a second tap.
        if(requestCode == 1 && (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)){
            saveButton.callOnClick();
        }
    }

    public final void loadPhoto(Intent intent) {

        // action is used only in the log line below.
        String action = intent.getAction();
        final String username = intent.getStringExtra("username");
        final String cookie = intent.getStringExtra("cookie");
        final String sdurl = intent.getStringExtra("sdurl");

        // Clears the previous photo first, so a reload never shows the old picture while the new
        // one loads, and gives the button back as Save for the new photo.
        profilePicView.setImageResource(android.R.color.transparent);
        saveButton.setText(getString(R.string.save));

        Log.e("unfollowers","intent: "+action+username+sdurl);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                //Get the UserInfo
                try {
                    // Any exception from building the api or walking the result, including a null
                    // link in the getUser chain, sends control to the sdurl fallback.
                    InstagramApi api = new InstagramApi(cookie);
                    photoUrl = api.getUserInfo(username).getUser().getHd_profile_pic_url_info().url;
                }
                catch (Exception e) {
                    photoUrl = sdurl;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An exception thrown here is swallowed, leaving the transparent image
                            // set at the start of loadPhoto.
                            e.b.a.c_2.d(appContext).k(photoUrl).u(profilePicView);
                        }
                        catch (Exception ec) {

                        }

                        // Each load installs a fresh handler over the previous one. The handler
                        // reads the photoUrl field when clicked, not when installed.
                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty URL makes the click do nothing.
                                if(!photoUrl.equals("")) {

                                    // Below API 23, storage permission is granted at install time,
                                    // so the check is skipped. From API 23 on, a missing grant
                                    // starts a request and ends this click, and
                                    // onRequestPermissionsResult then repeats it.
                                    boolean permissionGranted = true;

                                    //Request Storage permissions from the user
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        if (profilephoto.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            permissionGranted = false;
                                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                profilephoto.this.p(1);
                                                profilephoto.this.requestPermissions(permissions, 1);
                                            } else {
                                                new Handler(Looper.getMainLooper()).post(new d.j.b.a(permissions, profilephoto.this, 1));
                                            }
                                        }
                                    }

                                    if(permissionGranted) {

                                        Uri photoUri = Uri.parse(photoUrl);

                                        File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                        // Built with the same DCIM/UnfollowersAPP path the
                                        // download request uses, named by the URL's last path
                                        // segment, so Open finds the saved file. For example, a
                                        // URL ending in /x/pic.jpg gives
                                        // DCIM/UnfollowersAPP/pic.jpg.
                                        File destinationFile = new File(downloadFolder, "UnfollowersAPP/" + photoUri.getLastPathSegment());

                                        //On Open button clicked, open the image
                                        if (saveButton.getText().toString().contains(getString(R.string.open))) {

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                try {
                                                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                                    m.invoke(null);
                                                } catch (Exception e) {

                                                }
                                            }

                                            try {
                                                Uri uri = Uri.fromFile(destinationFile);
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setDataAndType(uri, "image/jpeg");
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                appContext.startActivity(intent);
                                            } catch (Exception e) {
                                                Toast.makeText(appContext, "cannot open file", Toast.LENGTH_LONG).show();
                                            }

                                        } else {
                                            DownloadManager.Request request = new DownloadManager.Request(photoUri);
                                            request.setTitle(getString(R.string.photo_download));
                                            request.setDescription("Profile photo from Unfollowers App");
                                            // The notification stays visible during the download
                                            // and after it completes, the file is listed in the
                                            // Downloads UI, and the media scanner is allowed to
                                            // index it.
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setVisibleInDownloadsUi(true);
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "UnfollowersAPP/" + photoUri.getLastPathSegment());
                                            request.allowScanningByMediaScanner();

                                            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                            // Kept so the receiver can recognise this download's
                                            // completion broadcast.
                                            downloadId = downloadManager.enqueue(request);

                                            // Stays disabled until the receiver sees this download
                                            // finish, which blocks a second enqueue in the
                                            // meantime.
                                            saveButton.setEnabled(false);
                                            saveButton.setText(getString(R.string.saving));
                                        }
                                    }
                                }
                            }
                        });
                    }
                });

            }
        });
    }
}
