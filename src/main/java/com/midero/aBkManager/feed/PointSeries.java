package com.midero.aBkManager.feed;

import java.util.ArrayList;

/**
 * A curve of (x, y, z) points of one kind, e.g. an index set; a reply's top curve holds the
 * curves of its service as sub-series.
 */
public class PointSeries {
    public byte kind;
    public byte service;
    public final ArrayList<double[]> points = new ArrayList<double[]>();
    public final ArrayList<PointSeries> series = new ArrayList<PointSeries>();

    public PointSeries() {
    }

    public PointSeries(byte kind, byte service) {
        this.kind = kind;
        this.service = service;
    }

    public void addPoint(double x, double y, double z) {
        points.add(new double[]{x, y, z});
    }

    public void addSeries(PointSeries child) {
        series.add(child);
    }
}
