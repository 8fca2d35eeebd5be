/*
 * A single background thread ticks the logic of the current screen at a fixed frame rate and
 * requests repaints, while key events are routed by state to handlers that edit the same fields;
 * only the paused flag in keyPressed keeps key events from overlapping. The static current_state
 * selects the screen, and in the game state level (0, 1, 2) selects one of three games and phase
 * its sub-step. count_0, the per-tick counter that setState resets, times every banner and delay.
 * Progress lives in model.saveData, one row per game plus row 3 for a bonus chain that cycles the
 * games, and each transition passes the changed row to saveRow.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * Runnable so the same object is the body of the static game thread started in the constructor;
 * run keeps looping only while that static reference still equals the running thread.
 */
final class GameScreen2 extends GameScreen implements Runnable {
   /**
    * Screen id read by run, onPaint and keyPressed: 0 logo, 1 splash, 2 main menu, 3 score table,
    * 5 help, 6 game, 7 mode select, 8 final win, 9 prize result, 10 about. Only setState assigns
    * it, and it does so after the new state's images and entry work are done.
    */
   public static int current_state = 0;
   /**
    * Static, so a second screen instance does not start a second loop; pointing it at another
    * thread makes the running loop exit at its next check.
    */
   public static Thread thread = null;
   /**
    * Ticks since the last state change or event: run increments it once per frame, while setState
    * and many logic branches zero it, so a test like count_0 > 40 means forty frames after that
    * point, 6 seconds at a 150 ms frame delay.
    */
   public static int count_0 = 0;
   /**
    * Milliseconds left until the next scheduled frame once the current tick's work is done;
    * negative when the frame ran late.
    */
   public static long remainTime = 0L;

   /**
    * When false, keyPressed drops every key; finishGame clears it only while it records the score.
    */
   public boolean keyable = true;
   /**
    * Cleared by setState and by the splash layout step so run stops requesting repaints while
    * images are swapped or the layout is computed.
    */
   public boolean canDraw = true;
   /**
    * True while onPaint runs, so run does not request another repaint on top of one still in
    * progress.
    */
   public boolean isDrawing = false;

   /**
    * Bounds handed to centerOffset by showMessage to place the dialog vertically between them.
    */
   public int msgLeft;
   public int msgRight;
   public int viewX = 0;
   public int viewWidth = 240;
   public int count_3;
   public int count_4;
   public int centerbuttonIndex;
   public String[] messages = null;
   public boolean dialogShown = false;
   public MessageBox dialog = null;
   int msgIndex = 0;
   public boolean splashShown = false;
   /**
    * Menu ids in display order: 1 resume, 2 start, 3 score table, 4 sound, 5 help, 6 about, 7
    * exit, as dispatched by activateMenuItem; menuCursor indexes this array, and index 0 is
    * reachable only while resumeable is true.
    */
   public int[] menuItems = null;
   public int menuCursor = 1;
   /**
    * Set when play is left through the menu key, so the main menu offers the resume entry; cleared
    * when a bonus run ends or finishGame runs.
    */
   public boolean resumeable = false;
   public int whichSave = 0;
   public int page = 0;
   /**
    * Maps the mode-select column to a mode: 0 to 2 are the three games, 3 the bonus chain;
    * handleSelectKey keeps cursorCol in 0..2 on that page.
    */
   public static int[] whichlevel = { 0, 1, 2, 3 };
   public static int cursorCol = 0;
   public static int selectPage = 0;
   public static int level = 0;
   /**
    * True while the bonus chain is played; every game then reads and writes saveData row 3 and
    * takes its difficulty from GameData.L3_TABLE instead of its own row.
    */
   public static boolean twoToOne = false;
   /**
    * Prize screen step: 0 while the gifts scroll and the result is pending, 1 no prize, 2 prize
    * won; run decides it once, 28 ticks after state 9 is entered.
    */
   public static int testResult = 0;
   /**
    * Index into the prize name table; its tier is giftNo / 5, so 0..4 first tier, 5..9 second, 10
    * the single top prize.
    */
   public static int giftNo = 0;
   /**
    * Sub-step of the current game. Game one: 1 input, 2 and 3 short delays after a tile key. Games
    * two and three: 0 ball-count choice; game two plays in 1 and shows its scoreboard in 2, game
    * three uses 1 ready, 2 hitting while the prize rolls, 3 charging, 4 ball in flight and 5
    * scoreboard.
    */
   public int phase = 1;
   /**
    * Difficulty index of the current game: the game's own saved level counter, or an L3_TABLE
    * entry picked by the bonus level count.
    */
   public int miniLevel = 1;
   /**
    * Score of the running round; it is folded into the saved totals only when a round is cleared,
    * lost or cashed in, which is why the drawing code shows saved total plus report.
    */
   public int report = 0;
   public boolean over = false;
   public boolean clear = false;
   public boolean restart = false;
   /**
    * Set for a bonus round of game two or three: for the first 40 ticks only the coin and cost
    * boards show, and both logic methods return early until it clears.
    */
   public boolean pauseable = false;
   public int index = 0;
   public int coins = 0;
   /**
    * Six question slots and eight tiles in two rows of four; the arrays below are sized from these
    * when the object is built and reallocated by init_m1_Level.
    */
   public int questionSlots = 6;
   public int tileCount = 8;
   public int cursorTile = 0;
   public int selectedTurtle = 0;
   /**
    * Item id wanted by each question slot, or -1 once answered; addTurtle fills it.
    */
   public int[] questions = new int[questionSlots];
   /**
    * Per-tile state for game one. Timed steps run in logic_m1_Level (1 to 2, 4 to 2 or 0, 5 to 6,
    * 7 to 8, 8 to 9, 10 and 12 back to 0) and keyed steps in handleLevelOneKey (0 leads to 1, 2
    * takes an item as 3 or goes to 4, 6 to 7, 9 to 10 or 11, 11 to 12 or 0); drawLevelOneScreen
    * draws different images for each.
    */
   public int[] miniState = new int[tileCount];
   /**
    * Item id shown on each tile, chosen with keys 2 to 6 and compared with questions when the tile
    * is judged.
    */
   public int[] miniWhichTurtle = new int[tileCount];
   /**
    * Ticks each tile has spent in its current state; logic_m1_Level increments every entry each
    * tick and zeroes it on each transition.
    */
   public int[] miniTimer1 = new int[tileCount];
   /**
    * Ticks a correctly answered tile stays shown before it empties and the next question is
    * issued.
    */
   public int timerAux = 5;
   /**
    * Delay in ticks between a tile key and the tile changing; also the unit of the 1-to-2 step,
    * which waits level1_TIME * tileCount ticks, 24 with 3 and 8.
    */
   public int level1_TIME = 3;
   /**
    * Correct answers this level; addTurtle clears the level when it reaches the question quota.
    */
   public int Sum_Turtle_Open = 0;
   /**
    * Questions put into slots this level, held at the quota by addTurtle.
    */
   public int questionsIssued = 0;
   /**
    * Question slot each tile answered, so that slot is refilled when the tile's correct state
    * ends.
    */
   public int[] answerSlot = new int[tileCount];
   /**
    * Ticks counted in phases 2 and 3 of game one before the cursor tile changes.
    */
   public int count_a = 0;
   /**
    * Balls left to shoot in game two; set_m2_Ball counts those shot this round.
    */
   public int m2_ballsLeft = 0;
   public int set_m2_Ball = 0;
   /**
    * Speed-up banner on; timerBar counts its 30 ticks.
    */
   public boolean change_1 = false;
   public int timerBar = 0;
   /**
    * Per-lane state for game two's two shooting lanes, indexed by lane 0 or 1: flying, landed with
    * a score popup, falling back after a miss, popup ticks, points won, position, ticks since the
    * shot and a random sprite variant 0..3.
    */
   public boolean[] m2_shooting = new boolean[2];
   public boolean[] ball_fallen = new boolean[2];
   public boolean[] ball_backable = new boolean[2];
   /**
    * Sideways step per tick of a ball falling back, -8 or 8, shared by both lanes.
    */
   public int offset_x = 0;
   public int[] fallenTimer = new int[2];
   public int[] getScore = new int[2];
   public Point[] m2_ballPos = new Point[2];
   public int[] shootTimer = new int[2];
   public int[] ballX = new int[2];
   /**
    * Ticks since the last speed step of the strip in game two.
    */
   public int tick_2 = 0;
   /**
    * x position of the scrolling target strip in game two, kept in 0..467 by logic_m2_Game; the
    * hit test treats the strip as repeating every 468 pixels.
    */
   public int scrollSpeed = 0;
   /**
    * Pixels the strip moves per tick; init_m2_Level starts it at 1 and logic_m2_Game raises it to
    * at most 3.
    */
   public int change = 0;
   /**
    * Launch mode for game three: 0 uses the held-key power curve, 3 and 4 use debugPower; the test
    * star key sets it back to 0.
    */
   public int shotMode = 0;
   /**
    * Ball of game three; resetBallPos replaces it with a new instance for each launch, and phase 4
    * steps it every tick.
    */
   public Ball ballSpring = new Ball(this);
   /**
    * Spring compression drawn by the spring gauge; reset to GameData.springPower[0] and set from
    * the power curve while the fire key is held.
    */
   public int drawer = 0;
   /**
    * Upward launch speed: twice drawer, plus one in shot mode 4.
    */
   public int launchPower = 0;
   /**
    * rewardable marks that a launch happened so phase 3 may hand over to flight; ballUpdate runs
    * the hit animation; shooting hides the phase 2 arrow and prize until the hit animation ends;
    * rewarding counts won balls up.
    */
   public boolean rewardable = false;
   public boolean ballUpdate = false;
   public boolean shooting = false;
   public boolean rewarding = false;
   /**
    * Ball total the reward count-up runs toward; each hit in phase 2 lowers both it and
    * set_m3_Ball so the target stays in step with the balls held.
    */
   public int set_m3_WinningBall = 0;
   public int set_m3_Ball = 0;
   /**
    * Hits made in the current round; each is worth 2 * (prizeOffset + 1) balls at reward time.
    */
   public int num_m3_Hit = 0;
   /**
    * Frames of the hit animation, 0..5, drawn as frame animCounter2 / 2.
    */
   public int animCounter2 = 0;
   /**
    * 0 until the reward of the current launch has been computed, then 1 while the count-up runs.
    */
   public int rewardStep = 0;
   /**
    * Prize tier 0..4 picked by weight in phase 2; it scales the reward and selects the prize
    * sprite and winning slots.
    */
   public int prizeOffset = 0;
   public static Random random = new Random();
   /**
    * Level clock for game one, rebuilt by init_m1_Level and paused or resumed around menus and
    * hidden screens.
    */
   public StopWatch miniTimer;
   /**
    * Test-mode key counters: six presses of 1, 3, 7 or 9 flip the matching switch and restart that
    * counter.
    */
   public static int[] testKeyPresses = new int[4];
   public static boolean[] testSwitches = new boolean[4];
   /**
    * Buffer of 5000 points, replaced by a new one when the test star key resets the ball in game
    * three.
    */
   public static int[][] ballPath = new int[5000][2];
   /**
    * Test power for shot modes 3 and 4, changed with the direction keys while testing.
    */
   public static int debugPower = GameData.springPower[0] + 10;
   /**
    * Visibility at the previous tick, so pausing and resuming happen once per hide and show rather
    * than every frame.
    */
   private boolean wasShown = true;
   /**
    * Key held since keyPressed and not yet released; game three's phase 3 replays keyTimer each
    * tick while it is set, and flag_s holds the tick of the press so the held time is count_0 -
    * flag_s.
    */
   public boolean keyHeld = false;
   public int keyTimer = 0;
   public int flag_s = 0;

