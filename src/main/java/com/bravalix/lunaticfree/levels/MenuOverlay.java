/*
 * Builds and drives the game's overlay UI on top of the GL view. The constructor inflates the
 * overlay layout, creates the HUD, avatar and offer panels, and fills menuContainer with menu
 * groups of MessageView entries, each hidden until shown. Clicks from the menu entries, setup
 * toggles, HUD controls and level-grid cells go to one shared menu listener, while a few
 * off-screen buttons carry ids so that code can trigger them with performClick. Static helpers
 * show or hide the menus, level grid, title text and HUD with two shared fade animations. Starting
 * a level sets afterLoadButton, shows the loading group and progress bar, starts a background
 * loader thread and sends handler message 3.
 */
package com.bravalix.lunaticfree.levels;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bravalix.lunaticfree.R;
import com.bravalix.lunaticfree.engine.AdBanner;
import com.bravalix.lunaticfree.engine.ConnectionMonitor;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.engine.GlRenderer;

/**
 * Nearly all views, groups and animations are static fields that the constructor assigns, so the
 * static helpers throw NullPointerException until an overlay has been built, and building another
 * overlay replaces what the previous one set.
 */
public class MenuOverlay
{
	/**
	 * Created by the constructor over the in-game, pause and feedback layouts and started hidden;
	 * refreshHud, showStatusRow, lockInput, unlockInput and resumeGame all reach the HUD through
	 * it.
	 */
	public static HudPanel hudPanel;
	
	static LinearLayout inGameLayout;

	static LinearLayout pauseLayout;

	static LinearLayout feedbackLayout;

	/**
	 * The menu group currently shown; showLoading fades it out and then sets it to null, so
	 * readers must allow null while the loading screen is up.
	 */
	public static ButtonGroup currentGroup;

	/**
	 * Its container also holds progressBar, which the constructor adds; showLoading chooses its
	 * background from afterLoadButton.
	 */
	static ButtonGroup loadingGroup;

	static ButtonGroup pauseGroup;
	
	static ButtonGroup placeholderGroup;
    
	static ButtonGroup packageGroup;

	static ButtonGroup aboutGroup;

	static ButtonGroup musicGroup;

	static ButtonGroup levelSelectGroup;

	static ButtonGroup levelGroup;

	static ButtonGroup levelInfoGroup;

	public static Button afterLoadButton;
	/**
	 * The two fade animations are static and shared by every view that fades here, so a view
	 * started with one shares that Animation object with the others.
	 */
	static Animation fadeInAnimation;
	/**
	 * setupLevelGrid hides it each time it rebuilds the adapter, so showLevelGrid is needed after
	 * any rebuild.
	 */
	static GridView gridView;
	public static Button mainMenuButton;
	public static Button levelSelectButton;
	public static Button anotherLevelButton;
	public static Button loadLevelButton;
	public static Button playButton;
	public static Button backButton;
	public static Button backToLevelButton;
	public static Button levelReadyButton;
	public static Button musicOffButton;

	/**
	 * Root inflated by the constructor; every container and bar used here is looked up inside it.
	 */
	public static LinearLayout overlayView;

	static LinearLayout textContainer;

	static InAppActivationManager offerPanel;

	static AvatarPanel avatarPanel;

	/** The activity layout holding the GLSurfaceView glsurfaceview. */
	public static int layoutResId = R.layout.main;

	/** The running HUD timer (a ResumeLoader thread); stopTimers clears it. */
	static volatile Thread hudTimer;

	/**
	 * Created when the class is first loaded, so it is bound to the looper of that thread;
	 * startLevelSelect hands it to ConnectionMonitor with the two retry callbacks.
	 */
	public static Handler mainHandler = new Handler();

	static int lastClickedId = -1;

	int pendingMode = 0;

	static LinearLayout menuContainer;

	/**
	 * Both wrap this overlay and are built first in the constructor; startLevelSelect registers
	 * them with ConnectionMonitor only when the count check passes.
	 */
	final Runnable toolsLauncher;
    final Runnable retryAction;

