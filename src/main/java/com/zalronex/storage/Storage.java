/*
 * Builds file-system paths as strings for the activity's app: its internal files directory, and an
 * app-specific folder under the external storage root. Both methods return an empty string when no
 * path is obtained, so callers should check for empty.
 */
package com.zalronex.storage;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

public class Storage {
	public static String GetInternalStoragePath(Activity activity) {
		
		// Stays empty if the lookup below throws an Error, which is logged.
		String path = "";
	
		try {
	        path = activity.getApplicationContext().getFilesDir().getAbsolutePath();		
		} catch (Error e) {
			Log.e("GetLocalPath: ", " Error: " + e.getMessage() );
		}
		
		return path;		
	}
	
    public static String GetExternalStoragePath(Activity activity)
    {
		String path = "";
		try
		{
			String state = Environment.getExternalStorageState();
	
			// Read-only media still yields a path, so the returned folder may not be writable.
			if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			{
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
		        
				// The suffix is added only to a non-empty root. For example, root
				// /storage/emulated/0 and package a.b give
				// /storage/emulated/0/Android/data/a.b/files/, which, unlike the internal path,
				// ends with a slash.
				if( path.length() > 0)
				{
					// <external storage>/Android/data/[package name]/files/
					path = path + "/Android/data/" + activity.getApplicationContext().getPackageName() + "/files/";					
				}
			}
		}
		catch( Error e)
		{
			Log.e("GetExternalPath:", " Error: " + e.getMessage() );
		}
		
    	return path;
    }	
}
