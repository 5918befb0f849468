/*
 * Turns a category keyword plus a numeric code into a text from the app's string resources, and
 * turns a status code plus a type key into a drawable resource ID. Each method re-reads Resources
 * from the Context it is given. Each method writes its result into an instance field before
 * returning it. When a call matches no case, that field is left as is, so the value from an
 * earlier call on the same instance, or null or 0 on a fresh one, comes back.
 */
package com.peltera.NewestGps2014_Google_LinkOO.util;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2015_Google_Linkoo.R;

public class CaseData {
	
	/**
	 * Reassigned from the caller's Context at the start of every method, so each lookup uses that
	 * Context's current resources.
	 */
	private Resources res;
	
	/**
	 * Last chosen drawable ID, shared by both icon methods; it is 0 until some call assigns it.
	 */
	private int ID;
	/**
	 * Shared by the "acc" and "state" tables, so an unmatched code in one returns the last text
	 * set by either.
	 */
	private String toastStr;
	private String statusStr;
	/**
	 * Survives between calls; it is returned unchanged when the keyword matches none of the four
	 * tables.
	 */
	private String returnStr;

	/**
	 * The only result field that is reset to null on an unknown code.
	 */
	private String warmStatusStr;
	
	/**
	 * The keyword picks a table: "acc" takes 0 to 2, "state" takes 1001, 1002, 2001 and 2002,
	 * "status" takes 0 to 4 and "notificationType" takes 1 to 15. status must be non-null, since
	 * equals is called on it. For example, ("status", 3) returns the status_3 text, while
	 * ("notificationType", 16) returns null.
	 */
	public String returnStr(Context ctx,String status, int statusInt){
		res = ctx.getResources();
		// The four tests are separate ifs, but the keywords differ, so at most one block runs per
		// call.
		if (status.equals("acc")) {
			switch (statusInt) {
			case 0:
				toastStr = res.getText(R.string.acc_0).toString();
				break;
			case 1:
				toastStr = res.getText(R.string.acc_1).toString();
				break;
			case 2:
				toastStr = res.getText(R.string.acc_2).toString();
				break;
			// An unknown code keeps the previous toastStr. After ("state", 1001), a call with
			// ("acc", 9) returns the state_1001 text.
			default:
				break;
			}
			returnStr = toastStr;
		}
		if (status.equals("state")) {
			switch (statusInt) {
			case 1001:
				toastStr = res.getText(R.string.state_1001).toString();
				break;
			case 1002:
				toastStr = res.getText(R.string.state_1002).toString();
				break;
			case 2001:
				toastStr = res.getText(R.string.state_2001).toString();
				break;
			case 2002:
				toastStr = res.getText(R.string.state_2002).toString();
				break;
			// As with "acc", an unknown code leaves toastStr holding the earlier text.
			default:
				break;
			}
			returnStr = toastStr;
		}
		if (status.equals("status")) {
			switch (statusInt) {
			case 0:
				statusStr = res.getText(R.string.status_0).toString();
				break;
			case 1:
				statusStr = res.getText(R.string.status_1).toString();
				break;
			case 2:
				statusStr = res.getText(R.string.status_2).toString();
				break;
			case 3:
				statusStr = res.getText(R.string.status_3).toString();
				break;
			case 4:
				statusStr = res.getText(R.string.status_4).toString();
				break;
			// An unknown code returns the statusStr left by an earlier "status" call.
			default:
				break;
			}
			returnStr = statusStr;
		}
		if (status.equals("notificationType")) {
			switch (statusInt) {
			case 1:
				warmStatusStr = res.getText(R.string.warm_status_1).toString();
				break;
			case 2:
				warmStatusStr = res.getText(R.string.warm_status_2).toString();
				break;
			case 3:
				warmStatusStr = res.getText(R.string.warm_status_3).toString();
				break;
			case 4:
				warmStatusStr = res.getText(R.string.warm_status_4).toString();
				break;
			case 5:
				warmStatusStr = res.getText(R.string.warm_status_5).toString();
				break;
			case 6:
				warmStatusStr = res.getText(R.string.warm_status_6).toString();
				break;
			case 7:
				warmStatusStr = res.getText(R.string.warm_status_7).toString();
				break;
			case 8:
				warmStatusStr = res.getText(R.string.warm_status_8).toString();
				break;
			case 9:
				warmStatusStr = res.getText(R.string.warm_status_9).toString();
				break;
			case 10:
				warmStatusStr = res.getText(R.string.warm_status_10).toString();
				break;
			case 11:
				warmStatusStr = res.getText(R.string.warm_status_11).toString();
				break;
			case 12:
				warmStatusStr = res.getText(R.string.warm_status_12).toString();
				break;
			case 13:
				warmStatusStr = res.getText(R.string.warm_status_13).toString();
				break;
			case 14:
				warmStatusStr = res.getText(R.string.warm_status_14).toString();
				break;
			case 15:
				warmStatusStr = res.getText(R.string.warm_status_15).toString();
				break;
			// Clearing here means an unknown notification code yields null instead of an older
			// text.
			default:
				warmStatusStr = null;
				break;
			}
			returnStr = warmStatusStr;
		}
		// For an unrecognised keyword this is the result of the previous call, or null on a fresh
		// instance.
		return returnStr;
	}
	
