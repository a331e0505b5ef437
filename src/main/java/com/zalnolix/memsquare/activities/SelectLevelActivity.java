/*
 * Shows the level-selection screen as a row of pages, one per world in LevelsStorage.worlds, plus
 * one extra page past the last world that shows a cross-link advertisement instead of a level
 * grid. onCreate loads saved level states, builds a WorldPage (the world plus its grid adapter)
 * for each world and looks up the views. onResume and the Next/Previous handlers then call
 * showCurrentPage, which reads the static currentPageIndex and swaps the grid adapter, background,
 * button visibility and button drawables. Picking a level starts PlaygroundActivity and finishes
 * this screen, and Back returns to the main menu.
 */
package com.zalnolix.memsquare.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.bl.FlurryHelper;
import com.zalnolix.memsquare.bl.LevelsStorage;
import com.zalnolix.memsquare.bl.World;
import com.zalnolix.memsquare.views.LevelSelectionView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SelectLevelActivity extends DefaultMusicActivity
{

    /**
     * Intent extra keys for the started level screen: LEVEL_NUMBER carries the grid position and
     * LEVEL_ARRAY_NUMBER the levelArrayNumber reported by the adapter.
     */
    public static final String LEVEL_NUMBER = "LevelNumber";
    public static final String LEVEL_ARRAY_NUMBER = "levelArrayNumber";
    /**
     * Name of the private SharedPreferences file handed to LevelsStorage.loadLevelFactoriesState
     * in onCreate.
     */
    public static final String LEVEL_STATUS_PREFERENCES = "levelstatus";

    /**
     * Pairs a world with the grid adapter built for its levels, so turning a page only swaps
     * adapters instead of rebuilding them.
     */
    class WorldPage
    {

        private final World world;
        private final LevelButtonsAdapter adapter;

        public WorldPage(World world, LevelButtonsAdapter adapter)
        {
            this.world = world;
            this.adapter = adapter;
        }

        public World getWorld()
        {
            return world;
        }

        public LevelButtonsAdapter getAdapter()
        {
            return adapter;
        }

    }

    /**
     * Static, so the chosen page outlives this activity being finished and created again. Its
     * range is 0 to pagesList.size(), where the upper value is the cross-link page.
     */
    private static int currentPageIndex = 0;

    private Random random = new Random();
    private Button btnNextWorld;
    private Button btnPreviousWorld;
    private ViewGroup llBackground;
    private FrameLayout imgLevelSelectionBackground;
    private GridView gridView;

    /**
     * Filled once in onCreate in world order, so a page's index equals its world's index in
     * LevelsStorage.worlds.
     */
    private List<WorldPage> pagesList = new LinkedList<SelectLevelActivity.WorldPage>();

    private final static int FIRST_PAGE_INDEX = 0;

    /**
     * Listener, which opens google play for Music Tales
     */
    private final OnClickListener GOTO_MUSIC_TALES = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            FlurryHelper.onCrossLinkClicked();

            // Builds the store address by formatting the market_link string with a package-name
            // resource and opens it with a view intent; the click is logged to analytics first.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(String.format(getResources().getString(R.string.market_link),
                    getResources().getString(R.string.MUSIC_TALES_PACKAGE))));
            startActivity(marketIntent);
        }
    };

    /**
     * Listener, which opens google play for Kolobok
     */
    private final OnClickListener GOTO_KOLOBOK = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            FlurryHelper.onCrossLinkClicked();

            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(String.format(getResources().getString(R.string.market_link),
                    getResources().getString(R.string.KOLOBOK_PACKAGE))));
            startActivity(marketIntent);
        }
    };

    /**
     * Listener, which opens google play for Kids Adventure
     */
    private final OnClickListener GOTO_KIDSADVENTURE = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            FlurryHelper.onCrossLinkClicked();

            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(String.format(getResources().getString(R.string.market_link),
                    getResources().getString(R.string.KIDS_ADVENTURE_PACKAGE))));
            startActivity(marketIntent);
        }
    };    

    private LevelSelectionView levelSelectionView;

    /**
     * Set on the background on world pages, so the listener attached on the cross-link page no
     * longer opens the store.
     */
    private static final OnClickListener DO_NOTHING = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            //do nothing
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_level);

        // Level states are loaded before the pages are built from LevelsStorage.worlds and before
        // onResume shows a page.
        SharedPreferences pref = getSharedPreferences(LEVEL_STATUS_PREFERENCES, MODE_PRIVATE);
        LevelsStorage.loadLevelFactoriesState(pref);

        for (int i = 0; i < LevelsStorage.worlds.length; ++i)
        {
            pagesList.add(initializeLevelsPageAdapterByWorldIndex(i));
        }

        gridView = (GridView) findViewById(R.id.gridview1);
        imgLevelSelectionBackground = (FrameLayout) findViewById(R.id.imgLevelSelectionBackground);
        btnNextWorld = (Button) findViewById(R.id.btnNextWorld);
        btnPreviousWorld = (Button) findViewById(R.id.btnPreviousWorld);
        llBackground = (ViewGroup) findViewById(R.id.llBackground);
        levelSelectionView = (LevelSelectionView) findViewById(R.id.levelSelectionView);
        
        // The layout may lack this view, so every use of it is null-checked. It gets the number of
        // world pages, which does not count the cross-link page.
        if (levelSelectionView != null)
        {
            levelSelectionView.setNumberOfLevels(pagesList.size());
        }
    }

    private WorldPage initializeLevelsPageAdapterByWorldIndex(int worldIndex)
    {
        // Each level click is forwarded with its grid position and the adapter's levelArrayNumber
        // to startActivityWithLevel, which opens PlaygroundActivity.
        return new WorldPage(LevelsStorage.worlds[worldIndex],
                new LevelButtonsAdapter(this, LevelsStorage.worlds[worldIndex].getLevels(), worldIndex, new LevelButtonsAdapter.OnLevelSelectedListener()
                {
                    @Override
                    public void onLevelSelected(int position, int levelArrayNumber)
                    {
                        startActivityWithLevel(PlaygroundActivity.class, position, levelArrayNumber);
                    }
                }));
    }

    /**
     * Overriding basic onResume function.
     * Refreshes the current page first and then redirects to a parent.
     */
    @Override
    public void onResume()
    {
        // Runs on every return to the screen, so the page held in the static index is redrawn. The
        // views already exist because onCreate precedes onResume.
        showCurrentPage();
        super.onResume();
    }

    public void startActivityWithLevel(Class toClass, int levelNumber, int levelArrayNumber)
    {
        Intent intent = new Intent(this.getApplicationContext(), toClass);
        intent.putExtra(LEVEL_NUMBER, levelNumber);
        intent.putExtra(LEVEL_ARRAY_NUMBER, levelArrayNumber);
        SelectLevelActivity.this.startActivity(intent);

        // This screen is closed once the level starts, so it does not stay on the back stack
        // behind the level.
        finish();
    }

    /**
     * Choose next World
     *
     * @param view
     */
    public void nextPage(View view)
    {
        // The bound is size(), not size() - 1, so Next can step once past the last world onto the
        // cross-link page. For example, with 3 worlds the index goes 0, 1, 2, 3 and then stops.
        if (currentPageIndex < pagesList.size() )
        {
            currentPageIndex++;
            showCurrentPage();
        }
    }

    /**
     * Choose previous World
     *
     * @param view
     */
    public void prevPage(View view)
    {
        if (currentPageIndex > 0 )
        {
            currentPageIndex--;
            showCurrentPage();
        }
    }

    private void showCurrentPage()
    {
        if (levelSelectionView != null)
        {
            levelSelectionView.setCurrentLevelIndex(currentPageIndex);
            levelSelectionView.invalidate();
        }
        
        // Previous hides on page 0 and Next hides on the cross-link page, whose index equals the
        // page count. INVISIBLE keeps their space in the layout.
        btnPreviousWorld.setVisibility(currentPageIndex==0? View.INVISIBLE : View.VISIBLE);
        btnNextWorld.setVisibility(currentPageIndex==pagesList.size()? View.INVISIBLE : View.VISIBLE);
        
        int currentLevelSelectVisibility = currentPageIndex < pagesList.size()? View.VISIBLE : View.INVISIBLE;
        if (levelSelectionView != null)
        {
            levelSelectionView.setVisibility(currentLevelSelectVisibility);
        }
        
        // On the cross-link page the grid is hidden. The ad image goes on
        // imgLevelSelectionBackground when that view exists, otherwise on llBackground. The click
        // listener is attached only to llBackground, so without that view the ad does not respond
        // to clicks.
        if ( currentPageIndex == pagesList.size() )
        {
            gridView.setVisibility(View.INVISIBLE);

            FlurryHelper.onCrossLinkScreenOpened();
            // Showing cross link to the other game.
            OnClickListener clickDestinationListener = null;
            
            if (imgLevelSelectionBackground != null)
            {
                clickDestinationListener = showAdvertise(imgLevelSelectionBackground);
            }
            
            if (llBackground != null)
            {
                if (imgLevelSelectionBackground == null)
                {
                    clickDestinationListener = showAdvertise(llBackground);
                }
                llBackground.setOnClickListener(clickDestinationListener);
            }
            
            // Only this branch gives Previous its blue variant; every world page sets it back to
            // the normal back drawable.
            btnPreviousWorld.setBackgroundResource(R.drawable.btn_selectlevel_blue_back);
        }
        else
        {
            
            if (llBackground != null)
            {
                llBackground.setOnClickListener(DO_NOTHING);
                clearBackground(llBackground);
            }
            
            // On the last world page, Next turns blue, marking that it leads to the cross-link
            // page rather than to another world.
            if (pagesList.size() - 1  == currentPageIndex)
            {
                btnNextWorld.setBackgroundResource(R.drawable.btn_selectlevel_blue_next);
                btnPreviousWorld.setBackgroundResource(R.drawable.btn_selectlevel_back);
            }
            else
            {
                btnNextWorld.setBackgroundResource(R.drawable.btn_selectlevel_next);
                btnPreviousWorld.setBackgroundResource(R.drawable.btn_selectlevel_back);
            }
            
            // This branch runs only for indexes below size(), so get() stays in range.
            WorldPage currentPage = pagesList.get(currentPageIndex);
            gridView.setVisibility(View.VISIBLE);
            if (imgLevelSelectionBackground != null)
            {
                setBackgroundById(imgLevelSelectionBackground, currentPage.getWorld().getSelectLevelBackground());
            }
            // Adapters are created once in onCreate and reused; setting one here fills the grid
            // with this world's levels.
            gridView.setAdapter(currentPage.getAdapter());
        }
        
        gridView.invalidate();
    }
    
    /**
     * Paints the ad drawable on the given view and returns the listener that opens the store page;
     * the caller chooses where to attach it.
     */
    private View.OnClickListener showAdvertise(View view)
    {
        setBackgroundById(view, R.drawable.img_selectlevel_goto_ap);
        return GOTO_KIDSADVENTURE;
    }

    @Override
    public void onBackPressed()
    {
        // super closes this screen, and the main menu is then started explicitly rather than left
        // to whatever is below on the back stack.
        super.onBackPressed();
        startActivityByClass(MainMenuActivity.class);
    }
}
