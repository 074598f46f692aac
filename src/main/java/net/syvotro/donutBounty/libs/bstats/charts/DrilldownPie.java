/*
 * Builds the JSON for a two-level pie. Each outer key maps to an inner map of sub-slices, and the
 * result nests one JSON object per outer key. The callable is called on each request. Null means
 * the chart is skipped: the map is null or empty, or every inner map is empty.
 */
package net.syvotro.donutBounty.libs.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import net.syvotro.donutBounty.libs.bstats.json.JsonObjectBuilder;

/**
 * Represents a custom drilldown pie.
 */
public class DrilldownPie extends CustomChart {

  private final Callable<Map<String, Map<String, Integer>>> callable;

  /**
   * Class constructor.
   *
   * @param chartId The id of the chart.
   * @param callable The callable which is used to request the chart data.
   */
  public DrilldownPie(String chartId, Callable<Map<String, Map<String, Integer>>> callable) {
    super(chartId);
    this.callable = callable;
  }

  @Override
  public JsonObjectBuilder.JsonObject getChartData() throws Exception {
    JsonObjectBuilder valuesBuilder = new JsonObjectBuilder();
    Map<String, Map<String, Integer>> map = callable.call();
    if (map == null || map.isEmpty()) {
      // Null = skip the chart
      return null;
    }
    boolean reallyAllSkipped = true;
    for (Map.Entry<String, Map<String, Integer>> entryValues : map.entrySet()) {
      JsonObjectBuilder valueBuilder = new JsonObjectBuilder();
      boolean allSkipped = true;
      // map.get(key) returns the same inner map as entryValues.getValue(). Inner values are copied
      // unchanged, zeros included, unlike AdvancedPie.
      for (Map.Entry<String, Integer> valueEntry : map.get(entryValues.getKey()).entrySet()) {
        valueBuilder.appendField(valueEntry.getKey(), valueEntry.getValue());
        allSkipped = false;
      }
      // An outer key is written only if its inner map had at least one entry. For example, {"x":
      // {}, "y": {"a": 1}} gives {"values": {"y": {"a": 1}}}.
      if (!allSkipped) {
        reallyAllSkipped = false;
        valuesBuilder.appendField(entryValues.getKey(), valueBuilder.build());
      }
    }
    if (reallyAllSkipped) {
      // Null = skip the chart
      return null;
    }
    return new JsonObjectBuilder().appendField("values", valuesBuilder.build()).build();
  }
}
