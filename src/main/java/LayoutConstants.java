/**
 * Holds the fixed screen coordinates, sizes, tuning tables and resource lists for the game as
 * public static final constants, so a class that implements this interface, as MessageBox does,
 * can use them by simple name. Java initialises these static fields in source order. Many points
 * are built from points declared above them, so moving a source field below a field that reads it
 * is an illegal forward reference and will not compile. The arrays are final only as references:
 * any code can still change their elements, and every user would then see the change.
 */
public interface LayoutConstants {
	public static final int[] menuRowIndices = {16, 18};

	/**
	 * MessageBox.measureRowHeight reads this pair as a per-line height: index 0 when the font
	 * style equals GameScreen.bestIndexA, otherwise index 1, so each line takes 20 or 22 pixels.
	 */
	public static final int[] rowOffsets = {20, 22};

	public static final int[] soundOffset = {0, 19};

	public static final int[] tileSizes = {27, 14};

	/**
	 * The menu points and the first three rank points below add fixed offsets to this point.
	 * Changing it moves all of them together, and the points built from rankTablePos follow as
	 * well.
	 */
	public static final Point origin                   = new Point(0, 0);

	/**
	 * With origin at (0, 0) these resolve to their plain offsets, for example menuPos is (115,
	 * 57).
	 */
	public static final Point menuManPos               = new Point(origin.x+3,  origin.y+63);
	public static final Point menuPos             = new Point(origin.x+115,origin.y+57);
	public static final Point menuArrowPos              = new Point(origin.x+99, origin.y+54);
	public static final Point menuModePos             = new Point(origin.x+181,origin.y+83);
	public static final Point soundOffPos            = new Point(origin.x+181,origin.y+134);

	public static final Point rankKidsPos              = new Point(origin.x+48, origin.y+16);
	public static final Point rankBoardPos              = new Point(origin.x+31,  origin.y+71);
	public static final Point rankTablePos             = new Point(origin.x+31,  origin.y+103);
	/**
	 * Resolves to (31+42, 103+10) = (73, 113), so it moves with rankTablePos.
	 */
	public static final Point rankTitlePos             = new Point(rankTablePos.x+42,	 rankTablePos.y+10);
	/**
	 * Left and right entries resolve to (47, 110) and (175, 110). They share a y and are 128
	 * pixels apart.
	 */
	public static final Point[] rankArrowPos              = {new Point(rankTablePos.x+16,    rankTablePos.y+7), new Point(rankTablePos.x+144,    rankTablePos.y+7)};
	/**
	 * Resolves to (31+59, 103+42) = (90, 145).
	 */
	public static final Point rankScoresPos             = new Point(rankTablePos.x+59,    rankTablePos.y+42);

	public static final Point selectTitlePos                = new Point(54,     26);
	public static final Point selectManPos                = new Point(81,     95);

	public static final Point selectSubtitlePos                = new Point(62,     50);
	public static final Point selectBoxPos               = new Point(10,     149);

	public static final Point selectModePos               = new Point(19,     178);

	public static final Point selectArrowPos               = new Point(49,     232);

	/**
	 * The three entries in each of these arrays are variants of one position that differ by a
	 * pixel or a few pixels.
	 */
	public static final Point[] selectKidsPos         = {new Point(47, 53), new Point(48, 53), new Point(47,56)};
	public static final Point[] selectBoardPos        = {new Point(30, 108), new Point(31, 108), new Point(31,111)};
	public static final Point[] selectBoard2Pos        = {new Point(30, 141), new Point(31, 141), new Point(31,143)};

	/**
	 * Each entry adds zero to a selectBoard2Pos entry, so the values are (30, 141), (31, 141) and
	 * (31, 141). The third entry copies index 1, not index 2.
	 */
	public static final Point[] selectMidPos            = {new Point(selectBoard2Pos[0].x+0, selectBoard2Pos[0].y+0), new Point(selectBoard2Pos[1].x+0, selectBoard2Pos[1].y+0), new Point(selectBoard2Pos[1].x+0,selectBoard2Pos[1].y+0)};

	/**
	 * Built from selectMidPos[2] = (31, 141), so it resolves to (108, 204).
	 */
	public static final Point selectNoPos            = new Point(selectMidPos[2].x+77,    selectMidPos[2].y+63);
	/**
	 * Resolves to (30+142, 141+12) = (172, 153).
	 */
	public static final Point selectLevelNoPos            = new Point(selectBoard2Pos[0].x+142, selectBoard2Pos[0].y+12);

