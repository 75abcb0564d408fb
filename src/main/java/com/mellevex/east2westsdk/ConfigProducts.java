/*
 * Parses the product asset as comma-separated text into a list of Item records and looks them up
 * by index. Every pipe character is stripped before the text is split into lines, and the first
 * line is skipped as a header. Each later line with at least six columns becomes an item; shorter
 * lines are logged and dropped. getItem scans the list in order and returns the first item whose
 * index matches, or null.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ConfigProducts {
	public static class Item {
		public String sProductIndex;
		public String sProductId;
		public String sProductXiaomiId;
		public String sProductSamsungId;
		public String sProductLenovoId;
		public String sProductCoolpadId;
		public String sPayChannelId;
		public String sProductPrice;
		public String sProductName;

		public String sCPOrderId;
		public String sQueryTradeStateURL;
		public String sRequestOrderInfoURL;
		public String sChannelId;
		public String sUserId;
		public String sServerId;
		public String sUId;
		
		public String sProductType;
	}
	
	public List<Item> listItem = new ArrayList<Item>();
	public static int PRODUCT_TYPE_CONSUMABLE = 0;
	public static int PRODUCT_TYPE_RENEWABLE_SUBSCRIPTION = 1;
	public static int PRODUCT_TYPE_NON_CONSUMABLE = 2;
	public static int PRODUCT_TYPE_RENEWABLE_NON_SUBSCRIPTION = 3;
	public ConfigProducts(Activity context) {
		String sParam = Utils.getAssers(context, "product");
		if (sParam == null) {
			Logger.LOGE("Please check the file [product]", true);
			return;
		}
		sParam = sParam.replace("|", "");
		Logger.LOGI(sParam);
		String[] sParams = sParam.split("\n");
		Logger.LOGI("" + sParams.length);
		// the first line is the header row
		for (int i = 1; i < sParams.length; i++) {
			String[] sParamss = sParams[i].split(",");
			Logger.LOGI("" + sParamss.length);
			// Columns 0 to 5 fill index, id, two store ids, price and name. An optional seventh
			// column sets sProductType, and further columns are ignored. The other Item fields are
			// not set here.
			if (sParamss.length >= 6) {
				Item tempItem = new Item();
				tempItem.sProductIndex = sParamss[0];
				tempItem.sProductId = sParamss[1];
				tempItem.sProductXiaomiId = sParamss[2];
				tempItem.sProductSamsungId = sParamss[3];
				tempItem.sProductPrice = sParamss[4];
				tempItem.sProductName = sParamss[5];
				if (sParamss.length >= 7) {
					tempItem.sProductType = sParamss[6];
				}
				listItem.add(tempItem);
			}
			else {
				Logger.LOGE("Product.csv column error[" + i + "][" + sParams[i] + "]", true);
			}
		}
		
	}
	
	public Item getItem(String pIndex) {
		Logger.LOGI("list item size:" + listItem.size());
		for (int i = 0; i < listItem.size(); i++) {
			Logger.LOGE("list item:" + listItem.get(i).sProductIndex + "===productIndex:" + pIndex);
			// compareTo returning 0 means exact, case-sensitive equality, so with duplicate
			// indexes the earliest line wins. A null pIndex throws NullPointerException.
			if (listItem.get(i).sProductIndex.compareTo(pIndex) == 0) {
				return listItem.get(i);
			}
		}
		
		Logger.LOGE("item is null productIndex:" + pIndex, true);
		return null;
	}
}
