/*
 * Builds the JSON for a pie chart from a map of slice names to counts, calling the callable each
 * time. Slices with a count of zero are dropped. If the map is null or empty, or every count is
 * zero, the method returns null and the chart is skipped.
 */
package net.syvotro.donutBounty.libs.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import net.syvotro.donutBounty.libs.bstats.json.JsonObjectBuilder;

/**
 * Represents a custom pie chart.
 */
public class AdvancedPie extends CustomChart {

  private final Callable<Map<String, Integer>> callable;

  /**
   * Class constructor.
   *
   * @param chartId The id of the chart.
   * @param callable The callable which is used to request the chart data.
   */
  public AdvancedPie(String chartId, Callable<Map<String, Integer>> callable) {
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
      // For example, {"a": 0, "b": 3} sends only "b"; {"a": 0} alone returns null.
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
    // Output shape: {"values": {"b": 3}}.
    return new JsonObjectBuilder().appendField("values", valuesBuilder.build()).build();
  }
}