	/**
	 * One left and right pair per selectBoard2Pos entry, each with a shared y. The rows resolve to
	 * (60,177)/(156,177), (61,161)/(157,161) and (76,205)/(141,205).
	 */
	public static final Point[][]selectArrowPairs              = {
		{new Point(selectBoard2Pos[0].x+30, selectBoard2Pos[0].y+36), new Point(selectBoard2Pos[0].x+126,selectBoard2Pos[0].y+36)},
		{new Point(selectBoard2Pos[1].x+30, selectBoard2Pos[1].y+20), new Point(selectBoard2Pos[1].x+126,selectBoard2Pos[1].y+20)},
		{new Point(selectBoard2Pos[2].x+45, selectBoard2Pos[2].y+62), new Point(selectBoard2Pos[2].x+110,selectBoard2Pos[2].y+62)}
	};

	public static final Point gifts3Pos                  = new Point(3,      4);
	public static final Point sorryPos                = new Point(83,     42);
	/**
	 * Two y values only. The matching x positions are kept elsewhere.
	 */
	public static final int[] prizeTextY              = {102, 183};

	public static final Point board6Pos              = new Point(39,     48);
	/**
	 * Resolves to (39+87, 48+5) = (126, 53).
	 */
	public static final Point board6NoPos             = new Point(board6Pos.x+87,board6Pos.y+5);
	public static final Point winPos                = new Point(67,     81);

	public static final Point[] winKidsPos             = {new Point(10, 129), new Point(160,129)};

	public static final Point giftPos               = new Point(50,     160);
	public static final Point grandGiftPos                = new Point(64,     79);
	public static final Point win1Pos                = new Point(49,     81);

	public static final Point giftTitlePos             = new Point(86,     124);
	public static final Point sorryManPos               = new Point(75,     130);
	public static final Point giftManPos          = new Point(75,     130);
	/**
	 * Both rows sit below giftTitlePos: 124+80 = 204 and 124+110 = 234.
	 */
	public static final int[] giftRowsY          = {giftTitlePos.y + 80, giftTitlePos.y + 110};

	public static final Point modeManPos                 = new Point(9,      63);
	public static final Point modeWordPos               = new Point(112,    54);

	/**
	 * modeSelectPos and modeArrowPos are pairs. Each arrow lies to the right of and below the
	 * entry with the same index.
	 */
	public static final Point[] modeSelectPos          = {new Point(113,  118), new Point(115,     172)};
	public static final Point[] modeArrowPos          = {new Point(185,  131), new Point(193,     190)};
	/**
	 * The board*Offset and *NoOffset points are relative offsets, unlike the absolute positions
	 * around them.
	 */
	public static final Point board5NoOffset                = new Point(88,    19);
	public static final Point[] board5ArrowOffsets             = {new Point(5,     47), new Point(135,  47)};
	public static final Point board4NoOffset                = new Point(88,    55);
	public static final Point coinsBoardPos               = new Point(0,      74);
	/**
	 * Its y follows coinsBoardPos: 74+5 = 79.
	 */
	public static final Point costBoardPos              = new Point(77,    coinsBoardPos.y + 5);
	public static final Point board7NoOffset               = new Point(39,    158);
	public static final Point board7Offset               = new Point(39,    131);
	public static final Point boardNoOffset                 = new Point(62,    5);
	public static final Point gameOverNoOffset               = new Point(64,    185);
	public static final Point levelNoPos                 = new Point(36,    5);

	public static final Point scorePos                 = new Point(99,    5);
	public static final Point timeBarPos                = new Point(169,   5);

	public static final Point bonusGoalPos                 = new Point(9,   31);
	public static final Point bonusLevelPos               = new Point(36,   5);
	public static final Point bonusCoinsPos                 = new Point(94,   5);

	public static final Point bonusBarPos                = new Point(166,   7);
	public static final Point questionPos                 = new Point(3,     70);
	public static final Point inside2Pos                = new Point(21,     53);
	public static final Point hammerPos                = new Point(45,     39);
	public static final Point tool1Pos              = new Point(0,     226);
	/**
	 * The cursor is 2 pixels wider and 11 pixels taller than the tileStep spacing that follows.
	 */
	public static final int[] cursorSize               = {59, 45};
	public static final int[] tileStep              = {57, 34};

