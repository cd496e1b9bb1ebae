/*
 * Works out how many launch pad app cells fit on one page. The grid size is the screen size minus
 * the fixed paddings, bars and columns given as dimension resources. itemsPerPage divides the grid
 * width and height by the cell size and rounds each result with roundToCells. Grid widths, grid
 * heights and status-bar heights are cached in static fields per orientation after they are first
 * computed, so later changes to the screen metrics do not change them. The cell height grows with
 * a system font scale above 1.
 */
package com.solmetro.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.solmetro.launcher.utils.DeviceInfo;

public class LaunchpadGridSize {
    /**
     * Each cache stays null until first computed and then holds its value for the rest of the
     * process.
     */
    private static Integer cachedPortraitHeight;
    private static Integer cachedPortraitWidth;
    private static Integer cachedLandscapeHeight;
    private static Integer cachedLandscapeWidth;
    private static Integer cachedPortraitStatusBar;
    private static Integer cachedLandscapeStatusBar;
    /**
     * A trailing partial cell of at least 0.9 is counted as a whole cell.
     */
    private static float cellFraction = 0.9f; 

    /**
     * Truncates toward zero, then adds one when the fractional part reaches the fraction. Example
     * with 0.9: 4.95 gives 5 and 4.5 gives 4. A negative size, from a grid smaller than its
     * paddings, has a negative remainder and just truncates, so -1.5 gives -1.
     */
    private static int roundToCells (float gridRelativeSize, float fraction) {
        int gridCellCount = (int) gridRelativeSize;
        
        // Round to whole number of grid cells
        if (gridRelativeSize % 1 >= fraction)
        {
            // Fraction of grid cell at the end of a row/column extends beyond screen bounds.
            // These columns/rows, however, will be considered as useful since Android doesn't
            // render grid cells partially
            //
            ++gridCellCount;
        }
        
        return gridCellCount;
    }
    
    public static int itemsPerPage(Context context)
    {
        int gridWidth = gridWidth(context);
        int gridHeight = gridHeight(context);
        
        // The int cell sizes are widened to float so the divisions below keep their fractions.
        float gridCellWidth = cellWidth(context);
        float gridCellHeight = cellHeight(context);

        // Example: a width of 1000 with 220-pixel cells gives 4.545, rounded to 4 columns; with 3
        // rows this returns 12.
        int columnsPerPage = roundToCells (gridWidth / gridCellWidth, cellFraction);
        int rowsPerPage = roundToCells (gridHeight / gridCellHeight, cellFraction);
        
        return columnsPerPage * rowsPerPage;
    }
    
    public static int cellWidth(Context context) {
        Resources resources = context.getResources();
        int itemWidth = resources.getDimensionPixelSize(R.dimen.launchpad_apps_grid_item_width);
        int horizontalSpacing = resources.getDimensionPixelSize(R.dimen.launchpad_apps_grid_item_horizontal_spacing);
        // A cell's width is the item width plus its horizontal spacing.
        return (int) (itemWidth + horizontalSpacing);
    }

    /**
     * Returns the size of single cell in the apps page grid. The size accounts 
     * for current font scale of the system and adjusts cell height to 
     * accommodate for large font scale value.
     * 
     * @param context
     * @return size of grid cell in pixels
     */
    public static int cellHeight(Context context) {
        Resources resources = context.getResources();
        int iconSize = resources.getDimensionPixelSize(R.dimen.launchpad_sections_icon_height);
        int iconMargin = resources.getDimensionPixelSize(R.dimen.launchpad_sections_icon_margin_bottom);
        int iconAreaHeight = iconSize + iconMargin;
       
        // Only the text label's part of the item height is scaled by the font; the icon area stays
        // fixed.
        int textLabelHeight = resources.getDimensionPixelSize(R.dimen.launchpad_apps_grid_item_height) - iconAreaHeight;
        
        float fontScale = resources.getConfiguration().fontScale; 
        // Scales of 1 or below, and NaN, are treated as 1. Example: scale 1.3, label 40, icon area
        // 80 gives (int)(52 + 80) = 132.
        if (!(fontScale > 1)) fontScale = 1;
        
        return (int) (fontScale * textLabelHeight + iconAreaHeight);
    }
    
    private static int gridWidth(Context context) {
        // Each orientation reads and fills its own cached value.
        if (DeviceInfo.isPortrait(context)) {
            return portraitGridWidth(context);
        } else {
            return landscapeGridWidth(context);
        }
    }

