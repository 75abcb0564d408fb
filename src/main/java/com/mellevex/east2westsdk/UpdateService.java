/*
 * Downloads an update package into the public Downloads folder through the system DownloadManager,
 * showing a horizontal ProgressDialog fed by a polling thread. updateVersion decodes the URL,
 * prepares the dialog and request, deletes a leftover file with the same name, enqueues the
 * download and starts the poller. It then calls installApk, which waits for a download-complete
 * broadcast. At that point the file is opened for install only if isSignedAsThisApp finds it is
 * this same package, signed like the installed app. All three steps use one File path built from
 * the package name and versionName.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

public class UpdateService {
	public static void updateVersion(final Activity context,String url,String tag, final ProgressDialog mypDialog,String versionName){
		final DownloadManager downloadManager =(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		String	decodeString = null;
        try {
			// UnsupportedEncodingException is swallowed and leaves decodeString null, which the
			// next check turns into a logged early return.
			decodeString = URLDecoder.decode(url,"utf-8");
		} catch (UnsupportedEncodingException e2) {			
		}
        if(decodeString == null){
			Log.e(tag,"url is null!");
			return;
		}
        try {    
        	mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    
        	mypDialog.setTitle("更新中...");    
        	mypDialog.setProgress(0);		
        	mypDialog.setCancelable(false);
        	// Showing the dialog is posted to the main looper, so this works when updateVersion is
        	// called from a background thread.
        	new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mypDialog.show();
				}
			});

        	Uri uri = Uri.parse(decodeString);
        	DownloadManager.Request request = new DownloadManager.Request(uri);   
        	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|    
                        DownloadManager.Request.NETWORK_WIFI);  
        	MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        	// The MIME type is looked up from the file extension in the decoded URL.
        	request.setMimeType(mimeTypeMap.getMimeTypeFromExtension(
        			MimeTypeMap.getFileExtensionFromUrl(decodeString)));
        	File  cacheDir = Environment.getExternalStoragePublicDirectory
        			(Environment.DIRECTORY_DOWNLOADS);   
        	cacheDir.mkdir();    
        	// The file name is the package name, an underscore, versionName, then apk; for example
        	// versionName v2 gives <package>_v2apk. f below repeats the same name, so the delete
        	// and the later install refer to this download.
        	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
        			context.getPackageName() + "_" + versionName + "apk");   
        	request.setTitle("更新中...");
        	File f = new File(Environment.getExternalStoragePublicDirectory(
        			Environment.DIRECTORY_DOWNLOADS),context.getPackageName() + "_" + versionName + "apk");
        	// Removes a file left by an earlier download of the same version, so that f points at
        	// the new download.
        	if(f.exists())
        		f.delete();        
        	final long id = downloadManager.enqueue(request);   
        	// poll the download progress until it reaches 100%, fails or pauses, or the download is gone
        	new Thread(new Runnable() {  
        		@Override 
        		public void run() { 
        			int progress = 0; 
        			while (progress < 100) {
        				DownloadManager.Query query = new DownloadManager.Query().setFilterById(id); 
        				Cursor cursor = downloadManager.query(query); 
        				// Status codes are single-bit values, so ANDing with FAILED|PAUSED detects
        				// either state, while pending and running keep polling. An empty cursor
        				// means the download no longer exists.
        				if (!cursor.moveToFirst() || (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
        						& (DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PAUSED)) != 0) {
        					cursor.close();
        					break;
        				}
            		int downloaded = cursor.getInt(cursor.getColumnIndex( 
                                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)); 
            		int total = cursor.getInt(cursor.getColumnIndex(
            					DownloadManager.COLUMN_TOTAL_SIZE_BYTES)); 
            		// Truncated percentage: 2,500,000 of 10,000,000 bytes gives (2.5e6 / 1e7) *
            		// 100 = 25.
            		progress = (int) ((float) downloaded / (float) total * 100);
            		cursor.close(); 
            		mypDialog.setProgress(progress);
            		} 
            	}}).start();     
        	// This only registers a receiver; the install itself starts later, when the completion
        	// broadcast arrives.
        	installApk(context, f);        
        	new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mypDialog.dismiss();
				}
			});
        } 
        catch (Exception e) {  
        	Log.e(tag,e.toString());             
        }
	}
	
    /**
     * The receiver is one-shot: it unregisters itself on its first broadcast. It then starts the
     * package installer with f only if isSignedAsThisApp accepts the file; otherwise it logs and
     * stops.
     */
    public static void installApk(final Activity context,final File f) {        
    	BroadcastReceiver receiver = new BroadcastReceiver() {            
    		public void onReceive(Context receiverContext, Intent intent) {                
    		context.unregisterReceiver(this);
    		if (!isSignedAsThisApp(context, f)) {
    			Logger.LOGE("update package signature mismatch[" + f.getAbsolutePath() + "]", true);
    			return;
    		}
    		Intent install = new Intent(Intent.ACTION_VIEW);                 
    		install.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");               
    		context.startActivity(install);            
    		}        
    	};         
    	context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));    
    }  

    /**
     * Accepts f only when it exists, parses as an archive with this app's package name, and its
     * signature array equals the installed app's in order and content. A missing file, unreadable
     * archive, null signatures or an unknown installed package all give false.
     */
    private static boolean isSignedAsThisApp(Context context, File f) {
    	if (f == null || !f.exists()) {
    		return false;
    	}
    	PackageManager pm = context.getPackageManager();
    	PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    	if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
    		return false;
    	}
    	try {
    		PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
    		return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
    	} catch (PackageManager.NameNotFoundException e) {
    		return false;
    	}
    }
}
