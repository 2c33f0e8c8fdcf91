/*
 * Shows one recorded track as a fixed list of 14 rows: a date header, three section titles,
 * tappable title, vehicle and description rows, a route row with both addresses and a map, and six
 * trip statistics. getItemViewType maps each position to a row kind, onCreateViewHolder inflates
 * that kind in a day or night layout, and onBindViewHolder fills the row by position, so these
 * three switches and isPinnedPosition have to agree. Taps on rows 2 to 4 and on the route's detail
 * icon go to TrackClickListener with a code, and address long presses go to
 * TrackLongClickListener. A missing address starts a background RouteLoader for that end, guarded
 * by the end's progress bar.
 */
package app.gpstrack;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.PinnedHeaderAdapter;
import app.map.RouteMapFragment;
import app.route.RoutePreviewFragment;
import app.settings.AppSettings;
import app.common.AppUtils;
import luo.app.App;
import luo.speedviewgps.R;

public final class TrackInfoDetailAdapter extends PinnedHeaderAdapter {
    @Override
    public boolean isPinnedPosition(int position) {
        // Positions 1, 5 and 7 are the section-title rows (view type 1), so these are the
        // positions reported to PinnedHeaderAdapter as pinned; this list must change together with
        // getItemViewType.
        return position == 1 || position == 5 || position == 7;
    }

    /**
     * The track shown; its fields are read again on every bind, so a change to it appears when a
     * row is next rebound.
     */
    public final TrackBean trackBean;

    public TrackInfoListener actionListener;
    /**
     * Created at most once, on the first bind of row 6 while the map provider is 1, and kept so
     * that rebinding the recycled route row does not add a second map fragment.
     */
    public RouteMapFragment mapFragment;
    /**
     * Same rule as mapFragment, for map provider 0.
     */
    public RoutePreviewFragment googleMapFragment; // 独立 Fragment
    /**
     * Host fragment: it supplies the Context for night mode and date formatting, and the child
     * FragmentManager that receives the map fragment.
     */
    public final Fragment fragment;

