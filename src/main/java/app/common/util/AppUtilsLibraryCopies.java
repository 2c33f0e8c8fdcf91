/*
 * Holds four small callbacks for line-chart, lifecycle, SQLite and menu code that share no state
 * except the type field read by a. getFillY picks the y level a line's fill reaches by comparing
 * the data set's range with the range of all data and of the chart axis. a builds an object chosen
 * only by type, createFetcher turns an open-helper configuration into a framework helper, and c
 * declines every menu event.
 */
package app.common.util;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import androidx.appcompat.view.menu.b0_2;
import androidx.appcompat.view.menu.p_2;
import androidx.customview.widget.c_2;
import androidx.customview.widget.d_2;
import androidx.fragment.app.h0_2;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.j0_2;
import androidx.navigation.i_2;
import app.gpstrack.TrackBean;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Stack;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import listeners.ResultListener;
import listeners.StateListener;
import listeners.UpdateListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import chartdata.ChartDataSet;
import viewmodel.ScreenViewModel;

/**
 * Moved out of AppUtils; stays out of the build: copies of library internals (chart fill, ViewModel and
 * SQLite open-helper factories, menu callbacks).
 * Nothing in the app calls them.
 */
abstract class AppUtilsLibraryCopies {
import androidx.appcompat.view.menu.b0_2;
import androidx.appcompat.view.menu.p_2;
import androidx.customview.widget.c_2;
import androidx.customview.widget.d_2;
import androidx.fragment.app.h0_2;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.j0_2;
import androidx.navigation.i_2;


    /**
     * Returns the y value a line's fill area extends to.
     */
    public static float getFillY(ChartDataSet iLineDataSet, chart.LineDataProvider lineChart)
    {
        // 图表Y轴最大值
        float yChartMax = lineChart.getYChartMax();
        // 图表Y轴最小值
        float yChartMin = lineChart.getYChartMin();
        // 折线图数据
        chartdata.LineData lineData = lineChart.getLineData();

        // 默认填充位置为0
        float fillY = 0f;
        // 如果有比0大的值，同时也有比0小的值，Y轴值为0（默认）
        if (iLineDataSet.yMax > 0 && iLineDataSet.yMin < 0)
        {
            fillY = 0f;
        }
        else
        {
            // 默认图表Y轴最大值
            float max = yChartMax;

            // 所有数据的最大值大于0时，取0
            if (lineData.yMax > 0)
            {
                max = 0f;
            }

            // 默认图表Y轴最小值
            float min = yChartMin;

            // 所有数据的最小值小于0时，取0
            if (lineData.yMin < 0)
            {
                min = 0f;
            }

            // 当前数据集最小值不小于0时取下限，否则取上限
            fillY = iLineDataSet.yMin >= 0 ? min : max;
        }
        // Chart axis 10 to 100 with all data positive: lineData.yMax > 0 makes max 0,
        // lineData.yMin 10 leaves min at 10, and a set with yMin 12 gets fillY 10, the axis
        // bottom. With all data negative, min becomes 0 and a set with yMin -4 fills to max, the
        // chart's top.
        return fillY;
    }

    @Override // androidx.lifecycle.j0_2
    public final i0_2 a(Class cls) {
        // The requested class is ignored; only type decides what is built.
        switch (this.type) {
            // Types 5 and 6 each map to one fixed class. Every other value, including an unset
            // type, falls through to the default.
            case 5:
                return new h0_2(true);
            case 6:
                return new ScreenViewModel();
            default:
                return new i_2();
        }
    }

    @Override // sqlite.OpenHelperFactory
    public final sqlite.OpenHelper createFetcher(sqlite.OpenHelperConfig configuration) {
        // Each configuration field is read once and passed on unchanged, in the order the helper's
        // constructor takes them: context, name, callback and the no-backup flag.
        String str = configuration.name;
        room.OpenCallback config = configuration.callback;
        boolean useNoBackupDirectory = configuration.useNoBackupDirectory;
        Context context = configuration.context;
        return new framework.FrameworkOpenHelper(context, str, config, useNoBackupDirectory);
    }

    @Override // androidx.appcompat.view.menu.b0_2
    public final boolean c(p_2 menu) {
        // The menu argument is ignored, so the result is always false.
        return false;
    }
}
