/*
 * Tracks a two-axis scroll position for an Android view by adding the live drag delta from a
 * TouchTracker to a committed position, then fitting the sum into content bounds with a
 * spring-limited overscroll. Each touch event goes through beforeTouchTracker, which stops the
 * animator, then through the TouchTracker, then through afterTouchTracker. afterTouchTracker locks
 * the scroll axis once the drag passes the touch slop and reports positions to the ScrollListener.
 * On release, endScroll folds the drag delta into scrollPos, and a velocity callback queues a
 * decelerating fling that is appended to the IndefiniteAnimator once the event has been handled.
 * Bounds derives the scroll range from content size, content scale, view size and anchor, while
 * smoothScrollTo and content-scale changes write scrollPos directly.
 */
package se.synenia.media.reader.utils;

import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import unnamed.Condition;
import unnamed.Interpolation;

/**
 * ScrollTracker allows implementation of advanced scroll logic.
 */
public class ScrollTracker {
  /**
   * Log tag for the NaN and fling-setup errors logged below.
   */
  private static final String TAG = "ScrollTracker";

  /**
   * Name of the fling value; the DeceleratingValue built in the constructor repeats this string as
   * a literal, so the two must be changed together.
   */
  public static final String VELOCITY_ANIMATION = "ScrollTracker.velocity.xy";
  /**
   * Name of the wrapper value that drives a smooth scroll; its inner x and y values use their own
   * names and are not added to the animator themselves.
   */
  public static final String SMOOTH_ANIMATION = "ScrollTracker.smooth.xy";
  /**
   * smoothScrollTo hands this predicate to purgeValues before appending its animation; it returns
   * false for just the two names this class registers, the fling and the smooth-scroll wrapper,
   * and true for any other name.
   */
  private static final Condition purgePredicate = new Condition<IndefiniteAnimator.Value>() {
    @Override
    public boolean apply(IndefiniteAnimator.Value t) {
      switch(t.getName()) {
        case VELOCITY_ANIMATION:
        case SMOOTH_ANIMATION:
          return false;
        default:
          return true;
      }
    }
  };

  /**
   * The divider scales the base force constant into the spring constant used for overscroll, so a
   * smaller divider means a stiffer spring: with base force F, SOFT gives F/100, MEDIUM gives F/30
   * and HARD gives F*10.
   */
  public enum BounceStiffness {
    SOFT(100),
    MEDIUM(30),
    HARD(0.1);

    final double divider;

    BounceStiffness(double divider) {
      this.divider = divider;
    }
  }

  /**
   * ANY and EITHER carry the same axis flags and differ only in afterTouchTracker: ANY accepts
   * both axes on the first move, while EITHER locks to the one axis that first passes the touch
   * slop.
   */
  public enum Orientation {
    ANY(true, true),
    EITHER(true, true),
    HORIZONTAL(true, false),
    VERTICAL(false, true);

    public final boolean horizontal;
    public final boolean vertical;

    Orientation(boolean h, boolean v) {
      horizontal = h;
      vertical = v;
    }
  }

  /**
   * The view size is read afresh on every bounds update, so it may change between calls.
   */
  public interface ViewInfoProvider {
    View getView();
    ViewUtils.Size getViewSize();
  }

  public interface ScrollListener {
    void onScrollPosUpdated(ScrollPosInfo scrollPosInfo);
    void onScrollSpeedThresholdExceededX(double velocity);
    void onScrollSpeedThresholdExceededY(double velocity);
    void onScrollStart(ScrollPosInfo scrollPosInfo);
    void onScrollEnd(ScrollPosInfo scrollPosInfo);
  }

  /**
   * Accepted fires once per gesture, when an axis is first locked; dismissed fires when a
   * HORIZONTAL or VERTICAL tracker sees the drag leave the slop along the other axis.
   */
  public interface TouchAcceptListener {
    void onTouchGestureAccepted();
    void onTouchGestureDismissed();
  }

  private TouchAcceptListener touchAcceptListener;

  private final Orientation orientation;
  /**
   * Axis locked for the current gesture; it is null until the first qualifying move and is reset
   * on each ACTION_DOWN.
   */
  private Orientation acceptedOrientation = null;

  private ScrollListener scrollListener;

  /**
   * Its callback is the VelocityAnimationInitializerFactory built in the constructor, which turns
   * a release velocity into a queued fling.
   */
  private VelocityTracker velocityTracker;

  /**
   * Multiplies contentSize when bounds are computed and also scales overscrollLimit; it starts at
   * 1 on both axes.
   */
  private ViewUtils.Point contentScale = new ViewUtils.Point(1.0, 1.0);
  private ViewUtils.Size contentSize = new ViewUtils.Size();

  /**
   * Committed scroll position without the in-progress drag; the live position is this plus
   * touchTracker.getScrollDelta(), and fling and smooth-scroll values write it directly.
   */
  private final ViewUtils.Point scrollPos = new ViewUtils.Point();