    private static int gridHeight(Context context) {
        if (DeviceInfo.isPortrait(context)) {
            return portraitGridHeight(context);
        } else {
            return landscapeGridHeight(context);
        }
    }
   
    private static int portraitGridWidth(Context context) {
        if (cachedPortraitWidth != null) {
            return cachedPortraitWidth;
        } else if (DeviceInfo.isTablet(context)) {
            cachedPortraitWidth = tabletGridWidthNav(context);
        } else {
            cachedPortraitWidth = tabletGridWidth(context);
        }
        
        return cachedPortraitWidth;
    }
    
    private static int portraitGridHeight(Context context) {
        if (cachedPortraitHeight != null) {
            return cachedPortraitHeight;
        }
        
        Resources resources = context.getResources();
        int topPadding = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_top);
        int profileLayoutHeight = resources.getDimensionPixelSize(R.dimen.launchpad_profile_layout_height);
        int sectionsLayoutPaddingTop = resources.getDimensionPixelSize(R.dimen.launchpad_sections_layout_padding_top);
        int categoriesContainerMarginTop = resources.getDimensionPixelSize(R.dimen.launchpad_sections_container_margin_top);
        int statusBarHeight = statusBarHeight(context);
        int pageIndicatorHeight = resources.getDimensionPixelSize(R.dimen.launchpad_page_indicator_height);
        int actionsBarHeight = resources.getDimensionPixelSize(R.dimen.launchpad_action_bar_layout_height);
        int bottomPadding = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_bottom);
        
        int screenHeight = screenHeight(context);
        
        // In portrait the profile layout and status bar sit above the grid, and the page indicator
        // and action bar sit below it.
        int headerSize = topPadding + profileLayoutHeight + sectionsLayoutPaddingTop +
                categoriesContainerMarginTop + statusBarHeight;
        int footerSize = bottomPadding + pageIndicatorHeight + actionsBarHeight;
        // The result can be zero or negative on a small screen, and it is cached either way.
        cachedPortraitHeight = screenHeight - headerSize - footerSize;
    
        return cachedPortraitHeight;
    }
    
    private static int landscapeGridWidth(Context context) {
        if (cachedLandscapeWidth != null) {
            return cachedLandscapeWidth;
        } else if (DeviceInfo.isTablet(context)) {
            // Tablets subtract the navigation bar and the actions column in landscape; phones
            // subtract the profile column and the actions column.
            cachedLandscapeWidth = tabletGridWidthActionBar(context);
        } else {
            cachedLandscapeWidth = phoneGridWidth(context);
        }
        
        return cachedLandscapeWidth;
    }
    
    private static int landscapeGridHeight(Context context) {
        if (cachedLandscapeHeight != null) {
            return cachedLandscapeHeight;
        }
        
        Resources resources = context.getResources();
        int topPadding = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_top);
        int sectionsLayoutPaddingTop = resources.getDimensionPixelSize(R.dimen.launchpad_sections_layout_padding_top);
        int categoriesContainerMarginTop = resources.getDimensionPixelSize(R.dimen.launchpad_sections_container_margin_top);
        int statusBarHeight = statusBarHeight(context);
        int pageIndicatorHeight = resources.getDimensionPixelSize(R.dimen.launchpad_page_indicator_height);
        int bottomPadding = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_bottom);

        int screenHeight = screenHeight(context);
        
        // The profile height and action bar height are not subtracted here; in landscape the
        // action bar width is subtracted in the width methods instead.
        int headerSize = topPadding + sectionsLayoutPaddingTop +
                categoriesContainerMarginTop + statusBarHeight;
        int footerSize = bottomPadding + pageIndicatorHeight;
        cachedLandscapeHeight = screenHeight - footerSize - headerSize;
    
        return cachedLandscapeHeight;
    }

    private static int tabletGridWidth(Context context) {
        Resources resources = context.getResources();
        int layoutPaddingLeft = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_left);
        int sectionsContainerMargin = resources.getDimensionPixelSize(R.dimen.launchpad_sections_container_margin);
        int layoutPaddingRight = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_right);
        int screenWidth = screenWidth(context); 

        // The section margin is counted twice, once for each side.
        int paddings = layoutPaddingLeft + sectionsContainerMargin +
                sectionsContainerMargin + layoutPaddingRight;
        return screenWidth - paddings; 
    }

    private static int phoneGridWidth(Context context) {
        Resources resources = context.getResources();
        int layoutPaddingLeft = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_left);
        int profileLayoutWidth = resources.getDimensionPixelSize(R.dimen.launchpad_profile_layout_width);
        int verticalSeparatorWidth = resources.getDimensionPixelSize(R.dimen.launchpad_vertical_separator_line_width);
        int sectionsContainerMargin = resources.getDimensionPixelSize(R.dimen.launchpad_sections_container_margin);
        // The actions column is one section margin plus the action bar width.
        int actionsLayoutWidth = resources.getDimensionPixelSize(R.dimen.launchpad_sections_container_margin) +
        		resources.getDimensionPixelSize(R.dimen.launchpad_action_bar_layout_width);
        int layoutPaddingRight = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_right);
        int screenWidth = screenWidth(context);

        int paddings = layoutPaddingLeft + profileLayoutWidth + verticalSeparatorWidth +
                sectionsContainerMargin + actionsLayoutWidth + layoutPaddingRight;
        return screenWidth - paddings;
    }

    private static int tabletGridWidthNav(Context context) {
        Resources resources = context.getResources();
        int layoutPaddingLeft = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_left);
        int navigationBarLayoutWidth = resources.getDimensionPixelSize(R.dimen.launchpad_navigation_bar_layout_width);
        int verticalSeparatorWidth = resources.getDimensionPixelSize(R.dimen.launchpad_vertical_separator_line_width);
        int sectionsContainerMargin = resources.getDimensionPixelSize(R.dimen.launchpad_sections_container_margin);
        // The same margin resource is read again to count the second side.
        int sectionsContainerMargin2 = resources.getDimensionPixelSize(R.dimen.launchpad_sections_container_margin);
        int layoutPaddingRight = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_right);
        int screenWidth = screenWidth(context); 

        int paddings = layoutPaddingLeft + navigationBarLayoutWidth + verticalSeparatorWidth +
                sectionsContainerMargin + sectionsContainerMargin2 + layoutPaddingRight;
        return screenWidth - paddings; 
    }
   
    private static int tabletGridWidthActionBar(Context context) {
        Resources resources = context.getResources();
        int layoutPaddingLeft = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_left);
        int navigationBarLayoutWidth = resources.getDimensionPixelSize(R.dimen.launchpad_navigation_bar_layout_width);
        int verticalSeparatorWidth = resources.getDimensionPixelSize(R.dimen.launchpad_vertical_separator_line_width);
        int sectionsContainerMargin = resources.getDimensionPixelSize(R.dimen.launchpad_sections_container_margin);
        int actionsLayoutWidth = resources.getDimensionPixelSize(R.dimen.launchpad_sections_container_margin) + 
        		resources.getDimensionPixelSize(R.dimen.launchpad_action_bar_layout_width);
        int layoutPaddingRight = resources.getDimensionPixelSize(R.dimen.launchpad_layout_padding_right);
        int screenWidth = screenWidth(context); 

        int paddings = layoutPaddingLeft + navigationBarLayoutWidth + verticalSeparatorWidth +
                sectionsContainerMargin + actionsLayoutWidth + layoutPaddingRight;
        return screenWidth - paddings; 
    }

    /**
     * getMetrics reports the size of the default display in its current orientation, so the width
     * and height swap when it rotates.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);			
        DisplayMetrics metrics = new DisplayMetrics();

        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    private static int screenWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics.widthPixels;
    }
    
    private static int screenHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics.heightPixels;
    }

    private static int statusBarHeight(Context context) {
        Resources resources = context.getResources();
        int instantHeight = 0;
        int orientation = resources.getConfiguration().orientation;
        
        // Cached per orientation; any orientation other than portrait is stored and read as
        // landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && cachedPortraitStatusBar != null) {
            return cachedPortraitStatusBar;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && cachedLandscapeStatusBar != null) {
            return cachedLandscapeStatusBar;
        }
        
        
        // Looks up the platform's status_bar_height dimension by name; when it is not found the id
        // is 0 and the height stays 0, and that 0 is cached too.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
           instantHeight = resources.getDimensionPixelSize(resourceId);
        }
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            cachedPortraitStatusBar = instantHeight;
            return cachedPortraitStatusBar;
        } else {
            cachedLandscapeStatusBar = instantHeight;
            return cachedLandscapeStatusBar;
        }
    }
}
