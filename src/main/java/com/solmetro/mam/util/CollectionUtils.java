/*
 * Produces read-only list snapshots. Each source is copied into a new ArrayList before wrapping,
 * so later additions or removals in the source do not show. copyOrNull returns null for a null
 * list.
 */
package com.solmetro.mam.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {
  public static List unmodifiableCopy(Collection c) {
    return Collections.unmodifiableList(new ArrayList(c));
  }

  public static List unmodifiableCopy(List l) {
    return Collections.unmodifiableList(new ArrayList(l));
  }

  public static List copyOrNull(List l) {
    return l == null ? null : unmodifiableCopy(l);
  }
}