	/**
	 * Only the keyword "icon" assigns ID. Codes 0, 3 and 4 give status_304, and every other code
	 * gives status_1; for example, statusInt 2 gives status_1. Any other keyword returns whatever
	 * ID already holds.
	 */
	public int returnIconInt(Context ctx,String status,String statusStr,String typeStr, int statusInt)
	{
		res = ctx.getResources();
		if (status.equals("icon")) {
			
			if (statusInt == 3 || statusInt == 0 || statusInt == 4) {
				
				ID = R.drawable.status_304;
			}
			else {
				ID = R.drawable.status_1;
			}
		}
		return ID;
	}
	
	/**
	 * typeStr is a number, optionally followed by an underscore and an angle from 0 to 315 in
	 * steps of 45, such as "24_90". Codes 0, 3 and 4 pick from the offline drawables, and other
	 * codes pick from the item set. With status "icon", typeStr must be non-null. A type matching
	 * no test leaves ID unchanged.
	 */
	public int returnTrackingIconInt(Context ctx,String status,String statusStr,String typeStr, int statusInt)
	{
		res = ctx.getResources();
		if (status.equals("icon")) {
			
			// In this group, prefixes 22 to 27 each have their own drawable per angle, giving 54
			// keys.
			if (statusInt == 3 || statusInt == 0 || statusInt == 4) {
				
				// Each test is a separate if and all keys are distinct, so at most one assignment
				// fires, yet every test is still evaluated.
				if (typeStr.equals("27")) {
					ID = R.drawable.offline_27;
				}
				if (typeStr.equals("27_0")) {
					ID = R.drawable.offline_27_0;
				}
				if (typeStr.equals("27_45")) {
					ID = R.drawable.offline_27_45;
				}
				if (typeStr.equals("27_90")) {
					ID = R.drawable.offline_27_90;
				}
				if (typeStr.equals("27_135")) {
					ID = R.drawable.offline_27_135;
				}
				if (typeStr.equals("27_180")) {
					ID = R.drawable.offline_27_180;
				}
				if (typeStr.equals("27_225")) {
					ID = R.drawable.offline_27_225;
				}
				if (typeStr.equals("27_270")) {
					ID = R.drawable.offline_27_270;
				}
				if (typeStr.equals("27_315")) {
					ID = R.drawable.offline_27_315;
				}
				
					
				if (typeStr.equals("26")) {
					ID = R.drawable.offline_26;
				}
				if (typeStr.equals("26_0")) {
					ID = R.drawable.offline_26_0;
				}
				if (typeStr.equals("26_45")) {
					ID = R.drawable.offline_26_45;
				}
				if (typeStr.equals("26_90")) {
					ID = R.drawable.offline_26_90;
				}
				if (typeStr.equals("26_135")) {
					ID = R.drawable.offline_26_135;
				}
				if (typeStr.equals("26_180")) {
					ID = R.drawable.offline_26_180;
				}
				if (typeStr.equals("26_225")) {
					ID = R.drawable.offline_26_225;
				}
				if (typeStr.equals("26_270")) {
					ID = R.drawable.offline_26_270;
				}
				if (typeStr.equals("26_315")) {
					ID = R.drawable.offline_26_315;
				}
				
				if (typeStr.equals("25")) {
					ID = R.drawable.offline_25;
				}
				if (typeStr.equals("25_0")) {
					ID = R.drawable.offline_25_0;
				}
				if (typeStr.equals("25_45")) {
					ID = R.drawable.offline_25_45;
				}
				if (typeStr.equals("25_90")) {
					ID = R.drawable.offline_25_90;
				}
				if (typeStr.equals("25_135")) {
					ID = R.drawable.offline_25_135;
				}
				if (typeStr.equals("25_180")) {
					ID = R.drawable.offline_25_180;
				}
				if (typeStr.equals("25_225")) {
					ID = R.drawable.offline_25_225;
				}
				if (typeStr.equals("25_270")) {
					ID = R.drawable.offline_25_270;
				}
				if (typeStr.equals("25_315")) {
					ID = R.drawable.offline_25_315;
				}
				
				if (typeStr.equals("24")) {
					ID = R.drawable.offline_24;
				}
				if (typeStr.equals("24_0")) {
					ID = R.drawable.offline_24_0;
				}
				if (typeStr.equals("24_45")) {
					ID = R.drawable.offline_24_45;
				}
				if (typeStr.equals("24_90")) {
					ID = R.drawable.offline_24_90;
				}
				if (typeStr.equals("24_135")) {
					ID = R.drawable.offline_24_135;
				}
				if (typeStr.equals("24_180")) {
					ID = R.drawable.offline_24_180;
				}
				if (typeStr.equals("24_225")) {
					ID = R.drawable.offline_24_225;
				}
				if (typeStr.equals("24_270")) {
					ID = R.drawable.offline_24_270;
				}
				if (typeStr.equals("24_315")) {
					ID = R.drawable.offline_24_315;
				}
			
				if (typeStr.equals("23")) {
					ID = R.drawable.offline_23;
				}
				if (typeStr.equals("23_0")) {
					ID = R.drawable.offline_23_0;
				}
				if (typeStr.equals("23_45")) {
					ID = R.drawable.offline_23_45;
				}
				if (typeStr.equals("23_90")) {
					ID = R.drawable.offline_23_90;
				}
				if (typeStr.equals("23_135")) {
					ID = R.drawable.offline_23_135;
				}
				if (typeStr.equals("23_180")) {
					ID = R.drawable.offline_23_180;
				}
				if (typeStr.equals("23_225")) {
					ID = R.drawable.offline_23_225;
				}
				if (typeStr.equals("23_270")) {
					ID = R.drawable.offline_23_270;
				}
				if (typeStr.equals("23_315")) {
					ID = R.drawable.offline_23_315;
				}
				
				if (typeStr.equals("22")) {
					ID = R.drawable.offline_22;
				}
				if (typeStr.equals("22_0")) {
					ID = R.drawable.offline_22_0;
				}
				if (typeStr.equals("22_45")) {
					ID = R.drawable.offline_22_45;
				}
				if (typeStr.equals("22_90")) {
					ID = R.drawable.offline_22_90;
				}
				if (typeStr.equals("22_135")) {
					ID = R.drawable.offline_22_135;
				}
				if (typeStr.equals("22_180")) {
					ID = R.drawable.offline_22_180;
				}
				if (typeStr.equals("22_225")) {
					ID = R.drawable.offline_22_225;
				}
				if (typeStr.equals("22_270")) {
					ID = R.drawable.offline_22_270;
				}
				if (typeStr.equals("22_315")) {
					ID = R.drawable.offline_22_315;
				}
			}
			else {
				if (typeStr.equals("27")) {
					ID = R.drawable.item_27_xx;
				}
				if (typeStr.equals("27_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (typeStr.equals("27_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (typeStr.equals("27_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (typeStr.equals("27_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (typeStr.equals("27_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (typeStr.equals("27_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (typeStr.equals("27_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (typeStr.equals("27_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				
					
				// Prefixes 26 down to 21 reuse the item_27 drawables and keep only the angle
				// suffix, so in this group the prefix does not change the icon.
				if (typeStr.equals("26")) {
					ID = R.drawable.item_27_xx;
				}
				if (typeStr.equals("26_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (typeStr.equals("26_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (typeStr.equals("26_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (typeStr.equals("26_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (typeStr.equals("26_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (typeStr.equals("26_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (typeStr.equals("26_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (typeStr.equals("26_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				
				if (typeStr.equals("25")) {
					ID = R.drawable.item_27_xx;
				}
				if (typeStr.equals("25_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (typeStr.equals("25_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (typeStr.equals("25_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (typeStr.equals("25_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (typeStr.equals("25_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (typeStr.equals("25_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (typeStr.equals("25_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (typeStr.equals("25_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				
				if (typeStr.equals("24")) {
					ID = R.drawable.item_27_xx;
				}
				if (typeStr.equals("24_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (typeStr.equals("24_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (typeStr.equals("24_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (typeStr.equals("24_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (typeStr.equals("24_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (typeStr.equals("24_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (typeStr.equals("24_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (typeStr.equals("24_315")) {
					ID = R.drawable.item_27_315_xx;
				}
			
				if (typeStr.equals("23")) {
					ID = R.drawable.item_27_xx;
				}
				if (typeStr.equals("23_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (typeStr.equals("23_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (typeStr.equals("23_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (typeStr.equals("23_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (typeStr.equals("23_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (typeStr.equals("23_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (typeStr.equals("23_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (typeStr.equals("23_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				
				if (typeStr.equals("22")) {
					ID = R.drawable.item_27_xx;
				}
				if (typeStr.equals("22_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (typeStr.equals("22_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (typeStr.equals("22_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (typeStr.equals("22_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (typeStr.equals("22_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (typeStr.equals("22_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (typeStr.equals("22_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (typeStr.equals("22_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				// The "21" keys are tested only in this group; under codes 0, 3 and 4 they match
				// nothing and ID stays as it was.
				if (typeStr.equals("21")) {
					ID = R.drawable.item_27_xx;
				}
				if (typeStr.equals("21_0")) {
					ID = R.drawable.item_27_0_xx;
				}
				if (typeStr.equals("21_45")) {
					ID = R.drawable.item_27_45_xx;
				}
				if (typeStr.equals("21_90")) {
					ID = R.drawable.item_27_90_xx;
				}
				if (typeStr.equals("21_135")) {
					ID = R.drawable.item_27_135_xx;
				}
				if (typeStr.equals("21_180")) {
					ID = R.drawable.item_27_180_xx;
				}
				if (typeStr.equals("21_225")) {
					ID = R.drawable.item_27_225_xx;
				}
				if (typeStr.equals("21_270")) {
					ID = R.drawable.item_27_270_xx;
				}
				if (typeStr.equals("21_315")) {
					ID = R.drawable.item_27_315_xx;
				}
				// The bare key "2" has no angle variants and is tested only in this group.
				if (typeStr.equals("2")) {
					ID = R.drawable.car_2;
				}
			}
		}
		// Returns the ID assigned above, or the one held from an earlier call when nothing
		// matched.
		return ID;
	}

}