  /**
   * An inner class rather than a static one, so getStableScrollPos can re-query the enclosing
   * tracker; Bounds fills each axis through setX or setY, so the shared per-axis code never needs
   * to know which axis it is writing.
   */
  public class ScrollPosInfo {
    private final ViewUtils.Point rawPos = new ViewUtils.Point();
    private final ViewUtils.Point boundPos = new ViewUtils.Point();
    private final ViewUtils.Point deltaPos = new ViewUtils.Point();
    private final ViewUtils.Point overscroll = new ViewUtils.Point();
    private final ViewUtils.Point rawOverscroll = new ViewUtils.Point();

    /**
     * Writes the x components of all five points in one call, in the argument order of
     * ScrollPosSetter.
     */
    private final ScrollPosSetter setX = new ScrollPosSetter() {
      @Override
      public void set(double raw, double bound, double delta, double over, double rawOver) {
        rawPos.x = raw;
        boundPos.x = bound;
        deltaPos.x = delta;
        overscroll.x = over;
        rawOverscroll.x = rawOver;
      }
    };

    private final ScrollPosSetter setY = new ScrollPosSetter() {
      @Override
      public void set(double raw, double bound, double delta, double over, double rawOver) {
        rawPos.y = raw;
        boundPos.y = bound;
        deltaPos.y = delta;
        overscroll.y = over;
        rawOverscroll.y = rawOver;
      }
    };

    /**
     * Returns a copy of the committed position plus drag delta, before any spring limit is
     * applied.
     */
    public ViewUtils.Point getRawPos() {
      return new ViewUtils.Point(rawPos);
    }

    public ViewUtils.Point getScrollPos() {
      return new ViewUtils.Point(boundPos);
    }

    /**
     * Ignores the values stored here and recomputes from the tracker's current state, clamped into
     * the scroll range with no overscroll.
     */
    public ViewUtils.Point getStableScrollPos() {
      return queryStableScrollPos().getScrollPos();
    }

    /**
     * Unlike the position getters this returns the live point, so the caller sees it change on the
     * next query.
     */
    public ViewUtils.Point getOverscroll() {
      return overscroll;
    }

    public ViewUtils.Point getRawOverscroll() {
      return rawOverscroll;
    }

    public boolean hasOverscrolled() {
      return hasOverscrolledX() || hasOverscrolledY();
    }

    public boolean hasOverscrolledX() {
      // Nonzero as soon as the unsprung position leaves the range on this axis, even if the spring
      // keeps the bound overscroll small.
      return rawOverscroll.x != 0;
    }

    public boolean hasOverscrolledY() {
      return rawOverscroll.y != 0;
    }

    /**
     * Copies values point by point, so the two infos share no points afterwards.
     */
    public void set(ScrollPosInfo scrollPosInfo) {
      rawPos.set(scrollPosInfo.rawPos);
      boundPos.set(scrollPosInfo.boundPos);
      deltaPos.set(scrollPosInfo.deltaPos);
      overscroll.set(scrollPosInfo.overscroll);
      rawOverscroll.set(scrollPosInfo.rawOverscroll);
    }

    @Override
    public String toString() {
      return "Raw " + rawPos.toString() +
              ", bound " + boundPos.toString() +
              ", delta " + deltaPos.toString() +
              ", over " + overscroll.toString() +
              ", rawOver " + rawOverscroll.toString();
    }
  }
  /**
   * Reused by every queryScrollPos call, so each query overwrites what earlier callers were
   * handed.
   */
  private final ScrollPosInfo scrollPosInfo = new ScrollPosInfo();
  /**
   * Reused in the same way by queryStableScrollPos.
   */
  private final ScrollPosInfo stableScrollPosInfo = new ScrollPosInfo();
  /**
   * Overscroll room in content units on each axis; Bounds multiplies it by contentScale.
   */
  private final ViewUtils.Point overscrollLimit = new ViewUtils.Point();
  /**
   * Fraction of the scroll room that sits above zero on each axis: maxScroll is room*anchor and
   * minScroll is maxScroll-room.
   */
  private final ViewUtils.Point anchor = new ViewUtils.Point();

  public interface ScrollPosSetter {
    void set(double rawPos, double boundPos, double delta, double over, double rawOver);
  }

  /**
   * Holds the per-axis scroll range; the fields are recomputed by update() before each query,
   * because content size, scale and view size may all have changed since the last one.
   */
  public class Bounds {
    final ViewUtils.Point scrollRoom = new ViewUtils.Point();
    final ViewUtils.Point maxScroll = new ViewUtils.Point();
    final ViewUtils.Point minScroll = new ViewUtils.Point();
    final ViewUtils.Point maxOverscroll = new ViewUtils.Point();
    final ViewUtils.Point minOverscroll = new ViewUtils.Point();

    private Bounds() {
    }

