/*
 * Wraps one string from the callable as {"value": "..."} for a simple pie chart. A null or empty
 * string makes getChartData return null, which skips the chart.
 */
package net.syvotro.donutBounty.libs.bstats.charts;

import java.util.concurrent.Callable;

import net.syvotro.donutBounty.libs.bstats.json.JsonObjectBuilder;

/**
 * Represents a simple pie.
 */
public class SimplePie extends CustomChart {

  private final Callable<String> callable;

  /**
   * Class constructor.
   *
   * @param chartId The id of the chart.
   * @param callable The callable which is used to request the chart data.
   */
  public SimplePie(String chartId, Callable<String> callable) {
    super(chartId);
    this.callable = callable;
  }

  @Override
  protected JsonObjectBuilder.JsonObject getChartData() throws Exception {
    String value = callable.call();
    if (value == null || value.isEmpty()) {
      // Null = skip the chart
      return null;
    }
    return new JsonObjectBuilder().appendField("value", value).build();
  }
}
