/*
 * Draws a disc of coloured dots in concentric rings and records each dot's position and HSV values
 * in the shared points list. Ring i sits at radius i/(count-1) of maxRadius. The number of dots on
 * a ring is estimated from the dot size with an arcsine, and dot size grows from the inner rings
 * to the outer ones. Hue follows each dot's angle, saturation its distance from the centre, and
 * value comes from params.brightness.
 */
package app.draw;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

import app.common.AppUtils;
import app.common.HsvPoint;

/**
 * 绘制辐射状散点
 */
public final class RadialPointsTask extends ColorWheelRenderer {

  // 散点半径随行变化的比例
  public final float spacingScale = 1.2F;

  /**
   * One Paint serves every dot; its colour and alpha are set again before each circle.
   */
  public final Paint paint = AppUtils.newPaint().paint;
  // 循环使用的颜色
  public final float[] hsvBuffer = new float[3];

  /**
   * Draws rings of dots around a centre point and records each dot's position and colour in points.
   * Existing entries are reused.
   */
  @Override
  public void draw() {
    final List<HsvPoint> coords = points;
    // The list size is read once, before drawing, and decides which indexes are overwritten and
    // which are appended.
    final int csize = coords.size();
    // Half the canvas width is used as both the x and the y centre coordinate.
    final float cx = params.canvas.getWidth() / 2.0F;

    final int totalSamples = params.count;
    final float maxVerticalRadius = params.maxRadius;

    final float radius0 = params.dotRadius;
    final float padding = params.padding;

    // Running index over all dots of all rings, so each dot maps to one list slot in drawing
    // order.
    int oidx = 0;
    for (int i = 0; i < totalSamples; ++i) {
      // 当前行应当散布在此半径上
      final float radius = (float) i / (totalSamples - 1) * maxVerticalRadius;

      float sampleRadius;
      // Ring 0 keeps the base radius; the other rings scale it by their offset from the middle
      // ring. For example, count 10 and dotRadius 10 give ring 2 a factor (2-5)/10 = -0.3, so 10 -
      // 0.3*12 = 6.4, and ring 9 a factor 0.4, so 14.8.
      if (i == 0) {
        sampleRadius = radius0;
      } else {
        final float radiusPorportion = ((float) i - totalSamples / 2.0F) / totalSamples;
        sampleRadius = radius0 + radiusPorportion * (spacingScale * radius0);
      }
      // 至少保留 1.5 像素的间距
      sampleRadius = Math.max(1.5F + padding, sampleRadius);

      // 按反正弦估算此半径的圆上能放下的点数
      int times = (int) (3.063052912151454 / Math.asin(sampleRadius / radius) + 0.5);
      // The dot count is clamped to 1..2*count. At ring 0 the radius is zero and the asin argument
      // is infinite, so asin gives NaN, the cast gives 0, and the clamp raises it to a single dot
      // at the centre.
      final int maxTimes = totalSamples * 2;
      times = Math.max(1, times);
      times = Math.min(times, maxTimes);

      // Dots are spaced 2π/times apart. Even-indexed rings are turned by half a step because
      // (i+1)%2 is 1 for even i. The angle stays below 2π, so the hue stays under 360.
      for (int j = 0; j < times; ++j) {
        // 相邻两行错开半个间隔
        double angle = Math.PI / times * ((i + 1) % 2) + j * 2 * Math.PI / times;
        // 点坐标
        final float x = (float) (radius * Math.cos(angle)) + cx, y = (float) (radius * Math.sin(angle)) + cx;

        hsvBuffer[0] = (float) (angle * 180.0 / Math.PI);
        hsvBuffer[1] = radius / maxVerticalRadius;
        hsvBuffer[2] = params.brightness;
        int color = Color.HSVToColor(hsvBuffer);
        final Paint p = paint;

        p.setColor(color);
        // Alpha is applied after setColor because setColor replaces it with the colour's own
        // alpha, which is opaque from HSVToColor. For example, params.alpha 0.5 gives round(127.5)
        // = 128.
        p.setAlpha(Math.round(255 * params.alpha));
        // The drawn circle is shrunk by padding to leave a gap between dots; the floor above keeps
        // it at least 1.5 px.
        params.canvas.drawCircle(x, y, sampleRadius - padding, p);

        // 复用已有的点对象
        if (oidx >= csize) {
          // The list only grows. Entries past the last index written in this pass are left as they
          // were.
          coords.add(new HsvPoint(x, y, hsvBuffer));
        } else {
          coords.get(oidx).setHsv(x, y, hsvBuffer);
        }

        ++oidx;
      }
    }
  }
}
