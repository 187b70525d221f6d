/*
 * Collects column names through a builder, in the order added and with duplicates kept, and holds
 * them as a read-only list.
 */
package com.vivo.vipc.common.database.action.untils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The columns a query of a table asks for, in order.
 */
public class ProjectionMap {
  private final List<String> columns;

  private ProjectionMap(List<String> columns) {
    this.columns = Collections.unmodifiableList(columns);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    private final List<String> columns = new ArrayList<>();

    public Builder add(String column) {
      columns.add(column);
      return this;
    }

    public ProjectionMap build() {
      // Hands over a copy, so columns added to the builder after build() leave an already built
      // map unchanged.
      return new ProjectionMap(new ArrayList<>(columns));
    }
  }
}
