/**
 * Moves one ball through a pin-and-slot board in integer ticks. step() adds one tick of constant
 * horizontal speed and gravity-driven vertical speed, then collide() tests the new box against
 * arcs, walls, floor, pins and slots in a fixed order. A matching region gives a surface vector,
 * updateAngle() turns it into a table angle and direction, the ball is snapped against the
 * surface, and getDeltaX/getDeltaY produce the damped velocity that setVelocity() stores. Geometry
 * and sine/cosine tables come from LayoutConstants, and resets and wins are reported to the owning
 * GameScreen2.
 */
public final class Ball implements LayoutConstants
{
  private GameScreen2 screen=null;
  public int posX = startPoint.x;
  public int posY = startPoint.y;
  public int startTime;
  /**
   * Serves as the tick index for the step formulas and predict(), so the gravity term grows with
   * it.
   */
  public int speed;
  private int gravity;

  private int angle;
  /**
   * Sign of the sine term in a bounce: step() sets 1 each tick and checkDirectionFlip() may set
   * -1.
   */
  public int direction;
  public Point velocity;
  public int frames;

  public Ball(GameScreen2 gameScreen2)
  {
    gravity = 2;
    angle = 0;
    direction = 0;
    velocity = new Point(0, 0);
    frames = 0;

    this.screen = gameScreen2;
    if(screen.shotMode==0)
    {
      posX = startPoint.x;
      posY = startPoint.y;
    } else
    if(screen.shotMode==3)
    {
      posX = startPoint.x;
      posY = startPoint.y;
    } else
    if(screen.shotMode==4)
    {
      posX = startPoint.x;
      posY = startPoint.y;
    }


    angle = 0x5a;

    frames = 0;
  }

  public final int getVelocityX()
  {
    return velocity.x;
  }

  public final int predict(int i)
  {
    // Vertical speed after i ticks, e.g. velocity.y = -10 and i = 3 give -10 + 2*3 = -4.
    return velocity.y + gravity * i;
  }

  public final int getDeltaX(int i)
  {
    // With i nonzero, angles below 45 double (30 gives 60) and angles of 45 or more fold back (60
    // gives 180 - 120 = 60); with i zero it is the complement (60 gives 30), so angles 0..90 keep
    // the index within 0..90.
    int j = i != 0 ? angle >= 45 ? 180 - 2 * angle : 2 * angle : 90 - angle;
    // Dividing by 1000 truncates before the 80% damping, so a sum of 5999 gives 5 and then 4; the
    // cosine term changes sign below 45.
    return (direction * curveSin[j] * predict(speed) + (angle >= 45 ? 1 : -1) * curveCos[j] * getVelocityX()) / 1000 * 80 / 100;
  }

  public final int getDeltaY(int i)
  {
    int j = i != 0 ? angle >= 45 ? 180 - 2 * angle : 2 * angle : 90 - angle;
    int k = angle >= 45 ? 1 : -1;
    // Same mix as getDeltaX with the two speeds swapped and the sine term negated.
    return (direction * -curveSin[j] * getVelocityX() + k * curveCos[j] * predict(speed)) / 1000 * 80 / 100;
  }

  public final int dot(int i, int j, int k, int l)
  {
    return i * k + j * l;
  }

  public final int square(int i)
  {
    return i * i;
  }

  // Integer square root by Newton's iteration.
  public final int sqrtInt(int i)
  {
    // Avoids dividing by zero in the loop and maps negatives to 0.
    if(i <= 0)
      return 0;
    // Halves towards the root until a guess stops decreasing; for 10 the guesses are 10, 5, 3, 3,
    // so 3, the floor of the root, is returned.
    int j = i;
    int k;
    do
      k = j;
    while((j = j + i / j >> 1) < k);
    return k;
  }

