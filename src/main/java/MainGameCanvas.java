/*
 * Runs a five-level game and its menus on a 240 by 320 canvas as a state machine keyed on
 * screenState. Each frame, update() applies scrolling and calls handleKeys, which acts on the
 * current screen and, during play (screen 14), hands keys to handleInput for the running level;
 * drawScreen then paints that screen and, in play, advances the level's animations and checks for
 * a win or loss. Every change of screenState is followed by changeState, which resets timing,
 * soft-key and title ids and the tune, then loads what the new screen needs. Levels share fields
 * such as livesLeft, timeLeft, paused and levelDone, which each level's reset method sets, and
 * saveOrLoadState keeps progress in record 0.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MainGameCanvas extends BaseGameCanvas {

    /**
     * Built in onStateChanged(0) with seven slots; stopTune and playTune both go through it, so
     * neither may run before that setup.
     */
    private static TunePlayer tunePlayer;
    private BitmapFont fontNormal;
    private BitmapFont fontBold;
    private BitmapFont fontSmall;
    private BitmapFont fontHeading;
    private BitmapFont fontScore;
    /**
     * Lock icon drawn beside locked rows of the level list, at lockX and lockY plus 30 px per row.
     */
    public Image lockImage;
    /**
     * moreAboveImage and moreBelowImage are the scroll hints that drawScrollText places 10 px
     * under a text box.
     */
    public Image moreAboveImage;
    public Image moreBelowImage;
    /**
     * Shared by drawText and drawScrollText; each call replaces its text through setText, so
     * width, lineCount and lineHeight read afterwards refer to the last text set.
     */
    private TextRenderer textRenderer;
    /**
     * Resolves the numeric string ids held in leftSoftKeyId, titleStringId, listFirstId,
     * levelNameId and gameOrder at draw time.
     */
    private StringTable stringTable;
    public static Random random;
    /**
     * OK on screen 1 sets it to true and the right soft key sets it to false; the options and
     * in-game menus toggle it. playTune does nothing while it is false.
     */
    public static boolean soundEnabled;
    /**
     * Current screen. 0 splash, 1 sound choice, 2 card screen, 3 main menu, 4 level list, 5 text
     * before the level list, 6 scores, 8 options, 9 to 11 text pages, 13 in-game menu, 14 play, 26
     * ending, 27 level intro. 15, 17, 19, 21 and 23 are the win screens and 16, 18, 20, 22 and 24
     * the retry screens of levels one to five. 7, 12 and 28 are two-choice prompts: 7 clears the
     * scores, 12 saves and exits, 28 leaves the level.
     */
    public static int screenState = 0;
    /**
     * Frame counter of the splash; drawSplash steps through three 30-frame phases and sets it back
     * to 0 on leaving.
     */
    public static int introFrame;
    /**
     * String ids of the soft-key labels; -1 hides a label. changeState sets both to -1 before
     * giving a screen its own.
     */
    public static int leftSoftKeyId;
    public static int rightSoftKeyId;
    /**
     * String id of the heading, or -1 for none; titleY is its y. changeState clears both on every
     * screen change.
     */
    public static int titleStringId;
    public static int titleY;
    /**
     * String id of the scroll text on the level intro (27); drawTextScreen also sets it for the
     * page it shows.
     */
    public static int levelNameId;
    /**
     * Inclusive string-id range of the current list. Row i shows listFirstId + i, and
     * selectedIndex runs from 0 to listLastId - listFirstId. Example: the main menu uses 19 to 25,
     * which gives seven rows.
     */
    public static int listFirstId;
    public static int listLastId;
    public static int listY;
    /**
     * Highlighted row of the current list; changeState sets it to 0 on most screens.
     */
    public static int selectedIndex;
    /**
     * Level in play, 0 to 4; it picks the branch in the draw, input, load, release and tune
     * switches.
     */
    public static int levelIndex;
    /**
     * Number of levels in the list. onStateChanged(0) sets it to 5, and saveOrLoadState reads and
     * writes that many gameOrder entries.
     */
    public static int gameCount;
    /**
     * String id of each level row, 29 to 33; handleKeys maps the chosen value back to levelIndex.
     */
    public static int[] gameOrder;
    public static Image logoImage;
    public static Image introImage1;
    public static Image introImage2;
    public static Image introImage3;
    public static Image introImage4;
    public static Image cardBottomImage;
    /**
     * Copy of deltaTime taken at the start of each update and passed to every Animation.update.
     */
    public static int frameTime;
    public static Frame[] animFrames;
    /**
     * One-element holder for frame 0 of the level-one backdrop set, drawn at 0,0 each frame.
     */
    public SpriteFrame[] spriteDisplay;
    public Animation playerAnim;
    /**
     * stageOneAnim to stageFiveAnim are the five stage animations of level one. All use the same
     * sprite set, and each plays the candidate chosen for its stage.
     */
    public Animation stageFourAnim;
    public Animation stageTwoAnim;
    public Animation stageThreeAnim;
    public Animation stageOneAnim;
    public Animation stageFiveAnim;
    /**
     * Animation played on the paused game screen by drawIntroScreen; while it runs, the fire key
     * does not unpause.
     */
    public Animation titleAnim;
    public Image timerImage;
    public Image lifeImage;
    public Image clockImage;
    public Image boardImage;
    public Image bubbleImage;
    /**
     * Position of the speech bubble shown in level one before its memory phase ends.
     */
    public int bubbleX;
    public int bubbleY;
    public int boardX;
    public int boardY;
    /**
     * Result of the last titleAnim.update; handleInput unpauses only once it is false.
     */
    public boolean titleAnimRunning;
    /**
     * True from a level's reset until fire is pressed. While it is set, the intro overlay is drawn
     * and most level clocks and animations stand still.
     */
    public boolean paused;
    public int timerX;
    public int timerY;
    /**
     * Seconds left, drawn as 00:SS; the panel methods take one off on every tenth tick. The win
     * screens score timeLeft * 10.
     */
    public int timeLeft;
    /**
     * Frame count of the running clock; a second is taken off whenever it is a multiple of 10.
     */
    public int timeTicks;
    public int timerTextY;
    public int timerTextX;
    /**
     * Set when a level's clock reaches 0. The level's draw method acts on it the next frame, and
     * the retry screens read it to word their message.
     */
    public boolean levelDone;
    /**
     * Lives of levels one and two, 0 to 3; icons are drawn for the values 1 to 3 only.
     */
    public int livesLeft;
    public int lifeX;
    public int lifeY;
    /**
     * Pose picked for level one, 1 to 3; each stage has one candidate that matches it.
     */
    public int poseChoice;
    /**
     * Frames before level one's first stage starts, from 40; handleInput counts it down only while
     * not paused.
     */
    public int startDelay;
    /**
     * Each level-one stage has four fields: Active while it is the stage in play, Ended once its
     * matching candidate is hit, AnimRunning for the result of the last update, and a choice field
     * holding the candidate's animation index.
     */
    public boolean stageOneActive;
    /**
     * Set when startDelay reaches 0. drawTimerPanel runs the level-one clock only after that, and
     * the REMEMBER bubble is no longer drawn.
     */
    public boolean rememberDone;
    public boolean stageFourActive;
    public boolean stageFourEnded;
    public boolean stageFourAnimRunning;
    public int choiceD;
    public boolean stageTwoActive;
    public boolean stageTwoEnded;
    public boolean stageTwoAnimRunning;
    public int choiceB;
    public boolean stageThreeActive;
    public boolean stageThreeEnded;
    public boolean stageThreeAnimRunning;
    public int choiceC;
    public boolean stageOneEnded;
    public boolean stageOneAnimRunning;
    public int choiceA;
    public boolean stageFiveActive;
    public boolean stageFiveEnded;
    public boolean stageFiveAnimRunning;
    public int choiceE;
    /**
     * Result of the last lifeLossAnim.update in levels one and two; the loss screens wait until it
     * turns false.
     */
    public boolean lifeLossRunning;
    /**
     * Set by a wrong press in level one; drawGameLevelOne then blinks the stage animation for four
     * frames and picks a fresh candidate.
     */
    public boolean blinking;
    /**
     * Counts 1, 2, 3, 0 during a blink; the stage animation is drawn on even values.
     */
    public int blinkCounter = 0;
    /**
     * Frames of level two's scene set, loaded only while this is null.
     */
    public static Frame[] targetFrames;
    public SpriteFrame[] targetSpriteDisplay;
    public Animation targetAnim;
    public Animation hitAnim;
    public Animation missAnim;
    /**
     * drawLevelTwo sets it when the life-loss animation after a miss has ended. The next
     * handleInput then reloads level two, and resetLevelTwoState takes a life and clears the flag.
     */
    public boolean levelTwoRestart;
    /**
     * Set by fire in level two; drawLevelTwo waits for hitAnim to finish before judging the shot.
     */
    public boolean fireRequested;
    /**
     * Slot 0 to 4 of targetXs and targetYs where the target stands.
     */
    public int targetIndex;
    /**
     * Frames since the target last moved; handleInput moves it once the count passes 20.
     */
    public int holdTicks;
    /**
     * x and y of level two's five slots, shared by the target, the aim and the marker;
     * resetLevelTwoState sets them.
     */
    public int[] targetXs;
    public int[] targetYs;
    public Animation levelThreeAnim;
    /**
     * Lives of level three, kept apart from livesLeft.
     */
    public int levelThreeLives;
    /**
     * Rounds won in level three; any positive value ends the level as a win.
     */
    public int roundsWon;
    /**
     * Level three draws two lines. The first runs from (barA1, barB1) to (barA3, barB4): a
     * horizontal line from x 12 to 80 at height barB1. The second runs from (barA2, barB2) to
     * (barB3, barB5): an upright line from y 157 to 225 at x barA2. The sweep moves barB1 with
     * barB4 and barA2 with barB3, 4 px a frame.
     */
    public int barA1;
    public int barB1;
    public int barA3;
    public int barB4;
    /**
     * Sweep direction, 0 to 3. The horizontal line goes down in 0 and 1 and up in 2 and 3; the
     * upright line goes right in 0 and 3 and left in 1 and 2.
     */
    public int rowPattern;
    public int barA2;
    public int barB2;
    public int barB3;
    public int barB5;
    /**
     * Set by a shot in level three so that drawLevelThree stops moving the lines;
     * resetLevelThreeState clears it.
     */
    public boolean sweepStopped;
    /**
     * Level four's images by slot: 0 to 8 are the 3 by 3 board in row order, and 9 is scratch
     * space for a swap.
     */
    public Image[] tileImages;
    /**
     * Covers shown during the first 30 unpaused frames; slot i loads image 23553 + i.
     */
    public Image[] tileBackImages;
    private Image topBackdrop;
    private Image topBorderImage;
    private Image bottomBorderImage;
    private Image cursorImage;
    /**
     * Arrows drawn on the neighbours of a selected tile in level four; all four share one sprite
     * set.
     */
    public Animation leftSwapAnim;
    public Animation rightSwapAnim;
    public Animation upSwapAnim;
    public Animation downSwapAnim;
    /**
     * Pixel top-left of the level-four board; the cursor starts here.
     */
    public int boardLeft;
    public int boardTop;
    /**
     * Pixel position of the tile chosen by the first fire press; it bounds cursor moves and places
     * the arrows.
     */
    public int tileFromX;
    public int tileFromY;
    public int fourTimerTextY;
    public int fourTimerTextX;
    public int fourTimeTicks;
    /**
     * Size of one tile, read from tileImages[0]; every board step and bound uses it.
     */
    public int tileH;
    public int tileW;
    /**
     * Colour set before the cursor is drawn: red with no tile selected, green with one selected.
     */
    public int highlightR;
    public int highlightG;
    public int highlightB;
    /**
     * Frames counted once the board is solved; the level ends when the count passes 12.
     */
    public int winDelay = 0;
    /**
     * Unpaused frames on the level-four board; the covers show below 30 and the tiles from 30 on.
     */
    public int frameCount = 0;
    /**
     * Which of five fixed layouts loadLevelFourResources builds; resetLevelFourState picks it at
     * random.
     */
    public int boardVariant = 0;
    /**
     * Board slots of a swap. swapSlotA is the selected tile and swapSlotB follows the cursor,
     * changing by 1 per column and 3 per row.
     */
    public int swapSlotA;
    public int swapSlotB;
    /**
     * Length of the run of slots, counted from 0, that hold their goal type; 9 means solved and
     * hides the cursor.
     */
    public int matchedPairs = 0;
    public boolean tileSelected;
    public boolean tilesRevealed;
    public boolean levelFourEnded;
    /**
     * Tile type in each slot, with slot 9 as scratch; image 23553 + t has type t.
     */
    public byte[] slotTypes;
    /**
     * Goal order, slotOrder[i] = i: the board is solved when every slot i holds type i.
     */
    public byte[] slotOrder;
    /**
     * Level four's clock in seconds, starting at 90 and kept as a byte; drawTimerLabel shows it as
     * minutes and seconds.
     */
    public byte fourLevelTimer;
    /**
     * Cursor pixel position in level four, and the card's position in level five.
     */
    public int cursorCol;
    public int cursorRow;
    /**
     * Position of level four's clock image.
     */
    public int clockX;
    public int clockY;
    public static Frame[] levelFiveFrames;
    public static Frame[] cardFrames;
    public static Frame[] cardFramesB;
    /**
     * cardSprite is the card the player moves, and cardAnim draws six scenery animations. pinAnim
     * is the live pin, pinAnimAlt draws the other pins, and finishAnim plays after the card is
     * placed.
     */
    public Animation cardSprite;
    public Animation cardAnim;
    public Animation pinAnim;
    public Animation pinAnimAlt;
    public Animation finishAnim;
    /**
     * The four pin spots of level five, A to D, set in resetLevelFiveState; targetSlot 0 to 3
     * picks one of them.
     */
    public int pinAX;
    public int pinAY;
    public int pinBX;
    public int pinBY;
    public int pinCX;
    public int pinCY;
    public int pinDX;
    public int pinDY;
    /**
     * Set when fire places the card. The pins stop moving, and finishAnim follows once the card
     * and pin animations have ended.
     */
    public boolean finishTriggered;
    public int targetSlot;
    /**
     * Frames since the pin last moved. The pins are drawn while it is under 20, and handleInput
     * moves the pin once it passes 20.
     */
    public int slotTimer;
    /**
     * Fire presses made with the card free and off the pin; any one of them sends drawLevelFive to
     * screen 24.
     */
    public int missCount;
    public int hitCount;
    /**
     * True while the card is stuck on the pin; the arrow keys do not move it then.
     */
    public boolean dragLocked;
    /**
     * Six pools, A to F, for the pickUnique methods. Each has a bit mask, where bit (value - min)
     * marks a value already returned, and a count of values returned since the last reset.
     */
    public static int randomPoolA;
    public static int randomPoolACount;
    public static int randomPoolB;
    public static int randomPoolBCount;
    public static int randomPoolC;
    public static int randomPoolCCount;
    public static int randomPoolD;
    public static int randomPoolDCount;
    public static int randomPoolE;
    public static int randomPoolECount;
    public static int randomPoolF;
    public static int randomPoolFCount;
    public SpriteSet pinSprite;
    public SpriteSet levelFiveSprite;
    public Animation lifeLossAnim;
    /**
     * Menu images held statically; loadMenuImages loads any that are null, and releaseMenuImages
     * drops them for play.
     */
    public static Image backdropImage;
    public static Image selectedMarker;
    public static Image unselectedMarker;
    public static Image selectedRadio;
    public static Image unselectedRadio;
    public static Image cardTopImage;
    /**
     * Animation of the ending screen (26); its message and soft keys wait until it ends.
     */
    public Animation endingAnim;
    public boolean endingAnimRunning;
    /**
     * Width of the red bar on the splash; 8 px are added on each frame of the third phase.
     */
    public int loadingBarWidth;
    /**
     * Offset of backdropImage in drawBackground.
     */
    public static int backdropX = 0;
    public static int backdropY = 0;
    public int lockX = 10;
    public int lockY = 130;
    /**
     * Positions of the two card-screen images, set by changeState for screen 2.
     */
    public int cardTopX;
    public int cardTopY;
    public int cardBottomX;
    public int cardBottomY;
    /**
     * Set while the screen is wider than 240. Cleared on the first narrow frame after the tune is
     * restored.
     */
    public static boolean sizeWarningShown;
    /**
     * Lines scrolled in the current text box; update and drawScrollText handle it.
     */
    public static int scrollOffset;
    /**
     * Pixel y of the top of the scrolled text; each line scrolled moves it by lineHeight.
     */
    public static int scrollPosition;
    /**
     * Line count of the last scroll text, taken from lineCount; update compares it with
     * visibleLines + scrollOffset.
     */
    public static int textHeightTotal;
    /**
     * Whole lines that fit in the last scroll box.
     */
    public static int visibleLines;
    public int scrollHeight = 0;
    /**
     * Levels open to play, 1 to 5, and 1 when no record exists. It bounds the level-list cursor
     * and decides the lock icons.
     */
    public static int unlockedLevels;
    /**
     * Best score of each level, from timeLeft * 10 or fourLevelTimer * 10; screen 7 zeroes them.
     */
    public static int[] levelScores;

    static {
        // Five entries, one per level; they stay 0 until loaded or scored.
        levelScores = new int[5];
    }

    /**
     * Canvas state is built later, by onStateChanged(0), not here.
     */
    public MainGameCanvas(MIDlet midlet) {
        super(midlet);
    }

    /**
     * Lifecycle hook. Code 0 builds tunes, fonts, strings and splash images and loads progress; 1
     * stops the tune and sends a running game to the in-game menu; 5 restarts the tune of the
     * current screen; 3 saves progress. Code 2 and any others only reach super.
     */
    public final void onStateChanged(int stateCode) {
        if (stateCode == 0) {
            // 100 ms frames with 1000 ms key repeat are the menu pace; changeState sets them again
            // on every screen change.
            setFrameInterval(100);
            setKeyRepeatInterval(1000);
            // Seven tunes, slots 0 to 6. playTune plays one of them by slot.
            tunePlayer = new TunePlayer(this, 7);
            // Each tune slot serves one kind of screen: 0 the card screen, 1 to 3 play, 4 a won
            // level, 5 retry and 6 the ending. Slots 4 to 6 differ from 0 to 3 in the third
            // argument, 1 instead of -1.
            tunePlayer.addTune(0, 13312, -1, 0);
            tunePlayer.addTune(1, 13313, -1, 0);
            tunePlayer.addTune(2, 13314, -1, 0);
            tunePlayer.addTune(3, 13315, -1, 0);
            tunePlayer.addTune(4, 13316, 1, 0);
            tunePlayer.addTune(5, 13317, 1, 0);
            tunePlayer.addTune(6, 13318, 1, 0);
            tunePlayer.setEnabled(true);
            // drawText and drawFont choose these by number: 1 normal, 2 bold, 3 small, 4 heading,
            // 5 score.
            fontNormal = BitmapFont.create(ResourceLoader.loadFrames(1029));
            fontBold = BitmapFont.create(ResourceLoader.loadFrames(1030));
            fontSmall = BitmapFont.create(ResourceLoader.loadFrames(1027));
            fontScore = BitmapFont.create(ResourceLoader.loadFrames(1025));
            fontHeading = BitmapFont.create(ResourceLoader.loadFrames(1026));
            textRenderer = new TextRenderer(this);
            stringTable = new StringTable(2049);
            logoImage = ResourceLoader.loadImage(1041);
            lockImage = ResourceLoader.loadImage(1044);
            moreBelowImage = ResourceLoader.loadImage(1037);
            moreAboveImage = ResourceLoader.loadImage(4099);
            introImage1 = ResourceLoader.loadImage(1034);
            introImage2 = ResourceLoader.loadImage(1035);
            introImage3 = ResourceLoader.loadImage(2048);
            introImage4 = ResourceLoader.loadImage(1033);
            random = new Random();

            // Five increments give five levels; gameOrder, the level list and the saved record all
            // follow from this count.
            gameCount = 0;
            gameCount++;
            gameCount++;
            gameCount++;
            gameCount++;
            gameCount++;

            gameOrder = new int[gameCount];

            // Loaded after gameOrder exists, since saveOrLoadState reads gameCount entries into
            // it.
            saveOrLoadState(0);

            // The loop writes five ids per pass, so gameCount must be a multiple of 5. It puts
            // back 29 to 33 whatever the record held.
            int count = 0;
            while (count < gameCount) {
                gameOrder[count++] = 29;
                gameOrder[count++] = 30;
                gameOrder[count++] = 31;
                gameOrder[count++] = 32;
                gameOrder[count++] = 33;
            }
        } else if (stateCode == 1) {
            // resumed
            stopTune();
            // A game in progress goes to the in-game menu with scrolling reset, so play does not
            // carry on unseen after a resume.
            if (screenState == 14 && !paused) {
                scrollOffset = 0;
                scrollPosition = 0;
                screenState = 13;
                changeState();
            }
        } else if (stateCode != 2) {
            // Code 5 picks the tune for the current screen in the same way that changeState does.
            if (stateCode == 5) {
                tuneChoice: switch (screenState) {
                    case 2:
                        playTune(0);
                        break;
                    case 14:
                        // Only inner cases ending with a plain break reach the tune 1 call below.
                        // Labelled breaks skip it.
                        switch (levelIndex) {
                            case 0:
                                playTune(1);
                                break tuneChoice;
                            case 1:
                                playTune(2);
                                break tuneChoice;
                            case 2:
                                playTune(3);
                                break;
                            case 3:
                                break;
                            case 4:
                                playTune(2);
                                break tuneChoice;
                            default:
                                break tuneChoice;
                        }
                        playTune(1);
                        break;
                    case 15:
                    case 17:
                    case 19:
                    case 21:
                    case 23:
                        playTune(4);
                        break;
                    default:
                        break;
                }
            } else if (stateCode == 3) {
                // stopping: store progress
                saveOrLoadState(1);
            }
        }
        // Every code reaches the base class after the local work.
        super.onStateChanged(stateCode);
    }

    /**
     * Per-frame step: records frameTime, requests a repaint, applies up/down scrolling to the
     * current text box, then handles keys. While the size warning is up, keys are cleared outside
     * play so that menus do not act.
     */
    public final void update() {
        frameTime = super.deltaTime;
        if (!sizeWarningShown) {
            requestRepaint();
        } else if (screenState != 14) {
            clearKeys();
        }
        // On the main menu, up and down only reset scrollOffset; handleKeys uses them to move the
        // highlight.
        if (screenState == 3) {
            if (isDownHeld()) {
                scrollOffset = 0;
            } else if (isUpHeld()) {
                scrollOffset = 0;
            } else if (screenState != 3) {
                if (isDownHeld()) {
                    if (textHeightTotal > visibleLines + scrollOffset) {
                        scrollOffset++;
                        scrollPosition -= textRenderer.lineHeight();
                    }
                } else if (isUpHeld() && scrollOffset > 0) {
                    scrollOffset--;
                    scrollPosition += textRenderer.lineHeight();
                }
            }
        } else if (isDownHeld()) {
            if (textHeightTotal > visibleLines + scrollOffset) {
                scrollOffset++;
                scrollPosition -= textRenderer.lineHeight();
            }
        } else if (isUpHeld() && scrollOffset > 0) {
            scrollOffset--;
            scrollPosition += textRenderer.lineHeight();
        }
        // Outside play, keys are cleared after handling so that one press acts once; during play,
        // handleInput clears them itself.
        handleKeys();
        if (screenState != 14) {
            clearKeys();
        }
    }

    /**
     * Loads level one's backdrop, bubble, the six animations on sprite set 6144 and the life-loss
     * animation. Null checks keep animations that already exist. It then picks a pose from 1 to 3
     * and shows it on the player.
     */
    private void loadLevelOneResources() {
        animFrames = ResourceLoader.loadFrames(5121);
        SpriteSet tempSet = ResourceLoader.loadSpriteSet(5120);
        tempSet.frames = animFrames;
        if (bubbleImage == null) {
            bubbleImage = ResourceLoader.loadImage(7168);
        }
        spriteDisplay = new SpriteFrame[1];
        // Frame 0 of set 5120 becomes the backdrop that drawGameLevelOne draws first.
        spriteDisplay[0] = tempSet.getFrame(0);

        Frame[] animFrames2 = ResourceLoader.loadFrames(6146);
        SpriteSet spriteSet0 = ResourceLoader.loadSpriteSet(6144);
        spriteSet0.frames = animFrames2;

        // Each stage animation starts on the first candidate of its range, at x 0: stage four on
        // 4, two on 7, three on 16, one on 10 and five on 13.
        if (playerAnim == null) {
            playerAnim = new Animation();
            playerAnim.spriteSet = spriteSet0;
            playerAnim.setAnimation(0);
        }
        if (stageFourAnim == null) {
            stageFourAnim = new Animation();
            stageFourAnim.spriteSet = spriteSet0;
            stageFourAnim.setAnimation(4);
            stageFourAnim.setX(0);
        }
        if (stageTwoAnim == null) {
            stageTwoAnim = new Animation();
            stageTwoAnim.spriteSet = spriteSet0;
            stageTwoAnim.setAnimation(7);
            stageTwoAnim.setX(0);
        }
        if (stageThreeAnim == null) {
            stageThreeAnim = new Animation();
            stageThreeAnim.spriteSet = spriteSet0;
            stageThreeAnim.setAnimation(16);
            stageThreeAnim.setX(0);
        }
        if (stageOneAnim == null) {
            stageOneAnim = new Animation();
            stageOneAnim.spriteSet = spriteSet0;
            stageOneAnim.setAnimation(10);
            stageOneAnim.setX(0);
        }
        if (stageFiveAnim == null) {
            stageFiveAnim = new Animation();
            stageFiveAnim.spriteSet = spriteSet0;
            stageFiveAnim.setAnimation(13);
            stageFiveAnim.setX(0);
        }
        // Sprite set 4096 holds the life-loss animation; the other levels' loaders load it too,
        // and only a null lifeLossAnim takes it.
        Frame[] animFrames1 = ResourceLoader.loadFrames(4097);
        SpriteSet spriteSet = ResourceLoader.loadSpriteSet(4096);
        spriteSet.frames = animFrames1;
        if (lifeLossAnim == null) {
            lifeLossAnim = new Animation();
            lifeLossAnim.spriteSet = spriteSet;
            lifeLossAnim.setAnimation(1);
        }
        // Pool A holds off repeats, so each of the three poses comes up once before any repeats.
        // The same pool serves the level-two and level-five target picks, so its mask may hold
        // bits from their ranges.
        poseChoice = pickUniqueA(1, 3);
        switch (poseChoice) {
            case 1:
                playerAnim.setAnimation(1);
                break;
            case 2:
                playerAnim.setAnimation(2);
                break;
            case 3:
                playerAnim.setAnimation(3);
                break;
            default:
                break;
        }
    }

    /**
     * Drops level one's objects; the null checks in loadLevelOneResources then build fresh ones on
     * the next load.
     */
    private void releaseLevelOneResources() {
        spriteDisplay = null;
        animFrames = null;
        playerAnim = null;
        stageFourAnim = null;
        stageTwoAnim = null;
        stageThreeAnim = null;
        stageOneAnim = null;
        stageFiveAnim = null;
        lifeLossAnim = null;
        bubbleImage = null;
    }

    /**
     * Start values for level one, used when it is picked from the list or retried from screen 16.
     * paused is set so that the intro overlay shows until fire, and each choice field starts on
     * the last candidate of its stage's range.
     */
    private void resetGameState() {
        levelDone = false;
        boardX = 0;
        boardY = 0;
        // Three lives, 60 seconds and 40 frames before the first stage; lifeX, lifeY, timerX and
        // the text offsets place the HUD.
        livesLeft = 3;
        lifeX = 10;
        lifeY = 5;
        bubbleX = 74;
        bubbleY = 50;
        titleAnimRunning = false;
        paused = true;
        timerX = 185;
        timerY = 2;
        timeLeft = 60;
        timeTicks = 0;
        timerTextY = 195;
        timerTextX = 8;
        startDelay = 40;
        poseChoice = 0;
        stageOneActive = false;
        rememberDone = false;
        stageFourActive = false;
        stageFourEnded = false;
        choiceD = 6;
        stageFourAnimRunning = false;
        stageTwoActive = false;
        stageTwoEnded = false;
        choiceB = 9;
        stageTwoAnimRunning = false;
        stageThreeActive = false;
        stageThreeEnded = false;
        choiceC = 18;
        stageThreeAnimRunning = false;
        stageOneEnded = false;
        choiceA = 12;
        stageOneAnimRunning = false;
        stageFiveActive = false;
        stageFiveEnded = false;
        choiceE = 15;
        stageFiveAnimRunning = false;
        blinking = false;
        blinkCounter = 0;
        lifeLossRunning = false;
    }

    /**
     * Overlay drawn over the paused game. The title animation plays, and once it ends the level's
     * help text (string 48 to 52 by levelIndex) and the prompt appear. handleInput also waits for
     * the animation to end before fire unpauses, so the prompt and the unpause line up.
     */
    private void drawIntroScreen(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        titleAnimRunning = titleAnim.update(frameTime);
        titleAnim.draw(graphics);
        if (!titleAnimRunning) {
            switch (levelIndex) {
                case 0:
                    drawText(graphics, "Game Play", 120, 85, 80, 20, 4);
                    drawScrollText(graphics, 48, 125, 170, 100);
                    drawText(graphics, "Press OK!", 120, 85, 250, 20, 4);
                    break;
                case 1:
                    drawText(graphics, "Game Play", 120, 85, 80, 20, 4);
                    drawScrollText(graphics, 49, 125, 170, 100);
                    drawText(graphics, "Press OK!", 120, 85, 250, 20, 4);
                    break;
                case 2:
                    drawText(graphics, "Game Play", 120, 85, 80, 20, 4);
                    drawScrollText(graphics, 50, 125, 170, 100);
                    drawText(graphics, "Press OK!", 120, 85, 250, 20, 4);
                    break;
                case 3:
                    drawText(graphics, "Game Play", 120, 85, 80, 20, 4);
                    drawScrollText(graphics, 51, 125, 170, 100);
                    drawText(graphics, "Press OK!", 120, 85, 250, 20, 4);
                    break;
                case 4:
                    drawText(graphics, "Game Play", 120, 85, 80, 20, 4);
                    drawScrollText(graphics, 52, 125, 170, 100);
                    drawText(graphics, "Press OK!", 120, 85, 250, 20, 4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Level-one clock: shows timeLeft, then counts a tick, and runs only once rememberDone is set.
     * Example: starting from 60 with ticks at 0, the first frame shows 00:60 and drops it to 59;
     * the next second is taken at tick 10.
     */
    private void drawTimerPanel(Graphics graphics) {
        drawImage(graphics, timerImage, timerX, timerY, 20);
        // Values below 10 get a leading zero, so 7 shows as 00:07.
        if (timeLeft < 10) {
            drawText(graphics, new StringBuffer("00:0").append(timeLeft).toString(), 120, timerTextY, timerTextX, 20, 4);
        } else {
            drawText(graphics, new StringBuffer("00:").append(timeLeft).toString(), 120, timerTextY, timerTextX, 20, 4);
        }
        if (rememberDone) {
            if (timeTicks % 10 == 0 && timeLeft > 0) {
                timeLeft--;
            }
            timeTicks++;
        }
    }

    /**
     * Level-two clock; it works like drawTimerPanel but runs whenever the game is not paused.
     */
    private void drawCountdownPanel(Graphics graphics) {
        drawImage(graphics, timerImage, timerX, timerY, 20);
        if (timeLeft < 10) {
            drawText(graphics, new StringBuffer("00:0").append(timeLeft).toString(), 120, timerTextY, timerTextX, 20, 4);
        } else {
            drawText(graphics, new StringBuffer("00:").append(timeLeft).toString(), 120, timerTextY, timerTextX, 20, 4);
        }
        if (!paused) {
            if (timeTicks % 10 == 0 && timeLeft > 0) {
                timeLeft--;
            }
            timeTicks++;
        }
    }

    /**
     * Draws level one and ends it. After the backdrop, board, life icons, bubble, clock and
     * player, only the active stage is updated; the stages before it are drawn in their last
     * frame. A wrong press makes the active stage blink and then restart with a new candidate. The
     * level goes to screen 16 on time-out or once the last life's animation ends, and to screen 15
     * once stage five has ended.
     */
    private void drawGameLevelOne(Graphics graphics) {
        spriteDisplay[0].draw(graphics, 0, 0, 0);
        drawImage(graphics, boardImage, boardX, boardY, 20);
        // Icons sit lifeImage width + 3 px apart. Example: a width of 20 with lifeX 10 puts them
        // at 10, 33 and 56.
        switch (livesLeft) {
            case 1:
                drawImage(graphics, lifeImage, lifeX, lifeY, 20);
                break;
            case 2:
                drawImage(graphics, lifeImage, lifeX, lifeY, 20);
                drawImage(graphics, lifeImage, lifeX + lifeImage.getWidth() + 3, lifeY, 20);
                break;
            case 3:
                drawImage(graphics, lifeImage, lifeX, lifeY, 20);
                drawImage(graphics, lifeImage, lifeX + lifeImage.getWidth() + 3, lifeY, 20);
                drawImage(graphics, lifeImage, lifeX + 2 * (lifeImage.getWidth() + 3), lifeY, 20);
                break;
            default:
                break;
        }
        // The bubble shows from the unpause until startDelay reaches 0.
        if (!rememberDone && !paused) {
            drawImage(graphics, bubbleImage, bubbleX, bubbleY, 20);
            drawText(graphics, "REMEMBER!", 120, 120, 54, 17, 5);
        }
        drawTimerPanel(graphics);
        if (startDelay > 0) {
            // The pose for poseChoice plays during the delay. After it, the player is set
            // back to animation 0 every frame.
            playerAnim.update(frameTime);
            playerAnim.draw(graphics);
        } else if (startDelay == 0) {
            playerAnim.setAnimation(0);
            playerAnim.update(frameTime);
            playerAnim.draw(graphics);
        }
        // Blink cycle: blinkCounter runs 1, 2, 3, 0, and the stage is drawn only on 2 and 0. At 0,
        // with a life left, a new candidate from the stage's pool replaces the missed one and
        // blinking stops. With no life left, the stage keeps blinking while the life-loss
        // animation finishes.
        if (stageOneActive) {
            if (blinking) {
                if (blinkCounter < 3) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }
                if (blinkCounter % 2 == 0) {
                    stageOneAnim.draw(graphics);
                }
                if (blinkCounter == 0 && livesLeft != 0) {
                    choiceA = pickUniqueD(10, 12);
                    stageOneAnim.setAnimation(choiceA);
                    stageOneAnim.setX(0);
                    blinking = false;
                }
                // lifeLossRunning stays true until the life-loss animation ends; the game-over
                // check below waits for that.
                lifeLossRunning = lifeLossAnim.update(frameTime);
                lifeLossAnim.draw(graphics);
            } else {
                // Turns false once the candidate has played out; handleInput then picks the next
                // one.
                stageOneAnimRunning = stageOneAnim.update(frameTime);
                stageOneAnim.draw(graphics);
            }
        } else if (stageTwoActive) {
            // Earlier stages are drawn without an update, so they stay in their end animation.
            stageOneAnim.draw(graphics);
            if (blinking) {
                if (blinkCounter < 3) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }
                if (blinkCounter % 2 == 0) {
                    stageTwoAnim.draw(graphics);
                }
                if (blinkCounter == 0 && livesLeft != 0) {
                    choiceB = pickUniqueC(7, 9);
                    stageTwoAnim.setAnimation(choiceB);
                    stageTwoAnim.setX(0);
                    blinking = false;
                }
                lifeLossRunning = lifeLossAnim.update(frameTime);
                lifeLossAnim.draw(graphics);
            } else {
                stageTwoAnimRunning = stageTwoAnim.update(frameTime);
                stageTwoAnim.draw(graphics);
            }
        } else if (stageThreeActive) {
            stageOneAnim.draw(graphics);
            stageTwoAnim.draw(graphics);
            if (blinking) {
                if (blinkCounter < 3) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }
                if (blinkCounter % 2 == 0) {
                    stageThreeAnim.draw(graphics);
                }
                if (blinkCounter == 0 && livesLeft != 0) {
                    choiceC = pickUniqueF(16, 18);
                    stageThreeAnim.setAnimation(choiceC);
                    stageThreeAnim.setX(0);
                    blinking = false;
                }
                lifeLossRunning = lifeLossAnim.update(frameTime);
                lifeLossAnim.draw(graphics);
            } else {
                stageThreeAnimRunning = stageThreeAnim.update(frameTime);
                stageThreeAnim.draw(graphics);
            }
        } else if (stageFourActive) {
            stageOneAnim.draw(graphics);
            stageTwoAnim.draw(graphics);
            stageThreeAnim.draw(graphics);
            if (blinking) {
                if (blinkCounter < 3) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }
                if (blinkCounter % 2 == 0) {
                    stageFourAnim.draw(graphics);
                }
                if (blinkCounter == 0 && livesLeft != 0) {
                    choiceD = pickUniqueB(4, 6);
                    stageFourAnim.setAnimation(choiceD);
                    stageFourAnim.setX(0);
                    blinking = false;
                }
                lifeLossRunning = lifeLossAnim.update(frameTime);
                lifeLossAnim.draw(graphics);
            } else {
                stageFourAnimRunning = stageFourAnim.update(frameTime);
                stageFourAnim.draw(graphics);
            }
        } else if (stageFiveActive) {
            stageOneAnim.draw(graphics);
            stageTwoAnim.draw(graphics);
            stageThreeAnim.draw(graphics);
            stageFourAnim.draw(graphics);
            if (blinking) {
                if (blinkCounter < 3) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }
                if (blinkCounter % 2 == 0) {
                    stageFiveAnim.draw(graphics);
                }
                if (blinkCounter == 0 && livesLeft != 0) {
                    choiceE = pickUniqueE(13, 15);
                    stageFiveAnim.setAnimation(choiceE);
                    stageFiveAnim.setX(0);
                    blinking = false;
                }
                lifeLossRunning = lifeLossAnim.update(frameTime);
                lifeLossAnim.draw(graphics);
            } else {
                stageFiveAnimRunning = stageFiveAnim.update(frameTime);
                stageFiveAnim.draw(graphics);
            }
        }
        // Checked in this order: time-out first, then lost lives once the life-loss animation has
        // ended, then the win after stage five. A clock at 0 only sets levelDone here, and that is
        // acted on in the next frame.
        if (levelDone) {
            screenState = 16;
            changeState();
        } else if (livesLeft <= 0 && !lifeLossRunning) {
            screenState = 16;
            changeState();
        } else if (stageFiveEnded) {
            screenState = 15;
            changeState();
        } else {
            if (timeLeft <= 0) {
                levelDone = true;
            }
        }
    }

    /**
     * Loads level two. The scene set, loaded only while targetFrames is null, gives the backdrop,
     * the target and the marker; hitAnim comes from set 10240. The target is then placed on slot 0
     * and the aim and marker on slot 2, so resetLevelTwoState must already have set targetXs and
     * targetYs.
     */
    private void loadLevelTwoResources() {
        if (targetFrames == null) {
            targetFrames = ResourceLoader.loadFrames(9217);
            SpriteSet tempSet = ResourceLoader.loadSpriteSet(9216);
            tempSet.frames = targetFrames;
            targetSpriteDisplay = new SpriteFrame[1];
            targetSpriteDisplay[0] = tempSet.getFrame(0);
            missAnim = new Animation();
            missAnim.spriteSet = tempSet;
            targetAnim = new Animation();
            targetAnim.spriteSet = tempSet;
        }
        if (hitAnim == null) {
            Frame[] frame = ResourceLoader.loadFrames(10241);
            SpriteSet spriteSet1 = ResourceLoader.loadSpriteSet(10240);
            spriteSet1.frames = frame;
            hitAnim = new Animation();
            hitAnim.spriteSet = spriteSet1;
        }
        // hitAnim's animation index is the aim: 0 to 4 aim at that slot, and handleInput changes
        // it to 6 to 10 when firing at slot 0 to 4. missAnim sits on the aimed slot.
        targetAnim.setAnimation(0);
        targetAnim.setX(targetXs[0]);
        targetAnim.setY(targetYs[0]);
        hitAnim.setAnimation(2);
        missAnim.setAnimation(2);
        missAnim.setX(targetXs[2]);
        missAnim.setY(targetYs[2]);

        Frame[] animFrames1 = ResourceLoader.loadFrames(4097);
        SpriteSet spriteSet = ResourceLoader.loadSpriteSet(4096);
        spriteSet.frames = animFrames1;
        if (lifeLossAnim == null) {
            lifeLossAnim = new Animation();
            lifeLossAnim.spriteSet = spriteSet;
            lifeLossAnim.setAnimation(1);
        }
    }

    /**
     * Drops level two's objects; with targetFrames null, the loader builds the scene set again.
     */
    private void releaseLevelTwoResources() {
        targetSpriteDisplay = null;
        targetFrames = null;
        targetAnim = null;
        hitAnim = null;
        missAnim = null;
        lifeLossAnim = null;
    }

    /**
     * Starts or restarts level two. A fresh start (levelTwoRestart false) sets 60 seconds, three
     * lives and paused. A restart after a miss keeps the clock and takes a life. Example: a miss
     * with 3 lives restarts with 2.
     */
    private void resetLevelTwoState() {
        if (!levelTwoRestart) {
            timeLeft = 60;
            timeTicks = 0;
            livesLeft = 3;
            paused = true;
        } else if (livesLeft > 0) {
            livesLeft--;
        }
        lifeLossRunning = false;
        boardX = 0;
        boardY = 0;
        levelDone = false;
        // Clearing the flag here stops handleInput from restarting the level again in the next
        // frame.
        levelTwoRestart = false;
        fireRequested = false;
        lifeX = 10;
        lifeY = 5;
        timerX = 185;
        timerY = 2;
        timerTextY = 195;
        timerTextX = 8;
        targetIndex = 0;
        holdTicks = 0;
        // Coordinates of slots 0 to 4, from left to right.
        targetXs = new int[]{12, 65, 108, 150, 204};
        targetYs = new int[]{90, 42, 90, 44, 93};
    }

    /**
     * Puts the target on slot targetIndex. handleInput zeroes holdTicks just before calling, so
     * the move happens on that path.
     */
    private void moveLevelTwoTarget() {
        switch (targetIndex) {
            case 0:
                if (holdTicks < 20) {
                    targetAnim.setX(targetXs[0]);
                    targetAnim.setY(targetYs[0]);
                }
                break;
            case 1:
                if (holdTicks < 20) {
                    targetAnim.setX(targetXs[1]);
                    targetAnim.setY(targetYs[1]);
                }
                break;
            case 2:
                if (holdTicks < 20) {
                    targetAnim.setX(targetXs[2]);
                    targetAnim.setY(targetYs[2]);
                }
                break;
            case 3:
                if (holdTicks < 20) {
                    targetAnim.setX(targetXs[3]);
                    targetAnim.setY(targetYs[3]);
                }
                break;
            case 4:
                if (holdTicks < 20) {
                    targetAnim.setX(targetXs[4]);
                    targetAnim.setY(targetYs[4]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws level two and judges shots. holdTicks counts every frame, and the target stays pinned
     * to its slot until a shot or 40 frames. Once a fired hitAnim has played out, a hit shows the
     * target's animation 1 and goes to screen 17. A miss with lives left shows the marker's
     * animation 3 and runs the life-loss animation, whose end sets levelTwoRestart. A miss with no
     * lives left goes to screen 18 once that animation has ended.
     */
    private void drawLevelTwo(Graphics graphics) {
        targetSpriteDisplay[0].draw(graphics, 0, 0, 0);
        drawImage(graphics, boardImage, boardX, boardY, 20);
        switch (livesLeft) {
            case 1:
                drawImage(graphics, lifeImage, lifeX, lifeY, 20);
                break;
            case 2:
                drawImage(graphics, lifeImage, lifeX, lifeY, 20);
                drawImage(graphics, lifeImage, lifeX + lifeImage.getWidth() + 3, lifeY, 20);
                break;
            case 3:
                drawImage(graphics, lifeImage, lifeX, lifeY, 20);
                drawImage(graphics, lifeImage, lifeX + lifeImage.getWidth() + 3, lifeY, 20);
                drawImage(graphics, lifeImage, lifeX + 2 * (lifeImage.getWidth() + 3), lifeY, 20);
                break;
            default:
                break;
        }
        drawCountdownPanel(graphics);
        holdTicks++;
        if (!fireRequested && holdTicks < 40) {
            switch (targetIndex) {
                case 0:
                    targetAnim.setX(targetXs[0]);
                    targetAnim.setY(targetYs[0]);
                    break;
                case 1:
                    targetAnim.setX(targetXs[1]);
                    targetAnim.setY(targetYs[1]);
                    break;
                case 2:
                    targetAnim.setX(targetXs[2]);
                    targetAnim.setY(targetYs[2]);
                    break;
                case 3:
                    targetAnim.setX(targetXs[3]);
                    targetAnim.setY(targetYs[3]);
                    break;
                case 4:
                    targetAnim.setX(targetXs[4]);
                    targetAnim.setY(targetYs[4]);
                    break;
                default:
                    break;
            }
        }
        // Animations advance only while unpaused, but all three are drawn every frame below.
        if (!paused) {
            targetAnim.update(frameTime);
            missAnim.update(frameTime);
            hitAnim.update(frameTime);
            if (fireRequested && hitAnim.framesLeft() == 0 && !levelTwoRestart) {
                if (hitAnim.intersects(targetAnim)) {
                    targetAnim.setAnimation(1);
                    targetAnim.draw(graphics);
                    screenState = 17;
                    changeState();
                    return;
                }
                if (livesLeft <= 0) {
                    if (!lifeLossRunning) {
                        screenState = 18;
                        changeState();
                        return;
                    }
                } else {
                    missAnim.setAnimation(3);
                    missAnim.draw(graphics);
                }
                lifeLossRunning = lifeLossAnim.update(frameTime);
                lifeLossAnim.draw(graphics);
                if (!lifeLossRunning) {
                    levelTwoRestart = true;
                }
            }
        }
        targetAnim.draw(graphics);
        missAnim.draw(graphics);
        hitAnim.draw(graphics);
        // Time-out and lost lives both lead to retry screen 18.
        if (levelDone) {
            screenState = 18;
            changeState();
            return;
        }
        if (livesLeft <= 0 && !lifeLossRunning) {
            screenState = 18;
            changeState();
            levelTwoRestart = false;
            return;
        }
        if (timeLeft <= 0) {
            levelDone = true;
        }
    }

    /**
     * Loads level three's animation (kept when not null) and the life-loss animation, and picks a
     * random sweep direction. That pick stands when changeState(14) calls here;
     * resetLevelThreeState sets rowPattern to 0 after calling it.
     */
    private void loadLevelThreeResources() {
        Frame[] levelFrames = ResourceLoader.loadFrames(17409);
        SpriteSet spriteSet1 = ResourceLoader.loadSpriteSet(17408);
        spriteSet1.frames = levelFrames;
        if (levelThreeAnim == null) {
            levelThreeAnim = new Animation();
            levelThreeAnim.spriteSet = spriteSet1;
            levelThreeAnim.setAnimation(0);
        }
        rowPattern = randomInRange(0, 3);
        Frame[] animFrames1 = ResourceLoader.loadFrames(4097);
        SpriteSet spriteSet = ResourceLoader.loadSpriteSet(4096);
        spriteSet.frames = animFrames1;
        if (lifeLossAnim == null) {
            lifeLossAnim = new Animation();
            lifeLossAnim.spriteSet = spriteSet;
            lifeLossAnim.setAnimation(1);
        }
    }

    private void releaseLevelThreeResources() {
        levelThreeAnim = null;
        lifeLossAnim = null;
    }

    private void drawLevelThree(Graphics graphics) {
        graphics.setColor(255, 255, 0);
        graphics.fillRect(0, 0, 240, 320);
        if (!paused) {
            // Direction 0 moves the horizontal line down from y 157 and the upright line right
            // from x 12. Both edges are 68 px away, so both lines arrive after 17 frames (157 + 68
            // = 225, 12 + 68 = 80).
            if (rowPattern == 0) {
                if (!sweepStopped) {
                    if (barB1 < 225) {
                        barB1 += 4;
                        barB4 += 4;
                    }
                    if (barA2 < 80) {
                        barA2 += 4;
                        barB3 += 4;
                    }
                    // Each direction starts from the pair of edges opposite its motion. Given as
                    // (barB1, barA2): direction 0 starts top-left at (157, 12), 1 top-right at
                    // (157, 80), 2 bottom-right at (225, 80) and 3 bottom-left at (225, 12).
                    if (barB1 == 225 || barA2 == 80) {
                        rowPattern = randomInRange(0, 3);
                        switch (rowPattern) {
                            case 0:
                                barA1 = 12;
                                barB1 = 157;
                                barA3 = 80;
                                barB4 = 157;
                                barA2 = 12;
                                barB2 = 157;
                                barB3 = 12;
                                barB5 = 225;
                                break;
                            case 1:
                                barA1 = 12;
                                barB1 = 157;
                                barA3 = 80;
                                barB4 = 157;
                                barA2 = 80;
                                barB2 = 157;
                                barB3 = 80;
                                barB5 = 225;
                                break;
                            case 2:
                                barA1 = 12;
                                barB1 = 225;
                                barA3 = 80;
                                barB4 = 225;
                                barA2 = 80;
                                barB2 = 157;
                                barB3 = 80;
                                barB5 = 225;
                                break;
                            case 3:
                                barA1 = 12;
                                barB1 = 225;
                                barA3 = 80;
                                barB4 = 225;
                                barA2 = 12;
                                barB2 = 157;
                                barB3 = 12;
                                barB5 = 225;
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (rowPattern == 1) {
                // Direction 1 moves the horizontal line down and the upright line left.
                if (!sweepStopped) {
                    if (barB1 < 225) {
                        barB1 += 4;
                        barB4 += 4;
                    }
                    if (barA2 > 12) {
                        barA2 -= 4;
                        barB3 -= 4;
                    }
                    if (barB1 == 225 || barA2 == 12) {
                        rowPattern = randomInRange(0, 3);
                        switch (rowPattern) {
                            case 0:
                                barA1 = 12;
                                barB1 = 157;
                                barA3 = 80;
                                barB4 = 157;
                                barA2 = 12;
                                barB2 = 157;
                                barB3 = 12;
                                barB5 = 225;
                                break;
                            case 1:
                                barA1 = 12;
                                barB1 = 157;
                                barA3 = 80;
                                barB4 = 157;
                                barA2 = 80;
                                barB2 = 157;
                                barB3 = 80;
                                barB5 = 225;
                                break;
                            case 2:
                                barA1 = 12;
                                barB1 = 225;
                                barA3 = 80;
                                barB4 = 225;
                                barA2 = 80;
                                barB2 = 157;
                                barB3 = 80;
                                barB5 = 225;
                                break;
                            case 3:
                                barA1 = 12;
                                barB1 = 225;
                                barA3 = 80;
                                barB4 = 225;
                                barA2 = 12;
                                barB2 = 157;
                                barB3 = 12;
                                barB5 = 225;
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (rowPattern == 2) {
                // Direction 2 moves the horizontal line up and the upright line left.
                if (!sweepStopped) {
                    if (barB1 > 157) {
                        barB1 -= 4;
                        barB4 -= 4;
                    }
                    if (barA2 > 12) {
                        barA2 -= 4;
                        barB3 -= 4;
                    }
                    if (barB1 == 157 || barA2 == 12) {
                        rowPattern = randomInRange(0, 3);
                        switch (rowPattern) {
                            case 0:
                                barA1 = 12;
                                barB1 = 157;
                                barA3 = 80;
                                barB4 = 157;
                                barA2 = 12;
                                barB2 = 157;
                                barB3 = 12;
                                barB5 = 225;
                                break;
                            case 1:
                                barA1 = 12;
                                barB1 = 157;
                                barA3 = 80;
                                barB4 = 157;
                                barA2 = 80;
                                barB2 = 157;
                                barB3 = 80;
                                barB5 = 225;
                                break;
                            case 2:
                                barA1 = 12;
                                barB1 = 225;
                                barA3 = 80;
                                barB4 = 225;
                                barA2 = 80;
                                barB2 = 157;
                                barB3 = 80;
                                barB5 = 225;
                                break;
                            case 3:
                                barA1 = 12;
                                barB1 = 225;
                                barA3 = 80;
                                barB4 = 225;
                                barA2 = 12;
                                barB2 = 157;
                                barB3 = 12;
                                barB5 = 225;
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (rowPattern == 3 && !sweepStopped) {
                if (barB1 > 157) {
                    barB1 -= 4;
                    barB4 -= 4;
                }
                if (barA2 < 80) {
                    barA2 += 4;
                    barB3 += 4;
                }
                if (barB1 == 157 || barA2 == 80) {
                    rowPattern = randomInRange(0, 3);
                    switch (rowPattern) {
                        case 0:
                            barA1 = 12;
                            barB1 = 157;
                            barA3 = 80;
                            barB4 = 157;
                            barA2 = 12;
                            barB2 = 157;
                            barB3 = 12;
                            barB5 = 225;
                            break;
                        case 1:
                            barA1 = 12;
                            barB1 = 157;
                            barA3 = 80;
                            barB4 = 157;
                            barA2 = 80;
                            barB2 = 157;
                            barB3 = 80;
                            barB5 = 225;
                            break;
                        case 2:
                            barA1 = 12;
                            barB1 = 225;
                            barA3 = 80;
                            barB4 = 225;
                            barA2 = 80;
                            barB2 = 157;
                            barB3 = 80;
                            barB5 = 225;
                            break;
                        case 3:
                            barA1 = 12;
                            barB1 = 225;
                            barA3 = 80;
                            barB4 = 225;
                            barA2 = 12;
                            barB2 = 157;
                            barB3 = 12;
                            barB5 = 225;
                            break;
                        default:
                            break;
                    }
                }
            }
            // The lines are drawn in black only while unpaused, after the move.
            graphics.setColor(0);
            drawLine(graphics, barA1, barB1, barA3, barB4);
            drawLine(graphics, barA2, barB2, barB3, barB5);
        }
        levelThreeAnim.draw(graphics);
        drawImage(graphics, boardImage, boardX, boardY, 20);
        // The life-loss animation is advanced every frame here, paused or not.
        lifeLossAnim.update(frameTime);
        lifeLossAnim.draw(graphics);
        drawTimerLabelFive(graphics);
        // Level three keeps its lives in levelThreeLives, apart from livesLeft, which levels one
        // and two use.
        switch (levelThreeLives) {
            case 1:
                drawImage(graphics, lifeImage, lifeX, lifeY, 20);
                break;
            case 2:
                drawImage(graphics, lifeImage, lifeX, lifeY, 20);
                drawImage(graphics, lifeImage, lifeX + lifeImage.getWidth() + 3, lifeY, 20);
                break;
            case 3:
                drawImage(graphics, lifeImage, lifeX, lifeY, 20);
                drawImage(graphics, lifeImage, lifeX + lifeImage.getWidth() + 3, lifeY, 20);
                drawImage(graphics, lifeImage, lifeX + 2 * (lifeImage.getWidth() + 3), lifeY, 20);
                break;
            default:
                break;
        }
        // Time-out and lost lives go to retry screen 20 before a won round (roundsWon) is looked
        // at.
        if (levelDone) {
            screenState = 20;
            changeState();
        } else if (levelThreeLives <= 0 && lifeLossAnim.framesLeft() == 0) {
            screenState = 20;
            changeState();
        } else if (roundsWon > 0) {
            screenState = 19;
            changeState();
        } else {
            if (timeLeft <= 0) {
                levelDone = true;
            }
        }
    }

    /**
     * Starts a new round without touching levelThreeLives, roundsWon or the clock. Callers that
     * begin the level set those themselves and call resetTimerState.
     */
    private void resetLevelThreeState() {
        sweepStopped = false;
        // Nulling the animation makes the loader build a new one, since it keeps any animation
        // that already exists.
        levelThreeAnim = null;
        loadLevelThreeResources();
        levelThreeAnim.setAnimation(0);
        // Both lines start at direction 0's corner, y 157 and x 12.
        barA1 = 12;
        barB1 = 157;
        barA3 = 80;
        barB4 = 157;
        barA2 = 12;
        barB2 = 157;
        barB3 = 12;
        barB5 = 225;
        rowPattern = 0;
        boardX = 0;
        boardY = 0;
        timerX = 185;
        timerY = 2;
        lifeX = 10;
        lifeY = 5;
        levelDone = false;
    }

    /**
     * Restarts the 60-second clock and its text offset; lives and rounds are left alone.
     */
    private void resetTimerState() {
        timeLeft = 60;
        timeTicks = 0;
        timerTextY = 195;
        timerTextX = 8;
    }

    /**
     * Loads level four: the border, clock and cursor images once, the four arrows on one sprite
     * set, the covers, and the nine tiles of layout boardVariant. slotTypes[i] records the type of
     * the image put in slot i, so the layout tables below define the shuffle. resetLevelFourState
     * must run first to pick the layout.
     */
    private void loadLevelFourResources() {
        if (topBackdrop == null) {
            topBackdrop = ResourceLoader.loadImage(23562);
        }
        if (topBorderImage == null) {
            topBorderImage = ResourceLoader.loadImage(22528);
        }
        if (bottomBorderImage == null) {
            bottomBorderImage = ResourceLoader.loadImage(23552);
        }
        if (clockImage == null) {
            clockImage = ResourceLoader.loadImage(28672);
        }
        if (cursorImage == null) {
            cursorImage = ResourceLoader.loadImage(24579);
        }

        Frame[] swapFrames = ResourceLoader.loadFrames(24577);
        SpriteSet spriteSet1 = ResourceLoader.loadSpriteSet(24576);
        spriteSet1.frames = swapFrames;
        if (leftSwapAnim == null) {
            leftSwapAnim = new Animation();
            leftSwapAnim.spriteSet = spriteSet1;
            leftSwapAnim.setAnimation(0);
        }
        if (rightSwapAnim == null) {
            rightSwapAnim = new Animation();
            rightSwapAnim.spriteSet = spriteSet1;
            rightSwapAnim.setAnimation(0);
        }
        if (upSwapAnim == null) {
            upSwapAnim = new Animation();
            upSwapAnim.spriteSet = spriteSet1;
            upSwapAnim.setAnimation(0);
        }
        if (downSwapAnim == null) {
            downSwapAnim = new Animation();
            downSwapAnim.spriteSet = spriteSet1;
            downSwapAnim.setAnimation(0);
        }
        slotTypes = new byte[10];
        slotOrder = new byte[9];
        tileImages = new Image[10];
        tileBackImages = new Image[9];
        // Cover i is image 23553 + i, the same image as tile type i, so the covers show the solved
        // board before the shuffle is revealed.
        for (int slotIndex = 0; slotIndex < slotOrder.length; slotIndex++) {
            tileBackImages[slotIndex] = ResourceLoader.loadImage(23553 + slotIndex);
            slotOrder[slotIndex] = (byte) slotIndex;
        }
        // each board variant is a different shuffle of the nine tiles
        switch (boardVariant) {
            case 0:
                // Example from layout 0: slot 0 gets image 23558, which is type 5, and must end up
                // holding type 0.
                tileImages[0] = ResourceLoader.loadImage(23558);
                slotTypes[0] = 5;
                tileImages[1] = ResourceLoader.loadImage(23559);
                slotTypes[1] = 6;
                tileImages[2] = ResourceLoader.loadImage(23556);
                slotTypes[2] = 3;
                tileImages[3] = ResourceLoader.loadImage(23561);
                slotTypes[3] = 8;
                tileImages[4] = ResourceLoader.loadImage(23555);
                slotTypes[4] = 2;
                tileImages[5] = ResourceLoader.loadImage(23560);
                slotTypes[5] = 7;
                tileImages[6] = ResourceLoader.loadImage(23554);
                slotTypes[6] = 1;
                tileImages[7] = ResourceLoader.loadImage(23553);
                slotTypes[7] = 0;
                tileImages[8] = ResourceLoader.loadImage(23557);
                slotTypes[8] = 4;
                break;
            case 1:
                tileImages[0] = ResourceLoader.loadImage(23557);
                slotTypes[0] = 4;
                tileImages[1] = ResourceLoader.loadImage(23559);
                slotTypes[1] = 6;
                tileImages[2] = ResourceLoader.loadImage(23560);
                slotTypes[2] = 7;
                tileImages[3] = ResourceLoader.loadImage(23554);
                slotTypes[3] = 1;
                tileImages[4] = ResourceLoader.loadImage(23561);
                slotTypes[4] = 8;
                tileImages[5] = ResourceLoader.loadImage(23553);
                slotTypes[5] = 0;
                tileImages[6] = ResourceLoader.loadImage(23555);
                slotTypes[6] = 2;
                tileImages[7] = ResourceLoader.loadImage(23558);
                slotTypes[7] = 5;
                tileImages[8] = ResourceLoader.loadImage(23556);
                slotTypes[8] = 3;
                break;
            case 2:
                tileImages[0] = ResourceLoader.loadImage(23555);
                slotTypes[0] = 2;
                tileImages[1] = ResourceLoader.loadImage(23560);
                slotTypes[1] = 7;
                tileImages[2] = ResourceLoader.loadImage(23557);
                slotTypes[2] = 4;
                tileImages[3] = ResourceLoader.loadImage(23558);
                slotTypes[3] = 5;
                tileImages[4] = ResourceLoader.loadImage(23559);
                slotTypes[4] = 6;
                tileImages[5] = ResourceLoader.loadImage(23553);
                slotTypes[5] = 0;
                tileImages[6] = ResourceLoader.loadImage(23561);
                slotTypes[6] = 8;
                tileImages[7] = ResourceLoader.loadImage(23554);
                slotTypes[7] = 1;
                tileImages[8] = ResourceLoader.loadImage(23556);
                slotTypes[8] = 3;
                break;
            case 3:
                tileImages[0] = ResourceLoader.loadImage(23561);
                slotTypes[0] = 8;
                tileImages[1] = ResourceLoader.loadImage(23555);
                slotTypes[1] = 2;
                tileImages[2] = ResourceLoader.loadImage(23560);
                slotTypes[2] = 7;
                tileImages[3] = ResourceLoader.loadImage(23557);
                slotTypes[3] = 4;
                tileImages[4] = ResourceLoader.loadImage(23559);
                slotTypes[4] = 6;
                tileImages[5] = ResourceLoader.loadImage(23554);
                slotTypes[5] = 1;
                tileImages[6] = ResourceLoader.loadImage(23558);
                slotTypes[6] = 5;
                tileImages[7] = ResourceLoader.loadImage(23553);
                slotTypes[7] = 0;
                tileImages[8] = ResourceLoader.loadImage(23556);
                slotTypes[8] = 3;
                break;
            case 4:
                tileImages[0] = ResourceLoader.loadImage(23561);
                slotTypes[0] = 8;
                tileImages[1] = ResourceLoader.loadImage(23557);
                slotTypes[1] = 4;
                tileImages[2] = ResourceLoader.loadImage(23560);
                slotTypes[2] = 7;
                tileImages[3] = ResourceLoader.loadImage(23559);
                slotTypes[3] = 6;
                tileImages[4] = ResourceLoader.loadImage(23553);
                slotTypes[4] = 0;
                tileImages[5] = ResourceLoader.loadImage(23556);
                slotTypes[5] = 3;
                tileImages[6] = ResourceLoader.loadImage(23555);
                slotTypes[6] = 2;
                tileImages[7] = ResourceLoader.loadImage(23554);
                slotTypes[7] = 1;
                tileImages[8] = ResourceLoader.loadImage(23558);
                slotTypes[8] = 5;
                break;
            default:
                break;
        }
        // All tiles are taken to be the size of the first one.
        tileW = tileImages[0].getWidth();
        tileH = tileImages[0].getHeight();
    }

    /**
     * Drops level four's objects; the null checks in the loader reload them.
     */
    private void releaseLevelFourResources() {
        leftSwapAnim = null;
        rightSwapAnim = null;
        upSwapAnim = null;
        downSwapAnim = null;
        tileBackImages = null;
        tileImages = null;
        clockImage = null;
        topBackdrop = null;
        bottomBorderImage = null;
        cursorImage = null;
    }

    /**
     * Start values for level four: the cursor on the board's top-left slot (0, 40) with swapSlotB
     * at 0, 90 seconds, nothing matched, paused, and a random layout for the next load.
     */
    private void resetLevelFourState() {
        boardLeft = 0;
        boardTop = 40;
        highlightR = 255;
        highlightG = 0;
        highlightB = 0;
        winDelay = 0;
        frameCount = 0;
        cursorCol = 0;
        cursorRow = 40;
        tileFromX = 0;
        tileFromY = 0;
        swapSlotB = 0;
        matchedPairs = 0;
        fourTimeTicks = 0;
        fourLevelTimer = 90;
        fourTimerTextY = 196;
        fourTimerTextX = 8;
        clockX = 185;
        clockY = 2;
        tileSelected = false;
        levelDone = false;
        tilesRevealed = false;
        paused = true;
        levelFourEnded = false;
        boardVariant = randomInRange(0, 4);
    }

    /**
     * Shows the 90-second clock as minutes and seconds, then counts a tick unless the level has
     * ended. Examples: 75 shows 01:15, 63 shows 01:03, 42 shows 00:42 and 7 shows 00:07. A second
     * is taken on every tenth tick, and only while unpaused.
     */
    private void drawTimerLabel(Graphics graphics) {
        drawImage(graphics, clockImage, clockX, clockY, 20);
        if (fourLevelTimer < 10) {
            drawText(graphics, new StringBuffer("00:0").append(fourLevelTimer).toString(), 120, fourTimerTextY, fourTimerTextX, 20, 4);
        } else if (fourLevelTimer > 69) {
            drawText(graphics, new StringBuffer("01:").append(fourLevelTimer - 60).toString(), 120, fourTimerTextY, fourTimerTextX, 20, 4);
        } else if (fourLevelTimer < 70 && fourLevelTimer >= 60) {
            drawText(graphics, new StringBuffer("01:0").append(fourLevelTimer - 60).toString(), 120, fourTimerTextY, fourTimerTextX, 20, 4);
        } else if (fourLevelTimer < 60) {
            drawText(graphics, new StringBuffer("00:").append(fourLevelTimer).toString(), 120, fourTimerTextY, fourTimerTextX, 20, 4);
        }
        if (!levelFourEnded) {
            if (!paused && fourTimeTicks % 10 == 0 && fourLevelTimer > 0) {
                fourLevelTimer--;
            }
            fourTimeTicks++;
        }
    }

    /**
     * Draws level four. Before 30 unpaused frames have passed, the covers show; while paused,
     * frameCount is held at 0, so the preview starts at the unpause. After that come the nine
     * tiles, the arrows around a selected tile, the cursor and the clock. A solved board ends the
     * level shortly after; a clock at 0 sends it to retry screen 22.
     */
    private void drawLevelFourBoard(Graphics graphics) {
        int x = boardLeft;
        int y = boardTop;
        drawImage(graphics, topBackdrop, 0, 0, 20);
        drawImage(graphics, topBorderImage, 10, 0, 20);
        drawImage(graphics, bottomBorderImage, 0, 310, 20);
        if (frameCount >= 30 && !paused) {
            tilesRevealed = true;
            // The covers are dropped on the second revealed frame, once they are no longer drawn.
            if (frameCount == 31) {
                for (int slotIndex = 0; slotIndex < tileBackImages.length; slotIndex++) {
                    tileBackImages[slotIndex] = null;
                }
            }
            // Slots 0 to 8 are drawn in rows of three, starting a new row at each multiple of 3;
            // scratch slot 9 is left out.
            for (int slotIndex = 0; slotIndex < tileImages.length - 1; slotIndex++) {
                if (slotIndex != 0 && slotIndex % 3 == 0) {
                    y += tileH;
                    x = boardLeft;
                }
                drawImage(graphics, tileImages[slotIndex], x, y, 20);
                x += tileW;
            }
            if (tileSelected) {
                // The down arrow is skipped on the bottom row and the up arrow on the top row;
                // left and right are drawn in every column.
                if (tileFromY < boardTop + 2 * tileH) {
                    downSwapAnim.setX(tileFromX);
                    downSwapAnim.setY(tileFromY + tileH);
                    downSwapAnim.update(frameTime);
                    downSwapAnim.draw(graphics);
                }
                if (tileFromY > boardTop) {
                    upSwapAnim.setX(tileFromX);
                    upSwapAnim.setY(tileFromY - tileH);
                    upSwapAnim.update(frameTime);
                    upSwapAnim.draw(graphics);
                }
                rightSwapAnim.setX(tileFromX + tileW);
                rightSwapAnim.setY(tileFromY);
                rightSwapAnim.update(frameTime);
                rightSwapAnim.draw(graphics);
                leftSwapAnim.setX(tileFromX - tileW);
                leftSwapAnim.setY(tileFromY);
                leftSwapAnim.update(frameTime);
                leftSwapAnim.draw(graphics);
            }
            graphics.setColor(highlightR, highlightG, highlightB);
            if (matchedPairs != slotOrder.length) {
                drawImage(graphics, cursorImage, cursorCol, cursorRow, 20);
            }
            drawTimerLabel(graphics);
            if (fourLevelTimer <= 0) {
                levelDone = true;
            }
        } else {
            if (paused) {
                frameCount = 0;
            }
            for (int slotIndex = 0; slotIndex < tileBackImages.length; slotIndex++) {
                if (slotIndex != 0 && slotIndex % 3 == 0) {
                    y += tileH;
                    x = boardLeft;
                }
                drawImage(graphics, tileBackImages[slotIndex], x, y, 20);
                x += tileW;
            }
        }
        frameCount++;
        // winDelay counts from 0 up past 12, so the level ends on the 14th solved frame.
        if (matchedPairs == slotOrder.length) {
            if (winDelay > 12) {
                levelFourEnded = true;
                screenState = 21;
                changeState();
                return;
            }
            winDelay++;
        }
        // A clock that has run out sends the level to retry screen 22.
        if (levelDone) {
            screenState = 22;
            changeState();
        }
    }

    /**
     * Loads level five: the card on its own set at the cursor, the scenery set once, the pin set
     * with the live pin on spot A, the other-pin and finish animations, and a random first spot.
     * resetLevelFiveState must run first to set the spots and the cursor.
     */
    private void loadLevelFiveResources() {
        cardFrames = ResourceLoader.loadFrames(25601);
        pinSprite = ResourceLoader.loadSpriteSet(25600);
        pinSprite.frames = cardFrames;
        cardSprite = new Animation();
        cardSprite.spriteSet = pinSprite;
        cardSprite.setAnimation(0);
        cardSprite.setX(cursorCol);
        cardSprite.setY(cursorRow);
        if (cardFramesB == null) {
            cardFramesB = ResourceLoader.loadFrames(26625);
            SpriteSet spriteSet = ResourceLoader.loadSpriteSet(26624);
            spriteSet.frames = cardFramesB;
            if (cardAnim == null) {
                cardAnim = new Animation();
                cardAnim.spriteSet = spriteSet;
                cardAnim.setAnimation(0);
            }
        }
        levelFiveFrames = ResourceLoader.loadFrames(27649);
        levelFiveSprite = ResourceLoader.loadSpriteSet(27648);
        levelFiveSprite.frames = levelFiveFrames;
        pinAnim = new Animation();
        pinAnim.spriteSet = levelFiveSprite;
        pinAnim.setAnimation(1);
        pinAnim.setX(pinAX);
        pinAnim.setY(pinAY);
        if (pinAnimAlt == null) {
            pinAnimAlt = new Animation();
            pinAnimAlt.spriteSet = levelFiveSprite;
            pinAnimAlt.setAnimation(2);
        }
        if (finishAnim == null) {
            finishAnim = new Animation();
            finishAnim.spriteSet = levelFiveSprite;
            finishAnim.setAnimation(4);
        }
        // randomInRangeB draws without touching pool B's mask, so the first spot may be any of the
        // four.
        targetSlot = randomInRangeB(0, 3);
    }

    /**
     * Drops level five's objects.
     */
    private void releaseLevelFiveResources() {
        cardFrames = null;
        levelFiveFrames = null;
        cardFramesB = null;
        cardSprite = null;
        cardAnim = null;
        levelFiveFrames = null;
        pinAnim = null;
        pinAnimAlt = null;
        finishAnim = null;
        levelFiveSprite = null;
        pinSprite = null;
    }

    /**
     * Puts the live pin on spot targetSlot. As in level two, the caller zeroes slotTimer first.
     */
    private void moveLevelFiveTarget() {
        switch (targetSlot) {
            case 0:
                if (slotTimer < 20) {
                    pinAnim.setX(pinAX);
                    pinAnim.setY(pinAY);
                }
                break;
            case 1:
                if (slotTimer < 20) {
                    pinAnim.setX(pinBX);
                    pinAnim.setY(pinBY);
                }
                break;
            case 2:
                if (slotTimer < 20) {
                    pinAnim.setX(pinCX);
                    pinAnim.setY(pinCY);
                }
                break;
            case 3:
                if (slotTimer < 20) {
                    pinAnim.setX(pinDX);
                    pinAnim.setY(pinDY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clock of levels three and five; it runs whenever unpaused, like drawCountdownPanel.
     */
    private void drawTimerLabelFive(Graphics graphics) {
        drawImage(graphics, timerImage, timerX, timerY, 20);
        if (timeLeft < 10) {
            drawText(graphics, new StringBuffer("00:0").append(timeLeft).toString(), 120, timerTextY, timerTextX, 20, 4);
        } else {
            drawText(graphics, new StringBuffer("00:").append(timeLeft).toString(), 120, timerTextY, timerTextX, 20, 4);
        }
        if (!paused) {
            if (timeTicks % 10 == 0 && timeLeft > 0) {
                timeLeft--;
            }
            timeTicks++;
        }
    }

    /**
     * Start values for level five. The spots are A (30, 55), B (177, 55), C (12, 195) and D (195,
     * 195), and the card starts at (100, 160). slotTimer and targetSlot both start at 0.
     */
    private void resetLevelFiveState() {
        pinAX = 30;
        pinAY = 55;
        pinBX = 177;
        pinBY = 55;
        pinCX = 12;
        pinCY = 195;
        pinDX = 195;
        pinDY = 195;
        slotTimer = 0;
        boardX = 0;
        boardY = 0;
        cursorCol = 100;
        cursorRow = 160;
        paused = true;
        timerX = 185;
        timerY = 2;
        timeLeft = 60;
        timeTicks = 0;
        timerTextY = 195;
        timerTextX = 8;
        levelDone = false;
        dragLocked = false;
        hitCount = 0;
        missCount = 0;
        finishTriggered = false;
        targetSlot = 0;
        slotTimer = 0;
    }

    /**
     * Draws level five. One Animation draws all six scenery animations by switching its index each
     * time. For 20 frames after the pin moves, the live pin and, depending on the spot, one or
     * more other pins are drawn. Once a placed card's and the pin's animations have played out,
     * finishAnim plays at (76, 155); until then, the pin and card are updated and drawn. The end
     * of finishAnim goes to screen 23, and a miss or time-out goes to 24.
     */
    private void drawLevelFive(Graphics graphics) {
        for (int index = 0; index < 6; index++) {
            cardAnim.setAnimation(index);
            cardAnim.update(frameTime);
            cardAnim.draw(graphics);
        }
        drawImage(graphics, boardImage, boardX, boardY, 20);
        drawTimerLabelFive(graphics);
        if (timeLeft <= 0) {
            levelDone = true;
        }
        slotTimer++;
        if (!paused && !finishTriggered) {
            switch (targetSlot) {
                case 0:
                    if (slotTimer < 20) {
                        pinAnim.setX(pinAX);
                        pinAnim.setY(pinAY);
                        pinAnim.update(frameTime);
                        pinAnim.draw(graphics);
                        pinAnimAlt.setAnimation(2);
                        pinAnimAlt.setX(pinBX);
                        pinAnimAlt.setY(pinBY);
                        pinAnimAlt.update(frameTime);
                        pinAnimAlt.draw(graphics);
                        pinAnimAlt.setAnimation(3);
                        pinAnimAlt.setX(pinCX);
                        pinAnimAlt.setY(pinCY);
                        pinAnimAlt.update(frameTime);
                        pinAnimAlt.draw(graphics);
                    }
                    break;
                case 1:
                    if (slotTimer < 20) {
                        pinAnim.setX(pinBX);
                        pinAnim.setY(pinBY);
                        pinAnim.update(frameTime);
                        pinAnim.draw(graphics);
                        pinAnimAlt.setAnimation(2);
                        pinAnimAlt.setX(pinAX);
                        pinAnimAlt.setY(pinAY);
                        pinAnimAlt.update(frameTime);
                        pinAnimAlt.draw(graphics);
                    }
                    break;
                case 2:
                    if (slotTimer < 20) {
                        pinAnim.setX(pinCX);
                        pinAnim.setY(pinCY);
                        pinAnim.update(frameTime);
                        pinAnim.draw(graphics);
                        pinAnimAlt.setAnimation(3);
                        pinAnimAlt.setX(pinBX);
                        pinAnimAlt.setY(pinBY);
                        pinAnimAlt.update(frameTime);
                        pinAnimAlt.draw(graphics);
                    }
                    break;
                case 3:
                    if (slotTimer < 20) {
                        pinAnim.setX(pinDX);
                        pinAnim.setY(pinDY);
                        pinAnim.update(frameTime);
                        pinAnim.draw(graphics);
                        pinAnimAlt.setAnimation(2);
                        pinAnimAlt.setX(pinCX);
                        pinAnimAlt.setY(pinCY);
                        pinAnimAlt.update(frameTime);
                        pinAnimAlt.draw(graphics);
                        pinAnimAlt.setAnimation(3);
                        pinAnimAlt.setX(pinBX);
                        pinAnimAlt.setY(pinBY);
                        pinAnimAlt.update(frameTime);
                        pinAnimAlt.draw(graphics);
                        pinAnimAlt.setAnimation(3);
                        pinAnimAlt.setX(pinAX);
                        pinAnimAlt.setY(pinAY);
                        pinAnimAlt.update(frameTime);
                        pinAnimAlt.draw(graphics);
                    }
                    break;
                default:
                    break;
            }
        }
        if (finishTriggered && cardSprite.framesLeft() == 0 && pinAnim.framesLeft() == 0) {
            finishAnim.setX(76);
            finishAnim.setY(155);
            finishAnim.update(frameTime);
            finishAnim.draw(graphics);
        } else {
            pinAnim.update(frameTime);
            pinAnim.draw(graphics);
            cardSprite.update(frameTime);
            cardSprite.draw(graphics);
        }
        if (finishAnim.framesLeft() == 0) {
            screenState = 23;
            changeState();
        } else if (missCount > 0) {
            screenState = 24;
            changeState();
        } else if (levelDone) {
            screenState = 24;
            changeState();
        }
    }

    /**
     * Screen 5: heading, scroll text 47 and soft keys.
     */
    private void drawTitleScreen(Graphics graphics) {
        drawBackground(graphics);
        drawText(graphics, "Ratan Ka Rishta", 240, 120, titleY, 17, 1);
        drawScrollText(graphics, 47, 95, 150, 150);
        drawSoftKeys(graphics);
    }

    /**
     * Level intro (27): the level heading, "LEVEL n", and the level's scroll text from
     * levelNameId, which changeState sets.
     */
    private void drawLevelIntro(Graphics graphics) {
        drawBackground(graphics);
        drawText(graphics, stringTable.get(titleStringId), 180, 120, titleY, 17, 5);
        switch (levelIndex) {
            case 0:
                drawText(graphics, "LEVEL 1", 240, 120, 20, 17, 1);
                break;
            case 1:
                drawText(graphics, "LEVEL 2", 240, 120, 20, 17, 1);
                break;
            case 2:
                drawText(graphics, "LEVEL 3", 240, 120, 20, 17, 1);
                break;
            case 3:
                drawText(graphics, "LEVEL 4", 240, 120, 20, 17, 1);
                break;
            case 4:
                drawText(graphics, "LEVEL 5", 240, 120, 20, 17, 1);
                break;
            default:
                break;
        }
        drawScrollText(graphics, levelNameId, 130, 150, 150);
        drawSoftKeys(graphics);
    }

    /**
     * Empties pool A.
     */
    private static void resetRandomPoolA() {
        randomPoolACount = 0;
        randomPoolA = 0;
    }

    /**
     * Returns a value from min to max inclusive. The remainder of nextInt keeps its sign, so
     * Math.abs folds it into 0 to span - 1. Example for 1 to 3: the span is 3, and nextInt -7
     * gives -1, then 1, then 2.
     */
    private static int randomInRange(int min, int max) {
        return Math.abs(random.nextInt() % (max + 1 - min)) + min;
    }

    // Picks a value in [min, max] that was not returned since the pool was last reset.
    private int pickUniqueA(int min, int max) {
        int value;
        do {
            // The pool is emptied once every value in the range has been returned, or at 32, the
            // number of bits in an int; the range must be under 32 values wide for the shift.
            // Example for 10 to 12: after 11 and 10 the mask is 011 and only 12 is accepted; the
            // next call finds a count of 3 and empties the pool first.
            if (randomPoolACount >= 32 || randomPoolACount >= max - min + 1) {
                resetRandomPoolA();
            }
            value = randomInRange(min, max);
        } while ((randomPoolA & 1 << value - min) != 0);
        randomPoolA |= 1 << value - min;
        randomPoolACount++;
        return value;
    }

    private static void resetRandomPoolB() {
        randomPoolBCount = 0;
        randomPoolB = 0;
    }

    /**
     * Same as randomInRange; level five also uses it directly for the first pin spot.
     */
    private static int randomInRangeB(int min, int max) {
        return Math.abs(random.nextInt() % (max + 1 - min)) + min;
    }

    /**
     * Same as pickUniqueA but on pool B; stage four of level one draws 4 to 6 from it.
     */
    private int pickUniqueB(int min, int max) {
        int value;
        do {
            if (randomPoolBCount >= 32 || randomPoolBCount >= max - min + 1) {
                resetRandomPoolB();
            }
            value = randomInRangeB(min, max);
        } while ((randomPoolB & 1 << value - min) != 0);
        randomPoolB |= 1 << value - min;
        randomPoolBCount++;
        return value;
    }

    private static void resetRandomPoolC() {
        randomPoolCCount = 0;
        randomPoolC = 0;
    }

    private static int randomInRangeC(int min, int max) {
        return Math.abs(random.nextInt() % (max + 1 - min)) + min;
    }

    /**
     * Same as pickUniqueA but on pool C; stage two of level one draws 7 to 9 from it.
     */
    private int pickUniqueC(int min, int max) {
        int value;
        do {
            if (randomPoolCCount >= 32 || randomPoolCCount >= max - min + 1) {
                resetRandomPoolC();
            }
            value = randomInRangeC(min, max);
        } while ((randomPoolC & 1 << value - min) != 0);
        randomPoolC |= 1 << value - min;
        randomPoolCCount++;
        return value;
    }

    private static void resetRandomPoolD() {
        randomPoolDCount = 0;
        randomPoolD = 0;
    }

    private static int randomInRangeD(int min, int max) {
        return Math.abs(random.nextInt() % (max + 1 - min)) + min;
    }

    /**
     * Same as pickUniqueA but on pool D; stage one of level one draws 10 to 12 from it.
     */
    private int pickUniqueD(int min, int max) {
        int value;
        do {
            if (randomPoolDCount >= 32 || randomPoolDCount >= max - min + 1) {
                resetRandomPoolD();
            }
            value = randomInRangeD(min, max);
        } while ((randomPoolD & 1 << value - min) != 0);
        randomPoolD |= 1 << value - min;
        randomPoolDCount++;
        return value;
    }

    private static void resetRandomPoolE() {
        randomPoolECount = 0;
        randomPoolE = 0;
    }

    private static int randomInRangeE(int min, int max) {
        return Math.abs(random.nextInt() % (max + 1 - min)) + min;
    }

    /**
     * Same as pickUniqueA but on pool E; stage five of level one draws 13 to 15 from it.
     */
    private int pickUniqueE(int min, int max) {
        int value;
        do {
            if (randomPoolECount >= 32 || randomPoolECount >= max - min + 1) {
                resetRandomPoolE();
            }
            value = randomInRangeE(min, max);
        } while ((randomPoolE & 1 << value - min) != 0);
        randomPoolE |= 1 << value - min;
        randomPoolECount++;
        return value;
    }

    private static void resetRandomPoolF() {
        randomPoolFCount = 0;
        randomPoolF = 0;
    }

    private static int randomInRangeF(int min, int max) {
        return Math.abs(random.nextInt() % (max + 1 - min)) + min;
    }

    /**
     * Same as pickUniqueA but on pool F; stage three of level one draws 16 to 18 from it.
     */
    private int pickUniqueF(int min, int max) {
        int value;
        do {
            if (randomPoolFCount >= 32 || randomPoolFCount >= max - min + 1) {
                resetRandomPoolF();
            }
            value = randomInRangeF(min, max);
        } while ((randomPoolF & 1 << value - min) != 0);
        randomPoolF |= 1 << value - min;
        randomPoolFCount++;
        return value;
    }

    /**
     * Play input, run once a frame on screen 14. Each direction counts when held, or pressed on
     * either of two key codes. Fire unpauses once the title animation ends. Then level one's
     * stages are moved on, a level-two restart is carried out, and the keys are applied to the
     * level in play.
     */
    private void handleInput() {
        boolean upPressed = isUpHeld() || isUpPressed();
        boolean downPressed = isDownHeld() || isDownPressed();
        boolean leftPressed = isLeftHeld() || isLeftPressed();
        boolean rightPressed = isRightHeld() || isRightPressed();
        boolean firePressed = isFireHeld() || isFirePressed();
        // The unpausing press is cleared so it does not also count as a shot or a guess.
        if (firePressed && paused && !titleAnimRunning) {
            paused = false;
            clearKeys();
            firePressed = false;
        }
        if (!paused && startDelay != 0) {
            startDelay--;
        }
        // These checks run every frame in this order: startDelay at 0 makes stage one active
        // again, and each ended stage hands over to the next, so only the first stage not yet
        // ended stays active. Example: with stages one and two ended, stages one and two are
        // switched off and stage three is left on.
        if (startDelay == 0) {
            stageOneActive = true;
            rememberDone = true;
        }
        if (stageOneEnded) {
            stageOneActive = false;
            stageTwoActive = true;
        }
        if (stageTwoEnded) {
            stageTwoActive = false;
            stageThreeActive = true;
        }
        if (stageThreeEnded) {
            stageThreeActive = false;
            stageFourActive = true;
        }
        if (stageFourEnded) {
            stageFourActive = false;
            stageFiveActive = true;
        }
        // The reload comes first, then the reset, which takes the life and clears levelTwoRestart.
        if (levelIndex == 1 && levelTwoRestart) {
            loadLevelTwoResources();
            resetLevelTwoState();
        }
        switch (levelIndex) {
            case 0:
                // Picks a candidate for the current stage whenever its animation is not running,
                // at the start and each time a candidate has run out. Each stage's pool goes
                // through its three candidates before repeating.
                if (stageOneActive) {
                    if (!stageOneEnded && !stageOneAnimRunning) {
                        choiceA = pickUniqueD(10, 12);
                        blinking = false;
                        switch (choiceA) {
                            case 10:
                                stageOneAnim.setAnimation(10);
                                stageOneAnim.setX(0);
                                break;
                            case 11:
                                stageOneAnim.setAnimation(11);
                                stageOneAnim.setX(0);
                                break;
                            case 12:
                                stageOneAnim.setAnimation(12);
                                stageOneAnim.setX(0);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (stageTwoActive) {
                    if (!stageTwoEnded && !stageTwoAnimRunning) {
                        choiceB = pickUniqueC(7, 9);
                        blinking = false;
                        switch (choiceB) {
                            case 7:
                                stageTwoAnim.setAnimation(7);
                                stageTwoAnim.setX(0);
                                break;
                            case 8:
                                stageTwoAnim.setAnimation(8);
                                stageTwoAnim.setX(0);
                                break;
                            case 9:
                                stageTwoAnim.setAnimation(9);
                                stageTwoAnim.setX(0);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (stageThreeActive) {
                    if (!stageThreeEnded && !stageThreeAnimRunning) {
                        choiceC = pickUniqueF(16, 18);
                        blinking = false;
                        switch (choiceC) {
                            case 16:
                                stageThreeAnim.setAnimation(16);
                                stageThreeAnim.setX(0);
                                break;
                            case 17:
                                stageThreeAnim.setAnimation(17);
                                stageThreeAnim.setX(0);
                                break;
                            case 18:
                                stageThreeAnim.setAnimation(18);
                                stageThreeAnim.setX(0);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (stageFourActive) {
                    if (!stageFourEnded && !stageFourAnimRunning) {
                        choiceD = pickUniqueB(4, 6);
                        blinking = false;
                        switch (choiceD) {
                            case 4:
                                stageFourAnim.setAnimation(4);
                                stageFourAnim.setX(0);
                                break;
                            case 5:
                                stageFourAnim.setAnimation(5);
                                stageFourAnim.setX(0);
                                break;
                            case 6:
                                stageFourAnim.setAnimation(6);
                                stageFourAnim.setX(0);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (stageFiveActive && !stageFiveEnded && !stageFiveAnimRunning) {
                    choiceE = pickUniqueE(13, 15);
                    blinking = false;
                    switch (choiceE) {
                        case 13:
                            stageFiveAnim.setAnimation(13);
                            stageFiveAnim.setX(0);
                            break;
                        case 14:
                            stageFiveAnim.setAnimation(14);
                            stageFiveAnim.setX(0);
                            break;
                        case 15:
                            stageFiveAnim.setAnimation(15);
                            stageFiveAnim.setX(0);
                            break;
                        default:
                            break;
                    }
                }
                // A press in level one checks the active stage: a matching candidate over the
                // player ends the stage, and anything else costs a life.
                if (firePressed) {
                    clearKeys();
                    if (stageOneActive) {
                        if (stageOneAnim.intersects(playerAnim)) {
                            // poseChoice (1 to 3) names the pose shown at the start, and
                            // each stage has one matching candidate for choices 1/2/3: stage one
                            // 11/12/10, stage two 8/7/9, stage three 16/17/18, stage four 4/5/6,
                            // stage five 13/14/15. A match ends the stage with its closing
                            // animation, here 10/11/12 to 25/26/27.
                            if (poseChoice == 1 && choiceA == 11 || poseChoice == 2 && choiceA == 12
                                    || poseChoice == 3 && choiceA == 10) {
                                stageOneEnded = true;
                                switch (choiceA) {
                                    case 10:
                                        stageOneAnim.setAnimation(25);
                                        stageOneAnim.setX(0);
                                        break;
                                    case 11:
                                        stageOneAnim.setAnimation(26);
                                        stageOneAnim.setX(0);
                                        break;
                                    case 12:
                                        stageOneAnim.setAnimation(27);
                                        stageOneAnim.setX(0);
                                        break;
                                    default:
                                        break;
                                }
                                // The stage's end is picked up by the flag chain in the next
                                // frame.
                                return;
                            }
                            // A wrong candidate over the player costs a life. The life-loss
                            // animation is put over the rightmost icon, the stage blinks, and
                            // livesLeft drops. Example: with 2 lives the animation sits at lifeX +
                            // width + 3 and one life remains. With no lives left, screen 16
                            // follows once the animation has ended.
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        } else {
                            // A press with nothing over the player is handled as the same miss.
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        }
                    } else if (stageTwoActive) {
                        // Stage two follows the same rules, with its own candidates and end
                        // animations 22 to 24.
                        if (stageTwoAnim.intersects(playerAnim)) {
                            if (poseChoice == 1 && choiceB == 8 || poseChoice == 2 && choiceB == 7
                                    || poseChoice == 3 && choiceB == 9) {
                                stageTwoEnded = true;
                                switch (choiceB) {
                                    case 7:
                                        stageTwoAnim.setAnimation(22);
                                        stageTwoAnim.setX(0);
                                        break;
                                    case 8:
                                        stageTwoAnim.setAnimation(23);
                                        stageTwoAnim.setX(0);
                                        break;
                                    case 9:
                                        stageTwoAnim.setAnimation(24);
                                        stageTwoAnim.setX(0);
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        } else {
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        }
                    } else if (stageThreeActive) {
                        // Stage three follows the same rules, with end animations 31 to 33.
                        if (stageThreeAnim.intersects(playerAnim)) {
                            if (poseChoice == 1 && choiceC == 16 || poseChoice == 2 && choiceC == 17
                                    || poseChoice == 3 && choiceC == 18) {
                                stageThreeEnded = true;
                                switch (choiceC) {
                                    case 16:
                                        stageThreeAnim.setAnimation(31);
                                        stageThreeAnim.setX(0);
                                        break;
                                    case 17:
                                        stageThreeAnim.setAnimation(32);
                                        stageThreeAnim.setX(0);
                                        break;
                                    case 18:
                                        stageThreeAnim.setAnimation(33);
                                        stageThreeAnim.setX(0);
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        } else {
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        }
                    } else if (stageFourActive) {
                        // Stage four follows the same rules, with end animations 19 to 21.
                        if (stageFourAnim.intersects(playerAnim)) {
                            if (poseChoice == 1 && choiceD == 4 || poseChoice == 2 && choiceD == 5
                                    || poseChoice == 3 && choiceD == 6) {
                                stageFourEnded = true;
                                switch (choiceD) {
                                    case 4:
                                        stageFourAnim.setAnimation(19);
                                        stageFourAnim.setX(0);
                                        break;
                                    case 5:
                                        stageFourAnim.setAnimation(20);
                                        stageFourAnim.setX(0);
                                        break;
                                    case 6:
                                        stageFourAnim.setAnimation(21);
                                        stageFourAnim.setX(0);
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        } else {
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        }
                    } else if (stageFiveActive) {
                        // Stage five follows the same rules, with end animations 28 to 30.
                        if (stageFiveAnim.intersects(playerAnim)) {
                            if (poseChoice == 1 && choiceE == 13 || poseChoice == 2 && choiceE == 14
                                    || poseChoice == 3 && choiceE == 15) {
                                stageFiveEnded = true;
                                switch (choiceE) {
                                    case 13:
                                        stageFiveAnim.setAnimation(28);
                                        stageFiveAnim.setX(0);
                                        break;
                                    case 14:
                                        stageFiveAnim.setAnimation(29);
                                        stageFiveAnim.setX(0);
                                        break;
                                    case 15:
                                        stageFiveAnim.setAnimation(30);
                                        stageFiveAnim.setX(0);
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        } else {
                            if (livesLeft <= 0) {
                                if (!lifeLossRunning) {
                                    screenState = 16;
                                    changeState();
                                }
                            } else {
                                blinking = true;
                                lifeLossAnim.setAnimation(0);
                                lifeLossAnim.setY(lifeY);
                                switch (livesLeft) {
                                    case 1:
                                        lifeLossAnim.setX(lifeX);
                                        break;
                                    case 2:
                                        lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                        break;
                                    case 3:
                                        lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                        break;
                                    default:
                                        break;
                                }
                                if (livesLeft > 0) {
                                    livesLeft--;
                                }
                            }
                        }
                    }
                }
                break;
            // Level two: once the target has held its slot for 20 frames, it moves to a new slot
            // from pool A. A slot is drawn again while the target would land on the aimed slot
            // where the marker sits. Example: with the aim on slot 2, a draw of 2 is rejected.
            case 1:
                if (!paused) {
                    if (holdTicks > 20) {
                        boolean placed = false;
                        while (!placed) {
                            placed = true;
                            targetIndex = pickUniqueA(0, 4);
                            holdTicks = 0;
                            moveLevelTwoTarget();
                            if (missAnim.intersects(targetAnim)) {
                                placed = false;
                            }
                        }
                    }
                    // Left steps the aim one slot left, wrapping from 0 round to 4, and the marker
                    // moves with it.
                    if (leftPressed) {
                        clearKeys();
                        if (hitAnim.animIndex == 4) {
                            hitAnim.setAnimation(3);
                            missAnim.setX(targetXs[3]);
                            missAnim.setY(targetYs[3]);
                        } else if (hitAnim.animIndex == 3) {
                            hitAnim.setAnimation(2);
                            missAnim.setX(targetXs[2]);
                            missAnim.setY(targetYs[2]);
                        } else if (hitAnim.animIndex == 2) {
                            hitAnim.setAnimation(1);
                            missAnim.setX(targetXs[1]);
                            missAnim.setY(targetYs[1]);
                        } else if (hitAnim.animIndex == 1) {
                            hitAnim.setAnimation(0);
                            missAnim.setX(targetXs[0]);
                            missAnim.setY(targetYs[0]);
                        } else if (hitAnim.animIndex == 0) {
                            hitAnim.setAnimation(4);
                            missAnim.setX(targetXs[4]);
                            missAnim.setY(targetYs[4]);
                        }
                    }
                    // Right steps the aim one slot right, wrapping from 4 round to 0.
                    if (rightPressed) {
                        clearKeys();
                        if (hitAnim.animIndex == 0) {
                            hitAnim.setAnimation(1);
                            missAnim.setX(targetXs[1]);
                            missAnim.setY(targetYs[1]);
                        } else if (hitAnim.animIndex == 1) {
                            hitAnim.setAnimation(2);
                            missAnim.setX(targetXs[2]);
                            missAnim.setY(targetYs[2]);
                        } else if (hitAnim.animIndex == 2) {
                            hitAnim.setAnimation(3);
                            missAnim.setX(targetXs[3]);
                            missAnim.setY(targetYs[3]);
                        } else if (hitAnim.animIndex == 3) {
                            hitAnim.setAnimation(4);
                            missAnim.setX(targetXs[4]);
                            missAnim.setY(targetYs[4]);
                        } else if (hitAnim.animIndex == 4) {
                            hitAnim.setAnimation(0);
                            missAnim.setX(targetXs[0]);
                            missAnim.setY(targetYs[0]);
                        }
                    }
                    // Fire turns aim 0 to 4 into shot animation 6 to 10 and sets fireRequested;
                    // drawLevelTwo judges the shot once that animation has played out. The
                    // life-loss animation is placed over the rightmost icon now, in case the shot
                    // misses.
                    if (firePressed) {
                        clearKeys();
                        if (hitAnim.animIndex == 0) {
                            hitAnim.setAnimation(6);
                            fireRequested = true;
                        } else if (hitAnim.animIndex == 1) {
                            hitAnim.setAnimation(7);
                            fireRequested = true;
                        } else if (hitAnim.animIndex == 2) {
                            hitAnim.setAnimation(8);
                            fireRequested = true;
                        } else if (hitAnim.animIndex == 3) {
                            hitAnim.setAnimation(9);
                            fireRequested = true;
                        } else if (hitAnim.animIndex == 4) {
                            hitAnim.setAnimation(10);
                            fireRequested = true;
                        }
                        if (!levelTwoRestart) {
                            lifeLossAnim.setAnimation(0);
                            lifeLossAnim.setY(lifeY);
                            switch (livesLeft) {
                                case 1:
                                    lifeLossAnim.setX(lifeX);
                                    break;
                                case 2:
                                    lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                    break;
                                case 3:
                                    lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            // Level three acts only while unpaused; the animation is advanced here, and
            // drawLevelThree only draws it.
            case 2:
                if (!paused) {
                    levelThreeAnim.update(frameTime);
                    // Any animation other than 1 that runs out costs a life. The animation played
                    // over a life icon is parked on the rightmost remaining icon before
                    // levelThreeLives drops.
                    if (levelThreeAnim.animIndex != 1 && levelThreeAnim.framesLeft() == 0) {
                        lifeLossAnim.setAnimation(0);
                        lifeLossAnim.setY(lifeY);
                        switch (levelThreeLives) {
                            case 1:
                                lifeLossAnim.setX(lifeX);
                                break;
                            case 2:
                                lifeLossAnim.setX(lifeX + lifeImage.getWidth() + 3);
                                break;
                            case 3:
                                lifeLossAnim.setX(lifeX + 2 * (lifeImage.getWidth() + 3));
                                break;
                            default:
                                break;
                        }
                        levelThreeLives--;
                    }
                    // Animation 1 finishing is the won round. drawLevelThree sends any positive
                    // roundsWon to screen 19, which unlocks level four.
                    if (levelThreeAnim.animIndex == 1 && levelThreeAnim.framesLeft() == 0) {
                        roundsWon++;
                    }
                    // Any finished animation starts a new round and the method returns, so this
                    // frame's fire is not taken as a shot on the new round.
                    if (levelThreeAnim.framesLeft() == 0) {
                        levelThreeAnim.setAnimation(0);
                        resetLevelThreeState();
                        return;
                    }
                    // Only the idle animation (0) takes a shot. sweepStopped stops the sweep in
                    // drawLevelThree, so the lines stay where they were hit.
                    if (firePressed && levelThreeAnim.animIndex == 0) {
                        clearKeys();
                        sweepStopped = true;
                        // The hit window is the two lines crossing at x 44 and y 189. Example: in
                        // direction 0 both lines get there after 8 frames (12 + 32 and 157 + 32).
                        // A shot with both lines short of those values plays animation 3, and any
                        // other miss plays 2; both cost a life when they end.
                        if (barA2 == 44 && barB1 == 189 || barA2 == 46 && barB1 == 188) {
                            levelThreeAnim.setAnimation(1);
                        } else if (barA2 < 44 && barB1 < 188) {
                            levelThreeAnim.setAnimation(3);
                        } else {
                            levelThreeAnim.setAnimation(2);
                        }
                    }
                }
                break;
            // Level four takes keys only once the tiles are revealed. Fire selects a tile or, with
            // one already selected, swaps it with the cursor's tile.
            case 3:
                if (firePressed && tilesRevealed) {
                    clearKeys();
                    if (tileSelected) {
                        // slot 9 is scratch space for the swap
                        tileImages[9] = tileImages[swapSlotA];
                        tileImages[swapSlotA] = tileImages[swapSlotB];
                        tileImages[swapSlotB] = tileImages[9];
                        slotTypes[9] = slotTypes[swapSlotA];
                        slotTypes[swapSlotA] = slotTypes[swapSlotB];
                        slotTypes[swapSlotB] = slotTypes[9];
                        highlightR = 255;
                        highlightG = 0;
                        highlightB = 0;
                        // The match count is rebuilt from slot 0 up to the first slot whose type
                        // is out of place. Example: types 0, 1, 2, 5 and so on give matchedPairs
                        // 3.
                        matchedPairs = 0;
                        for (int slotIndex = 0; slotIndex < slotOrder.length && slotTypes[slotIndex] == slotOrder[slotIndex]; slotIndex++) {
                            matchedPairs++;
                        }
                        tileSelected = false;
                    } else {
                        // The first press marks the cursor's slot and pixel position as the source
                        // and turns the highlight green.
                        swapSlotA = swapSlotB;
                        tileFromX = cursorCol;
                        tileFromY = cursorRow;
                        highlightR = 0;
                        highlightG = 255;
                        highlightB = 0;
                        tileSelected = true;
                    }
                }
                if (upPressed && tilesRevealed) {
                    clearKeys();
                    // Moves keep the cursor on the board. With a tile selected, up and down stay
                    // in its column and left and right in its row, and the cursor may not pass the
                    // neighbouring tile, so the swap partner is the tile itself or an adjacent
                    // one. Example: with 60 px tiles on rows 40, 100 and 160 and the tile selected
                    // at 160, up reaches 100 but no further, since 100 is not above 160 - 60.
                    if (cursorRow > boardTop && (!tileSelected || cursorRow > tileFromY - tileH && cursorCol > tileFromX - tileW && cursorCol < tileFromX + tileW)) {
                        cursorRow -= tileH;
                        swapSlotB -= 3;
                    }
                }
                if (downPressed && tilesRevealed) {
                    clearKeys();
                    if (cursorRow < boardTop + 2 * tileH && (!tileSelected || cursorRow < tileFromY + tileH && cursorCol > tileFromX - tileW && cursorCol < tileFromX + tileW)) {
                        cursorRow += tileH;
                        swapSlotB += 3;
                    }
                }
                if (leftPressed && tilesRevealed) {
                    clearKeys();
                    if (cursorCol > boardLeft && (!tileSelected || cursorCol > tileFromX - tileW && cursorRow > tileFromY - tileH && cursorRow < tileFromY + tileH)) {
                        cursorCol -= tileW;
                        swapSlotB--;
                    }
                }
                if (rightPressed && tilesRevealed) {
                    clearKeys();
                    // Right uses the same bounds as the other directions, written as a nested
                    // check.
                    if (cursorCol < boardLeft + 2 * tileW) {
                        if (tileSelected) {
                            if (cursorCol < tileFromX + tileW && cursorRow > tileFromY - tileH && cursorRow < tileFromY + tileH) {
                                cursorCol += tileW;
                                swapSlotB++;
                            }
                        } else {
                            cursorCol += tileW;
                            swapSlotB++;
                        }
                    }
                }
                break;
            // Level five: up and down are dropped while the title animation runs.
            case 4:
                if (titleAnimRunning) {
                    if (upPressed) {
                        return;
                    }
                    if (downPressed) {
                        return;
                    }
                }
                if (!paused) {
                    // Once the pin has stood for 20 frames, it moves to a spot from pool A,
                    // emptied first so that any spot may come up; a spot under the card is drawn
                    // again.
                    if (!finishTriggered && slotTimer > 20) {
                        boolean placed = false;
                        resetRandomPoolA();
                        while (!placed) {
                            placed = true;
                            targetSlot = pickUniqueA(0, 3);
                            slotTimer = 0;
                            moveLevelFiveTarget();
                            CollisionRect hitRect = new CollisionRect(cardSprite.x, cardSprite.y, cardSprite.frameWidth(0), cardSprite.frameHeight(0), 3);
                            if (pinAnim.intersectsRect(hitRect)) {
                                placed = false;
                            }
                        }
                    }
                    // The card moves in one direction per frame, checked in the order up, down,
                    // left, right: 9 px vertically and 10 px across, kept on screen using the
                    // card's frame size. Example: at row 5, up is refused, since 5 is under 9.
                    if (!dragLocked) {
                        if (upPressed) {
                            if (cursorRow >= 9) {
                                cursorRow -= 9;
                            }
                        } else if (downPressed) {
                            if (cursorRow <= 324 - cardSprite.frameHeight(0)) {
                                cursorRow += 9;
                            }
                        } else if (leftPressed) {
                            if (cursorCol >= 10) {
                                cursorCol -= 10;
                            }
                        } else if (rightPressed && cursorCol <= 235 - cardSprite.frameWidth(0)) {
                            cursorCol += 10;
                        }
                        cardSprite.setX(cursorCol);
                        cardSprite.setY(cursorRow);
                    }
                    // The card's rectangle at its current place is tested against the live pin.
                    CollisionRect hitRect2 = new CollisionRect(cardSprite.x, cardSprite.y, cardSprite.frameWidth(0), cardSprite.frameHeight(0), 3);
                    // A free card touching the pin locks on, is centred on the pin and shows
                    // animation 1. Example: a card 20 wide and a pin at x 30 that is 40 wide give
                    // cursorCol = -10 + 30 + 20 = 40.
                    if (cardSprite != null && pinAnim != null && !dragLocked && cardSprite.animIndex == 0 && pinAnim.intersectsRect(hitRect2)) {
                        clearKeys();
                        dragLocked = true;
                        // snap the card onto the centre of the pin
                        cursorCol = -cardSprite.frameWidth(0) / 2 + pinAnim.x + pinAnim.frameWidth(0) / 2;
                        cursorRow = -cardSprite.frameHeight(0) / 2 + pinAnim.y + pinAnim.frameHeight(0) / 2;
                        cardSprite.setAnimation(1);
                        cardSprite.setX(cursorCol);
                        cardSprite.setY(cursorRow);
                    }
                    // When the pin moves away the card is freed: after its animation 2 has played
                    // out, or at once while it shows animation 1, which also returns it to 0.
                    if (cardSprite != null && !pinAnim.intersectsRect(hitRect2) && cardSprite.animIndex == 2 && cardSprite.framesLeft() == 0) {
                        dragLocked = false;
                    }
                    if (cardSprite != null && !pinAnim.intersectsRect(hitRect2) && cardSprite.animIndex == 1) {
                        dragLocked = false;
                        cardSprite.setAnimation(0);
                    }
                    // Fire with the card free and off the pin counts as a miss. Fire with the card
                    // locked in animation 1 places it, starting card animation 2, pin animation 5
                    // and the finish sequence.
                    if (firePressed) {
                        if (cardSprite != null && !dragLocked && !pinAnim.intersectsRect(hitRect2)) {
                            missCount++;
                        }
                        if (cardSprite != null && dragLocked && cardSprite.animIndex == 1) {
                            hitCount++;
                            finishTriggered = true;
                            cardSprite.setAnimation(2);
                            pinAnim.setAnimation(5);
                        }
                        clearKeys();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads what every level needs (the board, clock and life images and the title animation),
     * then the level's own objects, and clears the loader's cache. changeState calls it when
     * entering play.
     */
    private void loadLevelResources() {
        if (boardImage == null) {
            boardImage = ResourceLoader.loadImage(5122);
        }
        if (timerImage == null) {
            timerImage = ResourceLoader.loadImage(8192);
        }
        if (lifeImage == null) {
            lifeImage = ResourceLoader.loadImage(8193);
        }
        Frame[] introAnimFrames = ResourceLoader.loadFrames(6147);
        SpriteSet introAnimSpriteSet = ResourceLoader.loadSpriteSet(6145);
        introAnimSpriteSet.frames = introAnimFrames;
        if (titleAnim == null) {
            titleAnim = new Animation();
            titleAnim.spriteSet = introAnimSpriteSet;
            titleAnim.setAnimation(0);
        }
        switch (levelIndex) {
            case 0:
                loadLevelOneResources();
                break;
            case 1:
                loadLevelTwoResources();
                break;
            case 2:
                loadLevelThreeResources();
                break;
            case 3:
                loadLevelFourResources();
                break;
            case 4:
                loadLevelFiveResources();
                break;
            default:
                break;
        }
        ResourceLoader.clearCache();
    }

    /**
     * Loads the menu images that are not already held.
     */
    private static void loadMenuImages() {
        if (backdropImage == null) {
            backdropImage = ResourceLoader.loadImage(1045);
        }
        if (selectedMarker == null) {
            selectedMarker = ResourceLoader.loadImage(1043);
        }
        if (unselectedMarker == null) {
            unselectedMarker = ResourceLoader.loadImage(1042);
        }
        if (selectedRadio == null) {
            selectedRadio = ResourceLoader.loadImage(1047);
        }
        if (unselectedRadio == null) {
            unselectedRadio = ResourceLoader.loadImage(1046);
        }
    }

    /**
     * Also drops cardBottomImage, which the splash loads for screen 2.
     */
    private static void releaseMenuImages() {
        selectedMarker = null;
        unselectedMarker = null;
        selectedRadio = null;
        unselectedRadio = null;
        backdropImage = null;
        cardBottomImage = null;
    }

    /**
     * Loads the ending animation, keeping it if it already exists.
     */
    private void loadEndingAnim() {
        Frame[] introAnimFrames = ResourceLoader.loadFrames(1028);
        SpriteSet introAnimSpriteSet = ResourceLoader.loadSpriteSet(1024);
        introAnimSpriteSet.frames = introAnimFrames;
        if (endingAnim == null) {
            endingAnim = new Animation();
            endingAnim.spriteSet = introAnimSpriteSet;
            endingAnim.setAnimation(0);
        }
    }

    private void releaseEndingAnim() {
        endingAnim = null;
    }

    /**
     * A white fill, then the backdrop at backdropX, backdropY; the menu images must be loaded.
     */
    private static void drawBackground(Graphics graphics) {
        graphics.setColor(-1);
        graphics.fillRect(0, 0, 240, 320);
        drawImage(graphics, backdropImage, backdropX, backdropY, 20);
    }

    /**
     * Splash sequence by introFrame: frames 1 to 30 show one centred image, 31 to 60 show three
     * images, and 61 to 90 show the logo with a growing red bar. After that the splash images are
     * dropped, the card images are loaded and screen 1 begins. The counter is raised between the
     * first phase check and the rest, so those later checks see the new value.
     */
    private void drawSplash(Graphics graphics) {
        if (introFrame > 0 && introFrame <= 30) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            drawImage(graphics, introImage1, 120 - introImage1.getWidth() / 2, 160 - introImage1.getHeight() / 2, 20);
        }
        introFrame++;
        if (introFrame > 30 && introFrame <= 60) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            drawImage(graphics, introImage2, 120 - introImage2.getWidth() / 2, 27, 20);
            drawImage(graphics, introImage3, 120 - introImage3.getWidth() / 2, 209, 20);
            drawImage(graphics, introImage4, 120 - introImage4.getWidth() / 2, 117, 20);
        }
        if (introFrame > 60 && introFrame <= 90) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            drawImage(graphics, logoImage, 120 - logoImage.getWidth() / 20, 160 - logoImage.getHeight() / 2, 17);
            // loading bar
            graphics.setColor(-1);
            graphics.fillRect(10, 250, 220, 7);
            graphics.fillRect(10, 255, 220, 1);
            graphics.setColor(16711680);
            graphics.fillRect(10, 250, loadingBarWidth - 13, 7);
            loadingBarWidth += 8;
        }
        if (introFrame > 90) {
            logoImage = null;
            introImage1 = null;
            introImage2 = null;
            introImage3 = null;
            introImage4 = null;
            if (cardTopImage == null) {
                cardTopImage = ResourceLoader.loadImage(1049);
            }
            if (cardBottomImage == null) {
                cardBottomImage = ResourceLoader.loadImage(1048);
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            introFrame = 0;
            screenState = 1;
            changeState();
        }
        // The menu images are loaded at frame 60, ahead of the menus.
        if (introFrame == 60) {
            loadMenuImages();
        }
    }

    /**
     * Text screens: screen 1 shows its heading; 7, 12 and 28 show prompt string 6, 5 or 7; 9 to 11
     * show the heading and scroll text 39 to 41. The soft keys are drawn last.
     */
    private void drawTextScreen(Graphics graphics) {
        drawBackground(graphics);
        if (screenState == 1) {
            drawText(graphics, stringTable.get(titleStringId), 180, 120, titleY, 17, 5);
        } else {
            switch (screenState) {
                case 7:
                    levelNameId = 6;
                    drawText(graphics, stringTable.get(levelNameId), 120, 120, titleY, 17, 4);
                    break;
                case 9:
                    levelNameId = 39;
                    drawText(graphics, stringTable.get(titleStringId), 240, 120, 23, 17, 5);
                    drawScrollText(graphics, 39, 95, 150, 150);
                    break;
                case 10:
                    levelNameId = 40;
                    drawText(graphics, stringTable.get(titleStringId), 240, 120, 23, 17, 5);
                    drawScrollText(graphics, 40, 95, 150, 150);
                    break;
                case 11:
                    levelNameId = 41;
                    drawText(graphics, stringTable.get(titleStringId), 240, 120, 23, 17, 5);
                    drawScrollText(graphics, 41, 95, 150, 150);
                    break;
                case 12:
                    levelNameId = 5;
                    drawText(graphics, stringTable.get(levelNameId), 120, 120, titleY, 17, 4);
                    break;
                case 28:
                    levelNameId = 7;
                    drawText(graphics, stringTable.get(levelNameId), 120, 120, titleY, 17, 4);
                    break;
                default:
                    break;
            }
        }
        drawSoftKeys(graphics);
    }

    /**
     * List screens. Each row is 30 px below the last, with selectedRadio as the marker on the
     * highlighted row. The main menu starts its markers at 60, and the options and in-game menus
     * start theirs at 130. Row string 35 gets the on or off label (37 or 38) from soundEnabled.
     */
    private void drawMenuList(Graphics graphics) {
        drawBackground(graphics);
        if (screenState == 3) {
            int markerY = 60;
            if (selectedIndex < 7) {
                for (int index = 0; index <= listLastId - listFirstId; index++) {
                    if (index == selectedIndex) {
                        drawImage(graphics, selectedRadio, 120, markerY, 17);
                        drawFont(graphics, stringTable.get(listFirstId + index), 120, listY + index * 30, 17, 5);
                    } else {
                        drawImage(graphics, unselectedRadio, 120, markerY, 17);
                        drawFont(graphics, stringTable.get(listFirstId + index), 120, listY + index * 30, 17, 5);
                    }
                    markerY += 30;
                }
            }
        } else if (screenState == 8) {
            int markerY = 130;
            for (int index = 0; index <= listLastId - listFirstId; index++) {
                if (listFirstId + index == 35) {
                    if (index == selectedIndex) {
                        drawImage(graphics, selectedRadio, 120, markerY, 17);
                        drawFont(graphics, stringTable.get(listFirstId + index) + " " + stringTable.get(soundEnabled ? 37 : 38), 120, listY + index * 30 - 4, 17, 4);
                    } else {
                        drawImage(graphics, unselectedRadio, 120, markerY, 17);
                        drawFont(graphics, stringTable.get(listFirstId + index) + " " + stringTable.get(soundEnabled ? 37 : 38), 120, listY + index * 30 - 4, 17, 4);
                    }
                } else if (index == selectedIndex) {
                    drawImage(graphics, selectedRadio, 120, markerY, 17);
                    drawFont(graphics, stringTable.get(listFirstId + index), 120, listY + index * 30 - 4, 17, 4);
                } else {
                    drawImage(graphics, unselectedRadio, 120, markerY, 17);
                    drawFont(graphics, stringTable.get(listFirstId + index), 120, listY + index * 30 - 4, 17, 4);
                }
                markerY += 30;
            }
        } else if (screenState == 13) {
            int markerY = 130;
            for (int index = 0; index <= listLastId - listFirstId; index++) {
                if (listFirstId + index == 35) {
                    if (index == selectedIndex) {
                        drawImage(graphics, selectedRadio, 120, markerY, 17);
                        drawFont(graphics, stringTable.get(listFirstId + index) + " " + stringTable.get(soundEnabled ? 37 : 38), 120, listY + index * 30, 17, 5);
                    } else {
                        drawImage(graphics, unselectedRadio, 120, markerY, 17);
                        drawFont(graphics, stringTable.get(listFirstId + index) + " " + stringTable.get(soundEnabled ? 37 : 38), 120, listY + index * 30, 17, 5);
                    }
                } else if (index == selectedIndex) {
                    drawImage(graphics, selectedRadio, 120, markerY, 17);
                    drawFont(graphics, stringTable.get(listFirstId + index), 120, listY + index * 30, 17, 5);
                } else {
                    drawImage(graphics, unselectedRadio, 120, markerY, 17);
                    drawFont(graphics, stringTable.get(listFirstId + index), 120, listY + index * 30, 17, 5);
                }
                markerY += 30;
            }
        }
        drawSoftKeys(graphics);
    }

    /**
     * Level list: one row per gameOrder entry, 30 px apart, with lock icons for rows beyond
     * unlockedLevels.
     */
    private void drawLevelList(Graphics graphics) {
        drawBackground(graphics);
        drawImage(graphics, backdropImage, backdropX, backdropY, 20);
        int markerY = 100;
        drawText(graphics, "LEVELS", 160, 90, 60, 20, 5);
        if (gameCount > 0) {
            for (int index = 0; index < gameCount; index++) {
                // locked levels get a lock icon
                if (unlockedLevels < 2) {
                    // Example: unlockedLevels 2 marks the rows at lockY + 30, + 60 and + 90,
                    // levels three to five.
                    drawImage(graphics, lockImage, lockX, lockY, 20);
                }
                if (unlockedLevels < 3) {
                    drawImage(graphics, lockImage, lockX, lockY + 30, 20);
                }
                if (unlockedLevels < 4) {
                    drawImage(graphics, lockImage, lockX, lockY + 60, 20);
                }
                if (unlockedLevels < 5) {
                    drawImage(graphics, lockImage, lockX, lockY + 90, 20);
                }
                if (index == selectedIndex) {
                    drawImage(graphics, selectedMarker, 120, markerY, 17);
                    drawFont(graphics, stringTable.get(gameOrder[index]), 120, listY + index * 30 - 2, 17, 4);
                } else {
                    drawImage(graphics, unselectedMarker, 120, markerY, 17);
                    drawFont(graphics, stringTable.get(gameOrder[index]), 120, listY + index * 30 - 2, 17, 4);
                }
                markerY += 30;
            }
        } else {
            drawFont(graphics, "NO GAMES INCLUDED", 120, 160, 17, 1);
        }
        drawSoftKeys(graphics);
    }

    /**
     * Card screen (2): a white fill, the backdrop, both card images and the soft keys.
     */
    private void drawCardScreen(Graphics graphics) {
        graphics.setColor(-1);
        graphics.fillRect(0, 0, 240, 320);
        drawBackground(graphics);
        drawImage(graphics, cardTopImage, cardTopX, cardTopY, 20);
        drawImage(graphics, cardBottomImage, cardBottomX, cardBottomY, 20);
        drawSoftKeys(graphics);
    }

    /**
     * Scores: each level's name and best score, 35 px apart per level. Example: level three's name
     * is at y 155 and its score at 170.
     */
    private void drawScores(Graphics graphics) {
        drawBackground(graphics);
        drawImage(graphics, backdropImage, backdropX, backdropY, 20);
        for (int index = 0; index < levelScores.length; index++) {
            drawFont(graphics, levelScores[index] + "", 120, 100 + index * 35, 17, 5);
            drawFont(graphics, stringTable.get(gameOrder[index]) + "", 120, 85 + index * 35, 17, 5);
        }
        if (titleStringId != -1) {
            drawFont(graphics, stringTable.get(titleStringId), 120, 23, 17, 5);
        }
        drawSoftKeys(graphics);
    }

    /**
     * Play screen: the level's draw method, then the soft-key marker.
     */
    private void drawGameScreen(Graphics graphics) {
        switch (levelIndex) {
            case 0:
                drawGameLevelOne(graphics);
                break;
            case 1:
                drawLevelTwo(graphics);
                break;
            case 2:
                drawLevelThree(graphics);
                break;
            case 3:
                drawLevelFourBoard(graphics);
                break;
            case 4:
                drawLevelFive(graphics);
                break;
            default:
                break;
        }
        // small triangle marking the menu soft key
        graphics.setColor(65280);
        // Five rows, shrinking from 11 px wide at y 313 to 3 px at y 317, form a downward triangle
        // centred on x 235.
        for (int index = 0; index < 5; index++) {
            drawLine(graphics, 235 - (5 - index), 313 + index, 235 + (5 - index), 313 + index);
        }
    }

    /**
     * Soft-key labels. The left one is anchored at its top-left (20), 5 px in on the card screen
     * and 2 px elsewhere; the right one is anchored at its top-right (24) at x 237. An id of -1
     * hides a label.
     */
    private void drawSoftKeys(Graphics graphics) {
        graphics.setColor(0);
        if (leftSoftKeyId != -1) {
            if (screenState == 2) {
                drawFont(graphics, stringTable.get(leftSoftKeyId), 5, 302, 20, 5);
            } else {
                drawFont(graphics, stringTable.get(leftSoftKeyId), 2, 302, 20, 5);
            }
        }
        if (rightSoftKeyId != -1) {
            drawFont(graphics, stringTable.get(rightSoftKeyId), 237, 302, 24, 5);
        }
    }

    /**
     * Paints the screen for screenState. A screen wider than 240 px shows a notice instead, sends
     * a running game to the in-game menu and stops the tune. Screen 14 draws the level and, while
     * paused, the intro overlay. The win screens show and store the score, and the retry screens
     * word the loss according to levelDone.
     */
    public final void drawScreen(Graphics graphics) {
        if (getWidth() > 240) {
            sizeWarningShown = true;
            stopTune();
            if (screenState == 14 && !paused) {
                selectedIndex = 0;
                scrollOffset = 0;
                scrollPosition = 0;
                screenState = 13;
                changeState();
            }
            // The notice is drawn on white, shifted 80 px right.
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 320, 320);
            graphics.setClip(0, 0, 500, 500);
            graphics.translate(80, 0);
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 500, 500);
            drawFont(graphics, "The Game Does Not Support", 0, 105, 20, 3);
            drawFont(graphics, "This Mode.", 50, 120, 20, 3);
            clearKeys();
            return;
        }
        // First frame back at 240 px or less: the tune for the current screen is
        // restored once, then the flag is cleared.
        if (sizeWarningShown) {
            switch (screenState) {
                case 2:
                    playTune(0);
                    break;
                case 14:
                    switch (levelIndex) {
                        case 0:
                            playTune(1);
                            break;
                        case 1:
                            playTune(2);
                            break;
                        case 2:
                            playTune(3);
                            break;
                        case 3:
                            playTune(1);
                            break;
                        case 4:
                            playTune(2);
                            break;
                        default:
                            break;
                    }
                    break;
                case 15:
                case 17:
                case 19:
                case 21:
                case 23:
                    playTune(4);
                    break;
                default:
                    break;
            }
            sizeWarningShown = false;
        }
        switch (screenState) {
            case 0:
                drawSplash(graphics);
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 25:
            case 28:
                drawTextScreen(graphics);
                return;
            case 2:
                drawCardScreen(graphics);
                return;
            case 3:
            case 8:
            case 13:
                drawMenuList(graphics);
                return;
            case 4:
                drawLevelList(graphics);
                return;
            case 5:
                drawTitleScreen(graphics);
                return;
            case 6:
                drawScores(graphics);
                return;
            case 14:
                drawGameScreen(graphics);
                if (paused) {
                    drawIntroScreen(graphics);
                    return;
                }
                break;
            case 15:
            case 17:
            case 19:
            case 23:
                drawBackground(graphics);
                graphics.translate(0, -30);
                // The score is timeLeft * 10, so 37 seconds left give 370. levelScores keeps the
                // best score per level; level four's is stored on screen 21.
                drawText(graphics, "LEVEL " + (levelIndex + 1) + " SCORE:", 120, 120, 160, 17, 4);
                drawText(graphics, (timeLeft * 10) + "", 120, 120, 180, 17, 4);
                drawText(graphics, "Super!", 120, 120, 200, 17, 4);
                if (levelIndex != 4) {
                    drawText(graphics, "Next Level", 120, 120, 255, 17, 4);
                }
                graphics.translate(0, 30);
                drawSoftKeys(graphics);
                // Stored on every frame the screen is shown; keeping the maximum makes this
                // harmless.
                switch (levelIndex) {
                    case 0:
                        if (levelScores[0] < timeLeft * 10) {
                            levelScores[0] = timeLeft * 10;
                        }
                        break;
                    case 1:
                        if (levelScores[1] < timeLeft * 10) {
                            levelScores[1] = timeLeft * 10;
                        }
                        break;
                    case 2:
                        if (levelScores[2] < timeLeft * 10) {
                            levelScores[2] = timeLeft * 10;
                        }
                        break;
                    case 4:
                        if (levelScores[4] < timeLeft * 10) {
                            levelScores[4] = timeLeft * 10;
                        }
                        break;
                    default:
                        break;
                }
                drawSoftKeys(graphics);
                return;
            case 16:
            case 18:
            case 20:
                drawBackground(graphics);
                graphics.translate(30, -40);
                // levelDone means time ran out; otherwise the lives ran out.
                if (levelDone) {
                    drawText(graphics, "Sorry.", 150, 90, 195, 17, 4);
                    drawText(graphics, "May be next time", 170, 90, 210, 17, 4);
                    drawText(graphics, "you can get lucky!", 170, 90, 225, 17, 4);
                    drawText(graphics, " Retry?", 120, 90, 240, 17, 5);
                } else {
                    drawText(graphics, "All lives lost. Sorry.", 150, 90, 195, 17, 4);
                    drawText(graphics, "May be next time", 170, 90, 210, 17, 4);
                    drawText(graphics, "you can get lucky!", 170, 90, 225, 17, 4);
                    drawText(graphics, " Retry?", 120, 90, 240, 17, 5);
                }
                graphics.translate(-30, 40);
                drawSoftKeys(graphics);
                return;
            case 21:
                drawBackground(graphics);
                graphics.translate(0, -30);
                drawText(graphics, "LEVEL SCORE:", 120, 120, 160, 17, 4);
                // Level four is scored from its own clock, so 45 seconds left give 450.
                drawText(graphics, (fourLevelTimer * 10) + "", 120, 120, 175, 17, 4);
                drawText(graphics, "Super!", 120, 120, 190, 17, 4);
                drawText(graphics, "Next Level", 120, 120, 240, 17, 4);
                graphics.translate(0, 30);
                if (levelScores[3] < fourLevelTimer * 10) {
                    levelScores[3] = fourLevelTimer * 10;
                }
                drawSoftKeys(graphics);
                return;
            case 22:
                drawBackground(graphics);
                graphics.translate(30, -40);
                if (levelDone) {
                    drawText(graphics, "Sorry.", 150, 90, 195, 17, 4);
                    drawText(graphics, "May be next time", 170, 90, 210, 17, 4);
                    drawText(graphics, "you can get lucky!", 170, 90, 225, 17, 4);
                    drawText(graphics, " Retry?", 120, 90, 240, 17, 5);
                }
                graphics.translate(-30, 40);
                drawSoftKeys(graphics);
                return;
            case 24:
                drawBackground(graphics);
                graphics.translate(30, -40);
                drawText(graphics, "Sorry.", 150, 90, 195, 17, 4);
                drawText(graphics, "May be next time", 170, 90, 210, 17, 4);
                drawText(graphics, "you can get lucky!", 170, 90, 225, 17, 4);
                drawText(graphics, " Retry?", 120, 90, 240, 17, 5);
                graphics.translate(-30, 40);
                drawSoftKeys(graphics);
                return;
            case 26:
                drawBackground(graphics);
                // The message and soft keys wait until the ending animation ends; handleKeys waits
                // on the same flag.
                endingAnimRunning = endingAnim.update(frameTime);
                endingAnim.draw(graphics);
                if (!endingAnimRunning) {
                    drawText(graphics, "You are the chosen bridegroom. Have a fabulous married life ahead!", 150, 120, 200, 17, 4);
                    drawSoftKeys(graphics);
                }
                break;
            case 27:
                drawLevelIntro(graphics);
                return;
            default:
                break;
        }
    }

    /**
     * Drops the shared level images and the level's own objects, chosen by levelIndex.
     */
    private void releaseAll() {
        boardImage = null;
        timerImage = null;
        lifeImage = null;
        titleAnim = null;
        switch (levelIndex) {
            case 0:
                releaseLevelOneResources();
                return;
            case 1:
                releaseLevelTwoResources();
                return;
            case 2:
                releaseLevelThreeResources();
                return;
            case 3:
                releaseLevelFourResources();
                return;
            case 4:
                releaseLevelFiveResources();
                break;
            default:
                break;
        }
    }

    /**
     * Acts on keys for the current screen and moves between screens, following each move with
     * changeState. During play it calls handleInput.
     */
    private void handleKeys() {
        // isOK and leftSoftKey both include key 27. Screen 24 retries on leftSoftKey alone, so the
        // action key alone does not retry there.
        boolean isOK = isLeftSoftKeyHeld() || isFireHeld();
        boolean rightSoftKey = isRightSoftKeyHeld();
        boolean upKey = isUpHeld();
        boolean downKey = isDownHeld();
        boolean leftSoftKey = isLeftSoftKeyHeld();
        switch (screenState) {
            case 1:
                // OK turns sound on and the right soft key turns it off; both go to the card
                // screen.
                if (isOK) {
                    soundEnabled = true;
                    screenState = 2;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    soundEnabled = false;
                    screenState = 2;
                    changeState();
                    return;
                }
                break;
            case 2:
                if (isOK) {
                    // The card images are dropped on leaving this screen.
                    cardTopImage = null;
                    cardBottomImage = null;
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 3:
                // Up and down wrap round the list: up from 0 goes to the last row, and down from
                // the last row goes to 0.
                if (upKey) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        return;
                    }
                    selectedIndex = listLastId - listFirstId;
                    return;
                }
                if (downKey) {
                    if (selectedIndex < listLastId - listFirstId) {
                        selectedIndex++;
                        return;
                    }
                    selectedIndex = 0;
                    return;
                }
                if (isOK) {
                    // Row + 19 is the row's string id, and each row opens its screen: 19 the text
                    // before the level list, 20 text page 9, 21 options, 22 scores, 23 and 24 text
                    // pages 10 and 11, and 25 the exit prompt.
                    switch (selectedIndex + 19) {
                        case 19:
                            screenState = 5;
                            changeState();
                            return;
                        case 20:
                            screenState = 9;
                            changeState();
                            return;
                        case 21:
                            screenState = 8;
                            changeState();
                            return;
                        case 22:
                            screenState = 6;
                            changeState();
                            return;
                        case 23:
                            screenState = 10;
                            changeState();
                            return;
                        case 24:
                            screenState = 11;
                            changeState();
                            return;
                        case 25:
                            screenState = 12;
                            changeState();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 4:
                // The cursor wraps within the unlocked levels. Example: with 3 unlocked, up from 0
                // goes to 2.
                if (upKey) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        return;
                    }
                    selectedIndex = unlockedLevels - 1;
                    return;
                }
                if (downKey) {
                    if (selectedIndex < unlockedLevels - 1) {
                        selectedIndex++;
                        return;
                    }
                    selectedIndex = 0;
                    return;
                }
                if (isOK) {
                    scrollOffset = 0;
                    scrollPosition = 0;
                    if (gameCount <= 0) {
                        return;
                    }
                    if (selectedIndex > unlockedLevels - 1) {
                        return;
                    }
                    // The row's id picks the level, which is reset before its intro; level three
                    // also needs its lives, rounds and clock set here.
                    switch (gameOrder[selectedIndex]) {
                        case 29:
                            levelIndex = 0;
                            resetGameState();
                            break;
                        case 30:
                            levelIndex = 1;
                            resetLevelTwoState();
                            break;
                        case 31:
                            levelIndex = 2;
                            // resetLevelThreeState keeps lives and roundsWon, so starting the
                            // level sets them here.
                            levelThreeLives = 3;
                            roundsWon = 0;
                            paused = true;
                            resetLevelThreeState();
                            resetTimerState();
                            break;
                        case 32:
                            levelIndex = 3;
                            resetLevelFourState();
                            break;
                        case 33:
                            levelIndex = 4;
                            resetLevelFiveState();
                            break;
                        default:
                            break;
                    }
                    screenState = 27;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    scrollOffset = 0;
                    scrollPosition = 0;
                    // Back to the main menu, with paused cleared.
                    paused = false;
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 5:
                if (isOK) {
                    scrollOffset = 0;
                    scrollPosition = 0;
                    screenState = 4;
                    changeState();
                    return;
                }
                break;
            case 6:
                if (rightSoftKey) {
                    scrollOffset = 0;
                    scrollPosition = 0;
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 7:
                if (isOK) {
                    // OK clears every best score.
                    for (int index = 0; index < levelScores.length; index++) {
                        levelScores[index] = 0;
                    }
                    screenState = 6;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 8:
                if (upKey) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        return;
                    }
                    selectedIndex = listLastId - listFirstId;
                    return;
                }
                if (downKey) {
                    if (selectedIndex < listLastId - listFirstId) {
                        selectedIndex++;
                        return;
                    }
                    selectedIndex = 0;
                    return;
                }
                if (isOK) {
                    // Row 0 toggles sound, and row 1 opens the score-reset prompt.
                    switch (selectedIndex + 35) {
                        case 35:
                            soundEnabled = !soundEnabled;
                            return;
                        case 36:
                            screenState = 7;
                            changeState();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (rightSoftKey) {
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 9:
            case 10:
            case 11:
                if (rightSoftKey) {
                    scrollOffset = 0;
                    scrollPosition = 0;
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 12:
                if (isOK) {
                    // Saves progress, then asks the base class to move to app state 3.
                    saveOrLoadState(1);
                    changeAppState(3);
                    return;
                }
                if (rightSoftKey) {
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 13:
                if (upKey) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        return;
                    }
                    selectedIndex = listLastId - listFirstId;
                    return;
                }
                if (downKey) {
                    if (selectedIndex < listLastId - listFirstId) {
                        selectedIndex++;
                        return;
                    }
                    selectedIndex = 0;
                    return;
                }
                if (isOK) {
                    // Row 0 resumes play. screenState is set to 14 before the tune call, so
                    // playTune, which skips screen 13, plays the tune. Resuming does not call
                    // changeState, so the level's resources stay as they are and the timing for
                    // levels two and three is set here by hand.
                    switch (selectedIndex + 34) {
                        case 34:
                            // resume the running game
                            releaseMenuImages();
                            screenState = 14;
                            leftSoftKeyId = -1;
                            rightSoftKeyId = 10;
                            if (levelIndex == 1) {
                                setFrameInterval(40);
                                setKeyRepeatInterval(100);
                            }
                            if (levelIndex == 2) {
                                setFrameInterval(50);
                                setKeyRepeatInterval(500);
                            }
                            switch (levelIndex) {
                                case 0:
                                    playTune(1);
                                    break;
                                case 1:
                                    playTune(2);
                                    break;
                                case 2:
                                    playTune(3);
                                    break;
                                case 3:
                                    playTune(1);
                                    break;
                                case 4:
                                    playTune(2);
                                    break;
                                case 5:
                                    playTune(3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 35:
                            soundEnabled = !soundEnabled;
                            break;
                        default:
                            break;
                    }
                    clearKeys();
                    return;
                }
                // The right soft key opens the quit prompt (28) at menu pace.
                if (rightSoftKey) {
                    scrollOffset = 0;
                    scrollPosition = 0;
                    setFrameInterval(100);
                    setKeyRepeatInterval(1000);
                    screenState = 28;
                    changeState();
                    return;
                }
                break;
            case 14:
                handleInput();
                // The right soft key opens the in-game menu only once play has started.
                if (rightSoftKey && !paused) {
                    scrollOffset = 0;
                    scrollPosition = 0;
                    screenState = 13;
                    setFrameInterval(100);
                    setKeyRepeatInterval(1000);
                    changeState();
                    return;
                }
                break;
            case 15:
                // Win screens: OK unlocks the next level, capped by the comparison, then opens its
                // intro. Example: unlockedLevels 1 becomes 2 after level one.
                if (isOK) {
                    if (unlockedLevels < 2) {
                        unlockedLevels++;
                    }
                    levelIndex = 1;
                    resetLevelTwoState();
                    screenState = 27;
                    changeState();
                    return;
                }
                break;
            case 16:
                // Retry screens: OK restarts the level, and the right soft key drops its objects
                // and returns to the main menu.
                if (isOK) {
                    releaseMenuImages();
                    resetGameState();
                    screenState = 14;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    releaseAll();
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 17:
                if (isOK) {
                    if (unlockedLevels < 3) {
                        unlockedLevels++;
                    }
                    levelIndex = 2;
                    levelThreeLives = 3;
                    roundsWon = 0;
                    paused = true;
                    resetLevelThreeState();
                    resetTimerState();
                    screenState = 27;
                    changeState();
                    return;
                }
                break;
            case 18:
                if (isOK) {
                    releaseMenuImages();
                    // Level two is released before its reset, so changeState(14) reloads it.
                    releaseAll();
                    resetLevelTwoState();
                    screenState = 14;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    releaseAll();
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 19:
                if (isOK) {
                    if (unlockedLevels < 4) {
                        unlockedLevels++;
                    }
                    levelIndex = 3;
                    resetLevelFourState();
                    screenState = 27;
                    changeState();
                    return;
                }
                break;
            case 20:
                if (isOK) {
                    releaseMenuImages();
                    levelThreeLives = 3;
                    roundsWon = 0;
                    paused = true;
                    resetLevelThreeState();
                    resetTimerState();
                    screenState = 14;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    releaseAll();
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 21:
                if (isOK) {
                    if (unlockedLevels < 5) {
                        unlockedLevels++;
                    }
                    levelIndex = 4;
                    resetLevelFiveState();
                    screenState = 27;
                    changeState();
                    return;
                }
                break;
            case 22:
                if (isOK) {
                    releaseMenuImages();
                    resetLevelFourState();
                    screenState = 14;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    releaseAll();
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 23:
                // Level five's win leads on to the ending screen.
                if (isOK) {
                    screenState = 26;
                    changeState();
                    return;
                }
                break;
            case 24:
                if (leftSoftKey) {
                    releaseMenuImages();
                    resetLevelFiveState();
                    screenState = 14;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    releaseAll();
                    screenState = 3;
                    changeState();
                    return;
                }
                break;
            case 26:
                // Accepted only while endingAnimRunning is false, the same condition under which
                // the message and soft keys are drawn.
                if (isOK && !endingAnimRunning) {
                    releaseEndingAnim();
                    loadMenuImages();
                    screenState = 6;
                    changeState();
                    return;
                }
                break;
            case 27:
                // On the level intro, OK starts play and the right soft key goes back to the level
                // list.
                if (isOK) {
                    screenState = 14;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    scrollOffset = 0;
                    scrollPosition = 0;
                    screenState = 4;
                    changeState();
                    return;
                }
                break;
            case 28:
                // On the quit prompt, OK drops the level and goes to the main menu, and the right
                // soft key returns to the in-game menu.
                if (isOK) {
                    releaseAll();
                    screenState = 3;
                    changeState();
                    return;
                }
                if (rightSoftKey) {
                    screenState = 13;
                    changeState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the screen just assigned to screenState. It first restores menu timing, or 40 ms
     * frames with 100 ms repeat for level-two play. Next it clears the soft-key, title and list
     * ids and stops the tune. It then gives the screen its ids and loads, releases or plays what
     * that screen needs.
     */
    private void changeState() {
        setFrameInterval(100);
        setKeyRepeatInterval(1000);
        if (screenState == 14 && levelIndex == 1) {
            setFrameInterval(40);
            setKeyRepeatInterval(100);
        }
        leftSoftKeyId = -1;
        rightSoftKeyId = -1;
        titleStringId = -1;
        titleY = -1;
        levelNameId = -1;
        listFirstId = -1;
        listLastId = -1;
        listY = -1;
        stopTune();
        switch (screenState) {
            case 1:
                leftSoftKeyId = 17;
                rightSoftKeyId = 18;
                titleStringId = 0;
                titleY = 150;
                return;
            case 2:
                cardTopX = 139;
                cardTopY = 11;
                cardBottomX = 55;
                cardBottomY = 200;
                leftSoftKeyId = 11;
                rightSoftKeyId = -1;
                playTune(0);
                return;
            case 3:
                leftSoftKeyId = 8;
                rightSoftKeyId = -1;
                listFirstId = 19;
                listLastId = 25;
                listY = 65;
                selectedIndex = 0;
                return;
            case 4:
                leftSoftKeyId = 8;
                rightSoftKeyId = 9;
                listFirstId = 0;
                listLastId = gameCount;
                listY = 107;
                selectedIndex = 0;
                titleY = 70;
                return;
            case 5:
                leftSoftKeyId = 16;
                rightSoftKeyId = -1;
                titleStringId = 20;
                titleY = 25;
                selectedIndex = 0;
                return;
            case 6:
                leftSoftKeyId = -1;
                rightSoftKeyId = 15;
                titleStringId = 22;
                titleY = 55;
                selectedIndex = 0;
                return;
            case 7:
                leftSoftKeyId = 17;
                rightSoftKeyId = 18;
                titleStringId = 6;
                titleY = 150;
                return;
            case 8:
                leftSoftKeyId = 8;
                rightSoftKeyId = 15;
                listFirstId = 35;
                listLastId = 36;
                listY = 140;
                selectedIndex = 0;
                return;
            case 9:
                leftSoftKeyId = -1;
                rightSoftKeyId = 15;
                titleStringId = 20;
                titleY = 55;
                selectedIndex = 0;
                return;
            case 10:
                leftSoftKeyId = -1;
                rightSoftKeyId = 15;
                titleStringId = 23;
                titleY = 55;
                selectedIndex = 0;
                return;
            case 11:
                leftSoftKeyId = -1;
                rightSoftKeyId = 15;
                titleStringId = 24;
                titleY = 55;
                selectedIndex = 0;
                return;
            case 12:
                leftSoftKeyId = 17;
                rightSoftKeyId = 18;
                titleStringId = 5;
                titleY = 150;
                return;
            case 13:
                // The in-game menu loads the menu images it draws.
                loadMenuImages();
                leftSoftKeyId = 8;
                rightSoftKeyId = 9;
                listFirstId = 34;
                listLastId = 35;
                listY = 134;
                selectedIndex = 0;
                return;
            case 14:
                // Play drops the menu images and loads the level; the title id set here is the
                // help text drawn by drawIntroScreen.
                releaseMenuImages();
                loadLevelResources();
                switch (levelIndex) {
                    case 0:
                        titleStringId = 48;
                        playTune(1);
                        return;
                    case 1:
                        titleStringId = 49;
                        playTune(2);
                        return;
                    case 2:
                        titleStringId = 50;
                        playTune(3);
                        return;
                    case 3:
                        titleStringId = 51;
                        playTune(1);
                        return;
                    case 4:
                        titleStringId = 52;
                        playTune(2);
                        break;
                    default:
                        break;
                }
                return;
            case 15:
            case 17:
            case 19:
            case 21:
            case 23:
                // Win screens release the level and load the menu images for the backdrop.
                scrollOffset = 0;
                scrollPosition = 0;
                leftSoftKeyId = 11;
                rightSoftKeyId = -1;
                titleY = 160;
                releaseAll();
                loadMenuImages();
                playTune(4);
                return;
            case 16:
            case 22:
            case 24:
                scrollOffset = 0;
                scrollPosition = 0;
                loadMenuImages();
                leftSoftKeyId = 17;
                rightSoftKeyId = 18;
                titleY = 160;
                playTune(5);
                return;
            case 18:
            case 20:
                scrollOffset = 0;
                scrollPosition = 0;
                leftSoftKeyId = 17;
                rightSoftKeyId = 18;
                titleY = 160;
                loadMenuImages();
                playTune(5);
                return;
            case 26:
                scrollOffset = 0;
                scrollPosition = 0;
                titleY = 252;
                leftSoftKeyId = 11;
                rightSoftKeyId = -1;
                titleY = 160;
                loadEndingAnim();
                playTune(6);
                return;
            case 27:
                scrollOffset = 0;
                scrollPosition = 0;
                leftSoftKeyId = 11;
                rightSoftKeyId = 15;
                titleY = 50;
                switch (levelIndex) {
                    case 0:
                        titleY = 50;
                        titleStringId = 53;
                        levelNameId = 42;
                        break;
                    case 1:
                        titleY = 50;
                        titleStringId = 54;
                        levelNameId = 43;
                        break;
                    case 2:
                        titleY = 50;
                        titleStringId = 55;
                        levelNameId = 44;
                        break;
                    case 3:
                        titleY = 50;
                        titleStringId = 56;
                        levelNameId = 45;
                        break;
                    case 4:
                        titleY = 50;
                        titleStringId = 57;
                        levelNameId = 46;
                        break;
                    default:
                        break;
                }
                selectedIndex = 0;
                return;
            case 28:
                leftSoftKeyId = 17;
                rightSoftKeyId = 18;
                titleStringId = 7;
                titleY = 150;
                break;
            default:
                break;
        }
    }

    private void clearKeys() {
        resetInput();
    }

    /**
     * Each pressed check reads two codes: a numbered key and the canvas game action.
     */
    private boolean isUpPressed() {
        return isKeyPressed((byte) 18) || isKeyPressed((byte) UP);
    }

    private boolean isLeftPressed() {
        return isKeyPressed((byte) 20) || isKeyPressed((byte) LEFT);
    }

    private boolean isFirePressed() {
        return isKeyPressed((byte) 21) || isKeyPressed((byte) FIRE);
    }

    private boolean isRightPressed() {
        return isKeyPressed((byte) 22) || isKeyPressed((byte) RIGHT);
    }

    private boolean isDownPressed() {
        return isKeyPressed((byte) 24) || isKeyPressed((byte) DOWN);
    }

    /**
     * The held checks read only the game action.
     */
    private boolean isUpHeld() {
        return isKeyPressed((byte) UP);
    }

    private boolean isDownHeld() {
        return isKeyPressed((byte) DOWN);
    }

    private boolean isLeftHeld() {
        return isKeyPressed((byte) LEFT);
    }

    private boolean isRightHeld() {
        return isKeyPressed((byte) RIGHT);
    }

    /**
     * The soft keys are read as codes 27 and 29.
     */
    private boolean isLeftSoftKeyHeld() {
        return isKeyPressed((byte) 27);
    }

    private boolean isRightSoftKeyHeld() {
        return isKeyPressed((byte) 29);
    }

    private boolean isFireHeld() {
        return isKeyPressed((byte) FIRE);
    }

    // Draws a scrollable text block with up/down arrows when it overflows.
    private void drawScrollText(Graphics graphics, int stringId, int y, int width, int height) {
        // The text is laid out at the given width in the score font, and at scrollOffset 0 its top
        // is put at y + 5. The clip is cut to whole lines: a height of 100 with 14 px lines gives
        // a 98 px clip and 7 visible lines.
        textRenderer.setText(fontScore, stringTable.get(stringId), width);
        if (scrollOffset == 0) {
            scrollPosition = y + 5;
        }
        int clipHeight = height / textRenderer.lineHeight() * textRenderer.lineHeight();
        requestRepaint();
        scrollHeight = height;
        graphics.setClip(0, y, 240, clipHeight);
        textRenderer.draw(graphics, 120 - textRenderer.width / 2, scrollPosition - 3, 17);
        graphics.setClip(0, 0, 240, 320);
        textHeightTotal = textRenderer.lineCount();
        visibleLines = height / textRenderer.lineHeight();
        // moreBelowImage marks more lines below and moreAboveImage marks lines above, each placed
        // 10 px under the box.
        if (textHeightTotal > visibleLines + scrollOffset) {
            // The hint's x shifts slightly depending on the screen and on the pause state.
            if (screenState != 5 && screenState != 27) {
                if (paused) {
                    drawImage(graphics, moreBelowImage, 120, y + height + 10, 24);
                } else {
                    drawImage(graphics, moreBelowImage, 115, y + height + 10, 24);
                }
            } else {
                drawImage(graphics, moreBelowImage, 120, y + height + 10, 24);
            }
        }
        if (scrollOffset > 0) {
            if (screenState == 5 || screenState == 27) {
                drawImage(graphics, moreAboveImage, 128, y + height + 10, 24);
                return;
            }
            if (paused) {
                drawImage(graphics, moreAboveImage, 130, y + height + 10, 24);
                return;
            }
            drawImage(graphics, moreAboveImage, 125, y + height + 10, 24);
        }
    }

    /**
     * Lays out the text in the chosen font, wrapped at width, and draws it. With anchor 17 the
     * block is centred on x by subtracting half its width. Example: a block 100 wide at x 120
     * starts at 70.
     */
    private void drawText(Graphics graphics, String text, int width, int x, int y, int anchor, int font) {
        switch (font) {
            case 1:
                textRenderer.setText(fontNormal, text, width);
                break;
            case 2:
                textRenderer.setText(fontBold, text, width);
                break;
            case 3:
                textRenderer.setText(fontSmall, text, width);
                break;
            case 4:
                textRenderer.setText(fontHeading, text, width);
                break;
            case 5:
                textRenderer.setText(fontScore, text, width);
                break;
            default:
                break;
        }
        textRenderer.draw(graphics, anchor == 17 ? x - textRenderer.width / 2 : x, y, anchor);
    }

    /**
     * Draws a single unwrapped string with the chosen font's own drawString.
     */
    private void drawFont(Graphics graphics, String text, int x, int y, int anchor, int font) {
        switch (font) {
            case 1:
                fontNormal.drawString(graphics, text, x, y, anchor);
                return;
            case 2:
                fontBold.drawString(graphics, text, x, y, anchor);
                return;
            case 3:
                fontSmall.drawString(graphics, text, x, y, anchor);
                return;
            case 4:
                fontHeading.drawString(graphics, text, x, y, anchor);
                return;
            case 5:
                fontScore.drawString(graphics, text, x, y, anchor);
                break;
            default:
                break;
        }
    }

    private static void stopTune() {
        tunePlayer.stop();
    }

    /**
     * index is a tune slot registered in onStateChanged(0), 0 to 6. Nothing plays on the
     * in-game menu (13) or with sound off.
     */
    private void playTune(int index) {
        if (screenState == 13) {
            return;
        }
        if (soundEnabled) {
            // Stopping first leaves only one tune playing.
            stopTune();
            tunePlayer.setEnabled(true);
            tunePlayer.play(index);
        }
    }

    // 0 loads the saved progress, 1 stores it
    private void saveOrLoadState(int what) {
        // Record 0 holds, in order, unlockedLevels, gameCount level ids and five best scores, all
        // through readInt and writeInt. With no record, only unlockedLevels is set, to 1. The
        // buffers are cleared after use.
        if (what == 0) {
            BaseGameCanvas.readBuffer = BaseGameCanvas.loadRecord(0);
            BaseGameCanvas.readPos = 0;
            if (BaseGameCanvas.readBuffer != null) {
                unlockedLevels = BaseGameCanvas.readInt();
                int count = 0;
                while (count < gameCount) {
                    gameOrder[count++] = BaseGameCanvas.readInt();
                }
                for (byte index = 0; index < levelScores.length; index++) {
                    levelScores[index] = BaseGameCanvas.readInt();
                }
            } else {
                unlockedLevels = 1;
            }
            BaseGameCanvas.readBuffer = null;
            return;
        }
        if (what == 1) {
            // A 256-byte buffer is made to hold the eleven values.
            BaseGameCanvas.writeBuffer = new byte[256];
            BaseGameCanvas.writePos = 0;
            BaseGameCanvas.writeInt(unlockedLevels);
            int count = 0;
            while (count < gameCount) {
                BaseGameCanvas.writeInt(gameOrder[count++]);
            }
            for (byte index = 0; index < levelScores.length; index++) {
                BaseGameCanvas.writeInt(levelScores[index]);
            }
            BaseGameCanvas.saveRecord(0, BaseGameCanvas.writeBuffer);
            BaseGameCanvas.writeBuffer = null;
        }
    }
}
