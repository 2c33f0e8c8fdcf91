/*
 * Builds and shows the trip list grouped by day. buildItems walks trackBeanList and produces a
 * flat items list: one header row, a day-section row whenever the date (the first 10 characters of
 * startTime) differs from the previous trip's, and one row per trip. Each ListItem's type picks
 * the holder, and its dataIndex points into sections for day rows or into trackBeanList for trip
 * rows. onBindViewHolder reads those indexes back, and a tap on a trip goes to
 * TrackItemClickListener. After trackBeanList changes, buildItems must run before binding, since
 * every position comes from items.
 */
package app.gpstrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.PinnedHeaderAdapter;
import app.host.ChartSelectionListener;
import app.settings.AppSettings;
import app.common.AppUtils;

import java.util.ArrayList;

import luo.app.App;
import luo.speedviewgps.R;

public final class TrackInfoListAdapter extends PinnedHeaderAdapter {
    // ---- data structures ----

    public final Context context;
    /**
     * sections holds one DaySection per day, with the date label, trip count and summed distance.
     * items holds the ListItem rows in display order.
     */
    public final ArrayList sections;
    public final ArrayList items;
    /**
     * Source trips, set from outside; buildItems does nothing while this is null, and with
     * needReadjustValue it rewrites each bean's distance and speeds in place.
     */
    public ArrayList trackBeanList;
    /**
     * Supplies the distance and speed unit labels and the factors buildItems uses to convert
     * values.
     */
    public final AppSettings settings;

    /**
     * Target for trip taps; while it is null, TrackItemClickListener ignores the tap.
     */
    public ChartSelectionListener listener;

    /**
     * Sum of every trip's distance after any conversion, reset to zero by each buildItems run and
     * shown in the header row.
     */
    public double totalDistance = 0;

    public TrackInfoListAdapter(Context context) {
        super();
        this.context = context;
        this.sections = new ArrayList();
        this.items = new ArrayList();
        this.settings = App.instance.getAppComponent();
    }

