/*
 * Builds a one-curve value axis 300 points high and checks its automatic scale and painting. Each
 * point is one second apart from a fixed time base in ns.
 */
package Data;

import java.awt.image.BufferedImage;
import java.time.Duration;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

/**
 * Ось значений: автомасштаб по данным кривой и рисование делений.
 */
class AxisTest {

    static final long T = 1704067200L * 1000000000L;

    // ось значений высотой 300 точек с одной кривой
    static Axis AxisOf(float... values) {
        ArrayData ad = new ArrayData(1);
        ad.SetUnit("А");
        for (int i = 0; i < values.length; i++)
            ad.AddData(T + i * 1000000000L, values[i], null, 0, false);
        // The axis rect is set after auto-scaling, 60 by 300 points.
        Axis axis = new Axis(300, true);
        axis.AddArrayData(ad);
        axis.SetAutoScaleY();
        axis.SetRect(0, 0, 60, 300);
        return axis;
    }

    @Test
    void AutoScaleNegative() {
        Axis axis = AxisOf(-2f, -5f);
        // The data span from -5 to -2 is 3, and each bound moves out by 0.06, which is 2% of the
        // span.
        assertEquals(-5.06f, axis.GetMinY(), 1e-4);
        assertEquals(-1.94f, axis.GetMaxY(), 1e-4);
    }

    @Test
    void PaintLargeValues() {
        Axis axis = AxisOf(1e7f, 1e7f);
        axis.setGraphics(new BufferedImage(60, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
        // Painting very large values must finish within 10 s; the preemptive timeout runs Paint on
        // another thread and stops waiting when the time runs out.
        assertTimeoutPreemptively(Duration.ofSeconds(10), axis::Paint);
    }
}
