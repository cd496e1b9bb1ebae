/*
 * Callback for package changes: fromString turns the package-added or package-removed broadcast
 * action, or the agent's own domain-move action, into an Action, and onPackageChange receives it
 * with the affected package names.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.content.Intent;

import java.util.List;

public interface IPackageChangeListener {
  
  enum Action {
    PACKAGE_ADDED,
    DOMAIN_CHANGED,
    PACKAGE_REMOVED; 
    
    public static Action fromString(String data) {
      if (Intent.ACTION_PACKAGE_ADDED.equals(data)) {
        return PACKAGE_ADDED;
      } else if (Intent.ACTION_PACKAGE_REMOVED.equals(data)) {
        return PACKAGE_REMOVED;
      } else if ("com.solmetro.android.goodagent.package.moved.domain".equals(data)) {
        return DOMAIN_CHANGED;
      }
      
      // Any other string, including null, throws IllegalArgumentException.
      throw new IllegalArgumentException();
    }
  };
  
  void onPackageChange(Action action, List<String> impactedPackages);
  
}