    public TrackInfoDetailAdapter(Fragment fragment, TrackBean trackBean) {
        this.fragment = fragment;
        this.trackBean = trackBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 date header, 1 section title, 2 text row, 3 title
        // with image, 5 route, and 4 or anything else a trip statistic; night mode only picks the
        // _night layout of the same kind, and it is read each time a holder is created.
        if (AppUtils.isNightMode(fragment.getContext())) {
            switch (viewType) {
                case 0:
                    return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_header_night, parent, false));
                case 1:
                    return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_section_night, parent, false));
                case 2:
                    return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_text_night, parent, false));
                case 3:
                    return new TitleImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_iamge_night, parent, false));
                case 5:
                    return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_route_night, parent, false));
                case 4:
                default:
                    return new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_trip_night, parent, false));
            }
        } else {
            switch (viewType) {
                case 0:
                    return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_header, parent, false));
                case 1:
                    return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_section, parent, false));
                case 2:
                    return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_text, parent, false));
                case 3:
                    return new TitleImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_iamge, parent, false));
                case 5:
                    return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_route, parent, false));
                case 4:
                default:
                    return new IconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trackinfo_detail_trip, parent, false));
            }
        }
    }

    /**
     * Binds by position, not by view type; each case casts holder to the class getItemViewType
     * chose for that position, so moving a row means editing both switches.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (position) {
            case 0: { // header
                DateViewHolder h = (DateViewHolder) holder;
                // The header shows the day of the start time, so a trip running past midnight is
                // headed with the day it began.
                h.dateText.setText(AppUtils.formatDateWithWeekday(
                        fragment.getContext(), trackBean.startTime));
                break;
            }
            case 1:  { // section Detail
               SectionViewHolder h = (SectionViewHolder) holder;
               h.sectionText.setText(R.string.detail);
                break;
            }
            case 2: { // title
                InfoViewHolder h = (InfoViewHolder) holder;
                h.titleText.setText(R.string.track_title);
                h.contentText.setText(trackBean.title);
                // Dividers are set on every bind because holders of one type are recycled across
                // positions: the title row shows its divider, the description row, which uses the
                // same holder type, hides it.
                h.divider.setVisibility(View.VISIBLE);
                // The code tells the listener which field was tapped: 0 title, 1 vehicle, 2
                // description, 3 route detail.
                h.itemView.setOnClickListener(
                        new TrackClickListener(this, 0));
                break;
            }
            case 3: { // vehicle
                TitleImageViewHolder h = (TitleImageViewHolder) holder;
                h.titleText.setText(R.string.track_category);

                int iconResId = AppUtils.getVehicleIcon(trackBean.vehicle);
                h.contentImage.setImageResource(iconResId);
                h.itemView.setOnClickListener(
                        new TrackClickListener(this, 1));
                break;
            }
            case 4: { // description
                InfoViewHolder h = (InfoViewHolder) holder;
                h.titleText.setText(R.string.description);
                h.contentText.setText(trackBean.description);
                h.divider.setVisibility(View.GONE);
                h.itemView.setOnClickListener(
                        new TrackClickListener(this, 2));
                break;
            }
            case 5:  { // section Route
                SectionViewHolder h = (SectionViewHolder) holder;
                h.sectionText.setText(R.string.route);
                break;
            }
            case 6: { // route
                TrackViewHolder h = (TrackViewHolder) holder;
                h.detailIcon.setOnClickListener(
                        new TrackClickListener(this, 3));
                String startAddress = trackBean.startAddress;
                TextView addressA = h.addressA;
                // A stored address is HTML and is rendered with Html.fromHtml; a null or empty one
                // shows the raw coordinates instead, e.g. "Lat/Lng:31.2/121.5", and starts a
                // lookup for that end.
                if (startAddress != null && !startAddress.equals("")) {
                    addressA.setText(Html.fromHtml(trackBean.startAddress));
                } else {
                    addressA.setText("Lat/Lng:"
                        + trackBean.startLatitude + "/" + trackBean.startLongitude);
                    // startLoadingA returns at once while its progress bar is visible, so repeated
                    // binds of this row do not start a second lookup for the same holder.
                    startLoadingA(h);
                }
                String endAddress = trackBean.endAddress;
                TextView addressB = h.addressB;
                // The end address follows the same rule, with its own progress bar and lookup.
                if (endAddress != null && !endAddress.equals("")) {
                    addressB.setText(Html.fromHtml(trackBean.endAddress));
                } else {
                    addressB.setText("Lat/Lng:"
                        + trackBean.endLatitude + "/" + trackBean.endLongitude);
                    startLoadingB(h);
                }
                // Long-press listeners get the holder and an end code, 0 for the start address and
                // 1 for the end address.
                addressA.setOnLongClickListener(
                        new TrackLongClickListener(this, h, 0));
                addressB.setOnLongClickListener(
                        new TrackLongClickListener(this, h, 1));
                AppUtils.logDebug("TrackInfoDetailAdapter",
                    "route-->" + trackBean.startTime);
                //添加地图片段
                if (App.instance.getAppComponent().mapProvider == 0) {
                    // Provider 0 uses RoutePreviewFragment, provider 1 uses RouteMapFragment; any
                    // other value shows no map.
                    if (googleMapFragment == null) {
                        // The four coordinates go into the fragment's arguments Bundle under latA,
                        // lngA, latB and lngB, set before the fragment is added so they are
                        // present when it attaches.
                        double latA = trackBean.startLatitude;
                        double lngA = trackBean.startLongitude;
                        double latB = trackBean.endLatitude;
                        double lngB = trackBean.endLongitude;
                        googleMapFragment = new RoutePreviewFragment();
                        Bundle args = new Bundle();
                        args.putDouble("latA", latA);
                        args.putDouble("lngA", lngA);
                        args.putDouble("latB", latB);
                        args.putDouble("lngB", lngB);
                        googleMapFragment.setArguments(args);

                        // The fragment is placed in the route row's mapContainer through the
                        // host's child FragmentManager; commit() runs later, but the field is
                        // already non-null, so a rebind in between does not add another.
                        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                        childFragmentManager.beginTransaction()
                            .add(h.mapContainer.getId(), googleMapFragment)
                            .commit();
                    }
                } else if (App.instance.getAppComponent().mapProvider == 1) {
                    // Same flow as provider 0, placing a RouteMapFragment in the same container.
                    if (mapFragment == null) {
                        double latA = trackBean.startLatitude;
                        double lngA = trackBean.startLongitude;
                        double latB = trackBean.endLatitude;
                        double lngB = trackBean.endLongitude;
                        mapFragment = new RouteMapFragment();
                        Bundle args = new Bundle();
                        args.putDouble("latA", latA);
                        args.putDouble("lngA", lngA);
                        args.putDouble("latB", latB);
                        args.putDouble("lngB", lngB);
                        mapFragment.setArguments(args);

                        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                        childFragmentManager.beginTransaction()
                            .add(h.mapContainer.getId(), mapFragment)
                            .commit();
                    }
                }
                break;
            }
            
            case 7:  { // section Trip Detail
                SectionViewHolder h = (SectionViewHolder) holder;
                h.sectionText.setText(R.string.trip_detail);
                break;
            }
            case 8: { // duration
                IconViewHolder h = (IconViewHolder) holder;
                h.iconImage.setImageResource(R.drawable.ic_clock);
                h.titleText.setText(R.string.label_duration);
                // timeElapsed is already text and is shown unchanged.
                String durationText = trackBean.timeElapsed;
                h.contentText.setText(durationText);
                h.divider.setVisibility(View.VISIBLE);
                break;
            }
            case 9: { // distance
                IconViewHolder h = (IconViewHolder) holder;
                h.iconImage.setImageResource(R.drawable.ic_distance);
                h.titleText.setText(R.string.label_distance);
                AppSettings settings = App.instance.getAppComponent();
                // Distance is formatted with the pattern 0.000 and followed by the distance unit
                // label from settings.
                String distanceText = AppUtils.formatDecimal("0.000", (trackBean.distance))
                                      + " " + settings.distanceUnitLabel;
                h.contentText.setText(distanceText);
                h.divider.setVisibility(View.VISIBLE);
                break;
            }
            case 10: { // start time
                IconViewHolder h = (IconViewHolder) holder;
                h.iconImage.setImageResource(R.drawable.ic_start_time_a);
                h.titleText.setText(R.string.start_time);
                String startTimeText = AppUtils.formatDateTime(
                    fragment.getContext(), trackBean.startTime);
                h.contentText.setText(startTimeText);
                h.divider.setVisibility(View.VISIBLE);
                break;
            }
            case 11: { // end time
                IconViewHolder h = (IconViewHolder) holder;
                h.iconImage.setImageResource(R.drawable.ic_end_time_b);
                h.titleText.setText(R.string.end_time);
                String endTimeText = AppUtils.formatDateTime(
                    fragment.getContext(), trackBean.endTime);
                h.contentText.setText(endTimeText);
                h.divider.setVisibility(View.VISIBLE);
                break;
            }
            case 12:  { // max speed
                IconViewHolder h = (IconViewHolder) holder;
                h.iconImage.setImageResource(R.drawable.ic_max_speed);
                h.titleText.setText(R.string.max_speed);
                // Both speed rows use the pattern 0.00 and the speed unit label from settings.
                String maxSpeedText = AppUtils.formatDecimal("0.00", (trackBean.maxSpeed))
                                      + " " + App.instance.getAppComponent().speedUnitLabel;
                h.contentText.setText(maxSpeedText);
                h.divider.setVisibility(View.VISIBLE);
                break;
            }
            case 13: { // avg speed
                IconViewHolder h = (IconViewHolder) holder;
                h.iconImage.setImageResource(R.drawable.ic_avg_speed);
                h.titleText.setText(R.string.avg_speed);
                // an average above the maximum speed is shown as not available
                if (trackBean.maxSpeed < trackBean.avgSpeed) {
                    // Example: a maximum of 20.00 with an average of 25.00 shows the na string
                    // instead of a number.
                    h.contentText.setText(R.string.na);
                } else {
                    String avgSpeedText = AppUtils.formatDecimal("0.00", (trackBean.avgSpeed))
                                          + " " + App.instance.getAppComponent().speedUnitLabel;
                    h.contentText.setText(avgSpeedText);
                }
                // The last row hides its divider, while every other statistic row shows one.
                h.divider.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Position 0 is the date header, 1, 5 and 7 section titles, 2 and 4 text rows, 3 the vehicle
     * image and 6 the route; positions 8 to 13 fall to the default trip-statistic type 4.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 1:  return 1; // section
            case 2:  return 2; // title
            case 4:  return 2; // description
            case 3:  return 3; // vehicle
            case 5:  return 1; // section
            case 6:  return 5; // route
            case 7:  return 1; // section
            case 0:  return 0; // header
            default: return 4; // trip detail
        }
    }

    @Override
    public int getItemCount() {
        // Fixed row count: positions 0 to 13 are each handled in onBindViewHolder, so a new row
        // needs a higher count and a case in all three switches.
        return 14;
    }

    /**
     * Uses the start-address progress bar as an in-flight flag: visible means a lookup for this
     * holder is under way. It shows the bar and runs a RouteLoader with end code 0 on a new
     * thread; this method never hides the bar again.
     */
    public void startLoadingA(TrackViewHolder holder) {
        if (holder.progressBarA.getVisibility() == View.VISIBLE) {
            return; // 已经在加载中，避免重复回调 
        }
        holder.progressBarA.setVisibility(View.VISIBLE); // 显示loading

        // The loader runs off the main thread, so any view change it makes has to be posted back
        // to the main thread.
        Thread threadA = new Thread(new RouteLoader(this, holder, 0));

        threadA.start();
    }
    
    /**
     * Long-press menu of the start address: copies the shown text.
     */
    public void showPrimaryMenu(TrackViewHolder holder) {
        showCopyMenu(holder.addressA);
    }

    /**
     * Long-press menu of the end address: copies the shown text.
     */
    public void showSecondaryMenu(TrackViewHolder holder) {
        showCopyMenu(holder.addressB);
    }

    /**
     * Anchors a one-item popup to the given address view; choosing it puts the text shown at that
     * moment, address or Lat/Lng fallback, on the clipboard as plain text labelled address.
     */
    public void showCopyMenu(TextView addressView) {
        PopupMenu menu = new PopupMenu(addressView.getContext(), addressView);
        // android.R.string.copy is the only item, so every menu click means copy.
        menu.getMenu().add(android.R.string.copy);
        menu.setOnMenuItemClickListener(item -> {
            ClipboardManager clipboard = (ClipboardManager) addressView.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("address", addressView.getText()));
            return true;
        });
        menu.show();
    }

    /**
     * Counterpart of startLoadingA for the end address, with progressBarB as the flag and end code
     * 1 for the loader.
     */
    public void startLoadingB(TrackViewHolder holder) {
        if (holder.progressBarB.getVisibility() == View.VISIBLE) {
            return; // 已经在加载中，避免重复回调 
        }
        holder.progressBarB.setVisibility(View.VISIBLE); // 显示loading

        Thread threadB = new Thread(new RouteLoader(this, holder, 1));

        threadB.start();
    }
}
