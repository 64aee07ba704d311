/*
 * Shared helpers: a lazily created singleton holding one Gson, static helpers for the yyyy-MM-dd
 * format, and a date picker dialog that writes the chosen day onto a button. It also copies the
 * bundled nation database once to the path MyAddressActivity expects. Only getGson and
 * initNationDb need the instance; the date helpers are static.
 */
package com.dalvirex.xydlogistics.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.mycenter.MyAddressActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 公共工具：Gson、时间、日期选择、省市区数据库。
 */
public class Tools {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private static Tools instance;

	private final Gson gson = new Gson();

	private Tools() {
	}

	/**
	 * synchronized so two threads can't each create an instance on first use.
	 */
	public static synchronized Tools getInstance() {
		if (instance == null) {
			instance = new Tools();
		}
		return instance;
	}

	/**
	 * Every caller of getInstance gets this same Gson object.
	 */
	public Gson getGson() {
		return gson;
	}

	/**
	 * 当前时间，如 2016-05-01 12:30:00（列表的最后更新时间）
	 */
	public static String getDataTime() {
		// A new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe; it uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 结束日期不早于开始日期时返回 true；日期格式 yyyy-MM-dd，无法解析时返回 false。
	 */
	public static boolean compareTo(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		try {
			Date startDate = format.parse(start);
			Date endDate = format.parse(end);
			// Equal days return true; only an end day strictly before the start returns false. The
			// formatter is lenient by default, so an out-of-range month rolls over instead of
			// failing, and a null argument throws instead of returning false.
			return !endDate.before(startDate);
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 日期选择框：从按钮上的日期（没有则今天）开始，确定后把 yyyy-MM-dd 写回按钮。
	 */
	public static void showDataTimePicker(Activity activity, final Button button) {
		final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		final Calendar calendar = Calendar.getInstance();
		try {
			// Text that isn't a yyyy-MM-dd date throws ParseException and leaves the calendar at
			// the current time.
			calendar.setTime(format.parse(button.getText().toString()));
		} catch (ParseException e) {
			// 按钮上没有日期，从今天开始
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		// Calendar months are 0-based like DatePicker's, so the month passes across unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(activity)
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// clear drops the time-of-day fields, so only the picked day is set before
						// formatting.
						calendar.clear();
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						button.setText(format.format(calendar.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 把 res/raw/nation（省市区 SQLite 文件）放到 MyAddressActivity.DB_PATH/nation.db，已存在时不动。
	 */
	public void initNationDb(Context context) {
		// The path is built by plain concatenation, so DB_PATH must end with a separator.
		File dbFile = new File(MyAddressActivity.DB_PATH + "nation.db");
		// An existing file is kept as is, even if the raw resource has changed since it was
		// copied.
		if (dbFile.exists()) {
			return;
		}
		// The result of mkdirs is not checked; if the folder can't be made, the FileOutputStream
		// below throws an IOException instead.
		dbFile.getParentFile().mkdirs();
		try (InputStream in = context.getResources().openRawResource(R.raw.nation);
				OutputStream out = new FileOutputStream(dbFile)) {
			byte[] buffer = new byte[8192];
			int count;
			// Copies in 8 KB chunks until read returns -1.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			// 不完整的文件删掉，下次再复制
			dbFile.delete();
			LLog.e(context, e);
		}
	}
}
