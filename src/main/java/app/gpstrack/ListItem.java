package app.gpstrack;

import androidx.annotation.NonNull;

//模型类 ListItem，封装数据的类型（日期 or 轨迹）：
public final class ListItem {
    // 轨迹item共有的属性
    public String label = "#";
    /**
     * Type codes are the view types TrackInfoListAdapter returns. position and headerPosition are
     * filled in by buildItems.
     */
    public final int type;     // 0:日期标题item , 1:轨迹list item, 2: header
    public final int dataIndex; // 指向原始数据列表中的索引 sectionlist or trackbeanlist
    public int position;
    public int headerPosition;

    public ListItem(int aType, int aDataIndex) {
        type = aType;
        dataIndex = aDataIndex;
    }

    @NonNull
    @Override
    public String toString() {
        return label;
    }
}
