/*
 * Finds the box around a black region of a binary image and returns four points near its corners.
 * detect() starts from a small square given to the constructor and pushes each border outward
 * while that border's column or row still holds a black pixel, repeating passes until a pass moves
 * nothing. It then searches inward along diagonals from each corner of the final box for the
 * nearest black pixel and shifts the four hits by one pixel through centerEdges. The fields are
 * set once in the constructor and detect() works on local copies, so detect() can be called more
 * than once.
 */
package com.google.zxing.common.a;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class WhiteRectangleDetector {
  // initial bottom edge
  private final int downInit;
  // image being searched
  private final BitMatrix image;
  // initial left edge
  private final int leftInit;
  // initial right edge
  private final int rightInit;
  // initial top edge
  private final int upInit;
  // image height
  private final int height;
  // image width
  private final int width;

  public WhiteRectangleDetector(BitMatrix image)
    throws NotFoundException
  {
    // Default start square has side 10 and sits at the image center. Example: a 100x80 image gives
    // left 45, right 55, up 35, down 45.
    this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
  }

  public WhiteRectangleDetector(BitMatrix image, int initSize, int x, int y)
    throws NotFoundException
  {
    this.image = image;
    this.height = image.getHeight();
    this.width = image.getWidth();
    // Integer division, so an odd initSize such as 11 gives halfSize 5 and a box 2*5+1 pixels
    // wide.
    int halfSize = initSize / 2;
    this.leftInit = (x - halfSize);
    this.rightInit = (halfSize + x);
    this.upInit = (y - halfSize);
    this.downInit = (halfSize + y);
    // The start square must lie fully inside the image. Example: x = 3 with initSize 10 gives
    // leftInit -2 and fails here.
    if ((this.upInit < 0) || (this.leftInit < 0) || (this.downInit >= this.height) || (this.rightInit >= this.width))
      throw NotFoundException.getNotFoundInstance();
  }

  // first black point on the segment from (from_x, from_y) towards (to_x, to_y), or null
  private ResultPoint getBlackPointOnSegment(float from_x, float from_y, float to_x, float to_y)
  {
    ResultPoint foundPoint;
    // The rounded length is the number of samples taken. If it rounds to 0 the loop below ends at
    // once and returns null before the step values are used.
    int distance = MathUtils.round(MathUtils.distance(from_x, from_y, to_x, to_y));
    float deltaX = (to_x - from_x) / distance;
    float deltaY = (to_y - from_y) / distance;
    // Samples i = 0 to distance-1, so the end point itself is never tested.
    for (int i = 0; ; i++)
    {
      if (i >= distance)
      {
        foundPoint = null;
        break;
      }
      int x = MathUtils.round(from_x + i * deltaX);
      int y = MathUtils.round(from_y + i * deltaY);
      if (this.image.get(x, y))
      {
        foundPoint = new ResultPoint(x, y);
        break;
      }
    }
    return foundPoint;
  }

  // whether any pixel from start to end along the fixed row (horizontal) or column is black
  private boolean containsBlackPoint(int start, int end, int fixed, boolean horizontal)
  {
    // Both ends are inclusive; when horizontal, fixed is the row (y), otherwise it is the column
    // (x).
    if (horizontal)
    {
      for (int i = start; i <= end; i++)
      {
        if (this.image.get(i, fixed))
          return true;
      }
    }
    else
    {
      for (int i = start; i <= end; i++)
      {
        if (this.image.get(fixed, i))
          return true;
      }
    }
    return false;
  }

  // moves each corner one pixel towards the center of the image
  private ResultPoint[] centerEdges(ResultPoint point0, ResultPoint point1, ResultPoint point2, ResultPoint point3)
  {
    float x0 = point0.getX();
    float y0 = point0.getY();
    float x1 = point1.getX();
    float y1 = point1.getY();
    float x2 = point2.getX();
    float y2 = point2.getY();
    float x3 = point3.getX();
    float y3 = point3.getY();
    // The branch depends on whether point0, the bottom-right hit as detect() passes it, lies left
    // of the image's horizontal midpoint. Both branches return points made from point3, point1,
    // point2 and point0 in that order, each offset by one pixel on both axes. Example, right
    // branch: a point0 of (60,50) becomes (59,49) in slot 3.
    if (x0 < this.width / 2.0F)
    {
      ResultPoint[] leftCorners = new ResultPoint[4];
      leftCorners[0] = new ResultPoint(x3 - 1.0F, y3 + 1.0F);
      leftCorners[1] = new ResultPoint(x1 + 1.0F, y1 + 1.0F);
      leftCorners[2] = new ResultPoint(x2 - 1.0F, y2 - 1.0F);
      leftCorners[3] = new ResultPoint(x0 + 1.0F, y0 - 1.0F);
      return leftCorners;
    }
    ResultPoint[] rightCorners = new ResultPoint[4];
    rightCorners[0] = new ResultPoint(x3 + 1.0F, y3 + 1.0F);
    rightCorners[1] = new ResultPoint(x1 + 1.0F, y1 - 1.0F);
    rightCorners[2] = new ResultPoint(x2 - 1.0F, y2 + 1.0F);
    rightCorners[3] = new ResultPoint(x0 - 1.0F, y0 - 1.0F);
    return rightCorners;
  }

  public ResultPoint[] detect()
    throws NotFoundException
  {
    int left = this.leftInit;
    int right = this.rightInit;
    int up = this.upInit;
    int down = this.downInit;
    boolean sizeExceeded = false;
    boolean foundOnBorder = false;
    // Each found flag records that its border has met black at least once; until then the border
    // keeps stepping outward even across white.
    boolean foundRight = false;
    boolean foundBottom = false;
    boolean foundLeft = false;
    boolean foundTop = false;
    // True only to enter the loop; each pass clears it and sets it again when any border crosses
    // black.
    boolean growing = true;
    // grow the rectangle outward while any of its borders still touches a black point
    while (growing)
    {
      boolean rightBorderBlack = true;
      growing = false;
      // Stops at the first white column after black has been met. Example: right starts at 55,
      // column 55 is white and nothing found yet so it moves to 56; 56 is black so it moves to 57;
      // 57 is white with foundRight set, so the loop exits with right = 57.
      while ((rightBorderBlack || !foundRight) && right < this.width)
      {
        rightBorderBlack = containsBlackPoint(up, down, right, false);
        if (rightBorderBlack)
        {
          right++;
          foundRight = true;
          growing = true;
          continue;
        }
        if (!foundRight)
          right++;
      }
      // A border that reaches the image edge means the region touches the edge, so the search is
      // abandoned.
      if (right >= this.width)
      {
        sizeExceeded = true;
        break;
      }
      boolean bottomBorderBlack = true;
      while ((bottomBorderBlack || !foundBottom) && down < this.height)
      {
        bottomBorderBlack = containsBlackPoint(left, right, down, true);
        if (bottomBorderBlack)
        {
          down++;
          foundBottom = true;
          growing = true;
          continue;
        }
        if (!foundBottom)
          down++;
      }
      if (down >= this.height)
      {
        sizeExceeded = true;
        break;
      }
      boolean leftBorderBlack = true;
      while ((leftBorderBlack || !foundLeft) && left >= 0)
      {
        leftBorderBlack = containsBlackPoint(up, down, left, false);
        if (leftBorderBlack)
        {
          left--;
          foundLeft = true;
          growing = true;
          continue;
        }
        if (!foundLeft)
          left--;
      }
      if (left < 0)
      {
        sizeExceeded = true;
        break;
      }
      boolean topBorderBlack = true;
      while ((topBorderBlack || !foundTop) && up >= 0)
      {
        topBorderBlack = containsBlackPoint(left, right, up, true);
        if (topBorderBlack)
        {
          up--;
          foundTop = true;
          growing = true;
          continue;
        }
        if (!foundTop)
          up--;
      }
      if (up < 0)
      {
        sizeExceeded = true;
        break;
      }
      // Only a pass that reaches this point after moving a border across black marks success; a
      // pass that breaks on the image edge does not.
      if (growing)
        foundOnBorder = true;
    }
    // Fails if any border hit the edge or no border ever crossed a black pixel.
    if (sizeExceeded || !foundOnBorder)
      throw NotFoundException.getNotFoundInstance();
    // The box width bounds how far each diagonal search below goes inward.
    int maxSize = right - left;
    ResultPoint bottomLeft = null;
    // Each segment cuts off the bottom-left corner at distance i, from (left, down-i) to (left+i,
    // down); i grows until one holds a black pixel. For i = 1 the rounded length is 1, so only the
    // start point is tested.
    for (int i = 1; (bottomLeft == null) && (i < maxSize); i++)
      bottomLeft = getBlackPointOnSegment(left, down - i, left + i, down);
    if (bottomLeft == null)
      throw NotFoundException.getNotFoundInstance();
    ResultPoint topLeft = null;
    for (int i = 1; (topLeft == null) && (i < maxSize); i++)
      topLeft = getBlackPointOnSegment(left, up + i, left + i, up);
    if (topLeft == null)
      throw NotFoundException.getNotFoundInstance();
    ResultPoint topRight = null;
    for (int i = 1; (topRight == null) && (i < maxSize); i++)
      topRight = getBlackPointOnSegment(right, up + i, right - i, up);
    if (topRight == null)
      throw NotFoundException.getNotFoundInstance();
    ResultPoint bottomRight = null;
    for (int i = 1; (bottomRight == null) && (i < maxSize); i++)
      bottomRight = getBlackPointOnSegment(right, down - i, right - i, down);
    if (bottomRight == null)
      throw NotFoundException.getNotFoundInstance();
    // The argument order sets which corner is point0 to point3 in centerEdges.
    return centerEdges(bottomRight, bottomLeft, topRight, topLeft);
  }
}