    public void update() {
      ViewUtils.Size viewSize = viewInfoProvider.getViewSize();

      update(viewSize, ViewUtils.pointXModifier, ViewUtils.sizeWidthModifier);
      update(viewSize, ViewUtils.pointYModifier, ViewUtils.sizeHeightModifier);
    }

    /**
     * Example on one axis: content 1000 at scale 1 in a 400 view gives room 600; anchor 0 gives
     * max 0 and min -600, and anchor 1 gives max 600 and min 0. When content is smaller than the
     * view, room is clamped to 0 and min equals max.
     */
    private void update(ViewUtils.Size viewSize, ViewUtils.PointPropertyModifier pt, ViewUtils.SizePropertyModifier st) {
      double scrollRoom = Math.max(0, st.get(contentSize) * pt.get(contentScale)
              - st.get(viewSize));

      pt.set(this.scrollRoom, scrollRoom);
      pt.set(maxScroll, pt.get(this.scrollRoom) * pt.get(anchor));
      pt.set(minScroll, pt.get(maxScroll) - pt.get(this.scrollRoom));
      pt.set(maxOverscroll, pt.get(maxScroll) + pt.get(overscrollLimit) * pt.get(contentScale));
      pt.set(minOverscroll, pt.get(minScroll) - pt.get(overscrollLimit) * pt.get(contentScale));
    }

    /**
     * Adds delta to rawPos on one axis. Past either end of the range, the bound position is passed
     * through springLimit using the drag and spring constants, overscroll is the bound distance
     * past the end, and rawOverscroll is the unsprung distance. Both are positive past max and
     * negative past min. Example: max 0 and raw 50 give rawOverscroll 50 and a bound overscroll
     * that depends on the spring.
     */
    private void queryScrollPos(ViewUtils.Point rawPos, ViewUtils.Point delta, ViewUtils.PointPropertyModifier modifier, ScrollPosSetter setter, boolean applySpring) {
      double rawPosValue = modifier.get(rawPos) + modifier.get(delta);
      // Range recomputed from scrollRoom and anchor, matching maxScroll and minScroll set by
      // update().
      double maxScroll = modifier.get(scrollRoom) * modifier.get(anchor);
      double minScroll = maxScroll - modifier.get(scrollRoom);

      double boundPosValue = rawPosValue;
      double overscroll = 0;
      double rawOverscroll = 0;

      if(rawPosValue > maxScroll) {
        if(applySpring) {
          boundPosValue = MathUtils.springLimit(rawPosValue, minScroll, maxScroll,
                  dragForceConstant, springForceConstant);
        }
        overscroll = Math.max(0, boundPosValue - maxScroll);
        rawOverscroll = Math.max(0, rawPosValue - maxScroll);
      }
      else if(rawPosValue < minScroll) {
        if(applySpring) {
          boundPosValue = MathUtils.springLimit(rawPosValue, minScroll, maxScroll, dragForceConstant, springForceConstant);
        }
        overscroll = Math.min(0, boundPosValue - minScroll);
        rawOverscroll = Math.min(0, rawPosValue - minScroll);
      }

      setter.set(rawPosValue, boundPosValue, modifier.get(delta), overscroll, rawOverscroll);
    }

    /**
     * Hard clamp with no spring and overscroll forced to 0: with range [-600, 0], a raw of 50
     * gives 0 and -700 gives -600.
     */
    private void queryStableScrollPos(ViewUtils.Point rawPos, ViewUtils.Point delta, ViewUtils.PointPropertyModifier modifier, ScrollPosSetter setter) {
      double rawPosValue = modifier.get(rawPos) + modifier.get(delta);
      double maxScroll = modifier.get(scrollRoom) * modifier.get(anchor);
      double minScroll = maxScroll - modifier.get(scrollRoom);

      double boundPosValue;

      if(rawPosValue > maxScroll) {
        boundPosValue = maxScroll;
      }
      else if(rawPosValue < minScroll) {
        boundPosValue = minScroll;
      }
      else {
        boundPosValue = rawPosValue;
      }

      setter.set(rawPosValue, boundPosValue, modifier.get(delta), 0, 0);
    }

    /**
     * Only the axes selected by orientation, or by the locked axis under EITHER, are written; the
     * other axis in info keeps whatever values it already held.
     */
    public void updateScrollPosInfo(ViewUtils.Point rawPos, ViewUtils.Point delta, ScrollPosInfo info) {
      update();

      switch (orientation) {
        case ANY:
          queryScrollPos(rawPos, delta, ViewUtils.pointXModifier, info.setX, true);
          queryScrollPos(rawPos, delta, ViewUtils.pointYModifier, info.setY, true);
          break;

        case EITHER:
          if(acceptedOrientation == null) {
            queryScrollPos(rawPos, delta, ViewUtils.pointXModifier, info.setX, true);
            queryScrollPos(rawPos, delta, ViewUtils.pointYModifier, info.setY, true);
          }
          else {
            if(acceptedOrientation.horizontal) {
              queryScrollPos(rawPos, delta, ViewUtils.pointXModifier, info.setX, true);
            }
            if(acceptedOrientation.vertical) {
              queryScrollPos(rawPos, delta, ViewUtils.pointYModifier, info.setY, true);
            }
          }

          break;

        case HORIZONTAL:
          queryScrollPos(rawPos, delta, ViewUtils.pointXModifier, info.setX, true);
          break;

        case VERTICAL:
          queryScrollPos(rawPos, delta, ViewUtils.pointYModifier, info.setY, true);
          break;
      }
    }