    @Override
    public boolean isPinnedPosition(int position) {
        // Only day-section rows (type 0) are pinned; the header row (type 2) and trip rows (type
        // 1) scroll away.
        return getItemViewType(position) == 0; // 0 for day_section_view
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(
        @NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates a trip row, 0 a day-section row, and any other value, which buildItems
        // only produces as 2, the list header; night mode selects the _night layout of each.
        if (AppUtils.isNightMode(context)) {
            if (viewType == 1) {
                return new TripViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_trackinfo_day_night,
                            parent, false));
            } else if (viewType == 0){
                return new DaySectionViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_trackinfo_day_section_night,
                            parent, false));
            } else {
                return new HeaderViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_trackinfo_header_night,
                            parent, false));
            }
        } else {
            if (viewType == 1) {
                return new TripViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_trackinfo_day,
                            parent, false));
            } else if (viewType == 0){
                return new DaySectionViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_trackinfo_day_section,
                            parent, false));
            } else {
                return new HeaderViewHolder(
                    LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_trackinfo_header,
                            parent, false));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(
        @NonNull RecyclerView.ViewHolder holder, int position) {
        // Trip rows find their bean through dataIndex in trackBeanList, so that list must not
        // change between buildItems and binding.
        if (getItemViewType(position) == 1) {
            TripViewHolder tripHolder = (TripViewHolder) holder;
            ListItem tripItem = (ListItem) items.get(position);
            int dataIndex = tripItem.dataIndex;
            TrackBean bean = (TrackBean) trackBeanList.get(dataIndex);
            tripHolder.titleText.setText(bean.title);
            tripHolder.elapsedText.setText(bean.timeElapsed);

            String formattedPattern = "0.000";
            String distanceWithUnit = AppUtils.formatDecimal(formattedPattern, (bean.distance))
                                        + " " + settings.distanceUnitLabel;
            tripHolder.distanceText.setText(distanceWithUnit);

            // start 以下为处理分类图标
            int iconResId = AppUtils.getVehicleIcon(bean.vehicle);
            tripHolder.vehicleImage.setImageResource(iconResId);

            // headerPosition is the items index of this trip's day row; that row's dataIndex then
            // finds the DaySection holding the day's trip count.
            ListItem currentSectionItem = (ListItem) items.get(
                ((ListItem) items.get(position)).headerPosition
            );
            DaySection currentSection = (DaySection) sections.get(currentSectionItem.dataIndex);
            AppUtils.logDebug("TrackInfoListAdapter",
                "position=" + position
                    + "currentSectionItem=" + ((ListItem) items.get(position)).headerPosition);
            // the last trip of a day has no divider
            if (currentSectionItem.position + currentSection.count == position) {
                tripHolder.divider.setVisibility(View.GONE);
            } else {
                tripHolder.divider.setVisibility(View.VISIBLE);
            }

            // The listener receives dataIndex, the trip's index in trackBeanList, not its adapter
            // position.
            tripHolder
                .itemView
                .setOnClickListener(
                    new TrackItemClickListener(this, bean, dataIndex));
        } else if (getItemViewType(position) == 0) {
            DaySectionViewHolder daySectionHolder = (DaySectionViewHolder) holder;
            String trackDate =
                ((DaySection) sections.get(((ListItem) items.get(position)).dataIndex)).label;
            int numbersDay =
                ((DaySection) sections.get(((ListItem) items.get(position)).dataIndex)).count;
            double distanceDay =
                ((DaySection) sections.get(((ListItem) items.get(position)).dataIndex)).distance;
            // label is the first 10 characters of the day's first startTime, shown again with its
            // weekday.
            daySectionHolder
                .daySection.setText(AppUtils.formatDateWithWeekday(context, trackDate));

            // The trip count is shown in parentheses, e.g. "(3)".
            String formattedPattern = "(" + numbersDay + ")";
            daySectionHolder
                .numbersDay.setText(formattedPattern);

            formattedPattern = "0.000";
            String distanceWithUnit = AppUtils.formatDecimal(formattedPattern, (distanceDay))
                + " " + settings.distanceUnitLabel;
            daySectionHolder
                .distanceDay.setText(distanceWithUnit);
        } else if (getItemViewType(position) == 2) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The count comes from trackBeanList.size(), so it covers every trip, whatever the
            // sections.
            headerHolder
                .trackAllText.setText(context.getString(R.string.all_trips)
                    + ":" + trackBeanList.size());
            String formattedPattern = "0.000";
            String distanceWithUnit = AppUtils.formatDecimal(formattedPattern, (totalDistance))
                                        + " " + settings.distanceUnitLabel;
            headerHolder
                .trackDistanceText.setText(distanceWithUnit);
        }
    }

    @Override
    public int getItemCount() {
        // 安全处理，避免触发 NPE
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Valid only for positions inside items; the type is taken straight from the ListItem that
        // buildItems made.
        return ((ListItem) items.get(position)).type;
    }

    /**
     * Rebuilds sections and items from scratch and resets totalDistance. With needReadjustValue,
     * each bean's distance is multiplied by settings.distanceFactor and rounded to 3 places, and
     * both speeds by speedFactor and rounded to 2, written back into the bean; a second call with
     * true therefore converts again. The sums are taken after conversion.
     */
    public void buildItems(boolean needReadjustValue) {
        // 如果数据尚未准备好，直接返回
        if (trackBeanList == null) {
            return;
        }

        sections.clear();
        items.clear();

        // sectionHeaderPosition is the next free index in items, advanced after each added row;
        // each ListItem.position records it.
        int sectionHeaderPosition = 0;
        // position of the day section the following trips belong to
        int currentHeaderPosition = 0;
        totalDistance = 0;

        final int size = trackBeanList.size();

        // 第一个特殊是增加数据头，单独加入
        ListItem headerItem = new ListItem(2, 0);
        headerItem.position = sectionHeaderPosition;
        headerItem.headerPosition = sectionHeaderPosition;
        items.add(headerItem);
        sectionHeaderPosition++;

        for (int idx = 0; idx < size; idx++) {
            // The first trip always opens a day without comparing dates; its section is at index 0
            // in sections, which equals idx here.
            if (idx == 0) {
                String trackLabel = (
                    (TrackBean) trackBeanList.get(idx)).startTime;
                DaySection currentSection = new DaySection();
                // substring(0, 10) needs startTime to be at least 10 characters long; a shorter
                // value throws StringIndexOutOfBoundsException.
                String output = trackLabel.substring(0, 10);
                currentSection.label = output;
                sections.add(currentSection);

                // 第一个特殊添加section day，单独加入
                ListItem sectionItem = new ListItem(0, idx); // 0 for day_section_view
                sectionItem.label = output;
                sectionItem.position = sectionHeaderPosition;
                sectionItem.headerPosition = sectionHeaderPosition;
                items.add(sectionItem);
                // Example with trips on days A, A, B: items become header 0, day A 1, trips 2 and
                // 3, day B 4, trip 5; trips 2 and 3 get headerPosition 1 and trip 5 gets 4.
                currentHeaderPosition = sectionHeaderPosition;
                sectionHeaderPosition++;
                // add item
                ListItem item = new ListItem(1, idx); // 1 for track_block_view
                item.label = output;
                item.headerPosition = currentHeaderPosition;
                item.position = sectionHeaderPosition;
                items.add(item);
                sectionHeaderPosition++;

                // Example: a distance of 1.2345 with a distance factor of 2 becomes 2.469 before
                // it is added to the sums.
                if (needReadjustValue) {
                    double distanceInKm = ((TrackBean) trackBeanList.get(idx)).distance;
                    distanceInKm = distanceInKm * settings.distanceFactor;
                    distanceInKm = AppUtils.roundDouble(3, distanceInKm);
                    ((TrackBean) trackBeanList.get(idx)).distance = distanceInKm;
                    AppUtils.logDebug("TrackInfoListAdapter",
                        "distance=" + distanceInKm);

                    double maxSpeed = ((TrackBean) trackBeanList.get(idx)).maxSpeed * settings.speedFactor;
                    maxSpeed = AppUtils.roundDouble(2, maxSpeed);
                    ((TrackBean) trackBeanList.get(idx)).maxSpeed = (float) maxSpeed;

                    double avgSpeed = ((TrackBean) trackBeanList.get(idx)).avgSpeed * settings.speedFactor;
                    avgSpeed = AppUtils.roundDouble(2, avgSpeed);
                    ((TrackBean) trackBeanList.get(idx)).avgSpeed = (float) avgSpeed;
                }

                // calculate distance
                currentSection.count++;
                currentSection.distance
                    += ((TrackBean) trackBeanList.get(idx)).distance;
                totalDistance += ((TrackBean) trackBeanList.get(idx)).distance;
            } else { // idx > 0
                String preLabel =
                    ((TrackBean)trackBeanList.get(idx - 1)).startTime;
                String sectionLabel =
                    ((TrackBean) trackBeanList.get(idx)).startTime;
                String farSectionLabel = sectionLabel.substring(0, 10); // get YYYY-mm-dd
                // Only the previous trip's date is compared, so trips of one date separated by
                // another date produce two day rows for that date.
                boolean isDifferentDay =
                    farSectionLabel.equals(preLabel.substring(0, 10)) == false;

                if (isDifferentDay) {
                    DaySection currentSection = new DaySection();
                    currentSection.label = farSectionLabel;
                    sections.add(currentSection);

                    // The new DaySection was just appended, so sections.size() - 1 is its index.
                    ListItem sectionItem = new ListItem(0, sections.size() - 1); // 0 for day_section_view
                    sectionItem.label = farSectionLabel;
                    sectionItem.position = sectionHeaderPosition;
                    sectionItem.headerPosition = sectionHeaderPosition;
                    items.add(sectionItem);
                    currentHeaderPosition = sectionHeaderPosition;
                    sectionHeaderPosition++;
                }
                ListItem item = new ListItem(1, idx); // 1 for track_block_view
                item.label = farSectionLabel;
                // 指向section position
                item.headerPosition = currentHeaderPosition;
                item.position = sectionHeaderPosition;
                items.add(item);
                sectionHeaderPosition++;

                if (needReadjustValue) {
                    double distanceInKm = ((TrackBean) trackBeanList.get(idx)).distance;
                    distanceInKm = distanceInKm * settings.distanceFactor;
                    distanceInKm = AppUtils.roundDouble(3, distanceInKm);
                    ((TrackBean) trackBeanList.get(idx)).distance = distanceInKm;
                    System.out.println("distance=" + distanceInKm);

                    double maxSpeed = ((TrackBean) trackBeanList.get(idx)).maxSpeed * settings.speedFactor;
                    maxSpeed = AppUtils.roundDouble(2, maxSpeed);
                    ((TrackBean) trackBeanList.get(idx)).maxSpeed = (float) maxSpeed;

                    double avgSpeed = ((TrackBean) trackBeanList.get(idx)).avgSpeed * settings.speedFactor;
                    avgSpeed = AppUtils.roundDouble(2, avgSpeed);
                    ((TrackBean) trackBeanList.get(idx)).avgSpeed = (float) avgSpeed;
                }
                // Each trip is counted into the last section, which is the one opened for its
                // date.
                DaySection currentSection = (DaySection) sections.get(sections.size() - 1);
                currentSection.count++;
                currentSection.distance
                    += ((TrackBean) trackBeanList.get(idx)).distance;
                AppUtils.logDebug("TrackInfoListAdapter",
                    "currentSection.getTrackOfDistance()=" + currentSection.distance);
                totalDistance += ((TrackBean) trackBeanList.get(idx)).distance;
            }
            AppUtils.logDebug("TrackInfoListAdapter", "totalDistance=" + totalDistance);
        }
        AppUtils.logDebug("TrackInfoListAdapter",
            "itemsList.size()=" + items.size());
        AppUtils.logDebug("TrackInfoListAdapter",
            "trackBeanList.size()=" + trackBeanList.size());
    }
}
