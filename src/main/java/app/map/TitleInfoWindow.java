/*
 * Inflates the plain bubble layout into this LinearLayout and exposes setters for its title and
 * content text and for each one's visibility. RoutePlaybackFragment keeps one instance for the
 * start marker and one for the end marker, and sets only their titles.
 */
package app.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import luo.speedviewgps.R;

public final class TitleInfoWindow extends LinearLayout {
    public TextView mTitleView;
    public TextView mContentView;

    public TitleInfoWindow(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this widget as the root, the layout becomes its child and the returned view is this
        // widget, so both lookups search it.
        View view = mInflater.inflate(
                R.layout.infowindow_baidu, TitleInfoWindow.this);
        mTitleView = view
                .findViewById(R.id.info_title);
        mContentView = view
                .findViewById(R.id.info_content);
    }

    public void setContent(String text) {
        mContentView.setText(text);
    }

    public void setContentVisibility(int visibility) {
        mContentView.setVisibility(visibility);
    }
    /**
     * 设置标题
     *
     * @param text 要设置的标题
     */
    public void setTitle(String text) {
        mTitleView.setText(text);
    }

    public void setTitleVisibility(int visibility) {
        mTitleView.setVisibility(visibility);
    }
}