    /**
     * Same axis selection as updateScrollPosInfo, but each axis is clamped instead of sprung.
     */
    public void updateStableScrollPosInfo(ViewUtils.Point rawPos, ViewUtils.Point delta, ScrollPosInfo info) {
      update();

      switch (orientation) {
        case ANY:
          queryStableScrollPos(rawPos, delta, ViewUtils.pointXModifier, info.setX);
          queryStableScrollPos(rawPos, delta, ViewUtils.pointYModifier, info.setY);
          break;

        case EITHER:
          if(acceptedOrientation == null) {
            queryStableScrollPos(rawPos, delta, ViewUtils.pointXModifier, info.setX);
            queryStableScrollPos(rawPos, delta, ViewUtils.pointYModifier, info.setY);
          }
          else {
            if(acceptedOrientation.horizontal) {
              queryStableScrollPos(rawPos, delta, ViewUtils.pointXModifier, info.setX);
            }
            if(acceptedOrientation.vertical) {
              queryStableScrollPos(rawPos, delta, ViewUtils.pointYModifier, info.setY);
            }
          }

          break;

        case HORIZONTAL:
          queryStableScrollPos(rawPos, delta, ViewUtils.pointXModifier, info.setX);
          break;

        case VERTICAL:
          queryStableScrollPos(rawPos, delta, ViewUtils.pointYModifier, info.setY);
          break;
      }
    }
  }

  /**
   * Single Bounds instance reused by every query, the fling setup and getScrollBounds.
   */
  private final Bounds bounds = new Bounds();

  private final IndefiniteAnimator indefiniteAnimator;
  private final TouchTracker touchTracker;

  private final ViewInfoProvider viewInfoProvider;

  /**
   * onPointerDown drops a fling that was queued but has not yet run, so a new pointer landing
   * before the queue is drained cancels it.
   */
  private final TouchTracker.Listener touchTrackerListener = new TouchTracker.Listener() {
    @Override
    public void onScrollDeltaChanged(TouchTracker observer, ViewUtils.Point point) {
    }

    @Override
    public void onPointerDown(TouchTracker observer, int id) {
      pendingVelocityAnimation = null;
    }

    @Override
    public void onPointerMove(TouchTracker observer, int id) {

    }

    @Override
    public void onPointerUp(TouchTracker observer, int id) {

    }
  };

  private final double dragForceConstant;
  private final double springForceConstant;

  private Runnable pendingSmoothScroll = null;
  private Runnable pendingVelocityAnimation = null;
  /**
   * Touch slop: a drag must exceed this distance on an axis before that axis can be accepted.
   */
  private final float touchSlopThreshold = ViewUtils.dpToPx(10);