	public static ButtonGroup mainGroup;
	
	static ButtonGroup helpGroup;

	Context context;

	Handler handler;

	/**
	 * Constructor width; menu entries are a third of it, and setSize does not update it because
	 * its parameters shadow these fields.
	 */
	int width;

	int height;

	static Animation fadeOutAnimation;

	Toaster notifier;

	ProgressBar progressBar;

	/**
	 * Field initializer, so it exists before the constructor body hands it to the HUD, the setup
	 * bar, every menu group except the placeholders, and the level grid.
	 */
	public View.OnClickListener menuListener = new MenuClickListener(this);

	/**
	 * These tasks each hold this overlay and are built once per instance, before the constructor
	 * body runs.
	 */
	Runnable loadingDoneTask = new OverlayHider(this);
	Runnable progressTask = new ProgressUpdater(this);
	Runnable firstAvatarTask = new FirstAvatarShower(this);
	Runnable secondAvatarTask = new SecondAvatarShower(this);
	Runnable thirdAvatarTask = new ThirdAvatarShower(this);
	Runnable hideAvatarsTask = new AvatarsHider(this);
    
	/**
	 * Order matters here: animations are loaded before HudPanel.hidePanels uses the fade-out,
	 * containers are looked up before the panels and groups that need them, and menuListener and
	 * backListener already exist from their field initializers.
	 */
	public MenuOverlay(Context context, Handler handler, int width, int height)
    {
		toolsLauncher = new ToolsLauncher(this);
        retryAction = new RetryAction(this);
        
        this.context = context;
        this.handler = handler;
        this.width = width;
        this.height = height;

        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.to_visible);
        fadeInAnimation.reset();
        
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.to_alpha);
        fadeOutAnimation.reset();

        // Inflated with no parent, so it stays off screen until attachOverlay adds it to the
        // activity.
        overlayView = (LinearLayout) View.inflate(context, R.layout.surface_view_overlay, null);

		AdBanner.initAd(context, overlayView);

        menuContainer=(LinearLayout) overlayView.findViewById(R.id.menucontainer);
        offerPanel = new InAppActivationManager(context, menuContainer);
        gridView=(GridView)overlayView.findViewById(R.id.gridview);
        textContainer=(LinearLayout)overlayView.findViewById(R.id.textcontainer);
        inGameLayout=(LinearLayout)overlayView.findViewById(R.id.ingamecontainer);
        pauseLayout=(LinearLayout)overlayView.findViewById(R.id.ingamepause);
        feedbackLayout=(LinearLayout)overlayView.findViewById(R.id.ingame_action_feedback);
        // The HUD gets menuListener for its controls and is hidden at once with the fade-out
        // loaded above.
        hudPanel = new HudPanel(context, inGameLayout, pauseLayout, feedbackLayout, menuListener);
        hudPanel.hidePanels(fadeOutAnimation);
        avatarPanel = new AvatarPanel(context, feedbackLayout);

        notifier = new Toaster(context);
        
        // The buttons made from here on are not put in any layout by this constructor; they carry
        // an id and a click listener, so calling performClick on one, as the dialog listeners do
        // with the buttons they hold, runs that listener.
        mainMenuButton = new Button(context);
        mainMenuButton.setId(this.mainMenuId);
        mainMenuButton.setOnClickListener(menuListener);

        levelSelectButton = new Button(context);
        levelSelectButton.setId(this.levelSelectId);
        levelSelectButton.setOnClickListener(menuListener);

        backToLevelButton = new Button(context);
        backToLevelButton.setId(this.backToLevelId);
        backToLevelButton.setOnClickListener(menuListener);

        levelReadyButton = new Button(context);
        levelReadyButton.setId(this.levelReadyId);
        levelReadyButton.setOnClickListener(menuListener);


        // showLoading uses the plain loading background only while this is mainMenuButton;
        // startSelectedLevel switches it to levelReadyButton.
        afterLoadButton = mainMenuButton;
        

        playButton = new Button(context);
        // Literal 90, the same id as the Play entry in levelGroup.
        playButton.setId(90);
        playButton.setOnClickListener(menuListener);

        loadLevelButton = new Button(context);
        loadLevelButton.setId(this.loadLevelId);
        loadLevelButton.setOnClickListener(menuListener);

        anotherLevelButton = new Button(context);
        anotherLevelButton.setId(this.anotherLevelId);
        // Uses backListener rather than menuListener; that field is set by its initializer before
        // this constructor body runs, so it is not null here.
        anotherLevelButton.setOnClickListener(backListener);


        loadingGroup = new ButtonGroup(
                context, menuContainer, menuListener, R.drawable.logo1, "Loading..."
        );
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Horizontal bar filling the loading container's width, styled by styleProgressBar.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT   ));
        styleProgressBar(context, progressBar);
        loadingGroup.container.addView(progressBar);
                
        // Built now with whatever size LevelGridAdapter already holds; initialize calls setSize,
        // which stores the size and builds the grid again.
        setupLevelGrid();

        {
            // Setup and hi-score entries are a third of the screen width, for example 300 for a
            // width of 900.
            int w = width / 3;

        	String text;

            // Hi-scores.
            
            MenuButtons.topBar = (LinearLayout) overlayView.findViewById(R.id.highscoreTextField);
            
        	// The hi-score label starts with an empty HTML body.
        	text = "<html></html>";
            MenuButtons.hiScoreLabel = new MessageView(
            		context, Html.fromHtml( text ), 999123, true, w
                    );
            MenuButtons.hiScoreLabel.view.setTextColor(Color.rgb(140, 140, 140));
            MenuButtons.topBar.addView(MenuButtons.hiScoreLabel.view);
            
            
            MenuButtons.bottomBar = (LinearLayout) overlayView.findViewById(R.id.setupmenucontainer);
        
            text = "Setup ";

            // Setup entries go into the bottom bar, not menuContainer, and use the shared menu
            // listener.
            MenuButtons.setupGroup = new ButtonGroup(context, MenuButtons.bottomBar, menuListener, 0, text);
            
            MenuButtons.setupGroup.header.view.setGravity(Gravity.RIGHT);

           
            // Each setting gets an Off and an On entry with its own id, 120/121, 122/123 and
            // 127/128; all six are added to the group here.
            text = "Music & Sound:<br><font color=\"#E50B00\">Off</font>";
            MenuButtons.musicOffButton = new MessageView(
                    context, Html.fromHtml( "<html>" + text + "</html>" ), 120, true, w
                    );
       
            MenuButtons.setupGroup.addButton(MenuButtons.musicOffButton);
            // Only the music Off entry's view is also kept in this class's static musicOffButton.
            musicOffButton = MenuButtons.musicOffButton.view;

            
            text = "Music & Sound:<br><font color=\"#9BDB00\">On</font>";
            MenuButtons.musicOnButton = new MessageView(
                    context, Html.fromHtml( "<html>" + text + "</html>" ), 121, true, w
                    );
            MenuButtons.setupGroup.addButton(MenuButtons.musicOnButton);

            
            text  = "Graphics:<br><font color=\"#E50B00\">Low Quality</font>";
            MenuButtons.lowQualityButton = new MessageView(
                    context, Html.fromHtml( "<html>" + text + "</html>" ), 122, true, w
                    );
            MenuButtons.setupGroup.addButton(MenuButtons.lowQualityButton);
            
            text  = "Graphics:<br><font color=\"#9BDB00\">Hi Quality</font>";
            MenuButtons.hiQualityButton = new MessageView(
                    context, Html.fromHtml( "<html>" + text + "</html>" ), 123, true, w
                    );
            MenuButtons.setupGroup.addButton(MenuButtons.hiQualityButton);
            
            
            text  = "Show Buttons:<br><font color=\"#E50B00\">Off</font>";
            MenuButtons.controlsOffButton = new MessageView(
                    context, Html.fromHtml( "<html>" + text + "</html>" ), 127, true, w
                    );
            MenuButtons.setupGroup.addButton(MenuButtons.controlsOffButton);
            
            text  = "Show Buttons:<br><font color=\"#9BDB00\">On</font>";
            MenuButtons.controlsOnButton = new MessageView(
                    context, Html.fromHtml( "<html>" + text + "</html>" ), 128, true, w
                    );
            MenuButtons.setupGroup.addButton(MenuButtons.controlsOnButton);


            // Plain text with a newline rather than HTML, under id 124.
            text = "Performance\nCheck";
            MessageView performanceChecker = new MessageView(
                    context, text, 124, 
                    true, w
            );
            
            MenuButtons.setupGroup.addButton(performanceChecker);

            
            MenuButtons.hideBars();
        }

        
        // The groups from here to packageGroup are built alike: header text, entries a third of
        // the width, then hideAll so none shows until a caller shows it.
        mainGroup = new ButtonGroup(
                context, menuContainer, menuListener, 0, "Lunatic Monster Bash"
                );

        MessageView mv = new MessageView(context, "Play", 0, true, width / 3);
        mainGroup.addButton(mv);

        mv = new MessageView(
                context, "Premium", 1,
                  true, width / 3
                  );
        mainGroup.addButton(mv);     

        mv = new MessageView(
                context, "Help/Control", 94,
                  true, width / 3
                );
        // Id 94 is reused by the Help/Control entries of pauseGroup and levelGroup.
        mainGroup.addButton(mv);

        mv = new MessageView(
                context, "About", 12,
                  true, width / 3
                  );
        mainGroup.addButton(mv);   

        mv = new MessageView(context, "<Exit>", 3, true, width / 3);
        mainGroup.addButton(mv);

        mainGroup.hideAll();
        
        
        helpGroup = new ButtonGroup(context, menuContainer, menuListener, 0, "Help");

        mv = new MessageView(context, "Documentation", 10, true, width / 3);
        helpGroup.addButton(mv);
        
        
        mv = new MessageView(context, "Webpage", 11, true, width / 3);
        helpGroup.addButton(mv);

        // Same id 12 as the About entry in mainGroup.
        mv = new MessageView(context, "About", 12, true, width / 3);
        helpGroup.addButton(mv);

        mv = new MessageView(context, "<Back>", 13, true, width / 3);
        helpGroup.addButton(mv);

        helpGroup.hideAll();        
        
        
        aboutGroup = new ButtonGroup(context, menuContainer, menuListener, 0, "About");

        mv = new MessageView(context, "Programming &\nGraphics:\nTallbrook Games", 20, true, width / 3);
        aboutGroup.addButton(mv);
        
        mv = new MessageView(
                context, "Music: \nRiverlane\n<more>", 21,
                 true, width / 3
                 );
        aboutGroup.addButton(mv);
        
        mv = new MessageView(context, "<Back>", 22, true, width / 3);
        aboutGroup.addButton(mv);

        aboutGroup.hideAll();        
        
        
        musicGroup = new ButtonGroup(context, menuContainer, menuListener, 0, "Music");
        
        mv = new MessageView(context, 
                        "Music:\nNever Heard a Rhyme Like This Before\nby riverlane\n" +
                        "http://ccmixter.org/files/riverlane/18619\n" +
                        "Licensed under\nCreative Commons Attribution" +
                        "\n<Webpage>",
                        30, true, width / 3
                     );
        musicGroup.addButton(mv);
        
        mv = new MessageView(context, "<Back>", 31, true, width / 3);
        musicGroup.addButton(mv);
        
        musicGroup.hideAll();
        
        
        levelSelectGroup = new ButtonGroup(context, menuContainer, menuListener, 0, "Start-Level Selection");

        mv = new MessageView(context, "Activate levels for free", 41, true, width / 3);
        levelSelectGroup.addButton(mv);

        mv = new MessageView(context, "<Back>", 40, true, width / 3);
        levelSelectGroup.addButton(mv);
        // Kept as a static reference to this group's <Back> button.
        backButton = mv.view;
        levelSelectGroup.hideAll();
        
        
        pauseGroup = new ButtonGroup(context, menuContainer, menuListener, 0, "Pause");
        
        mv = new MessageView(context, "Resume", 50, true, width / 3);
        pauseGroup.addButton(mv);
                
        mv = new MessageView(context, "Restart", 52, true, width / 3);
        pauseGroup.addButton(mv);
        
        mv = new MessageView(context, "Help/Control", 94, true, width / 3);
        pauseGroup.addButton(mv);
        
        mv = new MessageView(context, "<Quit Level>", 53, true, width / 3);
        pauseGroup.addButton(mv);

        pauseGroup.hideAll();
        
        levelGroup = new ButtonGroup(context, menuContainer, menuListener, 0, "Level");

        mv = new MessageView(context, "Play", 90, true, width / 3);
        levelGroup.addButton(mv);

        mv = new MessageView(context, "Help/Control", 94, true, width / 3);
        levelGroup.addButton(mv);

        mv = new MessageView(context, "<Quit Level>", 93, true, width / 3);
        levelGroup.addButton(mv);


        levelGroup.hideAll();
        
        
        // Header text matches the id 41 entry in levelSelectGroup.
        levelInfoGroup = new ButtonGroup(context, menuContainer, menuListener, 0, "Activate levels for free");

        mv = new MessageView(context, "How does it work?", 103, true, (width / 3));
        levelInfoGroup.addButton(mv);
        
        mv = new MessageView(context, "Get free credits", 100, true, (width / 3));
        levelInfoGroup.addButton(mv);

        
        // Built as HTML and parsed with Html.fromHtml so the price part takes the font colour.
        String str = "Activate " +
                "next 3 levels  " +"<font color=" +
                "\"#9BDB00\">" +
                "EASY. . . . 50cr " +
                "</font>";
        str = "<html>"+str+"</html>";
        mv = new MessageView(
                context,
                 Html.fromHtml(str),
                  101, true, (width / 3)
                 );
        levelInfoGroup.addButton(mv);

        
        str = "Activate " +
                "next 3 levels " +"<font color=" +
                "\"#9BDB00\">" +
                "HARD . . . 50cr " +
                "</font>";
        str = "<html>"+str+"</html>";
        mv = new MessageView(
                  context, 
                  Html.fromHtml(str),
                  102, true, (width / 3)
                 );
        levelInfoGroup.addButton(mv);

        
        mv = new MessageView(context, "<Back>", 104, true, width / 3);
        levelInfoGroup.addButton(mv);

        levelInfoGroup.hideAll();


        packageGroup = new ButtonGroup(
        		context, menuContainer, menuListener, 0, "Level Package Selection"
        		);
        
        mv = new MessageView(
                context, "Tutorial", 110,
                  true, width / 3
                  );
        packageGroup.addButton(mv);
        
        mv = new MessageView(
                context, "Easy Levels", 111,
                  true, width / 3
                  );
        packageGroup.addButton(mv);

        mv = new MessageView(
                context, "Hard Levels", 112,
                  true, width / 3
                  );
        packageGroup.addButton(mv);

        mv = new MessageView(
                context, "<Quit Level>", 113,
                  true, width / 3
                  );
        packageGroup.addButton(mv);

        packageGroup.hideAll();
        
        
        // Empty placeholder buttons without a click listener.
        placeholderGroup = new ButtonGroup(context, menuContainer, null, 0, "");

        // Placeholders use the three-argument MessageView and a fixed minimum size of 150 by 60
        // instead of a share of the screen width; their ids are 0, 0 and 1.
        mv = new MessageView(context, " ", 0);
        mv.view.setMinHeight(60); 
        mv.view.setMinWidth(150);
        mv.view.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
        placeholderGroup.addButton(mv);

        mv = new MessageView(context, " ", 0);
        mv.view.setMinHeight(60); 
        mv.view.setMinWidth(150);
        mv.view.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
        placeholderGroup.addButton(mv);
        
        mv = new MessageView(context, " ", 1);
        mv.view.setMinHeight(60); 
        mv.view.setMinWidth(150);
        mv.view.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
        placeholderGroup.addButton(mv);
        
        placeholderGroup.hideAll();
    }
    
    /**
     * Gives any ProgressBar a flat, square-cornered fill that grows from the left over a
     * translucent dark platform background.
     */
    public final static void styleProgressBar(Context c, ProgressBar p)
    {
        // Eight zero radii, an x and y pair for each corner, give square corners.
        float[] roundedCornerRadius = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        RoundRectShape roundRectShape = new RoundRectShape(roundedCornerRadius, null, null);
        ShapeDrawable progressDrawable = new ShapeDrawable(roundRectShape);
        progressDrawable.getPaint().setColor(Color.parseColor( "#AAAA0000" ));

        // ClipDrawable shows only the part of the shape set by its level, from the left edge; the
        // ProgressBar sets that level from its progress, so 40 of 100 shows the left 40 percent.
        ClipDrawable progressClipDrawable = new ClipDrawable(
        progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        
        p.setProgressDrawable(progressClipDrawable);
        
        Resources res = c.getResources();
        p.setBackgroundDrawable(res.getDrawable(android.R.drawable.screen_background_dark_transparent));
    }

    /**
     * Announces the selected level, hides the grid and starts loading it.
     */
    static void startSelectedLevel(MenuOverlay menu)
    {
        // Example with startSegment 10, endSegment 20 and themeCount 30: index 12 gives EASY 3,
        // index 20 gives HARD 1, and index 5 or 30 shows no toast.
        int level = GameState.levelIndex;
        GameConfig.playedLevelIndex = level;
        if (GameState.levelIndex >= GameConfig.startSegment)
        {
            if (GameState.levelIndex < GameConfig.endSegment)
            {
                level++;
                menu.notifier.show("Selected Level EASY: " + (level - GameConfig.startSegment) + " ");
            }
            else if (GameState.levelIndex < GameConfig.themeCount)
            {
                level++;
                menu.notifier.show("Selected Level HARD: " + (level - GameConfig.endSegment) + " ");
            }
        }
        gridView.startAnimation(fadeOutAnimation);
        gridView.setVisibility(View.GONE);
        // Must be set before showLoading, which reads it to pick the level-loading background
        // instead of the plain one.
        afterLoadButton = levelReadyButton;
        // Progress starts at zero for the new load; message 3 to the handler follows once the
        // loading screen is up.
        GameState.loadProgress = 0;
        menu.showLoading();
        menu.handler.sendEmptyMessage(3);
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW; with no such app the
     * ActivityNotFoundException is caught and nothing happens.
     */
    static void openUrl(MenuOverlay menu, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try
        {
            menu.context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
        }
    }

    public final static void showMenus()
    {
       // Fades the menu container in; the groups inside keep their own shown or hidden state.
       menuContainer.startAnimation(fadeInAnimation);
       menuContainer.setVisibility(View.VISIBLE);
    }
    
    public final static void onShow()
    {
    }       
    
	public final static void onHide() 
	{
	}

    public final static void showLevelGrid()
    {
    	gridView.startAnimation(fadeInAnimation);
    	gridView.setVisibility(View.VISIBLE);
    }
    
    public static final void refreshHud()
    {
        hudPanel.refresh();
    }

    public final static void showStatusRow()
    {
         hudPanel.statusRow.setVisibility(View.VISIBLE);
    }
    
    public final static void hideMenus()
	{
        // Only views that are visible get the fade-out, so an already hidden view does not replay
        // it; all three are set GONE afterwards in every case.
        if ( menuContainer.getVisibility() == View.VISIBLE )
        {
            menuContainer.startAnimation(fadeOutAnimation);
            
        }
        
        if ( gridView.getVisibility() == View.VISIBLE )
        {
            gridView.startAnimation(fadeOutAnimation);
        }

        if ( textContainer.getVisibility() == View.VISIBLE )
        {
        	textContainer.startAnimation(fadeOutAnimation);
        }
        
        menuContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        textContainer.setVisibility(View.GONE);
	}

    /**
     * Activates the next level package for credits once the previous package is finished.
     */
    final void startLevelSelect(int mode)
    {
    	// Stored in the static selection before any check, so it holds the last requested mode
    	// even when a dialog ends the call.
    	selection = mode;
    	
    	// The same ConnectionMonitor count decides three outcomes: below 0 a connection error, 0
    	// to 49 the low-credits message, 50 or more registering the retry callbacks; the package
    	// checks come in between.
    	if (ConnectionMonitor.getInstance().getErrorCount() < 0)
    	{
    		Dialogs.showConnectionError(context);
    	}
		else
    	{
    		switch (mode)
    		{
    		// Mode 2 checks the last level overall (themeCount - 1); any other mode checks the
    		// last level before endSegment; unless that level's state is 2, the matching activated
    		// dialog is shown and the method returns.
    		case 2:
    			{
    				LevelProgress.getInstance();
    				if (LevelProgress.getState(GameConfig.themeCount - 1) != 2)
    				{
    					Dialogs.showHardLevelsActivated(context);
    					return;
    				}
    				break;
    			}
    		default:
    			{
    				LevelProgress.getInstance();
    				if (LevelProgress.getState(GameConfig.endSegment - 1) != 2)
    				{
    					Dialogs.showEasyLevelsActivated(context);
    					return;
    				}
    				break;
    			}
    		}

    		if (ConnectionMonitor.getInstance().getErrorCount() < 50)
    		{
    			Dialogs.showLowCreditsMessage(context);
    		}
    		else
    		{
    			// Registers the retry and tools callbacks to run on mainHandler.
    			ConnectionMonitor.getInstance().setRetryCallbacks(
    					mainHandler, retryAction, toolsLauncher
    					);
    			ConnectionMonitor.getInstance();
    		}
    	}
    }
	
    /**
     * Stores the size in LevelGridAdapter's static fields, not in this overlay's width and height,
     * then rebuilds the grid, which leaves it hidden.
     */
    public final void setSize(int width, int height)
    {
        LevelGridAdapter.width = width;
        LevelGridAdapter.height = height;
        setupLevelGrid();
    }
    
    public final void hideLevelGrid()
    {
        gridView.startAnimation(fadeOutAnimation);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Replaces the text container's content with one right-aligned entry of two lines, the grey
     * level label and the white level title, then shows the container.
     */
    public final void showLevelTitle()
    {
        textContainer.removeAllViews();
        LevelProgress.getInstance();
        LevelProgress.getState(GameState.getLevelIndex());
        // With startSegment 10 and endSegment 20, index 3 gives Level, 12 gives Level Easy and 25
        // gives Level Hard; unlike startSelectedLevel no upper bound is checked, so any index from
        // endSegment up is labelled Hard.
        String prefix = GameState.getLevelIndex() < GameConfig.startSegment ? "Level "
                : GameState.getLevelIndex() < GameConfig.endSegment ? "Level Easy " : "Level Hard ";
        // The number after the prefix comes from LevelData.getLevelId, not from the offsets
        // startSelectedLevel uses.
        String title = prefix + LevelData.getLevelId(GameState.getLevelIndex());
        String text = "<font color=\"#999999\">" + title + ": <br></font><font color=\"#FFFFFF\">"
                + GameState.levelTitle + "</font>";
        MessageView mv = new MessageView(context, Html.fromHtml("<html>" + text + "</html>"), 0, true, width / 3);
        mv.view.setGravity(Gravity.RIGHT);
        textContainer.addView(mv.view);
        textContainer.setVisibility(View.VISIBLE);
    }
    
	/**
	 * Builds a fresh adapter on each call and always leaves the grid hidden; showLevelGrid
	 * makes it visible.
	 */
	public final void setupLevelGrid()
	{
        LevelGridAdapter adapter = new LevelGridAdapter(context);
        // The grid's cells report clicks to the same menuListener as the menu entries.
        adapter.setClickListener(menuListener);
        gridView.setAdapter(adapter);
        gridView.setGravity(Gravity.RIGHT);
        // Hidden every time, even if it was visible before the rebuild.
        gridView.setVisibility(View.GONE);
	}

	/**
	 * Last mode passed to startLevelSelect; 0 until it is first called.
	 */
	static int selection;
    
	/**
	 * Ids for the off-screen buttons; as constant field initializers they are set before the
	 * constructor body calls setId with them.
	 */
	final int mainMenuId = 777;
	final int levelSelectId = 888;
	final int levelReadyId = 666;
	final int backToLevelId = 555;
	final int anotherLevelId = 444;
	final int loadLevelId = 333;

	public View.OnClickListener backListener = new BackClickListener(this);


	/**
	 * Swaps whatever menu group is up for the loading group and progress bar, then starts a new
	 * BackgroundLoader thread; each call starts another thread, so calling it twice starts two
	 * loaders.
	 */
	public final void showLoading()
	{
    	if ( currentGroup != null )
    	{
    		currentGroup.animateAll(fadeOutAnimation);
    		currentGroup.hideAll();
    	}
        currentGroup = null;

        if ( afterLoadButton == mainMenuButton )
        {
            loadingGroup.container.setBackgroundResource(loadingGroup.backgroundResId);
        }
        else
        {
            loadingGroup.container.setBackgroundResource(R.drawable.logo1_mit_usage);
        }

        loadingGroup.animateAll(fadeInAnimation);
    	loadingGroup.showAll();
    
    	// showProgress
        progressBar.startAnimation(fadeInAnimation);
    	progressBar.setVisibility(View.VISIBLE);

		// And start a new thread:
		new Thread(new BackgroundLoader(this)).start();
	}

   /**
    * Shows the HUD with the pause row hidden, sends message 39, and starts a ResumeLoader thread,
    * the same runnable startTimers starts.
    */
   public final void resumeGame()
   {    
   	hudPanel.showPanels(fadeInAnimation);
   	hudPanel.pauseRow.setVisibility(View.GONE);

   	handler.sendEmptyMessage(39);

	new Thread(new ResumeLoader(this)).start();
   }

    /** Hands the screen size to the level grid. */
    public final void initialize()
    {
        setSize(width, height);
    }

    /** Puts the inflated overlay on the activity's screen, above its content view. */
    public final void attachOverlay()
    {
        ((Activity) context).addContentView(overlayView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the in-game controls (the pause row) off the screen. */
    public static void lockInput()
    {
        hudPanel.pauseRow.setVisibility(View.GONE);
    }

    /**
     * Shows the pause row again after lockInput or resumeGame hid it.
     */
    public static void unlockInput()
    {
        hudPanel.pauseRow.setVisibility(View.VISIBLE);
    }

    /** Starts a HUD timer that posts HudPanel's updater until stopTimers. */
    public final void startTimers()
    {
        new Thread(new ResumeLoader(this)).start();
    }

    public final void stopTimers()
    {
        // hudTimer is volatile, so other threads see this null without extra locking.
        hudTimer = null;
    }

    /** Has the next HUD update refresh the segment counter. */
    public static void requestCounterUpdate()
    {
        hudPanel.requestCounterUpdate();
    }

    /** Makes the renderer set up its projection and scene again on the next frames. */
    public static void refreshLevelView()
    {
        GlRenderer.perspectiveRemaining = 50;
    }

    /** Arms the death check and refreshes the HUD for a level that has loaded or restarts. */
    public static void prepareLevel()
    {
        GameConfig.deathHandled = false;
        hudPanel.refresh();
    }

    /** Lets the level grid show the levels from index "from" up to, not including, "to". */
    final void showLevelRange(int from, int to)
    {
        ((LevelGridAdapter) gridView.getAdapter()).setRange(from, to);
    }

    /** Shows the bronze, silver and gold avatars one after another, then the started level's HUD. */
    final void launchLevel()
    {
        // Times are set on the calling thread before the AvatarSequence thread is started.
        avatarPanel.setTimes();
        new Thread(new AvatarSequence(this)).start();
    }
}
