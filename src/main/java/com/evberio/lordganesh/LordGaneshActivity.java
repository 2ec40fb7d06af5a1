/*
 * Shows an interactive temple screen and runs the offerings made in it. onCreate swaps the
 * launcher layout for the temple layout. Once the god image is laid out, its screen position and
 * size are stored in godDimens, and most offerings use them to place items. Sub-activities started
 * with request codes report back through onActivityResult. In auto mode the autoValue counter
 * walks a fixed sequence of steps, and each step advances either from a RESULT_OK result or from
 * an animation-end callback through callBack. The back key uses SharedPreferences counters to
 * decide between finishing and showing a rate prompt.
 */
package com.evberio.lordganesh;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;

public class LordGaneshActivity extends Activity implements OnTouchListener {

	private static final String TAG = "lord ganesh temple:MainActivity";
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct.
	 */
	private static final int CAMPHOR_CLICK = 0;
	private static final int LEFT_LATCH_CLICK = 1;
	private static final int FLOWER_TRAY_CLICK = 2;
	private static final int GARLAND_CLICK = 4;
	private static final int WATER_ABHISHEK_ACTIVITY = 5;
	private static final int MILK_ABHISHEK_ACTIVITY = 6;
	private static final int HONEY_ABHISHEK_ACTIVITY = 7;
	private static final int HANGING_BELL_ACTIVITY = 8;
	private static final int CONCH_ACTIVITY = 9;
	ActionBar actionBar;
	private ScreenDisplayMetrics sd;
	/**
	 * Screen x, y, width and height of the god image, in that order; all zero until the first
	 * global layout. Because it is static, every instance of this activity shares it.
	 */
	private static final int[] godDimens = new int[4];
	private ViewGroup parent;
	ImageView hangingBellLeft;
	private LayoutInflater inflater;
	private View mTempleView;
	private Dialog overlayDialog;
	/**
	 * autoMode marks that the automatic sequence is running, and autoValue is its current step: 0
	 * means idle, 1 to 10 are steps, and anything higher ends the run.
	 */
	private boolean autoMode = false;
	private CamphorFire camphorFire;
	private ImageView autoPoojaBtn;
	private int autoValue = 0;
	/**
	 * Counts back presses on API 11 and above, where the first press only reveals the action bar.
	 */
	int backCount = 0;
	SharedPreferences myPrefs;
	/**
	 * SharedPreferences keys. The same strings are read again in onBackPressed and
	 * showRateUsAlertBox, so renaming one would orphan values that are already stored.
	 */
	private final String MY_AUDIOSETTINGS = "mute/unmute";
	private final String MY_BACKGROUNDMUSIC = "backgroundmusic";
	private final String ENABLE_DISABLE_REMINDER = "enable/disable";
	private final String REMINDER_TIME = "time";
	private final String REMINDER_FOR_REVIEW = "reminder.count";
	private final String REMINDER_FOR_REVIEW_DISABLE = "reminder.disable";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 10 and lower the title has to be removed before setContentView is called. Newer
		// devices hide the action bar after the content is set.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
		setContentView(R.layout.activity_lord_ganesh);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar = getActionBar();
			actionBar.hide();
		}
		ImageView companyLogo = (ImageView) findViewById(R.id.company_logo);
		parent = (ViewGroup) companyLogo.getParent();
		// Removes the launcher layout's children, including company_logo itself, so that the
		// inflated temple view becomes the only child of parent. Lamp light and camphor fire views
		// are later added on top of it.
		parent.removeAllViewsInLayout();
		parent.setBackgroundDrawable(null);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTempleView = inflater.inflate(R.layout.temple_main, parent, false);
		parent.addView(mTempleView);
		// The file's presence on disk is used to detect a first run, so that defaults are written
		// only when no preferences file exists yet.
		final File prefsFile = new File(
				"/data/data/com.evberio.lordganesh/shared_prefs/myPrefs.xml");
		
		NotificationManager notificationManager = new NotificationManager(this);
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		if (prefsFile.exists()) {

			Log.d(TAG,
					"SharedPreferences "
							+ "Name_of_your_preference" + " : " + "exist");
		} else {
			Log.d(TAG, "Setup default preferences");
			SharedPreferences myPrefs = getSharedPreferences("myPrefs",
					MODE_PRIVATE);
			Editor prefsEditor = myPrefs.edit();

			prefsEditor.putBoolean(MY_AUDIOSETTINGS, false);
			prefsEditor.putString(MY_BACKGROUNDMUSIC, "default");
			prefsEditor.putBoolean(ENABLE_DISABLE_REMINDER, true);
			prefsEditor.putString(REMINDER_TIME, "09:00");
			prefsEditor.putInt(REMINDER_FOR_REVIEW, 1);
			prefsEditor.putBoolean(REMINDER_FOR_REVIEW_DISABLE, false);
			prefsEditor.commit();

		}
		// Repairs a preferences file that exists but lacks either reminder key. It rewrites all
		// four reminder and review values, which resets the review counter to 1.
		if (!myPrefs.contains(REMINDER_FOR_REVIEW_DISABLE)|| !myPrefs.contains(ENABLE_DISABLE_REMINDER)) {
			Editor prefsEditor = myPrefs.edit();
			prefsEditor.putBoolean(ENABLE_DISABLE_REMINDER, true);
			prefsEditor.putString(REMINDER_TIME, "09:00");
			prefsEditor.putInt(REMINDER_FOR_REVIEW, 1);
			prefsEditor.putBoolean(REMINDER_FOR_REVIEW_DISABLE, false);
			prefsEditor.commit();
		}
		sd = new ScreenDisplayMetrics(getBaseContext());
		overlayDialog = new Dialog(this,
				android.R.style.Theme_Panel);
		overlayDialog.show();
		final ImageView lordShivaView = (ImageView) mTempleView
				.findViewById(R.id.lord_shiva);
		ViewTreeObserver treeObserver = lordShivaView.getViewTreeObserver();
		// Screen positions are only valid after layout. All placement, the recorded god dimensions
		// and the starting sound therefore wait for this callback.
		treeObserver
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						displayLampLight();
						displayArrows();
						displayPoojaItems();
						// godDimens is filled here and read later by the flower tray,
						// processLeftLatch and autoPoojaMode. If any of them runs before this
						// point, it sees zeros.
						int[] pos = new int[2];
						lordShivaView.getLocationOnScreen(pos);
						godDimens[0] = pos[0];
						godDimens[1] = pos[1];
						godDimens[2] = lordShivaView.getWidth();
						godDimens[3] = lordShivaView.getHeight();
						// Starts Mp3PlayerService with mp3Name 1 once the layout is ready.
						Intent i = new Intent(getBaseContext(),
								Mp3PlayerService.class);
						i.putExtra("mp3Name", 1);

						startService(i);
						// Removing the listener makes this block run once. Otherwise every later
						// layout pass would add another lamp light and camphor fire view to
						// parent.
						lordShivaView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						displayAdvt();
					}

				});
		if (overlayDialog.isShowing())
			try {
				overlayDialog.dismiss();
				overlayDialog = null;
			} catch (Exception e) {

			}
		// The left hanging bell stays invisible except while auto mode runs, and step 7 animates
		// it.
		hangingBellLeft = (ImageView) mTempleView
				.findViewById(R.id.hanging_bell_left);

		hangingBellLeft.setVisibility(View.INVISIBLE);
		notificationManager.restartNotify();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_lord_ganesh, menu);
		return true;
	}

	

	@Override
	public void onDestroy() {
		Log.d("Exit", "onDestroy");
		super.onDestroy();
		// Stops any sound the service is still playing when the activity goes away.
		stopService(new Intent(getBaseContext(), Mp3PlayerService.class));
		System.gc();
	}

	@Override
	public void onPause() {
		Log.d("Exit", "onPause");

		super.onPause();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent intent = new Intent(this, SettingsMenuActivity.class);
			startActivity(intent); // Launch the Activity using the intent

			break;
		case R.id.change_music_menu:
			Intent i2 = new Intent(

			getBaseContext(), ChangeMusicActivity.class);
			startActivity(i2);
			break;
		case R.id.poojaItems_menu:
			// Passes null because leftLatchClick never reads its view argument.
			leftLatchClick(null);
			break;
		case R.id.notifications_menu:
			Intent i = new Intent(this, NotificationSettings.class);
			startActivity(i); // Launch the Activity using the intent

			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Uses the lamp image's screen position to draw a LampLight view, then adds that view to
	 * parent above the temple view.
	 */
	private void displayLampLight() {

		int[] pos = new int[2];
		ImageView lamp = (ImageView) mTempleView.findViewById(R.id.lamp);
		lamp.getLocationOnScreen(pos);
		Log.d(TAG, pos[0] + " LampLight," + pos[1]);
		LampLight light = new LampLight(this);
		light.drawLight(pos[0], pos[1]);
		parent.addView(light);
	}

	/**
	 * The conch plays its sound on touch through onTouch rather than a click handler. camphorFire
	 * is kept in a field so that onCamphorClick and onActivityResult can hide it and show it
	 * again.
	 */
	private void displayPoojaItems() {

		ImageView conchView = (ImageView) mTempleView.findViewById(R.id.conch);
		conchView.setOnTouchListener(this);
		int[] pos = new int[2];
		ImageView camphor = (ImageView) mTempleView.findViewById(R.id.camphor);
		camphor.getLocationOnScreen(pos);

		camphorFire = new CamphorFire(this);
		camphorFire.setScreenPos(pos[0], pos[1]);
		Log.i(TAG, "displayCamphorLight" + pos[1]);
		parent.addView(camphorFire);

	}

	/**
	 * Both latch images fade from alpha 1 to 0 over 5000 ms and repeat forever. Each repeat
	 * restarts at full opacity, so they blink as hints.
	 */
	private void displayArrows() {
		ImageView rightLatchView = (ImageView) mTempleView
				.findViewById(R.id.right_latch);
		ImageView latchView = (ImageView) mTempleView.findViewById(R.id.latch);
		ValueAnimator fadeOut = ObjectAnimator.ofFloat(rightLatchView, "alpha",
				1f, 0f);
		fadeOut.setDuration(5000);
		fadeOut.setRepeatCount(ValueAnimator.INFINITE);
		fadeOut.start();
		fadeOut = ObjectAnimator.ofFloat(latchView, "alpha", 1f, 0f);
		fadeOut.setDuration(5000);
		fadeOut.setRepeatCount(ValueAnimator.INFINITE);
		fadeOut.start();

	}

	private void displayAdvt() {

		AdView adView = (AdView) mTempleView.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
	}

	/**
	 * Lowercases only the first character, so "Abc" becomes "abc" and "A" becomes "a". A null or
	 * empty input is returned unchanged.
	 */
	public final static String asLowerCaseFirstChar(final String target) {
		if ((target == null) || (target.length() == 0))
			return target;
		return Character.toLowerCase(target.charAt(0))
				+ (target.length() > 1 ? target.substring(1) : "");
	}

	/**
	 * Each rotation runs once and then repeats 6 more times at 500 ms per run, about 3.5 s in
	 * total. Both rotations act on the same property at the same time. The sound starts with loop
	 * true here and is sent again with loop false when the set ends.
	 */
	public void handBellClick(final View view) {

		ValueAnimator rotateRightAnim = ObjectAnimator.ofFloat(view, "rotation",
				50f);
		rotateRightAnim.setRepeatCount(6);
		rotateRightAnim.setDuration(500);

		ValueAnimator rotateLeftAnim = ObjectAnimator.ofFloat(view, "rotation",
				-50f);
		rotateLeftAnim.setRepeatCount(6);
		rotateLeftAnim.setDuration(500);
		Intent i = new Intent(getBaseContext(), Mp3PlayerService.class);
		i.putExtra("mp3Name", 3);
		i.putExtra("loop", true);
		startService(i);

		AnimatorSet handBellSound = new AnimatorSet();
		handBellSound.playTogether(rotateRightAnim, rotateLeftAnim);
		handBellSound.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Returns the bell to 0 degrees over 500 ms, because the set ends at whatever
				// angle its last frame left.
				ValueAnimator rotateHome = ObjectAnimator.ofFloat(view,
						"rotation", 0f);
				rotateHome.setDuration(500);
				rotateHome.start();
				Intent i = new Intent(getBaseContext(), Mp3PlayerService.class);
				i.putExtra("mp3Name", 3);
				i.putExtra("loop", false);
				startService(i);
			}

		});

		handBellSound.start();

	}

	public void hangingBellClick(View view) {

		Intent i = new Intent(getBaseContext(), Mp3PlayerService.class);
		i.putExtra("mp3Name", 2);
		startService(i);
		AnimatorSet hangingBellSet = new AnimatorSet();
		// Swings the bell from 0 to 30 degrees and back. AnimatorSet.setDuration(1000) applies to
		// each child, so the full swing takes 2 s.
		ValueAnimator hb1 = ObjectAnimator.ofFloat(view, "rotation", 0f, 30f);
		ValueAnimator hb2 = ObjectAnimator.ofFloat(view, "rotation", 30f, 0f);
		hangingBellSet.playSequentially(hb1, hb2);
		hangingBellSet.setDuration(1000).start();

	}

	public void flowerTrayClick(View view) {
		Log.i(TAG, "reached flower tray");
		int[] pos = new int[2];
		// data becomes {x, y, width, height} of the tray. For example, a tray at (40, 900) of size
		// 120×80 gives {40, 900, 120, 80}. FlowerShower receives it together with godDimens.
		int[] data = new int[4];
		Intent flowerIntent = new Intent(getBaseContext(), FlowerShower.class);
		view.getLocationOnScreen(pos);
		System.arraycopy(pos, 0, data, 0, pos.length);
		if (pos.length > 0) {
			data[2] = view.getWidth();
			data[3] = view.getHeight();
		}
		flowerIntent.putExtra("trayData", data);
		flowerIntent.putExtra("godData", godDimens);

		startActivityForResult(flowerIntent, FLOWER_TRAY_CLICK);
	}

	public void garlandTrayClick(View view) {
		Log.i(TAG, "reached flower tray");
		int[] pos = new int[2];
		int[] trayData = new int[4];
		// Holds only an x and y target: the god image's screen position plus the garland pixel
		// offsets from sd. For example, a god image at (200, 300) with offsets (50, 120) gives
		// (250, 420).
		int[] godData = new int[2];
		Intent garlandIntent = new Intent(this, DefaultGarland.class);
		view.getLocationOnScreen(pos);
		System.arraycopy(pos, 0, trayData, 0, pos.length);
		if (pos.length > 0) {
			trayData[2] = view.getWidth();
			trayData[3] = view.getHeight();
		}
		ImageView lordShivaView = (ImageView) mTempleView
				.findViewById(R.id.lord_shiva);
		// Reuses pos, which already sent the tray coordinates to trayData, to read the god image's
		// position.
		lordShivaView.getLocationOnScreen(pos);
		if (pos.length > 0) {
			godData[0] = sd.getGarlandXPixel() + pos[0];
			godData[1] = sd.getGarlandYPixel() + pos[1];
		}
		garlandIntent.putExtra("TrayPosition", trayData);
		garlandIntent.putExtra("GodPosition", godData);
		startActivityForResult(garlandIntent, GARLAND_CLICK);
	}

	public void onCamphorClick(View view) {
		// The camphor and its fire stay hidden while CamphorRotateActivity runs. They become
		// visible again only when it returns RESULT_OK.
		view.setVisibility(View.INVISIBLE);
		camphorFire.setVisibility(View.INVISIBLE);

		Intent i = new Intent(this,

		CamphorRotateActivity.class);

		startActivityForResult(i, CAMPHOR_CLICK);

	}

	public void leftLatchClick(View view) {
		Intent intent = new Intent(this,
				CupboardDisplayActivity.class);
		startActivityForResult(intent, LEFT_LATCH_CLICK);
	}

	public void rightLatchClick(View view) {
		Intent intent = new Intent(this, SettingsMenuActivity.class);
		startActivity(intent);
	}

	public void onAutoPoojaBtnClick(View view) {
		// Taps that arrive while a run is in progress are ignored. Incrementing from 0 to 1 starts
		// the sequence at step 1.
		if (!autoMode) {
			autoPoojaBtn = (ImageView) view;
			ObjectAnimator.ofFloat(autoPoojaBtn, "alpha", 1, 0f)
					.setDuration(1000).start();
			mTempleView.setEnabled(false);
			autoMode = true;
			autoValue++;
			hangingBellLeft.setVisibility(View.VISIBLE);
			autoPoojaMode();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "On activity Reached here");
		switch (requestCode) {
		// Only RESULT_OK results count. For camphor, flowers and the three abhishek activities,
		// that result is what advances auto mode to the next step, so a cancelled step leaves
		// autoValue where it is.
		case CAMPHOR_CLICK:
			if (resultCode == RESULT_OK) {

				ImageView camphor = (ImageView) mTempleView
						.findViewById(R.id.camphor);
				camphor.setVisibility(View.VISIBLE);
				camphorFire.setVisibility(View.VISIBLE);
				if (autoMode) {
					autoValue++;
					autoPoojaMode();
				}
			}
			break;
		case LEFT_LATCH_CLICK:
			if (resultCode == RESULT_OK)
				processLeftLatch(data);
			break;
		case FLOWER_TRAY_CLICK:
			if (resultCode == RESULT_OK) {

				if (autoMode) {
					autoValue++;
					autoPoojaMode();

				}

			}
			break;
		case GARLAND_CLICK:
			if (resultCode == RESULT_OK) {

				// GarlandPosition holds {left, top} margins for the garland image. The garland is
				// placed by setting margins on its RelativeLayout parameters.
				int[] value = data.getExtras().getIntArray("GarlandPosition");
				ImageView roseGarlandView = (ImageView) findViewById(R.id.garland_templeview);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roseGarlandView
						.getLayoutParams();
				params.leftMargin = value[0];
				params.topMargin = value[1];
				roseGarlandView.setLayoutParams(params);
				roseGarlandView.setBackgroundResource(R.drawable.garland);

			}
			break;
		case WATER_ABHISHEK_ACTIVITY:
			if (resultCode == RESULT_OK && autoMode) {
				autoValue++;
				autoPoojaMode();
			}
			break;
		case MILK_ABHISHEK_ACTIVITY:
			if (resultCode == RESULT_OK && autoMode) {
				autoValue++;
				autoPoojaMode();
			}
			break;
		case HONEY_ABHISHEK_ACTIVITY:
			if (resultCode == RESULT_OK && autoMode) {
				autoValue++;
				autoPoojaMode();
			}
			break;
		case HANGING_BELL_ACTIVITY:
			if (resultCode == RESULT_OK && autoMode) {
				autoValue++;
				autoPoojaMode();
			}
			break;
		case CONCH_ACTIVITY:
			if (resultCode == RESULT_OK && autoMode) {
				autoValue++;
				autoPoojaMode();
			}
			break;
		}

	}

	/**
	 * Dispatches on the displayName chosen in CupboardDisplayActivity. Liquid offerings start an
	 * abhishek activity, while ornaments are placed directly on the god image.
	 */
	private void processLeftLatch(Intent data) {

		Bundle extras = data.getExtras();
		String value = extras.getString("displayName");
		if (value.equals("water")) {

			// vals holds the four godDimens values followed by the vessel values in slots 4 and 5.
			// A dims array longer than two would overflow vals, and arraycopy would throw
			// IndexOutOfBoundsException.
			int[] vals = new int[6];
			System.arraycopy(godDimens, 0, vals, 0, godDimens.length);
			int[] vesselValues = extras.getIntArray("dims");
			System.arraycopy(vesselValues, 0, vals, 4, vesselValues.length);

			Intent i = new Intent(this, 

			WaterAbhishekActivity.class);

			i.putExtra("Dimensions", vals);

			// Started without a request code, so a manual abhishek never reaches onActivityResult
			// and never advances auto mode.
			startActivity(i);

		} else if (value.equals("milk")) {
			int[] vals = new int[6];
			System.arraycopy(godDimens, 0, vals, 0, godDimens.length);
			int[] vesselValues = extras.getIntArray("dims");
			System.arraycopy(vesselValues, 0, vals, 4, vesselValues.length);
			Intent i = new Intent(this, MilkAbhishekActivity.class);
			i.putExtra("Dimensions", vals);
			startActivity(i);
		} else if (value.equals("honey")) {
			int[] vals = new int[6];
			System.arraycopy(godDimens, 0, vals, 0, godDimens.length);
			int[] vesselValues = extras.getIntArray("dims");
			System.arraycopy(vesselValues, 0, vals, 4, vesselValues.length);
			Intent i = new Intent(this, HoneyAbhishekActivity.class);
			i.putExtra("Dimensions", vals);
			startActivity(i);
		} else if (value.equals("necklace")) {
			ImageView necklaceView = (ImageView) findViewById(R.id.necklace_templeview);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) necklaceView
					.getLayoutParams();
			// The necklace margins are the god image's screen position plus a per-item pixel
			// offset from sd. The garland1 and garland2 branches follow the same rule.
			params.leftMargin = godDimens[0] + sd.getNecklaceXPixel();
			params.topMargin = godDimens[1] + sd.getNecklaceYPixel();
			necklaceView.setLayoutParams(params);
			necklaceView.setBackgroundResource(R.drawable.emerald_necklace);
		} else if (value.equals("garland1")) {
			ImageView garlandOneView = (ImageView) findViewById(R.id.garlandone_templeview);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) garlandOneView
					.getLayoutParams();
			params.leftMargin = godDimens[0] + sd.getGarlandOneXPixel();
			params.topMargin = godDimens[1] + sd.getGarlandOneYPixel();
			garlandOneView.setLayoutParams(params);
			garlandOneView.setBackgroundResource(R.drawable.garland_one);

		} else if (value.equals("garland2")) {
			ImageView garlandTwoView = (ImageView) findViewById(R.id.garlandtwo_templeview);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) garlandTwoView
					.getLayoutParams();
			params.leftMargin = godDimens[0] + sd.getGarlandTwoXPixel();
			params.topMargin = godDimens[1] + sd.getGarlandTwoYPixel();
			garlandTwoView.setLayoutParams(params);
			garlandTwoView.setBackgroundResource(R.drawable.garland_two);

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		// Reacts only to the finger going down on the conch. Returning true consumes that event,
		// and every other view or action returns false so it is handled normally.
		if (v.getId() == R.id.conch && event.getAction() == MotionEvent.ACTION_DOWN) {
			Intent i = new Intent(getBaseContext(), Mp3PlayerService.class);

			i.putExtra("mp3Name", 4);
			startService(i);
			handled = true;
		}
		return handled;
	}

	
	private void autoPoojaMode() {

		if (autoMode) {
			// vals has the same layout as in processLeftLatch, but the vessel size comes from sd
			// instead of a cupboard result.
			int vals[] = new int[6];
			int vesselValues[] = new int[2];
			vesselValues[0] = sd.getVesselWidthPixel();
			vesselValues[1] = sd.getVesselHeightPixel();

			// Each step of the automatic pooja; autoValue advances as each step completes
			switch (autoValue) {
			// Steps 1 to 3 start the honey, milk and water activities for a result, and their
			// RESULT_OK results advance the sequence.
			case 1:
				System.arraycopy(godDimens, 0, vals, 0, godDimens.length);

				System.arraycopy(vesselValues, 0, vals, 4, vesselValues.length);

				Intent i = new Intent(this, HoneyAbhishekActivity.class);

				i.putExtra("Dimensions", vals);

				startActivityForResult(i, HONEY_ABHISHEK_ACTIVITY);
				break;
			case 2:
				System.arraycopy(godDimens, 0, vals, 0, godDimens.length);

				System.arraycopy(vesselValues, 0, vals, 4, vesselValues.length);

				 i = new Intent(this, MilkAbhishekActivity.class);

				i.putExtra("Dimensions", vals);

				startActivityForResult(i, MILK_ABHISHEK_ACTIVITY);
				break;
			case 3:
				System.arraycopy(godDimens, 0, vals, 0, godDimens.length);

				System.arraycopy(vesselValues, 0, vals, 4, vesselValues.length);

				i = new Intent(this, WaterAbhishekActivity.class);

				i.putExtra("Dimensions", vals);

				startActivityForResult(i, WATER_ABHISHEK_ACTIVITY);
				break;
			case 4:
				// Step 4 adds a new necklace view at the origin of parent and slides it over 2 s
				// to the god image's position plus the necklace offset. The animation's end calls
				// callBack, which moves on to step 5.
				final ImageView necklaceView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				necklaceView.setLayoutParams(params);
				necklaceView.setBackgroundResource(R.drawable.emerald_necklace);
				parent.addView(necklaceView);
				AnimatorSet set = new AnimatorSet();
				set.playTogether(ObjectAnimator.ofFloat(necklaceView,
						"translationX", 0f, godDimens[0]
								+ sd.getNecklaceXPixel()), ObjectAnimator
						.ofFloat(necklaceView, "translationY", 0f, godDimens[1]
								+ sd.getNecklaceYPixel()));
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {

						callBack();
						Log.d(TAG, "calling Option 5");

					}

				});
				set.setDuration(2000).start();
				break;
			case 5:
				Log.d(TAG, "Option 5 is called");
				final ImageView roseGarlandView = new ImageView(this);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				roseGarlandView.setLayoutParams(params2);
				roseGarlandView.setBackgroundResource(R.drawable.garland);
				parent.addView(roseGarlandView);
			 // Step 5 slides a new garland image from the garland tray's screen position to the
			 // god image's position plus the garland offset over 2 s. It then advances through
			 // callBack.
			 final int[] trayPos = new int[2];
			ImageView tray = (ImageView) mTempleView
					.findViewById(R.id.garland_tray);
			tray.getLocationOnScreen(trayPos);
			
			set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(roseGarlandView,
					"translationX", trayPos[0], godDimens[0]
							+ sd.getGarlandXPixel()), ObjectAnimator.ofFloat(
					roseGarlandView, "translationY", trayPos[1],
					godDimens[1] + sd.getGarlandYPixel()));
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					callBack();

				}

			});
			set.setDuration(2000).start();
			break;
			case 6:
				 final ImageView camphor = (ImageView) mTempleView
						.findViewById(R.id.camphor);
				// Step 6 reuses the manual camphor handler. The sequence advances when
				// CamphorRotateActivity returns RESULT_OK.
				onCamphorClick(camphor);
				break;
			case 7:
				 // Steps 7 and 8 play mp3Name 2 and swing the left bell, then the right bell in
				 // the opposite direction. Each swing takes 2 s because the set duration applies
				 // to each child, and each step advances when its swing ends.
				 i = new Intent(getBaseContext(), Mp3PlayerService.class);

				i.putExtra("mp3Name", 2);
				startService(i);
				final ImageView hangingBellL = (ImageView) mTempleView
						.findViewById(R.id.hanging_bell_left);
				AnimatorSet hangingBellLSet = new AnimatorSet();
				ValueAnimator hbl1 = ObjectAnimator.ofFloat(hangingBellL,
						"rotation", 0f, 30f);
				ValueAnimator hbl2 = ObjectAnimator.ofFloat(hangingBellL,
						"rotation", 30f, 0f);
				hangingBellLSet.playSequentially(hbl1, hbl2);
				hangingBellLSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {

						callBack();
						
					}

				});
				hangingBellLSet.setDuration(1000).start();
				break;
			case 8:
				 i = new Intent(getBaseContext(), Mp3PlayerService.class);

				i.putExtra("mp3Name", 2);
				startService(i);
				final ImageView hangingBellR = (ImageView) mTempleView
						.findViewById(R.id.hanging_bell_right);
				AnimatorSet hangingBellRSet = new AnimatorSet();
				ValueAnimator hbr1 = ObjectAnimator.ofFloat(hangingBellR,
						"rotation", 0f, -30f);
				ValueAnimator hbr2 = ObjectAnimator.ofFloat(hangingBellR,
						"rotation", -30f, 0f);
				hangingBellRSet.playSequentially(hbr1, hbr2);
				hangingBellRSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {

						callBack();
						
					}

				});
				hangingBellRSet.setDuration(1000).start();
				break;
			case 9:
				final ImageView flowerTray = (ImageView) mTempleView
						.findViewById(R.id.flower_tray);
				// Step 9 reuses the manual flower tray handler, so the FLOWER_TRAY_CLICK result
				// drives the next step.
				flowerTrayClick(flowerTray);
				break;
			case 10:
				// Step 10 starts the sound and advances at once. callBack recurses directly into
				// the default branch without waiting for the sound.
				i = new Intent(getBaseContext(), Mp3PlayerService.class);

				i.putExtra("mp3Name", 4);
				startService(i);             
				callBack();
				break;
				
			default:
				// After step 10, autoValue is 11. The run fades the auto button back in,
				// re-enables the temple view, hides the left bell and resets the counter to 0 so
				// that a new run can start.
				ValueAnimator autoBtn = ObjectAnimator.ofFloat(
						autoPoojaBtn, "alpha", 0f, 1f);
				autoBtn.setDuration(1000).start();
				mTempleView.setEnabled(true);
				autoMode = false;
				autoValue = 0;
				hangingBellLeft.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Checking autoMode means an animation that ends after the run has finished does not restart
	 * the sequence.
	 */
	private void callBack() {
		if(autoMode){
		autoValue++;
		autoPoojaMode();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// On API 11 and above, the first back press only shows the hidden action bar, and a second
		// press is needed to go on. Older devices skip this step.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			actionBar.show();
			if (backCount == 0) {
				backCount++;
				return;
			}
		}
		backCount = 0;
		// The review counter starts at 1 and grows by one on each exit. For example, after exits
		// at 1 and 2, the third exit finds 3 and shows the prompt instead of finishing, but only
		// with a connection. Offline exits keep incrementing the counter.
		if (!myPrefs.getBoolean(REMINDER_FOR_REVIEW_DISABLE, false)) {
			int val = myPrefs.getInt(REMINDER_FOR_REVIEW, 1);

			Editor prefsEdit = myPrefs.edit();

			if (val >= 3 && isOnline()) {
				showRateUsAlertBox();

			} else {
				val++;
				prefsEdit.putInt(REMINDER_FOR_REVIEW, val);
				prefsEdit.commit();
				finish();
				System.gc();
			}

		} else {
			finish();
			System.gc();
		}
	}

	public void showRateUsAlertBox() {
		// One editor is shared by both buttons. Only the chosen button's changes are committed.
		final Editor prefsEditor = myPrefs.edit();
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Rate us");
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Please do rate us!!");
		// "Yes" stops all future prompts and tries to open the store page, but it does not finish
		// the activity.
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefsEditor.putBoolean(REMINDER_FOR_REVIEW_DISABLE, true);
				prefsEditor.commit();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.evberio.lordganesh"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app store on this device: there is no page to open.
				}

			}
		});

		// "No" resets the counter to 1, so the prompt returns after two more exits. It then
		// finishes the activity.
		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefsEditor.putInt(REMINDER_FOR_REVIEW, 1);
				prefsEditor.commit();
				finish();
				System.gc();
			}
		});

		alertDialog.show();
	}

	/**
	 * Returns true only when an active network exists and is connected. With no active network,
	 * getActiveNetworkInfo returns null and the result is false.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
