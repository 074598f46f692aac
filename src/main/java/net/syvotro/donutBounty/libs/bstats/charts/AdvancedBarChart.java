/*
 * Builds the JSON for a bar chart in which each key maps to an array of ints. The data comes fresh
 * from the callable on each getChartData call. Returning null means the chart is skipped; that
 * happens when the map is null or empty, or when every array is empty.
 */
package net.syvotro.donutBounty.libs.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import net.syvotro.donutBounty.libs.bstats.json.JsonObjectBuilder;

/** Represents a custom bar chart. */
public class AdvancedBarChart extends CustomChart {

  private final Callable<Map<String, int[]>> callable;

  /**
   * Class constructor.
   *
   * @param chartId The id of the chart.
   * @param callable The callable which is used to request the chart data.
   */
  public AdvancedBarChart(String chartId, Callable<Map<String, int[]>> callable) {
    super(chartId);
    this.callable = callable;
  }

  @Override
  protected JsonObjectBuilder.JsonObject getChartData() throws Exception {
    JsonObjectBuilder valuesBuilder = new JsonObjectBuilder();
    Map<String, int[]> map = callable.call();
    if (map == null || map.isEmpty()) {
      // Null = skip the chart
      return null;
    }
    boolean allSkipped = true;
    for (Map.Entry<String, int[]> entry : map.entrySet()) {
      // A key with a zero-length array is left out of the output but does not cause the whole
      // chart to be skipped.
      if (entry.getValue().length == 0) {
        continue;
      }
      allSkipped = false;
      valuesBuilder.appendField(entry.getKey(), entry.getValue());
    }
    if (allSkipped) {
      // Null = skip the chart
      return null;
    }
    // Output shape: the map {"a": [1, 2]} becomes {"values": {"a": [1, 2]}}.
    return new JsonObjectBuilder().appendField("values", valuesBuilder.build()).build();
  }
}