	public static final Point tileOrigin                = new Point(3,     123);
	public static final Point insideOffset                = new Point(2,     104);
	public static final Point bombTilePos                = new Point(3,     113);
	public static final Point raisedTilePos                 = new Point(2,     93);
	public static final Point sunkTilePos                = new Point(5,     100);
	public static final Point hotPos               = new Point(11,    119);
	public static final Point tool2Pos                = new Point(32,    74);

	public static final Point itemOffset                 = new Point(7,     23);
	/**
	 * The only point here with a negative coordinate, which places its target 15 pixels above the
	 * reference point.
	 */
	public static final Point markOffset         = new Point(12,   -15);
	public static final int[] timeBarSize               = {65, 10};
	/**
	 * Three offsets in one column at x 130, with rows at y 62, 80 and 117.
	 */
	public static final Point[] levelUpNoOffsets           = {new Point(130,  62), new Point(130, 80), new Point(130,117)};

	public static final Point allinPos               = new Point(123,  54);
	public static final Point m2ScorePos                 = new Point(92,    5);
	public static final Point m2GoalIconPos                = new Point(87,    22);
	public static final Point m2GoalPos                = new Point(96,    22);
	public static final Point m2Bg1Pos              = new Point(0,      0);

	public static final Point animalsPos                 = new Point(0,  49);
	public static final Point panelOffset                = new Point(15,  33);

	public static final int[] panelSize                = {22, 22};
	public static final Point m2Bg2Pos              = new Point(0,  100);

	/**
	 * Built from m2Bg1Pos at (0, 0), so they resolve to (58, 82) and (178, 82).
	 */
	public static final Point[] ballLand           = {new Point(m2Bg1Pos.x+58, m2Bg1Pos.y+82), new Point(m2Bg1Pos.x+178,m2Bg1Pos.y+82)};

	public static final Point m2LevelPos                = new Point(17,    10);
	public static final Point m2LevelNoOffset                 = new Point(33,    3);
	public static final Point m2NormalScorePos                 = new Point(90,    6);
	public static final Point ballNoPos               = new Point(157,   10);
	public static final Point ballNoOffset               = new Point(33,    3);

	public static final Point[] speedupPos           = {new Point(17, 11), new Point(92, 154)};
	public static final Point[] handOffsets          = {new Point(51, 125),new Point(141, 125)};
	/**
	 * Shifted by m2Bg2Pos = (0, 100). The left start also subtracts 2, giving (57, 239) and (149,
	 * 239).
	 */
	public static final Point[] ballStart          = {new Point(59 + m2Bg2Pos.x - 2, 139 + m2Bg2Pos.y), new Point(149 + m2Bg2Pos.x, 139 + m2Bg2Pos.y)};
	/**
	 * Same shift as ballStart: (55, 84) and (178, 84). The left end again subtracts 2 from x.
	 */
	public static final Point[] ballEnd           = {new Point(57 + m2Bg2Pos.x - 2, -16 + m2Bg2Pos.y), new Point(178 + m2Bg2Pos.x, -16 + m2Bg2Pos.y)};

	public static final Point waveOffset           = new Point(-8,    4);

	/**
	 * The five weights add up to 100, so each one can also be read as a percentage of the total.
	 */
	public static final int[] prizeWeights                  = {40, 25, 15, 10, 10};
	/**
	 * Four values in strictly falling order, from 31 down to 18.
	 */
	public static final int[] springThresholds                 = {31, 27, 23, 18};

	public static final Point m3ScorePos                 = new Point(51,    5);
	public static final Point m3GoalIconPos                = new Point(46,    22);
	public static final Point m3GoalPos                = new Point(55,    22);

	public static final Point startPoint              = new Point(223,   254);
	public static final Point m3LevelPos                = new Point(10,    21);
	public static final Point m3NormalScorePos                 = new Point(48,    7);

	/**
	 * Five positions on a grid with two rows (y 6 and 22) and columns at x 115, 139 and 163. The
	 * last column has only its top cell.
	 */
	public static final Point[] prizePos           = {new Point(115,  6), new Point(115,     22),new Point(139,    6),new Point(139,     22),new Point(163,     6)};

	public static final Point bonusRowPos              = new Point(6,     268);
	public static final Point springPos              = new Point(223,   269);
	public static final Point hitsPos               = new Point(48,    272);

