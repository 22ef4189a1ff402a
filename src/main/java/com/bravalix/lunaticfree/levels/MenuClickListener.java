/*
 * Handles clicks for every menu button by the clicked view's ID, with state shared through
 * MenuOverlay statics. Each click is first checked against MenuOverlay.lastClickedId; then message
 * 7 goes to the owner's handler and the current group is remembered. IDs from 1000 up map to level
 * indices and are gated by LevelProgress state. Other IDs switch button groups, change GameState
 * settings, open dialogs or pages, send handler messages or launch a level. Unless a level click
 * was rejected, the listener then cross-fades from the remembered group to
 * MenuOverlay.currentGroup and shows the top and bottom bars only on the main group.
 */
package com.bravalix.lunaticfree.levels;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import com.bravalix.lunaticfree.engine.ConnectionMonitor;
import com.bravalix.lunaticfree.engine.GameConfig;

final class MenuClickListener implements View.OnClickListener {
    /**
     * Supplies the handler, notifier and context; all other menu state is reached through
     * MenuOverlay statics.
     */
    final MenuOverlay owner;

    MenuClickListener(MenuOverlay menu) {
        owner = menu;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // A repeated click on the same button only resets the guard
        if (MenuOverlay.lastClickedId == id) {
            // A second click on the same ID is swallowed and a third is handled again. The guard
            // is a static on MenuOverlay, so all listener instances share it.
            MenuOverlay.lastClickedId = -1;
            return;
        }

        // Recorded before dispatch, so the next click on this same view is swallowed whatever this
        // one does.
        MenuOverlay.lastClickedId = id;
        // Message 7 goes out for every click that passes the guard, before any level check, so it
        // is sent even when the level turns out to be locked.
        owner.handler.sendEmptyMessage(7);
        // Snapshot taken before any case changes currentGroup; the transition step at the end
        // compares against it.
        ButtonGroup prevGroup = MenuOverlay.currentGroup;

        // Level buttons have IDs >= 1000
        boolean levelHandled = false;
        if (id >= 1000) {
            // For example, ID 1003 selects level index 3.
            int levelIdx = id - 1000;
            // Cleared here so that a later gold start (ID 90) resets the level counters, lives and
            // ammo instead of keeping the values of a continued run.
            GameConfig.continuingRun = false;
            LevelProgress.getInstance();
            int levelState = LevelProgress.getState(levelIdx);
            // States 0 and 3 to 6 start the level. States 1 and 7 show an unlock hint, 2 opens the
            // premium dialog, and any other state does nothing.
            switch (levelState) {
                case 0:
                case 3:
                case 4:
                case 5:
                case 6:
                    GameState.levelIndex = levelIdx;
                    // levelHandled stays false here, so the ID goes through the switch below,
                    // where no case is 1000 or above, and on to the transition step with whatever
                    // group startSelectedLevel left.
                    MenuOverlay.startSelectedLevel(owner);
                    break;

                case 1:
                    owner.notifier.show("Get 2 stars in the previous row of levels to unlock...");
                    // Setting the flag skips the switch, the group transition and the bar update,
                    // leaving the menu as it was.
                    levelHandled = true;
                    break;

                case 2:
                    Dialogs.showPremiumDialog(owner.context);
                    levelHandled = true;
                    break;

                case 7:
                    owner.notifier.show("Complete level 1 to unlock...");
                    levelHandled = true;
                    break;

                default:
                    levelHandled = true;
                    break;
            }
        }

        if (!levelHandled) {
            switch (id) {
                case 0:
                    MenuOverlay.currentGroup = MenuOverlay.levelSelectGroup;
                    MenuOverlay.levelSelectGroup.header.view.setText("Start-Level Selection");
                    // Cases 0, 110 and 888 show the range from 0 to GameConfig.baseDistance. Case
                    // 111 continues from baseDistance for segmentLength levels, and 112 runs from
                    // there to the end of LevelData.levelIds, so the three ranges meet end to end.
                    owner.showLevelRange(0, GameConfig.baseDistance);
                    MenuOverlay.showLevelGrid();
                    owner.notifier.showTitle("Level Selection");
                    break;

                case 1: {
                    // Opens the store address through an ACTION_VIEW intent started from the
                    // owner's context.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.bravalix.lunaticfull"));
                    owner.context.startActivity(intent);
                    break;
                }

                case 2:
                    MenuOverlay.currentGroup = MenuOverlay.aboutGroup;
                    break;

                case 3:
                    Dialogs.showExitDialog(owner.context);
                    break;

                case 5:
                    // Cases 5 and 41 show the offer panel with the level-info group, and 41 also
                    // hides the level grid. Case 104 hides the panel's container again.
                    MenuOverlay.offerPanel.show();
                    MenuOverlay.currentGroup = MenuOverlay.levelInfoGroup;
                    break;

                case 10:
                    // Cases 10, 11 and 30 only open a page through MenuOverlay.openUrl, so the
                    // group and the transition are unchanged.
                    MenuOverlay.openUrl(owner, "http://engine.example/documentation_smooth.html");
                    break;
                case 11:
                    MenuOverlay.openUrl(owner, "http://engine.example/index.html");
                    break;
                case 12:
                    MenuOverlay.currentGroup = MenuOverlay.aboutGroup;
                    break;
                case 13:
                    MenuOverlay.currentGroup = MenuOverlay.mainGroup;
                    break;
                case 21:
                    MenuOverlay.currentGroup = MenuOverlay.musicGroup;
                    break;
                case 22:
                    MenuOverlay.currentGroup = MenuOverlay.mainGroup;
                    break;
                case 30:
                    MenuOverlay.openUrl(owner, "http://creativecommons.org/licenses/by/2.5/");
                    break;
                case 31:
                    MenuOverlay.currentGroup = MenuOverlay.mainGroup;
                    break;
                case 40:
                    MenuOverlay.currentGroup = MenuOverlay.mainGroup;
                    owner.hideLevelGrid();
                    break;
                case 41:
                    MenuOverlay.offerPanel.show();
                    MenuOverlay.currentGroup = MenuOverlay.levelInfoGroup;
                    owner.hideLevelGrid();
                    break;

                case 50:
                    MenuOverlay.hideMenus();
                    owner.showStatusRow();
                    MenuOverlay.hudPanel.pauseRow.startAnimation(MenuOverlay.fadeInAnimation);
                    MenuOverlay.hudPanel.pauseRow.setVisibility(View.VISIBLE);
                    // IDs 50 and 51 differ only here and in the message sent: 50 also marks the
                    // game as not in the menu.
                    GameState.inMenu = false;
                    owner.handler.sendEmptyMessage(27);
                    break;

                case 51: {
                    MenuOverlay.hideMenus();
                    owner.showStatusRow();
                    MenuOverlay.hudPanel.pauseRow.startAnimation(MenuOverlay.fadeInAnimation);
                    MenuOverlay.hudPanel.pauseRow.setVisibility(View.VISIBLE);
                    owner.handler.sendEmptyMessage(1);
                    break;
                }

                // ID 52 resembles 51 but does not show the status row; it sends message 0 and
                // launches the level.
                case 52: {
                    MenuOverlay.hideMenus();
                    MenuOverlay.hudPanel.pauseRow.startAnimation(MenuOverlay.fadeInAnimation);
                    MenuOverlay.hudPanel.pauseRow.setVisibility(View.VISIBLE);
                    owner.handler.sendEmptyMessage(0);
                    owner.launchLevel();
                    // A null group makes the transition step fade out and hide the previous group
                    // without showing another.
                    MenuOverlay.currentGroup = null;
                    break;
                }

                case 53: {
                    MenuOverlay.hideMenus();
                    MenuOverlay.hudPanel.pauseRow.startAnimation(MenuOverlay.fadeOutAnimation);
                    Dialogs.showQuitDialog(owner.context, MenuOverlay.mainMenuButton, HudPanel.pauseButton, MenuOverlay.anotherLevelButton);
                    MenuOverlay.currentGroup = null;
                    break;
                }

                case 90: // Start level (Gold)
                    LevelProgress.getInstance();
                    int state90 = LevelProgress.getState(GameState.getLevelIndex());

                    // State 6: the level can only be previewed
                    if (state90 == 6) {
                        owner.notifier.show("\nPreview\n\nFly through level by holding middle of screen.\n\nTo play this level:\n- get free credits to unlock for free\n"
                                + "    or\n- purchase the full version.");
                        // The break leaves currentGroup unchanged, so no group transition runs,
                        // though the bar update below still does.
                        break;
                    }
                    // Counters are reset only for a fresh start. When GameConfig.continuingRun is set,
                    // the current values are kept. The silver and bronze starts never touch these
                    // counters.
                    if (!GameConfig.continuingRun) {
                        GameConfig.score = 0;
                        GameConfig.lives = 3;
                        GameConfig.ammoCount = 0;
                    }
                    // Mode 0 makes LevelData.getFactor read goldFactors and getTargetLabel return
                    // "to Gold".
                    LevelData.setDifficultyMode(0);
                    MenuOverlay.hideMenus();
                    owner.handler.sendEmptyMessage(0);
                    // All three medal starts use the same order: hide menus, send message 0, call
                    // launchLevel, then clear the group.
                    owner.launchLevel();
                    MenuOverlay.currentGroup = null;
                    break;

                case 91: // Start level (Silver)
                    LevelProgress.getInstance();
                    int state91 = LevelProgress.getState(GameState.getLevelIndex());

                    if (state91 == 6) {
                        owner.notifier.show("\nPreview\n\nFly through level by holding middle of screen.\n\nTo play this level:\n- get free credits to unlock for free\n"
                                + "    or\n- purchase the full version.");
                        break;
                    }
                    owner.notifier.show("Go for Silver (2 stars)\nBeat the green avatar to win the silver medal! ");
                    // Mode 1 selects silverFactors and "to Silver".
                    LevelData.setDifficultyMode(1);
                    MenuOverlay.hideMenus();
                    owner.handler.sendEmptyMessage(0);
                    owner.launchLevel();
                    MenuOverlay.currentGroup = null;
                    break;

                case 92: // Start level (Bronze)
                    LevelProgress.getInstance();
                    int state92 = LevelProgress.getState(GameState.getLevelIndex());

                    if (state92 == 6) {
                        owner.notifier.show("\nPreview\n\nFly through level by holding middle of screen.\n\nTo play this level:\n- get free credits to unlock for free\n"
                                + "    or\n- purchase the full version.");
                        break;
                    }
                    owner.notifier.show("Go for Bronze (1 star)\nBeat the green avatar to win the bronze medal! ");
                    // Mode 2 selects bronzeFactors and "to Bronze".
                    LevelData.setDifficultyMode(2);
                    MenuOverlay.hideMenus();
                    owner.handler.sendEmptyMessage(0);
                    owner.launchLevel();
                    MenuOverlay.currentGroup = null;
                    break;

                case 93:
                    // Unlike ID 53, the quit dialog is shown before the menus are hidden, and it
                    // gets the back-to-level button instead of the pause button.
                    Dialogs.showQuitDialog(owner.context, MenuOverlay.mainMenuButton, MenuOverlay.backToLevelButton, MenuOverlay.anotherLevelButton);
                    MenuOverlay.hideMenus();
                    MenuOverlay.currentGroup = null;
                    break;

                case 94:
                    Dialogs.showTutorialImage(owner.context, 0);
                    break;

                case 100:
                    // Only obtains the ConnectionMonitor instance; the result is not used here.
                    ConnectionMonitor.getInstance();
                    break;

                case 101:
                    // IDs 101 and 102 pass 1 and 2 to startLevelSelect.
                    owner.startLevelSelect(1);
                    break;
                case 102:
                    owner.startLevelSelect(2);
                    break;

                case 103:
                    Dialogs.showFreeLevelsInfo(owner.context);
                    break;

                case 104:
                    MenuOverlay.currentGroup = MenuOverlay.mainGroup;
                    MenuOverlay.offerPanel.container.setVisibility(View.GONE);
                    break;

                case 110: // Tutorial level selection
                    MenuOverlay.currentGroup = MenuOverlay.levelSelectGroup;
                    MenuOverlay.levelSelectGroup.header.view.setText("Tutorial");
                    owner.showLevelRange(0, GameConfig.baseDistance);
                    MenuOverlay.showLevelGrid();
                    owner.notifier.showTitle("Tutorial");
                    break;

                case 111: // Level selection - easy levels
                    MenuOverlay.currentGroup = MenuOverlay.levelSelectGroup;
                    MenuOverlay.levelSelectGroup.header.view.setText("Level Selection - Easy Levels");
                    owner.showLevelRange(0 + GameConfig.baseDistance, 0 + GameConfig.baseDistance
                            + GameConfig.segmentLength);
                    MenuOverlay.showLevelGrid();
                    owner.notifier.showTitle("Easy Levels");
                    break;

                case 112: // Level selection - hard levels
                    MenuOverlay.currentGroup = MenuOverlay.levelSelectGroup;
                    MenuOverlay.levelSelectGroup.header.view.setText("Level Selection - Hard Levels");
                    owner.showLevelRange(0 + GameConfig.baseDistance + GameConfig.segmentLength,
                            LevelData.levelIds.length);
                    MenuOverlay.showLevelGrid();
                    owner.notifier.showTitle("Hard Levels");
                    break;

                case 113:
                    MenuOverlay.currentGroup = MenuOverlay.mainGroup;
                    break;

                case 120:
                    // IDs 120 and 121 change musicMode, refresh the button states, send message 13
                    // and show a notice. IDs 122, 123 and 125 to 128 follow the same pattern for
                    // quality, tutorial and controls, without a handler message.
                    GameState.musicMode = GameState.musicOn;
                    MenuButtons.refreshStatus();
                    owner.handler.sendEmptyMessage(13);
                    owner.notifier.show("If game crashes, try without music! ");
                    break;
                case 121:
                    GameState.musicMode = GameState.musicOff;
                    MenuButtons.refreshStatus();
                    owner.handler.sendEmptyMessage(13);
                    owner.notifier.show("If game crashes, try without music! ");
                    break;
                case 122:
                    GameState.qualityMode = GameState.hiQuality;
                    MenuButtons.refreshStatus();
                    // The notices for 122 and 123 are colored spans built with Html.fromHtml.
                    owner.notifier.show(Html.fromHtml("<html><font color=\"#9BDB00\">Hi Quality</font> is recommended. But level-loading takes time... </html>"));
                    break;
                case 123:
                    GameState.qualityMode = GameState.lowQuality;
                    MenuButtons.refreshStatus();
                    owner.notifier.show(Html.fromHtml("<html><font color=\"#E50B00\">Low Quality</font> - Fast level-loading... </html>"));
                    break;
                case 124: {
                    MenuOverlay.currentGroup = null;
                    // The group is cleared first, so the transition step hides the current group
                    // while the dialog, which receives the handler, is shown.
                    Dialogs.showPerformanceTest(owner.context, owner.handler);
                    break;
                }
                case 125:
                    GameState.tutorialMode = GameState.tutorialOn;
                    MenuButtons.refreshStatus();
                    owner.notifier.show("Tutorial On ");
                    break;
                case 126:
                    GameState.tutorialMode = GameState.tutorialOff;
                    MenuButtons.refreshStatus();
                    owner.notifier.show("Tutorial Off ");
                    break;
                case 127:
                    GameState.controlsMode = GameState.controlsOn;
                    MenuButtons.refreshStatus();
                    owner.notifier.show("Show In-Game-Control Buttons: On ");
                    break;
                case 128:
                    GameState.controlsMode = GameState.controlsOff;
                    MenuButtons.refreshStatus();
                    owner.notifier.show("Show In-Game-Cotrol Buttons: Off ");
                    break;

                case 333:
                    // Starts whatever level GameState.levelIndex already holds, without the state
                    // check that the level buttons apply.
                    MenuOverlay.startSelectedLevel(owner);
                    break;

                case 555: {
                    // Marks the game as in the menu and resumes it, then shows the level group
                    // directly. The transition step also fades it in unless it was already
                    // current.
                    GameState.inMenu = true;
                    owner.resumeGame();

                    MenuOverlay.currentGroup = MenuOverlay.levelGroup;
                    MenuOverlay.levelGroup.showAll();

                    // The status row is faded in only when it is gone, so an already visible row
                    // is not animated again.
                    if (MenuOverlay.hudPanel.statusRow.getVisibility() == View.GONE) {
                        MenuOverlay.hudPanel.statusRow.startAnimation(MenuOverlay.fadeInAnimation);
                        MenuOverlay.hudPanel.statusRow.setVisibility(View.VISIBLE);
                    }
                    MenuOverlay.hudPanel.pauseRow.startAnimation(MenuOverlay.fadeOutAnimation);
                    MenuOverlay.showMenus();
                    MenuOverlay.onHide();

                    if (MenuOverlay.hudPanel.pauseRow.getVisibility() != View.GONE) {
                        MenuOverlay.hudPanel.pauseRow.startAnimation(MenuOverlay.fadeOutAnimation);
                        MenuOverlay.hudPanel.pauseRow.setVisibility(View.GONE);
                    }
                    break;
                }

                case 666:
                    owner.resumeGame();
                    MenuOverlay.onHide();
                    // ID 666 resumes without the HUD changes that 555 makes.
                    MenuOverlay.currentGroup = MenuOverlay.levelGroup;
                    break;

                case 777:
                    MenuOverlay.currentGroup = MenuOverlay.mainGroup;
                    // IDs 777 and 888 both send message 5, and 888 also opens the first level
                    // range.
                    owner.handler.sendEmptyMessage(5);
                    break;

                case 888:
                    MenuOverlay.currentGroup = MenuOverlay.levelSelectGroup;
                    owner.showLevelRange(0, GameConfig.baseDistance);
                    MenuOverlay.showLevelGrid();
                    owner.notifier.showTitle("Level Selection");
                    owner.handler.sendEmptyMessage(5);
                    break;

                case 999: {
                    GameState.inMenu = true;
                    // ID 999 clears GameState.loading, ends on the pause group, hides the pause
                    // row if it is visible, and sends message 28.
                    GameState.loading = false;
                    if (MenuOverlay.hudPanel.statusRow.getVisibility() == View.GONE) {
                        MenuOverlay.hudPanel.statusRow.startAnimation(MenuOverlay.fadeInAnimation);
                        MenuOverlay.hudPanel.statusRow.setVisibility(View.VISIBLE);
                    }
                    MenuOverlay.showMenus();
                    MenuOverlay.onHide();
                    MenuOverlay.currentGroup = MenuOverlay.pauseGroup;
                    if (MenuOverlay.hudPanel.pauseRow.getVisibility() != View.GONE) {
                        MenuOverlay.hudPanel.pauseRow.startAnimation(MenuOverlay.fadeOutAnimation);
                        MenuOverlay.hudPanel.pauseRow.setVisibility(View.GONE);
                    }
                    MenuOverlay.hudPanel.statusRow.setVisibility(View.GONE);
                    owner.handler.sendEmptyMessage(28);
                    break;
                }
            }

            // Runs only when a case changed the group: the old group fades out and hides, and the
            // new one fades in and shows.
            if (MenuOverlay.currentGroup != prevGroup) {
                if (prevGroup != null) {
                    prevGroup.animateAll(MenuOverlay.fadeOutAnimation);
                    prevGroup.hideAll();
                }
                if (MenuOverlay.currentGroup != null) {
                    MenuOverlay.currentGroup.animateAll(MenuOverlay.fadeInAnimation);
                    MenuOverlay.currentGroup.showAll();
                    // hideMenus may have left the shared container gone.
                    MenuOverlay.menuContainer.setVisibility(View.VISIBLE);
                }
            }

            // Bars are refreshed and shown only on the main group; every other group, and null,
            // hides them.
            if (MenuOverlay.currentGroup == MenuOverlay.mainGroup) {
                MenuButtons.refreshStatus();
                MenuButtons.topBar.setVisibility(View.VISIBLE);
                MenuButtons.bottomBar.setVisibility(View.VISIBLE);
            } else {
                MenuButtons.hideBars();
            }
        }
    }
}