  public ScrollTracker(Orientation orientation, int horizontalOverscrollLimit, int verticalOverscrollLimit, double horizontalAnchor, double verticalAnchor, BounceStiffness bounceStiffness, IndefiniteAnimator indefiniteAnimator, ViewInfoProvider viewInfoProvider) {
    this.orientation = orientation;

    // Limits arrive as ints and anchors as doubles; both are stored per axis for Bounds.
    overscrollLimit.set(horizontalOverscrollLimit, verticalOverscrollLimit);
    anchor.set(horizontalAnchor, verticalAnchor);

    this.indefiniteAnimator = indefiniteAnimator;
    this.touchTracker = new TouchTracker(viewInfoProvider.getView());
    this.viewInfoProvider = viewInfoProvider;

    // Base force constant: used directly as the fling deceleration and divided by the stiffness
    // divider for the spring.
    double forceConstant = ViewUtils.dpToPx(1600);

    springForceConstant = forceConstant / bounceStiffness.divider;
    // Drag constant is always derived from SOFT's divider (F/500), whatever stiffness was chosen.
    dragForceConstant = forceConstant / (BounceStiffness.SOFT.divider * 5);

    // The factory decides which axis receives the release velocity and builds an initializer that
    // reads bounds and position only when the animator initializes it.
    this.velocityTracker = new VelocityTracker(0.1d, new VelocityAnimationInitializerFactory() {
      @Override
      public IndefiniteAnimator.Initializer create(final boolean isX, double velocity, final double targetRange) {
        final double finalVelocityX;
        final double finalVelocityY;

        // For ANY and EITHER the velocity goes only to the axis chosen in onActionUp; HORIZONTAL
        // and VERTICAL route it to their single axis whatever isX says.
        switch (orientation) {
          case ANY:
          case EITHER:
            finalVelocityX = isX ? velocity : 0;
            finalVelocityY = isX ? 0 : velocity;
            break;

          case HORIZONTAL:
            finalVelocityX = velocity;
            finalVelocityY = 0;
            break;

          case VERTICAL:
            finalVelocityX = 0;
            finalVelocityY = velocity;
            break;

          default:
            throw new RuntimeException("velocity shall not be calculated when orientation is unknown");
        }

        return new IndefiniteAnimator.Initializer() {
          @Override
          public void onInitialize(IndefiniteAnimator.ValueCollector outValueCollector) {
            // Refreshes bounds so the fling is limited by the range in force when the animation
            // starts.
            bounds.update();

            double[] position = new double[]{scrollPos.x, scrollPos.y};
            double[] velocities = new double[]{finalVelocityX, finalVelocityY};
            double[] minScroll = new double[]{bounds.minScroll.x, bounds.minScroll.y};
            double[] maxScroll = new double[]{bounds.maxScroll.x, bounds.maxScroll.y};
            // Shared with the limit listener below, which rewrites one entry when the fling
            // reaches a limit; the decelerating value receives this same array.
            final double[] offset = new double[]{0, 0};

            IndefiniteAnimator.DeceleratingValue velocityAnimationValue;

            try {
              // The base force constant is used as the deceleration of the fling
              velocityAnimationValue =
                  new IndefiniteAnimator.DeceleratingValue("ScrollTracker.velocity.xy", position, velocities, forceConstant, springForceConstant, minScroll, maxScroll, offset) {
                  @Override
                  public void onValueUpdated(double x, double y) {
                    // Writes scrollPos only; this value does not call the scroll listener itself.
                    scrollPos.x = x;
                    scrollPos.y = y;
                  }
                };

              velocityAnimationValue.setAtLimitListener(new IndefiniteAnimator.AtLimitListener() {
                @Override
                public void onPositionAtLimit(IndefiniteAnimator.DeceleratingValue origin, int dimension, double velocity) {
                  // A limit reached with zero velocity is ignored.
                  if(velocity == 0) {
                    return;
                  }
                  boolean alongX = dimension == 0;
                  // Only on the fling's own axis is the offset set, to the previous value minus
                  // the position captured at release.
                  if(alongX == isX) {
                    offset[dimension] = origin.getOldValue(dimension) - targetRange;
                  }
                  if(scrollListener != null) {
                    if(alongX) {
                      scrollListener.onScrollSpeedThresholdExceededX(velocity);
                    }
                    else {
                      scrollListener.onScrollSpeedThresholdExceededY(velocity);
                    }
                  }
                }
              });
            }
            catch (IndefiniteAnimator.InvalidArgumentException e) {
              // If the decelerating value rejects its arguments, the error is logged and nothing
              // is added, so no fling runs.
              Log.e(TAG, e.getMessage(), e);
              return;
            }

            outValueCollector.add(velocityAnimationValue);
          }
        };
      }
    });
  }

  /**
   * isDragging is the drag state before the TouchTracker handled this event, as returned by
   * beforeTouchTracker.
   */
  public void afterTouchTracker(MotionEvent event, boolean isDragging) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Each new gesture must earn its axis again.
        acceptedOrientation = null;
        if(scrollListener != null) {
          scrollListener.onScrollStart(queryScrollPos());
        }

        break;

      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Commits the drag only on the event that ends it: the tracker was dragging before this
        // event and is no longer dragging after it.
        if(isDragging && !isDragging()) {
          endScroll();
        }

        break;