	public static final Point ballCounterPos                = new Point(195,   6);
	public static final Point m3StartPos            = new Point(105,   265);

	public static final Point[] hitAnimPos         = {new Point(105,  271),new Point(115,     271),new Point(125,    271)};
	public static final Point[] sparklePos          = {new Point(215,  12), new Point(211,     17), new Point(208,    18)};
	public static final Point[] m3ArrowPos          = {new Point(202,  31), new Point(14,      250), new Point(200,    268)};
	/**
	 * Five row anchors. The x values alternate between the 6 or 7 range and 19, so neighbouring
	 * rows are staggered.
	 */
	public static final Point[] pinRows           = {new Point(7,    100),new Point(19,     124),new Point(6,     148),new Point(19,     172),new Point(6,    196)};

	public static final Point ballsPos               = new Point(15,    196);
	/**
	 * Five rows of ten, the same count as the pinRows anchors. Each winningSlots row also holds at
	 * most four indices, and -1 marks an empty place, so a reader must stop at or skip -1 rather
	 * than use it as an index.
	 */
	public static final int [] pinsPerRow                = {10, 10, 10, 10, 10};

	public static final int [] sizePin                 = {5, 5};
	public static final int [] sizeSlot                = {5, 44};
	// each row lists indices, padded with -1
	public static final int [][] winningSlots            = {{2, 5, 8, 10}, {1, 4, 9, -1}, {3, 7, -1, -1}, {6, -1, -1, -1}, {2, -1, -1, -1}};
	/**
	 * Four thresholds in ascending order starting at 0, so every value of zero or more passes the
	 * first one.
	 */
	public static final int [] ballThresholds                   = {0, 10, 50, 100};
	// (x, y) points along a path
	public static final int [][] tableFirstArc            = {{194, 44}, {199, 45}, {203, 46}, {206, 47}, {208, 48}, {210, 49},
	{212, 50}, {213, 51}, {215, 52}, {216, 53}, {218, 54}, {219, 55}, {220, 56}, {221, 57}, {222, 58}, {223, 59},
	{224, 60}, {225, 61}, {226, 62}, {227, 64}, {228, 65}, {229, 67}, {230, 68}, {231, 70}, {232, 72}, {233, 74},
	{234, 77}, {235, 81}, {236, 83}};

	/**
	 * Floor points run left to right from x 3 to x 216. Each step drops y by one pixel, so the
	 * floor slopes from 255 down to 266.
	 */
	public static final int [][] tableFloor             = {{3, 255}, {15, 256}, {35, 257}, {55, 258}, {75, 259}, {95, 260},
	{115, 261}, {135, 262}, {155, 263}, {175, 264}, {195, 265}, {216, 266}};

	/**
	 * A single point, in contrast to the two-point right wall.
	 */
	public static final int [][] tableLeftWall               = {{3, 0}};
	/**
	 * Its top point (216, 104) is the last point of tableThirdArc, and its bottom point (216, 266)
	 * is the last point of tableFloor, so the wall joins those two paths.
	 */
	public static final int [][] tableRightWall           = {{216, 104}, {216, 266}};
	/**
	 * Like the other arc tables, x and y both never decrease along the list. Shared endpoints with
	 * neighbouring tables keep the joined outline closed.
	 */
	public static final int [][] tableThirdArc            = {{192, 78}, {194, 79}, {195, 80}, {197, 81}, {198, 82}, {200, 83},
	{201, 84}, {202, 85}, {203, 86}, {204, 87}, {205, 88}, {206, 89}, {207, 90}, {208, 91}, {209, 93}, {210, 94},
	{211, 96}, {212, 97}, {213, 99}, {214, 101}, {215, 103}, {216, 104}};

	/**
	 * The pair at index 3, (198, 72), repeats the y of the pair before it. Every other y in this
	 * table is higher than the one before.
	 */
	public static final int [][] tableSecondArc            = {{191, 70}, {194, 71}, {196, 72}, {198, 72}, {200, 74}, {201, 75},
	{203, 76}, {204, 77}, {206, 78}, {207, 79}, {208, 80}, {209, 81}, {210, 82}, {211, 83}, {212, 84}, {213, 85},
	{214, 86}, {215, 88}, {216, 89}, {217, 91}, {218, 92}, {219, 94}, {220, 96}, {221, 99}, {222, 104}};

