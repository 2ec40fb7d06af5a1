/*
 * Shows the settings menu over a blurred backdrop and handles its buttons: toggling sound, opening
 * the music and wallpaper screens, and opening the app's store page. The mute choice lives in the
 * private "myPrefs" preferences under the "mute/unmute" key, which onCreate reads to pick the icon
 * and changeMuteView flips and writes back before starting Mp3PlayerService.
 */
package com.evberio.lordganesh;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

public class SettingsMenuActivity extends Activity {
	private ViewGroup group;
	private SharedPreferences myPrefs;
	private final String MY_AUDIOSETTINGS = "mute/unmute";
	private final String MY_SUNSIGN = "sunsign";
	private ImageView muteView;
	private Boolean mute;
	private static final String TAG="settings menu activity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"oncreate start");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.menu_display);
		ImageView rod=(ImageView) findViewById(R.id.rod);
		group=(ViewGroup) rod.getParent();
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		muteView=(ImageView) findViewById(R.id.mute);
		// A missing key counts as not muted, so a first run shows the unmute icon.
		mute=myPrefs.getBoolean(MY_AUDIOSETTINGS, false);
		if(mute)
			muteView.setImageResource(R.drawable.mute);
		else
		muteView.setImageResource(R.drawable.unmute);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	/** Handling what happens when user touches the mute/unmute button. */
	public void onChangeMute(View view) {
		changeMuteView();
	}

	private void changeMuteView() {
		// Re-reads the stored value rather than using the field, so each tap inverts what is
		// actually saved.
		mute = myPrefs.getBoolean(MY_AUDIOSETTINGS, false);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		if (mute) {
			prefsEditor.putBoolean(MY_AUDIOSETTINGS, false);
			muteView.setImageResource(R.drawable.unmute);
		} else {
			prefsEditor.putBoolean(MY_AUDIOSETTINGS, true);
			muteView.setImageResource(R.drawable.mute);
		}
		// commit writes synchronously, so the new value is stored before the service is started
		// below.
		prefsEditor.commit();
		// The service is started after every toggle with mp3Name 1; the intent carries no mute
		// flag, only the stored preference holds the new state.
		Intent i=new Intent(getBaseContext(),Mp3PlayerService.class);
		i.putExtra("mp3Name", 1);
		startService(i);
	}

	/** called when user click on Change_music button. */
	public void onChangeMusic(View view) {
		Log.i(TAG,"reached onChangeMusic");
		Intent i1 = new Intent(getBaseContext(), ChangeMusicActivity.class);
		startActivity(i1);
	}

	/** called when user click on wallpapers button. */
	public void onWallpapersClick(View view) {
		Log.i(TAG,"reached onWallpapersClick");
		Intent i1 = new Intent(getBaseContext(), WallpaperActivity.class);
		startActivity(i1);
	}

	/** called when user click on Help us button. */
	public void onHelpUsClick(View view) {
		// Connectivity is checked first; with no connected network a toast is shown instead of
		// launching the store link.
		if (isOnline()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://details?id=com.evberio.lordganesh"));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app store on this device: there is no page to open.
			}
		} else
			Toast.makeText(
					this,
					"You need Internet connection.\n Kindly switch on your Internet",
					2).show();
	}

	/** method for checking whether Internet is working fine OR not */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, hence the null check
		// before isConnected.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnected());
	}
}