  /**
   * (i, j) is the motion and (k, l) the surface vector. With both surface components nonzero,
   * direction becomes -1 whenever i has the sign of l; an axis-aligned surface also needs a
   * matching sign of j. Otherwise direction keeps its value.
   */
  public final void checkDirectionFlip(int i, int j, int k, int l)
  {
    if(k < 0 && l > 0 && i > 0)
      direction = -1;
    else
    if(k < 0 && l < 0 && i < 0)
      direction = -1;
    else
    if(k > 0 && l > 0 && i > 0)
      direction = -1;
    else
    if(k > 0 && l < 0 && i < 0)
      direction = -1;
    else
    if(k < 0 && l == 0 && i > 0 && j > 0)
      direction = -1;
    else
    if(k > 0 && l == 0 && i < 0 && j < 0)
      direction = -1;
    else
    if(k == 0 && l > 0 && i > 0 && j < 0)
      direction = -1;
    else
    if(k == 0 && l < 0 && i < 0 && j > 0)
      direction = -1;
  }

  // Looks up the angle between the motion (i, j) and the surface vector (k, l) in the cosine table.
  public final void updateAngle(int i, int j, int k, int l)
  {
    try
    {
      checkDirectionFlip(i, j, k, l);
      if(i == 0 && j == 0)
        return;
      // Cosine of the angle between the vectors, scaled by 1000; a zero divisor lands in the catch
      // and leaves angle unchanged.
      int j1 = dot(i, j, k, l) * 1000 / (sqrtInt(square(i) + square(j)) * sqrtInt(square(k) + square(l)));
      int i1;
      // Stops at the first index whose table entry is not above |j1|, or at 90; the absolute value
      // keeps the result in 0..90 whichever way the vectors face.
      for(i1 = 0; i1 < 90 && Math.abs(j1) < curveCos[i1]; i1++);
      angle = i1;
    }
    catch(Exception exception)
    {
      System.out.println("caculateSita Err:" + exception + " SqrtRt(" + square(i) + "+" + square(j) + ") * SqrtRt(" + square(k) + "+" + square(l) + ")");
    }
  }

  public final int getStepX(int i, int j)
  {
    return getVelocityX() * i - getVelocityX() * (i - 1);
  }

  public final int getStepY(int i, int j)
  {
    // Difference of y(t) = predict(t)*t - gravity*t*t/2 between ticks i and i-1; with gravity 2
    // that is velocity.y + 2i - 1, e.g. -10 and 3 give -21 - (-16) = -5.
    return predict(i) * i - (gravity * square(i)) / 2 - (predict(i - 1) * (i - 1) - (gravity * square(i - 1)) / 2);
  }

  public final void setVelocity(int i, int j)
  {
    velocity.x = i;
    velocity.y = j;
    startTime = GameScreen2.count_0;
  }

  public final void step()
  {
    // Needed every tick because checkDirectionFlip() only ever sets -1.
    direction = 1;
    posX += getStepX(speed, 0);
    posY += getStepY(speed, 0);
    collide(posX, posY, getStepX(speed, 0), getStepY(speed, 0));
    if(frames < 5000 && GameScreen2.testable)
    {
      GameScreen2.ballPath[frames][0] = posX;
      GameScreen2.ballPath[frames][1] = posY;
      frames++;
    }
  }

