/*
 * Shows the list of categories as a view layer over CategoriesFragmentController, which is created
 * in onAttach. After onViewCreated, the controller supplies the list adapter through initListView
 * and sets the title. Row clicks are forwarded to the controller as positions.
 */
package com.solmetro.android.goodagent.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solmetro.android.gdagent.R;
import com.solmetro.android.goodagent.core.controller.CategoriesFragmentController;
import com.solmetro.android.goodagent.ui.adapter.CategoriesFragmentListAdapter;
import com.solmetro.android.goodagent.ui.callback.ICategoriesFragmentCallback;

public class CategoriesFragment extends LoggingFragment implements AdapterView.OnItemClickListener, ICategoriesFragmentCallback {

  private CategoriesFragmentController mCategoriesFragmentController;

  public static CategoriesFragment createInstance() {
    return new CategoriesFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mCategoriesFragmentController = new CategoriesFragmentController(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.list_categories, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mCategoriesFragmentController.onViewCreated();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only the row position is passed on; the controller decides what it opens.
    mCategoriesFragmentController.onItemClick(position);
  }

  @Override
  public void setTitle(final String pTitle) {
    getActivity().setTitle(pTitle);
  }

  @Override
  public void initListView(final CategoriesFragmentListAdapter pCategoriesFragmentListAdapter) {
    final View fragmentView = getView();
    // Without a view nothing is set up. The click listener is registered together with the
    // adapter, so a list without an adapter gets no listener.
    if (fragmentView != null) {
      final ListView categoriesListView = (ListView) fragmentView.findViewById(R.id.lst_categories);
      categoriesListView.setAdapter(pCategoriesFragmentListAdapter);
      categoriesListView.setOnItemClickListener(this);
    }
  }
}
