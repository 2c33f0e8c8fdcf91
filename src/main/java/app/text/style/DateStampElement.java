/*
 * FormatRecord subclass; Presets wraps one instance in a StyledElement as DATE_HANDLE.
 */
package app.text.style;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

import app.core.FormatRecord;

public final class DateStampElement extends FormatRecord {
    @SuppressLint("SimpleDateFormat")
    public DateStampElement() {
        new SimpleDateFormat(";;;");
    }
}