   /**
    * Builds and opens the score model with fixed sizes, sets up the menu ids and the dialog, then
    * starts the game thread; since the thread is static, a later instance starts none.
    */
   public GameScreen2(Game game) {
      super(game);
      model = new ScoreTable(this, 6, 5, 4, 4, 9);
      model.open();
      menuItems = new int[] { 1, 2, 3, 4, 5, 6, 7 };
      dialog = new MessageBox(this);
      // An exception while creating or starting the thread is swallowed and the constructor simply
      // returns.
      try {
         if (GameScreen2.thread == null) {
            GameScreen2.thread = new Thread(this);
            GameScreen2.thread.start();
         }
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Converts milliseconds to ticks of the current frame delay, truncating: with frameDelay 150,
    * 1500 ms gives 10 ticks and 5000 ms gives 33. The result depends on which state last set
    * frameDelay to 150 or 80.
    */
   public final int msToTicks(int msec) {
      return msec / (int) frameDelay;
   }

   // game loop
   public final void run() {
      // Each pass runs one tick of the current state's logic, requests a repaint and sleeps until
      // the next scheduled frame; the loop ends when thread no longer refers to this thread or a
      // tick throws.
      init();
      // Scheduled time of the next frame; advanced by frameDelay per tick so the rate does not
      // drift with the time the logic takes.
      long timestamp = System.currentTimeMillis();
      Thread current = Thread.currentThread();
      while (current == thread) {
         // While hidden, no logic runs and no repaint is requested; game one's clock is paused,
         // and only if its level is live and the clock was running.
         if (!isShown()) {
            // pause the level timer once when the screen gets hidden
            if (wasShown && current_state == 6 && level == 0 && !clear && !over && !miniTimer.isPaused()) {
               miniTimer.pause();
            }
            wasShown = false;
            try {
               Thread.sleep(frameDelay); // wait for the screen without spinning
            } catch (InterruptedException e) {
            }
            continue;
         }
         // First visible tick after a hide: restart the tune for a live level and let game one's
         // clock run again.
         if (!wasShown && current_state == 6 && !clear && !over) {
            if (level == 0) {
               miniTimer.resume();
            }
            playTune(0, -1);
         }
         wasShown = true;
         try {
            switch (current_state) {
            case 0: // logo
               // The logo moves on by itself after 1500 ms only while the model is not created;
               // otherwise it waits for FIRE in handleTitleKey, which also offers the sound
               // choice.
               if (count_0 >= msToTicks(1500) && !model.created) {
                  setState(1);
               }
               break;
            case 1: // splash
               // The layout is computed once, after drawSplash has really shown the splash, with
               // repaints held off while it runs.
               if (!layoutDone && splashShown && canDraw) {
                  canDraw = false;
                  computeLayout();
               }
               // The splash lasts at least 5000 ms and until init and the layout have finished.
               if (initialized && layoutDone && count_0 >= msToTicks(5000)) {
                  setState(2);
                  canDraw = true;
               }
               break;
            case 6: // game
               switch (level) {
               case 0:
                  logic_m1_Level();
                  break;
               case 1:
                  logic_m2_Game();
                  break;
               case 2:
                  logic_m3_Level();
                  break;
               default:
                  break;
               }
               break;
            case 8: // final win
               // The final win screen stays for 50 ticks before the menu returns.
               if (count_0 > 50) {
                  setState(2);
               }
               break;
            case 9: // prize result
               // The result is decided once, at tick 28, when the scrolling gifts have moved 280
               // px; a non-zero testResult keeps this branch from running again, and count_0
               // restarts so the prompt timing in drawResultScreen and handleResultKey counts from
               // the decision.
               if (testResult == 0 && count_0 * 10 - 280 >= 0) {
                  System.out.println("scores.saveData[" + level + "][1]:" + model.saveData[level][1] + " + " + report);
                  // Only games two and three reach this state, so level is 1 or 2 and
                  // LB_TOTAL[level - 1] holds that game's prize thresholds; the total must pass
                  // the first one to win anything.
                  if (model.saveData[level][1] + report > GameData.LB_TOTAL[level - 1][0]) {
                     testResult = 2;
                     // Tier search: counter becomes i - 1 for the first threshold i >= 1 that the
                     // total does not exceed, or stays 2 above all of them. With thresholds 100,
                     // 200, 300, a total of 150 gives tier 0, 250 tier 1 and 350 tier 2.
                     int counter = 2;
                     for (int i = 1; i < GameData.LB_TOTAL[level - 1].length; i++) {
                        if (model.saveData[level][1] + report <= GameData.LB_TOTAL[level - 1][i]) {
                           counter = i - 1;
                           break;
                        }
                     }
                     // Tiers 0 and 1 pick one of five gifts at random, since Math.abs of the
                     // remainder is 0..4; tier 2 always gives gift 10.
                     if (counter < 2) {
                        giftNo = counter * 5 + Math.abs(random.nextInt() % 5);
                     } else {
                        giftNo = counter * 5;
                     }
                  } else {
                     testResult = 1;
                  }
                  // The round score joins the game's total only here, after the threshold test
                  // that used total plus report.
                  model.saveData[level][1] += report;
                  System.out.println("scores.saveData[" + level + "][1]:" + model.saveData[level][1]);
                  count_0 = 0;
               }
               break;
            default:
               break;
            }
            // A repaint is requested only when the last paint has finished and no state change is
            // in progress.
            if (canDraw && !isDrawing) {
               requestRepaint();
            }
            count_0++;
            // Schedules the next frame one frameDelay after the previous schedule; with frameDelay
            // 80 and 30 ms of work, remainTime is 50 and the thread sleeps 50 ms.
            remainTime = (timestamp += frameDelay) - System.currentTimeMillis();
            // if out of sync, reset syncing point
            if (Math.abs(remainTime) > frameDelay) {
               timestamp = System.currentTimeMillis();
            }
            Thread.sleep(Math.max(1L, remainTime));
         } catch (Exception e) {
            // Any exception in a tick, including an interrupt during the sleep, ends the loop and
            // with it the game thread.
            break;
         }
      }
   }

   // --game logic (update status)

   protected final void logic_m1_Level() {
      // One tick of game one. A cleared level is committed after a 40-tick banner: in the bonus
      // chain the bonus level count rises and report joins the coins in column 2 before the next
      // bonus game starts.
      if (clear) {
         if (count_0 > 40) {
            System.out.println("isLevelUp");
            if (twoToOne) {
               model.saveData[3][0]++;
               model.saveData[3][2] += report;
               model.saveRow(model.rowCount + 3 + 1, model.saveData[3]);
               startBonus();
               playTune(0, -1);
               return;
            }
            // Normal play adds the level to row 0, and to the score report plus the time bonus
            // L1_REWARD[row][3] minus the seconds used: 40 points with a bonus of 90 and 50
            // seconds used add 80.
            model.saveData[0][0]++;
            model.saveData[0][1] += report + GameData.L1_REWARD[miniLevel / 5][3] - miniTimer.getSeconds();
            // Twenty cleared levels end game one in the final win state.
            if (model.saveData[0][0] >= 20) {
               setState(8);
               return;
            }
            model.saveRow(model.rowCount + 1, model.saveData[0]);
            // init_m1_Level builds the next level and zeroes count_0, so this commit runs once.
            init_m1_Level();
            playTune(0, -1);
         }
         return;
      }
      // Lost: after 40 ticks the total goes to addScore (row 0 for the bonus chain, otherwise the
      // row named by settings[1]), the running total is zeroed and the select screen opens on the
      // matching page, 1 for game one or 4 for the bonus.
      if (over) {
         if (count_0 > 40) {
            System.out.println("isLevelOver!! scores.Settings[1]:" + model.settings[1]);
            int counter = twoToOne ? 3 : 0;
            int whichRow = twoToOne ? 0 : model.settings[1];
            model.addScore(whichRow, model.saveData[counter][1] + report);
            model.saveData[counter][1] = 0;
            model.saveRow(model.rowCount + counter + 1, model.saveData[counter]);
            setState(7);
            selectPage = counter + 1;
            if (twoToOne) {
               resumeable = false;
            }
         }
         return;
      }
      // The clock starts at tick 20, when the start banner stops being drawn; from then on an
      // expired clock loses the level. After a pause, setState moves count_0 to 21 so this resume
      // is not repeated.
      if (count_0 == 20) {
         miniTimer.resume();
      } else {
         if (miniTimer.isExpired()) {
            over = true;
            playTune(1);
            count_0 = 0;
            return;
         }
         miniTimer.update();
      }
      // Advances each tile whose state ends by time; the other states wait for keys. Every tile's
      // timer counts up each tick whatever its state.
      for (int counter = 0; counter < tileCount; counter++) {
         switch (miniState[counter]) {
         case 1:
            // An opening tile becomes open after more than level1_TIME * tileCount ticks, 24 with
            // the default values.
            if (miniTimer1[counter] > level1_TIME * tileCount) {
               miniState[counter] = 2;
               miniTimer1[counter] = 0;
            }
            break;
         // After 2 ticks a pushed tile goes back to open; but if some tile holds an item (state
         // 3), the first such tile starts rising and the pushed tile is emptied instead.
         case 4:
            if (miniTimer1[counter] > 2) {
               miniState[counter] = 2;
               for (int x = 0; x < tileCount; x++) {
                  if (miniState[x] == 3) {
                     miniState[x] = 5;
                     miniState[counter] = 0;
                     miniTimer1[x] = 0;
                     break;
                  }
               }
            }
            break;
         case 5:
            // Rising takes 10 ticks before the item is raised and can be hammered.
            if (miniTimer1[counter] > 10) {
               miniState[counter] = 6;
               miniTimer1[counter] = 0;
            }
            break;
         case 7:
            // The hammer blow (7) lasts 2 ticks, then the tile is hot (8) for 10 ticks before it
            // can be judged (9).
            if (miniTimer1[counter] > 2) {
               miniState[counter] = 8;
               miniTimer1[counter] = 0;
            }
            break;
         case 8:
            if (miniTimer1[counter] > 10) {
               miniState[counter] = 9;
               miniTimer1[counter] = 0;
            }
            break;
         case 10: // correct answer: free the question slot and issue a new one
            // After timerAux ticks the slot saved in answerSlot gets a new question and 10 points
            // are added; addTurtle may clear the level on this call.
            if (miniTimer1[counter] > timerAux) {
               miniState[counter] = 0;
               Sum_Turtle_Open++;
               addTurtle(answerSlot[counter]);
               report += 10;
               miniTimer1[counter] = 0;
            }
            break;
         case 12: // penalty
            // After 5 ticks the penalty costs 5 points; a score below zero loses the level at
            // once.
            if (miniTimer1[counter] > 5) {
               miniState[counter] = 0;
               report -= 5;
               if (report < 0) {
                  over = true;
                  playTune(1);
                  count_0 = 0;
               }
               miniTimer1[counter] = 0;
            }
            break;
         default:
            break;
         }
         miniTimer1[counter]++;
      }
      // Phases 2 and 3 hold a tile key for level1_TIME ticks before the cursor tile starts opening
      // (1) or takes the chosen item (3); the key handler zeroes count_a when it enters either
      // phase.
      switch (phase) {
      case 2:
         if (count_a >= level1_TIME) {
            miniState[cursorTile] = 1;
            miniTimer1[cursorTile] = 0;
            phase = 1;
         }
         count_a++;
         return;
      case 3:
         if (count_a >= level1_TIME) {
            miniState[cursorTile] = 3;
            miniTimer1[cursorTile] = 0;
            phase = 1;
         }
         count_a++;
         break;
      default:
         break;
      }
   }

   /**
    * One tick of game two: both lanes fly, score or bounce back, the strip speeds up in steps, and
    * once no ball is left or in the air the round ends after 30 ticks.
    */
   protected final void logic_m2_Game() {
      // A bonus round opens with 40 ticks of cost boards; nothing moves during them, not even the
      // strip.
      if (pauseable) {
         if (count_0 > 40) {
            pauseable = false;
            count_0 = 0;
         }
         return;
      }
      // Only phase 1 simulates; in phases 0 and 2 the strip alone keeps scrolling.
      switch (phase) {
      case 1:
         for (int i = 0; i < 2; i++) {
            if (m2_shooting[i]) {
               shootTimer[i]++;
               if (!ball_backable[i]) {
                  // move the ball along the line from its start to its end point
                  int offset = shootTimer[i] - 1;
                  m2_ballPos[i].y -= offset;
                  m2_ballPos[i].x = GameData.ballStart[i].x
                        + (GameData.ballStart[i].y - m2_ballPos[i].y)
                        * (GameData.ballEnd[i].x - GameData.ballStart[i].x)
                        / (GameData.ballStart[i].y - GameData.ballEnd[i].y);
                  // At the far end the ball is pinned to ballEnd and tested against the strip.
                  if (m2_ballPos[i].y <= GameData.ballEnd[i].y) {
                     m2_ballPos[i].y = GameData.ballEnd[i].y;
                     m2_ballPos[i].x = GameData.ballStart[i].x
                           + (GameData.ballStart[i].y - m2_ballPos[i].y)
                           * (GameData.ballEnd[i].x - GameData.ballStart[i].x)
                           / (GameData.ballStart[i].y - GameData.ballEnd[i].y);
                     int index = -1, animal = -1;
                     // find the panel on the scrolling strip the ball reached
                     for (int j = 0; j < 9; j++) {
                        // Nine 52-px panels make one 468-px strip, taken at scrollSpeed and again
                        // 468 px to the left. The ball's x + 4 must fall strictly inside a panel:
                        // with scrollSpeed 100 and x + 4 = 170, panel 1 (152..204) of the right
                        // copy matches. With no match the ball stays pinned and is tested again
                        // next tick.
                        if (m2_ballPos[i].x + 4 > scrollSpeed + j * 52
                              && m2_ballPos[i].x + 4 < scrollSpeed + (j + 1) * 52) {
                           animal = 0;
                           index = j;
                           break;
                        }
                        if (m2_ballPos[i].x + 4 > scrollSpeed - 468 + j * 52
                              && m2_ballPos[i].x + 4 < scrollSpeed - 468 + (j + 1) * 52) {
                           animal = 1;
                           index = j;
                           break;
                        }
                     }
                     if (index != -1) {
                        int panelX = animal == 0 ? scrollSpeed : scrollSpeed - 468;
                        int borderLeft = panelX + index * 52 + GameData.panelOffset.x;
                        // The panel counts only if it overlaps the lane's landing point by more
                        // than 15 px on both sides; then a ball whose x + 4 lies right of the
                        // panel's left edge and more than 15 px short of its right edge scores 10,
                        // any other hit 5.
                        if (borderLeft + GameData.panelSize[0] - GameData.ballLand[i].x > 15
                              && GameData.ballLand[i].x + GameData.panelSize[0] - borderLeft > 15) {
                           if (borderLeft < m2_ballPos[i].x + 4
                                 && borderLeft + GameData.panelSize[0] > m2_ballPos[i].x + 4 + 15) {
                              getScore[i] = 10;
                              report += 10;
                           } else {
                              getScore[i] = 5;
                              report += 5;
                           }
                           System.out.println("mode: " + animal + " whitchAnimal: " + index + " score:" + report);
                           // resetBall frees the lane at once; the popup runs on ball_fallen.
                           ball_fallen[i] = true;
                           resetBall(i);
                        } else { // bounced back
                           // A miss restarts the lane timer for the fall-back path, starting one
                           // pixel below the end point; lane 1 always drifts +8, lane 0 picks -8
                           // or +8 at random.
                           m2_ballPos[i].y = GameData.ballEnd[i].y + 1;
                           m2_ballPos[i].x = GameData.ballStart[i].x
                                 + (GameData.ballStart[i].y - m2_ballPos[i].y)
                                 * (GameData.ballEnd[i].x - GameData.ballStart[i].x)
                                 / (GameData.ballStart[i].y - GameData.ballEnd[i].y);
                           shootTimer[i] = 0;
                           ball_backable[i] = true;
                           offset_x = i != 1 && Math.abs(random.nextInt() % 2) != 0 ? -8 : 8;
                        }
                     }
                  }
               } else {
                  // Falling back speeds up (2, 4, 6 ... px per tick) and drifts sideways; the lane
                  // resets once it has fallen for more than 5 ticks.
                  m2_ballPos[i].y += shootTimer[i] * 2;
                  m2_ballPos[i].x += offset_x;
                  if (shootTimer[i] > 5) {
                     resetBall(i);
                  }
               }
               // On the tick the last ball finishes with none left, count_0 is zeroed so the
               // 30-tick end-of-round wait below counts from that moment.
               if (m2_ballsLeft == 0 && !m2_shooting[0] && !m2_shooting[1]) {
                  count_0 = 0;
               }
            }
            // The score popup rises for 16 ticks.
            if (ball_fallen[i]) {
               if (fallenTimer[i] > 15) {
                  ball_fallen[i] = false;
                  fallenTimer[i] = 0;
               }
               fallenTimer[i]++;
            }
         }
         // speed up the scrolling strip in steps
         if (change < 3) {
            // The next step comes after 2 * L2_COST[miniLevel][change + 1] ticks in the bonus
            // chain, or 200 ticks otherwise; the banner is raised from tick nextT - 19 and the
            // speed steps at nextT. Starting from change 1 this gives two steps, ending at 3 px
            // per tick.
            int nextT = (twoToOne ? GameData.L2_COST[miniLevel][change + 1] : 100) * 2;
            if (tick_2 > nextT - 20 && tick_2 < nextT - 15) {
               change_1 = true;
               timerBar = 0;
            } else if (tick_2 >= nextT) {
               change++;
               tick_2 = 0;
            }
         }
         // The banner stays 30 ticks; a ball finishing clears it early through resetBall.
         if (change_1) {
            timerBar++;
            if (timerBar >= 30) {
               change_1 = false;
               timerBar = 0;
            }
         }
         // Round over. In the bonus chain the first tick judges report against the goal
         // L2_COST[miniLevel][4] and starts the banner; 30 ticks later the result is committed,
         // the score into column 1 and the level's cost (column 0) out of the coins.
         if (m2_ballsLeft == 0 && !m2_shooting[0] && !m2_shooting[1]) {
            if (twoToOne) {
               if (!clear && !over) {
                  if (report < GameData.L2_COST[miniLevel][4]) {
                     over = true;
                     playTune(1);
                  } else {
                     clear = true;
                     playTune(2);
                  }
                  set_m2_Ball = 0;
                  count_0 = 0;
               } else if (count_0 > 30) {
                  model.saveData[3][1] += report;
                  model.saveData[3][2] -= GameData.L2_COST[miniLevel][0];
                  model.saveData[3][3] = m2_ballsLeft;
                  // Clearing raises the bonus level count and starts the next bonus game; failing
                  // records the total, steps the count back by one and zeroes the bonus score and
                  // coins before the select screen opens on page 4.
                  if (clear) {
                     model.saveData[3][0]++;
                     model.saveRow(model.rowCount + 3 + 1, model.saveData[3]);
                     startBonus();
                     playTune(0, -1);
                  } else if (over) {
                     model.addScore(0, model.saveData[3][1]);
                     model.saveData[3][0]--;
                     model.saveData[3][1] = 0;
                     model.saveData[3][2] = 0;
                     model.saveRow(model.rowCount + 3 + 1, model.saveData[3]);
                     setState(7);
                     selectPage = 4;
                     if (twoToOne) {
                        resumeable = false;
                     }
                  }
                  // report is zeroed once it has been folded into the totals.
                  report = 0;
               }
            } else if (count_0 > 30) {
               model.addScore(2 * level + model.settings[7], report);
               model.saveData[level][1] += report;
               report = model.saveData[level][2] = 0;
               model.saveData[level][3] = m2_ballsLeft;
               model.saveRow(model.rowCount + level + 1, model.saveData[level]);
               set_m2_Ball = 0;
               phase = 2;
            }
         }
         tick_2++;
         break;
      default:
         break;
      }
      // The strip scrolls on every tick the intro is not showing, wrapping at 468: from 466 at
      // speed 3 it goes to 1.
      scrollSpeed += change;
      scrollSpeed %= 468;
   }

   /**
    * One tick of game three: runs the hit, charge and flight phases, counts won balls up one per
    * tick, and commits a cleared or lost bonus round after 30 ticks.
    */
   protected final void logic_m3_Level() {
      if (pauseable) {
         if (count_0 > 40) {
            pauseable = false;
            count_0 = 0;
         }
         return;
      }
      switch (phase) {
      // Phase 2: the hit animation plays for 6 ticks, and a prize tier is re-rolled every tick, so
      // the shown prize keeps changing until the exit key moves on to phase 3.
      case 2: {
         if (ballUpdate) {
            animCounter2++;
            if (animCounter2 >= 6) {
               animCounter2 = 0;
               ballUpdate = false;
               shooting = false;
            }
         }
         // pick the prize by weight
         int k = Math.abs(random.nextInt() % 100);
         int x = GameData.prizeWeights.length - 1;
         int total = 0;
         for (; k >= total && x >= 0; x--) {
            total += GameData.prizeWeights[x];
            prizeOffset = x;
         }
         break;
      }
      case 3:
         // Phase 3: while the key pressed at tick flag_s is held, its handler is replayed on every
         // later tick, which keeps updating the spring power; once it is released after a launch,
         // the ball flies (phase 4).
         if (keyHeld && count_0 - flag_s > 0) {
            handleGameKey(keyTimer);
            break;
         }
         if (rewardable && count_0 - flag_s > 0) {
            phase = 4;
         }
         break;
      case 4: // ball flying
         // Flight: speed is the number of ticks since launch, and the spring gauge goes back to
         // its reset value.
         ballSpring.speed = count_0 - ballSpring.startTime;
         drawer = GameData.springPower[0];
         ballSpring.step();
         break;
      default:
         break;
      }
      // reward countdown
      if (rewarding) {
         // On the first step of a reward the won balls are fixed at hits * 2 * (prizeOffset + 1),
         // so 3 hits on tier 1 win 12. Outside the bonus chain the round score is capped at 999;
         // in the chain, reaching the goal L3_SETTING[miniLevel][2] clears the round.
         if (rewardStep == 0) {
            set_m3_WinningBall = set_m3_Ball + num_m3_Hit * 2 * (prizeOffset + 1);
            report += num_m3_Hit * 2 * (prizeOffset + 1);
            if (!twoToOne && report > 999) {
               report = 999;
            }
            rewardStep++;
            if (twoToOne && report >= GameData.L3_SETTING[miniLevel][2]) {
               clear = true;
               playTune(2);
               phase = 1;
               count_0 = 0;
            }
            System.out.println("m3_winningBallNum: " + set_m3_WinningBall + " m3_totalBallNum: " + set_m3_Ball);
         }
         // Then one ball is counted per tick until the shown total reaches the target.
         if (set_m3_Ball < set_m3_WinningBall) {
            set_m3_Ball++;
         } else {
            rewarding = false;
            rewardStep = 0;
         }
      }
      // Bonus cleared: after 30 ticks the level count rises, the score joins column 1 and the
      // coins pay the cost of the level just played, found through L3_TABLE at the count before
      // the increase; reaching 20 levels wins the chain.
      if (clear && count_0 > 30) {
         model.saveData[3][0]++;
         model.saveData[3][1] += report;
         model.saveData[3][2] -= GameData.L3_SETTING[GameData.L3_TABLE[model.saveData[3][0] - 1]][0];
         model.saveData[3][3] = 0;
         report = 0;
         model.saveRow(model.rowCount + 3 + 1, model.saveData[3]);
         if (model.saveData[3][0] == 20) {
            setState(8);
            return;
         }
         startBonus();
         playTune(0, -1);
         return;
      }
      // Bonus lost: the total is recorded, the level count drops by 2 (by 1 from level 19) and
      // score and coins are zeroed; from count 8 the chain goes back to count 6, which starts with
      // game one because 6 % 3 == 0.
      if (over && count_0 > 30) {
         model.addScore(0, model.saveData[3][1] + report);
         if (model.saveData[3][0] == 19) {
            model.saveData[3][0]--;
         } else {
            model.saveData[3][0] -= 2;
         }
         model.saveData[3][1] = 0;
         model.saveData[3][2] = 0;
         model.saveData[3][3] = 0;
         report = 0;
         model.saveRow(model.rowCount + 3 + 1, model.saveData[3]);
         setState(7);
         selectPage = 4;
         if (twoToOne) {
            resumeable = false;
         }
      }
   }

   // --paint
   public final void onPaint() {
      // Paints the whole frame for the current state: clears the canvas, draws the state's screen,
      // and puts the dialog on top. Games two and three show the ball-count menu in phase 0 and
      // the scoreboard in their last phase, 2 for game two and 5 for game three.
      try {
         isDrawing = true;
         setColorRgb(0);
         graphics.fillRect(0, 0, getWidth(), getHeight());
         switch (current_state) {
         case 0:
            drawLogo();
            break;
         case 1:
            drawSplash();
            break;
         case 2:
            drawMainMenu();
            break;
         case 3:
            drawSaveSlots();
            break;
         case 5:
            drawHelpScreen();
            break;
         case 6:
            switch (level) {
            case 0:
               drawLevelOneScreen();
               break;
            case 1:
               if (phase == 0) {
                  drawMenuBackground();
                  break;
               }
               if (phase == 2) {
                  drawScoreboard();
                  break;
               }
               drawLevelTwoScreen();
               break;
            case 2:
               if (phase == 0) {
                  drawMenuBackground();
                  break;
               }
               if (phase == 5) {
                  drawScoreboard();
                  break;
               }
               drawLevelThreeScreen();
               break;
            default:
               break;
            }
            break;
         case 7:
            drawSelectScreen();
            break;
         case 8:
            drawWinScreen();
            break;
         case 9:
            drawResultScreen();
            break;
         case 10:
            drawAboutScreen();
            break;
         default:
            break;
         }
         if (dialogShown) {
            dialog.paint();
         }
         isDrawing = false;
      } catch (Exception e) {
         System.out.println("paint Err:" + e.toString() + " " + current_state);
      }
   }

   /**
    * Until the logo image is loaded a loading text shows instead. Once the model exists the logo
    * moves up to y 50 and a sound selector is drawn under it, with a box around the left choice
    * when settings[0] is 1 and 55 px further right when it is 0.
    */
   public final void drawLogo() {
      if (imageCache.get("0logo.png") != null) {
         setColorRgb(0);
         graphics.fillRect(0, 0, getWidth(), getHeight());
         int[] logo_xy = { (getWidth() - getImageWidth("0logo")) / 2,
               model.created ? 50 : (getHeight() - getImageHeight("0logo")) / 2 };
         int[] sound_xy = { logo_xy[0] + (getImageWidth("0logo") - getImageWidth("0sound")) / 2,
               logo_xy[1] + getImageHeight("0logo") + 30 };
         drawImageAt("0logo", logo_xy[0], logo_xy[1]);
         if (model.created) {
            drawImageAt("0sound", sound_xy[0], sound_xy[1]);
            setColorRgb(65535);
            graphics.drawRect(sound_xy[0] + GameData.soundOffset[0] + (model.settings[0] + 1) % 2 * 55,
                  sound_xy[1] + GameData.soundOffset[1], GameData.tileSizes[0], GameData.tileSizes[1]);
         }
      } else {
         String message = "Loading...";
         applyFont(1);
         int width = font.stringWidth(message) + 2;
         setColorRgb(26265);
         graphics.fillRect(0, 0, getWidth(), getHeight());
         drawText(message, (getWidth() - width) / 2, getHeight() * 4 / 5, 0xffffff);
      }
   }

   /**
    * Sets splashShown only after the splash image was really drawn, which lets run start the
    * layout step.
    */
   public final void drawSplash() {
      if (imageCache.get("splash.png") != null) {
         setColorRgb(0);
         graphics.fillRect(0, 0, getWidth(), getHeight());
         drawCentered("splash");
         splashShown = true;
      }
   }

   /**
    * Score table: shows the row picked by whichSave, one score per column 24 px apart, with arrows
    * for paging.
    */
   protected final void drawSaveSlots() {
      drawImageAt("bg", GameData.origin.x, GameData.origin.y);
      drawImageAt("kids", GameData.rankKidsPos.x, GameData.rankKidsPos.y);
      drawSpriteFrame("board1", GameData.rankBoardPos.x, GameData.rankBoardPos.y, 4);
      drawImageAt("board3", GameData.rankTablePos.x, GameData.rankTablePos.y);
      drawSpriteFrame("rank_w", GameData.rankTitlePos.x, GameData.rankTitlePos.y, whichSave);
      drawSpriteFrame("arr3", GameData.rankArrowPos[0].x, GameData.rankArrowPos[0].y, 1); // left arrow
      drawSpriteFrame("arr3", GameData.rankArrowPos[1].x, GameData.rankArrowPos[1].y, 0); // right arrow
      drawImageAt("back", getWidth() - getImageWidth("back"), getHeight() - getImageHeight("back"));
      for (int i = 0; i < model.columns; i++) {
         drawSignedNumber("no3", model.scores[whichSave][i], GameData.rankScoresPos.x,
               GameData.rankScoresPos.y + 24 * i, 0, false);
      }
   }

   /**
    * Game one screen: header numbers, time bar, cursor box, the 2 x 4 tile grid with per-state
    * images, the open questions, and the clear, lost or start banner on top.
    */
   protected final void drawLevelOneScreen() {
      drawImageAt("m1_bg", GameData.origin.x, GameData.origin.y);
      if (twoToOne) {
         // Coin goal of a bonus level is the question quota times 10: with L1_REWARD row values 6
         // and 2 at miniLevel 7 it is (6 + 2 * 2) * 10 = 100.
         int goal = (GameData.L1_REWARD[miniLevel / 5][0]
               + (miniLevel - miniLevel / 5 * 5) * GameData.L1_REWARD[miniLevel / 5][2]) * 10;
         drawImageAt("m1_bg1", GameData.origin.x, GameData.origin.y);
         drawNumber("no1", model.saveData[3][0] + 1, GameData.bonusLevelPos.x, GameData.bonusLevelPos.y, 0, 2, 0);
         drawSignedNumber("no1", model.saveData[3][2] + report, GameData.bonusCoinsPos.x,
               GameData.bonusCoinsPos.y, 0, false);
         drawSignedNumber("no1", model.saveData[3][2] + goal, GameData.bonusGoalPos.x, GameData.bonusGoalPos.y, 0,
               false);
         // the time bar shrinks with the remaining seconds
         int m1_barLength = GameData.timeBarSize[0] * (int) (miniTimer.limit / 1000L - miniTimer.getSeconds())
               / (int) (miniTimer.limit / 1000L);
         // The bar keeps full width times remaining over total seconds: width 120, a 60-second
         // limit and 15 seconds used give 90 px; the clip cuts the bar image to that width and is
         // reset right after.
         graphics.setClip(GameData.bonusBarPos.x, GameData.bonusBarPos.y, m1_barLength, GameData.timeBarSize[1]);
         drawImageAt("m1_bar", GameData.bonusBarPos.x, GameData.bonusBarPos.y);
         graphics.setClip(0, 0, getWidth(), getHeight());
      } else {
         drawNumber("no1", miniLevel + 1, GameData.levelNoPos.x, GameData.levelNoPos.y, 0, 2, 0);
         drawSignedNumber("no1", report, GameData.scorePos.x, GameData.scorePos.y, 0, false);
         int m1_bar = GameData.timeBarSize[0] * (int) (miniTimer.limit / 1000L - miniTimer.getSeconds())
               / (int) (miniTimer.limit / 1000L);
         graphics.setClip(GameData.timeBarPos.x, GameData.timeBarPos.y, m1_bar, GameData.timeBarSize[1]);
         drawImageAt("m1_bar", GameData.timeBarPos.x, GameData.timeBarPos.y);
         graphics.setClip(0, 0, getWidth(), getHeight());
      }
      if (testable) {
         drawOutlinedText("" + miniTimer.getSeconds(), GameData.timeBarPos.x, GameData.timeBarPos.y, 0, 16777215);
      }
      if (phase == 1 || phase == 3) {
         drawImageAt("m1_tool1", GameData.tool1Pos.x, GameData.tool1Pos.y);
      }
      // The cursor box is hidden while the tile is in states 4 to 11.
      if (miniState[cursorTile] < 4 || miniState[cursorTile] >= 12) {
         graphics.drawRect(GameData.tileOrigin.x + cursorTile % 4 * GameData.tileStep[0],
               GameData.tileOrigin.y + cursorTile / 4 * GameData.tileStep[1], GameData.cursorSize[0],
               GameData.cursorSize[1]);
      }
      // Tile i sits in column i % 4 and row i / 4. The hammer and tool overlays for the cursor
      // tile are drawn after the first row; for a bottom-row cursor they are drawn again after the
      // second row so they stay above those tiles.
      for (int j = 0; j < 2; j++) {
         for (int i = j * 4; i < (j + 1) * 4; i++) {
            int tx = i % 4 * GameData.tileStep[0];
            int ty = i / 4 * GameData.tileStep[1];
            switch (miniState[i]) {
            case 1:
               drawImageAt("m1_outside0", GameData.tileOrigin.x + tx, GameData.tileOrigin.y + ty);
               break;
            case 2:
               drawImageAt("m1_outside1", GameData.tileOrigin.x + tx, GameData.tileOrigin.y + ty);
               break;
            case 3:
               drawImageAt("m1_outside1", GameData.tileOrigin.x + tx, GameData.tileOrigin.y + ty);
               drawSpriteFrame("m1_inside1", GameData.insideOffset.x + tx, GameData.insideOffset.y + ty,
                     miniWhichTurtle[i]);
               break;
            case 4:
               drawImageAt("m1_outside2", GameData.bombTilePos.x + tx, GameData.bombTilePos.y + ty);
               break;
            case 5:
               drawImageAt("m1_outside3", GameData.raisedTilePos.x + tx, GameData.raisedTilePos.y + ty);
               drawSpriteFrame("m1_item", GameData.raisedTilePos.x + tx + GameData.itemOffset.x,
                     GameData.raisedTilePos.y + ty + GameData.itemOffset.y, miniWhichTurtle[i]);
               break;
            case 6:
               drawImageAt("m1_outside4", GameData.raisedTilePos.x + tx, GameData.raisedTilePos.y + ty);
               drawSpriteFrame("m1_item", GameData.raisedTilePos.x + tx + GameData.itemOffset.x,
                     GameData.raisedTilePos.y + ty + GameData.itemOffset.y, miniWhichTurtle[i]);
               break;
            case 7:
               // State 7 lifts the tile 2 px for the blow.
               drawImageAt("m1_outside4", GameData.raisedTilePos.x + tx, GameData.raisedTilePos.y + ty - 2);
               drawSpriteFrame("m1_item", GameData.raisedTilePos.x + tx + GameData.itemOffset.x,
                     GameData.raisedTilePos.y + ty + GameData.itemOffset.y - 2, miniWhichTurtle[i]);
               break;
            case 8:
               drawImageAt("m1_outside5", GameData.raisedTilePos.x + tx, GameData.raisedTilePos.y + ty);
               drawSpriteFrame("m1_item", GameData.raisedTilePos.x + tx + GameData.itemOffset.x,
                     GameData.raisedTilePos.y + ty + GameData.itemOffset.y, miniWhichTurtle[i]);
               // Hot marks flash on even ticks after the first 6 ticks of state 8, and on every
               // even tick of state 9.
               if (miniTimer1[i] > 6 && miniTimer1[i] % 2 == 0) {
                  drawImageAt("m1_hot", GameData.hotPos.x + tx, GameData.hotPos.y + ty);
               }
               break;
            case 9:
               // State 9 sits 6 px lower and bobs 1 px from tick to tick.
               drawImageAt("m1_outside6", GameData.sunkTilePos.x + tx, GameData.sunkTilePos.y + ty + 6);
               drawSpriteFrame("m1_item", GameData.sunkTilePos.x + tx + GameData.itemOffset.x,
                     GameData.sunkTilePos.y + ty + GameData.itemOffset.y + 6 - miniTimer1[i] % 2,
                     miniWhichTurtle[i]);
               if (miniTimer1[i] % 2 == 0) {
                  drawImageAt("m1_hot", GameData.hotPos.x + tx,
                        GameData.hotPos.y + ty - (GameData.raisedTilePos.y - GameData.sunkTilePos.y) + 6);
               }
               break;
            case 10:
               drawImageAt("m1_outside6", GameData.sunkTilePos.x + tx, GameData.sunkTilePos.y + ty);
               drawSpriteFrame("m1_item", GameData.sunkTilePos.x + tx + GameData.itemOffset.x,
                     GameData.sunkTilePos.y + ty + GameData.itemOffset.y, miniWhichTurtle[i]);
               drawImageAt("m1_true", GameData.sunkTilePos.x + tx + GameData.markOffset.x,
                     GameData.sunkTilePos.y + ty + GameData.markOffset.y - 4 * miniTimer1[i]);
               break;
            case 11:
               drawImageAt("m1_outside6", GameData.sunkTilePos.x + tx, GameData.sunkTilePos.y + ty);
               drawSpriteFrame("m1_item", GameData.sunkTilePos.x + tx + GameData.itemOffset.x,
                     GameData.sunkTilePos.y + ty + GameData.itemOffset.y, miniWhichTurtle[i]);
               drawImageAt("m1_fault", GameData.sunkTilePos.x + tx + GameData.markOffset.x,
                     GameData.sunkTilePos.y + ty + GameData.markOffset.y);
               break;
            case 12:
               drawSignedNumber("no2", -5, GameData.tileOrigin.x + tx, GameData.tileOrigin.y + ty - 4 * miniTimer1[i],
                     0, false);
               break;
            default:
               break;
            }
         }
         // Top-row cursor: its overlays are already drawn, so the second pass is skipped.
         if (cursorTile < 4 && j == 1) {
            break;
         }
         int cx = cursorTile % 4 * GameData.tileStep[0];
         int cy = cursorTile / 4 * GameData.tileStep[1];
         switch (miniState[cursorTile]) {
         case 5:
         case 6:
         case 8:
         case 9:
            drawSpriteFrame("m1_tool3", GameData.hammerPos.x + cx, GameData.hammerPos.y + cy, 0);
            break;
         case 7:
            // The first 5 ticks of a blow alternate the two hammer frames.
            if (miniTimer1[cursorTile] < 5) {
               drawSpriteFrame("m1_tool3", GameData.hammerPos.x + cx, GameData.hammerPos.y + cy,
                     miniTimer1[cursorTile] % 2);
               break;
            }
            drawSpriteFrame("m1_tool3", GameData.hammerPos.x + cx, GameData.hammerPos.y + cy, 0);
            break;
         case 10:
         case 11:
            drawSpriteFrame("m1_tool3", GameData.hammerPos.x + cx, GameData.hammerPos.y + cy, 1);
            break;
         default:
            break;
         }
         // During the key delay the tool or the chosen item shows over the cursor tile.
         switch (phase) {
         case 2:
            drawImageAt("m1_tool2", GameData.tool2Pos.x + cx, GameData.tool2Pos.y + cy);
            break;
         case 3:
            drawSpriteFrame("m1_inside2", GameData.inside2Pos.x + cx, GameData.inside2Pos.y + cy,
                  miniWhichTurtle[cursorTile]);
            break;
         default:
            break;
         }
      }
      // Question icons sit 40 px apart; answered slots (-1) stay empty.
      for (int i = 0; i < questionSlots; i++) {
         if (questions[i] != -1) {
            drawSpriteFrame("m1_question", GameData.questionPos.x + i * 40, GameData.questionPos.y,
                  questions[i]);
         }
      }
      // The bonus clear banner slides up by (pos[1] - 100) / 10 px per tick after tick 10 and
      // shows the new coin total; with pos[1] = 150 it moves 5 px per tick.
      if (clear) {
         if (twoToOne) {
            int[] pos = { (getWidth() - getImageWidth("levelup")) / 2, (getHeight() - getImageHeight("levelup")) / 2 };
            int slide = count_0 >= 10 ? (count_0 - 10) * (pos[1] - 100) / 10 : 0;
            int boardX = (getWidth() - getImageWidth("board7")) / 2;
            drawImageAt("levelup", pos[0], pos[1] - slide);
            drawImageAt("board7", boardX, pos[1] + GameData.board7Offset.y);
            drawSignedNumber("no1", model.saveData[3][2] + report, boardX + GameData.board7NoOffset.x,
                  pos[1] + GameData.board7NoOffset.y, 0, false);
            return;
         }
         int[] pos = { (getWidth() - getImageWidth("m1_levelup")) / 2,
               (getHeight() - getImageHeight("m1_levelup")) / 2 };
         // Same formula as the commit in logic_m1_Level, so the banner shows the total that will
         // be saved.
         int total = model.saveData[0][1] + report + GameData.L1_REWARD[miniLevel / 5][3] - miniTimer.getSeconds();
         drawImageAt("m1_levelup", pos[0], pos[1]);
         drawSignedNumber("m1_no", report, pos[0] + GameData.levelUpNoOffsets[0].x,
               pos[1] + GameData.levelUpNoOffsets[0].y, 1, false);
         drawSignedNumber("m1_no", GameData.L1_REWARD[miniLevel / 5][3] - miniTimer.getSeconds(),
               pos[0] + GameData.levelUpNoOffsets[1].x, pos[1] + GameData.levelUpNoOffsets[1].y, 1, false);
         drawSignedNumber("m1_no", total, pos[0] + GameData.levelUpNoOffsets[2].x,
               pos[1] + GameData.levelUpNoOffsets[2].y, 1, false);
         return;
      }
      if (over) {
         int[] pos = { (getWidth() - getImageWidth("m1_gameover")) / 2,
               (getHeight() - getImageHeight("m1_gameover")) / 2 };
         int total = model.saveData[0][1] + report;
         drawImageAt("m1_gameover", pos[0], pos[1]);
         drawSignedNumber("m1_no", total, pos[0] + GameData.gameOverNoOffset.x, pos[1] + GameData.gameOverNoOffset.y,
               1, false);
         return;
      }
      // The start banner shows for the first 20 ticks, until the clock starts.
      if (count_0 < 20) {
         drawCentered("m1_start");
      }
   }

   /**
    * Ball-count choice for games two and three: frames level - 1 and level + 1 of select_m, so
    * game two uses frames 0 and 2 and game three 1 and 3, with the arrow on index.
    */
   protected final void drawMenuBackground() {
      drawImageAt("bg", GameData.origin.x, GameData.origin.y);
      drawImageAt("man", GameData.modeManPos.x, GameData.modeManPos.y);
      drawImageAt("word", GameData.modeWordPos.x, GameData.modeWordPos.y);
      drawSpriteFrame("select_m", GameData.modeSelectPos[0].x, GameData.modeSelectPos[0].y, level - 1 + 0);
      drawSpriteFrame("select_m", GameData.modeSelectPos[1].x, GameData.modeSelectPos[1].y, level - 1 + 2);
      drawSpriteFrame("arr2", GameData.modeArrowPos[index].x, GameData.modeArrowPos[index].y, 0);
   }

   /**
    * Scoreboard for games two and three: saved total plus the round, and arrows moved 26 px per
    * index over the two choices.
    */
   protected final void drawScoreboard() {
      drawImageAt("bg", GameData.origin.x, GameData.origin.y);
      int[] pos = { (getWidth() - getImageWidth("board5")) / 2, (getHeight() - getImageHeight("board5")) / 2 };
      drawImageAt("board5", pos[0], pos[1]);
      drawSignedNumber("no3", model.saveData[level][1] + report, pos[0] + GameData.board5NoOffset.x,
            pos[1] + GameData.board5NoOffset.y, 0, false);
      drawSpriteFrame("arr3", pos[0] + GameData.board5ArrowOffsets[0].x,
            pos[1] + GameData.board5ArrowOffsets[0].y + index * 26, 0);
      drawSpriteFrame("arr3", pos[0] + GameData.board5ArrowOffsets[1].x,
            pos[1] + GameData.board5ArrowOffsets[1].y + index * 26, 1);
   }

   /**
    * Game two screen: strip, lanes, header numbers, popups, banners and the intro cost boards.
    */
   protected final void drawLevelTwoScreen() {
      drawImageAt("m2_bg1", GameData.m2Bg1Pos.x, GameData.m2Bg1Pos.y);
      // the strip wraps around, so draw it twice
      if (scrollSpeed < getWidth()) {
         drawImageAt("m2_animals", scrollSpeed, GameData.animalsPos.y);
      }
      // The left copy ends exactly where the right one begins, so the wrap never shows a gap.
      if (scrollSpeed > 0) {
         drawImageAt("m2_animals", scrollSpeed - getImageWidth("m2_animals"), GameData.animalsPos.y);
      }
      drawImageAt("m2_bg2", GameData.m2Bg2Pos.x, GameData.m2Bg2Pos.y);
      if (twoToOne) {
         drawImageAt("m2_lv", GameData.m2LevelPos.x, GameData.m2LevelPos.y);
         drawNumber("no1", model.saveData[3][0] + 1, GameData.m2LevelPos.x + GameData.m2LevelNoOffset.x,
               GameData.m2LevelPos.y + GameData.m2LevelNoOffset.y, 0, 2, 0);
         drawNumber("no1", model.saveData[3][1] + report, GameData.m2ScorePos.x, GameData.m2ScorePos.y, 0, 4, 0);
         drawNumber("no1", model.saveData[3][1] + GameData.L2_COST[miniLevel][4], GameData.m2GoalPos.x,
               GameData.m2GoalPos.y, 0, 4, 0);
         drawImageAt("goal", GameData.m2GoalIconPos.x, GameData.m2GoalIconPos.y);
      } else {
         drawNumber("m3_no", report, GameData.m2NormalScorePos.x, GameData.m2NormalScorePos.y, 0, 3, 22);
      }
      drawImageAt("m2_ballno", GameData.ballNoPos.x, GameData.ballNoPos.y);
      drawNumber("no1", m2_ballsLeft, GameData.ballNoPos.x + GameData.ballNoOffset.x,
            GameData.ballNoPos.y + GameData.ballNoOffset.y, 0, 2, 0);
      for (int i = 0; i < 2; i++) {
         // Ball frame from progress along the lane: 2 - 3 * climbed / length in integer steps
         // gives 2 in the first third, 1 in the second and 0 in the last; the frame is that times
         // 4 plus the lane's random variant.
         int angle = 2 - 3 * (GameData.ballStart[i].y - m2_ballPos[i].y)
               / (GameData.ballStart[i].y - GameData.ballEnd[i].y);
         if (m2_shooting[i]) {
            drawSpriteFrame("m2_ball", m2_ballPos[i].x, m2_ballPos[i].y, 4 * angle + ballX[i]);
         }
         // The splash wave shows on the fifth tick of a fall back, facing the drift side.
         if (ball_backable[i] && shootTimer[i] == 5) {
            drawSpriteFrame("m2_wave", m2_ballPos[i].x + GameData.waveOffset.x,
                  m2_ballPos[i].y + GameData.waveOffset.y, offset_x < 0 ? 0 : 1);
         }
         if (ball_fallen[i]) {
            drawSignedNumber("no2", getScore[i], GameData.ballLand[i].x, GameData.ballLand[i].y - fallenTimer[i], 0,
                  true);
         }
      }
      // The hand of the selected lane is raised while that lane's ball flies.
      drawSpriteFrame("m2_hand", GameData.m2Bg2Pos.x + GameData.handOffsets[index].x,
            GameData.m2Bg2Pos.y + GameData.handOffsets[index].y, m2_shooting[index] ? 1 : 0);
      // The speed-up banner blinks, shown 8 of every 10 ticks.
      if (change_1 && tick_2 % 10 < 8) {
         drawImageAt("m2_speedup", GameData.speedupPos[twoToOne ? 1 : 0].x, GameData.speedupPos[twoToOne ? 1 : 0].y);
      }
      // Round-end overlays; the empty notice shows while the last balls finish.
      if (clear) {
         int[] pos = { (getWidth() - getImageWidth("levelup")) / 2, (getHeight() - getImageHeight("levelup")) / 2 };
         int slide = count_0 >= 10 ? (count_0 - 10) * (pos[1] - 100) / 10 : 0;
         drawImageAt("levelup", pos[0], pos[1] - slide);
      } else if (over) {
         int[] pos = { (getWidth() - getImageWidth("board4")) / 2, (getHeight() - getImageHeight("board4")) / 2 };
         drawImageAt("board4", pos[0], pos[1]);
         drawSignedNumber("no3", model.saveData[3][1] + report, pos[0] + GameData.board4NoOffset.x,
               pos[1] + GameData.board4NoOffset.y, 0, false);
      } else if (m2_ballsLeft == 0) {
         drawCentered("m2_empty");
      }
      // Bonus intro boards: coins after paying, and the cost of this level.
      if (pauseable) {
         int cost = GameData.L2_COST[miniLevel][0];
         drawImageAt("board8", GameData.coinsBoardPos.x, GameData.coinsBoardPos.y);
         drawImageAt("board9", GameData.costBoardPos.x, GameData.costBoardPos.y);
         drawSignedNumber("no1", coins - cost, GameData.coinsBoardPos.x + GameData.boardNoOffset.x,
               GameData.coinsBoardPos.y + GameData.boardNoOffset.y, 0, false);
         drawSignedNumber("no1", cost, GameData.costBoardPos.x + GameData.boardNoOffset.x,
               GameData.costBoardPos.y + GameData.boardNoOffset.y, 0, false);
      }
   }

   /**
    * Game three screen: header, the phase-specific prize and arrows, ball and spring gauges, the
    * intro cost boards and test overlays.
    */
   protected final void drawLevelThreeScreen() {
      drawImageAt("m3_bg", 0, 0);
      if (twoToOne) {
         drawImageAt("m3_bg1", 0, 0);
         drawNumber("no1", model.saveData[3][0] + 1, GameData.m3LevelPos.x, GameData.m3LevelPos.y, 0, 2, 0);
         drawNumber("no1", model.saveData[3][1] + report, GameData.m3ScorePos.x, GameData.m3ScorePos.y, 0, 4, 0);
         drawNumber("no1", model.saveData[3][1] + GameData.L3_SETTING[miniLevel][2], GameData.m3GoalPos.x,
               GameData.m3GoalPos.y, 0, 4, 0);
         drawImageAt("goal", GameData.m3GoalIconPos.x, GameData.m3GoalIconPos.y);
      } else {
         drawNumber("m3_no", report, GameData.m3NormalScorePos.x, GameData.m3NormalScorePos.y, 0, 3, 22);
      }
      switch (phase) {
      case 1:
         if (clear) {
            int[] pos = { (getWidth() - getImageWidth("levelup")) / 2,
                  (getHeight() - getImageHeight("levelup")) / 2 };
            int slide = count_0 >= 10 ? (count_0 - 10) * (pos[1] - 100) / 10 : 0;
            drawImageAt("levelup", pos[0], pos[1] - slide);
         } else if (over) {
            int[] pos = { (getWidth() - getImageWidth("board4")) / 2, (getHeight() - getImageHeight("board4")) / 2 };
            drawImageAt("board4", pos[0], pos[1]);
            drawSignedNumber("no3", model.saveData[3][1] + report, pos[0] + GameData.board4NoOffset.x,
                  pos[1] + GameData.board4NoOffset.y, 0, false);
         } else {
            drawCentered("m3_press");
         }
         // Arrows bob 3 px in a 4-tick cycle.
         drawSpriteFrame("m3_arr", GameData.m3ArrowPos[0].x, GameData.m3ArrowPos[0].y + (count_0 % 4 < 2 ? 3 : 0),
               0);
         if (!twoToOne) {
            drawSpriteFrame("m3_total", GameData.m3StartPos.x, GameData.m3StartPos.y, 0);
         }
         break;
      case 2:
         // Hit animation: three positions and frames, two ticks each.
         if (ballUpdate) {
            drawSpriteFrame("m3_ball1", GameData.hitAnimPos[animCounter2 / 2].x,
                  GameData.hitAnimPos[animCounter2 / 2].y, animCounter2 / 2);
         }
         if (!shooting) {
            drawSpriteFrame("m3_arr", GameData.m3ArrowPos[1].x,
                  GameData.m3ArrowPos[1].y + (count_0 % 4 < 2 ? 3 : 0), 2);
            // Tiers 0 to 3 are frames of one sprite; tier 4 has its own image at prizePos[4].
            if (prizeOffset < 4) {
               drawSpriteFrame("m3_2468", GameData.prizePos[prizeOffset].x, GameData.prizePos[prizeOffset].y,
                     prizeOffset);
            } else {
               drawImageAt("m3_10", GameData.prizePos[4].x, GameData.prizePos[4].y);
            }
            // Two lights chase along ten 21-px slots, five slots apart.
            drawImageAt("m3_bonus", GameData.bonusRowPos.x + count_0 % 10 * 21, GameData.bonusRowPos.y);
            drawImageAt("m3_bonus", GameData.bonusRowPos.x + (count_0 + 5) % 10 * 21, GameData.bonusRowPos.y);
         }
         break;
      case 3:
         if (!rewardable) {
            drawSpriteFrame("m3_arr", GameData.m3ArrowPos[2].x + (count_0 % 4 < 2 ? 3 : 0),
                  GameData.m3ArrowPos[2].y, 1);
         }
         // fall through
      case 4:
         if (prizeOffset < 4) {
            drawSpriteFrame("m3_2468", GameData.prizePos[prizeOffset].x, GameData.prizePos[prizeOffset].y,
                  prizeOffset);
         } else {
            drawImageAt("m3_10", GameData.prizePos[4].x, GameData.prizePos[4].y);
         }
         // winningSlots[prizeOffset] lists up to four 1-based slots to light, ending early at a 0.
         for (int i = 0; i < 4 && GameData.winningSlots[prizeOffset][i] > 0; i++) {
            drawImageAt("m3_bonus", GameData.bonusRowPos.x + (GameData.winningSlots[prizeOffset][i] - 1) * 21,
                  GameData.bonusRowPos.y);
         }
         drawImageAt("m3_start", GameData.m3StartPos.x, GameData.m3StartPos.y);
         drawImageAt("m3_ball", ballSpring.posX, ballSpring.posY);
         break;
      default:
         break;
      }
      // Ball gauge step: the first of four thresholds that set_m3_Ball does not exceed, or 4 above
      // them all; the frame is step * 2, and during a count-up it alternates with the frame before
      // it.
      int index_y = 4;
      for (int i = 0; i < 4; i++) {
         if (set_m3_Ball <= GameData.ballThresholds[i]) {
            index_y = i;
            break;
         }
      }
      if (rewarding) {
         int sparkle = Math.abs(random.nextInt() % 3);
         drawSpriteFrame("m3_ball3", GameData.sparklePos[sparkle].x, GameData.sparklePos[sparkle].y, count_0 % 2);
         drawSpriteFrame("m3_ball2", GameData.ballCounterPos.x, GameData.ballCounterPos.y, index_y * 2 - count_0 % 2);
      } else {
         drawSpriteFrame("m3_ball2", GameData.ballCounterPos.x, GameData.ballCounterPos.y, index_y * 2);
      }
      // Spring gauge step: the first of four thresholds drawer reaches, or 4 when it reaches none.
      int index_s = 4;
      for (int i = 0; i < 4; i++) {
         if (drawer >= GameData.springThresholds[i]) {
            index_s = i;
            break;
         }
      }
      drawSpriteFrame("m3_spring", GameData.springPos.x, GameData.springPos.y, index_s);
      drawNumber("no2", num_m3_Hit, GameData.hitsPos.x, GameData.hitsPos.y, 0, 2, 0);
      drawNumber("no2", set_m3_Ball, GameData.ballsPos.x, GameData.ballsPos.y, 0, 0, 0);
      if (pauseable) {
         // Cost is the level's L3_SETTING entry, or the whole purse at bonus level 19, where
         // init_m3_Level hands out coins / 2 balls.
         int cost_2 = model.saveData[3][0] == 19 ? coins : GameData.L3_SETTING[miniLevel][0];
         drawImageAt("board8", GameData.coinsBoardPos.x, GameData.coinsBoardPos.y);
         drawImageAt("board9", GameData.costBoardPos.x, GameData.costBoardPos.y);
         drawSignedNumber("no1", coins - cost_2, GameData.coinsBoardPos.x + GameData.boardNoOffset.x,
               GameData.coinsBoardPos.y + GameData.boardNoOffset.y, 0, false);
         drawSignedNumber("no1", cost_2, GameData.costBoardPos.x + GameData.boardNoOffset.x,
               GameData.costBoardPos.y + GameData.boardNoOffset.y, 0, false);
         // the last bonus level stakes all coins
         if (model.saveData[3][0] == 19) {
            drawImageAt("allin", GameData.allinPos.x, GameData.allinPos.y);
         }
      }
      // Test overlay: launch power, test power and the pin boxes, 21 px apart within each row.
      if (testable) {
         drawOutlinedText("" + launchPower / 2, GameData.springPos.x - 20, GameData.springPos.y, 0, 16777215);
         drawOutlinedText("" + debugPower, GameData.springPos.x - 20, GameData.springPos.y + 15, 0, 16777215);
         for (int row = 0; row < GameData.pinRows.length - 1; row++) {
            for (int col = 0; col < GameData.pinsPerRow[row]; col++) {
               graphics.drawRect(GameData.pinRows[row].x + col * 21, GameData.pinRows[row].y,
                     GameData.sizePin[0], GameData.sizePin[1]);
            }
         }
      }
   }

   /**
    * Prize screen: scrolling gifts while testResult is 0, then the no-prize or prize board; the
    * continue prompt appears after 30 ticks, when handleResultKey starts accepting keys.
    */
   protected final void drawResultScreen() {
      drawImageAt("bg", GameData.origin.x, GameData.origin.y);
      switch (testResult) {
      case 0: // gifts passing by while the result is computed
         drawImageAt("man", GameData.giftManPos.x, GameData.giftManPos.y);
         drawImageAt("s3", GameData.giftTitlePos.x, GameData.giftTitlePos.y);
         for (int i = 0; i < 5; i++) {
            // Five gifts per row, 70 px apart, the top row entering from the left at 10 px per
            // tick and the bottom row from the right.
            drawSpriteFrame("gifts1", count_0 * 10 - i * 70, GameData.giftRowsY[0], i);
         }
         for (int i = 0; i < 5; i++) {
            drawSpriteFrame("gifts1", getWidth() - count_0 * 10 + i * 70, GameData.giftRowsY[1], i + 5);
         }
         break;
      case 1: // no prize
         drawImageAt("man", GameData.sorryManPos.x, GameData.sorryManPos.y);
         drawImageAt("sorry", GameData.sorryPos.x, GameData.sorryPos.y);
         drawImageAt("board6", GameData.board6Pos.x, GameData.board6Pos.y);
         drawSignedNumber("no1", model.saveData[level][1], GameData.board6NoPos.x, GameData.board6NoPos.y, 0, false);
         if (count_0 > 30) {
            drawOutlinedText("Press any key to continue",
                  (getWidth() - font.stringWidth("Press any key to continue")) / 2, getHeight() - font.getHeight(),
                  16726152, 16777215);
            return;
         }
         break;
      case 2: { // prize won
         // giftNo picks the name from eleven entries (0..10) and giftNo / 5 the tier title.
         String[] miniPrize = { "First Prize", "Top Prize", "Grand Prize" };
         String[] message = { "Bubble Geyser", "Frisbee", "Fishing Kit", "Lightsabre", "Verlcro Ball",
               "Baseball Kit", "Play House Toys", "Model Train Kit", "Billiard Ball Kit", "Water Gun",
               "Stuffed Toys" };
         drawImageAt("board6", GameData.board6Pos.x, GameData.board6Pos.y);
         drawSignedNumber("no1", model.saveData[level][1], GameData.board6NoPos.x, GameData.board6NoPos.y, 0, false);
         drawImageAt("win", GameData.winPos.x, GameData.winPos.y);
         drawSpriteFrame("kids", GameData.winKidsPos[0].x, GameData.winKidsPos[0].y, 0);
         drawSpriteFrame("kids", GameData.winKidsPos[1].x, GameData.winKidsPos[1].y, 1);
         if (giftNo < 10) {
            drawSpriteFrame("gifts1", GameData.giftPos.x, GameData.giftPos.y, giftNo);
         } else {
            drawImageAt("gifts2", GameData.grandGiftPos.x, GameData.grandGiftPos.y);
         }
         drawOutlinedText(message[giftNo], (getWidth() - font.stringWidth(message[giftNo])) / 2,
               GameData.prizeTextY[1], 16726152, 16777215);
         drawOutlinedText(miniPrize[giftNo / 5], (getWidth() - font.stringWidth(miniPrize[giftNo / 5])) / 2,
               GameData.prizeTextY[0], 16726152, 16777215);
         if (count_0 > 30) {
            drawOutlinedText("Press any key to continue",
                  (getWidth() - font.stringWidth("Press any key to continue")) / 2, getHeight() - font.getHeight(),
                  16726152, 16777215);
         }
         break;
      }
      default:
         break;
      }
   }

   /**
    * Final win: for the bonus chain a total below 2000 and one of 2000 or more show different
    * prize images; game one shows its board with the win banner.
    */
   protected final void drawWinScreen() {
      if (twoToOne) {
         drawImageAt("bg", GameData.origin.x, GameData.origin.y);
         drawImageAt("board6", GameData.board6Pos.x, GameData.board6Pos.y);
         drawSignedNumber("no1", model.saveData[3][1], GameData.board6NoPos.x, GameData.board6NoPos.y, 0, false);
         drawSpriteFrame("kids", GameData.winKidsPos[0].x, GameData.winKidsPos[0].y, 0);
         drawSpriteFrame("kids", GameData.winKidsPos[1].x, GameData.winKidsPos[1].y, 1);
         if (model.saveData[3][1] < 2000) {
            drawImageAt("win", GameData.winPos.x, GameData.winPos.y);
            drawImageAt("gifts2", GameData.grandGiftPos.x, GameData.grandGiftPos.y);
            return;
         }
         drawImageAt("win1", GameData.win1Pos.x, GameData.win1Pos.y);
         drawImageAt("gifts3", GameData.gifts3Pos.x, GameData.gifts3Pos.y);
         return;
      }
      drawImageAt("m1_bg", GameData.origin.x, GameData.origin.y);
      drawSignedNumber("no1", miniLevel + 1, GameData.levelNoPos.x, GameData.levelNoPos.y, 0, false);
      drawSignedNumber("no1", report, GameData.scorePos.x, GameData.scorePos.y, 0, false);
      drawImageAt("m1_bar", GameData.timeBarPos.x, GameData.timeBarPos.y);
      drawCentered("m1_win");
   }

   /**
    * Help pages are the images help1 and help2, toggled by handleHelpKey.
    */
   protected final void drawHelpScreen() {
      drawImageAt("bg", GameData.origin.x, GameData.origin.y);
      drawCentered("help" + (page + 1));
   }

   protected final void drawAboutScreen() {
      drawImageAt("bg", GameData.origin.x, GameData.origin.y);
      drawCentered("about");
   }

   /**
    * Main menu: arrow 26 px per cursor step, menu frames stacked one sprite height apart, the mode
    * mark when settings[6] is 1 and the off mark when sound is 0.
    */
   protected final void drawMainMenu() {
      drawImageAt("bg", GameData.origin.x, GameData.origin.y);
      drawImageAt("arr1", GameData.menuArrowPos.x, GameData.menuArrowPos.y + menuCursor * 26);
      drawImageAt("man", GameData.menuManPos.x, GameData.menuManPos.y);
      // the first item (resume) is only shown when a game can be resumed
      for (int i = resumeable ? 0 : 1; i < 9; i++) {
         drawSpriteFrame("menu", GameData.menuPos.x, GameData.menuPos.y + i * getSpriteHeight("menu"), i);
      }
      if (model.settings[6] == 1) {
         drawImageAt("menu_m", GameData.menuModePos.x, GameData.menuModePos.y);
      }
      if (model.settings[0] == 0) {
         drawImageAt("off", GameData.soundOffPos.x, GameData.soundOffPos.y);
      }
   }

   /**
    * Select screen pages: 0 chooses a mode, 1 to 4 show a mode's continue, new and back choices
    * (page 4 is the bonus chain), and 5 to 8 confirm a new game for the page four lower.
    */
   protected final void drawSelectScreen() {
      drawImageAt("bg", GameData.origin.x, GameData.origin.y);
      switch (selectPage) {
      case 0:
         drawImageAt("s1", GameData.selectTitlePos.x, GameData.selectTitlePos.y);
         drawImageAt("man", GameData.selectManPos.x, GameData.selectManPos.y);
         drawImageAt("s2", GameData.selectSubtitlePos.x, GameData.selectSubtitlePos.y);
         drawImageAt("select", GameData.selectBoxPos.x, GameData.selectBoxPos.y);
         // Frame and arrow follow whichlevel[cursorCol], 68 px per mode.
         drawSpriteFrame("select_w", GameData.selectModePos.x + whichlevel[cursorCol] * 68, GameData.selectModePos.y,
               whichlevel[cursorCol]);
         drawSpriteFrame("arr2", GameData.selectArrowPos.x + whichlevel[cursorCol] * 68, GameData.selectArrowPos.y,
               0);
         return;
      case 1:
      case 4:
         drawImageAt("kids", GameData.selectKidsPos[0].x, GameData.selectKidsPos[0].y);
         drawSpriteFrame("board1", GameData.selectBoardPos[0].x, GameData.selectBoardPos[0].y, selectPage - 1);
         drawImageAt("board2", GameData.selectBoard2Pos[0].x, GameData.selectBoard2Pos[0].y);
         drawImageAt("mid1", GameData.selectMidPos[0].x, GameData.selectMidPos[0].y);
         // Pages 1 and 4 also show the next level number of their row, saveData[selectPage - 1][0]
         // + 1, row 3 for the bonus chain.
         drawSignedNumber("no3", model.saveData[selectPage - 1][0] + 1, GameData.selectLevelNoPos.x,
               GameData.selectLevelNoPos.y, 0, false);
         drawSpriteFrame("arr3", GameData.selectArrowPairs[0][0].x + count_0 % 2,
               GameData.selectArrowPairs[0][0].y + cursorCol * 26, 0);
         drawSpriteFrame("arr3", GameData.selectArrowPairs[0][1].x - count_0 % 2,
               GameData.selectArrowPairs[0][1].y + cursorCol * 26, 1);
         return;
      case 2:
      case 3:
         drawImageAt("kids", GameData.selectKidsPos[1].x, GameData.selectKidsPos[1].y);
         drawSpriteFrame("board1", GameData.selectBoardPos[1].x, GameData.selectBoardPos[1].y, selectPage - 1);
         drawImageAt("board2", GameData.selectBoard2Pos[1].x, GameData.selectBoard2Pos[1].y);
         drawImageAt("mid2", GameData.selectMidPos[1].x, GameData.selectMidPos[1].y);
         drawSpriteFrame("arr3", GameData.selectArrowPairs[1][0].x + count_0 % 2,
               GameData.selectArrowPairs[1][0].y + cursorCol * 26, 0);
         drawSpriteFrame("arr3", GameData.selectArrowPairs[1][1].x - count_0 % 2,
               GameData.selectArrowPairs[1][1].y + cursorCol * 26, 1);
         return;
      case 5:
      case 6:
      case 7:
      case 8:
         drawImageAt("kids", GameData.selectKidsPos[0].x, GameData.selectKidsPos[0].y);
         drawSpriteFrame("board1", GameData.selectBoardPos[0].x, GameData.selectBoardPos[0].y, selectPage - 5);
         drawImageAt("board2", GameData.selectBoard2Pos[0].x, GameData.selectBoard2Pos[0].y);
         drawImageAt("mid3", GameData.selectMidPos[0].x, GameData.selectMidPos[0].y);
         // The mark at cursorCol 0 is the no choice, which returns to the mode page.
         if (cursorCol == 0) {
            drawImageAt("mid3_no", GameData.selectNoPos.x, GameData.selectNoPos.y);
         }
         drawSpriteFrame("arr3", GameData.selectArrowPairs[2][0].x + count_0 % 2, GameData.selectArrowPairs[2][0].y,
               1);
         drawSpriteFrame("arr3", GameData.selectArrowPairs[2][1].x - count_0 % 2, GameData.selectArrowPairs[2][1].y,
               0);
         break;
      default:
         break;
      }
   }

   /**
    * Draws a framed box from a 3 x 3 sprite sheet: frames 0, 2, 6, 8 are corners, 1 and 7 top and
    * bottom edges, 3 and 5 left and right edges. When the box is not a whole number of cells, the
    * last edge piece is pulled back by ax (or ay) so the frame ends flush: cell width 10 and
    * boxWidth 45 give 5 columns with the right column at x + 35. flag 0 fills the middle first;
    * flag 1 draws two rounded panels over it afterwards.
    */
   public final void drawNinePatch(String image, int x, int y, int boxWidth, int boxHeight, int flag) {
      int width = getImageWidth(image) / 3;
      int height = getImageHeight(image) / 3;
      int wRemain = boxWidth % width;
      int hRemain = boxHeight % height;
      int ax = width - wRemain;
      int ay = height - hRemain;
      // Cell counts rounded up, and at least 2 so both corners fit.
      int cols = (wRemain == 0) ? boxWidth / width : boxWidth / width + 1;
      int rows = (hRemain == 0) ? boxHeight / height : boxHeight / height + 1;
      if (cols < 2)
         cols = 2;
      if (rows < 2)
         rows = 2;
      // Cells covered by the first loop: one less than the count for two cells, two less
      // otherwise.
      int i3 = (cols < 3) ? cols - 1 : cols - 2;
      int i4 = (rows < 3) ? rows - 1 : rows - 2;
      if (flag == 0) {
         setColorRgb(12441443);
         graphics.fillRect(x + width - 2, y + height - 2, boxWidth - 2 * width + 4, boxHeight - 2 * height + 4);
      }
      for (int col = 0; col < i3; col++) {
         for (int row = 0; row < i4; row++) {
            if (col == 0) {
               if (row != 0)
                  // 左框
                  drawSpriteFrame(image, x, y + row * height, 3);
            } else if (row == 0)
               // top框
               drawSpriteFrame(image, x + col * width, y, 1);
         }
      }

      // One more top and left edge piece: on longer edges the last one is pulled back by the
      // remainder, and a three-cell edge gets a single centred piece.
      if (cols > 3)
         drawSpriteFrame(image, x + width * i3 - ((wRemain != 0) ? ax : 0), y, 1);
      else if (cols == 3)
         drawSpriteFrame(image, x + (boxWidth - width) / 2, y, 1);
      if (rows > 3)
         drawSpriteFrame(image, x, y + height * i4 - ((hRemain != 0) ? ay : 0), 3);
      else if (rows == 3)
         drawSpriteFrame(image, x, y + (boxHeight - height) / 2, 3);

      // y of the bottom row, pulled up by ay when the height is not a whole number of cells.
      int offset_y = y + height * (rows - 1) - ((hRemain != 0) ? ay : 0);

      if (cols > 3) {
         for (int a = 1; a < cols - 1; a++) {
            // 下框
            if (wRemain == 0)
               drawSpriteFrame(image, x + a * width, offset_y, 7);
            else
               drawSpriteFrame(image, x + a * width - ((a == cols - 2) ? ax : 0), offset_y, 7);
         }
      } else if (cols == 3) {
         drawSpriteFrame(image, x + (boxWidth - width) / 2, offset_y, 7);
      }
      // right frame offset x
      int Offset_x = x + width * (cols - 1) - ((wRemain != 0) ? ax : 0);
      if (rows > 3) {
         for (int j = 1; j < rows - 1; j++) {
            // 右框
            if (hRemain == 0)
               drawSpriteFrame(image, Offset_x, y + j * height, 5);
            else
               drawSpriteFrame(image, Offset_x, y + j * height - ((j == rows - 2) ? ay : 0), 5);
         }
      } else if (rows == 3)
         drawSpriteFrame(image, Offset_x, y + (boxHeight - height) / 2, 5);
      // 右下框
      drawSpriteFrame(image, Offset_x, offset_y, 8);
      // 左下框
      drawSpriteFrame(image, x, offset_y, 6);
      // 右上框
      drawSpriteFrame(image, Offset_x, y, 2);
      // 左上框
      drawSpriteFrame(image, x, y, 0);
      // An outer rounded rectangle reaching 3 px past the inner edge, then a second one 2 px
      // inside it.
      if (flag == 1) {
         setColorRgb(0);
         graphics.fillRoundRect(x + width - 3, y + height - 3, boxWidth - 2 * width + 6, boxHeight - 2 * height + 6, 10,
               10);
         setColorRgb(21807);
         graphics.fillRoundRect(x + width + 2, y + height + 2, boxWidth - 2 * width - 4, boxHeight - 2 * height - 4, 10,
               10);
      }
   }

   /**
    * Draws the digits of a number from a sprite sheet, ignoring the sign.
    * flag 0: x is the left edge, otherwise x is the right edge.
    * digits pads with leading zeros; digitWidth overrides the digit width when not 0.
    */
   public final void drawNumber(String name, int value, int x, int y, int flag, int digits, int digitWidth) {
      value = Math.abs(value);
      int i = ("" + value).length();
      int j = (digitWidth == 0) ? getSpriteWidth(name) : digitWidth;
      // Digits are drawn right to left ending at k. Value 7 with digits 3, flag 0, width 8 and x
      // 100 gives k = 124, so 7 lands at 116 and padding zeros at 108 and 100, reading 007.
      int k = (flag == 0) ? x + ((digits == 0) ? i : digits) * j : x;
      for (int m = 0; m < i; m++) {
         int n = value % 10;
         value /= 10;
         drawSpriteFrame(name, k - (m + 1) * j, y, n);
      }
      if (i < digits) {
         for (int m = i; m < digits; m++)
            drawSpriteFrame(name, k - (m + 1) * j, y, 0);
      }
   }

   /**
    * Draws a number from a sprite sheet; frame 10 is the minus sign, frame 11 the plus sign.
    */
   public final void drawSignedNumber(String name, int value, int x, int y, int flag, boolean negative) {
      // With flag 0 the sign, when shown, takes the cell at x and the digits shift one cell right;
      // otherwise the digits end at x and the sign sits one cell before them. Example: -25, flag
      // 0, cell 8, x 0 draws the minus at 0, 2 at 8 and 5 at 16. negative forces a plus sign on
      // values of zero or more.
      int digits = Math.abs(value);
      int i = ("" + digits).length();
      if (negative || value < 0) {
         int k = (flag == 0) ? x : x - (i + 1) * getSpriteWidth(name);
         if (value < 0)
            drawSpriteFrame(name, k, y, 10);
         else
            drawSpriteFrame(name, k, y, 11);
      }
      int k = (flag == 0) ? x + i * getSpriteWidth(name) : x;
      int j = ((!negative && value >= 0) || (flag != 0)) ? k : k + getSpriteWidth(name);
      for (int m = 0; m < i; m++) {
         int n = digits % 10;
         digits /= 10;
         drawSpriteFrame(name, j - (m + 1) * getSpriteWidth(name), y, n);
      }
   }

   // soft key buttons; -1 hides a button
   public final void drawButtons(int left, int center, int right) {
      this.centerbuttonIndex = center;
      int l_y = getHeight() - getImageHeight("btn");
      int centerX = (getWidth() - getImageWidth("btn")) / 2;
      int rightX = getWidth() - getImageWidth("btn");
      int y = getHeight() - getSpriteHeight("btnWord");
      if (left != -1) {
         drawImageAt("btn", 0, l_y);
         drawSpriteFrame("btnWord", 0, y, left);
      }
      if (this.centerbuttonIndex != -1) {
         drawImageAt("btn", centerX, l_y);
         drawSpriteFrame("btnWord", centerX, y, this.centerbuttonIndex);
      }
      if (right != -1) {
         drawImageAt("btn", rightX, l_y);
         drawSpriteFrame("btnWord", rightX, y, right);
      }
   }

   // --input (calls logic)

   protected final void keyReleased(int keyCode) {
      // Ends the held-key repeat that game three's phase 3 relies on.
      keyHeld = false;
   }

   /**
    * Runs on the input thread, synchronized with the dialog handler. Test key counting happens
    * before any other check; then the paused flag keeps overlapping key events out, and the key
    * goes to the dialog if one is shown, otherwise to the handler for the current state.
    */
   protected final synchronized void keyPressed(int keyCode) {
      try {
         if (this.testable) {
            int i = -1;
            if (keyCode == Canvas.KEY_NUM1) {
               i = 0;
            } else if (keyCode == Canvas.KEY_NUM3) {
               i = 1;
            } else if (keyCode == Canvas.KEY_NUM7) {
               i = 2;
            } else if (keyCode == Canvas.KEY_NUM9) {
               i = 3;
            }
            if (i != -1) {
               GameScreen2.testKeyPresses[i] += 1;
               if (GameScreen2.testKeyPresses[i] == 6) {
                  GameScreen2.testKeyPresses[i] = 0;
                  GameScreen2.testSwitches[i] = (!GameScreen2.testSwitches[i]);
               }
            }
         }
         if (!keyable)
            return;
         if (paused)
            return;
         paused = true; // to avoid multiple-key events
         // keyTimer and flag_s record the key and the tick of the press for the repeat in game
         // three; the two soft keys are never recorded.
         if (!handlingCommand && Math.abs(keyCode) != okKeyCode && Math.abs(keyCode) != exitKeyCode) {
            keyTimer = keyCode;
            keyHeld = true;
            flag_s = count_0;
         }
         if (dialogShown) {
            dialog.handleKey(keyCode);
         } else {
            switch (current_state) {
            case 0:
               handleTitleKey(keyCode);
               break;
            case 2:
               handleMenuKey(keyCode);
               break;
            case 3:
               handleSaveKey(keyCode);
               break;
            case 5:
               handleHelpKey(keyCode);
               break;
            case 6:
               handleGameKey(keyCode);
               break;
            case 7:
               handleSelectKey(keyCode);
               break;
            case 9:
               handleResultKey(keyCode);
               break;
            case 10:
               handleAboutKey(keyCode);
               break;
            default:
               break;
            }
         }
         paused = false; // unlock
      } catch (Exception e) {
      }
   }

   /**
    * Logo keys count only once the model is created; left or right flips sound between 0 and 1 and
    * saves it, fire moves to the splash.
    */
   protected final void handleTitleKey(int keyCode) {
      if (!model.created)
         return;
      switch (getGameAction(keyCode)) {
      case Canvas.LEFT:
      case Canvas.RIGHT:
         model.settings[0]++;
         model.settings[0] %= 2; // sound on-off
         model.saveSetting(0, model.settings[0]);
         return;
      case Canvas.FIRE:
         setState(1);
         break;
      default:
         break;
      }
   }

   /**
    * Up or down flips between the two help pages; fire returns to the menu.
    */
   protected final void handleHelpKey(int keyCode) {
      switch (getGameAction(keyCode)) {
      case Canvas.UP:
      case Canvas.DOWN:
         page++;
         page %= 2;
         return;
      case Canvas.FIRE:
         setState(2);
         break;
      default:
         break;
      }
   }

   /**
    * Any direction, fire or soft key returns to the menu; other keys do nothing.
    */
   protected final void handleAboutKey(int keyCode) {
      if ((Math.abs(keyCode) != okKeyCode) && (Math.abs(keyCode) != exitKeyCode)) {
         switch (getGameAction(keyCode)) {
         case Canvas.UP:
         case Canvas.LEFT:
         case Canvas.RIGHT:
         case Canvas.DOWN:
         case Canvas.FIRE:
            setState(2);
            break;
         default:
            break;
         }
         return;
      }
      setState(2);
   }

   /**
    * Game one keys. Number keys act on the cursor tile first (0 discard, 1 open, 2 to 6 choose
    * item 0 to 4, 7 push, 8 hammer); keys that do not return there still go through getGameAction,
    * which moves the cursor or takes the step that fits the tile's state.
    */
   protected final void handleLevelOneKey(int keyCode) {
      // Test key #: skip to the next level while the count is below 19.
      if (testable && Math.abs(keyCode) == Canvas.KEY_POUND) {
         int row = twoToOne ? 3 : 0;
         if (model.saveData[row][0] < 19) {
            model.saveData[row][0]++;
            model.saveRow(model.rowCount + row + 1, model.saveData[row]);
            if (twoToOne) {
               startBonus();
            } else {
               init_m1_Level();
            }
         }
      }
      // Play keys count only during a live level, after the 20-tick start banner.
      if (!clear && !over && count_0 >= 20) {
         // The menu key pauses the clock and marks the level resumable; restart makes setState
         // skip the banner when play returns.
         if (Math.abs(keyCode) == okKeyCode && !clear) {
            miniTimer.pause();
            resumeable = true;
            restart = true;
            setState(2);
            return;
         }
         switch (phase) {
         case 1: {
            boolean tag = false;
            switch (keyCode) {
            case Canvas.KEY_NUM0:
               // Discarding a non-empty tile is free in the bonus chain and costs the -5 penalty
               // (state 12) otherwise.
               if (miniState[cursorTile] > 0) {
                  if (twoToOne) {
                     miniState[cursorTile] = 0;
                  } else {
                     miniState[cursorTile] = 12;
                  }
                  miniTimer1[cursorTile] = 0;
               }
               break;
            case Canvas.KEY_NUM1:
               if (miniState[cursorTile] == 0) {
                  phase = 2;
                  count_a = 0;
               }
               return;
            case Canvas.KEY_NUM2:
               selectedTurtle = 0;
               if (miniState[cursorTile] == 2) {
                  tag = true;
               }
               break;
            case Canvas.KEY_NUM3:
               selectedTurtle = 1;
               if (miniState[cursorTile] == 2) {
                  tag = true;
               }
               break;
            case Canvas.KEY_NUM4:
               selectedTurtle = 2;
               if (miniState[cursorTile] == 2) {
                  tag = true;
               }
               break;
            case Canvas.KEY_NUM5:
               selectedTurtle = 3;
               if (miniState[cursorTile] == 2) {
                  tag = true;
               }
               break;
            case Canvas.KEY_NUM6:
               selectedTurtle = 4;
               if (miniState[cursorTile] == 2) {
                  tag = true;
               }
               break;
            case Canvas.KEY_NUM7:
               if (miniState[cursorTile] == 2) {
                  miniState[cursorTile] = 4;
                  miniTimer1[cursorTile] = 0;
               }
               break;
            case Canvas.KEY_NUM8:
               if (miniState[cursorTile] == 6) {
                  miniState[cursorTile] = 7;
                  miniTimer1[cursorTile] = 0;
                  return;
               }
               break;
            default:
               break;
            }
            // An item key on an open tile stores the item and holds it for level1_TIME ticks
            // (phase 3) before the tile takes it.
            if (tag) {
               miniWhichTurtle[cursorTile] = selectedTurtle;
               phase = 3;
               count_a = 0;
               return;
            }
            break;
         }
         default:
            break;
         }
         int gameAction = getGameAction(keyCode);
         switch (phase) {
         case 1:
            switch (gameAction) {
            case Canvas.UP:
            case Canvas.DOWN:
               // Up and down swap rows: tile 2 goes to 6 and 6 back to 2.
               cursorTile += 4;
               cursorTile %= tileCount;
               return;
            // Left wraps from tile 0 to 7; right wraps from 7 to 0.
            case Canvas.LEFT:
               cursorTile--;
               if (cursorTile < 0) {
                  cursorTile = tileCount - 1;
                  return;
               }
               break;
            case Canvas.RIGHT:
               cursorTile++;
               cursorTile %= tileCount;
               return;
            case Canvas.FIRE:
               // Fire takes the step for the tile's state: open an empty tile, push an open one,
               // hammer a raised one, judge a ready one, or discard a wrong one.
               switch (miniState[cursorTile]) {
               case 0:
                  phase = 2;
                  count_a = 0;
                  return;
               case 2:
                  miniState[cursorTile] = 4;
                  miniTimer1[cursorTile] = 0;
                  return;
               case 6:
                  miniState[cursorTile] = 7;
                  miniTimer1[cursorTile] = 0;
                  return;
               case 9:
                  // wrong unless the item answers one of the open questions
                  miniState[cursorTile] = 11;
                  // A match frees that question slot (-1) and remembers it in answerSlot for the
                  // refill; the first matching slot wins.
                  for (int i = 0; i < questionSlots; i++) {
                     if (miniWhichTurtle[cursorTile] == questions[i]) {
                        answerSlot[cursorTile] = i;
                        questions[i] = -1;
                        miniState[cursorTile] = 10;
                        miniTimer1[cursorTile] = 0;
                        return;
                     }
                  }
                  break;
               case 11:
                  if (twoToOne) {
                     miniState[cursorTile] = 0;
                  } else {
                     miniState[cursorTile] = 12;
                  }
                  miniTimer1[cursorTile] = 0;
                  break;
               default:
                  break;
               }
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }
   }

   /**
    * Game two keys: the menu key leaves only while no ball flies; any direction toggles index,
    * which is the ball-count choice in phase 0, the lane in phase 1 and the scoreboard choice in
    * phase 2; fire confirms it.
    */
   protected final void handleLevelTwoKey(int keyCode) {
      if (testable && Math.abs(keyCode) == Canvas.KEY_POUND && twoToOne && model.saveData[3][0] < 19) {
         model.saveData[3][0]++;
         model.saveRow(model.rowCount + 3 + 1, model.saveData[3]);
         startBonus();
      }
      if (Math.abs(keyCode) == okKeyCode && !m2_shooting[0] && !m2_shooting[1]) {
         resumeable = true;
         setState(2);
      }
      if (!clear && !over && !pauseable) {
         switch (getGameAction(keyCode)) {
         case Canvas.UP:
         case Canvas.LEFT:
         case Canvas.RIGHT:
         case Canvas.DOWN:
            index++;
            index %= 2;
            return;
         case Canvas.FIRE:
            switch (phase) {
            case 0: {
               phase = 1;
               report = 0;
               model.saveData[level][2] = 0;
               // Index 0 plays 15 balls, 1 plays 45; the choice is saved as setting 7, which picks
               // the score-table row at the end of the round.
               model.saveData[level][3] = m2_ballsLeft = index == 0 ? 15 : 45;
               set_m2_Ball = 0;
               model.saveRow(model.rowCount + level + 1, model.saveData[level]);
               model.saveSetting(7, index);
               imageCache.clear();
               System.gc();
               return;
            }
            case 1:
               // A lane fires only when it is free and balls remain.
               if (!m2_shooting[index] && m2_ballsLeft > 0) {
                  m2_shooting[index] = true;
                  ballX[index] = Math.abs(random.nextInt() % 4);
                  set_m2_Ball++;
                  m2_ballsLeft--;
                  return;
               }
               return;
            case 2:
               // On the scoreboard, index 0 goes to the prize screen; 1 returns to the menu with
               // the ball-count choice ready for a new round.
               if (index == 0) {
                  setState(9);
                  return;
               }
               phase = 0;
               resumeable = true;
               setState(2);
               return;
            default:
               return;
            }
         default:
            break;
         }
      }
   }

   /**
    * Game three keys: test shortcuts first, then exit, menu, direction and fire handling per
    * phase. Fire starts a round (phase 0), starts hitting (1), hits (2), launches (3) or settles
    * the scoreboard (5); hits in phases 1 and 2 spend a ball.
    */
   protected final void handleLevelThreeKey(int keyCode) {
      if (testable && Math.abs(keyCode) == Canvas.KEY_POUND && twoToOne) {
         int row = twoToOne ? 3 : 2;
         if (model.saveData[row][0] < 19) {
            model.saveData[row][0]++;
            model.saveRow(model.rowCount + row + 1, model.saveData[row]);
            if (twoToOne) {
               startBonus();
            } else {
               init_m1_Level();
            }
         }
      } else if (testable && phase > 0 && phase < 5) {
         switch (keyCode) {
         case Canvas.KEY_STAR:
            shotMode = 0;
            resetBallPos(0);
            ballPath = new int[5000][2];
            return;
         case Canvas.KEY_NUM0:
            prizeOffset = 4;
            phase = 3;
            return;
         case Canvas.KEY_NUM2:
            prizeOffset = 0;
            phase = 3;
            return;
         case Canvas.KEY_NUM4:
            prizeOffset = 1;
            phase = 3;
            return;
         case Canvas.KEY_NUM6:
            prizeOffset = 2;
            phase = 3;
            return;
         case Canvas.KEY_NUM8:
            prizeOffset = 3;
            phase = 3;
            return;
         default:
            break;
         }
      }
      if (!clear && !over && !pauseable) {
         // Exit ends a normal round at its scoreboard (phase 5), finishing any count-up at once;
         // in phase 2 it stops the prize roll.
         if (Math.abs(keyCode) == exitKeyCode) {
            switch (phase) {
            case 1:
               if (twoToOne) {
                  return;
               }
               phase = 5;
               if (rewarding) {
                  set_m3_Ball = set_m3_WinningBall;
                  rewarding = false;
                  rewardStep = 0;
               }
               return;
            case 2:
               phase = 3;
               return;
            case 4:
               if (testable) {
                  resetBallPos(0);
                  return;
               }
               break;
            default:
               break;
            }
         }
         // The menu key leaves only from phases 1 and 2, first crediting any balls still being
         // counted up.
         if (Math.abs(keyCode) == okKeyCode && phase != 0 && phase != 3 && phase != 4 && phase != 5) {
            if (rewarding) {
               set_m3_Ball = set_m3_WinningBall;
               rewarding = false;
               rewardStep = 0;
            }
            resumeable = true;
            setState(2);
         }
         switch (getGameAction(keyCode)) {
         case Canvas.UP:
         case Canvas.LEFT:
            if (testable && debugPower > 1) {
               debugPower--;
            }
            index++;
            index %= 2;
            return;
         case Canvas.RIGHT:
         case Canvas.DOWN:
            if (testable) {
               debugPower++;
            }
            index++;
            index %= 2;
            return;
         case Canvas.FIRE:
            switch (phase) {
            case 0:
               phase = 1;
               // Index 0 plays 25 balls, 1 plays 50; saved as setting 8 for the score-table row.
               set_m3_Ball = index == 0 ? 25 : 50;
               model.saveData[level][3] = set_m3_Ball;
               model.saveRow(model.rowCount + level + 1, model.saveData[level]);
               model.saveSetting(8, index);
               imageCache.clear();
               System.gc();
               return;
            case 1:
               // Starting to hit also counts as the first hit, through the shared code after this
               // switch.
               phase = 2;
               break;
            case 2:
               break;
            case 3: // launch the ball with the power reached while the key was held
               // Power at release: shot mode 0 reads the curve at the number of ticks held, so 5
               // ticks held reads powerCurve[5]; past the end of the curve drawer keeps its last
               // value. Launch speed is twice drawer, upward.
               if (shotMode == 0) {
                  if (count_0 - flag_s < GameData.powerCurve.length) {
                     drawer = GameData.powerCurve[count_0 - flag_s];
                  }
                  launchPower = drawer * 2;
               } else if (shotMode == 3) {
                  drawer = debugPower;
                  launchPower = drawer * 2;
               } else if (shotMode == 4) {
                  drawer = debugPower;
                  launchPower = drawer * 2 + 1;
               }
               ballSpring.velocity.x = 0;
               ballSpring.velocity.y = -launchPower;
               ballSpring.startTime = count_0;
               rewardable = true;
               return;
            case 5:
               // Index 0 cashes in: the round joins the total, which is recorded, and the prize
               // screen decides the gift; otherwise the round is saved for resuming and recorded
               // only when no balls are left.
               if (index == 0) {
                  model.saveData[level][1] += report;
                  report = 0;
                  model.saveData[level][2] = 0;
                  model.addScore(2 * level + model.settings[8], model.saveData[level][1] + report);
                  setState(9);
                  return;
               }
               model.saveData[level][2] = report;
               model.saveData[level][3] = set_m3_Ball;
               model.saveRow(model.rowCount + level + 1, model.saveData[level]);
               if (model.saveData[level][3] == 0) {
                  model.addScore(2 * level + model.settings[8], model.saveData[level][1] + report);
               }
               phase = 1;
               resumeable = true;
               setState(2);
               return;
            default:
               return;
            }
            // a ball is spent on each hit
            if (set_m3_Ball < 1) {
               return;
            }
            ballUpdate = true;
            animCounter2 = 0;
            num_m3_Hit++;
            set_m3_Ball--;
            set_m3_WinningBall--;
            return;
         default:
            break;
         }
      }
   }

   /**
    * Routes a game key by level; game three's held-key repeat also calls it once per tick.
    */
   protected final void handleGameKey(int keyCode) {
      switch (level) {
      case 0:
         handleLevelOneKey(keyCode);
         return;
      case 1:
         handleLevelTwoKey(keyCode);
         return;
      case 2:
         handleLevelThreeKey(keyCode);
         break;
      default:
         break;
      }
   }

   /**
    * After 30 ticks any key leaves the prize screen. A total past the third threshold pays for the
    * top tier and keeps the rest, one past only the first is cleared, and a lower one carries
    * over: with thresholds 100, 200, 300, 350 becomes 50, 150 becomes 0 and 80 stays 80.
    */
   protected final void handleResultKey(int keyCode) {
      if (testResult > 0 && count_0 > 30) {
         if (model.saveData[level][1] > GameData.LB_TOTAL[level - 1][2]) {
            model.saveData[level][1] -= GameData.LB_TOTAL[level - 1][2];
         } else if (model.saveData[level][1] > GameData.LB_TOTAL[level - 1][0]) {
            System.out.print("scores.saveData[" + level + "][1]:" + model.saveData[level][1] + " > "
                  + GameData.LB_TOTAL[level - 1][0]);
            System.out.println(" " + (model.saveData[level][1] > GameData.LB_TOTAL[level - 1][0]));
            model.saveData[level][1] = 0;
         }
         model.saveData[level][2] = 0;
         model.saveData[level][3] = 0;
         model.saveRow(model.rowCount + level + 1, model.saveData[level]);
         setState(2);
      }
   }

   /**
    * Menu keys: up and down wrap the cursor, skipping resume (0) when nothing can be resumed; left
    * or right flips sound on the sound item and the mode setting on the start item; fire runs the
    * item.
    */
   protected final void handleMenuKey(int keyCode) {
      switch (getGameAction(keyCode)) {
      case Canvas.UP:
         menuCursor--;
         // the resume item (0) can only be selected while a game can be resumed
         if (resumeable) {
            if (menuCursor < 0) {
               menuCursor = menuItems.length - 1;
               return;
            }
            break;
         }
         if (menuCursor < 1) {
            menuCursor = menuItems.length - 1;
            return;
         }
         break;
      case Canvas.LEFT:
      case Canvas.RIGHT:
         if (menuItems[menuCursor] == 4) {
            model.settings[0]++;
            model.settings[0] %= 2; // sound on-off
            if (model.settings[0] == 0) {
               stopTune();
            }
            model.saveSetting(0, model.settings[0]);
         }
         if (menuItems[menuCursor] == 2) {
            model.settings[6]++;
            model.settings[6] %= 2;
            model.saveSetting(6, model.settings[6]);
            return;
         }
         break;
      case Canvas.DOWN:
         menuCursor++;
         if (resumeable) {
            if (menuCursor >= menuItems.length) {
               menuCursor = 0;
               return;
            }
            break;
         }
         if (menuCursor >= menuItems.length) {
            menuCursor = 1;
            return;
         }
         break;
      case Canvas.FIRE:
         activateMenuItem();
         break;
      default:
         break;
      }
   }

   /**
    * Select keys per page as laid out by drawSelectScreen. Directions move cursorCol, wrapping
    * over three choices or toggling two on the confirm pages; fire opens a mode page, continues,
    * asks to confirm, goes back, or starts a new game through enterlevel.
    */
   protected final void handleSelectKey(int keyCode) {
      boolean enterlevel = false;
      int gameAction = getGameAction(keyCode);
      switch (selectPage) {
      case 0:
         switch (gameAction) {
         case Canvas.UP:
         case Canvas.LEFT:
            cursorCol--;
            if (cursorCol < 0) {
               cursorCol = 2;
            }
            break;
         case Canvas.RIGHT:
         case Canvas.DOWN:
            cursorCol++;
            cursorCol %= 3;
            break;
         case Canvas.FIRE:
            // a mode that was never played starts directly
            if (model.settings[whichlevel[cursorCol] + 2] == 0) {
               enterlevel = true;
               level = whichlevel[cursorCol];
               break;
            }
            // A mode played before opens its page, 1 to 4 by mode.
            selectPage = whichlevel[cursorCol] + 1;
            cursorCol = 0;
            break;
         default:
            break;
         }
         break;
      case 1:
      case 2:
      case 3:
         switch (gameAction) {
         case Canvas.UP:
         case Canvas.LEFT:
            cursorCol--;
            if (cursorCol < 0) {
               cursorCol = 2;
            }
            break;
         case Canvas.RIGHT:
         case Canvas.DOWN:
            cursorCol++;
            cursorCol %= 3;
            break;
         case Canvas.FIRE:
            switch (cursorCol) {
            case 0: // continue
               level = selectPage - 1;
               twoToOne = false;
               switch (level) {
               case 0:
                  init_m1_Level();
                  break;
               case 1:
                  init_m2_Level();
                  break;
               case 2:
                  init_m3_Level();
                  break;
               default:
                  break;
               }
               break;
            case 1: // new game, asks for confirmation
               // A new game asks first: pages 5 to 8 are the current page plus 4.
               selectPage += 4;
               cursorCol = 0;
               break;
            case 2:
               setState(2);
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
         break;
      case 4:
         switch (gameAction) {
         case Canvas.UP:
         case Canvas.LEFT:
            cursorCol--;
            if (cursorCol < 0) {
               cursorCol = 2;
            }
            break;
         case Canvas.RIGHT:
         case Canvas.DOWN:
            cursorCol++;
            cursorCol %= 3;
            break;
         case Canvas.FIRE:
            switch (cursorCol) {
            case 0:
               twoToOne = true;
               startBonus();
               break;
            case 1:
               selectPage += 4;
               cursorCol = 0;
               break;
            case 2:
               setState(2);
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
         break;
      case 5:
      case 6:
      case 7:
      case 8:
         switch (gameAction) {
         case Canvas.LEFT:
            cursorCol++;
            cursorCol %= 2;
            break;
         case Canvas.RIGHT:
            cursorCol++;
            cursorCol %= 2;
            break;
         case Canvas.FIRE:
            switch (cursorCol) {
            case 0:
               // No: back to the mode page with the cursor on the new-game choice.
               selectPage -= 4;
               cursorCol = 1;
               break;
            case 1:
               // Yes: pages 5 to 8 map to modes 0 to 3.
               level = selectPage - 5;
               enterlevel = true;
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }
      // Starting a mode fresh clears its saved row; mode 3 restarts the bonus chain.
      if (enterlevel) {
         switch (level) {
         case 0:
            twoToOne = false;
            startLevel1();
            return;
         case 1:
            twoToOne = false;
            init_m2_Game();
            return;
         case 2:
            twoToOne = false;
            startLevel3();
            return;
         case 3:
            twoToOne = true;
            resetTwoToOne();
            break;
         default:
            break;
         }
      }
   }

   /**
    * Score table keys: left and right page through the rows with wrap; fire or the menu key return
    * to the menu.
    */
   protected final void handleSaveKey(int keyCode) {
      if (Math.abs(keyCode) == okKeyCode) {
         setState(2);
      }
      switch (getGameAction(keyCode)) {
      case Canvas.LEFT:
         whichSave = whichSave - 1 < 0 ? model.rowCount - 1 : whichSave - 1;
         return;
      case Canvas.RIGHT:
         whichSave++;
         whichSave %= model.rowCount;
         return;
      case Canvas.FIRE:
         setState(2);
         break;
      default:
         break;
      }
   }

   protected final void activateMenuItem() {
      switch (menuItems[menuCursor]) {
      case 1: // resume
         // settings[1] holds the last played mode plus one (4 for the bonus chain); a saved game
         // two or three round with no balls left is rebuilt so it opens at the ball-count choice.
         if (model.settings[1] == 2 && model.saveData[1][3] == 0) {
            twoToOne = false;
            init_m2_Level();
         }
         if (model.settings[1] == 3 && model.saveData[2][3] == 0) {
            twoToOne = false;
            init_m3_Level();
         }
         setState(6);
         return;
      case 2: // start
         // Start: with the mode setting 0 the select screen opens; with 1 it opens too once a
         // bonus chain has been started (settings[5] is 1), on page 4; otherwise a new bonus chain
         // begins.
         if (model.settings[6] != 0 && (model.settings[6] != 1 || model.settings[5] != 1)) {
            resetTwoToOne();
            return;
         }
         setState(7);
         return;
      case 3:
         setState(3);
         return;
      case 4: // sound on-off
         model.settings[0]++;
         model.settings[0] %= 2;
         if (model.settings[0] == 0) {
            stopTune();
         }
         model.saveSetting(0, model.settings[0]);
         return;
      case 5:
         setState(5);
         return;
      case 6:
         setState(10);
         return;
      case 7: // exit
         model.close();
         midlet.destroyApp(true);
         break;
      default:
         break;
      }
   }

   /**
    * Starts a fresh bonus chain: zeroes row 3, marks the chain as started in setting 5 and begins
    * its first level.
    */
   private final void resetTwoToOne() {
      for (int c = 0; c < model.extraCols; c++) {
         model.saveData[3][c] = 0;
      }
      model.saveRow(model.rowCount + 3 + 1, model.saveData[3]);
      model.saveSetting(5, 1);
      startBonus();
   }

   // bonus mode cycles through the three games; the last level is always game three
   private final void startBonus() {
      // Setting 1 = 4 makes resume and finishGame use the bonus row. Below count 19, bonus count n
      // plays game n % 3 + 1, so count 4 plays game two.
      twoToOne = true;
      model.saveSetting(1, 4);
      if (model.saveData[3][0] < 19) {
         switch (model.saveData[3][0] % 3) {
         case 0:
            init_m1_Level();
            break;
         case 1:
            init_m2_Level();
            // Games two and three enter play directly, past the ball-count choice.
            phase = 1;
            break;
         case 2:
            init_m3_Level();
            phase = 1;
            break;
         default:
            break;
         }
      } else {
         init_m3_Level();
      }
      imageCache.clear();
      System.gc();
   }

   /**
    * New game one: zeroes level and score in row 0 and marks mode 0 as played (setting 2) before
    * building the first level.
    */
   private final void startLevel1() {
      level = 0;
      miniLevel = model.saveData[0][0] = 0;
      report = model.saveData[0][1] = 0;
      model.saveRow(model.rowCount + level + 1, model.saveData[0]);
      model.saveSetting(2, 1);
      init_m1_Level();
   }

   /**
    * Builds a game one level from the saved counter or the bonus table, with a clock of
    * L1_REWARD[miniLevel / 5][3], fresh tile arrays and the first questions. The quota is
    * L1_REWARD[r][0] + (miniLevel % 5) * L1_REWARD[r][2] with r = miniLevel / 5, so miniLevel 7
    * uses row 1 plus 2 steps.
    */
   public final void init_m1_Level() {
      System.out.println("init_m1_Level()---------------");
      level = 0;
      if (twoToOne) {
         miniLevel = GameData.L3_TABLE[model.saveData[3][0]];
         coins = model.saveData[3][2];
      } else {
         model.saveSetting(1, level + 1);
         miniLevel = model.saveData[level][0];
      }
      report = 0;
      miniTimer = new StopWatch(GameData.L1_REWARD[miniLevel / 5][3], false);
      phase = 1;
      questionsIssued = 0;
      Sum_Turtle_Open = 0;
      answerSlot = new int[tileCount];
      questions = new int[questionSlots];
      cursorTile = 0;
      selectedTurtle = 0;
      miniState = new int[tileCount];
      miniWhichTurtle = new int[tileCount];
      miniTimer1 = new int[tileCount];
      count_a = 0;
      System.out.print("level: " + (miniLevel + 1) + " --- "
            + (GameData.L1_REWARD[miniLevel / 5][0]
                  + (miniLevel - miniLevel / 5 * 5) * GameData.L1_REWARD[miniLevel / 5][2])
            + " = ");
      System.out.println(GameData.L1_REWARD[miniLevel / 5][0] + " + " + (miniLevel - miniLevel / 5 * 5) + " * "
            + GameData.L1_REWARD[miniLevel / 5][2]);
      // Issues one question per slot while the quota allows.
      for (int i = 0; i < questionSlots; i++) {
         addTurtle(i);
      }
      over = false;
      clear = false;
      restart = false;
      // setState returns early when the state is already 6, so count_0 and frameDelay are set
      // again here, which replays the start banner on the next level.
      setState(6);
      count_0 = 0;
      frameDelay = 150L;
   }

   // puts a new question into the slot until the level's quota is issued; the level is cleared once all are solved
   public final void addTurtle(int slot) {
      // Quota example: row values 6 and 2 at miniLevel 7 give 10 questions; six are issued at
      // start and four more as answers come in, and the tenth correct answer clears the level.
      if (questionsIssued < GameData.L1_REWARD[miniLevel / 5][0]
            + (miniLevel - miniLevel / 5 * 5) * GameData.L1_REWARD[miniLevel / 5][2]) {
         // Item id 0..L1_REWARD[r][1] - 1.
         questions[slot] = Math.abs(random.nextInt()) % GameData.L1_REWARD[miniLevel / 5][1];
         questionsIssued++;
      }
      if (Sum_Turtle_Open >= GameData.L1_REWARD[miniLevel / 5][0]
            + (miniLevel - miniLevel / 5 * 5) * GameData.L1_REWARD[miniLevel / 5][2]) {
         clear = true;
         playTune(2);
         count_0 = 0;
      }
   }

   /**
    * New game two: zeroes row 1, marks mode 1 as played (setting 3) and opens the ball-count
    * choice.
    */
   private final void init_m2_Game() {
      level = 1;
      System.out.println("init_m2_Game()---------------");
      model.saveSetting(3, 1);
      miniLevel = model.saveData[level][0] = 0;
      model.saveData[level][1] = 0;
      report = model.saveData[level][2] = 0;
      m2_ballsLeft = model.saveData[level][3] = 0;
      set_m2_Ball = 0;
      model.saveRow(model.rowCount + level + 1, model.saveData[level]);
      init_m2_Level();
   }

   /**
    * Sets up a game two round, either from row 1 or from the bonus table with
    * L2_COST[miniLevel][1] balls and the cost intro; both lanes reset and the strip speed goes
    * back to 1.
    */
   private final void init_m2_Level() {
      System.out.println("init_m2_Level()---------------");
      level = 1;
      if (twoToOne) {
         miniLevel = GameData.L3_TABLE[model.saveData[3][0]];
         report = 0;
         m2_ballsLeft = GameData.L2_COST[miniLevel][1];
         coins = model.saveData[3][2];
         pauseable = true;
      } else {
         model.saveSetting(1, level + 1);
         miniLevel = model.saveData[level][0];
         report = model.saveData[level][2];
         m2_ballsLeft = model.saveData[level][3];
      }
      set_m2_Ball = 0;
      resetBall(0);
      resetBall(1);
      tick_2 = 0;
      change = 1;
      timerBar = 0;
      change_1 = false;
      clear = false;
      over = false;
      // resetBall left phase at 1, so a round without balls is sent back to the ball-count choice
      // here.
      if (m2_ballsLeft == 0) {
         phase = 0;
      }
      frameDelay = 80L;
      setState(6);
      count_0 = 0;
   }

   /**
    * Puts lane i back at its start, idle; it also sets phase 1 and drops the speed-up banner.
    */
   private final void resetBall(int i) {
      m2_ballPos[i] = new Point(GameData.ballStart[i].x, GameData.ballStart[i].y);
      shootTimer[i] = 0;
      m2_shooting[i] = false;
      ball_backable[i] = false;
      change_1 = false;
      phase = 1;
   }

   /**
    * New game three: zeroes row 2, marks mode 2 as played (setting 4) and opens the ball-count
    * choice.
    */
   private final void startLevel3() {
      level = 2;
      model.saveSetting(4, 1);
      miniLevel = model.saveData[level][0] = 0;
      model.saveData[level][1] = 0;
      report = model.saveData[level][2] = 0;
      set_m3_Ball = model.saveData[level][3] = 0;
      model.saveRow(model.rowCount + level + 1, model.saveData[level]);
      init_m3_Level();
   }

   /**
    * Sets up a game three round from row 2 or from the bonus table, whose level 19 gives coins / 2
    * balls; outside the chain a round without balls opens at the ball-count choice.
    */
   public final void init_m3_Level() {
      System.out.println("init_m3_Level()---------------");
      level = 2;
      if (twoToOne) {
         miniLevel = GameData.L3_TABLE[model.saveData[3][0]];
         report = 0;
         set_m3_Ball = GameData.L3_SETTING[miniLevel][1];
         coins = model.saveData[3][2];
         if (model.saveData[3][0] == 19) {
            set_m3_Ball = coins / 2;
         }
         pauseable = true;
      } else {
         model.saveSetting(1, level + 1);
         miniLevel = model.saveData[level][0];
         report = model.saveData[level][2];
         set_m3_Ball = model.saveData[level][3];
      }
      // resetBallPos runs before the phase test, so a normal round without balls ends in phase 0
      // rather than at its scoreboard.
      resetBallPos(0);
      clear = false;
      over = false;
      rewarding = false;
      rewardStep = 0;
      if (set_m3_Ball == 0 && !twoToOne) {
         phase = 0;
      }
      setState(6);
      frameDelay = 80L;
      count_0 = 0;
   }

   /**
    * 0 starts a new round: phase 1 with the hit count cleared, and with no balls left the bonus
    * round is lost or the normal scoreboard opens. Any other value returns to the charge phase 3.
    * Either way a new ball is made and the spring gauge is reset.
    */
   public final void resetBallPos(int whichPosAim) {
      if (whichPosAim == 0) {
         phase = 1;
         ballUpdate = false;
         shooting = true;
         num_m3_Hit = 0;
         if (set_m3_Ball <= 0) {
            if (twoToOne) {
               over = true;
               playTune(1);
               count_0 = 0;
            } else {
               phase = 5;
            }
         }
      } else {
         phase = 3;
      }
      ballSpring = new Ball(this);
      rewardable = false;
      drawer = GameData.springPower[0];
      System.out.println("----init_m3_BallPos-----");
   }

   /**
    * Records a finished mode on entering the win state: the total of the last-played row goes to
    * table row 0 for the bonus chain or 1 otherwise, and settings[settings[1] + 1], that mode's
    * played flag (setting 5 for the chain), is reset to 0.
    */
   private final void finishGame() {
      keyable = false;
      playTune(2);
      System.out.println("scores.Settings[1]: " + model.settings[1]);
      int row = model.settings[1] == 4 ? 0 : 1;
      model.addScore(row, model.saveData[model.settings[1] - 1][1]);
      model.saveSetting(model.settings[1] + 1, 0);
      keyable = true;
      resumeable = false;
      menuCursor = 1;
   }

   /**
    * Start offset that centres a span of size center between i and j: 0, 100 and 20 give 40.
    */
   public final int centerOffset(int i, int j, int center) {
      i = i + ((j - i) - center) / 2;
      return i;
   }

   /**
    * Parses each string as a decimal int; a malformed entry throws NumberFormatException.
    */
   public static final int[] parseInts(String[] values) {
      int[] result = new int[values.length];
      for (int i = 0; i < result.length; i++) {
         result[i] = Integer.parseInt(values[i]);
      }
      return result;
   }

   // --state control

   public final void setState(int state) {
      // Switches screens and ignores the current state. It stops repaints, sleeps one frame on the
      // caller's thread, swaps the image set to GameData.preloadSets[state], zeroes count_0, runs
      // the state's entry work, and only then re-enables drawing and publishes current_state.
      if (current_state == state)
         return;
      keyHeld = false;
      try {
         this.canDraw = false;
         Thread.sleep(frameDelay);
         imageCache.clear();
         System.gc();
         loadImages(GameData.preloadSets[state]);
         count_0 = 0;
         switch (state) {
         case 1:
            playTune(4);
            break;
         case 2:
            frameDelay = 150L;
            applyFont(1);
            messages = readStrings("//MSG");
            // Soft commands set on entering the game are removed on return to the menu.
            if (!useCommandKeys && dirty) {
               removeOkCommand();
               removeExitCommand();
               dirty = false;
            }
            break;
         case 3:
            this.whichSave = 0;
            break;
         case 5:
            this.page = 0;
            break;
         case 6:
            if (level == 0) {
               frameDelay = 150L;
               if (this.restart) {
                  // skip the start banner when returning from the menu
                  count_0 = 21;
                  // 21 is past the tick-20 resume check in logic_m1_Level, so the clock is resumed
                  // here instead, once.
                  miniTimer.resume();
               }
               this.restart = false;
            } else {
               frameDelay = 80L;
            }
            if (!useCommandKeys) {
               dirty = true;
               setOkCommand("Menu");
               setExitCommand("Save");
            }
            keyHeld = false;
            playTune(0, -1);
            break;
         case 7:
            // Mode setting 0 opens the mode list; otherwise the select screen opens straight on
            // bonus page 4.
            if (model.settings[6] == 0) {
               selectPage = 0;
            } else {
               selectPage = 4;
            }
            cursorCol = 0;
            break;
         case 8:
            finishGame();
            break;
         case 9:
            testResult = 0;
            playTune(3);
            break;
         default:
            break;
         }
         this.canDraw = true;
         current_state = state;
      } catch (Exception e) {
         System.out.println("setState:" + e.toString());
      }
   }

   /**
    * Fills the dialog with message msgIndex from the strings read on entering the menu: 5 px from
    * the left, screen width minus 10 wide, using the row height from measureRowHeight and placed
    * by centerOffset between msgLeft and msgRight.
    */
   public final void showMessage(int msgIndex) {
      try {
         this.msgIndex = msgIndex;
         int i = dialog.measureRowHeight(bestIndexA, 2);
         int j = this.getWidth() - 10;
         String str = messages[this.msgIndex];
         dialog.setContent(str, 5, centerOffset(msgLeft, msgRight, i), j, i, bestIndexA);
      } catch (Exception e) {
         System.out.println("setMsg err:" + e.toString());
      }
   }

   /**
    * Dialog answers by message: for 0, choice 0 returns to the game; for 1, choice 0 exits, 2
    * opens message 2 and anything else closes the dialog; for 2, choice 0 exits.
    */
   public final synchronized void handleDialogChoice(int choice) {
      try {
         switch (this.msgIndex) {
         case 0:
            if (choice == 0) {
               this.dialogShown = false;
               setState(6);
            }
            break;
         case 1:
            if (choice == 0) {
               model.close();
               midlet.destroyApp(true);
               break;
            }
            if (choice == 2) {
               this.showMessage(2);
               break;
            }
            this.dialogShown = false;
            break;
         case 2:
            if (choice == 0) {
               model.close();
               midlet.destroyApp(true);
            }
            break;
         default:
            break;
         }
      } catch (Exception e) {
      }
   }
}
