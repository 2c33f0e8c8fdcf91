/*
 * Lays out the same concentric rings of dots as RadialPointsTask, but every dot uses
 * params.dotRadius, and the number of dots per ring has only a lower bound of 1. Each drawn dot's
 * position and HSV values are written into points in drawing order, and existing entries are
 * reused.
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
public final class SimpleRadialPointsTask extends ColorWheelRenderer {

  /**
   * One Paint is shared by all dots, and its colour and alpha are reset for each one.
   */
  public final Paint paint = AppUtils.newPaint().paint;
  // 循环使用的颜色
  public final float[] hsvBuffer = new float[3];

  /**
   * Walks the rings from the centre outward, drawing each dot and storing it at the running index
   * oidx.
   */
  @Override
  public void draw() {
    final List<HsvPoint> coords = points;
    final int csize = coords.size();
    final float cx = params.canvas.getWidth() / 2.0F;

    final int totalSamples = params.count;
    final float maxVerticalRadius = params.maxRadius;

    int oidx = 0;
    for (int i = 0; i < totalSamples; ++i) {
      // 当前行应当散布在此半径上
      final float radius = (float) i / (totalSamples - 1) * maxVerticalRadius;

      // 散点半径
      final float dotRadius = params.dotRadius;

      // 按反正弦估算此半径的圆上能放下的点数
      int times = (int) (3.063052912151454 / Math.asin(dotRadius / radius) + 0.5);
      // There is no upper clamp, so the count grows roughly in proportion to radius/dotRadius.
      // Ring 0, and any ring smaller than the dot, gets one dot because the NaN result casts to 0.
      times = Math.max(1, times);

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
        // Alpha must follow setColor, which resets it to the opaque alpha that HSVToColor
        // produces.
        p.setAlpha(Math.round(255 * params.alpha));
        params.canvas.drawCircle(x, y, dotRadius - params.padding, p);

        // 复用已有的点对象
        if (oidx >= csize) {
          coords.add(new HsvPoint(x, y, hsvBuffer));
        } else {
          coords.get(oidx).setHsv(x, y, hsvBuffer);
        }

        // oidx spans every ring, so it also counts the entries filled in this pass.
        ++oidx;
      }
    }
  }
}
