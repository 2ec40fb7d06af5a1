/*
 * Lets the user pick an mp3 from device storage as background music. onCreate shows a wait dialog
 * and starts a CursorLoader. onCreateLoader queries MediaStore for mp3 rows sorted by display
 * name, and onLoadFinished dismisses the dialog and hands the cursor to the list adapter. Tapping
 * a row looks up that song's file path, saves it in the "myPrefs" preferences under
 * "backgroundmusic", and starts Mp3PlayerService with mp3Name 1. The menu item saves "default" in
 * its place.
 */
package com.evberio.lordganesh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

public class ChangeMusicActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>{
	ListView musiclist;
	int count;
	Cursor musiccursor;
	int music_column_index;
	/**
	 * Created in init_phone_music_grid and released in onDestroy.
	 */
	MediaPlayer mMediaPlayer;
	private ProgressDialog progressDialog;
	private SimpleCursorAdapter adapter;
	private final String MY_BACKGROUNDMUSIC="backgroundmusic";
	private static final String TAG="Change Music Activity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "oncreate start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		init_phone_music_grid();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMediaPlayer.release();
	}
	private void init_phone_music_grid() {  
		System.gc();
		Log.i(TAG, "songs count :"+count);
		musiclist= (ListView) findViewById(R.id.PhoneMusicList);  
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.show();
		// Loader id 0; this activity serves as the callbacks for create, finish and reset.
		getSupportLoaderManager().initLoader(0, null, this);

		 // The adapter starts with no cursor; onLoadFinished swaps one in. It registers a content
		 // observer, without auto-requery.
		 adapter = new SimpleCursorAdapter(this,
		        R.layout.list_items, null,
		        new String[] { MediaStore.Audio.Media.DISPLAY_NAME}, new int[] { R.id.musicname }, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		musiclist.setAdapter(adapter);
	
		
		musiclist.setOnItemClickListener(musicgridlistener);  
		mMediaPlayer=new MediaPlayer();
	}

	private AdapterView.OnItemClickListener musicgridlistener;
	{ 
		musicgridlistener = new AdapterView.OnItemClickListener() {  
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,  
					long id) {  
				System.gc();
				String[] proj={MediaStore.Audio.Media.DATA};
				// The id given to onItemClick is the row's _id column, which SimpleCursorAdapter
				// uses as the row id. Appending it to the external audio URI selects that one
				// song, whose DATA column is its file path.
				Cursor cursor=getContentResolver().query(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,String.valueOf(id)) , proj, null, null, null);
				if(cursor.moveToFirst())
				{
					String filename =cursor.getString(0);
					Log.d(TAG,"filename"+filename+","+position+","+id);
					// Only a non-null path is saved. The service is still started and the toast
					// still shown when no path was found.
					if(filename!=null)
					{
						SharedPreferences myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);
						SharedPreferences.Editor  prefsEditor = myPrefs.edit();
						prefsEditor.putString(MY_BACKGROUNDMUSIC,filename);
						prefsEditor.commit();
					}
				}
		    	cursor.close();
		    	Intent i=new Intent(ChangeMusicActivity.this.getBaseContext(),Mp3PlayerService.class);
		    	i.putExtra("mp3Name", 1);
		    	// The preference was written with commit, which is synchronous, so it is stored
		    	// before this intent goes out.
		    	startService(i);
		    	Toast.makeText(ChangeMusicActivity.this,"Background music changed.Success!!!",Toast.LENGTH_SHORT).show();  					
			}  
		};  
	} 
	/**
	 * Builds the same mp3-only query as onCreateLoader but runs it through managedQuery, which
	 * ties the cursor to this activity's lifecycle.
	 */
	private Cursor getMusic() {  
		// Columns to retrieve
		// Only mp3
		String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
		// MimeTypeMap turns the "mp3" extension into its MIME type, which fills the single ? in
		// the selection.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
		String[] selectionArgsMp3 = new String[] { mimeType };
		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE, }; 

		String orderBy = MediaStore.Audio.Media.DISPLAY_NAME; 
		return managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  
				projection, selectionMimeType, selectionArgsMp3, orderBy );  
	}  

	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {  

		// Inflate the menu; this adds items to the action bar if it is present.  
		getMenuInflater().inflate(R.menu.change_music_menu, menu);  

		return true;  
	}  

	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
		// Handle item selection  
		switch (item.getItemId()) {  
		case R.id.default_music_menu_item: 
			// setting default background music
			SharedPreferences myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);
			SharedPreferences.Editor  prefsEditor = myPrefs.edit();
			// "default" is stored as a marker in place of a file path.
			prefsEditor.putString(MY_BACKGROUNDMUSIC,"default");
			prefsEditor.commit();
			Intent i=new Intent(ChangeMusicActivity.this.getBaseContext(),Mp3PlayerService.class);
        	i.putExtra("mp3Name", 1);
        	startService(i);
			return true;    
		default:  
			return super.onOptionsItemSelected(item);  
		}  
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only one loader is used, so the id is ignored.
		String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
		String[] selectionArgsMp3 = new String[] { mimeType };
		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE, }; 

		String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME; 
		return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection, selectionMimeType, selectionArgsMp3, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The dialog is dismissed and nulled on the first load only, so later reloads skip this
		// block; any exception from dismiss is ignored.
		if(progressDialog!=null && progressDialog.isShowing())
		{
			try{
				progressDialog.dismiss();
				progressDialog = null;
			}catch (Exception e) {}
		}
		// swapCursor does not close the old cursor; the loader owns and closes it.
		adapter.swapCursor(cursor);
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed.  We need to make sure we are no
		// longer using it.
		adapter.swapCursor(null);
	}
}
