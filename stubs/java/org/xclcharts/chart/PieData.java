// Stand-in for XCL-Charts (org.xclcharts), not served by any registry; used so the app runs here. Not the real library.
package org.xclcharts.chart;

/** A slice: its label and percentage (0 to 100); CircleChart draws it in its fill paint, so the colour is not kept. */
public class PieData {
    private final String m_label;
    private final double m_percentage;

    public PieData(String label, double percentage, int color) {
        m_label = label;
        m_percentage = percentage;
    }

    public String getLabel() {
        return m_label;
    }

    public double getPercentage() {
        return m_percentage;
    }
}
