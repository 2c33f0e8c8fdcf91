/*
 * Opens the detail screen for one tapped trip. It drops a repeated tap on the same view id,
 * returns if the list adapter has no listener, then reaches the list activity through the
 * listener's owner and its target. It copies each TrackBean field into an Intent's extras and
 * starts TrackInfoDetailActivity. The values are those held in the list at tap time, after any
 * conversion buildItems applied, and position is sent as currentPositionInTrackBeanList, the
 * trip's index in trackBeanList.
 */
package app.gpstrack;

import android.content.Intent;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;

import app.common.AppUtils;
import app.common.TaskRunnable;
import app.host.ChartSelectionListener;
import luo.speedometergps.TrackInfoDetailActivity;
import luo.speedometergps.TrackInfoListActivity;

public final class TrackItemClickListener implements View.OnClickListener {

    public final TrackInfoListAdapter adapter;
    public final TrackBean bean;
    public final int position;

    public TrackItemClickListener(
        TrackInfoListAdapter adapter,
        TrackBean bean,
        int position) {

        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isRepeatedTap(v.getId())) {
            return;
        }

        ChartSelectionListener listener = adapter.listener;
        if (listener == null) {
            return;
        }

        // owner must be a TaskRunnable whose target is an AppHelper whose secondary is the
        // TrackInfoListActivity; any other shape makes these casts throw ClassCastException.
        TaskRunnable owner = (TaskRunnable) listener.owner;
        TrackBean trackbean = bean;

        Intent intent = new Intent(
            ((TrackInfoListActivity) ((AppHelper) owner.target).secondary),
            TrackInfoDetailActivity.class);
        Bundle b = new Bundle();
        // Each key keeps its exact spelling, including time_elapased and start_lantitude; whatever
        // reads these extras must use the same strings.
        b.putInt(BaseColumns._ID, trackbean.id);
        b.putDouble("distance",
            trackbean.distance);
        b.putString("vehicle",
            trackbean.vehicle);
        b.putString("time_elapased",
            trackbean.timeElapsed);
        b.putString("start_time",
            trackbean.startTime);
        b.putString("end_time",
            trackbean.endTime);
        b.putString("description",
            trackbean.description);
        b.putString("title",
            trackbean.title);
        b.putDouble("start_lantitude",
            trackbean.startLatitude);
        b.putDouble("start_longitude",
            trackbean.startLongitude);
        b.putDouble("end_lantitude",
            trackbean.endLatitude);
        b.putDouble("end_longitude",
            trackbean.endLongitude);
        b.putString("start_address",
            trackbean.startAddress);
        b.putString("end_address",
            trackbean.endAddress);
        b.putFloat("max_speed",
            trackbean.maxSpeed);
        b.putFloat("avg_speed",
            trackbean.avgSpeed);
        intent.putExtras(b);

        intent.putExtra("currentPositionInTrackBeanList", position);

        ((TrackInfoListActivity) ((AppHelper) owner.target).secondary)
            .startActivity(intent);
    }
}