      case MotionEvent.ACTION_MOVE:
        // Axis choice runs only until an axis is accepted, so the accept callback below fires at
        // most once per gesture.
        if (acceptedOrientation == null) {
          ViewUtils.Point delta = touchTracker.getScrollDelta();
          double absDX = Math.abs(delta.x);
          double absDY = Math.abs(delta.y);

          switch (orientation) {
            case EITHER:
              boolean hHasAcceptDrag = absDX > touchSlopThreshold;
              boolean vHasAcceptDrag = absDY > touchSlopThreshold;
              // Example: dx 30 and dy 25 with both past the slop lock horizontal; dx 25 and dy 25
              // lock vertical.
              if (hHasAcceptDrag && vHasAcceptDrag) {
                // Always pick the most dominant axis; a tie goes to vertical.
                if (absDX > absDY) {
                  acceptedOrientation = ScrollTracker.Orientation.HORIZONTAL;
                }
                else {
                  acceptedOrientation = ScrollTracker.Orientation.VERTICAL;
                }
              }
              else if (hHasAcceptDrag) {
                // Clear winner determined
                acceptedOrientation = ScrollTracker.Orientation.HORIZONTAL;
              }
              else if (vHasAcceptDrag) {
                // Clear winner determined
                acceptedOrientation = ScrollTracker.Orientation.VERTICAL;
              }
            break;
            case ANY:
              // ANY accepts on the first move without checking the slop.
              acceptedOrientation = this.orientation;
            break;
            case HORIZONTAL:
              // Example with a slop of 10: dx 15 and dy 5 accept; dx 8 and dy 12 dismiss; dx 8 and
              // dy 5 leave the axis undecided for the next move.
              if (absDX > Math.max(touchSlopThreshold, absDY)) {
                acceptedOrientation = ScrollTracker.Orientation.HORIZONTAL;
              }
              // At most one of the two tests can hold, since each needs its axis to be strictly
              // larger than the other.
              if (absDY > Math.max(touchSlopThreshold, absDX)) {
                endScroll();
                if(touchAcceptListener != null) {
                  touchAcceptListener.onTouchGestureDismissed();
                }
                break;
              }
            break;
            case VERTICAL:
              if (absDY > Math.max(touchSlopThreshold, absDX)) {
                acceptedOrientation = ScrollTracker.Orientation.VERTICAL;
              }
              if (absDX > Math.max(touchSlopThreshold, absDY)) {
                endScroll();
                if(touchAcceptListener != null) {
                  touchAcceptListener.onTouchGestureDismissed();
                }
                break;
              }
            break;
          }
          if(acceptedOrientation != null) {
            if(touchAcceptListener != null) {
              touchAcceptListener.onTouchGestureAccepted();
            }
          }
        }

        // Before an axis is accepted, moves do not report positions.
        if(acceptedOrientation != null && scrollListener != null) {
          scrollListener.onScrollPosUpdated(queryScrollPos());
        }