  /**
   * (i, j) is the box's top-left corner after the step and (k, l) the step; the box is 12 units
   * wide with its center at +6. Tests run in order and most return after one bounce, so an earlier
   * region shadows later ones.
   */
  public final void collide(int i, int j, int k, int l)
  {
    try
    {
      if(k == 0 && l == 0)
        return;
      // First arc: inside its x span, above its last point, and the center at least 44 from
      // arcCenters[0]; the chosen point is the first one the right edge has passed with y below
      // the top.
      if(i + 12 >= tableFirstArc[0][0] && i < tableFirstArc[tableFirstArc.length - 1][0] && j <= tableFirstArc[tableFirstArc.length - 1][1] && sqrtInt(square((i + 6) - arcCenters[0].x) + square((j + 6) - arcCenters[0].y)) >= 44)
      {
        for(int i1 = 0; i1 < tableFirstArc.length; i1++)
        {
          if(i + 12 <= tableFirstArc[i1][0] || j >= tableFirstArc[i1][1])
            continue;
          updateAngle(k, l, arcCenters[0].x - tableFirstArc[i1][0], arcCenters[0].y - tableFirstArc[i1][1]);
          posX = tableFirstArc[i1][0] - 12;
          posY = tableFirstArc[i1][1];
          setVelocity(getDeltaX(0), getDeltaY(0));
          return;
        }

      }
      if(i + 12 > tableFirstArc[tableFirstArc.length - 1][0] + 1)
      {
        updateAngle(k, l, -10, 0);
        posX = tableFirstArc[tableFirstArc.length - 1][0] - 12;
        setVelocity(getDeltaX(0), getDeltaY(0));
        return;
      }
      // Second arc: the bottom was above the last point before the step, motion is down or level,
      // the center is within 56 of arcCenters[1] and at least 44 from arcCenters[2]; the box
      // bottom is set on the point before the match.
      if(i + 12 > tableSecondArc[0][0] && i < tableSecondArc[tableSecondArc.length - 2][0] && j + 12 > tableSecondArc[0][1] && j < tableSecondArc[tableSecondArc.length - 1][1] && (j + 12) - l < tableSecondArc[tableSecondArc.length - 1][1] && l >= 0 && sqrtInt(square((i + 6) - arcCenters[1].x) + square((j + 6) - arcCenters[1].y)) < 56 && sqrtInt(square((i + 6) - arcCenters[2].x) + square((j + 6) - arcCenters[2].y)) >= 44)
      {
        for(int j1 = 1; j1 < tableSecondArc.length; j1++)
        {
          if(i < tableSecondArc[j1][0] || j + 12 < tableSecondArc[j1][1])
          {
            updateAngle(k, l, tableSecondArc[j1][0] - arcCenters[1].x, tableSecondArc[j1][1] - arcCenters[1].y);
            posX = tableSecondArc[j1 - 1][0];
            posY = tableSecondArc[j1 - 1][1] - 12;
            setVelocity(getDeltaX(0), getDeltaY(0));
            return;
          }
        }

      }
      if(i > tableThirdArc[tableThirdArc.length - 1][0] && i < tableSecondArc[tableSecondArc.length - 1][0] && j > tableSecondArc[tableSecondArc.length - 1][1] && getVelocityX() <= 0)
      {
        updateAngle(k, l, 10, 0);
        posX = tableSecondArc[tableSecondArc.length - 1][0];
        setVelocity(getDeltaX(1), getDeltaY(1));
        return;
      }
      // Right of the second arc and moving down: bounce off the startPoint line; once vertical
      // speed falls within -1..1 the screen resets the ball with argument 1.
      if(i >= tableSecondArc[tableSecondArc.length - 1][0] && j + 12 > startPoint.y && l > 0)
      {
        updateAngle(k, l, 0, -10);
        posY = startPoint.y;
        setVelocity(getDeltaX(1), getDeltaY(1));
        if(velocity.y >= -1 && velocity.y <= 1)
          screen.resetBallPos(1);
        return;
      }
      if(((i + 12 >= tableThirdArc[0][0] && i + 12 <= tableSecondArc[tableSecondArc.length - 1][0]) || i - k < tableThirdArc[tableThirdArc.length - 1][0] && k > 0 && j - l > tableThirdArc[0][1]) && j >= tableThirdArc[0][1] && j <= tableThirdArc[tableThirdArc.length - 1][1] && sqrtInt(square((i + 6) - arcCenters[2].x) + square((j + 6) - arcCenters[2].y)) >= 44)
      {
        for(int k1 = 0; k1 < tableThirdArc.length - 1; k1++)
        {
          if(i + 12 <= tableThirdArc[k1][0] || j >= tableThirdArc[k1][1])
            continue;
          updateAngle(k, l, arcCenters[2].x - tableThirdArc[k1][0], arcCenters[2].y - tableThirdArc[k1][1]);
          posX = tableThirdArc[k1][0] - 12;
          posY = tableThirdArc[k1][1];
          setVelocity(getDeltaX(1), getDeltaY(1));
          return;
        }

      }
      if(i + 12 - k <= tableRightWall[0][0] && i + 12 > tableRightWall[0][0] && j > tableRightWall[0][1] && getVelocityX() >= 0)
      {
        updateAngle(k, l, -10, 0);
        posX = tableRightWall[0][0] - 12;
        if(j + 12 >= tableRightWall[1][1])
          screen.resetBallPos(0);
        setVelocity(getDeltaX(1), getDeltaY(1));
        return;
      }
      // Below the floor threshold, which is the last point's y minus the distance to its x over
      // 20, e.g. 40 units left gives 2 less.
      if(i >= tableLeftWall[0][0] && i + 12 <= tableRightWall[0][0] && j + 12 >= tableFloor[0][1] && j + 12 > tableFloor[tableFloor.length - 1][1] - (tableFloor[tableFloor.length - 1][0] - i) / 20)
      {
        updateAngle(k, l, 1, -20);
        int l1;
        for(l1 = tableFloor.length - 1; l1 > 0 && i < tableFloor[l1][0]; l1--);
        posY = tableFloor[l1][1] - 12;
        // Floor hits keep 70% of the already damped vertical speed, e.g. -10 becomes -7.
        setVelocity(getDeltaX(0), getDeltaY(0) * 70 / 100);
        return;
      }
      if(i > tableLeftWall[0][0] && i + 12 < tableFirstArc[0][0] && j < tableFirstArc[0][1] - 1)
      {
        updateAngle(k, l, 0, 10);
        posY = tableFirstArc[0][1] - 1;
        setVelocity(getDeltaX(1), getDeltaY(1));
        return;
      }
      if(i < tableLeftWall[0][0])
      {
        updateAngle(k, l, 10, 0);
        posX = tableLeftWall[0][0];
        setVelocity(getDeltaX(1), getDeltaY(1));
        return;
      }
      // Pin field rows 0 to 3, pins 21 units apart; k2 tilts the pin's surface vector to the sign
      // of the vertical speed.
      if(i >= tableLeftWall[0][0] && i + 12 <= tableRightWall[0][0] && j + 12 > pinRows[0].y && j < (pinRows[4].y - sizePin[1]))
      {
        for(int i2 = 0; i2 < 4; i2++)
        {
          int k2 = 1;
          if(predict(speed) < 0)
            k2 = -1;
          int j2 = 0;
          int i3 = 0;
          boolean flag = false;
          for(int l2 = 0; l2 < pinsPerRow[i2]; l2++)
          {
            if(i <= pinRows[i2].x + l2 * 21 - 12 || i >= pinRows[i2].x + l2 * 21 + sizePin[0] || (j + 12 <= pinRows[i2].y || j + 12 >= pinRows[i2 + 1].y) && (i2 <= 0 || j + 12 - l >= pinRows[i2 - 1].y || j + 12 <= pinRows[i2 - 1].y))
              continue;
            if(j + 12 <= pinRows[i2].y || j + 12 >= pinRows[i2 + 1].y)
              i3 = i2 - 1;
            else
              i3 = i2;
            j2 = pinsPerRow[i3];
            // Continues only when moving down, or moving up with the top above the pin's middle;
            // zero vertical speed skips the pin.
            if(predict(speed) >= 0 || j >= pinRows[i3].y + sizePin[1] / 2)
            {
              if(predict(speed) <= 0)
                continue;
            }
            if(j - l < pinRows[i3].y && (j - l) + 12 > pinRows[i3].y && j < pinRows[i3].y && j + 12 > pinRows[i3].y)
            {
              for(int j3 = 0; j3 < pinsPerRow[i3]; j3++)
              {
                if(i - k >= pinRows[i3].x + j3 * 21)
                  continue;
                if(k > 0 || k == 0 && i - k > (pinRows[i3].x + j3 * 21 + sizePin[0]) - 12)
                {
                  j2 = j3;
                  break;
                }
                if(k <= 0)
                  j2 = j3 - 1;
                break;
              }

            } else
            {
              j2 = l2;
            }
            flag = true;
            break;
          }

          if(flag)
          {
            // Bounce right when the previous center was right of the pin's center, or on the first
            // pin of an even row; only downward hits move the box beside the pin.
            if(i - k + 6 > pinRows[i3].x + j2 * 21 + sizePin[0] / 2 || j2 == 0 && i3 % 2 == 0)
            {
              updateAngle(k, l, 10, k2 * -10);
              if(predict(speed) > 0)
                posX = pinRows[i3].x + j2 * 21 + sizePin[0];
            } else
            {
              updateAngle(k, l, -10, k2 * -10);
              if(predict(speed) > 0)
                posX = pinRows[i3].x + j2 * 21 - 12;
            }
            if(predict(speed) < 0)
              posY = pinRows[i3].y + sizePin[1];
            if(predict(speed) > 0)
            {
              if(j - l < pinRows[i3].y)
                posY = pinRows[i3].y - 6;
              else
                posY = pinRows[i3].y;
            }
            setVelocity(getDeltaX(1) * 90 / 100, getDeltaY(1) * 90 / 100);
            // An x speed that would carry the box back into the pin from the side it was placed on
            // is reversed.
            if(velocity.x > 0 && posX == pinRows[i3].x + j2 * 21 - 12)
            {
              velocity.x = -velocity.x;
              break;
            }
            if(velocity.x < 0 && posX == pinRows[i3].x + j2 * 21 + sizePin[0])
              velocity.x = -velocity.x;
            // Leaves the row loop but not the method, so the slot checks below still run this
            // tick.
            break;
          }
        }

      }
      if(i > 0 && i < tableRightWall[0][0] && j + 12 > pinRows[4].y && j < pinRows[4].y + sizeSlot[1])
      {
        int l3 = 0;
        boolean flag1 = false;
        for(int k3 = 0; k3 < pinsPerRow[4]; k3++)
        {
          if(i <= pinRows[4].x + k3 * 21 - 12 || i >= pinRows[4].x + k3 * 21 + sizeSlot[0])
            continue;
          l3 = k3;
          flag1 = true;
          break;
        }

        if(flag1)
        {
          // True about one time in three; Math.abs covers negative remainders.
          boolean flag2 = Math.abs(GameScreen2.random.nextInt() % 3) == 0;
          if(i + 6 <= pinRows[4].x + l3 * 21 + sizePin[0] / 2 + 1 && l3 != 0)
          {
            updateAngle(k, l, -10, 0);
            if(flag2 && l3 < 10)
              posX = pinRows[4].x + l3 * 21 + sizePin[0];
            else
              posX = pinRows[4].x + l3 * 21 - 12;
          } else
          {
            updateAngle(k, l, 10, 0);
            if(flag2 && l3 != 0)
              posX = pinRows[4].x + l3 * 21 - 12;
            else
              posX = pinRows[4].x + l3 * 21 + sizePin[0];
          }
          setVelocity(getDeltaX(1), getDeltaY(1));
          return;
        }
      }
      if(j <= pinRows[4].y + sizeSlot[1] / 2 || j + 12 >= tableFloor[0][1])
        return;
      // Checks only the first divider right of posX, which a pin bounce may already have moved,
      // against the four winning slots for prizeOffset.
      for(int i4 = 0; i4 < pinsPerRow[4] + 1; i4++)
      {
        if(posX >= pinRows[4].x + i4 * 21)
          continue;
        for(int i5 = 0; i5 < 4; i5++)
        {
          if(i4 != winningSlots[screen.prizeOffset][i5])
            continue;
          screen.rewarding = true;
          return;
        }

        break;
      }

    }
    catch(Exception exception)
    {
      // A runtime failure, such as an index past a table end, is printed with the position and the
      // tick goes on.
      System.out.println("collide Err: " + exception + " (" + posX + "," + posY + ")");
    }
  }
}
