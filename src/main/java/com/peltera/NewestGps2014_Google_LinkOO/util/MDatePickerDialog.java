/*
 * Date dialog opened at a given year and month; month is zero-based as in DatePickerDialog, so 0
 * is January.
 */
package com.peltera.NewestGps2014_Google_LinkOO.util;

import android.app.DatePickerDialog;
import android.content.Context;

/** 选择年月的日期对话框（日固定为 1） */
public class MDatePickerDialog extends DatePickerDialog {

	public MDatePickerDialog(Context context, OnDateSetListener callBack, int year, int month) {
		super(context, callBack, year, month, 1);
	}
}