        break;
    }
    // Runs after the switch, so on a release endScroll has already folded the delta into scrollPos
    // and reset the tracker before the fling is appended.
    if(pendingVelocityAnimation != null) {
      pendingVelocityAnimation.run();
      pendingVelocityAnimation = null;
    }
  }

  /**
   * Called before each touch event: it halts any fling or smooth scroll so that touch takes over,
   * and returns the drag state from before the event.
   */
  public boolean beforeTouchTracker() {
    indefiniteAnimator.stopAnimation();
    return touchTracker.isDragging();
  }

  public IndefiniteAnimator getAnimator() {
    return indefiniteAnimator;
  }

  /**
   * Left and top are the minimum scroll on each axis, right and bottom the maximum.
   */
  public RectF getScrollBounds() {
    bounds.update();
    return new RectF(
            (float) bounds.minScroll.x,
            (float) bounds.minScroll.y,
            (float) bounds.maxScroll.x,
            (float) bounds.maxScroll.y);
  }

  public ScrollPosInfo getScrollPosInfo() {
    return scrollPosInfo;
  }

  public TouchTracker getTouchTracker() {
    return touchTracker;
  }

  /**
   * Entry point for callers that run beforeTouchTracker and afterTouchTracker themselves; an extra
   * listener is passed to the tracker together with the internal one.
   */
  public void invokeTouchTracker(MotionEvent event, TouchTracker.Listener additional) {
    if(additional == null) {
      touchTracker.onTouchEvent(event, touchTrackerListener, velocityTracker);
    }
    else {
      touchTracker.onTouchEvent(event, additional, touchTrackerListener, velocityTracker);
    }
  }

  public boolean isDragging() {
    return touchTracker.isDragging();
  }

  /**
   * Reports the position including the drag delta, then adds that delta to scrollPos on the axes
   * in use and resets the tracker. Under EITHER only the locked axis is committed, or both when
   * none was locked. A NaN delta on an axis is logged and not added.
   */
  private void endScroll() {
    if(scrollListener != null) {
      scrollListener.onScrollPosUpdated(queryScrollPos());
    }

    ViewUtils.Point scrollDelta = touchTracker.getScrollDelta();
    Orientation axes = (orientation == Orientation.EITHER && acceptedOrientation != null)
            ? acceptedOrientation : orientation;

    if (Double.isNaN(scrollDelta.x)) {
      Log.e(TAG, "scrollDeltaX is NaN", new Exception());
    }
    else {
      if (axes.horizontal) {
        scrollPos.x += scrollDelta.x;
      }
    }

    if (Double.isNaN(scrollDelta.y)) {
      Log.e(TAG, "scrollDeltaY is NaN", new Exception());
    }
    else {
      if (axes.vertical) {
        scrollPos.y += scrollDelta.y;
      }
    }

    touchTracker.reset();

    if(scrollListener != null) {
      scrollListener.onScrollEnd(queryScrollPos());
    }
  }

  /**
   * Fills and returns the shared scrollPosInfo from scrollPos plus the current drag delta, with
   * the spring applied.
   */
  public ScrollPosInfo queryScrollPos() {
    bounds.updateScrollPosInfo(scrollPos, touchTracker.getScrollDelta(), scrollPosInfo);

    return scrollPosInfo;
  }

  public ScrollPosInfo queryStableScrollPos() {
    bounds.updateStableScrollPosInfo(scrollPos, touchTracker.getScrollDelta(), stableScrollPosInfo);

    return stableScrollPosInfo;
  }

  /**
   * Runs a smooth scroll that was deferred because the content size was zero.
   */
  public void setContentSize(int width, int height) {
    this.contentSize.set(width, height);

    if(pendingSmoothScroll != null) {
      pendingSmoothScroll.run();
      pendingSmoothScroll = null;
    }
  }

  public void setScrollListener(ScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  /**
   * Axes that the orientation does not allow are forced to 0.
   */
  public void setScrollPos(double x, double y) {
    if(!orientation.horizontal) {
      x = 0;
    }

    if(!orientation.vertical) {
      y = 0;
    }

    scrollPos.set(x, y);

    if(scrollListener != null) {
      scrollListener.onScrollPosUpdated(queryScrollPos());
    }
  }

  /**
   * Must read the old contentScale, so the position is recomputed before the new scale is stored;
   * any in-progress drag delta is left out.
   */
  public void setContentScale(double x, double y, double originX, double originY){
    queryRawScrollPosAfterScale(x, y, originX, originY, ViewUtils.nullPoint(), scrollPos);

    contentScale.set(x, y);

    if(scrollListener != null) {
      scrollListener.onScrollPosUpdated(queryScrollPos());
    }
  }

  /**
   * Sets both values directly, without adjusting for the scale origin and without notifying the
   * listener.
   */
  public void setContentScaleAndScrollPos(double x, double y, double cx, double cy){
    contentScale.set(x, y);
    scrollPos.set(cx, cy);
  }

  /**
   * leftRaw is the screen offset of the content's left edge: anchor.x*(view-content*oldScale) plus
   * position and delta. It is rescaled about originX by the new/old scale ratio, then converted
   * back to a position with the new scale. With anchor 0 the edge offset equals the position
   * itself. The current scale must be nonzero, since it is a divisor.
   */
  private void queryRawScrollPosAfterScale(double x, double y, double originX, double originY, ViewUtils.Point delta, ViewUtils.Point result) {
    ViewUtils.Size viewSize = viewInfoProvider.getViewSize();

    double contentWidth = contentSize.width;
    double contentScaleX = contentScale.x;
    double contentHeight = contentSize.height;
    double contentScaleY = contentScale.y;
    double viewWidth = viewSize.width;
    double viewHeight = viewSize.height;

    double leftRaw = anchor.x * (viewWidth - contentWidth * contentScaleX) + scrollPos.x + delta.x;
    double topRaw = anchor.y * (viewHeight - contentHeight * contentScaleY) + scrollPos.y + delta.y;

    double left = Interpolation.interpolate(leftRaw, originX, x / contentScaleX, originX);
    double top = Interpolation.interpolate(topRaw, originY, y / contentScaleY, originY);

    result.x = left - anchor.x * (viewWidth - contentWidth * x);
    result.y = top - anchor.y * (viewHeight - contentHeight * y);
  }

  /**
   * Includes the live drag delta and writes into a new ScrollPosInfo, so the shared scrollPosInfo
   * is left untouched.
   */
  private ScrollPosInfo queryScrollPosAfterScale(double x, double y, double originX, double originY) {
    ViewUtils.Point deltaCopy = new ViewUtils.Point();
    queryRawScrollPosAfterScale(x, y, originX, originY, touchTracker.getScrollDelta(), deltaCopy);
    ScrollPosInfo result = new ScrollPosInfo();
    bounds.updateScrollPosInfo(deltaCopy, ViewUtils.nullPoint(), result);

    return result;
  }

  /**
   * Takes the sprung position after scaling and clamps it into the range.
   */
  public ScrollPosInfo queryStableScrollPosAfterScale(double x, double y, double originX, double originY) {
    ScrollPosInfo scrollPosInfo = queryScrollPosAfterScale(x, y, originX, originY);
    ScrollPosInfo result = new ScrollPosInfo();

    bounds.updateStableScrollPosInfo(scrollPosInfo.getScrollPos(), new ViewUtils.Point(), result);

    return result;
  }

  /**
   * Standalone handler: stop animations, feed the tracker, then react; it always reports the event
   * as consumed.
   */
  public boolean onTouchEvent(MotionEvent event) {
    boolean isDragging = beforeTouchTracker();
    touchTracker.onTouchEvent(event, velocityTracker);
    afterTouchTracker(event, isDragging);

    return true;
  }

  /**
   * Negates the requested offset and clamps it to [-room, 0]; anchor is not read. Example: content
   * 1000 at scale 1 in a 400 view gives room 600, so 200 maps to -200, 900 maps to -600 and -50
   * maps to 0.
   */
  private double getToValue(int current, ViewUtils.Size viewSize, ViewUtils.PointPropertyModifier pt, ViewUtils.SizePropertyModifier st) {
    double scrollRoom = st.get(contentSize) * pt.get(contentScale) - st.get(viewSize);
    double minScroll = -Math.max(0, scrollRoom);
    double scrollValue = -current;

    if (scrollValue < minScroll) {
      scrollValue = minScroll;
    } else if (scrollValue > 0) {
      scrollValue = 0;
    }

    if (Double.isNaN(scrollValue)) {
      Log.e(TAG, "Target value is NaN!");
      Log.e(TAG, Log.getStackTraceString(new Throwable()));
    }

    return scrollValue;
  }

  /**
   * Start and end values are captured at the time of the call.
   */
  public void smoothScrollTo(int x, int y) {
    ViewUtils.Size viewSize = viewInfoProvider.getViewSize();
    final double fromX = scrollPos.x;
    final double fromY = scrollPos.y;
    final double toX = getToValue(x, viewSize, ViewUtils.pointXModifier, ViewUtils.sizeWidthModifier);
    final double toY = getToValue(y, viewSize, ViewUtils.pointYModifier, ViewUtils.sizeHeightModifier);

    Runnable smoothScrollPending = new Runnable() {
      @Override
      public void run() {
        // Clears other animator values via purgePredicate before the smooth scroll is appended.
        indefiniteAnimator.purgeValues(purgePredicate);
        indefiniteAnimator.appendAnimation(new IndefiniteAnimator.Initializer() {
          @Override
          public void onInitialize(IndefiniteAnimator.ValueCollector outValueCollector) {
            final IndefiniteAnimator.Value valueX = new IndefiniteAnimator.InterpolatedValue("ScrollTracker.smooth.x", fromX, toX, 0.3) {
              @Override
              public void onValueUpdated(double value) {
                scrollPos.x = value;
              }
            };
            final IndefiniteAnimator.Value valueY = new IndefiniteAnimator.InterpolatedValue("ScrollTracker.smooth.y", fromY, toY, 0.3) {
              @Override
              public void onValueUpdated(double value) {
                scrollPos.y = value;
              }
            };
            outValueCollector.add(new IndefiniteAnimator.Value(SMOOTH_ANIMATION) {
              @Override
              public boolean animate(double deltaTimeSeconds) {
                // Both axes advance on every frame, and the listener is told after each step.
                boolean xNeedsPostProcessing = valueX.animate(deltaTimeSeconds);
                boolean yNeedsPostProcessing = valueY.animate(deltaTimeSeconds);

                if(scrollListener != null) {
                  scrollListener.onScrollPosUpdated(queryScrollPos());
                }

                // Returns true while either axis reports true.
                return xNeedsPostProcessing || yNeedsPostProcessing;
              }

              @Override
              public void start() {

              }

              @Override
              public void end() {

              }
            });
          }
        });
      }
    };

    // With no content size yet, the scroll is stored and run by setContentSize; a later call
    // replaces any scroll stored earlier.
    if(contentSize.width == 0 || contentSize.height == 0) {
      pendingSmoothScroll = smoothScrollPending;
    }
    else {
      smoothScrollPending.run();
    }
  }

  public void setTouchAcceptListener(TouchAcceptListener touchAcceptListener) {
    this.touchAcceptListener = touchAcceptListener;
  }

  /**
   * Turns the release velocity of a drag into a fling along one axis, the accepted one or else the
   * faster one; the fling is queued and starts once the touch event has been handled.
   */
  private abstract class VelocityAnimationInitializerFactory implements VelocityTracker.Callback {
    /**
     * targetRange is the committed scroll position on the chosen axis at release, used by the
     * limit listener to set the fling offset.
     */
    public abstract IndefiniteAnimator.Initializer create(boolean isX, double velocity, double targetRange);

    @Override
    public void onActionUp(double velocityX, double velocityY, boolean hasBeenTracking) {
      // No fling is queued when the velocity was not being tracked or when no axis was accepted,
      // for example after a dismissal or a drag that stayed within the slop.
      if (!hasBeenTracking || acceptedOrientation == null) {
        return;
      }
      // Under ANY the faster axis wins and a tie goes to x; for example vx -300 and vy 200 give an
      // x fling at -300.
      boolean isX = acceptedOrientation == Orientation.HORIZONTAL
              || (acceptedOrientation != Orientation.VERTICAL && Math.abs(velocityX) >= Math.abs(velocityY));
      final IndefiniteAnimator.Initializer initializer = create(isX, isX ? velocityX : velocityY, isX ? scrollPos.x : scrollPos.y);
      pendingVelocityAnimation = () -> indefiniteAnimator.appendAnimation(initializer);
    }
  }

}
