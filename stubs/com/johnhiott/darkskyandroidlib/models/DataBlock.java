// Stand-in for the Dark Sky Android client's model (not served by any registry here): a block of
// data points (hourly or daily) with its summary.
package com.johnhiott.darkskyandroidlib.models;

import java.util.ArrayList;
import java.util.List;

public class DataBlock {
    private String summary;
    private List<DataPoint> data = new ArrayList<>();

    public String getSummary() {
        return summary;
    }

    public List<DataPoint> getData() {
        return data;
    }
}
