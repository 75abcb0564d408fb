/*
 * Asks a remote endpoint, on a new thread, whether a user owns a non-consumable product, sending
 * product id, name and user id as GET parameters through Utils.httpGet. The callback gets
 * onQuerySuccessful only when the reply is JSON whose data field reads as true. A null or empty
 * reply, unparseable JSON, a missing or false field, or any other exception gives onQueryFailed.
 */
package com.mellevex.east2westsdk;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOrder {
	protected static String BaseURL = "http://query.example/queryNonConsumable.php";
	
	/**
	 * callback is used without a null check, so it must be non-null, and it runs on the worker
	 * thread.
	 */
	public static void query_NonConsumable(final String productid, final String productName, final String userid , final Callback.QueryOrderCallback callback){
		new Thread(new Runnable() {	
			@Override
			public void run() {
				ContentValues params = new ContentValues();
				params.put("productid", productid);
				params.put("productName", productName);
				params.put("user_id", userid);
				String httpResponse = Utils.httpGet(BaseURL,params);
				if(httpResponse == null || httpResponse.length() == 0){
					callback.onQueryFailed();
				}
				else{
					try {
						JSONObject jsonObject = new JSONObject(httpResponse);
						boolean data = jsonObject.getBoolean("data");
						if(data == true){
							callback.onQuerySuccessful();
						}
						else{
							callback.onQueryFailed();
						}
					} catch (JSONException E1) {
						callback.onQueryFailed();
					} catch (Exception e2){
						callback.onQueryFailed();
					}
				}
			}
		}).start();
	}

}
