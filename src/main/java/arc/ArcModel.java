package arc;

/**
 * One arc of the ArcProgressStackView: its track colour, its progress colour and its progress in
 * percent (0 to 100).
 */
public class ArcModel {
    public int bgColor;
    public int color;
    public float progress;

    public ArcModel(int bgColor, int color) {
        this.bgColor = bgColor;
        this.color = color;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
