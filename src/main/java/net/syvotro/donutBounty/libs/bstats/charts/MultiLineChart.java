/*
 * Builds the JSON for a multi-line chart in which each key is one line with a single int value,
 * read from the callable on each request. Zero values are dropped. Null is returned, and the chart
 * skipped, when the map is null or empty or every value is zero.
 */
package net.syvotro.donutBounty.libs.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import net.syvotro.donutBounty.libs.bstats.json.JsonObjectBuilder;

/**
 * Represents a custom multi line chart.
 */
public class MultiLineChart extends CustomChart {

  private final Callable<Map<String, Integer>> callable;

  /**
   * Class constructor.
   *
   * @param chartId The id of the chart.
   * @param callable The callable which is used to request the chart data.
   */
  public MultiLineChart(String chartId, Callable<Map<String, Integer>> callable) {
    super(chartId);
    this.callable = callable;
  }

  @Override
  protected JsonObjectBuilder.JsonObject getChartData() throws Exception {
    JsonObjectBuilder valuesBuilder = new JsonObjectBuilder();
    Map<String, Integer> map = callable.call();
    if (map == null || map.isEmpty()) {
      // Null = skip the chart
      return null;
    }
    boolean allSkipped = true;
    for (Map.Entry<String, Integer> entry : map.entrySet()) {
      // For example, {"players": 0, "servers": 2} sends only "servers".
      if (entry.getValue() == 0) {
        continue; // Skip this invalid
      }
      allSkipped = false;
      valuesBuilder.appendField(entry.getKey(), entry.getValue());
    }
    if (allSkipped) {
      // Null = skip the chart
      return null;
    }
    // Output shape: {"values": {"servers": 2}}.
    return new JsonObjectBuilder().appendField("values", valuesBuilder.build()).build();
  }
}
