/*
 * Describes the app spaces shown as grouped sections. getSpaces builds a fixed list in which each
 * space pairs a localized group title with a Knox space value and a header label resource.
 * getAppSpacesHeadersMap turns such a list into a lookup from Knox space to header label. No state
 * is kept, so a caller passes the result of getSpaces straight into the map builder.
 */
package com.solmetro.android.goodagent.core.utils;

import android.content.Context;

import com.solmetro.android.gdagent.R;
import com.solmetro.gd.goodknoxcorelib.Constants.GoodKnoxSpace;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationsSpacesProvider {
	public static ArrayList<AppSpace> getSpaces(Context context) {
		// The order of the adds is the list order: enterprise, shared, system, personal. The
		// initial capacity of four matches the four entries added.
		ArrayList<AppSpace> spaces = new ArrayList<AppSpace>(4);
		spaces.add(new AppSpace(context.getString(R.string.space_enterprise), GoodKnoxSpace.ENTERPRISE_SPACE, R.string.lbl_app_enterprise));
		spaces.add(new AppSpace(context.getString(R.string.space_shared), GoodKnoxSpace.SHARED_SPACE, R.string.lbl_app_shared));
		spaces.add(new AppSpace(context.getString(R.string.space_system), GoodKnoxSpace.SYSTEM_SPACE, R.string.lbl_app_system));
		spaces.add(new AppSpace(context.getString(R.string.space_personal), GoodKnoxSpace.PERSONAL_SPACE, R.string.lbl_app_personal));
		return spaces;
	}

	public static HashMap<GoodKnoxSpace, Integer> getAppSpacesHeadersMap(ArrayList<AppSpace> appSpaces) {
		HashMap<GoodKnoxSpace, Integer> map = new HashMap<GoodKnoxSpace, Integer>(appSpaces.size());
		for (AppSpace space : appSpaces) {
			// If two entries share a Knox space, the later entry's header id overwrites the
			// earlier one.
			map.put(space.getKnoxSpace(), space.getHeaderResId());
		}
		return map;
	}

	public static class AppSpace {
		private String mGroupTile;
		private GoodKnoxSpace mKnoxSpace;
		private int mHeaderResId;

		public AppSpace(String groupTile, GoodKnoxSpace knoxSpace, int headerResId) {
			mGroupTile = groupTile;
			mKnoxSpace = knoxSpace;
			mHeaderResId = headerResId;
		}

		public String getGroupTile() {
			return mGroupTile;
		}

		public GoodKnoxSpace getKnoxSpace() {
			return mKnoxSpace;
		}

		public int getHeaderResId() {
			return mHeaderResId;
		}
	}
}