	// sine of 0..90 degrees, scaled by 1000
	public static final int [] curveSin               = {0, 18, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276,
	292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454,470, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629,
	643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 866, 875, 883,
	891, 899, 906, 914, 920, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996,
	998, 999, 999, 1000, 1000};

	// cosine of 0..90 degrees, scaled by 1000
	public static final int [] curveCos             = {1000, 1000, 999, 999, 998, 996, 995, 993, 990, 988, 985, 982, 978, 974,
	970, 966, 961, 956,951, 946, 940, 934, 927, 920, 914, 906, 899, 891, 883, 875, 866, 857, 848, 839, 829, 819, 809,
	799, 788, 777, 766, 755, 743, 731, 719, 707, 695, 682, 669, 656, 643, 629, 616, 602, 588, 574, 559, 545, 530, 515,
	500, 485, 470, 454, 438, 423, 407, 391, 375, 358, 342, 326, 309, 292, 276, 259, 242, 225, 208, 191, 174, 156, 139,
	122, 105, 87, 70, 53, 35, 18, 0};

	/**
	 * Three points. Their x falls and their y rises from the first to the last.
	 */
	public static final Point[] arcCenters          = {new Point(187, 93), new Point(175, 117), new Point(169, 122)};

	/**
	 * These two values equal the first and last entries of powerCurve.
	 */
	public static final int[] springPower                = {14, 32};

	/**
	 * Fifteen steps rising from 14 to 32. Callers that index it must stay within 0 to 14.
	 */
	public static final int[] powerCurve  = {14, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 27, 29, 30, 32};

	/**
	 * Two rows of three ascending totals.
	 */
	public static final int[][] LB_TOTAL  = { {50, 150, 300}, {20, 100, 200} };

	/**
	 * Four rows of four values. Every column grows from one row to the next or stays the same.
	 */
	public static final int[][] L1_REWARD  = { {8,2,1, 110}, {10,3,2, 140}, {16,4,2,170}, {22,5,3,230} };

	/**
	 * Six rows of five values. The first two columns switch from 50/15 to 100/45 at the fourth
	 * row.
	 */
	public static final int[][] L2_COST  = { {50, 15, 150,50,30}, {50, 15, 100,100,40}, {50, 15, 60,100,60}, {100, 45, 100,200,100}, {100, 45, 60,150,150}, {100, 45, 20,100,200} };

	/**
	 * Seven rows of three values. In every row the second value is half the first, for example 470
	 * and 235.
	 */
	public static final int[][] L3_SETTING  = { {50,25, 15}, {100,50, 20}, {100,50, 30}, {100,50, 50}, {100,50, 70}, {150, 75,100}, {470, 235,200} };

	/**
	 * Twenty values in a flat array, so any grouping into records exists only in the code that
	 * reads it.
	 */
	public static final int[] L3_TABLE = {2, 0, 0, 8, 1, 1, 9, 2, 2, 13, 3, 3, 14, 4, 4, 18, 5, 5, 19, 6};

	/**
	 * Five names. Their array positions serve as indices for whoever looks them up.
	 */
	public static final String[] tuneNames                     = {"bg", "fail","success","award","splash"};

	/**
	 * Thirty entries. Each one holds a name and two integers separated by commas, for example
	 * "menu,1,7" gives the name menu with 1 and 7.
	 */
	public static final String[] resourceSpecs  = {"menu,1,7", "arr2,2,1","arr3,2,1","no1,10,1", "no2,12,1","no3,10,1", "board1,1,5" , "select_m,2,2" , "select_w,1,3" , "rank_w,1,6", "kids,2,1"
		,"gifts1,5,2","m1_inside1,5,1","m1_inside2,5,1","m1_item,5,1","m1_tool3,2,1","m1_question,5,1","m1_no,10,1"
		,"m2_ball,4,3","m2_hand,2,1","m2_wave,2,1","m3_2468,4,1","m3_arr,4,1","m3_ball1,3,1","m3_ball2,1,9","m3_ball3,2,1","m3_no,10,1","m3_no1,10,1", "m3_spring,5,1","m3_total,2,1"};

	/**
	 * Eleven groups. Only the first two list names; the rest are empty arrays, not null, so they
	 * can be looped over safely.
	 */
	public static final String[][] preloadSets  = {{"0logo","0sound"}, {"splash"}, {}, {}, {}, {}, {}, {}, {}, {}, {} };
}
